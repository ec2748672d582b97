package com.norvetia.android.edumarshal.model;

public class AdminProductItemModel {
    private int quantity, tax;
    private String storeItemName, storeName;
    private float unitPrice;

    public int getQuantity() { return quantity; }
    public void setQuantity(int quantity) { this.quantity = quantity; }
    public String getStoreItemName() { return storeItemName; }
    public void setStoreItemName(String storeItemName) { this.storeItemName = storeItemName; }
    public String getStoreName() { return storeName; }
    public void setStoreName(String storeName) { this.storeName = storeName; }
    public int getTax() { return tax; }
    public void setTax(int tax) { this.tax = tax; }
    public float getUnitPrice() { return unitPrice; }
    public void setUnitPrice(float unitPrice) { this.unitPrice = unitPrice; }
}
