/*
 * Lets a teacher pick batches and send one SMS to all of them. When the view is created, it
 * fetches the batch ids allotted to the current user. It then fetches every batch of the context
 * and keeps only the allotted ones, filling the parallel name and id lists that are handed to
 * SmsBatchListAdapter. The select-all checkbox and the adapter both receive BatchIdUpdated, the
 * list of chosen ids that Send posts to SMSRequest; a successful send clears all lists and reloads
 * by calling getAllotedBatch again. A progress dialog is shown before the load or send starts and
 * is dismissed in the callbacks, and network errors navigate to DashboardsActivity.
 */
package com.norvetia.android.edumarshal.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.DashboardsActivity;
import com.norvetia.android.edumarshal.activities.TeachersSmsActivity;
import com.norvetia.android.edumarshal.adapter.SmsBatchListAdapter;
import com.norvetia.android.edumarshal.dialog.EmptyBatchDialog;
import com.norvetia.android.edumarshal.model.CheckModelClass;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the host activity's back listener so that TeachersSmsActivity can hand back presses
 * to doBack once onCreateView has registered this fragment.
 */
public class SmsBatchFragment extends Fragment implements TeachersSmsActivity.OnBackPressedListener {

    View view;
    TextView sms_count;
    EditText message_content;
    LinearLayout edittextlayout, blank, selectCheckBoxes;
    ListView listView;
    SmsBatchListAdapter listViewAdapter;
    /**
     * Selected batch ids, built from stBatchId entries; it is passed to the adapter, drives the
     * request body in sendRequest, and when empty it blocks sending.
     */
    ArrayList<String> BatchIdUpdated = new ArrayList<>();
    /**
     * Display names as "courseName(batchName)"; index i here belongs to the same batch as index i
     * in stBatchId, since receiveBatchData appends to both together.
     */
    ArrayList<CheckModelClass> stBatch = new ArrayList<>();
    ArrayList<CheckModelClass> stBatchId = new ArrayList<>();
    Button send;
    CheckBox checkBox;
    InternetDetector cd;
    Boolean isInternetPresent = false;
    /**
     * formattedDate is set once in onCreateView, so every SMS request sends the date the view was
     * created as both d1 and d2.
     */
    String categoryId, messageContent, formattedDate, accessToken;
    String contextId, stringUserId, partUrl, roleId;
    DialogsUtils dialogsUtils;
    Bundle bundle;
    Url apiUrl;
    /**
     * Replaced with a new list on each EmployeeBatchMapping response and then handed to
     * getBatchDetails as the filter.
     */
    ArrayList<String> allotedBatchId;
    ArrayList<String> id;

    public static final int VOLLEY_TIMEOUT = 30 * 1000;
    /**
     * Used with DefaultRetryPolicy, which grows the timeout by timeout times this multiplier on
     * each retry: 30000 ms becomes 90000, then 270000, then 810000.
     */
    public static final float VOLLEY_BACKUP_MULTI = 2.0f;
    public static final int VOLLEY_MAX_RETRIES = 3;

    /**
     * Opens the dashboard on top of the current activity when the host forwards a back press.
     */
    @Override
    public void doBack() {
        startActivity(new Intent(getActivity(), DashboardsActivity.class));
    }

