/*
 * Runs a faculty feedback form: on start it loads the user's teachers from the
 * TeacherFeedback/GetMyTeachers service into the faculty spinner, the user rates the chosen
 * teacher 1 to 5 in nine rating spinners plus a syllabus switch and a remark, and submit posts one
 * JSON object to TeacherFeedback. Spinner picks arrive through onItemSelected, which stores each
 * choice in a String field and the chosen teacher's ids in userIdIndex and subjectIdIndex; the
 * submit handler reads only these fields. After each successful post the teacher list is fetched
 * again and the form reset, until the last teacher is rated and the user is sent to the dashboard.
 * Both requests carry the same token and context headers read from preferences in onCreate.
 */
package com.norvetia.android.edumarshal.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the selection listener for all ten spinners, so onItemSelected tells them apart by the
 * view id of the parent.
 */
public class NDIMFacultyFeedbackActivity extends BaseClassActivity implements AdapterView.OnItemSelectedListener {
    Spinner facultyName, methodOfTeaching, subjectKnowledge, powerOfExplanation, classControl,responseToQuestion, useOfExamples, accessibilityOutsideClass;
    Spinner behaviourStudent,receptivityOfNewIdea;
    /**
     * Selected rating strings; each stays null until the user picks a non-placeholder entry and is
     * set back to null whenever a non-empty teacher list is loaded, which the submit check relies
     * on. subjectAndTeacherName holds the faculty spinner labels and is null until the first list
     * loads.
     */
    String methodOfTeachingStr,subjectAndTeacherName[],subjectKnowledgeStr,powerOfExplanationStr,classControlStr,
            responseToQuestionStr, useOfExamplesStr,accessibilityOutsideClassStr,behaviourStudentStr,receptivityOfNewIdeaStr;
    ArrayAdapter<CharSequence> adapterMethodOfTeaching,adapterSubjectKnowledge,adapterPowerOfExplanation,adapterClassControl,
            adapterResponseToQuestion, adapterAccessibilityOutsideClass, adapterUseOfExamples,adapterBehaviourWithStudent,adapterReceptivityOfNewIdea,adapterSubjectAndTeacherName;
    Button submit;
    Integer logoId;
    EditText remarkEt;
    Switch completionOfSyllabus;
    InternetDetector cd;
    String accessToken, contextId, roleId, userIdString, categoryId, schoolName;
    Boolean isInternetPresent = false;
    DialogsUtils dialogsUtils;
    String partUrl;
    Url apiUrl;
    String moduleValueInt;
    /**
     * Timeout, retry count and backoff used only for the teacher-list GET; Volley grows the
     * timeout by the multiplier on each retry, so 30000 ms becomes 90000 ms on the first retry.
     */
    public static final int VOLLEY_TIMEOUT = 30000;
    public static final int VOLLEY_MAX_RETRIES = 3;
    public static final float VOLLEY_BACKUP_MULTI = 2.0f;
    /**
     * Parallel to subjectAndTeacherName: index 0 holds "0" for the placeholder, and index i holds
     * the ids of the teacher shown at spinner position i.
     */
    ArrayList<String> userId,subjectId;
    /**
     * Both stay empty until a faculty is picked; an empty userIdIndex blocks submission.
     */
    String userIdIndex = "", subjectIdIndex = "";
    int subjectAndTeacherNameInt;
    String subjectAndTeacherNameArray[] = {"-Select-"};
    /**
     * Every rating array holds the placeholder at index 0 and the strings "1" to "5" at positions
     * 1 to 5, so a spinner position maps straight to the rating sent, e.g. position 4 sends "4".
     */
    String methodOfTeachingArray[] = {"-Select-", "1", "2", "3", "4", "5"};
    String SubjectKnowledgeArray[] = {"-Select-","1", "2", "3", "4", "5"};
    String classControlArray[] = {"-Select-","1", "2", "3", "4", "5"};
    String PowerOfExplanationArray[] = {"-Select-","1", "2", "3", "4", "5"};
    String responseToQuestionArray[] = {"-Select-","1", "2", "3", "4", "5"};
    String accessibilityOutsideClassArray[] = {"-Select-","1", "2", "3", "4", "5"};
    String useOfExamplesArray[] = {"-Select-","1", "2", "3", "4", "5"};

