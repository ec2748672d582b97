/*
 * One item of the role menu from GET MobileAppDashboard, read with Jackson (id and title); the icon
 * is set afterwards from Utils.getDashboardIconName.
 */
package com.norvetia.android.edumarshal.model;

import android.graphics.drawable.Drawable;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class DashboardMenuItemEntity {
    private int id;
    private String title;
    @JsonIgnore
    private Drawable icon;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    @JsonIgnore
    public Drawable getIcon() {
        return icon;
    }

    @JsonIgnore
    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
