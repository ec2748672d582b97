package com.norvetia.android.edumarshal.model;

public class AdminGrnReportModel {
    private String grnNumber, invoiceDate, invoiceNumber, lastUpdatedOn, purchaseOrderNumber, supplierName, totalAmountOfPO, grnDate;
    private boolean deleted;

    public String getGrnNumber() { return grnNumber; }
    public void setGrnNumber(String grnNumber) { this.grnNumber = grnNumber; }
    public String getInvoiceDate() { return invoiceDate; }
    public void setInvoiceDate(String invoiceDate) { this.invoiceDate = invoiceDate; }
    public String getInvoiceNumber() { return invoiceNumber; }
    public void setInvoiceNumber(String invoiceNumber) { this.invoiceNumber = invoiceNumber; }
    public String getLastUpdatedOn() { return lastUpdatedOn; }
    public void setLastUpdatedOn(String lastUpdatedOn) { this.lastUpdatedOn = lastUpdatedOn; }
    public String getPurchaseOrderNumber() { return purchaseOrderNumber; }
    public void setPurchaseOrderNumber(String purchaseOrderNumber) { this.purchaseOrderNumber = purchaseOrderNumber; }
    public String getSupplierName() { return supplierName; }
    public void setSupplierName(String supplierName) { this.supplierName = supplierName; }
    public String getTotalAmountOfPO() { return totalAmountOfPO; }
    public void setTotalAmountOfPO(String totalAmountOfPO) { this.totalAmountOfPO = totalAmountOfPO; }
    public boolean isDeleted() { return deleted; }
    public void setDeleted(boolean deleted) { this.deleted = deleted; }
    public void setGrnDate(String grnDate) { this.grnDate = grnDate; }
}
