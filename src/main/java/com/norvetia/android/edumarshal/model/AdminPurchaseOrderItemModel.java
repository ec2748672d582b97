package com.norvetia.android.edumarshal.model;

public class AdminPurchaseOrderItemModel {
    private int quantity, discount, receivedQuantity;
    private String storeItemName;
    private float unitPrice, total;

    public int getQuantity() { return quantity; }
    public void setQuantity(int quantity) { this.quantity = quantity; }
    public String getStoreItemName() { return storeItemName; }
    public void setStoreItemName(String storeItemName) { this.storeItemName = storeItemName; }
    public float getUnitPrice() { return unitPrice; }
    public void setUnitPrice(float unitPrice) { this.unitPrice = unitPrice; }
    public void setDiscount(int discount) { this.discount = discount; }
    public void setReceivedQuantity(int receivedQuantity) { this.receivedQuantity = receivedQuantity; }
    public void setTotal(float total) { this.total = total; }
}
