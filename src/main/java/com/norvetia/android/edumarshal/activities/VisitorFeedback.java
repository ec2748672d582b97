/*
 * Collects a visitor's feedback on a form and posts it as JSON to the server's VisitorFeedback
 * endpoint. onCreate binds the views, loads stored session values, then wires the date picker, the
 * submit button and two spinners. The spinner listeners and the date picker write shared fields
 * (visitorRatingIndex, admYesNoIndex, yesNo, newDate), which the submit handler checks and
 * postFacultyFeedback reads. A submit click validates the form, shows a progress dialog and queues
 * one Volley POST on the shared request queue. The request's success or error listener dismisses
 * the dialog, and success opens the dashboard.
 */
package com.norvetia.android.edumarshal.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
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
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.AdmYesNoAdapter;
import com.norvetia.android.edumarshal.adapter.VisitorRatingAdapter;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen built on BaseClassActivity, whose setToolBarTitleText sets the toolbar caption.
 */
public class VisitorFeedback extends BaseClassActivity {
    Spinner visitorRaiting,adm_yes_no;
    Button submit;
    LinearLayout dateVisbility;
    VisitorRatingAdapter visitorRatingAdapter;
    /**
     * Parallel lists: the label and the id at the same position describe one rating choice, and
     * position 0 is a placeholder whose id is "0".
     */
    ArrayList<String> visitorRatingArray = new ArrayList<>();
    ArrayList<String> visitorRatingIdArray = new ArrayList<>();
    /**
     * Hold the chosen spinner labels, or an empty string while the placeholder is selected; the
     * submit handler treats empty as not filled in.
     */
    String visitorRatingIndex="",admYesNoIndex="",categoryId;
    AdmYesNoAdapter admYesNoAdapter;
    ArrayList<String> admYesNoArray = new ArrayList<>();
    ArrayList<String> admYesNoIdArray = new ArrayList<>();
    TextView showDate;
    DatePickerDialog picker;
    EditText visitorName,visitorMobile,visitorEmail,remark;
    InternetDetector internetDetector;
    /**
     * yesNo starts true and then follows the admission spinner; it decides whether expectedate is
     * sent. isInternetPresent is set once in onCreate.
     */
    Boolean yesNo = true, isInternetPresent = false;
    DialogsUtils dialogsUtils;
    /**
     * newDate is the picked date as year-month-day without zero padding, which is the form sent in
     * the request; dateSet is the same value parsed into a Date.
     */
    Date dateSet;
    String newDate;
    Url apiUrl;
    /**
     * Session values read from stored preferences in getAppPreferences; partUrl is the API base
     * that the endpoint name is appended to.
     */
    String partUrl,userIdString,accessToken,contextId,roleId,schoolName,moduleValueStr;
    Integer logoId;

