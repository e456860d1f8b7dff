/*
 * Adapts a generic ILaunchable to a cooling-days onShow callback by casting; any other launchable
 * type throws ClassCastException.
 */
package com.obbemex.houseads2.library.houseads;

import com.obbemex.houseads2.library.houseads.base.ILaunchable;

public final class CoolingDaysLaunchableCallbacksDefaults {

	public static void onShowDefault(CoolingDaysLaunchable.Callbacks callbacks, ILaunchable launchable) {
		callbacks.onShow((CoolingDaysLaunchable) launchable);
	}

}
