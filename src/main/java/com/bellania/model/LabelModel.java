/*
 * Name and text pair that can pass between Android components as a Parcelable and can also be
 * serialized through java.io.
 */
package com.bellania.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LabelModel implements Parcelable, Serializable {
    private String name;
    private String text;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these in the same order; swapping either side mixes up name
        // and text.
        dest.writeString(this.name);
        dest.writeString(this.text);
    }

    public LabelModel() {
    }

    protected LabelModel(Parcel in) {
        this.name = in.readString();
        this.text = in.readString();
    }

    /**
     * Android uses this creator to rebuild single instances, and arrays of a given size, from a
     * parcel.
     */
    public static final Creator<LabelModel> CREATOR = new Creator<LabelModel>() {
        @Override
        public LabelModel createFromParcel(Parcel source) {
            return new LabelModel(source);
        }

        @Override
        public LabelModel[] newArray(int size) {
            return new LabelModel[size];
        }
    };
}
