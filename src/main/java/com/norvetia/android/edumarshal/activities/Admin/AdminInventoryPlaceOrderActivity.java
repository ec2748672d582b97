/*
 * Lets an admin browse inventory items, narrow them with a name spinner and an item-category
 * spinner, pick items and open an order review screen. On create, both spinners get a placeholder
 * row with id "0". Then, if the network is up, a progress dialog opens and GET requests load the
 * names (a store list followed by a second list appended to the same spinner), the categories, and
 * the purchase-order item list with its terms. The item response fills both item lists with the
 * same objects and attaches the RecyclerView adapter over the filtered list. Each spinner change
 * rebuilds that filtered list in place, and the review button sends the selected visible items and
 * the terms onward.
 */
package com.norvetia.android.edumarshal.activities.Admin;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norvetia.android.edumarshal.Interface.IAdminInventoryPlaceOrderActivity;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.BaseClassActivity;
import com.norvetia.android.edumarshal.adapter.Admin.InventoryItemsAdapter;
import com.norvetia.android.edumarshal.adapter.SpinnerSelectionAdapter;
import com.norvetia.android.edumarshal.model.InventoryItem;
import com.norvetia.android.edumarshal.model.SpinnerSelectionModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminInventoryPlaceOrderActivity extends BaseClassActivity implements IAdminInventoryPlaceOrderActivity {
    private FloatingActionButton review;
    /**
     * terms holds the "terms" string from the item-list response. It stays null when the response
     * lacks that key, and it is passed unchanged to the review screen.
     */
    private String TAG = AdminInventoryPlaceOrderActivity.class.getSimpleName(),
    terms;
    private SpinnerSelectionAdapter SearchByNameAdapter, SearchByCategoryAdapter;
    private Spinner search_by_name_spinner, search_by_category_spinner;
    /**
     * Index 0 of each spinner list is the placeholder with id "0". Responses only append after it,
     * so existing positions never shift.
     */
    private ArrayList<SpinnerSelectionModel> SearchByNameArray = new ArrayList<>(), SearchByCategoryArray = new ArrayList<>();
    private DialogsUtils dialogsUtils;
    private InventoryItemsAdapter inventoryItemsAdapter;
    /**
     * inventoryItems is the list the adapter shows, so it is cleared and refilled rather than
     * replaced. inventoryMainArray keeps every loaded item, and both lists hold the same
     * InventoryItem objects, so a change made through one list is visible through the other.
     */
    private ArrayList<InventoryItem> inventoryItems = new ArrayList<>(), inventoryMainArray = new ArrayList<>();
    private RecyclerView items_rv;
    private ImageView backBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.place_order_activity);
        initializeUI();
        selectName();
        selectSearchByCategory();
        // Without a network nothing is requested, no dialog appears, and the spinners hold only
        // their placeholders.
        if (Utils.isNetWorkAvailable(AdminInventoryPlaceOrderActivity.this)) {
            // Only the item-list request's success or error callback dismisses this dialog, so the
            // name and category requests may still be running after it closes.
            dialogsUtils.showProgressDialogs(AdminInventoryPlaceOrderActivity.this, "Please Wait...");
            // These requests run concurrently and may answer in any order. The name spinner's
            // second source is requested only after the first one's callback runs.
            getNameDetails();
            getCategoryDetails();
            getFranchisePurchaseOrderList();
        }
    }

    @Override
    public void onBackPressed() {
        // Beyond the default back handling, this explicitly opens the tab bar activity, matching
        // the toolbar back button.
        super.onBackPressed();
        startActivity(new Intent(AdminInventoryPlaceOrderActivity.this, AdminInventoryTabBarActivity.class));
        finish();
    }

    private void initializeUI() {
        setToolBarTitleText("Inventory");
        review = findViewById(R.id.review_items);
        items_rv = findViewById(R.id.items_rv);
        search_by_name_spinner = findViewById(R.id.search_by_name_spinner);
        search_by_category_spinner = findViewById(R.id.search_by_category_spinner);
        dialogsUtils = new DialogsUtils();
        backBtn = findViewById(R.id.base_activity_back);
        backBtn.setOnClickListener(v -> {
            startActivity(new Intent(AdminInventoryPlaceOrderActivity.this, AdminInventoryTabBarActivity.class));
            finish();
        });

        // Validation needs at least one item that is both selected and has a non-zero quantity.
        // Once one qualifies, every selected item in the visible list is sent, whatever its
        // quantity.
        review.setOnClickListener(view -> {
            boolean itemSelected = false;
            for (InventoryItem inventoryItem: inventoryItems) {
                if (inventoryItem.getItemSelected() && inventoryItem.getQuantity() != 0) {
                    itemSelected = inventoryItem.getItemSelected();
                    break;
                }
            }
            if (itemSelected) {
                ArrayList<InventoryItem> inventoryItemsForIntent = new ArrayList<>();
                // Only the filtered list is scanned, so items selected earlier but hidden by the
                // current spinner filter are not sent.
                for (InventoryItem inventoryItem: inventoryItems) {
                    if (inventoryItem.getItemSelected()) {
                        inventoryItemsForIntent.add(inventoryItem);
                    }
                }
                startActivity(
                        new Intent(AdminInventoryPlaceOrderActivity.this, AdminInventoryReviewOrderActivity.class)
                                .putExtra("inventoryItems", inventoryItemsForIntent).putExtra("terms", terms)
                );
            } else Toast.makeText(AdminInventoryPlaceOrderActivity.this, "Select any item or check quantity of selected item", Toast.LENGTH_LONG).show();
        });
    }

    private void selectName() {
        SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
        spinnerSelectionModel.setItemName("Select Name");
        spinnerSelectionModel.setItemId("0");
        spinnerSelectionModel.setSelected(false);
        SearchByNameArray.add(spinnerSelectionModel);
        SearchByNameAdapter = new SpinnerSelectionAdapter(AdminInventoryPlaceOrderActivity.this, SearchByNameArray);
        search_by_name_spinner.setAdapter(SearchByNameAdapter);
        search_by_name_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Every row is cleared first, then the chosen row is marked unless it is the
                // placeholder. The lists therefore have at most one selected row, or none when the
                // placeholder is chosen.
                SearchByNameArray.forEach(s -> s.setSelected(false));
                if (!SearchByNameArray.get(i).getItemId().equals("0")) {
                    SearchByNameArray.get(i).setSelected(true);
                }
                // This can run before the item list has loaded, for example on the spinner's
                // initial selection. In that case inventoryMainArray is empty and the adapter is
                // still null, hence the null checks below.
                filterInventoryItems();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void selectSearchByCategory() {
        SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
        spinnerSelectionModel.setItemName("Select Item Category");
        spinnerSelectionModel.setItemId("0");
        spinnerSelectionModel.setSelected(false);
        SearchByCategoryArray.add(spinnerSelectionModel);
        SearchByCategoryAdapter = new SpinnerSelectionAdapter(AdminInventoryPlaceOrderActivity.this, SearchByCategoryArray);
        search_by_category_spinner.setAdapter(SearchByCategoryAdapter);
        search_by_category_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                SearchByCategoryArray.forEach(s -> s.setSelected(false));
                if (!SearchByCategoryArray.get(i).getItemId().equals("0")) {
                    SearchByCategoryArray.get(i).setSelected(true);
                }
                filterInventoryItems();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void filterInventoryItems () {
        // Each spinner's choice is parsed as an integer, and a value of 0 (the placeholder id)
        // means that criterion is off. A non-numeric id would make parseInt throw here.
        int SearchByNm = Integer.parseInt(Utils.getSelected(SearchByNameArray)), SearchByCat = Integer.parseInt(Utils.getSelected(SearchByCategoryArray));
        inventoryItems.clear();
        // With both criteria off, the full set is restored.
        if (SearchByNm == 0 && SearchByCat == 0) {
            inventoryItems.addAll(inventoryMainArray);
            if (inventoryItemsAdapter != null) inventoryItemsAdapter.notifyDataSetChanged();
            return;
        }
        // The three checks cover name-only, category-only and both criteria, so an item is kept
        // exactly when it matches every active criterion. For example, name 5 with category 0
        // keeps items whose storeId is 5. Name 5 with category 2 keeps only items that have
        // storeId 5 and itemCategoryId 2.
        for (InventoryItem i: inventoryMainArray) {
            if (SearchByNm != 0 && i.getStoreId() == SearchByNm && SearchByCat == 0) {
                inventoryItems.add(i);
                continue;
            }
            if (SearchByCat != 0 && i.getItemCategoryId() == SearchByCat && SearchByNm == 0) {
                inventoryItems.add(i);
                continue;
            }
            if (SearchByNm != 0 && i.getStoreId() == SearchByNm && SearchByCat != 0 && i.getItemCategoryId() == SearchByCat) {
                inventoryItems.add(i);
            }
        }
        if (inventoryItemsAdapter != null) inventoryItemsAdapter.notifyDataSetChanged();
    }

    /**
     * Loads the first source of the name spinner. Whatever the outcome (parsed, parse failure or
     * network error), getNameDetails2 is then called, so the second source is always requested
     * once.
     */
    private RequestQueue getNameDetails(){
        String url = Constants.base_url+"Store";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest stringRequest=new StringRequest(Request.Method.GET, url,
                response -> {
                    try {
                        receiveNameData(response);
                        getNameDetails2();
                        // Rows appended by receiveNameData appear only after this notify. On a
                        // parse failure, any rows added before the exception stay in the list but
                        // are not announced here. They show up when the second request's notify
                        // runs.
                        SearchByNameAdapter.notifyDataSetChanged();
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                        getNameDetails2();
                    }
                    Log.d("response", response);
                },
                error -> {
                    Log.e("error", error.toString());
                    getNameDetails2();
                    Toast.makeText(AdminInventoryPlaceOrderActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminInventoryPlaceOrderActivity.this);
            }
        };
        // Volley's DefaultRetryPolicy grows the timeout by timeout times the multiplier on each
        // retry. With 100000 ms and multiplier 2, the attempts wait 100000, 300000, 900000 and
        // 2700000 ms across the three retries, so a dead server can keep a request pending for
        // over an hour.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3, 2));
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /**
     * Expects a JSON array of objects with "storeName" and "storeId". A missing key throws, which
     * skips the remaining entries but keeps those already appended.
     */
    private void receiveNameData(String response) throws JSONException, ParseException {
        JSONArray responseArray = new JSONArray(response);
        if (responseArray.length() != 0) {
            for (int i = 0; i < responseArray.length(); i++) {
                JSONObject innerArray = responseArray.getJSONObject(i);
                String name = innerArray.getString("storeName");
                int id = innerArray.getInt("storeId");
                SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
                spinnerSelectionModel.setItemName(name);
                spinnerSelectionModel.setItemId(String.valueOf(id));
                spinnerSelectionModel.setSelected(false);
                SearchByNameArray.add(spinnerSelectionModel);
            }
        }
    }

    /**
     * Its rows are appended after the store rows in the same name list, so both sources share one
     * id space when the filter compares an item's storeId.
     */
    private RequestQueue getNameDetails2(){
        String url = Constants.base_url+"InstituteMaster?id=31&parent=true";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest stringRequest=new StringRequest(Request.Method.GET, url,
                response -> {
                    try {
                        receiveNameData2(response);
                        SearchByNameAdapter.notifyDataSetChanged();
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                    }
                    Log.d("response", response);
                },
                error -> {
                    Log.e("error", error.toString());
                    Toast.makeText(AdminInventoryPlaceOrderActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminInventoryPlaceOrderActivity.this);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3, 2));
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /**
     * Same parsing as receiveNameData, but it reads the "name" and "id" keys.
     */
    private void receiveNameData2(String response) throws JSONException, ParseException {
        JSONArray responseArray = new JSONArray(response);
        if (responseArray.length() != 0) {
            for (int i = 0; i < responseArray.length(); i++) {
                JSONObject innerArray = responseArray.getJSONObject(i);
                String name = innerArray.getString("name");
                int id = innerArray.getInt("id");
                SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
                spinnerSelectionModel.setItemName(name);
                spinnerSelectionModel.setItemId(String.valueOf(id));
                spinnerSelectionModel.setSelected(false);
                SearchByNameArray.add(spinnerSelectionModel);
            }
        }
    }

    /**
     * Its failure leaves only the placeholder in the category spinner. Filtering still works by
     * name alone.
     */
    private RequestQueue getCategoryDetails(){
        String url = Constants.base_url+"ItemCategory";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest stringRequest=new StringRequest(Request.Method.GET, url,
                response -> {
                    try {
                        receiveCategoryData(response);
                        SearchByCategoryAdapter.notifyDataSetChanged();
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                    }
                    Log.d("response", response);
                },
                error -> {
                    Log.e("error", error.toString());
                    Toast.makeText(AdminInventoryPlaceOrderActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminInventoryPlaceOrderActivity.this);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3, 2));
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /**
     * Expects an array of objects with "itemCategoryName" and "itemCategoryId". An empty array
     * adds nothing.
     */
    private void receiveCategoryData(String response) throws JSONException, ParseException {
        JSONArray responseArray = new JSONArray(response);
        if (responseArray.length() != 0) {
            for (int i = 0; i < responseArray.length(); i++) {
                JSONObject innerArray = responseArray.getJSONObject(i);
                String name = innerArray.getString("itemCategoryName");
                int id = innerArray.getInt("itemCategoryId");
                SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
                spinnerSelectionModel.setItemName(name);
                spinnerSelectionModel.setItemId(String.valueOf(id));
                spinnerSelectionModel.setSelected(false);
                SearchByCategoryArray.add(spinnerSelectionModel);
            }
        }
    }

    /**
     * This request drives the screen's main list and owns the progress dialog's dismissal.
     */
    private RequestQueue getFranchisePurchaseOrderList(){
        String url = Constants.base_url+"FranchisePurchaseOrder";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest stringRequest=new StringRequest(Request.Method.GET, url,
                response -> {
                    // The dialog is dismissed before parsing, so a parse failure still closes it,
                    // but it leaves the RecyclerView without an adapter and therefore empty.
                    dialogsUtils.dismissProgressDialog();
                    try {
                        receiveFranchisePurchaseOrder(response);
                        // The adapter is built over inventoryItems, which
                        // receiveFranchisePurchaseOrder has just filled with every item. Any
                        // spinner choice made before this point is not reapplied, so the list
                        // shows all items until a spinner selection changes.
                        inventoryItemsAdapter = new InventoryItemsAdapter(AdminInventoryPlaceOrderActivity.this, AdminInventoryPlaceOrderActivity.this, inventoryItems);
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(AdminInventoryPlaceOrderActivity.this);
                        items_rv.setLayoutManager(mLayoutManager);
                        items_rv.setItemAnimator(new DefaultItemAnimator());
                        items_rv.setAdapter(inventoryItemsAdapter);
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                    }
                    Log.d("response", response);
                },
                error -> {
                    Log.e("error", error.toString());
                    Toast.makeText(AdminInventoryPlaceOrderActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                    dialogsUtils.dismissProgressDialog();
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminInventoryPlaceOrderActivity.this);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3, 2));
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /**
     * Clearing both lists first keeps a repeated response from duplicating items. Missing keys
     * throw JSONException and stop the loop partway.
     */
    private void receiveFranchisePurchaseOrder(String response) throws JSONException, ParseException {
        inventoryItems.clear();
        inventoryMainArray.clear();
        JSONObject outerObj = new JSONObject(response);
        // A response without "storeItemList" leaves both lists empty, while "terms" is still read.
        if (outerObj.has("storeItemList")) {
            JSONArray inventoryItemsArray = outerObj.getJSONArray("storeItemList");
            if (inventoryItemsArray.length() != 0) {
                for (int i = 0; i < inventoryItemsArray.length(); i++) {
                    JSONObject innerArray = inventoryItemsArray.getJSONObject(i);
                    String itemName = innerArray.getString("storeItemName");
                    // totalItemQuantity is stored separately from the order quantity set below.
                    int storeId = innerArray.getInt("storeId"), storeItemId = innerArray.getInt("storeItemId"), categoryId = innerArray.getInt("itemCategoryId");
                    int quantity = innerArray.getInt("totalItemQuantity");
                    double unitPrize = innerArray.getDouble("salePrice");
                    // JSONObject.getInt truncates a fractional number, so a discount of 7.5
                    // becomes 7. The same applies to tax.
                    int discount = innerArray.getInt("discount");
                    int tax = innerArray.getInt("tax");
                    InventoryItem inventoryItem = new InventoryItem();
                    inventoryItem.setItemSelected(false);
                    inventoryItem.setStoreItemName(itemName);
                    inventoryItem.setStoreId(storeId);
                    inventoryItem.setItemCategoryId(categoryId);
                    inventoryItem.setTotalItemQuantity(quantity);
                    inventoryItem.setUnitPrice(unitPrize);
                    // Every item starts unselected with an order quantity of 1. Its total
                    // therefore starts equal to its unit price, for example 1 × 250.0 = 250.0.
                    inventoryItem.setQuantity(1);
                    inventoryItem.setTotalPrize(unitPrize);
                    inventoryItem.setTax(tax);
                    inventoryItem.setDiscount(discount);
                    inventoryItem.setStoreItemId(storeItemId);
                    inventoryItems.add(inventoryItem);
                    inventoryMainArray.add(inventoryItem);
                }
            }
        }
        // The previous terms value is kept if this response has no "terms" key.
        if (outerObj.has("terms")) {
            terms = outerObj.getString("terms");
        }
    }
}
