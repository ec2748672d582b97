/*
 * Groups payment option detail lists under nine JSON keys, each an ArrayList of CCPayOptionDetail,
 * together with three unannotated fields: a description, an int image value and a selection flag.
 * Only the nine lists carry @SerializedName and @Expose, so whether Gson also fills the other
 * three depends on how it is built. writeToParcel writes the nine lists in alphabetical order of
 * their keys, not in declaration order, then the three other fields. The Parcel constructor reads
 * everything back in that same order.
 */
package com.zenrovex.indiasdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CCPayOption implements Parcelable {

    /**
     * Unlike the lists below, these three have no annotations. Default Gson maps them from keys
     * named payOptDesc, payOptImage and isSelected. With excludeFieldsWithoutExposeAnnotation they
     * stay null, 0 and false.
     */
    private String payOptDesc;
    private int payOptImage;
    private boolean isSelected;

    /**
     * Lets Gson and callers build an empty instance in which every list starts as null, not empty.
     */
    public CCPayOption() {
    }

    /**
     * Each list stays null when its key is missing from the JSON, so code that iterates a list
     * must check it for null first.
     */
    @SerializedName("OPTMOBP")
    @Expose
    private ArrayList<CCPayOptionDetail> oPTMOBP = null;
    @SerializedName("OPTWLT")
    @Expose
    private ArrayList<CCPayOptionDetail> oPTWLT = null;
    @SerializedName("OPTIVRS")
    @Expose
    private ArrayList<CCPayOptionDetail> oPTIVRS = null;
    @SerializedName("OPTUPI")
    @Expose
    private ArrayList<CCPayOptionDetail> oPTUPI = null;
    @SerializedName("OPTDBCRD")
    @Expose
    private ArrayList<CCPayOptionDetail> oPTDBCRD = null;
    @SerializedName("OPTCASHC")
    @Expose
    private ArrayList<CCPayOptionDetail> oPTCASHC = null;
    @SerializedName("OPTNBK")
    @Expose
    private ArrayList<CCPayOptionDetail> oPTNBK = null;
    @SerializedName("OPTNEFT")
    @Expose
    private ArrayList<CCPayOptionDetail> oPTNEFT = null;
    @SerializedName("OPTCRDC")
    @Expose
    private ArrayList<CCPayOptionDetail> oPTCRDC = null;

    /**
     * Reads the nine lists in the key-sorted order that writeToParcel uses, not in the order the
     * fields are declared. Reading in declaration order here would, for example, put the OPTMOBP
     * data into oPTCASHC.
     */
    public CCPayOption(Parcel in) {
        oPTCASHC = in.readArrayList(CCPayOptionDetail.class.getClassLoader());
        oPTCRDC = in.readArrayList(CCPayOptionDetail.class.getClassLoader());
        oPTDBCRD = in.readArrayList(CCPayOptionDetail.class.getClassLoader());
        oPTIVRS = in.readArrayList(CCPayOptionDetail.class.getClassLoader());
        oPTMOBP = in.readArrayList(CCPayOptionDetail.class.getClassLoader());
        oPTNBK = in.readArrayList(CCPayOptionDetail.class.getClassLoader());
        oPTNEFT = in.readArrayList(CCPayOptionDetail.class.getClassLoader());
        oPTUPI = in.readArrayList(CCPayOptionDetail.class.getClassLoader());
        oPTWLT = in.readArrayList(CCPayOptionDetail.class.getClassLoader());
        // The three unannotated fields come after all nine lists, matching the end of
        // writeToParcel.
        payOptDesc = in.readString();
        payOptImage = in.readInt();
        isSelected = in.readByte() != 0;
    }

    public static final Creator<CCPayOption> CREATOR = new Creator<CCPayOption>() {
        @Override
        public CCPayOption createFromParcel(Parcel in) {
            return new CCPayOption(in);
        }

        @Override
        public CCPayOption[] newArray(int size) {
            return new CCPayOption[size];
        }
    };

    public ArrayList<CCPayOptionDetail> getOPTMOBP() {
        return oPTMOBP;
    }

    public void setOPTMOBP(ArrayList<CCPayOptionDetail> OPTMOBP) {
        this.oPTMOBP = OPTMOBP;
    }

    public ArrayList<CCPayOptionDetail> getOPTWLT() {
        return oPTWLT;
    }

    public void setOPTWLT(ArrayList<CCPayOptionDetail> OPTWLT) {
        this.oPTWLT = OPTWLT;
    }

    public ArrayList<CCPayOptionDetail> getOPTIVRS() {
        return oPTIVRS;
    }

    public void setOPTIVRS(ArrayList<CCPayOptionDetail> OPTIVRS) {
        this.oPTIVRS = OPTIVRS;
    }

    public ArrayList<CCPayOptionDetail> getOPTUPI() {
        return oPTUPI;
    }

    public void setOPTUPI(ArrayList<CCPayOptionDetail> OPTUPI) {
        this.oPTUPI = OPTUPI;
    }

    public ArrayList<CCPayOptionDetail> getOPTDBCRD() {
        return oPTDBCRD;
    }

    public void setOPTDBCRD(ArrayList<CCPayOptionDetail> OPTDBCRD) {
        this.oPTDBCRD = OPTDBCRD;
    }

    public ArrayList<CCPayOptionDetail> getOPTCASHC() {
        return oPTCASHC;
    }

    public void setOPTCASHC(ArrayList<CCPayOptionDetail> OPTCASHC) {
        this.oPTCASHC = OPTCASHC;
    }

    public ArrayList<CCPayOptionDetail> getOPTNBK() {
        return oPTNBK;
    }

    public void setOPTNBK(ArrayList<CCPayOptionDetail> OPTNBK) {
        this.oPTNBK = OPTNBK;
    }

    public ArrayList<CCPayOptionDetail> getOPTNEFT() {
        return oPTNEFT;
    }

    public void setOPTNEFT(ArrayList<CCPayOptionDetail> oPTNEFT) {
        this.oPTNEFT = oPTNEFT;
    }

    public ArrayList<CCPayOptionDetail> getOPTCRDC() {
        return oPTCRDC;
    }

    public void setOPTCRDC(ArrayList<CCPayOptionDetail> oPTCRDC) {
        this.oPTCRDC = oPTCRDC;
    }

    public int getPayOptImage() {
        return payOptImage;
    }

    public void setPayOptImage(int payOptImage) {
        this.payOptImage = payOptImage;
    }

    public String getPayOptDesc() {
        return payOptDesc;
    }

    public void setPayOptDesc(String payOptDesc) {
        this.payOptDesc = payOptDesc;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a length marker of -1 and read back as null. A list that was
        // absent when written is therefore still absent after the round trip, rather than becoming
        // empty.
        dest.writeList(oPTCASHC);
        dest.writeList(oPTCRDC);
        dest.writeList(oPTDBCRD);
        dest.writeList(oPTIVRS);
        dest.writeList(oPTMOBP);
        dest.writeList(oPTNBK);
        dest.writeList(oPTNEFT);
        dest.writeList(oPTUPI);
        dest.writeList(oPTWLT);
        dest.writeString(payOptDesc);
        dest.writeInt(payOptImage);
        // One byte for the flag, 1 for true and 0 for false; the reader treats any nonzero byte as
        // true.
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }
}
