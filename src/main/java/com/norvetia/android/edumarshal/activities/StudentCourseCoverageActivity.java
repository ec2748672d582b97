/*
 * Shows class coverage records for the organization stored in preferences as a list that can be
 * narrowed by a batch spinner and a subject spinner. On creation both spinners get a placeholder
 * entry with id "0", then, when the network is up, the coverage list and the batch list are
 * requested together under one progress dialog. Choosing a real batch requests that batch's
 * subjects, while subject changes and batch resets rebuild the visible list through ApplyFilter
 * from a full master copy. The spinner lists are shared with their adapters and edited in place,
 * so every change is followed by notifyDataSetChanged.
 */
package com.norvetia.android.edumarshal.activities;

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
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.CourseCoverageAdapter;
import com.norvetia.android.edumarshal.adapter.SpinnerSelectionAdapter;
import com.norvetia.android.edumarshal.model.CourseCoverage;
import com.norvetia.android.edumarshal.model.SpinnerSelectionModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentCourseCoverageActivity extends BaseClassActivity {
    private Spinner batch_spinner;
    private Spinner subject_spinner;
    /**
     * Created only when the coverage response arrives, bound to courseCoverageArrayList.
     */
    private CourseCoverageAdapter mAdapter;
    private RecyclerView course_coverage_list_rv;
    /**
     * Visible rows and the list the adapter draws from; ApplyFilter clears and refills it.
     */
    private ArrayList<CourseCoverage> courseCoverageArrayList = new ArrayList<>();
    /**
     * Full, unfiltered set of parsed records and the source for every filter pass; it holds the
     * same CourseCoverage objects as the visible list.
     */
    private ArrayList<CourseCoverage> courseCoverageArrayListTemp = new ArrayList<>();
    private DialogsUtils dialogsUtils;

    private SpinnerSelectionAdapter batchAdapter;
    private SpinnerSelectionAdapter subjectAdapter;
    /**
     * Index 0 is always the "Select Batch" placeholder with id "0", which means no batch is
     * chosen.
     */
    private ArrayList<SpinnerSelectionModel> batchArray;
    /**
     * Index 0 is always the "Select Subject" placeholder with id "0"; the other entries belong to
     * the currently chosen batch.
     */
    private ArrayList<SpinnerSelectionModel> subjectArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_course_coverage);

        initialization();

        // Both setups must run before the spinners report a selection, because the batch listener
        // clears and refills subjectArray and notifies subjectAdapter, which selectSubject
        // creates.
        selectBatch();
        selectSubject();

        if (Utils.isNetWorkAvailable(StudentCourseCoverageActivity.this)) {
            // One dialog covers both requests, and whichever response arrives first dismisses it.
            dialogsUtils.showProgressDialogs(StudentCourseCoverageActivity.this, "Please Wait");
            getCourseCoverageList();
            getBatchDetails();
        }

        setToolBarTitleText("COURSE COVERAGE");
    }

    private void initialization(){
        course_coverage_list_rv = findViewById(R.id.course_coverage_list_rv);
        batch_spinner = findViewById(R.id.batch_spinner);
        subject_spinner = findViewById(R.id.subject_spinner);
        dialogsUtils = new DialogsUtils();

        backBtn = (ImageView) findViewById(R.id.base_activity_back);
        // Leaves through an explicit start of DashboardsActivity rather than the back stack, then
        // finishes this screen.
        backBtn.setOnClickListener(view -> {
            startActivity(new Intent(StudentCourseCoverageActivity.this, DashboardsActivity.class));
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        // Like the toolbar back button, this ends on DashboardsActivity with this screen finished.
        super.onBackPressed();
        startActivity(new Intent(StudentCourseCoverageActivity.this, DashboardsActivity.class));
        finish();
    }

    private void selectBatch(){
        batchArray = new ArrayList<>();
        SpinnerSelectionModel spinnerSelectionModel1 = new SpinnerSelectionModel();
        spinnerSelectionModel1.setItemName("Select Batch");
        spinnerSelectionModel1.setItemId("0");
        spinnerSelectionModel1.setSelected(false);
        batchArray.add(spinnerSelectionModel1);

        batchAdapter = new SpinnerSelectionAdapter(StudentCourseCoverageActivity.this, batchArray);
        batch_spinner.setAdapter(batchAdapter);

        batch_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Clears every selected flag first so at most one batch is marked; the placeholder
                // is never marked, which leaves "0" as the chosen batch id.
                batchArray.forEach(item -> item.setSelected(false));
                if(!batchArray.get(i).getItemId().equals("0")) {
                    batchArray.get(i).setSelected(true);
                    dialogsUtils.showProgressDialogs(StudentCourseCoverageActivity.this, "Please Wait");
                    // The subject request is asynchronous, so the filter runs again only when its
                    // response is handled.
                    getSubjectDetails(batchArray.get(i).getItemId());
                }else{
                    // Choosing the placeholder drops any subjects from the previous batch and
                    // leaves only the subject placeholder, so both filters fall back to "0" and
                    // the full list is shown.
                    subjectArray.clear();
                    SpinnerSelectionModel spinnerSelectionModel11 = new SpinnerSelectionModel();
                    spinnerSelectionModel11.setItemName("Select Subject");
                    spinnerSelectionModel11.setItemId("0");
                    spinnerSelectionModel11.setSelected(false);
                    subjectArray.add(spinnerSelectionModel11);
                    subjectAdapter.notifyDataSetChanged();
                    ApplyFilter();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void selectSubject(){
        subjectArray = new ArrayList<>();
        SpinnerSelectionModel spinnerSelectionModel1 = new SpinnerSelectionModel();
        spinnerSelectionModel1.setItemName("Select Subject");
        spinnerSelectionModel1.setItemId("0");
        spinnerSelectionModel1.setSelected(false);
        subjectArray.add(spinnerSelectionModel1);

        subjectAdapter = new SpinnerSelectionAdapter(StudentCourseCoverageActivity.this, subjectArray);
        subject_spinner.setAdapter(subjectAdapter);

        subject_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                subjectArray.forEach(item -> item.setSelected(false));
                // Choosing the placeholder leaves no subject marked, which the filter reads as
                // "0", meaning batch-only filtering.
                if(!subjectArray.get(i).getItemId().equals("0")) {
                    subjectArray.get(i).setSelected(true);
                }
                ApplyFilter();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Rebuilds the visible list from the master copy using the batch and subject ids read from the
     * spinner lists through Utils.getSelected. For example, with batch "12" and subject "0" only
     * records whose batchId is "12" stay, and with batch "12" and subject "7" a record must match
     * both.
     */
    private void ApplyFilter(){
        // An empty master list means coverage has not arrived or had no rows, so there is nothing
        // to filter.
        if(courseCoverageArrayListTemp.size() == 0)
            return;

        if(Utils.getSelected(batchArray).equals("0") && Utils.getSelected(subjectArray).equals("0")){
            courseCoverageArrayList.clear();
            courseCoverageArrayList.addAll(courseCoverageArrayListTemp);
        }else if(Utils.getSelected(subjectArray).equals("0") && !Utils.getSelected(batchArray).equals("0")){
            courseCoverageArrayList.clear();
            for(CourseCoverage item : courseCoverageArrayListTemp){
                if(Utils.getSelected(batchArray).equals(item.getBatchId())){
                    courseCoverageArrayList.add(item);
                }
            }
        }else {
            courseCoverageArrayList.clear();
            for(CourseCoverage item : courseCoverageArrayListTemp){
                if(Utils.getSelected(batchArray).equals(item.getBatchId()) && Utils.getSelected(subjectArray).equals(item.getSubjectId())){
                    courseCoverageArrayList.add(item);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
        // Reached after a filter that matched nothing, which differs from the "No details
        // available here." case where the server sent no rows at all.
        if(courseCoverageArrayList.size() == 0){
            Toast.makeText(this, "Please try some other batch or subject!!!.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetches the batches the spinner offers. On success it replaces batchArray and notifies the
     * adapter. A parse failure is only logged, which leaves the spinner in whatever state parsing
     * reached.
     */
    private RequestQueue getBatchDetails() {
        String url = Constants.base_url + "SubjectAttendance";
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.GET, url,
                response -> {
                    // Dismisses the shared dialog even if the coverage request is still running.
                    dialogsUtils.dismissProgressDialog();
                    try {
                        receiveBatchData(response);
                        batchAdapter.notifyDataSetChanged();
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                    }
                    Log.d("response", response);
                },
                error -> {
                    Log.e("error", error.toString());
                    //processing the error
                    Toast.makeText(StudentCourseCoverageActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                    dialogsUtils.dismissProgressDialog();
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(StudentCourseCoverageActivity.this);
            }
        };
        // Volley retry policy: a 100000 ms first timeout, up to 3 retries, and a 2.0 backoff that
        // grows the timeout by twice its value on each retry (100 s, 300 s, 900 s, 2700 s).
        sr.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2.0f));
        queue.add(sr);
        return queue;
    }

    private void receiveBatchData(String response) throws JSONException, ParseException {
        // Rebuilds from scratch so repeated loads never duplicate entries, and restores the
        // placeholder at index 0 before adding the server rows in response order.
        batchArray.clear();
        SpinnerSelectionModel spinnerSelectionModel1 = new SpinnerSelectionModel();
        spinnerSelectionModel1.setItemName("Select Batch");
        spinnerSelectionModel1.setItemId("0");
        spinnerSelectionModel1.setSelected(false);
        batchArray.add(spinnerSelectionModel1);

        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0){
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonobject = jsonArray.getJSONObject(i);

                // getString throws JSONException when a key is absent, and that exception stops
                // parsing at that row.
                String batchId = jsonobject.getString("batchId");
                String batchName = jsonobject.getString("batchName");

                SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
                spinnerSelectionModel.setItemName(batchName);
                spinnerSelectionModel.setItemId(batchId);
                spinnerSelectionModel.setSelected(false);
                batchArray.add(spinnerSelectionModel);
            }
        }
        // Pre-select the first real batch, past the placeholder entry
        if(batchArray.size() > 1){
            // Changing the selection makes the batch listener run for index 1, which shows the
            // dialog again and requests that batch's subjects. With only the placeholder present,
            // no subject request is made.
            batch_spinner.setSelection(1);
        }
    }

    /**
     * Requests the subjects of one batch, with getId added as a path segment (for example
     * "Subject/12"). Both outcomes of parsing run ApplyFilter so the list follows the new batch
     * choice.
     */
    private RequestQueue getSubjectDetails(String getId) {
        String url = Constants.base_url + "Subject/"+getId;
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.GET, url,
                response -> {
                    dialogsUtils.dismissProgressDialog();
                    try {
                        receiveSubjectData(response);
                        subjectAdapter.notifyDataSetChanged();
                        ApplyFilter();
                    } catch (JSONException | ParseException e) {
                        // Runs the filter with whatever subjects parsing had added before it
                        // failed.
                        ApplyFilter();
                        e.printStackTrace();
                    }
                    Log.d("response", response);
                },
                error -> {
                    Log.e("error", error.toString());
                    //processing the error
                    Toast.makeText(StudentCourseCoverageActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                    dialogsUtils.dismissProgressDialog();
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(StudentCourseCoverageActivity.this);
            }
        };
        sr.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2.0f));
        queue.add(sr);
        return queue;
    }

    /**
     * Flattens a nested reply: each outer object carries a "subject" array, and every element's
     * "id" and "name" become one spinner entry. For example,
     * [{"subject":[{"id":"7","name":"Math"}]}] yields the placeholder followed by Math with id
     * "7".
     */
    private void receiveSubjectData(String response) throws JSONException, ParseException {
        subjectArray.clear();
        SpinnerSelectionModel spinnerSelectionModel1 = new SpinnerSelectionModel();
        spinnerSelectionModel1.setItemName("Select Subject");
        spinnerSelectionModel1.setItemId("0");
        spinnerSelectionModel1.setSelected(false);
        subjectArray.add(spinnerSelectionModel1);

        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0){
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonobject = jsonArray.getJSONObject(i);

                // getJSONArray throws when an outer object has no "subject" key, and the caller
                // catches that.
                JSONArray jsonArray1 = jsonobject.getJSONArray("subject");
                if (jsonArray1.length() != 0){
                    for (int j = 0; j < jsonArray1.length(); j++) {
                        JSONObject jsonobject1 = jsonArray1.getJSONObject(j);
                        String subjectId = jsonobject1.getString("id");
                        String subjectName = jsonobject1.getString("name");

                        SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
                        spinnerSelectionModel.setItemName(subjectName);
                        spinnerSelectionModel.setItemId(subjectId);
                        spinnerSelectionModel.setSelected(false);
                        subjectArray.add(spinnerSelectionModel);
                    }
                }
            }
        }
    }

    /**
     * Loads the organization's class coverage and, on success, binds a new adapter and layout
     * manager to the list, then filters by the current spinner choices. Every exception during
     * this handling is caught and only printed.
     */
    public RequestQueue getCourseCoverageList() {
        // The organization id comes from AppPreferenceHandler.getContextId and is sent with a
        // fixed organizations=0 parameter.
        String url = Constants.base_url + "ClassCoverage?OrganizationId="+AppPreferenceHandler.getContextId(this)+"&organizations=0";
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.GET, url,
                response -> {
                    dialogsUtils.dismissProgressDialog();
                    try {
                        receiveStudent(response);

                        // Visibility and the empty message follow what was parsed before
                        // filtering, so they reflect the server data rather than the current
                        // filter.
                        if(courseCoverageArrayList.size()>0){
                            course_coverage_list_rv.setVisibility(View.VISIBLE);
                        }else {
                            course_coverage_list_rv.setVisibility(View.GONE);
                        }

                        if(courseCoverageArrayList.size() == 0){
                            Toast.makeText(this, "No details available here.", Toast.LENGTH_LONG).show();
                        }

                        mAdapter = new CourseCoverageAdapter(StudentCourseCoverageActivity.this, courseCoverageArrayList);
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(StudentCourseCoverageActivity.this);
                        course_coverage_list_rv.setLayoutManager(mLayoutManager);
                        course_coverage_list_rv.setItemAnimator(new DefaultItemAnimator());
                        course_coverage_list_rv.setAdapter(mAdapter);
                        // The batch reply may have arrived first and preselected a batch, so the
                        // new rows are narrowed to it right away.
                        ApplyFilter();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.d("response", response);
                },
                error -> {
                    Log.e("error", error.toString());
                    dialogsUtils.dismissProgressDialog();
                    //processing the error
                    Toast.makeText(StudentCourseCoverageActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(StudentCourseCoverageActivity.this);
            }
        };
        sr.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2.0f));
        queue.add(sr);
        return queue;
    }

    /**
     * Turns each row into a CourseCoverage and appends the same object to both the visible list
     * and the master copy. A missing key, an empty string or the text "null" (which getString
     * returns for a JSON null) turns an id into "0", so such rows match no real batch or subject.
     */
    private void receiveStudent(String response) throws Exception {
        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonobject = jsonArray.getJSONObject(i);
                String classCoverageId = "0";
                if (jsonobject.has("classCoverageId")) {
                    classCoverageId = jsonobject.getString("classCoverageId");
                    if (classCoverageId.equals("") || classCoverageId.equals("null")) {
                        classCoverageId = "0";
                    }
                }

                String batchId = "0";
                if (jsonobject.has("batchId")) {
                    batchId = jsonobject.getString("batchId");
                    if (batchId.equals("") || batchId.equals("null")) {
                        batchId = "0";
                    }
                }

                String subjectId = "0";
                if (jsonobject.has("subjectId")) {
                    subjectId = jsonobject.getString("subjectId");
                    if (subjectId.equals("") || subjectId.equals("null")) {
                        subjectId = "0";
                    }
                }

                // A text field keeps "-" only when the key is absent; an empty or null value
                // becomes an empty string instead.
                String sessionTopic = "-";
                if (jsonobject.has("sessionTopic")) {
                    sessionTopic = jsonobject.getString("sessionTopic");
                    if (sessionTopic.equals("") || sessionTopic.equals("null")) {
                        sessionTopic = "";
                    }
                }

                String remarks = "-";
                if (jsonobject.has("remarks")) {
                    remarks = jsonobject.getString("remarks");
                    if (remarks.equals("") || remarks.equals("null")) {
                        remarks = "";
                    }
                }


                // The date is kept as the raw server string, and no date parsing happens here.
                String dateofClass = "-";
                if (jsonobject.has("dateofClass")) {
                    dateofClass = jsonobject.getString("dateofClass");
                    if (dateofClass.equals("") || dateofClass.equals("null")) {
                        dateofClass = "";
                    }
                }

                CourseCoverage courseCoverage = new CourseCoverage();
                courseCoverage.setClassCoverageId(classCoverageId);
                courseCoverage.setBatchId(batchId);
                courseCoverage.setSubjectId(subjectId);
                courseCoverage.setSessionTopic(sessionTopic);
                courseCoverage.setRemarks(remarks);
                courseCoverage.setDateofClass(dateofClass);
                courseCoverageArrayList.add(courseCoverage);
                courseCoverageArrayListTemp.add(courseCoverage);
            }
        }
    }
}
