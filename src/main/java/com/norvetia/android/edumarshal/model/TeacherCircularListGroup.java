/*
 * Has the same shape as the syllabus and event groups: a name, date, title and Child list, plus an
 * addedBy String. The capitalised fields are set without this because the parameter names differ
 * in case.
 */
package com.norvetia.android.edumarshal.model;

import java.util.ArrayList;

public class TeacherCircularListGroup {

    private  String Name;
    private  String Date;
    private ArrayList<Child> Items;
    private String title;
    private String addedBy;


    public String getName() {
        return Name;
    }


    /**
     * addedBy is null until set; the single-line accessors store and return it unchanged.
     */
    public String getAddedBy(){return addedBy;}
    public void setAddedBy(String addedBy){this.addedBy = addedBy;}

    public void setName(String name) {
        Name = name;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public ArrayList<Child> getItems() {
        return Items;
    }

    /**
     * Keeps the caller's list by reference, so later edits to it show through getItems.
     */
    public void setItems(ArrayList<Child> items) {
        Items = items;
    }

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
}
