/*
 * Plain data holder for one day of a tour itinerary: the day number, a title, a meal text and a
 * list of URL strings, read and written only through getters and setters.
 */
package com.bellania.model;

import java.util.List;

public class TourStrokeModel {
    private int day;
    private String strokeTitle;
    private String meal;
    /**
     * The setter stores the caller's list reference and the getter returns it, so changes through
     * either side are shared.
     */
    private List<String> strokeUrlList;

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getStrokeTitle() {
        return strokeTitle;
    }

    public void setStrokeTitle(String strokeTitle) {
        this.strokeTitle = strokeTitle;
    }

    public String getMeal() {
        return meal;
    }

    public void setMeal(String meal) {
        this.meal = meal;
    }

    public List<String> getStrokeUrlList() {
        return strokeUrlList;
    }

    public void setStrokeUrlList(List<String> strokeUrlList) {
        this.strokeUrlList = strokeUrlList;
    }
}
