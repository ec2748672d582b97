/*
 * Declares a single callback, updateData, that takes no arguments and returns nothing.
 */
package com.norvetia.android.edumarshal.Interface;

public interface LeaveApprovalInterface {
    void updateData();
}
