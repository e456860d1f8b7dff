package com.obbemex.promo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * "Follow us on Facebook": the host implements FacebookLinkCallback and calls follow() when the
 * user agrees. follow() opens the page in the Facebook app when it is installed, otherwise in the
 * browser.
 */
public class FacebookLinkDialog {
	private static final String FACEBOOK_PACKAGE = "com.facebook.katana";

	public interface FacebookLinkCallback {
		void onFollow();

		void onLater();
	}

	public static void follow(Activity activity, String url, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (isFacebookAppInstalled(activity)) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=" + url));
			intent.setPackage(FACEBOOK_PACKAGE);
		}
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			// The Facebook app could not take the link; the browser gets it.
			activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), requestCode);
		}
	}

	private static boolean isFacebookAppInstalled(Activity activity) {
		try {
			activity.getPackageManager().getPackageInfo(FACEBOOK_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
