/*
 * Pairs an event name with its Date; getName returns the event string, and there are no setters.
 */
package com.norvetia.android.edumarshal.model;

import java.util.Date;

public class EventsModelClass {
    String event;
    Date date;


    public EventsModelClass(Date date, String event) {
        this.date = date;
        this.event = event;
    }

    public String getName() {
        return event;
    }

    public Date getDate() {
        return date;
    }
}
