package com.norvetia.android.edumarshal.model;

/** A staff member's row: the group-attendance fields plus the department. */
public class MonthlyAttendance extends Attendance {
    private String departmentId;

    public String getDepartmentId() { return departmentId; }
    public void setDepartmentId(String departmentId) { this.departmentId = departmentId; }
}
