/*
 * Calls each public method of the Open Exchange rates client against the server that the
 * RatesStandIn rule provides, and checks the parsed bodies. A second test sends bad requests and
 * checks that handleError turns the error responses into an ApiError with a status and an
 * error-code name. It also checks how OpenExchangeErrorCode maps the status codes 429 and 403.
 */
package com.obbemex.library.openexchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obbemex.currencyexchange.testutil.AppTestCase;
import com.obbemex.currencyexchange.testutil.RatesStandIn;
import com.obbemex.library.openexchange.model.ApiError;
import com.obbemex.library.openexchange.model.CurrenciesResult;
import com.obbemex.library.openexchange.model.TimeSeriesResult;

import org.junit.Rule;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import retrofit2.Response;

/**
 * The Open Exchange client against the stand-in server.
 */
public class OpenExchangeRatesManagerTest extends AppTestCase {

	@Rule
	public final RatesStandIn rates = new RatesStandIn();

	/**
	 * Milliseconds in a day, so n * DAY is midnight UTC n days after the epoch.
	 */
	private static final long DAY = 86400000L;

	@Test
	public void publicCallsReachTheServiceAndParseItsAnswers() throws Exception {
		OpenExchangeRatesManager manager = OpenExchangeRatesManager.getInstance("test-app");

		CurrenciesResult latest = manager.latest("EUR", Arrays.asList("USD", "GBP")).execute().body();
		assertEquals("EUR", latest.getBase());
		assertEquals(2, latest.getRates().size());
		// The expected USD rate against EUR is 1 / 0.877, about 1.1403.
		assertEquals(1 / 0.877, latest.getRates().get("USD"), 1e-5);

		assertEquals("Euro", manager.currencies(true, false).execute().body().get("EUR"));
		// 2024-01-02 00:00 UTC
		assertEquals(0.75f, manager.historical(19724 * DAY).execute().body().getRates().get("GBP"), 1e-6);
		// From day 19724 to day 19726 inclusive is three days, 2024-01-02 to 2024-01-04, hence
		// three dated entries.
		TimeSeriesResult series = manager.timeSeries(19724 * DAY, 19726 * DAY, "EUR", "USD", false)
				.execute().body();
		assertEquals(3, series.getRates().size());
		assertEquals(0.877f, series.getRates().get("2024-01-04").get("EUR"), 1e-6);
		// The expected result is 10 * 145 / 0.877, about 1653.36 yen.
		assertEquals(10 * 145 / 0.877, manager.convert(10, "EUR", "JPY").execute().body().getResponse(), 0.01);
		assertTrue(manager.usage().execute().isSuccessful());
	}

	@Test
	public void errorAnswersReachHandleError() throws Exception {
		OpenExchangeRatesManager manager = OpenExchangeRatesManager.getInstance("test-app");
		// QQQ is not a known base, so the server answers 400 with the code invalid_base.
		Response<CurrenciesResult> response = manager.latest("QQQ").execute();
		assertFalse(response.isSuccessful());
		ApiError error = manager.handleError(response);
		assertEquals(400, error.getStatus());
		assertEquals(OpenExchangeErrorCode.invalid_base.name(), error.getMessage());

		// Drops the manager that getInstance keeps, so that the next call builds one with the
		// empty app id.
		RatesStandIn.dropOpenExchangeManager();
		manager = OpenExchangeRatesManager.getInstance("");
		response = manager.latest("USD", Collections.singletonList("EUR")).execute();
		error = manager.handleError(response);
		// The status of an empty app id maps back to missing_app_id, and the message carries the
		// same code name.
		assertEquals(OpenExchangeErrorCode.missing_app_id,
				OpenExchangeErrorCode.getStatusCode(error.getStatus()));
		assertEquals(OpenExchangeErrorCode.missing_app_id.name(), error.getMessage());
		// the service answers over-use with 429, a route outside the plan with 403
		assertEquals(OpenExchangeErrorCode.access_restricted, OpenExchangeErrorCode.getStatusCode(429));
		assertEquals(OpenExchangeErrorCode.not_allowed, OpenExchangeErrorCode.getStatusCode(403));
	}
}
