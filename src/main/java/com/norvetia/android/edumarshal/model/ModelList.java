package com.norvetia.android.edumarshal.model;

public class ModelList {
    private String userId, firstName, text;
    private boolean isSelected = false;

    public String getUserId() { return userId; }

    public void setUserId(String userId) { this.userId = userId; }

    public String getFirstName() { return firstName; }

    public void setFirstName(String firstName) { this.firstName = firstName; }

    public String getText() { return text; }

    public void setText(String text) { this.text = text; }

    public boolean isSelected() { return isSelected; }

    public void setSelected(boolean selected) { isSelected = selected; }
}
