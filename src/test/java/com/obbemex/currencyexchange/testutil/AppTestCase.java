package com.obbemex.currencyexchange.testutil;

import com.obbemex.currencyexchange.database.DbAdapter;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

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
}
