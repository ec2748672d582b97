package com.zenrovex.indiasdk.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CCTxnVerificationModel {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("orderStatus")
    @Expose
    private String orderStatus;
    @SerializedName("description")
    @Expose
    private String description;

    public int getStatus() {
        return status;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getDescription() {
        return description;
    }
}
