/*
 * Pairs a facility name with its text, both strings set and read through plain accessors.
 */
package com.bellania.model;

public class HotelFacilityItemModel {
    private String text;
    private String name;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
