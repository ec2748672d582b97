package com.zenrovex.indiasdk;

import android.os.Parcel;
import android.os.Parcelable;

/** The merchant's order, its customer's billing and delivery details and merchant params: what an order
 * (AvenueOrder) and the payment made for it (CCPayDataModel) both carry, parcelled ahead of their own fields. */
public abstract class AvenueOrderFields implements Parcelable {

    private String merchantId, accessCode, orderId, amount, currency, responseHash, rsaKeyUrl, redirectUrl, cancelUrl, mobileNo;
    private String billingName, billingAddress, billingCity, billingState, billingZip, billingCountry, billingTel, billingEmail;
    private String deliveryName, deliveryAddress, deliveryCity, deliveryState, deliveryZip, deliveryCountry, deliveryTel;
    private String merchant_param1, merchant_param2, merchant_param3, merchant_param4, merchant_param5;
    private AvenueStandardInstructions standingInstructions;

    protected AvenueOrderFields() {
    }

    protected AvenueOrderFields(Parcel in) {
        merchantId = in.readString();
        accessCode = in.readString();
        orderId = in.readString();
        amount = in.readString();
        currency = in.readString();
        responseHash = in.readString();
        rsaKeyUrl = in.readString();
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
        standingInstructions = in.readParcelable(AvenueStandardInstructions.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(merchantId);
        dest.writeString(accessCode);
        dest.writeString(orderId);
        dest.writeString(amount);
        dest.writeString(currency);
        dest.writeString(responseHash);
        dest.writeString(rsaKeyUrl);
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
        dest.writeParcelable(standingInstructions, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getMerchantId() { return merchantId; }
    public void setMerchantId(String merchantId) { this.merchantId = merchantId; }

    public String getAccessCode() { return accessCode; }
    public void setAccessCode(String accessCode) { this.accessCode = accessCode; }

    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }

    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }

    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }

    public String getResponseHash() { return responseHash; }
    public void setResponseHash(String responseHash) { this.responseHash = responseHash; }

    public String getRsaKeyUrl() { return rsaKeyUrl; }
    public void setRsaKeyUrl(String rsaKeyUrl) { this.rsaKeyUrl = rsaKeyUrl; }

    public String getRedirectUrl() { return redirectUrl; }
    public void setRedirectUrl(String redirectUrl) { this.redirectUrl = redirectUrl; }

    public String getCancelUrl() { return cancelUrl; }
    public void setCancelUrl(String cancelUrl) { this.cancelUrl = cancelUrl; }

    public String getMobileNo() { return mobileNo; }
    public void setMobileNo(String mobileNo) { this.mobileNo = mobileNo; }

    public String getBillingName() { return billingName; }
    public void setBillingName(String billingName) { this.billingName = billingName; }

    public String getBillingAddress() { return billingAddress; }
    public void setBillingAddress(String billingAddress) { this.billingAddress = billingAddress; }

    public String getBillingCity() { return billingCity; }
    public void setBillingCity(String billingCity) { this.billingCity = billingCity; }

    public String getBillingState() { return billingState; }
    public void setBillingState(String billingState) { this.billingState = billingState; }

    public String getBillingZip() { return billingZip; }
    public void setBillingZip(String billingZip) { this.billingZip = billingZip; }

    public String getBillingCountry() { return billingCountry; }
    public void setBillingCountry(String billingCountry) { this.billingCountry = billingCountry; }

    public String getBillingTel() { return billingTel; }
    public void setBillingTel(String billingTel) { this.billingTel = billingTel; }

    public String getBillingEmail() { return billingEmail; }
    public void setBillingEmail(String billingEmail) { this.billingEmail = billingEmail; }

    public String getDeliveryName() { return deliveryName; }
    public void setDeliveryName(String deliveryName) { this.deliveryName = deliveryName; }

    public String getDeliveryAddress() { return deliveryAddress; }
    public void setDeliveryAddress(String deliveryAddress) { this.deliveryAddress = deliveryAddress; }

    public String getDeliveryCity() { return deliveryCity; }
    public void setDeliveryCity(String deliveryCity) { this.deliveryCity = deliveryCity; }

    public String getDeliveryState() { return deliveryState; }
    public void setDeliveryState(String deliveryState) { this.deliveryState = deliveryState; }

    public String getDeliveryZip() { return deliveryZip; }
    public void setDeliveryZip(String deliveryZip) { this.deliveryZip = deliveryZip; }

    public String getDeliveryCountry() { return deliveryCountry; }
    public void setDeliveryCountry(String deliveryCountry) { this.deliveryCountry = deliveryCountry; }

    public String getDeliveryTel() { return deliveryTel; }
    public void setDeliveryTel(String deliveryTel) { this.deliveryTel = deliveryTel; }

    public String getMerchant_param1() { return merchant_param1; }
    public void setMerchant_param1(String merchant_param1) { this.merchant_param1 = merchant_param1; }

    public String getMerchant_param2() { return merchant_param2; }
    public void setMerchant_param2(String merchant_param2) { this.merchant_param2 = merchant_param2; }

    public String getMerchant_param3() { return merchant_param3; }
    public void setMerchant_param3(String merchant_param3) { this.merchant_param3 = merchant_param3; }

    public String getMerchant_param4() { return merchant_param4; }
    public void setMerchant_param4(String merchant_param4) { this.merchant_param4 = merchant_param4; }

    public String getMerchant_param5() { return merchant_param5; }
    public void setMerchant_param5(String merchant_param5) { this.merchant_param5 = merchant_param5; }

    public AvenueStandardInstructions getStandingInstructions() { return standingInstructions; }
    public void setStandingInstructions(AvenueStandardInstructions standingInstructions) { this.standingInstructions = standingInstructions; }
}
