/*
 * Mutable row for one inventory indent: nine string fields read and written through paired
 * accessors with no validation. Even the quantity and dates are text, so ordering or arithmetic
 * needs parsing by the caller.
 */
package com.norvetia.android.edumarshal.model;

public class AdminInventoryIndentModel {

    /**
     * All fields start null until set.
     */
    private String indentNumber, datetimestampIns, expectedDate, managerName, description, storeName, requestingUserName, issueStatus, requiredQuantity;

    /**
     * Because requiredQuantity is a string, text comparison sorts "12" before "5". Numeric use
     * needs Integer.parseInt or similar, which throws on empty or null.
     */
    public String getRequiredQuantity() {
        return requiredQuantity;
    }

    public void setRequiredQuantity(String requiredQuantity) {
        this.requiredQuantity = requiredQuantity;
    }

    /**
     * Both date fields are kept as received, so comparing them as text orders correctly only if
     * every value shares one sortable format.
     */
    public String getDatetimestampIns() {
        return datetimestampIns;
    }

    public void setDatetimestampIns(String datetimestampIns) {
        this.datetimestampIns = datetimestampIns;
    }

    public String getExpectedDate() {
        return expectedDate;
    }

    public void setExpectedDate(String expectedDate) {
        this.expectedDate = expectedDate;
    }

    public String getIndentNumber() {
        return indentNumber;
    }

    public void setIndentNumber(String indentNumber) {
        this.indentNumber = indentNumber;
    }

    public String getManagerName() {
        return managerName;
    }

    public void setManagerName(String managerName) {
        this.managerName = managerName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getIssueStatus() {
        return issueStatus;
    }

    public void setIssueStatus(String issueStatus) {
        this.issueStatus = issueStatus;
    }

    public String getRequestingUserName() {
        return requestingUserName;
    }

    public void setRequestingUserName(String requestingUserName) {
        this.requestingUserName = requestingUserName;
    }
}
