/*
 * Mutable row for a student picker, holding a name, id and admission number plus a selection flag
 * that a list can toggle.
 */
package com.norvetia.android.edumarshal.model;

public class AddStudentModelList {

    /**
     * Despite the Array suffix these are single strings, one per row, and they stay null until
     * set.
     */
    private String studentNameArray,studentIdArray,admissionNumber;
    /**
     * Every new row starts unselected; only setSelected changes the flag.
     */
    private boolean isSelected=false;

    public String getStudentNameArray() {
        return studentNameArray;
    }

    public void setStudentNameArray(String studentNameArray) {
        this.studentNameArray = studentNameArray;
    }

    public String getStudentIdArray() {
        return studentIdArray;
    }

    public void setStudentIdArray(String studentIdArray) {
        this.studentIdArray = studentIdArray;
    }

    public String getAdmissionNumber() {
        return admissionNumber;
    }

    public void setAdmissionNumber(String admissionNumber) {
        this.admissionNumber = admissionNumber;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
