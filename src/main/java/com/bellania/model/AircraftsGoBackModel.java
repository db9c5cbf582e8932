/*
 * Parcelable value holder for one long date and eight string fields, used twice as a nested value
 * inside AirTicketItemModel. writeToParcel and the protected Parcel constructor must handle the
 * fields in one identical order. CREATOR turns a parcel back into an instance.
 */
package com.bellania.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AircraftsGoBackModel implements Parcelable {

    /**
     * The only non-string field. It is kept as a raw long and written first in the parcel.
     */
    private long date;
    private String aircraftId;
    private String outset;
    private String destination;
    private String aircraftName;
    private String aircraftType;
    private String flightNumber;
    /**
     * outsetTime and destinationTime are plain strings; nothing here parses them or checks them
     * against date.
     */
    private String outsetTime;
    private String destinationTime;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getAircraftId() {
        return aircraftId;
    }

    public void setAircraftId(String aircraftId) {
        this.aircraftId = aircraftId;
    }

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

    public String getAircraftName() {
        return aircraftName;
    }

    public void setAircraftName(String aircraftName) {
        this.aircraftName = aircraftName;
    }

    public String getAircraftType() {
        return aircraftType;
    }

    public void setAircraftType(String aircraftType) {
        this.aircraftType = aircraftType;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }

    public String getOutsetTime() {
        return outsetTime;
    }

    public void setOutsetTime(String outsetTime) {
        this.outsetTime = outsetTime;
    }

    public String getDestinationTime() {
        return destinationTime;
    }

    public void setDestinationTime(String destinationTime) {
        this.destinationTime = destinationTime;
    }

    /**
     * Lists every field. AirTicketItemModel's toString uses this output when it prints its nested
     * values.
     */
    @Override
    public String toString() {
        return "AircraftsGoBackModel{" +
                "date=" + date +
                ", aircraftId='" + aircraftId + '\'' +
                ", outset='" + outset + '\'' +
                ", destination='" + destination + '\'' +
                ", aircraftName='" + aircraftName + '\'' +
                ", aircraftType='" + aircraftType + '\'' +
                ", flightNumber='" + flightNumber + '\'' +
                ", outsetTime='" + outsetTime + '\'' +
                ", destinationTime='" + destinationTime + '\'' +
                '}';
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is date, then the eight strings from aircraftId to destinationTime. The Parcel
     * constructor depends on this exact sequence, so a new field must go in at the same position
     * in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.date);
        dest.writeString(this.aircraftId);
        dest.writeString(this.outset);
        dest.writeString(this.destination);
        dest.writeString(this.aircraftName);
        dest.writeString(this.aircraftType);
        dest.writeString(this.flightNumber);
        dest.writeString(this.outsetTime);
        dest.writeString(this.destinationTime);
    }

    /**
     * Public no-arg constructor for filling through setters; the Parcel constructor is a separate
     * path.
     */
    public AircraftsGoBackModel() {
    }

    /**
     * Reads back in write order. A Parcel keeps no field names, so a mismatch would put, for
     * example, outset's string into aircraftId without any error.
     */
    protected AircraftsGoBackModel(Parcel in) {
        this.date = in.readLong();
        this.aircraftId = in.readString();
        this.outset = in.readString();
        this.destination = in.readString();
        this.aircraftName = in.readString();
        this.aircraftType = in.readString();
        this.flightNumber = in.readString();
        this.outsetTime = in.readString();
        this.destinationTime = in.readString();
    }

    /**
     * readParcelable in AirTicketItemModel finds this through reflection, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<AircraftsGoBackModel> CREATOR = new Creator<AircraftsGoBackModel>() {
        @Override
        public AircraftsGoBackModel createFromParcel(Parcel source) {
            return new AircraftsGoBackModel(source);
        }

        @Override
        public AircraftsGoBackModel[] newArray(int size) {
            return new AircraftsGoBackModel[size];
        }
    };
}
