package com.norvetia.android.edumarshal.model;

public class AdminOrganizationModel {
    private String id, name;
    private boolean checked;

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public boolean isChecked() { return checked; }

    public void setChecked(boolean checked) { this.checked = checked; }
}
