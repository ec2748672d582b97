/*
 * Groups the payment option entries of one option type together with vault setting and EMI option
 * lists, and carries the group between Android components as a Parcelable. The static comparator
 * orders groups by display order. getDrawable and getDrawable1 each map the type code to one of
 * two icon sets. The class has no Gson annotations, so callers fill it through the constructors
 * and setters. The three lists are written with Parcel.writeList and read back with readArrayList,
 * in the order they were written.
 */
package com.zenrovex.indiasdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenrovex.indiasdk.AvenuesParams;
import com.zenrovex.indiasdk.R;

import java.util.ArrayList;
import java.util.Comparator;

public class CCPayOptionsModel implements AvenuesParams, Parcelable {
    private String payOptType;
    private String payOptDesc;
    private String payOptDispOrder;
    /**
     * The lists are held by reference, and the getters return the same instances, so a caller that
     * changes a returned list changes this model.
     */
    private ArrayList<CCPayOptionDetail> payOptionDetails;
    private ArrayList<CCVaultSettingList> vaultSettingList;
    private ArrayList<CCEmiOptionsList> emiOptionsList;
    /**
     * Selection flag that goes through the parcel but is not taken over by the copy constructor.
     */
    private boolean isSelected;

    /**
     * Applies the same rule as the entry comparator to payOptDispOrder: ascending order, with null
     * or empty counted as 30. For example, "2" against "" gives 2 - 30 = -28, so the first group
     * sorts ahead. Non-numeric text throws NumberFormatException.
     */
    public static Comparator<CCPayOptionsModel> comparator = new Comparator<CCPayOptionsModel>() {
        @Override
        public int compare(final CCPayOptionsModel o, final CCPayOptionsModel other) {
            int a = 30;
            int b = 30;
            if (o.getPayOptDispOrder() != null && !o.getPayOptDispOrder().equals("")){
                String s = o.getPayOptDispOrder();
                a = Integer.parseInt(s);
            }
            if (other.getPayOptDispOrder() != null && !other.getPayOptDispOrder().equals("")){
                String s1 = other.getPayOptDispOrder();
                b = Integer.parseInt(s1);
            }
            return a - b;
        }
    };

    /**
     * Reads in the order of writing: three strings, the selection byte, then the vault, detail and
     * EMI lists. Each readArrayList gets a class loader so that the types of the list elements can
     * be resolved, and a list written as null comes back as null.
     */
    public CCPayOptionsModel(Parcel in) {
        payOptType = in.readString();
        payOptDesc = in.readString();
        payOptDispOrder = in.readString();
        isSelected = in.readByte() != 0;
        vaultSettingList = in.readArrayList(CCVaultSettingList.class.getClassLoader());
        payOptionDetails = in.readArrayList(CCPayOptionDetail.class.getClassLoader());
        emiOptionsList = in.readArrayList(CCEmiOptionsList.class.getClassLoader());
    }

    public CCPayOptionsModel() {
    }

    /**
     * The list arguments are stored exactly as given, not copied, and isSelected keeps its default
     * of false.
     */
    public CCPayOptionsModel(String payOptType, String payOptDesc, String payOptDispOrder, ArrayList<CCPayOptionDetail> payOptionDetails, ArrayList<CCVaultSettingList> vaultSettingList, ArrayList<CCEmiOptionsList> emiOptionsList) {
        this.payOptType = payOptType;
        this.payOptDesc = payOptDesc;
        this.payOptDispOrder = payOptDispOrder;
        this.vaultSettingList = vaultSettingList;
        this.payOptionDetails = payOptionDetails;
        this.emiOptionsList = emiOptionsList;
    }

    /**
     * Copies the three strings and the three list references, so both models share the same lists;
     * isSelected is not copied and starts false.
     */
    public CCPayOptionsModel(CCPayOptionsModel from) {
        this.payOptType = from.getPayOptType();
        this.payOptDesc = from.getPayOptDesc();
        this.payOptDispOrder = from.getPayOptDispOrder();
        this.vaultSettingList = from.getVaultSettingList();
        this.payOptionDetails = from.getPayOptionDetails();
        this.emiOptionsList = from.getEmiOptionsList();
    }

    public String getPayOptType() {
        return payOptType;
    }

    public void setPayOptType(String payOptType) {
        this.payOptType = payOptType;
    }

    public String getPayOptDesc() {
        return payOptDesc;
    }

    public void setPayOptDesc(String payOptDesc) {
        this.payOptDesc = payOptDesc;
    }

    public String getPayOptDispOrder() {
        return payOptDispOrder;
    }

