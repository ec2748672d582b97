/*
 * Describes one class: its name, code, batch, course, start and end dates, grading type, id and
 * institute master id, plus three lists of SpinnerSelectionModel entries for academic years,
 * departments and master classes. Values are stored as given with no validation; the dates and the
 * class id stay strings, while the institute master id is an int. The lists are stored and
 * returned by reference, so a caller that changes a list it received also changes the list this
 * object holds.
 */
package com.norvetia.android.edumarshal.model;

import java.util.ArrayList;

public class ClassModel {
    private String className;
    private String classCode;
    private String batchName;
    private String courseName;

    /**
     * Both dates are kept as raw strings, with no parsing and no check that the start comes before
     * the end.
     */
    private String startDate;
    private String endDate;
    private String  gradingType;
    private String classId;
    /**
     * This is zero when never set, and a caller cannot tell that apart from an explicit zero.
     */
    private int instituteMasterId;

    /**
     * These three lists are null until their setters run, so callers must check for null before
     * iterating.
     */
    private ArrayList<SpinnerSelectionModel> academicYears;
    private ArrayList<SpinnerSelectionModel> department;
    private ArrayList<SpinnerSelectionModel> masterClass;

    public void setCourseName(String courseName){
        this.courseName = courseName;
    }
    public String getCourseName () {
        return courseName;
    }

    public void setGradingType(String gradingType){
        this.gradingType = gradingType;
    }
    public String getGradingType () {
        return gradingType;
    }

    public void setClassId(String classId){
        this.classId = classId;
    }
    public String getClassId () {
        return classId;
    }

    public void setInstituteMasterId(int instituteMasterId){
        this.instituteMasterId = instituteMasterId;
    }
    public int getInstituteMasterId () {
        return instituteMasterId;
    }

    public ArrayList<SpinnerSelectionModel> getAcademicYears() {
        return academicYears;
    }

    public void setAcademicYears(ArrayList<SpinnerSelectionModel> academicYears) {
        this.academicYears = academicYears;
    }

    public ArrayList<SpinnerSelectionModel> getDepartment() {
        return department;
    }

    public void setDepartment(ArrayList<SpinnerSelectionModel> department) {
        this.department = department;
    }

    public ArrayList<SpinnerSelectionModel> getMasterClass() {
        return masterClass;
    }

    public void setMasterClass(ArrayList<SpinnerSelectionModel> masterClass) {
        this.masterClass = masterClass;
    }

    public void setClassName(String className) {
        this.className = className;
    }
    public String getClassName() {
        return className;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }
    public String getClassCode() {
        return classCode;
    }

    public void setBatchName(String batchName) {
        this.batchName = batchName;
    }
    public String getBatchName() {
        return batchName;
    }

    //Class Duration(StartDate and EndDate)
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
    public String getStartDate() {
        return startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
    public String getEndDate() {
        return endDate;
    }

}
