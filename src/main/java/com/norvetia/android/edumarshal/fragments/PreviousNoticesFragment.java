/*
 * Shows past notices handed in through the arguments Bundle of a platform Fragment; when the date
 * list is empty it reveals a no-notices message, otherwise a PastNoticesAdapter over the four
 * lists fills the ListView.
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
import com.norvetia.android.edumarshal.adapter.PastNoticesAdapter;

import java.util.ArrayList;

public class PreviousNoticesFragment extends Fragment {

	ArrayList<String> dateList;
	ArrayList<String> monthList;
	ArrayList<String> titleList;
	ArrayList<String> descList;

	TextView textView;
	ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.past_notices_fragment, container,
				false);

		textView = view.findViewById(R.id.no_past_notices);
		// Hidden by default and shown only when there are no dates.
		textView.setVisibility(View.INVISIBLE);
		listView = (ListView) view.findViewById(R.id.past_notices_listView);

		// Arguments are required: a missing bundle or date list fails at the size check.
		Bundle bundle = this.getArguments();
		dateList = bundle.getStringArrayList("date");
		monthList = bundle.getStringArrayList("month");
		titleList = bundle.getStringArrayList("title");
		descList = bundle.getStringArrayList("description");

		// Only dateList decides the empty case; the other three lists go to the adapter as given.
		if (dateList.size() == 0) {
			textView.setVisibility(View.VISIBLE);
		} else {
			PastNoticesAdapter pastNoticesAdapter = new PastNoticesAdapter(
					getActivity(), dateList, monthList, titleList, descList);
			listView.setAdapter(pastNoticesAdapter);
		}

		return view;
	}

	@Override
	public void onStart() {
		// Adds nothing to the default start behaviour.
		super.onStart();
	}
}
