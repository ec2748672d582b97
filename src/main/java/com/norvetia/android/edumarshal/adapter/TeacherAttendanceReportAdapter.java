/*
 * Fills a RecyclerView with one card per leave entry, built from four parallel string lists
 * supplied by the attendance report activity. Row i shows element i of each list. The row count
 * comes from the absent-date list alone, so the other three lists must be at least as long as it.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.activities.TeacherAttendanceReportActivity;

import java.util.ArrayList;

public class TeacherAttendanceReportAdapter extends RecyclerView.Adapter<TeacherAttendanceReportAdapter.MyViewHolder> {
    private ArrayList<String> absentDateArray;
    private ArrayList<String> absenttxtArray;
    private ArrayList<String> appliedOnArray;
    private ArrayList<String> leaveTypeArray;
    private Context context;


    /**
     * Stores references to the caller's lists, not copies, so later edits to those lists appear
     * only once the adapter is told its data changed.
     */
    public TeacherAttendanceReportAdapter(TeacherAttendanceReportActivity context, ArrayList<String> absentDateArray, ArrayList<String> absenttxtArray, ArrayList<String> appliedOnArray, ArrayList<String> leaveTypeArray) {
        this.context = context;
        this.absentDateArray = absentDateArray;
        this.absenttxtArray = absenttxtArray;
        this.appliedOnArray = appliedOnArray;
        this.leaveTypeArray = leaveTypeArray;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater factory = LayoutInflater.from(parent.getContext());
        // The card is inflated against the parent so its XML layout params apply, but it is not
        // attached, because RecyclerView attaches it itself.
        View view = factory.inflate(R.layout.teacher_atd_rpot_card, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.dateTv.setText(absentDateArray.get(position));
        holder.appliedOnTv.setText(appliedOnArray.get(position));
        holder.reasonTv.setText(absenttxtArray.get(position));
        holder.leaveTypeTv.setText((leaveTypeArray.get(position)));
        // Every card shows this fixed count; none of the four lists supplies a value for it.
        holder.leaveCountTv.setText("2.0 Days");

    }

    @Override
    public int getItemCount() {
        // If any of the other three lists is shorter than the date list, onBindViewHolder throws
        // IndexOutOfBoundsException for the missing rows.
        return absentDateArray.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView absentDateTv, absentTxtTv;
        TextView dateTv, appliedOnTv, leaveTypeTv, reasonTv,leaveCountTv;

        /**
         * Looks up the five text views once per inflated card, so each later bind reuses them
         * without searching the view tree again.
         */
        public MyViewHolder(View view) {
            super(view);
            dateTv = (TextView) view.findViewById(R.id.date);
            appliedOnTv = (TextView) view.findViewById(R.id.applied_on);
            leaveTypeTv = (TextView) view.findViewById(R.id.leave_type);
            reasonTv = (TextView) view.findViewById(R.id.reason_for_leave);
            leaveCountTv = (TextView)view.findViewById(R.id.leave_count);
        }
    }
}
