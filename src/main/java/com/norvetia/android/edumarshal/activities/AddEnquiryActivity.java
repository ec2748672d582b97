/*
 * Shows an admission enquiry form, loads its choice lists and a running enquiry count from the
 * server, and posts the filled form back as JSON. The institute type stored in preferences picks
 * one of two modes: "College" uses course and branch spinners, and any other value uses a single
 * class spinner. onCreate binds views, queues the Volley GET requests, builds the spinner lists
 * and listeners that those requests later fill, and finally wires the submit button. Each spinner
 * choice is kept in two fields: an id string that validation tests, and a parsed int that goes
 * into the posted body.
 */
package com.norvetia.android.edumarshal.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.BatchAdapter;
import com.norvetia.android.edumarshal.adapter.CourseAdapter;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddEnquiryActivity extends BaseClassActivity {

    EditText studentNameEt, mobileEt, emailEt, addressEt;
    Button submitBt;
    InternetDetector cd;
    /**
     * Read once in initialization, so onCreate's choice between loading and the error toast
     * depends on connectivity at that moment only.
     */
    Boolean isInternetPresent = false;
    Url url;
    DialogsUtils dialogsUtils, dialogsUtils1, dialogsUtils2;
    /**
     * The four form strings are copied from the EditTexts on each submit click; totalEnquiryStr is
     * the count shown on screen, with "-" standing in for an empty or "null" value.
     */
    String partUrl, studentNameStr = "", mobileStr = "", emailStr = "", addressStr = "", totalEnquiryStr;
    int totalEnquiryInt;
    TextView totalEnquiryTv;
    Spinner courseSpinner, batchSpinner, branchSpinner;
    LinearLayout branchLayout, courseLayout, batchLayout;
    ArrayList<String> courseNameArray, batchNameArray, branchNameArray;
    /**
     * Each id list is index-aligned with its name list: position i holds the server id of the name
     * at position i, and position 0 is always the placeholder with id "0".
     */
    ArrayList<String> courseIdArray = new ArrayList<>(), branchIdArray = new ArrayList<>(), batchIdArray = new ArrayList<>();
    CourseAdapter courseAdapter;
    BatchAdapter batchAdapter;
    /**
     * An empty string means no real entry is chosen. Validation tests these strings, not the ints,
     * so an int left over from an earlier choice cannot be posted while the placeholder is
     * selected.
     */
    String courseIdIndex = "", batchIdIndex  = "", branchIdIndex = "";
    /**
     * These are written only together with a non-empty id string, and postEnquiry reads them.
     */
    int courseIdInt, batchIdInt, branchIdInt;

    /**
     * Sets the toolbar title from the "toolbarText" intent extra, if present.
     */
    private void setToolBarTitle() {
        Intent intent = getIntent();
        if (intent.hasExtra("toolbarText")) {
            setToolBarTitleText(intent.getStringExtra("toolbarText"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_enquiry);
        initialization();
        setToolBarTitle();
        // Requests are sent only when a connection was detected. The loading dialog shown here is
        // closed by the list requests' handlers, or by the count request's error paths.
        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs(this, "Loading....");
            getTotatlEnquiry();
            // Colleges load courses and then branches in a chain, because the course response
            // starts the branch request; schools load only the class list.
            if (AppPreferenceHandler.getInstituteType(this).equals("College")) {
                showCollegeLayout();
                getCourseData();
            } else {
                hideCollegeLayout();
                getBatchDetails();
            }
        } else {
            // With no request sent, the spinners keep only their placeholders, so any submit fails
            // validation at the first selection check.
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }

        // These run after the requests are queued but before any response is handled, because
        // Volley delivers responses on the main thread after onCreate returns. They create the
        // lists and adapters that the responses then fill.
        if (AppPreferenceHandler.getInstituteType(this).equals("College")) {
            selectCourse();
            selectBranch();
        } else {
            selectBatch();
        }


        selectSubmit();
    }

    private void hideCollegeLayout() {
        courseLayout.setVisibility(View.GONE);
        branchLayout.setVisibility(View.GONE);
        batchLayout.setVisibility(View.VISIBLE);
    }

    private void showCollegeLayout() {
        courseLayout.setVisibility(View.VISIBLE);
        branchLayout.setVisibility(View.VISIBLE);
        batchLayout.setVisibility(View.GONE);
    }

    /**
     * All four text fields are read on every click, so validation always sees the current input;
     * the stored institute type then chooses the rule set.
     */
    private void selectSubmit() {
        submitBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                studentNameStr = studentNameEt.getText().toString();
                mobileStr = mobileEt.getText().toString();
                emailStr = emailEt.getText().toString();
                addressStr = addressEt.getText().toString();
                if (AppPreferenceHandler.getInstituteType(AddEnquiryActivity.this).equals("College")) {
                    collegeValidation();
                } else {
                    schoolValidation();
                }

            }
        });
    }

    /**
     * Fields are checked in form order and only the first problem is shown; the enquiry is posted
     * only when every check passes. A mobile entry of 9 or fewer characters is rejected, so
     * "98765" fails while any entry of 10 or more characters passes; the characters themselves are
     * not checked here.
     */
    private void schoolValidation() {
        if (studentNameStr.equals("")) {
            showToast("Please enter student name.");
        } else if (batchIdIndex.equals("")) {
            showToast("Please select class.");
        } else if (mobileStr.equals("")) {
            showToast("Please enter mobile number.");
        } else if (mobileStr.length() <= 9) {
            showToast("Please enter 10 digit of mobile number.");
        } else if (emailStr.equals("")) {
            showToast("Please enter email.");
        } else if (!isEmail(emailStr)) {
            showToast("Please enter valid email.");
        } else if (addressStr.equals("")) {
            showToast("Please enter address.");
        } else {
            // dialogsUtils2 is separate from the loading dialog, and only postEnquiry's handlers
            // close it.
            dialogsUtils2.showProgressDialogs(this, "Sending please wait....");
            RequestQueue requestQueue = postEnquiry();

        }

    }

    /**
     * This uses the same order of checks as schoolValidation, with course and then branch in place
     * of class; both spinners must be moved off their placeholders.
     */
    private void collegeValidation() {
        if (studentNameStr.equals("")) {
            showToast("Please enter student name.");
        } else if (courseIdIndex.equals("")) {
            showToast("Please select course.");
        } else if (branchIdIndex.equals("")) {
            showToast("Please select branch.");
        } else if (mobileStr.equals("")) {
            showToast("Please enter mobile number.");
        } else if (mobileStr.length() <= 9) {
            showToast("Please enter 10 digit of mobile number.");
        } else if (emailStr.equals("")) {
            showToast("Please enter email.");
        } else if (!isEmail(emailStr)) {
            showToast("Please enter valid email.");
        } else if (addressStr.equals("")) {
            showToast("Please enter address.");
        } else {
            dialogsUtils2.showProgressDialogs(this, "Sending please wait....");
            RequestQueue requestQueue = postEnquiry();

        }
    }

    /**
     * The JSON body is built from fields set earlier: selected ids from the spinner listeners,
     * text from the submit click, and referenceId from the enquiry count. In college mode classId
     * carries the course id and courseBranchId the branch id; otherwise classId carries the class
     * id.
     */
    private RequestQueue postEnquiry() {

        String ENDPOINT =  partUrl + "AdmissionEnquiry";
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        final JSONObject object = new JSONObject();
        try {
            if (AppPreferenceHandler.getInstituteType(this).equals("College")) {
                object.put("courseBranchId", branchIdInt);
                object.put("classId", courseIdInt);
            }else{
                object.put("classId", batchIdInt);
            }
            object.put("enquirerStudentName", studentNameStr);
            object.put("location", addressStr);
            object.put("phoneNumber", mobileStr);
            object.put("email", emailStr);
            // totalEnquiryInt stays 0 if the count request has not succeeded.
            object.put("referenceId", totalEnquiryInt);
            Log.d("object", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The response body is not read; any successful reply shows the thank-you dialog.
        StringRequest request = new StringRequest(Request.Method.POST, ENDPOINT, new Response.Listener<String>() {
            @Override
            public void onResponse(String string) {

                showAlertDialog("Thank you for visiting us.");
                dialogsUtils2.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialogsUtils2.dismissProgressDialog();
                Toast.makeText(AddEnquiryActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            }
        }) {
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
                // This POST takes its headers from Utils.getStringHeaders, while the GET requests
                // use Utils.getHeaders.
                return Utils.getStringHeaders(AddEnquiryActivity.this);
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }


        };

        // Waits 100000 ms and allows no retries, so the enquiry is posted only once.
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2));
        queue.add(request);
        return queue;
    }

    /**
     * The success dialog cannot be cancelled; its Close button is the only way out, and it opens
     * DashboardsActivity.
     */
    private void showAlertDialog(String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Intent intent = new Intent(getApplicationContext(), DashboardsActivity.class);
                        startActivity(intent);

                    }
                });
        alert.setTitle("Success");
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    private boolean isEmail(CharSequence target) {
        String emailPattern = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(emailPattern);
        return pattern.matcher(target).matches();
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The class list starts with only its placeholder, so the spinner works before the response
     * arrives; receiveBatchData later refills these same list objects.
     */
    private void selectBatch() {
        batchNameArray = new ArrayList<>();
        batchIdArray = new ArrayList<>();
        batchNameArray.add("Select Class");
        batchIdArray.add("0");
        batchAdapter = new BatchAdapter(this, batchNameArray, batchIdArray);
        batchSpinner.setAdapter(batchAdapter);
        batchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapter, View v, int i, long lng) {
                // A placeholder row clears the selection string; any other row stores the id and
                // its int form. Ids must therefore be numeric, or parseInt throws
                // NumberFormatException.
                if (!batchIdArray.get(i).equals("0")) {
                    batchIdIndex = batchIdArray.get(i);
                    batchIdInt = Integer.parseInt(batchIdArray.get(i));
                } else {
                    batchIdIndex = "";
                }

            }

            public void onNothingSelected(AdapterView<?> adapterview) {
                return;
            }
        });

    }

    /**
     * The branch spinner's BatchAdapter is stored in batchAdapter. In college mode selectBatch is
     * never called, so getBranchData's notify on batchAdapter refreshes this spinner.
     */
    private void selectBranch() {

        branchNameArray = new ArrayList<>();
        branchIdArray = new ArrayList<>();
        branchNameArray.add("Select Branch");
        branchIdArray.add("0");
        batchAdapter = new BatchAdapter(this, branchNameArray, branchIdArray);
        branchSpinner.setAdapter(batchAdapter);
        branchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapter, View v, int i, long lng) {
                // The same placeholder rule as the class spinner applies: id "0" means nothing is
                // chosen.
                if (!branchIdArray.get(i).equals("0")) {
                    branchIdIndex = branchIdArray.get(i);
                    branchIdInt = Integer.parseInt(branchIdArray.get(i));
                } else {
                    branchIdIndex = "";
                }

            }

            public void onNothingSelected(AdapterView<?> adapterview) {
                return;
            }
        });

    }

    /**
     * The course spinner follows the same setup: a placeholder-only list now, refilled in place by
     * receiveCourseData.
     */
    private void selectCourse() {
        courseIdArray = new ArrayList<>();
        courseNameArray = new ArrayList<>();
        courseNameArray.add("Select Course");
        courseIdArray.add("0");
        courseAdapter = new CourseAdapter(this, courseNameArray, courseIdArray);
        courseSpinner.setAdapter(courseAdapter);
        courseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapter, View v, int i, long lng) {
                // If the placeholder is reselected, courseIdIndex becomes empty, so
                // collegeValidation asks for a course again.
                if (!courseIdArray.get(i).equals("0")) {
                    courseIdIndex = courseIdArray.get(i);
                    courseIdInt = Integer.parseInt(courseIdArray.get(i));
                } else {
                    courseIdIndex = "";
                }

            }

            public void onNothingSelected(AdapterView<?> adapterview) {
                return;
            }
        });

    }

    /**
     * This must run first in onCreate, because it binds every view and reads connectivity once,
     * and every later step uses both.
     */
    private void initialization() {
        url = new Url();
        partUrl = url.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        dialogsUtils = new DialogsUtils();
        dialogsUtils1 = new DialogsUtils();
        dialogsUtils2 = new DialogsUtils();

        studentNameEt = findViewById(R.id.enquiry_student_name);
        courseSpinner = findViewById(R.id.enquiry_class);
        courseLayout = findViewById(R.id.enquiry_course_layout);
        branchSpinner = findViewById(R.id.enquiry_branch);
        branchLayout = findViewById(R.id.enquiry_branch_layout);
        batchSpinner = findViewById(R.id.enquiry_class_batch);
        batchLayout = findViewById(R.id.enquiry_batch_layout);
        mobileEt = findViewById(R.id.enquiry_mobile);
        emailEt = findViewById(R.id.enquiry_email);
        addressEt = findViewById(R.id.enquiry_address);
        submitBt = findViewById(R.id.enquiry_submit);
        // This listener is replaced when onCreate calls selectSubmit, because a view keeps only
        // one click listener.
        submitBt.setOnClickListener(this);
        totalEnquiryTv = findViewById(R.id.total_enquiry);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppPreferenceHandler.getInstituteType(this).equals("College")) {
            showCollegeLayout();
        } else {
            hideCollegeLayout();
        }
    }

    /**
     * Courses are fetched as a JSON array. Success fills the course list and only then starts the
     * branch request, so the two list requests run one after the other.
     */
    private RequestQueue getCourseData() {

        String ENDPOINT = partUrl + "Course";
        RequestQueue queue = SingletonRequestQueue.getInstance(this.getApplicationContext()).getRequestQueue();

        StringRequest request = new StringRequest(Request.Method.GET, ENDPOINT, new Response.Listener<String>() {
            @Override
            public void onResponse(String string) {

                try {

                    receiveCourseData(string);
                    courseAdapter.notifyDataSetChanged();
                    getBranchData();
                    // The loading dialog is closed here while the branch request is still pending;
                    // the branch handlers call dismiss again.
                    dialogsUtils.dismissProgressDialog();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    dialogsUtils.dismissProgressDialog();
                }

                Log.d("response", string);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(AddEnquiryActivity.this.getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AddEnquiryActivity.this);
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2));
        queue.add(request);
        return queue;
    }

    /**
     * The lists are cleared and refilled in place, because the course adapter was built with these
     * objects. The placeholder is re-added first so index 0 still means no choice. An empty name,
     * or the text "null" that getString returns for a JSON null, is shown as "-". An empty array
     * shows a toast and an alert that closes the screen.
     */
    private void receiveCourseData(String response) throws JSONException, ParseException {
        courseIdArray.clear();
        courseNameArray.clear();

                courseNameArray.add("Select Course");
                courseIdArray.add("0");

        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String courseName = jsonObject.getString("courseName");
                if (courseName.equals("") || courseName.equals("null")) {
                    courseName = "-";
                }
                String courseId = jsonObject.getString("id");
                courseIdArray.add(courseId);
                courseNameArray.add(courseName);
            }
        } else {
            Toast.makeText(getApplicationContext(), "It seems no course assigned to you, please contact to you administrator", Toast.LENGTH_SHORT).show();
            showAlert("It seems no course assigned to you, please contact to you administrator");
        }

    }

    /**
     * This alert cannot be cancelled; its Close button finishes the activity. It is used when no
     * course or class comes back.
     */
    private void showAlert(String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
        alert.setTitle("Alert");
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * Branches come from a fixed query. The success handler refreshes batchAdapter, which in this
     * mode holds the branch adapter.
     */
    private RequestQueue getBranchData() {

        String ENDPOINT = partUrl + "InstituteMaster?id=1&parent=false";
        RequestQueue queue = SingletonRequestQueue.getInstance(this.getApplicationContext()).getRequestQueue();

        StringRequest request = new StringRequest(Request.Method.GET, ENDPOINT, new Response.Listener<String>() {
            @Override
            public void onResponse(String string) {

                try {
                    receiveBranchData(string);
                    batchAdapter.notifyDataSetChanged();
                    dialogsUtils.dismissProgressDialog();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    dialogsUtils.dismissProgressDialog();
                }


                Log.d("response", string);
                dialogsUtils.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils.dismissProgressDialog();
                Toast.makeText(AddEnquiryActivity.this.getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AddEnquiryActivity.this);
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2));
        queue.add(request);
        return queue;
    }

    /**
     * The branch lists are refilled in place, as in receiveCourseData, from each item's id and
     * name. An empty array leaves only the placeholder and shows no message.
     */
    private void receiveBranchData(String response) throws JSONException, ParseException {
        branchNameArray.clear();
        branchIdArray.clear();


        branchNameArray.add("Select Branch");
        branchIdArray.add("0");
        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String branchId = jsonObject.getString("id");
                String subCourseName = jsonObject.getString("name");
                String subCourseIdInCollege = jsonObject.getString("code");

                branchIdArray.add(branchId);
                branchNameArray.add(subCourseName);
            }
        }

    }

    /**
     * This is the school-mode list request. It uses the same endpoint as getCourseData, but its
     * rows fill the class lists and no follow-up request is made.
     */
    private RequestQueue getBatchDetails() {

        String ENDPOINT = partUrl + "Course";
        RequestQueue queue = SingletonRequestQueue.getInstance(this.getApplicationContext()).getRequestQueue();

        StringRequest request = new StringRequest(Request.Method.GET, ENDPOINT, new Response.Listener<String>() {
            @Override
            public void onResponse(String string) {

                try {

                    receiveBatchData(string);
                    dialogsUtils.dismissProgressDialog();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    dialogsUtils.dismissProgressDialog();
                }

                Log.d("response", string);
                dialogsUtils.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils.dismissProgressDialog();
                Toast.makeText(AddEnquiryActivity.this.getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AddEnquiryActivity.this);
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2));
        queue.add(request);
        return queue;
    }

    /**
     * This mirrors receiveCourseData for the class lists, with the same "-" fallback and the same
     * closing alert when the array is empty.
     */
    private void receiveBatchData(String response) throws JSONException, ParseException {
        batchNameArray.clear();
        batchIdArray.clear();

                batchNameArray.add("Select Class");
                batchIdArray.add("0");

        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String courseName = jsonObject.getString("courseName");
                if (courseName.equals("") || courseName.equals("null")) {
                    courseName = "-";
                }
                String courseId = jsonObject.getString("id");
                batchIdArray.add(courseId);
                batchNameArray.add(courseName);
            }
        } else {
            Toast.makeText(getApplicationContext(), "It seems no class assigned to you, please contact to you administrator", Toast.LENGTH_SHORT).show();
            showAlert("It seems no course assigned to you, please contact to you administrator");
        }

    }

    /**
     * The enquiry count is requested with the stored context id passed as lastEnq. The result sets
     * the count on screen and the referenceId that postEnquiry sends later.
     */
    private RequestQueue getTotatlEnquiry() {

        String ENDPOINT = partUrl + "AdmissionEnquiry?lastEnq="+AppPreferenceHandler.getContextId(this);
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, ENDPOINT, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            receiveSetting(response);
                            Log.d("response", String.valueOf(response));
                        } catch (JSONException | ParseException e) {
                            dialogsUtils.dismissProgressDialog();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils.dismissProgressDialog();
                Toast.makeText(AddEnquiryActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();


            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AddEnquiryActivity.this);
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2));
        queue.add(request);
        return queue;
    }

    /**
     * The response is rebuilt from its text, then totalEnquiry is read twice: as text for display
     * and as an int for referenceId. An empty object leaves both previous values unchanged.
     */
    private void receiveSetting(JSONObject response) throws JSONException, ParseException {
        JSONObject jsonObject = new JSONObject(String.valueOf(response));
        if (jsonObject.length() != 0) {
            totalEnquiryStr = jsonObject.getString("totalEnquiry");
            totalEnquiryInt = jsonObject.optInt("totalEnquiry");
            if (totalEnquiryStr.equals("") || totalEnquiryStr.equals("null")) {
                totalEnquiryStr = "-";
            }
            totalEnquiryTv.setText(totalEnquiryStr);
        }
    }

}
