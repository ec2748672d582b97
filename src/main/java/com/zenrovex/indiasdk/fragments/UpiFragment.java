/*
 * Lets the user enter a UPI virtual payment address and checks it against one pattern after every
 * edit and again when pay is pressed. The shared payment model is filled only when the address
 * passes. A valid edit also builds a new model from the first pay-option entry and hands it to the
 * charge-to-customer listener, if one is set. Tapping the info text opens a dialog that shows a
 * fixed HTML explanation of the UPI flow in a WebView. init must run before either listener fires,
 * because both use the views it looks up.
 */
package com.zenrovex.indiasdk.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zenrovex.indiasdk.R;
import com.zenrovex.indiasdk.model.CCPayDataModel;
import com.zenrovex.indiasdk.model.CCPayOptionDetail;
import com.google.android.material.textfield.TextInputLayout;

public class UpiFragment extends SdkFragment {
    private EditText edtVpa;
    private TextInputLayout tilVPA;
    private TextView txtUpiInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cc_avenues_fragment_upi, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        tilVPA = view.findViewById(R.id.tilVPA);
        edtVpa = view.findViewById(R.id.edtVpa);
        txtUpiInfo = view.findViewById(R.id.textView10);

        // With the watcher attached here, validation runs after each keystroke, including a fully
        // cleared field, whose empty string fails the pattern and shows the error.
        edtVpa.addTextChangedListener(twVPA);
        txtUpiInfo.setOnClickListener(clickListener);
        loadPayDetailsFragment();
    }

    @Override
    public boolean onPayButtonClick(CCPayDataModel ccPayDataModel) {
        // Re-checks the current text instead of trusting the watcher's last result, so pressing
        // pay on an untouched empty field still fails and shows the error. Returning false blocks
        // payment. On true the model holds type and name "UPI", the typed address and the first
        // option's pay-option type.
        if (!isValidVpa(edtVpa.getText().toString())) {
            tilVPA.setErrorEnabled(true);
            tilVPA.setError("Enter valid vpa 'eg: username@bank'");
            return false;
        } else {
            ccPayDataModel.setCardType("UPI");
            ccPayDataModel.setCardName("UPI");
            ccPayDataModel.setVirtualAddress(edtVpa.getText().toString());
            // The pay-option list must hold at least one entry, because get(0) on an empty list
            // throws IndexOutOfBoundsException.
            ccPayDataModel.setPaymentOption(getPayOptionDetailList().get(0).getPayOptType());
            return true;
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final WebView webView;
            // The view is inflated with no parent and set on an AlertDialog built inside this
            // handler, so each tap creates and shows a new dialog.
            View dialogView = LayoutInflater.from(getActivity())
                    .inflate(R.layout.cc_avenues_upi_help_info, null);
            final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
            dialog.setView(dialogView);
            Button imgClose = dialogView.findViewById(R.id.imgClose);
            webView = dialogView.findViewById(R.id.webView);
            String html = ("<div class=\"scroll-content\">\n" +
                    "<br/><b class=\"big\">Performing a UPI (Unified Payments Interface) Transaction</b>\n" +
                    "<br/><ul>\n" +
                    "<small><li>Customer enters his Virtual Payment Address (VPA) and proceeds to pay.<br><small>" +
                    "Note: Virtual payment address (VPA) is a user-generated unique identifier for each bank account. " +
                    "All payment addresses are in the format abc @bank, where abc can be chosen by the customer.</small></li><br/>\n" +
                    "<li>A payment collection request for the transaction amount is sent to the customer on this VPA.</li><br/>\n" +
                    "<li>Customer will receive a mobile notification in their UPI app prompting him to authenticate the transaction with his 4 digit MPIN (Mobile Banking password)</li><br/>\n" +
                    "<li>Customer accepts the transaction and the payment is complete.</li></small><br/>\n" +
                    "</ul>\n" +
                    "</div>");
            webView.loadData(html, "text/html", "UTF-8");
            // The close button dismisses only the dialog built by this click, which is captured as
            // a final local.
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    };

    TextWatcher twVPA = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String vpa = s.toString();
            if (!isValidVpa(vpa)) {
                tilVPA.setErrorEnabled(true);
                tilVPA.setError("Enter valid vpa 'eg: username@bank'");
            } else {
                // Here card name and card type come from the first pay-option entry, while
                // onPayButtonClick writes "UPI" into both fields.
                CCPayDataModel model = new CCPayDataModel();
                model.setPaymentOption(getPayOptionDetailList().get(0).getPayOptType());
                model.setCardName(getPayOptionDetailList().get(0).getCardName());
                model.setCardType(getPayOptionDetailList().get(0).getCardType());
                // The listener is optional; when it is null the charge call is skipped, but the
                // error is still cleared below.
                if (getOnChargeToCustomerListener() != null)
                    getOnChargeToCustomerListener().callChargeToCustomer(model, null);

                // The error is turned off only on valid input, so it stays visible through every
                // invalid edit.
                tilVPA.setErrorEnabled(false);
            }
        }
    };

    private boolean isValidVpa(String vpa) {
        return vpa.matches("^([A-Za-z0-9.])+@[A-Za-z0-9]+$");
    }
}
