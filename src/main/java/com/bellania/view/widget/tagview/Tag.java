package com.bellania.view.widget.tagview;

/**
 * One chip of a TagView: its text, and whether it shows a delete mark.
 */
public class Tag {
    public String text;
    public boolean isDeletable;

    public Tag(String text) {
        this.text = text;
    }
}
