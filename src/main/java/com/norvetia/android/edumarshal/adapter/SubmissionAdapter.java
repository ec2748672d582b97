/*
 * Shows one card per student submission, with labelled fields for roll number, name, two status
 * lines, max score, score and submission date. For each field it sets a gray label, then appends
 * the value in another colour through Utils.returnSpannableText. Tapping "view response" hands
 * that row's Submissions object to the screen, which receives it as an
 * IDiaryHistorySubmissionListener.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.Interface.IDiaryHistorySubmissionListener;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.DiaryHistorySubmissionActivity;
import com.norvetia.android.edumarshal.model.Submissions;

import java.text.ParseException;
import java.util.ArrayList;

public class SubmissionAdapter extends RecyclerView.Adapter<SubmissionAdapter.MyViewHolder> {

    Context context;
    ArrayList<Submissions> submissions;

    IDiaryHistorySubmissionListener listener;



    /**
     * The activity acts as the click listener, while context is used for colours; the list is kept
     * by reference.
     */
    public SubmissionAdapter(DiaryHistorySubmissionActivity activity, Context context, ArrayList<Submissions> submissions) {
        this.context=context;
        this.submissions=submissions;
        this.listener = activity;
    }

    @NonNull
    @Override
    public SubmissionAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.submissions_rv_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // The lambda captures the position at bind time, so it reports whichever item sat at that
        // position when the row was last bound.
        holder.view_response_tv.setOnClickListener(view -> listener.ViewResponseDialog(submissions.get(position)));

        holder.roll_no_tv.setText(Utils.returnSpannableText("Roll:- ", ContextCompat.getColor(context, R.color.gray)));
        holder.roll_no_tv.append(Utils.returnSpannableText(submissions.get(position).getRollNo(), ContextCompat.getColor(context, R.color.text_black)));

        holder.st_name_tv.setText(Utils.returnSpannableText(submissions.get(position).getName(), ContextCompat.getColor(context, R.color.text_black)));

        holder.submitted_status_tv.setText(Utils.returnSpannableText("Submission Status:- ", ContextCompat.getColor(context, R.color.gray)));

        // getSubmissionStatus must not be null, since switching on a null String throws. Only
        // codes 3, 4 and 5 give text here, and any other code appends an empty value. For example,
        // "5" reads "Accepted" on this line and "Accepted Offline" on the next.
        switch (submissions.get(position).getSubmissionStatus()) {
            case "3":
                holder.submitted_status_tv.append(Utils.returnSpannableText("Reject", ContextCompat.getColor(context, R.color.rejected_status)));
                break;
            case "5":
                holder.submitted_status_tv.append(Utils.returnSpannableText("Accepted", ContextCompat.getColor(context, R.color.green_bg)));
                break;
            case "4":
                holder.submitted_status_tv.append(Utils.returnSpannableText("Accept", ContextCompat.getColor(context, R.color.green_bg)));
                break;
            default:
                holder.submitted_status_tv.append(Utils.returnSpannableText("", ContextCompat.getColor(context, R.color.text_black)));
                break;
        }


        holder.status_tv.setText(Utils.returnSpannableText("Status:- ", ContextCompat.getColor(context, R.color.gray)));

        // Codes 1 to 5 map to Pending, Submitted, Rejected, Accepted and Accepted Offline; any
        // other value leaves the label with nothing after it.
        switch (submissions.get(position).getSubmissionStatus()) {
            case "1":
                holder.status_tv.append(Utils.returnSpannableText("Pending", ContextCompat.getColor(context, R.color.pending_status)));
                break;
            case "2":
                holder.status_tv.append(Utils.returnSpannableText("Submitted", ContextCompat.getColor(context, R.color.button_color)));
                break;
            case "3":
                holder.status_tv.append(Utils.returnSpannableText("Rejected", ContextCompat.getColor(context, R.color.rejected_status)));
                break;
            case "4":
                holder.status_tv.append(Utils.returnSpannableText("Accepted", ContextCompat.getColor(context, R.color.green_bg)));
                break;
            case "5":
                holder.status_tv.append(Utils.returnSpannableText("Accepted Offline",ContextCompat.getColor(context, R.color.green_bg)));
                break;
            default:
                holder.status_tv.append(Utils.returnSpannableText("", ContextCompat.getColor(context, R.color.text_black)));
                break;
        }

        holder.max_marks_tv.setText(Utils.returnSpannableText("Max Score:- ", ContextCompat.getColor(context, R.color.gray)));
        holder.max_marks_tv.append(Utils.returnSpannableText(submissions.get(position).getAssignmentMaxScore(), ContextCompat.getColor(context, R.color.text_black)));

        holder.grade_tv.setText(Utils.returnSpannableText("Grade/Score:- ", ContextCompat.getColor(context, R.color.gray)));
        holder.grade_tv.append(Utils.returnSpannableText(submissions.get(position).getAssignmentScore(), ContextCompat.getColor(context, R.color.text_black)));

        holder.date_tv.setText(Utils.returnSpannableText("Submitted On:- ", ContextCompat.getColor(context, R.color.gray)));

        // The stored date is parsed and reformatted through Utils. If parsing throws
        // ParseException, the raw string is shown as is, so a bad date never leaves the field
        // blank.
        try {
            holder.date_tv.append(Utils.returnSpannableText(Utils.getDate(Utils.stringDate(submissions.get(position).getLastSubmissionDate())), ContextCompat.getColor(context, R.color.text_black)));
        } catch (ParseException e) {
            holder.date_tv.append(Utils.returnSpannableText(submissions.get(position).getLastSubmissionDate(), ContextCompat.getColor(context, R.color.text_black)));
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // The item count is the size of the list passed in, so an empty list shows no cards.
        return submissions.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView roll_no_tv, st_name_tv, submitted_status_tv, status_tv, max_marks_tv, grade_tv, date_tv, view_response_tv;

        public MyViewHolder(@NonNull View itemView) {

            super(itemView);
            roll_no_tv = itemView.findViewById(R.id.roll_no_tv);
            st_name_tv = itemView.findViewById(R.id.st_name_tv);
            submitted_status_tv = itemView.findViewById(R.id.submitted_status_tv);
            status_tv = itemView.findViewById(R.id.status_tv);
            max_marks_tv = itemView.findViewById(R.id.max_marks_tv);
            grade_tv = itemView.findViewById(R.id.grade_tv);
            date_tv = itemView.findViewById(R.id.date_tv);
            view_response_tv = itemView.findViewById(R.id.view_response_tv);

        }
    }
}
