/*
 * Shows subject names in a spinner for the TeacherClassCoverageListActivity screen. Both the
 * closed view and each dropdown row come from the cc_list_subject_spinner layout, with the name at
 * the given position as their text. The closed view also gets the text_black colour, while
 * dropdown rows keep the layout's colour. Each call inflates a fresh row rather than reusing the
 * recycled view passed in.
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

public class ClassCoverageSubjectSpinnerAdapter extends ArrayAdapter {
    Context context;
    ArrayList<String> ccSubjectArray;
    ArrayList<String> ccSubjectIdArray;
    LayoutInflater inflater;
    /**
     * Holds only the TextView from the latest getView or getDropDownView call; each call replaces
     * it.
     */
    private TextView VehicleNameTv;

    public ClassCoverageSubjectSpinnerAdapter(TeacherClassCoverageListActivity applicationContext, ArrayList<String> ccSubjectArray, ArrayList<String> ccSubjectIdArray) {

        // ccSubjectArray backs the ArrayAdapter, so the item count equals its size and each
        // position passed to the view methods indexes into it.
        super(applicationContext, R.layout.cc_list_subject_spinner, ccSubjectArray);
        this.context=applicationContext;
        this.ccSubjectArray=ccSubjectArray;
        this.ccSubjectIdArray=ccSubjectIdArray;

    }

    @Override
    public View getDropDownView(int position, View convertView,ViewGroup parent) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.cc_list_subject_spinner, parent, false);
        VehicleNameTv = (TextView) convertView.findViewById(R.id.vehicle_name);
        VehicleNameTv.setTag(position);
        String subject_name= ccSubjectArray.get(position);
        VehicleNameTv.setText(subject_name);
        return convertView;
    }

    @Override
    public View getView(int position, View convertView,ViewGroup parent)
    {
        return getCustomView(position, convertView, parent);
    }

    private View getCustomView(int position, View convertView,ViewGroup parent) {

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.cc_list_subject_spinner, parent, false);
        VehicleNameTv = (TextView) convertView.findViewById(R.id.vehicle_name);
        VehicleNameTv.setTag(position);
        String subject_name= ccSubjectArray.get(position);
        VehicleNameTv.setText(subject_name);
        // Only the closed spinner view is forced to text_black; dropdown rows keep the layout's
        // colour.
        VehicleNameTv.setTextColor(ContextCompat.getColor(context, R.color.text_black));

        return convertView;
    }
}
