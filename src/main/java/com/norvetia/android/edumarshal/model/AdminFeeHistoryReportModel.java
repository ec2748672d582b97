package com.norvetia.android.edumarshal.model;

public class AdminFeeHistoryReportModel {
    private String admissionNumber, batchName, collectionName, feeReceipt, feesPaid, name, paymentMode, profilePic, collectedBy, fine, totalFees;

    public String getAdmissionNumber() { return admissionNumber; }
    public void setAdmissionNumber(String admissionNumber) { this.admissionNumber = admissionNumber; }
    public String getBatchName() { return batchName; }
    public void setBatchName(String batchName) { this.batchName = batchName; }
    public String getCollectionName() { return collectionName; }
    public void setCollectionName(String collectionName) { this.collectionName = collectionName; }
    public String getFeeReceipt() { return feeReceipt; }
    public void setFeeReceipt(String feeReceipt) { this.feeReceipt = feeReceipt; }
    public String getFeesPaid() { return feesPaid; }
    public void setFeesPaid(String feesPaid) { this.feesPaid = feesPaid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPaymentMode() { return paymentMode; }
    public void setPaymentMode(String paymentMode) { this.paymentMode = paymentMode; }
    public String getProfilePic() { return profilePic; }
    public void setCollectedBy(String collectedBy) { this.collectedBy = collectedBy; }
    public void setFine(String fine) { this.fine = fine; }
    public void setTotalFees(String totalFees) { this.totalFees = totalFees; }
}
