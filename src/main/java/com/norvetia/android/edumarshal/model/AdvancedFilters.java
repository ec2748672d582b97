package com.norvetia.android.edumarshal.model;

import java.util.ArrayList;

public class AdvancedFilters {

    private ArrayList<SpinnerSelectionModel> nameArray;
    private ArrayList<SpinnerSelectionModel> typeArray;
    private String value;
    private String fromValue;
    private String toValue;

    public ArrayList<SpinnerSelectionModel> getNameArray() {
        return nameArray;
    }

    public void setNameArray(ArrayList<SpinnerSelectionModel> nameArray) {
        this.nameArray = nameArray;
    }

    public ArrayList<SpinnerSelectionModel> getTypeArray() {
        return typeArray;
    }

    public void setTypeArray(ArrayList<SpinnerSelectionModel> typeArray) {
        this.typeArray = typeArray;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getFromValue() {
        return fromValue;
    }

    public void setFromValue(String fromValue) {
        this.fromValue = fromValue;
    }

    public String getToValue() {
        return toValue;
    }

    public void setToValue(String toValue) {
        this.toValue = toValue;
    }
}
