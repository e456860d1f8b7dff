package com.obbemex.currencyexchange.model;

/**
 * An app language: its locale code and the number stored in systems.language.
 */
public class LanguageObject {
	private String language;
	private int number;

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}
}
