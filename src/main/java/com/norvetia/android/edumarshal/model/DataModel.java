package com.norvetia.android.edumarshal.model;

public class DataModel {
    private String sender, description, dateTime, view;
    private int profilePicId;

    public String getSender() { return sender; }

    public String getDescription() { return description; }

    public String getDateTime() { return dateTime; }

    public String getView() { return view; }

    public int getProfilePicId() { return profilePicId; }
}
