/*
 * Lets an admin pick batches and an SMS template, then posts an SMS request for the chosen
 * batches. On view creation it starts two GET requests on the shared Volley queue: one fills the
 * batch list shown in the RecyclerView, the other fills the template spinner, and both dismiss the
 * same progress dialog. The selected flag on the SpinnerSelectionModel entries in batchArray and
 * templateArray is the shared state: the header checkbox, the spinner listener and the recycler
 * adapter all work through it. Pressing send checks those flags, builds a JSON payload from them
 * and the message text, and POSTs it. On success it resets the form and asks the host activity to
 * refresh its SMS count.
 */
package com.norvetia.android.edumarshal.fragments.Admin;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.Admin.AdminSMSBaseActivity;
import com.norvetia.android.edumarshal.adapter.Admin.AdminSmsBatchNameRecyclerAdapter;
import com.norvetia.android.edumarshal.adapter.SpinnerSelectionAdapter;
import com.norvetia.android.edumarshal.model.SpinnerSelectionModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendSMSBatchesFragment extends Fragment implements View.OnClickListener {
    private DialogsUtils dialogsUtils;
    private RecyclerView sendSmsBatchList;
    private LinearLayout rvHeader;
    private CheckBox selectCheckbox;
    /**
     * One entry per batch across all courses, named "course (batch)" with the batch id as item id.
     * The selected flag on each entry is the only record of which batches the SMS goes to.
     */
    private ArrayList<SpinnerSelectionModel> batchArray = new ArrayList<>();
    /**
     * Index 0 always holds the "Select Template" placeholder with id "0", because both
     * selectTemplate and receiveTemplates add it first. Any later entries come from the template
     * response.
     */
    private ArrayList<SpinnerSelectionModel> templateArray = new ArrayList<>();
    private AdminSmsBatchNameRecyclerAdapter mAdapter;
    private TextView wordCount, sendButton;
    private EditText messageContent;
    private LinearLayout contentView;
    private SpinnerSelectionAdapter templateAdapter;
    private Spinner sms_template_spinner;
    private View view;
    /**
     * Set by a cast in onCreateView, so this fragment must be hosted by AdminSMSBaseActivity or a
     * ClassCastException is thrown. It is used after a successful send to call getSMSCount.
     */
    private AdminSMSBaseActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.admin_send_sms_batch_fragment, container, false);
        // Must run after inflation, because every lookup goes through the inflated view.
        initialization();
        activity = (AdminSMSBaseActivity) getActivity();
        // Both requests start together, and whichever response or error comes back first dismisses
        // the progress dialog.
        if (Utils.isNetWorkAvailable(getActivity())) {
            dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "Loading Batch...");
            getBatchDetails();
            getTemplates();
        } else Toast.makeText(getActivity(), R.string.internet_error, Toast.LENGTH_LONG).show();
        return view;
    }

    private void initialization() {
        dialogsUtils = new DialogsUtils();
        sendSmsBatchList = view.findViewById(R.id.send_sms_batch_list);
        rvHeader = view.findViewById(R.id.rv_header);
        selectCheckbox = view.findViewById(R.id.select_checkbox);
        wordCount = view.findViewById(R.id.word_count);
        messageContent = view.findViewById(R.id.message_content);
        contentView = view.findViewById(R.id.content_view);
        sendButton = view.findViewById(R.id.admin_send_sms_batch);
        sms_template_spinner = view.findViewById(R.id.sms_template_spinner);
        selectTemplate();
        selectCheckbox.setOnClickListener(this);
        sendButton.setOnClickListener(this);
    }

    /**
     * Gives the spinner only the placeholder entry, so it can render before the template response
     * arrives.
     */
    private void selectTemplate() {
        templateArray = new ArrayList<>();
        SpinnerSelectionModel kcm = new SpinnerSelectionModel();
        kcm.setItemName("Select Template");
        kcm.setItemId("0");
        kcm.setSelected(false);
        templateArray.add(kcm);
        templateAdapter = new SpinnerSelectionAdapter(getActivity(), templateArray);
        sms_template_spinner.setAdapter(templateAdapter);
        sms_template_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Every flag is cleared before one is set, so at most one template is marked
                // selected. Choosing the placeholder (id "0") empties the message box. Choosing
                // any other entry copies its item name, which receiveTemplates fills with the
                // template text, into the editable message.
                templateArray.forEach(model -> model.setSelected(false));
                if (!templateArray.get(position).getItemId().equals("0")) {
                    templateArray.get(position).setSelected(true);
                    messageContent.setText(templateArray.get(position).getItemName());
                } else {
                    messageContent.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.select_checkbox) {
            // Works as select-all or select-none: every batch flag takes the checkbox's current
            // state, and then the list is redrawn.
            batchArray.forEach(model -> model.setSelected(selectCheckbox.isChecked()));
            mAdapter.notifyDataSetChanged();
        } else if (id == R.id.admin_send_sms_batch) {
            Log.d(AdminSMSBaseActivity.TAG, "onClick: " + batchArray);
            sendMessage();
        }
    }

    private RequestQueue getBatchDetails() {
        // Builds the batch URL from the base URL, the context id stored in preferences and the
        // fixed query "y=0".
        String prepareStages = Constants.base_url + "Batch/" + AppPreferenceHandler.getContextId((AppCompatActivity) getActivity())
                + "?y=0";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, prepareStages, (Response.Listener<String>) response -> {
            dialogsUtils.dismissProgressDialog();
            try {
                receiveBatchData(response);
                if (batchArray.size() == 0) {
                    Toast.makeText((AppCompatActivity) getActivity(), "No batch alloted to you", Toast.LENGTH_LONG).show();
                }
                // The list, its header and the message area are shown only when at least one batch
                // was parsed. For example, a response whose courses all have empty "batchs" arrays
                // leaves size 0 and hides all three.
                sendSmsBatchList.setVisibility(batchArray.size() > 0 ?
                        View.VISIBLE : View.GONE);
                rvHeader.setVisibility(batchArray.size() > 0 ?
                        View.VISIBLE : View.GONE);
                contentView.setVisibility(batchArray.size() > 0 ?
                        View.VISIBLE : View.GONE);
                if (batchArray.size() == 0) {
                    Toast.makeText((AppCompatActivity) getActivity(), "No Students are in this batch", Toast.LENGTH_LONG).show();
                }
                // A new adapter and layout manager are attached on every batch response, built
                // over the refilled batchArray.
                mAdapter = new AdminSmsBatchNameRecyclerAdapter(((AppCompatActivity) getActivity()), batchArray);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(((AppCompatActivity) getActivity()));
                sendSmsBatchList.setLayoutManager(mLayoutManager);
                sendSmsBatchList.setItemAnimator(new DefaultItemAnimator());
                sendSmsBatchList.setAdapter(mAdapter);
            } catch (JSONException | ParseException e) {
                e.printStackTrace();
            }
            Log.d("response", response);

        }, (Response.ErrorListener) error -> {
            Log.e("error", error.toString());
            if (getActivity() != null) {
                Toast.makeText((AppCompatActivity) getActivity(), R.string.api_error, Toast.LENGTH_SHORT).show();
            }
            dialogsUtils.dismissProgressDialog();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(getActivity());
            }
        };

        // Volley grows the timeout by itself times the multiplier on each retry, so the attempts
        // wait 100 s, 300 s, 900 s and 2700 s before the error listener runs.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, (float) 2.0));

        // add it to the RequestQueue
        requestQueue.add(jsonObjectRequest);
        return requestQueue;
    }

    /**
     * Expects a top-level JSON array of courses, each with "courseName" and a "batchs" array, and
     * flattens it into one entry per batch. For example,
     * [{"courseName":"BSc","batchs":[{"id":7,"batchName":"A"}]}] yields the name "BSc (A)" with id
     * "7". A missing key throws JSONException.
     */
    private void receiveBatchData(String response) throws JSONException, ParseException {
        batchArray.clear();
        JSONArray array = new JSONArray(response);
        if (array.length() != 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                String courseName = jsonObject.getString("courseName");
                JSONArray batches = jsonObject.getJSONArray("batchs");
                if (batches.length() != 0) {
                    for (int j = 0; j < batches.length(); j++) {
                        JSONObject batch = batches.getJSONObject(j);
                        String batchId = batch.getString("id");
                        String batchName = batch.getString("batchName");
                        SpinnerSelectionModel kcm = new SpinnerSelectionModel();
                        kcm.setItemName(courseName + " (" + batchName + ")");
                        kcm.setItemId(batchId);
                        kcm.setSelected(false);
                        batchArray.add(kcm);
                    }
                }
            }
        }
    }

    private RequestQueue getTemplates() {
        // Loads the template map. Headers and retry policy match the batch request.
        String sms_free_text = Constants.base_url + "SMSFreeTextRequest";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, sms_free_text, (Response.Listener<String>) response -> {
            dialogsUtils.dismissProgressDialog();
            try {
                receiveTemplates(response);
                templateAdapter.notifyDataSetChanged();
            } catch (JSONException | ParseException e) {
                e.printStackTrace();
            }
            Log.d("response", response);

        }, (Response.ErrorListener) error -> {
            Log.e("error", error.toString());
            if (getActivity() != null) {
                Toast.makeText((AppCompatActivity) getActivity(), R.string.api_error, Toast.LENGTH_SHORT).show();
            }
            dialogsUtils.dismissProgressDialog();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(getActivity());
            }
        };

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, (float) 2.0));

        // add it to the RequestQueue
        requestQueue.add(jsonObjectRequest);
        return requestQueue;
    }

    private void receiveTemplates(String response) throws JSONException, ParseException {
        // The list is cleared in place rather than replaced, so templateAdapter, which was
        // constructed with this object, still has the same list when it is notified after parsing.
        templateArray.clear();
        SpinnerSelectionModel kcm = new SpinnerSelectionModel();
        kcm.setItemName("Select Template");
        kcm.setItemId("0");
        kcm.setSelected(false);
        templateArray.add(kcm);
        // Parsing into JSONObject first makes a non-object response throw JSONException before
        // Gson runs.
        JSONObject jsonObject = new JSONObject(response);
        Map<String, String> map = new HashMap<String, String>();
        if (jsonObject != JSONObject.NULL) {
            // Gson reads the whole object into a map. Each key becomes a template's item id and
            // each value its item name, the text copied into the message box.
            map = new Gson().fromJson(response, HashMap.class);
        }
        // Both lists come from the same unmodified HashMap, whose keySet and values iterate in the
        // same order, so index i pairs a key with its value. Spinner order therefore follows the
        // map's iteration order, not the order in the response.
        List<String> listValue = new ArrayList<String>(map.values());
        List<String> listKeys = new ArrayList<String>(map.keySet());
        Log.d(AdminSMSBaseActivity.TAG, "listValue: " + listValue);
        Log.d(AdminSMSBaseActivity.TAG, "listKeys: " + listKeys);
        for (int i = 0; i < listValue.size(); i++) {
            SpinnerSelectionModel kcm1 = new SpinnerSelectionModel();
            kcm1.setItemName(listValue.get(i));
            kcm1.setItemId(String.valueOf(listKeys.get(i)));
            kcm1.setSelected(false);
            templateArray.add(kcm1);
        }
    }

    /**
     * Checks run in order: network, then batches, then template. A result of "0" from
     * Utils.getSelected is taken to mean nothing is flagged. The message text itself is not
     * checked, so whatever the box holds is sent.
     */
    private void sendMessage() {
        if (Utils.isNetWorkAvailable(getActivity())) {
            if (Utils.getSelected(batchArray).equals("0"))
                Toast.makeText(getActivity(), R.string.please_select_atleast_one_student, Toast.LENGTH_LONG).show();
            else if (Utils.getSelected(templateArray).equals("0")) {
                Toast.makeText(getActivity(), "Please select a template", Toast.LENGTH_SHORT).show();
            } else {
                sendRequest(preparePayload());
            }
        } else
            Toast.makeText(getActivity(), R.string.internet_error, Toast.LENGTH_LONG).show();
    }

    private JSONObject preparePayload() {
        JSONObject jsonObject = new JSONObject();
        try {
            // d1 and d2 both carry today's date as formatted by Utils. requestType, smsLanguageId,
            // templateId and typeOfSendMessage are fixed constants.
            jsonObject.put("d1", Utils.getDateFormateMMddyyyy());
            jsonObject.put("d2", Utils.getDateFormateMMddyyyy());
            jsonObject.put("requestType", 2);
            JSONArray jsonArray = new JSONArray();
            // recipientList gets one {"batchId": int} object per flagged batch. For example, if
            // batches "7" and "9" exist and only "7" is flagged, the list is [{"batchId":7}]. Ids
            // must be numeric, or Integer.parseInt throws.
            for (int j = 0; j < batchArray.size(); j++) {
                JSONObject params = new JSONObject();
                if (batchArray.get(j).isSelected()) {
                    params.put("batchId", Integer.parseInt(batchArray.get(j).getItemId()));
                    jsonArray.put(params);
                }
            }
            JSONArray jsonArray2 = new JSONArray();
            for (int j = 0; j < batchArray.size(); j++) {
                JSONObject params = new JSONObject();
                if (batchArray.get(j).isSelected()) {
                    params.put("batchId", Integer.parseInt(batchArray.get(j).getItemId()));
                    jsonArray2.put(params);
                }
            }
            jsonObject.put("recipientList", jsonArray);
            jsonObject.put("smsLanguageId", 1);

            // message is the text as edited in the box. messageTemplate and dltTemplateId are read
            // through Utils from the flagged templateArray entry.
            jsonObject.put("message", messageContent.getText().toString());
            jsonObject.put("messageTemplate", Utils.getSelectedItemName(templateArray));
            jsonObject.put("templateId", 1);

            jsonObject.put("dltTemplateId", Utils.getSelected(templateArray));

            jsonObject.put("typeOfSendMessage", 1);

        } catch (JSONException e) {
            // On JSONException the partly filled object is still returned and posted.
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * POSTs the payload as JSON to the SMSRequest endpoint and handles the result on Volley's
     * callback thread.
     */
    private RequestQueue sendRequest(JSONObject object) {
        String prepareStages = Constants.base_url + "SMSRequest";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, prepareStages, object, (Response.Listener<JSONObject>) response -> {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), R.string.sms_send_successful, Toast.LENGTH_SHORT).show();
            }
            messageContent.setText("");
            // Each batch flag is reset to the header checkbox's state, so when "select all" is
            // checked the batches stay selected for the next send. The template flag and the
            // spinner position are left as they are.
            for (int j = 0; j < batchArray.size(); j++) {
                batchArray.get(j).setSelected(selectCheckbox.isChecked());
            }
            mAdapter.notifyDataSetChanged();
            // Lets the host activity refresh its SMS count after a successful send.
            activity.getSMSCount();
        }, (Response.ErrorListener) error -> {
            Log.e("error", error.toString());
            if (getActivity() != null) {
                Toast.makeText(getActivity(), R.string.api_error, Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                int statusCode = response.statusCode;
                System.out.println("1212 : " + statusCode);
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() {
                // Uses Utils.getStringHeaders here, while both GET requests use Utils.getHeaders.
                return Utils.getStringHeaders(getActivity());
            }
        };
        // The retry count is zero, so the POST is attempted once and a 100 s timeout goes straight
        // to the error listener.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, (float) 2.0));

        // add it to the RequestQueue
        requestQueue.add(jsonObjectRequest);
        return requestQueue;
    }
}
