/*
 * Collects a new admission enquiry from an admin and posts it as JSON to the AdmissionEnquiry
 * endpoint. onCreate binds the views. When the network is available, it starts GET requests for
 * the enquiry count, the counselor list, and either courses plus branches (College institutes) or
 * classes (all others). Meanwhile the matching select* calls seed each list with a placeholder
 * whose id is "0" and attach it to a spinner. Response handlers clear and refill those same lists
 * and notify the adapters, while spinner listeners flag at most one item per list as selected.
 * validate checks the form in a fixed order and only then calls postEnquiry, whose success dialog
 * returns to AdminViewEnquiryAndRegistrationActivity.
 */
package com.norvetia.android.edumarshal.activities.Admin;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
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

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.BaseClassActivity;
import com.norvetia.android.edumarshal.adapter.SpinnerSelectionAdapter;
import com.norvetia.android.edumarshal.model.SpinnerSelectionModel;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The institute type from AppPreferenceHandler is read again in onCreate, validate and
 * postEnquiry. Each compares it with "College", so one stored value consistently picks the layout,
 * the lists loaded, the checks run and the JSON keys sent.
 */
public class AdminAddEnquiryAndRegistrationActivity extends BaseClassActivity {

    private EditText studentNameEt, mobileEt, emailEt, addressEt;
    private Spinner courseSpinner, batchSpinner, branchSpinner,enquiryCounselor;
    private LinearLayout courseLayout, branchLayout, batchLayout, enquiryDobLayout;
    private TextView enquiryDob, totalEnquiryTv;
    private Button submitBt;
    private ImageView backBtn;

    /**
     * Each list starts with a placeholder whose id is "0", and validate treats a selected id of
     * "0" as nothing chosen. The adapters keep references to these lists, so the receive* methods
     * clear and refill them in place.
     */
    private ArrayList<SpinnerSelectionModel> courseArray = new ArrayList<>();
    private ArrayList<SpinnerSelectionModel> branchArray = new ArrayList<>();
    private ArrayList<SpinnerSelectionModel> batchArray = new ArrayList<>();
    private ArrayList<SpinnerSelectionModel> counselorArray = new ArrayList<>();
    /**
     * In College mode selectBatch is never called, so batchAdapter is the adapter that
     * selectBranch bound to branchSpinner. In every other mode it is the class adapter.
     */
    private SpinnerSelectionAdapter courseAdapter, batchAdapter, counselorAdapter;
    /**
     * Both are filled by receiveSetting. The int form is later sent as referenceId and stays 0
     * until a count arrives.
     */
    private String totalEnquiryStr;
    private int totalEnquiryInt;

