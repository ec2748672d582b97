/*
 * Feeds a spinner with subject names from subName. Both the drop-down rows and the closed spinner
 * inflate a fresh leave_subject_name_spinner row and display the name at that position. subName is
 * also the list given to ArrayAdapter, so counts and positions agree.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvetia.android.edumarshal.R;

import java.util.ArrayList;

public class LeaveSubjectSpinnerAdapter extends ArrayAdapter {
    Context context;
    ArrayList<String> subName;
    ArrayList<String> subjectId;
    /**
     * Holds only the most recently built row's text view.
     */
    TextView subject;
    LayoutInflater inflater;

    public LeaveSubjectSpinnerAdapter(Context context, ArrayList<String> subName, ArrayList<String> subjectId){
        super(context, R.layout.leave_subject_name_spinner, subName);
        this.context = context;
        this.subName = subName;
        this.subjectId = subjectId;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.leave_subject_name_spinner, parent, false);
        subject  = row.findViewById(R.id.subject_name);
        subject.setTag(position);
        String name = subName.get(position);
        // the first entry is a prompt and is hidden in the drop-down list
        if(position == 0) {
            subject.setVisibility(View.GONE);
        }
        subject.setText(name);
        return row;
    }

    /**
     * Overrides ArrayAdapter.getView for the closed spinner. Nothing is recycled because
     * convertView is ignored, and index 0 shows here normally.
     */
    public View getView(int position, View convertView, ViewGroup parent){
        return getCustomView(position,convertView,parent);
    }
    private View getCustomView(int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.leave_subject_name_spinner, parent, false);
        subject = row.findViewById(R.id.subject_name);
        subject.setTag(position);
        String name = subName.get(position);
        subject.setText(name);
        return row;
    }


}
