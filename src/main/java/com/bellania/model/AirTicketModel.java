/*
 * Groups a route's outset and destination strings with a list of AirTicketItemModel entries; all
 * fields are set and read through accessors with no validation.
 */
package com.bellania.model;

import java.util.List;

public class AirTicketModel {
    private String outset;
    private String destination;
    private List<AirTicketItemModel> aircraftModelsList;

    public String getOutset() {
        return outset;
    }

    public void setOutset(String outset) {
        this.outset = outset;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public List<AirTicketItemModel> getAircraftModelsList() {
        return aircraftModelsList;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through the
     * getter.
     */
    public void setAircraftModelsList(List<AirTicketItemModel> aircraftModelsList) {
        this.aircraftModelsList = aircraftModelsList;
    }

    @Override
    public String toString() {
        // The item list is rendered by List.toString, which calls toString on each entry in turn.
        return "AirTicketModel{" +
                "outset='" + outset + '\'' +
                ", destination='" + destination + '\'' +
                ", aircraftModelsList=" + aircraftModelsList +
                '}';
    }
}
