/*
 * Loads the franchise's purchase orders from the server and shows them in a list, with a button
 * that opens the place-order screen. onCreateView finds the views first, then, if the network is
 * up, shows a progress dialog and sends one GET request. The response handler closes the dialog,
 * parses the JSON array into PurchaseOrderArray and attaches a fresh adapter over that same list.
 * The failure handler shows an error toast instead. Parsing and display both run on the Volley
 * response callback, so the list is only ever replaced as a whole.
 */
package com.norvetia.android.edumarshal.fragments.Admin;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.Admin.AdminInventoryPlaceOrderActivity;
import com.norvetia.android.edumarshal.activities.Admin.AdminInventoryTabBarActivity;
import com.norvetia.android.edumarshal.adapter.Admin.PurchaseOrderAdapter;
import com.norvetia.android.edumarshal.model.PurchaseOrderModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseOrderFragment extends Fragment {
    private View view;
    private RecyclerView orderRv;
    private AdminInventoryTabBarActivity activity;
    private FloatingActionButton place_order;
    private DialogsUtils dialogsUtils;
    private PurchaseOrderAdapter purchaseOrderAdapter;
    private String TAG = "AdminInventoryTabBarActivity";
    /**
     * Cleared and refilled on each parse, then given straight to the adapter, so the adapter shows
     * whatever this list holds.
     */
    private ArrayList<PurchaseOrderModel> PurchaseOrderArray = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_purchase_order, container, false);
        activity = (AdminInventoryTabBarActivity) getActivity();
        // Must run before the request because it creates dialogsUtils, which the next lines use to
        // show the progress dialog.
        initializeUI();
        if (Utils.isNetWorkAvailable((AppCompatActivity) getActivity())) {
            dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "Please Wait...");
            getFranchisePurchaseOrderList();
        } else {
            Toast.makeText((AppCompatActivity) getActivity(), R.string.internet_error, Toast.LENGTH_LONG).show();
        }
        return view;
    }

    private void initializeUI() {
        orderRv = view.findViewById(R.id.order_rv);
        place_order = view.findViewById(R.id.place_order_fb);
        place_order.setOnClickListener((View v) -> startActivity(new Intent(activity, AdminInventoryPlaceOrderActivity.class)));
        dialogsUtils = new DialogsUtils();

    }

    /**
     * Sends one authenticated GET on the app's shared request queue; the queue is returned but the
     * caller ignores it.
     */
    private RequestQueue getFranchisePurchaseOrderList() {
        String url = Constants.base_url + "FranchisePurchaseOrder?type=0";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    // Closed before parsing so the dialog goes away even if the JSON turns out to
                    // be bad.
                    dialogsUtils.dismissProgressDialog();
                    try {
                        receiveFranchisePurchaseOrder(response);
                        // An empty result still gets an adapter below, so the list is cleared on
                        // screen as well as the toast shown.
                        if (PurchaseOrderArray.isEmpty()) {
                            Toast.makeText((AppCompatActivity) getActivity(), "No Items present here", Toast.LENGTH_LONG).show();
                        }
                        purchaseOrderAdapter = new PurchaseOrderAdapter((AppCompatActivity) getActivity(), PurchaseOrderArray);
                        final LinearLayoutManager layoutManager = new LinearLayoutManager((AppCompatActivity) getActivity());
                        orderRv.setLayoutManager(layoutManager);
                        orderRv.setItemAnimator(new DefaultItemAnimator());
                        orderRv.setAdapter(purchaseOrderAdapter);
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                    }
                    Log.d("response", response);
                }
                , error -> {
            Log.e("error", error.toString());
            if (getActivity() != null) {
                Toast.makeText((AppCompatActivity) getActivity(), R.string.api_error, Toast.LENGTH_SHORT).show();
            }
            dialogsUtils.dismissProgressDialog();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Sent with every attempt, including retries.
                return Utils.getHeaders(getActivity());
            }
        };
        // Volley's policy here starts at a 100000 ms timeout and allows 3 retries, each timeout
        // growing by itself times 2.0, so 100000 then 300000 ms and so on.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0f));
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /**
     * Turns the JSON array text into PurchaseOrderModel rows; a response that is not a JSON array
     * throws JSONException to the caller.
     */
    private void receiveFranchisePurchaseOrder(String response) throws JSONException, ParseException {
        // Clearing first keeps a repeat call from stacking duplicate orders.
        PurchaseOrderArray.clear();
        JSONArray jsonArray = new JSONArray(response);
        String purchaseOrderDateLabel = "";
        String purchaseOrderStatusName = "";
        int requisitionNumber = 0, purchaseOrderId = 0, invoiceId = 0;
        String dispatchThrough = "";
        String docketNo = "";
        String trackingLink = "";
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jo = jsonArray.getJSONObject(i);
                // Required key: if it is missing, getString throws and the whole parse stops,
                // leaving only the orders read before it.
                purchaseOrderDateLabel = jo.getString("purchaseOrderDateLable");
                try {
                    // Missing or non-numeric ids fall back to 0 rather than failing the order.
                    requisitionNumber = jo.getInt("requisitionNumber");
                } catch (Exception e) {
                    Log.d(TAG, "receiveFranchisePurchaseOrder: ");
                    requisitionNumber = 0;
                }
                try {
                    purchaseOrderId = jo.getInt("purchaseOrderId");
                } catch (Exception e) {
                    Log.d(TAG, "receiveFranchisePurchaseOrder: ");
                    purchaseOrderId = 0;
                }
                try {
                    invoiceId = jo.getInt("invoiceId");
                } catch (Exception e) {
                    Log.d(TAG, "receiveFranchisePurchaseOrder: ");
                    invoiceId = 0;
                }
                // Also required, as with the date label.
                purchaseOrderStatusName = jo.getString("purchaseOrderStatusName");
                // Dispatch fields that are missing stay empty for this order
                dispatchThrough = "";
                docketNo = "";
                trackingLink = "";
                JSONObject dispatchDetail = new JSONObject();
                // Keys are read in order, so if docketNo is missing, dispatchThrough keeps its
                // value while docketNo and trackingLink stay empty.
                try {
                    dispatchDetail = jo.getJSONObject("dispatchDetail");
                    dispatchThrough = dispatchDetail.getString("dispatchThrough");
                    docketNo = dispatchDetail.getString("docketNo");
                    trackingLink = dispatchDetail.getString("trackingLink");
                } catch (Exception e) {
                    Log.d(TAG, "receiveFranchisePurchaseOrder: ");
                }
                PurchaseOrderModel purchaseOrderModel = new PurchaseOrderModel();
                purchaseOrderModel.setPurchaseOrderDate(purchaseOrderDateLabel);
                purchaseOrderModel.setRequisitionNumber(requisitionNumber);
                purchaseOrderModel.setPurchaseOrderId(purchaseOrderId);
                purchaseOrderModel.setInvoiceId(invoiceId);
                purchaseOrderModel.setPurchaseOrderStatusName(purchaseOrderStatusName);
                purchaseOrderModel.setDispatchThrough(dispatchThrough);
                purchaseOrderModel.setDocketNo(docketNo);
                purchaseOrderModel.setTrackingLink(trackingLink);
                PurchaseOrderArray.add(purchaseOrderModel);
            }
        }

    }


}
