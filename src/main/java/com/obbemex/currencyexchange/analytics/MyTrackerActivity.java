package com.obbemex.currencyexchange.analytics;

import com.obbemex.currencyexchange.AttachBaseContextActivityBase;

/**
 * Base of the app's AppCompat screens. It takes the language-adjusted context of
 * AttachBaseContextActivityBase; the screens create their own FirebaseAnalytics instance.
 */
public class MyTrackerActivity extends AttachBaseContextActivityBase {
}
