/*
 * Mutable record of one approval step: approver name, date text and an integer status.
 */
package com.norvetia.android.edumarshal.model;

public class Approvals {
    private String approverName,date;
    /**
     * requestStatus is an int code that reads as 0 until set; this class gives no meaning to its
     * values.
     */
    private int requestStatus;

    public void setApproverName(String approverName) {
        this.approverName = approverName;
    }

    public String getApproverName() {
        return approverName;
    }

    public void setRequestStatus(int requestStatus) {
        this.requestStatus = requestStatus;
    }

    public int getRequestStatus() {
        return requestStatus;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }



}
