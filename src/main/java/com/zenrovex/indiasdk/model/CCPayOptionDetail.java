/*
 * Holds one payment option entry that Gson fills from JSON, with @SerializedName mapping each
 * snake_case key onto a string field, and that moves between Android components as a Parcelable.
 * The static comparator orders entries by their card display order. getDrawable works out an icon
 * resource from the card name each time it is called. The fields drawable and isSelected carry no
 * JSON annotations and are set only by code or by the parcel. writeToParcel and the Parcel
 * constructor must keep the same field order, because a Parcel is read back by position and not by
 * name.
 */
package com.zenrovex.indiasdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenrovex.indiasdk.R;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Comparator;

public class CCPayOptionDetail implements Parcelable {
    /**
     * All JSON values are kept as strings, the display-order numbers included, and the comparator
     * parses those numbers only when it compares.
     */
    @SerializedName("pay_opt_type")
    @Expose
    private String payOptType;
    @SerializedName("pay_opt_desc")
    @Expose
    private String payOptDesc;
    @SerializedName("card_type")
    @Expose
    private String cardType;
    @SerializedName("card_name")
    @Expose
    private String cardName;
    @SerializedName("account_data_at")
    @Expose
    private String accountDataAt;
    @SerializedName("account_status")
    @Expose
    private String accountStatus;
    @SerializedName("pay_opt_disp_order")
    @Expose
    private String payOptDispOrder;
    @SerializedName("card_status_message")
    @Expose
    private String cardStatusMessage;
    /**
     * Icon resource id that does not come from JSON; every getDrawable call overwrites it, so a
     * value given to setDrawable lasts only until the next getDrawable call, but whatever the
     * field holds at that moment is what writeToParcel sends.
     */
    private int drawable;
    @SerializedName("card_disp_order")
    @Expose
    private String cardDispOrder;
    @SerializedName("account_si")
    @Expose
    private String accountSi;
    @SerializedName("gtw_integration")
    @Expose
    private String gtwIntegration;
    @SerializedName("account_upiqr")
    @Expose
    private String accountUpiqr;
    @SerializedName("account_otp")
    @Expose
    private String accountOtp;
    @SerializedName("optim_flag")
    @Expose
    private String optimFlag;
    @SerializedName("gtw_id")
    @Expose
    private String gtwId;
    /**
     * UI selection flag with no JSON mapping; it starts false and travels through the parcel as a
     * single byte.
     */
    private boolean isSelected;

    /**
     * Sorts in ascending order of cardDispOrder read as an int, and a null or empty value counts
     * as 30. Example: orders "5" and null give 5 - 30 = -25, so the entry with 5 sorts first. A
     * non-numeric string makes Integer.parseInt throw NumberFormatException, which aborts the
     * whole sort.
     */
    public static Comparator<CCPayOptionDetail> comparator = new Comparator<CCPayOptionDetail>() {
        @Override
        public int compare(final CCPayOptionDetail o, final CCPayOptionDetail other) {
            int a = 30;
            int b = 30;
            if (o.getCardDispOrder() != null && !o.getCardDispOrder().equalsIgnoreCase("")){
                String s = o.getCardDispOrder();
                a = Integer.parseInt(s);
            }
            if (other.getCardDispOrder() != null && !other.getCardDispOrder().equalsIgnoreCase("")){
                String s1 = other.getCardDispOrder();
                b = Integer.parseInt(s1);
            }
            return a - b;
        }
    };

