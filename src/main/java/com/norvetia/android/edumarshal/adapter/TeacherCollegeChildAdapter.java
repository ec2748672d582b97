/*
 * RecyclerView adapter with one row per attendance label. Tapping a label shows a toast with the
 * checkBoxItemAdd entry at the same index. The constructor stores many lists and ids as fields,
 * but binding reads only attendance_label, checkBoxItemAdd and context.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.model.AbsentModelClass;
import com.norvetia.android.edumarshal.model.AttendanceLabelModel;
import com.norvetia.android.edumarshal.model.CheckModelClass;

import java.util.ArrayList;

/**
 * Package-private, so it can only be created from classes in this adapter package.
 */
class TeacherCollegeChildAdapter extends RecyclerView.Adapter<TeacherCollegeChildAdapter.MyViewHolder> {

    ArrayList<CheckModelClass> stName;
    ArrayList<CheckModelClass> admissionNumber;
    ArrayList<String> attendanceId, attendanceUserId, attendanceMarkedTypeArray, holidayDateList;
    ArrayList<AbsentModelClass> isAbsent;
    ArrayList<AttendanceLabelModel> attendance_label;
    ArrayList<String> checkBoxItemAdd;
    String newFormatedDate, batchIdIndex, subjectIdIndex, accessToken, contextId, roleId;
    /**
     * The only int among the stored ids; it is kept as given and not read during binding.
     */
    int subSubjectIdIndex;

    Context context;

    /**
     * All lists are stored by reference, so later changes by the caller show up here after a
     * notify call.
     */
    public TeacherCollegeChildAdapter(Context context, ArrayList<CheckModelClass> stName, ArrayList<CheckModelClass> admissionNumber, ArrayList<String> attendanceId, ArrayList<String> attendanceUserId, ArrayList<AbsentModelClass> isAbsent, String newFormatedDate, String batchIdIndex, ArrayList<String> holidayDateList, String subjectIdIndex, ArrayList<AttendanceLabelModel> attendance_label, ArrayList<String> attendanceMarkedTypeArray, int subSubjectIdIndex, String accessToken, String contextId, String roleId, ArrayList<String> checkBoxItemAdd) {

        this.context = context;
        this.stName = stName;
        this.admissionNumber = admissionNumber;
        this.isAbsent = isAbsent;
        this.attendanceId = attendanceId;
        this.attendanceUserId = attendanceUserId;
        this.holidayDateList = holidayDateList;
        this.attendanceMarkedTypeArray = attendanceMarkedTypeArray;
        this.attendance_label = attendance_label;
        this.subjectIdIndex = subjectIdIndex;
        this.newFormatedDate = newFormatedDate;
        this.batchIdIndex = batchIdIndex;
        this.subSubjectIdIndex = subSubjectIdIndex;
        this.accessToken = accessToken;
        this.contextId = contextId;
        this.roleId = roleId;
        this.checkBoxItemAdd = checkBoxItemAdd;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.child_recycler_view, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int i) {

        // Each row shows only its label text.
        holder.label.setText(attendance_label.get(i).getAttendanceLabel());

        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // i is fixed at bind time. checkBoxItemAdd must have at least as many entries as
                // attendance_label, or this throws IndexOutOfBoundsException on click.
                String checkBoxItem = checkBoxItemAdd.get(i);
                // Both parts of the message read the same list entry, so the same value appears
                // twice.
                Toast.makeText(context, " position : " + checkBoxItem + ", text : " + checkBoxItemAdd.get(i), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count comes from attendance_label alone; the other lists are not checked against
        // it.
        return attendance_label.size();
    }

    /**
     * Holds the single label TextView of a row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView label;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.label_1);
        }
    }

}
