/*
 * Drives the main screen's drawer with real touches at the positions where its rows are drawn. It
 * then checks which screen each row starts, the theme switch and restart, AppRater's launch-count
 * and day limits read from the "apprater" preferences, and the Facebook follow link. The rating
 * tests seed launch_count and date_firstlaunch before the launch they check. The first test seeds
 * them before startMain, so the prompt appears on that very start.
 */
package com.obbemex.currencyexchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.obbemex.currencyexchange.rater.AppRater;
import com.obbemex.currencyexchange.testutil.MainScreenTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;


/**
 * The drawer (its rows, touched where they are drawn, and the theme switch), the rating prompt
 * and the follow-on-Facebook link.
 */
public class DrawerAndPromptsTest extends MainScreenTestCase {

	/**
	 * One day in milliseconds, 86,400,000; 4 * DAY puts the first launch four days back, past the
	 * three-day limit.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	private static int accent(MainActivity main) {
		TypedValue value = new TypedValue();
		// With resolveRefs set to true, references are followed down to the colour, so data holds
		// the ARGB value of the activity's current theme.
		main.getTheme().resolveAttribute(R.attr.colorAccent, value, true);
		return value.data;
	}

	/**
	 * Opens the drawer and touches the centre of the view with the given text, or of the given
	 * view, where it lies on the screen: the touch goes to whatever is drawn on top there.
	 */
	private static void touch(MainActivity main, Object target) {
		DrawerLayout drawer = main.findViewById(R.id.drawer);
		// Passing false opens the drawer without animation, so a single idle leaves the rows laid
		// out where they are drawn.
		drawer.openDrawer(Gravity.START, false);
		shadowOf(Looper.getMainLooper()).idle();
		View view;
		if (target instanceof View) {
			view = (View) target;
		} else {
			ArrayList<View> found = new ArrayList<>();
			// found.get(0) takes the first match; if no view carries the text, it throws
			// IndexOutOfBoundsException.
			drawer.findViewsWithText(found, (String) target, View.FIND_VIEWS_WITH_TEXT);
			view = found.get(0);
		}
		int[] at = new int[2];
		// Centre in window coordinates: a view at (0, 300) sized 200×48 is touched at (100, 324).
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		View window = main.getWindow().getDecorView();
		// A down and an up at the same point, 50 ms apart, form a click.
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// lets the drawer finish closing: the settling moves on when the drawer is drawn, which
		// Robolectric does not do, so one frame is drawn by hand once the animation's time is over
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		drawer.computeScroll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void drawerRowsOpenSettingsAndTheAlertScreensAndTheUpgradeRowTheRemoveAdsDialog() {
		MainActivity main = startMain("EUR", "JPY").get();
		NavigationView nav = main.findViewById(R.id.nav_view);
		// The placeholder upgrade item is disabled; the upgrade action is reached below by
		// touching view_sell_upgrade instead.
		assertTrue(!nav.getMenu().findItem(R.id.action_upgrade_place_holder).isEnabled());

		touch(main, main.getString(R.string.settings));
		ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(33, settings.requestCode);
		// Building the settings screen from the captured intent checks that it hosts the
		// preference fragment in its container.
		SettingFragmentActivity screen = Robolectric.buildActivity(SettingFragmentActivity.class,
				settings.intent).setup().get();
		assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.settings_container)
				instanceof MyPreferenceFragment);

		touch(main, main.getString(R.string.nav_price_alerts));
		Intent prices = shadowOf(main).getNextStartedActivity();
		// Both alert screens receive the current "from" currency, EUR, but under different extra
		// keys.
		assertEquals("com.obbemex.currencyexchange.pricealert.PriceAlertActivity", prices.getComponent().getClassName());
		assertEquals("EUR", prices.getStringExtra("code_from"));
		touch(main, main.getString(R.string.nav_news_alerts));
		Intent news = shadowOf(main).getNextStartedActivity();
		assertEquals("com.obbemex.currencyexchange.newsalert.NewsAlertActivity", news.getComponent().getClassName());
		assertEquals("EUR", news.getStringExtra("sp_key_currency_code_from"));

