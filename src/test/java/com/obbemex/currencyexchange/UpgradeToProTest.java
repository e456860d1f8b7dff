/*
 * Covers the upgrade paths in MainActivity, PriceAlertActivity and PremiumPopUpDialogActivity,
 * which end in a view intent for the pro app's store page. upgradeNow() presses the shared
 * remove-ads dialog's positive button and returns the URI that was launched, or null. Tests seed
 * state through shared preferences, PriceAlertLimitationHelper or StoreManager. restoreStore()
 * puts StoreManager back to LITE and PLAY after each test, since one test switches the store. The
 * last test checks PremiumPopupLaunchCounter's launch and day rule directly.
 */
package com.obbemex.currencyexchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.obbemex.currencyexchange.helpers.PriceAlertLimitationHelper;
import com.obbemex.currencyexchange.pricealert.PriceAlertActivity;
import com.obbemex.currencyexchange.testutil.MainScreenTestCase;
import com.obbemex.currencyexchange.utils.PremiumPopupLaunchCounter;
import com.obbemex.houseads2.library.store.StoreManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * Remove ads (drawer, upgrade header, price-alert limit) and the premium pop-up send the user to
 * the store page of the separate pro app; this app stays lite.
 */
public class UpgradeToProTest extends MainScreenTestCase {

	/**
	 * Expected URI under the default store setting; the pop-up appends a referrer query to it.
	 */
	private static final String PRO_PAGE = "market://details?id=com.obbemex.currencyexchange10";
	/**
	 * One day in milliseconds, used to back-date the stored first-launch time.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	@After
	public void restoreStore() {
		StoreManager.reinit(StoreManager.VERSION.LITE, StoreManager.STORE.PLAY);
	}

	/** Upgrade now in the remove-ads dialog on screen: the page it opened, or null. */
	private String upgradeNow() {
		// Takes the newest dialog and confirms by its message text that it is the remove-ads one.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(context.getString(R.string.msg_remove_ads),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// The positive button must both start the page and dismiss the dialog, as the next
		// assertion requires.
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		assertFalse(dialog.isShowing());
		// Read from the application, so starts from any context are seen; null when nothing was
		// started.
		Intent page = shadowOf((Application) context).getNextStartedActivity();
		return page == null ? null : page.getDataString();
	}

	/**
	 * The text the header's switcher was last given. Robolectric's ViewAnimator shadow keeps its own
	 * displayed index, so the real TextSwitcher.setText always writes the same (next) child.
	 */
	private static String upgradeText(MainActivity main) {
		TextSwitcher switcher = main.findViewById(R.id.tv_upgrade);
		return ((TextView) switcher.getNextView()).getText().toString();
	}

