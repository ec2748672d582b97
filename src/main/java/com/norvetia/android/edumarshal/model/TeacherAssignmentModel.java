/*
 * Holds one assignment row: the id, title, content, due date, time, subject and batch names as
 * single Strings, plus a list of blob ids. The class is Comparable, but compareTo returns 0 for
 * any argument, so every pair compares equal. A stable sort such as Collections.sort therefore
 * leaves the items in their incoming order.
 */
package com.norvetia.android.edumarshal.model;

import java.util.ArrayList;

public class TeacherAssignmentModel implements  Comparable<TeacherAssignmentModel> {

    /**
     * Starts as an empty list, so getBlobIds returns non-null unless setBlobIds was given null.
     * The setter replaces the reference rather than copying it.
     */
    private ArrayList<String> blobIds = new ArrayList<>();
    /**
     * All seven String fields share one declaration and start null.
     */
    private String content_title_list,time_list,dueDate_list,content_list,subjectNameArray,batchNameArray,assignmentId;

    public String getContent_list(){
        return content_list;
    }
    public void setContent_list(String content_list){
        this.content_list = content_list;
    }
    public String getContent_title_list() {
        return content_title_list;
    }
    public void setContent_title_list(String content_title_list) {
        this.content_title_list = content_title_list;
    }
    public String getDueDate_list() {
        return dueDate_list;
    }
    public void setDueDate_list(String dueDate_list) {
        this.dueDate_list = dueDate_list;
    }
    public String getTime_list() {
        return time_list;
    }
    public void setTime_list(String  time_list) {
        this.time_list = time_list;
    }

    public String  getSubjectNameArray() {
        return subjectNameArray;
    }
    public void setSubjectNameArray(String subjectNameArray) {
        this.subjectNameArray = subjectNameArray;
    }

    public String  getBatchNameArray() {
        return batchNameArray;
    }
    public void setBatchNameArray(String batchNameArray) {
        this.batchNameArray = batchNameArray;
    }

    public String  getAssignmentId() {
        return assignmentId;
    }
    public void setAssignmentId(String assignmentId) {
        this.assignmentId = assignmentId;
    }


    public ArrayList<String> getBlobIds() {
        return blobIds;
    }
    public void setBlobIds(ArrayList<String> blobIds){
        this.blobIds = blobIds;
    }

    /**
     * Ignores its argument and reports equality for every pair.
     */
    @Override
    public int compareTo(TeacherAssignmentModel teacherAssignmentModel) {
        return 0;
    }
}
