/*
 * Shows a popup for a student batch transfer that can also attach one of the batch's fee
 * collections. The spinner is seeded with a "Collection" placeholder whose id is "0". A GET to
 * StudentFeeCollection for the given batch id then replaces the list while a progress dialog is
 * shown. A checkbox toggles the collection section. When it is ticked, a real collection must be
 * chosen, and OK passes its id (or "0" when unticked) to the fragment's TransferStudent callback.
 */
package com.norvetia.android.edumarshal.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.Interface.IAdminAddClassActivity;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.SpinnerSelectionAdapter;
import com.norvetia.android.edumarshal.fragments.Admin.PromoteFragment;
import com.norvetia.android.edumarshal.model.SpinnerSelectionModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferBatch {

    private Context context;
    private IAdminAddClassActivity listener;
    private DialogsUtils dialogsUtils;
    Dialog dialog;

    // UI reference variables
    private Spinner fee_collection_spinner;
    private Button ok_item, close_dialog;
    private CheckBox add_fee_collection_checkbox;
    private LinearLayout collection_layout;

    // Data array
    private ArrayList<SpinnerSelectionModel> feeCollectionArray = new ArrayList<>();

    private SpinnerSelectionAdapter feeCollectionAdapter;

    /**
     * The fragment must implement IAdminAddClassActivity, and mContext is cast to
     * AppCompatActivity for the progress dialog and toasts. batchId is appended to the query
     * string unchanged.
     */
    public void showDialog(Context mContext, PromoteFragment fragment, String batchId) {
        context = mContext;
        listener = fragment;
        dialogsUtils = new DialogsUtils();
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        View layout = inflater.inflate(R.layout.transfer_batch_popup,
                new LinearLayout(context), false);
        dialog.setContentView(layout);

        fee_collection_spinner = layout.findViewById(R.id.fee_collection_spinner);
        ok_item = layout.findViewById(R.id.ok_item);
        add_fee_collection_checkbox = layout.findViewById(R.id.add_fee_collection_checkbox);
        // The lambda reads collection_layout only when clicked, and by then the next statements
        // have assigned it. Each click flips the section between GONE and VISIBLE.
        add_fee_collection_checkbox.setOnClickListener(view -> collection_layout.setVisibility(collection_layout.getVisibility() ==
                View.GONE ? View.VISIBLE : View.GONE));
        collection_layout = layout.findViewById(R.id.collection_layout);
        ok_item.setOnClickListener(view -> {
            // Validation applies only when the checkbox is ticked. When unticked, the spinner is
            // ignored and "0" is sent as the collection id.
            if (add_fee_collection_checkbox.isChecked() && Utils.getSelected(feeCollectionArray).equals("0")) {
                Toast.makeText(context, "Please select a collection", Toast.LENGTH_LONG).show();
            } else {
                if (Utils.isNetWorkAvailable(context)) {
                    // The callback runs before the dialog is dismissed, and only when Utils
                    // reports a network connection. Otherwise the popup stays open with a toast.
                    listener.TransferStudent(add_fee_collection_checkbox.isChecked() ? Utils.getSelected(feeCollectionArray) : "0");
                    dialog.dismiss();
                } else {
                    Toast.makeText(context, R.string.internet_error, Toast.LENGTH_LONG).show();
                }
            }
        });
        close_dialog = layout.findViewById(R.id.close_dialog);
        close_dialog.setOnClickListener(view -> dialog.dismiss());
        // selectStore must run first so that feeCollectionAdapter exists when the response
        // callback refreshes it.
        selectStore();
        dialogsUtils.showProgressDialogs((AppCompatActivity) context, "Please Wait....");
        getCollection(batchId);

        dialog.show();
    }

    private void selectStore() {
        SpinnerSelectionModel selectionModel = new SpinnerSelectionModel();
        selectionModel.setSelected(false);
        selectionModel.setItemId("0");
        selectionModel.setItemName("Collection");
        feeCollectionArray.add(selectionModel);

        feeCollectionAdapter = new SpinnerSelectionAdapter(context, feeCollectionArray);
        fee_collection_spinner.setAdapter(feeCollectionAdapter);
        fee_collection_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Reset all item selection states to false
                feeCollectionArray.forEach(result -> result.setSelected(false));
                // All flags are cleared first, so at most one model is selected, and picking the
                // placeholder leaves none.
                if (!feeCollectionArray.get(position).getItemId().equals("0")) {
                    feeCollectionArray.get(position).setSelected(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Nothing selected
            }
        });
    }

    /**
     * The progress dialog is dismissed on both outcomes. A parse failure is only logged, and any
     * entries already added before it remain in the list.
     */
    private RequestQueue getCollection(String batchId) {
        String url = Constants.base_url + "StudentFeeCollection?batchId=" + batchId;
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(context).getRequestQueue();
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    dialogsUtils.dismissProgressDialog();
                    try {
                        receiveStore(response);
                        feeCollectionAdapter.notifyDataSetChanged();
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
        // With a 100 s initial timeout, 3 retries and multiplier 2, Volley's waits grow from 100 s
        // to 300 s, 900 s and then 2700 s.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                100 * 1000,
                3,
                2));
        requestQueue.add(jsonObjectRequest);
        return requestQueue;
    }

    /**
     * Rebuilds the list from scratch. clear() also removes the placeholder from selectStore, so it
     * is re-added first. Each element needs a string collectionName and an int id, and a missing
     * key throws JSONException and ends the loop.
     */
    private void receiveStore(String response) throws JSONException, ParseException {
        feeCollectionArray.clear();
        SpinnerSelectionModel selectionModels = new SpinnerSelectionModel();
        selectionModels.setSelected(false);
        selectionModels.setItemId("0");
        selectionModels.setItemName("Collection");
        feeCollectionArray.add(selectionModels);

        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String collectionName = jsonObject.getString("collectionName");
                int collectionId = jsonObject.getInt("id");

                SpinnerSelectionModel selectionModel = new SpinnerSelectionModel();
                selectionModel.setSelected(false);
                // The numeric id is stored as text so it can be compared with "0" on OK and passed
                // to TransferStudent as a string.
                selectionModel.setItemId(String.valueOf(collectionId));
                selectionModel.setItemName(collectionName);
                feeCollectionArray.add(selectionModel);
            }
        }
    }
}
