/*
 * Plain holder that is filled through setters and read through getters, with no logic of its own.
 * Fields ending in _F describe the from side of the pair and fields ending in _T the to side; each
 * stays null or 0 until it is set.
 */
package com.obbemex.currencyexchange.model;

/**
 * What the main screen shows for one pair: names, flags, the two "1 A = x B" lines, both amounts
 * as formatted text, and the date and time of the rate. Built by Converter.
 */
public class DataSet {
	private String currencyName_F;
	private String currencyName_T;
	/**
	 * Drawable resource ids of the two flags, 0 until set.
	 */
	private int flagId_F;
	private int flagId_T;
	/**
	 * Each side's "1 A = x B" line as finished display text.
	 */
	private String singleExchangeResult_F;
	private String singleExchangeResult_T;
	/**
	 * Amounts that are already formatted, so the screen shows them without further number
	 * formatting.
	 */
	private String amount_String_F;
	private String amount_String_T;
	/**
	 * Date and time of the rate, kept as two separate display strings.
	 */
	private String date;
	private String time;

	public String getCurrencyName_F() {
		return currencyName_F;
	}

	public void setCurrencyName_F(String currencyName_F) {
		this.currencyName_F = currencyName_F;
	}

	public String getCurrencyName_T() {
		return currencyName_T;
	}

	public void setCurrencyName_T(String currencyName_T) {
		this.currencyName_T = currencyName_T;
	}

	public int getFlagId_F() {
		return flagId_F;
	}

	public void setFlagId_F(int flagId_F) {
		this.flagId_F = flagId_F;
	}

	public int getFlagId_T() {
		return flagId_T;
	}

	public void setFlagId_T(int flagId_T) {
		this.flagId_T = flagId_T;
	}

	public String getSingleExchangeResult_F() {
		return singleExchangeResult_F;
	}

	public void setSingleExchangeResult_F(String singleExchangeResult_F) {
		this.singleExchangeResult_F = singleExchangeResult_F;
	}

	public String getSingleExchangeResult_T() {
		return singleExchangeResult_T;
	}

	public void setSingleExchangeResult_T(String singleExchangeResult_T) {
		this.singleExchangeResult_T = singleExchangeResult_T;
	}

	public String getAmount_String_F() {
		return amount_String_F;
	}

	public void setAmount_String_F(String amount_String_F) {
		this.amount_String_F = amount_String_F;
	}

	public String getAmount_String_T() {
		return amount_String_T;
	}

	/**
	 * The setter for amount_String_T is spelled with a lower-case s, unlike its getter, and
	 * callers must use that spelling.
	 */
	public void setAmount_string_T(String amount_String_T) {
		this.amount_String_T = amount_String_T;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
