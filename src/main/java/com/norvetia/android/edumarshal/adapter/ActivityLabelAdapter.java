/*
 * Shows activity labels in a list, one row per entry, with a date and a time taken from parallel
 * string lists at the same index. The base ArrayAdapter receives only activityLabel, so its size
 * sets the row count, and activityLabelDate and activityLabelTime must be at least as long. Each
 * row is inflated once and its three TextViews are cached in a ViewHolder stored as the row's tag,
 * so a recycled row skips the view lookups.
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

public class ActivityLabelAdapter extends ArrayAdapter {
    Context context;
    ArrayList<String> activityLabel;
    ArrayList<String> activityLabelDateTime;
    ArrayList<String> activityLabelDate;
    ArrayList<String> activityLabelTime;
    private LayoutInflater inflater;

    public ActivityLabelAdapter(Context context, ArrayList<String> activityLabel, ArrayList<String> activityLabelDateTime,ArrayList<String> activityLabelDate,ArrayList<String> activityLabelTime) {
        // Passing activityLabel to super makes getCount() return its size, which bounds every
        // position given to getView.
        super(context, R.layout.activity_label_listview, activityLabel);
        this.context = context;
        this.activityLabel = activityLabel;
        this.activityLabelDateTime=activityLabelDateTime;
        this.activityLabelDate=activityLabelDate;
        this.activityLabelTime=activityLabelTime;
    }

    @Override
    public View getView(final int position,  View convertView,  ViewGroup parent) {

        View rowView = convertView;
        ViewHolder holder;

        if (rowView == null) {
            inflater = (LayoutInflater) context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.activity_label_listview, parent, false);
            holder = new ViewHolder();
            holder.activityLabeltv = (TextView) rowView.findViewById(R.id.activity_label_tv);
            holder.activityLabelDate = (TextView) rowView.findViewById(R.id.activity_label_date);
            holder.activityLabelTime = (TextView) rowView.findViewById(R.id.activity_label_time);
            // The holder is stored as the plain tag, which the else branch reads back; the keyed
            // tags below store the same TextViews again under their view ids.
            rowView.setTag(holder);
            rowView.setTag(R.id.activity_label_tv, holder.activityLabeltv);
            rowView.setTag(R.id.activity_label_date, holder.activityLabelDate);
            rowView.setTag(R.id.activity_label_time, holder.activityLabelTime);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }
        // All three texts come from the same index; position 2 shows activityLabel,
        // activityLabelDate and activityLabelTime entry 2, and a shorter date or time list throws
        // IndexOutOfBoundsException.
        holder.activityLabeltv.setText(activityLabel.get(position));
        holder.activityLabelDate.setText(activityLabelDate.get(position));
        holder.activityLabelTime.setText(activityLabelTime.get(position));
        return rowView;

    }

    static private class ViewHolder {
        TextView activityLabeltv;
        TextView activityLabelDate;
        TextView activityLabelTime;
    }


}
