/*
 * Holds an id, title, time and type as strings, plus a list of text strings.
 */
package com.bellania.model;

import java.util.List;

public class ImageTextModel {
    private String id;
    private String title;
    private String time;
    /**
     * A list rather than one string, so content comes as several separate strings in order; null
     * when never set.
     */
    private List<String> text;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<String> getText() {
        return text;
    }

    public void setText(List<String> text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
