/*
 * Shows a TradingView market-overview widget for one currency pair in a WebView. onCreate reads
 * the pair and the light-theme flag from the intent extras. initChart then configures the WebView
 * and calls updateChart, which builds the page with toHTML and loads it. The page is TradingView's
 * embed script followed by a JSON settings block, with the pair used as the symbol "FX_IDC:" plus
 * pair and the theme set to "light" or "dark".
 */
package com.obbemex.currencyexchange;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.obbemex.currencyexchange.utils.ThemeManager;

public class LandscapeChartViewActivityTradingViewWidget extends AppCompatActivity {
	
    /**
     * Extra keys the launching intent must supply: the pair text and the theme flag.
     */
    public static final String KEY_SYMBOL_PAIR = "symbol_pair";
    public static final String KEY_IS_LIGHT_THEME = "is_light_theme";
	
	private WebView webView;
	
    private String pair;
    private boolean isLightTheme;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    
        ThemeManager.onActivityCreateEnlargeChartActivity(this);
		super.onCreate(savedInstanceState);
        setContentView(R.layout.enlarge_view_trading_view_widget);
        
        // The extras must be present; a missing pair is read as null and ends up in the page as
        // the text "null".
        Bundle extras = getIntent().getExtras(); 
        pair = extras.getString(KEY_SYMBOL_PAIR);
        isLightTheme = extras.getBoolean(KEY_IS_LIGHT_THEME);
        
        initChart();
	}		
		
	private void initChart() {
		webView = (WebView) findViewById(R.id.my_webview);
		WebSettings webSettings = webView.getSettings();
		// JavaScript is required because the widget is drawn by TradingView's embed script.
		webSettings.setJavaScriptEnabled(true); // enable javascript

		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // The second cache-mode call replaces the first, so LOAD_CACHE_ELSE_NETWORK is the mode in
        // effect.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setUseWideViewPort(true);
        webSettings.setEnableSmoothTransition(true);
		
		// Both branches choose software rendering, so every API from HONEYCOMB up gets it; older
		// versions keep the default.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
	        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		} else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
	        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}  
				
		// Setting a WebViewClient keeps navigation inside this WebView; the overridden callbacks
		// only call super.
		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}			
			
			// This callback exists only from API 23, as the annotation records.
			@TargetApi(android.os.Build.VERSION_CODES.M)
			@Override
			public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
				super.onReceivedHttpError(view, request, errorResponse);
			}
			
			@Override
		    public void onPageFinished(WebView view, String url) {
		        super.onPageFinished(view, url);
		    }
		});
        updateChart();		
	}
    
    public void updateChart() { 
    	// The boolean extra selects the widget's colour theme name.
    	String theme = isLightTheme ? "light" : "dark";
        String html = toHTML(pair, theme);
        loadTradingViewWidget(html);        
    } 
    
    private void loadTradingViewWidget(String html) {
    	// A null base URL leaves the page without an origin; the script still loads because its
    	// source is an absolute https address.
    	webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);    	    	
    }
    
    /**
     * Both arguments are pasted into the JSON without escaping, so the pair must be plain symbol
     * text such as "USDSGD". The 100% width and height make the widget fill the WebView, and
     * dateRange fixes the chart to one month.
     */
    private String toHTML(String pair, String colorTheme) {
    	return "<!-- TradingView Widget BEGIN -->\n" +
				"<div class=\"tradingview-widget-container\">\n" +
				"  <div class=\"tradingview-widget-container__widget\"}></div>\n" +
				"  <div class=\"tradingview-widget-copyright\"}><a href=\"https://www.tradingview.com/markets/currencies/\" rel=\"noopener\" target=\"_blank\"><span class=\"blue-text\">Forex</span></a> by TradingView</div>\n" +
				"  <script type=\"text/javascript\" src=\"https://s3.tradingview.com/external-embedding/embed-widget-market-overview.js\" async>\n" +
				"  {\n" +
				"  \"colorTheme\": \"" + colorTheme + "\",\n" +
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
				"          \"s\": \"FX_IDC:" + pair + "\"\n" +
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
