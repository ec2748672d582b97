/*
 * Shows a student's subject attendance as a grid with one row per date and one column per subject,
 * followed by a totals row and summary lines. Startup loads the batch list into a spinner.
 * Choosing a batch or a term calls getUserById, whose response handler chains into getAttenReport;
 * that handler parses the report with receiveAttdData and binds the table. The spinner lists, the
 * header list and the row list are fields shared by these callbacks, so each report parse clears
 * and rebuilds them before the table adapter is created. All requests go through the shared Volley
 * queue with the same token headers and retry policy.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.SpinnerSelectionAdapter;
import com.norvetia.android.edumarshal.adapter.StudentCollegeAttendanceTableViewAdapter;
import com.norvetia.android.edumarshal.model.SpinnerSelectionModel;
import com.norvetia.android.edumarshal.model.StAtt;
import com.norvetia.android.edumarshal.model.StudentCollegeAttendance;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity built on BaseClassActivity, from which it inherits backBtn and setToolBarTitleText used
 * in initializeUI.
 */
public class StudentsCollegeAttendance extends BaseClassActivity {

    private SpinnerSelectionAdapter batchAdapter;
    private Spinner batch_spinner;
    private SpinnerSelectionAdapter termAdapter;
    private Spinner term_spinner;
    /**
     * Container for the term spinner, shown or hidden by context id in initializeUI.
     */
    private CardView term_layout;

    private DialogsUtils dialogsUtils;

    /**
     * Batch choices for the batch spinner. After receiveBatchData, index 0 is a "Select Batch"
     * placeholder with id "0", and every later entry carries the batch id as item id and the
     * server's userId as sub name, which the URLs use.
     */
    private ArrayList<SpinnerSelectionModel> batchArray = new ArrayList<>();
    /**
     * Term choices in fixed order: "Select Term" with id "0", then "Mid Term" with id "1" and "End
     * Term" with id "2". The selected id goes into the termId query parameter.
     */
    private ArrayList<SpinnerSelectionModel> termArray = new ArrayList<>();
    /**
     * Subjects of the latest report, rebuilt on each parse. The item sub name is reused to hold
     * the subject's rounded attendance percentage for the totals row.
     */
    private ArrayList<SpinnerSelectionModel> subjectArray = new ArrayList<>();
    /**
     * Set from the user lookup response when it contains batchId; otherwise it keeps its earlier
     * value.
     */
    String batchId;
    /**
     * Table rows: one per distinct date in the report, in sorted order, then a final "Overall
     * Percentage" row. The list is cleared at the start of each parse.
     */
    ArrayList<StudentCollegeAttendance> studentCollegeAttendanceArrayList = new ArrayList<>();

    /**
     * Summary lines filled from stdSubAtdDetails in receiveAttdData and blanked at the start of
     * each parse.
     */
    private TextView over_all_att_percentage;
    private TextView over_all_present;
    private TextView over_all_lecture;
    private TextView event_percentage;

