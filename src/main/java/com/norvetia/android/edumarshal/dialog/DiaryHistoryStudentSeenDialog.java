/*
 * Shows a list of students with their seen status and date for a diary entry, sizing the list from
 * pixel dimensions the caller passes in. The dismiss button is kept in the cancel field, so each
 * call overwrites it with the newest dialog's button.
 */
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

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.adapter.DiaryStudentSeenAdapter;

import java.util.ArrayList;

public class DiaryHistoryStudentSeenDialog {

    Button cancel;

    public void showDialog(Context context, ArrayList<String> Message, int dialogHeight, int dialogWidth, ArrayList<String> date, ArrayList<String> status) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View yourCustomView = inflater.inflate(R.layout.diary_history_seen_students, new LinearLayout(context), false);

        RecyclerView recyclerView = yourCustomView.findViewById(R.id.recycler_view);
        cancel = yourCustomView.findViewById(R.id.dismiss);

        // This cast requires the RecyclerView's parent in the layout to be a LinearLayout;
        // otherwise it throws ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        // 600 pixels are kept back for the rest of the layout; for example, dialogHeight 1800
        // gives the list a height of 1200, while the width is taken as passed.
        params.height = dialogHeight - 600;
        params.width = dialogWidth;
        recyclerView.setLayoutParams(params);

        // The adapter takes status before date, the reverse of this method's parameter order, so
        // keep that order when changing either side.
        DiaryStudentSeenAdapter mediaAdapter = new DiaryStudentSeenAdapter(context, Message, status, date);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mediaAdapter);

        cancel.setOnClickListener(view -> dialog.dismiss());

        dialog.setContentView(yourCustomView);

        dialog.show();

    }
}
