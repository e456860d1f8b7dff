package com.obbemex.currencyexchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.obbemex.currencyexchange.database.DbAdapter;
import com.obbemex.currencyexchange.model.SystemObject;
import com.obbemex.currencyexchange.testutil.MainScreenTestCase;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.time.Duration;

/**
 * The converter of the main screen: the pair with its "1 A = x B" lines, date and time, amounts
 * typed through the calculator on either side, and the swap.
 */
public class ConverterScreenTest extends MainScreenTestCase {

	private MainActivity main;

	/** Taps the amount field, presses the keys of the calculator, then OK. */
	private AlertDialog calculate(int field, int... keys) {
		click(main.findViewById(field));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		for (int key : keys) {
			click(dialog.findViewById(key));
		}
		return dialog;
	}

	private static void ok(AlertDialog dialog) {
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	/** Taps the swap and lets its 400 ms animation end. */
	private void swap() {
		click(main.findViewById(R.id.layout_swap_exchange));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private int flag(int id) {
		return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static String display(Dialog dialog) {
		return ((EditText) dialog.findViewById(R.id.et_cal_display)).getText().toString();
	}

	@Test
	public void convertsTypedAmountsBothWaysWithTheDecimalsAndTimeFormatOfSystems() throws Exception {
		ActivityController<MainActivity> controller = startMain("EUR", "JPY");
		main = controller.get();

		assertEquals("EUR", text(main, R.id.tv_currency_name_from));
		assertEquals("JPY", text(main, R.id.tv_currency_name_to));
		assertEquals("1 EUR = " + cross("EUR", "JPY") + " JPY", text(main, R.id.tv_one_from));
		assertEquals("1 JPY = " + cross("JPY", "EUR") + " EUR", text(main, R.id.tv_one_to));
		assertEquals("1.0000", text(main, R.id.et_currency_amount_from));
		assertEquals(cross("EUR", "JPY"), text(main, R.id.et_currency_amount_to));
		// time_format 0 of the first-run systems row is the 12-hour clock
		long time = pair("EUR").getModeTime();
		assertEquals(new SimpleDateFormat("dd.MM.yyyy").format(new Date(time)), text(main, R.id.tv_date_format));
		assertEquals(new SimpleDateFormat("hh:mm aa").format(new Date(time)), text(main, R.id.tv_time_format));

		// 25 EUR typed on the left: the right side follows.
		ok(calculate(R.id.et_currency_amount_from, R.id.btn_clearall, R.id.btn_2, R.id.btn_5));
		double eurJpy = standInRate("JPY") / standInRate("EUR");
		assertEquals("25.0000", text(main, R.id.et_currency_amount_from));
		assertEquals(String.format(Locale.US, "%.4f", 25 * eurJpy), text(main, R.id.et_currency_amount_to));
		assertEquals("25.0000", sp.getString("sp_key_currency_amount_f", null));

		// 1000 JPY typed on the right: the left side follows, with 2 decimals and a 24-hour clock.
		SystemObject so = DbAdapter.getSingleInstance().fetchSystemObjectInfo();
		so.setNumberOfDecimals(2);
		so.setTimeFormat(1);
		so.update();
		main = controller.recreate().get();
		ok(calculate(R.id.et_currency_amount_to, R.id.btn_clearall, R.id.btn_1, R.id.btn_0, R.id.btn_0, R.id.btn_0));
		assertEquals("1000.00", text(main, R.id.et_currency_amount_to));
		assertEquals(String.format(Locale.US, "%.2f", 1000 / eurJpy), text(main, R.id.et_currency_amount_from));
		assertEquals(new SimpleDateFormat("HH:mm:ss").format(new Date(pair("EUR").getModeTime())),
				text(main, R.id.tv_time_format));
	}

	@Test
	public void calculatorChainsLeftToRightWithPercentMemoryAndClear() throws Exception {
		main = startMain("EUR", "JPY").get();

		// 5 + 3 x 4 = folds 5 + 3 first
		AlertDialog dialog = calculate(R.id.et_currency_amount_from, R.id.btn_clearall, R.id.btn_5,
				R.id.btn_plus, R.id.btn_3, R.id.btn_multiply, R.id.btn_4, R.id.btn_equal);
		assertEquals("32.00000", display(dialog));
		// 200 + 15 % gives 15 % of 200; M+ keeps it, C clears, MR brings it back; / 3 =
		click(dialog.findViewById(R.id.btn_clearall));
		assertEquals("0", display(dialog));
		for (int key : new int[]{R.id.btn_2, R.id.btn_0, R.id.btn_0, R.id.btn_plus, R.id.btn_1, R.id.btn_5,
				R.id.btn_percent}) {
			click(dialog.findViewById(key));
		}
		assertEquals("30.00000", display(dialog));
		click(dialog.findViewById(R.id.btn_mplus));
		click(dialog.findViewById(R.id.btn_clearall));
		click(dialog.findViewById(R.id.btn_mr));
		for (int key : new int[]{R.id.btn_divide, R.id.btn_3, R.id.btn_dot, R.id.btn_dot, R.id.btn_2, R.id.btn_equal}) {
			click(dialog.findViewById(key));
		}
		// the second separator of "3.2" is ignored: 30 / 3.2
		assertEquals("9.37500", display(dialog));
		ok(dialog);
		assertEquals("9.3750", text(main, R.id.et_currency_amount_from));
		assertEquals(String.format(Locale.US, "%.4f", 9.375 * standInRate("JPY") / standInRate("EUR")),
				text(main, R.id.et_currency_amount_to));
	}

	@Test
	public void swapExchangesNamesAmountsFlagsAndRates() throws Exception {
		main = startMain("EUR", "GBP").get();
		ok(calculate(R.id.et_currency_amount_from, R.id.btn_clearall, R.id.btn_1, R.id.btn_0));

		swap();

		assertEquals("GBP", sp.getString("sp_key_currency_code_from", null));
		assertEquals("EUR", sp.getString("sp_key_currency_code_to", null));
		assertEquals("GBP", text(main, R.id.tv_currency_name_from));
		assertEquals("EUR", text(main, R.id.tv_currency_name_to));
		assertEquals("1 GBP = " + cross("GBP", "EUR") + " EUR", text(main, R.id.tv_one_from));
		assertEquals("1 EUR = " + cross("EUR", "GBP") + " GBP", text(main, R.id.tv_one_to));
		// the amount on the left stays; the right is 10 GBP in EUR
		assertEquals("10.0000", text(main, R.id.et_currency_amount_from));
		assertEquals(String.format(Locale.US, "%.4f", 10 * standInRate("EUR") / standInRate("GBP")),
				text(main, R.id.et_currency_amount_to));
		// The flag views have slid into each other's place and keep their flags: on the next
		// refresh the view that started on the left (now on the right) draws the "to" flag.
		main.sendBroadcast(new Intent("android.intent.action.MAIN"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.flag_eur, flag(R.id.iv_flag_from));
		assertEquals(R.drawable.flag_gbp, flag(R.id.iv_flag_to));
		assertTrue(main.findViewById(R.id.iv_flag_from).getAnimation().getFillAfter());

		// Swapping back restores the pair.
		swap();
		assertEquals("EUR", text(main, R.id.tv_currency_name_from));
		assertEquals("1 EUR = " + cross("EUR", "GBP") + " GBP", text(main, R.id.tv_one_from));
		assertEquals(R.drawable.flag_eur, flag(R.id.iv_flag_from));
	}

	@Test
	public void swapsTheFirstRunPairThereAndBack() throws Exception {
		// USD/EUR, the first-run pair in the US: USD has no stored rate, being the base.
		main = startMain("USD", "EUR").get();
		swap();
		assertEquals("1 EUR = " + cross("EUR", "USD") + " USD", text(main, R.id.tv_one_from));
		swap();
		assertEquals("1 USD = " + cross("USD", "EUR") + " EUR", text(main, R.id.tv_one_from));
		assertEquals("USD", sp.getString("sp_key_currency_code_from", null));
	}
}
