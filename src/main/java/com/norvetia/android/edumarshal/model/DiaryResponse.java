/*
 * Holds one submission against an assignment: the submission, assignment and user ids, a text
 * response, a blob id, the submission date and status, a score and a remark. All nine fields are
 * strings and there is no constructor, so each is null until set and carries the raw value passed
 * in. The score and date are not parsed or range-checked here.
 */
package com.norvetia.android.edumarshal.model;

public class DiaryResponse {
    private String submissionId;
    private String assignmentId;
    private String userId;
    private String textResponse;
    /**
     * Only the blob id string is kept here; the object holds no file content.
     */
    private String blobId;
    private String submissionDate;
    private String submissionStatus;
    /**
     * The score is kept as text, so callers that compare or add up scores must parse it
     * themselves.
     */
    private String assignmentScore;
    private String remark;

    public void setSubmissionId(String submissionId){
        this.submissionId = submissionId;
    }
    public String getSubmissionId(){
        return submissionId;
    }

    public void setAssignmentId(String assignmentId){
        this.assignmentId = assignmentId;
    }
    public String getAssignmentId(){
        return assignmentId;
    }

    public void setUserId(String userId){
        this.userId = userId;
    }
    public String getUserId(){
        return userId;
    }

    public void setTextResponse(String textResponse){
        this.textResponse = textResponse;
    }
    public String getTextResponse(){
        return textResponse;
    }

    public void setBlobId(String blobId){
        this.blobId = blobId;
    }
    public String getBlobId(){
        return blobId;
    }

    public void setSubmissionDate(String submissionDate){
        this.submissionDate=submissionDate;
    }
    public String getSubmissionDate(){
        return submissionDate;
    }

    public void setSubmissionStatus(String submissionStatus){
        this.submissionStatus=submissionStatus;
    }
    public String getSubmissionStatus(){
        return submissionStatus;
    }

    public void setAssignmentScore(String assignmentScore){
        this.assignmentScore=assignmentScore;
    }
    public String getAssignmentScore(){
        return assignmentScore;
    }

    public void setRemark(String remark){
        this.remark=remark;
    }
    public String getRemark(){
        return remark;
    }
}
