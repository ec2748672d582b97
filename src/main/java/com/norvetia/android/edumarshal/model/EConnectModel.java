/*
 * Holds the details of one meeting entry: meeting id and password, title, start and end
 * date-times, raw response data, an error message, an assignment type, batch and subject ids, an
 * assignment id, a profile picture id and a join-button flag. A new instance has an empty title
 * and empty start and end strings, but its meeting id, password, error message, type, batch and
 * subject are null. The object has no validation and no derived values.
 */
package com.norvetia.android.edumarshal.model;

public class EConnectModel {
    private String  meetingId;
    private String  meetingPassword;
    private String  title = "";

    /**
     * This is set to null explicitly, which is also the default, so callers must check it before
     * use, unlike the title and date-time strings, which start empty.
     */
    private String  zoomResData = null;
    private String  meetingStartDateTime = "";
    private String  meetingEndDateTime = "";
    private String  errorMessage;
    private String  assignmentType;
    private String batchId;
    private String subjectId;
    /**
     * Unlike the string batch and subject ids, this is an int, so it reads as zero until set.
     */
    private int assignmentId;

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public String getMeetingPassword() {
        return meetingPassword;
    }

    public void setMeetingPassword(String meetingPassword) {
        this.meetingPassword = meetingPassword;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public String getZoomResData () {
        return zoomResData;
    }

    public void setZoomResData(String zoomResData) {
        this.zoomResData = zoomResData;
    }

    public String getMeetingStartDateTime () {
        return meetingStartDateTime;
    }

    public void setMeetingStartDateTime(String meetingStartDateTime) {
        this.meetingStartDateTime = meetingStartDateTime;
    }

    public String getMeetingEndDateTime () {
        return meetingEndDateTime;
    }

    public void setMeetingEndDateTime(String meetingEndDateTime) {
        this.meetingEndDateTime = meetingEndDateTime;
    }

    public String getErrorMessage () {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }


    public String getAssignmentType() {
        return assignmentType;
    }

    public void setAssignmentType(String assignmentType) {
        this.assignmentType = assignmentType;
    }

    /**
     * This stays false until setShowJoinButton is called; nothing here works it out from the
     * meeting times.
     */
    private boolean showJoinButton;

    public boolean isShowJoinButton() {
        return showJoinButton;
    }

    public void setShowJoinButton(boolean showJoinButton) {
        this.showJoinButton = showJoinButton;
    }

    private int profilePictureId;
    public void setProfilePictureId(int profilePictureId){
        this.profilePictureId = profilePictureId;
    }

    public int getProfilePictureId(){
        return profilePictureId;
    }




    public void setAssignmentId(int assignmentId){
        this.assignmentId = assignmentId;
    }
    public int getAssignmentId(){
        return assignmentId;
    }

    public void setBatchId(String batchId){
        this.batchId = batchId;
    }
    public String getBatchId(){
        return batchId;
    }

    public void setSubjectId(String subjectId){
        this.subjectId = subjectId;
    }
    public String getSubjectId(){
        return subjectId;
    }

}
