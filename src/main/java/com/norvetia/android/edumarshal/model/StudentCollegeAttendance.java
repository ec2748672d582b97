/*
 * Pairs one absent date, kept as an unparsed String, with the list of StAtt entries for it. Both
 * fields start null, and the setters store the references as given.
 */
package com.norvetia.android.edumarshal.model;

import java.util.ArrayList;

public class StudentCollegeAttendance {

    public void setAbsentDate(String absentDate) {
        this.absentDate = absentDate;
    }

    public String getAbsentDate() {
        return absentDate;
    }

    public void setSubjectArray(ArrayList<StAtt> subjectArray) {
        this.subjectArray = subjectArray;
    }

    public ArrayList<StAtt> getSubjectArray() {
        return subjectArray;
    }
    private String absentDate;
    private ArrayList<StAtt> subjectArray;
}
