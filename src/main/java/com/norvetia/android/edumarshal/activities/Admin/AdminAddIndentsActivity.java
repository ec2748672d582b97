/*
 * Builds and submits a new inventory indent from a form. On start it fetches three things: the
 * store list (used for both the store and intra-store spinners), the next indent number, and
 * department names from three InstituteMaster lists, which are chained one after another. Picking
 * a store loads that store's items into the first indent row, and further rows are appended from
 * the same store. The selection flags on the SpinnerSelectionModel lists are the shared state that
 * validation and preparePayload read. saveIndent POSTs the payload and returns to the inventory
 * screen on success.
 */
package com.norvetia.android.edumarshal.activities.Admin;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.Interface.IAdminAddIndentsActivity;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.BaseClassActivity;
import com.norvetia.android.edumarshal.adapter.Admin.AdminIndentItemsAdapter;
import com.norvetia.android.edumarshal.adapter.SpinnerSelectionAdapter;
import com.norvetia.android.edumarshal.dialog.AddStoreItemDialog;
import com.norvetia.android.edumarshal.model.SpinnerSelectionModel;
import com.norvetia.android.edumarshal.model.StoreItem;
import com.norvetia.android.edumarshal.model.StoreItems;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the IAdminAddIndentsActivity callbacks AddedItem and removeItem, which let the
 * add-item dialog and the rows change the row list held here.
 */
public class AdminAddIndentsActivity extends BaseClassActivity implements IAdminAddIndentsActivity {

