/*
 * Carries one plan's figures as twelve strings plus a selection flag, and moves them between
 * Android components through a Parcel. The Parcel constructor and writeToParcel walk the thirteen
 * fields in one fixed order, so the two methods must be changed together. CREATOR is how Android
 * reaches that constructor. No value is parsed, checked or formatted here, so any numeric meaning
 * of the strings is left to the code that reads them.
 */
package com.zenrovex.indiasdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CCEmiPlanDetails  implements Parcelable{

    private String processingFeePercent;
    private String tenureCashbackPerc;
    private String tenureDuration;
    private String tenureId;
    private String tenureCashbackFlat;
    private String tenureAmtGreaterThan;
    private String emiProcessingFee;
    private String tenureDiscType;
    private String emiAmount;
    private String total;
    private String currency;
    private String cashBackAmt;
    /**
     * The only non-string field. It is parcelled as a single byte after all twelve strings.
     */
    private boolean isSelected;

    /**
     * Reads by position, because a Parcel stores no field names. Swapping two readString calls
     * here would silently swap, for example, tenureId and tenureDuration without raising any
     * error.
     */
    public CCEmiPlanDetails(Parcel in) {
        processingFeePercent = in.readString();
        tenureCashbackPerc = in.readString();
        tenureDuration = in.readString();
        tenureId = in.readString();
        tenureCashbackFlat = in.readString();
        tenureAmtGreaterThan = in.readString();
        emiProcessingFee = in.readString();
        tenureDiscType = in.readString();
        emiAmount = in.readString();
        total = in.readString();
        currency = in.readString();
        cashBackAmt = in.readString();
        // Any nonzero byte reads as true; writeToParcel writes only 1 or 0.
        isSelected = in.readByte() != 0;
    }

    /**
     * Android locates this static field by name when unparcelling; it only forwards to the Parcel
     * constructor.
     */
    public static final Creator<CCEmiPlanDetails> CREATOR = new Creator<CCEmiPlanDetails>() {
        @Override
        public CCEmiPlanDetails createFromParcel(Parcel in) {
            return new CCEmiPlanDetails(in);
        }

        @Override
        public CCEmiPlanDetails[] newArray(int size) {
            // The returned array holds only nulls until its slots are filled.
            return new CCEmiPlanDetails[size];
        }
    };

    public String getCashBackAmt() {
        return cashBackAmt;
    }

    public void setCashBackAmt(String cashBackAmt) {
        this.cashBackAmt = cashBackAmt;
    }

    public String getEmiAmount() {
        return emiAmount;
    }

    public void setEmiAmount(String emiAmount) {
        this.emiAmount = emiAmount;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }


    public String getProcessingFeePercent() {
        return processingFeePercent;
    }

    public void setProcessingFeePercent(String processingFeePercent) {
        this.processingFeePercent = processingFeePercent;
    }

    public String getTenureCashbackPerc() {
        return tenureCashbackPerc;
    }

    public void setTenureCashbackPerc(String tenureCashbackPerc) {
        this.tenureCashbackPerc = tenureCashbackPerc;
    }

    public String getTenureDuration() {
        return tenureDuration;
    }

    public void setTenureDuration(String tenureDuration) {
        this.tenureDuration = tenureDuration;
    }

    public String getTenureId() {
        return tenureId;
    }

    public void setTenureId(String tenureId) {
        this.tenureId = tenureId;
    }

    public String getTenureCashbackFlat() {
        return tenureCashbackFlat;
    }

    public void setTenureCashbackFlat(String tenureCashbackFlat) {
        this.tenureCashbackFlat = tenureCashbackFlat;
    }

    public String getTenureAmtGreaterThan() {
        return tenureAmtGreaterThan;
    }

    public void setTenureAmtGreaterThan(String tenureAmtGreaterThan) {
        this.tenureAmtGreaterThan = tenureAmtGreaterThan;
    }

    public String getEmiProcessingFee() {
        return emiProcessingFee;
    }

    public void setEmiProcessingFee(String emiProcessingFee) {
        this.emiProcessingFee = emiProcessingFee;
    }

    public String getTenureDiscType() {
        return tenureDiscType;
    }

    public void setTenureDiscType(String tenureDiscType) {
        this.tenureDiscType = tenureDiscType;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Changes only this object's flag. Nothing in this class clears the flag on other plan
     * instances.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Mirrors the Parcel constructor field for field. A field added to one method must be
        // added at the same position in the other, or every later value shifts.
        dest.writeString(processingFeePercent);
        dest.writeString(tenureCashbackPerc);
        dest.writeString(tenureDuration);
        dest.writeString(tenureId);
        dest.writeString(tenureCashbackFlat);
        dest.writeString(tenureAmtGreaterThan);
        dest.writeString(emiProcessingFee);
        dest.writeString(tenureDiscType);
        dest.writeString(emiAmount);
        dest.writeString(total);
        dest.writeString(currency);
        dest.writeString(cashBackAmt);
        // The flag travels as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }
}
