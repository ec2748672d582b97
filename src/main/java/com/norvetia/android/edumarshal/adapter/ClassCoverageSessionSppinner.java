/*
 * Shows session names in a spinner for the TeacherClassCoverage screen. Both the closed view and
 * each dropdown row come from the visitor_rating_spinner layout, with the name at the given
 * position as their text. The closed view also gets the text_black colour, while dropdown rows
 * keep the layout's colour. Every call inflates a new row and leaves unused any recycled view
 * passed in.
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
import com.norvetia.android.edumarshal.activities.TeacherClassCoverage;

import java.util.ArrayList;

public class ClassCoverageSessionSppinner extends ArrayAdapter {
    Context context;
    ArrayList<String> ccSessionArray;
    ArrayList<String> ccSessionIdArray;
    LayoutInflater inflater;
    /**
     * Holds only the TextView from the latest getView or getDropDownView call.
     */
    private TextView VehicleNameTv;


    public ClassCoverageSessionSppinner(TeacherClassCoverage applicationContext, ArrayList<String> ccSessionArray, ArrayList<String> ccSessionIdArray, ArrayList<String> list) {
        // ccSessionArray backs the ArrayAdapter, so the item count is its size and each position
        // indexes into it.
        super(applicationContext, R.layout.visitor_rating_spinner, ccSessionArray);
        this.context=applicationContext;
        this.ccSessionArray=ccSessionArray;
        this.ccSessionIdArray=ccSessionIdArray;
    }


    @Override
    public View getDropDownView(int position, View convertView,ViewGroup parent) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.visitor_rating_spinner, parent, false);
        VehicleNameTv = (TextView) convertView.findViewById(R.id.vehicle_name);
        VehicleNameTv.setTag(position);
        String subject_name= ccSessionArray.get(position);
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
        convertView = inflater.inflate(R.layout.visitor_rating_spinner, parent, false);
        VehicleNameTv = (TextView) convertView.findViewById(R.id.vehicle_name);
        VehicleNameTv.setTag(position);
        String subject_name= ccSessionArray.get(position);
        VehicleNameTv.setText(subject_name);
        // Only the closed view is forced to text_black; dropdown rows keep the layout's own
        // colour.
        VehicleNameTv.setTextColor(ContextCompat.getColor(context, R.color.text_black));

        return convertView;
    }
}
