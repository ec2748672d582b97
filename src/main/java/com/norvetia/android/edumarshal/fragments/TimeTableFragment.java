/*
 * Shows a timetable in a ListView, with its columns passed as seven parallel string lists in the
 * fragment arguments. getArrays creates the fragment and stores the lists in a Bundle under fixed
 * keys. onCreateView reads them back under the same keys and gives them to TimeTableAdapter in a
 * fixed order.
 */
package com.norvetia.android.edumarshal.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.adapter.TimeTableAdapter;

import java.util.ArrayList;

public class TimeTableFragment extends Fragment {

    ListView listView;
    ArrayList<String> period;
    ArrayList<String> subject;
    ArrayList<String> teacher;
    ArrayList<String> repTeacher;
    ArrayList<String> hasBreak;
    ArrayList<String> startTime;
    ArrayList<String> endTime;

    TextView replacement;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v1 = inflater.inflate(R.layout.timetable_fragment,container,false);
        View v2 = inflater.inflate(R.layout.time_table_fragment_list_view, null);

        listView = (ListView)v1.findViewById(R.id.timetable_list_view);
        replacement = (TextView)v2.findViewById(R.id.timetable_teacher);

        // getArguments is null unless arguments were set, as getArrays does, and the reads below
        // do not check for null.
        Bundle bundle = this.getArguments();
        period = bundle.getStringArrayList("periods");
        subject = bundle.getStringArrayList("subjects");
        teacher = bundle.getStringArrayList("teachers");
        repTeacher = bundle.getStringArrayList("repTeacher");
        hasBreak = bundle.getStringArrayList("hasBreak");
        startTime = bundle.getStringArrayList("startTime");
        endTime = bundle.getStringArrayList("endTime");

        // Argument order must match the adapter's constructor. A missing key gives null for that
        // list.
        TimeTableAdapter tt_adapter = new TimeTableAdapter(getContext(), period, subject, teacher, repTeacher, hasBreak, startTime,endTime);
        listView.setAdapter(tt_adapter);
        return v1;
    }

    @Override
    public void onStart() {
        super.onStart();

    }


    /**
     * Static factory: the keys written here must match the ones onCreateView reads, or that list
     * arrives as null.
     */
    public static TimeTableFragment getArrays(ArrayList<String> periods, ArrayList<String> subjects,
                                              ArrayList<String> teachers, ArrayList<String> repTeacher,
                                              ArrayList<String> hasBreak, ArrayList<String> startTime, ArrayList<String> endTime){
        TimeTableFragment _this = new TimeTableFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("periods", periods);
        bundle.putStringArrayList("subjects", subjects);
        bundle.putStringArrayList("teachers",teachers);
        bundle.putStringArrayList("repTeacher", repTeacher);
        bundle.putStringArrayList("hasBreak", hasBreak);
        bundle.putStringArrayList("startTime", startTime);
        bundle.putStringArrayList("endTime", endTime);

        _this.setArguments(bundle);
        return _this;
    }
}