    /**
     * Uses the caller's toolbarText extra as the title when present; without that extra the title
     * is not changed here.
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
        setContentView(R.layout.activity_visitor_feedback);
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();

        // Views must be bound first, because the setup calls that follow attach listeners and
        // adapters to those fields. dialogsUtils is created later, but it is only used from a
        // click, which comes after onCreate has finished.
        initialization();
        getAppPreferences();
        selectDate();
        submitVisitorFeedback();
        selectRating();
        selectAdmissionSpinner();
        setToolBarTitle();
        internetDetector = new InternetDetector(getApplicationContext());
        isInternetPresent = internetDetector.isConnectingToInternet();
        dialogsUtils = new DialogsUtils();

    }

    /**
     * Fills the admission spinner with a placeholder plus Yes and No, keeping the label list and
     * the id list aligned by position.
     */
    private void selectAdmissionSpinner() {
        admYesNoArray = new ArrayList<>();
        admYesNoIdArray = new ArrayList<>();
        admYesNoArray.add("-Would be interested to go ahead for the admissions*-");
        admYesNoArray.add("Yes");
        admYesNoArray.add("No");
        admYesNoIdArray.add("0");
        admYesNoIdArray.add("1");
        admYesNoIdArray.add("2");

        admYesNoAdapter = new AdmYesNoAdapter(this, admYesNoArray, admYesNoIdArray);
         adm_yes_no.setAdapter(admYesNoAdapter);
        adm_yes_no.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long i) {

                String id = admYesNoIdArray.get(position);
                // The placeholder (id "0") clears the choice so that submit is refused; in that
                // case yesNo and the date row keep their last state.
                if (!id.equals("0")){
                    admYesNoIndex = admYesNoArray.get(position);
                    // Yes shows the date row so that a visit date can be picked; No hides the row
                    // and marks that no expected date is sent.
                    if(admYesNoIndex.equals("Yes")){
                        yesNo = true;
                        Log.d("yesNo", String.valueOf(yesNo));
                        dateVisbility.setVisibility(View.VISIBLE);
                    }else{
                        yesNo = false;
                        Log.d("yesNo", String.valueOf(yesNo));
                        dateVisbility.setVisibility(View.GONE);
                    }
                }else {
                    admYesNoIndex = "";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });
    }

    /**
     * Builds the rating spinner with the placeholder at position 0 and five ratings at positions 1
     * to 5.
     */
    private void selectRating() {
        visitorRatingArray = new ArrayList<>();
        visitorRatingIdArray = new ArrayList<>();
        visitorRatingArray.add("-Visitor Feedback / Rating*-");
        visitorRatingArray.add("Impressed");
        visitorRatingArray.add("Satisfactory");
        visitorRatingArray.add("Neutral");
        visitorRatingArray.add("Average");
        visitorRatingArray.add("Didn’t Like it");
        visitorRatingIdArray.add("0");
        visitorRatingIdArray.add("1");
        visitorRatingIdArray.add("2");
        visitorRatingIdArray.add("3");
        visitorRatingIdArray.add("4");
        visitorRatingIdArray.add("5");

        visitorRatingAdapter = new VisitorRatingAdapter(this, visitorRatingArray, visitorRatingIdArray);
        visitorRaiting.setAdapter(visitorRatingAdapter);
        visitorRaiting.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long i) {

                String id = visitorRatingIdArray.get(position);
                // The label, not the id, is what gets sent: picking position 2 gives id "2" and
                // sets visitorRatingIndex to "Satisfactory".
                if (!id.equals("0")){
                    visitorRatingIndex = visitorRatingArray.get(position);
                    Log.d("visitorRatingIndex", visitorRatingIndex);

                }else {
                    visitorRatingIndex = "";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });
    }

    /**
     * Validates the form on each submit click before posting. Name, mobile, a rating and an
     * admission answer are required, email and remark are optional, and a date is needed only when
     * the answer is Yes.
     */
    private void submitVisitorFeedback() {
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = visitorName.getText().toString().trim();
                String mbl = visitorMobile.getText().toString().trim();
                String date = showDate.getText().toString().trim();
                // An empty spinner index means that spinner's placeholder is still selected.
                if (name.equals("") || mbl.equals("") || visitorRatingIndex.equals("") || admYesNoIndex.equals("")){
                    Toast.makeText(VisitorFeedback.this, "All Field are mandatory*", Toast.LENGTH_SHORT).show();
                }else if(!visitorRatingIndex.equals("-Visitor Feedback / Rating*-")) {
                    if (!admYesNoIndex.equals("-Would be interested to go ahead for the admissions*")) {
                        if (admYesNoIndex.equals("Yes")) {
                            // This check reads the shown date text, while the request later sends
                            // newDate; the date picker writes both together.
                            if (date.equals("")) {
                                Toast.makeText(VisitorFeedback.this, "All Field are mandatory*", Toast.LENGTH_SHORT).show();
                            } else {
                                // The progress dialog is opened here and dismissed by the
                                // request's success or error listener.
                                dialogsUtils.showProgressDialogs(VisitorFeedback.this, "Sending Details....");
                                postFacultyFeedback();
                        }
                        } else {
                            dialogsUtils.showProgressDialogs(VisitorFeedback.this, "Sending Details....");
                            postFacultyFeedback();
                        }
                    }
                }
            }
        });
    }

    /**
     * Tapping the date row opens a picker that starts on today's date.
     */
    private void selectDate() {
        dateVisbility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // calender class's instance and get current date , month and year from calender
                final Calendar c = Calendar.getInstance();
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                int mMonth = c.get(Calendar.MONTH); // current month
                int mYear = c.get(Calendar.YEAR); // current year
                // date picker dialog
                picker = new DatePickerDialog(VisitorFeedback.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // set day of month , month and year value in the date text
                                showDate.setText(dayOfMonth + "-"
                                        + (monthOfYear + 1) + "-" + year);
                                // The picker's month is zero-based, so 1 is added: picking day 5
                                // of month index 2 in year Y shows "5-3-Y" and stores newDate as
                                // "Y-3-5".
                                newDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                // The parsed Date is only logged; a parse failure is caught, so
                                // the text shown and newDate keep the picked value either way.
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                try {
                                    dateSet = formatter.parse(newDate);

                                    System.out.println("DATE" + dateSet);
                                    System.out.println("Formated" + formatter.format(dateSet));
                                } catch (Exception ex) {
                                    System.out.println("Excep" + ex);
                                }
                                Toast.makeText(getApplicationContext(), newDate, Toast.LENGTH_SHORT).show();
                            }
                        }, mYear, mMonth, mDay);
                picker.show();
            }


        });
    }

    /**
     * Binds each view field from the layout; this must run before any listener or adapter setup
     * touches those fields.
     */
    private void initialization() {
        visitorRaiting = findViewById(R.id.spinner_feedback);
        adm_yes_no = findViewById(R.id.spinner_adm_yes_no);
        dateVisbility = findViewById(R.id.date_visibility);
        submit = findViewById(R.id.submit_visitor_feedback);
        showDate = findViewById(R.id.show_date);
        visitorName= findViewById(R.id.visitor_name);
        visitorMobile= findViewById(R.id.visitor_mobile_no);
        visitorEmail= findViewById(R.id.visitor_email);
        remark= findViewById(R.id.remark_content);

    }

    /**
     * Reads session values from stored preferences into fields for the rest of the activity.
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
     * Builds the JSON body from the current form and queues a POST to partUrl plus
     * "VisitorFeedback", then returns the shared queue it used.
     */
    private RequestQueue postFacultyFeedback() {
        String url = partUrl + "VisitorFeedback";
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        String name = visitorName.getText().toString().trim();
        String mbl = visitorMobile.getText().toString().trim();
        String email = visitorEmail.getText().toString().trim();
        String date = showDate.getText().toString().trim();
        String rmk = remark.getText().toString().trim();
        JSONObject object = new JSONObject();
        try {
            // The keys depend on the inputs. Without an email, email is left out and expectedate
            // is sent only for Yes. With an email and No, expectedate is left out. With an email,
            // Yes and no remark, remarks is left out. Otherwise all seven keys are sent.
            if(email.equals("")){
                // Add name
                object.put("vistorName",name);
                // Add mobile number
                object.put("mobileNumber",mbl);
                // Key spellings such as vistorName, visiterRating and expectedate must stay
                // exactly as they are, since changing them changes the body the endpoint receives.
                object.put("visiterRating",visitorRatingIndex);
                // Sent as a JSON boolean, not as a string.
                object.put("interestedForAdmission",yesNo);
                if (yesNo) {
                    object.put("expectedate",newDate);
                }
                object.put("remarks",rmk);
            }
            else if(!yesNo){
                // Add name
                object.put("vistorName",name);
                // Add mobile number
                object.put("mobileNumber",mbl);
                // Add email
                object.put("email",email);
                object.put("visiterRating",visitorRatingIndex);
                object.put("interestedForAdmission",yesNo);
                object.put("remarks",rmk);
            }else if(rmk.equals("")){
                // Add name
                object.put("vistorName",name);
                // Add mobile number
                object.put("mobileNumber",mbl);
                // Add email
                object.put("email",email);
                object.put("visiterRating",visitorRatingIndex);
                object.put("interestedForAdmission",yesNo);
                object.put("expectedate",newDate);
            }else{
                object.put("vistorName",name);
                object.put("mobileNumber",mbl);
                object.put("email",email);
                object.put("visiterRating",visitorRatingIndex);
                object.put("interestedForAdmission",yesNo);
                object.put("expectedate",newDate);
                object.put("remarks",rmk);
            }

            Log.d("object", object.toString());
        } catch (JSONException e) {
            // A JSON error is only logged, and the request is still sent with whatever keys were
            // added before it.
            e.printStackTrace();
        }
        StringRequest strPostRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Both listeners dismiss the dialog that the submit handler opened.
                        dialogsUtils.dismissProgressDialog();
                        Log.d("strPostRequest response", String.valueOf(response));
                        Toast.makeText(VisitorFeedback.this, R.string.success, Toast.LENGTH_SHORT).show();
                        // On success the dashboard activity is started.
                        Intent intent = new Intent(VisitorFeedback.this, DashboardsActivity.class);
                        startActivity(intent);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialogsUtils.dismissProgressDialog();
                        // Any Volley error, including a server error status, shows the same
                        // internet error message.
                        Toast.makeText(VisitorFeedback.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = Utils.getHeaders(VisitorFeedback.this);
                return map;
            }

            @Override
            public String getBodyContentType() {
                // Declares the body as JSON to match what getBody returns.
                return "application/json";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // Serializes the object when Volley sends the request; the anonymous request
                    // class reads it from the enclosing method.
                    return object.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    uee.printStackTrace();
                    return null;
                }
            }

        };
        // Sets a 100000 ms timeout with zero retries, so the request is sent once; the backoff
        // multiplier of 2 has no effect without retries.
        strPostRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2));
        queue.add(strPostRequest);
        return queue;

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
