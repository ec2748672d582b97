package com.norvetia.android.edumarshal.model;

import java.util.ArrayList;
import java.util.Date;

public class AssignmentModel implements Comparable<AssignmentModel> {
    private String assignmentId, title, content, statusArray, subjectIdArray, subjectNameArray, createDate,
            submissionDate, studentGrade, remark;
    private int profilePictureId;
    private boolean expanded, showSubmitButton;
    private Date dueDate;
    private ArrayList<String> blobIdList, teacherResponseBlobId;

    public String getAssignmentId() { return assignmentId; }
    public void setAssignmentId(String assignmentId) { this.assignmentId = assignmentId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getStatusArray() { return statusArray; }
    public void setStatusArray(String statusArray) { this.statusArray = statusArray; }
    public String getSubjectIdArray() { return subjectIdArray; }
    public void setSubjectIdArray(String subjectIdArray) { this.subjectIdArray = subjectIdArray; }
    public String getSubjectNameArray() { return subjectNameArray; }
    public void setSubjectNameArray(String subjectNameArray) { this.subjectNameArray = subjectNameArray; }
    public String getCreateDate() { return createDate; }
    public void setCreateDate(String createDate) { this.createDate = createDate; }
    public String getSubmissionDate() { return submissionDate; }
    public void setSubmissionDate(String submissionDate) { this.submissionDate = submissionDate; }
    public String getStudentGrade() { return studentGrade; }
    public void setStudentGrade(String studentGrade) { this.studentGrade = studentGrade; }
    public String getRemark() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }
    public int getProfilePictureId() { return profilePictureId; }
    public void setProfilePictureId(int profilePictureId) { this.profilePictureId = profilePictureId; }
    public boolean isExpanded() { return expanded; }
    public void setExpanded(boolean expanded) { this.expanded = expanded; }
    public boolean isShowSubmitButton() { return showSubmitButton; }
    public void setShowSubmitButton(boolean showSubmitButton) { this.showSubmitButton = showSubmitButton; }
    public Date getDueDate() { return dueDate; }
    public void setDueDate(Date dueDate) { this.dueDate = dueDate; }
    public ArrayList<String> getBlobIdList() { return blobIdList; }
    public void setBlobIdList(ArrayList<String> blobIdList) { this.blobIdList = blobIdList; }
    public ArrayList<String> getTeacherResponseBlobId() { return teacherResponseBlobId; }
    public void setTeacherResponseBlobId(ArrayList<String> teacherResponseBlobId) { this.teacherResponseBlobId = teacherResponseBlobId; }

    @Override
    public int compareTo(AssignmentModel o) {
        return dueDate.compareTo(o.dueDate);
    }
}
