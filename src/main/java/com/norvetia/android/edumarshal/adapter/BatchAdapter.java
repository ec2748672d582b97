/*
 * Supplies batch names to a spinner through the course row layout. Each call inflates a new row,
 * and only the closed view forces black text. The name list is also handed to the base
 * ArrayAdapter, which sets how many items the spinner has. The batch ids are kept alongside the
 * names at matching positions.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norvetia.android.edumarshal.R;

import java.util.ArrayList;

public class BatchAdapter extends ArrayAdapter {

    private ArrayList<String> batchNameArray;
    private ArrayList<String> batchIdArray;
    private LayoutInflater inflater;
    /**
     * Reassigned on every getView and getDropDownView call, so it holds only the most recently
     * built row's text view.
     */
    private TextView batchName;
    private Context context;

    public BatchAdapter(Context context, ArrayList<String> arrayList, ArrayList<String> batchIdArray) {
        super(context, R.layout.course_spinner_list, arrayList);
        this.context = context;
        this.batchNameArray = arrayList;
        this.batchIdArray = batchIdArray;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The dropdown row keeps the layout's own text color, unlike the closed view.
        View row = inflater.inflate(R.layout.course_spinner_list, parent, false);
        batchName = row.findViewById(R.id.course_name);
        batchName.setTag(position);
        String batchName1 = batchNameArray.get(position);

        batchName.setText(batchName1);
        return row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    private View getCustomView(int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.course_spinner_list, parent, false);
        batchName = row.findViewById(R.id.course_name);
        batchName.setTag(position);
        String batchName1 = batchNameArray.get(position);

        batchName.setText(batchName1);

        // The text colour is set only for the selected-item view. Changing it here leaves the
        // dropdown rows as they are.
        batchName.setTextColor(ContextCompat.getColor(context, R.color.text_black));
        return row;
    }
}
