/*
 * Shows a per-student royalty report for an organization picked from a spinner. onCreate finds the
 * views and checks connectivity once; if online it shows a progress dialog and requests the
 * organization list. The two spinners are then built, each list starting with a placeholder whose
 * id is "0". Picking a real organization opens a second progress dialog and requests that
 * organization's royalty rows. Those rows are parsed into royaltyModels and len, and then shown
 * either in the RecyclerView or in the no-data panel. Each name list and its id list are filled
 * side by side, so a spinner position maps to the same index in both.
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

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.AdminStudentRoyaltyAdapter;
import com.norvetia.android.edumarshal.adapter.BatchAdapter;
import com.norvetia.android.edumarshal.adapter.ScheduleAdapter;
import com.norvetia.android.edumarshal.model.AdminOrganizationModel;
import com.norvetia.android.edumarshal.model.AdminStudentRoyaltyModel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminRoyaltyStudentWiseReportActivity extends BaseClassActivity {

    ImageView backBtn;
    TextView toolbarName;

    LinearLayout noData;
    RecyclerView recyclerView;

    /**
     * Filled from the parallel name/id lists; position 0 is always the "0" placeholder.
     */
    Spinner branchSpinner, organizationSpinner;

    ScheduleAdapter scheduleAdapter;
    BatchAdapter batchAdapter;

    /**
     * Numeric copies of the selected ids, parsed from the id strings on each real selection.
     */
    int organizationIdInt, branchIdInt;

    ArrayList<String> organizationNameArray, branchNameArray;
    /**
     * Replaced by a fresh list in selectOrganization, so this initial list is only used before
     * that call.
     */
    ArrayList<String> organizationIdArray = new ArrayList<>();
    ArrayList<String> branchIdArray = new ArrayList<>();
    /**
     * Empty string means no organization or course is currently selected.
     */
    String organizationIdIndex = "", courseIdIndex = "";

    String partUrl;
    Url apiUrl;

    Boolean isInternetPresent = false;
    InternetDetector internetDetector;

    /**
     * Separate helpers: dialogsUtils covers the organization and course loads, royaltyDialogsUtils
     * the royalty load, so each request dismisses only its own dialog.
     */
    DialogsUtils dialogsUtils, royaltyDialogsUtils;

    ArrayList<AdminStudentRoyaltyModel> royaltyModels;
    AdminStudentRoyaltyAdapter studentRoyaltyAdapter;
    /**
     * Row count from the latest royalty parse; the royalty response handler reads it to choose
     * between the list and the no-data panel.
     */
    int len = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_royalty_student_wise_report);
        initialization();

        // isInternetPresent is set once in initialization, so this check must come after that
        // call.
        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs(AdminRoyaltyStudentWiseReportActivity.this, "Loading Details....");
            // Volley delivers the response later on the main thread, after onCreate returns, so
            // selectOrganization below has already created the lists that receiveOrganizationList
            // clears and fills.
            getOrganizationList();
        } else {
            // Offline, no request is made and the spinners keep only their placeholder rows.
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }

        selectOrganization();
        selectCourse();
    }

    private void selectOrganization() {
        organizationNameArray = new ArrayList<>();
        organizationIdArray = new ArrayList<>();
        organizationNameArray.add("Select Organization");
        organizationIdArray.add("0");

        scheduleAdapter = new ScheduleAdapter(this, organizationNameArray, organizationIdArray);
        organizationSpinner.setAdapter(scheduleAdapter);

        organizationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Position 0 holds id "0", so choosing the placeholder only clears the selection
                // and sends no request. Example: ids ["0","12"] with pos 1 gives
                // organizationIdIndex "12", organizationIdInt 12, and a request for
                // StudentRoyalty?orgId=12.
                if (!organizationIdArray.get(pos).equals("0")) {
                    organizationIdIndex = organizationIdArray.get(pos);
                    // Integer.parseInt throws NumberFormatException if the server's id is not a
                    // plain integer.
                    organizationIdInt = Integer.parseInt(organizationIdArray.get(pos));
                    royaltyDialogsUtils.showProgressDialogs(AdminRoyaltyStudentWiseReportActivity.this, "Loading Details....");
                    getStudentRoyalty(organizationIdIndex);
                } else {
                    organizationIdIndex = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void selectCourse() {
        branchNameArray = new ArrayList<>();
        branchIdArray = new ArrayList<>();
        branchNameArray.add("Select Course");
        branchIdArray.add("0");

        batchAdapter = new BatchAdapter(this, branchNameArray, branchIdArray);
        branchSpinner.setAdapter(batchAdapter);

        branchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // A course pick only records the id; nothing here triggers a request.
                if (!branchIdArray.get(pos).equals("0")) {
                    courseIdIndex = branchIdArray.get(pos);
                    branchIdInt = Integer.parseInt(branchIdArray.get(pos));
                } else {
                    courseIdIndex = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    //Student Royalty
    private RequestQueue getStudentRoyalty(final String orgId) {
        // orgId is inserted as is, with no URL encoding. Example: partUrl +
        // "StudentRoyalty?orgId=12".
        String urlFormat = "StudentRoyalty?orgId=%s";
        String url = String.format(urlFormat, orgId);
        String finalUrl = partUrl + url;

        final RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.GET, finalUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Parsing runs first because it resets and sets royaltyModels and len, which
                    // the branch below depends on.
                    receiveFeeHistoryReport(response);
                    if (len != 0) {
                        noData.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // The layout manager, animator and adapter are rebuilt on every response,
                        // so the list always reflects the latest organization.
                        recyclerView.setHasFixedSize(true);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AdminRoyaltyStudentWiseReportActivity.this);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        studentRoyaltyAdapter = new AdminStudentRoyaltyAdapter(AdminRoyaltyStudentWiseReportActivity.this, royaltyModels);
                        recyclerView.setAdapter(studentRoyaltyAdapter);
                    } else {
                        // An empty object or empty array leaves len at 0 and shows the no-data
                        // panel instead of a stale list.
                        noData.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                    royaltyDialogsUtils.dismissProgressDialog();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    noData.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    royaltyDialogsUtils.dismissProgressDialog();
                }
                Log.d("response", response);
                // Dismissal runs on both the success and exception paths, so the dialog closes
                // whatever the parse outcome.
                royaltyDialogsUtils.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts and HTTP errors arrive here. A generic connectivity toast is shown and
                // the list keeps its previous state.
                Log.e("error", error.toString());
                Toast.makeText(AdminRoyaltyStudentWiseReportActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                royaltyDialogsUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Every request attaches the headers built by Utils.getHeaders for this activity.
                return Utils.getHeaders(AdminRoyaltyStudentWiseReportActivity.this);
            }
        };
        int socketTime = 100000;
        // Timeout of 100000 ms with up to 3 retries and backoff 2.0. Volley adds timeout times
        // backoff on each retry, so attempts wait 100 s, 300 s, 900 s, then 2700 s.
        RetryPolicy policy = new DefaultRetryPolicy(socketTime, 3, 2.0f);
        sr.setRetryPolicy(policy);

        queue.add(sr);
        return queue;
    }

    /**
     * Expects an object whose "studentRoyality" value is an array. getString returns the array's
     * JSON text, which is then parsed again. Example:
     * {"studentRoyality":[{"name":"A","admissionNumber":"1","className":"V","royalityStatusLable":"X","royalityStatus":true,"royaltyAmount":250.5}]}
     * gives len 1 and one model with amount 250.5f.
     */
    private void receiveFeeHistoryReport(String json_string) throws JSONException, ParseException {
        // Reset before parsing, so an exception or empty input never leaves rows from an earlier
        // organization.
        royaltyModels = new ArrayList<>();
        len = 0;
        String name = "", admissionNumber = "", className = "", royalityStatusLable = "";
        float royaltyAmount = 0;
        Boolean royalityStatus = false;

        JSONObject jsono_main = new JSONObject(json_string);
        // An empty object "{}" skips parsing and leaves len at 0.
        if (jsono_main.length() != 0) {

            String studentRoyality = jsono_main.getString("studentRoyality");

            JSONArray jsona_students = new JSONArray(studentRoyality);

            len = jsona_students.length();
            if (len != 0) {

                for (int i = 0; i < jsona_students.length(); i++) {
                    // Every element must carry all six keys. getBoolean and getDouble throw
                    // JSONException on absent or unconvertible values, which aborts the whole
                    // parse.
                    JSONObject jsono_student = jsona_students.getJSONObject(i);

                    AdminStudentRoyaltyModel royaltyModel = new AdminStudentRoyaltyModel();

                    name = jsono_student.getString("name");
                    admissionNumber = jsono_student.getString("admissionNumber");
                    className = jsono_student.getString("className");
                    royalityStatusLable = jsono_student.getString("royalityStatusLable");
                    royalityStatus = jsono_student.getBoolean("royalityStatus");
                    // Narrowed to float, so large or very precise amounts lose digits.
                    royaltyAmount = (float) jsono_student.getDouble("royaltyAmount");

                    royaltyModel.setName(name);
                    royaltyModel.setAdmissionNumber(admissionNumber);
                    royaltyModel.setClassName(className);
                    royaltyModel.setRoyalityStatusLable(royalityStatusLable);
                    royaltyModel.setRoyalityStatus(royalityStatus);
                    royaltyModel.setRoyaltyAmount(royaltyAmount);

                    royaltyModels.add(royaltyModel);
                }
            }
        }
    }

    // Get Course function start
    private RequestQueue getCourseDetailsByOrgId(final String orgId) {
        // The orgId is substituted into the first placeholder only; x and y are sent fixed at 0.
        String urlFormat = "GetCourseDetailsByOrgId?orgId=%s&x=0&y=0";
        String url = String.format(urlFormat, orgId);
        String finalUrl = partUrl + url;

        final RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.GET, finalUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveCourseDetailsByOrgId(response);
                    // This load shares dialogsUtils with the organization load, so either response
                    // can close that dialog.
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
                Toast.makeText(AdminRoyaltyStudentWiseReportActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminRoyaltyStudentWiseReportActivity.this);
            }
        };
        int socketTime = 100000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTime, 3, 2.0f);
        sr.setRetryPolicy(policy);

        queue.add(sr);
        return queue;
    }

    /**
     * Expects a top-level array of objects with "id" and "courseName". An empty array leaves only
     * the placeholder.
     */
    private void receiveCourseDetailsByOrgId(String json_string) throws JSONException, ParseException {

        String id, courseName;

        // Cleared in place and refilled with the placeholder first, so position 0 keeps meaning
        // "no course" and ids stay aligned with names.
        branchNameArray.clear();
        branchIdArray.clear();
        branchNameArray.add("Select Course");
        branchIdArray.add("0");

        JSONArray jsona_main = new JSONArray(json_string);
        if (jsona_main.length() != 0) {
            for (int i = 0; i < jsona_main.length(); i++) {
                AdminOrganizationModel organizationModel = new AdminOrganizationModel();
                JSONObject jsono_organizationData = jsona_main.getJSONObject(i);

                id = jsono_organizationData.getString("id");
                courseName = jsono_organizationData.getString("courseName");

                branchNameArray.add(courseName);
                branchIdArray.add(id);
            }
        }
    }
    // Get Course function end

    // Get organization list function start
    private RequestQueue getOrganizationList() {
        // The organization list needs no parameters; the endpoint name is appended directly to the
        // base URL.
        String finalUrl = partUrl + "multiOrganizationRegister";

        final RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.GET, finalUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveOrganizationList(response);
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
                Toast.makeText(AdminRoyaltyStudentWiseReportActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminRoyaltyStudentWiseReportActivity.this);
            }
        };
        int socketTime = 100000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTime, 3, 2.0f);
        sr.setRetryPolicy(policy);

        queue.add(sr);
        return queue;
    }

    /**
     * Expects a top-level array of objects with "id" and "name". A non-array body throws
     * JSONException before the lists are touched past the placeholder reset.
     */
    private void receiveOrganizationList(String json_string) throws JSONException, ParseException {

        String id, name;

        // The lists are cleared and refilled in place, with the "0" placeholder re-added first, so
        // index i in names matches index i in ids.
        organizationNameArray.clear();
        organizationIdArray.clear();
        organizationNameArray.add("Select Organization");
        organizationIdArray.add("0");

        JSONArray jsona_main = new JSONArray(json_string);
        if (jsona_main.length() != 0) {
            for (int i = 0; i < jsona_main.length(); i++) {
                AdminOrganizationModel organizationModel = new AdminOrganizationModel();
                JSONObject jsono_organizationData = jsona_main.getJSONObject(i);

                id = jsono_organizationData.getString("id");
                name = jsono_organizationData.getString("name");

                organizationNameArray.add(name);
                organizationIdArray.add(id);
            }
        }
    }
    //Get organization list function end

    private void initialization() {

        toolbarName = (TextView) findViewById(R.id.toolbar_name);
        toolbarName.setText("Royalty Student");

        backBtn = (ImageView) findViewById(R.id.base_activity_back);
        // This activity is passed as the click listener for the back button.
        backBtn.setOnClickListener(this);

        apiUrl = new Url();
        // Base URL that every request in this activity prefixes to its endpoint.
        partUrl = apiUrl.volleyApi();

        internetDetector = new InternetDetector(this);
        // Connectivity is sampled only here; later requests do not recheck it.
        isInternetPresent = internetDetector.isConnectingToInternet();

        dialogsUtils = new DialogsUtils();
        royaltyDialogsUtils = new DialogsUtils();

        recyclerView = (RecyclerView) findViewById(R.id.royalty_recyclerView);

        noData = (LinearLayout) findViewById(R.id.no_data);

        organizationSpinner = (Spinner) findViewById(R.id.organization_spinner);
        branchSpinner = (Spinner) findViewById(R.id.branch_spinner);
    }
}
