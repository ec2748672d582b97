/*
 * Lets a teacher pick one of their assigned batches, tick students in it and send them one SMS
 * through a chain of Volley requests. On creation it loads the teacher's batch ids, then the
 * context's course batches, and keeps only the matching ones as spinner entries behind a "Select
 * Batch" placeholder. Picking a batch loads its students into four index-aligned lists shown by a
 * RecyclerView adapter. The adapter and the select-all checkbox share the updatedSmsNumber and
 * updatedUserId lists, which sendRequest turns into the POST body. A successful send clears those
 * lists and reloads the current batch.
 */
package com.norvetia.android.edumarshal.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.DashboardsActivity;
import com.norvetia.android.edumarshal.activities.TeachersSmsActivity;
import com.norvetia.android.edumarshal.adapter.SmsBatchSpinnerListAdapter;
import com.norvetia.android.edumarshal.adapter.SmsStudentNameRecyclerAdapter;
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

public class SmsStudentFragment extends Fragment implements TeachersSmsActivity.OnBackPressedListener {
    /**
     * Retry settings for the three GET requests. Volley's DefaultRetryPolicy grows the timeout by
     * timeout × multiplier on each retry, so the attempts allow 30 s, 90 s, 270 s and 810 s, which
     * is four attempts in total.
     */
    public static final float VOLLEY_BACKUP_MULTI = 2.0F;
    public static final int VOLLEY_MAX_RETRIES = 3;
    public static final int VOLLEY_TIMEOUT = 30000;

    View view;
    Url apiUrl;
    /**
     * pDialog covers the initial batch load, pDialog2 covers each student load and pDialog3 covers
     * a send.
     */
    ProgressDialog pDialog, pDialog2, pDialog3;

    ArrayList<String> allotedBatchId;
    /**
     * Parallel lists: index 0 holds the "Select Batch" placeholder with id "0", and each later
     * index pairs a display name with its batch id.
     */
    ArrayList<String> stBatch, stBatchId;
    /**
     * One entry per student, index-aligned across all four lists, rebuilt by receiveStudent on
     * every load of a batch.
     */
    ArrayList<CheckModelClass> stName, admissionNumber, smsMobileNum, userIdList;
    /**
     * Selected recipients' numbers and user ids. sendRequest reads both lists by the same index,
     * so entries must be added and removed in pairs. They are not cleared when the batch changes,
     * only after a successful send.
     */
    ArrayList<String> updatedSmsNumber = new ArrayList<>();
    ArrayList<String> updatedUserId = new ArrayList<>();

    String roleId, partUrl, accessToken, contextId, stringUserId, batchIdIndex, formattedDate;

    LinearLayout blank, linearLayout, selectCheckBoxes;
    CheckBox checkBox;
    Spinner spinner;
    TextView message_content, sms_count;
    Button send;
    InternetDetector cd;
    ListView listView;
    Bundle bundle;
    Boolean isInternetPresent = false;

    private RecyclerView recyclerView;
    private SmsStudentNameRecyclerAdapter mAdapter;
    SmsBatchSpinnerListAdapter spinnerViewAdapter;
    String messageContent, batchId = "";

