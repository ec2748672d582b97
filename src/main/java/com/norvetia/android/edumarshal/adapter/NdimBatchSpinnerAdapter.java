package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvetia.android.edumarshal.R;

import java.util.ArrayList;

public class NdimBatchSpinnerAdapter extends ArrayAdapter {
    Context context;
    ArrayList<String> allBatch;
    ArrayList<String> allBatchId;
    TextView batch;
    LayoutInflater inflater;
    public NdimBatchSpinnerAdapter(Context context, ArrayList<String> allBatch, ArrayList<String> allBatchId) {
        // Passing allBatch to the superclass makes the ArrayAdapter count and items equal that
        // list.
        super(context, R.layout.ndim_attendance_batch_name_spinner,allBatch);
        this.allBatch = allBatch;
        this.context = context;
        this.allBatchId = allBatchId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The closed spinner uses the plain row, so the entry at position 0 is shown there even
        // though the drop-down hides it.
        return getCustomView(position, convertView, parent);
    }
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The inflater and batch fields are overwritten on each call and only hold the latest row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.ndim_attendance_batch_name_spinner, parent, false);
        batch =(TextView) rowView.findViewById(R.id.text1);
        // The tag stores the row's index on the text view for code that reads it later.
        batch.setTag(position);
        String name = allBatch.get(position);

        // the first entry is a placeholder and stays hidden in the drop-down
        if(position==0)
            batch.setVisibility(View.GONE);

        // Text is set even on the hidden entry, so the row keeps its name while taking no space.
        batch.setText(name);
        return rowView;
    }

    /**
     * Same as the drop-down row but with no hiding, so any position, including 0, displays its
     * name.
     */
    private View getCustomView(int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.ndim_attendance_batch_name_spinner, parent, false);
        batch = (TextView) rowView.findViewById(R.id.text1);
        batch.setTag(position);
        String name =  allBatch.get(position);
        batch.setText(name);
        return rowView;
    }
}
