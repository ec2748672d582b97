/*
 * Wraps a single attendance label string, which the constructor sets and the setter can replace;
 * the class keeps no other state.
 */
package com.norvetia.android.edumarshal.model;

public class AttendanceLabelModel {
    String attendanceLabel;

    public String getAttendanceLabel() {
        return attendanceLabel;
    }

    public void setAttendanceLabel(String attendanceLabel) {
        this.attendanceLabel = attendanceLabel;
    }

    public AttendanceLabelModel(String attendanceLabel) {
        this.attendanceLabel = attendanceLabel;
    }
}
