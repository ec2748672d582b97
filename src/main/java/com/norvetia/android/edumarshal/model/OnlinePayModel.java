/*
 * Holds one payable fee entry: gateway URLs, per-particular names and amounts in both text and
 * float form, a total, a partial amount and flags for checked, already paid, partial paid and
 * alert display. Values are stored as given; nothing here converts pAmountStr into pAmountFloat or
 * checks that the lists match in length. The fields whose names end in Array hold single String,
 * boolean or float values.
 */
package com.norvetia.android.edumarshal.model;

import java.util.ArrayList;

public class OnlinePayModel {
    private String baseUrl, returnUrl, collectionNameArray, amountArray, scheduleIdArray, alertMsgArray;
    /**
     * particularName, pAmountStr and pAmountFloat are three separate lists kept by reference; a
     * caller pairing them by index must keep them the same length itself.
     */
    private ArrayList<String> particularName;
    private ArrayList<String> pAmountStr;
    private ArrayList<Float> pAmountFloat;
    private float amountFloat;
    /**
     * All four flags default to false until their setters run.
     */
    private boolean isChecked, isAlreadyPaidArray, isPartialPaidArray, showAlertArray;

    public float getPartialAmountArray() {
        return partialAmountArray;
    }

    public void setPartialAmountArray(float partialAmountArray) {
        this.partialAmountArray = partialAmountArray;
    }

    /**
     * Defaults to 0.0f and is stored apart from amountFloat; nothing here checks that a partial
     * amount stays below the total.
     */
    private float partialAmountArray;

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public ArrayList<String> getParticularName() {
        return particularName;
    }

    public void setParticularName(ArrayList<String> particularName) {
        this.particularName = particularName;
    }

    public ArrayList<String> getpAmountStr() {
        return pAmountStr;
    }

    public void setpAmountStr(ArrayList<String> pAmountStr) {
        this.pAmountStr = pAmountStr;
    }

    public ArrayList<Float> getpAmountFloat() {
        return pAmountFloat;
    }

    public void setpAmountFloat(ArrayList<Float> pAmountFloat) {
        this.pAmountFloat = pAmountFloat;
    }

    /**
     * Boxes the primitive float into a Float, so the result is never null; an unset amount reads
     * as 0.0.
     */
    public Float getAmountFloat() {
        return amountFloat;
    }

    public void setAmountFloat(float amountFloat) {
        this.amountFloat = amountFloat;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }

    public String getCollectionNameArray() {
        return collectionNameArray;
    }

    public void setCollectionNameArray(String collectionNameArray) {
        this.collectionNameArray = collectionNameArray;
    }

    public String getAmountArray() {
        return amountArray;
    }

    public void setAmountArray(String amountArray) {
        this.amountArray = amountArray;
    }

    public String getScheduleIdArray() {
        return scheduleIdArray;
    }

    public void setScheduleIdArray(String scheduleIdArray) {
        this.scheduleIdArray = scheduleIdArray;
    }

    public String getAlertMsgArray() {
        return alertMsgArray;
    }

    public void setAlertMsgArray(String alertMsgArray) {
        this.alertMsgArray = alertMsgArray;
    }

    public boolean isAlreadyPaidArray() {
        return isAlreadyPaidArray;
    }

    public void setAlreadyPaidArray(boolean alreadyPaidArray) {
        isAlreadyPaidArray = alreadyPaidArray;
    }

    public boolean isPartialPaidArray() {
        return isPartialPaidArray;
    }

    public void setPartialPaidArray(boolean partialPaidArray) {
        isPartialPaidArray = partialPaidArray;
    }

    public boolean isShowAlertArray() {
        return showAlertArray;
    }

    public void setShowAlertArray(boolean showAlertArray) {
        this.showAlertArray = showAlertArray;
    }

}
