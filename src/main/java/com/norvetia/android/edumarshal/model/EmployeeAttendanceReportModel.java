package com.norvetia.android.edumarshal.model;

public class EmployeeAttendanceReportModel {
    private String name;
    private String employeeId;
    private String employeeNumber;
    private String inTime;
    private String outTime;
    private String diffrenceTime;
    private String profilePictureId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getEmployeeNumber() {
        return employeeNumber;
    }

    public void setEmployeeNumber(String employeeNumber) {
        this.employeeNumber = employeeNumber;
    }

    public String getInTime() {
        return inTime;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }

    public String getOutTime() {
        return outTime;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    public String getDiffrenceTime() {
        return diffrenceTime;
    }

    public void setDiffrenceTime(String diffrenceTime) {
        this.diffrenceTime = diffrenceTime;
    }

    public String getProfilePictureId() {
        return profilePictureId;
    }

    public void setProfilePictureId(String profilePictureId) {
        this.profilePictureId = profilePictureId;
    }
}
