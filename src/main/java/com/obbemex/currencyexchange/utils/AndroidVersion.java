package com.obbemex.currencyexchange.utils;

import android.os.Build;

/**
 * API level ranges AppLanguages filters its language list by. The ranges overlap at 14-15, where
 * isIcs is checked first.
 */
public class AndroidVersion {

    /** Ice Cream Sandwich (API 14) or newer. */
    public static boolean isIcs() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean isApi10To15() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
    }

    public static boolean isApi8To9() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD;
    }
}
