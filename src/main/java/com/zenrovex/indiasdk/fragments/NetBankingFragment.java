/*
 * Lets the user pick a bank for net banking from a three-column grid or a spinner, both built over
 * the list from getPayOptionDetailList. Grid picks go through onItemSelected, which moves the
 * spinner so its listener does the shared work. That work is to record selectedCard, notify the
 * charge-to-customer listener, and leave only the chosen entry flagged before redrawing the grid.
 * For banks whose optim flag is "Y", the notification also carries the bank's gateway id.
 * onPayButtonClick accepts only once a bank is chosen, and then copies its option, name, type and
 * accepted-at value into the caller's model.
 */
package com.zenrovex.indiasdk.fragments;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrovex.indiasdk.R;
import com.zenrovex.indiasdk.adapters.BankNameAdapter;
import com.zenrovex.indiasdk.adapters.CardAdapter;
import com.zenrovex.indiasdk.model.CCPayDataModel;
import com.zenrovex.indiasdk.model.CCPayOptionDetail;
import com.zenrovex.indiasdk.utility.ServiceUtility;

/**
 * This class is responsible to create view for netbanking
 * and also validate user input and return.
 */
public class NetBankingFragment extends SdkFragment {

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private Spinner spinner;
    /**
     * Number of real banks; higher spinner positions belong to the prompt.
     */
    private int LIST_SIZE = 0;
    private CCPayOptionDetail selectedCard;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cc_avenues_fragment_netbanking, container, false);
        // Binds the recycler view and spinner used below, so it must run first.
        init(view);
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new GridLayoutManager(getActivity(), 3);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The same margin is applied on every side, so two neighbouring cells are two margins
        // apart.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int margin = getResources().getDimensionPixelOffset(R.dimen.cc_avenues_item_bank_decor);
                outRect.set(margin, margin, margin, margin);
            }
        });

        mAdapter = new BankNameAdapter(getActivity(), getPayOptionDetailList(), this);
        mRecyclerView.setAdapter(mAdapter);

        LIST_SIZE = getPayOptionDetailList().size();

        CardAdapter cardAdapter = new CardAdapter(getActivity(),
                android.R.layout.simple_spinner_dropdown_item);
        // Resets selected flags and fills the spinner in list order, keeping spinner position i
        // equal to list index i.
        for (CCPayOptionDetail cardPayOptionDetail : getPayOptionDetailList()) {
            cardPayOptionDetail.setSelected(false);
            cardAdapter.add(cardPayOptionDetail.getCardName());
        }
        // With four banks the prompt lands at position 4, which the position < LIST_SIZE test
        // below ignores.
        if (LIST_SIZE > 0) {
            cardAdapter.add("Select Bank");
        }
        spinner.setAdapter(cardAdapter);
        if (LIST_SIZE > 0)
            spinner.setSelection(cardAdapter.getCount());

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position < LIST_SIZE) {
                    selectedCard = getPayOptionDetailList().get(position);
                    CCPayDataModel ccPayDataModel = new CCPayDataModel();
                    ccPayDataModel.setPaymentOption(selectedCard.getPayOptType());
                    ccPayDataModel.setCardName(selectedCard.getCardName());
                    ccPayDataModel.setCardType(selectedCard.getCardType());
                    // The second argument is the gateway id only when the bank's optim flag equals
                    // "Y" exactly; any other flag sends null.
                    if (getOnChargeToCustomerListener() != null)
                        getOnChargeToCustomerListener().callChargeToCustomer(ccPayDataModel, getPayOptionDetailList().get(position).getOptimFlag().equals("Y") ? getPayOptionDetailList().get(position).getGtwId() : null);
                    // Single selection: clears every flag, flags the chosen bank, then redraws the
                    // grid so it matches the spinner.
                    for (CCPayOptionDetail ccCardPayDetail : getPayOptionDetailList()) {
                        ccCardPayDetail.setSelected(false);
                    }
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

    public void init(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        spinner = (Spinner) view.findViewById(R.id.spinner);
        loadPayDetailsFragment();
    }

    @Override
    public boolean onPayButtonClick(CCPayDataModel ccPayDataModel) {
        // On failure the model is not changed.
        if (isDataValid()) {
            ccPayDataModel.setPaymentOption(selectedCard.getPayOptType());
            ccPayDataModel.setCardName(selectedCard.getCardName());
            ccPayDataModel.setCardType(selectedCard.getCardType());
            ccPayDataModel.setDataAcceptedAt(selectedCard.getAccountDataAt());
            return true;
        } else {
            ServiceUtility.setSpinnerError(spinner, "Select Bank");
            return false;
        }
    }

    /**
     * Validates Data that user input during form
     * fill. Validation is done before going to next error
     * stage.
     *
     * @return boolean「true or false」
     */
    private boolean isDataValid() {
        boolean isVal = true;
        if (selectedCard == null) {
            ServiceUtility.setSpinnerError(spinner, "Select Bank");
            isVal = false;
        }
        return isVal;
    }

    @Override
    public void onItemSelected(int position) {
        // The selection is animated, and the spinner listener runs when the position changes;
        // selectedCard is also set directly here.
        spinner.setSelection(position, true);
        selectedCard = getPayOptionDetailList().get(position);
    }
}
