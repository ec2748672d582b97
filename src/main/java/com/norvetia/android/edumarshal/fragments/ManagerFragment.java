/*
 * Shows the manager entries supplied by the host AddUserTabBarActivity in a RecyclerView. Select
 * all and Select none set the selected flag on every entry, then redraw the list through
 * notifyDataSetChanged.
 */
package com.norvetia.android.edumarshal.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.activities.AddUserTabBarActivity;
import com.norvetia.android.edumarshal.adapter.ManagerFragmentViewAdapter;
import com.norvetia.android.edumarshal.model.ManagerModelList;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class ManagerFragment extends Fragment {
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private TextView selectAll,selectNone,countList,done;
    View view;
    private ArrayList<String> updatedList = new ArrayList<>();

    ArrayList<ManagerModelList> modelLists;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        view = inflater.inflate(R.layout.fragment_manager, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        selectAll = (TextView) view.findViewById(R.id.c_select_all);
        selectNone = (TextView) view.findViewById(R.id.c_select_none);
        countList = (TextView) view.findViewById(R.id.size_of_list);
        done = (TextView) view.findViewById(R.id.button_ok);

        // The list comes from the host activity; when getActivity() returns null, modelLists keeps
        // its previous value.
        AddUserTabBarActivity activity = (AddUserTabBarActivity) getActivity();
        if(activity != null) {
            modelLists = activity.getManagerModelList();
        }
        mAdapter = new ManagerFragmentViewAdapter(getContext(), modelLists);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Fixed size tells RecyclerView that its own size does not depend on the adapter contents,
        // so it can skip relayout when items change.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks each entry selected and logs the whole list on every pass; a single
                // notifyDataSetChanged after the loop redraws all rows.
                for (int i = 0; i < modelLists.size(); i++) {
                    modelLists.get(i).setSelected(true);
                    Log.d("str", String.valueOf(modelLists));
                }
                mAdapter.notifyDataSetChanged();
                }

        });
            selectNone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the selected flag on each entry, then redraws the rows the same way
                    // as Select all.
                    for (int i = 0; i < modelLists.size(); i++) {
                        modelLists.get(i).setSelected(false);
                        Log.d("str", String.valueOf(modelLists));
                    }
                    mAdapter.notifyDataSetChanged();
                } });

        return view;
    }

}
