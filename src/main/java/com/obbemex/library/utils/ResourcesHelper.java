package com.obbemex.library.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

public class ResourcesHelper {

	/**
	 * The id of the drawable named after an app id. A package name cannot be a resource name, so
	 * its dots are read as underscores: "com.obbemex.currencyexchange" is
	 * R.drawable.com_obbemex_currencyexchange. Returns 0 when there is none.
	 */
	public static int getDrawableByName(Context context, String name) {
		return context.getResources().getIdentifier(name.replace('.', '_'),
				"drawable", context.getPackageName());
	}

	/**
	 * The Universal-Image-Loader URI of a drawable id given as a string, "drawable://" + id.
	 */
	public static String getDrawableByResource(Context context, String resId) {
		return ImageDownloader.Scheme.DRAWABLE.wrap(resId);
	}

}
