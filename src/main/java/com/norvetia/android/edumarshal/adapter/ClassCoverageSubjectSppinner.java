/*
 * Supplies the rows of a spinner of subject names, one row per string in the list given to the
 * constructor. ArrayAdapter takes its item count from that same list. The closed spinner view and
 * the drop-down rows are built from the same row layout, and each text view is tagged with its
 * position. Only the closed view forces black text.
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

import java.util.ArrayList;

public class ClassCoverageSubjectSppinner extends ArrayAdapter {
    LayoutInflater inflater;
    private TextView VehicleNameTv;
    Context context;
    ArrayList<String> ccSubjectArray;
    ArrayList<String> ccSubjectIdArray;
    /**
     * The id list is held at the same positions as the names, while ArrayAdapter itself only sees
     * the names.
     */
    public ClassCoverageSubjectSppinner(Context applicationContext, ArrayList<String> ccSubjectArray, ArrayList<String> ccSubjectIdArray) {
        super(applicationContext, R.layout.visitor_rating_spinner,  ccSubjectArray);
        this.context =applicationContext;
        this.ccSubjectArray = ccSubjectArray;
        this.ccSubjectIdArray = ccSubjectIdArray;
    }
    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        // A new row is inflated on every call instead of reusing convertView, so the inflater and
        // VehicleNameTv fields only ever hold the latest row's objects.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.visitor_rating_spinner,
                parent, false);
        VehicleNameTv = (TextView) row.findViewById(R.id.vehicle_name);
        VehicleNameTv.setTag(position);
        String company = ccSubjectArray.get(position);
        VehicleNameTv.setText(company);
        return row;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }
    private View getCustomView(int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View row = inflater.inflate(R.layout.visitor_rating_spinner, parent, false);
        VehicleNameTv = (TextView) row.findViewById(R.id.vehicle_name);
        VehicleNameTv.setTag(position);
        String company = ccSubjectArray.get(position);
        VehicleNameTv.setText(company);
        // Black text applies to the closed spinner only; drop-down rows keep the layout's own text
        // color.
        VehicleNameTv.setTextColor(ContextCompat.getColor(context,R.color.text_black));
        return row;
    }
}
