package com.norvetia.android.edumarshal.model;

public class HostelGatePassModel {

    private String gatePassId;
    private String date;
    private String time;
    private String placeofVisit;
    private String returnTime;

    public String getGatePassId() {
        return gatePassId;
    }

    public void setGatePassId(String gatePassId) {
        this.gatePassId = gatePassId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPlaceofVisit() {
        return placeofVisit;
    }

    public void setPlaceofVisit(String placeofVisit) {
        this.placeofVisit = placeofVisit;
    }

    public String getReturnTime() {
        return returnTime;
    }

    public void setReturnTime(String returnTime) {
        this.returnTime = returnTime;
    }
}
