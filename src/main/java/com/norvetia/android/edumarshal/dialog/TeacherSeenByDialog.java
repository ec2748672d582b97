/*
 * Shows a list of student names with their batches and seen times, passing three index-aligned
 * lists to TeacherCircularSeenByAdapter. The dialog ignores back presses and outside touches, so
 * it is closed through its cancel button. The list height is taken from the caller's height.
 */
package com.norvetia.android.edumarshal.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.adapter.TeacherCircularSeenByAdapter;

import java.util.ArrayList;

public class TeacherSeenByDialog {

    Dialog dialog;
    Context context;
    TeacherCircularSeenByAdapter teacherCircularSeenByAdapter;

    /**
     * Entry i of each list describes the same row, and the adapter receives all three together.
     */
    private ArrayList<String> studentNameArray, studentBatchArray, seenByTimeArray;
    private int height;

    public void showDialog(Context mContext, ArrayList<String> mStudentNameArray, ArrayList<String> mStudentBatchArray,
                           ArrayList<String> mSeenByTimeArray, int height){

        dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        context = mContext;
        studentNameArray = mStudentNameArray;
        studentBatchArray = mStudentBatchArray;
        seenByTimeArray = mSeenByTimeArray;
        this.height = height;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.teacher_seen_by_dialog,
                new LinearLayout(context), false);

        ListView seenByList = (ListView)layout.findViewById(R.id.seen_by_list);
        Button cancel = (Button)layout.findViewById(R.id.seen_by_cancel);

        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams)seenByList.getLayoutParams();
        // The list is as tall as the given height less 300 pixels, so a height of 1000 gives a
        // 700-pixel list.
        llp.height = height - 300;
        seenByList.setLayoutParams(llp);
        seenByList.setLayoutParams(llp);

        teacherCircularSeenByAdapter = new TeacherCircularSeenByAdapter(context, studentNameArray, studentBatchArray, seenByTimeArray);
        seenByList.setAdapter(teacherCircularSeenByAdapter);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() closes the dialog, even though setCancelable(false) blocks the back
                // key.
                dialog.cancel();
            }
        });

        dialog.setContentView(layout);
        dialog.show();
        // Sizes the window to wrap its content. This call comes after show(), once the window has
        // been set up.
        dialog.getWindow().setLayout(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    }
}
