package com.norvetia.android.edumarshal.model;

import java.util.ArrayList;

/** A teacher's leave request row: the same row as a student's, with the approval steps it went through. */
public class TeacherLeaveReportModel extends StudentLeaveReportModel {

    private ArrayList<TeachersLeaveStatusModel> teachersLeaveStatusModels = new ArrayList<>();

    public ArrayList<TeachersLeaveStatusModel> getTeachersLeaveStatusModels() {
        return teachersLeaveStatusModels;
    }

    public void setTeachersLeaveStatusModels(ArrayList<TeachersLeaveStatusModel> teachersLeaveStatusModels) {
        this.teachersLeaveStatusModels = teachersLeaveStatusModels;
    }
}
