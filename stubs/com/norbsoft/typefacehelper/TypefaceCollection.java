// Stand-in for typefacehelper's TypefaceCollection (not served by any registry here): a typeface
// for each text style; styles not set fall back to the NORMAL one.
package com.norbsoft.typefacehelper;

import android.graphics.Typeface;
import android.util.SparseArray;

public class TypefaceCollection {

    private final SparseArray<Typeface> typefaces;

    private TypefaceCollection(SparseArray<Typeface> typefaces) {
        this.typefaces = typefaces;
    }

    /** The typeface for a Typeface style (NORMAL, BOLD, ITALIC or BOLD_ITALIC). */
    public Typeface getTypeface(int style) {
        Typeface typeface = typefaces.get(style);
        return typeface != null ? typeface : typefaces.get(Typeface.NORMAL);
    }

    public static class Builder {

        private final SparseArray<Typeface> typefaces = new SparseArray<>();

        public Builder set(int style, Typeface typeface) {
            typefaces.put(style, typeface);
            return this;
        }

        /** Throws IllegalStateException when no NORMAL typeface was set, as the real one does. */
        public TypefaceCollection create() {
            if (typefaces.get(Typeface.NORMAL) == null) {
                throw new IllegalStateException("At least the Typeface.NORMAL typeface is required");
            }
            return new TypefaceCollection(typefaces.clone());
        }
    }
}
