/*
 * Carries one EMI plan record between Android components through a Parcel: twelve String fields
 * and a list of plan details. writeToParcel and the Parcel constructor must use the same order,
 * because a Parcel is read by position. That order is card type, subvention, plan id, details
 * list, jcb, visa, amex, gateway name, diners, mastercard, bank, bins, order. The Parcel
 * constructor is the only one declared, and CREATOR uses it to rebuild instances.
 */
package com.zenrovex.indiasdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CCEmiData implements Parcelable {
    private String emi_card_type;

    private String emi_plan_subvention;

    private String emi_plan_id;

    private ArrayList<CCEmiPlanDetails> emi_plan_details;

    private String emi_plan_jcb;

    private String emi_plan_visa;

    private String emi_plan_amex;

    private String gtw_name;

    private String emi_plan_diners;

    private String emi_plan_mastercard;

    private String emi_plan_bank;

    private String emi_bins;

    private String emi_order;

    /**
     * The Parcelable machinery looks up this public static field to rebuild instances. newArray
     * only allocates an array of nulls.
     */
    public static final Creator<CCEmiData> CREATOR = new Creator<CCEmiData>() {
        public CCEmiData createFromParcel(Parcel in) {
            return new CCEmiData(in);
        }

        public CCEmiData[] newArray(int size) {
            return new CCEmiData[size];
        }
    };

    public CCEmiData(Parcel in) {
        this.emi_card_type = in.readString();
        this.emi_plan_subvention = in.readString();
        this.emi_plan_id = in.readString();
        // The list's elements are rebuilt with the CCEmiPlanDetails class loader. A list written
        // as null by writeList reads back as null, not as an empty list.
        this.emi_plan_details = in.readArrayList(CCEmiPlanDetails.class.getClassLoader());
        this.emi_plan_jcb = in.readString();
        this.emi_plan_visa = in.readString();
        this.emi_plan_amex = in.readString();
        this.gtw_name = in.readString();
        this.emi_plan_diners = in.readString();
        this.emi_plan_mastercard = in.readString();
        this.emi_plan_bank = in.readString();
        this.emi_bins = in.readString();
        this.emi_order = in.readString();
    }

    @Override
    public int describeContents() {
        // Returning 0 marks the parcel as holding no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString gives null back, so unset fields come back null.
        dest.writeString(emi_card_type);
        dest.writeString(emi_plan_subvention);
        dest.writeString(emi_plan_id);
        // writeList writes each element with Parcel's generic value writing, so every element must
        // be a type Parcel can write.
        dest.writeList(emi_plan_details);
        dest.writeString(emi_plan_jcb);
        dest.writeString(emi_plan_visa);
        dest.writeString(emi_plan_amex);
        dest.writeString(gtw_name);
        dest.writeString(emi_plan_diners);
        dest.writeString(emi_plan_mastercard);

        dest.writeString(emi_plan_bank);
        dest.writeString(emi_bins);
        dest.writeString(emi_order);

    }

    public String getEmiCardType() {
        return emi_card_type;
    }

    public void setEmiCardType(String emi_card_type) {
        this.emi_card_type = emi_card_type;
    }

    public String getEmiPlanSubvention() {
        return emi_plan_subvention;
    }

    public void setEmiPlanSubvention(String emi_plan_subvention) {
        this.emi_plan_subvention = emi_plan_subvention;
    }

    public String getEmiPlanId() {
        return emi_plan_id;
    }

    public void setEmiPlanId(String emi_plan_id) {
        this.emi_plan_id = emi_plan_id;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this object.
     */
    public ArrayList<CCEmiPlanDetails> getEmiPlanDetails() {
        return emi_plan_details;
    }

    public void setEmiPlanDetails(ArrayList<CCEmiPlanDetails> emi_plan_details) {
        this.emi_plan_details = emi_plan_details;
    }

    public String getEmiPlanJcb() {
        return emi_plan_jcb;
    }

    public void setEmiPlanJcb(String emi_plan_jcb) {
        this.emi_plan_jcb = emi_plan_jcb;
    }

    public String getEmiPlanVisa() {
        return emi_plan_visa;
    }

    public void setEmiPlanVisa(String emi_plan_visa) {
        this.emi_plan_visa = emi_plan_visa;
    }

    public String getEmiPlanAmex() {
        return emi_plan_amex;
    }

    public void setEmiPlanAmex(String emi_plan_amex) {
        this.emi_plan_amex = emi_plan_amex;
    }

    public String getGtwName() {
        return gtw_name;
    }

    public void setGtwName(String gtw_name) {
        this.gtw_name = gtw_name;
    }

    public String getEmiPlanDiners() {
        return emi_plan_diners;
    }

    public void setEmiPlanDiners(String emi_plan_diners) {
        this.emi_plan_diners = emi_plan_diners;
    }

    public String getEmiPlanMastercard() {
        return emi_plan_mastercard;
    }

    public void setEmiPlanMastercard(String emi_plan_mastercard) {
        this.emi_plan_mastercard = emi_plan_mastercard;
    }

    public String getEmiPlanBank() {
        return emi_plan_bank;
    }

    public void setEmiPlanBank(String emi_plan_bank) {
        this.emi_plan_bank = emi_plan_bank;
    }

    public String getEmiBins() {
        return emi_bins;
    }

    public void setEmiBins(String emi_bins) {
        this.emi_bins = emi_bins;
    }

    public String getEmiOrder() {
        return emi_order;
    }

    public void setEmiOrder(String emi_order) {
        this.emi_order = emi_order;
    }

    @Override
    public String toString() {
        return "ClassPojo [emi_card_type = " + emi_card_type + ", emi_plan_subvention = " + emi_plan_subvention + ", emi_plan_id = " + emi_plan_id + ", emi_plan_details = " + emi_plan_details + ", emi_plan_jcb = " + emi_plan_jcb + ", emi_plan_visa = " + emi_plan_visa + ", emi_plan_amex = " + emi_plan_amex + ", gtw_name = " + gtw_name + ", emi_plan_diners = " + emi_plan_diners + ", emi_plan_mastercard = " + emi_plan_mastercard + ", emi_plan_bank = " + emi_plan_bank + ", emi_bins = " + emi_bins + ", emi_order = " + emi_order + "]";
    }
}
