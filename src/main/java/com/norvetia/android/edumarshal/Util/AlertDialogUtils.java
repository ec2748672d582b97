/*
 * Shows modal dialogs with a single button. All three methods build the same dialog from the given
 * context, title, message and button label, and the user cannot cancel it. In showAlertDialog and
 * showAlertDialogWithoutIntent the button only closes the dialog. In showAlert it also starts
 * DashboardsActivity.
 */
package com.norvetia.android.edumarshal.Util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.norvetia.android.edumarshal.activities.DashboardsActivity;

public class AlertDialogUtils {

    public void showAlertDialog(Context context, String title, String message, String buttonName) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
        builder1.setMessage(message);
        // Because the dialog is not cancelable, back presses and taps outside it do nothing; the
        // positive button is the only way to close it.
        builder1.setCancelable(false);

        builder1.setPositiveButton(buttonName,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        final AlertDialog alert11 = builder1.create();
        alert11.setTitle(title);
        alert11.show();
    }

    public void showAlertDialogWithoutIntent(Context context, String title, String message, String buttonName) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
        builder1.setMessage(message);
        builder1.setCancelable(false);

        builder1.setPositiveButton(buttonName,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        final AlertDialog alert11 = builder1.create();
        alert11.setTitle(title);
        alert11.show();
    }

/**
 * context must be an Activity: the dialog needs its window, and the click handler calls
 * context.startActivity without FLAG_ACTIVITY_NEW_TASK, which Android rejects from a non-Activity
 * context.
 */
public void showAlert(Context context, String title, String message, String buttonName) {
    AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
    builder1.setMessage(message);
    builder1.setCancelable(false);

    builder1.setPositiveButton(buttonName,
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // The dashboard starts before the dialog is dismissed; no flags are set, so
                    // the current activity stays on the back stack beneath it.
                    Intent intent=new Intent(context, DashboardsActivity.class);
                    context.startActivity(intent);
                    dialog.dismiss();

                }
            });
    final AlertDialog alert11 = builder1.create();
    alert11.setTitle(title);
    alert11.show();
}
}
