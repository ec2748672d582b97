/*
 * Declares one callback, viewSubmission, which receives the Diary entry concerned.
 */
package com.norvetia.android.edumarshal.Interface;

import com.norvetia.android.edumarshal.model.Diary;

public interface IDiaryHistoryListener {
   void viewSubmission(Diary diary);
}
