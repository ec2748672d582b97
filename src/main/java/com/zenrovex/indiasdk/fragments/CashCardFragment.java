/*
 * Lets the user pick a cash card either from a three-column grid of banks or from a spinner
 * holding the same cards, keeping the two in step. Both paths set selectedCard. The spinner path
 * also calls the charge listener and marks exactly one card as selected before refreshing the
 * grid. onPayButtonClick then copies the chosen card's details into the pay model, and refuses
 * until a card is chosen.
 */
package com.zenrovex.indiasdk.fragments;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrovex.indiasdk.R;
import com.zenrovex.indiasdk.adapters.BankNameAdapter;
import com.zenrovex.indiasdk.adapters.CardAdapter;
import com.zenrovex.indiasdk.model.CCPayDataModel;
import com.zenrovex.indiasdk.model.CCPayOptionDetail;

public class CashCardFragment extends SdkFragment {

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private GridLayoutManager mLayoutManager;
    private CCPayOptionDetail selectedCard;
    private Spinner spinner;
    /**
     * Number of cards. Spinner positions below it are cards, and the position equal to it is the
     * "Select Cash Card" prompt; with 4 cards, positions 0 to 3 are cards and 4 is the prompt.
     */
    private int LIST_SIZE = 0;

    public CashCardFragment() {


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.cc_avenues_fragment_cash_card, container, false);
        mRecyclerView = view.findViewById(R.id.recyclerView);

        spinner = view.findViewById(R.id.spinner);

        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new GridLayoutManager(getActivity(), 3);

        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int padding = getResources().getDimensionPixelOffset(R.dimen.cc_avenues_item_bank_decor);
                // Gives each grid item the same pixel padding on every side, so neighbouring items
                // end up spaced by twice that amount.
                outRect.set(padding, padding, padding, padding);
            }
        });

        mAdapter = new BankNameAdapter(getActivity(), getPayOptionDetailList(), CashCardFragment.this);
        mRecyclerView.setAdapter(mAdapter);

        LIST_SIZE = getPayOptionDetailList().size();

        CardAdapter cardAdapter = new CardAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item);

        for (CCPayOptionDetail ccPayOptionDetail : getPayOptionDetailList()) {

            // Clears each card's selected flag while filling the spinner, so a freshly created
            // view starts with no card marked.
            ccPayOptionDetail.setSelected(false);

            cardAdapter.add(ccPayOptionDetail.getCardName());

        }

        // The prompt item goes last and is added only when there are cards, so it never shifts the
        // card positions.
        if (LIST_SIZE > 0) {

            cardAdapter.add("Select Cash Card");
        }


        spinner.setAdapter(cardAdapter);


        if (LIST_SIZE > 0) {
            spinner.setSelection(cardAdapter.getCount());
        }


        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {



                // The prompt position, and anything past the cards, is ignored, which leaves
                // selectedCard unchanged.
                if (position < LIST_SIZE) {

                    selectedCard = getPayOptionDetailList().get(position);

                    CCPayDataModel ccPayDataModel = new CCPayDataModel();
                    ccPayDataModel.setPaymentOption(selectedCard.getPayOptType());
                    ccPayDataModel.setCardName(selectedCard.getCardName());
                    ccPayDataModel.setCardType(selectedCard.getCardType());


                    if (getOnChargeToCustomerListener() != null) {

                        getOnChargeToCustomerListener().callChargeToCustomer(ccPayDataModel, null);

                    }


                    // Clears every flag and then sets the chosen one, so only one card is marked
                    // before the grid redraws.
                    for (CCPayOptionDetail payOptionDetail : getPayOptionDetailList()) {

                        payOptionDetail.setSelected(false);

                    }

                    getPayOptionDetailList().get(position).setSelected(true);


                    mAdapter.notifyDataSetChanged();

                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        loadPayDetailsFragment();


        return view;
    }

    @Override
    public boolean onPayButtonClick(CCPayDataModel ccPayDataModel) {

        // Returns false and leaves the model untouched until a card is chosen; otherwise it fills
        // in the payment option, name, type and data-accepted-at value.
        if (selectedCard != null) {

            ccPayDataModel.setPaymentOption(selectedCard.getPayOptType());

            ccPayDataModel.setCardName(selectedCard.getCardName());

            ccPayDataModel.setCardType(selectedCard.getCardType());

            ccPayDataModel.setDataAcceptedAt(selectedCard.getAccountDataAt());

            return true;
        }
        return false;
    }


    @Override
    public void onItemSelected(int position) {




        // Moves the spinner to the grid's position; when the position changes, the spinner
        // listener above also runs and calls the charge listener.
        spinner.setSelection(position, true);

        selectedCard = getPayOptionDetailList().get(position);


    }


    @Override
    public void onStart() {
        super.onStart();
    }
}
