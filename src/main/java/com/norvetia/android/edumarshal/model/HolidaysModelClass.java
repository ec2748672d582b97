package com.norvetia.android.edumarshal.model;

import java.util.Date;

/** @file HolidaysModelClass.java
 *   @brief Entity class holding a holiday's date and title
 *   */
public class HolidaysModelClass {
    Date date;
    String title;


    public HolidaysModelClass(Date date, String title) {
        this.date = date;
        this.title = title;
    }

    public String getName() {
        return title;
    }

    public Date getDate() {
        return date;
    }
}
