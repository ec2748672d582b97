/*
 * Feeds a spinner of batch names from the list given to the constructor, with batch ids held at
 * matching positions in allBatchId. The closed spinner view and the drop-down rows use the same
 * layout and text view. Only the closed view is given a fixed width.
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

public class CollegeAttendanceBatchSpinnerListAdapter extends ArrayAdapter {

    Context context;
    LayoutInflater inflater;
    public ArrayList<String> allBatch = new ArrayList<>();
    public ArrayList<String> allBatchId;
    TextView batch;

    public CollegeAttendanceBatchSpinnerListAdapter(Context applicationContext, ArrayList<String> batches, ArrayList<String> batchIds) {
        // The names list is also passed to ArrayAdapter, which takes the item count from it;
        // allBatch then points at that same list, replacing the empty default.
        super(applicationContext, R.layout.attendance_batch_name_spinner, batches);
        this.allBatch = batches;
        this.context = applicationContext;
        this.allBatchId = batchIds;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so the batch field
        // ends up holding only the latest row's text view.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.attendance_batch_name_spinner,
                parent, false);
        batch = row.findViewById(R.id.text1);
        batch.setTag(position);
        String company = allBatch.get(position);
        batch.setText(company);
        return row;
    }

    private View getCustomView(int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View row = inflater.inflate(R.layout.attendance_batch_name_spinner, parent, false);
        batch = row.findViewById(R.id.text1);
        batch.setTag(position);
        String company = allBatch.get(position);
        batch.setText(company);
        // setEms(8) fixes the closed view's text width at eight ems, so the selected view keeps
        // one width whatever the batch name's length. Drop-down rows keep the layout width.
        batch.setEms(8);
        return row;

    }
}
