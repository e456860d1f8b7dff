/*
 * Turns a minute count into milliseconds: 5 gives 5*60*1000 = 300000.
 */
package com.obbemex.currencyexchange.utils;

public class ConvertMinsToSeconds {

    public static long convert(int Mins) {
        return Mins  * 60 * 1000;
    }
}
