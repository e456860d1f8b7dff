package com.obbemex.currencyexchange.banner;

/**
 * One banner: its image and the link a tap opens.
 */
public class EasyForexItem {
    private int resId;
    private String url;

    public EasyForexItem(int resId, String url) {
        this.resId = resId;
        this.url = url;
    }

    public int getResId() {
        return resId;
    }

    public String getUrl() {
        return url;
    }
}
