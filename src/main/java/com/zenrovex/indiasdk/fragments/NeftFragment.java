/*
 * Shows the banks available for a NEFT payment in a single spinner and keeps the chosen one.
 * Choosing a bank records selectedCard and reports its option, name and type through the
 * charge-to-customer listener. onPayButtonClick refuses to proceed until a bank is chosen, then
 * copies that bank's name, type and accepted-at value into the caller's model.
 */
package com.zenrovex.indiasdk.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.zenrovex.indiasdk.R;
import com.zenrovex.indiasdk.adapters.CardAdapter;
import com.zenrovex.indiasdk.model.CCPayDataModel;
import com.zenrovex.indiasdk.model.CCPayOptionDetail;
import com.zenrovex.indiasdk.utility.ServiceUtility;

/**
 * This class is responsible to create view for neft
 * and also validate user input and return.
 */
public class NeftFragment extends SdkFragment {

    private Spinner spinner;
    /**
     * Count of real bank entries; the spinner's prompt item sits at this index.
     */
    private int LIST_SIZE = 0;
    private CCPayOptionDetail selectedCard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps fields such as selectedCard across configuration changes like
        // rotation, while the views are still rebuilt through onCreateView.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cc_avenues_fragment_neft, container, false);
        spinner = (Spinner) view.findViewById(R.id.spinner);

        LIST_SIZE = getPayOptionDetailList().size();

        CardAdapter cardAdapter = new CardAdapter(getActivity(),
                android.R.layout.simple_spinner_dropdown_item);
        // Names go in list order, so spinner position i matches list index i and the listener can
        // index the list directly.
        for (CCPayOptionDetail cardPayOptionDetail : getPayOptionDetailList()) {
            cardPayOptionDetail.setSelected(false);
            cardAdapter.add(cardPayOptionDetail.getCardName());
        }
        // The prompt is added only when there are banks; with two banks it becomes position 2,
        // which the listener skips.
        if (LIST_SIZE > 0) {
            cardAdapter.add("Select Bank");
        }
        spinner.setAdapter(cardAdapter);
        if (LIST_SIZE > 0)
            spinner.setSelection(cardAdapter.getCount());

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Ignoring the prompt position keeps selectedCard pointing into the list.
                if (position < LIST_SIZE) {
                    selectedCard = getPayOptionDetailList().get(position);
                    CCPayDataModel ccPayDataModel = new CCPayDataModel();
                    ccPayDataModel.setPaymentOption(selectedCard.getPayOptType());
                    ccPayDataModel.setCardName(selectedCard.getCardName());
                    ccPayDataModel.setCardType(selectedCard.getCardType());
                    if (getOnChargeToCustomerListener() != null)
                        getOnChargeToCustomerListener().callChargeToCustomer(ccPayDataModel, null);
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
        // A false result leaves the model unchanged with the spinner error showing.
        if (isDataValid()) {
            ccPayDataModel.setCardName(selectedCard.getCardName());
            ccPayDataModel.setCardType(selectedCard.getCardType());
            ccPayDataModel.setDataAcceptedAt(selectedCard.getAccountDataAt());
            return true;
        } else {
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
    public void onDestroyView() {
        super.onDestroyView();
    }

}
