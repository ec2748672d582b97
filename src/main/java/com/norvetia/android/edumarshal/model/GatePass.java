/*
 * Holds the fields of one gate pass as plain strings, plus a raw JSONObject, behind getters and
 * setters with no checks or conversion. Every field starts null until its setter runs, and no
 * setter depends on another, so they can be called in any order.
 */
package com.norvetia.android.edumarshal.model;

import org.json.JSONObject;

public class GatePass {

    private String fullName;
    private String admissionNumber;
    private String profilePictureId;
    private String className;
    private String reason;
    private String GPDate;
    private String gpTime;
    private String gatePassId;
    /**
     * Kept apart from gatePassStatus: the two status strings are set and read on their own, and
     * nothing here keeps them in step.
     */
    private String textGatePassStatus;

    public String getGatePassStatus() {
        return gatePassStatus;
    }

    public void setGatePassStatus(String gatePassStatus) {
        this.gatePassStatus = gatePassStatus;
    }

    /**
     * Declared after its accessors; where a field sits in the class has no effect on how it
     * behaves.
     */
    private String gatePassStatus;
    private JSONObject object;


    public void setFullName(String name) {
        fullName = name;
    }

    public String getFullName() {
        return fullName;
    }

    public void setAdmissionNumber(String number) {
        admissionNumber = number;
    }

    public String getAdmissionNumber() {
        return admissionNumber;
    }

    public void setProfilePictureId(String pictureId) {
        profilePictureId = pictureId;
    }

    public String getProfilePictureId() {
        return profilePictureId;
    }

    public void setClassName(String name) {
        className = name;
    }

    public String getClassName() {
        return className;
    }

    public void setReason(String text) {
        reason = text;
    }

    public String getReason() {
        return reason;
    }

    /**
     * Date and time are separate strings in whatever format the caller supplies; nothing here
     * parses or combines them.
     */
    public void setGPDate(String date) {
        GPDate = date;
    }

    public String getGPDate() {
        return GPDate;
    }

    public void setGpTime(String time) {
        gpTime = time;
    }

    public String getGpTime() {
        return gpTime;
    }

    public void setGatePassId(String id) {
        gatePassId = id;
    }

    public String getGatePassId() {
        return gatePassId;
    }

    public void setTextGatePassStatus(String status) {
        textGatePassStatus = status;
    }

    public String getTextGatePassStatus() {
        return textGatePassStatus;
    }


    /**
     * Stores the caller's JSONObject reference itself, so later changes the caller makes to that
     * object show through getObject.
     */
    public void setObject(JSONObject jObj) {
        object = jObj;
    }

    public JSONObject getObject() {
        return object;
    }

}
