package com.norvetia.android.edumarshal.model;

public class AttendanceTimeModal {
    private String date, inTime, outTime, duration;

    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getInTime() { return inTime; }
    public void setInTime(String inTime) { this.inTime = inTime; }
    public String getOutTime() { return outTime; }
    public void setOutTime(String outTime) { this.outTime = outTime; }
    public String getDuration() { return duration; }
    public void setDuration(String duration) { this.duration = duration; }
}
