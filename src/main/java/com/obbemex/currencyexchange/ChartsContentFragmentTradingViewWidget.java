/*
 * Shows a TradingView market-overview widget for the host's currency pair in a WebView by building
 * an HTML page around the widget's embed script and loading it from a string. The pair and the
 * light or dark theme come from MainActivityCallback every time updateChart runs. That happens
 * once when the view is created and again on each "update_chart" broadcast received while the
 * fragment is started, because the receiver is registered in onStart and unregistered in onStop.
 * Tapping the action view opens LandscapeChartViewActivityTradingViewWidget with the same pair and
 * theme passed as extras.
 */
package com.obbemex.currencyexchange;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.obbemex.currencyexchange.chart.MainActivityCallback;

public class ChartsContentFragmentTradingViewWidget extends Fragment implements View.OnClickListener {

    private static final String TAG = "ChartsContentFragmentTradingViewWidget";

    /**
     * Senders must use this exact action string for the chart to reload.
     */
    public static final String KEY_UPDATE_CHART = "update_chart";
    private MainActivityCallback mainActivityCallback;
    private UpdateChartReceiver receiver;
    private WebView webview;
    private View vAction;

    public ChartsContentFragmentTradingViewWidget() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement MainActivityCallback, or this cast throws ClassCastException.
        mainActivityCallback = (MainActivityCallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.trading_view_widget, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        vAction = view.findViewById(R.id.view_action);
        vAction.setOnClickListener(this);

        init(view);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Paired with onStop, and a new receiver is created on each start, so the field always
        // holds the instance that is currently registered and can be unregistered.
        mRegisterBroadCast();
    }

    @Override
    public void onStop() {
        super.onStop();
        mUnRegisterBroadCast();
    }

    private void mUnRegisterBroadCast() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this depends on the onStart registration having run first.
        getActivity().unregisterReceiver(receiver);
    }

    private void mRegisterBroadCast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(KEY_UPDATE_CHART);
        receiver = new UpdateChartReceiver();
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onClick(View view) {
        // Pair and theme are read at click time, so the landscape screen opens with whatever the
        // host holds now.
        String symbolPair = mainActivityCallback.getSymbolPair();
        boolean isLightTheme = mainActivityCallback.isLightTheme();

        Intent intent = new Intent(getContext(), LandscapeChartViewActivityTradingViewWidget.class);
        Bundle bundle = new Bundle();
        bundle.putString("symbol_pair", symbolPair);
        bundle.putBoolean("is_light_theme", isLightTheme);

        intent.putExtras(bundle);
        getContext().startActivity(intent);
    }

    private void init(View view) {


        webview = (WebView) view.findViewById(R.id.my_webview);
        // webSettings
        WebSettings settings = webview.getSettings();
        // The widget is drawn by its embedded script, which needs JavaScript and DOM storage to be
        // enabled.
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(true);
        settings.setLoadWithOverviewMode(true);
        // This replaces the LOAD_NO_CACHE mode set above, so LOAD_DEFAULT is the mode in effect.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setUseWideViewPort(true);

        // Software rendering is forced only on API levels 11 through 18.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Having any WebViewClient keeps link loads inside this WebView instead of passing them to
        // another app; these overrides only call super.
        webview.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        // mainActivityCallback is already set here, because onAttach runs before onViewCreated.
        updateChart();
    }

    private void loadTradingViewWidget(String html) {
        // With a null base URL, the HTML is loaded from the string without a page address of its
        // own; the embed script is still fetched by its absolute https address.
        webview.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    public void updateChart() {
        // Before onAttach, nothing is loaded.
        if (mainActivityCallback != null) {
            String theme = mainActivityCallback.isLightTheme() ? "light" : "dark";
            loadTradingViewWidget(toHTML(mainActivityCallback.getSymbolPair(), theme));
        }
    }

    private class UpdateChartReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast rebuilds and reloads the whole page with the current pair and theme.
            updateChart();
        }
    }

    private String toHTML(String symbolPair, String theme) {
        // The pair is placed after the "FX_IDC:" prefix, so a pair of "EURUSD" gives the symbol
        // "FX_IDC:EURUSD". Only the theme and symbol vary; the date range stays at one month and
        // the locale stays at English.
        return "<!-- TradingView Widget BEGIN -->\n" +
                "<div class=\"tradingview-widget-container\">\n" +
                "  <div class=\"tradingview-widget-container__widget\"}></div>\n" +
                "  <div class=\"tradingview-widget-copyright\"}><a href=\"https://www.tradingview.com/markets/currencies/\" rel=\"noopener\" target=\"_blank\"><span class=\"blue-text\">Forex</span></a> by TradingView</div>\n" +
                "  <script type=\"text/javascript\" src=\"https://s3.tradingview.com/external-embedding/embed-widget-market-overview.js\" async>\n" +
                "  {\n" +
                "  \"colorTheme\": \"" + theme + "\",\n" +
                "  \"dateRange\": \"1m\",\n" +
                "  \"showChart\": true,\n" +
                "  \"locale\": \"en\",\n" +
                "  \"largeChartUrl\": \"\",\n" +
                "  \"isTransparent\": false,\n" +
                "  \"width\": \"100%\",\n" +
                "  \"height\": \"100%\",\n" +
                "  \"plotLineColorGrowing\": \"rgba(33, 150, 243, 1)\",\n" +
                "  \"plotLineColorFalling\": \"rgba(33, 150, 243, 1)\",\n" +
                "  \"gridLineColor\": \"rgba(233, 233, 234, 1)\",\n" +
                "  \"scaleFontColor\": \"rgba(120, 123, 134, 1)\",\n" +
                "  \"belowLineFillColorGrowing\": \"rgba(33, 150, 243, 0.12)\",\n" +
                "  \"belowLineFillColorFalling\": \"rgba(33, 150, 243, 0.12)\",\n" +
                "  \"symbolActiveColor\": \"rgba(33, 150, 243, 0.12)\",\n" +
                "  \"tabs\": [\n" +
                "    {\n" +
                "      \"title\": \"Forex\",\n" +
                "      \"symbols\": [\n" +
                "        {\n" +
                "          \"s\": \"FX_IDC:" + symbolPair + "\"\n" +
                "        }\n" +
                "      ],\n" +
                "      \"originalTitle\": \"Forex\"\n" +
                "    }\n" +
                "  ]\n" +
                "}\n" +
                "  </script>\n" +
                "</div>\n" +
                "<!-- TradingView Widget END -->";
    }
}
