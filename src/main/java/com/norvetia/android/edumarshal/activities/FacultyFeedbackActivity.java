/*
 * Shows a feedback survey of twenty-four drop-down questions, collects one answer for each, and
 * posts the answers to the server as JSON. onCreate inflates the layout, looks up the views, loads
 * the stored session values and binds each spinner to a fixed option array. onItemSelected copies
 * the chosen text into one String field per question. The submit click checks that every field is
 * set, opens a progress dialog and calls postFacultyFeedback, which queues a Volley POST. Its
 * listeners close the dialog; on success they open DashboardsActivity, and on HTTP 403 they show
 * an already-submitted message.
 */
package com.norvetia.android.edumarshal.activities;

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
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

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
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnItemSelectedListener so the activity itself is the one selection callback
 * registered on all twenty-four spinners; onItemSelected tells them apart by the view id of the
 * parent.
 */
public class FacultyFeedbackActivity extends BaseClassActivity implements AdapterView.OnItemSelectedListener {

    //*********Android Objects***********//
    Toolbar toolbar;
    /**
     * Each spinner holds one survey question. The fields stay null until initialization looks them
     * up in the inflated layout, so using them before that call would throw a
     * NullPointerException.
     */
    Spinner firstTime, degree, subject, syllabus, teacherPrepare, teachersAble, bestBeDescribed, evaluationProcess, assignmentDisscuss, activeInterest, social,
            opportunities, outcomes, followUp, concepts, strengths, weaknesses, improvement, solving, extracurricular, Efforts, Multimedia, teaching_learning, suggestions;
    /**
     * submit gets its view in initialization and its working click listener later in onCreate.
     */
    Button cancel, submit;

    //*********ArrayAdapters**********//
    ArrayAdapter<CharSequence> adapteryesNo, adapterMethodOfTeaching, adaptersubjectPursuing, adaptersyllabusCovered, adapterteachersPreparetion, adapterteachersCommunicate,
            adapterteachersApproch, adapterinternalEvalution, adapterassignmentDiscussed, adapterstudentOpportunities, adaptermentoringProcess, adapterlearnAndGrow, adapterexpectedOutcomes,
            adaptermentorFollowUp, adapterillustrateConcepts, adapteridentifyStrengths, adapteridentifyWeaknesses, adapterqualityImprovement, adapterlearningExperiences, adapterextracurricularActivities,
            adapteremployabilitySkills, adaptermultimedia, adapterteachingLearningProcess, adaptersuggestion;


    //*******Creating Spinner List*******//
    String[] yesNo = {"-Select-", "Yes", "No"};
    /**
     * yesNo above and every array here keep the placeholder "-Select-" at index 0. The array index
     * equals the spinner position, and onItemSelected relies on that when it reads
     * array[position], so reordering an array changes the text sent for a given position.
     */
    String[] degreePursuing = {"-Select-", "Bachelor's", "Master's", "MPhil", "Doctorate", "Other"};
    String[] subjectPursuing = {"-Select-", "Art's", "Commerce", "Science", "Professional", "Other"};
    /**
     * Option texts are sent to the server exactly as written, so changing the wording or spelling
     * of an entry changes the submitted value and not just the label.
     */
    String[] syllabusCovered = {"-Select-", "85 to 100%", "70 to 84%", "55 to 69%", "30 to 54%", "Below 30%"};
    String[] teachersPreparetion = {"-Select-", "Throughly", "Staisfactorily", "Poorly", "Indifferently", "wont tech at all"};
    String[] teachersCommunicate = {"-Select-", "Always effective", "Sometimes effective", "Just satisfactorily", "Generally ineffective", "very poor communication"};
    String[] teachersApproch = {"-Select-", "Excellent", "Very good", "Good", "Fair", "Poor"};
    String[] internalEvalution = {"-Select-", "Always fair", "Usually fair", "Sometimes unfair", "usually unfair", "Unfair"};
    String[] assignmentDiscussed = {"-Select-", "Every time", "Usually", "Occasionally/Sometimes", "Rarely", "Never"};
    String[] studentOpportunities = {"-Select-", "Regularly", "Often", "Sometimes", "Rarely", "Never"};
    String[] mentoringProcess = {"-Select-", "Significantly", "Very well", "Moderately", "Marginally", "Not at all"};
    String[] learnAndGrow = {"-Select-", "Strongly agree", "Agree", "Neutral", "Disagree", "Strongly disagree"};
    /**
     * assignmentDiscussed, expectedOutcomes, illustrateConcepts and identifyWeaknesses hold the
     * same entries, but each is a separate array bound to its own spinner and read back in its own
     * branch of onItemSelected.
     */
    String[] expectedOutcomes = {"-Select-", "Every time", "Usually", "Occasionally/Sometimes", "Rarely", "Never"};
    String[] mentorFollowUp = {"-Select-", "Every time", "Usually", "Occasionally/Sometimes", "Rarely", "I dont't have a mentor"};
    String[] illustrateConcepts = {"-Select-", "Every time", "Usually", "Occasionally/Sometimes", "Rarely", "Never"};
    String[] identifyStrengths = {"-Select-", "Full", "Reasonably", "Partially", "Slightly", "Unable to"};
    String[] identifyWeaknesses = {"-Select-", "Every time", "Usually", "Occasionally/Sometimes", "Rarely", "Never"};
    String[] qualityImprovement = {"-Select-", "Strongly agree", "Agree", "Neutral", "Disagree", "Strongly disagree"};
    String[] learningExperiences = {"-Select-", "To a great extent", "Moderate", "Some what", "Very little", "Not at all"};
    String[] extracurricularActivities = {"-Select-", "Strongly agree", "Agree", "Neutral", "Disagree", "Strongly disagree"};
    String[] employabilitySkills = {"-Select-", "To a great extent", "Moderate", "Some what", "Very little", "Not at all"};
    String[] multimedia = {"-Select-", "Above 90%", "70 - 89%", "50 - 69%", "30 - 49%", "below 29%"};
    String[] teachingLearningProcess = {"-Select-", "Strongly agree", "Agree", "Neutral", "Disagree", "Strongly disagree"};
    /**
     * The options 1 to 5 are strings, so the chosen digit is stored in BehaviourList and sent as a
     * JSON string, not as a number.
     */
    String[] suggestion = {"-Select-", "1", "2", "3", "4", "5"};

