package com.norvetia.android.edumarshal.model;

public class CheckModelClass {
    private String name;
    private boolean selected;

    public CheckModelClass(String name) {
        this.name = name;
    }

    public CheckModelClass(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
