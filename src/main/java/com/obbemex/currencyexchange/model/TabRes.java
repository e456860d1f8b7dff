package com.obbemex.currencyexchange.model;

/**
 * One main-screen tab: its title and the icons for its selected and unselected states.
 */
public class TabRes {
	private String title;
	private int selectedRes;
	private int unSelectedRes;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getSelectedRes() {
		return selectedRes;
	}

	public void setSelectedRes(int selectedRes) {
		this.selectedRes = selectedRes;
	}

	public int getUnSelectedRes() {
		return unSelectedRes;
	}

	public void setUnSelectedRes(int unSelectedRes) {
		this.unSelectedRes = unSelectedRes;
	}
}
