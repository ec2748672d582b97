/*
 * Holds one spinner entry's id, name, sub-name, sub-id, selection flag and mandatory marker, and
 * offers a static comparator that orders entries by id.
 */
package com.norvetia.android.edumarshal.model;

import java.util.Comparator;

public class SpinnerSelectionModel {
    private String itemName;
    private String itemId;
    private boolean isSelected;
    private int itemSubId;

    public String getItemSubName() {
        return itemSubName;
    }

    public void setItemSubName(String itemSubName) {
        this.itemSubName = itemSubName;
    }

    private String itemSubName;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }


    /**
     * A String rather than a boolean, kept exactly as given, so readers must compare it as text.
     */
    private String isMandatory;

    public void setItemSubId(int itemSubId) {
        this.itemSubId = itemSubId;
    }

    public int getItemSubId() {
        return itemSubId;
    }

    public static Comparator<SpinnerSelectionModel> subjectIdCompare = new Comparator<SpinnerSelectionModel>() {
        @Override
        public int compare(SpinnerSelectionModel actor1, SpinnerSelectionModel actor2) {
            // Compares ids as strings, not numbers, so "10" sorts before "9"; an entry with a null
            // id on either side throws NullPointerException.
            return actor1.getItemId().compareTo(actor2.getItemId());
        }
    };

    public void setIsMandatory(String isMandatory) {
        this.isMandatory = isMandatory;
    }

    public String getIsMandatory() {
        return isMandatory;
    }
}
