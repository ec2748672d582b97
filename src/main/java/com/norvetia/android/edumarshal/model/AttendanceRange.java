/*
 * Describes one day in an attendance range: the date, separate day and month labels, a short day
 * name, the attendance label, a colour string and the attendance record id. All seven fields are
 * strings and there is no constructor, so each stays null until its setter runs. Nothing links the
 * date to the two label fields, so callers must keep them consistent themselves.
 */
package com.norvetia.android.edumarshal.model;

public class AttendanceRange {
    private String dateLable;

    private String monthLable;
    private String date;
    private String attendanceLable;
    private String shortDay;
    private String color;
    private String attendanceId;

    public void setDateLable(String dateLable){
        this.dateLable = dateLable;
    }
    public String getDateLable(){
        return dateLable;
    }

    public void setMonthLable(String monthLable){
        this.monthLable = monthLable;
    }
    public String getMonthLable(){
        return monthLable;
    }

    public void setDate(String date){
        this.date = date;
    }

    public String getDate(){
        return date;
    }

    public void setAttendanceLable(String attendanceLable){
        this.attendanceLable = attendanceLable;
    }
    public String getAttendanceLable(){
        return attendanceLable;
    }

    public void setShortDay(String shortDay){
        this.shortDay = shortDay;
    }
    public String getShortDay(){
        return shortDay;
    }

    public void setColor(String color){
        this.color = color;
    }
    public String getColor(){
        return color;
    }

    public void setAttendanceId(String attendanceId){
        this.attendanceId = attendanceId;
    }
    public String getAttendanceId(){
        return attendanceId;
    }
}
