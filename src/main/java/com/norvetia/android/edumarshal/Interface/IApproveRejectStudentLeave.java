/*
 * Declares a single callback, getIApproveRejectList, that takes no arguments and returns nothing.
 */
package com.norvetia.android.edumarshal.Interface;

public interface IApproveRejectStudentLeave {
    void getIApproveRejectList();
}
