/*
 * One OrganizationModuleSetting row; DashboardsActivity fills the list in GenericSingleton and
 * Utils looks values up by moduleKey.
 */
package com.norvetia.android.edumarshal.model;

public class EdumarshalAppSettings {
    private String id, organizationId, module, moduleKey, moduleValue, status, isDeleted, createdOn, lastUpdatedOn;

    public void setId(String id) {
        this.id = id;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getModuleKey() {
        return moduleKey;
    }

    public void setModuleKey(String moduleKey) {
        this.moduleKey = moduleKey;
    }

    public String getModuleValue() {
        return moduleValue;
    }

    public void setModuleValue(String moduleValue) {
        this.moduleValue = moduleValue;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setIsDeleted(String isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public void setLastUpdatedOn(String lastUpdatedOn) {
        this.lastUpdatedOn = lastUpdatedOn;
    }
}
