/*
 * Holds a leave type's name and its balance, both as strings, so the balance is kept as supplied
 * and never summed or compared as a number here.
 */
package com.norvetia.android.edumarshal.model;

public class LeaveTypeModel {
    String leave_type_name, leave_balance;

    public String getLeave_type_name() {
        return leave_type_name;
    }

    public void setLeave_type_name(String leave_type_name) {
        this.leave_type_name = leave_type_name;
    }

    public String getLeave_balance() {
        return leave_balance;
    }

    public void setLeave_balance(String leave_balance) {
        this.leave_balance = leave_balance;
    }
}
