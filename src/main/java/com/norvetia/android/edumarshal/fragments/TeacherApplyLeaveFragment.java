/*
 * Lets a teacher choose a leave type and a start date. onCreateView registers the fragment as the
 * host's back listener, loads session values, binds the views and checks connectivity. When online
 * it sends a Volley GET for leave types; otherwise it shows a toast and opens the dashboard. The
 * response fills two index-aligned lists, names and ids, that back the spinner, and a selection
 * stores the chosen id. getAppPreferences and initializationUi must run before the request and
 * selectLeaveType, because the request headers and the spinner lists depend on them.
 */
package com.norvetia.android.edumarshal.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.activities.DashboardsActivity;
import com.norvetia.android.edumarshal.activities.TeacherApplyLeaveActivity;
import com.norvetia.android.edumarshal.adapter.LeaveTypeSpinnerAdapter;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.roomorama.caldroid.CaldroidFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the host activity's back-press callback and View.OnClickListener. Several fields are
 * null until onCreateView runs initializationUi and getAppPreferences.
 */
public class TeacherApplyLeaveFragment extends Fragment implements TeacherApplyLeaveActivity.OnBackPressedListener,View.OnClickListener {
    Spinner leaveTypeSpinner;
    LinearLayout startDateLayout,endDateLayout;
    TextView startDate,endDate,toolbar_Name;
    String startDateString,endDateString,newFormattedStartDate,newFormattedEndDate;
    private OnFragmentInteractionListener mListener;
    LeaveTypeSpinnerAdapter leaveTypeSpinnerAdapter;
    ArrayList<String> leaveTypeDataArray,leaveTypeDataId;
    ArrayList<String> updatedList,studentIdUpdated;
    Url apiUrl;
    String partUrl;
    ProgressDialog pDialog,pDialog2;
    Calendar calendar;
    Date minDate;
    EditText reasonText;
    Button submit;
    View view;
    String leaveTypeIdIndex="";
    String leaveType;
    String reason;
    DialogsUtils dialogsUtils;
    private CaldroidFragment dialogCaldroidFragment;
    private Bundle saveInstanceState;
    ArrayList<Date> dateList = new ArrayList<>();
    String userIdString,accessToken,contextId,roleId,schoolName;
    Integer logoId;
    InternetDetector internetDetector;
    Boolean isInternetPresent = false;// flag for Internet connection status
    public TeacherApplyLeaveFragment() {
        // Required empty public constructor
    }

    public static TeacherApplyLeaveFragment newInstance() {
        TeacherApplyLeaveFragment fragment = new TeacherApplyLeaveFragment();
        return fragment;
    }

    /**
     * Same value as the literal 11 checked in onActivityResult, so the two must stay equal.
     */
    public static final int REQUEST_CODE=11;
    /**
     * Retry settings for the leave-type request: a 30000 ms initial timeout, 3 retries and a
     * backoff multiplier of 2.
     */
    public static final int VOLLEY_TIMEOUT=30000;
    public static final int VOLLEY_MAX_RETRIES=3;
    public static final float VOLLEY_BACKUP_MULTI=2f;


