/*
 * Mutable value object that pairs a circular's text with its integer id; both are set in the
 * constructor and can be changed through the setters.
 */
package com.norvetia.android.edumarshal.data;

public class AdminCircularListData {

    private String circular;
    private int circularId;

    public AdminCircularListData(String circular, int circularId) {
        this.circular = circular;
        this.circularId = circularId;
    }


    public String getCircular() {
        return circular;
    }

    public void setCircular(String circular) {
        this.circular = circular;
    }

    public int getCircularId() {
        return circularId;
    }

    public void setCircularId(int circularId) {
        this.circularId = circularId;
    }
}
