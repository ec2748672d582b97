/*
 * Shows the user's wallet balance and a combined list of wallet credits and debits fetched from
 * the server. onCreateView reads the session values from AppPreferenceHandler, shows a progress
 * dialog and calls getEWalletList, which queues one GET request on the shared Volley queue. On
 * success, receiveDemandData sets the balance text and rebuilds four parallel lists holding type,
 * note, amount and date. The response listener then shows either the empty-state text or a
 * RecyclerView backed by EWalletAdapter over those lists. The fragment also registers itself with
 * FeePaymentActivity, so a forwarded back press opens DashboardsActivity.
 */
package com.norvetia.android.edumarshal.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.activities.DashboardsActivity;
import com.norvetia.android.edumarshal.activities.FeePaymentActivity;
import com.norvetia.android.edumarshal.adapter.EWalletAdapter;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EWalletFragment extends Fragment implements FeePaymentActivity.OnBackPressedListener {
    RecyclerView recyclerView;
    EWalletAdapter eWalletAdapter;
    TextView noWallet, eWalletBalance;
    /**
     * debitLen and creditLen hold the entry counts from the last parsed response, and the success
     * listener reads them to choose between the empty state and the list.
     */
    int height, debitLen, creditLen, len;
    DialogsUtils dialogsUtils;
    View view;
    /**
     * These four lists run in parallel: index i in each describes the same transaction. Credits
     * come first, then debits.
     */
    ArrayList<String> typeArray;
    ArrayList<String> noteArray;
    ArrayList<Integer> amountArray;
    ArrayList<String> dateArray;
    String contextId, roleId, accessToken, stringUserId, partUrl;
    Url apiUrl;

    @Override
    public void doBack() {
        // Called when FeePaymentActivity forwards a back press to this fragment. It opens the
        // dashboard instead of popping the fragment.
        startActivity(new Intent(getActivity(), DashboardsActivity.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((FeePaymentActivity) getActivity()).setOnBackPressedListener(this);
        view = inflater.inflate(R.layout.e_wallet_fragment, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        noWallet = view.findViewById(R.id.no_wallet_data);
        eWalletBalance = view.findViewById(R.id.e_wallet_balance);
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        dialogsUtils = new DialogsUtils();
        // These session values are read once here and reused later by getHeaders, so they must be
        // loaded before getEWalletList runs.
        accessToken = AppPreferenceHandler.getAccessToken(getActivity());
        roleId = AppPreferenceHandler.getRoleId(getActivity());
        contextId = AppPreferenceHandler.getContextId(getActivity());
        stringUserId = AppPreferenceHandler.getUserId(getActivity());
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        // The dialog is shown before the request goes out. The success path and the error path
        // both dismiss it.
        dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "Loading...");
        getEWalletList();
        return view;
    }

    // get wallet transactions
    private RequestQueue getEWalletList() {
        // isStudentWallet is fixed at 0. For user id "42" the query becomes
        // "UserWallet?isStudentWallet=0&userId=42", appended to partUrl.
        String ApiUrl = partUrl + "UserWallet?isStudentWallet=" + 0 + "&" + "userId=" + stringUserId;
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();
        StringRequest jsonObjReq = new StringRequest(Request.Method.GET,
                ApiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveDemandData(response);
                    // The empty state appears only when both counts are zero. A response with two
                    // credits and no debits still shows the list.
                    if (debitLen == 0 && creditLen == 0) {
                        noWallet.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        noWallet.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        recyclerView.setHasFixedSize(true);
                        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(llm);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        // A new adapter is built on each response because receiveDemandData
                        // replaces the list objects rather than refilling them.
                        eWalletAdapter = new EWalletAdapter(getActivity(), typeArray,
                                noteArray, amountArray, dateArray);
                        recyclerView.setAdapter(eWalletAdapter);
                        eWalletAdapter.notifyDataSetChanged();
                    }
                    dialogsUtils.dismissProgressDialog();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    noWallet.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    dialogsUtils.dismissProgressDialog();
                }
                Log.d("response", response);
                // This dismissal runs after both the try branch and the catch branch, so the
                // dialog is closed whichever way parsing went.
                dialogsUtils.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils.dismissProgressDialog();
                // Once the fragment is detached, getActivity returns null, so the toast is skipped
                // then.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), R.string.internet_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                // These headers are attached to every attempt of the request, including retries.
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-UserId", stringUserId);
                headers.put("X-RX", roleId);
                headers.put("Content-type", "application/json");
                headers.put("X-contextID", contextId);
                return headers;
            }
        };
        // DefaultRetryPolicy starts at 100000 ms and allows 3 retries. With a backoff multiplier
        // of 2.0, each retry adds twice the current timeout, so the timeouts run 100000, 300000,
        // 900000 and 2700000 ms.
        int socketTimeout = 100000;
        com.android.volley.RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                3,
                2.0f);
        jsonObjReq.setRetryPolicy(policy);

        requestQueue.add(jsonObjReq);
        return requestQueue;
    }

    // fetching wallet data
    private void receiveDemandData(String response) throws JSONException, ParseException {
        // Fresh lists are created on every call, so a second load does not append to the rows from
        // the first.
        typeArray = new ArrayList<>();
        noteArray = new ArrayList<>();
        amountArray = new ArrayList<>();
        dateArray = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(response);
        len = jsonObject.length(); // count the number of entries in the json
        // walletBalance is required: if it is missing, getString throws JSONException, which the
        // listener's catch handles. The value is shown as the raw text received.
        String walletBalance = jsonObject.getString("walletBalance");
        eWalletBalance.setText(walletBalance);
        // walletCredited is optional; when it is absent, no credit rows are added.
        if (jsonObject.has("walletCredited")) {
            JSONArray innerObj = jsonObject.getJSONArray("walletCredited");
            creditLen = innerObj.length(); // count the number of entries in the json
            for (int i = 0; i < innerObj.length(); ++i) {
                JSONObject rec = innerObj.getJSONObject(i);
                String date = "-";
                // Credit rows take their note from "note", while debit rows take it from
                // "scheduleName". getInt truncates a fractional amount to an int.
                String note = rec.getString("note");
                int amount = rec.getInt("cheQueAmount");
                // When dateInString is absent, the date column shows "-".
                if (rec.has("dateInString"))
                    date = rec.getString("dateInString");
                typeArray.add("Credit");
                noteArray.add(note);
                amountArray.add(amount);
                dateArray.add(date);
            }
        }
        if (jsonObject.has("walletDebited")) {
            JSONArray innerObj = jsonObject.getJSONArray("walletDebited");
            debitLen = innerObj.length(); // count the number of entries in the json
            for (int i = 0; i < innerObj.length(); ++i) {
                JSONObject rec = innerObj.getJSONObject(i);
                String date = "-";
                String note = rec.getString("scheduleName");
                int amount = rec.getInt("cheQueAmount");
                if (rec.has("dateInString"))
                    date = rec.getString("dateInString");
                // Example: two credits and one debit give lists of size 3, with indices 0 and 1
                // labelled "Credit" and index 2 labelled "Debited".
                typeArray.add("Debited");
                noteArray.add(note);
                amountArray.add(amount);
                dateArray.add(date);
            }
        }
    }
}
