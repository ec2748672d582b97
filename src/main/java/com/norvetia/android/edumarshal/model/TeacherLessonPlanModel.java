package com.norvetia.android.edumarshal.model;

import java.util.ArrayList;

public class TeacherLessonPlanModel {
    private String id, title, content, remarks, subjectId, batchId, startDate, endDate, lessonNo, topicStatus, noOfLectureAllotted, tentativeCompletionDate, messageTitle, messageContent;
    private ArrayList<String> subId, subTitle, subContent, subRemarks, subSubjectId, subBatchId, subStartDate, subEndDate, subLessonNo, subTopicStatus, subNoOfLectureAllotted, subTentativeCompletionDate;

    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public void setContent(String content) { this.content = content; }
    public String getRemarks() { return remarks; }
    public void setRemarks(String remarks) { this.remarks = remarks; }
    public void setSubjectId(String subjectId) { this.subjectId = subjectId; }
    public void setBatchId(String batchId) { this.batchId = batchId; }
    public String getStartDate() { return startDate; }
    public void setStartDate(String startDate) { this.startDate = startDate; }
    public String getEndDate() { return endDate; }
    public void setEndDate(String endDate) { this.endDate = endDate; }
    public void setLessonNo(String lessonNo) { this.lessonNo = lessonNo; }
    public void setTopicStatus(String topicStatus) { this.topicStatus = topicStatus; }
    public void setNoOfLectureAllotted(String noOfLectureAllotted) { this.noOfLectureAllotted = noOfLectureAllotted; }
    public void setTentativeCompletionDate(String tentativeCompletionDate) { this.tentativeCompletionDate = tentativeCompletionDate; }
    public void setMessageTitle(String messageTitle) { this.messageTitle = messageTitle; }
    public void setMessageContent(String messageContent) { this.messageContent = messageContent; }
    public void setSubId(ArrayList<String> subId) { this.subId = subId; }
    public ArrayList<String> getSubTitle() { return subTitle; }
    public void setSubTitle(ArrayList<String> subTitle) { this.subTitle = subTitle; }
    public void setSubContent(ArrayList<String> subContent) { this.subContent = subContent; }
    public void setSubRemarks(ArrayList<String> subRemarks) { this.subRemarks = subRemarks; }
    public void setSubSubjectId(ArrayList<String> subSubjectId) { this.subSubjectId = subSubjectId; }
    public void setSubBatchId(ArrayList<String> subBatchId) { this.subBatchId = subBatchId; }
    public ArrayList<String> getSubStartDate() { return subStartDate; }
    public void setSubStartDate(ArrayList<String> subStartDate) { this.subStartDate = subStartDate; }
    public void setSubEndDate(ArrayList<String> subEndDate) { this.subEndDate = subEndDate; }
    public void setSubLessonNo(ArrayList<String> subLessonNo) { this.subLessonNo = subLessonNo; }
    public void setSubTopicStatus(ArrayList<String> subTopicStatus) { this.subTopicStatus = subTopicStatus; }
    public void setSubNoOfLectureAllotted(ArrayList<String> subNoOfLectureAllotted) { this.subNoOfLectureAllotted = subNoOfLectureAllotted; }
    public void setSubTentativeCompletionDate(ArrayList<String> subTentativeCompletionDate) { this.subTentativeCompletionDate = subTentativeCompletionDate; }
}
