/*
 * Shows the students of one batch, chosen from a spinner filled with the organisation's batches.
 * onCreate prepares the spinner through selectBatch and then requests the batch list.
 * receiveBatchData fills the spinner behind a "Select Class" placeholder and selects the first
 * real batch. The spinner's selection listener then resets the student lists and calls
 * getStudentsList. receiveStudent fills five parallel lists, and a new adapter plus a count of the
 * students are shown. The progress dialog opened in onCreate stays up across both requests and
 * closes when the students arrive, on an error, or when no batch exists.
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

public class AdminViewStudentsActivity extends BaseClassActivity {

    private RecyclerView students_list_rv;
    private TextView total_strength_tv;
    private FloatingActionButton add_students_fb;
    private DialogsUtils dialogsUtils;
    private AdminSmsStudentNameRecyclerAdapter mAdapter;
    /**
     * These five lists are parallel: index i in each describes the same student, because
     * receiveStudent appends one entry to every list per JSON element.
     */
    private ArrayList<CheckModelClass> profilePictureId = new ArrayList<>();
    private ArrayList<CheckModelClass> stName = new ArrayList<>();
    private ArrayList<CheckModelClass> admissionNumber = new ArrayList<>();
    private ArrayList<CheckModelClass> smsMobileNum = new ArrayList<>();
    private ArrayList<CheckModelClass> userIdList = new ArrayList<>();
    private Spinner batch_spinner;
    /**
     * Spinner rows. Index 0 is always the placeholder with id "0", and the selected flag marks the
     * one batch whose students are loaded.
     */
    private ArrayList<SpinnerSelectionModel> batchArray;
    private SpinnerSelectionAdapter batchAdapter;
    private ImageView backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_view_students_activity);

        initialization();
        // selectBatch runs before the batch request so that the adapter and listener already exist
        // when receiveBatchData fills the list and sets the selection.
        selectBatch();

        if (Utils.isNetWorkAvailable(AdminViewStudentsActivity.this)) {
            // This dialog is not closed by the batch response when batches exist. It stays open
            // until getStudentsList finishes or fails.
            dialogsUtils.showProgressDialogs(AdminViewStudentsActivity.this, "Please Wait");
            getBatchDetails();
        }

        setToolBarTitleText("Students");
    }

    private void initialization() {
        students_list_rv = findViewById(R.id.students_list_rv);
        total_strength_tv = findViewById(R.id.total_strength_tv);
        batch_spinner = findViewById(R.id.batch_spinner);
        add_students_fb = findViewById(R.id.add_students_fb);
        dialogsUtils = new DialogsUtils();

        add_students_fb.setOnClickListener(view -> startActivity(new Intent(AdminViewStudentsActivity.this,
                AdminAddStudentTabBarActivity.class)));

        backBtn = findViewById(R.id.base_activity_back);
        backBtn.setOnClickListener(view -> {
            startActivity(new Intent(AdminViewStudentsActivity.this, DashboardActivityAdmin.class));
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(AdminViewStudentsActivity.this, DashboardActivityAdmin.class));
        finish();
    }

    private void selectBatch() {

        batchArray = new ArrayList<>();
        batchAdapter = new SpinnerSelectionAdapter(AdminViewStudentsActivity.this, batchArray);
        batch_spinner.setAdapter(batchAdapter);

        // Fires both for user choices and for the setSelection(1) done in receiveBatchData, so the
        // first batch loads without user action.
        batch_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int position, long id) {

                // Clear the selection on every batch
                batchArray.forEach(model -> model.setSelected(false));

                // Choosing the placeholder only clears every flag and loads nothing, so the list
                // from the previous batch stays on screen.
                if (!batchArray.get(position).getItemId().equals("0")) {

                    // Set selected 'true' to current selected batch
                    batchArray.get(position).setSelected(true);

                    // Reset the arrays
                    profilePictureId = new ArrayList<>();
                    stName = new ArrayList<>();
                    admissionNumber = new ArrayList<>();
                    smsMobileNum = new ArrayList<>();
                    userIdList = new ArrayList<>();

                    dialogsUtils.showProgressDialogs(AdminViewStudentsActivity.this, "Please Wait");

                    getStudentsList(batchArray.get(position).getItemId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    // This will return Course and Batch details
    private RequestQueue getBatchDetails() {

        // For example, context id 12 gives base_url + "Batch/12?y=0". The reply is an array of
        // courses, each holding a "batchs" array.
        String url = Constants.base_url + "Batch/" +
                AppPreferenceHandler.getContextId(AdminViewStudentsActivity.this) + "?y=0";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(AdminViewStudentsActivity.this).getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                response -> {

                    try {
                        receiveBatchData(response);
                        // notifyDataSetChanged is needed because receiveBatchData changes
                        // batchArray in place, and the spinner adapter holds that same list.
                        batchAdapter.notifyDataSetChanged();

                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                    }

                    Log.d("response", response);

                },
                error -> {

                    Log.e("error", error.toString());
                    // On a failed batch request, no students are requested. The dialog is closed
                    // here, and the spinner stays empty.
                    Toast.makeText(this, R.string.api_error, Toast.LENGTH_SHORT).show();
                    dialogsUtils.dismissProgressDialog();

                }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminViewStudentsActivity.this);
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3,
                2f));
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /**
     * Rebuilds batchArray from scratch: the placeholder first, then one row per batch of every
     * course, in response order. Missing courseName, batchs, id or batchName keys make getString
     * or getJSONArray throw, leaving the list partly filled.
     */
    private void receiveBatchData(String response) throws JSONException, ParseException {

        batchArray.clear();

        String courseName, batchName, batchId;

        // The placeholder's id "0" is what onItemSelected checks to skip loading.
        SpinnerSelectionModel spinnerSelectionModel1 = new SpinnerSelectionModel();
        spinnerSelectionModel1.setItemName("Select Class");
        spinnerSelectionModel1.setItemId("0");
        spinnerSelectionModel1.setSelected(false);
        batchArray.add(spinnerSelectionModel1);

        JSONArray jsonArray = new JSONArray(response);

        if (jsonArray.length() != 0) {

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                courseName = jsonObject.getString("courseName");
                JSONArray jsonArrayBatch = jsonObject.getJSONArray("batchs");

                if (jsonArrayBatch.length() != 0) {

                    for (int j = 0; j < jsonArrayBatch.length(); j++) {

                        JSONObject jsonObjectBatch = jsonArrayBatch.getJSONObject(j);

                        batchId = jsonObjectBatch.getString("id");
                        batchName = jsonObjectBatch.getString("batchName");

                        SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
                        // The label joins course and batch; for example, course "Maths" with batch
                        // "A" becomes "Maths (A)", with the batch id kept as the item id.
                        spinnerSelectionModel.setItemName(courseName + " (" + batchName + ")");
                        spinnerSelectionModel.setItemId(batchId);
                        spinnerSelectionModel.setSelected(false);
                        batchArray.add(spinnerSelectionModel);
                    }
                }
            }
        }

        // Size 1 means only the placeholder, so no batch came back. Otherwise selecting index 1
        // triggers onItemSelected, which loads that batch and leaves the dialog open.
        if (batchArray.size() > 1) {
            // set 1st index of array to selected = true
            batch_spinner.setSelection(1);
            batchArray.get(1).setSelected(true);

        } else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(AdminViewStudentsActivity.this, "No Batch alloted to you. Please add a batch first.",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Requests the students of one batch and returns the shared queue. Callers must have reset the
     * parallel lists first, since receiveStudent only appends.
     */
    public RequestQueue getStudentsList(String batchId) {

        // For example, batch id "5" gives base_url + "User/GetStudentByBatch/5?studentByBatch=0".
        String url = Constants.base_url + "User/GetStudentByBatch/" + batchId + "?studentByBatch=0";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(AdminViewStudentsActivity.this).getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {

            // Closed before parsing so the dialog ends whatever the outcome of receiveStudent.
            dialogsUtils.dismissProgressDialog();

            try {

                receiveStudent(response);

                // stName's size is used as the student count; it matches the other lists only when
                // parsing completes without an exception.
                students_list_rv.setVisibility(stName.size() > 0 ? View.VISIBLE : View.GONE);
                total_strength_tv.setVisibility(stName.size() > 0 ? View.VISIBLE : View.GONE);
                // Shows the count even when hidden, for example "0" for an empty batch.
                total_strength_tv.setText(String.valueOf(stName.size()));

                if (stName.size() == 0)
                    Toast.makeText(AdminViewStudentsActivity.this, "No Students are in this batch",
                            Toast.LENGTH_LONG).show();

                // The adapter gets four of the five parallel lists, in this order; userIdList is
                // kept only in this activity.
                mAdapter = new AdminSmsStudentNameRecyclerAdapter(AdminViewStudentsActivity.this,
                        stName, admissionNumber, smsMobileNum, profilePictureId);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(AdminViewStudentsActivity.this);
                students_list_rv.setLayoutManager(mLayoutManager);
                students_list_rv.setItemAnimator(new DefaultItemAnimator());
                students_list_rv.setAdapter(mAdapter);

            } catch (Exception e) {
                e.printStackTrace();
                // A parse failure reaches here before the adapter is replaced, so the previous
                // batch's rows stay attached while the toast is shown.
                Toast.makeText(AdminViewStudentsActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
            }

            Log.d("response", response);

        }, error -> {

            Log.e("error", error.toString());

            dialogsUtils.dismissProgressDialog();

            Toast.makeText(this, R.string.api_error, Toast.LENGTH_SHORT).show();

        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminViewStudentsActivity.this);
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3,
                2f));
        requestQueue.add(stringRequest);
        return requestQueue;

    }

    /**
     * Appends one entry per JSON element to each parallel list. All three name parts are read with
     * the same fallbacks: "-" when absent, and an empty string for a JSON null or an empty value.
     */
    private void receiveStudent(String response) throws Exception {
        JSONArray jsonArray = new JSONArray(response);

        if (jsonArray.length() != 0) {

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String firstName = "-";
                String middleName = "-";
                String lastName = "-";

                if (jsonObject.has("firstName")) {
                    firstName = jsonObject.getString("firstName");

                    if (firstName.equals(""))
                        firstName = "";
                    if (firstName.equals("null"))
                        firstName = "";
                }

                if (jsonObject.has("middleName")) {
                    middleName = jsonObject.getString("middleName");

                    if (middleName.equals(""))
                        middleName = "";
                    if (middleName.equals("null"))
                        middleName = "";
                }

                if (jsonObject.has("lastName")) {
                    lastName = jsonObject.getString("lastName");

                    if (lastName.equals(""))
                        lastName = "";
                    if (lastName.equals("null"))
                        lastName = "";
                }

                // optInt yields 0 when profilePictureId is missing or not numeric, so the stored
                // text is "0" in that case.
                profilePictureId.add(new CheckModelClass(String.valueOf(jsonObject.optInt("profilePictureId")), false));
                // The parts are joined with single spaces even when a part is empty; for example,
                // first "X", middle null and last "Y" gives "X  Y" with two spaces.
                stName.add(new CheckModelClass(firstName + " " + middleName + " " + lastName, false));
                // admissionNumber, smsMobileNumber and userId use getString, so a missing key
                // throws. Earlier lists have already received this element's entries by then,
                // leaving the lists with different lengths.
                admissionNumber.add(new CheckModelClass("Admission No: " +
                        jsonObject.getString("admissionNumber"), false));
                smsMobileNum.add(new CheckModelClass(jsonObject.getString("smsMobileNumber"), false));
                userIdList.add(new CheckModelClass(jsonObject.getString("userId"), false));
            }

        }
    }

}
