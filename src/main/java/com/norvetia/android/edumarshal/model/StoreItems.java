/*
 * Holds the data for one store request: request types, item entries, and item and location choices
 * as lists, plus four whole-number counts. Each setter stores the value or list reference it
 * receives, and each getter returns it unchanged.
 */
package com.norvetia.android.edumarshal.model;

import java.util.ArrayList;

public class StoreItems {

    public void setRequestTypeArray(ArrayList<SpinnerSelectionModel> requestTypeArray){
        this.requestTypeArray = requestTypeArray;
    }
    public ArrayList<SpinnerSelectionModel> getRequestTypeArray(){
        return requestTypeArray;
    }
    /**
     * Keeps the caller's StoreItem list by reference, so edits to that list show through getItems.
     */
    public void setItems(ArrayList<StoreItem> items) {
        this.items = items;
    }

    public ArrayList<StoreItem> getItems() {
        return items;
    }


    /**
     * required, pending, quantity and issuedQuantity are independent ints that start at 0. Nothing
     * here derives pending from the others or keeps any of them non-negative.
     */
    public void setRequired(int required) {
        this.required = required;
    }

    public int getRequired() {
        return required;
    }

    public void setPending(int pending) {
        this.pending = pending;
    }

    public int getPending() {
        return pending;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setIssuedQuantity(int issuedQuantity) {
        this.issuedQuantity = issuedQuantity;
    }

    public int getIssuedQuantity() {
        return issuedQuantity;
    }

    public void setItemsSpinner(ArrayList<SpinnerSelectionModel> itemsSpinner) {
        this.itemsSpinner = itemsSpinner;
    }

    public ArrayList<SpinnerSelectionModel> getItemsSpinner() {
        return itemsSpinner;
    }

    public void setLocationSpinner(ArrayList<SpinnerSelectionModel> locationSpinner) {
        this.locationSpinner = locationSpinner;
    }

    public ArrayList<SpinnerSelectionModel> getLocationSpinner() {
        return locationSpinner;
    }
        /**
         * The list fields start null until their setters run.
         */
        private ArrayList<SpinnerSelectionModel> requestTypeArray;
    private ArrayList<StoreItem> items;
    private int required;
    private int pending;
    private int quantity;
    private int issuedQuantity;
    private ArrayList<SpinnerSelectionModel> itemsSpinner;
    private ArrayList<SpinnerSelectionModel> locationSpinner;

}
