/*
 * Lists the current notices passed in through the fragment arguments, using CurrentNoticesAdapter
 * over four parallel string lists keyed "date", "month", "title" and "description". When the date
 * list is empty, no adapter is set and the no_current_notices text is shown instead.
 */
package com.norvetia.android.edumarshal.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.adapter.CurrentNoticesAdapter;

import java.util.ArrayList;

public class CurrentNoticesFragment extends Fragment {

    TextView textView;
    ListView listView;
    ArrayList<String> dateList;
    ArrayList<String> monthList;
    ArrayList<String> titleList;
    ArrayList<String> descList;


    public CurrentNoticesFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.current_notices_fragment, container, false);
        listView = view.findViewById(R.id.current_notices_listView);

        textView = view.findViewById(R.id.no_current_notices);
        textView.setVisibility(View.INVISIBLE);
        // The arguments must be set with these lists. A missing bundle or a missing "date" list
        // makes the calls below throw NullPointerException.
        Bundle bundle = this.getArguments();
        dateList = bundle.getStringArrayList("date");
        monthList = bundle.getStringArrayList("month");
        titleList = bundle.getStringArrayList("title");
        descList = bundle.getStringArrayList("description");

        // Emptiness is judged by the date list alone; the other three lists are passed to the
        // adapter as given.
        if (dateList.size() == 0) {
            textView.setVisibility(View.VISIBLE);
        } else {
            CurrentNoticesAdapter currentNoticesAdapter = new CurrentNoticesAdapter(getActivity(), dateList, monthList, titleList, descList);
            listView.setAdapter(currentNoticesAdapter);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

}
