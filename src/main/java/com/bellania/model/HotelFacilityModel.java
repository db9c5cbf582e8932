/*
 * Plain holder for a text string and two lists of HotelFacilityItemModel entries, with getters,
 * setters and a toString for logging.
 */
package com.bellania.model;

import java.util.List;

public class HotelFacilityModel {

    private String text;
    /**
     * Both lists are stored and returned by reference and stay null until set.
     */
    private List<HotelFacilityItemModel> supportServicesList;
    private List<HotelFacilityItemModel> infrastructureList;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<HotelFacilityItemModel> getSupportServicesList() {
        return supportServicesList;
    }

    public void setSupportServicesList(List<HotelFacilityItemModel> supportServicesList) {
        this.supportServicesList = supportServicesList;
    }

    public List<HotelFacilityItemModel> getInfrastructureList() {
        return infrastructureList;
    }

    public void setInfrastructureList(List<HotelFacilityItemModel> infrastructureList) {
        this.infrastructureList = infrastructureList;
    }

    /**
     * Each list prints through List.toString, so how an item looks depends on
     * HotelFacilityItemModel.toString.
     */
    @Override
    public String toString() {
        return "HotelFacilityModel{" +
                "text='" + text + '\'' +
                ", supportServicesList=" + supportServicesList +
                ", infrastructureList=" + infrastructureList +
                '}';
    }

}
