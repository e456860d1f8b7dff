// Stand-in for the news feed the app cannot reach (Yahoo Finance's RSS 2.0 headlines): RatesServer
// answers the feed URL and the article links through this class, from its item file
// (news_items.txt beside this file).
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * {@code /rss/2.0/headline?s=EUR,USD}: an RSS 2.0 channel with the items that name one of the
 * codes asked for, in file order; each item's link is {@code /news/<n>}, served as its page.
 */
public class NewsFeed {

    /** codes, pubDate, author, title, description. */
    private final List<String[]> items = new ArrayList<>();

    public NewsFeed(File itemFile) throws IOException {
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(itemFile), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    items.add(line.split("\\|", 5));
                }
            }
        }
    }

    /** The channel for those codes; links start with base, e.g. http://127.0.0.1:port. */
    public String rss(List<String> codes, String base) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<rss version=\"2.0\"><channel><title>Headlines for " + escape(String.join(",", codes))
                + "</title><link>" + base + "/</link><description>Local news stand-in</description>\n");
        for (int i = 0; i < items.size(); i++) {
            String[] item = items.get(i);
            if (!names(item, codes)) {
                continue;
            }
            xml.append("<item><title>").append(escape(item[3]))
                    .append("</title><link>").append(base).append("/news/").append(i + 1)
                    .append("</link><description>").append(escape(item[4]))
                    .append("</description><author>").append(escape(item[2]))
                    .append("</author><pubDate>").append(item[1])
                    .append("</pubDate></item>\n");
        }
        return xml.append("</channel></rss>\n").toString();
    }

    /** The article page of /news/<n>; null for no such item. */
    public String page(String number) {
        int index;
        try {
            index = Integer.parseInt(number) - 1;
        } catch (NumberFormatException e) {
            return null;
        }
        if (index < 0 || index >= items.size()) {
            return null;
        }
        String[] item = items.get(index);
        return "<!DOCTYPE html><html><head><title>" + escape(item[3]) + "</title></head><body><h1>"
                + escape(item[3]) + "</h1><p>" + escape(item[2]) + ", " + item[1] + "</p><p>"
                + escape(item[4]) + "</p></body></html>\n";
    }

    private static boolean names(String[] item, List<String> codes) {
        for (String code : item[0].split(",")) {
            if (codes.contains(code)) {
                return true;
            }
        }
        return false;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
