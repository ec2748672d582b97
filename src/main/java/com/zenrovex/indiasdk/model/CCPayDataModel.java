package com.zenrovex.indiasdk.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.zenrovex.indiasdk.AvenueStandardInstructions;
import java.util.HashMap;

public class CCPayDataModel implements Parcelable {

    private String merchantId;
    private String accessCode;
    private String orderId;
    private String amount;
    private String currency;
    private String customerIdentifier;
    private String responseHash;
    private String rsaKeyUrl;
    private String rsaString;
    private String redirectUrl;
    private String cancelUrl;
    private String mobileNo;
    private String billingName;
    private String billingAddress;
    private String billingCity;
    private String billingState;
    private String billingZip;
    private String billingCountry;
    private String billingTel;
    private String billingEmail;
    private String deliveryName;
    private String deliveryAddress;
    private String deliveryCity;
    private String deliveryState;
    private String deliveryZip;
    private String deliveryCountry;
    private String deliveryTel;
    private String merchant_param1;
    private String merchant_param2;
    private String merchant_param3;
    private String merchant_param4;
    private String merchant_param5;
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
    private AvenueStandardInstructions standingInstructions;

    public CCPayDataModel() {
    }

    protected CCPayDataModel(Parcel in) {
        merchantId = in.readString();
        accessCode = in.readString();
        orderId = in.readString();
        amount = in.readString();
        currency = in.readString();
        customerIdentifier = in.readString();
        responseHash = in.readString();
        rsaKeyUrl = in.readString();
        rsaString = in.readString();
        redirectUrl = in.readString();
        cancelUrl = in.readString();
        mobileNo = in.readString();
        billingName = in.readString();
        billingAddress = in.readString();
        billingCity = in.readString();
        billingState = in.readString();
        billingZip = in.readString();
        billingCountry = in.readString();
        billingTel = in.readString();
        billingEmail = in.readString();
        deliveryName = in.readString();
        deliveryAddress = in.readString();
        deliveryCity = in.readString();
        deliveryState = in.readString();
        deliveryZip = in.readString();
        deliveryCountry = in.readString();
        deliveryTel = in.readString();
        merchant_param1 = in.readString();
        merchant_param2 = in.readString();
        merchant_param3 = in.readString();
        merchant_param4 = in.readString();
        merchant_param5 = in.readString();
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
        standingInstructions = in.readParcelable(AvenueStandardInstructions.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(merchantId);
        dest.writeString(accessCode);
        dest.writeString(orderId);
        dest.writeString(amount);
        dest.writeString(currency);
        dest.writeString(customerIdentifier);
        dest.writeString(responseHash);
        dest.writeString(rsaKeyUrl);
        dest.writeString(rsaString);
        dest.writeString(redirectUrl);
        dest.writeString(cancelUrl);
        dest.writeString(mobileNo);
        dest.writeString(billingName);
        dest.writeString(billingAddress);
        dest.writeString(billingCity);
        dest.writeString(billingState);
        dest.writeString(billingZip);
        dest.writeString(billingCountry);
        dest.writeString(billingTel);
        dest.writeString(billingEmail);
        dest.writeString(deliveryName);
        dest.writeString(deliveryAddress);
        dest.writeString(deliveryCity);
        dest.writeString(deliveryState);
        dest.writeString(deliveryZip);
        dest.writeString(deliveryCountry);
        dest.writeString(deliveryTel);
        dest.writeString(merchant_param1);
        dest.writeString(merchant_param2);
        dest.writeString(merchant_param3);
        dest.writeString(merchant_param4);
        dest.writeString(merchant_param5);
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
        dest.writeParcelable(standingInstructions, flags);
    }

    @Override
    public int describeContents() {
        return 0;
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

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getAccessCode() {
        return accessCode;
    }

    public void setAccessCode(String accessCode) {
        this.accessCode = accessCode;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCustomerIdentifier() {
        return customerIdentifier;
    }

    public void setCustomerIdentifier(String customerIdentifier) {
        this.customerIdentifier = customerIdentifier;
    }

    public String getResponseHash() {
        return responseHash;
    }

    public void setResponseHash(String responseHash) {
        this.responseHash = responseHash;
    }

    public String getRsaKeyUrl() {
        return rsaKeyUrl;
    }

    public void setRsaKeyUrl(String rsaKeyUrl) {
        this.rsaKeyUrl = rsaKeyUrl;
    }

    public String getRsaString() {
        return rsaString;
    }

    public void setRsaString(String rsaString) {
        this.rsaString = rsaString;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getCancelUrl() {
        return cancelUrl;
    }

    public void setCancelUrl(String cancelUrl) {
        this.cancelUrl = cancelUrl;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getBillingName() {
        return billingName;
    }

    public void setBillingName(String billingName) {
        this.billingName = billingName;
    }

    public String getBillingAddress() {
        return billingAddress;
    }

    public void setBillingAddress(String billingAddress) {
        this.billingAddress = billingAddress;
    }

    public String getBillingCity() {
        return billingCity;
    }

    public void setBillingCity(String billingCity) {
        this.billingCity = billingCity;
    }

    public String getBillingState() {
        return billingState;
    }

    public void setBillingState(String billingState) {
        this.billingState = billingState;
    }

    public String getBillingZip() {
        return billingZip;
    }

    public void setBillingZip(String billingZip) {
        this.billingZip = billingZip;
    }

    public String getBillingCountry() {
        return billingCountry;
    }

    public void setBillingCountry(String billingCountry) {
        this.billingCountry = billingCountry;
    }

    public String getBillingTel() {
        return billingTel;
    }

    public void setBillingTel(String billingTel) {
        this.billingTel = billingTel;
    }

    public String getBillingEmail() {
        return billingEmail;
    }

    public void setBillingEmail(String billingEmail) {
        this.billingEmail = billingEmail;
    }

    public String getDeliveryName() {
        return deliveryName;
    }

    public void setDeliveryName(String deliveryName) {
        this.deliveryName = deliveryName;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public String getDeliveryCity() {
        return deliveryCity;
    }

    public void setDeliveryCity(String deliveryCity) {
        this.deliveryCity = deliveryCity;
    }

    public String getDeliveryState() {
        return deliveryState;
    }

    public void setDeliveryState(String deliveryState) {
        this.deliveryState = deliveryState;
    }

    public String getDeliveryZip() {
        return deliveryZip;
    }

    public void setDeliveryZip(String deliveryZip) {
        this.deliveryZip = deliveryZip;
    }

    public String getDeliveryCountry() {
        return deliveryCountry;
    }

    public void setDeliveryCountry(String deliveryCountry) {
        this.deliveryCountry = deliveryCountry;
    }

    public String getDeliveryTel() {
        return deliveryTel;
    }

    public void setDeliveryTel(String deliveryTel) {
        this.deliveryTel = deliveryTel;
    }

    public String getMerchant_param1() {
        return merchant_param1;
    }

    public void setMerchant_param1(String merchant_param1) {
        this.merchant_param1 = merchant_param1;
    }

    public String getMerchant_param2() {
        return merchant_param2;
    }

    public void setMerchant_param2(String merchant_param2) {
        this.merchant_param2 = merchant_param2;
    }

    public String getMerchant_param3() {
        return merchant_param3;
    }

    public void setMerchant_param3(String merchant_param3) {
        this.merchant_param3 = merchant_param3;
    }

    public String getMerchant_param4() {
        return merchant_param4;
    }

    public void setMerchant_param4(String merchant_param4) {
        this.merchant_param4 = merchant_param4;
    }

    public String getMerchant_param5() {
        return merchant_param5;
    }

    public void setMerchant_param5(String merchant_param5) {
        this.merchant_param5 = merchant_param5;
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

    public AvenueStandardInstructions getStandingInstructions() {
        return standingInstructions;
    }

    public void setStandingInstructions(AvenueStandardInstructions standingInstructions) {
        this.standingInstructions = standingInstructions;
    }
}
