/*
 * Collects a new card's number, expiry and CVV, checks them as the user types, and fills a
 * CCPayDataModel when pay is pressed. init attaches three TextWatchers and the Maestro checkbox
 * listener. The card-number watcher runs isCardNumberValid, which detects the card type, swaps the
 * logo and sets the CVV length that twCvv and isDataValid check later, so the number must be
 * entered before the CVV length is right. When the number passes the local checks, the watcher
 * sends it to the shared charge-to-customer listener, and getCardStatus stores the returned
 * verdict in isCardValid. onPayButtonClick reruns every check through isDataValid before copying
 * any values out.
 */
package com.zenrovex.indiasdk.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenrovex.indiasdk.R;
import com.zenrovex.indiasdk.model.CCCardType;
import com.zenrovex.indiasdk.model.CCPayDataModel;
import com.zenrovex.indiasdk.model.CCPayOptionDetail;
import com.zenrovex.indiasdk.utility.ServiceUtility;
import com.google.android.material.textfield.TextInputLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Extends SdkFragment, which supplies the parsed arguments, the static listeners and the
 * pay-details child fragment that init loads last.
 */
public class OtherCardFragment extends SdkFragment {
    // costants
    private static final int CARD_NUMBER_TOTAL_SYMBOLS = 19; // size of pattern 0000-0000-0000-0000
    private static final int CARD_NUMBER_DIVIDER_MODULO = 5; // means divider position is every 5th symbol beginning with 1
    private static final int CARD_NUMBER_DIVIDER_POSITION = 4; // means divider position is every 5th symbol beginning with 1
    private static final char CARD_NUMBER_DIVIDER = '-';

    /**
     * The date constants are used by twExpiryDate to check and rebuild the MM/YY text through
     * ServiceUtility.
     */
    private static final int CARD_DATE_TOTAL_SYMBOLS = 5; // size of pattern MM/YY
    private static final int CARD_DATE_TOTAL_DIGITS = 4; // max numbers of digits in pattern: MM + YY
    private static final int CARD_DATE_DIVIDER_MODULO = 3; // means divider position is every 3rd symbol beginning with 1
    private static final int CARD_DATE_DIVIDER_POSITION = 2; // means divider position is every 3rd symbol beginning with 1
    private static final char CARD_DATE_DIVIDER = '/';

    /**
     * Reassigned on every isCardNumberValid call; twCardNumber reads its issuer name right after a
     * successful check.
     */
    private CCCardType cardType;

    private ImageView imgCardLogo, imgCVV;
    private TextInputLayout tilCardNumber, tilExpiryDate, tilCvv;
    private EditText edtCardNumber, edtCVV, edtDate;
    private CheckBox cbSaveCard, cbMaestro;

