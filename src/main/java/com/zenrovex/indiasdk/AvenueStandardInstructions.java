/*
 * Holds the nine standing-instruction settings of an order as plain strings and lets them travel
 * inside an Intent or Bundle as a Parcelable. The Parcel constructor reads the fields back in
 * exactly the order writeToParcel writes them, and CREATOR is how Android rebuilds an instance, or
 * an empty array of them, on the receiving side. The getters and setters do no checking; the
 * values are validated elsewhere before use.
 */
package com.zenrovex.indiasdk;

import android.os.Parcel;
import android.os.Parcelable;

public class AvenueStandardInstructions implements Parcelable  {


    /** Standing Instructions Parameters
     * siType - type : "FIXED"/"ONDEMAND"
     * siMerRefNo - merRefNo
     * siIsSetupAmt - isSetupAmt
     * siAmount - amount
     * siStartDate - start_date : format  dd-MM-yyyy
     * siFrequencyType - frequencyType
     * siFrequency - frequency
     * siBillCycle - bill_cycle
     * siNonSiTransaction - nonSiTransaction : "Y" for a non-SI transaction **/

    private String siType,siMerRefNo,siIsSetupAmt, siAmount, siStartDate, siFrequencyType ,siFrequency ,siBillCycle  , siNonSiTransaction  ;


    /**
     * Leaves every field null, so a caller must set at least the type and the non-SI flag before
     * the order is checked.
     */
    public AvenueStandardInstructions(){

    }

    /**
     * Rebuilds an instance from a Parcel; reads are positional, so this sequence must stay
     * identical to writeToParcel or values land in the wrong fields.
     */
    public AvenueStandardInstructions(Parcel p){
        siType = p.readString() ;
        siMerRefNo = p.readString() ;
        siIsSetupAmt = p.readString() ;
        siAmount = p.readString() ;
        siStartDate = p.readString() ;
        siFrequencyType = p.readString() ;
        siFrequency = p.readString() ;
        siBillCycle = p.readString() ;
        siNonSiTransaction = p.readString() ;
    }

    /**
     * Android looks up this static field by name to unparcel the class; without it an instance put
     * into an Intent extra cannot be read back.
     */
    public static final Parcelable.Creator<AvenueStandardInstructions> CREATOR
            = new Parcelable.Creator<AvenueStandardInstructions>() {
        public AvenueStandardInstructions createFromParcel(Parcel in) {
            return new AvenueStandardInstructions(in);
        }

        public AvenueStandardInstructions[] newArray(int size) {
            return new AvenueStandardInstructions[size];
        }
    };

    /**
     * Writes the nine strings in a fixed order that the Parcel constructor mirrors; a field added
     * here must be read at the same position there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(siType) ;
        dest.writeString(siMerRefNo) ;
        dest.writeString(siIsSetupAmt) ;
        dest.writeString(siAmount) ;
        dest.writeString(siStartDate) ;
        dest.writeString(siFrequencyType) ;
        dest.writeString(siFrequency) ;
        dest.writeString(siBillCycle) ;
        dest.writeString(siNonSiTransaction) ;
    }

    public String getSiType() {
        return siType;
    }

    public void setSiType(String siType) {
        this.siType = siType;
    }

    public String getSiMerRefNo() {
        return siMerRefNo;
    }

    public void setSiMerRefNo(String siMerRefNo) {
        this.siMerRefNo = siMerRefNo;
    }

    public String getSiIsSetupAmt() {
        return siIsSetupAmt;
    }

    public void setSiIsSetupAmt(String siIsSetupAmt) {
        this.siIsSetupAmt = siIsSetupAmt;
    }

    public String getSiAmount() {
        return siAmount;
    }

    public void setSiAmount(String siAmount) {
        this.siAmount = siAmount;
    }

    public String getSiStartDate() {
        return siStartDate;
    }

    public void setSiStartDate(String siStartDate) {
        this.siStartDate = siStartDate;
    }

    public String getSiFrequencyType() {
        return siFrequencyType;
    }

    public void setSiFrequencyType(String siFrequencyType) {
        this.siFrequencyType = siFrequencyType;
    }

    public String getSiFrequency() {
        return siFrequency;
    }

    public void setSiFrequency(String siFrequency) {
        this.siFrequency = siFrequency;
    }

    public String getSiBillCycle() {
        return siBillCycle;
    }

    public void setSiBillCycle(String siBillCycle) {
        this.siBillCycle = siBillCycle;
    }

    public String getSiNonSiTransaction() {
        return siNonSiTransaction;
    }

    public void setSiNonSiTransaction(String siNonSiTransaction) {
        this.siNonSiTransaction = siNonSiTransaction;
    }


    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }


}