    //******String to store the ID's **********//
    String userIdString, contextId, roleId, accessToken, schoolName, categoryId;
    /**
     * These session values are filled by getAppPreferences. userIdString, contextId, roleId and
     * accessToken end up in the request headers built by postFacultyFeedback.
     */
    Integer logoId;

    //******String to Store the Selected Item of the Spinner***********//

    String SarveAnswer, DegreePursuing, SubjectPursuing, CoveredSyllabus, TeacherPrepare, TeacherCommunicate, TeachingDescribed, EvaluationProcess, AssignmentsDiscussed, StudentInternship, FacilitatesGrowth,
            OpportunitiesToLearn, ExpectedCompetencies, MentorFollowUp, TeacherConcepts, LevelOfChallenges, WeaknessesHelp, StudentMonitoring, CentricMethods, ExtraCurricularActivities,
            EmployabilityWork, TeachersUseICT, OverallQuality, BehaviourList;

    //*******Url object***********//
    Url apiUrl;
    /**
     * Base address from Url.volleyApi. postFacultyFeedback appends the endpoint path and a fixed
     * query string to it.
     */
    String partUrl;

    //*******Network Connectivity Detector************//
    InternetDetector cd;
    /**
     * Holds the connectivity result taken once during onCreate.
     */
    Boolean isInternetPresent = false;

    //*********Create progress Dialogs**********//
    DialogsUtils dialogsUtils;

    //******Setting Up For Toolbar********//
    private void setToolBarTitle() {
        // The title is replaced only when the launching intent carries a "toolbarText" extra.
        // Otherwise setToolBarTitleText, inherited from the base class, is not called at all.
        Intent intent = getIntent();
        if (intent.hasExtra("toolbarText")) {
            String receivedMsg = intent.getStringExtra("toolbarText");
            setToolBarTitleText(receivedMsg);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initialization, because findViewById searches this
        // content view.
        setContentView(R.layout.activity_faculty_feedback);

        //Url Object 
        apiUrl = new Url();
        // Set before any request can be made, since postFacultyFeedback builds its URL from
        // partUrl.
        partUrl = apiUrl.volleyApi();


        // initialization must run before the adapter setup below. It assigns every spinner field
        // and the submit button that the following lines use; reversing the order would cause a
        // NullPointerException on the first setAdapter.
        initialization();
        // Reads the session values once, here. A value changed in preferences after this screen is
        // created is not seen by its requests.
        getAppPreferences();
        setToolBarTitle();

        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();

        // This one DialogsUtils instance opens the progress dialog on submit and closes it from
        // the network callbacks, so both sides must use the same object.
        dialogsUtils = new DialogsUtils();


        //Creating ArrayAdapter And Setting Adapter for FirstTime Spinner
        adapteryesNo = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, yesNo);
        // Every question below goes through the same three steps: wrap its option array in an
        // ArrayAdapter with the platform spinner item layout, set the platform dropdown layout for
        // the open list, and attach the adapter. Once an adapter is attached, the spinner reports
        // position 0, the placeholder, and onItemSelected ignores that position.
        adapteryesNo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        firstTime.setAdapter(adapteryesNo);

        //Setting Adapter for Degree Spinner
        adapterMethodOfTeaching = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, degreePursuing);
        adapterMethodOfTeaching.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The array argument, degreePursuing, decides what the degree spinner shows and what
        // onItemSelected reads back for it; the adapter field name plays no part in that.
        degree.setAdapter(adapterMethodOfTeaching);

