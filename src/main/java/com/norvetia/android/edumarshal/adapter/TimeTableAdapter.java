/*
 * Builds one timetable row per period for a ListView from seven parallel string lists, all indexed
 * by the same position. The ArrayAdapter is backed by the period list, so its size sets the row
 * count. Each row is either a period card, with subject, teacher, time range and an optional
 * replacement teacher, or a break banner.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvetia.android.edumarshal.R;

import java.util.ArrayList;

public class TimeTableAdapter extends ArrayAdapter {

    private Context context;
    private ArrayList<String> period;
    private ArrayList<String> subject;
    private ArrayList<String> teacher;
    private ArrayList<String> repTeacher;
    private ArrayList<String> hasBreak;
    private ArrayList<String> startTime;
    private ArrayList<String> endTime;

    public TimeTableAdapter(Context context, ArrayList<String> period, ArrayList<String> subject, ArrayList<String> teacher, ArrayList<String> repTeacher, ArrayList<String> hasBreak
            , ArrayList<String> startTime, ArrayList<String> endTime) {
        // The period list is handed to ArrayAdapter, so getCount returns period.size(), and every
        // other list needs at least that many entries.
        super(context, R.layout.timetable_fragment, period);
        this.context = context;
        this.period = period;
        this.subject = subject;
        this.teacher = teacher;
        this.hasBreak = hasBreak;
        this.startTime = startTime;
        this.endTime = endTime;
        this.repTeacher=repTeacher;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new view is inflated for every call and convertView is not reused, so no state from an
        // earlier row can carry over.
        View view = inflater.inflate(R.layout.time_table_fragment_list_view, parent, false);
        TextView timetable_period = view.findViewById(R.id.timetable_period);
        TextView timetable_subject = view.findViewById(R.id.timetable_subject);
        TextView timetable_teacher = view.findViewById(R.id.timetable_teacher);
        TextView timetable_rep_teacher = view.findViewById(R.id.timetable_rep_teacher);
        TextView timetable_time = view.findViewById(R.id.timetable_time);
        LinearLayout break_layout = view.findViewById(R.id.layout_break);
        LinearLayout time_table_layout = view.findViewById(R.id.listview_timetable);
        LinearLayout color_layout = view.findViewById(R.id.timetable_nocolor);

        String periodCheck = period.get(position);

        // A row is a break when its flag is the string "true" or its period name is "Break";
        // otherwise the period card is shown and the break layout hidden.
        if (!hasBreak.get(position).equals("true") && !periodCheck.equals("Break")) {

            time_table_layout.setVisibility(View.VISIBLE);
            break_layout.setVisibility(View.GONE);

            System.out.println("11"+timetable_period);

                String period1 = period.get(position);
            System.out.println("22"+period1);
            if (!period1.equals("null")) {
                timetable_period.setText(period1);
            }
            timetable_subject.setText(subject.get(position));
            timetable_teacher.setText(teacher.get(position));
            String rep_teacher = repTeacher.get(position);
            timetable_rep_teacher.setText(rep_teacher);
            // The time reads start and end joined by " - ", for example "09:00 - 09:45".
            timetable_time.setText(startTime.get(position) + " - " + endTime.get(position));
            // "N.A." means no replacement teacher. Any other value shows the replacement line and
            // redraws the scheduled teacher's name in red through an HTML font tag.
            if (!rep_teacher.equals("N.A.")){
                timetable_rep_teacher.setVisibility(View.VISIBLE);
                timetable_teacher.setText(Html.fromHtml("<font color='#FF0000'>"+teacher.get(position)));
            }else {
                timetable_rep_teacher.setVisibility(View.GONE);
            }

        } else {
            time_table_layout.setVisibility(View.GONE);
            break_layout.setVisibility(View.VISIBLE);

        }
        return view;
    }

}
