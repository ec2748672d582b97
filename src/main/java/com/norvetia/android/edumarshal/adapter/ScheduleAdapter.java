/*
 * Spinner adapter for schedule names. The closed spinner and each dropdown row inflate a fresh
 * schedule_list_item and show the name at that position. Only the closed view forces black text.
 * The schedule ids are kept in a list parallel to the names, at the same index.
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

public class ScheduleAdapter extends ArrayAdapter {
    private TextView nameTv;
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<String> scheduleNameArray;
    /**
     * Parallel to scheduleNameArray, so the id for a chosen position is read at the same index.
     */
    private ArrayList<String> scheduleIdArray;

    public ScheduleAdapter(Context context, ArrayList<String> scheduleNameArray, ArrayList<String> scheduleIdArray) {
        super(context, R.layout.schedule_list_item, scheduleNameArray);
        this.context = context;
        this.scheduleNameArray = scheduleNameArray;
        this.scheduleIdArray = scheduleIdArray;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so the shared nameTv
        // field always points at the latest row built.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.schedule_list_item, parent, false);
        nameTv = view.findViewById(R.id.name);
        // The position is kept on the text view as its tag.
        nameTv.setTag(position);
        String name = scheduleNameArray.get(position);
        nameTv.setText(name);
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    private View getCustomView(int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.schedule_list_item, parent, false);
        nameTv = view.findViewById(R.id.name);
        nameTv.setTag(position);
        String name = scheduleNameArray.get(position);
        nameTv.setText(name);
        // The selected-item view uses text_black. Dropdown rows keep whatever colour the layout
        // gives them.
        nameTv.setTextColor(ContextCompat.getColor(context,R.color.text_black));
        return view;
    }
}
