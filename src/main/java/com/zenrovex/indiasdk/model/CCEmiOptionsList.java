/*
 * Holds a list of CCEmiData entries and a gateway name string, filled from the JSON keys "data"
 * and "gtw_name" and passed between Android components as a Parcelable. writeToParcel writes the
 * list and then the string, and the Parcel constructor reads them back in that same order.
 */
package com.zenrovex.indiasdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CCEmiOptionsList implements Parcelable {

    @SerializedName("data")
    @Expose
    private ArrayList<CCEmiData> data;
    @SerializedName("gtw_name")
    @Expose
    private String gtw_name;

    public CCEmiOptionsList(Parcel in) {
        // readArrayList needs CCEmiData's class loader to resolve the element types that writeList
        // stored. A list that was null when written comes back as null, not as an empty list.
        data = in.readArrayList(CCEmiData.class.getClassLoader());
        gtw_name = in.readString();
    }

    public static final Creator<CCEmiOptionsList> CREATOR = new Creator<CCEmiOptionsList>() {
        @Override
        public CCEmiOptionsList createFromParcel(Parcel in) {
            return new CCEmiOptionsList(in);
        }

        @Override
        public CCEmiOptionsList[] newArray(int size) {
            return new CCEmiOptionsList[size];
        }
    };

    public ArrayList<CCEmiData> getData() {
        return data;
    }

    public void setData(ArrayList<CCEmiData> data) {
        this.data = data;
    }

    public String getGtwName() {
        return gtw_name;
    }

    public void setGtwName(String gtwName) {
        this.gtw_name = gtwName;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(data);
        dest.writeString(gtw_name);
    }
}
