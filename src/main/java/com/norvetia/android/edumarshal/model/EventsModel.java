package com.norvetia.android.edumarshal.model;

public class EventsModel {
    private String eventTitle, startDate, endDate;
    private int id;

    public String getEventTitle() { return eventTitle; }

    public void setEventTitle(String eventTitle) { this.eventTitle = eventTitle; }

    public String getStartDate() { return startDate; }

    public void setStartDate(String startDate) { this.startDate = startDate; }

    public String getEndDate() { return endDate; }

    public void setEndDate(String endDate) { this.endDate = endDate; }

    public void setId(int id) { this.id = id; }
}