    /**
     * Builds the view, reads session values, starts the batch load and wires the message,
     * select-all and send controls.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((TeachersSmsActivity) getActivity()).setOnBackPressedListener(this);

        view = inflater.inflate(R.layout.sms_fragment_batch_layout, container, false);

        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();

        cd = new InternetDetector(getActivity());

        edittextlayout = view.findViewById(R.id.diary_content_layout);
        blank = view.findViewById(R.id.content);
        message_content = view.findViewById(R.id.message_content);
        final ScrollView scrollView = view.findViewById(R.id.scrollView);
        sms_count = view.findViewById(R.id.word_count);
        selectCheckBoxes = view.findViewById(R.id.button_layout);
        TextView textView1 = view.findViewById(R.id.selectAllTextView);
        TextView textView2 = view.findViewById(R.id.selectNoneTextView);
        send = view.findViewById(R.id.button_send);
        checkBox = view.findViewById(R.id.checkbox_all);

        roleId = AppPreferenceHandler.getRoleId(getActivity());
        accessToken = AppPreferenceHandler.getAccessToken(getActivity());
        contextId = AppPreferenceHandler.getContextId(getActivity());
        stringUserId = AppPreferenceHandler.getUserId(getActivity());
        categoryId = AppPreferenceHandler.getCategoryId(getActivity());

        Calendar now = Calendar.getInstance();
        // Month-day-year with two-digit month and day, the format sent as d1 and d2.
        formattedDate = new SimpleDateFormat("MM-dd-yyyy").format(now.getTime());
        dialogsUtils = new DialogsUtils();
        // The dialog shown here is dismissed only by the callbacks of getAllotedBatch or
        // getBatchDetails; with no network, nothing loads and the list stays unset.
        if (Utils.isNetWorkAvailable(getActivity())) {
            dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "");
            getAllotedBatch();
        } else {
            Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_LONG).show();
        }

        final TextWatcher watchMessage = new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the character count of the whole text, refreshed on every edit.
                sms_count.setText("Total Characters:- " + String.valueOf(s.length()));

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        message_content.addTextChangedListener(watchMessage);

        message_content.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Scrolling is posted with a 100 ms delay rather than run at once, bringing the
                // blank layout's top into view after the tap.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollTo(0, blank.getTop());
                    }
                };
                scrollView.postDelayed(runnable, 100);
                message_content.setCursorVisible(true);
            }
        });

        // Select-all marks every loaded batch and mirrors it into BatchIdUpdated; listViewAdapter
        // is assigned later in onCreateView, but always before a click can arrive.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (checkBox.isChecked()) {
                    for (int i = 0; i < stBatchId.size(); i++) {
                        stBatchId.get(i).setSelected(true);
                        // The contains check keeps ids unique when some batches were already
                        // picked one by one.
                        if(!BatchIdUpdated.contains(stBatchId.get(i).getName())) {
                            BatchIdUpdated.add(stBatchId.get(i).getName());
                        }
                    }
                    listViewAdapter.notifyDataSetChanged();
                } else {
                    for (int i = 0; i < stBatchId.size(); i++) {
                        stBatchId.get(i).setSelected(false);
                        // remove drops one matching occurrence, which is enough because ids are
                        // never added twice above.
                        BatchIdUpdated.remove(stBatchId.get(i).getName());
                    }
                    listViewAdapter.notifyDataSetChanged();
                }
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked at tap time, not reused from the load.
                isInternetPresent = cd.isConnectingToInternet();
                messageContent = message_content.getText().toString();

                if (isInternetPresent) {

                    // Checks run in order: batch chosen, then non-empty text; whitespace-only text
                    // passes because only isEmpty is tested.
                    if (BatchIdUpdated.isEmpty()) {
                        Toast.makeText(getActivity(), R.string.select_atleast_one_batch, Toast.LENGTH_SHORT).show();
                    } else if (messageContent.isEmpty()) {
                        Toast.makeText(getActivity(), R.string.write_some_content, Toast.LENGTH_SHORT).show();
                    } else {
                        dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "");
                        sendRequest(messageContent);
                    }

                } else {

                    Toast.makeText(getActivity(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                    // Without internet the user is sent to the dashboard instead of staying on the
                    // form.
                    startActivity(new Intent(getActivity(), DashboardsActivity.class));
                }
            }
        });

        // The adapter holds these list instances, so later clear and add calls on them show up
        // after notifyDataSetChanged; it is attached to the ListView only when batch details
        // arrive.
        listViewAdapter = new SmsBatchListAdapter(getActivity(), stBatch, stBatchId, BatchIdUpdated);
        return view;

    }

    /**
     * First step of the load chain: fetches the user's batch mapping and, on success, calls
     * getBatchDetails. The returned queue is not used by the shown callers.
     */
    private RequestQueue getAllotedBatch() {
        final String url = partUrl + "EmployeeBatchMapping" + "?userId=" + stringUserId;

        RequestQueue queue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            // Parsing must finish first because getBatchDetails filters by the
                            // allotedBatchId it fills; a parse failure dismisses the dialog and
                            // stops the chain.
                            receiveAllotedBatchData(response);
                            getBatchDetails(allotedBatchId);
                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            dialogsUtils.dismissProgressDialog();
                        }
                        Log.d("response", response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Log error message
                        Log.e("error", error.toString());
                        dialogsUtils.dismissProgressDialog();
                        Toast.makeText(getActivity(), R.string.internet_error, Toast.LENGTH_SHORT).show();

                        Intent restart = new Intent(getActivity(), DashboardsActivity.class);
                        startActivity(restart);

                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(getActivity());
            }
        };
        // Same 30000 ms start timeout and three retries as getBatchDetails.
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI);

        stringRequest.setRetryPolicy(policy);

        queue.add(stringRequest);

        return queue;
    }

    /**
     * Collects each element's "batchId" string; an empty array gives an empty list, which later
     * filters out every batch, and a missing key throws JSONException.
     */
    private void receiveAllotedBatchData(String response) throws JSONException, ParseException {
        allotedBatchId = new ArrayList<>();

        JSONArray jsonarray = new JSONArray(response);

        if (jsonarray.length() != 0) {
            for (int position = 0; position < jsonarray.length(); position++) {
                JSONObject jsonobject = jsonarray.getJSONObject(position);

                String id = jsonobject.getString("batchId");

                allotedBatchId.add(id);
            }
        }
    }

    /**
     * Second step: fetches all batches for contextId, keeps allotted ones and attaches the adapter
     * to the list.
     */
    private RequestQueue getBatchDetails(final ArrayList<String> allotedBatchId) {
        final String url = partUrl + "Batch/" + contextId + "?y=0";

        RequestQueue queue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            receiveBatchData(response, allotedBatchId);

                            listView = view.findViewById(R.id.list);
                            // An empty result shows EmptyBatchDialog, but the adapter is still
                            // attached and the dialog dismissed below.
                            if (stBatch.size() == 0) {
                                EmptyBatchDialog emptyBatchDialog = new EmptyBatchDialog();
                                emptyBatchDialog.showDialog(getActivity(), 2);
                            }
                            // The list sits in a ScrollView: on press it asks the parent not to
                            // intercept so the list scrolls itself, and releases that on lift; the
                            // event is passed on to the list and always reported as consumed.
                            listView.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    int action = event.getAction();
                                    switch (action) {
                                        case MotionEvent.ACTION_DOWN:
                                            v.getParent().requestDisallowInterceptTouchEvent(true);
                                            break;
                                        case MotionEvent.ACTION_UP:
                                            v.getParent().requestDisallowInterceptTouchEvent(false);
                                            break;
                                    }
                                    v.onTouchEvent(event);
                                    return true;
                                }
                            });

                            listView.setAdapter(listViewAdapter);
                            dialogsUtils.dismissProgressDialog();
                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            dialogsUtils.dismissProgressDialog();
                        }
                        Log.d("response", response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Log error message
                        Log.e("error", error.toString());
                        Toast.makeText(getActivity(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                        dialogsUtils.dismissProgressDialog();
                        Intent restart = new Intent(getActivity(), DashboardsActivity.class);
                        startActivity(restart);

                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(getActivity());
            }
        };
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI);

        stringRequest.setRetryPolicy(policy);

        queue.add(stringRequest);

        return queue;
    }


    /**
     * Both lists are cleared first so a reload after sending does not duplicate entries, and they
     * stay index-aligned.
     */
    private void receiveBatchData(String response, ArrayList<String> allotedBatches)
            throws JSONException, ParseException {
        stBatch.clear();
        stBatchId.clear();

        JSONArray jsonarray = new JSONArray(response);

        if (jsonarray.length() != 0) {
            for (int position = 0; position < jsonarray.length(); position++) {
                JSONObject jsonobject = jsonarray.getJSONObject(position);

                String courseName = jsonobject.getString("courseName");

                JSONArray batchArray = jsonobject.getJSONArray("batchs");

                if (batchArray.length() != 0) {
                    for (int i = 0; i < batchArray.length(); i++) {
                        JSONObject batchObject = batchArray.getJSONObject(i);
                        String batchId = batchObject.getString("id");

                        // Filtering compares id strings, so an allotted "12" matches only a batch
                        // id of exactly "12". A kept batch with courseName "BCA" and batchName "A"
                        // is shown as "BCA(A)".
                        if (allotedBatches.contains(batchId)) {
                            String batchName = batchObject.getString("batchName");
                            String displayBatchName = courseName+"("+batchName+")";
                            stBatch.add(new CheckModelClass(displayBatchName));
                            stBatchId.add(new CheckModelClass(batchId));
                        }
                    }
                }
            }

        }
    }


    /**
     * Posts one SMS request for every selected batch. It is reached only after Send has checked
     * connectivity, selection and text and shown the progress dialog.
     */
    private RequestQueue sendRequest(final String message) {
        final String url = partUrl + "SMSRequest";

        RequestQueue queue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();

        final JSONObject jsonBody = new JSONObject();
        try {
            // d1 and d2 both carry the same date; requestType, smsLanguageId and templateId are
            // fixed strings sent as written.
            jsonBody.put("d1", formattedDate);
            jsonBody.put("d2", formattedDate);
            jsonBody.put("requestType", "2");

            // recipientList and rec hold identical content: selected ids ["12","15"] give
            // [{"batchId":"12"},{"batchId":"15"}] in both.
            JSONArray recipientList = new JSONArray();
            for(int i = 0; i < BatchIdUpdated.size(); i++) {
                JSONObject batch = new JSONObject();
                batch.put("batchId", BatchIdUpdated.get(i));
                recipientList.put(batch);
            }

            JSONArray rec = new JSONArray();

            for(int i = 0; i < BatchIdUpdated.size(); i++) {
                JSONObject batch = new JSONObject();
                batch.put("batchId", BatchIdUpdated.get(i));
                rec.put(batch);
            }

            jsonBody.put("recipientList", recipientList);

            jsonBody.put("rec", rec);

            jsonBody.put("smsLanguageId", "2");
            jsonBody.put("message", message);
            // The typed text is sent as both message and messageTemplate.
            jsonBody.put("messageTemplate", message);
            jsonBody.put("templateId", "9999");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // After success the form, selection and both lists are emptied and the
                        // batches reloaded; the reload shows no new progress dialog.
                        dialogsUtils.dismissProgressDialog();
                        Toast.makeText(getActivity(), R.string.sms_send_successful, Toast.LENGTH_SHORT).show();
                        message_content.setText("");
                        BatchIdUpdated.clear();
                        stBatch.clear();
                        stBatchId.clear();
                        listViewAdapter.notifyDataSetChanged();

                        getAllotedBatch();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Log error message
                        Log.e("error", error.toString());
                        dialogsUtils.dismissProgressDialog();
                        Toast.makeText(getActivity(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                        Intent restart = new Intent(getActivity(), DashboardsActivity.class);
                        startActivity(restart);
                    }
                }
        ) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                int statusCode = response.statusCode;

                System.out.println("1212 : " + statusCode);
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(getActivity());
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }


        };

        // Add the request to the RequestQueue.

        stringRequest.setRetryPolicy(
                new DefaultRetryPolicy(
                        100000,
                        0,
                        VOLLEY_BACKUP_MULTI));
        // A 100000 ms timeout with zero retries sends the request once; a timeout arrives in the
        // error listener and is not repeated.
        queue.add(stringRequest);

        return queue;
    }


}
