/*
 * Holds the payment-options response mapped from the JSON keys named in @SerializedName, plus two
 * fields filled locally: the merchant settings and the built list of display models. All of it can
 * be carried across Android Parcels. setPayOptionsModel combines the per-type option map, the
 * vault entries and the EMI list into one list of CCPayOptionsModel. It uses the merchant's vault
 * setting to decide whether saved entries are attached to the card models and whether any non-card
 * types are added. setMerchantSettings and a present pay option map are needed before that call,
 * because it reads both without a null check.
 */
package com.zenrovex.indiasdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenrovex.indiasdk.AvenueOrder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;

public class CCRootObject implements Parcelable {

    @SerializedName("payOptionMap")
    @Expose
    private CCPayOption payOptionMap;
    @SerializedName("vaultSettingList")
    @Expose
    private ArrayList<CCVaultSettingList> vaultSettingList = null;
    /**
     * Typed as Object, so Gson keeps whatever JSON value arrives here, and it is parcelled with
     * writeValue and readValue rather than as a string.
     */
    @SerializedName("errorCode")
    @Expose
    private Object errorCode;
    @SerializedName("errorMessage")
    @Expose
    private Object errorMessage;
    @SerializedName("emiOptionList")
    @Expose
    private ArrayList<CCEmiOptionsList> emiOptionsList = null;
    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("description")
    @Expose
    private String description;

    /**
     * Not mapped from JSON; only setPayOptionsModel(AvenueOrder) fills it, so getPayOptionsModel
     * returns null until that has run.
     */
    private ArrayList<CCPayOptionsModel> payOptionsModel;
    /**
     * Not mapped from JSON; it is set only through setMerchantSettings, and setPayOptionsModel
     * reads its vault setting twice.
     */
    private CCMerchantSettings merchantSettings;

    public CCRootObject() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: map, vault list, error code,
     * error message, EMI list, status, description, built models, merchant settings. Changing
     * either side alone shifts every later field.
     */
    public CCRootObject(Parcel in) {
        payOptionMap = in.readParcelable(CCPayOption.class.getClassLoader());
        vaultSettingList = in.readArrayList(CCVaultSettingList.class.getClassLoader());
        errorCode = in.readValue(CCRootObject.class.getClassLoader());
        errorMessage = in.readValue(CCRootObject.class.getClassLoader());
        emiOptionsList = in.readArrayList(CCEmiOptionsList.class.getClassLoader());
        status = in.readInt();
        description = in.readString();
        payOptionsModel = in.readArrayList(CCPayOptionsModel.class.getClassLoader());
        merchantSettings = in.readParcelable(CCMerchantSettings.class.getClassLoader());
    }

    public CCPayOption getPayOptionMap() {
        return payOptionMap;
    }

    public void setPayOptionMap(CCPayOption payOptionMap) {
        this.payOptionMap = payOptionMap;
    }

    public ArrayList<CCVaultSettingList> getVaultSettingList() {
        return vaultSettingList;
    }

    public void setVaultSettingList(ArrayList<CCVaultSettingList> vaultSettingList) {
        this.vaultSettingList = vaultSettingList;
    }

