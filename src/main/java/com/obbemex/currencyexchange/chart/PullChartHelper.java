/*
 * Downloads a chart series for one pair and period with Volley and turns it into HistTradeRecord
 * rows. pull builds the URL through UrlBuilder and queues a JSON array request through the
 * application instance, tagged with the class name plus the URL. Each element is parsed as a
 * timestamp and rate pair. A non-empty result goes to callback.result, while an empty result or a
 * network failure goes to callback.error.
 */
package com.obbemex.currencyexchange.chart;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.obbemex.currencyexchange.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PullChartHelper {

    private static final String TAG = PullChartHelper.class.getSimpleName();

    private Context context;
    private ChartPeriodType type;
    private String currencyFrom;
    private String currencyTo;

    private Callback callback;

    public PullChartHelper(Context context, ChartPeriodType type, String currencyFrom, String currencyTo) {
        this.context = context;
        this.type = type;
        this.currencyFrom = currencyFrom;
        this.currencyTo = currencyTo;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * setCallback must be called first, because the success path calls the callback without a null
     * check.
     */
    public void pull() {
        String url = new UrlBuilder(type, currencyFrom, currencyTo).build();
        JsonArrayRequest jsonArrayRequest
                = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                int size = response.length();
                List<String> lst = new ArrayList<>();

                List<HistTradeRecord> rows = new ArrayList<>();

                try {
                    for (int n = 0; n < size; n++) {
                        Object object = response.get(n);
                        String value = object.toString();
                        lst.add(value);
                        try {
                            // each item looks like "[timestamp,rate]"
                            String subed = value.substring(1, value.length() - 1);
                            String[] splited = subed.split(",");

                            long date = Long.valueOf(splited[0]);
                            float value1 = Float.valueOf(splited[1]);

                            rows.add(new HistTradeRecord(value1, date));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!rows.isEmpty()) {
                        callback.result(rows);
                    } else {
                        // A response with no parseable rows is reported as an error with a null
                        // exception.
                        callback.error(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.error(error);
                }
            }
        });

        String name = TAG + url;
        MyApplication.getInstance().addRequestQueue(jsonArrayRequest, name);
    }

    public interface Callback {
        void result(List<HistTradeRecord> rows);
        void error(Exception e);
    }
}
