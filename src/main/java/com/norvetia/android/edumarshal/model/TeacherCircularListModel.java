package com.norvetia.android.edumarshal.model;

import java.util.ArrayList;
import java.util.Date;

public class TeacherCircularListModel {
    private String title, content, addedBy, blob, circularIdArray, startDateString, endDateString;
    private Date startDate;
    private int profilePictureId;
    private ArrayList<String> blobIdList;

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getContent() { return content; }

    public void setContent(String content) { this.content = content; }

    public String getAddedBy() { return addedBy; }

    public void setAddedBy(String addedBy) { this.addedBy = addedBy; }

    public String getBlob() { return blob; }

    public void setBlob(String blob) { this.blob = blob; }

    public String getCircularIdArray() { return circularIdArray; }

    public void setCircularIdArray(String circularIdArray) { this.circularIdArray = circularIdArray; }

    public String getStartDateString() { return startDateString; }

    public void setStartDateString(String startDateString) { this.startDateString = startDateString; }

    public String getEndDateString() { return endDateString; }

    public void setEndDateString(String endDateString) { this.endDateString = endDateString; }

    public Date getStartDate() { return startDate; }

    public void setStartDate(Date startDate) { this.startDate = startDate; }

    public int getProfilePictureId() { return profilePictureId; }

    public void setProfilePictureId(int profilePictureId) { this.profilePictureId = profilePictureId; }

    public ArrayList<String> getBlobIdList() { return blobIdList; }

    public void setBlobIdList(ArrayList<String> blobIdList) { this.blobIdList = blobIdList; }
}
