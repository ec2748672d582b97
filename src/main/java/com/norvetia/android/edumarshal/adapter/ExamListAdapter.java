/*
 * Renders an exam timetable as list rows built from five parallel string lists, with one row per
 * subject.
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

public class ExamListAdapter extends ArrayAdapter {
    private Context context;
    private ArrayList<String> subject,time,day,date,marks;

    public ExamListAdapter(Context context, ArrayList<String> subject,ArrayList<String> date,ArrayList<String> day,ArrayList<String> time,ArrayList<String> marks) {
        // The subject list is the backing data, so the row count is its size. The other four lists
        // are read at the same position and must be at least as long.
        super(context, R.layout.examination_fragment, subject);
        this.context=context;
        this.date=date;
        this.subject=subject;
        this.day=day;
        this.time=time;
        this.marks=marks;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row from examination_listview and fills it. convertView is not
        // reused.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.examination_listview, parent, false);
        TextView exsubject=(TextView)rowView.findViewById(R.id.exam_subject);
        TextView exdate=(TextView)rowView.findViewById(R.id.exam_date);
        TextView exday=(TextView)rowView.findViewById(R.id.exam_day);
        TextView extime=(TextView)rowView.findViewById(R.id.exam_time);
        TextView exmarks=(TextView)rowView.findViewById(R.id.exam_marks);

        // Row N shows entry N of every list, so row 0 pairs the first subject with the first date,
        // day, time and marks.
        exsubject.setText(subject.get(position));
        extime.setText(time.get(position));
        exday.setText(day.get(position));
        exdate.setText(date.get(position));
        exmarks.setText(marks.get(position));


        return rowView;
    }
}
