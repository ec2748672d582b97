package com.norvetia.android.edumarshal.model;

public class BatchAndSubjectModel {
    private String batchSubjectName, batchId, subjectId;
    private boolean selected;

    public String getBatchSubjectName() {
        return batchSubjectName;
    }

    public void setBatchSubjectName(String batchSubjectName) {
        this.batchSubjectName = batchSubjectName;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
