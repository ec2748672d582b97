/*
 * Spinner adapter that shows batch names from allBatch. Both the closed spinner view and the
 * dropdown rows inflate a new row on every call instead of reusing convertView. The dropdown hides
 * the text of the entry at position 0.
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

public class TeacherCollegeBatchAttendanceAdapter extends ArrayAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<String> allBatch, allBatchId;
    private TextView batch;

    public TeacherCollegeBatchAttendanceAdapter(Context context, ArrayList<String> allBatch, ArrayList<String> allBatchId) {
        // allBatch backs the ArrayAdapter, so the item count equals its size.
        super(context, R.layout.college_attendance_batch_name_spinner, allBatch);
        this.allBatch = allBatch;
        this.context = context;
        this.allBatchId = allBatchId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // If the inflater is null, the caller's convertView is used. It may be null, and then
        // findViewById throws.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            convertView = inflater.inflate(R.layout.college_attendance_batch_name_spinner, parent, false);
        }

        batch = convertView.findViewById(R.id.tca_batch_name);
        batch.setTag(position);
        String subName = allBatch.get(position);

        // Hidden only in the dropdown. getView still shows position 0's text in the closed
        // spinner.
        if (position == 0) {
            batch.setVisibility(View.GONE);
        }

        // 5 dp converted to pixels, for example 10 px at density 2.0. The cast truncates any
        // fraction.
        int padding = (int) (5 * context.getResources().getDisplayMetrics().density);
        batch.setPadding(padding, padding, padding, padding);

        batch.setText(subName);
        return convertView;
    }

    /**
     * Used for the closed spinner. Unlike the dropdown, it shows every position, including 0.
     */
    private View getCustomView(int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            convertView = inflater.inflate(R.layout.college_attendance_batch_name_spinner, parent, false);
        }
        batch = convertView.findViewById(R.id.tca_batch_name);
        batch.setTag(position);
        String subName = allBatch.get(position);
        batch.setText(subName);
        return convertView;
    }
}
