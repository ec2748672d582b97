/*
 * Builds and shows one-off popup dialogs for a message, installment lists, assessment results,
 * sub-topic attempts and partial payments. Each public method runs the same steps: create a Dialog
 * with no title and a transparent window, inflate its own layout, fill the views from the
 * arguments, set that view as content, wire the dismiss control and show it. No state is kept
 * between calls, so each call makes a new dialog of its own. The list methods show either a
 * RecyclerView or a no_data placeholder, depending on whether the list that drives them is empty.
 */
package com.norvetia.android.edumarshal.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.AssessmentsActivity;
import com.norvetia.android.edumarshal.adapter.PopupAdapter;
import com.norvetia.android.edumarshal.adapter.SubTopicPopupAdapter;

import java.util.ArrayList;

public class CustomDialog {

    public void showDialog(Context context, String Message, String Status) {
        final Dialog dialog = new Dialog(context);
        // This must be requested before setContentView, because Android rejects window features
        // once content has been set, so it comes first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);

        // A transparent window background lets the inflated layout's own shape and corners show in
        // place of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A throwaway LinearLayout is passed as the parent so the root's layout_ attributes get
        // resolved, while attachToRoot false keeps the view unattached until setContentView.
        View yourCustomView = inflater.inflate(R.layout.custom_popup_view, new LinearLayout(context), false);

        TextView content_textview = yourCustomView.findViewById(R.id.content_textview);
        TextView title_textview = yourCustomView.findViewById(R.id.title_textview);

        // The message goes through Utils.removeHtmlTags before it is displayed, so Linkify below
        // scans that processed text and not the raw Message.
        content_textview.setText(Utils.removeHtmlTags(Message));
        Linkify.addLinks(content_textview, Linkify.WEB_URLS);
        // Linkify only adds URL spans; without LinkMovementMethod, taps would not reach those
        // spans, so both steps are needed for clickable web addresses.
        content_textview.setMovementMethod(LinkMovementMethod.getInstance());

        title_textview.setText(Status);

        dialog.setContentView(yourCustomView);

        // The lookup is on the dialog, so it only finds the view after setContentView; called
        // earlier it would return null and the listener line would throw.
        TextView dismiss = dialog.findViewById(R.id.dismiss);

        dismiss.setOnClickListener(view -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Shows one student's installment collection with a list of due dates and amounts; the
     * due-date list alone decides whether the list or the placeholder appears.
     */
    public void showDialogCombinedInstallment(Context context, String student_name, String installment_collection_name, ArrayList<String> installment_due_date, ArrayList<Float> amount, String defaulter_amount, String screen) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View yourCustomView = inflater.inflate(R.layout.combined_installment_popup_view, new LinearLayout(context), false);

        TextView student_name_textview = yourCustomView.findViewById(R.id.student_name);
        TextView collection_name = yourCustomView.findViewById(R.id.collection_name);
        TextView due_date = yourCustomView.findViewById(R.id.due_date);
        TextView defaulter_amount_textview = yourCustomView.findViewById(R.id.defaulter_amount);
        RecyclerView recyclerView = yourCustomView.findViewById(R.id.popup_recycler_view);
        LinearLayout no_data = yourCustomView.findViewById(R.id.no_data);

        student_name_textview.setText(student_name);
        collection_name.setText(installment_collection_name);
        defaulter_amount_textview.setText(defaulter_amount);

        // For example, an empty installment_due_date hides the RecyclerView, shows no_data and
        // creates no adapter, so amount is never read; a null list would throw here.
        if (installment_due_date.size() != 0) {
            no_data.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            // setHasFixedSize tells RecyclerView that changes to the items won't change its own
            // size, so it can skip relayouting itself.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // Both lists are handed to PopupAdapter together, and the adapter decides how they
            // pair up per row.
            recyclerView.setAdapter(new PopupAdapter(context, installment_due_date, amount));
        } else {
            no_data.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }


        dialog.setContentView(yourCustomView);

        TextView dismiss = dialog.findViewById(R.id.dismiss);

        dismiss.setOnClickListener(view -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Shows the marks, feedback, reviewer and time after an LMS submission; closing it moves on to
     * AssessmentsActivity.
     */
    public void showDialogForLMS(Context context, int marksObtained, String totalMarks, String feedback, String by, String time) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View yourCustomView = inflater.inflate(R.layout.after_submit_lms_custom_popup, new LinearLayout(context), false);

        // The view ids don't match the values' names: marks go into lms_no_of_attempt, total marks
        // into lms_subject, feedback into lms_status, the reviewer into lms_submission_date and
        // the time into lms_submission_time.
        TextView lms_marks = yourCustomView.findViewById(R.id.lms_no_of_attempt);
        TextView lms_total_marks = yourCustomView.findViewById(R.id.lms_subject);
        TextView lms_feedback = yourCustomView.findViewById(R.id.lms_status);
        TextView lms_by = yourCustomView.findViewById(R.id.lms_submission_date);
        TextView lms_time = yourCustomView.findViewById(R.id.lms_submission_time);

        // marksObtained is an int, so it is converted with String.valueOf; passing the int
        // straight to setText would be taken as a string resource id.
        lms_marks.setText(String.valueOf(marksObtained));
        lms_total_marks.setText(totalMarks);
        lms_feedback.setText(feedback);
        lms_by.setText(by);
        lms_time.setText(time);

        dialog.setContentView(yourCustomView);

        TextView dismiss = dialog.findViewById(R.id.lms_dismiss);

        // The dialog is dismissed before the activity starts, so it doesn't stay over the
        // transition; this is the only dismiss control in this class that navigates anywhere.
        dismiss.setOnClickListener(view -> {
            dialog.dismiss();
            Intent i = new Intent(context, AssessmentsActivity.class);
            context.startActivity(i);
        });

        dialog.show();
    }

    /**
     * Shows a topic title and its sub-topics with their attempts; the sub_topic list alone decides
     * between the list and the placeholder.
     */
    public void showSubTopicDialog(Context context, String Topic, ArrayList<String> sub_topic, ArrayList<String> attempts) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View yourCustomView = inflater.inflate(R.layout.sub_topic_popup_view, new LinearLayout(context), false);

        TextView topic_name = yourCustomView.findViewById(R.id.topic_name);
        RecyclerView recyclerView = yourCustomView.findViewById(R.id.popup_recycler_view);
        LinearLayout no_data = yourCustomView.findViewById(R.id.no_data);

        topic_name.setText(Topic);

        if (sub_topic.size() != 0) {
            no_data.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(new SubTopicPopupAdapter(context, sub_topic, attempts));
        } else {
            no_data.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }


        dialog.setContentView(yourCustomView);

        TextView dismiss = dialog.findViewById(R.id.dismiss);

        dismiss.setOnClickListener(view -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Shows the partial payments for one collection, reusing PopupAdapter with the paid amounts in
     * the slot the installment dialog uses for due dates.
     */
    public void showDialogPartialAmountPay(Context context, String partial_installment_collection_name, ArrayList<String> paid_amount,
                                           ArrayList<String> payment_date, ArrayList<Float> pending_amount) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View yourCustomView = inflater.inflate(R.layout.partial_payment_popup_view, new LinearLayout(context), false);

        // Despite its local name, this view is the collection_name field and receives the
        // collection name.
        TextView student_name = yourCustomView.findViewById(R.id.collection_name);
        RecyclerView recyclerView = yourCustomView.findViewById(R.id.popup_recycler_view);
        LinearLayout no_data = yourCustomView.findViewById(R.id.no_data);

        student_name.setText(partial_installment_collection_name);

        // Emptiness is judged on paid_amount alone, and pending_amount is only passed through to
        // the adapter.
        if (paid_amount.size() != 0) {
            no_data.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(new PopupAdapter(context, paid_amount, pending_amount));
        } else {
            no_data.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }


        dialog.setContentView(yourCustomView);

        TextView dismiss = dialog.findViewById(R.id.dismiss);

        dismiss.setOnClickListener(view -> dialog.dismiss());

        dialog.show();
    }
}
