/*
 * Builds Retrofit calls for the exchange-rate web service on top of the service and client set up
 * by BaseOpenExchangeRatesManager, with one lazily created instance shared through getInstance.
 * Each request method checks its arguments with ValidationUtils, turns lists into comma-separated
 * strings, timestamps into date strings and flags into integers, then hands them to
 * OpenExchangeService with null for each option it leaves out. The returned Call has not run yet;
 * the caller executes or enqueues it and, on an error response, can turn the body into an ApiError
 * with handleError.
 */
package com.obbemex.library.openexchange;

import com.obbemex.library.openexchange.model.ApiError;
import com.obbemex.library.openexchange.model.ConversionResult;
import com.obbemex.library.openexchange.model.CurrenciesResult;
import com.obbemex.library.openexchange.model.TimeSeriesResult;
import com.obbemex.library.openexchange.model.UsageResult;
import com.obbemex.library.openexchange.utils.ConversionUtils;
import com.obbemex.library.openexchange.utils.ErrorUtils;
import com.obbemex.library.openexchange.utils.OpenExchangeUtils;
import com.obbemex.library.openexchange.utils.ValidationUtils;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class OpenExchangeRatesManager extends BaseOpenExchangeRatesManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile OpenExchangeRatesManager sManager ;

    /**
     * The key is used only by the call that creates the instance; later calls with another key
     * still get the first instance and its key.
     */
    public static OpenExchangeRatesManager getInstance(String key) {
        if (sManager == null) {
            synchronized (OpenExchangeRatesManager.class) {
                // Checked again under the lock because another thread may have created the
                // instance while this one waited.
                if (sManager == null) {
                    sManager = new OpenExchangeRatesManager(key);
                }
            }
        }
        return sManager;

    }

    /**
     * Private so instances come only from getInstance.
     */
    private OpenExchangeRatesManager(String key) {
    super(key);
    }

    public Call<CurrenciesResult> latest() {
        return mService.latest(null, null);
    }

    public Call<CurrenciesResult> latest(String base) {
        ValidationUtils.ensureValidCurrency(base);
        return mService.latest(base, null);
    }

    public Call<CurrenciesResult> latest(List<String> symbolList) {
        ValidationUtils.ensureValidCurrencyList(symbolList);
        String symbolString = ConversionUtils.toCommaSeparatedValue(symbolList);
        return mService.latest(null, symbolString);
    }

    public Call<CurrenciesResult> latest(String base, List<String> symbolList) {
        // Only the symbol list is checked, first for null and then for valid currencies; base is
        // passed through as given.
        ValidationUtils.ensureNotNull(symbolList);
        ValidationUtils.ensureValidCurrencyList(symbolList);
        String symbolString = ConversionUtils.toCommaSeparatedValue(symbolList);
        return mService.latest(base, symbolString);
    }

    public Call<Map<String, String>> currencies() {
        return mService.currencies(null, null);
    }

    public Call<Map<String, String>> currencies(boolean isPrettyPrint, boolean showExperimental) {
        // Each flag is turned into an Integer by ConversionUtils.toInteger before it reaches the
        // service.
        return mService.currencies(ConversionUtils.toInteger(isPrettyPrint),
                ConversionUtils.toInteger(showExperimental));
    }

    public Call<Map<String, String>> currenciesWithPrettyPrint(boolean isPrettyPrint) {
        return mService.currencies(ConversionUtils.toInteger(isPrettyPrint), null);
    }

    public Call<Map<String, String>> currenciesWithShowEperimental(boolean showExperimental) {
        return mService.currencies(null, ConversionUtils.toInteger(showExperimental));
    }

    public Call<CurrenciesResult> historical(long dateTime) {
        // The timestamp is not validated; it is only formatted as a date string by
        // OpenExchangeUtils.toStringDate.
        String date = OpenExchangeUtils.toStringDate(dateTime);
        return mService.historical(date);
    }

    public Call<TimeSeriesResult> timeSeries(long lStartDate, long lEndDate) {
        // ensureValidDate sees the raw start and end before either is formatted; symbols, base and
        // pretty-print go out as null.
        ValidationUtils.ensureValidDate(lStartDate, lEndDate);
        String startDate = OpenExchangeUtils.toStringDate(lStartDate);
        String endDate = OpenExchangeUtils.toStringDate(lEndDate);
        return mService.timeSeries(startDate, endDate, null, null, null);
    }

    public Call<TimeSeriesResult> timeSeries(long lStartDate, long lEndDate, List<String> currencies) {
        ValidationUtils.ensureValidDate(lStartDate, lEndDate);
        ValidationUtils.ensureValidCurrencyList(currencies);
        String currencyString = ConversionUtils.toCommaSeparatedValue(currencies);
        String startDate = OpenExchangeUtils.toStringDate(lStartDate);
        String endDate = OpenExchangeUtils.toStringDate(lEndDate);
        return mService.timeSeries(startDate, endDate, currencyString, null, null);

    }

    public Call<TimeSeriesResult> timeSeries(long lStartDate, long lEndDate, List<String> currencies,
            String PAIR_FIRST) {
        ValidationUtils.ensureValidDate(lStartDate, lEndDate);
        ValidationUtils.ensureValidCurrencyList(currencies);
        // PAIR_FIRST is validated as a single currency and sent in the base position of the
        // service call.
        ValidationUtils.ensureValidCurrency(PAIR_FIRST);
        String currencyString = ConversionUtils.toCommaSeparatedValue(currencies);
        String startDate = OpenExchangeUtils.toStringDate(lStartDate);
        String endDate = OpenExchangeUtils.toStringDate(lEndDate);
        return mService.timeSeries(startDate, endDate, currencyString, PAIR_FIRST, null);
    }

    public Call<TimeSeriesResult> timeSeries(long lStartDate, long lEndDate, List<String> currencySecond, String baseCurrency,
            Boolean isPrettyPrint) {
        ValidationUtils.ensureValidDate(lStartDate, lEndDate);
        ValidationUtils.ensureValidCurrency(baseCurrency);
        // The second currencies are validated as a list and joined into one comma-separated
        // symbols string, while baseCurrency is checked as a single code.
        ValidationUtils.ensureValidCurrencyList(currencySecond);

        String symbols = ConversionUtils.toCommaSeparatedValue(currencySecond);
        String startDate = OpenExchangeUtils.toStringDate(lStartDate);
        String endDate = OpenExchangeUtils.toStringDate(lEndDate);
        return mService.timeSeries(startDate, endDate, symbols, baseCurrency,
                ConversionUtils.toInteger(isPrettyPrint));

    }

    public Call<TimeSeriesResult> timeSeries(long lStartDate, long lEndDate, String currencySecond, String baseCurrency,
            Boolean isPrettyPrint) {
        ValidationUtils.ensureValidDate(lStartDate, lEndDate);
        ValidationUtils.ensureValidCurrency(baseCurrency);
        // Same as the list overload but takes one currency, sent as the symbols string without
        // list conversion.
        ValidationUtils.ensureValidCurrency(currencySecond);
        String startDate = OpenExchangeUtils.toStringDate(lStartDate);
        String endDate = OpenExchangeUtils.toStringDate(lEndDate);
        return mService.timeSeries(startDate, endDate, currencySecond, baseCurrency,
                ConversionUtils.toInteger(isPrettyPrint));

    }

    public Call<ConversionResult> convert(float value, String currencyFrom, String currencyTo) {
        // The amount is validated along with both currency codes; pretty-print goes out as null.
        ValidationUtils.ensureValidCurrencyValue(value);
        ValidationUtils.ensureValidCurrency(currencyFrom);
        ValidationUtils.ensureValidCurrency(currencyTo);
        return mService.convert(value, currencyFrom, currencyTo, null);
    }

    public Call<ConversionResult> convert(float value, String currencyFrom, String currencyTo, boolean isPrettyPrint) {
        ValidationUtils.ensureValidCurrencyValue(value);
        ValidationUtils.ensureValidCurrency(currencyFrom);
        ValidationUtils.ensureValidCurrency(currencyTo);
        return mService.convert(value, currencyFrom, currencyTo, ConversionUtils.toInteger(isPrettyPrint));
    }

    public Call<UsageResult> usage() {
        return mService.usage();
    }

    public ApiError handleError(Response<?> response) {
        // Parses the error body of the given response with the same Retrofit instance that built
        // the calls, so its converters apply.
        return ErrorUtils.parseError(response, retrofit);
    }

}
