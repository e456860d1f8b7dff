/*
 * Shows a fixed trading ad inside a given container. init() inflates the ad layout into the
 * container, wires clicks and calls refreshUI(), which writes a title and description built from
 * the current currency pair. Clicking the ad unit or its button opens the url field in a browser
 * through an ACTION_VIEW intent. init() must run before refreshUI(), because it is what finds the
 * title, body and icon views. After updateCurrency(), callers call refreshUI() to show the new
 * pair.
 */
package com.obbemex.currencyexchange.helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obbemex.currencyexchange.R;

public class SpecifiedAds {
    private ViewGroup vContainer;
    private Context context;
    private ImageView ivIcon;

    private LinearLayout linearLayout;

    private TextView tvTitle, tvDesc;

    private Button btnOpenBrowser;

    /**
     * Defaults for the ad text. title and desc are replaced each time refreshUI() runs, while url
     * and btnText stay fixed.
     */
    private String title = "", desc = "", url = "https://simplefx.com/?sfx-r=YOUR_REFERRAL_ID", btnText = "Trade Now";
    private String fromCurrency, toCurrency;

    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches by view id. The inflated root matches only if its id in the layout is
            // adUnit; the button matches as nativeAdCallToAction. Both open the same url.
            int id = v.getId();
            switch (id) {

                case R.id.adUnit:
                    openBrowser();
                    break;

                case R.id.nativeAdCallToAction:
                    openBrowser();
                    break;
            }
        }
    };


    public SpecifiedAds(Context context, ViewGroup vContainer, String fromCurrency, String toCurrency) {

        this.context = context;
        this.vContainer = vContainer;
        this.fromCurrency = fromCurrency;
        this.toCurrency = toCurrency;
    }

    public static SpecifiedAds newInstance(Context context, ViewGroup vContainer, String currencyFrom, String currentTo) {
        return new SpecifiedAds(context, vContainer, currencyFrom, currentTo);
    }

    public void init() {

        vContainer.setVisibility(View.VISIBLE);

        // Inflated with no parent and then added to the container, so each call to init() adds
        // another ad unit.
        View container = LayoutInflater.from(context).inflate(R.layout.fb_custom_native_ad_unit_en, null);
        vContainer.addView(container);

        container.setClickable(true);
        container.setOnClickListener(mListener);

        tvTitle = container.findViewById(R.id.nativeAdTitle);
        tvDesc = container.findViewById(R.id.nativeAdBody);
        ivIcon = container.findViewById(R.id.nativeAdIcon);

        tvTitle.setTextColor(ContextCompat.getColor(context, R.color.native_ads_btn));

        btnOpenBrowser = container.findViewById(R.id.nativeAdCallToAction);
        btnOpenBrowser.setVisibility(View.VISIBLE);
        btnOpenBrowser.setText(btnText);
        btnOpenBrowser.setOnClickListener(mListener);

        refreshUI();
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }


    public void setTitle(String title) {
        this.title = title;
    }


    public void setDesc(String desc) {
        this.desc = desc;
    }


    /**
     * Only stores the pair; the views change on the next refreshUI().
     */
    public void updateCurrency(String currencyFrom, String currentTo) {
        this.fromCurrency = currencyFrom;
        this.toCurrency = currentTo;
    }

    public void refreshUI() {

        // Rebuilds title and desc from the pair, overwriting anything set through setTitle or
        // setDesc. For example, EUR and USD give "Trade EUR/USD Now!".
        this.title = "Trade " + fromCurrency + "/" + toCurrency + " Now!";
        this.desc = "Trade " + fromCurrency + "/" + toCurrency + " and other currency pairs online with just 1 tap!";

        this.ivIcon.setImageResource(R.drawable.ic_simplefxcom);
        this.tvTitle.setText(title);
        this.tvDesc.setText(desc);
    }

    private void openBrowser() {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }
}
