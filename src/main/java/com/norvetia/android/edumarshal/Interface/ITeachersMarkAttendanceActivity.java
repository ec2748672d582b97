/*
 * Declares one callback, markAttendance, which takes a MonthlyAttendance record, its int position,
 * a SpinnerSelectionModel and a student id string.
 */
package com.norvetia.android.edumarshal.Interface;

import com.norvetia.android.edumarshal.model.MonthlyAttendance;
import com.norvetia.android.edumarshal.model.SpinnerSelectionModel;

public interface ITeachersMarkAttendanceActivity {
    void markAttendance(MonthlyAttendance attendance, int position, SpinnerSelectionModel spinnerSelectionModel, String studentId);
}
