/*
 * Lists class coverage entries as rows that pair a date with a session topic, both read from two
 * lists at the same position. Rows are reused through a ViewHolder kept in the row's plain tag, so
 * the view lookups happen only once for each inflated row.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvetia.android.edumarshal.R;

import java.util.ArrayList;

public class ClassCoverageMonthListAdapter extends ArrayAdapter {
    Context context;
    ArrayList<String> ccDateArray;
    ArrayList<String> ccSessionTopicArray;
    private LayoutInflater inflater;

    public ClassCoverageMonthListAdapter(Context context, ArrayList<String> ccDateArray, ArrayList<String> ccSessionTopicArray) {
        // ArrayAdapter is backed by the topic list, so the row count comes from
        // ccSessionTopicArray; ccDateArray must be at least as long, or get(position) throws
        // IndexOutOfBoundsException.
        super(context, R.layout.cc_mytopic_listview, ccSessionTopicArray);

        this.context=context;
        this.ccDateArray=ccDateArray;
        this.ccSessionTopicArray=ccSessionTopicArray;
    }


    private static class ViewHolder {
        TextView  ccDate;
        TextView  ccSessionTopic;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ClassCoverageMonthListAdapter.ViewHolder holder;
        // Inflates and looks up the views only for a new row; a recycled row gets its holder back
        // from the plain tag set here.
        if (convertView == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.cc_mytopic_listview, parent, false);

            holder = new ClassCoverageMonthListAdapter.ViewHolder();
            holder.ccDate = convertView.findViewById(R.id.cc_date_tv);
            holder.ccSessionTopic = convertView.findViewById(R.id.cc_session_topic_tv);

            convertView.setTag(holder);
            // Each TextView is also stored under its own id as a keyed tag, separate from the
            // holder kept in the plain tag.
            convertView.setTag(R.id.cc_date_tv, holder.ccDate);
            convertView.setTag(R.id.cc_session_topic_tv, holder.ccSessionTopic);
        }
        else {
            holder = (ClassCoverageMonthListAdapter.ViewHolder) convertView.getTag();
        }

        Log.d("ccSessionTopicArray",ccSessionTopicArray.get(position));
        Log.d("ccDateArray",ccDateArray.get(position));
        holder.ccDate.setText(ccDateArray.get(position));
        holder.ccSessionTopic.setText(ccSessionTopicArray.get(position));

        return convertView;
    }
}
