package com.norvetia.android.edumarshal.model;

public class AssessmentsModel {
    private int resourceType, resourceId;
    private String resourceTitle, asessmentCategoryName, date, startDate, endDate, startTime, endTime, score;

    public int getResourceType() { return resourceType; }
    public void setResourceType(int resourceType) { this.resourceType = resourceType; }
    public void setResourceId(int resourceId) { this.resourceId = resourceId; }
    public void setResourceTitle(String resourceTitle) { this.resourceTitle = resourceTitle; }
    public void setAsessmentCategoryName(String asessmentCategoryName) { this.asessmentCategoryName = asessmentCategoryName; }
    public void setDate(String date) { this.date = date; }
    public void setStartDate(String startDate) { this.startDate = startDate; }
    public void setEndDate(String endDate) { this.endDate = endDate; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
    public String getScore() { return score; }
    public void setScore(String score) { this.score = score; }
}