    public Object getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Object errorCode) {
        this.errorCode = errorCode;
    }

    public Object getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(Object errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay field-for-field in step with the Parcel constructor; writeList writes each element
     * as a value, so the list classes need their own CREATOR to be read back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(payOptionMap, flags);
        dest.writeList(vaultSettingList);
        dest.writeValue(errorCode);
        dest.writeValue(errorMessage);
        dest.writeList(emiOptionsList);
        dest.writeInt(status);
        dest.writeString(description);
        dest.writeList(payOptionsModel);
        dest.writeParcelable(merchantSettings, flags);
    }

    /**
     * Lets Parcel readers rebuild instances by delegating to the Parcel constructor; newArray only
     * allocates an empty array of the given size.
     */
    public static final Creator<CCRootObject> CREATOR = new Creator<CCRootObject>() {
        @Override
        public CCRootObject createFromParcel(Parcel in) {
            return new CCRootObject(in);
        }

        @Override
        public CCRootObject[] newArray(int size) {
            return new CCRootObject[size];
        }
    };

    public ArrayList<CCEmiOptionsList> getEmiOptionsList() {
        return emiOptionsList;
    }

    public void setEmiOptionsList(ArrayList<CCEmiOptionsList> emiOptionsList) {
        this.emiOptionsList = emiOptionsList;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<CCPayOptionsModel> getPayOptionsModel() {
        return payOptionsModel;
    }

    /**
     * Builds payOptionsModel from the raw data and uses the order only for its customer id. For
     * example, with vault setting Y, customer id 42 and vault entries of types OPTCRDC, OPTDBCRD,
     * OPTCRDC, the credit card model carries two saved entries and the debit card model carries
     * one.
     */
    public void setPayOptionsModel(AvenueOrder avenueOrder) {
        CCPayOption checkPayOption = getPayOptionMap();

        // Built locally and published only once complete
        ArrayList<CCPayOptionsModel> payOptions = new ArrayList<>();

        ArrayList<CCVaultSettingList> opt_creditCard = null;
        ArrayList<CCVaultSettingList> opt_debitCard = null;

        // Saved entries are sorted into the two lists only when the setting equals Y exactly and
        // the customer id is not null, empty or the string 0. Otherwise both lists stay null, and
        // the card models carry no saved entries.
        if (getMerchantSettings().getSettingVault().equals("Y")) {

            if (avenueOrder.getCustomerId() != null && !avenueOrder.getCustomerId().equals("") && !avenueOrder.getCustomerId().equals("0")) {
                opt_creditCard = new ArrayList<>();
                opt_debitCard = new ArrayList<>();

                // getVaultSettingList must be non-null on this path; entries of any type other
                // than the two matched below are dropped.
                for (int i = 0; i < getVaultSettingList().size(); i++) {
                    String opt = getVaultSettingList().get(i).getCustomerPayOptType();
                    if (opt.equals("OPTCRDC")) {
                        opt_creditCard.add(getVaultSettingList().get(i));
                    } else if (opt.equals("OPTDBCRD")) {
                        opt_debitCard.add(getVaultSettingList().get(i));
                    }
                }
            }
        }

        // A type becomes one model only if its list has at least one detail. The first detail
        // supplies the type, description and display order, and the whole list is kept inside the
        // model.
        if (checkPayOption.getOPTCRDC() != null && checkPayOption.getOPTCRDC().size() > 0) {
            CCPayOptionDetail payOptionDetail = checkPayOption.getOPTCRDC().get(0);
            payOptions.add(new CCPayOptionsModel(payOptionDetail.getPayOptType(), payOptionDetail.getPayOptDesc(), payOptionDetail.getPayOptDispOrder(), checkPayOption.getOPTCRDC(), opt_creditCard, null));
        }

        if (checkPayOption.getOPTDBCRD() != null && checkPayOption.getOPTDBCRD().size() > 0) {
            CCPayOptionDetail payOptionDetail = checkPayOption.getOPTDBCRD().get(0);
            payOptions.add(new CCPayOptionsModel(payOptionDetail.getPayOptType(), payOptionDetail.getPayOptDesc(), payOptionDetail.getPayOptDispOrder(), checkPayOption.getOPTDBCRD(), opt_debitCard, null));
        }

        // With setting SI, only the card models are published, in credit-then-debit order and
        // unsorted. No other type and no EMI entry is added, and the saved-entry lists are null
        // because the Y branch did not run.
        if (getMerchantSettings().getSettingVault().equals("SI")) {
            payOptionsModel = payOptions;
            return;
        }

        if (checkPayOption.getOPTCASHC() != null && checkPayOption.getOPTCASHC().size() > 0) {
            CCPayOptionDetail payOptionDetail = checkPayOption.getOPTCASHC().get(0);
            payOptions.add(new CCPayOptionsModel(payOptionDetail.getPayOptType(), payOptionDetail.getPayOptDesc(), payOptionDetail.getPayOptDispOrder(), checkPayOption.getOPTCASHC(), null, null));
        }

        if (checkPayOption.getOPTNBK() != null && checkPayOption.getOPTNBK().size() > 0) {
            CCPayOptionDetail payOptionDetail = checkPayOption.getOPTNBK().get(0);
            payOptions.add(new CCPayOptionsModel(payOptionDetail.getPayOptType(), payOptionDetail.getPayOptDesc(), payOptionDetail.getPayOptDispOrder(), checkPayOption.getOPTNBK(), null, null));
        }

        if (checkPayOption.getOPTNEFT() != null && checkPayOption.getOPTNEFT().size() > 0) {
            CCPayOptionDetail payOptionDetail = checkPayOption.getOPTNEFT().get(0);
            payOptions.add(new CCPayOptionsModel(payOptionDetail.getPayOptType(), payOptionDetail.getPayOptDesc(), payOptionDetail.getPayOptDispOrder(), checkPayOption.getOPTNEFT(), null, null));
        }

        if (checkPayOption.getOPTMOBP() != null && checkPayOption.getOPTMOBP().size() > 0) {
            CCPayOptionDetail payOptionDetail = checkPayOption.getOPTMOBP().get(0);
            payOptions.add(new CCPayOptionsModel(payOptionDetail.getPayOptType(), payOptionDetail.getPayOptDesc(), payOptionDetail.getPayOptDispOrder(), checkPayOption.getOPTMOBP(), null, null));
        }

        if (checkPayOption.getOPTWLT() != null && checkPayOption.getOPTWLT().size() > 0) {
            CCPayOptionDetail payOptionDetail = checkPayOption.getOPTWLT().get(0);
            payOptions.add(new CCPayOptionsModel(payOptionDetail.getPayOptType(), payOptionDetail.getPayOptDesc(), payOptionDetail.getPayOptDispOrder(), checkPayOption.getOPTWLT(), null, null));
        }

        if (checkPayOption.getOPTUPI() != null && checkPayOption.getOPTUPI().size() > 0) {
            CCPayOptionDetail payOptionDetail = checkPayOption.getOPTUPI().get(0);
            payOptions.add(new CCPayOptionsModel(payOptionDetail.getPayOptType(), payOptionDetail.getPayOptDesc(), payOptionDetail.getPayOptDispOrder(), checkPayOption.getOPTUPI(), null, null));
        }

        if (checkPayOption.getOPTIVRS() != null && checkPayOption.getOPTIVRS().size() > 0) {
            CCPayOptionDetail payOptionDetail = checkPayOption.getOPTIVRS().get(0);
            payOptions.add(new CCPayOptionsModel(payOptionDetail.getPayOptType(), payOptionDetail.getPayOptDesc(), payOptionDetail.getPayOptDispOrder(), checkPayOption.getOPTIVRS(), null, null));
        }

        // EMI has no detail of its own, so its display order is the count of models already added
        // plus one. For example, after three models it gets "4".
        if (getEmiOptionsList() != null && getEmiOptionsList().size() > 0) {
            payOptions.add(new CCPayOptionsModel("OPTEMI", "EMI", String.valueOf(payOptions.size() + 1), null, null, getEmiOptionsList()));
        }

        // The final positions come from CCPayOptionsModel.comparator, not from the order of the
        // checks above; the list is assigned only after sorting.
        Collections.sort(payOptions, CCPayOptionsModel.comparator);
        payOptionsModel = payOptions;
    }

    public CCMerchantSettings getMerchantSettings() {
        return merchantSettings;
    }

    public void setMerchantSettings(CCMerchantSettings merchantSettings) {
        this.merchantSettings = merchantSettings;
    }
}
