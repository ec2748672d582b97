/*
 * Holds one vault entry of a customer, mapped from the JSON keys named in @SerializedName, plus
 * two fields that exist only on the device: a selection flag and a CVV string. CCRootObject reads
 * these entries from its vault list and groups them into credit and debit lists by
 * customerPayOptType. Instances also travel through Android Parcels, where the constructor reads
 * every field in the order writeToParcel writes them.
 */
package com.zenrovex.indiasdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CCVaultSettingList implements Parcelable {

    @SerializedName("customer_card_id")
    @Expose
    private String customerCardId;
    @SerializedName("customer_card_label")
    @Expose
    private String customerCardLabel;
    @SerializedName("customer_pay_opt_type")
    @Expose
    private String customerPayOptType;
    @SerializedName("customer_card_type")
    @Expose
    private String customerCardType;
    @SerializedName("customer_card_name")
    @Expose
    private String customerCardName;
    @SerializedName("customer_card_no")
    @Expose
    private String customerCardNo;
    @SerializedName("customer_card_expiry")
    @Expose
    private String customerCardExpiry;
    @SerializedName("customer_card_issuing_bank")
    @Expose
    private String customerCardIssuingBank;
    @SerializedName("customer_token")
    @Expose
    private String customerToken;
    @SerializedName("customer_email")
    @Expose
    private String customerEmail;
    @SerializedName("customer_phone")
    @Expose
    private String customerPhone;

    /**
     * Not mapped from JSON; it is changed only through setSelected and travels in the Parcel as a
     * single byte.
     */
    private boolean isSelected;
    /**
     * Not mapped from JSON; it is set only through setCVV and is written to the Parcel last, after
     * the selection byte.
     */
    private String CVV;

    public CCVaultSettingList() {

    }

    /**
     * Reads the eleven JSON-backed strings, then the selection byte, then CVV, matching
     * writeToParcel. Any nonzero byte restores isSelected as true.
     */
    public CCVaultSettingList(Parcel in) {
        customerCardId = in.readString();
        customerCardLabel = in.readString();
        customerPayOptType = in.readString();
        customerCardType = in.readString();
        customerCardName = in.readString();
        customerCardNo = in.readString();
        customerCardExpiry = in.readString();
        customerCardIssuingBank = in.readString();
        customerToken = in.readString();
        customerEmail = in.readString();
        customerPhone = in.readString();
        isSelected = in.readByte() != 0;
        CVV = in.readString();
    }

    /**
     * Used when a Parcel rebuilds instances, including the list elements that CCRootObject reads
     * back with readArrayList.
     */
    public static final Creator<CCVaultSettingList> CREATOR = new Creator<CCVaultSettingList>() {
        @Override
        public CCVaultSettingList createFromParcel(Parcel in) {
            return new CCVaultSettingList(in);
        }

        @Override
        public CCVaultSettingList[] newArray(int size) {
            return new CCVaultSettingList[size];
        }
    };

    public String getCustomerCardId() {
        return customerCardId;
    }

    public void setCustomerCardId(String customerCardId) {
        this.customerCardId = customerCardId;
    }

    public String getCustomerCardLabel() {
        return customerCardLabel;
    }

    public void setCustomerCardLabel(String customerCardLabel) {
        this.customerCardLabel = customerCardLabel;
    }

    /**
     * CCRootObject calls equals on this value to pick the credit or debit list, so it must be
     * non-null for every entry in a vault list that is grouped.
     */
    public String getCustomerPayOptType() {
        return customerPayOptType;
    }

    public void setCustomerPayOptType(String customerPayOptType) {
        this.customerPayOptType = customerPayOptType;
    }

    public String getCustomerCardType() {
        return customerCardType;
    }

    public void setCustomerCardType(String customerCardType) {
        this.customerCardType = customerCardType;
    }

    public String getCustomerCardName() {
        return customerCardName;
    }

    public void setCustomerCardName(String customerCardName) {
        this.customerCardName = customerCardName;
    }

    public String getCustomerCardNo() {
        return customerCardNo;
    }

    public void setCustomerCardNo(String customerCardNo) {
        this.customerCardNo = customerCardNo;
    }

    public Object getCustomerCardExpiry() {
        return customerCardExpiry;
    }

    public void setCustomerCardExpiry(String customerCardExpiry) {
        this.customerCardExpiry = customerCardExpiry;
    }

    public String getCustomerCardIssuingBank() {
        return customerCardIssuingBank;
    }

    public void setCustomerCardIssuingBank(String customerCardIssuingBank) {
        this.customerCardIssuingBank = customerCardIssuingBank;
    }

    public String getCustomerToken() {
        return customerToken;
    }

    public void setCustomerToken(String customerToken) {
        this.customerToken = customerToken;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getCVV() {
        return CVV;
    }

    public void setCVV(String CVV) {
        this.CVV = CVV;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must stay identical to the Parcel constructor, because Parcel fields carry no
     * names. The boolean is stored as 1 or 0 since it is written as a byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(customerCardId);
        dest.writeString(customerCardLabel);
        dest.writeString(customerPayOptType);
        dest.writeString(customerCardType);
        dest.writeString(customerCardName);
        dest.writeString(customerCardNo);
        dest.writeString(customerCardExpiry);
        dest.writeString(customerCardIssuingBank);
        dest.writeString(customerToken);
        dest.writeString(customerEmail);
        dest.writeString(customerPhone);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeString(CVV);
    }
}
