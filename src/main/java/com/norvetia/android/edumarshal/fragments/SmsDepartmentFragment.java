/*
 * Lets a user pick a department from a spinner, load that department's employees into a checkable
 * list and send one SMS text to the checked employees. onCreateView wires the views and listeners
 * and starts the department request. Choosing a spinner entry loads that department's employees.
 * The "all" checkbox and the list adapter fill two parallel recipient lists that the send button
 * validates and posts through sendRequest. A successful send clears the selection and reloads the
 * same department. All three requests share one singleton Volley queue and take their headers from
 * Utils.getHeaders.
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
import com.android.volley.RetryPolicy;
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
import com.norvetia.android.edumarshal.adapter.SmsDepartmentSpinnerListAdapter;
import com.norvetia.android.edumarshal.adapter.SmsEmployeeNameRecyclerAdapter;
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
 * The host activity calls doBack on back presses because this fragment registers itself as that
 * activity's listener.
 */
public class SmsDepartmentFragment extends Fragment implements TeachersSmsActivity.OnBackPressedListener {

    /**
     * Retry settings shared by the two GET requests. With DefaultRetryPolicy each retry grows the
     * timeout by timeout times multiplier, so attempts wait 30000, 90000, 270000 and then 810000
     * ms.
     */
    public static final float VOLLEY_BACKUP_MULTI = 2.0F;
    public static final int VOLLEY_MAX_RETRIES = 3;
    public static final int VOLLEY_TIMEOUT = 30000;

    View view;
    EditText message_content;
    Url apiUrl;
    String partUrl;
    Boolean isInternetPresent = false;
    InternetDetector cd;
    ListView listView;
    ProgressDialog pDialog, pDialog2, pDialog3;
    private SmsEmployeeNameRecyclerAdapter mAdapter;
    SmsDepartmentSpinnerListAdapter spinnerViewAdapter;
    String roleId, accessToken;
    Spinner spinner;
    String contextId, stringUserId;
    LinearLayout blank, linearLayout;
    Button send;
    String messageContent;
    /**
     * Parallel recipient lists: the number at index i belongs to the user id at index i.
     * sendRequest reads both by the same index, so they must stay the same length. Both are also
     * handed to the recycler adapter.
     */
    ArrayList<String> updatedSmsNumber = new ArrayList<>();
    ArrayList<String> updatedUserId = new ArrayList<>();
    TextView sms_count;
    String formattedDate;
    String departmentIdIndex, organisationIdIndex;
    CheckBox checkBox;
    LinearLayout selectCheckBoxes;
    private RecyclerView recyclerView;
    Bundle bundle;
    /**
     * Rebuilt by receiveEmployees with one entry per employee, all four at the same index. The
     * select-all code sets the selected flag on the employeeName entries.
     */
    ArrayList<CheckModelClass> employeeName;
    ArrayList<CheckModelClass> employeeId;
    ArrayList<CheckModelClass> employeeNumber;
    ArrayList<CheckModelClass> smsMobileNum;
    /**
     * Index 0 holds a placeholder ("0", "Select Department", "0"), so spinner position p maps to
     * departmentId.get(p) and organisationId.get(p).
     */
    ArrayList<String> departmentId, departmentName, organisationId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((TeachersSmsActivity)getActivity())
                .setOnBackPressedListener(this);