		touch(main, main.findViewById(R.id.view_sell_upgrade));
		AlertDialog removeAds = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(removeAds.isShowing());
		assertEquals(main.getString(R.string.msg_remove_ads),
				((TextView) removeAds.findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void drawerSwitchesToTheDarkThemeAndRestarts() {
		MainActivity main = startMain("EUR", "JPY").get();
		assertEquals(ContextCompat.getColor(main, R.color.colorAccent), accent(main));

		NavigationView nav = main.findViewById(R.id.nav_view);
		// performIdentifierAction runs the menu handler without a touch.
		nav.getMenu().performIdentifierAction(R.id.action_set_theme, 0);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Two choices; position 1, picked below, is the dark one, as the accent check shows.
		assertEquals(2, dialog.getListView().getCount());
		// The intent captured around the click builds the restarted activity, whose accent must
		// then be colorAccentDK.
		Intent restart = restart(() -> {
			shadowOf(dialog.getListView()).performItemClick(1);
			shadowOf(Looper.getMainLooper()).idle();
		});
		// The choice is stored as the string "1".
		assertEquals("1", sp.getString("sp_key_set_theme", null));
		MainActivity dark = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
		assertEquals(ContextCompat.getColor(dark, R.color.colorAccentDK), accent(dark));
	}

	@Test
	public void ratingPromptComesAfterSevenLaunchesAndThreeDaysAndOpensTheStorePage() {
		SharedPreferences rater = context.getSharedPreferences("apprater", 0);
		// Six launches are stored, so startMain's launch is the seventh, and a first launch four
		// days back meets the day limit as well.
		rater.edit().putLong("launch_count", 6).putLong("date_firstlaunch", System.currentTimeMillis() - 4 * DAY)
				.commit();
		MainActivity main = startMain("EUR", "JPY").get();

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		// The store page is started from the application context, so it is read from the
		// Application shadow, not from the activity's.
		Intent store = shadowOf((Application) context).getNextStartedActivity();
		assertEquals("market://details?id=com.obbemex.currencyexchange", store.getDataString());

		// once rated, never again
		ShadowDialog.reset();
		// After the positive button, a later launch must not show the prompt again.
		AppRater.app_launched(main, AppRater.VERSION.VERSION_LITE);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void ratingPromptWaitsForBothCountAndDaysAndLaterStartsOver() {
		MainActivity main = startMain("EUR", "JPY").get();
		ShadowDialog.reset();
		SharedPreferences rater = context.getSharedPreferences("apprater", 0);
		// the 7th launch on the first day
		rater.edit().putLong("launch_count", 6).commit();
		AppRater.app_launched(main, AppRater.VERSION.VERSION_PRO);
		assertNull(ShadowDialog.getLatestDialog());

		// days passed, but "Later" starts a new count
		rater.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 4 * DAY).commit();
		AppRater.app_launched(main, AppRater.VERSION.VERSION_PRO);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The neutral button, Later, resets the count, so the next launch leaves it at 1 and shows
		// nothing.
		click(dialog.getButton(DialogInterface.BUTTON_NEUTRAL));
		ShadowDialog.reset();
		AppRater.app_launched(main, AppRater.VERSION.VERSION_PRO);
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(1, rater.getLong("launch_count", 0));

		// the pro version's prompt rates the pro app
		rater.edit().putLong("launch_count", 6).putLong("date_firstlaunch", 1).commit();
		AppRater.app_launched(main, AppRater.VERSION.VERSION_PRO);
		click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		// The pro prompt's link names a different package from the lite prompt's link above.
		assertEquals("market://details?id=com.obbemex.currencyexchange10",
				shadowOf((Application) context).getNextStartedActivity().getDataString());
	}

	@Test
	public void followOpensTheFacebookPageInTheAppWhenInstalledElseInTheBrowser() {
		MainActivity main = startMain("EUR", "JPY").get();

		// With the Facebook package not installed, the plain page URL goes to the browser with
		// request code 10.
		main.onFollow();
		ShadowActivity.IntentForResult browser = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MainActivity.FACEBOOK_URL, browser.intent.getDataString());
		assertEquals(10, browser.requestCode);

		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		// Installing a package under that name is enough for the installed-app check to succeed,
		// so the next follow takes the app route.
		shadowOf(context.getPackageManager()).installPackage(facebook);
		main.onFollow();
		Intent app = shadowOf(main).getNextStartedActivityForResult().intent;
		// The app intent is pinned to the Facebook package and wraps the page URL in the fb
		// scheme.
		assertEquals("com.facebook.katana", app.getPackage());
		assertEquals("fb://facewebmodal/f?href=" + MainActivity.FACEBOOK_URL, app.getDataString());
	}
}
