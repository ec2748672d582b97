/*
 * Shows the payable amount for an order and runs the payment once the user taps pay. A tap builds
 * a CCPayDataModel from getAvenueOrder() and asks the fragment tagged "frag" to approve and
 * complete it. It then fetches an RSA key. With that key, the PAYTM card name path requests a
 * transaction token and launches an external app for a result, and every other path opens
 * WebViewActivity with an encrypted payload. callChargeToCustomer and onEMISelected redraw the fee
 * breakdown and the button label as options change, while getGatewaySettings fills the shared
 * gatewaySettings map that is later handed to the payment model. Most exits end in finish(), which
 * only notifies the finish listener.
 */
package com.zenrovex.indiasdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrovex.indiasdk.custom.CustomProgressDialog;
import com.zenrovex.indiasdk.fragments.SdkFragment;
import com.zenrovex.indiasdk.model.CCCTCModel;
import com.zenrovex.indiasdk.model.CCEmiOptionsList;
import com.zenrovex.indiasdk.model.CCEmiPlanDetails;
import com.zenrovex.indiasdk.model.CCGatewaySettings;
import com.zenrovex.indiasdk.model.CCPayDataModel;
import com.zenrovex.indiasdk.model.CCPaytmResponseModel;
import com.zenrovex.indiasdk.model.CCPaytmTokenModel;
import com.zenrovex.indiasdk.retrofit.AvenuesApiClient;
import com.zenrovex.indiasdk.utility.CardValidationCall;
import com.zenrovex.indiasdk.utility.OnCallChargeToCustomer;
import com.zenrovex.indiasdk.utility.OnEmiOptionSelected;
import com.zenrovex.indiasdk.utility.OnPayButtonClick;
import com.zenrovex.indiasdk.utility.RSAUtility;
import com.zenrovex.indiasdk.utility.ServiceUtility;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import io.reactivex.disposables.CompositeDisposable;

/**
 * onCreateView registers the fragment as its own OnCallChargeToCustomer, so option changes
 * reported through that listener come back to callChargeToCustomer here. OnEmiOptionSelected lets
 * an EMI plan choice redraw the totals.
 */
