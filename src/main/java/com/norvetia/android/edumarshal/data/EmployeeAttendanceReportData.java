package com.norvetia.android.edumarshal.data;

public class EmployeeAttendanceReportData {
}
