/*
 * Loads a TTF font from the app's assets by its base name.
 */
package com.obbemex.houseads2.utils.view;

import android.content.Context;
import android.graphics.Typeface;

public class TypeFaceUtils {

    /**
     * The font assets/fonts/&lt;fontName&gt;.ttf, e.g. "Roboto-Light".
     */
    public static Typeface get(Context context, String fontName) {
        // Creates a new Typeface on each call. createFromAsset throws if the file is missing.
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName + ".ttf");
    }

}
