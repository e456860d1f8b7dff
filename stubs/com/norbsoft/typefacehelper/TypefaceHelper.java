// Stand-in for typefacehelper's TypefaceHelper (not served by any registry here): gives every
// TextView in a view tree the collection's typeface for its current style.
package com.norbsoft.typefacehelper;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TypefaceHelper {

    private static TypefaceCollection typefaceCollection;

    private TypefaceHelper() {
    }

    public static void init(TypefaceCollection collection) {
        typefaceCollection = collection;
    }

    /** Applies the collection set by init to view and its descendants; returns view. */
    public static <V extends View> V typeface(V view) {
        if (typefaceCollection == null) {
            throw new IllegalStateException("TypefaceHelper.init must be called first");
        }
        apply(view, typefaceCollection);
        return view;
    }

    private static void apply(View view, TypefaceCollection collection) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                apply(group.getChildAt(i), collection);
            }
        } else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            Typeface current = textView.getTypeface();
            int style = current != null ? current.getStyle() : Typeface.NORMAL;
            textView.setTypeface(collection.getTypeface(style));
        }
    }
}
