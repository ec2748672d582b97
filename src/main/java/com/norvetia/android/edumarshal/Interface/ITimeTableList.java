/*
 * Declares two callbacks: one views a timetable by title and url, and the other downloads one by
 * int id and url.
 */
package com.norvetia.android.edumarshal.Interface;

public interface ITimeTableList {
    void viewTimeTable(String title,String url);
    void downloadTimeTable(int id,String url);
}
