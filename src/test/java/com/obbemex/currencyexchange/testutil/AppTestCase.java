package com.obbemex.currencyexchange.testutil;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obbemex.currencyexchange.database.DbAdapter;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Robolectric starts a new application and database for each test, while the DbAdapter singleton
 * is static: it is dropped after each test so the next one opens its own database.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	@After
	public void dropDbAdapter() throws Exception {
		Field field = DbAdapter.class.getDeclaredField("dbAdapter");
		field.setAccessible(true);
		field.set(null, null);
	}

	/** Runs the main looper until the condition holds (replies come on other threads). */
	protected static void waitFor(BooleanSupplier condition, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
