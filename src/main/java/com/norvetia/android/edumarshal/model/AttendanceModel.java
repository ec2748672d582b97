/*
 * Carries one student's attendance record as mutable properties: ids for the record, the user and
 * the organization; the student's name, admission number, mobile number and profile picture id;
 * and the marked type, label and marks. Every field except the absence flag is a string, so
 * numeric ids and marks reach callers unparsed. With no explicit constructor, a new instance has
 * every string null and the absence flag at zero, and callers fill it through the setters in any
 * order.
 */
package com.norvetia.android.edumarshal.model;

public class AttendanceModel {
    private String attendanceId;
    private String attendanceUserId;
    /**
     * Marks are kept as text, and nothing checks that the value is numeric when it is set.
     */
    private String marks;

    /**
     * Stored as an int rather than a boolean; it stays zero until setIsAbsent is called, and any
     * integer is accepted.
     */
    private int isAbsent;

    private String studentName;
    private String admissionNumber;
    private String organizationId;
    private String attendanceMarkedType;
    private String attendanceLabel;
    private String profilePictureId;
    private String mobileNumber;


    public void setAttendanceId(String attendanceId){
        this.attendanceId = attendanceId;
    }
    public String getAttendanceId(){
        return attendanceId;
    }

    public void setAttendanceUserId(String attendanceUserId){
        this.attendanceUserId = attendanceUserId;
    }
    public String getAttendanceUserId(){
        return attendanceUserId;
    }

    public void setIsAbsent(int isAbsent){
        this.isAbsent = isAbsent;
    }
    public int getIsAbsent(){
        return isAbsent;
    }

    public void setStudentName(String studentName){
        this.studentName = studentName;
    }
    public String getStudentName(){
        return studentName;
    }

    public void setAdmissionNumber(String admissionNumber){
        this.admissionNumber = admissionNumber;
    }
    public String getAdmissionNumber(){
        return admissionNumber;
    }

    public void setOrganizationId(String organizationId){
        this.organizationId = organizationId;
    }
    public String getOrganizationId(){
        return organizationId;
    }

    public void setAttendanceMarkedType(String attendanceMarkedType){
        this.attendanceMarkedType= attendanceMarkedType;
    }
    public String getAttendanceMarkedType(){
        return attendanceMarkedType;
    }

    public void setAttendanceLabel(String attendanceLabel){
        this.attendanceLabel = attendanceLabel;
    }
    public String getAttendanceLabel(){
        return attendanceLabel;
    }

    public void setProfilePictureId(String profilePictureId){
        this.profilePictureId = profilePictureId;
    }
    public String getProfilePictureId(){
        return profilePictureId;
    }

    public void setMobileNumber(String mobileNumber){this.mobileNumber= mobileNumber;}
    public String getMobileNumber(){return mobileNumber;}


    public String getMarks() {
        return marks;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }

}
