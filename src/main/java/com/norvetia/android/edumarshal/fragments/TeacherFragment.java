/*
 * Shows the teacher entries that the host AddUserTabBarActivity provides, in a vertical
 * RecyclerView with a select-all checkbox. When the list is empty, the list and the checkbox row
 * are hidden and a message is shown instead. Ticking or unticking the checkbox sets the selected
 * flag on every model to match, then redraws all rows through the adapter.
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
import com.norvetia.android.edumarshal.adapter.TeacherFragmentViewAdapter;
import com.norvetia.android.edumarshal.model.PrincipalModelList;

import java.util.ArrayList;

public class TeacherFragment extends Fragment {
    View view;
    TextView noData;
    LinearLayout hideCheckbox;
    CheckBox checkBox;
    ArrayList<PrincipalModelList> modelLists;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView mRecyclerView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_teacher, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        checkBox = (CheckBox)view.findViewById(R.id.checkbox_all);
        noData = (TextView)view.findViewById(R.id.no_data);
        hideCheckbox = (LinearLayout)view.findViewById(R.id.buttons_layout_top);
        // getActivity() can be null when the fragment isn't attached. A non-null host that isn't
        // AddUserTabBarActivity throws ClassCastException.
        AddUserTabBarActivity activity = (AddUserTabBarActivity) getActivity();
        if(activity!=null) {
            modelLists = activity.getPrincipalModelList();

            // An empty list hides the checkbox row as well, because there is nothing to select.
            if(modelLists.isEmpty()) {
                mRecyclerView.setVisibility(View.GONE);
                hideCheckbox.setVisibility(View.GONE);
                noData.setText("Teacher data not available...");
                noData.setVisibility(View.VISIBLE);
            }else{
                mRecyclerView.setVisibility(View.VISIBLE);
                hideCheckbox.setVisibility(View.VISIBLE);
                noData.setVisibility(View.GONE);
                mAdapter = new TeacherFragmentViewAdapter(getContext(), modelLists);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                // The list's size doesn't depend on its items, so RecyclerView can skip
                // re-measuring itself when they change.
                mRecyclerView.setHasFixedSize(true);
                mRecyclerView.setLayoutManager(mLayoutManager);
                mRecyclerView.setAdapter(mAdapter);
            }
        }
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isChecked() already returns the new state when onClick runs, so the models are
                // set to the state the user just chose.
                if(checkBox.isChecked()){
                    for(int i=0; i<modelLists.size(); i++) {
                        modelLists.get(i).setSelected(true);
                        Log.d("if : modelLists", String.valueOf(modelLists));
                    }
                    // Changing the model flags doesn't redraw anything by itself, so every visible
                    // row is rebound to show its new checked state.
                    mAdapter.notifyDataSetChanged();
                }else{
                    for(int i=0; i<modelLists.size(); i++){
                        modelLists.get(i).setSelected(false);
                        Log.d("else : modelLists", String.valueOf(modelLists));
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        return view;
    }
}
