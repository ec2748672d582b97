/*
 * Shows a student's subject-wise attendance: totals for present, absent and lectures, an animated
 * overall percentage ring, and a two-column grid of per-subject cards. On start it loads batches
 * into a spinner; picking a batch or a term starts a request chain, first the user record and then
 * the attendance report, whose parser fills attendanceList and the summary views. Both spinner
 * lists begin with a placeholder whose id is "0", so a spinner position indexes straight into its
 * list. A progress dialog opened before each chain is closed only by the report's success handler
 * or by any error handler.
 */
package com.norvetia.android.edumarshal.activities;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.CircularProgressView;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.NewAttendanceAdapter;
import com.norvetia.android.edumarshal.adapter.SpinnerSelectionAdapter;
import com.norvetia.android.edumarshal.model.NewAttendanceModel;
import com.norvetia.android.edumarshal.model.SpinnerSelectionModel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollegeAttendancePage extends BaseClassActivity {

    private DialogsUtils dialogsUtils;
    private RecyclerView recyclerView;
    private NewAttendanceAdapter adapter;
    private ArrayList<NewAttendanceModel> attendanceList;
    /**
     * Each list holds one placeholder at index 0 plus the real items; after a selection exactly
     * one item carries the selected flag, and the request URLs are built from that flag.
     */
    private ArrayList<SpinnerSelectionModel> batchArray = new ArrayList<>(), termArray = new ArrayList<>();
    private Spinner batch_spinner, term_spinner;
    private SpinnerSelectionAdapter batchAdapter, termAdapter;
    private TextView term_text;
    private CircularProgressView circularProgressView;
    /**
     * Filled from the user record in receiveUser, and keeps its earlier value when the record has
     * no batchId key.
     */
    String batchId;
    private TextView over_all_att_percentage, over_all_present, over_all_absent, over_all_lecture, see_details_tv, event_percentage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_attendance_page);

        // Must run before selectBatch and selectTerm, because both use the spinners and
        // dialogsUtils that initializeUI creates.
        initializeUI();
        selectBatch();
        selectTerm();

        if (Utils.isNetWorkAvailable(this)) {
            // The batch request's success path does not close this dialog; it stays open until a
            // report or error handler dismisses it.
            dialogsUtils.showProgressDialogs(this, "");
            getBatchDetails();
        } else {
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_LONG).show();
        }
        movetoDetailsPage();
    }

    private void setToolBarTitle() {
        Intent intent = getIntent();
        if (intent.hasExtra("toolbarText")) {
            String toolbarText = intent.getStringExtra("toolbarText");
            setToolBarTitleText(toolbarText);
        }
    }

    private void initializeUI() {
        setToolBarTitle();

        dialogsUtils = new DialogsUtils();
        recyclerView = findViewById(R.id.recyclerView);
        batch_spinner = findViewById(R.id.batch_spinner_att);
        term_spinner = findViewById(R.id.termSpinner);
        term_text = findViewById(R.id.selectTermTv);
        circularProgressView = findViewById(R.id.circularProgressView);

        // Term selection is only shown for these contexts
        if (AppPreferenceHandler.getContextId(this).equals("9013") || AppPreferenceHandler.getContextId(this).equals("9044") ||
                AppPreferenceHandler.getContextId(this).equals("9045")) {
            term_text.setVisibility(View.VISIBLE);
            term_spinner.setVisibility(View.VISIBLE);
        } else {
            term_text.setVisibility(View.GONE);
            term_spinner.setVisibility(View.GONE);
        }

        over_all_present = findViewById(R.id.presentnoTv);
        over_all_absent = findViewById(R.id.absentnoTv);
        over_all_lecture = findViewById(R.id.lecturenoTv);
        see_details_tv = findViewById(R.id.see_details);
    }

    private void movetoDetailsPage() {
        // Opens the detail screen with a fixed "Attendance" toolbar title, whatever title this
        // page received.
        see_details_tv.setOnClickListener(view -> {
            Intent intent = new Intent(CollegeAttendancePage.this, StudentsCollegeAttendance.class);
            intent.putExtra("toolbarText", "Attendance");
            startActivity(intent);
        });
    }

    private void selectBatch() {
        // The adapter is built over this exact instance, and receiveBatchData later clears and
        // refills the same list so the adapter keeps seeing its data.
        batchArray = new ArrayList<>();
        batchAdapter = new SpinnerSelectionAdapter(this, batchArray);
        batch_spinner.setAdapter(batchAdapter);
        batch_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Clears every flag before setting the new one, so only one batch counts as
                // selected when getUserById and getAttenReport read the list.
                batchArray.forEach(item -> item.setSelected(false));
                batchArray.get(position).setSelected(true);
                dialogsUtils.showProgressDialogs(CollegeAttendancePage.this, "Please Wait");

                // Every batch change reloads the user record and then the report for the newly
                // chosen entry.
                getUserById();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void selectTerm() {
        termArray = new ArrayList<>();
        SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
        spinnerSelectionModel.setItemName("Select Term");
        spinnerSelectionModel.setItemId("0");
        spinnerSelectionModel.setSelected(false);
        termArray.add(spinnerSelectionModel);

        // Builds ids "1" for Mid Term and "2" for End Term; the selected id goes unchanged into
        // the report's termId parameter, and the placeholder sends "0".
        for (int i = 1; i < 3; i++) {
            SpinnerSelectionModel spinnerSelectionModel1 = new SpinnerSelectionModel();
            spinnerSelectionModel1.setItemName((i == 1 ? "Mid Term" : "End Term"));
            spinnerSelectionModel1.setItemId(String.valueOf(i));
            spinnerSelectionModel1.setSelected(false);
            termArray.add(spinnerSelectionModel1);
        }
        termAdapter = new SpinnerSelectionAdapter(this, termArray);
        term_spinner.setAdapter(termAdapter);
        term_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                termArray.forEach(item -> item.setSelected(false));
                termArray.get(position).setSelected(true);
                // A term change reruns the whole chain through getUserById, not just the report
                // request.
                dialogsUtils.showProgressDialogs(CollegeAttendancePage.this, "Please Wait");

                getUserById();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * Each call uses the app's shared RequestQueue; the returned queue is not used by the caller in
     * onCreate.
     */
    private RequestQueue getBatchDetails() {
        String requestURL = Constants.base_url + "SubjectAttendance";

        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest strRequest = new StringRequest(Request.Method.GET, requestURL,
                response -> {
                    try {
                        // The adapter is notified only when parsing finishes; on a JSONException
                        // the list may already hold the placeholder and some batches while the
                        // spinner is not refreshed.
                        receiveBatchData(response);
                        batchAdapter.notifyDataSetChanged();
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                    }

                    Log.d("response", response);
                }, error -> {
            Log.e("error", error.toString());
            Toast.makeText(this, R.string.api_error, Toast.LENGTH_SHORT).show();
            dialogsUtils.dismissProgressDialog();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeadersWithXtoken(CollegeAttendancePage.this);
            }
        };

        // 100-second initial timeout with up to 3 retries; the 2.0 backoff multiplier lengthens
        // the timeout on each retry.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2.0f));
        queue.add(strRequest);

        return queue;
    }

    private void receiveBatchData(String response) throws JSONException, ParseException {
        // Cleared in place rather than replaced, so the adapter made in selectBatch stays bound to
        // this list.
        batchArray.clear();
        SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
        spinnerSelectionModel.setItemName("Select Batch");
        spinnerSelectionModel.setItemId("0");
        spinnerSelectionModel.setSelected(false);
        batchArray.add(spinnerSelectionModel);

        // The body must be a JSON array; an element missing batchId, batchName or userId makes
        // getString throw, and the batches after it are not added.
        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String batchId = jsonObject.getString("batchId");
                String batchName = jsonObject.getString("batchName");
                String userId = jsonObject.getString("userId");

                SpinnerSelectionModel spinnerSelectionModel1 = new SpinnerSelectionModel();
                spinnerSelectionModel1.setItemName(batchName);
                spinnerSelectionModel1.setItemId(batchId);
                // The batch's userId is kept as the sub-name; the request builders send it as the
                // user id when this batch is selected.
                spinnerSelectionModel1.setItemSubName(userId);
                spinnerSelectionModel1.setSelected(false);
                batchArray.add(spinnerSelectionModel1);
            }
        }
    }

    private RequestQueue getUserById() {
        // If the selected batch id is "0" (the placeholder or no choice), the logged-in user's id
        // is used; otherwise the sub-name of the selected batch is. For example, a batch whose
        // userId is "U7" gives "User/GetByUserId/U7?y=0".
        String requestURL = Constants.base_url + "User/GetByUserId/" + (Utils.getSelected(batchArray).equals("0") ? AppPreferenceHandler.getUserId(this) : batchArray.get(Utils.getSelectedPosition(batchArray)).getItemSubName()) + "?y=0";
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        StringRequest strRequest = new StringRequest(Request.Method.GET, requestURL,
                response -> {
                    try {
                        // The report is fetched whether or not the user record parses, so a
                        // malformed user response still loads attendance.
                        receiveUser(response);
                        getAttenReport();
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                        getAttenReport();
                    }
                    Log.d("response", response);
                }, error -> {
            // A network error ends the chain here, so no report request is sent.
            Log.e("error", error.toString());
            Toast.makeText(this, R.string.api_error, Toast.LENGTH_SHORT).show();
            dialogsUtils.dismissProgressDialog();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeadersWithXtoken(CollegeAttendancePage.this);
            }
        };
        strRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2.0f));
        queue.add(strRequest);

        return queue;
    }

    private void receiveUser(String response) throws JSONException, ParseException {
        JSONObject jsonObject = new JSONObject(response);
        // A record without batchId leaves the field unchanged instead of clearing it.
        if (jsonObject.has("batchId"))
            batchId = jsonObject.getString("batchId");
    }

    private RequestQueue getAttenReport() {
        // termId comes from the term list and userId follows the same rule as getUserById. For
        // example, End Term with a batch whose userId is "U7" gives
        // "...isDateWise=true&termId=2&userId=U7&y=0".
        String requestURL = AppPreferenceHandler.getContextId(this).equals("9013") ? Constants.base_url + "SubjectAttendance/GetPresentAbsentStudent?isDateWise=true&termId=" + Utils.getSelected(termArray) + "&userId=" + (Utils.getSelected(batchArray).equals("0") ? AppPreferenceHandler.getUserId(this) : batchArray.get(Utils.getSelectedPosition(batchArray)).getItemSubName()) + "&y=0" : Constants.base_url + "SubjectAttendance/GetPresentAbsentStudent?isDateWise=true&termId=" + Utils.getSelected(termArray) + "&userId=" + (Utils.getSelected(batchArray).equals("0") ? AppPreferenceHandler.getUserId(this) : batchArray.get(Utils.getSelectedPosition(batchArray)).getItemSubName()) + "&y=0";
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        StringRequest strRequest = new StringRequest(Request.Method.GET, requestURL,
                response -> {
                    // Dismissed before parsing, so the dialog closes even when the body fails to
                    // parse.
                    dialogsUtils.dismissProgressDialog();
                    try {
                        receiveAttdData(response);
                        // An empty result removes the grid's adapter, so no older subject cards
                        // stay visible.
                        if (!attendanceList.isEmpty()) {
                            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
                            adapter = new NewAttendanceAdapter(this, attendanceList);
                            recyclerView.setAdapter(adapter);
                        } else {
                            recyclerView.setAdapter(null);
                        }
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                    }
                }, error -> {
            Log.e("error", error.toString());
            Toast.makeText(this, R.string.api_error, Toast.LENGTH_SHORT).show();
            dialogsUtils.dismissProgressDialog();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeadersWithXtoken(CollegeAttendancePage.this);
            }
        };
        strRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2.0f));
        queue.add(strRequest);

        return queue;
    }

    private void receiveAttdData(String response) throws JSONException, ParseException {
        JSONObject jsonObject = new JSONObject(response);
        // A new list is created for every response; if the body is not a JSON object, the
        // exception is thrown first and the old list is kept.
        attendanceList = new ArrayList<>();


        if (jsonObject.has("stdSubAtdDetails") && !jsonObject.isNull("stdSubAtdDetails")) {
            JSONObject stdSubAtdDetails = jsonObject.getJSONObject("stdSubAtdDetails");
            if (stdSubAtdDetails.has("subjects")) {
                JSONArray jsonArray = stdSubAtdDetails.getJSONArray("subjects");

                if (jsonArray.length() != 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                        String subjectId = jsonObject1.optString("id");
                        String subjectName = jsonObject1.optString("name");
                        // Missing lecture counts become "0" and a missing percentage becomes 0, so
                        // each subject still produces a card.
                        String present = jsonObject1.optString("presentLeactures", "0");
                        String absent = jsonObject1.optString("absentLeactures", "0");
                        String total = jsonObject1.optString("totalLeactures", "0");
                        int attPercentage = jsonObject1.optInt("percentageAttendance", 0);

                        NewAttendanceModel refLibAttendanceModel = new NewAttendanceModel(subjectName, present, absent, total, attPercentage);
                        attendanceList.add(refLibAttendanceModel);
                    }
                }
            }
        }

        // The totals and ring update only when "subjects" exists and is non-null; otherwise the
        // three totals and the ring keep their earlier values.
        if (jsonObject.has("stdSubAtdDetails") && !jsonObject.isNull("stdSubAtdDetails")) {
            JSONObject stdSubAtdDetails = jsonObject.getJSONObject("stdSubAtdDetails");
            if (stdSubAtdDetails.has("subjects") && !stdSubAtdDetails.isNull("subjects")) {

                Double overallPercentage = stdSubAtdDetails.optDouble("overallPercentage", 0.0);
                Double overallPresent = stdSubAtdDetails.optDouble("overallPresent", 0.0);
                Double overallLecture = stdSubAtdDetails.optDouble("overallLecture", 0.0);
                // Absences are derived, not read: 40 lectures with 31 present shows 9 absent.
                Double overallAbsent = overallLecture - overallPresent;
                over_all_present.setText(String.valueOf(Math.round(overallPresent)));
                over_all_absent.setText(String.valueOf(Math.round(overallAbsent)));
                over_all_lecture.setText(String.valueOf(Math.round(overallLecture)));


                // Rounded to the nearest whole percent, e.g. 87.5 becomes 88 on the ring.
                int targetProgress = (int) Math.round(overallPercentage);

                animateProgress(circularProgressView, targetProgress, 1000);
            }
        }
    }

    private void animateProgress(CircularProgressView circularProgressView, int targetValue, int duration) {
        // Starts from 0 on every call, so each reload replays the ring filling up to its target
        // over the given duration.
        ValueAnimator animator = ValueAnimator.ofInt(0, targetValue);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            circularProgressView.setProgress((int) animation.getAnimatedValue());
        });
        animator.start();
    }
}