    @Override
    public void doBack() {
        Intent i = new Intent(getActivity(), DashboardsActivity.class);
        startActivity(i);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((TeachersSmsActivity) getActivity()).setOnBackPressedListener(this);
        view = inflater.inflate(R.layout.sms_fragment_student_layout, container, false);
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();

        cd = new InternetDetector(getActivity());

        linearLayout= (LinearLayout)view.findViewById(R.id.hiddenlayout);
        blank = view.findViewById(R.id.content1);
        spinner = view.findViewById(R.id.spinner);
        send = view.findViewById(R.id.button_send);
        message_content = (EditText) view.findViewById(R.id.message_content);
        selectCheckBoxes = view.findViewById(R.id.button_layout);
        TextView selectAll = view.findViewById(R.id.selectAllTextView);
        TextView selectNone = view.findViewById(R.id.selectNoneTextView);
        final ScrollView scroolview = view.findViewById(R.id.scrollView);
        sms_count = view.findViewById(R.id.word_count);
        recyclerView = view.findViewById(R.id.recycler_view);
        checkBox = view.findViewById(R.id.checkbox_all);

        roleId = AppPreferenceHandler.getRoleId(getActivity());
        accessToken = AppPreferenceHandler.getAccessToken(getActivity());
        contextId = AppPreferenceHandler.getContextId(getActivity());
        stringUserId = AppPreferenceHandler.getUserId(getActivity());


        java.util.Calendar calendar = java.util.Calendar.getInstance();

        // Month-day-year date taken once when the view is built; sendRequest uses it for both d1
        // and d2.
        SimpleDateFormat pattern = new SimpleDateFormat("MM-dd-yyyy");
        formattedDate = pattern.format(calendar.getTime());


        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading Details...");
        // The dialog stays up until getBatchDetails succeeds or either parse step fails.
        pDialog.show();
        pDialog.setCancelable(false);

        // Fired before the spinner lists are created further down, which is fine because Volley
        // delivers the response later on the main thread. It starts the chain that goes to
        // getBatchDetails.
        getAllotedBatch();

        TextWatcher fieldValidatorTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts characters, not words: "Hi there" shows 8.
                int count1 = s.length();
                sms_count.setText("Total Characters:- " + String.valueOf(count1));

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        message_content.addTextChangedListener(fieldValidatorTextWatcher);

        message_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Runnable runnable = new Runnable() {
                    public void run() {
                        scroolview.smoothScrollTo(0, blank.getTop());
                    }
                };
                // The scroll is posted 100 ms later rather than run right away, so it reads
                // blank's position on a later pass of the UI thread.
                scroolview.postDelayed(runnable, 100);
                message_content.setCursorVisible(true);
            }
        });


        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Assumes a batch has already been loaded; smsMobileNum, stName and mAdapter are
                // null until the first getStudentName response.
                if (checkBox.isChecked()) {

                    for (int i = 0; i < smsMobileNum.size(); i++) {
                        // Only rows with a real number get selected. A blank entry or the literal
                        // "null" (how org.json's getString renders a JSON null) is skipped. The
                        // contains check keeps rows that the user already ticked from being added
                        // twice.
                        if (!smsMobileNum.get(i).getName().equals("null") && !smsMobileNum.get(i).getName().equals("")) {
                            stName.get(i).setSelected(true);
                            if (!updatedSmsNumber.contains(smsMobileNum.get(i).getName())) {
                                updatedUserId.add(userIdList.get(i).getName());
                                updatedSmsNumber.add(smsMobileNum.get(i).getName());
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();

                } else {
                    // Unticking clears every row and removes each row's number and user id by
                    // value; List.remove(Object) drops only the first match.
                    for (int i = 0; i < smsMobileNum.size(); i++) {
                        stName.get(i).setSelected(false);
                        updatedSmsNumber.remove(smsMobileNum.get(i).getName());
                        updatedUserId.remove(userIdList.get(i).getName());
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isInternetPresent = cd.isConnectingToInternet();

                messageContent = message_content.getText().toString();

                // Checks run in order: connection, then at least one selected recipient, then
                // non-empty text. Only when all pass is the send dialog shown and the request
                // made.
                if (isInternetPresent) {
                    if (updatedUserId.isEmpty() || updatedSmsNumber.isEmpty()) {
                        Toast.makeText(getActivity(), R.string.please_select_atleast_one_student, Toast.LENGTH_SHORT).show();
                    } else {
                        if (messageContent.isEmpty()) {
                            Toast.makeText(getActivity(), R.string.write_some_content, Toast.LENGTH_SHORT).show();
                        } else {
                            pDialog3 = new ProgressDialog(getActivity());
                            pDialog3.setMessage("Sending....");
                            pDialog3.show();
                            pDialog3.setCancelable(false);

                            sendRequest(messageContent);
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                }
            }
        });

        stBatchId = new ArrayList<>();
        stBatch = new ArrayList<>();
        // Placeholder at index 0. Its id "0" is what onItemSelected tests to hide the student
        // area.
        stBatch.add("Select Batch");
        stBatchId.add("0");
        spinnerViewAdapter = new SmsBatchSpinnerListAdapter(getActivity(), stBatch);
        spinner.setAdapter(spinnerViewAdapter);


        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                // The id is kept in batchIdIndex so a successful send can reload the same batch.
                batchIdIndex = stBatchId.get(pos);

                if (!batchIdIndex.equals("0")) {
                    linearLayout.setVisibility(View.VISIBLE);
                    pDialog2 = new ProgressDialog(getActivity());
                    pDialog2.setMessage("Loading Details...");
                    pDialog2.show();
                    pDialog2.setCancelable(false);
                    // Each non-placeholder selection starts a fresh student load, which replaces
                    // the row lists and the adapter.
                    getStudentName(stBatchId.get(pos));
                } else {
                    linearLayout.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        return view;
    }

    private RequestQueue getAllotedBatch() {
        // First step of the load chain. It fetches the batches mapped to this user and, on
        // success, passes their ids straight to getBatchDetails.
        final String requestURL = partUrl + "EmployeeBatchMapping?userId=" + stringUserId;

        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();

        StringRequest request = new StringRequest(Request.Method.GET, requestURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveAllotedBatchData(response);
                    getBatchDetails(allotedBatchId);

                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    // On a parse failure the chain stops here: the dialog is hidden and the
                    // spinner keeps only the placeholder.
                    pDialog.hide();
                }
                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", String.valueOf(error.toString()));
                Toast.makeText(getActivity(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                // A network failure leaves the screen and opens the dashboard.
                Intent i = new Intent(getActivity(), DashboardsActivity.class);
                startActivity(i);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(getActivity());
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        requestQueue.add(request);
        return requestQueue;
    }

    private void receiveAllotedBatchData(String response) throws JSONException, ParseException {
        // Rebuilt on every call. An empty array gives an empty list, and then receiveBatchData
        // matches nothing.
        allotedBatchId = new ArrayList<>();

        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                // getString throws JSONException if an element has no "batchId" key, which aborts
                // the whole parse.
                String batchId = object.getString("batchId");

                allotedBatchId.add(batchId);
            }
        }
    }


    private RequestQueue getBatchDetails(ArrayList<String> allotedBatchId) {
        // Fetches every course with its batches for the stored context id; only batches whose ids
        // were returned by getAllotedBatch are kept.
        final String requestURL = partUrl + "Batch/" + contextId + "?y=0";

        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();

        StringRequest request = new StringRequest(Request.Method.GET, requestURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveBatchData(response, allotedBatchId);

                    // A size of 1 means only the placeholder is left, because no course batch
                    // matched an assigned id.
                    if (stBatch.size() == 1) {
                        EmptyBatchDialog emptyBatchDialog = new EmptyBatchDialog();
                        emptyBatchDialog.showDialog(getActivity(), 2);
                    }

                    // The adapter was built over stBatch in onCreateView, so entries appended by
                    // receiveBatchData show only after this notify.
                    spinnerViewAdapter.notifyDataSetChanged();

                    pDialog.hide();

                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    pDialog.hide();
                }
                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", String.valueOf(error.toString()));
                Toast.makeText(getActivity(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
                Intent i = new Intent(getActivity(), DashboardsActivity.class);
                startActivity(i);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(getActivity());
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        requestQueue.add(request);
        return requestQueue;
    }


    /**
     * Appends rather than replaces, so stBatch and stBatchId grow in step after the placeholder. A
     * course "BSc" with a matching batch named "A" adds "BSc(A)" and that batch's "id".
     */
    private void receiveBatchData(String response, ArrayList<String> allotedBatchId) throws JSONException, ParseException {
        String batchname;

        JSONArray jsonArray = new JSONArray(response);

        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String courseName = object.getString("courseName");

                JSONArray jsonArray1 = object.getJSONArray("batchs");

                if (jsonArray1.length() != 0) {
                    for (int i1 = 0; i1 < jsonArray1.length(); i1++) {

                        JSONObject stdBatch = jsonArray1.getJSONObject(i1);
                        String batchId = stdBatch.getString("id");

                        if (allotedBatchId.contains(batchId)) {
                            batchname = stdBatch.getString("batchName");
                            batchname = courseName + "(" + batchname + ")";
                            stBatch.add(batchname);
                            stBatchId.add(batchId);
                        }

                    }

                }
            }

        }

    }

    public RequestQueue getStudentName(final String batchId) {
        // Loads the students of one batch. Called on spinner selection and again after each
        // successful send.
        final String requestURL = partUrl + "User/GetStudentByBatch/" + batchId + "?studentByBatch=0";

        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();

        StringRequest request = new StringRequest(Request.Method.GET, requestURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveStudent(response);

                    // The listener is set again on every load, replacing the previous one. It
                    // keeps the RecyclerView scrolling inside the outer ScrollView.
                    recyclerView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            switch (motionEvent.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    // Disallow ScrollView to intercept touch events.
                                    view.getParent().requestDisallowInterceptTouchEvent(true);
                                    break;
                                case MotionEvent.ACTION_UP:
                                    // Allow ScrollView to intercept touch events.
                                    view.getParent().requestDisallowInterceptTouchEvent(false);
                                    break;
                            }
                            // Handle recyclerView touch events.
                            view.onTouchEvent(motionEvent);
                            return true;
                        }
                    });


                    // A new adapter is built for each load over the freshly parsed row lists. It
                    // shares the same updatedSmsNumber and updatedUserId objects as the checkbox
                    // and send handlers, so selections stay visible to sendRequest.
                    mAdapter = new SmsStudentNameRecyclerAdapter(getActivity(), stName, admissionNumber, smsMobileNum, userIdList, updatedSmsNumber, updatedUserId);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(mAdapter);

                    // pDialog2 is hidden on both success and failure so the screen is never left
                    // blocked.
                    pDialog2.hide();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    pDialog2.hide();
                }
                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", String.valueOf(error.toString()));
                Toast.makeText(getActivity(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                pDialog2.hide();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(getActivity());
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        requestQueue.add(request);
        return requestQueue;
    }

    private void receiveStudent(String response) throws JSONException, ParseException {
        stName = new ArrayList<>();
        admissionNumber = new ArrayList<>();
        smsMobileNum = new ArrayList<>();
        userIdList = new ArrayList<>();

        JSONArray jsonArray = new JSONArray(response);

        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);

                // userId, admissionNumber and smsMobileNumber are required: a missing key throws
                // JSONException and the whole batch shows no rows.
                String userId = object.getString("userId");
                String fn, mn, ln;

                // Each name part becomes "" when blank or "null" and "-" when the key is absent.
                // For example, firstName F, middleName "null" and lastName L give "F  L" with two
                // spaces, while an absent middleName gives "F - L".
                if (object.has("firstName")) {
                    fn = object.getString("firstName");
                    if (fn.equals("") || fn.equals("null")) {
                        fn = "";
                    }
                } else {
                    fn = "-";
                }
                if (object.has("middleName")) {
                    mn = object.getString("middleName");
                    if (mn.equals("") || mn.equals("null")) {
                        mn = "";
                    }
                } else {
                    mn = "-";
                }
                if (object.has("lastName")) {
                    ln = object.getString("lastName");
                    if (ln.equals("") || ln.equals("null")) {
                        ln = "";
                    }
                } else {
                    ln = "-";
                }
                String an = object.getString("admissionNumber");
                String num = object.getString("smsMobileNumber");
                String name = fn + " " + mn + " " + ln;

                // One CheckModelClass per field keeps the four lists the same length, so index i
                // always describes the same student.
                stName.add(new CheckModelClass(name));
                admissionNumber.add(new CheckModelClass(an));
                smsMobileNum.add(new CheckModelClass(num));
                userIdList.add(new CheckModelClass(userId));
            }
        }
    }

    private RequestQueue sendRequest(String messageContent) {

        // Posts one SMS request for every selected recipient. Both date fields get the
        // creation-time date, and the message text fills both message and messageTemplate.
        final String requestUrl = partUrl + "SMSRequest";

        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();

        JSONObject newSMSObject = new JSONObject();

        try {

            newSMSObject.put("d1", formattedDate);
            newSMSObject.put("d2", formattedDate);
            newSMSObject.put("requestType", "1");

            JSONArray userNumberArray = new JSONArray();

            // recipientList pairs each user id with the number at the same index of
            // updatedSmsNumber.
            for (int i = 0; i < updatedUserId.size(); i++) {
                JSONObject userUrl = new JSONObject();
                userUrl.put("userId", updatedUserId.get(i));
                userUrl.put("number", updatedSmsNumber.get(i));

                userNumberArray.put(userUrl);
            }

            JSONArray recArray = new JSONArray();

            // rec repeats the same user ids without numbers.
            for (int i = 0; i < updatedUserId.size(); i++) {
                JSONObject recUrl = new JSONObject();
                recUrl.put("userId", updatedUserId.get(i));

                recArray.put(recUrl);
            }

            newSMSObject.put("recipientList", userNumberArray);
            newSMSObject.put("rec", recArray);
            newSMSObject.put("smsLanguageId", "2");
            newSMSObject.put("message", messageContent);
            newSMSObject.put("messageTemplate", messageContent);
            newSMSObject.put("templateId", "9999");
            newSMSObject.put("typeOfSendMessage", "1");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, requestUrl, newSMSObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Toast.makeText(getActivity(), R.string.sms_send_successful, Toast.LENGTH_SHORT).show();
                        message_content.setText("");
                        // Clearing the selection and then reloading the batch rebuilds the rows
                        // from fresh objects, so no stale selection is left for the next send.
                        updatedSmsNumber.clear();
                        updatedUserId.clear();
                        pDialog3.dismiss();

                        getStudentName(batchIdIndex);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", String.valueOf(error.toString()));
                Toast.makeText(getActivity(),R.string.internet_error, Toast.LENGTH_SHORT).show();
                pDialog3.dismiss();
            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                int statusCode = response.statusCode;
                // Only logs the HTTP status; parsing is left to JsonObjectRequest.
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

        // A single attempt with a 100 s timeout: zero retries mean Volley never re-posts a send
        // that timed out, and the multiplier is never applied.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, VOLLEY_BACKUP_MULTI));
        requestQueue.add(jsObjRequest);
        return requestQueue;
    }
}
