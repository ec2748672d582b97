/*
 * Mutable row for a purchase-order or purchase-invoice listing: four descriptive strings, a
 * free-text type and a float total. Accessors store and return values unchanged.
 */
package com.norvetia.android.edumarshal.model;

public class AdminPOPIModel {
    private String name,purchaseOrderNumber,createdOn,purchaseOrderStatusName,type;

    /**
     * type is free text, so any case distinctions rest on exact string matches by the caller.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * float keeps only about seven significant digits. For example, 1234567.89 is stored as
     * 1234567.875 and prints as 1234567.9. The field reads 0.0 until set.
     */
    private float totalAmountOfPO;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPurchaseOrderNumber() {
        return purchaseOrderNumber;
    }

    public void setPurchaseOrderNumber(String purchaseOrderNumber) {
        this.purchaseOrderNumber = purchaseOrderNumber;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getPurchaseOrderStatusName() {
        return purchaseOrderStatusName;
    }

    public void setPurchaseOrderStatusName(String purchaseOrderStatusName) {
        this.purchaseOrderStatusName = purchaseOrderStatusName;
    }

    public float getTotalAmountOfPO() {
        return totalAmountOfPO;
    }

    public void setTotalAmountOfPO(float totalAmountOfPO) {
        this.totalAmountOfPO = totalAmountOfPO;
    }



}
