/*
 * Fetches a feed in the background and turns each item into a NewsObject for the UI thread.
 * JSONParser.toList20 loads the items from the URL, and each item's fields are copied across. Its
 * publication date is parsed to epoch milliseconds. onPostExecute then hands the list to the
 * Callback registered through setCallback, which must be set before the task finishes or the
 * result is dropped.
 */
package com.obbemex.currencyexchange.asynctask;

import android.os.AsyncTask;
import android.util.Log;

import com.obbemex.currencyexchange.model.NewsObject;
import com.obbemex.currencyexchange.model.RssItem;
import com.obbemex.currencyexchange.parser.JSONParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads the feed at the URL given as the first execute argument into NewsObject items and passes
 * them to the callback on the UI thread.
 */
public class AsyncRssNews extends AsyncTask<String, Integer, List<NewsObject>> {

    private Callback mCallback;

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    protected List<NewsObject> doInBackground(String... params) {
        String url = params[0];
        Log.d("NewsObject: ", url);
        List<RssItem> rssItems = JSONParser.toList20(url);
        if (rssItems != null && rssItems.size() > 0) {
            List<NewsObject> list = new ArrayList<>();

            //fri,7 apr 2017 18:15:00 +0000
            //HH: Hour in day (0-23)
            //h: Hour in am/pm (1-12)
            SimpleDateFormat fmt = new SimpleDateFormat("E, d MMM yyyy HH:mm:ss Z", Locale.US);
            // The Z field reads the offset written in each date string, so that offset fixes the
            // instant, while Locale.US lets English day and month names parse whatever the device
            // language.
            fmt.setTimeZone(TimeZone.getTimeZone("UTC"));

            for (RssItem rssItem : rssItems) {
                NewsObject news = new NewsObject();
                news.setDescription(rssItem.getDescription());
                news.setNewsProvider(rssItem.getAuthor());
                news.setTitle(rssItem.getTitle());
                news.setLink(rssItem.getLink());
                String pubDate = rssItem.getPubDate();
                // Only ParseException is caught here: an unparseable date leaves the item's
                // pubDate at NewsObject's default, and the item is still added to the list.
                try {
                    Date dt = fmt.parse(pubDate);
                    news.setPubDate(dt.getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                list.add(news);
            }
            return list;
        }
        // A null or empty parser result becomes an empty list, so a registered callback is still
        // called and receives no items rather than null.
        return Collections.emptyList();
    }

    @Override
    protected void onPostExecute(List<NewsObject> rssItems) {
        super.onPostExecute(rssItems);
        if (rssItems != null && mCallback != null) {
            mCallback.result(rssItems);
        }
    }

    public interface Callback {
        void result(List<NewsObject> newsObjects);
    }

}
