/*
 * Two public fields, a date string and a Boolean absence flag that can be null, with no getters or
 * setters.
 */
package com.norvetia.android.edumarshal.model;

public class EventAttendance {
    public String attendanceDate;
    public Boolean isInAbsent;

}
