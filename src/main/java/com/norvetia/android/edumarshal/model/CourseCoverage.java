/*
 * Records what was covered in one class session: the coverage record id, the batch and subject
 * ids, the topic taught, remarks and the date of the class. Every field is a string and there is
 * no constructor, so each starts null and holds whatever its setter receives, including unparsed
 * ids and dates.
 */
package com.norvetia.android.edumarshal.model;

public class CourseCoverage {
    private String classCoverageId;
    private String batchId;
    private String subjectId;
    private String sessionTopic;
    private String remarks;
    private String dateofClass;

    public void setClassCoverageId(String classCoverageId){
        this.classCoverageId = classCoverageId;
    }
    public String getClassCoverageId(){
        return classCoverageId;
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

    public void setSessionTopic(String sessionTopic){
        this.sessionTopic=sessionTopic;
    }
    public String getSessionTopic(){
        return sessionTopic;
    }

    public void setRemarks(String remarks){
        this.remarks=remarks;
    }
    public String getRemarks(){
        return remarks;
    }

    public void setDateofClass(String dateofClass){
        this.dateofClass=dateofClass;
    }
    public String getDateofClass(){
        return dateofClass;
    }
}
