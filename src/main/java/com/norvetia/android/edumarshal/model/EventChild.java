package com.norvetia.android.edumarshal.model;

public class EventChild {
    private String title, startDate, endDate, eventType;

    public String getTitle() { return title; }

    public String getStartDate() { return startDate; }

    public String getEndDate() { return endDate; }

    public String getEventType() { return eventType; }
}
