/*
 * Feeds batch names from allBatch into a spinner, building the closed view and each dropdown row
 * from subject_schedules_batch_name_spinner. Every call inflates a fresh view, so convertView is
 * never reused. The field batch is overwritten on each call.
 */
package com.norvetia.android.edumarshal.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvetia.android.edumarshal.R;

import java.util.ArrayList;

public class SubjectSchedulesBatchSpinnerAdapter extends ArrayAdapter  {

    TextView batch;

    ArrayList<String> allBatch;
    ArrayList<String> allBatchId;


    // Your sent context
    Context context;

    LayoutInflater inflater;

    /**
     * allBatch is handed to ArrayAdapter, so the number of entries is its size; allBatchId is only
     * stored here.
     */
    public SubjectSchedulesBatchSpinnerAdapter(Context context, ArrayList<String> allBatch, ArrayList<String> allBatchId) {
        super(context, R.layout.subject_schedules_batch_name_spinner, allBatch);
        this.allBatch = allBatch;
        this.context = context;
        this.allBatchId = allBatchId;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        inflater =(LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View mySpinner =inflater.inflate(R.layout.subject_schedules_batch_name_spinner, prnt, false);
        batch = (TextView) mySpinner.findViewById(R.id.text1);
        batch.setTag(position);
        String title = allBatch.get(position);
        // The first entry is not shown in the dropdown list
        if (position==0){
            batch.setVisibility(View.GONE);
        }
        //Set values to the views you created
        batch.setText(title);


        return mySpinner;
    }

    /**
     * Builds the closed spinner's view for the selected position, with the position stored as the
     * tag of the text view.
     */
    private View getCustomView(final int position, View convertView, ViewGroup parent) {
        inflater =(LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View mySpinner =inflater.inflate(R.layout.subject_schedules_batch_name_spinner, parent, false);
        batch = (TextView) mySpinner.findViewById(R.id.text1);
        batch.setTag(position);
        String title = allBatch.get(position);

        //Set values to the views you created
        batch.setText(title);


        return mySpinner;
    }



}
