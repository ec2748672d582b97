/*
 * Holds attendance entry state: a student name string and id string, a roll number, a current
 * position, lists of Labels, marked types and sequence strings, and a selection flag. The lists
 * are stored and returned by reference and start null, because the empty constructor creates none
 * of them.
 */
package com.norvetia.android.edumarshal.model;

import java.util.ArrayList;

public class ExtraAttendanceModelList {
    private String studentNameArray;
    private String studentIdArray;
    /**
     * This is zero until set, and nothing here checks it against the size of any of the lists.
     */
    private int  currentPosition;
    private ArrayList<Labels> attendanceLabel;
    private ArrayList<String> attendanceMarkedType;
    private ArrayList<String> sequence;
    private String rollNumber;

    /**
     * It is set to false explicitly, which is also the default, and within this class only
     * setSelected changes it.
     */
    private boolean isSelected=false;

    /**
     * Leaves every list, string and the position unset, so callers must call the setters before
     * reading the lists.
     */
    public ExtraAttendanceModelList()
    {

    }

    public String getRollNumber() {
        return rollNumber;
    }

    public void setRollNumber(String rollNumber) {
        this.rollNumber = rollNumber;
    }

    public ArrayList<String> getSequence() {
        return sequence;
    }

    public void setSequence(ArrayList<String> sequence) {
        this.sequence = sequence;
    }

    public ArrayList<String> getAttendanceMarkedType() {
        return attendanceMarkedType;
    }

    public void setAttendanceMarkedType(ArrayList<String> attendanceMarkedType) {
        this.attendanceMarkedType = attendanceMarkedType;
    }



    public ArrayList<Labels> getAttendanceLabel() {
        return attendanceLabel;
    }

    public void setAttendanceLabel(ArrayList<Labels> attendanceLabel) {
        this.attendanceLabel = attendanceLabel;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public String getStudentNameArray() {
        return studentNameArray;
    }

    public void setStudentNameArray(String studentNameArray) {
        this.studentNameArray = studentNameArray;
    }

    public String getStudentIdArray() {
        return studentIdArray;
    }

    public void setStudentIdArray(String studentIdArray) {
        this.studentIdArray = studentIdArray;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
