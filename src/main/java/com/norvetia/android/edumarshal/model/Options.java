package com.norvetia.android.edumarshal.model;

public class Options {
    private String label, value;

    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
