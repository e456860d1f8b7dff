/*
 * Plain holder of five text fields, filled through setters while a feed is read and null until
 * set.
 */
package com.obbemex.currencyexchange.model;

/**
 * One item of an RSS 2.0 feed, as read by JSONParser.toList20. pubDate keeps the feed's RFC-822
 * text, e.g. "Fri, 7 Apr 2017 18:15:00 +0000".
 */
public class RssItem {

    private String title;
    private String link;
    private String description;
    private String author;
    /**
     * Kept as the feed's raw text; turning it into a time is left to the reader of this object.
     */
    private String pubDate;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }
}
