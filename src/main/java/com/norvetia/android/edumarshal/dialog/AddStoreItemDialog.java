/*
 * Shows a modal form for adding an item to a store and posts it to the server. showDialog inflates
 * the form and seeds both spinners with a placeholder whose id is "0". It then fetches the
 * organisation's stores, with a progress dialog up while that request runs. The spinner listeners
 * keep a selected flag on the backing model lists, which the save handler and preparePayload read
 * through Utils.getSelected. On a successful POST the listener's AddedItem callback runs and the
 * dialog closes; on failure a toast is shown and the dialog stays open for another try.
 */
package com.norvetia.android.edumarshal.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.Interface.IAdminAddIndentsActivity;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.Admin.AdminAddIndentsActivity;
import com.norvetia.android.edumarshal.adapter.SpinnerSelectionAdapter;
import com.norvetia.android.edumarshal.model.SpinnerSelectionModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddStoreItemDialog {

    Dialog dialog;
    private EditText item_name, item_code, item_quantity, purchase_prize;
    private Button close_dialog, save_item;
    private Spinner store_spinner,quantity_type_spinner;
    private DialogsUtils dialogsUtils;
    private Context context;
    private IAdminAddIndentsActivity listener;
    private SpinnerSelectionAdapter storeAdapter;
    /**
     * Backing lists shared by the spinner adapters, the selection listeners and preparePayload;
     * index 0 holds the placeholder with id "0", which the code treats as no real choice.
     */
    private ArrayList<SpinnerSelectionModel> storeArray = new ArrayList<>();
    private ArrayList<SpinnerSelectionModel> quantityTypeArray = new ArrayList<>();
    private SpinnerSelectionAdapter quantityTypeAdapter;


    /**
     * The context is cast to AppCompatActivity for the progress dialogs, so it must be one; the
     * listener is kept and called once the item is saved.
     */
    public void showDialog(Context context, AdminAddIndentsActivity listener) {

        this.context=context;
        this.listener=listener;

        dialogsUtils = new DialogsUtils();

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.add_store_item_popup, new LinearLayout(context), false);
        dialog.setContentView(popupView);

        store_spinner = (Spinner) popupView.findViewById(R.id.store_spinner);
        quantity_type_spinner = (Spinner) popupView.findViewById(R.id.quantity_type_spinner);
        item_name = (EditText) popupView.findViewById(R.id.item_name);
        item_code = (EditText) popupView.findViewById(R.id.item_code);
        item_quantity = (EditText) popupView.findViewById(R.id.item_quantity);
        purchase_prize = (EditText) popupView.findViewById(R.id.purchase_prize);

        save_item = (Button) popupView.findViewById(R.id.save_item);
        save_item.setOnClickListener(view -> {

            // Checks run in order and the first failure shows its toast and sends nothing; store,
            // name and code are required, while quantity, price and quantity type are optional and
            // handled in preparePayload.
            if(Utils.getSelected(storeArray).equals("0")){
                Toast.makeText(context, "Please select a store", Toast.LENGTH_LONG).show();
            }
            else if(item_name.getText().toString().equals("")){
                Toast.makeText(context, "Please enter item name", Toast.LENGTH_LONG).show();
            }
            else if(item_code.getText().toString().equals("")){
                Toast.makeText(context, "Please enter item code", Toast.LENGTH_LONG).show();
            }
            else if (Utils.isNetWorkAvailable(context)) {
                // This progress dialog is dismissed by saveStore's success or error callback.
                dialogsUtils.showProgressDialogs((AppCompatActivity) context, "Please Wait....");
                saveStore(preparePayload());
            } else {
                Toast.makeText(context, R.string.internet_error, Toast.LENGTH_LONG).show();
            }

        });

        close_dialog = (Button) popupView.findViewById(R.id.close_dialog);

        close_dialog.setOnClickListener(view -> dialog.dismiss());

        // The spinners and their adapters are built before getStore runs, so storeAdapter already
        // exists when the store response calls notifyDataSetChanged.
        selectStore();
        selectQuantityType();

        // Dismissed in whichever getStore callback runs, success or error.
        dialogsUtils.showProgressDialogs((AppCompatActivity) context, "Please Wait....");
        getStore();

        dialog.show();
    }

    /**
     * Builds the POST body from the form: name, code, organisation and store are always set,
     * sellable is false and tax is 0. Quantity and unitPrice are sent as the typed text, and only
     * when non-empty. quantityType is sent only when a real type is chosen. Example: store 12,
     * quantity "5", no price, type "kg" gives storeId 12, quantity "5", quantityType 1 and no
     * unitPrice key.
     */
    private JSONObject preparePayload() {

        JSONObject createPayload = new JSONObject();

        try {
            createPayload.put("storeItemName", item_name.getText().toString());
            createPayload.put("storeItemCode", item_code.getText().toString());
            createPayload.put("sellable", false);
            createPayload.put("tax", 0);
            createPayload.put("organizationId",Integer.parseInt(AppPreferenceHandler.getContextId(context)));
            createPayload.put("storeId",Integer.parseInt(Utils.getSelected(storeArray)));

            if(!item_quantity.getText().toString().equals("")){
                createPayload.put("quantity",item_quantity.getText().toString());
            }

            if(!purchase_prize.getText().toString().equals("")){
                createPayload.put("unitPrice",purchase_prize.getText().toString());
            }

            if(!Utils.getSelected(quantityTypeArray).equals("0")){
                createPayload.put("quantityType",Integer.parseInt(Utils.getSelected(quantityTypeArray)));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return createPayload;
    }

    /**
     * Adds the store placeholder and attaches the adapter and selection listener; the real stores
     * are filled in later by receiveStore.
     */
    private void selectStore(){
        SpinnerSelectionModel storeModel = new SpinnerSelectionModel();
        storeModel.setSelected(false);
        storeModel.setItemId("0");
        storeModel.setItemName("Select Store *");
        storeArray.add(storeModel);

        storeAdapter = new SpinnerSelectionAdapter(context, storeArray);
        store_spinner.setAdapter(storeAdapter);

        store_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Clearing every flag first keeps at most one model selected; the placeholder is
                // never flagged, so picking it again leaves no store selected.
                storeArray.forEach(model -> model.setSelected(false));

                if(!storeArray.get(position).getItemId().equals("0")){
                    storeArray.get(position).setSelected(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void selectQuantityType(){
        SpinnerSelectionModel quantityModel = new SpinnerSelectionModel();
        quantityModel.setSelected(false);
        quantityModel.setItemId("0");
        quantityModel.setItemName("Select Quantity type");
        quantityTypeArray.add(quantityModel);

        // Builds five fixed types whose ids match their spinner positions. For example, i=3 gives
        // "liter" with id "3", which preparePayload sends as quantityType 3.
        for(int i=1;i<6;i++){

            SpinnerSelectionModel model = new SpinnerSelectionModel();
            model.setSelected(false);
            model.setItemId(String.valueOf(i));
            String type = (i==1) ? "kg" :
                    (i==2) ? "gram" :
                            (i==3) ? "liter" :
                                    (i==4) ? "ml" : "pieces";

            model.setItemName(type);
            quantityTypeArray.add(model);
        }

        quantityTypeAdapter = new SpinnerSelectionAdapter(context, quantityTypeArray);
        quantity_type_spinner.setAdapter(quantityTypeAdapter);

        quantity_type_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                quantityTypeArray.forEach(model -> model.setSelected(false));

                if(!quantityTypeArray.get(position).getItemId().equals("0")){
                    quantityTypeArray.get(position).setSelected(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Loads the stores for the organisation id held in preferences and refreshes the store spinner
     * from the JSON array response.
     */
    private RequestQueue getStore() {
        String url = Constants.base_url + "Store?OrgId=" + AppPreferenceHandler.getContextId(context);

        RequestQueue queue = SingletonRequestQueue.getInstance(context).getRequestQueue();

        StringRequest stringReq = new StringRequest(Request.Method.GET, url,
                response -> {
                    dialogsUtils.dismissProgressDialog();

                    try {
                        receiveStore(response);
                        storeAdapter.notifyDataSetChanged();

                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                    }
                    Log.d("response", response);
                },
                error -> {
                    Log.e("error", error.toString());
                    Toast.makeText((AppCompatActivity) context, R.string.api_error, Toast.LENGTH_SHORT).show();
                    dialogsUtils.dismissProgressDialog();
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(context);
            }
        };

        // Timeout 100000 ms, up to 3 retries, backoff 2.0. Volley adds timeout×2 on each retry, so
        // the attempts wait 100000, 300000, 900000 and 2700000 ms.
        stringReq.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2.0F));

        queue.add(stringReq);
        return queue;

    }

    /**
     * Rebuilds storeArray in place: clearing it and re-adding the placeholder keeps index 0 as "no
     * store" and drops any earlier entries. The list object itself is unchanged, and storeAdapter
     * was built on it. Each element must carry storeName and storeId; a missing key throws
     * JSONException, which getStore only logs, leaving the list partly filled.
     */
    private void receiveStore(String response) throws JSONException, ParseException {


        storeArray.clear();
        SpinnerSelectionModel storeModel = new SpinnerSelectionModel();
        storeModel.setSelected(false);
        storeModel.setItemId("0");
        storeModel.setItemName("Select Store *");
        storeArray.add(storeModel);

        JSONArray res = new JSONArray(response);

        if (res.length() != 0) {
            for (int i = 0; i < res.length(); i++) {

                JSONObject oobj = res.getJSONObject(i);

                String storeName = oobj.getString("storeName");
                int storeId = oobj.getInt("storeId");


                SpinnerSelectionModel model = new SpinnerSelectionModel();
                // New models start unselected, so any earlier store choice is cleared by a reload.
                model.setSelected(false);
                model.setItemId(String.valueOf(storeId));
                model.setItemName(storeName);
                storeArray.add(model);
            }
        }
    }

    /**
     * Posts the payload to StoreItem; the progress dialog opened by the save handler is closed in
     * both callbacks.
     */
    private RequestQueue saveStore(JSONObject payload) {
        String url = Constants.base_url + "StoreItem";

        RequestQueue queue = SingletonRequestQueue.getInstance(context).getRequestQueue();

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, payload, response -> {
            dialogsUtils.dismissProgressDialog();

            Toast.makeText(context, "Item Added Successfully.", Toast.LENGTH_LONG).show();
            // The activity is told before the dialog is dismissed, so it can refresh its list.
            listener.AddedItem();
            dialog.dismiss();

        }, error -> {
            Log.e("error", error.toString());

            // A 403 status is read as a duplicate item name or code. networkResponse is null when
            // no HTTP response arrived, for example on a timeout, and that case gets the generic
            // error.
            if (error.networkResponse != null && error.networkResponse.statusCode==403) {
                Toast.makeText(context, "Duplicate storeItem exist with this Item Name/Code", Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(context, R.string.api_error, Toast.LENGTH_SHORT).show();
            }
            dialogsUtils.dismissProgressDialog();
        }) {
            @Override
            public Map<String, String> getHeaders() {

                return Utils.getStringHeaders(context);
            }
        };

        // Zero retries: the POST is sent once and waits up to 100000 ms, so a slow save is not
        // resent.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(100000,
                0,
                2.0F));

        /* Add your Requests to the RequestQueue to execute */
        queue.add(jsonObjReq);
        return queue;
    }


}
