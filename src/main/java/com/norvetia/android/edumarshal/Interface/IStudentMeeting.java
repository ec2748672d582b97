/*
 * Declares three callbacks. openDetails is overloaded for EmailData and StudentMeetings, and
 * deleteMeeting takes StudentMeetings.
 */
package com.norvetia.android.edumarshal.Interface;

import com.norvetia.android.edumarshal.model.EmailData;
import com.norvetia.android.edumarshal.model.StudentMeetings;

public interface IStudentMeeting {
    void openDetails(EmailData eMail);

    void openDetails(StudentMeetings students);

    void deleteMeeting(StudentMeetings students);
}
