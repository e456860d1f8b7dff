package com.obbemex.currencyexchange.utils;

import android.os.Build;

/**
 * API level ranges AppLanguages filters its language list by. The ranges overlap at 14-15, where
 * isIcs is checked first.
 */
public class AndroidVersion {

    /** Ice Cream Sandwich (API 14) or newer. */
    public static boolean isIcs() {
        return Build.VERSION.SDK_INT >= 14;
    }

    public static boolean isApi10To15() {
        return Build.VERSION.SDK_INT >= 10 && Build.VERSION.SDK_INT <= 15;
    }

    public static boolean isApi8To9() {
        return Build.VERSION.SDK_INT >= 8 && Build.VERSION.SDK_INT <= 9;
    }
}
