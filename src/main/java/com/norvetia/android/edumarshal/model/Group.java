package com.norvetia.android.edumarshal.model;

import java.util.ArrayList;

/**
 * @file Group.java
 * @brief Group header holding a name, a date and its Child items.
 */
public class Group {
    private String Name;
    private String Date;
    private ArrayList<Child> Items;

    public String getName() {
        return Name;
    }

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

    public void setItems(ArrayList<Child> items) {
        Items = items;
    }


}
