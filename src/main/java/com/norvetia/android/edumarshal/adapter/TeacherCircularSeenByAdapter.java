/*
 * An ArrayAdapter for the seen-by list, one row per reader. It fills name, batch and view-time
 * text from three parallel lists. Inflated rows are reused through a view holder kept in the
 * view's tag.
 */
package com.norvetia.android.edumarshal.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norvetia.android.edumarshal.R;

import java.util.ArrayList;

public class TeacherCircularSeenByAdapter extends ArrayAdapter {

    Context context;
    Activity activity;
    private ArrayList<String> studentNameArray;
    private ArrayList<String> studentBatchArray;
    private ArrayList<String> seenByTimeArray;

    /**
     * Holds the row's TextViews so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        TextView serialNo, studentName, studentBatch, seenByTime;
    }

    public TeacherCircularSeenByAdapter(Context context, ArrayList<String> studentNameArray, ArrayList<String> studentBatchArray, ArrayList<String> seenByTimeArray) {
        // The name list backs the ArrayAdapter, so the row count equals its size. The batch and
        // time lists must be at least as long or get throws IndexOutOfBoundsException.
        super(context, R.layout.seen_by_listview, studentNameArray);
        this.context = context;
        this.activity = activity;
        this.studentNameArray = studentNameArray;
        this.studentBatchArray = studentBatchArray;
        this.seenByTimeArray = seenByTimeArray;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;

        // Inflates only when no recycled row is offered.
        if (convertView == null) {

            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.seen_by_listview, parent, false);

            holder = new ViewHolder();
            holder.studentName = (TextView) convertView.findViewById(R.id.seen_by_student_name);
            holder.studentBatch = (TextView) convertView.findViewById(R.id.seen_by_batch);
            holder.seenByTime = (TextView) convertView.findViewById(R.id.seen_by_time);

            // Only the untagged holder is read back below; the keyed tags are extra.
            convertView.setTag(holder);
            convertView.setTag(R.id.seen_by_student_name, holder.studentName);
            convertView.setTag(R.id.seen_by_batch, holder.studentBatch);
            convertView.setTag(R.id.seen_by_time, holder.seenByTime);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The same position indexes all three lists.
        holder.studentName.setText(studentNameArray.get(position));
        holder.studentBatch.setText(studentBatchArray.get(position));
        holder.seenByTime.setText(seenByTimeArray.get(position));

        return convertView;
    }
}
