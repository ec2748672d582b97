package com.zenrovex.indiasdk;

import android.os.Parcel;
import android.os.Parcelable;

public class AvenueOrder implements Parcelable {

    private String merchantId;
    private String accessCode;
    private String orderId;
    private String amount;
    private String currency;
    private String customerId;
    private String responseHash;
    private String rsaKeyUrl;
    private String redirectUrl;
    private String cancelUrl;
    private String paymentType;
    private String paymentEnviroment;
    private String merchantLogo;
    private String settingFeeCharged;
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
    private AvenueStandardInstructions standingInstructions;

    public AvenueOrder() {
    }

    protected AvenueOrder(Parcel in) {
        merchantId = in.readString();
        accessCode = in.readString();
        orderId = in.readString();
        amount = in.readString();
        currency = in.readString();
        customerId = in.readString();
        responseHash = in.readString();
        rsaKeyUrl = in.readString();
        redirectUrl = in.readString();
        cancelUrl = in.readString();
        paymentType = in.readString();
        paymentEnviroment = in.readString();
        merchantLogo = in.readString();
        settingFeeCharged = in.readString();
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
        standingInstructions = in.readParcelable(AvenueStandardInstructions.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(merchantId);
        dest.writeString(accessCode);
        dest.writeString(orderId);
        dest.writeString(amount);
        dest.writeString(currency);
        dest.writeString(customerId);
        dest.writeString(responseHash);
        dest.writeString(rsaKeyUrl);
        dest.writeString(redirectUrl);
        dest.writeString(cancelUrl);
        dest.writeString(paymentType);
        dest.writeString(paymentEnviroment);
        dest.writeString(merchantLogo);
        dest.writeString(settingFeeCharged);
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
        dest.writeParcelable(standingInstructions, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AvenueOrder> CREATOR = new Creator<AvenueOrder>() {
        @Override
        public AvenueOrder createFromParcel(Parcel in) {
            return new AvenueOrder(in);
        }

        @Override
        public AvenueOrder[] newArray(int size) {
            return new AvenueOrder[size];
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

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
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

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getPaymentEnviroment() {
        return paymentEnviroment;
    }

    public void setPaymentEnviroment(String paymentEnviroment) {
        this.paymentEnviroment = paymentEnviroment;
    }

    public String getMerchantLogo() {
        return merchantLogo;
    }

    public void setMerchantLogo(String merchantLogo) {
        this.merchantLogo = merchantLogo;
    }

    public String getSettingFeeCharged() {
        return settingFeeCharged;
    }

    public void setSettingFeeCharged(String settingFeeCharged) {
        this.settingFeeCharged = settingFeeCharged;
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

    public String getBillingState() {
        return billingState;
    }

    public String getBillingZip() {
        return billingZip;
    }

    public String getBillingCountry() {
        return billingCountry;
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

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public String getDeliveryCity() {
        return deliveryCity;
    }

    public String getDeliveryState() {
        return deliveryState;
    }

    public String getDeliveryZip() {
        return deliveryZip;
    }

    public String getDeliveryCountry() {
        return deliveryCountry;
    }

    public String getDeliveryTel() {
        return deliveryTel;
    }

    public String getMerchant_param1() {
        return merchant_param1;
    }

    public String getMerchant_param2() {
        return merchant_param2;
    }

    public String getMerchant_param3() {
        return merchant_param3;
    }

    public String getMerchant_param4() {
        return merchant_param4;
    }

    public String getMerchant_param5() {
        return merchant_param5;
    }

    public AvenueStandardInstructions getStandingInstructions() {
        return standingInstructions;
    }
}