public class PayDetailsFragment extends SdkFragment implements OnCallChargeToCustomer,
        OnEmiOptionSelected {

    /**
     * Value of the fee-charged setting under which no charge-to-customer request is made;
     * callChargeToCustomer compares it with equals, so the match is case-sensitive.
     */
    private static final String MERCHANT = "merchant";
    /**
     * Sent with the external-app intent; onActivityResult only processes a RESULT_OK result whose
     * request code matches this value.
     */
    private static final int ACTIVITY_REQUEST_CODE = 2;

    /**
     * Receives the labels column of the fee breakdown (Order amount, Convenience fee and so on),
     * while txtavenueOrder1 receives the matching amounts line by line.
     */
    private TextView txtavenueOrder;
    private TextView txtavenueOrder1;
    private Button btnPay;
    /**
     * Fee breakdown container: shown on charge status 0 or an EMI selection, hidden on status 1,
     * on errors, or when callChargeToCustomer gets a null model.
     */
    private LinearLayout llOrderDetails;
    /**
     * Progress dialog shared by the RSA, token and response calls; each branch that leaves the
     * flow dismisses it if visible, and onActivityResult replaces it with a new instance.
     */
    private CustomProgressDialog dialog;

    /**
     * netAmount variable stores amount after adding convenience fee, service tax.
     * netAmount is obtained from the charge to customer api.
     */
    private Double netAmount = null;
    /**
     * Maps each gateway setting's gtwUrl to its value. The same instance is passed into payData on
     * pay, so payData holds whatever getGatewaySettings has filled by then, and the map is empty
     * between a clear and the response.
     */
    private HashMap gatewaySettings = new HashMap();

    /**
     * Starts true so the PAYTM card name takes the external-app path. The catch in initiatePayment
     * sets it false, after which getRSA goes to the web view and getPayHashMap sends tracking_id
     * and txnToken instead of account_otp. Nothing in this class sets it back to true.
     */
    private boolean isPayTmApp = true;
    /**
     * Token response parsed in initiatePayment, with mid and order id taken from the second and
     * third pipe-separated fields. onActivityResult and the web fallback read it again.
     */
    private CCPaytmTokenModel payTmTokenModel = null;
    /**
     * Collects the subscriptions so onDestroy can dispose them together.
     */
    private CompositeDisposable disposable = new CompositeDisposable();

    /**
     * Binds the views and labels the button with the plain order amount; a later
     * charge-to-customer or EMI response replaces that label.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cc_avenues_fragment_pay_details, container, false);
        btnPay = view.findViewById(R.id.btnPay);
        txtavenueOrder = view.findViewById(R.id.txtOrderDetails);
        txtavenueOrder1 = view.findViewById(R.id.txtavenueOrder1);
        llOrderDetails = view.findViewById(R.id.llOrderDetails);
        dialog = new CustomProgressDialog();
        // Back presses do not dismiss the dialog while the RSA and token requests are running.
        dialog.setCancelable(false);

        // Routes charge-to-customer events to this fragment's own callChargeToCustomer.
        setOnChargeToCustomer(this);
        setBtnPayText(getAvenueOrder().getAmount());

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only access code, currency and amount are set before the approval check, so the
                // approving fragment sees them and can add card and option fields to the same
                // object.
                CCPayDataModel payData = new CCPayDataModel();

                payData.setAccessCode(getAvenueOrder().getAccessCode());
                payData.setCurrency(getAvenueOrder().getCurrency());
                payData.setAmount(getAvenueOrder().getAmount());

                // The fragment is looked up through the parent fragment's manager and cast to
                // OnPayButtonClick; one tagged "frag" that does not implement it throws
                // ClassCastException. A missing fragment or a false return leaves the tap without
                // effect.
                OnPayButtonClick onPayButtonClick = (OnPayButtonClick) getParentFragment().getFragmentManager().findFragmentByTag("frag");
                if (onPayButtonClick != null && onPayButtonClick.onPayButtonClick(payData)) {
                    // Only after approval are the order, billing, delivery, merchant-param and
                    // standing-instruction fields copied, so they overwrite anything the approving
                    // fragment set for them.
                    payData.setOrderId(getAvenueOrder().getOrderId());
                    payData.setResponseHash(getAvenueOrder().getResponseHash());
                    payData.setMerchantId(getAvenueOrder().getMerchantId());
                    payData.setCustomerIdentifier(getAvenueOrder().getCustomerId());
                    // Passes the map reference itself, so a gateway-settings response arriving
                    // later still changes what payData holds.
                    payData.setGatewaySettings(gatewaySettings);
                    payData.setBillingName(getAvenueOrder().getBillingName());
                    payData.setBillingAddress(getAvenueOrder().getBillingAddress());
                    payData.setBillingCountry(getAvenueOrder().getBillingCountry());
                    payData.setBillingState(getAvenueOrder().getBillingState());
                    payData.setBillingCity(getAvenueOrder().getBillingCity());
                    payData.setBillingZip(getAvenueOrder().getBillingZip());
                    payData.setBillingTel(getAvenueOrder().getBillingTel());
                    payData.setBillingEmail(getAvenueOrder().getBillingEmail());
                    payData.setDeliveryName(getAvenueOrder().getDeliveryName());
                    payData.setDeliveryAddress(getAvenueOrder().getDeliveryAddress());
                    payData.setDeliveryCountry(getAvenueOrder().getDeliveryCountry());
                    payData.setDeliveryState(getAvenueOrder().getDeliveryState());
                    payData.setDeliveryCity(getAvenueOrder().getDeliveryCity());
                    payData.setDeliveryZip(getAvenueOrder().getDeliveryZip());
                    payData.setDeliveryTel(getAvenueOrder().getDeliveryTel());
                    payData.setRedirectUrl(getAvenueOrder().getRedirectUrl());
                    payData.setCancelUrl(getAvenueOrder().getCancelUrl());
                    payData.setRsaKeyUrl(getAvenueOrder().getRsaKeyUrl());
                    payData.setMobileNo(getAvenueOrder().getMobileNo());
                    payData.setMerchant_param1(getAvenueOrder().getMerchant_param1());
                    payData.setMerchant_param2(getAvenueOrder().getMerchant_param2());
                    payData.setMerchant_param3(getAvenueOrder().getMerchant_param3());
                    payData.setMerchant_param4(getAvenueOrder().getMerchant_param4());
                    payData.setMerchant_param5(getAvenueOrder().getMerchant_param5());
                    payData.setStandingInstructions(getAvenueOrder().getStandingInstructions());

                    // Shown before the asynchronous RSA call; getRSA and initiatePayment dismiss
                    // it on each exit path.
                    dialog.show(getChildFragmentManager(), "progress_dialog");

                    getRSA(payData);
                }
            }
        });
        return view;
    }

    /**
     * btnPay is assigned in onCreateView, so this works only after the view has been created.
     */
    public void setButtonEnabled(boolean enabled) {
        btnPay.setEnabled(enabled);
    }

    /**
     * API call to get RSA key For the respective card details.
     *
     * @param payData This variable has all data intended to be send to the WebViewActivity.
     */
    private void getRSA(final CCPayDataModel payData) {
        // Runs asynchronously; a non-empty body is stored on payData as the key that getPayHashMap
        // uses to encrypt the card fields, so the key must be set before any payload is built.
        disposable.add(AvenuesApiClient.getInstance(getActivity())
                .getRsa(payData)
                .subscribeWith(new io.reactivex.observers.DisposableObserver<String>() {
                    @Override
                    public void onNext(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            payData.setRsaString(response);

                            // Only the PAYTM card name while isPayTmApp is still true goes to the
                            // token request; the dialog stays up on that branch because another
                            // network call follows.
                            if (payData.getCardName() != null && payData.getCardName().equalsIgnoreCase("PAYTM") && isPayTmApp) {
                                initiatePayment(payData);
                            } else {
                                if (dialog != null && dialog.isVisible()) {
                                    dialog.dismiss();
                                }
                                loadWebView(payData);
                            }
                        } else {
                            if (dialog != null && dialog.isVisible()) {
                                dialog.dismiss();
                            }
                            // An empty key aborts the payment with an error callback instead of
                            // building a payload without encryption.
                            AvenuesApplication.getCCInstance().sendErrorCallback("error generating RSA key");
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (dialog != null && dialog.isVisible()) {
                            dialog.dismiss();
                        }
                        // Network or parsing failures send the throwable's message, which may be
                        // null, and then finish.
                        AvenuesApplication.getCCInstance().sendErrorCallback(e.getMessage());
                        finish();
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    /**
     * Builds the full parameter map, including the encrypted card block, serialises it with
     * mapToString and posts it as UTF-8 bytes to obtain a transaction token.
     */
    private void initiatePayment(CCPayDataModel payData) {
        HashMap paramsToPay = getPayHashMap(payData);
        byte payTmRequest[] = null;
        try {
            String data1 = ServiceUtility.mapToString(paramsToPay);
            // UTF-8 is a charset every Java platform must support, so this getBytes call does not
            // throw UnsupportedEncodingException.
            payTmRequest = data1.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        disposable.add(AvenuesApiClient.getInstance(getActivity()).
                getPayTmToken(payTmRequest)
                .subscribeWith(new io.reactivex.observers.DisposableObserver<String>() {
                    @Override
                    public void onNext(String response) {
                        try {
                            // A usable response is split on the pipe, escaped because a bare | is
                            // regex alternation. For a JSON body followed by |M1|O1, index 0 is
                            // the JSON, 1 is "M1" and 2 is "O1". A response without a pipe takes
                            // the else branch.
                            if (response != null && !response.equals("") && response.contains("|")) {
                                String toBeSplit[] = response.split("\\|");

                                payTmTokenModel = new Gson().fromJson(toBeSplit[0], CCPaytmTokenModel.class);

                                // A null model or a missing or empty txnToken is turned into an
                                // exception, and a null body fails the same way, so the catch
                                // below switches to the web fallback.
                                if (payTmTokenModel == null || payTmTokenModel.getBody().getTxnToken() == null || payTmTokenModel.getBody().getTxnToken().equals("")) {
                                    throw new NullPointerException();
                                }
                                payTmTokenModel.setMid(toBeSplit[1]);
                                payTmTokenModel.setOrderId(toBeSplit[2]);

                                // Launch the Paytm app; any failure falls back to the web flow.
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();

                                // Sends netAmount when a charge-to-customer response has set it,
                                // otherwise the parsed order amount. An order of "100.00" with a
                                // net amount of 102.36 sends 102.36, and with no fee response it
                                // sends 100.0.
                                bundle.putDouble("nativeSdkForMerchantAmount",
                                        netAmount == null ? Double.parseDouble(payData.getAmount()) : netAmount);
                                bundle.putString("mid", payTmTokenModel.getMid());
                                bundle.putString("orderid", payTmTokenModel.getOrderId());
                                bundle.putString("txnToken", payTmTokenModel.getBody().getTxnToken());

                                //PayTM package name and activity name
                                intent.setComponent(new ComponentName("net.one97.paytm", "net.one97.paytm.AJRJarvisSplash"));
                                intent.putExtra("paymentmode", 2);
                                intent.putExtra("bill", bundle);
                                // If the app is not installed, startActivityForResult throws
                                // ActivityNotFoundException, which lands in the catch; otherwise
                                // the result comes back to onActivityResult with
                                // ACTIVITY_REQUEST_CODE.
                                startActivityForResult(intent, ACTIVITY_REQUEST_CODE);
                            } else {
                                // A non-empty response without a pipe is reported with its full
                                // text.
                                AvenuesApplication.getCCInstance().sendErrorCallback("Error! " + response);
                                finish();
                            }
                        } catch (Exception e) {
                            // Any exception in the block, whether from a parse failure, a missing
                            // token or a missing app, marks the app path unavailable and reuses
                            // onError to retry through the web flow.
                            isPayTmApp = false;
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // With the flag false, the error came from the catch above. The token's
                        // order id and txnToken are copied when a body was parsed, and getRSA runs
                        // again; it now takes the web branch because the flag is false. With the
                        // flag still true, this is a real request failure and ends the flow.
                        if (!isPayTmApp) {
                            if (payTmTokenModel != null && payTmTokenModel.getBody() != null) {
                                payData.setTrackingId(payTmTokenModel.getOrderId());
                                payData.setTxnToken(payTmTokenModel.getBody().getTxnToken());
                            }
                            getRSA(payData);
                        } else {
                            if (dialog != null && dialog.isVisible()) {
                                dialog.dismiss();
                            }
                            AvenuesApplication.getCCInstance().sendErrorCallback(e.getMessage());
                            finish();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * Works in two stages. Amount, currency, CVV, card number, customer id and expiry are
     * serialised and encrypted with payData's RSA string. The map is then cleared and refilled
     * with plain order, billing, delivery and option fields plus the URL-encoded cipher as
     * enc_val. The RSA string must already be set on payData.
     */
    private HashMap getPayHashMap(CCPayDataModel payData) {
        HashMap hashMap = new HashMap();

        hashMap.put("amount", payData.getAmount());
        hashMap.put("currency", payData.getCurrency());
        hashMap.put("cvv_number", payData.getCvv());
        hashMap.put("card_number", payData.getCardNumber());
        hashMap.put("customer_identifier", payData.getCustomerIdentifier());
        hashMap.put("expiry_year", payData.getExpiryYear());
        hashMap.put("expiry_month", payData.getExpiryMonth());

        String payTmRequest = ServiceUtility.mapToString(hashMap);
        String paymentRequest = RSAUtility.encrypt(payTmRequest, payData.getRsaString());
        // Clearing and reusing the map keeps the card number, CVV and expiry only inside the
        // cipher, not as plain entries.
        hashMap.clear();

        hashMap.put("access_code", payData.getAccessCode());
        hashMap.put("merchant_id", payData.getMerchantId());
        hashMap.put("order_id", payData.getOrderId());
        hashMap.put("redirect_url", payData.getRedirectUrl());
        hashMap.put("cancel_url", payData.getCancelUrl());
        hashMap.put("language", "EN");

        hashMap.put("billing_name", payData.getBillingName());
        hashMap.put("billing_address", payData.getBillingAddress());
        hashMap.put("billing_city", payData.getBillingCity());
        hashMap.put("billing_state", payData.getBillingState());
        hashMap.put("billing_zip", payData.getBillingZip());
        hashMap.put("billing_country", payData.getBillingCountry());
        hashMap.put("billing_tel", payData.getBillingTel());
        hashMap.put("billing_email", payData.getBillingEmail());

        hashMap.put("delivery_name", payData.getDeliveryName());
        hashMap.put("delivery_address", payData.getDeliveryAddress());
        hashMap.put("delivery_city", payData.getDeliveryCity());
        hashMap.put("delivery_state", payData.getDeliveryState());
        hashMap.put("delivery_zip", payData.getDeliveryZip());
        hashMap.put("delivery_country", payData.getDeliveryCountry());
        hashMap.put("delivery_tel", payData.getDeliveryTel());

        hashMap.put("merchant_param1", payData.getMerchant_param1());
        hashMap.put("merchant_param2", payData.getMerchant_param2());
        hashMap.put("merchant_param3", payData.getMerchant_param3());
        hashMap.put("merchant_param4", payData.getMerchant_param4());
        hashMap.put("merchant_param5", payData.getMerchant_param5());

        hashMap.put("payment_option", payData.getPaymentOption());
        hashMap.put("card_type", payData.getCardType());
        hashMap.put("card_name", payData.getCardName());
        hashMap.put("data_accept", payData.getDataAcceptedAt());
        hashMap.put("issuing_bank", payData.getIssuingBank());
        hashMap.put("virtualAddress", payData.getVirtualAddress());
        hashMap.put("mobile_no", payData.getMobileNo());

        hashMap.put("integration_type", "payload");
        try {
            // If encoding throws, enc_val is left out and the rest of the map is still returned.
            hashMap.put("enc_val", URLEncoder.encode(paymentRequest, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The first PAYTM attempt adds account_otp Y. After the app path has failed, it sends the
        // tracking id and txnToken copied in initiatePayment's onError instead; these are null
        // when no token was parsed.
        if (payData.getCardName() != null && payData.getCardName().equalsIgnoreCase("PAYTM") && isPayTmApp) {
            hashMap.put("account_otp", "Y");
        } else if (payData.getCardName() != null && payData.getCardName().equalsIgnoreCase("PAYTM") && !isPayTmApp) {
            hashMap.put("tracking_id", payData.getTrackingId());
            hashMap.put("txnToken", payData.getTxnToken());
        }

        // EMI plan and tenure ids are added only when the payment option is exactly OPTEMI.
        if (payData.getPaymentOption() != null && payData.getPaymentOption().equals("OPTEMI")) {
            hashMap.put("emi_plan_id", payData.getEmiPlanId());
            hashMap.put("emi_tenure_id", payData.getEmiTenureId());
        }

        // saveCard is added only when the model carries a value.
        if (payData.getSaveCard() != null) {
            hashMap.put("saveCard", payData.getSaveCard());
        }


        // Standing-instruction fields are added only when a non-empty start date is present; the
        // other fields inside the block may still be null.
        AvenueStandardInstructions standingInstructions = payData.getStandingInstructions();
        if (standingInstructions != null && standingInstructions.getSiStartDate() != null && !standingInstructions.getSiStartDate().equals("")) {
            hashMap.put("si_type", standingInstructions.getSiType());
            hashMap.put("si_mer_ref_no", standingInstructions.getSiMerRefNo());
            hashMap.put("si_is_setup_amt", standingInstructions.getSiIsSetupAmt());
            hashMap.put("si_amount", standingInstructions.getSiAmount());
            hashMap.put("si_start_date", standingInstructions.getSiStartDate());
            hashMap.put("si_frequency", standingInstructions.getSiFrequency());
            hashMap.put("si_frequency_type", standingInstructions.getSiFrequencyType());
            hashMap.put("si_bill_cycle", standingInstructions.getSiBillCycle());
            hashMap.put("non_si_transaction", standingInstructions.getSiNonSiTransaction());
        }
        return hashMap;
    }

    /**
     * This method starts a new activity with parameters which user has passed in the payData model.
     *
     * @param payData This variable has all data intended to be send to the WebViewActivity.
     */
    private void loadWebView(CCPayDataModel payData) {
        // Rebuilds the payload here, after getRSA has stored the key on payData, then calls
        // finish() so the listener can close this screen once the activity starts.
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("payData", payData);
        intent.putExtra("payLoad", ServiceUtility.mapToString(getPayHashMap(payData)));
        startActivity(intent);
        finish();
    }

    /**
     * Used after the external app returns: forwards the server's response as paytm_response
     * instead of a payLoad extra, so WebViewActivity receives no newly encrypted payload.
     */
    private void loadWebView(String response, CCPayDataModel payData) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("payData", payData);
        intent.putExtra("paytm_response", response);
        startActivity(intent);
        finish();
    }

    @Override
    public void callChargeToCustomer(CCPayDataModel payModel, String gtwType) {
        if (payModel != null) {
            // A non-null model triggers a fee request only when the fee-charged setting is present
            // and not "merchant"; otherwise the breakdown keeps its current state.
            if (getMerchantSettings().getSettingFeeCharged() != null && !getMerchantSettings().getSettingFeeCharged().equals(MERCHANT)) {
                getChargeToCustomer(payModel);
            }
        } else {
            llOrderDetails.setVisibility(View.GONE);
        }


        // The gateway refresh runs independently of the model, so a call with only gtwType set
        // updates the settings without touching the fee display.
        if (gtwType != null) {
            getGatewaySettings(gtwType);
        }
    }

    /**
     * This method calls the charge to customer api, which gives the details about
     * the transaction fee, service tax for the particular payment option.
     *
     * @param payModel Model will be sent with payment details.
     */
    private void getChargeToCustomer(final CCPayDataModel payModel) {
        // Option and card identity come from payModel, and order and hash fields from
        // getAvenueOrder(); a null card number is sent as an empty string.
        HashMap hashMap = new HashMap();
        hashMap.put("paymentOption", payModel.getPaymentOption());
        hashMap.put("cardName", payModel.getCardName());
        hashMap.put("cardType", payModel.getCardType());
        hashMap.put("cardNumber", payModel.getCardNumber() == null ? "" : payModel.getCardNumber());
        hashMap.put("settingSeamlessIntegration", getMerchantSettings().getSettingSeamlessIntegration());
        hashMap.put("orderId", getAvenueOrder().getOrderId());
        hashMap.put("amount", getAvenueOrder().getAmount());
        hashMap.put("currency", getAvenueOrder().getCurrency());
        hashMap.put("accessCode", getAvenueOrder().getAccessCode());
        hashMap.put("settingFeeCharged", getAvenueOrder().getSettingFeeCharged());
        hashMap.put("request_hash", getAvenueOrder().getResponseHash());
        hashMap.put("customerToken", payModel.getCustomerToken());

        disposable.add(AvenuesApiClient.getInstance(getContext())
                .getChargeToCustomer(hashMap)
                .subscribeWith(new io.reactivex.observers.DisposableObserver<CCCTCModel>() {
                    @Override
                    public void onNext(CCCTCModel chargeToCustomer) {
                        // Status 0 shows the breakdown and adopts the net amount. Status 1 reports
                        // the description to the card fragment and reverts to the plain amount.
                        // Status 2 goes to this observer's onError, which only hides the
                        // breakdown. Any other status changes nothing.
                        switch (chargeToCustomer.getStatus()) {
                            case 0:
                                String rupeeStr = getResources().getString(R.string.cc_avenues_rs);
                                // Labels and amounts are built in parallel, joined with <br> so
                                // the two views line up. An amount of 100 with a fee of 2.0, tax
                                // of 0.36 and net of 102.36 gives four lines in each view. A zero
                                // fee or tax drops its line from both.
                                String chargeToCustomerStr = "Order amount: ";
                                String chargeToCustomerStr1 = rupeeStr + ". " + getAvenueOrder().getAmount();
                                llOrderDetails.setVisibility(View.VISIBLE);

                                if (chargeToCustomer.getTransactionFee() != 0.0) {
                                    chargeToCustomerStr += "<br>Convenience fee: ";
                                    chargeToCustomerStr1 += "<br>" + rupeeStr + ". " + chargeToCustomer.getTransactionFee();
                                }
                                if (chargeToCustomer.getServiceTax() != 0.0) {
                                    chargeToCustomerStr += "<br>Service tax: ";
                                    chargeToCustomerStr1 += "<br>" + rupeeStr + ". " + chargeToCustomer.getServiceTax();
                                }

                                chargeToCustomerStr += "<br><b>Total: </b>";
                                chargeToCustomerStr1 += "<br><b>" + rupeeStr + ". " + chargeToCustomer.getNetAmt() + "</b>";

                                txtavenueOrder.setText(Html.fromHtml(chargeToCustomerStr));
                                txtavenueOrder1.setText(Html.fromHtml(chargeToCustomerStr1));
                                // Kept so initiatePayment sends the fee-inclusive amount to the
                                // external app.
                                netAmount = chargeToCustomer.getNetAmt();
                                setBtnPayText(String.valueOf(chargeToCustomer.getNetAmt()));
                                // The finish listener is cast to OnCallChargeToCustomer and given
                                // a null model with the amount as a string in the second argument.
                                // A listener that does not implement that interface throws
                                // ClassCastException.
                                if (getOnFinishListener() != null) {
                                    ((OnCallChargeToCustomer) getOnFinishListener()).callChargeToCustomer(null, String.valueOf(chargeToCustomer.getNetAmt()));
                                }
                                break;
                            case 1:
                                // This lookup uses the child fragment manager, unlike the pay
                                // click, which looks through the parent's manager.
                                CardValidationCall cardValidationCall = (CardValidationCall) getChildFragmentManager().findFragmentByTag("frag");
                                if (cardValidationCall != null) {
                                    cardValidationCall.getCardStatus(chargeToCustomer.getStatus(), chargeToCustomer.getDescription());
                                }
                                llOrderDetails.setVisibility(View.GONE);
                                // Reverts the button to the order amount but leaves netAmount at
                                // any value set by an earlier status-0 response.
                                setBtnPayText(getAvenueOrder().getAmount());

                                if (getOnFinishListener() != null) {
                                    ((OnCallChargeToCustomer) getOnFinishListener()).callChargeToCustomer(null, getAvenueOrder().getAmount());
                                }
                                break;
                            case 2:
                                onError(new Throwable(chargeToCustomer != null ? chargeToCustomer.getDescription() : "Unable to fetch data!"));
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed fee request only hides the breakdown; the button keeps its last
                        // label and payment can still proceed.
                        llOrderDetails.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    /**
     * Reads only the first data entry, and pos indexes its plan list. Subvention "Customer" builds
     * fee and discount lines from the tenure discount type, "Merchant" shows only the order
     * amount, and the text is built only for these recognised values.
     */
    @Override
    public void onEMISelected(CCEmiOptionsList emiDetails, int pos) {
        String feesStr = "";
        Double totalAmt = null;

        llOrderDetails.setVisibility(View.VISIBLE);

        CCEmiPlanDetails emiPlanDetails = emiDetails.getData().get(0).getEmiPlanDetails().get(pos);
        String rupeeStr = getResources().getString(R.string.cc_avenues_rs);
        if (emiDetails.getData().get(0).getEmiPlanSubvention().equalsIgnoreCase("Customer")) {
            // The processing fee is shown only when positive and is never added to totalAmt.
            if (Double.valueOf(emiPlanDetails.getEmiProcessingFee()) > 0) {
                feesStr += "Processing Fee: " + rupeeStr + " " + emiPlanDetails.getEmiProcessingFee();
                feesStr += "<br>Processing fee will be charged only on the first EMI<br>";
            }


            if (emiPlanDetails.getTenureDiscType().equalsIgnoreCase("discount")) {
                feesStr += "EMI Discount: ";
                feesStr += rupeeStr + " " + roundTwoDecimals(Double.valueOf(emiPlanDetails.getCashBackAmt()));
                // A discount subtracts the cashback amount from the order: an order of "5000" with
                // cashback of "250.5" shows 250.5 off and a total of 4749.5.
                totalAmt = Double.valueOf(getAvenueOrder().getAmount()) - Double.valueOf(emiPlanDetails.getCashBackAmt());
                feesStr += "<br><b>Total Amount: </b><b>" + rupeeStr + " " + roundTwoDecimals(totalAmt) + "</b>";
            } else if (emiPlanDetails.getTenureDiscType().equalsIgnoreCase("cashback")) {
                // With cashback, the total stays the full order amount; the cashback is shown
                // without being deducted.
                totalAmt = Double.valueOf(getAvenueOrder().getAmount());
                feesStr += "Cashback Earned: " + rupeeStr + roundTwoDecimals(Double.valueOf(emiPlanDetails.getCashBackAmt()));
                feesStr += "<br><b>Total Amount: </b><b>" + rupeeStr + " " + roundTwoDecimals(totalAmt) + "</b>";
            } else if (emiPlanDetails.getTenureDiscType().equalsIgnoreCase("NA")) {
                totalAmt = Double.valueOf(getAvenueOrder().getAmount());
                feesStr += "<b>Total Amount: </b><b>" + rupeeStr + " " + roundTwoDecimals(totalAmt) + "</b>";
            }
        } else if (emiDetails.getData().get(0).getEmiPlanSubvention().equalsIgnoreCase("Merchant")) {
            totalAmt = Double.valueOf(getAvenueOrder().getAmount());
            feesStr += "<b>Total Amount: </b><b>" + rupeeStr + " " + roundTwoDecimals(totalAmt) + "</b>";
        }

        // The whole EMI text, labels and amounts together, goes into txtavenueOrder, and netAmount
        // is not changed here.
        txtavenueOrder.setText(Html.fromHtml(feesStr));

        setBtnPayText(String.valueOf(roundTwoDecimals(totalAmt)));
    }

    /**
     * Formats to at most two decimals with US symbols, so the separator is always a dot that
     * Double.valueOf can parse back, and "#.##" adds no grouping commas. 1234.5678 becomes
     * "1234.57" and then 1234.57; 10.0 becomes "10" and then 10.0. DecimalFormat rounds HALF_EVEN
     * by default.
     */
    double roundTwoDecimals(Double d) {
        DecimalFormat decimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.valueOf(decimalFormat.format(d));
    }

    /**
     * API call to get the gateway settings.
     *
     * @param s gateway id, sent as gtwId
     */
    private void getGatewaySettings(String s) {
        // Sends the order identifiers and the gateway id as gtwId. The map is cleared before the
        // request, so it stays empty until a successful response arrives.
        HashMap hashMap = new HashMap();
        hashMap.put("orderId", getAvenueOrder().getOrderId());
        hashMap.put("amount", getAvenueOrder().getAmount());
        hashMap.put("currency", getAvenueOrder().getCurrency());
        hashMap.put("accessCode", getAvenueOrder().getAccessCode());
        hashMap.put("request_hash", getAvenueOrder().getResponseHash());
        hashMap.put("gtwId", s);
        gatewaySettings.clear();

        AvenuesApiClient.getInstance(getActivity())
                .getGatewaySettings(hashMap)
                .subscribe(new io.reactivex.observers.DisposableObserver<CCGatewaySettings>() {
                    @Override
                    public void onNext(CCGatewaySettings cCGatewaySettings) {
                        // Only status 0 fills the map, keyed by gtwUrl, with a later duplicate key
                        // overwriting an earlier one; errors leave the map empty.
                        if (cCGatewaySettings.getStatus() == 0) {
                            ArrayList<CCGatewaySettings.GatewaySetting> gatewayList = cCGatewaySettings.getGatewaySetting();
                            for (int i = 0; i < gatewayList.size(); i++) {
                                gatewaySettings.put(gatewayList.get(i).getGtwUrl(), gatewayList.get(i).getValue());
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Only the result of the external-app launch is handled. RESULT_OK goes through the matching
     * request code, RESULT_CANCELED reports the app's message, and any other code is sent as a
     * cancel.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == ACTIVITY_REQUEST_CODE && data != null) {
                    // An absent or empty response extra yields null, which the branch below
                    // reports using the nativeSdkForMerchantMessage extra.
                    CCPaytmResponseModel responseModel = data.getStringExtra("response") != null && !data.getStringExtra("response").equals("") ?
                            new Gson().fromJson(data.getStringExtra("response"), CCPaytmResponseModel.class) : null;
                    super.onActivityResult(requestCode, resultCode, data);
                    // Both the stored token and a parsed response are needed, because the token
                    // model is what the follow-up request sends.
                    if (payTmTokenModel == null || responseModel == null) {
                        AvenuesApplication.getCCInstance().sendErrorCallback(data.getStringExtra("nativeSdkForMerchantMessage"));
                        finish();
                    } else {
                        // Show a progress dialog while the Paytm response is fetched
                        dialog = new CustomProgressDialog();
                        dialog.setCancelable(false);
                        dialog.show(getChildFragmentManager(), "progress_dialog");

                        // This fresh model carries only order identifiers, amount, currency,
                        // access code, redirect URL and hash; no card, billing or delivery data is
                        // copied into it.
                        final CCPayDataModel payData = new CCPayDataModel();
                        payData.setOrderId(getAvenueOrder().getOrderId());
                        payData.setAmount(getAvenueOrder().getAmount());
                        payData.setCurrency(getAvenueOrder().getCurrency());
                        payData.setAccessCode(getAvenueOrder().getAccessCode());
                        payData.setRedirectUrl(getAvenueOrder().getRedirectUrl());
                        payData.setResponseHash(getAvenueOrder().getResponseHash());

                        // Sends the stored token model to fetch the transaction outcome. A
                        // non-empty body opens WebViewActivity with it; an empty body only
                        // dismisses the dialog and leaves this screen open.
                        disposable.add(AvenuesApiClient.getInstance(getActivity())
                                .getGetPayTmResponse(payTmTokenModel)
                                .subscribeWith(new io.reactivex.observers.DisposableObserver<String>() {
                                    @Override
                                    public void onNext(String response) {
                                        if (dialog != null && dialog.isVisible()) {
                                            dialog.dismiss();
                                        }

                                        if (response != null && !response.equals("")) {
                                            loadWebView(response, payData);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        if (dialog != null && dialog.isVisible()) {
                                            dialog.dismiss();
                                        }
                                        AvenuesApplication.getCCInstance().sendErrorCallback("error!");
                                        // This path finishes the hosting activity directly instead
                                        // of going through finish() and the listener.
                                        getActivity().finish();
                                    }

                                    @Override
                                    public void onComplete() {
                                        // Also dismisses here, covering completion after an empty
                                        // body, when onNext opened nothing.
                                        if (dialog != null && dialog.isVisible()) {
                                            dialog.dismiss();
                                        }
                                    }
                                }));
                    }
                } else {
                    // RESULT_OK with no data or a different request code is reported as a cancel.
                    AvenuesApplication.getCCInstance().sendCancelCallback();
                    finish();
                }

                break;
            case Activity.RESULT_CANCELED:
                // A canceled result with no data intent sends no callback and leaves this screen
                // open.
                if (data != null) {
                    AvenuesApplication.getCCInstance().sendErrorCallback(data.getStringExtra("nativeSdkForMerchantMessage"));
                    finish();
                }
                break;
            default:
                AvenuesApplication.getCCInstance().sendCancelCallback();
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops pending callbacks from touching views or the dialog after destruction;
        // anything added to a disposed CompositeDisposable is disposed immediately.
        disposable.dispose();
    }

    /**
     * The label is "Pay", a tab, the cc_avenues_rs string and the value as given, so callers
     * choose the formatting; String.valueOf(102.36) shows 102.36.
     */
    void setBtnPayText(String val) {
        btnPay.setText("Pay \t" + getResources().getString(R.string.cc_avenues_rs) + " " + val);
    }

    /**
     * Only notifies the finish listener; with none set, the screen stays open and nothing else
     * happens.
     */
    public void finish() {
        if (getOnFinishListener() != null) {
            getOnFinishListener().onFinish();
        }
    }
}
