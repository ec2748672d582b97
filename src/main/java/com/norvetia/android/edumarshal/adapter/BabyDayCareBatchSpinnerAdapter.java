/*
 * Backs a spinner of batch names, using one row layout for both the closed view and the dropdown
 * entries. A list of batch ids is kept alongside the names so that each position matches between
 * the two. The name list also goes to the base ArrayAdapter, so it sets the item count.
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

public class BabyDayCareBatchSpinnerAdapter extends ArrayAdapter {
    ArrayList<String> batchNameArray;
    ArrayList<String> batchIdArray;
    LayoutInflater inflater;
    Context context;
    /**
     * This field is overwritten on every call, so it only ever points to the last row built.
     */
    private TextView VehicleNameTv;

    public BabyDayCareBatchSpinnerAdapter(Context activity, ArrayList<String> nameArray, ArrayList<String> idArray) {
        super(activity, R.layout.visitor_rating_spinner, nameArray);
        this.context = activity;
        this.batchNameArray = nameArray;
        this.batchIdArray = idArray;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates a new row on each call and does not reuse convertView.
        View row = inflater.inflate(R.layout.visitor_rating_spinner, parent, false);
        VehicleNameTv = row.findViewById(R.id.vehicle_name);
        VehicleNameTv.setTag(position);
        // position must be within the name list. The base adapter counts that same list, so
        // spinner positions stay in range.
        String batchName = batchNameArray.get(position);

        VehicleNameTv.setText(batchName);
        return row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    private View getCustomView(int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.visitor_rating_spinner, parent, false);
        VehicleNameTv = view.findViewById(R.id.vehicle_name);
        VehicleNameTv.setTag(position);
        String batchName = batchNameArray.get(position);

        VehicleNameTv.setText(batchName);
        return view;
    }
}
