/*
 * Feeds a batch spinner from stBatch, which is also the backing list and so sets the item count.
 * The closed view and the drop-down rows both inflate fee_batch_name_spinner fresh on each call
 * and tag the text with its position. Only the drop-down hides position 0.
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

public class FeeBatchSpinnerAdapter extends ArrayAdapter {

    LayoutInflater inflater;
    Context context;
    /**
     * stBatch and stBatchId are passed in as parallel lists, with a batch's name and ID at the
     * same index.
     */
    ArrayList<String> stBatch,stBatchId;
    BaseActivity activity;
    TextView batch;


    public FeeBatchSpinnerAdapter(Context context,ArrayList<String> str,ArrayList<String> strId) {
        super(context, R.layout.fee_batch_name_spinner, str);
        this.stBatch = str;
        this.context = context;
        this.stBatchId=strId;

    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The closed spinner shows the chosen name, position 0 included, because getCustomView
        // never hides a row.
        convertView = getCustomView(position, convertView, parent);
        return convertView;
    }


    // It gets a View that displays in the drop down popup the data at the specified position
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.fee_batch_name_spinner, parent, false);
        batch= row.findViewById(R.id.text);
        batch.setTag(position);
        String name = stBatch.get(position);
        // Position 0 keeps its text but is set GONE, so it takes no space in the open list. For
        // ["A","B"], only "B" shows there, while "A" can still appear in the closed spinner.
        if (position == 0){
            batch.setVisibility(View.GONE);
        }
        batch.setText(name);
        return row;

    }

    private View getCustomView(int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.fee_batch_name_spinner, parent, false);
        batch= row.findViewById(R.id.text);
        batch.setTag(position);
        String name = stBatch.get(position);
        batch.setText(name);
        return row;

    }
}
