package com.norvetia.android.edumarshal.model;

public class AdminPurchaseOrderModel {
    private String lastUpdatedOn, purchaseOrderDate, purchaseOrderNumber, purchaseOrderStatus, supplierName, createdBy, createdOn, supplierId;
    private int purchaseOrderId, totalAmountOfPO;
    private boolean deleted;

    public String getLastUpdatedOn() { return lastUpdatedOn; }
    public void setLastUpdatedOn(String lastUpdatedOn) { this.lastUpdatedOn = lastUpdatedOn; }
    public String getPurchaseOrderDate() { return purchaseOrderDate; }
    public void setPurchaseOrderDate(String purchaseOrderDate) { this.purchaseOrderDate = purchaseOrderDate; }
    public int getPurchaseOrderId() { return purchaseOrderId; }
    public void setPurchaseOrderId(int purchaseOrderId) { this.purchaseOrderId = purchaseOrderId; }
    public String getPurchaseOrderNumber() { return purchaseOrderNumber; }
    public void setPurchaseOrderNumber(String purchaseOrderNumber) { this.purchaseOrderNumber = purchaseOrderNumber; }
    public String getPurchaseOrderStatus() { return purchaseOrderStatus; }
    public void setPurchaseOrderStatus(String purchaseOrderStatus) { this.purchaseOrderStatus = purchaseOrderStatus; }
    public String getSupplierName() { return supplierName; }
    public void setSupplierName(String supplierName) { this.supplierName = supplierName; }
    public int getTotalAmountOfPO() { return totalAmountOfPO; }
    public void setTotalAmountOfPO(int totalAmountOfPO) { this.totalAmountOfPO = totalAmountOfPO; }
    public boolean isDeleted() { return deleted; }
    public void setDeleted(boolean deleted) { this.deleted = deleted; }
    public void setCreatedBy(String createdBy) { this.createdBy = createdBy; }
    public void setCreatedOn(String createdOn) { this.createdOn = createdOn; }
    public void setSupplierId(String supplierId) { this.supplierId = supplierId; }
}