    public void setPayOptDispOrder(String payOptDispOrder) {
        this.payOptDispOrder = payOptDispOrder;
    }

    public ArrayList<CCPayOptionDetail> getPayOptionDetails() {
        return payOptionDetails;
    }

    public void setPayOptionDetails(ArrayList<CCPayOptionDetail> payOptionDetails) {
        this.payOptionDetails = payOptionDetails;
    }

    public ArrayList<CCVaultSettingList> getVaultSettingList() {
        return vaultSettingList;
    }

    public void setVaultSettingList(ArrayList<CCVaultSettingList> vaultSettingList) {
        this.vaultSettingList = vaultSettingList;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * A switch on a String calls hashCode, so a null payOptType throws NullPointerException.
     * OPTIVRS falls through to the same resource as OPTNBK, and any unknown code returns 0.
     */
    public int getDrawable() {
        switch (getPayOptType()) {
            case "OPTWLT": {
                return R.drawable.cc_avenues_wallet;
            }
            case "OPTUPI": {
                return R.drawable.cc_avenues_upi;
            }
            case "OPTIVRS":
            case "OPTNBK":
                return R.drawable.cc_avenues_net_banking_cards;
            case "OPTEMI": {
                return R.drawable.cc_avenues_emi;
            }
            case "OPTCASHC": {
                return R.drawable.cc_avenues_cash_card;
            }
            case "OPTCRDC": {
                return R.drawable.cc_avenues_credit_card;
            }
            case "OPTDBCRD": {
                return R.drawable.cc_avenues_debit_card;
            }
            case "OPTMOBP": {
                return R.drawable.cc_avenues_mobile_payment;
            }
            case "OPTNEFT": {
                return R.drawable.cc_avenues_neft_rtgs1;
            }
            case "SAVED_CARDS": {
                return R.drawable.cc_avenues_saved_cards;
            }
            case "PAYTM":
                return R.drawable.cc_avenues_paytm;
            default: {
                return 0;
            }
        }
    }

    /**
     * Second icon set for the same codes. Here OPTNBK gets its own resource while OPTIVRS keeps
     * the shared one, and OPTCRDC and OPTDBCRD both map to one card icon. The null and
     * unknown-code rules are the same as in getDrawable.
     */
    public int getDrawable1() {
        switch (getPayOptType()) {
            case "OPTWLT": {
                return R.drawable.cc_avenues_wallet1;
            }
            case "OPTUPI": {
                return R.drawable.cc_avenues_upi1;
            }
            case "OPTIVRS":
                return R.drawable.cc_avenues_net_banking_cards;
            case "OPTNBK":
                return R.drawable.cc_avenues_netbanking1;
            case "OPTEMI": {
                return R.drawable.cc_avenues_emi;
            }
            case "OPTCASHC": {
                return R.drawable.cc_avenues_cash_card;
            }
            case "OPTCRDC": {
                return R.drawable.cc_avenues_card;
            }
            case "OPTDBCRD": {
                return R.drawable.cc_avenues_card;
            }
            case "OPTMOBP": {
                return R.drawable.cc_avenues_mobile_payment1;
            }
            case "OPTNEFT": {
                return R.drawable.cc_avenues_neft_rtgs1;
            }
            case "SAVED_CARDS": {
                return R.drawable.cc_avenues_saved_cards;
            }
            case "PAYTM":
                return R.drawable.cc_avenues_paytm;
            default: {
                return 0;
            }

        }
    }


    public ArrayList<CCEmiOptionsList> getEmiOptionsList() {
        return emiOptionsList;
    }

    public void setEmiOptionsList(ArrayList<CCEmiOptionsList> emiOptionsList) {
        this.emiOptionsList = emiOptionsList;
    }

    /**
     * Must mirror the Parcel constructor: the selection byte comes before the lists here, while
     * the entry class writes its byte last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(payOptType);
        dest.writeString(payOptDesc);
        dest.writeString(payOptDispOrder);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        // writeList stores each element through Parcel.writeValue, so every element must be of a
        // type the parcel can write, or writing throws a RuntimeException.
        dest.writeList(vaultSettingList);
        dest.writeList(payOptionDetails);
        dest.writeList(emiOptionsList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Entry point the platform uses for unparceling; it hands the Parcel to the Parcel
     * constructor.
     */
    public static final Creator<CCPayOptionsModel> CREATOR = new Creator<CCPayOptionsModel>() {
        @Override
        public CCPayOptionsModel createFromParcel(Parcel in) {
            return new CCPayOptionsModel(in);
        }

        @Override
        public CCPayOptionsModel[] newArray(int size) {
            return new CCPayOptionsModel[size];
        }
    };

}
