/*
 * Pairs a favorite currency's database record with the converted amount shown for it.
 */
package com.obbemex.currencyexchange.model;

/**
 * One row: the favorite's record plus its formatted converted amount.
 */
public class FavoriteObject {

	public DBObject dbo;
	public String exchangeResult;

	/**
	 * Starts with an empty result and an empty DBObject, so neither getter returns null unless a
	 * setter is given null.
	 */
	public FavoriteObject() {
		exchangeResult = "";
		dbo = new DBObject();
	}

	public DBObject getDbo() {
		return dbo;
	}

	public void setDbo(DBObject dbo) {
		this.dbo = dbo;
	}

	public String getExchangeResult() {
		return exchangeResult;
	}

	public void setExchangeResult(String exchangeResult) {
		this.exchangeResult = exchangeResult;
	}
}
