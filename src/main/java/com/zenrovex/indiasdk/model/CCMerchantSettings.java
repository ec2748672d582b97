/*
 * Holds settings read from JSON: billing address, vault, fee and seamless flags, order URL, access
 * code, regId, amount limits, SI flags, a status code and a description. Every field carries
 * @Expose and a @SerializedName equal to its own name, so it is mapped whether or not Gson is set
 * to require @Expose. The class can also travel between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor walk all fourteen fields in one shared order.
 */
package com.zenrovex.indiasdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CCMerchantSettings implements Parcelable{


    @SerializedName("settingBillingAddr")
    @Expose
    private String settingBillingAddr;
    @SerializedName("settingVault")
    @Expose
    private String settingVault;
    @SerializedName("orderUrl")
    @Expose
    private String orderUrl;
    @SerializedName("accessCode")
    @Expose
    private String accessCode;
    @SerializedName("settingFeeCharged")
    @Expose
    private String settingFeeCharged;
    @SerializedName("regId")
    @Expose
    private String regId;
    @SerializedName("optimizationFeature")
    @Expose
    private String optimizationFeature;
    @SerializedName("settingSeamlessIntegration")
    @Expose
    private String settingSeamlessIntegration;
    /**
     * The amount limits arrive and stay as strings. Nothing here parses them or checks
     * minTransactionAmt against maxTransactionAmt.
     */
    @SerializedName("maxTransactionAmt")
    @Expose
    private String maxTransactionAmt;
    /**
     * The only int field. Gson needs a JSON number or a numeric string here. It is parcelled with
     * writeInt and readInt at the tenth position.
     */
    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("minTransactionAmt")
    @Expose
    private String minTransactionAmt;
    /**
     * allowSI and allowSIOnDemand are strings, so any check on them must compare text, not a
     * boolean.
     */
    @SerializedName("allowSI")
    @Expose
    private String allowSI;
    @SerializedName("allowSIOnDemand")
    @Expose
    private String allowSIOnDemand;

    public String getSettingBillingAddr() {
        return settingBillingAddr;
    }

    public void setSettingBillingAddr(String settingBillingAddr) {
        this.settingBillingAddr = settingBillingAddr;
    }

    public String getSettingVault() {
        return settingVault;
    }

    public void setSettingVault(String settingVault) {
        this.settingVault = settingVault;
    }

    public String getOrderUrl() {
        return orderUrl;
    }

    public void setOrderUrl(String orderUrl) {
        this.orderUrl = orderUrl;
    }

    public String getAccessCode() {
        return accessCode;
    }

    public void setAccessCode(String accessCode) {
        this.accessCode = accessCode;
    }

    public String getSettingFeeCharged() {
        return settingFeeCharged;
    }

    public void setSettingFeeCharged(String settingFeeCharged) {
        this.settingFeeCharged = settingFeeCharged;
    }

    public String getRegId() {
        return regId;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }

    public String getOptimizationFeature() {
        return optimizationFeature;
    }

    public void setOptimizationFeature(String optimizationFeature) {
        this.optimizationFeature = optimizationFeature;
    }

    public String getSettingSeamlessIntegration() {
        return settingSeamlessIntegration;
    }

    public void setSettingSeamlessIntegration(String settingSeamlessIntegration) {
        this.settingSeamlessIntegration = settingSeamlessIntegration;
    }

    public String getMaxTransactionAmt() {
        return maxTransactionAmt;
    }

    public void setMaxTransactionAmt(String maxTransactionAmt) {
        this.maxTransactionAmt = maxTransactionAmt;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMinTransactionAmt() {
        return minTransactionAmt;
    }

    public void setMinTransactionAmt(String minTransactionAmt) {
        this.minTransactionAmt = minTransactionAmt;
    }

    public String getAllowSI() {
        return allowSI;
    }

    public void setAllowSI(String allowSI) {
        this.allowSI = allowSI;
    }

    public String getAllowSIOnDemand() {
        return allowSIOnDemand;
    }

    public void setAllowSIOnDemand(String allowSIOnDemand) {
        this.allowSIOnDemand = allowSIOnDemand;
    }


    /**
     * Gson uses a no-argument constructor when one exists. Keys missing from the JSON therefore
     * leave their fields null, or 0 for status.
     */
    public CCMerchantSettings(){}

    /**
     * Reads fields by position, in exactly the order writeToParcel writes them. status is read
     * with readInt between maxTransactionAmt and description; moving that read would shift every
     * value after it.
     */
    public CCMerchantSettings(Parcel in) {
        settingBillingAddr = in.readString();
        settingVault = in.readString();
        orderUrl = in.readString();
        accessCode = in.readString();
        settingFeeCharged = in.readString();
        regId = in.readString();
        optimizationFeature = in.readString();
        settingSeamlessIntegration = in.readString();
        maxTransactionAmt = in.readString();
        status = in.readInt();
        description = in.readString();
        minTransactionAmt = in.readString();
        allowSI = in.readString();
        allowSIOnDemand = in.readString();
    }

    /**
     * Android finds this static field by name to rebuild instances; it only forwards to the Parcel
     * constructor.
     */
    public static final Creator<CCMerchantSettings> CREATOR = new Creator<CCMerchantSettings>() {
        @Override
        public CCMerchantSettings createFromParcel(Parcel in) {
            return new CCMerchantSettings(in);
        }

        @Override
        public CCMerchantSettings[] newArray(int size) {
            return new CCMerchantSettings[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay in step with the Parcel constructor: a new field needs a write here and a read
     * there at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(settingBillingAddr);
        dest.writeString(settingVault);
        dest.writeString(orderUrl);
        dest.writeString(accessCode);
        dest.writeString(settingFeeCharged);
        dest.writeString(regId);
        dest.writeString(optimizationFeature);
        dest.writeString(settingSeamlessIntegration);
        dest.writeString(maxTransactionAmt);
        dest.writeInt(status);
        dest.writeString(description);
        dest.writeString(minTransactionAmt);
        dest.writeString(allowSI);
        dest.writeString(allowSIOnDemand);
    }
}
