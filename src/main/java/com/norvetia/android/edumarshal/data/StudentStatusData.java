package com.norvetia.android.edumarshal.data;

public class StudentStatusData {

    private String name;
    private String count;
    private String id;

    public StudentStatusData(String name, String count, String id) {
        this.name = name;
        this.count = count;
        this.id = id;
    }
}
