/*
 * Order summary item with id, url, name, form type, date, unit price, purchase amount and a
 * checked flag. It is filled from JSON by Jackson and travels between Android components as a
 * Parcelable. writeToParcel emits seven fields in a fixed order and the Parcel constructor reads
 * them back in that same order, so both lists must change together.
 */
package com.bellania.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonIgnore;

public class OrderModel implements Parcelable {
    private String orderFormId;
    private String orderFormUrl;
    private String name;
    private String orderFormType;
    private String date;
    private double unitPrice;
    private String purchaseAmount;
    /**
     * Jackson ignores this property and writeToParcel skips it, so an order rebuilt from JSON or
     * from a parcel always has checked false.
     */
    @JsonIgnore
    private boolean checked;

    public String getOrderFormId() {
        return orderFormId;
    }

    public void setOrderFormId(String orderFormId) {
        this.orderFormId = orderFormId;
    }

    public String getOrderFormUrl() {
        return orderFormUrl;
    }

    public void setOrderFormUrl(String orderFormUrl) {
        this.orderFormUrl = orderFormUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrderFormType() {
        return orderFormType;
    }

    public void setOrderFormType(String orderFormType) {
        this.orderFormType = orderFormType;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getPurchaseAmount() {
        return purchaseAmount;
    }

    public void setPurchaseAmount(String purchaseAmount) {
        this.purchaseAmount = purchaseAmount;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderFormId);
        dest.writeString(this.orderFormUrl);
        dest.writeString(this.name);
        dest.writeString(this.orderFormType);
        dest.writeString(this.date);
        // writeDouble here pairs with readDouble in the constructor; a type mismatch at this point
        // would misread every field after it.
        dest.writeDouble(this.unitPrice);
        dest.writeString(this.purchaseAmount);
    }

    public OrderModel() {
    }

    /**
     * Reads fields strictly in write order; for example, reading date before orderFormType would
     * swap their values.
     */
    protected OrderModel(Parcel in) {
        this.orderFormId = in.readString();
        this.orderFormUrl = in.readString();
        this.name = in.readString();
        this.orderFormType = in.readString();
        this.date = in.readString();
        this.unitPrice = in.readDouble();
        this.purchaseAmount = in.readString();
    }

    /**
     * Android calls this to build one OrderModel per parcel, or an array of nulls of the given
     * size.
     */
    public static final Creator<OrderModel> CREATOR = new Creator<OrderModel>() {
        @Override
        public OrderModel createFromParcel(Parcel source) {
            return new OrderModel(source);
        }

        @Override
        public OrderModel[] newArray(int size) {
            return new OrderModel[size];
        }
    };
}