	@Test
	public void removeAds_fromTheDrawer_andTheRotatingUpgradeHeader_opensTheProPage() {
		MainActivity main = startMain("EUR", "JPY").get();
		NavigationView nav = main.findViewById(R.id.nav_view);
		// Fires the drawer item through the menu directly, with no click on the drawer.
		nav.getMenu().performIdentifierAction(R.id.action_remove_ads, 0);
		assertEquals(PRO_PAGE, upgradeNow());

		// The header's text moves on to the next entry every 3 s and wraps round.
		List<String> texts = Arrays.asList(context.getResources().getStringArray(R.array.arr_upgrade_texts));
		// The header may start on any entry, so its index is looked up instead of assumed to be
		// zero.
		int shown = texts.indexOf(upgradeText(main));
		assertTrue(shown >= 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Worked case: with 4 texts and shown = 3, the next entry is (3 + 1) % 4 = 0.
		assertEquals(texts.get((shown + 1) % texts.size()), upgradeText(main));
		// One step plus size - 1 more steps of 3 s make a full cycle, so the text is back at
		// shown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3L * (texts.size() - 1)));
		assertEquals(texts.get(shown), upgradeText(main));

		// The page is the configured store's.
		StoreManager.reinit(StoreManager.VERSION.LITE, StoreManager.STORE.SAMSUNG);
		click(main.findViewById(R.id.view_sell_upgrade));
		assertEquals("samsungapps://ProductDetail/com.obbemex.currencyexchange10", upgradeNow());
	}

	@Test
	public void priceAlertLimit_offersRemoveAds_andWithoutAStoreAppTheDialogJustCloses() {
		PriceAlertLimitationHelper limit = PriceAlertLimitationHelper.newInstance(context);
		// Three increases reach the limit, so the add button shows the remove-ads dialog.
		for (int i = 0; i < 3; i++) {
			limit.increase();
		}
		PriceAlertActivity alerts = Robolectric.buildActivity(PriceAlertActivity.class).setup().get();
		click(alerts.findViewById(R.id.fab));
		assertEquals(PRO_PAGE, upgradeNow());

		// With checkActivities on, starting an activity that nothing resolves fails; the dialog
		// must still close, and no start is recorded.
		shadowOf((Application) context).checkActivities(true);
		click(alerts.findViewById(R.id.fab));
		assertNull(upgradeNow());
	}

	@Test
	public void premiumPopUp_afterItsLaunchesAndDays_upgradeOpensTheUtmPageAndCloses() {
		// Count 2 and a first launch three days back, so MainActivity's start is the third launch
		// past the two-day mark.
		context.getSharedPreferences("premium_launcher", 0).edit().putLong("premium_launch_count", 2)
				.putLong("premium_date_of_first_launch", System.currentTimeMillis() - 3 * DAY).commit();
		startMain("EUR", "JPY");

		Intent intent = shadowOf((Application) context).getNextStartedActivity();
		// MainActivity may start other activities first; they are skipped until the pop-up's
		// intent.
		while (!intent.getComponent().getClassName().equals(PremiumPopUpDialogActivity.class.getName())) {
			intent = shadowOf((Application) context).getNextStartedActivity();
		}
		// Built from the captured intent so the pop-up gets whatever extras MainActivity put on
		// it.
		PremiumPopUpDialogActivity popUp = Robolectric.buildActivity(PremiumPopUpDialogActivity.class, intent)
				.setup().get();
		click(popUp.findViewById(R.id.btn_upgrade_to_pro));

		Intent page = shadowOf(popUp).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		// The referrer value is percent-encoded: %3D stands for "=" and %26 for "&".
		assertEquals(PRO_PAGE + "&referrer=utm_source%3DHAC%26utm_medium%3DCurrencyExchange"
				+ "%26utm_campaign%3Dcom.obbemex.currencyexchange", page.getDataString());
		assertTrue(popUp.isFinishing());
	}

	@Test
	public void premiumPopUp_closeAndMaybeLaterOnlyClose() {
		// The same checks for both dismiss controls, each on a fresh pop-up.
		for (int id : new int[] {R.id.view_action_close, R.id.tv_maybe_later}) {
			PremiumPopUpDialogActivity popUp =
					Robolectric.buildActivity(PremiumPopUpDialogActivity.class).setup().get();
			click(popUp.findViewById(id));
			assertTrue(popUp.isFinishing());
			assertNull(shadowOf(popUp).getNextStartedActivity());
		}
	}

	@Test
	public void premiumLaunchCounter_needsThreeLaunchesAndTwoDays_thenStartsOver() {
		// Each call counts a launch; the first two fail on the launch count alone.
		assertFalse(PremiumPopupLaunchCounter.canLaunch(context));
		assertFalse(PremiumPopupLaunchCounter.canLaunch(context));
		// The third launch, but still on the first day.
		assertFalse(PremiumPopupLaunchCounter.canLaunch(context));

		SharedPreferences prefs = context.getSharedPreferences("premium_launcher", 0);
		// With the first launch two days back, the fourth call has enough launches and days and
		// passes.
		prefs.edit().putLong("premium_date_of_first_launch", System.currentTimeMillis() - 2 * DAY).commit();
		assertTrue(PremiumPopupLaunchCounter.canLaunch(context));

		// Counted again from zero and from today.
		assertEquals(0, prefs.getLong("premium_launch_count", -1));
		prefs.edit().putLong("premium_launch_count", 5).commit();
		// Five launches now fail because the first-launch date was reset to the present.
		assertFalse(PremiumPopupLaunchCounter.canLaunch(context));
	}
}
