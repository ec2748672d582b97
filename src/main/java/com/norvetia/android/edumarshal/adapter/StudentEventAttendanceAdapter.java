/*
 * Lists a student's event attendance in a RecyclerView, with one row for each EventAttendance
 * entry. Each row shows the date as formatted by Utils.getMeetingDate and a one-letter status, "A"
 * or "P", coloured by whether the student was absent.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.StudentEventAttendance;
import com.norvetia.android.edumarshal.model.EventAttendance;

import java.util.ArrayList;

public class StudentEventAttendanceAdapter extends RecyclerView.Adapter<StudentEventAttendanceAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<EventAttendance> eventAttendances;

    /**
     * The activity is kept as the context and is used only to look up the status colours.
     */
    public StudentEventAttendanceAdapter(StudentEventAttendance context, ArrayList<EventAttendance> eventAttendances) {
        this.context = context;
        this.eventAttendances = eventAttendances;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView date, status;
        public LinearLayout linearLayout;

        public MyViewHolder(View view) {
            super(view);

            date = (TextView) view.findViewById(R.id.date);
            status = (TextView) view.findViewById(R.id.status);
            linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.student_event_attendance, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.date.setText(Utils.getMeetingDate(eventAttendances.get(position).attendanceDate));

        // isInAbsent true gives "A" in the absent colour; false gives "P" in the present colour.
        holder.status.setText(eventAttendances.get(position).isInAbsent ? "A" : "P");
        holder.status.setTextColor(eventAttendances.get(position).isInAbsent ? context.getResources().getColor(R.color.absent_color) : context.getResources().getColor(R.color.present_color));

    }

    @Override
    public int getItemCount() {
        // The list is not checked for null, so it must be set before the RecyclerView asks for the
        // item count.
        return eventAttendances.size();
    }
}