    /**
     * No-arg constructor that leaves every string null, drawable 0 and isSelected false; Gson can
     * use it to create instances before it sets the fields.
     */
    public CCPayOptionDetail() {
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Rebuilds an entry in the exact order writeToParcel wrote it: fifteen strings, then the
     * drawable int, then the selection byte, where any non-zero byte means selected.
     */
    public CCPayOptionDetail(Parcel in) {
        payOptType = in.readString();
        payOptDesc = in.readString();
        cardType = in.readString();
        cardName = in.readString();
        accountDataAt = in.readString();
        accountStatus = in.readString();
        payOptDispOrder = in.readString();
        cardStatusMessage = in.readString();
        cardDispOrder = in.readString();
        accountSi = in.readString();
        gtwIntegration = in.readString();
        accountUpiqr = in.readString();
        accountOtp = in.readString();
        optimFlag = in.readString();
        gtwId = in.readString();
        drawable = in.readInt();
        isSelected = in.readByte() != 0;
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

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getAccountDataAt() {
        return accountDataAt;
    }

    public void setAccountDataAt(String accountDataAt) {
        this.accountDataAt = accountDataAt;
    }

    public String getAccountStatus() {
        return accountStatus;
    }

    public void setAccountStatus(String accountStatus) {
        this.accountStatus = accountStatus;
    }

    public String getPayOptDispOrder() {
        return payOptDispOrder;
    }

    public void setPayOptDispOrder(String payOptDispOrder) {
        this.payOptDispOrder = payOptDispOrder;
    }

    public String getCardStatusMessage() {
        return cardStatusMessage;
    }

    public void setCardStatusMessage(String cardStatusMessage) {
        this.cardStatusMessage = cardStatusMessage;
    }


    /**
     * The comparator reads this value, so it must be null, empty or a base-10 integer string for
     * sorting to succeed.
     */
    public String getCardDispOrder() {
        return cardDispOrder;
    }

    public void setCardDispOrder(String cardDispOrder) {
        this.cardDispOrder = cardDispOrder;
    }

    public String getAccountSi() {
        return accountSi;
    }

    public void setAccountSi(String accountSi) {
        this.accountSi = accountSi;
    }

    public String getGtwIntegration() {
        return gtwIntegration;
    }

    public void setGtwIntegration(String gtwIntegration) {
        this.gtwIntegration = gtwIntegration;
    }

    public String getAccountUpiqr() {
        return accountUpiqr;
    }

    public void setAccountUpiqr(String accountUpiqr) {
        this.accountUpiqr = accountUpiqr;
    }

    public String getAccountOtp() {
        return accountOtp;
    }

    public void setAccountOtp(String accountOtp) {
        this.accountOtp = accountOtp;
    }

    public String getOptimFlag() {
        return optimFlag;
    }

    public void setOptimFlag(String optimFlag) {
        this.optimFlag = optimFlag;
    }

    public String getGtwId() {
        return gtwId;
    }

    public void setGtwId(String gtwId) {
        this.gtwId = gtwId;
    }

    /**
     * Compares the card name without regard to case against a fixed chain of names, where the
     * first match wins. It stores the mapped resource id in the drawable field and returns it. The
     * literal is the receiver of each equalsIgnoreCase call, so a null card name returns false at
     * every test and ends in the final branch. Several names map to the same resource, so an icon
     * alone does not tell which name produced it.
     */
    public int getDrawable() {
        if ("State Bank of India".equalsIgnoreCase(getCardName())) {
            drawable = R.drawable.cc_avenues_sbi_bank;
        } else if ("ICICI Bank".equalsIgnoreCase(getCardName())) {
            drawable = R.drawable.cc_avenues_icici_bank;
        }else if ("HDFC Bank".equalsIgnoreCase(getCardName())) {
            drawable = R.drawable.cc_avenues_hdfc_bank;
        }else if ("Citibank".equalsIgnoreCase(getCardName())) {
            drawable = R.drawable.cc_avenues_citi_bank;
        }else if ("Kotak Mahindra Bank".equalsIgnoreCase(getCardName())) {
            drawable = R.drawable.cc_avenues_kotak_bank;
        }else if ("AXIS".equalsIgnoreCase(getCardName())) {
            drawable = R.drawable.cc_avenues_axis_bank;
        }else if ("Canara Bank".equalsIgnoreCase(getCardName())) {
            drawable = R.drawable.cc_avenues_canara_bank;
        }else if ("YES Bank".equalsIgnoreCase(getCardName())) {
            drawable = R.drawable.cc_avenues_yes_bank;
        }else if ("ITZ Cash Card".equalsIgnoreCase(getCardName())) {
            drawable = R.drawable.cc_avenues_itzcash;
        }else if ("Oxicash".equalsIgnoreCase(getCardName())) {
            drawable = R.drawable.cc_avenues_oxicash;
        }else if ("ICash Card".equalsIgnoreCase(getCardName())) {
            drawable = R.drawable.cc_avenues_icash;
        }else if ("Paytm".equalsIgnoreCase(getCardName())) {
            drawable = R.drawable.cc_avenues_paytm1;
        }else if ("FreeCharge".equalsIgnoreCase(getCardName())) {
            drawable = R.drawable.cc_avenues_freecharge;
        }else if ("Freecharge Wallet".equalsIgnoreCase(getCardName())) {
            drawable = R.drawable.cc_avenues_freecharge;
        }else if ("Mobikwik".equalsIgnoreCase(getCardName())) {
            drawable = R.drawable.cc_avenues_mobikwik;
        }else if ("jioMoney".equalsIgnoreCase(getCardName())) {
            drawable = R.drawable.cc_avenues_jiomoney;
        }else if ("SBI Buddy".equalsIgnoreCase(getCardName())) {
            drawable = R.drawable.cc_avenues_buddy;
        }else if ("PayZapp".equalsIgnoreCase(getCardName())) {
            drawable = R.drawable.cc_avenues_payzapp;
        }else if ("Bank of Maharashtra".equalsIgnoreCase(getCardName())) {
            drawable = R.drawable.cc_avenues_maharashtr_bank;
        }else if ("IDBI Bank".equalsIgnoreCase(getCardName())) {
            drawable = R.drawable.cc_avenues_idbi_bank;
        }else if ("Aditya Birla Payments Bank".equalsIgnoreCase(getCardName())) {
            drawable = R.drawable.cc_avenues_aditya_birla_payments_bank;
        }else if ("IDFC Wallet".equalsIgnoreCase(getCardName())) {
            drawable = R.drawable.cc_avenues_idfc;
        }else if ("ICICI Pockets".equalsIgnoreCase(getCardName())) {
            drawable = R.drawable.cc_avenues_icici_pockets;
        }else if ("Vodafone M-Pesa".equalsIgnoreCase(getCardName())) {
            drawable = R.drawable.cc_avenues_vodafone_m_pesa;
        }else if ("Idea Money".equalsIgnoreCase(getCardName())) {
            drawable = R.drawable.cc_avenues_idea_money;
        }else if ("Axis Bank".equalsIgnoreCase(getCardName())) {
            drawable = R.drawable.cc_avenues_axis_bank;
        }else if ("Bank of Baroda Corporate".equalsIgnoreCase(getCardName())) {
            drawable = R.drawable.cc_avenues_baroda_bank;
        }else if ("Bank of Baroda Retail".equalsIgnoreCase(getCardName())) {
            drawable = R.drawable.cc_avenues_baroda_bank;
        }else if ("Scan and Pay".equalsIgnoreCase(getCardName())) {
            drawable = R.drawable.cc_avenues_scan_n_pay;
        } else {
            drawable = 0;
        }
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them. A new field must go at the
     * same position in both methods, or every value after it is read into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(payOptType);
        dest.writeString(payOptDesc);
        dest.writeString(cardType);
        dest.writeString(cardName);
        dest.writeString(accountDataAt);
        dest.writeString(accountStatus);
        dest.writeString(payOptDispOrder);
        dest.writeString(cardStatusMessage);
        dest.writeString(cardDispOrder);
        dest.writeString(accountSi);
        dest.writeString(gtwIntegration);
        dest.writeString(accountUpiqr);
        dest.writeString(accountOtp);
        dest.writeString(optimFlag);
        dest.writeString(gtwId);
        dest.writeInt(drawable);
        // The boolean is stored as a byte, 1 or 0, which the constructor turns back into a
        // boolean.
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so no special content flags are reported.
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR; the platform calls it to rebuild single instances and
     * typed arrays when unparceling.
     */
    public static final Creator<CCPayOptionDetail> CREATOR = new Creator<CCPayOptionDetail>() {
        @Override
        public CCPayOptionDetail createFromParcel(Parcel in) {
            return new CCPayOptionDetail(in);
        }

        @Override
        public CCPayOptionDetail[] newArray(int size) {
            return new CCPayOptionDetail[size];
        }
    };
}