    /**
     * Column headers for the table, one per subject in the order the server lists them.
     */
    ArrayList<StAtt> header = new ArrayList<>();
    private boolean attendancedatatCheck = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.students_college_attendance_activity);
        initializeUI();
        // Both spinners get their adapters and listeners before the batch request is sent, so
        // receiveBatchData can fill the adapter's list and notify it.
        selectBatch();
        selectTerm();
        // The progress dialog opened here stays up through the batch request. getBatchDetails
        // closes it only on failure, and the later report response closes it otherwise. Without a
        // network the batch list is never requested.
        if (Utils.isNetWorkAvailable(this)) {
            dialogsUtils.showProgressDialogs(this, "");
            getBatchDetails();
        } else {
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Uses the caller's "toolbarText" extra as the title when present; without it the title is
     * left unchanged.
     */
    private void setToolBarTitle() {
        Intent intent = getIntent();
        if (intent.hasExtra("toolbarText")) {
            setToolBarTitleText(intent.getStringExtra("toolbarText"));
        }
    }

    private void initializeUI() {
        setToolBarTitle();
        dialogsUtils = new DialogsUtils();
        batch_spinner = findViewById(R.id.batch_spinner);
        term_spinner = findViewById(R.id.term_spinner);
        term_layout = findViewById(R.id.term_layout);
        // The term spinner is shown only for the three context ids listed here. For other contexts
        // it stays hidden, yet its selected id is still sent as termId in the report URL.
        if (AppPreferenceHandler.getContextId(this).equals("9013")
                || AppPreferenceHandler.getContextId(this).equals("9044")
                || AppPreferenceHandler.getContextId(this).equals("9045")) {
            term_layout.setVisibility(View.VISIBLE);

        } else {
            term_layout.setVisibility(View.GONE);
        }
        over_all_present = (TextView) findViewById(R.id.over_all_present);
        over_all_lecture = (TextView) findViewById(R.id.over_all_lecture);
        over_all_att_percentage = (TextView) findViewById(R.id.over_all_att_percentage);
        event_percentage = (TextView) findViewById(R.id.event_percentage);
        // Tapping the inherited back button just closes this screen.
        backBtn.setOnClickListener(v -> finish());
    }

    private void selectBatch() {
        // A fresh list is created and handed to the adapter here. receiveBatchData later clears
        // and refills this same instance, which is why the adapter shows the batches after
        // notifyDataSetChanged.
        batchArray = new ArrayList<>();
        batchAdapter = new SpinnerSelectionAdapter(this, batchArray);
        batch_spinner.setAdapter(batchAdapter);
        batch_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The selected flag is cleared on every entry and set only on position i, so at
                // most one batch is marked for the URL builders that read the selection. Every
                // selection, including the placeholder, triggers a fresh user lookup and report.
                batchArray.forEach(batchArrayModel -> {
                    batchArrayModel.setSelected(false);
                });
                batchArray.get(i).setSelected(true);
                dialogsUtils.showProgressDialogs(StudentsCollegeAttendance.this, "Please Wait");
                // Opens a progress dialog that the report response or a failure callback closes.
                getUserById();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void selectTerm() {
        termArray = new ArrayList<>();
        SpinnerSelectionModel modal1 = new SpinnerSelectionModel();
        modal1.setItemName("Select Term");
        modal1.setItemId("0");
        modal1.setSelected(false);
        termArray.add(modal1);
        // Builds ids "1" and "2" from i, so position and id coincide for all three entries.
        for (int i = 1; i < 3; i++) {
            SpinnerSelectionModel modal = new SpinnerSelectionModel();
            modal.setItemName(i == 1 ? "Mid Term" : "End Term");
            modal.setItemId(String.valueOf(i));
            modal.setSelected(false);
            termArray.add(modal);
        }
        termAdapter = new SpinnerSelectionAdapter(this, termArray);
        term_spinner.setAdapter(termAdapter);
        // Changing the term reruns the whole chain from the user lookup, not only the report, and
        // leaves the batch selection as it is.
        term_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                termArray.forEach(batchArrayModel -> {
                    batchArrayModel.setSelected(false);
                });
                termArray.get(i).setSelected(true);
                dialogsUtils.showProgressDialogs(StudentsCollegeAttendance.this, "Please Wait");
                getUserById();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Looks up the user behind the selected batch, or the logged-in user when the selection
     * compares equal to "0", the placeholder's id. On success it always follows with
     * getAttenReport, whether or not the body parsed. It returns the shared queue, which callers
     * here ignore.
     */
    private RequestQueue getUserById() {
        // Example: with a batch entry whose sub name is U selected, the path ends in
        // "User/GetByUserId/U?y=0"; with the placeholder selected, the user id from
        // AppPreferenceHandler takes U's place.
        String url = Constants.base_url + "User/GetByUserId/" +
                (Utils.getSelected(batchArray).equals("0") ?
                        AppPreferenceHandler.getUserId(this) : (batchArray.get(Utils.getSelectedPosition(batchArray)).getItemSubName()))
                + "?y=0";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    try {
                        receiveUser(response);
                        getAttenReport();
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                        // A body that is not a JSON object is only logged; the report is still
                        // requested so the table updates.
                        getAttenReport();
                    }
                    Log.d("response", response);
                },
                error -> {
                    Log.e("error", error.toString());
                    Toast.makeText(this, R.string.api_error, Toast.LENGTH_SHORT).show();
                    dialogsUtils.dismissProgressDialog();
                }
        ) {
            @Override
            public Map<String, String> getHeaders()  {
                // Each request sends the token headers from Utils, computed each time Volley calls
                // getHeaders.
                return Utils.getHeadersWithXtoken(StudentsCollegeAttendance.this);
            }
        };
        // Volley policy: 100000 ms initial timeout, up to 3 retries, and a backoff multiplier of 2
        // that grows the timeout on each retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0F));
        requestQueue.add(stringRequest);
        return requestQueue;

    }

    /**
     * Stores batchId only when the key exists, so a response without it leaves the previous value
     * in place.
     */
    private void receiveUser(String response) throws JSONException, ParseException {
        JSONObject jsonObj = new JSONObject(response);
        if (jsonObj.has("batchId")) {
            batchId = jsonObj.getString("batchId");
        }
    }

    /**
     * Fetches the batch list. A parse failure shows the API error toast and closes the dialog, the
     * same as a network failure.
     */
    private RequestQueue getBatchDetails() {
        String url = Constants.base_url + "SubjectAttendance";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    try {
                        receiveBatchData(response);
                        // The adapter was bound to batchArray in selectBatch, so notifying it is
                        // enough to show the new entries.
                        batchAdapter.notifyDataSetChanged();
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                        Toast.makeText(this, R.string.api_error, Toast.LENGTH_SHORT).show();
                        dialogsUtils.dismissProgressDialog();
                    }
                    Log.d("response", response);
                },
                error -> {
                    Log.e("error", error.toString());
                    Toast.makeText(this, R.string.api_error, Toast.LENGTH_SHORT).show();
                    dialogsUtils.dismissProgressDialog();
                }
        ) {
            @Override
            public Map<String, String> getHeaders()  {
                return Utils.getHeadersWithXtoken(StudentsCollegeAttendance.this);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0F));
        requestQueue.add(stringRequest);
        return requestQueue;

    }

    /**
     * Rebuilds the batch list in place: it clears the list, adds the placeholder first so index 0
     * always means no batch, then adds one entry per array element. An empty array leaves only the
     * placeholder. A missing batchId, batchName or userId key throws JSONException at that element
     * and keeps the entries added before it.
     */
    private void receiveBatchData(String response) throws JSONException, ParseException {
        batchArray.clear();
        SpinnerSelectionModel modal1 = new SpinnerSelectionModel();
        modal1.setItemName("Select Batch");
        modal1.setItemId("0");
        modal1.setSelected(false);
        batchArray.add(modal1);
        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsnObj = jsonArray.getJSONObject(i);
                String id = jsnObj.getString("batchId");
                String optionName = jsnObj.getString("batchName");
                String userId = jsnObj.getString("userId");

                SpinnerSelectionModel model = new SpinnerSelectionModel();
                model.setItemName(optionName);
                model.setItemId(id);
                // The userId, not the batch id, is what the user lookup and the report URL send
                // for a chosen batch.
                model.setItemSubName(userId);
                model.setSelected(false);
                batchArray.add(model);
            }
        }
    }

    /**
     * Requests the date-wise report for the chosen term and user, choosing the userId by the same
     * placeholder rule as getUserById. The dialog is closed before parsing, so it also goes away
     * when parsing throws.
     */
    private RequestQueue getAttenReport() {
        String url = "";
        if (AppPreferenceHandler.getContextId(this).equals("9013")) {
            url = Constants.base_url + "SubjectAttendance/GetPresentAbsentStudent?isDateWise=true&termId="+Utils.getSelected(termArray)+"&userId=" +
                    (Utils.getSelected(batchArray).equals("0") ?
                            AppPreferenceHandler.getUserId(this) : (batchArray.get(Utils.getSelectedPosition(batchArray)).getItemSubName()))
                    + "&y=0";
        } else {
            url = Constants.base_url + "SubjectAttendance/GetPresentAbsentStudent?isDateWise=true&termId="+Utils.getSelected(termArray)+"&userId=" +
                    (Utils.getSelected(batchArray).equals("0") ?
                            AppPreferenceHandler.getUserId(this) : (batchArray.get(Utils.getSelectedPosition(batchArray)).getItemSubName()))
                    + "&y=0";
        }
        Log.d("aak url", url);
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    dialogsUtils.dismissProgressDialog();
                    try {
                        receiveAttdData(response);
                        // After a successful parse the row list always ends with the totals row,
                        // so the table is shown whenever the report listed at least one subject.
                        if (!header.isEmpty() && !studentCollegeAttendanceArrayList.isEmpty()) {
                            // A new adapter is built on each report from the shared row and header
                            // lists.
                            TableFixHeaders listView = (TableFixHeaders) findViewById(R.id.table);
                            listView.setVisibility(View.VISIBLE);
                            listView.setAdapter(new StudentCollegeAttendanceTableViewAdapter(StudentsCollegeAttendance.this,
                                    studentCollegeAttendanceArrayList, header));
                        } else {
                            findViewById(R.id.table).setVisibility(View.GONE);
                        }
                    } catch (JSONException | ParseException e) {
                        // On a parse error the table is neither rebuilt nor hidden, and the shared
                        // lists may be left partly rebuilt, because receiveAttdData clears them
                        // first.
                        e.printStackTrace();
                    }

                },
                error -> {
                    Log.e("error", error.toString());
                    Toast.makeText(this, R.string.api_error, Toast.LENGTH_SHORT).show();
                    dialogsUtils.dismissProgressDialog();
                }
        ) {
            @Override
            public Map<String, String> getHeaders()  {
                return Utils.getHeadersWithXtoken(StudentsCollegeAttendance.this);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0F));
        requestQueue.add(stringRequest);
        return requestQueue;

    }

    /**
     * Parses the report in four passes over the same JSON: subjects into subjectArray and header,
     * attendanceData grouped into one row per distinct date, extraLectures merged into those rows'
     * labels, and the summary figures plus a trailing totals row. Absent or null sections are
     * skipped, but a required key absent inside a present entry throws and leaves the work partly
     * done.
     */
    private void receiveAttdData(String response) throws JSONException, ParseException {
        ArrayList<String> date = new ArrayList<>();
        ArrayList<String> uniqueDate = new ArrayList<>();
        ArrayList<StAtt> uniqueAttArrayList = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(response);
        // The shared lists are cleared first so a new report never mixes with the previous one.
        header.clear();
        subjectArray.clear();
        studentCollegeAttendanceArrayList.clear(); // array of studentCollegeAttendance


        if (jsonObject.has("stdSubAtdDetails") && !jsonObject.isNull("stdSubAtdDetails")) {
            JSONObject stdSubAtdDetailsObj = jsonObject.getJSONObject("stdSubAtdDetails");
            if (stdSubAtdDetailsObj.has("subjects")) {
                JSONArray subjectArr = stdSubAtdDetailsObj.getJSONArray("subjects");
                if (subjectArr.length() != 0) {
                    for (int i = 0; i < subjectArr.length(); i++) {
                        JSONObject jsonobj = subjectArr.getJSONObject(i);
                        String subId = jsonobj.getString("id");
                        String name = jsonobj.getString("name");
                        SpinnerSelectionModel model3 = new SpinnerSelectionModel();
                        model3.setItemName(name);
                        model3.setItemId(subId);
                        Log.d("subject array ele", name);
                        model3.setSelected(false);
                        subjectArray.add(model3);
                    }
                }
            }
        }

        // Each header cell uses the subject name as its label, with its absent date set to the
        // literal "date".
        for (int i = 0; i < subjectArray.size(); i++) { // add subject in header

            StAtt stAtt = new StAtt();
            stAtt.setSubjectId(subjectArray.get(i).getItemId());
            stAtt.setAbsentDate("date");
            stAtt.setSubjectName(subjectArray.get(i).getItemName());
            stAtt.setLabel(subjectArray.get(i).getItemName());
            header.add(stAtt);
        }

        StudentCollegeAttendance studentCollegeAttendance = new StudentCollegeAttendance();
        // Collects every attendanceData entry as an StAtt and every date. A date repeats when
        // several subjects fall on one day.
        if (jsonObject.has("attendanceData") && !jsonObject.isNull("attendanceData")) { // one row per date

            JSONArray attdDataArr = jsonObject.getJSONArray("attendanceData");
            if (attdDataArr.length() != 0) {
                for (int i = 0; i < attdDataArr.length(); i++) { // get all the date in array

                    JSONObject jsonobj = attdDataArr.getJSONObject(i);
                    String absentDate = "absentDate";
                    String absentDateStr = jsonobj.getString(absentDate);
                    date.add(absentDateStr);
                    String subName = "subjectName";
                    String subjectName = jsonobj.getString(subName);
                    String subId = "subjectId";
                    String subjectId = jsonobj.getString(subId);
                    String l = "attendanceLable";
                    String label = jsonobj.getString(l);
                    Log.d("aak atten", label);
                    StAtt studentCollegeAttendance1 = new StAtt();
                    studentCollegeAttendance1.setSubjectId(subjectId);
                    studentCollegeAttendance1.setAbsentDate(absentDateStr);
                    studentCollegeAttendance1.setSubjectName(subjectName);
                    studentCollegeAttendance1.setLabel(label);
                    uniqueAttArrayList.add(studentCollegeAttendance1);
                }
                // removeDups returns a map keyed by the distinct dates. HashMap iteration order is
                // not sorted, hence the copy and the sort below.
                HashMap<String, Boolean> uniqueDates = removeDups(date, date.size());
                for (Map.Entry<String, Boolean> entry : uniqueDates.entrySet()) {
                    uniqueDate.add(entry.getKey());
                }
                // Dates are sorted as strings, so row order is lexicographic on the server's date
                // text.
                Collections.sort(uniqueDate);
                // Example: entries with dates B, A, B give uniqueDate [A, B]; row A gets one StAtt
                // and row B gets two, in server order. Each inner scan covers all entries, so the
                // work grows with dates times entries.
                for (int i = 0; i < uniqueDate.size(); i++) {
                    String strDate = uniqueDate.get(i);
                    // The capacity hint does not fill the row. A row holds only the subjects that
                    // have an entry on that date, in server order rather than header order.
                    ArrayList<StAtt> arrayList = new ArrayList<>(subjectArray.size());
                    for (int j = 0; j < uniqueAttArrayList.size(); j++) {
                        if (strDate.equals(uniqueAttArrayList.get(j).getAbsentDate())) {
                            arrayList.add(uniqueAttArrayList.get(j));
                        }
                    }

                    studentCollegeAttendance = new StudentCollegeAttendance();
                    studentCollegeAttendance.setAbsentDate(strDate);
                    studentCollegeAttendance.setSubjectArray(arrayList);
                    studentCollegeAttendanceArrayList.add(studentCollegeAttendance);

                }
            }
        }


        if (jsonObject.has("extraLectures") && !jsonObject.isNull("extraLectures")) { // extra lectures are appended to the matching label
            JSONArray attdExtraDataArr = jsonObject.getJSONArray("extraLectures");
            if (attdExtraDataArr.length() != 0) {
                for (int i = 0; i < attdExtraDataArr.length(); i++) {

                    JSONObject jsonobj = attdExtraDataArr.getJSONObject(i);
                    String absentDate = "absentDate";
                    String absentDateStr = jsonobj.getString(absentDate);
                    String l = "attendanceLable";
                    String label = jsonobj.getString(l);
                    String subId = "subjectId";
                    String subjectId = jsonobj.getString(subId);
                    // Finds the row whose date matches and, within it, every cell for the same
                    // subject, then appends the extra lecture's label. A date or subject with no
                    // base entry is ignored.
                    for (int j = 0; j < studentCollegeAttendanceArrayList.size(); j++) {
                        ArrayList<StAtt> subjectArrays = studentCollegeAttendanceArrayList.get(j).getSubjectArray();
                        if (absentDateStr.equals(studentCollegeAttendanceArrayList.get(j).getAbsentDate())) {
                            for (int k = 0; k < subjectArrays.size(); k++) {
                                if (subjectArrays.get(k).getSubjectId().equals(subjectId)) {
                                    // The label gains a space and the colored text from
                                    // Utils.getColoredSpanned, green for "P" and red for any other
                                    // label, joined into the String label.
                                    subjectArrays.get(k).setLabel(subjectArrays.get(k).getLabel() + " " + Utils.getColoredSpanned(label, label.equals("P") ? "#2d8f3c" : "#EE4037"));
                                }
                            }
                        }
                    }
                }
            }
        }

        // The four summary views are blanked first so a report without stdSubAtdDetails or
        // subjects shows empty lines rather than old figures.
        over_all_att_percentage.setText("");
        over_all_present.setText("");
        over_all_lecture.setText("");
        event_percentage.setText("");
        if (jsonObject.has("stdSubAtdDetails") && !jsonObject.isNull("stdSubAtdDetails")) {
            JSONObject stdSubAtdDetailsObj = jsonObject.getJSONObject("stdSubAtdDetails");
            if (stdSubAtdDetailsObj.has("subjects") && !stdSubAtdDetailsObj.isNull("subjects")) {
                // overallPercentage, overallPresent and overallLecture are required once subjects
                // is present. If one is absent, the code throws and the per-subject percentages
                // below are not filled.
                String total_att = stdSubAtdDetailsObj.getString("overallPercentage");

                over_all_att_percentage.setText(Utils.returnSpannableText("Overall Attendance Percentage : ", ContextCompat.getColor(this, R.color.text_dark)));
                over_all_att_percentage.append(Utils.returnSpannableText(total_att +"%", ContextCompat.getColor(this, R.color.green_bg)));

                String overallPresent = stdSubAtdDetailsObj.getString("overallPresent");
                over_all_present.setText(Utils.returnSpannableText("Overall Present : ", ContextCompat.getColor(this, R.color.text_dark)));
                over_all_present.append(Utils.returnSpannableText(overallPresent, ContextCompat.getColor(this, R.color.green_bg)));

                String overallLecture = stdSubAtdDetailsObj.getString("overallLecture");
                over_all_lecture.setText(Utils.returnSpannableText("Overall Lecture : ", ContextCompat.getColor(this, R.color.text_dark)));
                over_all_lecture.append(Utils.returnSpannableText(overallLecture, ContextCompat.getColor(this, R.color.green_bg)));

                // The event line is optional and stays empty when overallRemidialClass is absent
                // or null.
                if (stdSubAtdDetailsObj.has("overallRemidialClass") && !stdSubAtdDetailsObj.isNull("overallRemidialClass")) {
                    String remidialClass = stdSubAtdDetailsObj.getString("overallRemidialClass");
                    event_percentage.setText(Utils.returnSpannableText("Event Attendance Present : ", ContextCompat.getColor(this, R.color.text_dark)));
                    event_percentage.append(Utils.returnSpannableText(remidialClass, ContextCompat.getColor(this, R.color.green_bg)));
                }
                JSONArray subjectArr = stdSubAtdDetailsObj.getJSONArray("subjects");
                if (subjectArr.length() != 0) {
                    for (int i = 0; i < subjectArr.length(); i++) {
                        JSONObject jsonobj = subjectArr.getJSONObject(i);
                        String subId = jsonobj.getString("id");
                        // Example: 87.456 becomes 87.46 through round.
                        double attper = round(jsonobj.getDouble("percentageAttendance"), 2);
                        for (int j = 0; j < subjectArray.size(); j++) {
                            if (subjectArray.get(j).getItemId().equals(subId)) {
                                // The percentage is written into the matching subject's sub name,
                                // which the totals row reads. Subjects absent from this list keep
                                // the sub name they were built with.
                                subjectArray.get(j).setItemSubName(String.valueOf(attper));
                            }
                        }
                    }
                }
            }
        }
        // The totals row has one cell per subject in header order, each labelled with that
        // subject's percentage text.
        ArrayList<StAtt> totalAttnallArrayList = new ArrayList<>();
        for (int i = 0; i < subjectArray.size(); i++) {
            StAtt stAtt = new StAtt();
            stAtt.setSubjectId(subjectArray.get(i).getItemId());
            stAtt.setAbsentDate("Overall Percentage");
            stAtt.setSubjectName(subjectArray.get(i).getItemName());
            stAtt.setLabel(subjectArray.get(i).getItemSubName());
            totalAttnallArrayList.add(stAtt);
        }
        studentCollegeAttendance = new StudentCollegeAttendance();
        studentCollegeAttendance.setAbsentDate("Overall Percentage");
        studentCollegeAttendance.setSubjectArray(totalAttnallArrayList);
        // Added last so it appears below all date rows. It is added even when there were no
        // subjects, as a row with no cells.
        studentCollegeAttendanceArrayList.add(studentCollegeAttendance);
        Log.d("TAG", "receiveAttdData: ");
    }

    /**
     * Rounds half up on the scaled value: for value 87.456 and places 2, the factor is 100, 8745.6
     * rounds to 8746, and the result is 87.46. Negative places throw IllegalArgumentException.
     * Very large values or places saturate at the long range instead of rounding.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    /**
     * Returns a map whose keys are the distinct strings among the first n entries of names. Every
     * value is true, so only the key set matters. An n larger than the list size throws
     * IndexOutOfBoundsException.
     */
    static HashMap<String, Boolean> removeDups(ArrayList<String> names, int n) {

        // Creating an object of HashMap<String,
        // Boolean>
        HashMap<String, Boolean> hmap = new HashMap<String, Boolean>();

        // Traverse through the given list of array
        for (int i = 0; i < n; i++) {

            // If not present yet, print it; then
            // put it in HashMap.
            if (hmap.get(names.get(i)) == null) {
                System.out.print(names.get(i) + " ");
            }
            // Putting every occurrence still leaves one key per distinct string, because HashMap
            // replaces the value for an existing key.
            hmap.put(names.get(i), true);
        }
        return hmap;
    }

}
