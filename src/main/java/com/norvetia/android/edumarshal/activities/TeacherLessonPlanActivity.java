/*
 * Lets a teacher pick a class and then a subject from two spinners, and shows the lesson plan
 * topics for that pair in a list. Three chained GET requests drive it. The batch request fills the
 * class spinner, choosing a class fetches that class's subjects into the subject spinner, and
 * choosing a subject fetches the topic list, which is parsed into models for the recycler adapter.
 * Both spinners keep a placeholder entry with id "0" at position 0 so the listeners can tell a
 * real choice from none. The chosen ids live in classIdIndex and subjectIdIndex, and each request
 * type has its own progress dialog holder.
 */
package com.norvetia.android.edumarshal.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.BatchAdapter;
import com.norvetia.android.edumarshal.adapter.ScheduleAdapter;
import com.norvetia.android.edumarshal.adapter.TeacherLessonPlanAdapter;
import com.norvetia.android.edumarshal.model.TeacherLessonPlanModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherLessonPlanActivity extends BaseClassActivity{

    TextView toolbarName;
    ImageView backBtn;
    String partUrl;
    Url apiUrl;
    InternetDetector cd;
    /**
     * Set once in initialization from the connectivity check and only consulted in onCreate, so
     * the spinner requests made later are sent whatever this flag says.
     */
    Boolean isInternetPresent = false;
    /**
     * Three separate dialog holders, one per request type: dialogsUtils for the batch load,
     * dialogsUtils1 for subjects and dialogsUtils2 for the topic list, so each response dismisses
     * the dialog its own request showed.
     */
    DialogsUtils dialogsUtils;
    DialogsUtils dialogsUtils1;
    DialogsUtils dialogsUtils2;

    RecyclerView recyclerView;
    TeacherLessonPlanAdapter lessonPlanAdapter;
    ArrayList<TeacherLessonPlanModel> lessonPlanModels;
    /**
     * Shown instead of the recycler when the topic list is empty or cannot be parsed.
     */
    LinearLayout noData;

    int subjectIdInt;
    int classIdInt;
    /**
     * Topic count written by receiveFeeHistoryReport and read right after it by the topic response
     * handler to choose between the list and the empty view.
     */
    int len;

    BatchAdapter batchAdapter;
    /**
     * Names and ids are parallel lists: position k in classNameArray labels the id at position k
     * in classIdArray, with the placeholder "Select Class" and "0" at position 0.
     */
    ArrayList<String> classNameArray;
    /**
     * selectClass replaces this initial list with the one that the listener and receiveBatch
     * actually use.
     */
    ArrayList<String> classIdArray = new ArrayList<>();
    Spinner classSpinner;

    ScheduleAdapter scheduleAdapter;
    ArrayList<String> subjectNameArray;
    ArrayList<String> subjectIdArray = new ArrayList<>();
    Spinner subjectSpinner;

    /**
     * An empty string means no real class is selected; otherwise it holds the selected batch id as
     * text, which goes straight into the subject and topic URLs.
     */
    String classIdIndex = "";
    String subjectIdIndex = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_lesson_plan);
        // Views, the base URL and the connectivity flag must be set before the request and spinner
        // setup below read them.
        initialization();

        if(isInternetPresent){
            dialogsUtils.showProgressDialogs(TeacherLessonPlanActivity.this,"Loading....");
            // The request is only queued here. Volley delivers its response on the main thread
            // after onCreate returns, so selectClass below has already created classNameArray and
            // batchAdapter by the time receiveBatch refills them.
            getBatch();
        }else{
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(TeacherLessonPlanActivity.this, R.string.internet_error,Toast.LENGTH_SHORT).show();
        }

        // Both spinners start with only their placeholder, and the subject list stays at that
        // single entry until a class is picked.
        selectClass();
        selectSubject();
    }

    /**
     * Creates the subject list pair and adapter and wires the listener that loads topics.
     * receiveSubjectData later refills these same list instances instead of replacing them, so the
     * adapter and the listener both read the current entries by position.
     */
    private void selectSubject(){

        subjectNameArray = new ArrayList<>();
        subjectIdArray = new ArrayList<>();
        subjectNameArray.add("Select Subject");
        subjectIdArray.add("0");
        scheduleAdapter = new ScheduleAdapter(TeacherLessonPlanActivity.this,subjectNameArray,subjectIdArray);
        subjectSpinner.setAdapter(scheduleAdapter);
        subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Android calls onItemSelected for the initial position 0 when the spinner is laid
                // out, so the check on the placeholder id "0" keeps that call from sending a
                // request; a subject whose real id is "0" would also count as no selection.
                if(!subjectIdArray.get(position).equals("0")) {
                    subjectIdIndex = subjectIdArray.get(position);
                    // The id must be a decimal integer string, otherwise parseInt throws before
                    // the request is made.
                    subjectIdInt = Integer.parseInt(subjectIdArray.get(position));
                    dialogsUtils2.showProgressDialogs(TeacherLessonPlanActivity.this,"Loading Details....");
                    // Uses the class id chosen earlier, because the topics request needs both ids.
                    getTeachingPlanList(classIdIndex,subjectIdIndex);
                }else{
                    subjectIdIndex = "";
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Same pattern as selectSubject, for classes: builds the placeholder-only lists that
     * receiveBatch fills and wires a listener that loads subjects for the chosen batch id.
     */
    private void selectClass(){
        classNameArray = new ArrayList<>();
        classIdArray = new ArrayList<>();
        classNameArray.add("Select Class");
        classIdArray.add("0");
        batchAdapter = new BatchAdapter(TeacherLessonPlanActivity.this,classNameArray,classIdArray);
        classSpinner.setAdapter(batchAdapter);
        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same placeholder check as for subjects; a real batch id becomes the filter for
                // the subject request.
                if(!classIdArray.get(position).equals("0")) {
                    classIdIndex = classIdArray.get(position);
                    classIdInt = Integer.parseInt(classIdArray.get(position));
                    dialogsUtils1.showProgressDialogs(TeacherLessonPlanActivity.this,"Loading Details....");
                    // The subject response resets the subject spinner to its placeholder, so after
                    // picking a new class a subject must be chosen again before topics load.
                    getSubjectDetails(classIdIndex);
                }else{
                    classIdIndex = "";
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Fetches the topics for one subject in one batch. For example, subjectId "12" and batchId "5"
     * give partUrl + "TeachingPlan?SubjectId=12&batchId=5". The response is parsed into
     * lessonPlanModels, and len then decides what is visible; the returned queue is the shared
     * singleton queue.
     */
    private RequestQueue getTeachingPlanList(String batchId, String subjectId) {
        String url = partUrl+"TeachingPlan?SubjectId="+subjectId+"&batchId="+batchId;
        RequestQueue queue = SingletonRequestQueue.getInstance(TeacherLessonPlanActivity.this).getRequestQueue();
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // Must run before len is read below, because it sets both len and a fresh
                    // lessonPlanModels.
                    receiveFeeHistoryReport(response);

                    if(len == 0){
                        noData.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }else {
                        noData.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        recyclerView.setHasFixedSize(true);
                        LinearLayoutManager lm = new LinearLayoutManager(TeacherLessonPlanActivity.this);
                        recyclerView.setLayoutManager(lm);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        // A new adapter is built on every successful load because the parser
                        // replaces lessonPlanModels with a new list object, so an older adapter
                        // would still point at the previous list.
                        lessonPlanAdapter = new TeacherLessonPlanAdapter(TeacherLessonPlanActivity.this, lessonPlanModels);
                        recyclerView.setAdapter(lessonPlanAdapter);
                    }

                    dialogsUtils2.dismissProgressDialog();
                }  catch (JSONException |ParseException e) {
                    e.printStackTrace();
                    noData.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    Toast.makeText(TeacherLessonPlanActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                    dialogsUtils2.dismissProgressDialog();
                }
                Log.d("response", response);
                dialogsUtils2.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures, error status codes and timeouts after the last retry end here,
                // and the list visibility is left as it was.
                Log.e("error", error.toString());
                Toast.makeText(TeacherLessonPlanActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                dialogsUtils2.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String,String> getHeaders(){
                // Every request sends the headers that Utils.getHeaders builds for this context.
                return Utils.getHeaders(TeacherLessonPlanActivity.this);
            }
        };
        // DefaultRetryPolicy takes the initial timeout in milliseconds, the retry count and a
        // backoff multiplier. Volley adds timeout times multiplier to the timeout on each retry,
        // so the four attempts wait 100 s, 300 s, 900 s and 2700 s.
        int socketTimeout = 100000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 3, 2);
        strReq.setRetryPolicy(policy);
        queue.add(strReq);
        return queue;
    }

    /**
     * Parses the topic response into a new lessonPlanModels list and sets len. The body must be a
     * JSON object. On Android, getString turns an array value into its JSON text, so an empty
     * array compares equal to "[]" and gives len 0; any other text is parsed back into an array. A
     * missing key in any topic throws JSONException up to the caller, which discards the whole
     * load.
     */
    private void receiveFeeHistoryReport(String response) throws JSONException, ParseException {
        lessonPlanModels = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(response);
        String allTopicList = jsonObject.getString("allTopicsList");

        if(allTopicList.equals("[]")){
            len = 0;
        }else {
            JSONArray jsonArray = new JSONArray(allTopicList);

            len = jsonArray.length();
            if(len!=0){
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    TeacherLessonPlanModel teacherLessonPlanModel = new TeacherLessonPlanModel();
                    String id = jsonObject1.getString("id");
                    String title = jsonObject1.getString("title");
                    // getString returns a JSON null as the text "null", so title, remarks and both
                    // dates map "null" and empty to "". Content, lessonNo, topicStatus, the
                    // lecture count and the completion date are stored exactly as returned and may
                    // hold "null".
                    title = (title.equals("") || title.equals("null")) ? "" : title;
                    String content = jsonObject1.getString("content");
                    String remarks = jsonObject1.getString("remarks");
                    remarks = (remarks.equals("") || remarks.equals("null")) ? "" : remarks;
                    String subjectId = jsonObject1.getString("subjectId");
                    String batchId = jsonObject1.getString("batchId");
                    String startDate = jsonObject1.getString("startDate");
                    startDate = (startDate.equals("") || startDate.equals("null")) ? "" : startDate;
                    String endDate = jsonObject1.getString("endDate");
                    endDate = (endDate.equals("") || endDate.equals("null")) ? "" : endDate;
                    String lessonNo = jsonObject1.getString("lessonNo");
                    String topicStatus = jsonObject1.getString("topicStatus");
                    String noOfLectureAllotted = jsonObject1.getString("noOfLectureAllotted");
                    String tentativeCompletionDate = jsonObject1.getString("tentativeCompletionDate");

                    // Sub-topics also arrive as text. "null", empty and "[]" all skip parsing and
                    // give the model the placeholder message instead of sub-topic lists.
                    String subTopicList = jsonObject1.getString("subTopicList");
                    if (!subTopicList.equals("null") && !subTopicList.equals("") && !subTopicList.equals("[]")) {
                        // Twelve parallel lists, one per field, filled together in the loop so
                        // that index j in each one holds a field of the j-th sub-topic.
                        ArrayList<String> subId = new ArrayList<>();
                        ArrayList<String> subTitle = new ArrayList<>();
                        ArrayList<String> subContent = new ArrayList<>();
                        ArrayList<String> subRemarks = new ArrayList<>();
                        ArrayList<String> subSubjectId = new ArrayList<>();
                        ArrayList<String> subBatchId = new ArrayList<>();
                        ArrayList<String> subStartDate = new ArrayList<>();
                        ArrayList<String> subEndDate = new ArrayList<>();
                        ArrayList<String> subLessonNo = new ArrayList<>();
                        ArrayList<String> subTopicStatus = new ArrayList<>();
                        ArrayList<String> subNoOfLectureAllotted = new ArrayList<>();
                        ArrayList<String> subTentativeCompletionDate = new ArrayList<>();
                        // This inner try confines a bad sub-topic list to its own topic. A parse
                        // error or a missing key in any sub-topic drops all of that topic's
                        // sub-topics and sets the placeholder message, while the topic itself is
                        // still added.
                        try {
                            JSONArray jsonArray1 = new JSONArray(subTopicList);
                            if(jsonArray1.length()!=0) {
                                for (int j = 0; j < jsonArray1.length(); j++) {
                                    JSONObject jsonObject2 = jsonArray1.getJSONObject(j);
                                    // Unlike the parent topic's fields, sub-topic fields are not
                                    // normalized, so a JSON null is stored as "null".
                                    String subId1 = jsonObject2.getString("id");
                                    String subTitle1 = jsonObject2.getString("title");
                                    String subContent1 = jsonObject2.getString("content");
                                    String subRemarks1 = jsonObject2.getString("remarks");
                                    String subSubjectId1 = jsonObject2.getString("subjectId");
                                    String subBatchId1 = jsonObject2.getString("batchId");
                                    String subStartDate1 = jsonObject2.getString("startDate");
                                    String subEndDate1 = jsonObject2.getString("endDate");
                                    String subLessonNo1 = jsonObject2.getString("lessonNo");
                                    String subTopicStatus1 = jsonObject2.getString("topicStatus");
                                    String subNoOfLectureAllotted1 = jsonObject2.getString("noOfLectureAllotted");
                                    String subTentativeCompletionDate1 = jsonObject2.getString("tentativeCompletionDate");

                                    subId.add(subId1);
                                    subTitle.add(subTitle1);
                                    subContent.add(subContent1);
                                    subRemarks.add(subRemarks1);
                                    subSubjectId.add(subSubjectId1);
                                    subBatchId.add(subBatchId1);
                                    subStartDate.add(subStartDate1);
                                    subEndDate.add(subEndDate1);
                                    subLessonNo.add(subLessonNo1);
                                    subTopicStatus.add(subTopicStatus1);
                                    subNoOfLectureAllotted.add(subNoOfLectureAllotted1);
                                    subTentativeCompletionDate.add(subTentativeCompletionDate1);
                                }
                                // The setters run only after every sub-topic has parsed, so a
                                // model never holds a partly filled set of lists.
                                teacherLessonPlanModel.setSubId(subId);
                                teacherLessonPlanModel.setSubTitle(subTitle);
                                teacherLessonPlanModel.setSubContent(subContent);
                                teacherLessonPlanModel.setSubRemarks(subRemarks);
                                teacherLessonPlanModel.setSubSubjectId(subSubjectId);
                                teacherLessonPlanModel.setSubBatchId(subBatchId);
                                teacherLessonPlanModel.setSubStartDate(subStartDate);
                                teacherLessonPlanModel.setSubEndDate(subEndDate);
                                teacherLessonPlanModel.setSubLessonNo(subLessonNo);
                                teacherLessonPlanModel.setSubTopicStatus(subTopicStatus);
                                teacherLessonPlanModel.setSubNoOfLectureAllotted(subNoOfLectureAllotted);
                                teacherLessonPlanModel.setSubTentativeCompletionDate(subTentativeCompletionDate);
                            }else{
                                teacherLessonPlanModel.setMessageTitle("No sub topic list data available for you now");
                                teacherLessonPlanModel.setMessageContent("You will see list of sub topic list data here!!!");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            teacherLessonPlanModel.setMessageTitle("No sub topic list data available for you now");
                            teacherLessonPlanModel.setMessageContent("You will see list of sub topic list data here!!!");
                        }
                    } else {
                        teacherLessonPlanModel.setMessageTitle("No sub topic list data available for you now");
                        teacherLessonPlanModel.setMessageContent("You will see list of sub topic list data here!!!");
                    }
                    // Top-level fields are set after the sub-topic branch, so every model gets
                    // them whichever branch ran.
                    teacherLessonPlanModel.setId(id);
                    teacherLessonPlanModel.setTitle(title);
                    teacherLessonPlanModel.setContent(content);
                    teacherLessonPlanModel.setRemarks(remarks);
                    teacherLessonPlanModel.setSubjectId(subjectId);
                    teacherLessonPlanModel.setBatchId(batchId);
                    teacherLessonPlanModel.setStartDate(startDate);
                    teacherLessonPlanModel.setEndDate(endDate);
                    teacherLessonPlanModel.setLessonNo(lessonNo);
                    teacherLessonPlanModel.setTopicStatus(topicStatus);
                    teacherLessonPlanModel.setNoOfLectureAllotted(noOfLectureAllotted);
                    teacherLessonPlanModel.setTentativeCompletionDate(tentativeCompletionDate);
                    lessonPlanModels.add(teacherLessonPlanModel);
                }
            }
        }
    }

    /**
     * Fetches the subjects for one batch from partUrl + "Subject?batchId=" + id, and the response
     * body must be a JSON array. On success the subject spinner is refilled and reset to its
     * placeholder.
     */
    private RequestQueue getSubjectDetails(String batchId) {
        String url = partUrl+"Subject?batchId="+batchId;
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    receiveSubjectData(response);

                    // A size of 1 means only the "Select Subject" placeholder is present, so the
                    // batch has no subjects, and the spinner stays disabled until a class with
                    // subjects is loaded.
                    if(subjectNameArray.size() == 1) {
                        subjectSpinner.setEnabled(false);
                        Toast.makeText(TeacherLessonPlanActivity.this, "Sorry no subject is allotted to you.", Toast.LENGTH_LONG).show();
                    } else {
                        subjectSpinner.setEnabled(true);
                    }

                    // Moving back to position 0 and clearing subjectIdIndex discard the previous
                    // subject choice. Hiding the recycler removes topic rows that belonged to the
                    // old class and subject.
                    scheduleAdapter.notifyDataSetChanged();
                    subjectSpinner.setSelection(0);
                    subjectIdIndex = "";
                    recyclerView.setVisibility(View.GONE);
                    dialogsUtils1.dismissProgressDialog();
                }  catch (JSONException |ParseException e) {
                    e.printStackTrace();
                    dialogsUtils1.dismissProgressDialog();
                }
                Log.d("response", response);
                dialogsUtils1.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils1.dismissProgressDialog();
                Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String,String> getHeaders(){
                return Utils.getHeaders(TeacherLessonPlanActivity.this);
            }
        };
        int socketTimeout = 100000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 3, 2);
        strReq.setRetryPolicy(policy);
        queue.add(strReq);
        return queue;
    }

    /**
     * Clears and refills the subject lists in place, keeping the placeholder at position 0. Each
     * array entry adds one name and one id; for example [{"name":"Physics","id":"7"}] gives names
     * ["Select Subject","Physics"] and ids ["0","7"]. A null or empty name shows as "-" so no row
     * is blank. If parsing throws midway, the lists keep the entries added so far.
     */
    private void receiveSubjectData(String respons)throws JSONException, ParseException {
        subjectNameArray.clear();
        subjectIdArray.clear();
        subjectNameArray.add("Select Subject");
        subjectIdArray.add("0");
        JSONArray jsonArray = new JSONArray(respons);
        if(jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String subjectName = jsonObject.getString("name");
                subjectName = (subjectName.equals("") || subjectName.equals("null")) ? "-" : subjectName;
                String subjectId = jsonObject.getString("id");
                subjectIdArray.add(subjectId);
                subjectNameArray.add(subjectName);
            }
        }
    }

    /**
     * Loads the classes for the context id stored in AppPreferenceHandler, from partUrl + "Batch/"
     * + id + "?y=0". The parsed list goes into the class spinner, and the adapter is told to
     * redraw.
     */
    private RequestQueue getBatch() {
        String url = partUrl+"Batch/"+AppPreferenceHandler.getContextId(TeacherLessonPlanActivity.this)+"?y=0";
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    receiveBatch(response);
                    batchAdapter.notifyDataSetChanged();
                    dialogsUtils.dismissProgressDialog();
                }  catch (JSONException |ParseException e) {
                    e.printStackTrace();
                    dialogsUtils.dismissProgressDialog();
                }
                Log.d("response", response);
                dialogsUtils.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String,String> getHeaders(){
                return Utils.getHeaders(TeacherLessonPlanActivity.this);
            }
        };
        int socketTimeout = 100000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 3, 2);
        strReq.setRetryPolicy(policy);
        queue.add(strReq);
        return queue;
    }

    /**
     * Flattens courses and their batches into one class list. Each course object holds courseName
     * and a batchs array, and every batch becomes one spinner entry labelled "course(batch)" with
     * that batch's id. For example, course "BSc" with batches A (id 3) and B (id 4) gives "BSc(A)"
     * for "3" and "BSc(B)" for "4" after the placeholder. A course without a batchs array throws
     * JSONException, while an empty array adds nothing.
     */
    private void receiveBatch(String respons)throws JSONException, ParseException {
        classNameArray.clear();
        classIdArray.clear();
        classNameArray.add("Select Class");
        classIdArray.add("0");
        JSONArray jsonArray = new JSONArray(respons);
        if(jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String courseName = jsonObject.getString("courseName");
                JSONArray jsonArray2 = jsonObject.getJSONArray("batchs");
                if (jsonArray2.length() != 0) {
                    for (int j = 0; j < jsonArray2.length(); j++) {
                        JSONObject jsonObject2 = jsonArray2.getJSONObject(j);
                        String id = jsonObject2.getString("id");
                        String batchName = jsonObject2.getString("batchName");
                        String SBname = courseName + "("+ batchName + ")";
                        classNameArray.add(SBname);
                        classIdArray.add(id);
                    }
                }
            }
        }
    }

    /**
     * Looks up the views and sets up the base URL, the connectivity flag and the dialog holders.
     * Every later method uses the spinners and recycler found here, so this must run right after
     * setContentView.
     */
    private void initialization() {
        toolbarName = (TextView) findViewById(R.id.toolbar_name);
        toolbarName.setText("Lesson Plan");
        backBtn = (ImageView) findViewById(R.id.base_activity_back);
        backBtn.setOnClickListener(this);
        apiUrl = new Url();
        // Every request URL is built by appending a path and query to this base.
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(this);
        isInternetPresent = cd.isConnectingToInternet();
        dialogsUtils = new DialogsUtils();
        dialogsUtils1 = new DialogsUtils();
        dialogsUtils2 = new DialogsUtils();

        recyclerView = (RecyclerView) findViewById(R.id.lesson_plan_recyclerView);
        noData = (LinearLayout) findViewById(R.id.no_data);
        classSpinner = (Spinner) findViewById(R.id.class_spinner);
        subjectSpinner = (Spinner) findViewById(R.id.subject_spinner);
    }
}
