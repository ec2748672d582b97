/*
 * One blocking progress dialog for the app (static), so any instance's dismiss closes the one that
 * shows, whichever instance showed it. showProgressDialogs builds and shows it in one step;
 * progressDialog followed by showDialog does the same in two. A new dialog first closes the one
 * before it, and dismissProgressDialog may be called whether or not a dialog is showing.
 */
package com.norvetia.android.edumarshal.Util;

import android.app.Activity;
import android.app.ProgressDialog;

public class DialogsUtils {

    private static ProgressDialog dialog;
    private static Activity activity;

    public void showProgressDialogs(Activity activity, String message) {
        progressDialog(activity, message);
        showDialog();
    }

    public void progressDialog(Activity activity, String message) {
        dismissProgressDialog();
        DialogsUtils.activity = activity;
        dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setCancelable(false);
    }

    public void showDialog() {
        if (dialog != null && !activity.isFinishing()) {
            dialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (dialog != null && dialog.isShowing() && !activity.isDestroyed()) {
            dialog.dismiss();
        }
    }
}
