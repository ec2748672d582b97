/*
 * Pairs a calendar date with an attendance label and a colour code string; the constructor
 * supplies all three and the setters can change them.
 */
package com.norvetia.android.edumarshal.model;

import java.util.Date;

public class AttendanceReportModel {

    Date newDate;

    String attendanceLabel;
    String colorCodeStr;

    public Date getNewDate() {
        return newDate;
    }

    public void setNewDate(Date newDate) {
        this.newDate = newDate;
    }

    public String getAttendanceLabel() {
        return attendanceLabel;
    }

    public void setAttendanceLabel(String attendanceLabel) {
        this.attendanceLabel = attendanceLabel;
    }

    public String getColorCodeStr() {
        return colorCodeStr;
    }

    public void setColorCodeStr(String colorCodeStr) {
        this.colorCodeStr = colorCodeStr;
    }

    /**
     * The Date reference is stored as given and not copied, so later changes to that Date object
     * show through getNewDate.
     */
    public AttendanceReportModel(Date newDate, String attendanceLabel, String colorCodeStr) {
        this.newDate = newDate;
        this.attendanceLabel = attendanceLabel;
        this.colorCodeStr = colorCodeStr;
    }
}
