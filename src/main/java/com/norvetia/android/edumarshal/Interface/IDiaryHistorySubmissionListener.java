/*
 * Declares one callback, ViewResponseDialog, which receives a Submissions object.
 */
package com.norvetia.android.edumarshal.Interface;

import com.norvetia.android.edumarshal.model.Submissions;

public interface IDiaryHistorySubmissionListener {
    void ViewResponseDialog(Submissions submission);
}
