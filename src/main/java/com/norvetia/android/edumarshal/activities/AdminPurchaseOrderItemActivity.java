/*
 * Shows the line items of one purchase order, fetched from the server for an order id and date
 * range passed in by the purchase order report screen. On creation it reads those values from the
 * launching intent or the saved state, binds views, checks connectivity once, and if online shows
 * a progress dialog and sends a single GET request. The success listener parses the JSON array
 * into item models and either fills the RecyclerView or shows the empty view. Back navigation, by
 * button or system back, relaunches the report screen with the same dates so its range is
 * preserved.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.AdminPurchaseOrderItemAdapter;
import com.norvetia.android.edumarshal.model.AdminPurchaseOrderItemModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminPurchaseOrderItemActivity extends BaseClassActivity {

    TextView toolbarName;
    ImageView backBtn;
    InternetDetector internetDetector;
    Boolean isInternetPresent = false;
    DialogsUtils dialogsUtils;
    Url apiUrl;
    String partUrl;
    DialogsUtils dialogsUtils1;
    ArrayList<AdminPurchaseOrderItemModel> orderItemModels;
    RecyclerView recyclerView;
    AdminPurchaseOrderItemAdapter orderItemAdapter;
    /**
     * len holds the element count of the most recently parsed response; the success listener uses
     * zero to choose the empty view over the list.
     */
    int orderId, len;
    /**
     * Date strings received from the report screen, never changed here, only carried back when
     * returning to it.
     */
    String startDate, endDate, startDateStrTv, endDateStrTv;
    LinearLayout noData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_purchase_order_item);

        // A fresh launch reads the intent extras; a recreated activity reads the bundle written by
        // onSaveInstanceState under the same five keys.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                orderId = extras.getInt("orderId");
                startDate = extras.getString("startDate");
                endDate = extras.getString("endDate");
                startDateStrTv = extras.getString("startDateStrTv");
                endDateStrTv = extras.getString("endDateStrTv");
            }
        } else {
            // The saved value is an autoboxed Integer, so this cast unboxes it back to an int.
            orderId = (int) savedInstanceState.getSerializable("orderId");
            startDate = (String) savedInstanceState.getSerializable("startDate");
            endDate = (String) savedInstanceState.getSerializable("endDate");
            startDateStrTv = (String) savedInstanceState.getSerializable("startDateStrTv");
            endDateStrTv = (String) savedInstanceState.getSerializable("endDateStrTv");
        }

        // Must run before the connectivity check below, because it sets isInternetPresent,
        // dialogsUtils and the views that the request callbacks use.
        initialization();
        // Connectivity is checked once here; when offline no request is sent and the screen stays
        // without data until it is recreated.
        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs(AdminPurchaseOrderItemActivity.this, "Loading Details....");
            getPurchaseOrderItem();
        } else {

            dialogsUtils.dismissProgressDialog();
            Toast.makeText(AdminPurchaseOrderItemActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }

        selectBack();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the report screen is started again with the stored
        // dates.
        backIntent();
    }

    private void selectBack() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backIntent();
            }
        });
    }

    /**
     * Starts a new report activity carrying all four date strings so it can rebuild the same
     * range, then finishes this screen.
     */
    private void backIntent() {
        Intent intent = new Intent(AdminPurchaseOrderItemActivity.this, AdminPurchaseOrderReportActivity.class);
        intent.putExtra("startDate", startDate);
        intent.putExtra("endDate", endDate);
        intent.putExtra("startDateStrTv", startDateStrTv);
        intent.putExtra("endDateStrTv", endDateStrTv);
        startActivity(intent);
        finish();
    }

    private RequestQueue getPurchaseOrderItem() {
        // For example, orderId 42 gives partUrl followed by PurchaseOrder?purchaseOrderId=42.
        String url = partUrl + "PurchaseOrder?purchaseOrderId=" + orderId;
        final RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receivePurchaseOrderList(response);
                    // len was just set by receivePurchaseOrderList; any non-zero count shows the
                    // list and hides the empty view.
                    if (len != 0) {
                        noData.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // A new adapter is built on each successful response, bound to the freshly
                        // built model list and the date range.
                        orderItemAdapter = new AdminPurchaseOrderItemAdapter(AdminPurchaseOrderItemActivity.this, orderItemModels, startDate, endDate);
                        recyclerView.setHasFixedSize(true);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(AdminPurchaseOrderItemActivity.this);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setAdapter(orderItemAdapter);
                    } else {
                        noData.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                    dialogsUtils.dismissProgressDialog();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    dialogsUtils.dismissProgressDialog();
                }
                Log.d("response", response);
                // Runs on every path of the success listener, whether parsing succeeded or threw.
                dialogsUtils.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(AdminPurchaseOrderItemActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Headers come from Utils for this activity and are supplied with each attempt of
                // the request.
                return Utils.getHeaders(AdminPurchaseOrderItemActivity.this);
            }
        };

        // Initial timeout of 100000 ms, up to 3 retries, backoff multiplier 2; Volley adds timeout
        // times multiplier after each failure, giving 100000, 300000, 900000 and 2700000 ms across
        // up to four attempts.
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2));
        queue.add(request);
        return queue;
    }

    /**
     * Replaces the model list on every call. The response must be a top-level JSON array; an empty
     * array yields len 0 and an empty list, and an element missing any of the six keys throws
     * JSONException, abandoning the whole parse.
     */
    private void receivePurchaseOrderList(String response) throws JSONException, ParseException {
        orderItemModels = new ArrayList<>();
        JSONArray array = new JSONArray(response);
        len = array.length();
        if (len != 0) {
            float unitPrice, total;
            int quantity, discount, receivedQuantity;
            String storeItemName;
            for (int i = 0; i < array.length(); i++) {
                AdminPurchaseOrderItemModel itemModel = new AdminPurchaseOrderItemModel();
                JSONObject orderItemObject = array.getJSONObject(i);
                // Prices arrive as doubles and are narrowed to float, while getInt on the count
                // and discount fields truncates any fractional value, so 2.7 becomes 2.
                unitPrice = (float) orderItemObject.getDouble("unitPrice");
                total = (float) orderItemObject.getDouble("total");
                quantity = orderItemObject.getInt("quantity");
                discount = orderItemObject.getInt("discount");
                receivedQuantity = orderItemObject.getInt("receivedQuantity");
                storeItemName = orderItemObject.getString("storeItemName");

                itemModel.setUnitPrice(unitPrice);
                itemModel.setTotal(total);
                itemModel.setQuantity(quantity);
                itemModel.setDiscount(discount);
                itemModel.setReceivedQuantity(receivedQuantity);
                itemModel.setStoreItemName(storeItemName);
                orderItemModels.add(itemModel);
            }
        }
    }

    /**
     * Binds the toolbar title, back button, list and empty view, resolves the API base URL and
     * records connectivity for onCreate to test.
     */
    private void initialization() {
        toolbarName = (TextView) findViewById(R.id.toolbar_name);
        toolbarName.setText("Purchase Order Item");
        backBtn = (ImageView) findViewById(R.id.base_activity_back);
        // The listener set here is replaced by the one selectBack installs later in onCreate.
        backBtn.setOnClickListener(this);
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        internetDetector = new InternetDetector(getApplicationContext());
        isInternetPresent = internetDetector.isConnectingToInternet();
        dialogsUtils = new DialogsUtils();
        dialogsUtils1 = new DialogsUtils();
        recyclerView = (RecyclerView) findViewById(R.id.purchase_order_item_recyclerView);
        noData = (LinearLayout) findViewById(R.id.no_data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The toolbar title is set again on every resume, not only at creation.
        toolbarName.setText("Purchase Order Item");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the same five keys that onCreate reads back when the activity is recreated.
        super.onSaveInstanceState(outState);
        outState.putSerializable("orderId", orderId);
        outState.putSerializable("startDate", startDate);
        outState.putSerializable("endDate", endDate);
        outState.putSerializable("startDateStrTv", startDateStrTv);
        outState.putSerializable("endDateStrTv", endDateStrTv);
    }
}
