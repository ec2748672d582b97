/*
 * Spinner adapter that shows vehicle names from a string list. The closed view and each drop-down
 * row are built the same way: a fresh view is inflated from transport_attendnace_vehicle_spinner
 * and its vehicle_name TextView is filled with the name at that position.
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

import com.norvetia.android.edumarshal.R;

import java.util.ArrayList;

public class TransportAttendanceVehicleTypeAdapter extends ArrayAdapter
{
    /**
     * Refers only to the most recently inflated row's TextView, since every getView or
     * getDropDownView call overwrites it.
     */
    private TextView VehicleNameTv;
    LayoutInflater inflater;
    private ArrayList<String> vehicleName;
    private ArrayList<String> vehicleNameIdArray;
    Context context;

    public TransportAttendanceVehicleTypeAdapter(Context context, ArrayList<String> vehicleName,
                                                 ArrayList<String> vehicleNameIdArray) {
        // The name list also goes to super, so ArrayAdapter's getCount and getItem work on the
        // same names.
        super(context, R.layout.transport_attendnace_vehicle_spinner, vehicleName);
        this.context = context;
        this.vehicleName = vehicleName;
        this.vehicleNameIdArray = vehicleNameIdArray;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused; the position is
        // stored as the tag so a listener can get back the index.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.transport_attendnace_vehicle_spinner, parent, false);
        VehicleNameTv = v.findViewById(R.id.vehicle_name);
        VehicleNameTv.setTag(position);
        String vehicleList = vehicleName.get(position);
        VehicleNameTv.setText(vehicleList);
        return v;
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }
    /**
     * Builds the closed spinner view exactly the way getDropDownView builds each drop-down row.
     */
    private View getCustomView(int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.transport_attendnace_vehicle_spinner, parent, false);
        VehicleNameTv = v.findViewById(R.id.vehicle_name);
        VehicleNameTv.setTag(position);
        // The position indexes vehicleName directly, so the list must hold at least position + 1
        // names.
        String vehicleList = vehicleName.get(position);
        VehicleNameTv.setText(vehicleList);
        return v;
    }
}
