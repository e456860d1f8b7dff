package com.obbemex.currencyexchange.asynctask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.obbemex.currencyexchange.Constants;
import com.obbemex.currencyexchange.R;
import com.obbemex.currencyexchange.database.DbAdapter;
import com.obbemex.currencyexchange.testutil.AppTestCase;
import com.obbemex.currencyexchange.testutil.RatesStandIn;
import com.obbemex.currencyexchange.utils.Localization;

import org.junit.Rule;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The first-run chain as InitDataActivity drives it: CreateDatabaseTask, then BackupRate, against
 * the stand-in rates server.
 */
public class FirstRunTest extends AppTestCase {

	@Rule
	public final RatesStandIn rates = new RatesStandIn();

	private final Context ctx = RuntimeEnvironment.getApplication();
	private final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);

	private Boolean createDatabase() throws Exception {
		AtomicReference<Boolean> done = new AtomicReference<>();
		return run(new CreateDatabaseTask(ctx, done::set), done);
	}

	private Boolean backupRate() throws Exception {
		AtomicReference<Boolean> done = new AtomicReference<>();
		return run(new BackupRate(ctx, done::set), done);
	}

	/** Runs the task off the main thread, then delivers onPostExecute to its listener. */
	private static Boolean run(AsyncTask<Void, Void, Boolean> task, AtomicReference<Boolean> done)
			throws Exception {
		task.execute();
		task.get(30, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
		return done.get();
	}

	private static double rate(String code) {
		return DbAdapter.getSingleInstance().fetchSinglePairData(code).getRate();
	}

	@Test
	public void firstRunStoresTheCurrencyTableAndTheStandInRates() throws Exception {
		assertTrue(createDatabase());
		DbAdapter db = DbAdapter.getSingleInstance();
		// 158 rows of CountryCurrencyCodes.csv and 12 of new_currencies_v1.csv
		assertEquals(170, db.fetchDBObjectListAll().size());
		assertEquals(R.drawable.flag_byn, db.fetchSingleDboData("BYN").getFlag_id());
		assertEquals(1, db.fetchSingleDboData("EUR").getFavorite());
		assertEquals(4, db.fetchSystemObjectInfo().getNumberOfDecimals());
		assertEquals(Constants.CURRENCIES_CODE_V1, sp.getInt(Constants.KEY_SP_CURRENCIES_CODE_V1, -1));

		assertTrue(backupRate());
		// the retired codes are gone, and the correction is recorded
		assertNull(db.fetchSingleDboData("BYR").getCurrencyCode());
		assertNull(db.fetchSingleDboData("ZWL").getCurrencyCode());
		assertEquals(162, db.fetchDBObjectListAll().size());
		assertTrue(sp.getBoolean(Constants.KEY_SP_IS_DONE_CURRENCIES_CODE_V1_CORRECTION, false));
		// rates per USD from the stand-in's table: Open Exchange, its substitutes (JEP is
		// requested as GBP) and the text quotes for the codes it does not serve (XCG)
		assertEquals(0.877, rate("EUR"), 1e-6);
		assertEquals(0.0003, rate("XAU"), 1e-9);
		assertEquals(0.75, rate("JEP"), 1e-6);
		assertEquals(1.79, rate("XCG"), 1e-6);
		assertEquals(Constants.CURRENCIES_RATE_V1, sp.getInt(Constants.KEY_SP_CURRENCIES_RATE_V1, -1));

		// the second default-pair setup, by the three-letter country, on a US device
		RuntimeEnvironment.setQualifiers("en-rUS");
		new Localization(ctx).defaultCurrencySetup2(sp);
		assertEquals("USD", sp.getString("sp_key_currency_code_from", null));
		assertEquals("EUR", sp.getString("sp_key_currency_code_to", null));
	}

	@Test
	public void ratesServerDownLeavesTheRateVersionUnsetForTheNextStart() throws Exception {
		assertTrue(createDatabase());
		rates.stop();

		assertFalse(backupRate());
		assertEquals(-1, sp.getInt(Constants.KEY_SP_CURRENCIES_RATE_V1, -1));
		assertTrue(DbAdapter.getSingleInstance().fetchCurrencyPair().isEmpty());
	}
}
