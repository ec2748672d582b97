/*
 * Sets up the EMI screen: onCreateView inflates its layout, and init prepares a vertical list with
 * divider lines and reads the saved vault settings passed in the arguments.
 */
package com.zenrovex.indiasdk.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrovex.indiasdk.R;
import com.zenrovex.indiasdk.model.CCEmiOptionsList;
import com.zenrovex.indiasdk.model.CCEmiPlanDetails;
import com.zenrovex.indiasdk.model.CCVaultSettingList;

import java.util.ArrayList;

public class EmiFragment extends SdkFragment  {

    private ArrayList<CCEmiPlanDetails> emiPlanDetailsList;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private ArrayList<CCVaultSettingList> vaultSettingList;
    private CCEmiOptionsList emiOptionsList;
    private CCEmiPlanDetails selectedEmiPlanDetail;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cc_avenues_fragment_emi, container, false);
        init(view);
        return view;
    }

    public EmiFragment() {

    }


    public void init(View view) {
        mRecyclerView = view.findViewById(R.id.cc_avenues_recyclerview);
        // Tells the RecyclerView that its own size does not depend on the adapter's contents, so
        // item changes skip a full relayout.
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Arguments must be set before the view is created; the list comes from the
        // "vaultSettingList" key and is null if that key is absent.
        vaultSettingList = getArguments().getParcelableArrayList("vaultSettingList");
    }
}
