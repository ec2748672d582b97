/*
 * Shows the signed-in user's fee e-wallet, with its balance and a list of credit and debit
 * entries. onCreate wires the views, checks connectivity once and, if online, sends an
 * authenticated GET through a shared Volley queue. The response handler parses the JSON into four
 * parallel lists, which back an EWalletAdapter, or shows a no-data panel when both sections are
 * empty. The toolbar back button and the system back key both open FeePaymentDetailsActivity and
 * finish this screen.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.EWalletAdapter;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeeEWalletActivity extends BaseClassActivity{
    TextView toolbar_Name,eWalletBalance;
    ImageView backBtn;
    LinearLayout noWallet;
    String partUrl;
    DialogsUtils dialogsUtils;
    Url apiUrl;
    RecyclerView recyclerView;
    EWalletAdapter eWalletAdapter;
    InternetDetector cd;
    Boolean isInternetPresent = false;
    /**
     * Parallel lists that hold one row per index across all four; credits are added first, then
     * debits.
     */
    ArrayList<String> typeArray,noteArray,dateArray;
    ArrayList<Integer> amountArray;
    /**
     * creditLen and debitLen keep their last parsed values, starting at zero, and decide whether
     * the list or the empty panel is shown.
     */
    int len,creditLen,debitLen;int height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_e_wallet);

        // Must run first, because it sets isInternetPresent, partUrl and dialogsUtils, which the
        // steps below read.
        initialization();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        height = metrics.heightPixels;

        // Connectivity is sampled only once, in initialization; when offline, the screen shows a
        // toast and makes no request.
        if(isInternetPresent){
            dialogsUtils.showProgressDialogs(FeeEWalletActivity.this, "Loading...");
            getEWalletList();
        }
        else{
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(FeeEWalletActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }

        selectBack();

    }

    /**
     * The URL joins the base path from Url.volleyApi(), a fixed isStudentWallet=0 flag and the
     * stored user id. The request runs asynchronously, and its result reaches the listeners below,
     * not the returned queue.
     */
    private RequestQueue getEWalletList() {
        String url = partUrl+"UserWallet?isStudentWallet=0&userId="+ AppPreferenceHandler.getUserId(FeeEWalletActivity.this);
        RequestQueue volleyEng = SingletonRequestQueue.getInstance(FeeEWalletActivity.this).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET,url,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveDemandData(response);
                    // The empty panel also appears when the response has neither array, since both
                    // counters then stay at zero.
                    if(debitLen == 0 && creditLen == 0){
                        noWallet.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);

                    }else {
                        noWallet.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        recyclerView.setHasFixedSize(true);
                        RecyclerView.LayoutManager  mLayoutManager = new LinearLayoutManager(FeeEWalletActivity.this);
                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        // A new adapter is built on every response from the lists that
                        // receiveDemandData has just replaced.
                        eWalletAdapter = new EWalletAdapter(FeeEWalletActivity.this, typeArray, noteArray, amountArray,dateArray);
                        recyclerView.setAdapter(eWalletAdapter);
                        eWalletAdapter.notifyDataSetChanged();
                    }
                    dialogsUtils.dismissProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialogsUtils.dismissProgressDialog();
                    Toast.makeText(FeeEWalletActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                } catch (ParseException e) {
                    e.printStackTrace();
                    dialogsUtils.dismissProgressDialog();
                }
                Log.d("response", response);
                // The dialog is dismissed after the try as well, so it closes on every outcome of
                // parsing.
                dialogsUtils.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils.dismissProgressDialog();
                Toast.makeText(FeeEWalletActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();

            }
        })

        {
            @Override
            public Map<String, String> getHeaders() {
                // Each request attaches the app's shared headers built by Utils.
                return Utils.getHeaders(FeeEWalletActivity.this);
            }
        };
        // Volley grows the timeout by the backoff factor on each retry: 100000 ms, then 300000,
        // 900000 and 2700000, for up to four attempts.
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0f));
        volleyEng.add(request);
        return volleyEng;
    }

    /**
     * Replaces all four lists on each call. walletBalance is required, and if it is missing,
     * getString throws a JSONException that the caller turns into an api_error toast. The balance
     * text is set before any array is read.
     */
    private void receiveDemandData(String loginData) throws JSONException, ParseException {

        noteArray = new ArrayList<String>();
        typeArray = new ArrayList<String>();
        amountArray = new ArrayList<Integer>();
        dateArray = new ArrayList<String>();

        JSONObject eWalletInfo = new JSONObject(loginData);
        len = eWalletInfo.length();
        String balance = eWalletInfo.getString("walletBalance");
        eWalletBalance.setText(balance);

        // Each array is optional; when a key is absent, its counter keeps its previous value.
        if(eWalletInfo.has("walletCredited")){
            JSONArray eWalletCreditData = eWalletInfo.getJSONArray("walletCredited");
            creditLen = eWalletCreditData.length();

            for (int j = 0; j < eWalletCreditData.length(); j++) {
                JSONObject jsonObject = eWalletCreditData.getJSONObject(j);
                String note = jsonObject.getString("note");
                // getInt converts a numeric amount to an int, so a value of 12.5 becomes 12; a
                // non-numeric value throws a JSONException.
                int amount = jsonObject.getInt("cheQueAmount");
                String date;
                // A missing date is shown as "-".
                if (jsonObject.has("dateInString")){
                    date = jsonObject.getString("dateInString");
                }
                else{
                    date = "-";
                }

                // These type labels, "Credit" and "Debited", are the exact strings the adapter
                // receives for each row.
                typeArray.add("Credit");
                noteArray.add(note);
                amountArray.add(amount);
                dateArray.add(date);

            }
        }

        if(eWalletInfo.has("walletDebited")){
            JSONArray eWalletDebitData = eWalletInfo.getJSONArray("walletDebited");
            debitLen = eWalletDebitData.length();

            for (int j = 0; j < eWalletDebitData.length(); j++) {
                JSONObject jsonObject = eWalletDebitData.getJSONObject(j);
                // For debit rows, scheduleName fills the note slot, so noteArray mixes notes and
                // schedule names.
                String scheduleName = jsonObject.getString("scheduleName");
                int amount = jsonObject.getInt("cheQueAmount");
                String date;
                if (jsonObject.has("dateInString")){
                    date = jsonObject.getString("dateInString");
                }
                else{
                    date = "-";
                }

                typeArray.add("Debited");
                noteArray.add(scheduleName);
                amountArray.add(amount);
                dateArray.add(date);

            }
        }
    }

    private void initialization(){
        toolbar_Name = (TextView) findViewById(R.id.toolbar_name);
        // onResume sets this title again whenever the screen comes back to the foreground.
        toolbar_Name.setText("E-Wallet");
        backBtn = (ImageView) findViewById(R.id.base_activity_back);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        noWallet=(LinearLayout)findViewById(R.id.no_wallet_data);
        eWalletBalance = (TextView) findViewById(R.id.e_wallet_balance);
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        dialogsUtils = new DialogsUtils();
    }

    @Override
    protected void onResume() {
        super.onResume();
        toolbar_Name.setText("E-Wallet");
    }

    private void selectBack() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backIntent();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity, and backIntent then starts the details screen
        // as well.
        super.onBackPressed();
        backIntent();
    }

    /**
     * Starts a new FeePaymentDetailsActivity instead of returning to an earlier one, and finish
     * removes this screen from the back stack.
     */
    private void backIntent() {
        Intent intent = new Intent(FeeEWalletActivity.this,FeePaymentDetailsActivity.class);
        startActivity(intent);
        finish();
    }

}
