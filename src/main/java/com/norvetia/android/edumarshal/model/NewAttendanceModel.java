/*
 * Holds one subject's attendance counts as strings and its percentage as an int, filled either
 * through the five-argument constructor or through the empty constructor and setters.
 */
package com.norvetia.android.edumarshal.model;

public class NewAttendanceModel {

    private String subjectName;
    private String present;
    private String absent;
    private String total;
    /**
     * Stored as given and never derived from present and total; as an int, a share such as 2 of 3
     * must be rounded by the caller to 66 or 67.
     */
    private int percentage;

    /**
     * With this constructor every string field is null and percentage is 0 until the setters run.
     */
    public NewAttendanceModel() {
    }

    public void setPresent(String present) {
        this.present = present;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public void setAbsent(String absent) {
        this.absent = absent;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    public NewAttendanceModel(String subjectName, String present, String absent, String total, int percentage) {
        this.subjectName = subjectName;
        this.present = present;
        this.absent = absent;
        this.total = total;
        this.percentage = percentage;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getPresent() {
        return present;
    }

    public String getAbsent() {
        return absent;
    }

    public String getTotal() {
        return total;
    }

    public int getPercentage() {
        return percentage;
    }
}
