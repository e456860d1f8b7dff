/*
 * Drives the app's start-up the way a launcher would and prints each screen to standard output.
 * start() builds the first activity, then repeatedly idles the main looper in 50 ms steps and
 * builds whatever activity the current one started, until a MainActivity is reached; the test
 * fails if sixty seconds pass without a next screen. print() dumps a screen, using printTexts() to
 * walk a view tree, and printProgress() reports progress-dialog messages, keeping the last one in
 * a static field so each message appears once. On the main screen it waits about a second more and
 * reprints if the date and time changed.
 */
package com.obbemex.currencyexchange;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.obbemex.currencyexchange.testutil.AppTestCase;
import com.obbemex.currencyexchange.testutil.RatesStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The start command (README, "Start"): starts the stand-in rates server, launches SplashActivity
 * as the launcher does, follows each activity it starts (InitDataActivity on a first run, then
 * MainActivity) and prints what each screen shows. Run it with {@code mvn -B -o test -Dtest=StartApp}.
 */
public class StartApp extends AppTestCase {

	@Rule
	public RatesStandIn standIn = new RatesStandIn();

	@Test
	public void start() {
		// The app's database code leaves cursors to the garbage collector; their leak reports would
		// bury the screens in stack traces.
		dalvik.system.CloseGuard.setEnabled(false);
		Application app = RuntimeEnvironment.getApplication();
		// Prints whatever the system property holds, or "null" when nothing set it.
		System.out.println("Stand-in server: " + System.getProperty("openexchange.api.url"));

		// Explicit component plus MAIN and LAUNCHER, so SplashActivity receives the same intent a
		// launcher tap would send.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(app, SplashActivity.class.getName());
		Activity activity = null;
		// One sixty-second budget for the whole chain of screens, not per screen, checked before
		// each poll.
		long end = System.currentTimeMillis() + 60000;
		// Each pass builds the activity named by the last started intent; the loop ends when a
		// pass leaves the intent null, which the inner loop allows only for MainActivity.
		while (intent != null) {
			// setup() takes the activity through create, start, resume and visible, so its views
			// are laid out before printing.
			activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
			print(activity);
			// Reset before polling; for MainActivity the inner loop is skipped, so it stays null
			// and the outer loop ends.
			intent = null;
			while (intent == null && !(activity instanceof MainActivity)) {
				assertTrue("no next screen from " + activity.getClass().getSimpleName(),
						System.currentTimeMillis() < end);
				// Moves the paused main looper's clock on by 50 ms so delayed posts and callbacks
				// from background work run.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				printProgress();
				// getNextStartedActivity removes the intent it returns, so each started activity
				// is seen once.
				intent = shadowOf(app).getNextStartedActivity();
				if (intent == null) {
					// A real-time sleep lets background threads progress, since idling the looper
					// only moves simulated time.
					sleep();
				}
			}
		}
		// The main screen downloads the rates of its pair and favourites at once; it is printed
		// again when they are in.
		MainActivity main = (MainActivity) activity;
		// Snapshot of the date and time labels; a different value afterwards means fresh rates
		// arrived and the screen is worth printing again.
		String before = main.getTvDate().getText() + " " + main.getTvTime().getText();
		// Twenty rounds of 50 ms looper time plus 50 ms real sleep: about one second of each.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			sleep();
		}
		if (!before.equals(main.getTvDate().getText() + " " + main.getTvTime().getText())) {
			print(main);
		}
		assertTrue(main.getTvSingleExchangeResult_F().getText().toString().startsWith("1 "));
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			// Turns the intent's explicit component name into a class for
			// Robolectric.buildActivity; the cast is unchecked.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			// Rethrown unchecked so the test fails with the cause attached.
			throw new IllegalStateException(e);
		}
	}

	private static void sleep() {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Static, so it lasts across calls; it starts null, and equals(null) is false, so the first
	 * message always prints.
	 */
	private static CharSequence lastProgress;

	/** The message of the progress dialog on screen, when it changes. */
	private static void printProgress() {
		// Only the most recently created dialog is examined; an older progress dialog still
		// showing is not reported.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog instanceof ProgressDialog && dialog.isShowing()) {
			CharSequence message = shadowOf((ProgressDialog) dialog).getMessage();
			if (!message.equals(lastProgress)) {
				System.out.println("[progress] " + message);
				lastProgress = message;
			}
		}
	}

	private static void print(Activity activity) {
		System.out.println();
		System.out.println("=== " + activity.getClass().getSimpleName());
		printProgress();
		// The main screen is printed field by field; any other screen gets a flat dump of its
		// visible texts.
		if (activity instanceof MainActivity) {
			MainActivity main = (MainActivity) activity;
			System.out.println(main.getTvCurrencyFrom().getText() + " " + main.getEtCurrencyAmountFrom().getText()
					+ "  ->  " + main.getTvCurrencyTo().getText() + " " + main.getEtCurrencyAmountTo().getText());
			System.out.println(main.getTvSingleExchangeResult_F().getText());
			System.out.println(main.getTvSingleExchangeResult_T().getText());
			System.out.println(main.getTvDate().getText() + " " + main.getTvTime().getText());
			// Tab titles come from each tab's custom view, with the selected one in brackets, e.g.
			// "Tabs: A [B] C" when the second is selected.
			TabLayout tabs = main.findViewById(R.id.main_tabs_portrait);
			StringBuilder titles = new StringBuilder("Tabs:");
			for (int i = 0; i < tabs.getTabCount(); i++) {
				View tab = tabs.getTabAt(i).getCustomView();
				titles.append(i == tabs.getSelectedTabPosition() ? " [" : " ")
						.append(((TextView) tab.findViewById(R.id.my_tab_title)).getText())
						.append(i == tabs.getSelectedTabPosition() ? "]" : "");
			}
			System.out.println(titles);
			RecyclerView favorites = main.findViewById(R.id.favorites_recycler_view);
			// This layout may lack the favourites list, hence the null check.
			if (favorites != null) {
				System.out.println("Favorites:");
				RecyclerView.Adapter adapter = favorites.getAdapter();
				for (int i = 0; i < adapter.getItemCount(); i++) {
					// Rows are created and bound straight through the adapter instead of read from
					// the RecyclerView, so rows outside the laid-out area print too.
					RecyclerView.ViewHolder row = adapter.createViewHolder(favorites, adapter.getItemViewType(i));
					adapter.bindViewHolder(row, i);
					StringBuilder line = new StringBuilder(" ");
					printTexts((ViewGroup) row.itemView, line);
					System.out.println(line);
				}
			}
		} else {
			StringBuilder texts = new StringBuilder();
			printTexts((ViewGroup) activity.getWindow().getDecorView(), texts);
			// trim() drops the leading space printTexts puts before every text.
			System.out.println(texts.length() > 0 ? texts.toString().trim() : "(no text)");
		}
	}

	/** The visible texts of a view tree, in order. */
	private static void printTexts(ViewGroup group, StringBuilder texts) {
		// Depth-first in child order; INVISIBLE and GONE children are skipped along with their
		// whole subtrees.
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child.getVisibility() != View.VISIBLE) {
				continue;
			}
			// A TextView with text is a leaf and adds one space-separated entry; an empty one adds
			// nothing.
			if (child instanceof TextView && ((TextView) child).getText().length() > 0) {
				texts.append(' ').append(((TextView) child).getText());
			} else if (child instanceof ViewGroup) {
				printTexts((ViewGroup) child, texts);
			}
		}
	}
}
