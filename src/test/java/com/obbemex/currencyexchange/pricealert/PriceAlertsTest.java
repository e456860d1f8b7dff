/*
 * Drives PriceAlertActivity and MainActivity's add menu through their dialogs. It checks the rows
 * DbAdapter stores and the alert count that PriceAlertLimitationHelper keeps in the shared
 * preferences. openAlerts stores rates for EUR, JPY and GBP and opens the screen on EUR to JPY.
 * typeTarget enters a target on the calculator dialog key by key, and add chains the FAB, one
 * target and the positive button. rowText measures and lays out the list before reading it,
 * because its view holders exist only once laid out. The limit test raises the count to three and
 * expects the full-version dialog in place of the add dialog.
 */
package com.obbemex.currencyexchange.pricealert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obbemex.currencyexchange.MainActivity;
import com.obbemex.currencyexchange.R;
import com.obbemex.currencyexchange.SearchCurrencyActivity;
import com.obbemex.currencyexchange.database.DbAdapter;
import com.obbemex.currencyexchange.helpers.PriceAlertLimitationHelper;
import com.obbemex.currencyexchange.testutil.MainScreenTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Adding, editing and deleting price alerts from PriceAlertActivity (FAB, row tap, swipe) and from
 * the main screen's add menu, with the pair picker, the calculator for targets, the switches and
 * the three-alert limit.
 */
public class PriceAlertsTest extends MainScreenTestCase {

	private PriceAlertActivity openAlerts() {
		// With EUR at 0.877 and JPY at 145, the EUR to JPY cross rate is 145 / 0.877 ≈ 165.3364,
		// the same value passed as the target extra below.
		DbAdapter.getSingleInstance().insertCurrencyPair("EUR", 0.877, System.currentTimeMillis());
		DbAdapter.getSingleInstance().insertCurrencyPair("JPY", 145, System.currentTimeMillis());
		DbAdapter.getSingleInstance().insertCurrencyPair("GBP", 0.75, System.currentTimeMillis());
		Intent intent = new Intent(context, PriceAlertActivity.class)
				.putExtra(PriceAlertActivity.KEY_CURRENCY_CODE_FROM, "EUR")
				.putExtra(PriceAlertActivity.KEY_CURRENCY_CODE_TO, "JPY")
				.putExtra(PriceAlertActivity.KEY_TARGET_PRICE, "165.3364");
		return Robolectric.buildActivity(PriceAlertActivity.class, intent).setup().get();
	}

	/**
	 * Fails at once if the latest dialog is not on screen, so later lookups never run on a
	 * dismissed dialog.
	 */
	private static Dialog shown() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/**
	 * Buttons are found by id: android.R.id.button1 is positive and button2 negative, in both the
	 * alert and the calculator dialogs.
	 */
	private static View button(Dialog dialog, int which) {
		return dialog.findViewById(which);
	}

