/*
 * Parcelable holder for an int score, two double prices and three strings, so an instance can
 * travel in a Bundle or Intent. writeToParcel and the Parcel constructor must agree on field
 * order. CREATOR rebuilds instances on the receiving side.
 */
package com.bellania.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HotelItemModel implements Parcelable {
    /**
     * An int here, while HotelDetailModel holds score as a double, so a fractional value doesn't
     * fit this field.
     */
    private int score;
    private String hotelsId;
    private String hotelsUrl;
    private double price;
    private double marketPrice;
    private String hotelsTitle;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getHotelsId() {
        return hotelsId;
    }

    public void setHotelsId(String hotelsId) {
        this.hotelsId = hotelsId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(double marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getHotelsTitle() {
        return hotelsTitle;
    }

    public void setHotelsTitle(String hotelsTitle) {
        this.hotelsTitle = hotelsTitle;
    }

    public String getHotelsUrl() {
        return hotelsUrl;
    }

    public void setHotelsUrl(String hotelsUrl) {
        this.hotelsUrl = hotelsUrl;
    }

    @Override
    public String toString() {
        return "HotelItemModel{" +
                "score=" + score +
                ", hotelsId='" + hotelsId + '\'' +
                ", hotelsUrl='" + hotelsUrl + '\'' +
                ", price=" + price +
                ", marketPrice=" + marketPrice +
                ", hotelsTitle='" + hotelsTitle + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is score, hotelsId, hotelsUrl, price, marketPrice, hotelsTitle. The types
     * alternate, so a read that is off by one would misread bytes rather than just swap two
     * strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.score);
        dest.writeString(this.hotelsId);
        dest.writeString(this.hotelsUrl);
        dest.writeDouble(this.price);
        dest.writeDouble(this.marketPrice);
        dest.writeString(this.hotelsTitle);
    }

    /**
     * No-arg constructor for filling through setters. The Parcel constructor is protected and used
     * by CREATOR.
     */
    public HotelItemModel() {
    }

    /**
     * Mirrors writeToParcel exactly: an int, two strings, two doubles, then a string.
     */
    protected HotelItemModel(Parcel in) {
        this.score = in.readInt();
        this.hotelsId = in.readString();
        this.hotelsUrl = in.readString();
        this.price = in.readDouble();
        this.marketPrice = in.readDouble();
        this.hotelsTitle = in.readString();
    }

    /**
     * The platform reads this public static CREATOR field when unparceling a HotelItemModel, and
     * newArray serves typed arrays.
     */
    public static final Creator<HotelItemModel> CREATOR = new Creator<HotelItemModel>() {
        @Override
        public HotelItemModel createFromParcel(Parcel source) {
            return new HotelItemModel(source);
        }

        @Override
        public HotelItemModel[] newArray(int size) {
            return new HotelItemModel[size];
        }
    };
}
