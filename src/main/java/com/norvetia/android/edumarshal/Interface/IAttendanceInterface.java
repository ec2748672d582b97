/*
 * Declares three callbacks: a loader toggle driven by a boolean, a call with a mobile number
 * string, and adding an AttendanceModel user.
 */
package com.norvetia.android.edumarshal.Interface;

import com.norvetia.android.edumarshal.model.AttendanceModel;

public interface IAttendanceInterface {

    void showLoader(boolean show);

    void call(String mobileNumber);

    void addUser(AttendanceModel user);
}
