package com.obbemex.houseads2.utils.content;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * Reads one attribute of a context's theme, or gives the fallback when the theme does not set it.
 */
public class AttributesUtils {

    public static int resolveColor(Context context, int attr, int fallback) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, fallback);
        } finally {
            a.recycle();
        }
    }

    public static int resolveResId(Context context, int attr, int fallback) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getResourceId(0, fallback);
        } finally {
            a.recycle();
        }
    }

    /**
     * The dimension in pixels.
     */
    public static int resolveDimension(Context context, int attr, int fallback) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getDimensionPixelSize(0, fallback);
        } finally {
            a.recycle();
        }
    }

}