        view = inflater.inflate(R.layout.sms_fragment_department_layout, container, false);

        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getActivity());
        linearLayout = (LinearLayout) view.findViewById(R.id.hiddenlayout);
        blank = (LinearLayout) view.findViewById(R.id.content1);
        send = (Button) view.findViewById(R.id.button_send);
        message_content = (EditText) view.findViewById(R.id.message_content);
        final ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        sms_count = (TextView) view.findViewById(R.id.word_count);
        selectCheckBoxes = (LinearLayout) view.findViewById(R.id.button_layout);
        TextView selectAllView = (TextView) view.findViewById(R.id.selectAllTextView);
        TextView selectNoneView = (TextView) view.findViewById(R.id.selectNoneTextView);
        spinner = (Spinner) view.findViewById(R.id.spinner);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        checkBox = (CheckBox) view.findViewById(R.id.checkbox_all);

        //getting contextId and accessToken from
        // AppPreferenceHandler class
        roleId = AppPreferenceHandler.getRoleId(getActivity());
        accessToken = AppPreferenceHandler.getAccessToken(getActivity());
        contextId = AppPreferenceHandler.getContextId(getActivity());
        stringUserId = AppPreferenceHandler.getUserId(getActivity());

        // get current date time with Calendar()
        Calendar c = Calendar.getInstance();
        // Month-day-year with zero padding. It is computed once when the view is created and sent
        // as both d1 and d2.
        SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy");

        formattedDate = df.format(c.getTime());

        TextWatcher fieldValidatorTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence c, int i, int i1, int i2) {
                // Counts every character, spaces included, after each edit. Clearing the text
                // after a send shows 0.
                sms_count.setText("Total Characters:- "+String.valueOf(c.length()));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };

        message_content.addTextChangedListener(fieldValidatorTextWatcher);

        message_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scroll is posted to run 100 ms later rather than at once, bringing the top
                // of the blank layout into view.
                Runnable runnable = new Runnable() {
                    public void run() {

                        scrollView.smoothScrollTo(0, blank.getTop());
                    }
                };
                scrollView.postDelayed(runnable, 100);

                message_content.setCursorVisible(true);
            }
        });

        // Initializing Progress Bar->
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading Details...");
        pDialog.show();
        pDialog.setCancelable(false);

        // The response cannot arrive before the department lists are created below, because Volley
        // delivers callbacks on the main thread and that only happens after onCreateView returns.
        getDepartmentDetails();

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select all adds only employees whose number is neither "null" nor empty. The
                // contains check skips numbers already chosen. If two employees share one number,
                // only the first one's user id is added, but both rows are marked selected.
                if (checkBox.isChecked()) {

                    for (int i = 0; i < smsMobileNum.size(); i++) {

                        if (!smsMobileNum.get(i).getName().equals("null") && !smsMobileNum.get(i).getName().equals("")) {
                            employeeName.get(i).setSelected(true);
                            if (!updatedSmsNumber.contains(smsMobileNum.get(i).getName())) {
                                updatedSmsNumber.add(smsMobileNum.get(i).getName());
                                updatedUserId.add(employeeId.get(i).getName());
                            }
                        }
                    }

                    mAdapter.notifyDataSetChanged();
                } else {
                    // List.remove(Object) drops the first matching value, and it does nothing for
                    // entries that were never added.
                    for (int i = 0; i < smsMobileNum.size(); i++) {
                        employeeName.get(i).setSelected(false);
                        updatedSmsNumber.remove(smsMobileNum.get(i).getName());
                        updatedUserId.remove(employeeId.get(i).getName());

                    }

                    mAdapter.notifyDataSetChanged();
                }

            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked on every tap. Without it the user gets a toast and is
                // sent to the dashboard.
                isInternetPresent = cd.isConnectingToInternet();

                messageContent = message_content.getText().toString();
                if (isInternetPresent) {
                    // Recipients are checked before the message, so an empty selection is reported
                    // even when the text is also empty.
                    if (updatedSmsNumber.isEmpty() || updatedUserId.isEmpty()) {
                        Toast.makeText(getActivity(), R.string.select_atleast_one_employee, Toast.LENGTH_SHORT).show();
                    } else if (messageContent.isEmpty()) {
                        Toast.makeText(getActivity(), R.string.write_some_content, Toast.LENGTH_SHORT).show();
                    } else {
                        // Hidden in sendRequest's success or error callback.
                        pDialog3 = new ProgressDialog(getActivity());
                        pDialog3.setMessage("Sending....");
                        pDialog3.show();
                        pDialog3.setCancelable(false);
                        sendRequest(messageContent);

                    }
                } else {
                    Toast.makeText(getActivity(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                    startActivity((new Intent(getActivity(), DashboardsActivity.class)));
                }
            }
        });

        departmentId = new ArrayList<>();
        departmentName = new ArrayList<>();
        organisationId = new ArrayList<>();
        departmentId.add("0");
        departmentName.add("Select Department");
        organisationId.add("0");

        spinnerViewAdapter = new SmsDepartmentSpinnerListAdapter(getActivity(), departmentName);
        spinner.setAdapter(spinnerViewAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is the placeholder and only hides the employee area. Any other
                // position shows the area and loads that department's employees with its
                // organisation id.
                departmentIdIndex = departmentId.get(position);
                organisationIdIndex = organisationId.get(position);
                if (!departmentIdIndex.equals("0")) {
                    linearLayout.setVisibility(View.VISIBLE);
                    pDialog2 = new ProgressDialog(getActivity());
                    pDialog2.setMessage("Loading Details...");
                    pDialog2.show();
                    pDialog2.setCancelable(false);
                    getEmployeeName(departmentId.get(position), organisationId.get(position));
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

    @Override
    public void doBack() {
        // Back always opens the dashboard instead of popping the fragment.
        startActivity((new Intent(getActivity(), DashboardsActivity.class)));
    }


    // For departments in the Spinner ->
    private RequestQueue getDepartmentDetails() {


        // For contextId "12" this is partUrl + "EmployeeDepartment/12?y=0".
        String url = partUrl + "EmployeeDepartment/" + contextId + "?y=0";
        RequestQueue queue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // On a parse failure the dialog is hidden and the spinner keeps the
                    // placeholder plus any departments appended before the failing element.
                    receiveDepartmentData(response);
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
                // Any network or HTTP error shows a toast and moves to the dashboard.
                Log.e("error", error.toString());
                Toast.makeText(getActivity(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                pDialog.hide();
                Intent intent = new Intent(getActivity(), DashboardsActivity.class);
                startActivity(intent);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Headers are fetched anew for each attempt of the request.
                return Utils.getHeaders(getActivity());
            }
        };
        int socketTimeout = VOLLEY_TIMEOUT;//30 seconds - change to what you want
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI);
        sr.setRetryPolicy(policy);
        queue.add(sr);
        return queue;
    }

    private void receiveDepartmentData(String response) throws JSONException, ParseException {

        // The body must be a JSON array whose elements all carry departmentName, departmentId and
        // organizationId, or getString throws. getString turns numbers into text, so a
        // departmentId of 5 is stored as "5".
        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject departmentJsonObject = jsonArray.getJSONObject(i);


                String departmentName1 = departmentJsonObject.getString("departmentName");
                String departmentId1 = departmentJsonObject.getString("departmentId");
                String organizationId1 = departmentJsonObject.getString("organizationId");
                /*adding values to string array*/
                departmentName.add(departmentName1);
                departmentId.add(departmentId1);
                organisationId.add(organizationId1);
            }
        }
    }

    // For getting employees for selected departments in the Spinner
    public RequestQueue getEmployeeName(String id, String orgId) {

        // For id "5" and orgId "2" this is partUrl + "ManageEmployee?departmentId=5&orgId=2".
        String url = partUrl + "ManageEmployee?departmentId=" + id + "&orgId=" + orgId;

        RequestQueue queue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveEmployees(response);
                    // The list scrolls inside a ScrollView. On ACTION_DOWN the parent is told not
                    // to steal the gesture, and on ACTION_UP it may do so again. The event is then
                    // forwarded to the RecyclerView and marked as consumed. Each load replaces the
                    // previous listener.
                    recyclerView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            int action = event.getAction();
                            switch (action) {
                                case MotionEvent.ACTION_DOWN:
                                    // Disallow ScrollView to intercept touch events.
                                    v.getParent().requestDisallowInterceptTouchEvent(true);
                                    break;

                                case MotionEvent.ACTION_UP:
                                    // Allow ScrollView to intercept touch events.
                                    v.getParent().requestDisallowInterceptTouchEvent(false);
                                    break;
                            }

                            // Handle RecyclerView touch events.
                            v.onTouchEvent(event);
                            return true;
                        }
                    });

                    /*adding array lists to adapter class*/
                    mAdapter = new SmsEmployeeNameRecyclerAdapter(getActivity(), employeeName, employeeNumber, smsMobileNum, employeeId, updatedSmsNumber, updatedUserId);
                    //recycler view properties
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(mAdapter);
                    // This callback also runs for the reload after a send, which reuses the dialog
                    // from the last spinner selection.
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
                Log.e("error", error.toString());
                Toast.makeText(getActivity(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                // The null check covers an error before any department was ever selected.
                if (pDialog2 != null) {
                    pDialog2.hide();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {

                return Utils.getHeaders(getActivity());
            }
        };
        int socketTimeout = VOLLEY_TIMEOUT;//30 seconds - change to what you want
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI);
        sr.setRetryPolicy(policy);
        // Adding request to request queue
        queue.add(sr);
        return queue;

    }

    private void receiveEmployees(String response) throws JSONException, ParseException {

        // New lists every call, so the old adapter keeps its old data until it is replaced in the
        // response callback.
        employeeName = new ArrayList<>();
        employeeNumber = new ArrayList<>();
        employeeId = new ArrayList<>();
        smsMobileNum = new ArrayList<>();

        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject employeeJsonObject = jsonArray.getJSONObject(i);
                // smsMobileNumber, loginName and userId are required. A JSON null comes back from
                // getString as the text "null", which is what select all filters out.
                String smsMobileNumber1 = employeeJsonObject.getString("smsMobileNumber");
                String firstName1;
                String middleName1;
                String lastName1;
                //checking for name validity
                if (employeeJsonObject.has("firstName")){
                     firstName1 = employeeJsonObject.getString("firstName");
                    if (firstName1.equals("") || firstName1.equals("null")) {
                        firstName1 = "";
                    }
                }else {
                    firstName1 = "-";
                }
                if (employeeJsonObject.has("middleName")) {
                    middleName1 = employeeJsonObject.getString("middleName");
                    if (middleName1.equals("") || middleName1.equals("null")) {
                        middleName1 = "";
                    }

                }else {
                    middleName1 = "-";
                }
                if (employeeJsonObject.has("lastName")){
                    lastName1 = employeeJsonObject.getString("lastName");
                    if (lastName1.equals("") || lastName1.equals("null")) {
                        lastName1 = "";
                    }

                }else {
                    lastName1 = "-";
                }

                String loginName1 = employeeJsonObject.getString("loginName");

                String userId = employeeJsonObject.getString("userId");

                // Joined with single spaces even when a part is empty, so spacing can be uneven.
                String employeeName1 = firstName1 + " " + middleName1 + " " + lastName1;

                employeeName.add(new CheckModelClass(employeeName1));
                employeeNumber.add(new CheckModelClass(loginName1));
                employeeId.add(new CheckModelClass(userId));
                smsMobileNum.add(new CheckModelClass(smsMobileNumber1));


            }
        }
    }

    // For sending Sms to the employees ->
    private RequestQueue sendRequest(String messageContent) {

        // Builds one POST body listing every chosen recipient along with the message.
        String url = partUrl + "SMSRequest";

        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();
        JSONObject jsonObject = new JSONObject();
        try {
            // Posting parameters to sms send url
            jsonObject.put("d1", formattedDate);
            jsonObject.put("d2", formattedDate);
            jsonObject.put("requestType", "3");
            JSONArray jsonArray = new JSONArray();
            // Iterates updatedUserId and reads updatedSmsNumber at the same index, relying on the
            // two lists being the same length.
            for (int i = 0; i < updatedUserId.size(); i++) {
                JSONObject recipientsJsonObject = new JSONObject();
                recipientsJsonObject.put("userId", updatedUserId.get(i));
                recipientsJsonObject.put("number", updatedSmsNumber.get(i));
                jsonArray.put(recipientsJsonObject);

            }
            jsonObject.put("recipientList", jsonArray);
            jsonObject.put("smsLanguageId", "2");
            jsonObject.put("message", messageContent);
            // The same text goes into both message and messageTemplate.
            jsonObject.put("messageTemplate", messageContent);
            jsonObject.put("templateId", "9999");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Success clears the text, which resets the counter, and empties both
                        // recipient lists. It then reloads the last selected department so no rows
                        // stay checked.
                        pDialog3.hide();
                        Toast.makeText(getActivity(), R.string.sms_send_successful, Toast.LENGTH_SHORT).show();
                        message_content.setText("");
                        updatedSmsNumber.clear();
                        updatedUserId.clear();
                        getEmployeeName(departmentIdIndex, organisationIdIndex);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                // A failed send shows a toast and leaves for the dashboard.
                Toast.makeText(getActivity(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getActivity(), DashboardsActivity.class);
                pDialog3.hide();
                startActivity(intent);

            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                // Prints the HTTP status code, then uses the default JSON parsing.
                int mStatusCode = response.statusCode;


                System.out.println("1212 : " + mStatusCode);
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() {

                return Utils.getHeaders(getActivity());
            }

            @Override
            public String getBodyContentType() {
                // Declares the body as JSON for the server.
                return "application/json";
            }
        };
        // 100000 ms with zero retries means Volley makes at most one attempt, so a slow send is
        // not posted twice by the queue. With no retries the multiplier has no effect.
        int socketTimeout = 100000;//100 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, VOLLEY_BACKUP_MULTI);
        jsonObjectRequest.setRetryPolicy(policy);
        // Adding request to request queue
        requestQueue.add(jsonObjectRequest);

        return requestQueue;
    }

}
