/*
 * Shows batch names in a spinner. Both the closed view and each dropdown row are built from the
 * cc_list_batch_spinner layout, with the name at the given position as their text. The closed view
 * also gets the text_black colour, while dropdown rows keep the layout's own colour. Every call
 * inflates a new row and leaves unused any recycled view passed in.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.activities.TeacherClassCoverageListActivity;

import java.util.ArrayList;

public class ClassCoverageBatchSpinnerAdapter  extends ArrayAdapter {

    /**
     * Holds only the TextView from the latest getView or getDropDownView call; each call replaces
     * it.
     */
    private TextView VehicleNameTv;
    Context context;
    ArrayList<String> ccBatchArray;
    ArrayList<String> ccBatchIdArray;
    LayoutInflater inflater;


    public ClassCoverageBatchSpinnerAdapter(TeacherClassCoverageListActivity applicationContext, ArrayList<String> ccBatchArray, ArrayList<String> ccBatchIdArray) {
        // The same list is handed to ArrayAdapter, so the item count equals ccBatchArray.size()
        // and each requested position indexes into it.
        super(applicationContext, R.layout.cc_list_batch_spinner, ccBatchArray);
        this.context=applicationContext;
        this.ccBatchArray=ccBatchArray;
        this.ccBatchIdArray=ccBatchIdArray;

    }


    @Override
    public View getDropDownView(int position, View convertView,ViewGroup parent) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.cc_list_batch_spinner, parent, false);
        VehicleNameTv = (TextView) convertView.findViewById(R.id.vehicle_name);
        VehicleNameTv.setTag(position);
        String batch_name= ccBatchArray.get(position);
        VehicleNameTv.setText(batch_name);
        return convertView;
    }

    @Override
    public View getView(int position, View convertView,ViewGroup parent)
    {
        return getCustomView(position, convertView, parent);
    }

    private View getCustomView(int position, View convertView,ViewGroup parent) {

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.cc_list_batch_spinner, parent, false);
        VehicleNameTv = (TextView) convertView.findViewById(R.id.vehicle_name);
        VehicleNameTv.setTag(position);
        String batch_name= ccBatchArray.get(position);
        VehicleNameTv.setText(batch_name);
        // Only the closed spinner view is forced to text_black; getDropDownView leaves the colour
        // the layout defines.
        VehicleNameTv.setTextColor(ContextCompat.getColor(context, R.color.text_black));

        return convertView;
    }
}
