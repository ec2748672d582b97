/*
 * Shows the list of admission enquiries. onCreate wires the views and a class spinner holding only
 * a "Select Class" placeholder, then, if the network is up, opens a progress dialog and fetches
 * enquiries with status=1. getEnquiries parses the response through receiveEnquiryData into the
 * shared enquiries list and attaches a new EnquiryListAdapter each time. reloadData, from the
 * IAdminViewEnquiryAndRegistrationActivity interface, clears the list and repeats the fetch.
 * getCourseDetails fills the spinner with courses, then fetches enquiries whether or not the
 * course request succeeds.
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
import com.norvetia.android.edumarshal.Interface.IAdminViewEnquiryAndRegistrationActivity;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.BaseClassActivity;
import com.norvetia.android.edumarshal.activities.DashboardActivityAdmin;
import com.norvetia.android.edumarshal.adapter.Admin.EnquiryListAdapter;
import com.norvetia.android.edumarshal.adapter.SpinnerSelectionAdapter;
import com.norvetia.android.edumarshal.model.Enquiries;
import com.norvetia.android.edumarshal.model.SpinnerSelectionModel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminViewEnquiryAndRegistrationActivity extends BaseClassActivity implements IAdminViewEnquiryAndRegistrationActivity {
    private RecyclerView recyclerView;
    private ImageView backBtn;
    private DialogsUtils dialogsUtils;
    private EnquiryListAdapter expAdapter;
    private Spinner courseSpinner;
    private ArrayList<SpinnerSelectionModel> courseArray = new ArrayList<>();
    private SpinnerSelectionAdapter courseAdapter;
    /**
     * One list reused for every fetch: receiveEnquiryData and reloadData clear it, and each parse
     * refills it.
     */
    private ArrayList<Enquiries> enquiries = new ArrayList<>();
    private FloatingActionButton add_students_fb;
    /**
     * Holds the number of entries in the most recently parsed enquiry array.
     */
    private int len;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_enquiry_list_activity);
        initialization();
        // Offline, an internet error toast is shown and no enquiries are loaded.
        if (Utils.isNetWorkAvailable(this)) {
            dialogsUtils.showProgressDialogs(this, "Loading Please Wait...");
            // The same fixed query string is used by every enquiry fetch in this class.
            getEnquiries("AdmissionEnquiry?a=0&b=0&c=0&d=0&status=1");
        } else {
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_LONG).show();
        }
        setToolBarTitleText("Enquiries");

    }


    private void initialization() {
        dialogsUtils = new DialogsUtils();
        courseSpinner = findViewById(R.id.view_enquiry_batch_spinner);
        recyclerView = findViewById(R.id.enquiry_recycler_view);
        add_students_fb = findViewById(R.id.add_students_fb);
        selectCourse();
        // Opens the add-enquiry screen without finishing this one, so back returns here.
        add_students_fb.setOnClickListener(v -> {
            Intent in = new Intent(AdminViewEnquiryAndRegistrationActivity.this,
                    AdminAddEnquiryAndRegistrationActivity.class);
            startActivity(in);
        });
        //Base layout Buttons
        backBtn = findViewById(R.id.base_activity_back);
        // The toolbar back arrow goes to the admin dashboard and finishes this activity.
        backBtn.setOnClickListener(v -> {
            Intent in = new Intent(AdminViewEnquiryAndRegistrationActivity.this, DashboardActivityAdmin.class);
            startActivity(in);
            finish();
        });

    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the dashboard is started and this activity
        // finished.
        super.onBackPressed();
        Intent in = new Intent(AdminViewEnquiryAndRegistrationActivity.this, DashboardActivityAdmin.class);
        startActivity(in);
        finish();
    }

    /*Select Class*/
    private void selectCourse() {
        //Creating the adapter instance having the class list
        courseArray = new ArrayList<>();
        SpinnerSelectionModel model = new SpinnerSelectionModel();
        model.setItemName("Select Class");
        model.setItemId("0");
        model.setSelected(false);
        courseArray.add(model);
        courseAdapter = new SpinnerSelectionAdapter(this, courseArray);

        //Setting the adapter data on the Spinner
        courseSpinner.setAdapter(courseAdapter);
        courseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every selection first resets all selected flags to false.
                courseArray.forEach(courseModel -> courseModel.setSelected(false));
                if (!courseArray.get(position).getItemId().equals("0")) {
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /*Get Course List*/
    private RequestQueue getCourseDetails() {
        // Requests the course list; success fills the spinner and then loads enquiries, while
        // failure shows the API error and still loads enquiries, so the enquiry list does not wait
        // on courses.
        final String endPoint = "Course";
        String url = Constants.base_url + endPoint;

        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest postRequest = new StringRequest(Request.Method.GET, url, response -> {
            try {
                receiveBatchData(response);
                // Enquiries are requested after parsing; if receiveBatchData throws, this call and
                // the spinner refresh are both skipped.
                getEnquiries("AdmissionEnquiry?a=0&b=0&c=0&d=0&status=1");
                // Size 1 means only the placeholder is present, so the response had no courses.
                if (courseArray.size() == 1) {
                    Toast.makeText(AdminViewEnquiryAndRegistrationActivity.this, "Course list not available!!!", Toast.LENGTH_LONG).show();
                }
                courseAdapter.notifyDataSetChanged();
            } catch (JSONException | ParseException e) {
                e.printStackTrace();
            }
            Log.d("response", response);
        }, error -> {
            Log.e("error", error.toString());
            Toast.makeText(AdminViewEnquiryAndRegistrationActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
            getEnquiries("AdmissionEnquiry?a=0&b=0&c=0&d=0&status=1");

        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminViewEnquiryAndRegistrationActivity.this);
            }
        };
        // Same retry policy as getEnquiries: 100000 ms first timeout, up to 3 retries, each adding
        // twice the current timeout.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2.0f));
        queue.add(postRequest);
        return queue;
    }

    /* Course Response Handling */
    private void receiveBatchData(String response) throws JSONException, ParseException {
        // The placeholder goes in first so real courses start at index 1.
        courseArray.clear();
        SpinnerSelectionModel model = new SpinnerSelectionModel();
        model.setItemName("Select Class");
        model.setItemId("0");
        model.setSelected(false);
        courseArray.add(model);
        JSONArray bodyArray = new JSONArray(response);
        if (bodyArray.length() != 0) {
            for (int indexArray = 0; indexArray < bodyArray.length(); indexArray++) {
                JSONObject jsonObject1 = bodyArray.getJSONObject(indexArray);
                String courseName = jsonObject1.getString("courseName");
                // The numeric id is turned into text, e.g. 7 becomes "7"; getInt throws if the key
                // is missing or not numeric, ending the parse.
                String courseId = String.valueOf(jsonObject1.getInt("id"));
                SpinnerSelectionModel smodel = new SpinnerSelectionModel();
                smodel.setItemName(courseName);
                smodel.setItemId(courseId);
                smodel.setSelected(false);
                courseArray.add(smodel);
            }
        }
        if (courseArray.size() > 0) {
            courseSpinner.setSelection(1);
        }
    }

    /*Get Enquiry List*/
    private RequestQueue getEnquiries(String endPoint) {
        String url = Constants.base_url + endPoint;
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest postRequest = new StringRequest(Request.Method.GET, url, response -> {
            // Dismissed before parsing so the dialog closes on success and on parse failure alike.
            dialogsUtils.dismissProgressDialog();
            try {
                receiveEnquiryData(response);
                // A new adapter is built over the same enquiries list on every successful
                // response, including reloads.
                expAdapter = new EnquiryListAdapter(this, enquiries);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(AdminViewEnquiryAndRegistrationActivity.this);
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(expAdapter);
            } catch (JSONException | ParseException e) {
                e.printStackTrace();
                Toast.makeText(AdminViewEnquiryAndRegistrationActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
            }
            Log.d("response", response);
        }, error -> {
            Log.e("error", error.toString());
            Toast.makeText(AdminViewEnquiryAndRegistrationActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
            dialogsUtils.dismissProgressDialog();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminViewEnquiryAndRegistrationActivity.this);
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0f));
        queue.add(postRequest);
        return queue;
    }

    /* Receive Enquiry Data */
    private void receiveEnquiryData(String response) throws JSONException, ParseException {
        enquiries.clear();
        // The response must be a JSON object holding an "admissionEnquiries" array; a missing key
        // throws and is handled in getEnquiries.
        JSONObject temp = new JSONObject(response);
        JSONArray bodyArray = temp.getJSONArray("admissionEnquiries");
        len = bodyArray.length();
        if (bodyArray.length() != 0) {

            for (int indexArray = 0; indexArray < bodyArray.length(); indexArray++) {

                JSONObject jsonObject1 = bodyArray.getJSONObject(indexArray);
                Enquiries enquiries1 = new Enquiries();
                // Text fields follow one rule: use the value only if the key exists and the text
                // is neither "" nor "null" (JSON null as read by getString), else "-".
                enquiries1.setDate(jsonObject1.has("createdOnLable") && jsonObject1.getString("createdOnLable") != null && !jsonObject1.getString("createdOnLable").equals("") && !jsonObject1.getString("createdOnLable").equals("null") ? jsonObject1.getString("createdOnLable") : "-");
                enquiries1.setName(jsonObject1.has("enquirerStudentName") && jsonObject1.getString("enquirerStudentName") != null && !jsonObject1.getString("enquirerStudentName").equals("") && !jsonObject1.getString("enquirerStudentName").equals("null") ? jsonObject1.getString("enquirerStudentName") : "-");

                // First non-empty phone field among phoneNumber, phoneNumber1, phoneNumber2
                String phoneNumber = jsonObject1.has("phoneNumber") && jsonObject1.getString("phoneNumber") != null && !jsonObject1.getString("phoneNumber").equals("") && !jsonObject1.getString("phoneNumber").equals("null") ? "phoneNumber"
                        : jsonObject1.has("phoneNumber1") && jsonObject1.getString("phoneNumber1") != null && !jsonObject1.getString("phoneNumber1").equals("") && !jsonObject1.getString("phoneNumber1").equals("null") ? "phoneNumber1"
                        : jsonObject1.has("phoneNumber2") && jsonObject1.getString("phoneNumber2") != null && !jsonObject1.getString("phoneNumber2").equals("") && !jsonObject1.getString("phoneNumber2").equals("null") ? "phoneNumber2"
                        : "";
                // phoneNumber holds the chosen key name, which is read again here; e.g.
                // phoneNumber "null", phoneNumber1 "" and phoneNumber2 set give phoneNumber2's
                // value, and no usable key gives "-".
                enquiries1.setPhone(phoneNumber.equals("") ? "-" : jsonObject1.getString(phoneNumber));
                // optInt returns 0 for a missing or non-numeric value, so an absent, zero or
                // unreadable id all become "0"; an id of 42 becomes "42".
                enquiries1.setEnquiryId(jsonObject1.has("enquiryId") && jsonObject1.optInt("enquiryId") != 0 ? String.valueOf(jsonObject1.optInt("enquiryId")) : "0");
                enquiries1.setSource(jsonObject1.has("admissionMatadata") && jsonObject1.getString("admissionMatadata") != null && !jsonObject1.getString("admissionMatadata").equals("") && !jsonObject1.getString("admissionMatadata").equals("null") ? jsonObject1.getString("admissionMatadata") : "-");
                enquiries1.setFatherName(jsonObject1.has("enquirer") && jsonObject1.getString("enquirer") != null && !jsonObject1.getString("enquirer").equals("") && !jsonObject1.getString("enquirer").equals("null") ? jsonObject1.getString("enquirer") : "-");
                enquiries1.setCounselorName(jsonObject1.has("counselorName") && jsonObject1.getString("counselorName") != null && !jsonObject1.getString("counselorName").equals("") && !jsonObject1.getString("counselorName").equals("null") ? jsonObject1.getString("counselorName") : "-");
                // Same rule as enquiryId: a token amount of 1500 becomes "1500", and absent or
                // zero becomes "0".
                enquiries1.setTokenAmount(jsonObject1.has("tokenAmount") && jsonObject1.optInt("tokenAmount") != 0 ? String.valueOf(jsonObject1.optInt("tokenAmount")) : "0");
                enquiries1.setEmail(jsonObject1.has("email") && jsonObject1.getString("email") != null && !jsonObject1.getString("email").equals("") && !jsonObject1.getString("email").equals("null") ? jsonObject1.getString("email") : "-");
                // A missing isConverted key gives false and a missing classId gives 0.
                enquiries1.setConverted(jsonObject1.has("isConverted") ? jsonObject1.optBoolean("isConverted", false) : false);
                enquiries1.setClassId(jsonObject1.has("classId") ? jsonObject1.optInt("classId", 0) : 0);
                // Unlike the other text fields, dob and location fall back to "" rather than "-".
                enquiries1.setDob(jsonObject1.has("dob") && jsonObject1.getString("dob") != null && !jsonObject1.getString("dob").equals("") && !jsonObject1.getString("dob").equals("null") ? jsonObject1.getString("dob") : "");
                enquiries1.setLocation(jsonObject1.has("location") && jsonObject1.getString("location") != null && !jsonObject1.getString("location").equals("") && !jsonObject1.getString("location").equals("null") ? jsonObject1.getString("location") : "");
                enquiries.add(enquiries1);
            }

        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void reloadData() {
        // Empties the shared list and shows the dialog before refetching; getEnquiries then
        // attaches a fresh adapter on success.
        enquiries.clear();
        dialogsUtils.showProgressDialogs(this, "Loading Please Wait...");
        getEnquiries("AdmissionEnquiry?a=0&b=0&c=0&d=0&status=1");
    }
}
