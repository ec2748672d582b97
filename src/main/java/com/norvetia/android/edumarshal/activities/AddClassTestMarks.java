/*
 * Lets a staff user pick a batch, a subject and an examination through three chained spinners,
 * then loads each student's class test marks and posts the whole class's marks back to the server.
 * Loading starts with the user's allotted batch ids, which filter the full batch list. Choosing a
 * batch fetches its subjects, choosing a subject fetches the batch's exams, and choosing an exam
 * fetches the student rows. Each spinner list keeps a placeholder row with id "0" at index 0, and
 * URLs and the submit body are built from the rows the listeners mark as selected. One progress
 * dialog is shown before each request and closed in that request's callbacks.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.Interface.IAddClassTestMarks;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.ClassTestMarksAdapter;
import com.norvetia.android.edumarshal.adapter.SpinnerSelectionAdapter;
import com.norvetia.android.edumarshal.model.AttendanceModel;
import com.norvetia.android.edumarshal.model.SpinnerSelectionModel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in the three spinner lists and studentsList. Each network step reads the
 * selections made before it, so the calls can only run in the order batch, subject, exam,
 * students.
 */
public class AddClassTestMarks extends BaseClassActivity implements IAddClassTestMarks {
    private Spinner batchSpinner,subjectSpinner,examSpinner;
    private LinearLayout subjectLl,examLl;
    private SpinnerSelectionAdapter batchAdapter,subjectAdapter,examAdapter;
    /**
     * Each list holds a placeholder at index 0 with id "0". A size of 1 therefore means no real
     * entries were added, and the response handlers treat that as the empty case.
     */
    private ArrayList<SpinnerSelectionModel> batchArray,subjectArray,examListArray;
    private Button submitButton;
    private RecyclerView recyclerView;
    private ClassTestMarksAdapter adapter;
    private DialogsUtils dialogsUtils;
    /**
     * Rows shown by the marks adapter. submit reads the marks back from whatever AttendanceModel
     * objects this field holds when the button is pressed.
     */
    private ArrayList<AttendanceModel> studentsList = new ArrayList<AttendanceModel>();//students list
    /**
     * Batch ids from the employee batch mapping, kept as strings so they compare directly with the
     * string ids in the batch details. receiveBatchData needs this list to be filled first.
     */
    private ArrayList<String> allottedBatchId;
    /**
     * Views and placeholder-only spinners are set up before any request, so the callbacks always
     * have lists and adapters to fill. Without a network the batch load never starts and the
     * screen shows only placeholders.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_test);
        initSubViews();
        if(Utils.isNetWorkAvailable(getApplicationContext())){
            // The dialog opened here stays up across both chained batch requests and is closed by
            // the callback that ends the chain.
            dialogsUtils.showProgressDialogs(this,"");
            getAllottedBatch();
        }else {
            Toast.makeText(this,R.string.no_internet,Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Binds the views, wires the submit button and installs the three spinner adapters and
     * listeners. dialogsUtils is created here, so this must run before anything shows a progress
     * dialog.
     */
    private void initSubViews() {
        setToolBarTitleText(AppPreferenceHandler.getToolBarTitle(getApplicationContext()));
        dialogsUtils = new DialogsUtils();
        batchSpinner = findViewById(R.id.batch_spinner);
        subjectSpinner = findViewById(R.id.subject_spinner);
        examSpinner = findViewById(R.id.exam_spinner);
        subjectLl = findViewById(R.id.subject_ll);
        examLl = findViewById(R.id.exam_ll);
        submitButton = findViewById(R.id.submit);
        recyclerView = findViewById(R.id.student_list_rv);
        // The button only shows the progress dialog and posts. On success the dialog is closed by
        // the student reload that submit starts, and on error by submit's error listener.
        submitButton.setOnClickListener(view -> {
            if(Utils.isNetWorkAvailable(this)){
                dialogsUtils.showProgressDialogs(this,"");
                submit();
            }else {
                Toast.makeText(this,R.string.no_internet,Toast.LENGTH_LONG).show();
            }
        });

        // Each select method seeds its list with the placeholder row. Whenever a listener sees
        // that row selected, it hides the sections below it.
        selectBatch();
        selectSubject();
        selectExam();
    }
    /**
     * Builds the batch list with only its placeholder. receiveBatchData later appends the allotted
     * batches to this same list object, which batchAdapter is bound to.
     */
    private void selectBatch() {
        batchArray = new ArrayList<>();
        SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
        spinnerSelectionModel.setItemName("Select Batch");
        spinnerSelectionModel.setItemId("0");
        spinnerSelectionModel.setSelected(false);
        batchArray.add(spinnerSelectionModel);
        batchAdapter = new SpinnerSelectionAdapter(this,batchArray);
        dialogsUtils.dismissProgressDialog();
        batchSpinner.setAdapter(batchAdapter);
        batchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Flags are cleared first so that at most one entry carries the selected flag. The
                // placeholder itself is never marked.
                batchArray.forEach(spinnerSelectionModel -> spinnerSelectionModel.setSelected(false));
                // A real batch shows the subject section and fetches its subjects. The placeholder
                // hides every dependent section and empties the student list.
                if(!batchArray.get(i).getItemId().equals("0")){
                    batchArray.get(i).setSelected(true);
                    dialogsUtils.showProgressDialogs(AddClassTestMarks.this,"Loading Subject....");
                    // Re-attaching the adapter puts the subject spinner back on its first row, so
                    // a subject picked under the previous batch is not kept.
                    subjectSpinner.setAdapter(subjectAdapter);
                    subjectLl.setVisibility(View.VISIBLE);
                    getSubjectDetails();
                }else {
                    subjectLl.setVisibility(View.GONE);
                    examLl.setVisibility(View.GONE);
                    submitButton.setVisibility(View.GONE);
                    resetRecyclerView();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
    /**
     * Follows the batch pattern one level down. A real subject reveals the exam section and loads
     * exams. The placeholder hides the exams and the submit button and clears the students.
     */
    private void selectSubject() {
        subjectArray = new ArrayList<>();
        SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
        spinnerSelectionModel.setItemName("Select Subject");
        spinnerSelectionModel.setItemId("0");
        spinnerSelectionModel.setSelected(false);
        subjectArray.add(spinnerSelectionModel);
        subjectAdapter = new SpinnerSelectionAdapter(this,subjectArray);
        subjectSpinner.setAdapter(subjectAdapter);
        subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                subjectArray.forEach(spinnerSelectionModel -> spinnerSelectionModel.setSelected(false));
                if(!subjectArray.get(i).getItemId().equals("0")){
                    subjectArray.get(i).setSelected(true);
                    dialogsUtils.showProgressDialogs(AddClassTestMarks.this,"Loading exam....");
                    examSpinner.setAdapter(examAdapter);
                    submitButton.setVisibility(View.GONE);
                    resetRecyclerView();
                    examLl.setVisibility(View.VISIBLE);
                    // Exams are requested by batch only. The chosen subject is used later, when
                    // students are loaded and when marks are posted.
                    getExamData();
                }else {
                    examLl.setVisibility(View.GONE);
                    submitButton.setVisibility(View.GONE);
                    resetRecyclerView();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
    /**
     * The exam choice is the last step. A real exam shows the submit button and loads the students
     * for the selected batch, exam and subject together.
     */
    private void selectExam() {
        examListArray= new ArrayList<>();
        SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
        spinnerSelectionModel.setItemName("Select Examination");
        spinnerSelectionModel.setItemId("0");
        spinnerSelectionModel.setSelected(false);
        examListArray.add(spinnerSelectionModel);
        examAdapter = new SpinnerSelectionAdapter(this,examListArray);
        examSpinner.setAdapter(examAdapter);
        examSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                examListArray.forEach(spinnerSelectionModel -> spinnerSelectionModel.setSelected(false));
                if(!examListArray.get(i).getItemId().equals("0")){
                    examListArray.get(i).setSelected(true);
                    submitButton.setVisibility(View.VISIBLE);
                    dialogsUtils.showProgressDialogs(AddClassTestMarks.this,"Loading Students List....");
                    getStudentsList();
                }else {
                    submitButton.setVisibility(View.GONE);
                    resetRecyclerView();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
    /**
     * Empties the student list in place and refreshes the adapter if there is one. adapter is null
     * until the first student load, and the null check lets this run from an early placeholder
     * selection.
     */
    private void resetRecyclerView() {
        studentsList.clear();
        if(adapter != null)adapter.notifyDataSetChanged();
    }
    /**
     * First request in the chain: it fetches the user's batch mapping, and only after parsing it
     * does it request the batch details, so the filter list is ready before batches are read. A
     * parse failure stops the chain and closes the progress dialog.
     */
    private RequestQueue getAllottedBatch() {
        String base_url = Constants.base_url+"EmployeeBatchMapping?userId="+AppPreferenceHandler.getUserId(this);
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, base_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            receiveAllottedBatchData(response);
                            getBatchDetails();
                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            dialogsUtils.dismissProgressDialog();
                        }
                        Log.d("response",response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error",error.toString());
                Toast.makeText(getApplicationContext(),R.string.api_error,Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getHeaders(AddClassTestMarks.this);
            }};
        // Volley retry settings: a 100000 ms timeout, up to 3 retries and a backoff of 2.0. The
        // timeout therefore grows 100000, 300000, 900000 and 2700000 ms over the four attempts.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000,3, 2.0F));
        requestQueue.add(stringRequest);
        return requestQueue;
    }
    /**
     * Expects a JSON array of objects that each carry batchId. For example,
     * [{"batchId":"12"},{"batchId":"15"}] yields ["12","15"]. An empty array leaves the list
     * empty, so no batch passes the filter. A missing key throws JSONException to the caller.
     */
    private void receiveAllottedBatchData(String response) throws JSONException, ParseException {
        allottedBatchId = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(response);
        if(jsonArray.length()!=0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                String batchId = jsonArray.getJSONObject(i).getString("batchId");
                allottedBatchId.add(batchId);
            }
        }
    }
    /**
     * Fetches every course with its batches for the stored context id and keeps only the allotted
     * ones.
     */
    private RequestQueue getBatchDetails() {
        String base_url = Constants.base_url+"Batch/"+AppPreferenceHandler.getContextId(this)+"?y=0";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, base_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            receiveBatchData(response);
                            batchAdapter.notifyDataSetChanged();
                                // Size 1 means only the placeholder remains: the response was
                                // empty or none of its batch ids was allotted to the user.
                                if(batchArray.size()==1) {
                                    dialogsUtils.dismissProgressDialog();
                                    // Showing a dialog over a finishing activity can fail with a
                                    // window error, hence the check before the alert.
                                    if (!AddClassTestMarks.this.isFinishing()) {
                                        showAlertDialog("Sorry no batch alloted to you");
                                    }
                                }
                                dialogsUtils.dismissProgressDialog();
                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            dialogsUtils.dismissProgressDialog();
                        }
                        Log.d("response",response);
                        dialogsUtils.dismissProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error",error.toString());
                dialogsUtils.dismissProgressDialog();
                Toast.makeText(getApplicationContext(),R.string.api_error,Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getHeaders(AddClassTestMarks.this);
            }};
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000,3, 2.0F));
        requestQueue.add(stringRequest);
        return requestQueue;
    }
    /**
     * Walks each course's batchs array and appends a row for each batch whose id is in
     * allottedBatchId. The label is the course name followed by the batch name in brackets. For
     * example, course BSc with batch A and id 12, when 12 is allotted, adds the item BSc(A) with
     * id 12. Rows are appended after the placeholder without clearing, and a course with an empty
     * batchs array adds nothing.
     */
    private void receiveBatchData(String response) throws JSONException, ParseException {
        JSONArray jsonArray = new JSONArray(response);
        if(jsonArray.length()!=0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String courseName = jsonObject.getString("courseName");
                JSONArray batchsArray = jsonObject.getJSONArray("batchs");
                if (batchsArray.length() != 0) {
                    for (int j = 0; j < batchsArray.length(); j++) {
                        JSONObject batchObject = batchsArray.getJSONObject(j);
                        String batchId = batchObject.getString("id");
                        if(allottedBatchId.contains(batchId)) {
                            String itemName = courseName + "(" + batchObject.getString("batchName") + ")";

                            SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
                            spinnerSelectionModel.setItemName(itemName);
                            spinnerSelectionModel.setItemId(batchId);
                            spinnerSelectionModel.setSelected(false);

                            batchArray.add(spinnerSelectionModel);
                        }
                    }
                }
            }
        }
    }
    /**
     * Loads the subjects for the selected batch. If the parsed list holds only the placeholder,
     * the batch dropdown is reopened and an alert is shown so another batch can be picked.
     */
    private RequestQueue getSubjectDetails() {
        String base_url = Constants.base_url+"Subject?batchId="+ Utils.getSelected(batchArray)+"&attendanceSUbject=0";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, base_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            receiveSubjectData(response);
                            if (subjectArray.size() == 1) {
                                batchSpinner.performClick();
                                showAlertDialog("Sorry no subject is allotted to you.");
                                dialogsUtils.dismissProgressDialog();
                            }
                            // The list was rebuilt in place, so notifying the existing adapter is
                            // enough to show the new subjects.
                            subjectAdapter.notifyDataSetChanged();
                            dialogsUtils.dismissProgressDialog();
                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            dialogsUtils.dismissProgressDialog();
                        }
                        Log.d("response",response);
                        dialogsUtils.dismissProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error",error.toString());
                Toast.makeText(getApplicationContext(),R.string.api_error,Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                return Utils.getHeaders(AddClassTestMarks.this);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000,3, 2.0F));
        requestQueue.add(stringRequest);
        return requestQueue;
    }
    /**
     * Rebuilds the subject list in place, placeholder first, so subjectAdapter keeps pointing at
     * it. An empty name, or the text null that getString returns for a JSON null, is shown as a
     * dash. An empty array raises a toast and reopens the batch dropdown here, and the caller then
     * also sees size 1 and shows its alert.
     */
    private void receiveSubjectData(String response) throws JSONException, ParseException {
        subjectArray.clear();
        SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
        spinnerSelectionModel.setItemName("Select Subject");
        spinnerSelectionModel.setItemId("0");
        spinnerSelectionModel.setSelected(false);
        subjectArray.add(spinnerSelectionModel);
        JSONArray jsonArray = new JSONArray(response);
        if(jsonArray.length()!=0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                String subjectName = jsonObject.getString("subjectName");
                if (subjectName.equals("") || subjectName.equals("null")) {
                    subjectName = "-";
                }
                String subjectId = jsonObject.getString("id");
                SpinnerSelectionModel spinnerSelectionModel2 = new SpinnerSelectionModel();
                spinnerSelectionModel2.setItemName(subjectName);
                spinnerSelectionModel2.setItemId(subjectId);
                spinnerSelectionModel2.setSelected(false);
                subjectArray.add(spinnerSelectionModel2);
            }
        }else {
            Toast.makeText(getApplicationContext(),"Sorry no subject is allotted to you. Try another batch",Toast.LENGTH_SHORT).show();
            batchSpinner.performClick();
        }
    }
    /**
     * Loads the examinations for the selected batch and follows the subject flow. If only the
     * placeholder is left, no exam exists, so the batch dropdown reopens with an alert.
     */
    private RequestQueue getExamData() {
        String base_url = Constants.base_url+"Examination/GetByBatchId/"+Utils.getSelected(batchArray);
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, base_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            receiveExamData(response);
                            if (examListArray.size() == 1) {
                                batchSpinner.performClick();
                                showAlertDialog("Sorry no exam is created for this batch. Try another batch");
                                dialogsUtils.dismissProgressDialog();
                            }
                            examAdapter.notifyDataSetChanged();
                            dialogsUtils.dismissProgressDialog();
                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            dialogsUtils.dismissProgressDialog();
                        }
                        Log.d("response",response);
                        dialogsUtils.dismissProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error",error.toString());
                Toast.makeText(getApplicationContext(),R.string.api_error,Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                return Utils.getHeaders(AddClassTestMarks.this);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000,3, 2.0F));
        requestQueue.add(stringRequest);
        return requestQueue;
    }
    /**
     * Rebuilds the exam list in place, placeholder first. Each row takes examName as its label and
     * examinationId as its id. submit later converts that id with Integer.valueOf, so it has to be
     * numeric.
     */
    private void receiveExamData(String response) throws JSONException, ParseException {

        examListArray.clear();
        SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
        spinnerSelectionModel.setItemName("Select Examination");
        spinnerSelectionModel.setItemId("0");
        spinnerSelectionModel.setSelected(false);
        examListArray.add(spinnerSelectionModel);
        JSONArray jsonArray = new JSONArray(response);
        if(jsonArray.length()!=0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                String examName = jsonObject.getString("examName");
                String examId = jsonObject.getString("examinationId");
                SpinnerSelectionModel spinnerSelectionModel2 = new SpinnerSelectionModel();
                spinnerSelectionModel2.setItemName(examName);
                spinnerSelectionModel2.setItemId(examId);
                spinnerSelectionModel2.setSelected(false);
                examListArray.add(spinnerSelectionModel2);
            }
        }else {
            Toast.makeText(getApplicationContext(),"Sorry no exam is created for this batch. Try another batch",Toast.LENGTH_SHORT).show();
            batchSpinner.performClick();
        }
    }
    /**
     * Shows a non-cancelable alert titled Alert whose only way out is the Close button. It only
     * informs the user and changes no selection.
     */
    private void showAlertDialog(String msg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(msg).setCancelable(false)
                .setPositiveButton("Close",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.dismiss();
                            }
                        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setTitle("Alert");

        alertDialog.show();
    }
    /**
     * Requests the student rows, then builds a fresh layout manager and ClassTestMarksAdapter over
     * the parsed list. The progress dialog is closed after the try block, so it also closes when
     * parsing fails. This request is also how submit refreshes the screen after a successful post.
     */
    private RequestQueue getStudentsList() {
        // All three ids come from the selections. The exam listener calls this only after a real
        // exam is picked, and the exam spinner is reachable only after a batch and a subject are
        // chosen.
        String base_url = Constants.base_url+"StudentClassTest?batchId="+ Utils.getSelected(batchArray)+"&examinationId="+Utils.getSelected(examListArray)+"&subjectId="+Utils.getSelected(subjectArray);
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, base_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            receiveAttendanceData(response);
                            LinearLayoutManager layoutManager
                                    = new LinearLayoutManager(AddClassTestMarks.this);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            // The adapter is created after receiveAttendanceData has replaced
                            // studentsList, so it gets the new list object.
                            adapter = new ClassTestMarksAdapter(AddClassTestMarks.this,studentsList);
                            recyclerView.setAdapter(adapter);
                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                        }
                        dialogsUtils.dismissProgressDialog();
                        Log.d("response",response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error",error.toString());
                Toast.makeText(getApplicationContext(),R.string.internet_error,Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getHeaders(AddClassTestMarks.this);
            }};
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000,3, 2.0F));
        requestQueue.add(stringRequest);
        return requestQueue;
    }
    /**
     * Replaces studentsList with a new list of AttendanceModel rows, each holding the user id,
     * upper-cased name, admission number, picture id and current marks, all read as strings. A
     * missing key throws JSONException partway through, and the caller then skips rebuilding the
     * adapter. An empty array gives an empty list.
     */
    private void receiveAttendanceData(String response) throws JSONException, ParseException {
        studentsList = new ArrayList<AttendanceModel>();
        JSONArray jsonArray = new JSONArray(response);
        if(jsonArray.length()!=0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                AttendanceModel attendanceModel = new AttendanceModel();
                attendanceModel.setAttendanceUserId(jsonObject.getString("userId"));
                attendanceModel.setStudentName(jsonObject.getString("name").toUpperCase());
                attendanceModel.setAdmissionNumber(jsonObject.getString("admissionNumber"));
                attendanceModel.setProfilePictureId(jsonObject.getString("profilePctureId"));
                attendanceModel.setMarks(jsonObject.getString("marks"));
                studentsList.add(attendanceModel);
            }
        }
    }
    /**
     * Posts one body for the whole class: top-level examinationId and subjectId, plus
     * StudentGradeData with one entry per student. Each entry holds studentId, the marks as stored
     * in the model, a fixed score of 0 and the same exam and subject ids. For example, students 7
     * and 9 with marks 15 and 18 produce two entries carrying those values.
     */
    private RequestQueue submit(){
        String url = Constants.base_url+"StudentClassTest";
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        JSONObject paramObj = new JSONObject();
        try {
            // Ids must be numeric strings. Integer.valueOf throws NumberFormatException otherwise,
            // and the catch below covers only JSONException.
            paramObj.put("examinationId",Integer.valueOf(Utils.getSelected(examListArray)));
            paramObj.put("subjectId",Integer.valueOf(Utils.getSelected(subjectArray)));

            JSONArray jsonArray = new JSONArray();
            for(int i =0;i<studentsList.size();i++){
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("studentId",Integer.valueOf(studentsList.get(i).getAttendanceUserId()));
                jsonObject.put("marks",studentsList.get(i).getMarks());
                jsonObject.put("score",0);
                jsonObject.put("examinationId",Integer.valueOf(Utils.getSelected(examListArray)));
                jsonObject.put("subjectId",Integer.valueOf(Utils.getSelected(subjectArray)));
                jsonArray.put(jsonObject);
            }
            paramObj.put("StudentGradeData",jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The response body is not read. Success only triggers a reload of the students, whose
        // callback closes the progress dialog opened by the button handler.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, paramObj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                getStudentsList();
                Toast.makeText(AddClassTestMarks.this, R.string.success, Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error",error.toString());
                dialogsUtils.dismissProgressDialog();
                Toast.makeText(AddClassTestMarks.this, R.string.api_error, Toast.LENGTH_SHORT).show();
            }
        }
        ){
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
               return Utils.getHeaders(AddClassTestMarks.this);
            }

            // Replaces Volley's default JSON content type, which adds a charset parameter, with
            // plain application/json.
            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // Uses the same timeout and backoff as the GET requests above, but no retries, so the
        // marks are posted only once.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                0,
                2.0F));
        queue.add(jsonObjectRequest);

        return queue;
    }
}
