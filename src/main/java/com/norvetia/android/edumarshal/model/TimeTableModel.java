/*
 * Holds one timetable entry and the periods under it. Every field is set and read through plain
 * accessors with no checks or derived values, so unset numbers read 0, unset strings and the
 * period list read null, and expanded starts false.
 */
package com.norvetia.android.edumarshal.model;

import java.util.ArrayList;

public class TimeTableModel {

    private int batchId;
    private int blobId;
    private int mode;
    private int status;
    private String timeSheetDetail;
    private String timeSheetName;
    /**
     * Display state kept alongside the timetable data; its getter is named getExpanded, and
     * callers must use it by that name.
     */
    private boolean expanded;
    private String dayName;
    private ArrayList<TimeTablePeriods> periodList;

    public int getBatchId() {
        return batchId;
    }

    public void setBatchId(int batchId) {
        this.batchId = batchId;
    }

    public int getBlobId() {
        return blobId;
    }

    public void setBlobId(int blobId) {
        this.blobId = blobId;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTimeSheetDetail() {
        return timeSheetDetail;
    }

    public void setTimeSheetDetail(String timeSheetDetail) {
        this.timeSheetDetail = timeSheetDetail;
    }

    public String getTimeSheetName() {
        return timeSheetName;
    }

    public void setTimeSheetName(String timeSheetName) {
        this.timeSheetName = timeSheetName;
    }

    public void setExpanded(boolean expanded) {this.expanded = expanded;}

    public boolean getExpanded() {return expanded;}

    public String getDayName() {
        return dayName;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }

    /**
     * Stores the caller's list object itself, so later changes to that list show through
     * getPeriodList, and changes made through the getter reach the caller's list.
     */
    public void setPeriodList(ArrayList<TimeTablePeriods> periodList) {
        this.periodList = periodList;
    }

    public ArrayList<TimeTablePeriods> getPeriodList() {
        return periodList;
    }
}
