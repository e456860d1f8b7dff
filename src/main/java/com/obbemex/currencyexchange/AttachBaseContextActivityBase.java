/*
 * Base activity that replaces the incoming context with the one returned by
 * ChangeLanguage.getContextForLanguage before attaching it, so every subclass runs with that
 * context.
 */
package com.obbemex.currencyexchange;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.obbemex.currencyexchange.asynctask.ChangeLanguage;

public class AttachBaseContextActivityBase extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context newBase) {
        Context context = ChangeLanguage.getContextForLanguage(newBase);
        super.attachBaseContext(context);
    }
}
