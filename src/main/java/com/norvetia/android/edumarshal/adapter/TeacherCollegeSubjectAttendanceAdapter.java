/*
 * Supplies the views for a subject spinner and works like the sub-subject adapter. Each row shows
 * the name at its position, and a new layout is inflated on each call. In the drop-down list,
 * position 0 is hidden and each row gets equal padding on all sides, scaled by screen density. The
 * closed spinner view is bound without that padding and shows every position, including 0.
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

public class TeacherCollegeSubjectAttendanceAdapter extends ArrayAdapter {
    private Context context;
    private LayoutInflater inflater;
    private TextView subject;
    private ArrayList<String> subSubjectNameArray;
    private ArrayList<String> subjectIdArray;
    /**
     * This value is in dp and is converted to pixels in getDropDownView.
     */
    private final int paddingSidePixels = 5;

    public TeacherCollegeSubjectAttendanceAdapter(Context context, ArrayList<String> arrSubSubjectName, ArrayList<String> subjectIdArray) {
        super(context, R.layout.college_attendance_subject_name_spinner,arrSubSubjectName);
        this.context = context;
        this.subSubjectNameArray = arrSubSubjectName;
        this.subjectIdArray = subjectIdArray;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflater != null) {
            convertView = inflater.inflate(R.layout.college_attendance_subject_name_spinner, parent, false);
        }

        subject = (TextView)convertView.findViewById(R.id.subject_name);
        subject.setTag(position);
        String jb = subSubjectNameArray.get(position);
        if (position == 0) {
            subject.setVisibility(View.GONE);
        }

        // Density converts dp to pixels. At density 2.0, 5 dp gives a padding of 10 px on all four
        // sides.
        float dp = context.getResources().getDisplayMetrics().density;
        final int paddingSide = (int) (paddingSidePixels * dp);

        subject.setPadding(paddingSide, paddingSide, paddingSide, paddingSide);
        subject.setText(jb);

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * Unlike the drop-down rows, this view keeps the layout's own padding and never hides position
     * 0.
     */
    private View getCustomView(int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            convertView = inflater.inflate(R.layout.college_attendance_subject_name_spinner, parent, false);
        }

        subject = (TextView)convertView.findViewById(R.id.subject_name);
        subject.setTag(position);
        String jb = subSubjectNameArray.get(position);


        subject.setText(jb);
        return convertView;
    }
}