        //Setting Adapter for Subject Spinner
        adaptersubjectPursuing = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, subjectPursuing);
        adaptersubjectPursuing.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        subject.setAdapter(adaptersubjectPursuing);

        //Setting Adapter for Syllabus Spinner
        adaptersyllabusCovered = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, syllabusCovered);
        adaptersyllabusCovered.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        syllabus.setAdapter(adaptersyllabusCovered);

        //Setting Adapter for TeacherPrepare Spinner
        adapterteachersPreparetion = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, teachersPreparetion);
        adapterteachersPreparetion.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        teacherPrepare.setAdapter(adapterteachersPreparetion);

        //Setting Adapter for TeacherCommunicate Spinner
        adapterteachersCommunicate = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, teachersCommunicate);
        adapterteachersCommunicate.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // teachersAble is paired with teachersCommunicate here and with the same array in the
        // teachers_able_spinner branch of onItemSelected. The two pairings must stay in step, or a
        // position would be read from the wrong list.
        teachersAble.setAdapter(adapterteachersCommunicate);

        //Setting Adapter for TeacherApproach Spinner
        adapterteachersApproch = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, teachersApproch);
        adapterteachersApproch.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bestBeDescribed.setAdapter(adapterteachersApproch);

        //Setting Adapter for InternalEvalution Spinner
        adapterinternalEvalution = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, internalEvalution);
        adapterinternalEvalution.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        evaluationProcess.setAdapter(adapterinternalEvalution);

        //Setting Adapter for AssignmentsDiscussed Spinner
        adapterassignmentDiscussed = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, assignmentDiscussed);
        adapterassignmentDiscussed.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The assignmentDisscuss spinner has the layout id performance_spinner, and that is the id
        // onItemSelected matches for this question.
        assignmentDisscuss.setAdapter(adapterassignmentDiscussed);

        //Setting Adapter for StudentOpportunity Spinner
        adapterstudentOpportunities = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, studentOpportunities);
        adapterstudentOpportunities.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        activeInterest.setAdapter(adapterstudentOpportunities);

        //Setting Adapter for MentoringProcess Spinner
        adaptermentoringProcess = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, mentoringProcess);
        adaptermentoringProcess.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        social.setAdapter(adaptermentoringProcess);

        //Setting Adapter for LearnAndGrow Spinner
        adapterlearnAndGrow = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, learnAndGrow);
        adapterlearnAndGrow.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        opportunities.setAdapter(adapterlearnAndGrow);

        //Setting Adapter for ExpectedOutcomes Spinner
        adapterexpectedOutcomes = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, expectedOutcomes);
        adapterexpectedOutcomes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        outcomes.setAdapter(adapterexpectedOutcomes);

        //Setting Adapter for MentorFollowUp Spinner
        adaptermentorFollowUp = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, mentorFollowUp);
        adaptermentorFollowUp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        followUp.setAdapter(adaptermentorFollowUp);

        //Setting Adapter for IllustrateConcepts Spinner
        adapterillustrateConcepts = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, illustrateConcepts);
        adapterillustrateConcepts.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        concepts.setAdapter(adapterillustrateConcepts);

        //Setting Adapter for IdentifyStrengths Spinner
        adapteridentifyStrengths = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, identifyStrengths);
        adapteridentifyStrengths.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        strengths.setAdapter(adapteridentifyStrengths);

        //Setting Adapter for identifyWeaknesses Spinner
        adapteridentifyWeaknesses = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, identifyWeaknesses);
        adapteridentifyWeaknesses.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        weaknesses.setAdapter(adapteridentifyWeaknesses);

        //Setting Adapter for qualityImprovement Spinner
        adapterqualityImprovement = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, qualityImprovement);
        adapterqualityImprovement.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        improvement.setAdapter(adapterqualityImprovement);

        //Setting Adapter for learningExperiences Spinner
        adapterlearningExperiences = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, learningExperiences);
        adapterlearningExperiences.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        solving.setAdapter(adapterlearningExperiences);

        //Setting Adapter for extracurricularActivities Spinner
        adapterextracurricularActivities = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, extracurricularActivities);
        adapterextracurricularActivities.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        extracurricular.setAdapter(adapterextracurricularActivities);

        //Setting Adapter for employabilitySkills Spinner
        adapteremployabilitySkills = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, employabilitySkills);
        adapteremployabilitySkills.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Efforts shows employabilitySkills, and its answer is stored in EmployabilityWork.
        Efforts.setAdapter(adapteremployabilitySkills);

        //Setting Adapter for adaptermultimedia Spinner
        adaptermultimedia = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, multimedia);
        adaptermultimedia.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Multimedia.setAdapter(adaptermultimedia);

        //Setting Adapter for teachingLearningProcess Spinner
        adapterteachingLearningProcess = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, teachingLearningProcess);
        adapterteachingLearningProcess.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        teaching_learning.setAdapter(adapterteachingLearningProcess);

        //Setting Adapter for suggestion Spinner
        adaptersuggestion = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, suggestion);
        adaptersuggestion.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // suggestions is the last question; its answer is stored in BehaviourList.
        suggestions.setAdapter(adaptersuggestion);


        //**********Invoking Method on Button Click***********//
        submit.setOnClickListener(new View.OnClickListener() {
            // Submission passes two checks in turn. First every answer field must be non-null,
            // meaning each of the twenty-four spinners has at least once reported a position other
            // than the placeholder. Only then is each field compared with the placeholder text.
            @Override
            public void onClick(View view) {

                // A field stays null until its spinner first reports a position other than 0. A
                // single question left untouched is enough to fail this check and show the
                // mandatory-fields toast.
                if (SarveAnswer != null && DegreePursuing != null && SubjectPursuing != null && CoveredSyllabus != null && TeacherPrepare != null &&
                        TeacherCommunicate != null && TeachingDescribed != null && EvaluationProcess != null && AssignmentsDiscussed != null && StudentInternship != null && FacilitatesGrowth != null &&
                        OpportunitiesToLearn != null && ExpectedCompetencies != null && MentorFollowUp != null && TeacherConcepts != null && LevelOfChallenges != null && WeaknessesHelp != null &&
                        StudentMonitoring != null && CentricMethods != null && ExtraCurricularActivities != null && EmployabilityWork != null && TeachersUseICT != null && OverallQuality != null && BehaviourList != null) {

                    // Compares each answer with "-Select-", the text at index 0 of every option
                    // array.
                    if (!SarveAnswer.equals("-Select-") && !DegreePursuing.equals("-Select-") && !SubjectPursuing.equals("-Select-") && !CoveredSyllabus.equals("-Select-") && !TeacherPrepare.equals("-Select-") &&
                            !TeacherCommunicate.equals("-Select-") && !TeachingDescribed.equals("-Select-") && !EvaluationProcess.equals("-Select-") && !AssignmentsDiscussed.equals("-Select-") && !StudentInternship.equals("-Select-") && !FacilitatesGrowth.equals("-Select-") &&
                            !OpportunitiesToLearn.equals("-Select-") && !ExpectedCompetencies.equals("-Select-") && !MentorFollowUp.equals("-Select-") && !TeacherConcepts.equals("-Select-") && !LevelOfChallenges.equals("-Select-") && !WeaknessesHelp.equals("-Select-") &&
                            !StudentMonitoring.equals("-Select-") && !CentricMethods.equals("-Select-") && !ExtraCurricularActivities.equals("-Select-") && !EmployabilityWork.equals("-Select-") && !TeachersUseICT.equals("-Select-") && !OverallQuality.equals("-Select-") && !BehaviourList.equals("-Select-")) {

                        // The progress dialog opens before the request is queued. The success and
                        // error listeners in postFacultyFeedback are what close it.
                        dialogsUtils.showProgressDialogs(FacultyFeedbackActivity.this, "Sending Details....");
                        // Queues the POST asynchronously; onClick returns at once and the result
                        // arrives later on the Volley listeners.
                        postFacultyFeedback();

                    }

                } else {
                    // Shown only when at least one answer is still null.
                    Toast.makeText(FacultyFeedbackActivity.this, "All Field are mandatory*", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }


    //********Invoking Post Feedback Request*************//
    private RequestQueue postFacultyFeedback() {

        // The URL is partUrl followed by the TeacherFeedback path and a fixed query string that is
        // already percent-encoded, so it must not be encoded again.
        final String strPostUrl = partUrl + "TeacherFeedback?post=%7B%22method%22:%22POST%22,%22isArray%22:false%7D";
        // Uses the app-wide queue from SingletonRequestQueue rather than creating a new queue for
        // each submission.
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        // object collects the twenty-four answers, and objectNew wraps them for the request body.
        final JSONObject object = new JSONObject();
        final JSONObject objectNew = new JSONObject();
        try {

            // Keys are the server field names and values are the option texts stored by
            // onItemSelected. For example, SarveAnswer is "Yes" when position 1 of
            // first_time_spinner was picked.
            object.put("SarveAnswer", SarveAnswer);
            object.put("DegreePursuing", DegreePursuing);
            object.put("SubjectPursuing", SubjectPursuing);
            object.put("CoveredSyllabus", CoveredSyllabus);
            object.put("TeacherPrepare", TeacherPrepare);
            object.put("TeacherCommunicate", TeacherCommunicate);
            object.put("TeachingDescribed", TeachingDescribed);
            object.put("EvaluationProcess", EvaluationProcess);
            object.put("AssignmentsDiscussed", AssignmentsDiscussed);
            object.put("StudentInternship", StudentInternship);
            object.put("FacilitatesGrowth", FacilitatesGrowth);
            object.put("OpportunitiesToLearn", OpportunitiesToLearn);
            object.put("ExpectedCompetencies", ExpectedCompetencies);
            object.put("MentorFollowUp", MentorFollowUp);
            object.put("TeacherConcepts", TeacherConcepts);
            object.put("LevelOfChallenges", LevelOfChallenges);
            object.put("WeaknessesHelp", WeaknessesHelp);
            object.put("StudentMonitoring", StudentMonitoring);
            object.put("CentricMethods", CentricMethods);
            object.put("ExtraCurricularActivities", ExtraCurricularActivities);
            object.put("EmployabilityWork", EmployabilityWork);
            object.put("TeachersUseICT", TeachersUseICT);
            object.put("OverallQuality", OverallQuality);
            object.put("BehaviourList", BehaviourList);


            // The answers go into objectNew as a JSON string, not as a nested object. The body
            // therefore looks like {"surveyFeedback":"{\"SarveAnswer\":\"Yes\",...}"}, with the
            // inner quotes escaped.
            objectNew.put("surveyFeedback", object.toString());

            // Logs the whole body, every answer included, under the tag "object".
            Log.d("object", objectNew.toString());

        } catch (JSONException e) {
            // If building the JSON fails, the exception is only printed. The request below is
            // still built and queued with whatever objectNew holds at that point.
            e.printStackTrace();
        }

        // A Volley StringRequest using POST. The anonymous subclass overrides getBody, getHeaders
        // and getBodyContentType so that it sends the JSON body rather than form parameters.
        StringRequest postRequest = new StringRequest(Request.Method.POST, strPostUrl,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Volley calls this only for a successful response. The response text is
                        // logged but never parsed.
                        Log.d("strPostRequest response", String.valueOf(response));
                        Toast.makeText(FacultyFeedbackActivity.this, R.string.success, Toast.LENGTH_SHORT).show();
                        dialogsUtils.dismissProgressDialog();
                        // Opens DashboardsActivity after closing the dialog. finish is not called,
                        // so this screen stays beneath the dashboard on the back stack.
                        Intent intent = new Intent(FacultyFeedbackActivity.this, DashboardsActivity.class);
                        startActivity(intent);


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // networkResponse is null when no HTTP response arrived, as on a timeout
                        // or a lost connection, so it is checked before the status code is read.
                        if (error.networkResponse != null) {
                            // Status 403 gets its own message saying the survey was already filled
                            // in. Any other status, and any failure without a response, only
                            // closes the dialog and logs, with no message for the user.
                            if (error.networkResponse.statusCode == 403) {
                                Toast.makeText(FacultyFeedbackActivity.this, "You have already filled up..", Toast.LENGTH_LONG).show();
                                dialogsUtils.dismissProgressDialog();
                                Log.d("st", String.valueOf(error.networkResponse.statusCode));

                            }
                        }
                        // Runs for every error, the 403 case included, so the dialog is closed
                        // whatever the failure was.
                        dialogsUtils.dismissProgressDialog();
                        Log.e("error", error.toString());
                    }
                }
        ) {

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // Sends objectNew serialized as UTF-8 bytes, matching the charset declared in
                    // getBodyContentType.
                    return objectNew.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    uee.printStackTrace();
                    // UTF-8 is a charset every Java platform must support, so this branch is
                    // reached only if that encoding lookup fails.
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() {
                // The headers identify the session: a Bearer token plus the context, user and role
                // ids. These come from getAppPreferences, which must have run in onCreate before
                // any request is built.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + accessToken);
                params.put("X-contextID", contextId);
                params.put("X-UserId", userIdString);
                params.put("X-RX", roleId);
                return params;
            }

            @Override
            public String getBodyContentType() {
                // Declares the body as JSON in UTF-8, so the server parses what getBody produces.
                return "application/json; charset=utf-8";
            }
        };

        //Setting Retry Policy
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                0,
                2.0f
        ));

        // The retry policy above sets a 100000 ms (100 second) timeout and 0 retries, so the POST
        // is sent only once. With no retries, the 2.0 backoff multiplier never enlarges the
        // timeout, and a slow response never triggers a second POST of the same answers.
        queue.add(postRequest);

        // Returns the shared queue. The request runs asynchronously, so returning does not mean it
        // has finished.
        return queue;
    }


    //********Initialize View********//
    private void initialization() {

        // Each lookup must match an id in activity_faculty_feedback. A missing id yields null, and
        // the later setOnItemSelectedListener or setAdapter call on that field then throws.
        firstTime = (Spinner) findViewById(R.id.first_time_spinner);
        degree = (Spinner) findViewById(R.id.degree_spinner);
        subject = (Spinner) findViewById(R.id.subject_spinner);
        syllabus = (Spinner) findViewById(R.id.syllabus_spinner);
        teacherPrepare = (Spinner) findViewById(R.id.teachers_prepare_spinner);
        teachersAble = (Spinner) findViewById(R.id.teachers_able_spinner);
        bestBeDescribed = (Spinner) findViewById(R.id.best_be_described_spinner);
        evaluationProcess = (Spinner) findViewById(R.id.evaluation_process_spinner);
        // The assignment question uses the layout id performance_spinner.
        assignmentDisscuss = (Spinner) findViewById(R.id.performance_spinner);
        activeInterest = (Spinner) findViewById(R.id.active_interest_spinner);
        social = (Spinner) findViewById(R.id.social_spinner);
        opportunities = (Spinner) findViewById(R.id.opportunities_spinner);
        outcomes = (Spinner) findViewById(R.id.outcomes_spinner);
        followUp = (Spinner) findViewById(R.id.follow_up_spinner);
        concepts = (Spinner) findViewById(R.id.concepts_spinner);
        strengths = (Spinner) findViewById(R.id.strengths_spinner);
        weaknesses = (Spinner) findViewById(R.id.weaknesses_spinner);
        improvement = (Spinner) findViewById(R.id.improvement_spinner);
        solving = (Spinner) findViewById(R.id.solving_spinner);
        extracurricular = (Spinner) findViewById(R.id.extracurricular_spinner);
        Efforts = (Spinner) findViewById(R.id.Efforts_spinner);
        Multimedia = (Spinner) findViewById(R.id.Multimedia_spinner);
        teaching_learning = (Spinner) findViewById(R.id.teaching_learning_spinner);
        suggestions = (Spinner) findViewById(R.id.suggestions_spinner);

        submit = (Button) findViewById(R.id.submit_button);
        // This click listener is set before onCreate installs its anonymous one. A view keeps only
        // one click listener, so the later call replaces this one.
        submit.setOnClickListener(this);

        // Registers the activity as the selection listener for all twenty-four spinners.
        // onItemSelected dispatches on parent.getId(), so each spinner needs a distinct id with a
        // matching branch there.
        firstTime.setOnItemSelectedListener(this);
        degree.setOnItemSelectedListener(this);
        subject.setOnItemSelectedListener(this);
        syllabus.setOnItemSelectedListener(this);
        teacherPrepare.setOnItemSelectedListener(this);
        teachersAble.setOnItemSelectedListener(this);
        bestBeDescribed.setOnItemSelectedListener(this);
        evaluationProcess.setOnItemSelectedListener(this);
        assignmentDisscuss.setOnItemSelectedListener(this);
        activeInterest.setOnItemSelectedListener(this);
        social.setOnItemSelectedListener(this);
        opportunities.setOnItemSelectedListener(this);
        outcomes.setOnItemSelectedListener(this);
        followUp.setOnItemSelectedListener(this);
        concepts.setOnItemSelectedListener(this);
        strengths.setOnItemSelectedListener(this);
        weaknesses.setOnItemSelectedListener(this);
        improvement.setOnItemSelectedListener(this);
        solving.setOnItemSelectedListener(this);
        extracurricular.setOnItemSelectedListener(this);
        Efforts.setOnItemSelectedListener(this);
        Multimedia.setOnItemSelectedListener(this);
        teaching_learning.setOnItemSelectedListener(this);
        suggestions.setOnItemSelectedListener(this);

    }


    /**
     * Copies session values from AppPreferenceHandler into fields. postFacultyFeedback reads
     * userIdString, accessToken, contextId and roleId from here for its headers.
     */
    private void getAppPreferences() {

        userIdString = AppPreferenceHandler.getUserId(FacultyFeedbackActivity.this);
        accessToken = AppPreferenceHandler.getAccessToken(FacultyFeedbackActivity.this);
        contextId = AppPreferenceHandler.getContextId(FacultyFeedbackActivity.this);
        roleId = AppPreferenceHandler.getRoleId(FacultyFeedbackActivity.this);
        schoolName = AppPreferenceHandler.getSchoolName(FacultyFeedbackActivity.this);
        logoId = AppPreferenceHandler.getLogoId(FacultyFeedbackActivity.this);
        categoryId = AppPreferenceHandler.getCategoryId(FacultyFeedbackActivity.this);


    }


    //***********Spinner Selected Method**********//
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Position 0 is the placeholder and is skipped. The callback each spinner fires after its
        // adapter is attached therefore never fills an answer. Picking the placeholder again later
        // leaves the earlier answer in place instead of clearing it.
        if (position != 0) {

            // Dispatch is by the parent's view id, and each branch must read the same array that
            // onCreate bound to that spinner. For example, choosing position 2 on degree_spinner
            // stores degreePursuing[2], "Master's", in DegreePursuing and shows it in a toast.
            if (parent.getId() == R.id.first_time_spinner) {
                SarveAnswer = yesNo[position];
                Toast.makeText(getApplicationContext(), yesNo[position], Toast.LENGTH_SHORT).show();
            } else if (parent.getId() == R.id.degree_spinner) {
                DegreePursuing = degreePursuing[position];
                Toast.makeText(getApplicationContext(), degreePursuing[position], Toast.LENGTH_SHORT).show();
            } else if (parent.getId() == R.id.subject_spinner) {
                SubjectPursuing = subjectPursuing[position];
                Toast.makeText(getApplicationContext(), subjectPursuing[position], Toast.LENGTH_SHORT).show();
            } else if (parent.getId() == R.id.syllabus_spinner) {
                // Choosing position 1 here stores "85 to 100%" in CoveredSyllabus; the server
                // receives the range text, not a number.
                CoveredSyllabus = syllabusCovered[position];
                Toast.makeText(getApplicationContext(), syllabusCovered[position], Toast.LENGTH_SHORT).show();
            } else if (parent.getId() == R.id.teachers_prepare_spinner) {
                TeacherPrepare = teachersPreparetion[position];
                Toast.makeText(getApplicationContext(), teachersPreparetion[position], Toast.LENGTH_SHORT).show();
            } else if (parent.getId() == R.id.teachers_able_spinner) {
                TeacherCommunicate = teachersCommunicate[position];
                Toast.makeText(getApplicationContext(), teachersCommunicate[position], Toast.LENGTH_SHORT).show();
            } else if (parent.getId() == R.id.best_be_described_spinner) {
                TeachingDescribed = teachersApproch[position];
                Toast.makeText(getApplicationContext(), teachersApproch[position], Toast.LENGTH_SHORT).show();
            } else if (parent.getId() == R.id.evaluation_process_spinner) {
                EvaluationProcess = internalEvalution[position];
                Toast.makeText(getApplicationContext(), internalEvalution[position], Toast.LENGTH_SHORT).show();
            } else if (parent.getId() == R.id.performance_spinner) {
                // performance_spinner is the layout id of assignmentDisscuss, so this branch fills
                // AssignmentsDiscussed.
                AssignmentsDiscussed = assignmentDiscussed[position];
                Toast.makeText(getApplicationContext(), assignmentDiscussed[position], Toast.LENGTH_SHORT).show();
            } else if (parent.getId() == R.id.active_interest_spinner) {
                // active_interest_spinner reads studentOpportunities but stores the answer in
                // StudentInternship, which is also the JSON key sent for it.
                StudentInternship = studentOpportunities[position];
                Toast.makeText(getApplicationContext(), studentOpportunities[position], Toast.LENGTH_SHORT).show();
            } else if (parent.getId() == R.id.social_spinner) {
                // social_spinner reads mentoringProcess and stores the answer in
                // FacilitatesGrowth.
                FacilitatesGrowth = mentoringProcess[position];
                Toast.makeText(getApplicationContext(), mentoringProcess[position], Toast.LENGTH_SHORT).show();
            } else if (parent.getId() == R.id.opportunities_spinner) {
                OpportunitiesToLearn = learnAndGrow[position];
                Toast.makeText(getApplicationContext(), learnAndGrow[position], Toast.LENGTH_SHORT).show();
            } else if (parent.getId() == R.id.outcomes_spinner) {
                ExpectedCompetencies = expectedOutcomes[position];
                Toast.makeText(getApplicationContext(), expectedOutcomes[position], Toast.LENGTH_SHORT).show();
            } else if (parent.getId() == R.id.follow_up_spinner) {
                MentorFollowUp = mentorFollowUp[position];
                Toast.makeText(getApplicationContext(), mentorFollowUp[position], Toast.LENGTH_SHORT).show();
            } else if (parent.getId() == R.id.concepts_spinner) {
                TeacherConcepts = illustrateConcepts[position];
                Toast.makeText(getApplicationContext(), illustrateConcepts[position], Toast.LENGTH_SHORT).show();
            } else if (parent.getId() == R.id.strengths_spinner) {
                // strengths_spinner reads identifyStrengths and stores the answer in
                // LevelOfChallenges, the key postFacultyFeedback sends.
                LevelOfChallenges = identifyStrengths[position];
                Toast.makeText(getApplicationContext(), identifyStrengths[position], Toast.LENGTH_SHORT).show();
            } else if (parent.getId() == R.id.weaknesses_spinner) {
                WeaknessesHelp = identifyWeaknesses[position];
                Toast.makeText(getApplicationContext(), identifyWeaknesses[position], Toast.LENGTH_SHORT).show();
            } else if (parent.getId() == R.id.improvement_spinner) {
                // improvement_spinner reads qualityImprovement and stores the answer in
                // StudentMonitoring.
                StudentMonitoring = qualityImprovement[position];
                Toast.makeText(getApplicationContext(), qualityImprovement[position], Toast.LENGTH_SHORT).show();
            } else if (parent.getId() == R.id.solving_spinner) {
                CentricMethods = learningExperiences[position];
                Toast.makeText(getApplicationContext(), learningExperiences[position], Toast.LENGTH_SHORT).show();
            } else if (parent.getId() == R.id.extracurricular_spinner) {
                ExtraCurricularActivities = extracurricularActivities[position];
                Toast.makeText(getApplicationContext(), extracurricularActivities[position], Toast.LENGTH_SHORT).show();
            } else if (parent.getId() == R.id.Efforts_spinner) {
                EmployabilityWork = employabilitySkills[position];
                Toast.makeText(getApplicationContext(), employabilitySkills[position], Toast.LENGTH_SHORT).show();
            } else if (parent.getId() == R.id.Multimedia_spinner) {
                // Multimedia_spinner reads multimedia and stores the answer in TeachersUseICT. For
                // example, position 1 gives "Above 90%".
                TeachersUseICT = multimedia[position];
                Toast.makeText(getApplicationContext(), multimedia[position], Toast.LENGTH_SHORT).show();
            } else if (parent.getId() == R.id.teaching_learning_spinner) {
                OverallQuality = teachingLearningProcess[position];
                Toast.makeText(getApplicationContext(), teachingLearningProcess[position], Toast.LENGTH_SHORT).show();
            } else if (parent.getId() == R.id.suggestions_spinner) {
                // Choosing position 5 here stores "5" in BehaviourList.
                BehaviourList = suggestion[position];
                Toast.makeText(getApplicationContext(), suggestion[position], Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Required by the listener interface. Nothing is reset here, so a spinner that loses its
     * selection keeps its last stored answer.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * Only calls the base class; nothing is reloaded when the user returns to this screen.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);


        //Changing Logo And Text of Item Menu
        MenuItem changePasswordItem = menu.findItem(R.id.action_change_password);
        // The title starts with a single "*", which the ImageSpan over characters 0 to 1 draws as
        // the icon instead of the asterisk. The spaces after it separate the icon from the text.
        SpannableStringBuilder changePasswordString = new SpannableStringBuilder("*     Change Password");
        changePasswordString.setSpan(new ImageSpan(this, R.drawable.change_password), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // findItem returns null if menu_main lacks this id, so both action_change_password and
        // action_logout must exist in that menu resource for the setTitle calls to work.
        changePasswordItem.setTitle(changePasswordString);

        MenuItem logoutItem = menu.findItem(R.id.action_logout);
        SpannableStringBuilder logoutString = new SpannableStringBuilder("*     Logout");
        // Same layout as the change-password title: one "*" covered by the logout icon, then
        // spaces and the label.
        logoutString.setSpan(new ImageSpan(this, R.drawable.logout_icon), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        logoutItem.setTitle(logoutString);


        // Returning true makes the inflated menu visible.
        return true;
    }

}
