/*
 * Runs a timed multiple-choice assessment. It opens an attempt on the server and downloads and
 * parses the questions, then shows them one at a time with up to four radio options. Each answer
 * is recorded with a timestamp, and all answers are posted when the last question is confirmed or
 * the timer runs out. Control flows from onCreate to assessmentPresentation (POST, mode 1), then
 * getQuestionData (GET), which calls receiveQuestionData and startTimer. After that, the Next and
 * Previous buttons drive nextQuestionOpration and previousQuestionOpration, and showAlertDialog
 * with status 1 leads to submitQuiz (POST, mode 2). The position flag, the question lists lmsQuiz
 * and questionIdArray, and the four parallel answer lists are shared by all these steps and are
 * read by the same index.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.dialog.CustomDialog;
import com.norvetia.android.edumarshal.model.LMSQuestions;
import com.norvetia.android.edumarshal.model.Options;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineQuizActivity extends BaseClassActivity {
    TextView toolbarName;
    ImageView backBtn;
    String partUrl;
    int len;
    public static int correct = 0, wrong = 0;
    public static int attempt = 0, marks = 0;

    /**
     * Index 0 to 3 of the radio button checked on the most recent Next press; it is written into
     * postValueArray.
     */
    int valueType;
    /**
     * flag is the zero-based index of the question on screen into lmsQuiz and questionIdArray;
     * current is the one-based position shown in the counter, and the navigation methods move both
     * together so current stays flag + 1.
     */
    int flag = 0, current = 1;
    Button previousBtn, nextButton;
    TextView tv, timerTv, currentTotalPos;
    RadioGroup radio_g;
    RadioButton rb1, rb2, rb3, rb4;
    /**
     * Three separate progress dialog holders: dialogsUtils3 covers the attempt-opening call,
     * dialogsUtils the question download and dialogsUtils2 the submission, so each callback
     * dismisses only its own dialog.
     */
    DialogsUtils dialogsUtils;
    DialogsUtils dialogsUtils2;
    DialogsUtils dialogsUtils3;
    Url apiUrl;
    Boolean isInternetPresent = false;
    InternetDetector cd;
    /**
     * Question text and options in display order; questionIdArray holds ids read by the same
     * index, so position i of both lists is treated as the same question.
     */
    ArrayList<LMSQuestions> lmsQuiz = new ArrayList<>();
    ArrayList<String> validResponseArray = new ArrayList<>();
    ArrayList<Integer> questionIdArray = new ArrayList<>();
    /**
     * The four post lists are parallel: entry i holds the chosen option index, question id, answer
     * timestamp and one-based position of one answered question. Next only advances after
     * recording an answer, so entries are appended in question order and navigation can read
     * postValueArray by flag.
     */
    ArrayList<Integer> postValueArray = new ArrayList<>();
    ArrayList<Integer> postQuestionId = new ArrayList<>();

    ArrayList<String> postDate = new ArrayList<>();
    ArrayList<Integer> postCount = new ArrayList<>();

    /**
     * Read from the question download and passed only to the result dialog after a successful
     * submit.
     */
    int noOfAttempt;
    String title, resourceId;
    CountDownTimer countDownTimer;

    /**
     * Filled by receiveQuestionData; assessmentId is sent as activity_id on submit and
     * assessmentTimeInMinute sets the countdown length.
     */
    int assessmentId, assessmentTimeInMinute;
    String subjectName;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_quiz);

        // Extras are read before initialization because it writes title into the toolbar.
        Intent intent = getIntent();

        if (intent.hasExtra("resourceId")) {
            resourceId = intent.getStringExtra("resourceId");
        }

        if (intent.hasExtra("title")) {
            title = intent.getStringExtra("title");
        }

        initialization();

        tv.setMovementMethod(new ScrollingMovementMethod());

        // The progress dialog shown here is dismissed by the callbacks of assessmentPresentation;
        // without a connection nothing is requested and no question is drawn.
        if (isInternetPresent) {
            dialogsUtils3.showProgressDialogs(this, "Loading Details.....");
            assessmentPresentation();
        } else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }

        // Called after initialization so its listener replaces the one initialization set on the
        // back button, routing taps through a confirmation dialog.
        selectBack();

    }

    /**
     * Shared by the Next and Previous buttons and dispatched by view id.
     */
    private View.OnClickListener listener = view -> {
        switch (view.getId()) {

            case R.id.previous_btn:
                previousQuestionOpration();
                break;

            case R.id.button3:
                nextQuestionOpration();
                break;

        }
    };

    /**
     * Steps one question back and restores its saved answer. The question being left was reached
     * only by answering the one before it, so postValueArray already has an entry at the new flag.
     * Example: on question 3 of 5 (flag 2), Previous sets flag 1 and current 2, shows question 2
     * and re-checks the option stored at postValueArray[1].
     */
    private void previousQuestionOpration() {

        // The user is leaving whatever question was on screen, possibly the last, so the label
        // returns from the submit text to the next text.
        nextButton.setText(getResources().getString(R.string.next_question));


        flag--;
        current--;
        // Cleared before redrawing so the selection of the question being left does not carry
        // over.
        radio_g.clearCheck();
        // At the first question Previous is made non-clickable so flag cannot go below zero; apart
        // from that the two branches draw the question the same way.
        if (flag == 0) {
            previousBtn.setClickable(false);
            int x = postValueArray.get(0);


            tv.setText(lmsQuiz.get(flag).getTitle());
            // All four buttons are hidden, then one is shown per option; options beyond the fourth
            // have no button and are not displayed.
            rb1.setVisibility(View.GONE);
            rb2.setVisibility(View.GONE);
            rb3.setVisibility(View.GONE);
            rb4.setVisibility(View.GONE);

            for (int i = 0; i < lmsQuiz.get(flag).getOptions().size(); i++) {
                switch (i) {
                    case 0:
                        rb1.setVisibility(View.VISIBLE);
                        // Each option reads as value, a dot, then label; for example value "A" and
                        // label "Paris" give "A.Paris".
                        rb1.setText(lmsQuiz.get(flag).getOptions().get(0).getValue() + "." + lmsQuiz.get(flag).getOptions().get(0).getLabel());
                        break;

                    case 1:
                        rb2.setVisibility(View.VISIBLE);
                        rb2.setText(lmsQuiz.get(flag).getOptions().get(1).getValue() + "." + lmsQuiz.get(flag).getOptions().get(1).getLabel());
                        break;

                    case 2:
                        rb3.setVisibility(View.VISIBLE);
                        rb3.setText(lmsQuiz.get(flag).getOptions().get(2).getValue() + "." + lmsQuiz.get(flag).getOptions().get(2).getLabel());
                        break;

                    case 3:
                        rb4.setVisibility(View.VISIBLE);
                        rb4.setText(lmsQuiz.get(flag).getOptions().get(3).getValue() + "." + lmsQuiz.get(flag).getOptions().get(3).getLabel());
                        break;

                }
            }

            selectCheckBox(x);
        } else {
            previousBtn.setClickable(true);
            int x = postValueArray.get(flag);

            tv.setText(lmsQuiz.get(flag).getTitle());
            rb1.setVisibility(View.GONE);
            rb2.setVisibility(View.GONE);
            rb3.setVisibility(View.GONE);
            rb4.setVisibility(View.GONE);

            for (int i = 0; i < lmsQuiz.get(flag).getOptions().size(); i++) {
                switch (i) {
                    case 0:
                        rb1.setVisibility(View.VISIBLE);
                        rb1.setText(lmsQuiz.get(flag).getOptions().get(0).getValue() + "." + lmsQuiz.get(flag).getOptions().get(0).getLabel());
                        break;

                    case 1:
                        rb2.setVisibility(View.VISIBLE);
                        rb2.setText(lmsQuiz.get(flag).getOptions().get(1).getValue() + "." + lmsQuiz.get(flag).getOptions().get(1).getLabel());
                        break;

                    case 2:
                        rb3.setVisibility(View.VISIBLE);
                        rb3.setText(lmsQuiz.get(flag).getOptions().get(2).getValue() + "." + lmsQuiz.get(flag).getOptions().get(2).getLabel());
                        break;

                    case 3:
                        rb4.setVisibility(View.VISIBLE);
                        rb4.setText(lmsQuiz.get(flag).getOptions().get(3).getValue() + "." + lmsQuiz.get(flag).getOptions().get(3).getLabel());
                        break;

                }

            }

            selectCheckBox(x);
        }
        currentTotalPos.setText(current + " / " + lmsQuiz.size());
    }

    /**
     * Checks the radio button for a stored option index 0 to 3; any other value leaves the group
     * unchecked.
     */
    private void selectCheckBox(int x) {
        if (x == 0) {
            rb1.setChecked(true);
        } else if (x == 1) {
            rb2.setChecked(true);
        } else if (x == 2) {
            rb3.setChecked(true);
        } else if (x == 3) {
            rb4.setChecked(true);
        }
    }

    /**
     * Records the answer to the question on screen, then shows the next question or, past the
     * last, asks to submit. Nothing happens until an option is checked. Example with 3 questions:
     * answering the first moves to flag 1, and answering the second moves to flag 2, the last
     * index, where the button takes the submit label. Answering the third makes flag 3, which is
     * not below the size, so flag is stepped back to 2 and the confirmation dialog opens.
     */
    private void nextQuestionOpration() {
        if (radio_g.getCheckedRadioButtonId() == -1) {
            Toast.makeText(getApplicationContext(), "Please select one choice", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // Taken as the moment of answering and later sent as dt_time inside securityData.
            String dateTime = Utils.getDateTimeWithNanoSec();

            int selectedId = radio_g.getCheckedRadioButtonId();

            if (selectedId == rb1.getId()) {
                valueType = 0;
            } else if (selectedId == rb2.getId()) {
                valueType = 1;
            } else if (selectedId == rb3.getId()) {
                valueType = 2;
            } else if (selectedId == rb4.getId()) {
                valueType = 3;
            }

            // A revisited question updates its existing entry in all four lists in place, so
            // re-answering replaces the earlier choice and timestamp rather than adding a second
            // entry; a first answer appends to each list. postCount stores the one-based position
            // flag + 1.
            int index = postQuestionId.indexOf(questionIdArray.get(flag));
            if (postQuestionId.contains(questionIdArray.get(flag))) {
                postDate.set(index, dateTime);
                postValueArray.set(index, valueType);
                postQuestionId.set(index, questionIdArray.get(flag));
                postCount.set(index, flag + 1);
            } else {
                postDate.add(dateTime);
                postValueArray.add(valueType);
                postQuestionId.add(questionIdArray.get(flag));
                postCount.add(flag + 1);

            }

            flag++;

            // Previous becomes usable as soon as the user moves past any question.
            previousBtn.setClickable(true);
            if (flag < lmsQuiz.size()) {
                current++;
                try {
                    tv.setText(lmsQuiz.get(flag).getTitle());
                    rb1.setVisibility(View.GONE);
                    rb2.setVisibility(View.GONE);
                    rb3.setVisibility(View.GONE);
                    rb4.setVisibility(View.GONE);

                    for (int i = 0; i < lmsQuiz.get(flag).getOptions().size(); i++) {
                        switch (i) {
                            case 0:
                                rb1.setVisibility(View.VISIBLE);
                                rb1.setText(lmsQuiz.get(flag).getOptions().get(0).getValue() + "." + lmsQuiz.get(flag).getOptions().get(0).getLabel());
                                break;

                            case 1:
                                rb2.setVisibility(View.VISIBLE);
                                rb2.setText(lmsQuiz.get(flag).getOptions().get(1).getValue() + "." + lmsQuiz.get(flag).getOptions().get(1).getLabel());
                                break;

                            case 2:
                                rb3.setVisibility(View.VISIBLE);
                                rb3.setText(lmsQuiz.get(flag).getOptions().get(2).getValue() + "." + lmsQuiz.get(flag).getOptions().get(2).getLabel());
                                break;

                            case 3:
                                rb4.setVisibility(View.VISIBLE);
                                rb4.setText(lmsQuiz.get(flag).getOptions().get(3).getValue() + "." + lmsQuiz.get(flag).getOptions().get(3).getLabel());
                                break;

                        }
                    }
                    currentTotalPos.setText(current + " / " + lmsQuiz.size());
                    radio_g.clearCheck();

                    // Restores the choice when moving forward to a question answered before. For a
                    // question not yet answered, postValueArray has no entry at flag, so get
                    // throws IndexOutOfBoundsException. The catch swallows it after the question
                    // is drawn and the check cleared, leaving nothing selected.
                    selectCheckBox(postValueArray.get(flag));

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Outside the try, so the label still switches to the submit text when restoring
                // the answer throws.
                if (flag == (lmsQuiz.size() - 1)) {
                    nextButton.setText(getResources().getString(R.string.final_submit_quiz));
                }
            } else {
                // Undoes the increment so flag stays on the last valid index; pressing Next again
                // repeats the record-and-confirm step.
                flag--;
                // date and increaseTime travel through the dialog into submitQuiz and on to the
                // result dialog; time only appears in the message text.
                String time = Utils.getDateTimeAmPm();
                String date = Utils.getDateStr();
                String increaseTime = Utils.getTimeStr();

                System.out.println(time);

                String message = "This attempt must be submitted by " + time + "\nDo you want to submit the assessment, your grade will be posted accordingly";
                String confirm = "Confirm your action";
                showAlertDialog(message, 1, confirm, date, increaseTime);
            }
        }
    }


    /**
     * Shows a non-cancelable dialog whose only button acts on statusCode. For 416 and 500 it opens
     * AssessmentsActivity and finishes this screen, and for 1 it starts the submission with date
     * and time. Any other code just closes the dialog. Because it cannot be cancelled, Ok is the
     * only way out.
     */
    private void showAlertDialog(String message, int statusCode, String confirm, String date, String time) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setMessage(message).setCancelable(false).setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (statusCode == 416) {
                            Intent intent = new Intent(OnlineQuizActivity.this, AssessmentsActivity.class);
                            startActivity(intent);
                            finish();
                        } else if (statusCode == 500) {

                            Intent intent = new Intent(OnlineQuizActivity.this, AssessmentsActivity.class);
                            startActivity(intent);
                            finish();

                        } else if (statusCode == 1) {
                            dialogsUtils2.showProgressDialogs(OnlineQuizActivity.this, "Sending...");
                            submitQuiz(date, time);
                        }
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setTitle(confirm);
        alertDialog.show();
    }

    /**
     * Opens the attempt with a POST in mode 1. The response body is only logged, and success is
     * the sole trigger for downloading the questions. Integer.parseInt throws
     * NumberFormatException if the stored user id is not a decimal integer, before any request is
     * queued.
     */
    private RequestQueue assessmentPresentation() {
        String url = partUrl + "AssessmentPresentation";
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        int userId = Integer.parseInt(AppPreferenceHandler.getUserId(this));

        JSONObject jsonParams = new JSONObject();

        try {
            // resourceId is sent as the string taken from the intent extra.
            jsonParams.put("assessmentId", resourceId);
            jsonParams.put("userId", userId);
            jsonParams.put("mode", 1);


            Log.d("object", String.valueOf(jsonParams));

        } catch (JSONException e) {
            e.printStackTrace();
            dialogsUtils3.dismissProgressDialog();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                url, jsonParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("response", String.valueOf(response));
                // The attempt dialog is swapped for the question-loading dialog held by
                // dialogsUtils, which the callbacks of getQuestionData dismiss.
                dialogsUtils3.dismissProgressDialog();
                dialogsUtils.showProgressDialogs(OnlineQuizActivity.this, "Loading Details....");
                getQuestionData();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                // Status 416 is treated as too many attempts, and its dialog's Ok leads back to
                // the assessment list. A failure with no network response, such as a timeout, or
                // any other status only shows the generic error toast and leaves this screen
                // without questions.
                if (error.networkResponse != null)
                    if (error.networkResponse.statusCode == 416) {
                        showAlertDialog("It seems you exceeded the allowed number of attempts", 416, "Alert", "", "");
                        Toast.makeText(OnlineQuizActivity.this, "It seems you exceeded the allowed number of attempts", Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(OnlineQuizActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(OnlineQuizActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();

                dialogsUtils3.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getStringHeaders(OnlineQuizActivity.this);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // 100 second initial timeout, up to 3 retries and a 2.0 backoff multiplier, so a failing
        // call can take several minutes before the error listener runs.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0F));
        queue.add(jsonObjectRequest);
        return queue;

    }

    /**
     * Posts every answer in mode 2. questionResponses has one entry per displayed question,
     * pairing questionIdArray[j] with a response of type "array". Its value is a one-element array
     * holding the chosen option index, and a question with no recorded answer at j gets a response
     * with no value key. Example: answers 2 and 0 to two questions give values [2] and [0].
     */
    private RequestQueue submitQuiz(String date, String time) {
        String url = partUrl + "AssessmentSubmission";
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        int userId = Integer.parseInt(AppPreferenceHandler.getUserId(this));

        JSONObject jsonParams = new JSONObject();

        try {
            jsonParams.put("activity_id", assessmentId);
            jsonParams.put("user_id", userId);
            jsonParams.put("mode", 2);

            JSONArray jsonArray = new JSONArray();
            for (int j = 0; j < lmsQuiz.size(); j++) {

                JSONObject jsonObject = new JSONObject();

                jsonObject.put("id", questionIdArray.get(j));

                JSONObject jsonResponseObject = new JSONObject();
                jsonResponseObject.put("type", "array");

                if (postValueArray.size() > j) {
                    JSONArray jsonArray2 = new JSONArray();
                    jsonArray2.put(postValueArray.get(j));
                    jsonResponseObject.put("value", jsonArray2);
                }

                jsonObject.put("response", jsonResponseObject);
                jsonArray.put(jsonObject);
            }

            jsonParams.put("questionResponses", jsonArray);

            // securityData has one object per recorded answer with its one-based position and
            // timestamp, such as {"count":1,"dt_time":...}, and is sent as a JSON string rather
            // than a nested array.
            JSONArray datesJsonArray = new JSONArray();
            for (int i = 0; i < postDate.size(); i++) {

                JSONObject jsonDateObject = new JSONObject();
                jsonDateObject.put("count", postCount.get(i));
                jsonDateObject.put("dt_time", postDate.get(i));

                datesJsonArray.put(jsonDateObject);
            }

            jsonParams.put("securityData", datesJsonArray.toString());

            Log.d("object", String.valueOf(jsonParams));

        } catch (JSONException e) {

            // A JSON failure is only logged; the request below is still sent with whatever was
            // built so far.
            e.printStackTrace();
            dialogsUtils2.dismissProgressDialog();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                url, jsonParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Stops the countdown so onFinish cannot raise a second submit prompt after a
                // successful submit.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                Toast.makeText(OnlineQuizActivity.this, "Successfully Submitted", Toast.LENGTH_SHORT).show();
                Log.d("response", String.valueOf(response));
                dialogsUtils2.dismissProgressDialog();

                CustomDialog customDialog = new CustomDialog();
                // date and time are the values captured when the confirmation dialog was built,
                // not the response time.
                customDialog.showDialogForLMS(OnlineQuizActivity.this, noOfAttempt, subjectName, "Submitted", date, time);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the timer keeps running and the user stays on the last question, so
                // another submit needs a further Next press or the timer end.
                Toast.makeText(OnlineQuizActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                Log.e("error", error.toString());
                dialogsUtils2.dismissProgressDialog();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getStringHeaders(OnlineQuizActivity.this);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // Zero retries: a timed-out submission goes to the error listener instead of being sent
        // again by Volley.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0F));
        queue.add(jsonObjectRequest);
        return queue;

    }

    /**
     * Downloads the assessment for resourceId, parses it, starts the countdown and draws the
     * question at flag, which is 0 on first load. An empty question list makes lmsQuiz.get throw
     * IndexOutOfBoundsException, caught below, after the timer has already started.
     */
    private RequestQueue getQuestionData() {
        String url = partUrl + "AssessmentPresentation/" + resourceId;
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    receiveQuestionData(response);
                    startTimer();
                    tv.setText(lmsQuiz.get(flag).getTitle());
                    rb1.setVisibility(View.GONE);
                    rb2.setVisibility(View.GONE);
                    rb3.setVisibility(View.GONE);
                    rb4.setVisibility(View.GONE);

                    for (int i = 0; i < lmsQuiz.get(flag).getOptions().size(); i++) {

                        switch (i) {
                            case 0:
                                rb1.setVisibility(View.VISIBLE);
                                rb1.setText(lmsQuiz.get(flag).getOptions().get(0).getValue() + "." + lmsQuiz.get(flag).getOptions().get(0).getLabel());
                                break;

                            case 1:
                                rb2.setVisibility(View.VISIBLE);
                                rb2.setText(lmsQuiz.get(flag).getOptions().get(1).getValue() + "." + lmsQuiz.get(flag).getOptions().get(1).getLabel());
                                break;

                            case 2:
                                rb3.setVisibility(View.VISIBLE);
                                rb3.setText(lmsQuiz.get(flag).getOptions().get(2).getValue() + "." + lmsQuiz.get(flag).getOptions().get(2).getLabel());
                                break;

                            case 3:
                                rb4.setVisibility(View.VISIBLE);
                                rb4.setText(lmsQuiz.get(flag).getOptions().get(3).getValue() + "." + lmsQuiz.get(flag).getOptions().get(3).getLabel());
                                break;

                        }
                    }
                    currentTotalPos.setText(current + " / " + lmsQuiz.size());

                    // Set after initialization attached the click listeners, because
                    // View.setOnClickListener makes a view clickable again; this keeps Previous
                    // disabled on the first question.
                    previousBtn.setClickable(false);

                    dialogsUtils.dismissProgressDialog();

                } catch (JSONException | ParseException | IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    dialogsUtils.dismissProgressDialog();
                }

                Log.d("response", response);

                // Runs whether parsing succeeded or failed, so the loading dialog never stays up
                // once a response arrives.
                dialogsUtils.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                if (error.networkResponse != null)
                    if (error.networkResponse.statusCode == 500) {
                        showAlertDialog("Something went wrong. Please try after some times.", 500, "Alert", "", "");
                    } else
                        Toast.makeText(OnlineQuizActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(OnlineQuizActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();

                dialogsUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Uses Utils.getHeaders rather than the string-header variant used by the two POST
                // calls.
                return Utils.getHeaders(OnlineQuizActivity.this);
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0F));
        queue.add(stringRequest);
        return queue;
    }

    /**
     * Counts down assessmentTimeInMinute minutes in one-second ticks, writing minutes and seconds
     * into timerTv. Seconds are not zero-padded: with 125000 ms left the text is "2:5". At zero it
     * raises the same submit confirmation as answering the last question, so the attempt goes to
     * submitQuiz with whatever answers were recorded.
     */
    private void startTimer() {
        int noOfMins = assessmentTimeInMinute * 60 * 1000;
        countDownTimer = new CountDownTimer(noOfMins, 1000) {
            public void onTick(long millisUntilFinished) {
                // Seconds within the current minute are total seconds minus whole minutes in
                // seconds, e.g. 125 − 120 = 5.
                String hms = String.format("%d:%d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));

                timerTv.setText(hms);
            }

            public void onFinish() {
                timerTv.setText("Time Over!");

                String time = Utils.getDateTimeAmPm();
                String date = Utils.getDateStr();
                String increaseTime = Utils.getTimeStr();

                System.out.println(time);

                String message = "This attempt must be submitted by " + time + "\nDo you want to submit the assessment, your grade will be posted accordingly";
                String confirm = "Confirm your action";
                showAlertDialog(message, 1, confirm, date, increaseTime);
            }
        }.start();
    }

    /**
     * Replaces the question lists with those in the response; the four answer lists are left
     * untouched. Each section adds its ids from assessmentSectionQuestions to questionIdArray and
     * its bodies from questions to lmsQuiz, both in array order. Each body is itself a JSON string
     * in questionJson and is parsed a second time for title and options.
     */
    private void receiveQuestionData(String response) throws JSONException, ParseException {

        lmsQuiz = new ArrayList<>();
        validResponseArray = new ArrayList<>();
        questionIdArray = new ArrayList<>();

        JSONObject jsonObject = new JSONObject(response);

        assessmentId = jsonObject.getInt("assessmentId");
        noOfAttempt = jsonObject.getInt("noOfAttempt");
        subjectName = jsonObject.getString("description");
        // A JSON null read through getString arrives as the text "null", so both it and an empty
        // description become an empty subject name.
        if (subjectName.equals("") || subjectName.equals("null")) {
            subjectName = "";
        }
        assessmentTimeInMinute = jsonObject.getInt("assessmentTimeInMinute");
        // Integer division by 60 truncates: 1800 gives 30 and the timer runs 30 minutes, 90 gives
        // 1, and any value under 60 gives 0, which ends the countdown at once.
        assessmentTimeInMinute = assessmentTimeInMinute / 60;

        JSONArray assessmentSectionArray = jsonObject.getJSONArray("assessmentSection");


        for (int j = 0; j < assessmentSectionArray.length(); j++) {

            JSONObject assessmentSectionObject = assessmentSectionArray.getJSONObject(j);

            JSONArray jsonArray = assessmentSectionObject.getJSONArray("assessmentSectionQuestions");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                int questionId = jsonObject1.getInt("questionId");


                questionIdArray.add(questionId);
            }

            JSONArray assessmentQuestionsArray = assessmentSectionObject.getJSONArray("questions");

            for (int k = 0; k < assessmentQuestionsArray.length(); k++) {
                JSONObject assessmentQuestionObject = assessmentQuestionsArray.getJSONObject(k);
                String questionJsonString = assessmentQuestionObject.getString("questionJson");

                JSONObject questionJsonObject = new JSONObject(questionJsonString);
                String title = questionJsonObject.getString("title");


                JSONArray optionsJsonArray = questionJsonObject.getJSONArray("options");

                ArrayList<Options> optionsArrayList = new ArrayList<>();
                for (int l = 0; l < optionsJsonArray.length(); l++) {

                    JSONObject optionsObject = optionsJsonArray.getJSONObject(l);
                    String label = optionsObject.getString("label");
                    // value is only the prefix shown before the label; the index sent on submit
                    // comes from the radio button position, not from this value.
                    String value = optionsObject.getString("value");

                    Options options = new Options();
                    options.setLabel(label);
                    options.setValue(value);

                    optionsArrayList.add(options);
                }

                LMSQuestions lmsQuestions = new LMSQuestions();
                lmsQuestions.setTitle(title);
                lmsQuestions.setOptions(optionsArrayList);

                lmsQuiz.add(lmsQuestions);

            }
        }
    }

    /**
     * Binds views, builds the API base URL and checks connectivity. Requires title to be read
     * first, and must run before any method that touches the views or dialog holders.
     */
    private void initialization() {
        toolbarName = findViewById(R.id.toolbar_name);
        toolbarName.setText(title);

        backBtn = findViewById(R.id.base_activity_back);
        // this activity is the first click listener on the back button; selectBack replaces it
        // afterwards.
        backBtn.setOnClickListener(this);

        apiUrl = new Url();
        // Every endpoint in this class is formed by appending a path to partUrl.
        partUrl = apiUrl.volleyApi();

        cd = new InternetDetector(getApplicationContext());
        // Checked once here; connectivity changes after this point are not noticed.
        isInternetPresent = cd.isConnectingToInternet();

        dialogsUtils = new DialogsUtils();
        dialogsUtils2 = new DialogsUtils();
        dialogsUtils3 = new DialogsUtils();

        timerTv = findViewById(R.id.timer);
        currentTotalPos = findViewById(R.id.textView4);

        nextButton = findViewById(R.id.button3);
        previousBtn = findViewById(R.id.previous_btn);
        previousBtn.setVisibility(View.VISIBLE);
        previousBtn.setClickable(false);

        tv = findViewById(R.id.tvque);
        radio_g = findViewById(R.id.answersgrp);
        rb1 = findViewById(R.id.radioButton);
        rb2 = findViewById(R.id.radioButton2);
        rb3 = findViewById(R.id.radioButton3);
        rb4 = findViewById(R.id.radioButton4);

        nextButton.setOnClickListener(listener);
        previousBtn.setOnClickListener(listener);
    }


    /**
     * Rewrites the toolbar title from the title extra each time the screen returns to the
     * foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        OnlineQuizActivity.this.toolbarName.setText(title);
    }

    /**
     * Cancels the countdown so onFinish cannot open a dialog on a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Routes taps on the toolbar back button through a confirmation dialog instead of leaving at
     * once.
     */
    private void selectBack() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBackAlert();
            }
        });
    }

    /**
     * YES leaves through onBackPressed and NO just closes the dialog; the dialog cannot be
     * dismissed by tapping outside or pressing back.
     */
    private void showBackAlert() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);

        builder.setTitle("Alert");
        builder.setMessage("Are you sure to navigate away from ongoing examination? Your responses are not saved and you have to re-attempt all the questions (Please use Next & Previous buttons to navigate between questions).");
        builder.setCancelable(false);

        builder.setPositiveButton(
                "YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        OnlineQuizActivity.this.onBackPressed();
                    }
                });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });

        builder.show();
    }

    /**
     * Only delegates, so the system back key leaves the screen at once without going through
     * showBackAlert.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
