/*
 * Feeds a spinner with batch names. The closed view and each dropdown row inflate
 * leave_batch_name_spinner anew, set the name at that position into text1 and tag the text view
 * with the position.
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

public class EnquiryBatchSpinnerAdapter extends ArrayAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<String> stBatch, stBatchId;
    private TextView batch;

    public EnquiryBatchSpinnerAdapter(Context context, ArrayList<String> stBatch, ArrayList<String> stBatchId) {
        // stBatch is handed to ArrayAdapter, so getCount and getItem follow the names list.
        super(context, R.layout.leave_batch_name_spinner, stBatch);
        this.stBatch = stBatch;
        this.context = context;
        this.stBatchId = stBatchId;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The closed spinner view is built the same way as a dropdown row.
        return getCustomView(position, convertView, parent);

    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is inflated on every call.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.leave_batch_name_spinner, parent, false);
        batch = row.findViewById(R.id.text1);
        // The tag holds the position this row was built for.
        batch.setTag(position);
        String name = stBatch.get(position);
        batch.setText(name);
        return row;
    }

    private View getCustomView(int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Same inflation and binding as the dropdown rows, giving the closed view and the list the
        // same layout.
        View row = inflater.inflate(R.layout.leave_batch_name_spinner, parent, false);
        batch = row.findViewById(R.id.text1);
        batch.setTag(position);
        String name = stBatch.get(position);
        batch.setText(name);

        return row;
    }
}
