package com.obbemex.currencyexchange.model;

import com.obbemex.currencyexchange.utils.CalendarManager;

/**
 * One news row. pubDate is epoch milliseconds; 0 means the feed gave no readable date.
 */
public class NewsObject {

    private String title;
    private String description;
    private String newsProvider;
    private String link;
    private long pubDate;

    public NewsObject() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNewsProvider() {
        return newsProvider;
    }

    public void setNewsProvider(String newsProvider) {
        this.newsProvider = newsProvider;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public long getPubDate() {
        return pubDate;
    }

    public void setPubDate(long pubDate) {
        this.pubDate = pubDate;
    }

    /**
     * " N hours ago" within a day, the full date after that, and nothing without a date.
     */
    public String getDisplayDateTime() {
        if (pubDate == 0) {
            return "";
        }
        return CalendarManager.pastTime(pubDate);
    }
}
