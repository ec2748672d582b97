/*
 * Fills each meeting_list_item row from one MentorMeetingModel by copying its title, date, time,
 * agenda, venue, organizer and remark into seven TextViews. The rows have no click handling. The
 * adapter reads the caller's list directly, so the caller must notify it after changing that list.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.model.MentorMeetingModel;

import java.util.ArrayList;

public class StudentMeetingScheduleAdapter extends RecyclerView.Adapter<StudentMeetingScheduleAdapter.MyViewHolder> {

    private Context context;
    /**
     * Held by reference, not copied; its size is the row count.
     */
    private ArrayList<MentorMeetingModel> attendanceTimeModalArrayList;

    public StudentMeetingScheduleAdapter(Context context, ArrayList<MentorMeetingModel> attendanceTimeModalArrayList) {
        this.context = context;
        this.attendanceTimeModalArrayList = attendanceTimeModalArrayList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.meeting_list_item, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Values are shown as they are stored, with no formatting or labels added.
        MentorMeetingModel mentorMeetingModel = attendanceTimeModalArrayList.get(position);

        holder.title.setText(mentorMeetingModel.getTitle());
        holder.date.setText(mentorMeetingModel.getDate());
        holder.time.setText(mentorMeetingModel.getTime());
        holder.agenda.setText(mentorMeetingModel.getAgenda());
        holder.venue.setText(mentorMeetingModel.getVenue());
        holder.organizer.setText(mentorMeetingModel.getOrganizer());
        holder.remark.setText(mentorMeetingModel.getRemark());
    }

    @Override
    public int getItemCount() {
        return attendanceTimeModalArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title, date, time, agenda, venue, organizer, remark;

        /**
         * Each view is looked up once per holder and reused on every rebind.
         */
        public MyViewHolder(View itemView) {
            super(itemView);


            title = itemView.findViewById(R.id.meeting_title);
            date = itemView.findViewById(R.id.meeting_date);
            time = itemView.findViewById(R.id.meeting_time);
            agenda = itemView.findViewById(R.id.meeting_agenda);
            venue = itemView.findViewById(R.id.meeting_venue);
            organizer = itemView.findViewById(R.id.meeting_organizer);
            remark = itemView.findViewById(R.id.meeting_remark);

        }
    }
}
