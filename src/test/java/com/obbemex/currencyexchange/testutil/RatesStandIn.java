package com.obbemex.currencyexchange.testutil;

import com.obbemex.library.openexchange.OpenExchangeRatesManager;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;

import server.RatesServer;

/**
 * Starts the stand-in rates server on a free port and points the app's remote bases at it. The
 * Open Exchange client is a static singleton that keeps the URL it was made with, so it is dropped
 * before and after each test.
 */
public class RatesStandIn extends ExternalResource {

	private RatesServer server;

	@Override
	protected void before() throws Throwable {
		server = RatesServer.start(0);
		server.setSystemProperties();
		dropOpenExchangeManager();
	}

	@Override
	protected void after() {
		stop();
		System.clearProperty("openexchange.api.url");
		System.clearProperty("currencyexchange.quotes.url");
		System.clearProperty("currencyexchange.xignite.url");
		System.clearProperty("currencyexchange.news.url");
		System.clearProperty("currencyexchange.charts.url");
		try {
			dropOpenExchangeManager();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Stops the server; the bases keep pointing at its closed port. */
	public void stop() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	public static void dropOpenExchangeManager() throws Exception {
		Field field = OpenExchangeRatesManager.class.getDeclaredField("sManager");
		field.setAccessible(true);
		field.set(null, null);
	}
}
