package com.norvetia.android.edumarshal.model;

import java.util.ArrayList;

public class Attendance {
    private String name, userId, admissionNumber, batchId;
    private int profilePictureId;
    private ArrayList<AttendanceRange> attendanceRangeArray;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getAdmissionNumber() { return admissionNumber; }
    public void setAdmissionNumber(String admissionNumber) { this.admissionNumber = admissionNumber; }
    public String getBatchId() { return batchId; }
    public void setBatchId(String batchId) { this.batchId = batchId; }
    public int getProfilePictureId() { return profilePictureId; }
    public void setProfilePictureId(int profilePictureId) { this.profilePictureId = profilePictureId; }
    public ArrayList<AttendanceRange> getAttendanceRangeArray() { return attendanceRangeArray; }
    public void setAttendanceRangeArray(ArrayList<AttendanceRange> attendanceRangeArray) { this.attendanceRangeArray = attendanceRangeArray; }
}
