/*
 * Shows one rotating image ad taken from StoreList and opens the current item's link in a browser
 * on tap; reset moves to the next item without rebuilding the view.
 */
package com.obbemex.currencyexchange.banner;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obbemex.currencyexchange.R;

public class EasyForexBanner extends CusBanner {
    public static String url_1 = "http://record.partners.easymarkets.com/AFFILIATE_ID_1/1/";
    public static String url_2 = "http://record.partners.easy-forex.com/AFFILIATE_ID_2/1/";
    public static String url_3 = "http://record.partners.easy-forex.com/AFFILIATE_ID_3/1/";
    private ImageView ivAd;
    /**
     * Set inside initView during the superclass constructor; because it has no initializer, the
     * value survives the subclass's field initialization.
     */
    private EasyForexItem item;

    public EasyForexBanner(Context context, LinearLayout viewGroupContainer, String sUrl, int iImageResId) {
        // The sUrl argument is replaced with url_1, and clicks use the current item's URL rather
        // than sUrl.
        super(context, viewGroupContainer, url_1, iImageResId, new CanNotUpdateCurrencies());
    }

    @Override
    protected void initView() {
        // getItem accepts only positions 0 to 2, the three entries StoreList builds, so the
        // generator must return a position in that range.
        int position = EasyForexGenerator.getInstance().getNextItem();
        item = StoreList.newInstance().getItem(position);
        viewGroupContainer.setVisibility(View.VISIBLE);
        View view = LayoutInflater.from(context).inflate(R.layout.easy_forex_en, null);
        viewGroupContainer.addView(view);
        ivAd = (ImageView) view.findViewById(R.id.iv_ads);
        ivAd.setImageResource(item.getResId());
        ivAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // item is read at click time, so after reset a tap opens the link of the newly
                // shown image.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl()));
                context.startActivity(browserIntent);
            }
        });
    }

    @Override
    public void tryUpdateCurrencies(String fromCurrency, String toCurrency) {
        if(updateCurrencies.isEnabled()){

        }
    }

    @Override
    public void reset() {
        int position = EasyForexGenerator.getInstance().getNextItem();
        item = StoreList.newInstance().getItem(position);
        ivAd.setImageResource(item.getResId());
    }
}
