/*
 * Shows a modal message with one dismiss button, reusing the no_internet_connection_popup layout
 * for the text. The dialog and the text view are kept in fields, so each call on an instance
 * replaces them.
 */
package com.norvetia.android.edumarshal.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norvetia.android.edumarshal.R;

public class IncorrectLoginDialog {

    Dialog dialog;
    TextView tv;

    public void showDialog(Activity activity, String msg) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.no_internet_connection_popup);
        tv = dialog.findViewById(R.id.txtView);
        tv.setText(msg);

        Button dialogButton   = dialog.findViewById(R.id.dismiss);
        dialogButton.setOnClickListener(v -> {

            // The field is read at tap time, so after a second showDialog on the same instance,
            // this button closes the newer dialog.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

        });


        try {
            dialog.show();
        } catch (Exception e) {
            System.out.print("Exception -->" + e);
        }
    }
}
