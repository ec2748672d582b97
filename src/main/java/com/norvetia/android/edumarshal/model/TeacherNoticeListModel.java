package com.norvetia.android.edumarshal.model;

import java.util.ArrayList;

public class TeacherNoticeListModel {
    private String title, description, date, month, profilePictureId;
    private ArrayList<String> blobIdList;

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getDescription() { return description; }

    public void setDescription(String description) { this.description = description; }

    public String getDate() { return date; }

    public void setDate(String date) { this.date = date; }

    public String getMonth() { return month; }

    public void setMonth(String month) { this.month = month; }

    public String getProfilePictureId() { return profilePictureId; }

    public void setProfilePictureId(String profilePictureId) { this.profilePictureId = profilePictureId; }

    public ArrayList<String> getBlobIdList() { return blobIdList; }

    public void setBlobIdList(ArrayList<String> blobIdList) { this.blobIdList = blobIdList; }
}
