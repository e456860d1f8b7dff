/*
 * Update policy that always reports disabled, so tryUpdateCurrencies does nothing.
 */
package com.obbemex.currencyexchange.banner;

class CanNotUpdateCurrencies implements UpdateCurrencies {
    @Override
    public boolean isEnabled() {
        return false;
    }
}
