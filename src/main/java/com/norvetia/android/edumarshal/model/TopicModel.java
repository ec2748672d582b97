package com.norvetia.android.edumarshal.model;

import java.util.ArrayList;

public class TopicModel {
    private String topic, links, remarks, startDate;
    private ArrayList<String> blobId;

    public String getTopic() { return topic; }
    public void setTopic(String topic) { this.topic = topic; }
    public String getLinks() { return links; }
    public void setLinks(String links) { this.links = links; }
    public String getRemarks() { return remarks; }
    public void setRemarks(String remarks) { this.remarks = remarks; }
    public String getStartDate() { return startDate; }
    public void setStartDate(String startDate) { this.startDate = startDate; }
    public ArrayList<String> getBlobId() { return blobId; }
    public void setBlobId(ArrayList<String> blobId) { this.blobId = blobId; }
}
