/*
 * Parcelable holder for three airline strings, a double price and two nested AircraftsGoBackModel
 * values, so an instance can be passed between Android components in a Bundle or Intent.
 * writeToParcel and the Parcel constructor must visit the fields in the same order. The platform
 * uses CREATOR to rebuild instances on the receiving side.
 */
package com.bellania.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AirTicketItemModel implements Parcelable {

    private String airlineId;
    private String airlineName;
    private String airlineUrl;
    /**
     * Stored as a double, so the parcel writes and reads it with writeDouble and readDouble and it
     * keeps binary floating-point rounding.
     */
    private double price;
    private AircraftsGoBackModel comeBackAircrafts;
    private AircraftsGoBackModel outsetAircrafts;

    /**
     * The no-arg constructor leaves every field null or 0, ready to be filled through setters.
     */
    public AirTicketItemModel() {
    }

    public String getAirlineId() {
        return airlineId;
    }

    public void setAirlineId(String airlineId) {
        this.airlineId = airlineId;
    }

    public String getAirlineName() {
        return airlineName;
    }

    public void setAirlineName(String airlineName) {
        this.airlineName = airlineName;
    }

    public String getAirlineUrl() {
        return airlineUrl;
    }

    public void setAirlineUrl(String airlineUrl) {
        this.airlineUrl = airlineUrl;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public AircraftsGoBackModel getComeBackAircrafts() {
        return comeBackAircrafts;
    }

    public void setComeBackAircrafts(AircraftsGoBackModel comeBackAircrafts) {
        this.comeBackAircrafts = comeBackAircrafts;
    }

    public AircraftsGoBackModel getOutsetAircrafts() {
        return outsetAircrafts;
    }

    public void setOutsetAircrafts(AircraftsGoBackModel outsetAircrafts) {
        this.outsetAircrafts = outsetAircrafts;
    }

    /**
     * The nested values print through their own toString, and a null one prints as null.
     */
    @Override
    public String toString() {
        return "AirTicketItemModel{" +
                "airlineId='" + airlineId + '\'' +
                ", airlineName='" + airlineName + '\'' +
                ", airlineUrl='" + airlineUrl + '\'' +
                ", price=" + price +
                ", comeBackAircrafts=" + comeBackAircrafts +
                ", outsetAircrafts=" + outsetAircrafts +
                '}';
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.airlineId);
        dest.writeString(this.airlineName);
        dest.writeString(this.airlineUrl);
        dest.writeDouble(this.price);
        // writeParcelable records the nested class name ahead of its fields. A null value is
        // written as a null marker and reads back as null.
        dest.writeParcelable(this.comeBackAircrafts, flags);
        dest.writeParcelable(this.outsetAircrafts, flags);
    }

    /**
     * Reads in exactly the write order: three strings, the double, then comeBack before outset.
     * Swapping any pair would silently shift values between fields.
     */
    protected AirTicketItemModel(Parcel in) {
        this.airlineId = in.readString();
        this.airlineName = in.readString();
        this.airlineUrl = in.readString();
        this.price = in.readDouble();
        // The nested type's class loader lets readParcelable locate AircraftsGoBackModel.CREATOR.
        this.comeBackAircrafts = in.readParcelable(AircraftsGoBackModel.class.getClassLoader());
        this.outsetAircrafts = in.readParcelable(AircraftsGoBackModel.class.getClassLoader());
    }

    public static final Creator<AirTicketItemModel> CREATOR = new Creator<AirTicketItemModel>() {
        @Override
        public AirTicketItemModel createFromParcel(Parcel source) {
            return new AirTicketItemModel(source);
        }

        @Override
        public AirTicketItemModel[] newArray(int size) {
            return new AirTicketItemModel[size];
        }
    };
}
