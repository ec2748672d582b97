package com.norvetia.android.edumarshal.model;

public class AdminStudentRoyaltyModel {
    private String admissionNumber, className, name, royalityStatusLable;
    private float royaltyAmount;
    private Boolean royalityStatus;

    public String getAdmissionNumber() { return admissionNumber; }
    public void setAdmissionNumber(String admissionNumber) { this.admissionNumber = admissionNumber; }
    public String getClassName() { return className; }
    public void setClassName(String className) { this.className = className; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public float getRoyaltyAmount() { return royaltyAmount; }
    public void setRoyaltyAmount(float royaltyAmount) { this.royaltyAmount = royaltyAmount; }
    public Boolean isRoyalityStatus() { return royalityStatus; }
    public void setRoyalityStatus(Boolean royalityStatus) { this.royalityStatus = royalityStatus; }
    public void setRoyalityStatusLable(String royalityStatusLable) { this.royalityStatusLable = royalityStatusLable; }
}
