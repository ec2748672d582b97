package com.zenrovex.indiasdk;

import android.os.Parcel;

public class AvenueOrder extends AvenueOrderFields {

    private String customerId;
    private String paymentType;
    private String paymentEnviroment;
    private String merchantLogo;
    private String settingFeeCharged;

    public AvenueOrder() {
    }

    protected AvenueOrder(Parcel in) {
        super(in);
        customerId = in.readString();
        paymentType = in.readString();
        paymentEnviroment = in.readString();
        merchantLogo = in.readString();
        settingFeeCharged = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(customerId);
        dest.writeString(paymentType);
        dest.writeString(paymentEnviroment);
        dest.writeString(merchantLogo);
        dest.writeString(settingFeeCharged);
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

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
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
}