    String behaviourWithStudentArray[] = {"-Select-","1", "2", "3", "4", "5"};
    String receptivityOfNewIdeaArray[] = {"-Select-","1", "2", "3", "4", "5"};
    /**
     * Mirrors the syllabus switch; starts false to match the switch being set unchecked in
     * initializationUI.
     */
    Boolean isCheckBool = false;

    /**
     * Uses the "toolbarText" intent extra as the title when present; otherwise leaves the title
     * unchanged.
     */
    private void setToolBarTitle() {
        Intent intent = getIntent();
        if (intent.hasExtra("toolbarText")) {// toolbar title
            String toolBarTittle = intent.getStringExtra("toolbarText");
            setToolBarTitleText(toolBarTittle);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be found before any adapter or listener is attached, and preferences must be
        // read before the list request because its URL and headers use userIdString and the token;
        // partUrl is likewise set before that request.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ndimfaculty_feedback);
        initializationUI();
        getAppPreferences();
        setToolBarTitle();
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        dialogsUtils = new DialogsUtils();
        // The progress dialog shown here is dismissed by the list request's callbacks.
        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs(NDIMFacultyFeedbackActivity.this, "Loading....");
            getSubjectAndTeacherName();
        } else {
            // The dashboard is started but this activity is not finished, so the setup below still
            // runs.
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(NDIMFacultyFeedbackActivity.this, DashboardsActivity.class);
            startActivity(intent);
        }
        // Rating adapters are attached whatever the connectivity; the faculty spinner only gets
        // its adapter once the list has loaded.
        setAdapter();
        completionOfSyllabus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores the switch state so postFacultyFeedback can read it when building the
                // body.
                if (!isChecked) {
                    isCheckBool = false;
                } else {
                    isCheckBool = true;
                }
            }
        });

        // Only attaches the click listener; nothing is sent until submit is tapped.
        postFeedbackForm();
    }

    /**
     * Builds fresh adapters over the rating arrays; calling it again from receiveResponse puts
     * each rating spinner back at position 0, the placeholder.
     */
    private void setAdapter() {
        adapterMethodOfTeaching = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, methodOfTeachingArray);
        adapterMethodOfTeaching.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        methodOfTeaching.setAdapter(adapterMethodOfTeaching);
        adapterSubjectKnowledge = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, SubjectKnowledgeArray);
        adapterSubjectKnowledge.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        subjectKnowledge.setAdapter(adapterSubjectKnowledge);
        adapterClassControl = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, classControlArray);
        adapterClassControl.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        powerOfExplanation.setAdapter(adapterClassControl);
        adapterPowerOfExplanation = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, PowerOfExplanationArray);
        adapterPowerOfExplanation.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        classControl.setAdapter(adapterPowerOfExplanation);
        adapterResponseToQuestion = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, responseToQuestionArray);
        adapterResponseToQuestion.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        responseToQuestion.setAdapter(adapterResponseToQuestion);
        adapterAccessibilityOutsideClass = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, accessibilityOutsideClassArray);
        adapterAccessibilityOutsideClass.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        useOfExamples.setAdapter(adapterAccessibilityOutsideClass);
        adapterUseOfExamples = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, useOfExamplesArray);
        adapterUseOfExamples.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        accessibilityOutsideClass.setAdapter(adapterUseOfExamples);
        adapterBehaviourWithStudent = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, behaviourWithStudentArray);
        adapterBehaviourWithStudent.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        behaviourStudent.setAdapter(adapterBehaviourWithStudent);
        adapterReceptivityOfNewIdea = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, receptivityOfNewIdeaArray);
        adapterReceptivityOfNewIdea.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        receptivityOfNewIdea.setAdapter(adapterReceptivityOfNewIdea);
    }

    private void postFeedbackForm() {
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fails while the list has not loaded or any rating is still null, i.e. not picked
                // since the last reset, and then shows the mandatory-fields toast.
                if (subjectAndTeacherName != null && methodOfTeachingStr != null && subjectKnowledgeStr != null && powerOfExplanationStr != null && classControlStr != null && responseToQuestionStr != null && useOfExamplesStr != null && accessibilityOutsideClassStr != null && behaviourStudentStr != null && receptivityOfNewIdeaStr != null ) {
                    // A faculty must be chosen before the ids can be parsed
                    if (!userIdIndex.isEmpty() && !methodOfTeachingStr.equals("-Select-") && !subjectKnowledgeStr.equals("-Select-") && !powerOfExplanationStr.equals("-Select-") && !classControlStr.equals("-Select-") && !responseToQuestionStr.equals("-Select-") && !useOfExamplesStr.equals("-Select-") && !accessibilityOutsideClassStr.equals("-Select-") && !behaviourStudentStr.equals("-Select-") && !receptivityOfNewIdeaStr.equals("-Select-") ) {
                        // Because onItemSelected never stores the placeholder, the "-Select-"
                        // tests pass once the fields are non-null, so in practice the inner test
                        // turns on whether a faculty was chosen; if none was, the tap does
                        // nothing.
                        dialogsUtils.showProgressDialogs(NDIMFacultyFeedbackActivity.this, "Sending Details....");
                        postFacultyFeedback();
                    }
                } else {
                    Toast.makeText(NDIMFacultyFeedbackActivity.this, "All Field are mandatory*", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Precondition: userIdIndex and subjectIdIndex hold integer strings from the list response;
     * parseInt throws NumberFormatException otherwise.
     */
    private RequestQueue postFacultyFeedback() {
        String serviceUrl = "TeacherFeedback";
        // The fixed percent-encoded query string is appended verbatim after the service path.
        String jsonUrl = partUrl + serviceUrl + "?post=%7B%22method%22:%22POST%22,%22isArray%22:false%7D";
        int userIdInt = Integer.parseInt(userIdIndex);
        int subjectIdInt = Integer.parseInt(subjectIdIndex);
        String remarkStr = remarkEt.getText().toString();
        Log.d("remark",remarkStr);
        Log.d("remarkEt",remarkEt.getText().toString());
        System.out.println(userIdInt);
        System.out.println(subjectIdInt);
        // Uses the app-wide queue from SingletonRequestQueue rather than creating a new one per
        // post.
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        // getBody below sends this object; if a put fails the stack trace is printed and the
        // object is sent with whatever keys were added before the failure.
        JSONObject object = new JSONObject();
        try {
            object.put("methodOfTeaching", methodOfTeachingStr);
            object.put("SubjectKnowledge", subjectKnowledgeStr);
            object.put("classControl", classControlStr);
            object.put("PowerOfExplanation", powerOfExplanationStr);
            object.put("responseToQuestion", responseToQuestionStr);
            object.put("accessibilityOutsideClass", accessibilityOutsideClassStr);
            object.put("useOfExamples", useOfExamplesStr);
            object.put("behaviourWithStudent", behaviourStudentStr);
            object.put("receptivityOfNewIdea", receptivityOfNewIdeaStr);
            // The syllabus flag goes as a JSON boolean while ratings go as strings such as "4";
            // teacherId and subjectId go as integers.
            object.put("completionOfSyllabus", isCheckBool);
            object.put("teacherId", userIdInt);
            object.put("subjectId", subjectIdInt);
            object.put("remark",remarkStr);
            Log.d("object", object.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The response body is only logged; success is judged purely by the request not failing.
        StringRequest strPostRequest = new StringRequest(Request.Method.POST, jsonUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("strPostRequest response", String.valueOf(response));
                        // The list still holds the placeholder and the teacher just rated
                        int subjectTeacherLength = subjectAndTeacherName.length - 2;
                        // Worked example: with three teachers the array has length 4, so 2 remain,
                        // the list is fetched again and the alert asks for 2 more; with one
                        // teacher the length is 2, giving 0, and the user goes to the dashboard.
                        if (subjectTeacherLength > 0) {
                            // Runs asynchronously, so the alert below appears first; the fetch
                            // then rebuilds the faculty spinner and clears the selections through
                            // receiveResponse.
                            getSubjectAndTeacherName();
                            Toast.makeText(NDIMFacultyFeedbackActivity.this, "Your feedback is not submitted. Please submit more feedback.", Toast.LENGTH_SHORT).show();
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(NDIMFacultyFeedbackActivity.this);
                            // Setting Dialog Title
                            alertDialogBuilder.setTitle("Alert");
                            // Setting Dialog Message
                            alertDialogBuilder.setMessage("Your feedback is not submitted. Please submit " + subjectTeacherLength + " more feedback.");
                            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            // Showing Alert Message
                            alertDialogBuilder.show();
                            dialogsUtils.dismissProgressDialog();
                        } else if (subjectTeacherLength == 0) {
                            Toast.makeText(NDIMFacultyFeedbackActivity.this, "Your feedback is submitted successfully.", Toast.LENGTH_SHORT).show();
                            dialogsUtils.dismissProgressDialog();
                            Intent intent = new Intent(NDIMFacultyFeedbackActivity.this, DashboardsActivity.class);
                            startActivity(intent);
                        }
                        // Dismisses the dialog on every path, including when neither branch above
                        // runs.
                        dialogsUtils.dismissProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A 403 with a network response means the server rejected a repeat submission; any
                // other error, including those with no network response such as timeouts, gets the
                // generic API error toast.
                if (error.networkResponse != null && error.networkResponse.statusCode == 403) {
                    Toast.makeText(NDIMFacultyFeedbackActivity.this, "You have already filled up..", Toast.LENGTH_LONG).show();
                    dialogsUtils.dismissProgressDialog();
                } else {
                    Toast.makeText(NDIMFacultyFeedbackActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                }
                dialogsUtils.dismissProgressDialog();
                Log.e("error", error.toString());
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return object.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    uee.printStackTrace();
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() {
                // Same headers as the list request, built from the values loaded in
                // getAppPreferences.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + accessToken);
                params.put("X-contextID", contextId);
                params.put("X-UserId", userIdString);
                params.put("X-RX", roleId);

                return params;
            }

            @Override
            public String getBodyContentType() {
                // Declares the body as JSON so the server parses it as such rather than as form
                // data.
                return "application/json; charset=utf-8";
            }
        };
        // 100000 ms timeout with zero retries, so Volley makes a single attempt and never resends
        // the post by itself.
        strPostRequest.setRetryPolicy(new DefaultRetryPolicy(1000 * 100,
                0, VOLLEY_BACKUP_MULTI));
        queue.add(strPostRequest);
        return queue;
    }

    /**
     * Fetches the teachers still to be rated for this user; called at start and after each
     * successful post.
     */
    private RequestQueue getSubjectAndTeacherName() {
        String jsonUrl = "";
        String serviceUrl = "TeacherFeedback/GetMyTeachers";
        jsonUrl = partUrl + serviceUrl + "?userId=" + userIdString + "&" + "y=0";
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, jsonUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveResponse(response);
                    // Length 1 means the server returned an empty array and only the placeholder
                    // is present, so nothing is left to rate.
                    if(subjectAndTeacherName.length == 1){
                        dialogsUtils.dismissProgressDialog();
                        Toast.makeText(NDIMFacultyFeedbackActivity.this, "Your feedback is already submitted.", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(NDIMFacultyFeedbackActivity.this, DashboardsActivity.class);
                        startActivity(intent);
                    }
                    dialogsUtils.dismissProgressDialog();
                } catch (JSONException | ParseException e) {
                    dialogsUtils.dismissProgressDialog();
                    e.printStackTrace();
                }
                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                // Any failure to load the list sends the user back to the dashboard.
                Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
                Intent i = new Intent(getApplicationContext(), DashboardsActivity.class);
                startActivity(i);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + accessToken);
                params.put("X-contextID", contextId);
                params.put("X-UserId", userIdString);
                params.put("X-RX", roleId);

                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        queue.add(stringRequest);
        return queue;
    }

    /**
     * Rebuilds the faculty labels and the parallel id lists from the JSON array, e.g. two teachers
     * give labels ["-Select-", t1, t2], userId ["0", u1, u2] and subjectId ["0", s1, s2].
     */
    private void receiveResponse(String response) throws JSONException, ParseException {
        subjectId.clear();
        userId.clear();
        subjectId.add("0");
        userId.add("0");
        JSONArray subjectAndTeacherNameJsonArray = new JSONArray(response);
        // One extra slot for the placeholder at index 0.
        subjectAndTeacherName = new String[subjectAndTeacherNameJsonArray.length() + 1];
        subjectAndTeacherName[0] = "-Select-";
        // On an empty array the adapters and selections are left untouched; the caller handles
        // that case by leaving the screen.
        if (subjectAndTeacherNameJsonArray.length() != 0) {
            for (int i = 0; i < subjectAndTeacherNameJsonArray.length(); i++) {
                JSONObject subjectAndTeacherNameJsonObject = subjectAndTeacherNameJsonArray.getJSONObject(i);
                // getString throws JSONException when a key is missing, which aborts the loop with
                // the id lists only partly filled.
                String teacherNameAndSubject = subjectAndTeacherNameJsonObject.getString("subjectAndTeacherName");
                String subjectIdStr = subjectAndTeacherNameJsonObject.getString("subjectId");
                String userIdStr = subjectAndTeacherNameJsonObject.getString("userId");
                userId.add(userIdStr);
                subjectId.add(subjectIdStr);
                subjectAndTeacherName[i + 1] = teacherNameAndSubject;
                Log.d("length", String.valueOf(subjectAndTeacherName.length));
                Log.d("userIdStr", userIdStr);
                Log.d("subjectIdStr", subjectIdStr);
                Log.d("teacherNameAndSubject", teacherNameAndSubject);
            }
            adapterSubjectAndTeacherName = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, subjectAndTeacherName);
            adapterSubjectAndTeacherName.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            facultyName.setAdapter(adapterSubjectAndTeacherName);
            // Clears the stored faculty and ratings so the next submit needs fresh picks for the
            // new teacher; the syllabus switch and remark text keep their current values.
            userIdIndex = "";
            subjectIdIndex = "";
            methodOfTeachingStr = subjectKnowledgeStr = powerOfExplanationStr = classControlStr = null;
            responseToQuestionStr = useOfExamplesStr = accessibilityOutsideClassStr = null;
            behaviourStudentStr = receptivityOfNewIdeaStr = null;
            // Returns every rating spinner to its placeholder so the screen matches the cleared
            // fields.
            setAdapter();
        }
    }

    /**
     * Reads the session values once; the URL, headers and request bodies use these copies for the
     * life of the activity.
     */
    private void getAppPreferences() {
        userIdString = AppPreferenceHandler.getUserId(this);
        accessToken = AppPreferenceHandler.getAccessToken(this);
        contextId = AppPreferenceHandler.getContextId(this);
        roleId = AppPreferenceHandler.getRoleId(this);
        schoolName = AppPreferenceHandler.getSchoolName(this);
        logoId = AppPreferenceHandler.getLogoId(this);
        categoryId = AppPreferenceHandler.getCategoryId(this);
    }

    /**
     * Registers this activity as the listener on all ten spinners; the submit button and switch
     * get their listeners later in onCreate. The id lists are created here so receiveResponse can
     * clear them.
     */
    private void initializationUI() {
        facultyName = (Spinner) findViewById(R.id.faculty_name_spinner);
        facultyName.setOnItemSelectedListener(this);
        methodOfTeaching = (Spinner) findViewById(R.id.method_of_technology_spinner);
        methodOfTeaching.setOnItemSelectedListener(this);
        subjectKnowledge = (Spinner) findViewById(R.id.subject_knowledge_spinner);
        subjectKnowledge.setOnItemSelectedListener(this);
        powerOfExplanation = (Spinner) findViewById(R.id.power_of_Explanation_spinner);
        powerOfExplanation.setOnItemSelectedListener(this);
        classControl = (Spinner) findViewById(R.id.class_control_spinner);
        classControl.setOnItemSelectedListener(this);
        responseToQuestion = (Spinner) findViewById(R.id.response_to_question_spinner);
        responseToQuestion.setOnItemSelectedListener(this);
        useOfExamples = (Spinner) findViewById(R.id.use_of_examples_spinner);
        useOfExamples.setOnItemSelectedListener(this);
        accessibilityOutsideClass = (Spinner) findViewById(R.id.accessibility_spinner);
        accessibilityOutsideClass.setOnItemSelectedListener(this);
        behaviourStudent = (Spinner) findViewById(R.id.behaviour_spinner);
        behaviourStudent.setOnItemSelectedListener(this);
        receptivityOfNewIdea = (Spinner) findViewById(R.id.new_idea_spinner);
        receptivityOfNewIdea.setOnItemSelectedListener(this);
        completionOfSyllabus = (Switch) findViewById(R.id.completion_of_syllabus_switch);
        // Starts unchecked, matching the initial false in isCheckBool.
        completionOfSyllabus.setChecked(false);
        submit = (Button) findViewById(R.id.submit_button);
        remarkEt = (EditText) findViewById(R.id.remark_et);
        userId = new ArrayList<String>();
        subjectId = new ArrayList<String>();
    }

    @Override
    public void onResume() {
        // Adds nothing beyond the superclass behaviour.
        super.onResume();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is always the placeholder, so it is ignored, including the callback a spinner
        // makes for its initial selection; a field therefore keeps its last real value rather than
        // going back to null.
        if (!(position == 0)) {
            if (parent.getId() == R.id.faculty_name_spinner) {
                // Indexes the parallel lists by spinner position, e.g. position 2 yields the
                // second teacher's userId and subjectId.
                userIdIndex = userId.get(position);
                subjectIdIndex = subjectId.get(position);
                Log.d("UserId", userIdIndex);
                Log.d("vehicleIdIndex", subjectIdIndex);
                Log.d("subjectAndTeacherName", subjectAndTeacherName[position]);
                subjectAndTeacherNameInt = position;
                Toast.makeText(getApplicationContext(), subjectAndTeacherName[position], Toast.LENGTH_SHORT).show();
            } else if (parent.getId() == R.id.method_of_technology_spinner) {
                // Rating fields take their value from the array by position, so position 3 stores
                // "3".
                methodOfTeachingStr = methodOfTeachingArray[position];
                Toast.makeText(getApplicationContext(), methodOfTeachingArray[position], Toast.LENGTH_SHORT).show();
            } else if (parent.getId() == R.id.subject_knowledge_spinner) {
                subjectKnowledgeStr = SubjectKnowledgeArray[position];
                Toast.makeText(getApplicationContext(), SubjectKnowledgeArray[position], Toast.LENGTH_SHORT).show();
            } else if (parent.getId() == R.id.power_of_Explanation_spinner) {
                powerOfExplanationStr = classControlArray[position];
                Toast.makeText(getApplicationContext(), classControlArray[position], Toast.LENGTH_SHORT).show();
            } else if (parent.getId() == R.id.class_control_spinner) {
                classControlStr = PowerOfExplanationArray[position];
                Toast.makeText(getApplicationContext(), PowerOfExplanationArray[position], Toast.LENGTH_SHORT).show();
            } else if (parent.getId() == R.id.response_to_question_spinner) {
                responseToQuestionStr = responseToQuestionArray[position];
                Toast.makeText(getApplicationContext(), responseToQuestionArray[position], Toast.LENGTH_SHORT).show();
            } else if (parent.getId() == R.id.use_of_examples_spinner) {
                useOfExamplesStr = useOfExamplesArray[position];
                Toast.makeText(getApplicationContext(), useOfExamplesArray[position], Toast.LENGTH_SHORT).show();
            } else if (parent.getId() == R.id.accessibility_spinner) {
                accessibilityOutsideClassStr = accessibilityOutsideClassArray[position];
                Toast.makeText(getApplicationContext(), accessibilityOutsideClassArray[position], Toast.LENGTH_SHORT).show();
            } else if (parent.getId() == R.id.behaviour_spinner) {
                behaviourStudentStr = behaviourWithStudentArray[position];
                Toast.makeText(getApplicationContext(), behaviourWithStudentArray[position], Toast.LENGTH_SHORT).show();
            } else if (parent.getId() == R.id.new_idea_spinner) {
                receptivityOfNewIdeaStr = receptivityOfNewIdeaArray[position];
                Toast.makeText(getApplicationContext(), receptivityOfNewIdeaArray[position], Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem menuItem = menu.findItem(R.id.action_change_password);
        SpannableStringBuilder cPassword = new SpannableStringBuilder("*     Change Password");
        // The leading "*" is replaced by the icon
        cPassword.setSpan(new ImageSpan(this, R.drawable.change_password), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        menuItem.setTitle(cPassword); // update menuItem

        MenuItem menuItem1 = menu.findItem(R.id.action_logout);
        // Same icon substitution as above for the logout entry; the spaces after "*" separate the
        // icon from the label.
        SpannableStringBuilder cLogout = new SpannableStringBuilder("*     Logout");
        cLogout.setSpan(new ImageSpan(this, R.drawable.logout_icon), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        menuItem1.setTitle(cLogout); // update menuItem

        return true;
    }
}