    private EditText indent_number_et, description_et;
    private Spinner store_spinner, intra_store_movement_spinner, department_spinner,
                    source_spinner;
    private TextView expected_date_tv, add_new_item,
                     add_store_item_btn;
    private LinearLayout expected_date_tv_layout;
    /**
     * Each list starts with an id "0" placeholder entry, and "0" is treated as "nothing chosen"
     * everywhere. The adapters keep these same list instances, so the lists are changed in place
     * rather than replaced.
     */
    private ArrayList<SpinnerSelectionModel> storeArray = new ArrayList<>(),
                                             intraStoreArray = new ArrayList<>(),
                                             departmentArray = new ArrayList<>(),
                                             sourceArray = new ArrayList<>();
    private SpinnerSelectionAdapter storeAdapter, intraStoreAdapter, departmentAdapter,
                                    sourceAdapter;
    private ImageView backBtn;
    private Button save_indent_button, cancel_save_indent_button;
    AdminIndentItemsAdapter adapter;
    /**
     * One StoreItems entry per indent row shown in store_items_rv. Each entry carries its own item
     * list and its own request-type, item and location spinner lists.
     */
    private ArrayList<StoreItems> storeItems = new ArrayList<>();
    private RecyclerView store_items_rv;
    /**
     * Created in initializeUI, before any listener that uses it can fire.
     */
    private DialogsUtils dialogsUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_add_indents_activity);
        setToolBarTitleText("Add Indents");
        // Must run first, because the select* methods attach adapters to spinners that are looked
        // up here, and dialogsUtils is also created here.
        initializeUI();
        selectStore();
        selectIntraStore();
        selectDepartment();
        selectSource();
        // When offline nothing is fetched, so store and department keep only their placeholders
        // and the form cannot pass validation; source still has its fixed options.
        if (Utils.isNetWorkAvailable(this)){
            // A single progress dialog covers all three requests. It is dismissed only at the end
            // of the department chain (getDepartment37), not by getStore or getLastIndentNumber.
            dialogsUtils.showProgressDialogs(this, "Please wait...");
            getStore();
            getLastIndentNumber();
            getDepartment6();
        }
    }

    private void initializeUI() {
        indent_number_et = findViewById(R.id.indent_number_et);
        description_et = findViewById(R.id.description_et);
        store_spinner = findViewById(R.id.store_spinner);
        intra_store_movement_spinner = findViewById(R.id.intra_store_movement_spinner);
        department_spinner = findViewById(R.id.department_spinner);
        source_spinner = findViewById(R.id.source_spinner);
        expected_date_tv = findViewById(R.id.expected_date_tv);
        expected_date_tv_layout = findViewById(R.id.expected_date_tv_layout);
        add_store_item_btn = findViewById(R.id.add_store_item_btn);
        save_indent_button = findViewById(R.id.save_indent_button);
        store_items_rv = findViewById(R.id.store_items_rv);
        save_indent_button.setOnClickListener(view -> {
            // Required fields are checked in this order and only the first failure is reported:
            // indent number, store, source, expected date. Department, intra-store movement and
            // description are optional.
            if (indent_number_et.getText().toString().equals("")){
                Toast.makeText(this, "Please add indent number", Toast.LENGTH_LONG).show();
            } else if (Utils.getSelected(storeArray).equals("0")){
                Toast.makeText(this, "Please select store", Toast.LENGTH_LONG).show();
            } else if (Utils.getSelected(sourceArray).equals("0")){
                Toast.makeText(this, "Please select source", Toast.LENGTH_LONG).show();
            } else if (expected_date_tv.getText().toString().equals("")){
                Toast.makeText(this, "Please choose a expected date", Toast.LENGTH_LONG).show();
            } else {
                // Every row must have a real item chosen, because preparePayload maps the chosen
                // item position back into the row's item list. The first row still on "Select
                // Item" stops the save.
                if (storeItems.size() > 0){
                    boolean isError = false;
                    for (StoreItems items: storeItems){
                        if (Utils.getSelected(items.getItemsSpinner()).equals("0")){
                            isError = true;
                            Toast.makeText(this, "You must select an item for all indents", Toast.LENGTH_LONG).show();
                            break;
                        }
                    }
                    if (!isError) {
                        dialogsUtils.showProgressDialogs(this, "Please wait...");
                        saveIndent(preparePayload());
                    }
                } else {
                    // With no rows the indent is still saved, with an empty indentStoreItem array.
                    dialogsUtils.showProgressDialogs(this, "Please wait...");
                    saveIndent(preparePayload());
                }
            }
        });
        cancel_save_indent_button = findViewById(R.id.cancel_save_indent_button);
        cancel_save_indent_button.setOnClickListener(view -> {
            startActivity(new Intent(this, AdminInventoryTabBarActivity.class));
            finish();
        });
        add_new_item = findViewById(R.id.add_new_item);
        add_new_item.setOnClickListener(view -> {
            // Appends another row built from the selected store's items. Unlike the store
            // listener, it does not clear the existing rows first.
            if (!Utils.getSelected(storeArray).equals("0")) {
                dialogsUtils.showProgressDialogs(this, "Please Wait...");
                getStoreItems(Utils.getSelected(storeArray));
            } else {
                Toast.makeText(this, "Select a store first", Toast.LENGTH_LONG).show();
            }
        });
        expected_date_tv_layout.setOnClickListener(view -> OpenCalender());
        // Passes this activity twice, as context and as the listener whose AddedItem is called
        // back.
        add_store_item_btn.setOnClickListener(view -> new AddStoreItemDialog().showDialog(this, this));
        // Assigned after the click listeners are set up, which is fine because none of them can
        // run before onCreate returns.
        dialogsUtils = new DialogsUtils();
        backBtn = findViewById(R.id.base_activity_back);
        backBtn.setOnClickListener(view -> {
            startActivity(new Intent(this, AdminInventoryTabBarActivity.class));
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        // Besides the default back handling, the inventory tab screen is started explicitly and
        // this activity is finished, matching the toolbar back and cancel buttons.
        super.onBackPressed();
        startActivity(new Intent(this, AdminInventoryTabBarActivity.class));
        finish();
    }

    /**
     * Only the placeholder is added here; receiveStore later clears this list and refills it with
     * the stores from the server.
     */
    private void selectStore(){
        SpinnerSelectionModel spinner = new SpinnerSelectionModel();
        spinner.setSelected(false);
        spinner.setItemId("0");
        spinner.setItemName("Select Store");
        storeArray.add(spinner);
        storeAdapter = new SpinnerSelectionAdapter(this, storeArray);
        store_spinner.setAdapter(storeAdapter);
        store_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Flags are reset on every pick so that at most one entry is marked selected,
                // which is the state Utils.getSelected reads from.
                storeArray.forEach(spinnerSelectionModel -> spinnerSelectionModel.setSelected(false));
                // A real store discards all current rows and loads that store's items, which
                // arrives as one fresh row. Going back to the placeholder only clears the rows.
                if (!storeArray.get(i).getItemId().equals("0")) {
                    storeArray.get(i).setSelected(true);
                    storeItems.clear();
                    dialogsUtils.showProgressDialogs(AdminAddIndentsActivity.this, "Please Wait...");
                    getStoreItems(storeArray.get(i).getItemId());
                } else {
                    storeItems.clear();
                    // adapter stays null until the first store-item response creates it. A spinner
                    // can report its initial placeholder position before any fetch, so the null
                    // check guards that case.
                    if (adapter != null){
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });
    }

    private void selectIntraStore(){
        SpinnerSelectionModel spinner = new SpinnerSelectionModel();
        spinner.setSelected(false);
        spinner.setItemId("0");
        spinner.setItemName("Select Intra Store Movement");
        intraStoreArray.add(spinner);
        intraStoreAdapter = new SpinnerSelectionAdapter(this, intraStoreArray);
        intra_store_movement_spinner.setAdapter(intraStoreAdapter);
        intra_store_movement_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A real store needs confirmation first. Only Yes flags the chosen entry; No puts
                // the spinner back on position 0, which calls this listener again with the
                // placeholder and clears all flags.
                if (!intraStoreArray.get(i).getItemId().equals("0")) {
                    new AlertDialog.Builder(AdminAddIndentsActivity.this)
                            .setTitle("Confirmation")
                            .setMessage("Are you sure to move the store item into this store? this action can not be undone.")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(android.R.string.yes, (dialogInterface, i1) -> {
                                intraStoreArray.forEach(spinnerSelectionModel -> spinnerSelectionModel.setSelected(false));
                                intraStoreArray.get(i).setSelected(true);
                            })
                            .setNegativeButton(android.R.string.no, (dialogInterface, i1) ->
                                    intra_store_movement_spinner.setSelection(0)).show();
                } else {
                    // Reached on the placeholder, including the reset done by the No button.
                    intraStoreArray.forEach(spinnerSelectionModel -> spinnerSelectionModel.setSelected(false));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void selectDepartment(){
        SpinnerSelectionModel spinner = new SpinnerSelectionModel();
        spinner.setSelected(false);
        spinner.setItemId("0");
        spinner.setItemName("Select Department");
        departmentArray.add(spinner);
        departmentAdapter = new SpinnerSelectionAdapter(this, departmentArray);
        department_spinner.setAdapter(departmentAdapter);
        department_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Same one-flag rule as the store spinner, but a pick triggers no request; the
                // value is used only when the payload is built.
                departmentArray.forEach(spinnerSelectionModel -> spinnerSelectionModel.setSelected(false));
                if (!departmentArray.get(i).getItemId().equals("0")) {
                    departmentArray.get(i).setSelected(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void selectSource(){
        SpinnerSelectionModel spinner = new SpinnerSelectionModel();
        spinner.setSelected(false);
        spinner.setItemId("0");
        spinner.setItemName("Select Source *");
        sourceArray.add(spinner);
        // Adds fixed ids 1 to 3 after the placeholder: 1 is Call, 2 is Mail and 3 is Message. The
        // chosen id is sent as sourceType, for example Mail sends 2.
        for (int i = 1; i < 4; i++) {
            SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
            spinnerSelectionModel.setSelected(false);
            spinnerSelectionModel.setItemId(String.valueOf(i));
            spinnerSelectionModel.setItemName(i == 1 ? "Call" : i == 2 ? "Mail" : "Message");
            sourceArray.add(spinnerSelectionModel);
        }
        sourceAdapter = new SpinnerSelectionAdapter(this, sourceArray);
        source_spinner.setAdapter(sourceAdapter);
        source_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                sourceArray.forEach(spinnerSelectionModel -> spinnerSelectionModel.setSelected(false));
                if (!sourceArray.get(i).getItemId().equals("0")) {
                    sourceArray.get(i).setSelected(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Opens a date picker that starts on today's date taken from Calendar.getInstance().
     */
    private void OpenCalender() {
        Calendar mcurrentDate = Calendar.getInstance();
        final int mYear = mcurrentDate.get(Calendar.YEAR);
        final int mMonth = mcurrentDate.get(Calendar.MONTH);
        final int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
        // The formatted text is the only record of the date. The save handler checks that it is
        // not empty, and preparePayload sends it unchanged as expectedDate.
        DatePickerDialog.OnDateSetListener dateSetListener = (view, year, mon, day) -> {
            expected_date_tv.setText(Utils.GetDateFromCalendarPickerInYYYYMMDD(day, mon, year));
        };
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, dateSetListener, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * Prefills the indent number field when the response is a JSON object with an indentNumber
     * key. Other responses leave the field as it is, and the user can still edit it before saving.
     */
    private RequestQueue getLastIndentNumber(){
        String url = Constants.base_url + "InventoryIndent/GetLatestIndentNumber?orgId=" +
                AppPreferenceHandler.getContextId(this) + "&y=0";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
            try {
                if (Utils.isNotNull(response)) {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("indentNumber")) {
                        indent_number_et.setText(jsonObject.getString("indentNumber"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("response", response);
        }, error -> {
            Log.e("error", error.toString());
            Toast.makeText(AdminAddIndentsActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminAddIndentsActivity.this);
            }
        };
        // Volley's DefaultRetryPolicy here means a 100000 ms first timeout and up to 3 retries,
        // each time adding timeout times 2.0. That gives timeouts of 100 s, 300 s, 900 s and 2700
        // s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0F));
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /**
     * Handles get Store request
     */
    private RequestQueue getStore(){
        String url = Constants.base_url + "Store?OrgId=" + AppPreferenceHandler.getContextId(this);
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
            try {
                receiveStore(response);
                // Both adapters are refreshed because receiveStore fills the store list and the
                // intra-store list from the same response.
                storeAdapter.notifyDataSetChanged();
                intraStoreAdapter.notifyDataSetChanged();
            } catch (JSONException | ParseException e) {
                e.printStackTrace();
            }
            Log.d("response", response);
        }, error -> {
            Log.e("error", error.toString());
            Toast.makeText(AdminAddIndentsActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminAddIndentsActivity.this);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0F));
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /**
     * Put the data coming from server api into model variables
     */
    private void receiveStore(String response) throws JSONException, ParseException {
        // The lists are cleared and given a new placeholder instead of being replaced, so the
        // adapters bound in selectStore and selectIntraStore keep pointing at the data they show.
        storeArray.clear();
        SpinnerSelectionModel spinner = new SpinnerSelectionModel();
        spinner.setSelected(false);
        spinner.setItemId("0");
        spinner.setItemName("Select Store *");
        storeArray.add(spinner);
        intraStoreArray.clear();
        SpinnerSelectionModel intraSpinner = new SpinnerSelectionModel();
        intraSpinner.setSelected(false);
        intraSpinner.setItemId("0");
        intraSpinner.setItemName("Select Intra Store Movement");
        intraStoreArray.add(intraSpinner);
        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                // getString and getInt throw JSONException when a key is missing. The exception
                // leaves the loop, so stores before the bad entry stay in the lists and later ones
                // are not added.
                String name = object.getString("storeName");
                int id = object.getInt("storeId");
                SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
                spinnerSelectionModel.setSelected(false);
                spinnerSelectionModel.setItemId(String.valueOf(id));
                spinnerSelectionModel.setItemName(name);
                storeArray.add(spinnerSelectionModel);
                // A separate model object is made for the intra-store list, so a selection flag
                // set on one spinner does not show up in the other.
                SpinnerSelectionModel intra = new SpinnerSelectionModel();
                intra.setSelected(false);
                intra.setItemId(String.valueOf(id));
                intra.setItemName(name);
                intraStoreArray.add(intra);
            }
        }
    }

    /**
     * Each successful call appends exactly one row and then builds a new adapter over storeItems.
     * On a parse error the rows are not redrawn and the progress dialog is still dismissed.
     */
    private RequestQueue getStoreItems(String id){
        String url = Constants.base_url + "StoreItem?storeId=" + id;
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
            dialogsUtils.dismissProgressDialog();
            try {
                receiveStoreItems(response);
                dialogsUtils.dismissProgressDialog();
                // A new adapter and layout manager are set on every response rather than notifying
                // the old adapter, so the list redraws from storeItems in its current state.
                adapter = new AdminIndentItemsAdapter(AdminAddIndentsActivity.this, storeItems);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(AdminAddIndentsActivity.this);
                store_items_rv.setLayoutManager(mLayoutManager);
                store_items_rv.setItemAnimator(new DefaultItemAnimator());
                store_items_rv.setAdapter(adapter);
            } catch (JSONException | ParseException e) {
                e.printStackTrace();
            }
            Log.d("response", response);
        }, error -> {
            Log.e("error", error.toString());
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(AdminAddIndentsActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminAddIndentsActivity.this);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0F));
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    @Override
    public void AddedItem() {
        // Replaces all rows with one fresh row built from the selected store's current item list.
        // Nothing happens if no store is chosen.
        if (!Utils.getSelected(storeArray).equals("0")) {
            storeItems.clear();
            dialogsUtils.showProgressDialogs(this, "Please Wait...");
            getStoreItems(Utils.getSelected(storeArray));
        }
    }

    /**
     * Builds one row. The request-type list gets fixed ids 1 (Permanent) and 2 (Temporary). The
     * item spinner gets a placeholder plus one entry per store item, and the location list holds
     * only its placeholder.
     */
    private void receiveStoreItems(String response) throws JSONException, ParseException {
        ArrayList<SpinnerSelectionModel> requestTypeArray = new ArrayList<>();
        SpinnerSelectionModel requestTypeSpinner = new SpinnerSelectionModel();
        requestTypeSpinner.setSelected(false);
        requestTypeSpinner.setItemId("0");
        requestTypeSpinner.setItemName("Select Request Type");
        requestTypeArray.add(requestTypeSpinner);
        for (int i = 1; i < 3; i++) {
            SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
            spinnerSelectionModel.setSelected(false);
            spinnerSelectionModel.setItemId(String.valueOf(i));
            spinnerSelectionModel.setItemName(i == 1 ? "Permanent" : "Temporary");
            requestTypeArray.add(spinnerSelectionModel);
        }
        // storeItemArrayList has no placeholder while itemsSpinner does, so spinner position p
        // lines up with list index p - 1. preparePayload relies on this offset.
        ArrayList<StoreItem> storeItemArrayList = new ArrayList<>();
        ArrayList<SpinnerSelectionModel> itemsSpinner = new ArrayList<>();
        SpinnerSelectionModel itemsSpinnerModel = new SpinnerSelectionModel();
        itemsSpinnerModel.setItemName("Select Item");
        itemsSpinnerModel.setItemId("0");
        itemsSpinnerModel.setSelected(false);
        itemsSpinner.add(itemsSpinnerModel);
        ArrayList<SpinnerSelectionModel> locationSpinner = new ArrayList<>();
        SpinnerSelectionModel locationSpinnerModel = new SpinnerSelectionModel();
        locationSpinnerModel.setItemName("Select Location");
        locationSpinnerModel.setItemId("0");
        locationSpinnerModel.setSelected(false);
        locationSpinner.add(locationSpinnerModel);
        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String name = object.getString("storeItemName");
                int id = object.getInt("storeItemId");
                int quantity = object.getInt("quantity");
                double sale = object.getDouble("unitPrice");
                // issuedQuantity is optional in the response. If it is missing or not an int, the
                // catch keeps the value at 0 instead of failing the whole row.
                int issuedQuantity = 0;
                try {
                    issuedQuantity = object.getInt("issuedQuantity");
                } catch (Exception ignored){}
                StoreItem storeItem = new StoreItem();
                storeItem.setStoreName(name);
                storeItem.setStoreId(id);
                storeItem.setQuantity(quantity);
                storeItem.setSalePrice(sale);
                storeItem.setIssuedQuantity(issuedQuantity);
                storeItemArrayList.add(storeItem);
                SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
                spinnerSelectionModel.setItemName(name);
                spinnerSelectionModel.setItemId(String.valueOf(id));
                spinnerSelectionModel.setSelected(false);
                itemsSpinner.add(spinnerSelectionModel);
            }
        }
        // The local name hides the field, so this.storeItems is needed to append the finished row
        // to the activity's list.
        StoreItems storeItems = new StoreItems();
        storeItems.setItems(storeItemArrayList);
        storeItems.setRequestTypeArray(requestTypeArray);
        storeItems.setItemsSpinner(itemsSpinner);
        storeItems.setLocationSpinner(locationSpinner);
        this.storeItems.add(storeItems);
    }

    @Override
    public void removeItem(int position) {
        // The position comes from the row adapter, and an out-of-range value throws. adapter is
        // set whenever rows exist, because rows only appear after a response that also creates the
        // adapter.
        storeItems.remove(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * Handles get Department Type request
     * DepartmentID = 6
     */
    private RequestQueue getDepartment6(){
        // First of three chained requests (ids 6, 18, 37) that fill the department list. The next
        // request is made on success, on a parse error and on a network error, so one failing list
        // does not stop the others.
        String url = Constants.base_url + "InstituteMaster?id=6&parent=false";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
            try {
                receiveDepartment(response);
                departmentAdapter.notifyDataSetChanged();
                getDepartment18();
            } catch (JSONException | ParseException e) {
                // The next request is made before the stack trace is printed, so the chain keeps
                // going even when this response cannot be parsed.
                getDepartment18();
                e.printStackTrace();
            }
            Log.d("response", response);
        }, error -> {
            Log.e("error", error.toString());
            Toast.makeText(AdminAddIndentsActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
            getDepartment18();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminAddIndentsActivity.this);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0F));
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /**
     * Handles get Department Type request
     * DepartmentID = 18
     */
    private RequestQueue getDepartment18(){
        String url = Constants.base_url + "InstituteMaster?id=18&parent=false";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
            try {
                receiveDepartment(response);
                departmentAdapter.notifyDataSetChanged();
                // Goes on to the last list only after this one is handled, which keeps the
                // department entries in the order 6, 18, 37.
                getDepartment37();
            } catch (JSONException | ParseException e) {
                e.printStackTrace();
                getDepartment37();
            }
            Log.d("response", response);
        }, error -> {
            Log.e("error", error.toString());
            Toast.makeText(AdminAddIndentsActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
            getDepartment37();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminAddIndentsActivity.this);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0F));
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /**
     * Handles get Department Type request
     * DepartmentID = 37
     */
    private RequestQueue getDepartment37(){
        String url = Constants.base_url + "InstituteMaster?id=37&parent=false";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
            // End of the chain. The progress dialog shown in onCreate is dismissed here on both
            // success and error, whether or not parsing works.
            dialogsUtils.dismissProgressDialog();
            try {
                receiveDepartment(response);
                departmentAdapter.notifyDataSetChanged();
            } catch (JSONException | ParseException e) {
                e.printStackTrace();
            }
            Log.d("response", response);
        }, error -> {
            Log.e("error", error.toString());
            Toast.makeText(AdminAddIndentsActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
            dialogsUtils.dismissProgressDialog();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminAddIndentsActivity.this);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0F));
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /**
     * Put the data coming from server api into model variables
     */
    private void receiveDepartment(String response) throws JSONException, ParseException {
        // Appends without clearing, so after the chain the list holds the placeholder followed by
        // the entries from lists 6, 18 and 37 in request order.
        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String name = object.getString("name");
                int id = object.getInt("id");
                SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
                spinnerSelectionModel.setSelected(false);
                spinnerSelectionModel.setItemId(String.valueOf(id));
                spinnerSelectionModel.setItemName(name);
                departmentArray.add(spinnerSelectionModel);
            }
        }
    }

    /**
     * @return prepared json object which is to be sent to the API as its payload
     */
    private JSONObject preparePayload(){
        JSONObject object = new JSONObject();
        try {
            // With no department or no intra-store target chosen, null is passed instead of
            // parsing "0". Chosen ids are sent as integers, so a department id "12" is sent as 12.
            object.put("departmentId", Utils.getSelected(departmentArray).equals("0") ? null :
                    Integer.valueOf(Integer.parseInt(Utils.getSelected(departmentArray))));
            object.put("indentNumber", indent_number_et.getText().toString());
            // No "0" check is needed for store or source, because the save handler has already
            // rejected the placeholders for both.
            object.put("storeId", Integer.parseInt(Utils.getSelected(storeArray)));
            object.put("targetStoreId", Utils.getSelected(intraStoreArray).equals("0") ? null :
                    Integer.valueOf(Integer.parseInt(Utils.getSelected(intraStoreArray))));
            object.put("sourceType", Integer.parseInt(Utils.getSelected(sourceArray)));
            object.put("expectedDate", expected_date_tv.getText().toString());
            // The description key is only added when the field has text.
            if (!description_et.getText().toString().equals("")) {
                object.put("description", description_et.getText().toString());
            }
            JSONArray array = new JSONArray();
            if (storeItems.size() > 0) {
                for (StoreItems item : storeItems) {
                    JSONObject arrayObject = new JSONObject();
                    // Worked example: if the row's item spinner is at position 2, the item at
                    // index 1 is used, which is the second item in the store response. Position 0,
                    // the placeholder, would give index -1, which the save handler's item check
                    // prevents.
                    StoreItem storeItem = item.getItems().get(Utils.getSelectedPosition(item.getItemsSpinner()) - 1);
                    arrayObject.put("storeItemId", storeItem.getStoreId());
                    arrayObject.put("availableQuantity", storeItem.getQuantity());
                    arrayObject.put("unitPrice", storeItem.getSalePrice());
                    arrayObject.put("pendingQuantity", item.getPending());
                    arrayObject.put("requiredQuantity", item.getRequired());
                    // issuedType is left out when the row's request type is still the placeholder.
                    // Otherwise it is 1 (Permanent) or 2 (Temporary).
                    if (!Utils.getSelected(item.getRequestTypeArray()).equals("0")) {
                        arrayObject.put("issuedType", Integer.parseInt(Utils.getSelected(item.getRequestTypeArray())));
                    }
                    // Each row item carries the organization id from preferences, the same context
                    // id used in the store and indent-number URLs.
                    arrayObject.put("OrganizationId", AppPreferenceHandler.getContextId(this));
                    array.put(arrayObject);
                }
            }
            object.put("indentStoreItem", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSONException stops filling at the key that failed, and the partly filled object is
        // still returned and sent.
        return object;
    }

    /**
     * Save indent. POST request is being sent. If successful then redirect to the inventory screen
     */
    private RequestQueue saveIndent(JSONObject jsonObject){
        String url = Constants.base_url + "InventoryIndent";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                response -> {
                    // The activity may be finishing by the time the response arrives, so the
                    // dialog is only dismissed while it is still running.
                    if (!isFinishing()) {
                        dialogsUtils.dismissProgressDialog();
                    }
                    Toast.makeText(AdminAddIndentsActivity.this, "Indent added Successfully.",
                            Toast.LENGTH_LONG).show();
                    // On success the user goes back to the inventory tab screen, and this activity
                    // is finished so back does not return to the submitted form.
                    startActivity(new Intent(this, AdminInventoryTabBarActivity.class));
                    finish();
                }, error -> {
                    Log.e("error", error.toString());
                    NetworkResponse networkResponse = error.networkResponse;
                    if (!isFinishing()) {
                        dialogsUtils.dismissProgressDialog();
                    }
                    // HTTP 400 gets its own message about the indent manager setup. Any other
                    // failure, including one without a network response, gets the generic API
                    // error.
                    if (networkResponse != null && networkResponse.statusCode == 400) {
                        Toast.makeText(AdminAddIndentsActivity.this,
                                "Either Indent manager or no manager assigned here!",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AdminAddIndentsActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                    }
                }){
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getStringHeaders(AdminAddIndentsActivity.this);
            }
        };
        // Zero retries means a POST that times out after 100 s is not sent again, so a Volley
        // retry cannot create the same indent twice.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0F));
        requestQueue.add(jsonObjectRequest);
        return requestQueue;
    }

}
