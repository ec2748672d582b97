/*
 * Holds one purchase order's date, status name, dispatch and tracking details and its requisition,
 * order and invoice numbers through plain getters and setters. The three numeric ids are ints that
 * default to 0, so an order with no invoice set looks the same as invoice 0 unless the caller
 * tracks it.
 */
package com.norvetia.android.edumarshal.model;

public class PurchaseOrderModel {


    public void setPurchaseOrderDate(String purchaseOrderDate) {
        this.purchaseOrderDate = purchaseOrderDate;
    }

    public String getPurchaseOrderDate() {
        return purchaseOrderDate;
    }

    /**
     * The date is text in the caller's format; nothing here parses or orders it.
     */
    private String purchaseOrderDate;

    public void setRequisitionNumber(int requisitionNumber) {
        this.requisitionNumber = requisitionNumber;
    }

    public int getRequisitionNumber() {
        return requisitionNumber;
    }

    private int requisitionNumber;

    public void setPurchaseOrderId(int purchaseOrderId) {
        this.purchaseOrderId = purchaseOrderId;
    }

    public int getPurchaseOrderId() {
        return purchaseOrderId;
    }

    private int purchaseOrderId;

    public void setInvoiceId(int invoiceId) {
        this.invoiceId = invoiceId;
    }

    public int getInvoiceId() {
        return invoiceId;
    }

    private int invoiceId;

    public void setPurchaseOrderStatusName(String purchaseOrderStatusName) {
        this.purchaseOrderStatusName = purchaseOrderStatusName;
    }

    public String getPurchaseOrderStatusName() {
        return purchaseOrderStatusName;
    }

    private String purchaseOrderStatusName;

    public void setDispatchThrough(String dispatchThrough) {
        this.dispatchThrough = dispatchThrough;
    }

    public String getDispatchThrough() {
        return dispatchThrough;
    }

    private String dispatchThrough;

    public void setDocketNo(String docketNo) {
        this.docketNo = docketNo;
    }

    public String getDocketNo() {
        return docketNo;
    }

    private String docketNo;

    public void setTrackingLink(String trackingLink) {
        this.trackingLink = trackingLink;
    }

    public String getTrackingLink() {
        return trackingLink;
    }

    /**
     * Stored as plain text; nothing here checks that it is a well-formed link or that it matches
     * docketNo.
     */
    private String trackingLink;
}
