package com.obbemex.currencyexchange.parser;

import android.util.Log;
import android.util.Xml;

import com.obbemex.currencyexchange.model.RssItem;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the news feed. toList20 takes the feed URL (Constants.getYahooNewsRSS20), downloads it and
 * returns its RSS 2.0 items. It blocks, so it runs off the main thread.
 */
public class JSONParser {

    private static final String TAG = JSONParser.class.getSimpleName();

    /**
     * Returns null when the feed cannot be read or parsed; a feed without items gives an empty
     * list.
     */
    public static List<RssItem> toList20(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // The feed answers desktop browsers only (see NewsRecyclerViewFragment.test).
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/93.0.4577.63 Safari/537.36");
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                return parse(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.d(TAG, "toList20: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static List<RssItem> parse(InputStream in) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        List<RssItem> list = new ArrayList<>();
        RssItem item = null;
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("item".equals(name)) {
                    item = new RssItem();
                } else if (item != null) {
                    // Only the item's own fields; the channel's title and link are skipped.
                    if ("title".equals(name)) {
                        item.setTitle(parser.nextText().trim());
                    } else if ("link".equals(name)) {
                        item.setLink(parser.nextText().trim());
                    } else if ("description".equals(name)) {
                        item.setDescription(parser.nextText().trim());
                    } else if ("author".equals(name)) {
                        item.setAuthor(parser.nextText().trim());
                    } else if ("pubDate".equals(name)) {
                        item.setPubDate(parser.nextText().trim());
                    }
                }
            } else if (event == XmlPullParser.END_TAG && "item".equals(parser.getName())) {
                list.add(item);
                item = null;
            }
            event = parser.next();
        }
        return list;
    }
}
