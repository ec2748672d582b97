/*
 * Holds a batch subject name and a selected flag, which lets the subject act as a choice item that
 * can be toggled on and off.
 */
package com.norvetia.android.edumarshal.model;

public class BatchSubjectModel {
    private String batchSubjectName;
    private boolean selected;

    /**
     * Leaves selected at the boolean default of false, so this behaves the same as the
     * two-argument form called with false.
     */
    public BatchSubjectModel(String batchSubjectName) {
        this.batchSubjectName = batchSubjectName;
    }

    public BatchSubjectModel(String batchSubjectName, boolean selected) {
        this.batchSubjectName = batchSubjectName;
        this.selected = selected;
    }

    public String getBatchSubjectName() {
        return batchSubjectName;
    }

    public void setBatchSubjectName(String batchSubjectName) {
        this.batchSubjectName = batchSubjectName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
