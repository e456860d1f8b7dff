/*
 * Policy a banner checks before storing a new currency pair.
 */
package com.obbemex.currencyexchange.banner;

public interface UpdateCurrencies {
    boolean isEnabled();
}
