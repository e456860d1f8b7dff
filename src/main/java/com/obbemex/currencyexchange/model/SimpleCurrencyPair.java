package com.obbemex.currencyexchange.model;

/**
 * A currency to request: its code, the "USD"-prefixed pair and the rate read for it.
 */
public class SimpleCurrencyPair {
	private String currencyCode;
	private String pair;
	private double rate;

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public String getPair() {
		return pair;
	}

	public void setPair(String pair) {
		this.pair = pair;
	}

	public double getRate() {
		return rate;
	}

	public void setRate(double rate) {
		this.rate = rate;
	}
}
