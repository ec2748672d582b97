/*
 * Tells the user there is no batch to choose and, once they tap OK, sends them to a screen chosen
 * by the caller's refresh code. Both cancel flags are false, so back and outside taps do nothing
 * and OK is the only way to close the dialog.
 */
package com.norvetia.android.edumarshal.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.activities.DashboardsActivity;
import com.norvetia.android.edumarshal.activities.TeachersGalleryActivity;

public class EmptyBatchDialog {
    public void showDialog(Context context, int refresh) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View yourCustomView = inflater.inflate(R.layout.diary_studentname_empty_dialog, new LinearLayout(context), false);

        dialog.setContentView(yourCustomView);

        Button mOkButton = (Button) dialog.findViewById(R.id.ok);
        TextView mTextViewAbsentPresentNoDataAvailableLabel = (TextView) dialog.findViewById(R.id.not_available);

        // The text comes from a string resource, so the message is the same on every call; only
        // the screen opened afterwards varies.
        mTextViewAbsentPresentNoDataAvailableLabel.setText(R.string.no_batch_in_spinner);

        mOkButton.setOnClickListener(view -> {
            dialog.dismiss();
            // refresh 0 opens TeachersGalleryActivity, 1 and 2 both open DashboardsActivity, and
            // any other value just dismisses the dialog without navigating.
            if (refresh == 0) {
                Intent intent = new Intent(context, TeachersGalleryActivity.class);
                context.startActivity(intent);
            } else if (refresh == 1) {
                Intent intent = new Intent(context, DashboardsActivity.class);
                context.startActivity(intent);
            } else if (refresh == 2) {
                Intent intent = new Intent(context, DashboardsActivity.class);
                context.startActivity(intent);
            }

        });

        // show() can throw when the context's window is no longer valid, for example after its
        // activity has finished; the exception is printed and no dialog appears, instead of
        // crashing the app.
        try {
            dialog.show();
        } catch (Exception exception) {
            System.out.print("WindowManager$BadTokenException will be caught and the app would not display" + exception);
        }
    }
}