	/** Taps the target field, types the digits on the calculator and confirms. */
	private static void typeTarget(Dialog alertDialog, int field, String digits) {
		click(alertDialog.findViewById(field));
		Dialog calculator = shown();
		int[] keys = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6,
				R.id.btn_7, R.id.btn_8, R.id.btn_9};
		for (char c : digits.toCharArray()) {
			// digits may hold only digits and a dot: '.' maps to the dot key and a digit to keys[c
			// - '0'], so '7' gives index 7.
			click(calculator.findViewById(c == '.' ? R.id.btn_dot : keys[c - '0']));
		}
		// The calculator's positive button writes its value into the field that was tapped.
		click(button(calculator, android.R.id.button1));
	}

	private static void add(PriceAlertActivity activity, int field, String digits) {
		click(activity.findViewById(R.id.fab));
		Dialog dialog = shown();
		typeTarget(dialog, field, digits);
		click(button(dialog, android.R.id.button1));
	}

	private static boolean checked(Dialog dialog, int id) {
		return ((CompoundButton) dialog.findViewById(id)).isChecked();
	}

	private static List<PriceAlert> stored() {
		return DbAdapter.getSingleInstance().fetchListPriceAlert();
	}

	private static String rowText(RecyclerView list, int position, int id) {
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
	}

	/**
	 * The limit counter in the preferences, 0 when never set.
	 */
	private int count() {
		return sp.getInt(PriceAlertLimitationHelper.KEY_SP_ALERT_LIMIT_NUMBER, 0);
	}

	private static String title(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString();
	}

	@Test
	public void fabAddsAnAlertWithATargetFromTheCalculator() {
		PriceAlertActivity activity = openAlerts();
		RecyclerView list = activity.findViewById(R.id.recyclerView);
		// With no alerts the adapter still shows one row, holding the empty text.
		assertEquals(context.getString(R.string.no_item), rowText(list, 0, R.id.tv_empty_view));

		click(activity.findViewById(R.id.fab));
		Dialog dialog = shown();
		assertEquals("EUR", ((TextView) dialog.findViewById(R.id.tv_currency_name_from)).getText().toString());
		assertEquals("JPY", ((TextView) dialog.findViewById(R.id.tv_currency_name_to)).getText().toString());
		// both targets start at the current rate: nothing can be saved yet
		assertFalse(checked(dialog, R.id.sw_upper));
		assertFalse(button(dialog, android.R.id.button1).isEnabled());
		assertEquals(context.getString(R.string.cancel), ((TextView) button(dialog, android.R.id.button2)).getText().toString());

		// 170 lies above the current 165.3364; typing it switches the upper target on, enables
		// saving and leaves the lower target off.
		typeTarget(dialog, R.id.et_upper_target, "170");
		assertTrue(checked(dialog, R.id.sw_upper));
		assertFalse(checked(dialog, R.id.sw_lower));
		assertTrue(button(dialog, android.R.id.button1).isEnabled());
		click(button(dialog, android.R.id.button1));

		List<PriceAlert> alerts = stored();
		assertEquals(1, alerts.size());
		PriceAlert alert = alerts.get(0);
		assertEquals("EUR", alert.getCurrencyCodeFrom());
		assertEquals("JPY", alert.getCurrencyCodeTo());
		assertEquals(170, alert.getUpperTargetPrice(), 1e-9);
		assertTrue(alert.isActivateUpperPrice());
		assertFalse(alert.isActivateLowerPrice());
		assertTrue(alert.isServiceOn());
		// Saving raises the limit count from 0 to 1.
		assertEquals(1, count());
		assertEquals("EUR / JPY", rowText(list, 0, R.id.tv_two_currencies));
		// Targets show with four decimals, and an inactive target shows as "-".
		assertEquals("170.0000", rowText(list, 0, R.id.tv_upper_price));
		assertEquals("-", rowText(list, 0, R.id.tv_lower_price));
	}

	@Test
	public void rowTapEditsWithThePairPickerAndRemovesAndSwipeDeletes() {
		PriceAlertActivity activity = openAlerts();
		// Exactly three alerts, which brings the count to three.
		add(activity, R.id.et_lower_target, "150");
		add(activity, R.id.et_upper_target, "180");
		add(activity, R.id.et_upper_target, "190");
		assertEquals(3, count());
		RecyclerView list = activity.findViewById(R.id.recyclerView);

		// tap the first row, pick GBP as "to" and set a new lower target
		rowText(list, 0, R.id.tv_two_currencies);
		click(list.findViewHolderForAdapterPosition(0).itemView);
		Dialog dialog = shown();
		// For an existing alert the negative button reads remove instead of cancel.
		assertEquals(context.getString(R.string.remove_alert), ((TextView) button(dialog, android.R.id.button2)).getText().toString());
		click(dialog.findViewById(R.id.layout_currency_to));
		ShadowActivity shadow = shadowOf(activity);
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(SearchCurrencyActivity.class.getName(), pick.intent.getComponent().getClassName());
		// The "to" picker is started for a result, and the test answers it with GBP.
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("key_currency_code", "GBP"));
		assertEquals("GBP", ((TextView) dialog.findViewById(R.id.tv_currency_name_to)).getText().toString());
		// The EUR to GBP cross rate is 0.75 / 0.877 ≈ 0.8552, so 0.8 sits below it as a lower
		// target.
		typeTarget(dialog, R.id.et_lower_target, "0.8");
		click(button(dialog, android.R.id.button1));
		// The edit updates the alert in place at position 0; no alert is added.
		PriceAlert edited = stored().get(0);
		assertEquals("GBP", edited.getCurrencyCodeTo());
		assertEquals(0.8, edited.getLowerTargetPrice(), 1e-9);
		assertTrue(edited.isActivateLowerPrice());
		assertEquals("EUR / GBP", rowText(list, 0, R.id.tv_two_currencies));

		// swipe the first row away: it is deleted and the count drops, so the add button opens the
		// add dialog again
		swipe(list, list.findViewHolderForAdapterPosition(0).itemView);
		// The swipe deletes the alert and lowers the count from 3 to 2; with the count under
		// three, the FAB shows the add dialog, as its Cancel label proves.
		assertEquals(2, stored().size());
		assertEquals(2, count());
		click(activity.findViewById(R.id.fab));
		dialog = shown();
		assertEquals(context.getString(R.string.cancel), ((TextView) button(dialog, android.R.id.button2)).getText().toString());
		click(button(dialog, android.R.id.button2));

		// remove from the dialog: the alert goes and the count drops
		rowText(list, 0, R.id.tv_two_currencies);
		click(list.findViewHolderForAdapterPosition(0).itemView);
		// The edit dialog's negative button removes the alert.
		click(button(shown(), android.R.id.button2));
		assertEquals(1, stored().size());
		assertEquals(1, count());
		// delete reports its success
		assertTrue(stored().get(0).delete());
		assertEquals(0, stored().size());
	}

	@Test
	public void percentOnTheCalculatorTakesTheShownTarget() {
		PriceAlertActivity activity = openAlerts();
		click(activity.findViewById(R.id.fab));
		Dialog dialog = shown();
		typeTarget(dialog, R.id.et_upper_target, "200");
		// the calculator again on the upper target: 10 % of 200
		click(dialog.findViewById(R.id.et_upper_target));
		Dialog calculator = shown();
		click(calculator.findViewById(R.id.btn_1));
		click(calculator.findViewById(R.id.btn_0));
		click(calculator.findViewById(R.id.btn_percent));
		click(button(calculator, android.R.id.button1));
		assertEquals("20.0000", ((TextView) dialog.findViewById(R.id.et_upper_target)).getText().toString());
	}

	private static void swipe(RecyclerView list, View row) {
		long t = SystemClock.uptimeMillis();
		// The swipe starts at x 10 in the row's vertical middle and moves right in 30-pixel steps
		// to 460, past half of the 480-wide list.
		float y = row.getTop() + row.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int x = 40; x <= 460; x += 30) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 460, y, 0));
		// Idling the main looper for two seconds lets the swipe animation end and its delete run
		// before the asserts.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
	}

	@Test
	public void theFourthAlertOpensTheRemoveAdsDialogInsteadFromBothPlaces() {
		MainActivity main = startMain("EUR", "JPY").get();
		// the main screen's add menu: price alert on the screen's pair
		shadowOf(main).clickMenuItem(R.id.item_add_alert);
		click(shown().findViewById(R.id.action_add_price_alert));
		Dialog dialog = shown();
		assertEquals("EUR", ((TextView) dialog.findViewById(R.id.tv_currency_name_from)).getText().toString());
		assertEquals("JPY", ((TextView) dialog.findViewById(R.id.tv_currency_name_to)).getText().toString());
		typeTarget(dialog, R.id.et_upper_target, "200");
		click(button(dialog, android.R.id.button1));
		assertEquals(1, stored().size());
		assertEquals(1, count());

		// Two increases raise the count from 1 to 3 without storing alerts, so the next add from
		// the menu would be the fourth.
		PriceAlertLimitationHelper.newInstance(main).increase();
		PriceAlertLimitationHelper.newInstance(main).increase();
		shadowOf(main).clickMenuItem(R.id.item_add_alert);
		click(shown().findViewById(R.id.action_add_price_alert));
		assertEquals(context.getString(R.string.title_to_full_version), title(shown()));

		// The count is still 3 here, so the FAB shows the same dialog and the store keeps its
		// single alert.
		PriceAlertActivity activity = openAlerts();
		click(activity.findViewById(R.id.fab));
		assertEquals(context.getString(R.string.title_to_full_version), title(shown()));
		assertEquals(1, stored().size());
	}
}
