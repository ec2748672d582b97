package com.zenrovex.indiasdk.model;

import android.os.Parcel;
import com.zenrovex.indiasdk.AvenueOrderFields;
import java.util.HashMap;

public class CCPayDataModel extends AvenueOrderFields {

    private String customerIdentifier;
    private String rsaString;
    private String paymentOption;
    private String cardType;
    private String cardName;
    private String cardNumber;
    private String cvv;
    private String expiryMonth;
    private String expiryYear;
    private String issuingBank;
    private String dataAcceptedAt;
    private String virtualAddress;
    private String customerToken;
    private String customerCardId;
    private String saveCard;
    private String emiPlanId;
    private String emiTenureId;
    private String trackingId;
    private String txnToken;
    private String CTCAmount;
    private HashMap<String,String> gatewaySettings;

    public CCPayDataModel() {
    }

    protected CCPayDataModel(Parcel in) {
        super(in);
        customerIdentifier = in.readString();
        rsaString = in.readString();
        paymentOption = in.readString();
        cardType = in.readString();
        cardName = in.readString();
        cardNumber = in.readString();
        cvv = in.readString();
        expiryMonth = in.readString();
        expiryYear = in.readString();
        issuingBank = in.readString();
        dataAcceptedAt = in.readString();
        virtualAddress = in.readString();
        customerToken = in.readString();
        customerCardId = in.readString();
        saveCard = in.readString();
        emiPlanId = in.readString();
        emiTenureId = in.readString();
        trackingId = in.readString();
        txnToken = in.readString();
        CTCAmount = in.readString();
        gatewaySettings = (HashMap<String,String>) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(customerIdentifier);
        dest.writeString(rsaString);
        dest.writeString(paymentOption);
        dest.writeString(cardType);
        dest.writeString(cardName);
        dest.writeString(cardNumber);
        dest.writeString(cvv);
        dest.writeString(expiryMonth);
        dest.writeString(expiryYear);
        dest.writeString(issuingBank);
        dest.writeString(dataAcceptedAt);
        dest.writeString(virtualAddress);
        dest.writeString(customerToken);
        dest.writeString(customerCardId);
        dest.writeString(saveCard);
        dest.writeString(emiPlanId);
        dest.writeString(emiTenureId);
        dest.writeString(trackingId);
        dest.writeString(txnToken);
        dest.writeString(CTCAmount);
        dest.writeSerializable(gatewaySettings);
    }

    public static final Creator<CCPayDataModel> CREATOR = new Creator<CCPayDataModel>() {
        @Override
        public CCPayDataModel createFromParcel(Parcel in) {
            return new CCPayDataModel(in);
        }

        @Override
        public CCPayDataModel[] newArray(int size) {
            return new CCPayDataModel[size];
        }
    };

    public String getCustomerIdentifier() {
        return customerIdentifier;
    }

    public void setCustomerIdentifier(String customerIdentifier) {
        this.customerIdentifier = customerIdentifier;
    }

    public String getRsaString() {
        return rsaString;
    }

    public void setRsaString(String rsaString) {
        this.rsaString = rsaString;
    }

    public String getPaymentOption() {
        return paymentOption;
    }

    public void setPaymentOption(String paymentOption) {
        this.paymentOption = paymentOption;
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

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCvv() {
        return cvv;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public String getExpiryMonth() {
        return expiryMonth;
    }

    public void setExpiryMonth(String expiryMonth) {
        this.expiryMonth = expiryMonth;
    }

    public String getExpiryYear() {
        return expiryYear;
    }

    public void setExpiryYear(String expiryYear) {
        this.expiryYear = expiryYear;
    }

    public String getIssuingBank() {
        return issuingBank;
    }

    public void setIssuingBank(String issuingBank) {
        this.issuingBank = issuingBank;
    }

    public String getDataAcceptedAt() {
        return dataAcceptedAt;
    }

    public void setDataAcceptedAt(String dataAcceptedAt) {
        this.dataAcceptedAt = dataAcceptedAt;
    }

    public String getVirtualAddress() {
        return virtualAddress;
    }

    public void setVirtualAddress(String virtualAddress) {
        this.virtualAddress = virtualAddress;
    }

    public String getCustomerToken() {
        return customerToken;
    }

    public void setCustomerToken(String customerToken) {
        this.customerToken = customerToken;
    }

    public void setCustomerCardId(String customerCardId) {
        this.customerCardId = customerCardId;
    }

    public String getSaveCard() {
        return saveCard;
    }

    public void setSaveCard(String saveCard) {
        this.saveCard = saveCard;
    }

    public String getEmiPlanId() {
        return emiPlanId;
    }

    public void setEmiPlanId(String emiPlanId) {
        this.emiPlanId = emiPlanId;
    }

    public String getEmiTenureId() {
        return emiTenureId;
    }

    public void setEmiTenureId(String emiTenureId) {
        this.emiTenureId = emiTenureId;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public void setTrackingId(String trackingId) {
        this.trackingId = trackingId;
    }

    public String getTxnToken() {
        return txnToken;
    }

    public void setTxnToken(String txnToken) {
        this.txnToken = txnToken;
    }

    public String getCTCAmount() {
        return CTCAmount;
    }

    public HashMap<String,String> getGatewaySettings() {
        return gatewaySettings;
    }

    public void setGatewaySettings(HashMap<String,String> gatewaySettings) {
        this.gatewaySettings = gatewaySettings;
    }
}
