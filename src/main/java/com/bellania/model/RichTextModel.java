/*
 * Read-only after construction: a string plus a flag saying whether that string is an image rather
 * than text.
 */
package com.bellania.model;

public class RichTextModel {
    private String text;
    private boolean isImage;

    public RichTextModel(String text, boolean isImage) {
        this.text = text;
        this.isImage = isImage;
    }

    public String getText() {
        return text;
    }

    public boolean isImage() {
        return isImage;
    }
}
