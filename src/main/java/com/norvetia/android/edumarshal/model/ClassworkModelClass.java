package com.norvetia.android.edumarshal.model;

import java.util.ArrayList;

public class ClassworkModelClass {
    private String title, content, subject, assignmentType, date;
    private ArrayList<String> blobIds;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getSubject() { return subject; }
    public void setSubject(String subject) { this.subject = subject; }
    public String getAssignmentType() { return assignmentType; }
    public void setAssignmentType(String assignmentType) { this.assignmentType = assignmentType; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public ArrayList<String> getBlobIds() { return blobIds; }
    public void setBlobIds(ArrayList<String> blobIds) { this.blobIds = blobIds; }
}
