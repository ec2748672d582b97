/*
 * Pairs a date with a free-text comment for one absence entry; both fields can be replaced later
 * through setters.
 */
package com.norvetia.android.edumarshal.model;

import java.util.Date;

public class AbsentsModelClass {

    /**
     * The Date is kept by reference, so changing the caller's Date object also changes what
     * getNewDate returns.
     */
    Date newDate;
    String  comment;

    public AbsentsModelClass(Date newDate,String comment){

       this.newDate = newDate;
       this.comment = comment;
    }

    public Date getNewDate() {
        return newDate;
    }

    public void setNewDate(Date newDate) {
        this.newDate = newDate;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

}
