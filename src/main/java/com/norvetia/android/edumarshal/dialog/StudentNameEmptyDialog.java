package com.norvetia.android.edumarshal.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvetia.android.edumarshal.R;

public class StudentNameEmptyDialog {
    public void showDialog(Context context) {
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
        TextView mTextViewNoDataAvailableLabel = (TextView) dialog.findViewById(R.id.not_available);

        mTextViewNoDataAvailableLabel.setText(R.string.no_student_in_batch);

        mOkButton.setOnClickListener(view -> dialog.dismiss());

        try {
            dialog.show();
        } catch (Exception exception) {
            System.out.print("WindowManager$BadTokenException will be caught and the app would not display" + exception);
        }
    }
}
