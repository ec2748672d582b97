/*
 * Declares one callback taking a Context and six strings: title, message, two button labels, then
 * method1 and method2.
 */
package com.norvetia.android.edumarshal.Interface;

import android.content.Context;

public interface ContextPass {
    void showDialog(Context context, String title, String message, String positiveButtonText, String negativeButtonText, String method1, String method2);
}
