/*
 * Holds one student's record for an assignment: identifiers, status, dates, scores, name details,
 * a remark, a blob id and a text response. Each is a String written by its setter and returned by
 * its getter unchanged. Implementing Serializable lets the whole object be written as a byte
 * stream, which works because every field is a String. No serialVersionUID is declared, so the
 * runtime derives one from the class shape, and adding or removing a field changes it.
 */
package com.norvetia.android.edumarshal.model;

import java.io.Serializable;

public class Submissions  implements Serializable{

    private String assessmentUserMappingId;
    private String assignmentId;
    private String userId;
    /**
     * The status is free text, and no allowed set of values is enforced here.
     */
    private String submissionStatus;
    /**
     * Kept as an unparsed String, so date comparison needs conversion by the caller.
     */
    private String lastSubmissionDate;
    /**
     * Scores are Strings, so they compare as text: "8" sorts after "10". Turning them into
     * numbers, and handling null or blank values, is left to the caller.
     */
    private String assignmentScore;
    private String maxScore;
    private String name;
    private String rollNo;
    private String admissionNumber;
    /**
     * maxScore and assignmentMaxScore are separate fields set independently, and this class does
     * not reconcile them.
     */
    private String assignmentMaxScore;
    private String remark;
    /**
     * Holds a single blob id as a String, unlike the blob id list in TeacherAssignmentModel.
     */
    private String blobId;
    private String batchId;
    private String textResponse;

    public void setAssessmentUserMappingId(String assessmentUserMappingId) {
        this.assessmentUserMappingId = assessmentUserMappingId;
    }

    public String getAssessmentUserMappingId() {
        return assessmentUserMappingId;
    }

    public void setAssignmentId(String assignmentId){
        this.assignmentId = assignmentId;
    }

    public String getAssignmentId(){
        return assignmentId;
    }
    public void setUserId (String userId){
        this.userId = userId;
    }

    public  String getUserId(){
        return userId;
    }

    public void setSubmissionStatus(String submissionStatus){
        this.submissionStatus = submissionStatus;
    }
    public String getSubmissionStatus (){
        return submissionStatus;
    }

    public void setLastSubmissionDate(String lastSubmissionDate){
        this.lastSubmissionDate= lastSubmissionDate;
    }
    public String getLastSubmissionDate(){
        return lastSubmissionDate;
    }

    public void setAssignmentScore(String assignmentScore){
        this.assignmentScore = assignmentScore;
    }

    public String getAssignmentScore(){
        return assignmentScore;
    }

    public void setMaxScore(String maxScore){
        this.maxScore = maxScore;
    }
    public String getMaxScore(){
        return maxScore;
    }

    public void setName(String name){
        this.name = name;
    }
    public String getName(){
        return name;
    }

    public void setRollNo(String rollNo){
        this.rollNo = rollNo;
    }
    public String getRollNo(){
        return rollNo;
    }

    public void setAdmissionNumber(String admissionNumber){
        this.admissionNumber = admissionNumber;
    }
    public String getAdmissionNumber(){
        return admissionNumber;
    }

    public void setAssignmentMaxScore(String assignmentMaxScore){
        this.assignmentMaxScore = assignmentMaxScore;
    }
    public String getAssignmentMaxScore(){
        return assignmentMaxScore;
    }

    public void setRemark(String remark){
        this.remark = remark;
    }
    public String getRemark(){
        return remark;
    }

    public void setBlobId(String blobId){
        this.blobId = blobId;
    }
    public String getBlobId(){
        return blobId;
    }

    public void setTextResponse(String textResponse){
        this.textResponse = textResponse;
    }
    public String getTextResponse(){
        return textResponse;
    }

    public void setBatchId(String batchId){
        this.batchId = batchId;
    }
    public String getBatchId(){
        return batchId;
    }
}
