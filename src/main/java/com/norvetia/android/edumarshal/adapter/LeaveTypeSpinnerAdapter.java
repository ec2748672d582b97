/*
 * Feeds a spinner with leave type names from leaveTypeArray. The closed spinner and each drop-down
 * row both inflate a new leave_type_spinner row and show the name at that position. The other
 * lists are only stored. leaveTypeArray is also passed to ArrayAdapter, so the spinner's count and
 * positions follow it.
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

public class LeaveTypeSpinnerAdapter extends ArrayAdapter {
    Context context;
    BaseActivity activity;
    ArrayList<String> leaveTypeArray;
    ArrayList<String> leaveTypeId;
    ArrayList<String> updatedList;
    ArrayList<String> studentIdUpdated;
    /**
     * Points only at the text view of the last row inflated; every call overwrites it.
     */
    TextView leaveType;
    LayoutInflater inflater;

    public LeaveTypeSpinnerAdapter(Context context, ArrayList<String> leaveTypeArray, ArrayList<String> leaveTypeId, ArrayList<String> updatedList, ArrayList<String> studentIdUpdated){
        super(context, R.layout.leave_type_spinner, leaveTypeArray);
        this.context = context;
        this.leaveTypeArray = leaveTypeArray;
        this.leaveTypeId = leaveTypeId;
        this.updatedList = updatedList;
        this.studentIdUpdated = studentIdUpdated;

    }

    /**
     * Overrides ArrayAdapter.getView for the closed spinner. convertView is never reused, and the
     * entry at index 0 is shown here.
     */
    public View getView(int position, View convertView, ViewGroup parent){
        return getCustomView(position,convertView,parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.leave_type_spinner, parent, false);
        leaveType  = row.findViewById(R.id.leaveType);
        leaveType.setTag(position);
        String name = leaveTypeArray.get(position);
        // the first entry is a prompt and is hidden in the drop-down list
        if(position == 0) {
            leaveType.setVisibility(View.GONE);
        }
        leaveType.setText(name);
        return row;
    }
    private View getCustomView(int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.leave_type_spinner, parent, false);
        leaveType = row.findViewById(R.id.leaveType);
        leaveType.setTag(position);
        String name = leaveTypeArray.get(position);
        leaveType.setText(name);
        return row;
    }


}
