/*
 * Shows per-subject attendance rows, each with a subject name, an absent count and a present count
 * taken from its own list at the same position. The item count comes from the subject list handed
 * to ArrayAdapter, so both count lists must be at least as long. Rows are recycled through
 * convertView, with a ViewHolder stored as the view's tag.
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

public class CollegeAttendanceListAdapter extends ArrayAdapter {
    ArrayList<String> absentCount;
    ArrayList<String> subjectNmae;
    ArrayList<String> holidayDateList;
    ArrayList<String> presentCount;
    Context applicationContext;

    public CollegeAttendanceListAdapter(Context applicationContext, ArrayList<String> subjectNmae, ArrayList<String> presentCount, ArrayList<String> absentCount) {
        super(applicationContext, R.layout.college_attendance_studentname_listview, subjectNmae);
        this.applicationContext = applicationContext;
        this.absentCount = absentCount;
        this.subjectNmae = subjectNmae;
        this.presentCount = presentCount;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a freshly inflated row looks up its text views; a recycled row gets them back from
        // the holder stored under the unkeyed tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) applicationContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.college_attendance_studentname_listview,
                    parent, false);
            holder = new ViewHolder();
            holder.subjectNameTv = (TextView) convertView
                    .findViewById(R.id.sub_name_tv);
            holder.absentCountTv = (TextView) convertView
                    .findViewById(R.id.absent_count_tv);
            holder.presentCountTv = (TextView) convertView
                    .findViewById(R.id.present_count_tv);

            convertView.setTag(holder);
            // The keyed tags store the same text views under their own ids, apart from the unkeyed
            // holder tag that is read on reuse.
            convertView.setTag(R.id.sub_name_tv, holder.subjectNameTv);
            convertView.setTag(R.id.absent_count_tv, holder.absentCountTv);
            convertView.setTag(R.id.present_count_tv, holder.presentCountTv);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding always overwrites all three texts, so a recycled row never keeps values from an
        // earlier subject.
        holder.subjectNameTv.setTag(position);
        holder.subjectNameTv.setText(subjectNmae.get(position));
        holder.absentCountTv.setText(absentCount.get(position));
        holder.presentCountTv.setText(presentCount.get(position));

        return convertView;
    }

    /**
     * Being static, the holder keeps no reference to the adapter.
     */
    private static class ViewHolder {
        TextView subjectNameTv;
        TextView absentCountTv;
        TextView presentCountTv;
    }
}
