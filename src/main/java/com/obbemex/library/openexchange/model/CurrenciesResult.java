package com.obbemex.library.openexchange.model;

import java.util.Map;

/**
 * The latest.json and historical/{date}.json body: rates are units of each code per 1 base.
 */
public class CurrenciesResult {
    private String disclaimer;
    private String license;
    private long timestamp;
    private String base;
    private Map<String, Float> rates;

    public String getDisclaimer() {
        return disclaimer;
    }

    public String getLicense() {
        return license;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getBase() {
        return base;
    }

    public Map<String, Float> getRates() {
        return rates;
    }
}
