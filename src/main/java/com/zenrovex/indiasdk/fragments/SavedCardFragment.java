/*
 * Lists the customer's saved cards, filtered by the optional type argument, and turns the chosen
 * one into payment data. onCreateView clears every selection flag and hands the list to
 * SavedCardAdapter, with this fragment as the selection callback. The selection flag and CVV live
 * on the CCVaultSettingList entries themselves. onItemSelected sends the chosen card to the static
 * charge-to-customer listener. onPayButtonClick copies the entry into the model only after
 * isDataValid finds a selected entry with a CVV.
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
import com.zenrovex.indiasdk.adapters.SavedCardAdapter;
import com.zenrovex.indiasdk.model.CCPayDataModel;
import com.zenrovex.indiasdk.model.CCVaultSettingList;

public class SavedCardFragment extends SdkFragment {
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private String cvv;

    /**
     * Last selected entry found by isDataValid; onPayButtonClick reads it straight after.
     */
    private CCVaultSettingList selectedVault;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.cc_avenues_fragment_saved_card, container, false);
        init(view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        // Selection flags persist on the shared entry objects, so they are reset each time the
        // view is built.
        for (CCVaultSettingList ca : getVaultSettingList()) {
            ca.setSelected(false);
        }
        // The adapter gets the same filtered list that onItemSelected indexes into, so positions
        // line up while the arguments stay the same.
        mAdapter = new SavedCardAdapter(getActivity(), getVaultSettingList(), this);
        mRecyclerView.setAdapter(mAdapter);

        return view;
    }

    public void init(View view) {
        mRecyclerView = view.findViewById(R.id.recyclerView);
        loadPayDetailsFragment();
    }

    @Override
    public void onItemSelected(int position) {
        // The payload carries the full stored card number and the token, unlike onPayButtonClick,
        // which sends only the last four digits.
        CCVaultSettingList vault = getVaultSettingList().get(position);
        CCPayDataModel payData = new CCPayDataModel();
        payData.setCardNumber(vault.getCustomerCardNo());
        payData.setPaymentOption(vault.getCustomerPayOptType());
        payData.setCardName(vault.getCustomerCardName());
        payData.setCardType(vault.getCustomerCardType());
        payData.setCustomerToken(vault.getCustomerToken());

        if (getOnChargeToCustomerListener() != null) {
            getOnChargeToCustomerListener().callChargeToCustomer(payData, null);
        }
    }

    @Override
    public boolean onPayButtonClick(CCPayDataModel payDataModel) {
        if (isDataValid()) {
            payDataModel.setCardName(selectedVault.getCustomerCardName());
            payDataModel.setCardType(selectedVault.getCustomerCardType());
            // Only the last four digits are sent: a stored number ending in 1234 yields "1234";
            // the card id and token identify the card.
            payDataModel.setCardNumber(selectedVault.getCustomerCardNo().substring(selectedVault.getCustomerCardNo().length() - 4));
            payDataModel.setCustomerCardId(selectedVault.getCustomerCardId());
            payDataModel.setIssuingBank("");
            payDataModel.setPaymentOption(selectedVault.getCustomerPayOptType());
            // A saved card needs no expiry, so month and year are sent blank.
            payDataModel.setExpiryMonth("");
            payDataModel.setExpiryYear("");
            payDataModel.setCvv(selectedVault.getCVV());
            payDataModel.setCustomerToken(selectedVault.getCustomerToken());
            return true;
        } else
            return false;
    }

    public boolean isDataValid() {
        // If several entries are flagged, the last one in list order wins.
        selectedVault = null;
        for (CCVaultSettingList vault : getVaultSettingList()) {
            if (vault.isSelected()) {
                selectedVault = vault;
            }
        }

        // A selected card still fails until a CVV has been set on its entry.
        if (selectedVault == null)
            return false;
        else
            return selectedVault.getCVV() != null;
    }
}
