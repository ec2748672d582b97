/*
 * Holds amount, fee, tax and payment-option values that Gson maps from JSON. Each field's
 * @SerializedName gives its JSON key, and @Expose keeps it in use when Gson is set to honour only
 * exposed fields. Amounts are boxed Double, so a key absent from the JSON leaves null rather than
 * 0, and callers must check before unboxing. Getters and setters only read and write fields, with
 * no checks, rounding or derived values.
 */
package com.zenrovex.indiasdk.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * No constructor is declared, so every instance starts with all Double and String fields null and
 * status 0 until Gson or a setter fills them.
 */
public class CCCTCModel {

    /**
     * The protected fields from here through cardNumber are reachable from subclasses and the
     * package. The private fields after them can be reached only through the accessors.
     */
    @SerializedName("transactionFee")
    @Expose
    protected Double transactionFee;
    @SerializedName("paymentOption")
    @Expose
    protected String paymentOption;
    @SerializedName("accessCode")
    @Expose
    protected String accessCode;
    @SerializedName("cardName")
    @Expose
    protected String cardName;
    @SerializedName("cardType")
    @Expose
    protected String cardType;
    @SerializedName("netAmt")
    @Expose
    protected Double netAmt;
    @SerializedName("serviceTax")
    @Expose
    protected Double serviceTax;
    @SerializedName("orderType")
    @Expose
    protected String orderType;
    @SerializedName("grossAmt")
    @Expose
    protected Double grossAmt;
    @SerializedName("cardNumber")
    @Expose
    protected String cardNumber;
    @SerializedName("shippingFee")
    @Expose
    private Double shippingFee;
    @SerializedName("taxFee")
    @Expose
    private Double taxFee;
    @SerializedName("merSlabMax")
    @Expose
    private Double merSlabMax;
    /**
     * This is a primitive int, so an absent key leaves 0, which cannot be told apart from a status
     * of 0 actually sent.
     */
    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("currency")
    @Expose
    private String currency;
    @SerializedName("discountValue")
    @Expose
    private Double discountValue;
    @SerializedName("feesChargeTo")
    @Expose
    private String feesChargeTo;

    /**
     * Boxed like the other amounts, so it reads null whenever the JSON has no emiDiscountAmount
     * key.
     */
    @SerializedName("emiDiscountAmount")
    @Expose
    private Double emiDiscountAmount;


    public String getPaymentOption() {
        return paymentOption;
    }

    public void setPaymentOption(String paymentOption) {
        this.paymentOption = paymentOption;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public Double getGrossAmt() {
        return grossAmt;
    }

    public void setGrossAmt(Double grossAmt) {
        this.grossAmt = grossAmt;
    }

    public Double getTransactionFee() {
        return transactionFee;
    }

    public void setTransactionFee(Double transactionFee) {
        this.transactionFee = transactionFee;
    }

    public Double getServiceTax() {
        return serviceTax;
    }

    public void setServiceTax(Double serviceTax) {
        this.serviceTax = serviceTax;

    }

    public Double getNetAmt() {
        return netAmt;
    }

    public void setNetAmt(Double netAmt) {
        this.netAmt = netAmt;
    }

    public String getAccessCode() {
        return accessCode;
    }

    public void setAccessCode(String accessCode) {
        this.accessCode = accessCode;
    }

    public Double getShippingFee() {
        return shippingFee;
    }

    public void setShippingFee(Double shippingFee) {
        this.shippingFee = shippingFee;
    }

    public Double getTaxFee() {
        return taxFee;
    }

    public void setTaxFee(Double taxFee) {
        this.taxFee = taxFee;
    }

    public Double getMerSlabMax() {
        return merSlabMax;
    }

    public void setMerSlabMax(Double merSlabMax) {
        this.merSlabMax = merSlabMax;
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


    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Double getDiscountValue() {
        return discountValue;
    }

    public void setDiscountValue(Double discountValue) {
        this.discountValue = discountValue;
    }

    public String getFeesChargeTo() {
        return feesChargeTo;
    }

    public void setFeesChargeTo(String feesChargeTo) {
        this.feesChargeTo = feesChargeTo;
    }

    public Double getEmiDiscountAmount() {
        return emiDiscountAmount;
    }

    public void setEmiDiscountAmount(Double emiDiscountAmount) {
        this.emiDiscountAmount = emiDiscountAmount;
    }
}
