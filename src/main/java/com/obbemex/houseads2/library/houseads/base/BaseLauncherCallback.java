package com.obbemex.houseads2.library.houseads.base;

/**
 * Called by a launchable of type T when it is time to show.
 */
public interface BaseLauncherCallback<T> {

    void onShow(T launchable);

}