    /**
     * Upper bound on characters in the card field, dashes included; twCardNumber deletes anything
     * past index 20.
     */
    private int CARD_NUMBER_TOTAL_DIGITS = 20;
    /**
     * Expected CVV length: 4 when the detected type is AMEX, otherwise 3. It is rewritten on every
     * card-number check, so twCvv and isDataValid use the length for the latest number.
     */
    private int CARD_CVC_TOTAL = 3;
    /**
     * Verdict from getCardStatus. It starts true so validation can pass before any status arrives,
     * and isDataValid fails while it is false.
     */
    private boolean isCardValid = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cc_avenues_fragment_other_card, container, false);
        init(view);
        return view;
    }

    public void init(View view) {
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

        // Each watcher reformats and validates its own field on every edit; the card and date
        // watchers also move focus to the next field once their value is valid.
        edtCardNumber.addTextChangedListener(twCardNumber);
        edtDate.addTextChangedListener(twExpiryDate);
        edtCVV.addTextChangedListener(twCvv);

        edtCardNumber.requestFocus();

        // getMerchantSettings is null when no merchantSetting argument was given, and the final
        // else then hides the box. A vault setting of "Y" shows the box with the text and state it
        // has in the layout.
        if (getMerchantSettings() != null && getMerchantSettings().getSettingVault().equals("Y")) {
            cbSaveCard.setVisibility(View.VISIBLE);
        } else if (getMerchantSettings() != null && getMerchantSettings().getSettingVault().equals("SI")
                && getSi().getSiNonSiTransaction().equals("N")) {
            // The label joins fixed + ondemand + subscription. ondemand stays empty unless a FIXED
            // plan has frequency days, month or year. Example: FIXED, amount 500, frequency month,
            // 12 cycles gives "... <b> INR 500</b> to be charged monthly as a payment to
            // <orderUrl> for 12 cycles."
            String ondemand = "";
            String fixed = "";
            String subscription = "";
            if (getSi().getSiType().equals("FIXED")) {
                fixed = "I save my card with CCAvenue for a recurring payment of <b> INR " + getSi().getSiAmount() + "</b> to be charged";
                if (getSi().getSiFrequencyType().equals("days")) {
                    ondemand = " daily";
                } else if (getSi().getSiFrequencyType().equals("month")) {
                    ondemand = " monthly";
                } else if (getSi().getSiFrequencyType().equals("year")) {
                    ondemand = " yearly";
                }
                subscription = " as a payment to " + getMerchantSettings().getOrderUrl() + " for " + getSi().getSiBillCycle() + " cycles.";
            } else if (getSi().getSiType().equals("ONDEMAND")) {
                fixed = "I save my card with CCAvenue for an on-demand recurring payment to be charged to ";
                subscription = getMerchantSettings().getOrderUrl() + " as per standing instructions.";
            } else {
                // Any other SI type gets only this short text, followed directly by the CVV note.
                fixed = "I save my card with CCAvenue for";
            }

            // Html.fromHtml renders the <b> and <br/> tags, so the note shows bold on its own
            // line.
            String label = fixed + ondemand + subscription + "<br/>(<b>Note:</b> We do not save or store your CVV/CVC number.)";
            cbSaveCard.setText(Html.fromHtml(label));
            cbSaveCard.setVisibility(View.VISIBLE);
            // In this mode the box is forced on and made unclickable, so onPayButtonClick always
            // sends saveCard "Y".
            cbSaveCard.setChecked(true);
            cbSaveCard.setClickable(false);
        } else {
            cbSaveCard.setVisibility(View.GONE);
        }

        // Ticking the box hides expiry, CVV and the CVV image. isDataValid and onPayButtonClick
        // skip those fields while it is ticked, so what is shown and what is checked stay in step.
        cbMaestro.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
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

        // Puts the order and merchant details into this layout's container_pay_detail view; see
        // SdkFragment.loadPayDetailsFragment.
        loadPayDetailsFragment();
    }

    @Override
    public boolean onPayButtonClick(CCPayDataModel payDataModel) {
        // isDataValid also sets an error on every failing field, so the user sees all problems at
        // once, not just the first.
        if (isDataValid()) {
            String cardNumber = edtCardNumber.getText().toString();
            String expiryMonth = "";
            String expiryYear = "";

            // Dashes from formatting are stripped, e.g. 4111-1111-1111-1111 becomes
            // 4111111111111111.
            payDataModel.setCardNumber(cardNumber.replace("-", ""));
            // The date is split only when it passed isCardDateValid, which requires the exact
            // MM/YY form, so index 1 exists. With Maestro ticked, month and year stay empty.
            if (!cbMaestro.isChecked()) {
                String[] month_year = edtDate.getText().toString().split("/");
                expiryMonth = month_year[0];
                expiryYear = "20" + month_year[1];
            }
            payDataModel.setExpiryMonth(expiryMonth);
            // The two-digit year gets a century prefix: 08/27 yields month 08 and year 2027.
            payDataModel.setExpiryYear(expiryYear);
            payDataModel.setCvv(edtCVV.getText().toString().trim());
            // Only a checked box sets the flag; otherwise saveCard keeps whatever value the model
            // already holds.
            if (cbSaveCard.isChecked()) {
                payDataModel.setSaveCard("Y");
            }

            return true;
        }

        return false;
    }

    /**
     * Expects digits only, with dashes already removed. Besides returning the verdict it updates
     * the logo, CARD_CVC_TOTAL and the Maestro box's visibility, which is why both the watcher and
     * isDataValid call it.
     */
    private boolean isCardNumberValid(String number) {

        if (number == null || number.equals("")) {
            return false;
        }
        // detect picks the type from the digits, and the logo follows at once, even for a partial
        // number.
        cardType = CCCardType.detect(number);

        imgCardLogo.setImageResource(cardType.getDrawable());

        if (cardType.equals(CCCardType.AMEX)) {
            CARD_CVC_TOTAL = 4;
        } else {
            CARD_CVC_TOTAL = 3;
        }

        if (cardType.equals(CCCardType.MAESTRO)) {
            cbMaestro.setVisibility(View.VISIBLE);
        } else {
            cbMaestro.setVisibility(View.GONE);
            cbMaestro.setChecked(false);
        }

        // Unknown types fail before the length-pattern and Luhn checks run.
        if (cardType == null || cardType.equals(CCCardType.UNKNOWN))
            return false;

        // Each card type carries its own pattern of allowed lengths. find() succeeds on any
        // matching region, so only the pattern's own anchors force a full match.
        if (!cardType.getLengthPattern().matcher(number).find())
            return false;

        if (!luhnCheck(number))
            return false;

        return true;
    }

    /**
     * Accepts only the exact MM/YY form and treats the card as expired once its month has ended.
     */
    boolean isCardDateValid(String date) {
        // Checking the length first rejects partial input such as 0 or 08/2 without parsing it.
        if (date.length() != 5) {
            return false;
        }
        boolean expired = true;
        try {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("MM/yy");
            // Non-lenient parsing rejects months such as 13 instead of rolling them into the next
            // year.
            sdf.setLenient(false);
            // With the two-digit-year start set to 1 Jan 2000, YY maps into 2000–2099, so 50 means
            // 2050 and not 1950.
            calendar.set(2000, 0, 1);
            sdf.set2DigitYearStart(calendar.getTime());
            calendar.setTime(sdf.parse(date));
            // Moves to the first day of the next month at midnight: 02/28 becomes 1 Mar 2028 00:00,
            // and any later moment counts as expired.
            calendar.add(Calendar.MONTH, 1);
            expired = calendar.getTime().before(new Date());
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }

        return !expired;
    }

    /**
     * Runs every check without stopping early, so each failing field shows its error. It also
     * fails on a non-zero card status stored by getCardStatus.
     */
    private boolean isDataValid() {
        boolean status = true;

        // This call also refreshes cardType and CARD_CVC_TOTAL, which the CVV check below relies
        // on, so it must come first.
        if (!isCardNumberValid(edtCardNumber.getText().toString().replace("-", ""))) {
            tilCardNumber.setErrorEnabled(true);
            tilCardNumber.setError("Enter valid card number");
            status = false;
        }
        if (!cbMaestro.isChecked()) {
            if (!isCardDateValid(edtDate.getText().toString())) {
                tilExpiryDate.setErrorEnabled(true);
                tilExpiryDate.setError("Enter valid expiry date");
                status = false;
            }
            // The length must match exactly: 3 digits, or 4 for AMEX.
            if (edtCVV.getText().toString().length() != CARD_CVC_TOTAL) {
                tilCvv.setErrorEnabled(true);
                tilCvv.setError("Enter valid CVV");
                status = false;
            }
        }

        if (!isCardValid) {
            status = false;
        }
        return status;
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
            // trim length
            if (s.length() > CARD_NUMBER_TOTAL_DIGITS) {
                // Deleting from the Editable fires this watcher again. The second pass sees text
                // that is short enough and validates it.
                s.delete(CARD_NUMBER_TOTAL_DIGITS, s.length());
            }

            String valid_string = s.toString().replace("-", "");
            if (!isCardNumberValid(valid_string)) {
                tilCardNumber.setErrorEnabled(true);
                tilCardNumber.setError("Enter valid card number");
            } else {
                tilCardNumber.setErrorEnabled(false);
                // Focus jumps to expiry as soon as the number passes, and the remote check below
                // runs on each valid edit.
                edtDate.requestFocus();

                // A fresh model holding only card details goes to the static listener; any card
                // status comes back through getCardStatus.
                CCPayDataModel payData = new CCPayDataModel();
                payData.setCardNumber(edtCardNumber.getText().toString().replace("-", ""));
                // Uses the first pay option after SdkFragment sorted the list, so the list must
                // hold at least one entry.
                payData.setPaymentOption(getPayOptionDetailList().get(0).getPayOptType());
                payData.setCardName(cardType.getIssuerName());
                payData.setCardType(getPayOptionDetailList().get(0).getCardType());

                if (getOnChargeToCustomerListener() != null) {
                    getOnChargeToCustomerListener().callChargeToCustomer(payData, null);
                }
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
            // A single digit from 2 to 9 cannot start a valid month, so it is zero-padded: typing
            // 5 becomes 05. A 0 or 1 stays and waits for a second digit.
            if (s.length() == 1 && Integer.parseInt(s.toString()) > 1 && Integer.parseInt(s.toString()) < 10) {
                s.replace(0, s.length(), String.format("%02d", Integer.parseInt(s.toString())));
            }
            // When the text is not already in MM/YY form, it is rebuilt from at most four of its
            // digits, with the '/' divider at position 2.
            if (!ServiceUtility.isInputCorrect(s, CARD_DATE_TOTAL_SYMBOLS, CARD_DATE_DIVIDER_MODULO, CARD_DATE_DIVIDER)) {
                s.replace(0, s.length(), ServiceUtility.concatString(ServiceUtility.getDigitArray(s, CARD_DATE_TOTAL_DIGITS), CARD_DATE_DIVIDER_POSITION, CARD_DATE_DIVIDER));
            }
            if (!isCardDateValid(s.toString())) {
                tilExpiryDate.setErrorEnabled(true);
                tilExpiryDate.setError("Enter valid date");
            } else {
                tilExpiryDate.setErrorEnabled(false);
                // Focus moves to the CVV only once the date parses and has not expired.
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
            // Trims to the current expected length, so after the number changes from AMEX to
            // another type, the next CVV edit cuts it to 3 digits.
            if (s.length() > CARD_CVC_TOTAL) {
                s.delete(CARD_CVC_TOTAL, s.length());
            }
            if (s.length() != CARD_CVC_TOTAL) {
                tilCvv.setErrorEnabled(true);
                tilCvv.setError("Enter cvv");
            } else {
                tilCvv.setErrorEnabled(false);
            }
        }
    };

    /**
     * Luhn checksum: from the rightmost digit, every second digit is doubled, with 9 subtracted
     * when the result exceeds 9, and the total must be a multiple of 10. Example: 79927398713 sums
     * to 70, so it passes.
     */
    private static boolean luhnCheck(String cardNumber) {
        // number must be validated as 0..9 numeric first!!
        int digits = cardNumber.length();
        long sum = 0;
        boolean doubleDigit = false;
        // every second digit counted from the right is doubled
        for (int count = digits - 1; count >= 0; count--) {
            int digit = Integer.parseInt(cardNumber.substring(count, count + 1));

            if (doubleDigit) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubleDigit = !doubleDigit;
        }

        return sum % 10 == 0;
    }

    /**
     * Any non-zero code marks the card invalid and shows the message on the number field.
     * isDataValid then keeps failing until a zero code arrives.
     */
    @Override
    public void getCardStatus(int code, String message) {
        if (code != 0) {
            isCardValid = false;
            tilCardNumber.setErrorEnabled(true);
            tilCardNumber.setError(message);
        } else {
            isCardValid = true;
            tilCardNumber.setErrorEnabled(false);
        }
    }
}
