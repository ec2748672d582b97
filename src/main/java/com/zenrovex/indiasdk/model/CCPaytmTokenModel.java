package com.zenrovex.indiasdk.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CCPaytmTokenModel {

    @SerializedName("body")
    @Expose
    private Body body;
    private String mid;
    private String orderId;

    public Body getBody() {
        return body;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public static class Body {

        @SerializedName("txnToken")
        @Expose
        private String txnToken;

        public String getTxnToken() {
            return txnToken;
        }
    }
}
