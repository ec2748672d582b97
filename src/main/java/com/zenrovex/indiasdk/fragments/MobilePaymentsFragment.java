/*
 * Shows mobile payment options in two views over the same list from getPayOptionDetailList: a
 * three-column grid and a spinner. The form also collects a mobile number. A grid pick calls
 * onItemSelected, which moves the spinner. The spinner's listener then records selectedCard,
 * reports the choice through the charge-to-customer listener, and leaves only that entry flagged
 * so the grid redraws its highlight. onPayButtonClick copies the option and number into the
 * caller's model only when an option is chosen and the trimmed number has at least ten characters.
 */
package com.zenrovex.indiasdk.fragments;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrovex.indiasdk.R;
import com.zenrovex.indiasdk.adapters.BankNameAdapter;
import com.zenrovex.indiasdk.adapters.CardAdapter;
import com.zenrovex.indiasdk.model.CCPayDataModel;
import com.zenrovex.indiasdk.model.CCPayOptionDetail;
import com.zenrovex.indiasdk.utility.ServiceUtility;
import com.google.android.material.textfield.TextInputLayout;

/**
 * This class is responsible to create view for mobile pay in SDK
 * and also validate user input and return.
 */
public class MobilePaymentsFragment extends SdkFragment {

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private GridLayoutManager mLayoutManager;
    private Spinner spinner;
    /**
     * Number of real options; spinner positions at or past this value belong to the appended
     * prompt entry, not to an option.
     */
    private int LIST_SIZE = 0;
    /**
     * Stays null until a choice is made in the spinner or grid; onPayButtonClick reads it only
     * after isDataValid has turned away null.
     */
    private CCPayOptionDetail selectedCard;
    private TextInputLayout tilMobileNumber;
    private EditText edtMobileNumber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cc_avenues_fragment_mobile_pay, container, false);
        // init binds mRecyclerView and spinner, so it has to run before they are configured below.
        init(view);
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new GridLayoutManager(getActivity(), 3);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Each cell gets the same margin on all four sides, so neighbouring cells end up two
        // margins apart and edge cells one margin from the border.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int margin = getResources().getDimensionPixelOffset(R.dimen.cc_avenues_item_bank_decor);
                outRect.set(margin, margin, margin, margin);
            }
        });

        // The grid and the spinner are built over the same list, and the fragment itself is handed
        // to the adapter.
        mAdapter = new BankNameAdapter(getActivity(), getPayOptionDetailList(), this);
        mRecyclerView.setAdapter(mAdapter);

        LIST_SIZE = getPayOptionDetailList().size();

        CardAdapter cardAdapter = new CardAdapter(getActivity(),
                android.R.layout.simple_spinner_dropdown_item);
        // Clears any selected flag left on the list objects and copies names in list order, so
        // spinner position i always matches list index i.
        for (CCPayOptionDetail cardPayOptionDetail : getPayOptionDetailList()) {
            cardPayOptionDetail.setSelected(false);
            cardAdapter.add(cardPayOptionDetail.getCardName());
        }
        // The prompt goes after all options: with three options it sits at position 3, which the
        // listener's position < LIST_SIZE test ignores. An empty list gets no prompt.
        if (LIST_SIZE > 0) {
            cardAdapter.add("Select mobile Payment");
        }
        spinner.setAdapter(cardAdapter);
        if (LIST_SIZE > 0)
            spinner.setSelection(cardAdapter.getCount());

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Filters out the prompt entry; with LIST_SIZE 3, only positions 0 to 2 act.
                if (position < LIST_SIZE) {
                    selectedCard = getPayOptionDetailList().get(position);
                    CCPayDataModel ccPayDataModel = new CCPayDataModel();
                    ccPayDataModel.setPaymentOption(selectedCard.getPayOptType());
                    ccPayDataModel.setCardName(selectedCard.getCardName());
                    ccPayDataModel.setCardType(selectedCard.getCardType());
                    if (getOnChargeToCustomerListener() != null)
                        getOnChargeToCustomerListener().callChargeToCustomer(ccPayDataModel, null);
                    // Leaves exactly one option flagged, then redraws the grid so its highlight
                    // follows the spinner.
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
        spinner = (Spinner) view.findViewById(R.id.spinner);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        tilMobileNumber = (TextInputLayout) view.findViewById(R.id.tilMobileNumber);
        edtMobileNumber = (EditText) view.findViewById(R.id.edtMobileNumber);
        // Checks the number on every edit, so the error appears or clears while the user types
        // rather than only on pay.
        edtMobileNumber.addTextChangedListener(textWatcher);
        loadPayDetailsFragment();
    }

    @Override
    public boolean onPayButtonClick(CCPayDataModel ccPayDataModel) {
        // On false, the model is left untouched and the messages set by isDataValid stay visible.
        if (isDataValid()) {
            ccPayDataModel.setPaymentOption(selectedCard.getPayOptType());
            ccPayDataModel.setCardName(selectedCard.getCardName());
            ccPayDataModel.setCardType(selectedCard.getCardType());
            ccPayDataModel.setDataAcceptedAt(selectedCard.getAccountDataAt());
            ccPayDataModel.setMobileNo(edtMobileNumber.getText().toString());
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onItemSelected(int position) {
        // Moving the spinner runs its listener when the position changes, which sends the charge
        // update and the selected flags; selectedCard is also set here directly.
        spinner.setSelection(position);
        selectedCard = getPayOptionDetailList().get(position);
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The text is trimmed first so surrounding spaces do not count toward the ten
            // characters.
            String mobileNumber = s.toString().trim();
            isValidMobile(mobileNumber);
        }
    };

    private boolean isValidMobile(String mobile) {
        // Only the length is checked: five characters such as 98765 fail, and ten or more pass
        // whatever the characters are.
        if (mobile.length() < 10) {
            tilMobileNumber.setErrorEnabled(true);
            tilMobileNumber.setError("Enter valid mobile number");
            return false;
        } else {
            tilMobileNumber.setErrorEnabled(false);
            tilMobileNumber.setError("");
            return true;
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
        // Both checks run without returning early, so a missing option and a short number are
        // flagged together.
        boolean isVal = true;
        if (selectedCard == null) {
            ServiceUtility.setSpinnerError(spinner, "Select mobile Payment");
            isVal = false;
        }
        String mobileNumber = edtMobileNumber.getText().toString().trim();
        if (mobileNumber.length() < 10) {
            tilMobileNumber.setErrorEnabled(true);
            tilMobileNumber.setError("Enter valid mobile number");
            isVal = false;
        }

        return isVal;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
