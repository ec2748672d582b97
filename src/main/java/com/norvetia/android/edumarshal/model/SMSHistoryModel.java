package com.norvetia.android.edumarshal.model;

public class SMSHistoryModel {
    private String fullName, admissionNumber, employeeNumber, msg, smsDeliveredDateTime;
    private int profilePictureId, smsRequestId;

    public String getFullName() { return fullName; }

    public void setFullName(String fullName) { this.fullName = fullName; }

    public String getAdmissionNumber() { return admissionNumber; }

    public void setAdmissionNumber(String admissionNumber) { this.admissionNumber = admissionNumber; }

    public String getEmployeeNumber() { return employeeNumber; }

    public void setEmployeeNumber(String employeeNumber) { this.employeeNumber = employeeNumber; }

    public String getMsg() { return msg; }

    public void setMsg(String msg) { this.msg = msg; }

    public String getSmsDeliveredDateTime() { return smsDeliveredDateTime; }

    public void setSmsDeliveredDateTime(String smsDeliveredDateTime) { this.smsDeliveredDateTime = smsDeliveredDateTime; }

    public void setProfilePictureId(int profilePictureId) { this.profilePictureId = profilePictureId; }

    public void setSmsRequestId(int smsRequestId) { this.smsRequestId = smsRequestId; }
}
