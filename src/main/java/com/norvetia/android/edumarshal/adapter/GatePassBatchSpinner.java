/*
 * Spinner adapter that shows the strings in ccBatchArray. Both the closed selection and each
 * dropdown row are built by inflating cc_list_batch_spinner and putting the text in its
 * vehicle_name TextView, tagged with the row position. Only the closed view forces the text colour
 * to text_black. ccBatchIdArray is held alongside the names but is not read here.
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

public class GatePassBatchSpinner extends ArrayAdapter {

    ArrayList<String> ccBatchArray;
    /**
     * Stored as a parallel list to ccBatchArray; nothing in this adapter reads it.
     */
    ArrayList<String> ccBatchIdArray;
    LayoutInflater inflater;
    Context context;

    /**
     * Overwritten on every row built, so it only ever refers to the most recently inflated row.
     */
    private TextView VehicleNameTv;

    public GatePassBatchSpinner(Context context, ArrayList<String> ccBatchArray, ArrayList<String> ccBatchIdArray) {
        // Giving the superclass ccBatchArray makes getCount and getItem come from the same list
        // these views read.
        super(context, R.layout.cc_list_batch_spinner, ccBatchArray);
        this.context = context;
        this.ccBatchArray = ccBatchArray;
        this.ccBatchIdArray = ccBatchIdArray;
    }

    @Override
    public View getDropDownView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        // convertView is ignored, so a new row is inflated on every call.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.cc_list_batch_spinner, parent, false);
        VehicleNameTv = rowView.findViewById(R.id.vehicle_name);
        // The tag records the row position, so code holding only the TextView can recover the
        // index.
        VehicleNameTv.setTag(position);
        final String attendanceStatus = ccBatchArray.get(position);
        VehicleNameTv.setText(attendanceStatus);

        return rowView;
    }

    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    private View getCustomView(final int position, View convertView, ViewGroup parent) {

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.cc_list_batch_spinner, parent, false);
        VehicleNameTv = rowView.findViewById(R.id.vehicle_name);
        VehicleNameTv.setTag(position);
        final String ccBatchName = ccBatchArray.get(position);
        VehicleNameTv.setText(ccBatchName);
        // Only the closed view sets this colour; dropdown rows keep whatever the layout defines.
        VehicleNameTv.setTextColor(ContextCompat.getColor(context, R.color.text_black));

        return rowView;
    }
}
