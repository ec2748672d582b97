/*
 * Shows the rows of type "1" from the organisation's PurchaseOrder endpoint in a RecyclerView, or
 * a no-data layout when none match. onCreateView inflates the layout, checks connectivity once,
 * shows a progress dialog and calls getPOPIList, which queues a GET on the shared Volley queue.
 * The response listener passes the raw body to receivePOPIList, which rebuilds popiModels, then
 * switches between the list and the no-data view. Views and dialogsUtils are assigned before the
 * request is queued, because the callbacks read them afterwards.
 */
package com.norvetia.android.edumarshal.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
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
import com.norvetia.android.edumarshal.adapter.POPIAdapter;
import com.norvetia.android.edumarshal.model.AdminPOPIModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseOrderFragment extends Fragment {

    View view;
    Url url;
    private String partUrl;
    private InternetDetector cd;
    Boolean isInternetPresent = false;
    private LinearLayout noData;
    private DialogsUtils dialogsUtils;
    POPIAdapter popiAdapter;
    /**
     * A new list is assigned on every parse; the listener reads it only after receivePOPIList
     * returns and wraps it in a fresh POPIAdapter.
     */
    ArrayList<AdminPOPIModel> popiModels;
    private RecyclerView recyclerView;
    /**
     * Row count of the last parsed array, read only within receivePOPIList to skip the loop when
     * the array is empty.
     */
    private int len;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_order_purchase,
                container, false);

        url = new Url();
        partUrl = url.volleyApi();
        cd = new InternetDetector(getContext());
        // Connectivity is checked once; regaining a connection later does not start a request.
        isInternetPresent = cd.isConnectingToInternet();

        dialogsUtils = new DialogsUtils();

        recyclerView = view.findViewById(R.id.purchase_order_recycler_view);
        noData = view.findViewById(R.id.no_data);

        // With no connection nothing is queued, and the views stay as inflated.
        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "Loading Details....");
            getPOPIList();
        } else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(getContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
        }

        return view;
    }

    private RequestQueue getPOPIList() {

        // The organisation id from preferences forms the query; PerformaInvoiceFragment requests
        // the same URL and keeps type "2" instead.
        String requestUrl = partUrl + "PurchaseOrder?orgId=" + AppPreferenceHandler.getContextId(getContext());

        // The singleton queue outlives this fragment, so a response can arrive after its view is
        // gone.
        RequestQueue queue = SingletonRequestQueue.getInstance(getContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            receivePOPIList(response);

                            // An empty array, or one with no type "1" rows, leaves the list empty
                            // and shows the no-data layout.
                            if (!popiModels.isEmpty()){

                                noData.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);

                                // Layout manager, animator and a new adapter are set on each
                                // successful load, replacing any earlier adapter.
                                recyclerView.setHasFixedSize(true);
                                RecyclerView.LayoutManager eLayoutManager = new LinearLayoutManager(getActivity());
                                recyclerView.setLayoutManager(eLayoutManager);
                                recyclerView.setItemAnimator(new DefaultItemAnimator());

                                popiAdapter = new POPIAdapter(getContext(), popiModels);
                                recyclerView.setAdapter(popiAdapter);

                            } else {

                                noData.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);

                            }

                            dialogsUtils.dismissProgressDialog();
                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            dialogsUtils.dismissProgressDialog();
                        }

                        // Runs after both parsed and failed responses, dismissing the dialog once
                        // more.
                        Log.d("response", response);
                        dialogsUtils.dismissProgressDialog();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                // The fragment may already be detached when the error arrives, so the toast is
                // shown only with a live context.
                if (getContext() != null) {
                    Toast.makeText(getContext(), R.string.internet_error,
                            Toast.LENGTH_SHORT).show();
                }

                dialogsUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Utils builds the headers from the current context when Volley sends the request.
                return Utils.getHeaders(getContext());
            }

        };
        // Timeout 100000 ms, 3 retries, multiplier 2: each retry adds twice the current timeout,
        // giving attempts of 100000, 300000, 900000 and 2700000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3, 2));

        queue.add(stringRequest);

        // The returned queue is not used by onCreateView.
        return queue;
    }

    /**
     * Throws JSONException if the body is not an array or any row lacks "type"; popiModels then
     * keeps only rows added before the failure.
     */
    private void receivePOPIList(String response) throws JSONException, ParseException {

        popiModels = new ArrayList<>();

        JSONArray jsonArray = new JSONArray(response);

        len = jsonArray.length();

        if (!(len == 0)) {
            for (int i = 0; i < jsonArray.length(); i++) {

                AdminPOPIModel adminPOPIModel = new AdminPOPIModel();

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // getString coerces its value, so a numeric 1 also matches "1".
                String type = jsonObject.getString("type");

                if (type.equals("1")) {
                    // For this type the displayed name comes from supplierName.
                    String name = jsonObject.getString("supplierName");
                    String poNum = jsonObject.getString("purchaseOrderNumber");
                    String createdOn = jsonObject.getString("createdOnDateInString");
                    String poStatus = jsonObject.getString("purchaseOrderStatusName");
                    // The double amount is narrowed to float, so long amounts can lose trailing
                    // digits.
                    float total = (float) jsonObject.getDouble("totalAmountOfPO");

                    adminPOPIModel.setType(type);
                    adminPOPIModel.setName(name);
                    adminPOPIModel.setPurchaseOrderNumber(poNum);
                    adminPOPIModel.setCreatedOn(createdOn);
                    adminPOPIModel.setPurchaseOrderStatusName(poStatus);
                    adminPOPIModel.setTotalAmountOfPO(total);

                    popiModels.add(adminPOPIModel);
                }
            }
        }
    }
}
