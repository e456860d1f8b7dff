/*
 * Tab host that forwards the back key to its parent activity.
 */
package com.obbemex.currencyexchange;

import android.app.TabActivity;

public class MyTabActivity extends TabActivity {

	@Override
	public void onBackPressed() {
		getParent().onBackPressed();
	}

}
