package com.obbemex.houseads2.library.store;

/**
 * No installed app can open the store link.
 */
public class ActivityNotAvailableException extends Exception {

	public ActivityNotAvailableException() {
		super("No activity can open the store page");
	}
}
