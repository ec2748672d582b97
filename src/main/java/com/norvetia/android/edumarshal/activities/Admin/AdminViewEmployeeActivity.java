/*
 * Shows the employees of one department chosen in a spinner. onCreate wires the views and an empty
 * spinner adapter, then, if the network is up, opens a progress dialog and requests the
 * departments. receiveBatchData refills batchArray in place with the placeholder id "0" first,
 * then selects index 1. The spinner listener then resets the five parallel employee lists and
 * requests that department's employees. Each employee response fills those lists and attaches a
 * new adapter to the RecyclerView. The dialog closes on a department error, when no department
 * exists, or when the employee request ends.
 */
package com.norvetia.android.edumarshal.activities.Admin;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.BaseClassActivity;
import com.norvetia.android.edumarshal.activities.DashboardActivityAdmin;
import com.norvetia.android.edumarshal.adapter.Admin.AdminSmsStudentNameRecyclerAdapter;
import com.norvetia.android.edumarshal.adapter.SpinnerSelectionAdapter;
import com.norvetia.android.edumarshal.model.CheckModelClass;
import com.norvetia.android.edumarshal.model.SpinnerSelectionModel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminViewEmployeeActivity extends BaseClassActivity {
    private FloatingActionButton add_students_fb;
    private ImageView backBtn;
    private DialogsUtils dialogsUtils;
    private SpinnerSelectionAdapter batchAdapter;
    private ArrayList<SpinnerSelectionModel> batchArray;
    private Spinner batch_spinner;
    private RecyclerView students_list_rv;
    private AdminSmsStudentNameRecyclerAdapter mAdapter;
    /**
     * Five parallel lists with one entry per employee at the same index, filled together by
     * receiveStudent; the spinner listener swaps in fresh lists before each employee request, so
     * each request starts from empty lists.
     */
    private ArrayList<CheckModelClass> profilePictureId = new ArrayList<>();
    private ArrayList<CheckModelClass> stName = new ArrayList<>();
    private ArrayList<CheckModelClass> admissionNumber = new ArrayList<>();
    private ArrayList<CheckModelClass> smsMobileNum = new ArrayList<>();
    private ArrayList<CheckModelClass> userIdList = new ArrayList<>();
    private TextView total_strength_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_view_students_activity);
        initialization();
        selectBatch();
        // Offline, no dialog is shown and nothing is requested, so the spinner keeps its empty
        // list.
        if (Utils.isNetWorkAvailable(AdminViewEmployeeActivity.this)) {
            dialogsUtils.showProgressDialogs(AdminViewEmployeeActivity.this, "Please Wait");
            getBatchDetails();
        }
        setToolBarTitleText("Employees");
    }

    private void initialization() {
        students_list_rv = findViewById(R.id.students_list_rv);
        total_strength_tv = findViewById(R.id.total_strength_tv);
        // The total strength view from the shared layout is hidden on this screen.
        total_strength_tv.setVisibility(View.GONE);
        batch_spinner = findViewById(R.id.batch_spinner);
        add_students_fb = findViewById(R.id.add_students_fb);
        dialogsUtils = new DialogsUtils();

        // Opens the add-employee screen without finishing this one, so back returns here.
        add_students_fb.setOnClickListener(view -> {
            Intent intent = new Intent(AdminViewEmployeeActivity.this, AdminAddEmployeeTabBarActivity.class);
            startActivity(intent);
        });
        //Base layout Buttons
        backBtn = findViewById(R.id.base_activity_back);
        // The toolbar back arrow goes to the admin dashboard and finishes this activity so it is
        // dropped from the back stack.
        backBtn.setOnClickListener(v -> {
            Intent in = new Intent(AdminViewEmployeeActivity.this, DashboardActivityAdmin.class);
            startActivity(in);
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the dashboard is started and this activity
        // finished, so back leads to the admin dashboard.
        super.onBackPressed();
        Intent in = new Intent(AdminViewEmployeeActivity.this, DashboardActivityAdmin.class);
        startActivity(in);
        finish();
    }

    /*Select Department*/
    private void selectBatch() {
        //Creating the adapter instance having the department list
        batchArray = new ArrayList<>();
        // batchArray is only cleared and refilled after this point, never reassigned, so the list
        // handed to the adapter here is the same one receiveBatchData fills before
        // notifyDataSetChanged.
        batchAdapter = new SpinnerSelectionAdapter(this, batchArray);

        //Setting the adapter data on the Spinner
        batch_spinner.setAdapter(batchAdapter);
        batch_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // All flags are cleared first so at most one department is marked; choosing the
                // placeholder (id "0") marks nothing, sends no request and leaves the current
                // employee list shown.
                batchArray.forEach(batchModel -> batchModel.setSelected(false));
                if (!batchArray.get(position).getItemId().equals("0")) {
                    batchArray.get(position).setSelected(true);
                    // New list objects rather than clear(), so the lists handed to the previous
                    // adapter are not emptied while the new request is pending.
                    profilePictureId = new ArrayList<>();
                    stName = new ArrayList<>();
                    admissionNumber = new ArrayList<>();
                    smsMobileNum = new ArrayList<>();
                    userIdList = new ArrayList<>();
                    dialogsUtils.showProgressDialogs(AdminViewEmployeeActivity.this, "Please Wait");
                    getStudentsList(batchArray.get(position).getItemId());
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /*Get Department List*/
    private RequestQueue getBatchDetails() {
        // The context id from preferences goes into the path, e.g. id 12 gives base_url +
        // "EmployeeDepartment/12?y=0".
        final String endPoint = "EmployeeDepartment/" + AppPreferenceHandler.getContextId(AdminViewEmployeeActivity.this) + "?y=0";
        String url = Constants.base_url + endPoint;
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest postRequest = new StringRequest(Request.Method.GET, url, response -> {
            try {
                receiveBatchData(response);
                // Reached only if parsing succeeded; on a parse exception the spinner is not
                // refreshed and the stack trace is logged.
                batchAdapter.notifyDataSetChanged();
            } catch (JSONException | ParseException e) {
                e.printStackTrace();
            }
            Log.d("response", response);
        }, error -> {
            Log.e("error", error.toString());
            Toast.makeText(AdminViewEmployeeActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
            dialogsUtils.dismissProgressDialog();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminViewEmployeeActivity.this);
            }
        };

        // Volley retry policy with a 100000 ms first timeout and up to 3 retries; each retry adds
        // twice the current timeout, so 100 s, then 300 s, 900 s and 2700 s.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2.0f));
        queue.add(postRequest);
        return queue;
    }


    /* Department Response Handling */
    private void receiveBatchData(String response) throws JSONException, ParseException {
        // The placeholder is re-added first so index 0 is "Select Department" and real departments
        // start at index 1.
        batchArray.clear();

        SpinnerSelectionModel model = new SpinnerSelectionModel();
        model.setItemName("Select Department");
        model.setItemId("0");
        model.setSelected(false);
        batchArray.add(model);

        JSONArray bodyArray = new JSONArray(response);
        if (bodyArray.length() != 0) {
            for (int indexArray = 0; indexArray < bodyArray.length(); indexArray++) {
                JSONObject jsonObject1 = bodyArray.getJSONObject(indexArray);
                // getString throws JSONException on a missing key, which ends the parse and lands
                // in getBatchDetails' catch.
                String departmentId = jsonObject1.getString("departmentId");
                String departmentName = jsonObject1.getString("departmentName");

                SpinnerSelectionModel smodel = new SpinnerSelectionModel();
                smodel.setItemName(departmentName);
                smodel.setItemId(departmentId);
                smodel.setSelected(false);
                batchArray.add(smodel);
            }
        }
        // More than one entry means at least one real department; selecting index 1 makes the
        // spinner report it to the listener, which loads its employees and closes the dialog
        // later. With only the placeholder, the dialog is closed here and the user is asked to add
        // a department.
        if (batchArray.size() > 1) {
            batch_spinner.setSelection(1);
            batchArray.get(1).setSelected(true);
        } else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(AdminViewEmployeeActivity.this, "No Department alloted to you. Please add a Department first.", Toast.LENGTH_LONG).show();
        }
    }


    /*Get Employee List of a Department*/
    public RequestQueue getStudentsList(String batchID) {
        // Department id and context id go into the query, e.g. department "5" and context "12"
        // give "ManageEmployee?departmentId=5&orgId=12".
        final String endPoint = "ManageEmployee?departmentId=" + batchID + "&orgId=" + AppPreferenceHandler.getContextId(AdminViewEmployeeActivity.this);
        String url = Constants.base_url + endPoint;
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest postRequest = new StringRequest(Request.Method.GET, url, response -> {
            // Dismissed before parsing so the dialog closes whether or not parsing succeeds.
            dialogsUtils.dismissProgressDialog();
            try {
                receiveStudent(response);
                // The list is hidden and a toast shown when the department returned no employees.
                students_list_rv.setVisibility(stName.size() > 0 ? View.VISIBLE : View.GONE);
                if (stName.size() == 0) {
                    Toast.makeText(AdminViewEmployeeActivity.this,
                            "No Employee in this department", Toast.LENGTH_LONG).show();
                }
                // A new adapter and layout manager are built for every response because the
                // listener replaced the lists; if receiveStudent throws, this block is skipped and
                // the previous adapter stays attached.
                mAdapter = new AdminSmsStudentNameRecyclerAdapter(this, stName,
                        admissionNumber, smsMobileNum, profilePictureId);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
                students_list_rv.setLayoutManager(mLayoutManager);
                students_list_rv.setItemAnimator(new DefaultItemAnimator());
                students_list_rv.setAdapter(mAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d("response", response);
        }, error -> {
            Log.e("error", error.toString());
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(AdminViewEmployeeActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminViewEmployeeActivity.this);
            }
        };

        postRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0f));
        queue.add(postRequest);
        return queue;
    }

    /* Receive Employee Data */
    private void receiveStudent(String response) throws Exception {
        // The response must be a top-level JSON array; each element appends one entry to each of
        // the five lists, keeping them in step.
        JSONArray bodyArray = new JSONArray(response);
        if (bodyArray.length() != 0) {
            for (int indexArray = 0; indexArray < bodyArray.length(); indexArray++) {
                JSONObject jsonObject = bodyArray.getJSONObject(indexArray);
                // For each name part a missing key gives "-", while an empty value or JSON null
                // (read by getString as the text "null") gives ""; e.g. firstName "A", middleName
                // null and no lastName key give "A  -".
                String firstName = jsonObject.has("firstName") ? jsonObject.getString("firstName") : "-";
                firstName = firstName.equals("") || firstName.equals("null") ? "" : firstName;
                String middleName = jsonObject.has("middleName") ? jsonObject.getString("middleName") : "-";
                middleName = middleName.equals("") || middleName.equals("null") ? "" : middleName;
                String lastName = jsonObject.has("lastName") ? jsonObject.getString("lastName") : "-";
                lastName = lastName.equals("") || lastName.equals("null") ? "" : lastName;
                // optInt returns 0 when the key is missing or not numeric, which is stored as "0".
                profilePictureId.add(new CheckModelClass(String.valueOf(jsonObject.optInt("profilePictureId")), false));
                stName.add(new CheckModelClass(firstName + " " + middleName + " " + lastName, false));
                // employeeNumber, smsMobileNumber and userId use getString, so a missing key
                // throws mid-loop with earlier employees already appended; getStudentsList's catch
                // then skips building the adapter.
                admissionNumber.add(new CheckModelClass("Employee No: " + jsonObject.getString("employeeNumber"), false));
                smsMobileNum.add(new CheckModelClass(jsonObject.getString("smsMobileNumber"), false));
                userIdList.add(new CheckModelClass(jsonObject.getString("userId"), false));

            }
        }
    }
}
