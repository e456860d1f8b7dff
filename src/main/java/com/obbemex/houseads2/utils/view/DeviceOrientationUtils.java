package com.obbemex.houseads2.utils.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

/**
 * Helpers that derive, lock and release an activity's screen orientation from the current display
 * rotation.
 */
public class DeviceOrientationUtils {

    /**
     * Returns a screen orientation matching the current display rotation
     *
     * @param mContext the activity
     * @return <li>{@link ActivityInfo#SCREEN_ORIENTATION_PORTRAIT} <li>
     * {@link ActivityInfo#SCREEN_ORIENTATION_REVERSE_PORTRAIT} <li>
     * {@link ActivityInfo#SCREEN_ORIENTATION_LANDSCAPE} <li>
     * {@link ActivityInfo#SCREEN_ORIENTATION_REVERSE_LANDSCAPE}
     */
    public static int getRequestedOrientation(Activity mContext) {

        mContext.getRequestedOrientation();
        Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int rotation = display.getRotation();
        // On a device whose natural orientation is landscape, rotation 0 is landscape and each
        // rotation lies a quarter turn further on than on a phone, so it is shifted by one.
        boolean landscape = getCurrentOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE;
        if (landscape == (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)) {
            rotation = (rotation + 1) % 4;
        }

        // Rotation 0 maps to portrait and 90 to landscape. Any other value, including 270, falls
        // through to reverse landscape.
        switch (rotation) {
            case Surface.ROTATION_0:
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            case Surface.ROTATION_90:
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            case Surface.ROTATION_180:
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            case Surface.ROTATION_270:
            default:
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        }

    }

    /**
     * Locks screen orientation. activity will not rotate while is locked
     *
     * @param mContext the activity
     */
    public static void lockCurrentOrientation(Activity mContext) {
        // Requesting the orientation that matches the current rotation pins the activity there
        // until unlockOrientation runs.
        mContext.setRequestedOrientation(DeviceOrientationUtils.getRequestedOrientation(mContext));
    }

    public static void unlockOrientation(Activity mContext) {
        // UNSPECIFIED hands the orientation choice back to the system.
        mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

    }

    /**
     * @return {@link Configuration.ORIENTATION_LANDSCAPE} or {@link Configuration.ORIENTATION_PORTRAIT}
     */
    public static int getCurrentOrientation(Activity mContext) {
        // Unlike getRequestedOrientation, this reports the configuration's landscape or portrait
        // value, with no reverse variants.
        return mContext.getResources().getConfiguration().orientation;
    }

}
