/*
 * Base for banners that fill a LinearLayout container. The constructor stores the context,
 * container, link, image id and an update policy, then calls the subclass's initView to build the
 * view right away. Callers later use tryUpdateCurrencies, which the policy gates, and reset.
 */
package com.obbemex.currencyexchange.banner;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class CusBanner {
    protected LinearLayout viewGroupContainer;
    protected Context context;
    protected String sUrl;
    protected int iImageResId;
    protected UpdateCurrencies updateCurrencies;

    public CusBanner(Context context, LinearLayout viewGroupContainer,
                     String sUrl, int iImageResId, UpdateCurrencies updateCurrencies) {
        this.context = context;
        this.viewGroupContainer = viewGroupContainer;
        this.sUrl = sUrl;
        this.iImageResId = iImageResId;
        this.updateCurrencies = updateCurrencies;
        // initView runs before the subclass constructor body and its field initializers, so it can
        // rely only on the fields set above; subclass fields that have initializers are assigned
        // afterwards and overwrite anything initView stored in them.
        initView();
    }

    public String getsUrl() {
        return sUrl;
    }

    public int getImageResId() {
        return iImageResId;
    }

    public Context getContext() {
        return context;
    }

    public ViewGroup getViewGroupContainer() {
        return viewGroupContainer;
    }

    public void setUrl(String url) {
        this.sUrl = url;
    }

    public void setImageResId(int imageResId) {
        this.iImageResId = imageResId;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setViewGroupContainer(LinearLayout viewGroupContainer) {
        this.viewGroupContainer = viewGroupContainer;
    }

    protected abstract void initView();

    public abstract void tryUpdateCurrencies(String fromCurrency, String toCurrency);

    public abstract void reset();
}
