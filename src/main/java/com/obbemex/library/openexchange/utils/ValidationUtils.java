/*
 * Each check returns nothing when its argument is acceptable and throws at the first bad one, so a
 * caller can run several in sequence and go on only once all have passed. The list check reuses
 * the single-currency check for every element.
 */
package com.obbemex.library.openexchange.utils;

import java.util.List;

/**
 * Rejects bad arguments before a call is built.
 */
public class ValidationUtils {

    /**
     * A currency is a three-letter code, e.g. "USD".
     */
    public static void ensureValidCurrency(String currency) {
        // Only ASCII letters, in either case, so "usd" passes as well as "USD"; a null code fails
        // here with IllegalArgumentException, not NullPointerException.
        if (currency == null || !currency.matches("[A-Za-z]{3}")) {
            throw new IllegalArgumentException("Invalid currency code: " + currency);
        }
    }

    /**
     * An empty list passes; a null element fails through the per-element check.
     */
    public static void ensureValidCurrencyList(List<String> currencies) {
        ensureNotNull(currencies);
        for (String currency : currencies) {
            ensureValidCurrency(currency);
        }
    }

    public static void ensureNotNull(List<String> list) {
        if (list == null) {
            throw new NullPointerException("The list must not be null");
        }
    }

    /**
     * The start must not be after the end.
     */
    public static void ensureValidDate(long start, long end) {
        // Equal times pass.
        if (start > end) {
            throw new IllegalArgumentException("The start date is after the end date");
        }
    }

    public static void ensureValidCurrencyValue(float value) {
        // NaN needs its own test because NaN < 0 is false; zero passes.
        if (Float.isNaN(value) || Float.isInfinite(value) || value < 0) {
            throw new IllegalArgumentException("Invalid amount: " + value);
        }
    }
}
