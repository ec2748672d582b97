/*
 * Lists stock items of a chosen store, and offers store and item-category choices in two spinners.
 * When connected, onCreate shows a progress dialog and requests the store list; its response fills
 * the product spinner's parallel name and id lists, then requests item categories, which fill the
 * category spinner. Picking a real store fires a request for that store's items, parsed into
 * productItemModels and shown in a RecyclerView, with a no-data layout when the array is empty.
 * The category spinner only records the chosen id. Shared state between request and listeners is
 * the parallel lists, the selected ids and len.
 */
package com.norvetia.android.edumarshal.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.AdminProductItemAdapter;
import com.norvetia.android.edumarshal.adapter.BatchAdapter;
import com.norvetia.android.edumarshal.adapter.ScheduleAdapter;
import com.norvetia.android.edumarshal.model.AdminProductItemModel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminProductItemActivity extends BaseClassActivity {
    ImageView backBtn;
    InternetDetector cd;
    Url apiUrl;
    String partUrl;
    TextView toolbarName;
    Boolean isInternetPresent = false;
    /**
     * dialogsUtils covers the startup store and category loads and dialogsUtils1 the per-store
     * item loads, so each kind of request opens and closes its own dialog.
     */
    DialogsUtils dialogsUtils, dialogsUtils1;
    ArrayList<AdminProductItemModel> productItemModels;
    RecyclerView recyclerView;
    AdminProductItemAdapter itemAdapter;
    LinearLayout noData;
    Spinner productSpinner, categorySpinner;
    /**
     * Names and ids are parallel lists: index i of the name list pairs with index i of the id
     * list, and index 0 is always the placeholder whose id is "0".
     */
    ArrayList<String> productNameArray, productIdArray = new ArrayList<>(), categoryNameArray, categoryIdArray = new ArrayList<>();
    BatchAdapter batchAdapter;
    ScheduleAdapter scheduleAdapter;
    int len, productIdInt, categoryIdInt;
    /**
     * An empty string means the placeholder is selected.
     */
    String productIdIndex = "", categoryIdIndex = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_product_item);
        initialization();
        // Offline, no request is sent and both spinners keep only their placeholder rows.
        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs(AdminProductItemActivity.this, "Loading Details....");
            getStoreList();
        } else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(AdminProductItemActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }
        // Runs after getStoreList has been queued, but Volley delivers responses on the main
        // thread once onCreate has returned, so the lists these calls create exist by the time the
        // parsers clear them.
        selectProduct();
        selectCategory();
    }

    private void selectCategory() {
        categoryNameArray = new ArrayList<>();
        categoryIdArray = new ArrayList<>();
        categoryNameArray.add("Filter By Category Name");
        categoryIdArray.add("0");

        scheduleAdapter = new ScheduleAdapter(AdminProductItemActivity.this,
                categoryNameArray, categoryIdArray);
        categorySpinner.setAdapter(scheduleAdapter);

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder id "0" clears the selection; any other id is kept both as a
                // string and as an int.
                if (!categoryIdArray.get(position).equals("0")) {
                    categoryIdIndex = categoryIdArray.get(position);
                    // An id that is not a decimal integer makes parseInt throw here.
                    categoryIdInt = Integer.parseInt(categoryIdArray.get(position));
                } else {
                    categoryIdIndex = "";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void selectProduct() {
        productNameArray = new ArrayList<>();
        productIdArray = new ArrayList<>();
        productNameArray.add("Search By Product Name");
        productIdArray.add("0");

        batchAdapter = new BatchAdapter(AdminProductItemActivity.this,
                productNameArray, productIdArray);
        productSpinner.setAdapter(batchAdapter);
        productSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Only a real store triggers a load; the spinner also reports position 0 when its
                // adapter is set, and that call just clears productIdIndex.
                if (!productIdArray.get(position).equals("0")) {
                    productIdIndex = productIdArray.get(position);
                    productIdInt = Integer.parseInt(productIdArray.get(position));

                    // Hides the previous store's rows while the new request runs; the response
                    // listener shows the list again only if items arrive.
                    noData.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);

                    dialogsUtils1.showProgressDialogs(AdminProductItemActivity.this, "Loading Details....");
                    getStoreItemList();

                } else {
                    productIdIndex = "";
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private RequestQueue getStoreItemList() {
        // The chosen store id is the only query value; an id of "7" gives partUrl +
        // "StoreItem?storeId=7".
        String url = partUrl + "StoreItem?" + "storeId=" + productIdIndex;
        RequestQueue rQueue = SingletonRequestQueue.getInstance(AdminProductItemActivity.this).getRequestQueue();
        StringRequest strRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            receivePurchaseOrderList(response);
                            // len is set by the parser just above, so it describes this response.
                            if (len != 0) {
                                noData.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                // A new adapter is built for each response, so the list shows only
                                // the latest store's items.
                                itemAdapter = new AdminProductItemAdapter(AdminProductItemActivity.this, productItemModels);
                                recyclerView.setHasFixedSize(true);
                                recyclerView.setLayoutManager(new LinearLayoutManager(AdminProductItemActivity.this));
                                recyclerView.setAdapter(itemAdapter);
                            } else {

                                noData.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                            dialogsUtils1.dismissProgressDialog();

                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            dialogsUtils1.dismissProgressDialog();
                        }
                        Log.d("response", response);
                        // Also runs after the catch, so the dialog closes on every successful HTTP
                        // response.
                        dialogsUtils1.dismissProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(AdminProductItemActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                dialogsUtils1.dismissProgressDialog();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminProductItemActivity.this);
            }

        };
        // Each retry adds the current timeout times 2.0, so the 100000 ms timeout grows to 300000
        // and then 900000 ms across up to 3 retries.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2.0f));
        rQueue.add(strRequest);
        return rQueue;
    }

    /**
     * Rebuilds productItemModels from scratch; any missing key throws and stops the loop, and the
     * caller then skips the UI update.
     */
    private void receivePurchaseOrderList(String response) throws JSONException, ParseException {
        productItemModels = new ArrayList<>();

        AdminProductItemModel productItemModel;
        JSONArray array = new JSONArray(response);
        len = array.length();
        if (len != 0) {
            String storeItemName, storeName;
            float unitPrice;
            int quantity, tax;
            for (int i = 0; i < array.length(); i++) {
                productItemModel = new AdminProductItemModel();
                JSONObject item = array.getJSONObject(i);

                storeItemName = item.getString("storeItemName");
                storeName = item.getString("storeName");
                // getInt converts a decimal value by truncation, so a quantity or tax of 12.5
                // would be stored as 12.
                quantity = item.getInt("quantity");
                tax = item.getInt("tax");
                // Unit price is read as a double and narrowed to float.
                unitPrice = (float) item.getDouble("unitPrice");


                productItemModel.setStoreItemName(storeItemName);
                productItemModel.setStoreName(storeName);
                productItemModel.setQuantity(quantity);

                productItemModel.setTax(tax);
                productItemModel.setUnitPrice(unitPrice);

                productItemModels.add(productItemModel);
            }
        }
    }

    private RequestQueue getStoreItemCategory() {
        // Categories are scoped to the organisation id from preferences, like the store list.
        String url = partUrl + "ItemCategory?" + "OrgId=" + AppPreferenceHandler.getContextId(this);
        RequestQueue rQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest strRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            receiveStoreItemCategory(response);
                            dialogsUtils.dismissProgressDialog();

                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            dialogsUtils.dismissProgressDialog();
                        }
                        Log.d("response", response);
                        dialogsUtils.dismissProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils.dismissProgressDialog();
                Toast.makeText(AdminProductItemActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminProductItemActivity.this);
            }

        };
        strRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2.0f));
        rQueue.add(strRequest);
        return rQueue;
    }

    private void receiveStoreItemCategory(String response) throws JSONException, ParseException {
        // The lists are emptied and the placeholder put back first, so a repeat response does not
        // stack duplicates and index 0 stays the placeholder.
        categoryNameArray.clear();
        categoryIdArray.clear();
        categoryNameArray.add("Filter By Category Name");
        categoryIdArray.add("0");
        JSONArray array = new JSONArray(response);
        if (array.length() != 0) {
            String itemCategoryName, itemCategoryId;
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);

                itemCategoryName = item.getString("itemCategoryName");
                // The code value is discarded, but getString still throws if the key is missing,
                // which aborts the whole category parse.
                item.getString("itemCategoryCode");
                itemCategoryId = item.getString("itemCategoryId");
                categoryNameArray.add(itemCategoryName);
                categoryIdArray.add(itemCategoryId);
            }
        }
        // Setting the adapter again makes the spinner reload its rows from the refilled lists and
        // reset to position 0.
        categorySpinner.setAdapter(scheduleAdapter);
    }

    private RequestQueue getStoreList() {
        String url = partUrl + "Store?" + "OrgId=" + AppPreferenceHandler.getContextId(this);
        RequestQueue rQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest strRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Categories are requested only after the store list parses; if
                            // parsing throws, the category request is never sent.
                            receiveStoreList(response);
                            getStoreItemCategory();
                            // The dialog closes as soon as the category request is queued, so
                            // categories load without it showing.
                            dialogsUtils.dismissProgressDialog();
                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            dialogsUtils.dismissProgressDialog();
                        }
                        Log.d("response", response);
                        dialogsUtils.dismissProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils.dismissProgressDialog();
                Toast.makeText(AdminProductItemActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminProductItemActivity.this);
            }

        };
        strRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2.0f));
        rQueue.add(strRequest);
        return rQueue;
    }

    private void receiveStoreList(String response) throws JSONException, ParseException {
        // Clears and re-adds the placeholder so index 0 stays "0"; the ids come from storeId and
        // the names from storeName.
        productNameArray.clear();
        productIdArray.clear();
        productNameArray.add("Search By Product Name");
        productIdArray.add("0");
        JSONArray array = new JSONArray(response);
        if (array.length() != 0) {
            String storeName, storeId;
            for (int i = 0; i < array.length(); i++) {
                JSONObject storeList = array.getJSONObject(i);

                storeName = storeList.getString("storeName");
                // The code value is discarded, but a missing storeCode key still throws and stops
                // the parse.
                storeList.getString("storeCode");
                storeId = storeList.getString("storeId");
                productNameArray.add(storeName);
                productIdArray.add(storeId);
            }
        }
    }

    private void initialization() {
        toolbarName = findViewById(R.id.toolbar_name);
        toolbarName.setText("Product Item");
        backBtn = findViewById(R.id.base_activity_back);
        backBtn.setOnClickListener(this);

        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(this);
        // Connectivity is sampled once here; onCreate uses it to decide whether to load anything.
        isInternetPresent = cd.isConnectingToInternet();
        dialogsUtils = new DialogsUtils();
        dialogsUtils1 = new DialogsUtils();

        recyclerView = findViewById(R.id.product_item_recyclerView);
        noData = findViewById(R.id.no_data);

        productSpinner = findViewById(R.id.product_name_spinner);
        categorySpinner = findViewById(R.id.category_spinner);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the toolbar title whenever the screen returns to the foreground.
        toolbarName.setText("Product Item");
    }

}
