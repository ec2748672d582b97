package com.norvetia.android.edumarshal.model;

import java.util.ArrayList;
import java.util.Date;

public class SyllabusModel implements Comparable<SyllabusModel> {
    private String syllabusId, title, content, subjectName, firstChar;
    private Date dueDate;
    private ArrayList<String> blobIdList;

    public String getSyllabusId() { return syllabusId; }
    public void setSyllabusId(String syllabusId) { this.syllabusId = syllabusId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getSubjectName() { return subjectName; }
    public void setSubjectName(String subjectName) { this.subjectName = subjectName; }
    public String getFirstChar() { return firstChar; }
    public void setFirstChar(String firstChar) { this.firstChar = firstChar; }
    public Date getDueDate() { return dueDate; }
    public void setDueDate(Date dueDate) { this.dueDate = dueDate; }
    public ArrayList<String> getBlobIdList() { return blobIdList; }
    public void setBlobIdList(ArrayList<String> blobIdList) { this.blobIdList = blobIdList; }

    @Override
    public int compareTo(SyllabusModel o) {
        return dueDate.compareTo(o.dueDate);
    }
}
