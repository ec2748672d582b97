package com.norvetia.android.edumarshal.model;

import java.util.ArrayList;

public class AdminCombinedInstallmentModel {
    private String collectionName, totalAmount, name, admissionNumber, fatherName, mobileNumber, feesPaid, userId, profilePic;
    private ArrayList<String> particularName;
    private ArrayList<Float> amount;
    private boolean checked;
    private int userIdInt;
    private float totalAmountFloat, feesPaidFloat;

    public String getCollectionName() { return collectionName; }
    public void setCollectionName(String collectionName) { this.collectionName = collectionName; }
    public String getTotalAmount() { return totalAmount; }
    public void setTotalAmount(String totalAmount) { this.totalAmount = totalAmount; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setAdmissionNumber(String admissionNumber) { this.admissionNumber = admissionNumber; }
    public void setFatherName(String fatherName) { this.fatherName = fatherName; }
    public String getMobileNumber() { return mobileNumber; }
    public void setMobileNumber(String mobileNumber) { this.mobileNumber = mobileNumber; }
    public void setFeesPaid(String feesPaid) { this.feesPaid = feesPaid; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getProfilePic() { return profilePic; }
    public void setProfilePic(String profilePic) { this.profilePic = profilePic; }
    public ArrayList<String> getParticularName() { return particularName; }
    public void setParticularName(ArrayList<String> particularName) { this.particularName = particularName; }
    public ArrayList<Float> getAmount() { return amount; }
    public void setAmount(ArrayList<Float> amount) { this.amount = amount; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
    public int getUserIdInt() { return userIdInt; }
    public void setUserIdInt(int userIdInt) { this.userIdInt = userIdInt; }
    public float getTotalAmountFloat() { return totalAmountFloat; }
    public void setTotalAmountFloat(float totalAmountFloat) { this.totalAmountFloat = totalAmountFloat; }
    public float getFeesPaidFloat() { return feesPaidFloat; }
    public void setFeesPaidFloat(float feesPaidFloat) { this.feesPaidFloat = feesPaidFloat; }
}
