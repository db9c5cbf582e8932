/*
 * Bundles four filter choices, nation, price, day and service, as strings with accessors; no
 * parsing or range checks happen here, so the values stay exactly as given.
 */
package com.bellania.model;

public class FilterItemModel {
    private String nation;
    private String price;
    private String day;
    private String service;

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }
}
