/*
 * Shows the available wallets twice, as a three-column grid and as a spinner, and keeps both in
 * step through a selected flag on each pay-option entry and the selectedCard field. Choosing a
 * wallet in the spinner flags it alone, redraws the grid and sends a model built from it to the
 * charge-to-customer listener, if one is set. onItemSelected(int) takes a grid position, moves the
 * spinner to it and sets selectedCard. onPayButtonClick copies the chosen wallet into the caller's
 * payment model and refuses to proceed until a wallet is chosen.
 */
package com.zenrovex.indiasdk.fragments;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrovex.indiasdk.R;
import com.zenrovex.indiasdk.adapters.BankNameAdapter;
import com.zenrovex.indiasdk.adapters.CardAdapter;
import com.zenrovex.indiasdk.model.CCPayDataModel;
import com.zenrovex.indiasdk.model.CCPayOptionDetail;
import com.zenrovex.indiasdk.utility.ServiceUtility;

public class WalletFragment extends SdkFragment {
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private GridLayoutManager mLayoutManager;
    private Spinner spinner;
    private Group group;
    private CCPayOptionDetail selectedCard;
    /**
     * Count of real wallets. Spinner positions at or above it belong to the trailing "Select
     * Wallet" placeholder.
     */
    private int LIST_SIZE = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cc_avenues_fragment_wallet, container, false);
        init(view);
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new GridLayoutManager(getActivity(), 3);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The same pixel offset is applied on all four sides of every tile.
                int decor = getResources().getDimensionPixelOffset(R.dimen.cc_avenues_item_bank_decor);
                outRect.set(decor, decor, decor, decor);
            }
        });
        mAdapter = new BankNameAdapter(getActivity(), getPayOptionDetailList(), this);
        mRecyclerView.setAdapter(mAdapter);
        LIST_SIZE = getPayOptionDetailList().size();
        CardAdapter cardAdapter = new CardAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item);
        for (CCPayOptionDetail optionDetail : getPayOptionDetailList()) {
            // Clears every selected flag before the grid is drawn, so no tile starts highlighted.
            optionDetail.setSelected(false);
            cardAdapter.add(optionDetail.getCardName());
        }

        // The placeholder goes after the wallets, at index LIST_SIZE. With an empty list it is not
        // added and the spinner has no items.
        if (LIST_SIZE > 0)
            cardAdapter.add("Select Wallet");

        spinner.setAdapter(cardAdapter);
        if (LIST_SIZE > 0)
            spinner.setSelection(cardAdapter.getCount());

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // With three wallets, positions 0 to 2 pick a wallet and position 3, the
                // placeholder, is ignored, so the placeholder never becomes selectedCard.
                if (position < LIST_SIZE) {
                    selectedCard = getPayOptionDetailList().get(position);
                    CCPayDataModel model = new CCPayDataModel();
                    model.setPaymentOption(selectedCard.getPayOptType());
                    model.setCardName(selectedCard.getCardName());
                    model.setCardType(selectedCard.getCardType());
                    if (getOnChargeToCustomerListener() != null)
                        getOnChargeToCustomerListener().callChargeToCustomer(model, null);
                    // After this loop and the next line exactly one entry is flagged, and
                    // notifyDataSetChanged redraws the grid from those flags.
                    for (CCPayOptionDetail detail : getPayOptionDetailList())
                        detail.setSelected(false);

                    getPayOptionDetailList().get(position).setSelected(true);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        return view;
    }

    private void init(View view) {
        mRecyclerView = view.findViewById(R.id.recyclerView);
        spinner = view.findViewById(R.id.spinner);
        group = view.findViewById(R.id.group);
        loadPayDetailsFragment();
    }

    @Override
    public boolean onPayButtonClick(CCPayDataModel ccPayDataModel) {
        // Returns false with an error shown on the spinner while no wallet is chosen. Otherwise it
        // copies the wallet's pay-option type, name, type and account-data value into the caller's
        // model.
        if (isDataValid()) {
            ccPayDataModel.setPaymentOption(selectedCard.getPayOptType());
            ccPayDataModel.setCardName(selectedCard.getCardName());
            ccPayDataModel.setCardType(selectedCard.getCardType());
            ccPayDataModel.setDataAcceptedAt(selectedCard.getAccountDataAt());
            return true;
        }
        return false;
    }

    private boolean isDataValid() {
        boolean ok = true;


        if (selectedCard == null) {
            ServiceUtility.setSpinnerError(spinner, "Select Wallet");
            ok = false;
        }

        return ok;
    }

    @Override
    public void onItemSelected(int position) {
        // selectedCard is also set directly here, so a pay press sees the choice even before the
        // spinner's own callback runs.
        spinner.setSelection(position, true);
        selectedCard = getPayOptionDetailList().get(position);
    }
}
