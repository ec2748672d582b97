/*
 * Carries one store item's ids, price, quantity, tax, discount and a selection flag, and
 * implements Serializable so instances can go through Java serialization. Every value is set and
 * read on its own; totalPrize is stored as given and is never computed here from unitPrice,
 * quantity, tax or discount.
 */
package com.norvetia.android.edumarshal.model;

import java.io.Serializable;

public class InventoryItem implements Serializable {
    private double unitPrice;
    /**
     * quantity is a double while totalItemQuantity is an int; they are separate fields and nothing
     * keeps them equal.
     */
    private double quantity;
    private double totalPrize;
    /**
     * tax and discount are ints, so a fractional rate must be rounded or scaled by the caller
     * before it is set.
     */
    private int tax;
    private int discount;
    private int itemCategoryId;
    private int storeId;
    private int storeItemId;
    private String storeItemName;
    /**
     * Defaults to false, just as the numeric fields default to 0, until its setter runs.
     */
    private boolean itemSelected;

    public void setItemSelected(boolean itemSelected) {
        this.itemSelected = itemSelected;
    }
    public boolean getItemSelected() {
        return itemSelected;
    }
    public void setStoreItemName(String storeItemName) {
        this.storeItemName = storeItemName;
    }
    public String getStoreItemName() {
        return storeItemName;
    }


    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }
    public int getStoreId() {
        return storeId;
    }
    public void setItemCategoryId(int itemCategoryId) {
        this.itemCategoryId = itemCategoryId;
    }
    public int getItemCategoryId() {
        return itemCategoryId;
    }

    private int totalItemQuantity;

    public void setTotalItemQuantity(int totalItemQuantity) {
        this.totalItemQuantity = totalItemQuantity;
    }
    public int getTotalItemQuantity() {
        return totalItemQuantity;
    }


    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }
    public double getUnitPrice() {
        return unitPrice;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }
    public double getQuantity() {
        return quantity;
    }

    public void setTotalPrize(double totalPrize) {
        this.totalPrize = totalPrize;
    }
    public double getTotalPrize() {
        return totalPrize;
    }

    public void setTax(int tax) {
        this.tax = tax;
    }
    public int getTax() {
        return tax;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }
    public int getDiscount() {
        return discount;
    }

    public void setStoreItemId(int storeItemId) {
        this.storeItemId = storeItemId;
    }
    public int getStoreItemId() {
        return storeItemId;
    }



}
