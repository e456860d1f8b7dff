package com.obbemex.currencyexchange.chart;

import com.obbemex.currencyexchange.Constants;

/**
 * Broadcast action of each chart period tab, the same Constants.ACTIONS that SaveBitmapTask sends.
 */
public class BroadcastUtils {

    /**
     * Tab index 0 is 1d through to 5 for 5y; any other index gives an empty action.
     */
    public static String getAction(int tabIndex) {
        if (tabIndex < 0 || tabIndex >= Constants.ACTIONS.length) {
            return "";
        }
        return Constants.ACTIONS[tabIndex];
    }
}
