/*
 * Update policy that always reports enabled, so banners store new currency pairs.
 */
package com.obbemex.currencyexchange.banner;

class CanUpdateCurrencies implements UpdateCurrencies {
    @Override
    public boolean isEnabled() {
        return true;
    }
}
