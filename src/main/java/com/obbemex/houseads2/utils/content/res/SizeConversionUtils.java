package com.obbemex.houseads2.utils.content.res;

import android.content.Context;
import android.util.TypedValue;

public class SizeConversionUtils {

    /**
     * sp to pixels, with the display's scaled density (the user's font size included).
     */
    public static int spToPx(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }

}
