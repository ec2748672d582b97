/*
 * Shows one of two lists in the same row layout, student meetings or received emails, and the
 * runtime type of the hosting activity decides which. Each constructor stores the activity both as
 * the context and as the IStudentMeeting listener, so both activities must implement that
 * interface. getItemCount and onBindViewHolder repeat the same instanceof test to pick the list.
 * Each bind method makes its own card section visible and fills it. Row taps are passed back to
 * the activity, as deleteMeeting for a meeting or openDetails for an email.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.Interface.IStudentMeeting;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.EmailActivity;
import com.norvetia.android.edumarshal.activities.StudentMeetingActivity;
import com.norvetia.android.edumarshal.model.EmailData;
import com.norvetia.android.edumarshal.model.StudentMeetings;

import java.util.ArrayList;

public class StudentMeetingAdapter extends RecyclerView.Adapter<StudentMeetingAdapter.MyViewHolder> {
    /**
     * Set only by the meetings constructor; the email constructor leaves it null, and the
     * instanceof checks keep it from being read then.
     */
    ArrayList<StudentMeetings> meetings;
    /**
     * Set only by the email constructor, the counterpart of meetings.
     */
    ArrayList<EmailData> emailList;
    Context context;
    private IStudentMeeting listener;

    public StudentMeetingAdapter(StudentMeetingActivity context, ArrayList<StudentMeetings> meetings) {
        this.context = context;
        this.listener = context;
        this.meetings = meetings;
    }

    public StudentMeetingAdapter(EmailActivity context, ArrayList<EmailData> emailData) {
        this.context = context;
        this.listener = context;
        this.emailList = emailData;

    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.student_meetings_rv, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The click listener is set again on every bind because holders are recycled, and each
        // lambda captures the item for this position.
        if (context instanceof StudentMeetingActivity) {
            StudentMeetings item = meetings.get(position);
            holder.bind(item);

            holder.deleteMeeting.setOnClickListener(view -> {
                if (listener != null) {
                    listener.deleteMeeting(item);
                }
            });
        } else if (context instanceof EmailActivity) {
            EmailData emailData = emailList.get(position);
            holder.bindEmailData(emailData);

            holder.relativeLayout.setOnClickListener(view -> {
                if (listener != null) {
                    listener.openDetails(emailData);
                }
            });
        }


    }

    @Override
    public int getItemCount() {
        if (context instanceof StudentMeetingActivity) {
            return meetings.size();
        } else if (context instanceof EmailActivity) {
            return emailList.size();
        }
        // Any other host context gives an empty list.
        return 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView meetingAgenda, meetingTitle, meetingVenue, meetingPurpose, meetingDateTime, meetingCreatedBy, emailSubject, emailBody, emailDateTime;
        ImageView deleteMeeting;
        RelativeLayout relativeLayout;
        CardView emailLayout, meetingLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            meetingAgenda = itemView.findViewById(R.id.meeting_agenda);
            meetingTitle = itemView.findViewById(R.id.meeting_title);
            meetingVenue = itemView.findViewById(R.id.meeting_venue);
            meetingPurpose = itemView.findViewById(R.id.meeting_purpose);
            meetingDateTime = itemView.findViewById(R.id.meeting_date_time);
            meetingCreatedBy = itemView.findViewById(R.id.meeting_created_by);
            deleteMeeting = itemView.findViewById(R.id.delete_meeting);
            emailSubject = itemView.findViewById(R.id.email_subject);
            emailBody = itemView.findViewById(R.id.email_body);
            emailDateTime = itemView.findViewById(R.id.email_date_time);
            relativeLayout = itemView.findViewById(R.id.relativeLayout);
            emailLayout = itemView.findViewById(R.id.email_layout);
            meetingLayout = itemView.findViewById(R.id.meeting_layout);
        }

        /**
         * Row text is built by joining fixed labels with item values, for example "Venue: "
         * followed by the venue.
         */
        private void bind(StudentMeetings item) {
            meetingLayout.setVisibility(View.VISIBLE);

            // Compares the stored role id as a string: a role of "1" hides the delete icon, and
            // any other value shows it.
            deleteMeeting.setVisibility(AppPreferenceHandler.getRoleId(context).equals("1") ?
                    View.GONE : View.VISIBLE);

            meetingAgenda.setText("Agenda: " + item.getReason());
            // toUpperCase is called on the full name without a null check, so the name must be
            // present.
            meetingTitle.setText("Title: " + item.getFullName().toUpperCase());
            meetingVenue.setText("Venue: " + item.getVenueOfMeeting());
            meetingPurpose.setText("Purpose: " + item.getVenueOfMeeting());
            // Joins the date formatted by Utils.getMeetingDate with the raw time, giving "Date &
            // Time: <date>, <time>".
            meetingDateTime.setText("Date & Time: " + Utils.getMeetingDate(item.getVisitDateTime()) + ", " +
                    item.getTime());
            meetingCreatedBy.setText("Created By: " + item.getCreatedByName());
        }

        public void bindEmailData(EmailData item) {
            emailLayout.setVisibility(View.VISIBLE);

            // Html.fromHtml turns the short HTML body into styled text, so tags render instead of
            // showing as text.
            emailBody.setText(Html.fromHtml(item.getBodyShort()));
            // The subject view shows the sender's name.
            emailSubject.setText(item.getSentByName());
            emailDateTime.setText(Utils.getEmailDate(item.getSentOn()));

        }
    }
}
