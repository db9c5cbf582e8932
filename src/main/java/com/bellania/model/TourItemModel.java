/*
 * Tour summary with id, title, sale and market prices and a photo url, passable between Android
 * components as a Parcelable. writeToParcel writes five fields in a fixed order and the Parcel
 * constructor reads them back in that same order, so any new field must go into both at the
 * matching position.
 */
package com.bellania.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TourItemModel implements Parcelable {
    private String tourismId;
    private String title;
    private double price;
    private double marketPrice;
    private String tourismPhotoUrl;

    public String getTourismId() {
        return tourismId;
    }

    public void setTourismId(String tourismId) {
        this.tourismId = tourismId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getTourismPhotoUrl() {
        return tourismPhotoUrl;
    }

    public void setTourismPhotoUrl(String tourismPhotoUrl) {
        this.tourismPhotoUrl = tourismPhotoUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tourismId);
        dest.writeString(this.title);
        // Two doubles written back to back; the constructor must read price first, or price and
        // market price swap.
        dest.writeDouble(this.price);
        dest.writeDouble(this.marketPrice);
        dest.writeString(this.tourismPhotoUrl);
    }

    public TourItemModel() {
    }

    /**
     * Rebuilds the object in write order: string, string, double, double, string.
     */
    protected TourItemModel(Parcel in) {
        this.tourismId = in.readString();
        this.title = in.readString();
        this.price = in.readDouble();
        this.marketPrice = in.readDouble();
        this.tourismPhotoUrl = in.readString();
    }

    /**
     * Android uses this to create one TourItemModel from a parcel, or an array of nulls of the
     * given size.
     */
    public static final Creator<TourItemModel> CREATOR = new Creator<TourItemModel>() {
        @Override
        public TourItemModel createFromParcel(Parcel source) {
            return new TourItemModel(source);
        }

        @Override
        public TourItemModel[] newArray(int size) {
            return new TourItemModel[size];
        }
    };
}
