/*
 * Holds the fields of a transaction response for Gson to fill from JSON, with one getter and one
 * setter per field and no other logic. Most JSON keys are upper case and map to fields of the same
 * name, while retryAllowed and errorMessage use camelCase keys.
 */
package com.zenrovex.indiasdk.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CCPaytmResponseModel {
    @SerializedName("CURRENCY")
    @Expose
    private String CURRENCY;
    @SerializedName("GATEWAYNAME")
    @Expose
    private String GATEWAYNAME;
    @SerializedName("RESPMSG")
    @Expose
    private String RESPMSG;
    @SerializedName("BANKNAME")
    @Expose
    private String BANKNAME;
    @SerializedName("PAYMENTMODE")
    @Expose
    private String PAYMENTMODE;
    @SerializedName("MID")
    @Expose
    private String MID;
    /**
     * Declared as int, so Gson must find a value it can read as an int or parsing fails; if the
     * key is missing, the field stays 0, which cannot be told apart from a received 0.
     */
    @SerializedName("RESPCODE")
    @Expose
    private int RESPCODE;
    @SerializedName("TXNID")
    @Expose
    private String TXNID;
    /**
     * The amount is kept as text, so no rounding or change of format happens when it is read.
     */
    @SerializedName("TXNAMOUNT")
    @Expose
    private String TXNAMOUNT;
    @SerializedName("ORDERID")
    @Expose
    private String ORDERID;
    @SerializedName("STATUS")
    @Expose
    private String STATUS;
    @SerializedName("BANKTXNID")
    @Expose
    private String BANKTXNID;
    @SerializedName("TXNDATE")
    @Expose
    private String TXNDATE;
    /**
     * The value is stored exactly as received; this class neither computes nor checks it.
     */
    @SerializedName("CHECKSUMHASH")
    @Expose
    private String CHECKSUMHASH;
    /**
     * Boxed Boolean, so a missing key leaves null rather than false, and unboxing that null into a
     * boolean throws NullPointerException.
     */
    @SerializedName("retryAllowed")
    @Expose
    private Boolean retryAllowed;
    /**
     * Key in lower camelCase, unlike most of the upper-case keys above.
     */
    @SerializedName("errorMessage")
    @Expose
    private String errorMessage;

    public String getCURRENCY() {
        return CURRENCY;
    }

    public void setCURRENCY(String CURRENCY) {
        this.CURRENCY = CURRENCY;
    }

    public String getGATEWAYNAME() {
        return GATEWAYNAME;
    }

    public void setGATEWAYNAME(String GATEWAYNAME) {
        this.GATEWAYNAME = GATEWAYNAME;
    }

    public String getRESPMSG() {
        return RESPMSG;
    }

    public void setRESPMSG(String RESPMSG) {
        this.RESPMSG = RESPMSG;
    }

    public String getBANKNAME() {
        return BANKNAME;
    }

    public void setBANKNAME(String BANKNAME) {
        this.BANKNAME = BANKNAME;
    }

    public String getPAYMENTMODE() {
        return PAYMENTMODE;
    }

    public void setPAYMENTMODE(String PAYMENTMODE) {
        this.PAYMENTMODE = PAYMENTMODE;
    }

    public String getMID() {
        return MID;
    }

    public void setMID(String MID) {
        this.MID = MID;
    }

    public int getRESPCODE() {
        return RESPCODE;
    }

    public void setRESPCODE(int RESPCODE) {
        this.RESPCODE = RESPCODE;
    }

    public String getTXNID() {
        return TXNID;
    }

    public void setTXNID(String TXNID) {
        this.TXNID = TXNID;
    }

    public String getTXNAMOUNT() {
        return TXNAMOUNT;
    }

    public void setTXNAMOUNT(String TXNAMOUNT) {
        this.TXNAMOUNT = TXNAMOUNT;
    }

    public String getORDERID() {
        return ORDERID;
    }

    public void setORDERID(String ORDERID) {
        this.ORDERID = ORDERID;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getBANKTXNID() {
        return BANKTXNID;
    }

    public void setBANKTXNID(String BANKTXNID) {
        this.BANKTXNID = BANKTXNID;
    }

    public String getTXNDATE() {
        return TXNDATE;
    }

    public void setTXNDATE(String TXNDATE) {
        this.TXNDATE = TXNDATE;
    }

    public String getCHECKSUMHASH() {
        return CHECKSUMHASH;
    }

    public void setCHECKSUMHASH(String CHECKSUMHASH) {
        this.CHECKSUMHASH = CHECKSUMHASH;
    }

    public Boolean getRetryAllowed() {
        return retryAllowed;
    }

    public void setRetryAllowed(Boolean retryAllowed) {
        this.retryAllowed = retryAllowed;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