    private DialogsUtils dialogsUtils;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.admin_add_enquiry_fragment);

        initialization();

        // Without network no request is queued, but the spinners are still set up below, so each
        // one shows only its placeholder.
        if (Utils.isNetWorkAvailable(this)) {

            // One progress dialog covers several parallel requests. Most response paths below
            // dismiss it, so it closes as soon as the first of those callbacks runs, even if other
            // requests are still pending.
            dialogsUtils.showProgressDialogs(this,"Loading....");
            getTotatlEnquiry();
            // Only the exact string "College" selects the course-and-branch path; any other value,
            // including a different letter case, takes the class path.
            if (AppPreferenceHandler.getInstituteType(this).equals("College")) {
                showCollegeLayout();
                getCourseData();
            } else {
                hideCollegeLayout();
                getBatchDetails();
            }

            getCounselorList();
        } else {
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }


        // These calls run after the requests are queued but before any response is handled. Volley
        // delivers responses on the main thread, which onCreate is still occupying, so the
        // receive* methods fill the lists these calls hand to the adapters.
        if (AppPreferenceHandler.getInstituteType(this).equals("College")) {

            selectCourse();
            selectBranch();
        } else {

            selectBatch();
        }

        selectCounselor();

        setToolBarTitleText("Add Enquiry");
    }

    private void initialization() {

        dialogsUtils = new DialogsUtils();
        studentNameEt = findViewById(R.id.enquiry_student_name);
        courseSpinner = findViewById(R.id.enquiry_class);
        courseLayout = findViewById(R.id.enquiry_course_layout);
        branchSpinner = findViewById(R.id.enquiry_branch);
        enquiryCounselor= findViewById(R.id.enquiry_counselor);
        branchLayout = findViewById(R.id.enquiry_branch_layout);
        batchSpinner = findViewById(R.id.enquiry_class_batch);
        batchLayout = findViewById(R.id.enquiry_batch_layout);
        mobileEt = findViewById(R.id.enquiry_mobile);
        emailEt = findViewById(R.id.enquiry_email);
        addressEt = findViewById(R.id.enquiry_address);

        submitBt = findViewById(R.id.enquiry_submit);

        enquiryDobLayout = findViewById(R.id.enquiry_dob_layout);
        enquiryDob = findViewById(R.id.enquiry_dob);

        totalEnquiryTv = findViewById(R.id.total_enquiry);


        submitBt.setOnClickListener(v -> validate());

        // The picker opens on today's date and its maximum is now, so no future date of birth can
        // be chosen. The callback's month is zero-based, hence the +1: 5 March 2010 arrives as
        // (2010, 2, 5) and is written as "5-3-2010". That unpadded form is what the d-M-yyyy
        // source pattern in postEnquiry expects.
        enquiryDobLayout.setOnClickListener(v -> {
            final Calendar c = Calendar.getInstance();
            int mDay = c.get(Calendar.DAY_OF_MONTH);
            int mMonth = c.get(Calendar.MONTH);
            int mYear = c.get(Calendar.YEAR);

            DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                    (view, year, monthOfYear, dayOfMonth) ->
                            enquiryDob.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year), mYear, mMonth, mDay);
            datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
            datePickerDialog.show();
        });

        backBtn = findViewById(R.id.base_activity_back);

        // The back arrow and system back both start the enquiry list activity and finish this one,
        // so leaving the form goes to the list screen.
        backBtn.setOnClickListener(v ->  {
            startActivity(new Intent(this,AdminViewEnquiryAndRegistrationActivity.class));
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes this activity, but the startActivity call after it still
        // runs, so the list screen is opened.
        startActivity(new Intent(this,AdminViewEnquiryAndRegistrationActivity.class));
        finish();
    }

    /**
     * Non-College institutes pick a single class from batchSpinner. The course and branch rows are
     * set to GONE rather than INVISIBLE, so they take no space in the form.
     */
    private void hideCollegeLayout() {

        courseLayout.setVisibility(View.GONE);
        branchLayout.setVisibility(View.GONE);

        batchLayout.setVisibility(View.VISIBLE);
    }

    /**
     * College institutes choose a course and a branch, so the single class row is removed instead.
     */
    private void showCollegeLayout() {

        courseLayout.setVisibility(View.VISIBLE);
        branchLayout.setVisibility(View.VISIBLE);

        batchLayout.setVisibility(View.GONE);
    }

    /**
     * Replaces counselorArray with a one-item list holding the placeholder and binds a new adapter
     * to it; receiveCounselorData later refills this same list.
     */
    private void selectCounselor(){

        counselorArray = new ArrayList<>();
        SpinnerSelectionModel selectionModel = new SpinnerSelectionModel();
        selectionModel.setItemName("Select Counselor");
        selectionModel.setItemId("0");
        selectionModel.setSelected(false);
        counselorArray.add(selectionModel);

        counselorAdapter = new SpinnerSelectionAdapter(this, counselorArray);
        enquiryCounselor.setAdapter(counselorAdapter);
        enquiryCounselor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                counselorArray.forEach(spinnerSelectionModel -> spinnerSelectionModel.setSelected(false));
                if(!counselorArray.get(position).getItemId().equals("0")){
                    counselorArray.get(position).setSelected(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Same pattern as selectCounselor for the class spinner used by non-College institutes.
     */
    private void selectBatch() {

        batchArray = new ArrayList<>();
        SpinnerSelectionModel selectionModel = new SpinnerSelectionModel();
        selectionModel.setItemName("Select Class");
        selectionModel.setItemId("0");
        selectionModel.setSelected(false);
        batchArray.add(selectionModel);

        batchAdapter = new SpinnerSelectionAdapter(this, batchArray);
        batchSpinner.setAdapter(batchAdapter);
        batchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                batchArray.forEach(spinnerSelectionModel -> spinnerSelectionModel.setSelected(false));
                if (!batchArray.get(position).getItemId().equals("0")) {
                    batchArray.get(position).setSelected(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Same pattern for branches, but the new adapter is stored in batchAdapter; getBranchData
     * notifies that field to refresh the branch spinner.
     */
    private void selectBranch() {

        branchArray = new ArrayList<>();
        SpinnerSelectionModel selectionModel = new SpinnerSelectionModel();
        selectionModel.setItemName("Select Branch");
        selectionModel.setItemId("0");
        selectionModel.setSelected(false);
        branchArray.add(selectionModel);

        batchAdapter = new SpinnerSelectionAdapter(this, branchArray);
        branchSpinner.setAdapter(batchAdapter);
        branchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                branchArray.forEach(spinnerSelectionModel -> spinnerSelectionModel.setSelected(false));
                if (!branchArray.get(position).getItemId().equals("0")) {
                    branchArray.get(position).setSelected(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Same pattern for courses; receiveCourseData refills courseArray in place.
     */
    private void selectCourse() {

        courseArray = new ArrayList<>();
        SpinnerSelectionModel selectionModel = new SpinnerSelectionModel();
        selectionModel.setItemName("Select Course");
        selectionModel.setItemId("0");
        selectionModel.setSelected(false);
        courseArray.add(selectionModel);

        courseAdapter = new SpinnerSelectionAdapter(this, courseArray);
        courseSpinner.setAdapter(courseAdapter);
        courseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                courseArray.forEach(spinnerSelectionModel -> spinnerSelectionModel.setSelected(false));
                if (!courseArray.get(position).getItemId().equals("0")) {
                    courseArray.get(position).setSelected(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Fetches the enquiry count for the context id stored in AppPreferenceHandler and shows it.
     * Only the parse-failure and error paths dismiss the progress dialog; on success that is left
     * to the other requests started in onCreate.
     */
    private RequestQueue getTotatlEnquiry() {
        String URL = Constants.base_url + "AdmissionEnquiry?lastEnq="+AppPreferenceHandler.getContextId(this);
        // All requests share the app-wide queue from SingletonRequestQueue; no caller here uses
        // the returned queue.
        RequestQueue rQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        JsonObjectRequest strRequest = new JsonObjectRequest(Request.Method.GET, URL, null,
                response -> {
                    try {
                        receiveSetting(response);
                        Log.d("response",String.valueOf(response));
                    } catch (JSONException | ParseException e) {
                        dialogsUtils.dismissProgressDialog();
                        e.printStackTrace();
                    }
                },
                error -> {
                    Log.e("error", error.toString());
                    dialogsUtils.dismissProgressDialog();
                    Toast.makeText(AdminAddEnquiryAndRegistrationActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminAddEnquiryAndRegistrationActivity.this);
            }
        };
        // Timeout 100000 ms, up to 3 retries, backoff multiplier 2. After each timeout Volley adds
        // timeout times multiplier, so the attempts wait 100000, 300000, 900000 and 2700000 ms.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(100000 ,3,2));
        rQueue.add(strRequest);
        return rQueue;
    }

    /**
     * An empty object leaves the TextView untouched. getString throws if the key is absent, which
     * the caller catches; a JSON null comes back as the text "null" and is shown as "-". Example:
     * {"totalEnquiry":42} shows "42" and sets the int to 42, while {"totalEnquiry":null} shows "-"
     * and optInt falls back to 0.
     */
    private void receiveSetting(JSONObject response) throws JSONException, ParseException {
        // The response is already a JSONObject; serialising and reparsing it yields an equal copy.
        JSONObject jsonObject = new JSONObject(String.valueOf(response));
        if (jsonObject.length() != 0) {
            totalEnquiryStr = jsonObject.getString("totalEnquiry");
            totalEnquiryInt = jsonObject.optInt("totalEnquiry");

            if (totalEnquiryStr.equals("") || totalEnquiryStr.equals("null"))
                totalEnquiryStr = "-";

            totalEnquiryTv.setText(totalEnquiryStr);
        }

    }

    /**
     * Course request for College institutes. On success it fills courseArray, refreshes the course
     * spinner and only then starts getBranchData. Branches are therefore requested only after
     * courses parse, and a course failure leaves the branch spinner at its placeholder.
     */
    private RequestQueue getCourseData() {
        String URL = Constants.base_url + "Course";
        RequestQueue rQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        StringRequest strRequest = new StringRequest(Request.Method.GET, URL,
                response -> {
                    try {
                        receiveCourseData(response);
                        courseAdapter.notifyDataSetChanged();
                        getBranchData();
                        dialogsUtils.dismissProgressDialog();
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                        dialogsUtils.dismissProgressDialog();
                    }
                    Log.d("response", response);
                },
                error -> {
                    Log.e("error", error.toString());
                    Toast.makeText(AdminAddEnquiryAndRegistrationActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                    dialogsUtils.dismissProgressDialog();
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminAddEnquiryAndRegistrationActivity.this);
            }
        };
        strRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2));
        rQueue.add(strRequest);
        return rQueue;
    }

    /**
     * Rebuilds the list in place: the placeholder first, then one entry per course with its id
     * kept as text. Blank or "null" names show as "-". An empty array keeps only the placeholder
     * and tells the user through both a toast and a non-cancelable alert.
     */
    private void receiveCourseData(String response) throws JSONException, ParseException {
        courseArray.clear();
        SpinnerSelectionModel allModel = new SpinnerSelectionModel();
        allModel.setItemName("Select Course");
        allModel.setItemId("0");
        allModel.setSelected(false);
        courseArray.add(allModel);
        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);

                String courseNameStr = jsonObject.getString("courseName");

                if (courseNameStr.equals("") || courseNameStr.equals("null"))
                    courseNameStr = "-";

                String id = jsonObject.getString("id");


                SpinnerSelectionModel model1 = new SpinnerSelectionModel();
                model1.setItemName(courseNameStr);
                model1.setItemId(id);
                model1.setSelected(false);
                courseArray.add(model1);

            }
        } else {
            Toast.makeText(this, "It seems no course assigned to you, please contact to you administrator", Toast.LENGTH_SHORT).show();
            showAlert("It seems no course assigned to you, please contact to you administrator");
        }
    }

    /**
     * Counselors come from the organisation settings for the context id stored in
     * AppPreferenceHandler.
     */
    private RequestQueue getCounselorList() {
        String URL = Constants.base_url + "OrganizationSetting?orgId=" + AppPreferenceHandler.getContextId(this);
        RequestQueue rQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        StringRequest strRequest = new StringRequest(Request.Method.GET, URL,
                response -> {
                    try {
                        receiveCounselorData(response);
                        counselorAdapter.notifyDataSetChanged();
                        dialogsUtils.dismissProgressDialog();
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                        dialogsUtils.dismissProgressDialog();
                    }
                    Log.d("response", response);
                    dialogsUtils.dismissProgressDialog();
                },
                error -> {
                    Log.e("error", error.toString());
                    dialogsUtils.dismissProgressDialog();
                    Toast.makeText(AdminAddEnquiryAndRegistrationActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminAddEnquiryAndRegistrationActivity.this);
            }
        };
        strRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2));
        rQueue.add(strRequest);
        return rQueue;
    }

    private void receiveCounselorData(String response) throws JSONException, ParseException {

        counselorArray.clear();
        SpinnerSelectionModel allModel = new SpinnerSelectionModel();
        allModel.setItemName("Select Counselor");
        allModel.setItemId("0");
        allModel.setSelected(false);
        counselorArray.add(allModel);


        // The counselor array sits under preAdmissionSetting. Reading it with getString and
        // reparsing accepts it whether the server sends a nested array or the array as a JSON
        // string. Each userId is read as an int and stored as text, for example 17 becomes "17".
        JSONObject jsonObject1=new JSONObject(response);
        String counselor=jsonObject1.getString("preAdmissionSetting");
        final JSONArray jsonArray = new JSONArray(counselor);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                SpinnerSelectionModel model = new SpinnerSelectionModel();
                model.setItemName(jsonObject.getString("name"));
                model.setItemId(String.valueOf(jsonObject.getInt("userId")));
                model.setSelected(false);
                counselorArray.add(model);
            }
        } else {
            Toast.makeText(this, "Counselor list is not present, please contact to you administrator", Toast.LENGTH_SHORT).show();
            showAlert("Counselor list is not present, please contact to you administrator");
        }
    }

    /**
     * The non-College path reads the same Course endpoint as getCourseData but fills batchArray,
     * whose entries the form labels as classes.
     */
    private RequestQueue getBatchDetails() {
        String URL = Constants.base_url + "Course";
        RequestQueue rQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        StringRequest strRequest = new StringRequest(Request.Method.GET, URL,
                response -> {
                    try {
                        receiveBatchData(response);
                        batchAdapter.notifyDataSetChanged();
                        dialogsUtils.dismissProgressDialog();
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                        dialogsUtils.dismissProgressDialog();
                    }
                    Log.d("response", response);
                    dialogsUtils.dismissProgressDialog();
                },
                error -> {
                    Log.e("error", error.toString());
                    dialogsUtils.dismissProgressDialog();
                    Toast.makeText(AdminAddEnquiryAndRegistrationActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminAddEnquiryAndRegistrationActivity.this);
            }
        };
        strRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2));
        rQueue.add(strRequest);
        return rQueue;
    }

    /**
     * Same parsing as receiveCourseData, writing into batchArray. An empty array leaves only the
     * "Select Class" placeholder.
     */
    private void receiveBatchData(String response) throws JSONException, ParseException {
        batchArray.clear();
        SpinnerSelectionModel allModel = new SpinnerSelectionModel();
        allModel.setItemName("Select Class");
        allModel.setItemId("0");
        allModel.setSelected(false);
        batchArray.add(allModel);
        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);

                String courseNameStr = jsonObject.getString("courseName");

                if (courseNameStr.equals("") || courseNameStr.equals("null"))
                    courseNameStr = "-";

                String id = jsonObject.getString("id");


                SpinnerSelectionModel model1 = new SpinnerSelectionModel();
                model1.setItemName(courseNameStr);
                model1.setItemId(id);
                model1.setSelected(false);
                batchArray.add(model1);
            }
        } else {

            Toast.makeText(this, "It seems no class assigned to you, please contact to you administrator", Toast.LENGTH_SHORT).show();
            showAlert("It seems no course assigned to you, please contact to you administrator");
        }
    }

    /**
     * Branch list for College institutes, started only from getCourseData's success handler. The
     * notify call goes to batchAdapter, which in College mode is the adapter bound to
     * branchSpinner.
     */
    private RequestQueue getBranchData() {
        String URL = Constants.base_url + "InstituteMaster?id=1&parent=false";
        RequestQueue rQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        StringRequest strRequest = new StringRequest(Request.Method.GET, URL,
                response -> {
                    try {
                        receiveBranchData(response);
                        batchAdapter.notifyDataSetChanged();
                        dialogsUtils.dismissProgressDialog();
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                        dialogsUtils.dismissProgressDialog();
                    }
                    Log.d("response", response);
                    dialogsUtils.dismissProgressDialog();
                },
                error -> {
                    Log.e("error", error.toString());
                    dialogsUtils.dismissProgressDialog();
                    Toast.makeText(AdminAddEnquiryAndRegistrationActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminAddEnquiryAndRegistrationActivity.this);
            }
        };
        strRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2));
        rQueue.add(strRequest);
        return rQueue;
    }

    /**
     * Unlike the other parsers, names are not defaulted to "-" and an empty array shows no
     * message, leaving just the placeholder.
     */
    private void receiveBranchData(String response) throws JSONException, ParseException {
        branchArray.clear();
        SpinnerSelectionModel allModel = new SpinnerSelectionModel();
        allModel.setItemName("Select Branch");
        allModel.setItemId("0");
        allModel.setSelected(false);
        branchArray.add(allModel);
        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);

                String idStr = jsonObject.getString("id");

                String nameStr = jsonObject.getString("name");


                SpinnerSelectionModel model1 = new SpinnerSelectionModel();
                model1.setItemName(nameStr);
                model1.setItemId(idStr);
                model1.setSelected(false);
                branchArray.add(model1);
            }
        }
    }

    /**
     * Builds the JSON body before queuing. College sends the branch id as courseBranchId and the
     * course id as classId; others send the chosen class id as classId. Integer.parseInt turns the
     * selected ids back into numbers, and validate has already rejected "0" for each list that is
     * used here.
     */
    private RequestQueue postEnquiry() {
        String URL = Constants.base_url + "AdmissionEnquiry";
        RequestQueue rQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        JSONObject object = new JSONObject();

        try {

            if (AppPreferenceHandler.getInstituteType(this).equals("College")) {
                object.put("courseBranchId", Integer.parseInt(Utils.getSelected(branchArray)));
                object.put("classId", Integer.parseInt(Utils.getSelected(courseArray)));
            } else {
                object.put("classId", Integer.parseInt(Utils.getSelected(batchArray)));
            }
            // Text fields are sent as typed, without trimming. validate compares with "" exactly,
            // so a name made only of spaces reaches this point.
            object.put("enquirerStudentName", studentNameEt.getText().toString());
            object.put("location", addressEt.getText().toString());
            object.put("phoneNumber", mobileEt.getText().toString());
            object.put("email", emailEt.getText().toString());
            // referenceId is the count from getTotatlEnquiry, or 0 if that response has not
            // arrived.
            object.put("referenceId", totalEnquiryInt);
            // The counselor is optional and is sent by display name, not by userId. With the
            // placeholder selected, the key is left out entirely.
            if (!Utils.getSelected(counselorArray).equals("0")) object.put("counselorName", Utils.getSelectedItemName(counselorArray));
            // dob is added only when a date was picked, because the TextView is empty until then.
            // The source pattern d-M-yyyy matches the picker's unpadded text, and the target
            // pattern adds a time part.
            if (enquiryDob.length() > 0) object.put("dob", Utils.ChangeDateFormat1(enquiryDob.getText().toString(), new SimpleDateFormat("d-M-yyyy"), new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")));

            Log.d("object", object.toString());
        } catch (JSONException | ParseException e) {
            e.printStackTrace();
        }

        // The response body is ignored; any success status shows the closing dialog.
        StringRequest strRequest = new StringRequest(Request.Method.POST, URL,
                response -> {

                    showAlertDialog("Thank you for visiting us.");
                    dialogsUtils.dismissProgressDialog();
                },
                error -> {
                    dialogsUtils.dismissProgressDialog();
                    Toast.makeText(AdminAddEnquiryAndRegistrationActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                }
        ) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return object.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public Map<String, String> getHeaders() {
                return Utils.getStringHeaders(AdminAddEnquiryAndRegistrationActivity.this);
            }

            // Overriding the content type makes Volley label the body as JSON instead of the
            // form-encoded default used by StringRequest.
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        // No retries for the POST: a timeout after 100000 ms goes straight to the error toast
        // instead of sending the same enquiry again.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2));
        rQueue.add(strRequest);
        return rQueue;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Checks run top to bottom and stop at the first failure with a toast, so only one message
     * shows at a time. Course and branch are checked only for College, and class only for other
     * institutes. The mobile check requires at least ten characters: "98765" fails, while
     * "9876543210" and any longer text pass. The progress dialog opens before postEnquiry, whose
     * callbacks dismiss it.
     */
    private void validate() {
        if (studentNameEt.getText().toString().equals("")) {
            showToast("Please enter student name.");
        } else if (AppPreferenceHandler.getInstituteType(this).equals("College")
                && Utils.getSelected(courseArray).equals("0")) {

            showToast("Please select course.");
        } else if (AppPreferenceHandler.getInstituteType(this).equals("College")
                && Utils.getSelected(branchArray).equals("0")) {
            showToast("Please select branch.");

        } else if (!AppPreferenceHandler.getInstituteType(this).equals("College")
                && Utils.getSelected(batchArray).equals("0")) {
            showToast("Please select class.");
        } else if (mobileEt.getText().toString().equals("")) {
            showToast("Please enter mobile number.");

        } else if (mobileEt.getText().toString().length() <= 9) {
            showToast("Please enter 10 digit of mobile number.");
        } else if (emailEt.getText().toString().equals("")) {
            showToast("Please enter email.");

        } else if (!Utils.isEmail(emailEt.getText().toString())) {
            showToast("Please enter valid email.");
        } else if (addressEt.getText().toString().equals("")) {
            showToast("Please enter address.");
        } else {
            dialogsUtils.showProgressDialogs(this,"Sending please wait....");
            postEnquiry();
        }
    }

    private void showToast(String msg) {
        Toast.makeText(AdminAddEnquiryAndRegistrationActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The success dialog cannot be dismissed by back or an outside tap. Close is the only way out,
     * and it opens the enquiry list and finishes this form.
     */
    private void showAlertDialog(String alertMsg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(alertMsg)
                .setCancelable(false)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent=new Intent(AdminAddEnquiryAndRegistrationActivity.this,AdminViewEnquiryAndRegistrationActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });

        final AlertDialog alert = builder.create();
        alert.setTitle("Success");
        alert.show();
    }

    /**
     * Informational alert for empty lists. The empty listener is enough because AlertDialog
     * buttons dismiss the dialog by default, leaving the user on the form.
     */
    private void showAlert(String alertMsg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(alertMsg)
                .setCancelable(false)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        final AlertDialog alert = builder.create();
        alert.setTitle("Alert");
        alert.show();
    }


}
