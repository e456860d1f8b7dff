/*
 * Shows a text ad that names a currency pair, with a call-to-action button; tapping the ad or the
 * button opens the static link in a browser. initView builds the view and fills the texts through
 * refreshUI. tryUpdateCurrencies stores a new pair when the policy allows it, and refreshUI must
 * be called afterwards to show the pair.
 */
package com.obbemex.currencyexchange.banner;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obbemex.currencyexchange.R;

public class SimpleFxBanner extends CusBanner {
    public static String sUrl = "https://simplefx.com/?sfx-r=REFERRAL_ID";
    private ImageView ivIcon;
    private TextView tvTitle, tvDesc;
    private LinearLayout linearLayout;
    private String fromCurrency;
    private String toCurrency;
    private Button btnOpenBrowser;
    private String title = "";
    private String desc = "";
    private static final String btnText = "Trade Now";

    public SimpleFxBanner(Context context, LinearLayout viewGroupContainer, String sUrl, int iImageResId) {
        // The sUrl argument is ignored in favour of the static link, which is the one openBrowser
        // opens.
        super(context, viewGroupContainer, SimpleFxBanner.sUrl, iImageResId, new CanUpdateCurrencies());
    }

    @Override
    protected void initView() {
        viewGroupContainer.setVisibility(View.VISIBLE);
        View view = LayoutInflater.from(context).inflate(R.layout.fb_custom_native_ad_unit_en, null);
        viewGroupContainer.addView(view);
        view.setClickable(true);
        // The lambdas read mListener when clicked, not when created; this matters because initView
        // runs from the superclass constructor, when mListener's initializer has not yet run and
        // the field is still null.
        view.setOnClickListener(v -> mListener.onClick(v));
        tvTitle = (TextView) view.findViewById(R.id.nativeAdTitle);
        tvDesc = (TextView) view.findViewById(R.id.nativeAdBody);
        ivIcon = (ImageView) view.findViewById(R.id.nativeAdIcon);
        tvTitle.setTextColor(ContextCompat.getColor(context, R.color.native_ads_btn));
        btnOpenBrowser = (Button) view.findViewById(R.id.nativeAdCallToAction);
        btnOpenBrowser.setVisibility(View.VISIBLE);
        btnOpenBrowser.setText(btnText);
        btnOpenBrowser.setOnClickListener(v -> mListener.onClick(v));
        refreshUI();
    }

    @Override
    public void tryUpdateCurrencies(String fromCurrency, String toCurrency) {
        if(updateCurrencies.isEnabled()){
            // Only stores the pair; the texts change on the next refreshUI call.
            updateCurrency(fromCurrency, toCurrency);
        }
    }

    public void updateCurrency(String fromCurrency, String toCurrency){
        this.fromCurrency = fromCurrency;
        this.toCurrency = toCurrency;
    }

    public void refreshUI() {
        // For example, EUR and USD give the title "Trade EUR/USD Now!"; before any pair is stored,
        // both fields are null and appear as the text null.
        title = "Trade " + fromCurrency + "/" + toCurrency + " Now!";
        desc = "Trade " + fromCurrency + "/" + toCurrency + " and other currency pairs online with just 1 tap!";
        ivIcon.setImageResource(R.drawable.ic_simplefxcom);
        tvTitle.setText(title);
        tvDesc.setText(desc);
    }

    private void openBrowser(){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(SimpleFxBanner.sUrl));
        context.startActivity(intent);
    }
    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches on view id: the button matches nativeAdCallToAction, and the root view
            // matches adUnit only if the inflated layout gives it that id; both cases open the
            // browser.
            switch (v.getId()){
                case R.id.adUnit:
                    openBrowser();
                    break;
                case R.id.nativeAdCallToAction:
                    openBrowser();
                    break;
            }
        }
    };

    @Override
    public void reset() {

    }
}
