/*
 * Declares five callbacks. Three take an EConnectModel, showProgressBar takes a String key, and
 * DismissProgressBar takes nothing.
 */
package com.norvetia.android.edumarshal.Interface;

import com.norvetia.android.edumarshal.model.EConnectModel;

public interface IEConnectListingActivity {
     void startClasses(EConnectModel msModel);
     void deleteMeeting(EConnectModel student);
     void MarkAttendance(EConnectModel msModel);
     void showProgressBar(String key);
     void DismissProgressBar();
}
