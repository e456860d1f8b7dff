/*
 * A read-only Gson model of the time-series body. @SerializedName maps the snake_case keys
 * start_date and end_date; the other fields match their keys by name.
 */
package com.obbemex.library.openexchange.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * The time-series.json body: for each date (YYYY-MM-DD) the rates per 1 base.
 */
public class TimeSeriesResult {
    private String disclaimer;
    private String license;
    @SerializedName("start_date")
    private String startDate;
    @SerializedName("end_date")
    private String endDate;
    private String base;
    /**
     * The outer key is a date and the inner key a currency code. For example,
     * rates.get(date).get("EUR") is the number of euros per 1 base on that date.
     */
    private Map<String, Map<String, Float>> rates;

    public String getDisclaimer() {
        return disclaimer;
    }

    public String getLicense() {
        return license;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getBase() {
        return base;
    }

    public Map<String, Map<String, Float>> getRates() {
        return rates;
    }
}
