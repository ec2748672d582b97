package com.norvetia.android.edumarshal.data;

public class EmployeeLeaveData {
    private final String employeeName, totalLeave, action;

    public EmployeeLeaveData(String employeeName, String totalLeave, String action) {
        this.employeeName = employeeName;
        this.totalLeave = totalLeave;
        this.action = action;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public String getTotalLeave() {
        return totalLeave;
    }

    public String getAction() {
        return action;
    }
}
