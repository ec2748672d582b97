/*
 * Spinner adapter that shows visitor rating names from a string list, inflating a fresh
 * visitor_rating_spinner row per call and filling its vehicle_name TextView. The closed view and
 * the drop-down rows differ only in that the closed view sets the text colour to text_black.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.norvetia.android.edumarshal.R;

import java.util.ArrayList;

public class VisitorRatingAdapter extends ArrayAdapter {
    /**
     * Refers only to the most recently inflated row's TextView; it is overwritten on every call.
     */
    private TextView VehicleNameTv;
    LayoutInflater inflater;
    ArrayList<String> visitorRatingArray;
    Context context;
    ArrayList<String> visitorRatingIdArray;

    public VisitorRatingAdapter(Context context, ArrayList<String> visitorRatingArray, ArrayList<String> visitorRatingIdArray) {
        // The rating list also goes to super, so the inherited getCount and getItem match the rows
        // shown here.
        super(context, R.layout.visitor_rating_spinner, visitorRatingArray);
        this.visitorRatingArray = visitorRatingArray;
        this.context = context;
        this.visitorRatingIdArray = visitorRatingIdArray;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Drop-down rows keep the text colour set by the layout, since only getCustomView sets
        // one.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.visitor_rating_spinner, parent, false);
        VehicleNameTv = v.findViewById(R.id.vehicle_name);
        VehicleNameTv.setTag(position);
        String vehicleList = visitorRatingArray.get(position);
        VehicleNameTv.setText(vehicleList);
        return v;
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * A fresh row is inflated on every call and convertView is not reused; the tag records the
     * position.
     */
    private View getCustomView(int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.visitor_rating_spinner, parent, false);
        VehicleNameTv = v.findViewById(R.id.vehicle_name);
        VehicleNameTv.setTag(position);
        String vehicleList = visitorRatingArray.get(position);
        VehicleNameTv.setText(vehicleList);
        // The colour is set on every call because each row here is newly inflated.
        VehicleNameTv.setTextColor(ContextCompat.getColor(context, R.color.text_black));
        return v;
    }

}
