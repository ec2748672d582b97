package com.norvetia.android.edumarshal.model;

import java.util.ArrayList;

public class TeacherEventListModel {
    private String title, description, eventType, createdOnString, startDateString, endDateString, startTimeString, endTimeString;
    private int profilePictureId;
    private ArrayList<String> blobIdList;

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public void setDescription(String description) { this.description = description; }

    public String getEventType() { return eventType; }

    public void setEventType(String eventType) { this.eventType = eventType; }

    public String getCreatedOnString() { return createdOnString; }

    public void setCreatedOnString(String createdOnString) { this.createdOnString = createdOnString; }

    public String getStartDateString() { return startDateString; }

    public void setStartDateString(String startDateString) { this.startDateString = startDateString; }

    public String getEndDateString() { return endDateString; }

    public void setEndDateString(String endDateString) { this.endDateString = endDateString; }

    public String getStartTimeString() { return startTimeString; }

    public void setStartTimeString(String startTimeString) { this.startTimeString = startTimeString; }

    public String getEndTimeString() { return endTimeString; }

    public void setEndTimeString(String endTimeString) { this.endTimeString = endTimeString; }

    public int getProfilePictureId() { return profilePictureId; }

    public void setProfilePictureId(int profilePictureId) { this.profilePictureId = profilePictureId; }

    public ArrayList<String> getBlobIdList() { return blobIdList; }

    public void setBlobIdList(ArrayList<String> blobIdList) { this.blobIdList = blobIdList; }
}
