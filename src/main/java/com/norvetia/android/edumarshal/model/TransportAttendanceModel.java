/*
 * Carries one student's transport attendance row: identity and address text, a profile picture id,
 * and attendance labels with colour codes. It keeps a single label and colour plus separate in and
 * out pairs, and each is set and read on its own with no link between them. Nothing is validated,
 * so unset strings read null and unset numbers read 0.
 */
package com.norvetia.android.edumarshal.model;

public class TransportAttendanceModel {

    private String studentName;
    private String admissionNumber;
    private String address;
    private String batch;
    private String attendanceLabel;
    private int profilePictureId;
    private String userId;
    /**
     * Colour paired with attendanceLabel; the in and out labels below have their own colour
     * fields.
     */
    private int colorCode;
    private String inAttendanceLable;
    private String outAttendanceLable;
    /**
     * Kept apart from colorCode and outColorCode, so the in and out states can be shown in
     * different colours at the same time.
     */
    private int inColorCode;
    private int outColorCode;

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getAdmissionNumber() {
        return admissionNumber;
    }

    public void setAdmissionNumber(String admissionNumber) {
        this.admissionNumber = admissionNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public String getAttendanceLabel() {
        return attendanceLabel;
    }

    public void setAttendanceLabel(String attendanceLabel) {
        this.attendanceLabel = attendanceLabel;
    }

    /**
     * Returns the int field boxed as Integer, so the result is never null; an id that was never
     * set comes back as 0.
     */
    public Integer getProfilePictureId() {
        return profilePictureId;
    }

    public void setProfilePictureId(int profilePictureId) {
        this.profilePictureId = profilePictureId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getColorCode() {
        return colorCode;
    }

    public void setColorCode(int colorCode) {
        this.colorCode = colorCode;
    }

    public String getInAttendanceLable() {
        return inAttendanceLable;
    }

    public void setInAttendanceLable(String inAttendanceLable) {
        this.inAttendanceLable = inAttendanceLable;
    }

    public String getOutAttendanceLable() {
        return outAttendanceLable;
    }

    public void setOutAttendanceLable(String outAttendanceLable) {
        this.outAttendanceLable = outAttendanceLable;
    }

    public int getInColorCode() {
        return inColorCode;
    }

    public void setInColorCode(int inColorCode) {
        this.inColorCode = inColorCode;
    }

    public int getOutColorCode() {
        return outColorCode;
    }

    public void setOutColorCode(int outColorCode) {
        this.outColorCode = outColorCode;
    }
}
