package com.norvetia.android.edumarshal.model;

public class AdminEnquiryDataModel {
    private String blobId;
    private String studentName;
    private String mobile;
    private String fatherName;
    private String createdOnLable;
    private String status;
    private String counselor;

    public String getBlobId() {
        return blobId;
    }

    public void setBlobId(String blobId) {
        this.blobId = blobId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getFatherName() {
        return fatherName;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public String getCreatedOnLable() {
        return createdOnLable;
    }

    public void setCreatedOnLable(String createdOnLable) {
        this.createdOnLable = createdOnLable;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCounselor() {
        return counselor;
    }

    public void setCounselor(String counselor) {
        this.counselor = counselor;
    }
}