    @Override
    public void doBack() {
        startActivity(new Intent(getActivity(), DashboardsActivity.class));
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((TeacherApplyLeaveActivity) getActivity()).setOnBackPressedListener(this);
        view = inflater.inflate(R.layout.teacher_apply_leave_fragment, container, false);

        // Uses the support FragmentManager, so the host must also be an AppCompatActivity; the
        // click listener below uses it to show DatePickerFragment.
        FragmentManager fm = ((AppCompatActivity) getActivity()).getSupportFragmentManager();
        // Session values are read first because getHeaders in getLeaveTypeData reads them.
        getAppPreferences();
        initializationUi();
        internetDetector = new InternetDetector(getActivity());
        // get Internet status
        isInternetPresent = internetDetector.isConnectingToInternet();
        // check for Internet status
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        // The request runs asynchronously, so its response arrives after onCreateView returns and
        // after selectLeaveType has installed the adapter.
        if (isInternetPresent) {
            getLeaveTypeData();
        }else{
            Toast.makeText(getActivity(), R.string.internet_error, Toast.LENGTH_SHORT).show();
            // Without a connection the dashboard is opened, but the rest of onCreateView still
            // runs, so the spinner still gets its placeholder entry.
            startActivity(new Intent(getActivity(), DashboardsActivity.class));
        }
        selectLeaveType();
        // A view holds a single click listener, so this replaces the one set in initializationUi;
        // a tap on the start-date row shows the date picker.
        startDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerFragment().show(fm, "datePicker");
            }
        });
        return  view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 11 is handled, and it copies the
        // "selectedDate" extra into the start-date text.
        if(requestCode==11 && resultCode==Activity.RESULT_OK){
            startDateString = data.getStringExtra("selectedDate");
            startDate.setText(startDateString);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement OnFragmentInteractionListener, or attaching fails with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private RequestQueue getLeaveTypeData() {
        // partUrl is set from Url.volleyApi() in onCreateView before this runs.
        String url = partUrl+"LeaveType";
        RequestQueue queue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();
        StringRequest jsObjRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            receiveLeaveTypeData(response);
                            // A size of 1 means only the placeholder is present. For example, a
                            // response of "[]" leaves ["Select Leave Type"], so the spinner is
                            // disabled.
                            if(leaveTypeDataArray.size()==1){
                                leaveTypeSpinner.setEnabled(false);
                            }else{
                                leaveTypeSpinner.setEnabled(true);
                            }
                            leaveTypeSpinnerAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            leaveTypeSpinnerAdapter.notifyDataSetChanged();
                            Toast.makeText(view.getContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
                        }
                        Log.d("response", response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                // The fragment may have been detached before the error arrived; returning here
                // skips the toast and the navigation, which need an activity.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), R.string.api_error, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getActivity(), DashboardsActivity.class);
                startActivity(intent);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Each request sends the bearer token, context id, user id and role id read in
                // getAppPreferences.
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-contextID", contextId);
                headers.put("X-UserId", userIdString);
                headers.put("X-RX", roleId);
                return headers;
            }
        };
        // DefaultRetryPolicy grows the timeout by timeout × multiplier after each retry: 30000 ms,
        // then 90000, then 270000.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT,
                VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI));
        queue.add(jsObjRequest);
        return queue;
    }

    /**
     * Rebuilds both lists from scratch, so repeated responses don't duplicate entries, and index 0
     * is always the placeholder with id "0". For example, [{"name":"Casual","leaveId":"5"}] gives
     * ids ["0","5"] and names ["Select Leave Type","Casual"]. A missing "name" or "leaveId" throws
     * JSONException.
     */
    private void receiveLeaveTypeData(String response) throws JSONException {
        leaveTypeDataId.clear();
        leaveTypeDataArray.clear();
        leaveTypeDataId.add("0");
        leaveTypeDataArray.add("Select Leave Type");
        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String name = object.getString("name");
                String id = object.getString("leaveId");
                leaveTypeDataId.add(id);
                leaveTypeDataArray.add(name);
            }
        }
    }

    private void selectLeaveType(){
        // Adds a temporary placeholder that shows until receiveLeaveTypeData clears the lists and
        // adds its own.
        leaveTypeDataArray.add("Select Name");
        leaveTypeDataId.add("0");
        leaveTypeSpinnerAdapter = new LeaveTypeSpinnerAdapter(getActivity(), leaveTypeDataArray, leaveTypeDataId, updatedList, studentIdUpdated);
        leaveTypeSpinner.setAdapter(leaveTypeSpinnerAdapter);
        leaveTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Id "0" marks the placeholder and clears leaveTypeIdIndex. Any other position
                // stores that entry's id and name from the index-aligned lists.
                if (!leaveTypeDataId.get(position).equals("0")) {
                    leaveTypeIdIndex = leaveTypeDataId.get(position);
                    leaveType = leaveTypeDataArray.get(position);
                } else {
                    leaveTypeIdIndex = "";
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * Must run after the layout is inflated into view, and before selectLeaveType, which adds to
     * the lists created here.
     */
    private void initializationUi(){
        leaveTypeSpinner = (Spinner) view.findViewById(R.id.leave_type_spinner);
        reasonText = (EditText) view.findViewById(R.id.teacher_leave_reason);
        startDateLayout = (LinearLayout) view.findViewById(R.id.start_date_layout);
        startDateLayout.setOnClickListener(this);
        endDateLayout = (LinearLayout) view.findViewById(R.id.end_date_layout);
        endDateLayout.setOnClickListener(this);
        startDate = (TextView) view.findViewById(R.id.startDateTextView);
        endDate = (TextView) view.findViewById(R.id.endDateTextView);
        submit = (Button) view.findViewById(R.id.teacher_leave_submit);
        leaveTypeDataArray = new ArrayList<>();
        leaveTypeDataId = new ArrayList<>();
        studentIdUpdated = new ArrayList<>();
        updatedList = new ArrayList<>();
        minDate = new Date();
        calendar = Calendar.getInstance();
    }

    private void getAppPreferences() {
        userIdString = AppPreferenceHandler.getUserId(getActivity());
        accessToken = AppPreferenceHandler.getAccessToken(getActivity());
        contextId = AppPreferenceHandler.getContextId(getActivity());
        roleId = AppPreferenceHandler.getRoleId(getActivity());
        schoolName = AppPreferenceHandler.getSchoolName(getActivity());
        logoId = AppPreferenceHandler.getLogoId(getActivity());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.start_date_layout){
            selectStartDate();
        }

    }

    private void selectStartDate() {
    }

}
