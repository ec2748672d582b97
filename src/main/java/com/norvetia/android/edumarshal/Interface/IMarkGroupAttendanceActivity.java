/*
 * Declares one callback, markAttendance, which takes an Attendance record and an int index.
 */
package com.norvetia.android.edumarshal.Interface;

import com.norvetia.android.edumarshal.model.Attendance;

public interface IMarkGroupAttendanceActivity {
    void markAttendance(Attendance attendance,int i);
}
