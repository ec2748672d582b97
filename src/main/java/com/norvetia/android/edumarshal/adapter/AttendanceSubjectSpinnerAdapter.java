/*
 * Feeds subject names to a spinner, inflating a new row for both the closed view and each dropdown
 * entry. The name list given to the constructor is also the list the base ArrayAdapter counts. The
 * closed view sets a width of 8 ems. The dropdown hides the text of the first entry, while the
 * closed view still shows it.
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

public class AttendanceSubjectSpinnerAdapter extends ArrayAdapter {
    BaseActivity activity1;
    ArrayList<String> subName;
    ArrayList<String> subjectId;
    TextView subject;
    LayoutInflater inflater;
    Context context;

    public AttendanceSubjectSpinnerAdapter(Context context, ArrayList<String> subNameArray) {
        super(context, R.layout.attendance_subject_name_spinner, subNameArray);
        this.context = context;
        this.subName = subNameArray;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call inflates a fresh row instead of reusing one.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.attendance_subject_name_spinner, parent, false);
        subject = (TextView) view.findViewById(R.id.subject_name);
        subject.setTag(position);
        String subjectName = subName.get(position);
        // Only index 0 is hidden, and only in the dropdown. Its row is still created, just with
        // its text set to GONE.
        if (position == 0) {
            subject.setVisibility(View.GONE);
        }
        subject.setText(subjectName);
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    private View getCustomView(int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.attendance_subject_name_spinner, parent, false);
        subject = view.findViewById(R.id.subject_name);
        subject.setTag(position);
        String subjectName = subName.get(position);

        subject.setText(subjectName);
        // Limits the closed spinner's text to 8 ems wide. Dropdown rows keep the layout's width.
        subject.setEms(8);
        return view;
    }
}
