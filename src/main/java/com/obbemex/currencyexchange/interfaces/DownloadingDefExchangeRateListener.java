/*
 * Callback reporting with one flag whether downloading the default rates finished.
 */
package com.obbemex.currencyexchange.interfaces;

public interface DownloadingDefExchangeRateListener {
	void isAllDone(boolean isDone);
}
