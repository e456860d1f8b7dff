/*
 * Callback reporting with one flag whether database creation finished.
 */
package com.obbemex.currencyexchange.interfaces;

public interface DatabaseCreatingListener {
	void isDoneAll(boolean isDone);
}
