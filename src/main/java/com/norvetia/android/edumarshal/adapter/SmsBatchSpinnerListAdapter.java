/*
 * Spinner adapter for batch names, backed by the given string list. The closed view and the
 * dropdown both inflate a new sms_batchname_spinner row on each call and show the name at that
 * position. In the dropdown, the text at index 0 is hidden, so the first entry is not shown as a
 * choice but can still be shown as the selected value.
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

public class SmsBatchSpinnerListAdapter extends ArrayAdapter {

    TextView studentBatch;
    Context context;
    BaseActivity activity;
    ArrayList<String> stBatch;
    LayoutInflater inflater;

    public SmsBatchSpinnerListAdapter(Context context, ArrayList<String> stBatch) {
        super(context, R.layout.sms_batchname_spinner, stBatch);
        this.context = context;
        this.activity = activity;
        this.stBatch = stBatch;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.sms_batchname_spinner, parent, false);
        studentBatch = view.findViewById(R.id.text1);
        // The position is stored as the tag of the text view.
        studentBatch.setTag(position);
        String batchName = stBatch.get(position);
        // Only the text view is set to GONE. The inflated row is still returned for index 0.
        if (position == 0){
            studentBatch.setVisibility(View.GONE);
        }
        studentBatch.setText(batchName);
        return view;
    }

    /**
     * Used for the selected value shown in the closed spinner. Index 0 is shown here as well,
     * unlike in the dropdown.
     */
    private View getCustomView(int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.sms_batchname_spinner, parent, false);
        studentBatch = view.findViewById(R.id.text1);
        studentBatch.setTag(position);
        String batchname = stBatch.get(position);
        studentBatch.setText(batchname);
        return view;
    }
}
