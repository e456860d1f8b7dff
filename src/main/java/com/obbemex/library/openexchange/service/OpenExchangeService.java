/*
 * Retrofit routes for the rates API. Each method returns a Call that only sends its request when
 * it is executed or enqueued, on a path relative to the Retrofit base URL. @Path values go into
 * the URL path, and @Query values are appended as parameters.
 */
package com.obbemex.library.openexchange.service;

import com.obbemex.library.openexchange.model.ConversionResult;
import com.obbemex.library.openexchange.model.CurrenciesResult;
import com.obbemex.library.openexchange.model.TimeSeriesResult;
import com.obbemex.library.openexchange.model.UsageResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The rates API routes. A null query value leaves that parameter out; app_id is added by the
 * client.
 */
public interface OpenExchangeService {

    @GET("latest.json")
    Call<CurrenciesResult> latest(@Query("base") String base, @Query("symbols") String symbols);

    /**
     * Returns a map from currency code to name. The Integer flags take 1 or 0, as
     * ConversionUtils.toInteger gives.
     */
    @GET("currencies.json")
    Call<Map<String, String>> currencies(@Query("prettyprint") Integer prettyprint,
            @Query("show_experimental") Integer showExperimental);

    @GET("historical/{date}.json")
    Call<CurrenciesResult> historical(@Path("date") String date);

    /**
     * symbols takes one comma-separated string, as ConversionUtils.toCommaSeparatedValue builds
     * from a list.
     */
    @GET("time-series.json")
    Call<TimeSeriesResult> timeSeries(@Query("start") String start, @Query("end") String end,
            @Query("symbols") String symbols, @Query("base") String base,
            @Query("prettyprint") Integer prettyprint);

    /**
     * The float becomes text through String.valueOf, so 10f goes into the path as "10.0".
     */
    @GET("convert/{value}/{from}/{to}")
    Call<ConversionResult> convert(@Path("value") float value, @Path("from") String from,
            @Path("to") String to, @Query("prettyprint") Integer prettyprint);

    /**
     * Takes no arguments; the only parameter sent is the one the client adds.
     */
    @GET("usage.json")
    Call<UsageResult> usage();
}
