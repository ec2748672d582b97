/*
 * Shows a numbered list of students, each row with a name, a serial number and the date and time
 * last seen, read from three parallel lists. RecyclerView inflates one row layout per holder, and
 * binding fills that row from the three lists at the same index.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.activities.BaseActivity;

import java.util.ArrayList;

public class DiaryStudentSeenAdapter extends RecyclerView.Adapter<DiaryStudentSeenAdapter.MyViewHolder> {
    Context context;
    ArrayList<String> stName;
    ArrayList<String> timeArray;
    ArrayList<String> dateArray;
    BaseActivity activity;
    /**
     * The lists are held by reference and read by position, so the date and time lists need at
     * least as many entries as the name list.
     */
    public DiaryStudentSeenAdapter(Context context, ArrayList<String> stName, ArrayList<String> timeArray,
                                   ArrayList<String> dateArray) {
        this.context = context;
        this.stName = stName;
        this.timeArray = timeArray;
        this.dateArray = dateArray;
    }
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView studentName,count,lastSeenTime,lastSeenDate;
        MyViewHolder(View view) {
            super(view);
            studentName = (TextView) view.findViewById(R.id.content_textview);
            count = (TextView) view.findViewById(R.id.count);
            lastSeenTime = (TextView) view.findViewById(R.id.time_textview);
            lastSeenDate = (TextView) view.findViewById(R.id.date_textview);
        }
    }
    @Override
    public DiaryStudentSeenAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View card = LayoutInflater.from(parent.getContext()).inflate(R.layout.diary_history_student_seen_list, parent, false);
        return new DiaryStudentSeenAdapter.MyViewHolder(card);
    }
    @Override
    public void onBindViewHolder(final DiaryStudentSeenAdapter.MyViewHolder holder, int position) {
        holder.studentName.setText(stName.get(position));
        // Serial numbers are one-based: position 0 shows "1.", position 4 shows "5.".
        String count = String.valueOf(position + 1);
        holder.count.setText(count + ".");
        holder.lastSeenDate.setText(dateArray.get(position));
        holder.lastSeenTime.setText(timeArray.get(position));
    }
    @Override
    public int getItemCount() {
        // The row count comes only from the name list.
        return stName.size();
    }
}
