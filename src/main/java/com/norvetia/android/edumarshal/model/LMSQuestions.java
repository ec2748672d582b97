package com.norvetia.android.edumarshal.model;

import java.util.ArrayList;

public class LMSQuestions {
    private String title;
    private ArrayList<Options> options;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public ArrayList<Options> getOptions() { return options; }
    public void setOptions(ArrayList<Options> options) { this.options = options; }
}
