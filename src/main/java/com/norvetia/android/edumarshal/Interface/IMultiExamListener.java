/*
 * Declares a single callback, actionToOpenExaminationPage, that takes no arguments.
 */
package com.norvetia.android.edumarshal.Interface;

public interface IMultiExamListener {
    void actionToOpenExaminationPage();
}
