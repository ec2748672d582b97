/*
 * Shows a read-only list of a student's leave applications, one row per StudentLeaveReportModel,
 * with the applied date, duration, reason and a status badge. onBindViewHolder copies the text
 * fields and turns the status code into a badge label and background through statusText.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.model.StudentLeaveReportModel;

import java.util.ArrayList;

public class StudentLeaveReportAdapter extends RecyclerView.Adapter<StudentLeaveReportAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<StudentLeaveReportModel> leaveReportModels;

    public StudentLeaveReportAdapter(Context context, ArrayList<StudentLeaveReportModel> leaveReportModels) {
        this.context = context;
        this.leaveReportModels = leaveReportModels;
    }

    /**
     * Holds the four text views of one report row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView appliedOnTv, durationTv, reasonTv, statusTv;

        public MyViewHolder(View view) {
            super(view);
            appliedOnTv = view.findViewById(R.id.applied_on);
            statusTv = view.findViewById(R.id.status);
            durationTv = view.findViewById(R.id.duration);
            reasonTv = view.findViewById(R.id.reason);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.students_leave_report, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.appliedOnTv.setText(leaveReportModels.get(position).getAppliedOn());
        holder.durationTv.setText(leaveReportModels.get(position).getDuration());
        holder.reasonTv.setText(leaveReportModels.get(position).getReason());
        // Status codes map as 0 Pending, 1 Approved, 2 Rejected and 4 Delete, and only Approved
        // gets the present_student_bg background. Any other code, for example "3", matches no
        // case, so the badge keeps whatever the recycled holder last showed.
        String getStatus = leaveReportModels.get(position).getStatus();
        switch (getStatus) {
            case "0":
                statusText("Pending", "#ffffff", R.drawable.leave_pending_rounded, holder);
                break;
            case "1":
                statusText("Approved", "#ffffff", R.drawable.present_student_bg, holder);
                break;
            case "2":
                statusText("Rejected", "#ffffff", R.drawable.leave_pending_rounded, holder);
                break;
            case "4":
                statusText("Delete", "#ffffff", R.drawable.leave_pending_rounded, holder);
                break;
        }
    }

    /**
     * Sets the badge label, the text colour parsed from a hex string (#ffffff is white) and the
     * background drawable in one place, so every case styles the badge the same way.
     */
    private void statusText(String txt, String clr, int bg, MyViewHolder holder) {
        holder.statusTv.setText(txt);
        holder.statusTv.setTextColor(Color.parseColor(clr));
        holder.statusTv.setBackgroundResource(bg);
    }

    @Override
    public int getItemCount() {
        return leaveReportModels.size();
    }
}
