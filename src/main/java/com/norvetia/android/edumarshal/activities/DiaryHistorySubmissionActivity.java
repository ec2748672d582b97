/*
 * Shows the submissions made against one diary assignment. onCreate reads a Diary from the
 * launching intent and titles the screen with it. When the network is up, it shows a progress
 * dialog and sends a GET for that assignment's submission details. The response handler turns the
 * "assignmentUserStatus" array into Submissions objects in the shared submissions list, then binds
 * that list to the RecyclerView through a new SubmissionAdapter. When the adapter calls
 * ViewResponseDialog, this screen hands the chosen submission and the diary to
 * ViewSubmissionDialog and closes itself.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.Interface.IDiaryHistorySubmissionListener;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.SubmissionAdapter;
import com.norvetia.android.edumarshal.model.Diary;
import com.norvetia.android.edumarshal.model.Submissions;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiaryHistorySubmissionActivity extends BaseClassActivity implements IDiaryHistorySubmissionListener {

    private RecyclerView submission_list_rv;
    private Diary diary;
    private DialogsUtils dialogsUtils;
    private SubmissionAdapter adapter;
    /**
     * receiveStudent only appends to this list and nothing here clears it, so each parsed response
     * adds to whatever it already holds.
     */
    private ArrayList<Submissions> submissions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary_submission);

        // Must run before the title is set, because diary is null until this reads it; an intent
        // with no extras makes getExtras() return null and the cast line throws.
        getBundle();
        setToolBarTitleText(diary.getContentTitle());

        // Must precede the request: the response and error handlers use dialogsUtils and
        // submission_list_rv, which are created here.
        initializeUI();

        // Without a connection no request is sent and no message is shown, so the screen stays
        // empty.
        if (Utils.isNetWorkAvailable(this)) {
            dialogsUtils.showProgressDialogs(this, "Please Wait");
            getSubmissionList(diary.getAssigmentId());
        }
    }

    private void getBundle() {
        Intent intent = getIntent();
        diary = (Diary) intent.getExtras().getSerializable(Constants.DIARYHISTORYOBJECT);
    }

    private void initializeUI() {
        dialogsUtils = new DialogsUtils();
        submission_list_rv = findViewById(R.id.submission_list_rv);
    }

    /**
     * Builds the detail URL from the assignment id with a fixed y=0 parameter, queues a headered
     * GET on the shared singleton queue, and returns that queue; results arrive only through the
     * two callbacks.
     */
    public RequestQueue getSubmissionList(String assessmentId){
        String url = Constants.base_url + "Assignment/GetAssessmentSubmissionDetail?assessmentId="+assessmentId+"&y=0";
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    // The dialog is dismissed before parsing so it closes even when parsing
                    // throws.
                    dialogsUtils.dismissProgressDialog();
                    try {
                        receiveStudent(response);
                        // An empty result hides the list and shows a toast, but the adapter is
                        // still attached below.
                        submission_list_rv.setVisibility(submissions.size() > 0 ? View.VISIBLE : View.GONE);
                        if (submissions.size()==0){
                            Toast.makeText(this, "No details available here.", Toast.LENGTH_LONG).show();
                        }
                        // A fresh adapter and layout manager are installed on every successful
                        // response, replacing any earlier binding.
                        adapter = new SubmissionAdapter(this, this, submissions);
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
                        submission_list_rv.setLayoutManager(mLayoutManager);
                        submission_list_rv.setItemAnimator(new DefaultItemAnimator());
                        submission_list_rv.setAdapter(adapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, R.string.api_error, Toast.LENGTH_SHORT).show();
                    }
                    Log.d("response", response);
                },
                error -> {
                    Log.e("error", error.toString());
                    dialogsUtils.dismissProgressDialog();
                    Toast.makeText(this, R.string.api_error, Toast.LENGTH_SHORT).show();
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(DiaryHistorySubmissionActivity.this);
            }
        };

        // Volley timeout of 100000 ms, up to 3 retries, backoff multiplier 2: each retry grows the
        // timeout by twice itself, 100 s then 300 s, 900 s and 2700 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2));
        queue.add(stringRequest);
        return queue;
    }

    /**
     * Converts each element of "assignmentUserStatus" into a Submissions object, in array order.
     * Ids and status default to "0", text fields to "-", and the date and score fields to "". A
     * field that is absent, empty, or the literal "null" gets its default. For example, {"remark":
     * null, "assignmentScore": 7} yields remark "-" and assignmentScore "7", because getString
     * renders JSON null as "null" and numbers as text.
     */
    private void receiveStudent(String response) throws Exception {
        JSONObject jsonObject = new JSONObject(response);
        JSONArray blobJsonArray = jsonObject.getJSONArray("assignmentUserStatus");

        if (blobJsonArray.length() != 0) {
            for (int i = 0; i < blobJsonArray.length(); i++) {
                // A non-object element throws here and abandons the remaining elements.
                JSONObject jobj =  blobJsonArray.getJSONObject(i);
                String assessmentUserMappingId = "0",assignmentId = "0",
                        userId = "0",submissionStatus = "0",remark="-", lastSubmissionDate="",
                        assignmentScore="",maxScore="",name="-",rollNo="-",admissionNumber="-",
                        assignmentMaxScore="",blobId="0",textResponse="-",batchId="0";

                if (jobj.has("assessmentUserMappingId")){ assessmentUserMappingId = jobj.getString("assessmentUserMappingId"); if (assessmentUserMappingId.equals("") || assessmentUserMappingId.equals("null"))  assessmentUserMappingId="0";}
                if (jobj.has("assignmentId")){ assignmentId = jobj.getString("assignmentId"); if (assignmentId.equals("") || assignmentId.equals("null")) assignmentId="0";}
                if (jobj.has("userId")){ userId = jobj.getString("userId");if (userId.equals("") || userId.equals("null")) userId="0";}
                if (jobj.has("submissionStatus")){submissionStatus = jobj.getString("submissionStatus");if (submissionStatus.equals("") || submissionStatus.equals("null")) submissionStatus="0";}
                if (jobj.has("remark")){remark = jobj.getString("remark");if (remark.equals("") || remark.equals("null")) remark="-";}
                if (jobj.has("lastSubmissionDate")){lastSubmissionDate = jobj.getString("lastSubmissionDate");if (lastSubmissionDate.equals("") || lastSubmissionDate.equals("null")) lastSubmissionDate="";}
                if (jobj.has("assignmentScore")){assignmentScore = jobj.getString("assignmentScore");if (assignmentScore.equals("") || assignmentScore.equals("null")) assignmentScore="";}
                if (jobj.has("maxScore")){maxScore = jobj.getString("maxScore");if (maxScore.equals("") || maxScore.equals("null")) maxScore="";}
                if (jobj.has("name")){name = jobj.getString("name");if (name.equals("") || name.equals("null")) name="-";}
                if (jobj.has("rollNo")){rollNo = jobj.getString("rollNo");if (rollNo.equals("") || rollNo.equals("null")) rollNo="-";}
                if (jobj.has("admissionNumber")){admissionNumber = jobj.getString("admissionNumber");if (admissionNumber.equals("") || admissionNumber.equals("null")) admissionNumber="-";}
                if (jobj.has("assignmentMaxScore")){assignmentMaxScore = jobj.getString("assignmentMaxScore");if (assignmentMaxScore.equals("") || assignmentMaxScore.equals("null")) assignmentMaxScore="";}
                if (jobj.has("blobId")){blobId = jobj.getString("blobId");if (blobId.equals("") || blobId.equals("null")) blobId="0";}
                if (jobj.has("textResponse")){textResponse = jobj.getString("textResponse");if (textResponse.equals("") || textResponse.equals("null")) textResponse="-";}
                if (jobj.has("batchId")){batchId = jobj.getString("batchId");if (batchId.equals("") || batchId.equals("null")) batchId="0";}

                Submissions submission = new Submissions();
                submission.setAssessmentUserMappingId(assessmentUserMappingId);
                submission.setAssignmentId(assignmentId);
                submission.setUserId(userId);
                submission.setSubmissionStatus(submissionStatus);
                submission.setLastSubmissionDate(lastSubmissionDate);
                submission.setAssignmentScore(assignmentScore);
                submission.setMaxScore(maxScore);
                submission.setName(name);
                submission.setRollNo(rollNo);
                submission.setAdmissionNumber(admissionNumber);
                submission.setAssignmentMaxScore(assignmentMaxScore);
                submission.setRemark(remark);
                submission.setBlobId(blobId);
                submission.setTextResponse(textResponse);
                submission.setBatchId(batchId);
                submissions.add(submission);
            }
        }
    }

    @Override
    public void ViewResponseDialog(Submissions submissions) {
        startActivity(new Intent(this,ViewSubmissionDialog.class).putExtra(Constants.DIARYSUBMISSIONOBJECT,submissions)
                .putExtra(Constants.DIARYHISTORYOBJECT,diary));
        // finish() takes this screen off the back stack. The slide animation set after it applies
        // to this transition.
        finish();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }
}
