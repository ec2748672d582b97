/*
 * Feeds a spinner with batch names taken from stBatch. The closed spinner and each drop-down row
 * inflate a new leave_batch_name_spinner row and show the name at the same position. Because the
 * same list is handed to ArrayAdapter, its count and positions always line up with stBatch.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.activities.BaseActivity;

import java.util.ArrayList;

public class LeaveBatchSpinnerAdapter extends ArrayAdapter {
    Context context;
    BaseActivity activity;
    ArrayList<String> stBatch;
    ArrayList<String> stBatchId;
    /**
     * Only refers to the most recently built row; each call overwrites it.
     */
    TextView batch;
    LayoutInflater inflater;

    public LeaveBatchSpinnerAdapter(Context context, ArrayList<String> stBatch, ArrayList<String> stBatchId){
        super(context, R.layout.leave_batch_name_spinner, stBatch);
        this.stBatch = stBatch;
        this.context = context;
        this.activity = activity;
        this.stBatchId = stBatchId;
    }

    /**
     * Overrides ArrayAdapter.getView for the closed spinner. convertView is ignored, so a row is
     * inflated on every call, and position 0 is shown here.
     */
    public View getView(int position, View convertView, ViewGroup parent){
        return getCustomView(position,convertView,parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.leave_batch_name_spinner, parent, false);
        batch  = row.findViewById(R.id.text1);
        // The row's position is stored as the text view's tag.
        batch.setTag(position);
        String batchName = stBatch.get(position);
        // the first entry is a prompt and is hidden in the drop-down list
        if(position == 0) {
            batch.setVisibility(View.GONE);
        }
        batch.setText(batchName);
        return row;
    }
    private View getCustomView(int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.leave_batch_name_spinner, parent, false);
        batch = row.findViewById(R.id.text1);
        batch.setTag(position);
        String batchName = stBatch.get(position);
        batch.setText(batchName);
        return row;
    }


}
