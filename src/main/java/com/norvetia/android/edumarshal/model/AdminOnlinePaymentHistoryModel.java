package com.norvetia.android.edumarshal.model;

public class AdminOnlinePaymentHistoryModel {
    private String admNo, batchStr, collectionName, feesPaid, name, orderId, profilePic, status, transactionId, date;

    public String getAdmNo() { return admNo; }
    public void setAdmNo(String admNo) { this.admNo = admNo; }
    public String getBatchStr() { return batchStr; }
    public void setBatchStr(String batchStr) { this.batchStr = batchStr; }
    public String getCollectionName() { return collectionName; }
    public void setCollectionName(String collectionName) { this.collectionName = collectionName; }
    public String getFeesPaid() { return feesPaid; }
    public void setFeesPaid(String feesPaid) { this.feesPaid = feesPaid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public String getProfilePic() { return profilePic; }
    public void setProfilePic(String profilePic) { this.profilePic = profilePic; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getTransactionId() { return transactionId; }
    public void setTransactionId(String transactionId) { this.transactionId = transactionId; }
    public void setDate(String date) { this.date = date; }
}
