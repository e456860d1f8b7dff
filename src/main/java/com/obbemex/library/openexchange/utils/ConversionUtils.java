package com.obbemex.library.openexchange.utils;

import java.util.List;

/**
 * Turns method arguments into the API's query values.
 */
public class ConversionUtils {

    /**
     * ["USD", "EUR"] gives "USD,EUR".
     */
    public static String toCommaSeparatedValue(List<String> values) {
        StringBuilder builder = new StringBuilder();
        for (String value : values) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(value);
        }
        return builder.toString();
    }

    /**
     * true gives 1, false 0; null gives null, which leaves the parameter out.
     */
    public static Integer toInteger(Boolean value) {
        if (value == null) {
            return null;
        }
        return value ? 1 : 0;
    }
}
