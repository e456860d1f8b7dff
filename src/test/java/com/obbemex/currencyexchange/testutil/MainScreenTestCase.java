package com.obbemex.currencyexchange.testutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.obbemex.currencyexchange.MainActivity;
import com.obbemex.currencyexchange.database.DbAdapter;
import com.obbemex.currencyexchange.model.CurrencyPairObject;
import com.obbemex.currencyexchange.utils.DatabaseManager;

import org.junit.Before;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.security.Permission;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/**
 * A first-run database (the program's own DatabaseManager.create: currency table, default pair,
 * systems row) and the stand-in server for every remote base; the main screen then loads its rates
 * from the stand-in as it does on a fresh start.
 */
public abstract class MainScreenTestCase extends AppTestCase {

	@Rule
	public RatesStandIn standIn = new RatesStandIn();

	protected Context context;
	protected SharedPreferences sp;

	@Before
	public void createDatabase() {
		context = RuntimeEnvironment.getApplication();
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		assertTrue(new DatabaseManager(context).create());
	}

	/** Opens the main screen on the given pair and waits for its first rates download. */
	protected ActivityController<MainActivity> startMain(String from, String to) {
		sp.edit().putString("sp_key_currency_code_from", from)
				.putString("sp_key_currency_code_to", to).commit();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> hasRate(from) && hasRate(to));
		return controller;
	}

	/** USD is the base and needs no stored row. */
	protected static boolean hasRate(String code) {
		return "USD".equals(code) || pair(code) != null;
	}

	protected static CurrencyPairObject pair(String code) {
		return DbAdapter.getSingleInstance().fetchSinglePairData(code);
	}

	/** Runs the main looper until the condition holds (network replies come on other threads). */
	protected static void waitFor(BooleanSupplier condition) {
		waitFor(condition, 10000);
	}

	/** The stand-in's rate per USD for the code, from its table; as the app stores it (a float). */
	protected static double standInRate(String code) throws IOException {
		try (BufferedReader reader = new BufferedReader(new FileReader("stubs/server/rates.csv"))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith(code + ",")) {
					return (float) Double.parseDouble(line.split(",")[1]);
				}
			}
		}
		throw new IllegalArgumentException(code);
	}

	/** Units of "to" per 1 "from" with the screen's 4 decimals. */
	protected static String cross(String from, String to) throws IOException {
		return String.format(Locale.US, "%.4f", standInRate(to) / standInRate(from));
	}

	protected static String text(MainActivity activity, int id) {
		return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** MainActivity.restartActivity ends the process with exit(0); this lets a test see what it started. */
	private static class NoExit extends SecurityManager {
		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkExit(int status) {
			throw new SecurityException("exit " + status);
		}
	}

	/** Runs the action, which must end in the restart's exit(0), and returns the restart's intent. */
	protected Intent restart(Runnable action) {
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new NoExit());
		try {
			action.run();
			fail("no restart");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(old);
		}
		Intent intent = shadowOf((Application) context).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
