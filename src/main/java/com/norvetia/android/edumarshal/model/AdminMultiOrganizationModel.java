package com.norvetia.android.edumarshal.model;

public class AdminMultiOrganizationModel {
    private String email, location, multiOrganizationId, name, royaltyAmount, totalFee, totalStudentCount, createdOn, financialYear, loginName, registrationDate;
    private int logoId, authSignatureId, instituteSubType, roleId, userId;
    private boolean multiOrganization, orgStatus;

    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }
    public int getLogoId() { return logoId; }
    public void setLogoId(int logoId) { this.logoId = logoId; }
    public String getMultiOrganizationId() { return multiOrganizationId; }
    public void setMultiOrganizationId(String multiOrganizationId) { this.multiOrganizationId = multiOrganizationId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getRoyaltyAmount() { return royaltyAmount; }
    public void setRoyaltyAmount(String royaltyAmount) { this.royaltyAmount = royaltyAmount; }
    public String getTotalFee() { return totalFee; }
    public void setTotalFee(String totalFee) { this.totalFee = totalFee; }
    public String getTotalStudentCount() { return totalStudentCount; }
    public void setTotalStudentCount(String totalStudentCount) { this.totalStudentCount = totalStudentCount; }
    public void setAuthSignatureId(int authSignatureId) { this.authSignatureId = authSignatureId; }
    public void setCreatedOn(String createdOn) { this.createdOn = createdOn; }
    public void setFinancialYear(String financialYear) { this.financialYear = financialYear; }
    public void setInstituteSubType(int instituteSubType) { this.instituteSubType = instituteSubType; }
    public void setLoginName(String loginName) { this.loginName = loginName; }
    public void setMultiOrganization(boolean multiOrganization) { this.multiOrganization = multiOrganization; }
    public void setOrgStatus(boolean orgStatus) { this.orgStatus = orgStatus; }
    public void setRegistrationDate(String registrationDate) { this.registrationDate = registrationDate; }
    public void setRoleId(int roleId) { this.roleId = roleId; }
    public void setUserId(int userId) { this.userId = userId; }
}
