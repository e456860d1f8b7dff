/*
 * Applies one typeface, loaded from the app assets, to a whole view tree by walking it depth
 * first.
 */
package com.obbemex.library.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FontUtils {

	public static final String ROBOTO = "fonts/Roboto-Light.ttf";

	/**
	 * Gives every TextView under root (buttons included) the Roboto font from the assets.
	 */
	public static void setRobotoFont(Context context, ViewGroup root) {
		// The typeface is created once per call and shared by every view the walk reaches.
		setFont(root, Typeface.createFromAsset(context.getAssets(), ROBOTO));
	}

	private static void setFont(ViewGroup group, Typeface typeface) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// Groups are checked first, so TextViews nested at any depth are reached; a view that
			// is neither is left alone.
			if (child instanceof ViewGroup) {
				setFont((ViewGroup) child, typeface);
			} else if (child instanceof TextView) {
				((TextView) child).setTypeface(typeface);
			}
		}
	}

}
