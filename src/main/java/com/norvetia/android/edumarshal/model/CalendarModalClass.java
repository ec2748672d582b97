/*
 * Keeps a date, a month and a reason as strings fixed by the constructor. There are getters but no
 * setters, so only code in this package can change the values.
 */
package com.norvetia.android.edumarshal.model;

public class CalendarModalClass {
    String date;
    String month;
    String reason;

    public CalendarModalClass(String date, String month, String reason) {
        this.date = date;
        this.month = month;
        this.reason = reason;
    }

    public String getdate() {
        return date;
    }

    public String getMonth() {
        return month;
    }

    public String getReason() {
        return reason;
    }
}
