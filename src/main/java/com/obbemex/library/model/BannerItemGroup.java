package com.obbemex.library.model;

/**
 * The {@link Banner} row of the grouped (large-screen) list.
 */
public class BannerItemGroup extends Banner {

}
