/*
 * Records one admission enquiry: date, name, phone, email, date of birth, location, father's name,
 * source, counselor name, token amount, enquiry id, a converted flag and a class id. Every field
 * except the flag and the class id is a string, so dates, amounts and ids reach callers unparsed
 * and unchecked. There is no constructor, so the strings start null until their setters run.
 */
package com.norvetia.android.edumarshal.model;

public class Enquiries {
    private String date;
    private String name;
    private String phone;
    private String enquiryId;
    private String source;
    private String counselorName;
    private String fatherName;
    /**
     * The token amount is held as text, with no numeric parsing or currency handling here.
     */
    private String tokenAmount;
    private String email;
    private String dob;

    /**
     * The getter for this flag is getConverted rather than isConverted, and the flag stays false
     * until setConverted is called.
     */
    private boolean isConverted;
    /**
     * Unlike the string enquiry id, this is an int, so an unset class id reads as zero rather than
     * null.
     */
    private int classId;

    private String location;

    public void setDate(String date) {
        this.date = date;
    }
    public String getDate() {
        return date;
    }

    public void setName(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
    public String getPhone() {
        return phone;
    }

    public void setEnquiryId(String enquiryId) {
        this.enquiryId = enquiryId;
    }
    public String getEnquiryId() {
        return enquiryId;
    }

    public void setSource(String source) {
        this.source = source;
    }
    public String getSource() {
        return source;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }
    public String getFatherName() {
        return fatherName;
    }

    public void setCounselorName(String counselorName) {
        this.counselorName = counselorName;
    }
    public String getCounselorName() {
        return counselorName;
    }

    public void setTokenAmount(String tokenAmount) {
        this.tokenAmount = tokenAmount;
    }
    public String getTokenAmount() {
        return tokenAmount;
    }

    public void setEmail(String email) {
        this.email = email;
    }
    public String getEmail() {
        return email;
    }

    public void setConverted(boolean isConverted){
        this.isConverted = isConverted;
    }
    public boolean getConverted(){
        return isConverted;
    }

    public void setClassId(int classId){
        this.classId = classId;
    }
    public int getClassId(){
        return classId;
    }

    public void setDob(String dob){
        this.dob = dob;
    }
    public String getDob(){
        return dob;
    }

    public void setLocation(String location){
        this.location = location;
    }
    public String getLocation(){
        return location;
    }

}
