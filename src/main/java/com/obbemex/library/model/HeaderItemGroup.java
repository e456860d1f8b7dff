package com.obbemex.library.model;

/**
 * The {@link Header} row of the grouped (large-screen) list; it takes a row of its own.
 */
public class HeaderItemGroup extends Header {

	public HeaderItemGroup(String text) {
		super(text);
	}

}
