package com.norvetia.android.edumarshal.model;

import java.util.ArrayList;

public class TeacherLeaveReportModel {

    private String appliedOn;
    private String duration;
    private String status;
    private String reason;
    private ArrayList<TeachersLeaveStatusModel> teachersLeaveStatusModels = new ArrayList<>();

    public String getAppliedOn() {
        return appliedOn;
    }

    public void setAppliedOn(String appliedOn) {
        this.appliedOn = appliedOn;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public ArrayList<TeachersLeaveStatusModel> getTeachersLeaveStatusModels() {
        return teachersLeaveStatusModels;
    }

    public void setTeachersLeaveStatusModels(ArrayList<TeachersLeaveStatusModel> teachersLeaveStatusModels) {
        this.teachersLeaveStatusModels = teachersLeaveStatusModels;
    }
}
