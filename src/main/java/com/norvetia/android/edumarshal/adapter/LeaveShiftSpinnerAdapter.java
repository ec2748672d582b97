/*
 * Feeds a spinner with leave shift names from leaveShiftArray. The closed spinner and each
 * drop-down row both inflate a new leave_type_spinner row and show the name at that position. The
 * same list goes to ArrayAdapter, so the count and positions used by the spinner match
 * leaveShiftArray.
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

public class LeaveShiftSpinnerAdapter extends ArrayAdapter {
   Context context;
   BaseActivity activity;
   ArrayList<String> leaveShiftArray;
   /**
    * Points only at the text view of the last row built; every call replaces it.
    */
   TextView leaveType;
   LayoutInflater inflater;


    public LeaveShiftSpinnerAdapter(Context context, ArrayList<String> leaveShiftArray){
        super(context, R.layout.leave_type_spinner, leaveShiftArray);
        this.context = context;
        this.leaveShiftArray = leaveShiftArray;

    }

    /**
     * Overrides ArrayAdapter.getView for the closed spinner. A new row is inflated each time
     * because convertView is not reused, and index 0 is displayed here.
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
        String shiftName = leaveShiftArray.get(position);
        // the first entry is a prompt and is hidden in the drop-down list
        if(position == 0) {
            leaveType.setVisibility(View.GONE);
        }
        leaveType.setText(shiftName);
        return row;
    }
    private View getCustomView(int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.leave_type_spinner, parent, false);
        leaveType = row.findViewById(R.id.leaveType);
        leaveType.setTag(position);
        String shiftName = leaveShiftArray.get(position);
        leaveType.setText(shiftName);
        return row;
    }

}
