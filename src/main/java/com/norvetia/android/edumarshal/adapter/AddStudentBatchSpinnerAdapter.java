/*
 * Feeds batch names into a spinner, using the same single-TextView layout for the closed spinner
 * and for each drop-down entry. Both getView and getDropDownView inflate a new view on every call
 * and fill it from batchNameArray at the given position. That list is also given to super, so it
 * sets the item count. batchIdArray is stored next to the names.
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

public class AddStudentBatchSpinnerAdapter extends ArrayAdapter {
    Context context;
    LayoutInflater inflater;
    private TextView VehicleNameTv;
    private ArrayList<String> batchNameArray;
    private ArrayList<String> batchIdArray;

    public AddStudentBatchSpinnerAdapter(Context context,  ArrayList<String> batchNameArray, ArrayList<String> batchIdArray) {
        // Giving batchNameArray to super makes getCount() return its size, so positions passed
        // below are indexes into it.
        super(context, R.layout.visitor_rating_spinner, batchNameArray);
        this.context = context;
        this.batchNameArray=batchNameArray;
        this.batchIdArray=batchIdArray;
    }

    @Override
    public View getDropDownView(int position,  View cnvtView,  ViewGroup prnt) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.visitor_rating_spinner, prnt, false);

        VehicleNameTv = customView.findViewById(R.id.vehicle_name);
        // Tagging the TextView with its position lets code holding only the view find which item
        // it shows.
        VehicleNameTv.setTag(position);

        String vehicleName=batchNameArray.get(position);
        VehicleNameTv.setText(vehicleName);

        return customView;
    }

    @Override
    public View getView(int position, View convertView,  ViewGroup parent) {

        // The closed spinner goes through getCustomView, which builds the same kind of view as a
        // drop-down row.
        return getCustomView(position, convertView, parent);

    }
    /**
     * Builds a new view on every call and writes the name at position into it.
     */
    private View getCustomView(final int position,  View convertView,  ViewGroup parent) {
        View view;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.visitor_rating_spinner, parent, false);

        VehicleNameTv = view.findViewById(R.id.vehicle_name);
        VehicleNameTv.setTag(position);

        String vehicleName=batchNameArray.get(position);

        VehicleNameTv.setText(vehicleName);

        return view;

    }
}
