/*
 * Shows two kinds of detail popup: a diary entry whose body is HTML, and a student assignment view
 * with grade, remark and an attachments link that hands the URL list to a listener supplied by the
 * caller. Both methods follow the same steps (create, inflate, fill, set content, wire dismiss,
 * show). The count field is only printed after each show.
 */
package com.norvetia.android.edumarshal.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvetia.android.edumarshal.Interface.IAssignmentListener;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;

import java.util.ArrayList;

public class DiaryHistoryDialog {
    /**
     * Printed to standard output after each dialog is shown; nothing in this class changes it.
     */
    int count = 10;

    public void showDialog(Context context, String Message, String Status) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View yourCustomView = inflater.inflate(R.layout.diary_history_popup_view, new LinearLayout(context), false);

        TextView content_textview = yourCustomView.findViewById(R.id.content_textview);
        TextView title_textview = yourCustomView.findViewById(R.id.title_textview);

        // Html.fromHtml with FROM_HTML_MODE_LEGACY renders the message's markup as styled text
        // rather than showing the tags; this overload needs API 24 or later.
        content_textview.setText(Html.fromHtml(Message, Html.FROM_HTML_MODE_LEGACY));

        title_textview.setText(Status);

        dialog.setContentView(yourCustomView);

        // Here the dismiss control is a Button, taken from the generic findViewById, so the
        // layout's view must be a Button or this line throws ClassCastException.
        Button dismiss = dialog.findViewById(R.id.dismiss);

        dismiss.setOnClickListener(view -> dialog.dismiss());

        dialog.show();

     System.out.print(count);
    }

    /**
     * Shows an assignment's description, status, teacher grade and remark, plus an attachments
     * link when any URLs are present.
     */
    public void showDialogForStudent(Context context, String Message, String Status, String teacher_grade, String teacher_remark, ArrayList<String> Url, IAssignmentListener listener) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View yourCustomView = inflater.inflate(R.layout.assignment_custom_popup, new LinearLayout(context), false);

        TextView content_textview = yourCustomView.findViewById(R.id.content_textview);
        TextView title_textview = yourCustomView.findViewById(R.id.title_textview);
        TextView grade = yourCustomView.findViewById(R.id.grade);
        TextView remark = yourCustomView.findViewById(R.id.remark);
        TextView attachments = yourCustomView.findViewById(R.id.attachments);
        TextView no_attachments = yourCustomView.findViewById(R.id.no_attachments);

        Url BASE_URL = new Url();
        BASE_URL.volleyApi();

        content_textview.setText(Message);
        title_textview.setText(Status);
        grade.setText(teacher_grade);
        remark.setText(teacher_remark);

        // Only one of the two labels is made visible here: attachments when the list is non-null
        // and non-empty, no_attachments otherwise; the other keeps the visibility set in the
        // layout.
        if (Url != null && Url.size() != 0) {
            attachments.setVisibility(View.VISIBLE);
        } else {
            no_attachments.setVisibility(View.VISIBLE);
        }

        // The whole URL list goes to listener.downloadFile in one call; the listener is only used
        // on a tap, so it must be non-null by then.
        attachments.setOnClickListener(view -> listener.downloadFile(Url));

        dialog.setContentView(yourCustomView);

        TextView dismiss = dialog.findViewById(R.id.dismiss);

        dismiss.setOnClickListener(view -> dialog.dismiss());

        dialog.show();

        System.out.print(count);
    }
}
