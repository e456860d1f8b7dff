/*
 * Creates one concrete banner for a chosen type, handing over the stored context and container;
 * the banner fills that container as soon as it is constructed.
 */
package com.obbemex.currencyexchange.banner;

import android.content.Context;
import android.widget.LinearLayout;

public class BannerFactory {
    public enum BannerType {
        SIMPLE_FX,
        EASY_FOREX,
        FB
    }

    private BannerType type;
    private Context context;
    private LinearLayout root;
    private int resId;

    public BannerFactory(BannerType type, Context context, LinearLayout root, int resId) {
        this.type = type;
        this.context = context;
        this.root = root;
        this.resId = resId;
    }

    /**
     * Each call builds a new banner that inflates and adds another view to root, so repeated calls
     * stack views; a null type throws NullPointerException at the switch.
     */
    public CusBanner build(){
        CusBanner cusBanner;
        switch (type){
            case SIMPLE_FX:
                cusBanner = new SimpleFxBanner(context, root, null, 0);
                break;
            case EASY_FOREX:
                cusBanner = new EasyForexBanner(context, root, null, 0);
                break;
            case FB:
                cusBanner = new FBBanner(context, root, null, 0);
                break;
            default:
                cusBanner = null;
        }
        return cusBanner;
    }
}
