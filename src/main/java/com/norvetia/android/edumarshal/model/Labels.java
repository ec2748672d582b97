package com.norvetia.android.edumarshal.model;

public class Labels {
    private String text;
    private boolean checked;

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public boolean getChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
}
