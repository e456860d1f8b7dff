/*
 * Shows the upgrade pop-up as an activity. onCreate inflates the layout and tints the close icon
 * white. It also wires the close area, the "maybe later" text and the upgrade button to one click
 * handler. The close area and "maybe later" just finish the activity. Upgrade opens the product
 * page through UtmHelper and then finishes as well.
 */
package com.obbemex.currencyexchange;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obbemex.currencyexchange.analytics.MyTrackerActivity;
import com.obbemex.currencyexchange.utils.UtmHelper;

public class PremiumPopUpDialogActivity extends MyTrackerActivity implements View.OnClickListener {
    private static final String TAG = "PremiumPopUpDialogActivity";
    private ImageView ivClose;
    private TextView btnMaybeLater;
    private Button btnUpgrade;
    private View vActionClose;
    private TextView tvDesc;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.premium_pop_up_dialog_activity);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        ivClose = (ImageView) findViewById(R.id.iv_close);
        // SRC_ATOP paints white only over the icon's non-transparent pixels, so its shape is kept.
        ivClose.setColorFilter(ContextCompat.getColor(this, android.R.color.white), PorterDuff.Mode.SRC_ATOP);

        // Clicks are taken by this separate view; the close icon itself gets no listener.
        vActionClose = (View) findViewById(R.id.view_action_close);
        vActionClose.setOnClickListener(this);

        btnMaybeLater = (TextView) findViewById(R.id.tv_maybe_later);
        btnMaybeLater.setOnClickListener(this);

        btnUpgrade = (Button) findViewById(R.id.btn_upgrade_to_pro);
        btnUpgrade.setOnClickListener(this);

        tvDesc = (TextView) findViewById(R.id.tv_description);
        // Lets the description text scroll
        tvDesc.setMovementMethod(new ScrollingMovementMethod());
    }

    @Override
    public void onClick(View v) {
        // Logs the id of every clicked view before it is dispatched.
        Log.d(TAG, "" + v.getId());
        int id = v.getId();
        if (id == R.id.btn_upgrade_to_pro) {
            onClickedUpgrade();
        } else if (id == R.id.view_action_close || id == R.id.tv_maybe_later) {
            finish();
        }
    }

    /**
     * Finishing after starting the product page means that going back from it does not show this
     * pop-up again.
     */
    private void onClickedUpgrade() {
        UtmHelper.startProductPage(this);
        finish();
    }

}
