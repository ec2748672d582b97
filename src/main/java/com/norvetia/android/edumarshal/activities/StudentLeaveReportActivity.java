/*
 * Shows the signed-in student's leave applications as a list, with a button to open the
 * leave-request screen and a back control that returns to the dashboard. onCreate wires views and
 * helpers first. When a connection is detected, it shows a progress dialog and sends one GET to
 * the StudentLeave endpoint through the shared Volley queue. The response listener passes the body
 * to receiveReport, which rebuilds leaveReportModels from the JSON array, then binds that list to
 * a fresh adapter. A parse failure or the literal empty array swaps the list for the no-data
 * layout, and every response and error path dismisses the progress dialog.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.StudentLeaveReportAdapter;
import com.norvetia.android.edumarshal.model.StudentLeaveReportModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentLeaveReportActivity extends BaseClassActivity {

    Boolean isInternetPresent = false;
    InternetDetector cd;
    DialogsUtils dialogsUtils;
    /**
     * Base API address from Url.volleyApi, to which each request appends its endpoint name. It
     * must be set before getLeaveReport runs.
     */
    String partUrl;
    /**
     * Replaced with a new list on each call to receiveReport and then handed straight to the
     * adapter, so the adapter gets the list from the latest parse.
     */
    ArrayList<StudentLeaveReportModel> leaveReportModels;
    private StudentLeaveReportAdapter studentLeaveReportAdapter;
    Url apiUrl;
    RecyclerView recyclerView;
    LinearLayout noData;
    Button createLeave;
    ImageView backBtn;

    /**
     * Uses the toolbarText extra as the title when the launching intent carries one; otherwise the
     * title is not touched here.
     */
    private void setToolBarTitle() {
        Intent intent = getIntent();
        if (intent.hasExtra("toolbarText")) {
            String toolbarText = intent.getStringExtra("toolbarText");
            setToolBarTitleText(toolbarText);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_leave_report);

        // Must run first, because it creates cd, dialogsUtils and partUrl, which the connectivity
        // check and the request below read.
        initializationUi();
        setToolBarTitle();

        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs(this, "Loading....");
            getLeaveReport();
        } else {
            // Offline path: no request is sent, so only the toast reports the missing connection.
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(StudentLeaveReportActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }

        // Click handlers are attached whether or not the request was sent, so create-leave and
        // back still respond offline.
        selectForCreateLeave();
        selectBack();

    }

    private void selectBack() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previousIntent();
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

        previousIntent();
    }

    /**
     * Starts the dashboard and finishes this activity, so this screen is removed from the back
     * stack rather than kept under the dashboard.
     */
    private void previousIntent() {
        Intent intent = new Intent(StudentLeaveReportActivity.this, DashboardsActivity.class);
        startActivity(intent);
        finish();
    }

    private void selectForCreateLeave() {
        createLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(StudentLeaveReportActivity.this, StudentLeaveActivity.class);
                startActivity(intent);
            }

        });
    }

    /**
     * Builds a GET for the student's leave records with shared headers and enqueues it on the
     * app-wide queue. The result arrives asynchronously in the listeners below, and the returned
     * queue is the singleton instance.
     */
    private RequestQueue getLeaveReport() {

        String url = partUrl + "StudentLeave";
        RequestQueue queue = SingletonRequestQueue.getInstance(StudentLeaveReportActivity.this).getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Only the exact body [] takes the empty branch. A body that parses to a
                // zero-length array still goes through receiveReport and binds an empty adapter
                // with the list shown.
                if (!response.equals("[]")) {
                    try {

                        // If any record is malformed this throws before the adapter is built, so
                        // one bad entry sends the whole screen to the no-data state rather than
                        // showing partial results.
                        receiveReport(response);
                        studentLeaveReportAdapter = new StudentLeaveReportAdapter(StudentLeaveReportActivity.this, leaveReportModels);
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(StudentLeaveReportActivity.this);
                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(studentLeaveReportAdapter);
                        studentLeaveReportAdapter.notifyDataSetChanged();
                        recyclerView.setVisibility(View.VISIBLE);
                        noData.setVisibility(View.GONE);
                        dialogsUtils.dismissProgressDialog();

                    } catch (JSONException | ParseException e) {

                        e.printStackTrace();
                        recyclerView.setVisibility(View.GONE);
                        noData.setVisibility(View.VISIBLE);
                        dialogsUtils.dismissProgressDialog();
                    }
                } else {

                    recyclerView.setVisibility(View.GONE);
                    noData.setVisibility(View.VISIBLE);
                    dialogsUtils.dismissProgressDialog();
                }

                Log.d("response", response);
                dialogsUtils.dismissProgressDialog();
            }
        },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.e("error", error.toString());
                        dialogsUtils.dismissProgressDialog();
                        Toast.makeText(StudentLeaveReportActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();

                    }
                }) {

            @Override
            public Map<String, String> getHeaders() {
                // Headers come from the shared Utils helper, so this request carries the same
                // headers as other requests built with it.
                return Utils.getHeaders(StudentLeaveReportActivity.this);

            }
        };

        // Volley retry policy with a 100000 ms first timeout, up to 3 retries and backoff
        // multiplier 2. Each retry adds timeout times 2, so the four attempts get 100000, 300000,
        // 900000 and 2700000 ms before the error listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2.0F));

        // Adding request to volley request queue
        queue.add(stringRequest);

        return queue;
    }

    /**
     * Parses a JSON array of leave records into display models. The keys reason, startDate,
     * appliedOn, endDate and status are all required, and the three dates are reformatted to day,
     * short month name and four-digit year.
     */
    private void receiveReport(String string) throws JSONException, ParseException {

        leaveReportModels = new ArrayList<>();

        JSONArray jsonArray = new JSONArray(string);

        if (jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                StudentLeaveReportModel studentLeaveReportModel = new StudentLeaveReportModel();

                String reason = jsonObject1.getString("reason");
                // org.json's getString returns the text null for a JSON null, so both that and an
                // empty string become an empty reason.
                if (reason.equals("") || reason.equals("null")) {
                    reason = "";
                }
                String startDate = jsonObject1.getString("startDate");
                String appliedOn = jsonObject1.getString("appliedOn");
                String endDate = jsonObject1.getString("endDate");
                String status = jsonObject1.getString("status");

                // A blank start or end date shows as a dash on its side of the range; for example,
                // an empty startDate with a set endDate gives a dash, the separator, then the
                // formatted end date.
                String date = "-", date1 = "-";
                if (!startDate.equals("")) {
                    // parse reads from the start of the string and ignores trailing text, so
                    // fractional seconds after the pattern are accepted; a value shorter than the
                    // pattern throws ParseException.
                    Date date2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(startDate);
                    date = new SimpleDateFormat("dd MMM yyyy", Locale.US).format(date2);
                }

                if (!endDate.equals("")) {
                    Date date2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(endDate);
                    date1 = new SimpleDateFormat("dd MMM yyyy", Locale.US).format(date2);
                }

                if (!appliedOn.equals("")) {
                    // Unlike the start and end dates, this pattern requires a dot and three
                    // millisecond digits. An appliedOn value without them throws ParseException
                    // and the whole response falls back to the no-data layout.
                    Date date2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US).parse(appliedOn);
                    appliedOn = new SimpleDateFormat("dd MMM yyyy", Locale.US).format(date2);
                } else {
                    appliedOn = "-";
                }

                // The duration is stored in the model as one string, the two formatted dates
                // joined by space, hyphen, space.
                String date3 = date + " - " + date1;

                studentLeaveReportModel.setAppliedOn(appliedOn);
                studentLeaveReportModel.setDuration(date3);
                studentLeaveReportModel.setStatus(status);
                studentLeaveReportModel.setReason(reason);

                leaveReportModels.add(studentLeaveReportModel);

            }
        }
    }


    private void initializationUi() {
        backBtn = (ImageView) findViewById(R.id.base_activity_back);
        // The activity itself is registered here, but selectBack and selectForCreateLeave later
        // replace these with their own anonymous listeners, since a view keeps only one click
        // listener.
        backBtn.setOnClickListener(this);
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        dialogsUtils = new DialogsUtils();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_atd_report);
        noData = (LinearLayout) findViewById(R.id.no_data);
        createLeave = (Button) findViewById(R.id.create_leave);
        createLeave.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
