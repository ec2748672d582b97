package com.norvetia.android.edumarshal.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Diary implements Serializable {
    private String subjectName, subjectId, batchName, content, contentTitle, title, dueDate, time, assigmentId, maxScore;
    private ArrayList<String> blob;

    public String getSubjectName() { return subjectName; }
    public void setSubjectName(String subjectName) { this.subjectName = subjectName; }
    public void setSubjectId(String subjectId) { this.subjectId = subjectId; }
    public String getBatchName() { return batchName; }
    public void setBatchName(String batchName) { this.batchName = batchName; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getContentTitle() { return contentTitle; }
    public void setContentTitle(String contentTitle) { this.contentTitle = contentTitle; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDueDate() { return dueDate; }
    public void setDueDate(String dueDate) { this.dueDate = dueDate; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getAssigmentId() { return assigmentId; }
    public void setAssigmentId(String assigmentId) { this.assigmentId = assigmentId; }
    public String getMaxScore() { return maxScore; }
    public void setMaxScore(String maxScore) { this.maxScore = maxScore; }
    public ArrayList<String> getBlob() { return blob; }
    public void setBlob(ArrayList<String> blob) { this.blob = blob; }
}
