/*
 * Holds one indent's number, dates, manager, issue status, issued quantity and list of approvals
 * through plain getters and setters. Dates and status are strings as the caller supplies them;
 * nothing here parses, checks or derives them.
 */
package com.norvetia.android.edumarshal.model;

import java.util.ArrayList;

public class Indents {
    private String indentNumber;
    /**
     * The list itself is kept rather than a copy, so changes made through getApprovals alter this
     * indent's list; it is null until setApprovals runs.
     */
    private ArrayList<Approvals> approvals;
    private String expectedDate;
    /**
     * Defaults to 0 until set, so an unset quantity cannot be told apart from a real zero.
     */
    private int issuedQuantity;

    public void setManagerName(String managerName) {
        this.managerName = managerName;
    }

    public String getManagerName() {
        return managerName;
    }

    private String managerName;

    public void setRequestedDate(String requestedDate) {
        this.requestedDate = requestedDate;
    }

    public String getRequestedDate() {
        return requestedDate;
    }

    private String requestedDate;

    public void setIssueStatus(String issueStatus) {
        this.issueStatus = issueStatus;
    }

    public String getIssueStatus() {
        return issueStatus;
    }

    private String issueStatus;


    public void setExpectedDate(String expectedDate) {
        this.expectedDate = expectedDate;
    }

    public String getExpectedDate() {
        return expectedDate;
    }

    public void setIssuedQuantity(int issuedQuantity) {
        this.issuedQuantity = issuedQuantity;
    }

    public int getIssuedQuantity() {
        return issuedQuantity;
    }


    public void setApprovals(ArrayList<Approvals> approvals) {
        this.approvals = approvals;
    }

    public ArrayList<Approvals> getApprovals() {
        return approvals;
    }


    public void setIndentNumber(String indentNumber) {
        this.indentNumber = indentNumber;
    }

    public String getIndentNumber() {
        return indentNumber;
    }
}
