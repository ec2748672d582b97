/*
 * Shows the admin entries held by the hosting AddUserTabBarActivity in a vertical list, with a
 * select-all checkbox. When the view is created, the fragment reads the activity's list once. An
 * empty list hides the list and the button row and shows a message instead; otherwise an
 * AdminFragmentViewAdapter is bound to it. The checkbox then sets every item's selected flag to
 * match its own state and asks the adapter to redraw. Selection is therefore stored in the model
 * objects themselves, not in the fragment.
 */
package com.norvetia.android.edumarshal.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.activities.AddUserTabBarActivity;
import com.norvetia.android.edumarshal.adapter.AdminFragmentViewAdapter;
import com.norvetia.android.edumarshal.model.ModelList;

import java.util.ArrayList;
import java.util.List;

public class AdminFragment extends Fragment {

    private RecyclerView mRecyclerView;
    View view;
    private RecyclerView.Adapter mAdapter;
    private List<ModelList> mModelList;
    LinearLayout selectNoneLayout;
    private TextView noData;
    CheckBox checkBox;
    ArrayList<ModelList> modelLists;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_admin, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        selectNoneLayout = (LinearLayout) view.findViewById(R.id.buttons_layout_top);
        noData = (TextView) view.findViewById(R.id.no_data);
        checkBox = (CheckBox) view.findViewById(R.id.checkbox_all);

        // getActivity() is null while the fragment is detached; in that case nothing is read or
        // bound, and the visibility of the views stays as the layout defines it.
        AddUserTabBarActivity activity = (AddUserTabBarActivity) getActivity();
        if (activity != null) {
            modelLists = activity.getmModelList();

            if(modelLists.isEmpty()){
                selectNoneLayout.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
                noData.setVisibility(View.VISIBLE);
                noData.setText("Admin Data not available...");

            } else {
                selectNoneLayout.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.VISIBLE);
                noData.setVisibility(View.GONE);

                // The adapter receives the same list object that the checkbox listener below
                // edits, so the flags it flips are on the items this adapter was given.
                mAdapter = new AdminFragmentViewAdapter(getContext(), mModelList, modelLists);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                mRecyclerView.setHasFixedSize(true);
                mRecyclerView.setLayoutManager(mLayoutManager);
                mRecyclerView.setAdapter(mAdapter);
            }

        }
        // Checking the box sets selected on each item and unchecking clears it;
        // notifyDataSetChanged then rebinds every visible row so the new flags appear.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkBox.isChecked()){
                    for(int i=0; i<modelLists.size(); i++){
                        modelLists.get(i).setSelected(true);
                        Log.d("str", String.valueOf(modelLists));
                    }

                    mAdapter.notifyDataSetChanged();

                } else {
                    for(int i=0; i<modelLists.size(); i++){
                     modelLists.get(i).setSelected(false);
                        Log.d("str", String.valueOf(modelLists));
                    }
                    mAdapter.notifyDataSetChanged();
                }

            }
        });
        return view;
    }

}
