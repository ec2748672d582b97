/*
 * Shows a teacher's leave applications, one row per application. Each row holds the applied-on
 * date, duration and reason, with a nested list of status entries under it. LeaveStatusAdapter
 * draws that nested list from the item's TeachersLeaveStatusModel list.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.model.TeacherLeaveReportModel;
import com.norvetia.android.edumarshal.model.TeachersLeaveStatusModel;

import java.util.ArrayList;

public class TeacherLeaveReportAdapter extends RecyclerView.Adapter<TeacherLeaveReportAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<TeacherLeaveReportModel> leaveReportModels;

    /**
     * Keeps the caller's list by reference; getItemCount reads its size each time it is called.
     */
    public TeacherLeaveReportAdapter(Context context, ArrayList<TeacherLeaveReportModel> leaveReportModels) {
        this.context = context;
        this.leaveReportModels = leaveReportModels;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.student_leave_report, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        TeacherLeaveReportModel model = leaveReportModels.get(position);

        // All three texts are set on every bind, so a recycled row shows only the current
        // application's values.
        holder.appliedOnTv.setText(leaveReportModels.get(position).getAppliedOn());
        holder.durationTv.setText(leaveReportModels.get(position).getDuration());
        holder.reasonTv.setText(leaveReportModels.get(position).getReason());

        ArrayList<TeachersLeaveStatusModel> teachersLeaveStatusModels = model.getTeachersLeaveStatusModels();

        // A new LeaveStatusAdapter and LinearLayoutManager are made on every bind, so a recycled
        // row shows the status entries of the application now bound and not those it showed
        // before. The nested list lays out vertically, which is the LinearLayoutManager default.
        LeaveStatusAdapter adapter = new LeaveStatusAdapter(context,teachersLeaveStatusModels);

        holder.recyclerViewStatusReport.setLayoutManager(new LinearLayoutManager(context));
        holder.recyclerViewStatusReport.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        // Counts only top-level applications; the nested adapter counts the status entries of each
        // one.
        return leaveReportModels.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView statusName1,appliedOnTv,durationTv,reasonTv;
        RecyclerView recyclerViewStatusReport;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            appliedOnTv = (TextView) itemView.findViewById(R.id.applied_on);
            durationTv = (TextView) itemView.findViewById(R.id.duration);
            reasonTv = (TextView) itemView.findViewById(R.id.reason);

            recyclerViewStatusReport = (RecyclerView) itemView.findViewById(R.id.recycler_view_stts_report);

        }
    }
}
