package com.norvetia.android.edumarshal.model;

public class TimeTableModelData {
    private String time, subject, batch;

    public TimeTableModelData(String time, String subject, String batch) {
        this.time = time;
        this.subject = subject;
        this.batch = batch;
    }

    public String getTime() { return time; }
    public String getSubject() { return subject; }
    public String getBatch() { return batch; }
}
