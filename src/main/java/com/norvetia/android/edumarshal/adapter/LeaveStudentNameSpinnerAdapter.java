/*
 * Feeds a spinner with student names from stName. Both the closed spinner and each drop-down row
 * inflate a new leave_student_name_spinner row and show the name at that position. The id lists
 * are only kept as fields. Because stName is also passed to ArrayAdapter, the spinner's count and
 * positions match it.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.activities.BaseActivity;

import java.util.ArrayList;

public class LeaveStudentNameSpinnerAdapter extends ArrayAdapter {
    Context context;
    BaseActivity activity;
    ArrayList<String> stName;
    ArrayList<String> studentId;
    ArrayList<String> updatedList;
    ArrayList<String> studentIdUpdated;
    /**
     * Refers only to the last row built; each call reassigns it.
     */
    TextView studentName;
    LayoutInflater inflater;

    public LeaveStudentNameSpinnerAdapter(Context context, ArrayList<String> stName, ArrayList<String> studentId, ArrayList<String> updatedList, ArrayList<String> studentIdUpdated){
        super(context, R.layout.leave_student_name_spinner, stName);
        this.stName = stName;
        this.context = context;
        this.studentId = studentId;
        this.updatedList = updatedList;
        this.studentIdUpdated = studentIdUpdated;

    }

    /**
     * Overrides ArrayAdapter.getView for the closed spinner. convertView is ignored, so a row is
     * inflated per call, and index 0 is visible here like any other name.
     */
    public View getView(int position, View convertView, ViewGroup parent){
        return getCustomView(position,convertView,parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.leave_student_name_spinner, parent, false);
        studentName  = row.findViewById(R.id.studentNameSpinner);
        studentName.setTag(position);
        String name = stName.get(position);
        // the first entry is a prompt and is hidden in the drop-down list
        if(position == 0) {
            studentName.setVisibility(View.GONE);
        }
        studentName.setText(name);
        return row;
    }
    private View getCustomView(int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.leave_student_name_spinner, parent, false);
        studentName = row.findViewById(R.id.studentNameSpinner);
        studentName.setTag(position);
        String name = stName.get(position);
        studentName.setText(name);
        return row;
    }


}
