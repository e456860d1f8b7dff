/*
 * Base activity that forwards the back key to its parent activity, so it must run with a parent.
 */
package com.obbemex.currencyexchange;

import android.app.Activity;

public class MyActivity extends Activity {

	@Override
	public void onBackPressed() {
		getParent().onBackPressed();
	}

}
