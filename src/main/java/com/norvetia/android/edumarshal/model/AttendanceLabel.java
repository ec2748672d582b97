/*
 * Holds one attendance label together with its background colour and text colour values, all as
 * strings that the constructor sets and the setters can replace. No value is checked, so null or
 * empty strings pass through unchanged.
 */
package com.norvetia.android.edumarshal.model;

public class AttendanceLabel {
    String attendanceLabel;
    String backGroundColorLabel;
    String textColorLabel;

    public String getAttendanceLabel() {
        return attendanceLabel;
    }

    public void setAttendanceLabel(String attendanceLabel) {
        this.attendanceLabel = attendanceLabel;
    }

    public String getBackGroundColorLabel() {
        return backGroundColorLabel;
    }

    public void setBackGroundColorLabel(String backGroundColorLabel) {
        this.backGroundColorLabel = backGroundColorLabel;
    }

    public String getTextColorLabel() {
        return textColorLabel;
    }

    public void setTextColorLabel(String textColorLabel) {
        this.textColorLabel = textColorLabel;
    }

    /**
     * This is the only constructor, so every instance must be given all three strings, even if
     * some are null.
     */
    public AttendanceLabel(String attendanceLabel, String backGroundColorLabel, String textColorLabel) {
        this.attendanceLabel = attendanceLabel;
        this.backGroundColorLabel = backGroundColorLabel;
        this.textColorLabel = textColorLabel;
    }

}
