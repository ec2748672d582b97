/*
 * Lists a teacher's attendance records, one row per record. Each row shows the duration, in time,
 * out time and a date in two parts. The date string is split at hyphens: its first piece goes to
 * the date view and its second to the month view.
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
import com.norvetia.android.edumarshal.model.AttendanceTimeModal;

import java.util.ArrayList;

public class TeachersAttenRecordAdapter extends RecyclerView.Adapter<TeachersAttenRecordAdapter.MyViewHolder> {

    /**
     * Final, so the adapter always reads the same list object, though the caller can still change
     * its contents.
     */
    private final ArrayList<AttendanceTimeModal> attendanceTimeModalArrayList;
    private Context context;

    public TeachersAttenRecordAdapter(Context context, ArrayList<AttendanceTimeModal> attendanceTimeModalArrayList) {
        this.context = context;
        this.attendanceTimeModalArrayList = attendanceTimeModalArrayList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.attendance_record_listitem, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        AttendanceTimeModal model = attendanceTimeModalArrayList.get(position);

        holder.duration.setText(model.getDuration());
        holder.inTime.setText(model.getInTime());
        holder.outTime.setText(model.getOutTime());
        // Only split dates that are present and not the "-" placeholder
        if (model.getDate() != null && !model.getDate().isEmpty() && !model.getDate().equals("-")) {
            String date = model.getDate();
            // For "05-Jun" the pieces are "05" and "Jun". The value must contain a hyphen for
            // dates[1] to exist, and any pieces after the second are not shown.
            String[] dates = date.split("-");

            String date1 = dates[0];
            holder.date.setText(date1);
            String date2 = dates[1];
            holder.month.setText(date2);
        } else {
            // Both parts are cleared here so a recycled row does not keep the previous record's
            // date.
            holder.date.setText("");
            holder.month.setText("");
        }


    }

    @Override
    public int getItemCount() {
        // One row per element of the list.
        return attendanceTimeModalArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView duration, inTime, outTime, date, month;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            duration = (TextView) itemView.findViewById(R.id.time_duration);
            inTime = (TextView) itemView.findViewById(R.id.in_time);
            outTime = (TextView) itemView.findViewById(R.id.out_time);
            date = (TextView) itemView.findViewById(R.id.date1);
            month = (TextView) itemView.findViewById(R.id.date2);

        }
    }
}
