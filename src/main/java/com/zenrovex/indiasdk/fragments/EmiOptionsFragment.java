/*
 * Collects EMI (instalment) payment details: the user picks a bank from a spinner, picks one of
 * that bank's plans from a list, then enters card number, expiry and CVV. The spinner fills the
 * plan list from getEmiOptionsList(), and a plan tap reaches onItemSelected, which records the
 * plan and tells the listener. Text watchers format and check each field as it is typed. The
 * fields cardType and CARD_CVC_TOTAL are set by the card-number check and read by the CVV watcher
 * and the final checks. When pay is pressed, onPayButtonClick runs isDataValid and, only if every
 * check passes, copies the card and plan data into the supplied CCPayDataModel.
 */
package com.zenrovex.indiasdk.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrovex.indiasdk.R;
import com.zenrovex.indiasdk.adapters.CardAdapter;
import com.zenrovex.indiasdk.adapters.EmiPlanDetailsAdapter;
import com.zenrovex.indiasdk.model.CCCardType;
import com.zenrovex.indiasdk.model.CCEmiData;
import com.zenrovex.indiasdk.model.CCEmiOptionsList;
import com.zenrovex.indiasdk.model.CCEmiPlanDetails;
import com.zenrovex.indiasdk.model.CCPayDataModel;
import com.zenrovex.indiasdk.utility.OnEmiOptionSelected;
import com.zenrovex.indiasdk.utility.ServiceUtility;
import com.google.android.material.textfield.TextInputLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class EmiOptionsFragment extends SdkFragment {

    private Spinner spinner;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    private ArrayList<CCEmiPlanDetails> emiPlanDetailsList;

    private CCEmiOptionsList emiOptionsList;
    private CCEmiPlanDetails selectedEmiPlanDetail;
    /**
     * Holds both the number of bank options and the spinner position of the trailing "Select Bank"
     * entry, so any position at or beyond it means no bank is chosen.
     */
    private int EMI_LIST_SIZE = 0;

    private static final char CARD_NUMBER_DIVIDER = '-';
    private static final int CARD_NUMBER_DIVIDER_MODULO = 5;
    private static final int CARD_NUMBER_DIVIDER_POSITION = CARD_NUMBER_DIVIDER_MODULO - 1;
    /**
     * Counts raw characters, dashes included, and is the length past which the card watcher cuts
     * the text.
     */
    private int CARD_NUMBER_TOTAL_DIGITS = 20;

    private static final char CARD_DATE_DIVIDER = '/';
    /**
     * A modulo of 3 puts '/' at index 2 of every three-character group, which gives the MM/YY
     * shape.
     */
    private static final int CARD_DATE_DIVIDER_MODULO = 3;
    private static final int CARD_DATE_DIVIDER_POSITION = CARD_DATE_DIVIDER_MODULO - 1;

    /**
     * Not final: isCardNumberValid sets it to 4 for AMEX and 3 for other types, so the CVV length
     * rule follows the last detected card.
     */
    private int CARD_CVC_TOTAL = 3;

    private static final int CARD_DATE_TOTAL_SYMBOLS = 5; // size of pattern MM/YY
    private static final int CARD_DATE_TOTAL_DIGITS = 4; // max numbers of digits in pattern: MM + YY
    private static final int CARD_NUMBER_TOTAL_SYMBOLS = 19;

    private CCCardType cardType;

    private TextInputLayout tilCardNumber, tilCvv, tilExpiryDate;
    private ImageView imgCardLogo, imgCVV;
    private EditText edtCardNumber, edtCVV, edtDate;
    private CheckBox cbSaveCard, cbMaestro;

    Group group;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        // init runs before initCardFragment, and the spinner listener it registers calls
        // clearCardDetails, which needs the views bound by initCardFragment.
        View view = inflater.inflate(R.layout.cc_avenues_fragment_emi_option, container, false);
        init(view);
        initCardFragment(view);
        return view;
    }

    public void init(View view) {

        group = view.findViewById(R.id.group);
        spinner = view.findViewById(R.id.cc_avenues_spinner);
        mRecyclerView = view.findViewById(R.id.cc_avenues_recyclerview);
        // Every option must hold at least one data entry, because the labels, plan list and later
        // checks all read getData().get(0).
        EMI_LIST_SIZE = getEmiOptionsList().size();

        CardAdapter mSpinnerAdapter;
        mSpinnerAdapter = new CardAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item);

        // Each label is the gateway name plus "Credit card" for CRDC, "Debit card" for DBCRD, or
        // nothing for any other type.
        for (CCEmiOptionsList option : getEmiOptionsList())
            mSpinnerAdapter.add(option.getGtwName() + " " + (option.getData().get(0).getEmiCardType().equals("CRDC") ? "Credit card" : (option.getData().get(0).getEmiCardType().equals("DBCRD") ? "Debit card" : "")));
        // "Select Bank" is added after the real options, so it sits at position EMI_LIST_SIZE and
        // the options keep positions matching their index in getEmiOptionsList().
        if (EMI_LIST_SIZE > 0)
            mSpinnerAdapter.add("Select Bank");
        spinner.setAdapter(mSpinnerAdapter);
        if (EMI_LIST_SIZE > 0)
            spinner.setSelection(mSpinnerAdapter.getCount());

        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The list starts empty and is replaced when a bank is chosen, so no plans show before a
        // selection.
        emiPlanDetailsList = new ArrayList<CCEmiPlanDetails>();
        mAdapter = new EmiPlanDetailsAdapter(getActivity(), emiPlanDetailsList, this);
        mRecyclerView.setAdapter(mAdapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // For a real bank it shows the card form, wipes any card data typed for the
                // previous bank, unselects every plan of the new bank, and gives the list a new
                // adapter over that bank's plans.
                if (position < EMI_LIST_SIZE) {
                    group.setVisibility(View.VISIBLE);
                    clearCardDetails();
                    selectedEmiPlanDetail = null;
                    emiOptionsList = getEmiOptionsList().get(position);
                    emiPlanDetailsList = getEmiOptionsList().get(position).getData().get(0).getEmiPlanDetails();

                    for (CCEmiPlanDetails emiPlanDetails : emiPlanDetailsList)
                        emiPlanDetails.setSelected(false);
                    mAdapter = new EmiPlanDetailsAdapter(getActivity(), emiPlanDetailsList, EmiOptionsFragment.this);
                    mRecyclerView.setAdapter(mAdapter);
                } else {
                    group.setVisibility(View.GONE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        loadPayDetailsFragment();
    }

    /**
     * Binds the card views and watchers. The Maestro box hides expiry and CVV because isDataValid
     * skips those checks while it is checked.
     */
    public void initCardFragment(View view) {

        imgCardLogo = view.findViewById(R.id.imgCardLogo);
        tilCardNumber = view.findViewById(R.id.tilCardNumber);
        tilExpiryDate = view.findViewById(R.id.tilExpiryDate);
        tilCvv = view.findViewById(R.id.tilCvv);
        edtCardNumber = view.findViewById(R.id.edtCardNumber);
        edtCVV = view.findViewById(R.id.edtCVV);
        edtDate = view.findViewById(R.id.edtDate);
        cbSaveCard = view.findViewById(R.id.cbSaveCard);
        cbMaestro = view.findViewById(R.id.cbMaestro);
        imgCVV = view.findViewById(R.id.imageView9);

        edtCardNumber.addTextChangedListener(twCardNumber);
        edtDate.addTextChangedListener(twExpiryDate);
        edtCVV.addTextChangedListener(twCvv);

        edtCardNumber.requestFocus();

        cbMaestro.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    tilCvv.setVisibility(View.GONE);
                    tilExpiryDate.setVisibility(View.GONE);
                    imgCVV.setVisibility(View.GONE);
                } else {
                    tilCvv.setVisibility(View.VISIBLE);
                    tilExpiryDate.setVisibility(View.VISIBLE);
                    imgCVV.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    TextWatcher twCardNumber = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Cuts anything past 20 characters before checking, so pasted or over-typed text is
            // shortened in place.
            if (s.length() > CARD_NUMBER_TOTAL_DIGITS) {
                s.delete(CARD_NUMBER_TOTAL_DIGITS, s.length());
            }
            String cardNumber = s.toString().replace("-", "");
            if (!isCardNumberValid(cardNumber)) {
                tilCardNumber.setErrorEnabled(true);
                tilCardNumber.setError("Enter valid card number");
            } else {
                tilCardNumber.setErrorEnabled(false);
                // On a valid number, focus jumps to the expiry field. isCardNumberValid has
                // already set cardType, the logo, the CVV length and the Maestro box.
                edtDate.requestFocus();
                CCPayDataModel payData = new CCPayDataModel();
                payData.setCardNumber(edtCardNumber.getText().toString().replace("-", ""));
                payData.setCardName(cardType.getIssuerName());
                payData.setCardType(emiOptionsList.getData().get(0).getEmiCardType());
                payData.setPaymentOption("OPTEMI");
            }
        }
    };

    TextWatcher twExpiryDate = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            // A single first digit from 2 to 9 can only be a month, so it gets a leading zero:
            // typing "5" becomes "05".
            if (s.length() == 1 && Integer.parseInt(s.toString()) > 1 && Integer.parseInt(s.toString()) < 10) {
                s.replace(0, s.length(), String.format("%02d", Integer.parseInt(s.toString())));
            }

            // Whenever the text is not in the MM/YY shape, it is rebuilt from at most four digits
            // with '/' put back at index 2.
            if (!ServiceUtility.isInputCorrect(s, CARD_DATE_TOTAL_SYMBOLS, CARD_DATE_DIVIDER_MODULO, CARD_DATE_DIVIDER)) {
                s.replace(0, s.length(), ServiceUtility.concatString(ServiceUtility.getDigitArray(s, CARD_DATE_TOTAL_DIGITS), CARD_DATE_DIVIDER_POSITION, CARD_DATE_DIVIDER));
            }

            // A valid date moves focus to the CVV field; any other text shows the error and keeps
            // focus here.
            if (!isCardDateValid(s.toString())) {
                tilExpiryDate.setErrorEnabled(true);
                tilExpiryDate.setError("Enter valid date");
            } else {
                tilExpiryDate.setErrorEnabled(false);
                edtCVV.requestFocus();
            }
        }
    };

    TextWatcher twCvv = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Extra characters are cut to the length set by the last detected card type, for
            // example 4 for AMEX.
            if (s.length() > CARD_CVC_TOTAL)
                s.delete(CARD_CVC_TOTAL, s.length());
            if (!(s.length() == CARD_CVC_TOTAL)) {
                tilCvv.setErrorEnabled(true);
                tilCvv.setError("Enter cvv");
            } else {
                tilCvv.setErrorEnabled(false);
            }
        }
    };

    /**
     * Beyond answering yes or no, this sets cardType, the card logo, CARD_CVC_TOTAL and the
     * Maestro box visibility, so calling it changes the form. A number is valid only when its type
     * is known, its length fits that type's pattern and it passes luhnCheck. An empty string
     * returns false before any of this changes.
     */
    private boolean isCardNumberValid(String cardNumber) {
        if (cardNumber == null || cardNumber.equals(""))
            return false;
        cardType = CCCardType.detect(cardNumber);
        imgCardLogo.setImageResource(cardType.getDrawable());

        if (cardType.equals(CCCardType.AMEX))
            CARD_CVC_TOTAL = 4;
        else
            CARD_CVC_TOTAL = 3;

        if (cardType.equals(CCCardType.MAESTRO)) {
            cbMaestro.setVisibility(View.VISIBLE);
        } else {
            cbMaestro.setChecked(false);
            cbMaestro.setVisibility(View.GONE);
        }
        return (cardType != null && !cardType.equals(CCCardType.UNKNOWN)) && (cardType.getLengthPattern().matcher(cardNumber).find() && luhnCheck(cardNumber));
    }

    boolean isCardDateValid(String cardDate) {
        // Only the full five-character MM/YY form can parse.
        if ((cardDate.length() != 5)) {
            return false;
        }
        try {
            Calendar currentDate = Calendar.getInstance();
            SimpleDateFormat formatter = new SimpleDateFormat("MM/yy");
            // Strict parsing rejects impossible months such as "13/25" instead of rolling them
            // into the next year.
            formatter.setLenient(false);
            currentDate.set(2000, 0, 1);
            // With the two-digit year window starting at 2000, "08/27" parses as August 2027
            // rather than a year in the 1900s.
            formatter.set2DigitYearStart(currentDate.getTime());
            Date expiry = formatter.parse(cardDate);
            currentDate.setTime(expiry);
            // The parsed date is the first of the month, so it is moved to the first of the next
            // month at midnight. A card is then accepted if the current time is before that moment.
            currentDate.add(Calendar.MONTH, 1);
            Date endOfMonth = currentDate.getTime();
            Date currentTime = new Date();
            return currentTime.before(endOfMonth);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Receives the first six digits. A bins value that is empty or "allcards" accepts every card.
     * Otherwise bins is a comma-separated list that must contain the prefix exactly, for example
     * "411111,522222" accepts a number beginning 411111.
     */
    boolean isEmiBinValid(String cardNumber) {
        String bins = emiOptionsList.getData().get(0).getEmiBins();
        if (ServiceUtility.chkNull(bins).equals("") || ServiceUtility.chkNull(bins).equals("allcards"))
            return true;
        String arrBins[] = bins.split(",");

        for (int i = 0; i < arrBins.length; i++) {
            if (arrBins[i].equals(cardNumber))
                return true;
        }

        return false;
    }

    /**
     * Each network flag set to "N" in the bank's first data entry rejects cards whose detected
     * issuer name matches that network. Flags with any other value, and issuers not listed, are
     * allowed.
     */
    boolean isValidEMICard() {
        CCEmiData data = emiOptionsList.getData().get(0);
        if (data.getEmiPlanVisa().equals("N") && cardType.getIssuerName().equals("Visa")) {
            return false;
        }
        if (data.getEmiPlanMastercard().equals("N") && cardType.getIssuerName().equals("MasterCard")) {
            return false;
        }
        if (data.getEmiPlanAmex().equals("N") && cardType.getIssuerName().equals("Amex")) {
            return false;
        }
        if (data.getEmiPlanJcb().equals("N") && cardType.getIssuerName().equals("JCB")) {
            return false;
        }
        if (data.getEmiPlanDiners().equals("N") && cardType.getIssuerName().equals("Diners")) {
            return false;
        }
        return true;
    }

    //This method validates the selected EMI plan and the card details
    private boolean isDataValid() {
        boolean isCardValid = true;
        String cardNumber = edtCardNumber.getText().toString().replace("-", "");
        // Starts as false when the spinner is on "Select Bank". Later checks can only turn it
        // false, never back to true.
        isCardValid = spinner.getSelectedItemPosition() != EMI_LIST_SIZE;

        // Without a chosen plan it returns at once, so card errors are not shown until a plan is
        // picked.
        if (selectedEmiPlanDetail == null) {
            ServiceUtility.setSpinnerError(spinner, "Select Bank");
            return false;
        }
        // Later checks do not return early, so every wrong field shows its error at once. A later
        // message on the card field replaces an earlier one.
        if (!isCardNumberValid(cardNumber)) {
            tilCardNumber.setErrorEnabled(true);
            tilCardNumber.setError("Enter valid card number");
            isCardValid = false;
        }

        // The BIN check needs more than six digits, so shorter numbers skip it; they have already
        // failed the length check above.
        if (cardNumber.length() > 6 && !isEmiBinValid(cardNumber.substring(0, 6))) {
            tilCardNumber.setErrorEnabled(true);
            tilCardNumber.setError("Card not allowed for the selected EMI option");
            isCardValid = false;
        }
        if (cardType != null && !isValidEMICard()) {
            tilCardNumber.setErrorEnabled(true);
            tilCardNumber.setError(cardType.getIssuerName() + " Card not allowed for the selected EMI option");
            isCardValid = false;
        }
        // With the Maestro box checked, expiry and CVV are neither checked nor needed.
        if (!cbMaestro.isChecked()) {
            if (!isCardDateValid(edtDate.getText().toString())) {
                tilExpiryDate.setErrorEnabled(true);
                tilExpiryDate.setError("Enter valid expiry date");
                isCardValid = false;
            }

            if (!(edtCVV.getText().toString().length() == CARD_CVC_TOTAL)) {
                tilCvv.setErrorEnabled(true);
                tilCvv.setError("Enter valid CVV");
                isCardValid = false;
            }
        }
        return isCardValid;
    }

    /**
     * Working from the rightmost digit, every second digit is doubled and 9 is taken off any
     * result above 9 (n % 10 + 1 gives the same value for 10 to 18). The number is valid when the
     * total is a multiple of 10. For example, 79927398713 adds up to 70 and passes.
     */
    private static boolean luhnCheck(String cardNumber) {
        int sum = 0;
        boolean alternate = false;
        for (int i = cardNumber.length() - 1; i >= 0; i--) {
            int n = Integer.parseInt(cardNumber.substring(i, i + 1));
            if (alternate) {
                n *= 2;
                if (n > 9) {
                    n = (n % 10) + 1;
                }
            }
            sum += n;
            alternate = !alternate;
        }
        return (sum % 10 == 0);
    }

    @Override
    public boolean onPayButtonClick(CCPayDataModel payData) {
        // Nothing is written to payData unless every check passes; otherwise the caller gets false
        // and the errors stay on screen.
        if (isDataValid()) {
            payData.setCardNumber(edtCardNumber.getText().toString().replace("-", ""));

            String expiryMonth = "";
            String expiryYear = "";

            if (!cbMaestro.isChecked()) {
                String date = edtDate.getText().toString();
                // Splits the checked MM/YY text, so "08/27" gives month "08" and year "27", which
                // is then sent as "2027".
                String[] expiryDate = date.split("/");

                expiryMonth = expiryDate[0];
                expiryYear = "20" + expiryDate[1];
            }

            payData.setExpiryMonth(expiryMonth);
            payData.setExpiryYear(expiryYear);
            payData.setCvv(edtCVV.getText().toString().trim());
            payData.setCardName(cardType.getIssuerName());
            payData.setCardType(emiOptionsList.getData().get(0).getEmiCardType());
            payData.setIssuingBank(emiOptionsList.getData().get(0).getEmiPlanBank());
            payData.setPaymentOption("OPTEMI");
            payData.setEmiPlanId(emiOptionsList.getData().get(0).getEmiPlanId());
            payData.setEmiTenureId(selectedEmiPlanDetail.getTenureId());

            // Only a checked box sets "Y"; an unchecked box leaves whatever payData already holds.
            if (cbSaveCard.isChecked())
                payData.setSaveCard("Y");
            return true;
        } else
            return false;
    }

    /**
     * Position indexes the plan list shown for the current bank. The registered listener must
     * implement OnEmiOptionSelected, or the cast throws ClassCastException.
     */
    @Override
    public void onItemSelected(int position) {
        selectedEmiPlanDetail = emiPlanDetailsList.get(position);
        ((OnEmiOptionSelected) getOnChargeToCustomerListener()).onEMISelected(emiOptionsList, position);
    }

    public void clearCardDetails() {
        // Clearing the text also runs the field watchers, which can flag errors on the now-empty
        // fields. Turning errors off afterwards removes those messages, so this order must stay.
        edtCardNumber.getText().clear();
        edtCVV.getText().clear();
        edtDate.getText().clear();

        tilCardNumber.setErrorEnabled(false);
        tilCvv.setErrorEnabled(false);
        tilExpiryDate.setErrorEnabled(false);

        tilCardNumber.clearFocus();
        tilCvv.clearFocus();
        tilExpiryDate.clearFocus();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
