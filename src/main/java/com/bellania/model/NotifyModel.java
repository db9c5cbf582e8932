/*
 * One notification entry with id, url, title, text, time and an int view count, plus a checked
 * flag kept out of JSON mapping.
 */
package com.bellania.model;

import org.codehaus.jackson.annotate.JsonIgnore;

public class NotifyModel {
    private String newsId;
    private String url;
    private String title;
    private String text;
    private String time;
    /**
     * An int that stays 0 when the JSON carries no value for it.
     */
    private int newsView;
    /**
     * Jackson leaves this property out of JSON mapping, so a parsed entry starts unchecked and the
     * flag changes only through the setter.
     */
    @JsonIgnore
    private boolean checked;

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getNewsView() {
        return newsView;
    }

    public void setNewsView(int newsView) {
        this.newsView = newsView;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
