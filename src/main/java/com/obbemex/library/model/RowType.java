package com.obbemex.library.model;

/**
 * The kinds of row in the house-ads list, one view type each.
 */
public enum RowType {
	LIST_ITEM, HEADER_ITEM, BANNER_ITEM, GROUP_ITEM
}
