/*
 * Lets a teacher pick a batch, then a student in that batch, and then shows the day-care activity
 * labels for that student in a grid. onCreate wires the views, preferences and both spinners, then
 * fetches the batches. Picking a batch fetches its students, and picking a student fetches the
 * labels; each step is a Volley GET whose response handler parses the JSON into paired name and id
 * lists and rebinds a spinner or the RecyclerView. The name and id lists are shared fields that
 * each step clears and refills, and a "0" id at index 0 marks the placeholder entry that the
 * spinner listeners ignore. Network errors, and empty batch or student results, send the user to
 * DashboardsActivity.
 */
package com.norvetia.android.edumarshal.activities;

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
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.BabyDayCareBatchSpinnerAdapter;
import com.norvetia.android.edumarshal.adapter.TeachersBabyDayCareAdapter;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherBabyDayCare extends BaseClassActivity {

    /**
     * Batch display names and their ids, kept index-aligned so spinner position i maps to entry i
     * of both lists. After selectBatch or receiveBatch, index 0 always holds the "-Select
     * Batch-"/"0" placeholder.
     */
    ArrayList<String> batchNameArray;
    ArrayList<String> batchIdArray;
    /**
     * Student names and user ids, index-aligned like the batch lists, with the "-Select
     * Student-"/"0" placeholder at index 0 once filled. The batch listener empties them, and they
     * stay empty until receiveStudent refills them.
     */
    ArrayList<String> studentNameArray;
    ArrayList<String> studentIdArray;
    /**
     * Activity label texts and their dayCareLableId values, index-aligned and with no placeholder,
     * so an empty list means the server returned no labels.
     */
    ArrayList<String> activityLabelArray;
    ArrayList<String> activityLabelIdArray;


    Spinner batchSpinner, studentNameSpinner;
    RecyclerView recyclerView;
    /**
     * Replaced by a new adapter on every successful label response, so it always reflects the most
     * recently selected student.
     */
    public static TeachersBabyDayCareAdapter teachersBabyDayCareAdapter;
    Button submit;
    DialogsUtils dialogsUtils;

    BabyDayCareBatchSpinnerAdapter babyDayCareBatchSpinnerAdapter;
    Url apiUrl;
    String partUrl;

    /**
     * The two ...IndexStr fields hold the selected id, or "" when the placeholder is chosen.
     * batchIdIndexStr is spliced into the student URL, and studentNameIndexStr goes to the label
     * adapter together with both names.
     */
    String batchIdIndexStr, studentNameIndexStr, batchNameStr, studentNameStr;
    InternetDetector cd;
    /**
     * Checked only once in onCreate; later requests do not recheck connectivity.
     */
    Boolean isInternetPresent = false;
    String userIdString, accessToken, roleId, contextId, schoolName, categoryId;
    Integer logoId;



    /**
     * Shared by all three requests through DefaultRetryPolicy: a 30000 ms initial timeout, up to 3
     * retries and a backoff multiplier of 2.
     */
    public static final int VOLLEY_MAX_RETRIES = 3;
    public static final int VOLLEY_TIMEOUT = 30000;
    public static final float VOLLEY_BACKUP_MULTI = 2f;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_baby_day_care);

        apiUrl = new Url();
        // Prefix that each request appends its endpoint path to.
        partUrl = apiUrl.volleyApi();

        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();

        // initialization must run before selectBatch and selectStudent, because those methods fill
        // the lists and bind the spinners it creates. getAppPreferences must run before any label
        // request, because the label adapter receives the token and ids it reads.
        initialization();

        getAppPreferences();

        selectBatch();

        selectStudent();

        setToolBarTitle();

        // Created after the spinner listeners are attached. The listeners only use it on a
        // non-placeholder selection, which can only happen once data has loaded.
        dialogsUtils = new DialogsUtils();
        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs(TeacherBabyDayCare.this, "Loading....");
            getBatch();
        } else {
            // On the offline path no request is made. The dashboard is started without finishing
            // this activity.
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, DashboardsActivity.class);
            startActivity(intent);

        }


    }

    private void selectStudent() {
        // Seeds the placeholder so the spinner has an entry before any student data arrives and
        // position 0 maps to id "0".
        studentNameArray.add("-Select Student-");
        studentIdArray.add("0");
        babyDayCareBatchSpinnerAdapter = new BabyDayCareBatchSpinnerAdapter(TeacherBabyDayCare.this,
                studentNameArray, studentIdArray);
        studentNameSpinner.setAdapter(babyDayCareBatchSpinnerAdapter);

        studentNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Id "0" marks the placeholder, so choosing it loads nothing and just clears the
                // selection. A server-sent id of "0" would be treated the same way.
                if (!studentIdArray.get(position).equals("0")) {
                    studentNameIndexStr = studentIdArray.get(position);
                    studentNameStr = studentNameArray.get(position);
                    Log.d("batchIdIndexStr", studentNameIndexStr);
                    dialogsUtils.showProgressDialogs(TeacherBabyDayCare.this, "Loading Activity....");
                    // Empties the label lists before the request. receiveActivityLabel clears them
                    // again before it refills them.
                    activityLabelArray.clear();
                    activityLabelIdArray.clear();
                    getActivityLabel();
                    Log.d("studentNameIndexStr", studentNameIndexStr);

                } else {
                    studentNameIndexStr = "";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

    }

    private void selectBatch() {
        batchNameArray.add("-Select Batch-");
        batchIdArray.add("0");
        babyDayCareBatchSpinnerAdapter = new BabyDayCareBatchSpinnerAdapter(TeacherBabyDayCare.this,
                batchNameArray, batchIdArray);
        batchSpinner.setAdapter(babyDayCareBatchSpinnerAdapter);

        batchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Same "0" sentinel rule as the student spinner: only a real batch triggers a
                // student fetch.
                if (!batchIdArray.get(position).equals("0")) {
                    batchIdIndexStr = batchIdArray.get(position);
                    batchNameStr = batchNameArray.get(position);
                    Log.d("batchIdIndexStr", batchIdIndexStr);
                    dialogsUtils.showProgressDialogs(TeacherBabyDayCare.this, "Loading Student Name...");
                    // Clears the students and labels of the previous batch, so a new batch starts
                    // from empty lists until receiveStudent restores the placeholder and fills
                    // them.
                    studentNameArray.clear();
                    studentIdArray.clear();
                    activityLabelArray.clear();
                    activityLabelIdArray.clear();
                    getStudentName();
                    Log.d("batchIdIndexArray", batchIdIndexStr);

                } else {
                    // An empty string rather than null, so the field is never null once any
                    // selection has been made.
                    batchIdIndexStr = "";
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initialization() {
        batchSpinner = (Spinner) findViewById(R.id.batch_spinner_day_care);
        studentNameSpinner = (Spinner) findViewById(R.id.student_name_spinner_day_care);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        submit = (Button) findViewById(R.id.submit_day_care);
        batchNameArray = new ArrayList<>();
        batchIdArray = new ArrayList<>();
        studentNameArray = new ArrayList<>();
        studentIdArray = new ArrayList<>();
        activityLabelArray = new ArrayList<>();
        activityLabelIdArray = new ArrayList<>();
    }

    /**
     * Reads the user's identity values once. accessToken, contextId, userIdString and roleId are
     * later handed to TeachersBabyDayCareAdapter.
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
     * Sets the toolbar title only when the launching intent carries a "toolbarText" extra;
     * otherwise the existing title is kept.
     */
    private void setToolBarTitle() {
        //get data from previous activity
        Intent intent = getIntent();
        //set toolbar title
        if (intent.hasExtra("toolbarText")) {
            setToolBarTitleText(intent.getStringExtra("toolbarText"));
        }

    }


    private RequestQueue getBatch() {
        String url = partUrl + "EmployeeBatchMappingApp";
        // Each call uses the app's shared RequestQueue, and the method returns that queue.
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The progress dialog is dismissed before parsing. The catch branch
                            // dismisses it again, so a parse failure also clears it.
                            dialogsUtils.dismissProgressDialog();
                            receiveBatch(response);

                            // A new adapter is bound over the refilled lists so the spinner shows
                            // the parsed batches, with the placeholder first.
                            babyDayCareBatchSpinnerAdapter = new BabyDayCareBatchSpinnerAdapter(TeacherBabyDayCare.this,
                                    batchNameArray, batchIdArray);
                            batchSpinner.setAdapter(babyDayCareBatchSpinnerAdapter);
                            // A size of 1 means only the placeholder is present, so no batch came
                            // back. showAlertDialog then routes the user to the dashboard when
                            // they press Close.
                            if (batchNameArray.size() == 1) {
                                showAlertDialog("Sorry no batch is allotted to you");
                            }
                            babyDayCareBatchSpinnerAdapter.notifyDataSetChanged();
                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            dialogsUtils.dismissProgressDialog();
                        }

                        Log.d("response", response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialogsUtils.dismissProgressDialog();
                        Log.e("error", error.toString());
                        Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getApplicationContext(), DashboardsActivity.class);
                        startActivity(intent);
                    }
                }
        ) {


            @Override
            public Map<String, String> getHeaders() {

                return Utils.getHeaders(TeacherBabyDayCare.this);

            }

            @Override
            public String getBodyContentType() {
                // Declares a JSON body type for a GET request that sends no body.
                return "application/json";
            }
        };


        // With Volley's DefaultRetryPolicy each retry grows the timeout by timeout × multiplier.
        // The first attempt waits 30 s, the first retry 90 s and the second 270 s, up to 3
        // retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                VOLLEY_TIMEOUT, //30 seconds timeout
                VOLLEY_MAX_RETRIES, //Max retries
                VOLLEY_BACKUP_MULTI)
        );

        requestQueue.add(stringRequest);
        return requestQueue;

    }


    private void receiveBatch(String response) throws JSONException, ParseException {


        // Resets the lists and puts the placeholder back first, so repeated responses never
        // duplicate entries and index 0 stays the "0" sentinel.
        batchNameArray.clear();
        batchIdArray.clear();
        batchNameArray.add("-Select Batch-");
        batchIdArray.add("0");

        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                String batchName;
                batchName = jsonObj.getString("batchName");
                // Empty names and JSON null, which getString returns as the text "null", are both
                // shown as "-".
                if (batchName.equals("")) {
                    batchName = "-";

                } else if (batchName.equals("null")) {
                    batchName = "-";
                }

                // getString throws JSONException when "batchId" is missing. The exception reaches
                // the catch in onResponse, leaving the lists partly filled and the spinner not
                // rebound.
                String batchId = jsonObj.getString("batchId");

                batchNameArray.add(batchName);
                batchIdArray.add(batchId);
                Log.d("batchName", batchName);


            }
        }
    }


    private RequestQueue getStudentName() {
        // For batch id "12" this builds partUrl + "User/GetStudentByBatch/12?studentByBatch=0".
        String url = partUrl + "User/GetStudentByBatch/" + batchIdIndexStr + "?studentByBatch=0";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            receiveStudent(response);

                            babyDayCareBatchSpinnerAdapter = new BabyDayCareBatchSpinnerAdapter(TeacherBabyDayCare.this,
                                    studentNameArray, studentIdArray);
                            studentNameSpinner.setAdapter(babyDayCareBatchSpinnerAdapter);
                            // only the "-Select Student-" placeholder is present
                            if (studentNameArray.size() == 1) {
                                // The alert's Close button leads to DashboardsActivity, so an
                                // empty batch takes the user off this screen.
                                showAlertDialog("Students are not Available");

                                dialogsUtils.dismissProgressDialog();
                            } else {
                                dialogsUtils.dismissProgressDialog();
                            }
                            babyDayCareBatchSpinnerAdapter.notifyDataSetChanged();


                            dialogsUtils.dismissProgressDialog();

                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            dialogsUtils.dismissProgressDialog();

                        }

                        Log.d("response", response);

                        dialogsUtils.dismissProgressDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley error, including a timeout after all retries, shows the
                        // internet-error toast and opens the dashboard.
                        Log.e("error", error.toString());
                        Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                        dialogsUtils.dismissProgressDialog();

                        Intent intent = new Intent(getApplicationContext(), DashboardsActivity.class);
                        startActivity(intent);
                    }
                }
        ) {


            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherBabyDayCare.this);

            }
        };


        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                VOLLEY_TIMEOUT, //30 seconds timeout
                VOLLEY_MAX_RETRIES, //Max retries
                VOLLEY_BACKUP_MULTI)
        );

        requestQueue.add(stringRequest);
        return requestQueue;

    }

    /**
     * Builds one display name per student from three optional name fields and pairs it with the
     * required userId. The lists are reset with the placeholder first, as in receiveBatch.
     */
    private void receiveStudent(String response) throws JSONException, ParseException {


        studentNameArray.clear();
        studentIdArray.clear();
        studentNameArray.add("-Select Student-");
        studentIdArray.add("0");

        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                String firstName, middleName, lastName, fullName;
                //fetching Student First Name
                if (jsonObj.has("firstName")) {
                    firstName = jsonObj.getString("firstName");
                    if (firstName.equals("")) {
                        firstName = "";
                    } else if (firstName.equals("null")) {
                        firstName = "";
                    }
                } else {
                    firstName = "-";
                }


                //fetching middleName
                if (jsonObj.has("middleName")) {
                    middleName = jsonObj.getString("middleName");
                    if (middleName.equals("")) {
                        middleName = "";
                    } else if (middleName.equals("null")) {
                        middleName = "";
                    }
                } else {
                    middleName = "-";
                }

                //fetching Last Name
                if (jsonObj.has("lastName")) {
                    lastName = jsonObj.getString("lastName");
                    if (lastName.equals("")) {
                        lastName = "";
                    } else if (lastName.equals("null")) {
                        lastName = "";
                    }
                } else {
                    lastName = "-";
                }

                // "userId" is required. Its absence throws JSONException and stops the loop,
                // keeping only the students added so far.
                String userId = jsonObj.getString("userId");

                // Parts are always joined by single spaces. For example,
                // {"firstName":"A","middleName":null,"lastName":"B"} gives "A  B" with two spaces,
                // and the same object with no middleName key gives "A - B".
                fullName = firstName + " " + middleName + " " + lastName;

                studentNameArray.add(fullName);
                studentIdArray.add(userId);

            }
        }
    }


    private RequestQueue getActivityLabel() {
        // The label endpoint takes no batch or student parameter, so every student gets the same
        // label list. The selected student and batch are passed to the adapter instead.
        String url = partUrl + "StudentDayCare";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {


                            receiveActivityLabel(response);
                            Log.d("response", response);


                            // With no placeholder, a size of 0 means the server sent no labels.
                            // This dialog only closes itself, so the teacher stays on the screen,
                            // and the adapter below is still built over the empty list.
                            if (activityLabelArray.size() == 0) {
                                showAlertDialogWithoutIntent("Label are not created, Please contact your administrate");

                            }

                            // Hands the adapter the selected student's id and name, the batch
                            // name, and the preference values read in getAppPreferences.
                            teachersBabyDayCareAdapter = new TeachersBabyDayCareAdapter(TeacherBabyDayCare.this.getApplicationContext(),
                                    activityLabelArray, activityLabelIdArray, studentNameIndexStr, studentNameStr, batchNameStr, accessToken, contextId, userIdString, roleId);
                            // Lays out the label items in rows, centred on both axes.
                            FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getApplicationContext());
                            flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
                            flexboxLayoutManager.setJustifyContent(JustifyContent.CENTER);
                            flexboxLayoutManager.setAlignItems(AlignItems.CENTER);
                            recyclerView.setLayoutManager(flexboxLayoutManager);
                            recyclerView.setAdapter(teachersBabyDayCareAdapter);


                            dialogsUtils.dismissProgressDialog();

                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            dialogsUtils.dismissProgressDialog();

                        }

                        Log.d("response", response);

                        dialogsUtils.dismissProgressDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", error.toString());
                        Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                        dialogsUtils.dismissProgressDialog();

                        Intent intent = new Intent(getApplicationContext(), DashboardsActivity.class);
                        startActivity(intent);
                    }
                }
        ) {


            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherBabyDayCare.this);

            }
        };


        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                VOLLEY_TIMEOUT, //30 seconds timeout
                VOLLEY_MAX_RETRIES, //Max retries
                VOLLEY_BACKUP_MULTI)
        );

        requestQueue.add(stringRequest);
        return requestQueue;

    }

    /**
     * Same dialog as showAlertDialog except that Close only dismisses it and does not leave the
     * activity. It cannot be cancelled by tapping outside or pressing back.
     */
    private void showAlertDialogWithoutIntent(String error) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(error)
                .setCancelable(false)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.setTitle("Alert");
        alert.show();
    }


    /**
     * Parses the label array into the two label lists. A missing "lable" or "dayCareLableId" key
     * throws JSONException into the caller's catch.
     */
    private void receiveActivityLabel(String response) throws JSONException, ParseException {


        activityLabelArray.clear();
        activityLabelIdArray.clear();

        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                String lable;
                // The key is spelled "lable" as the code reads it. Empty and "null" values become
                // "-", as with batch names.
                lable = jsonObj.getString("lable");
                if (lable.equals("")) {
                    lable = "-";

                } else if (lable.equals("null")) {
                    lable = "-";
                }

                String activityLabelId = jsonObj.getString("dayCareLableId");

                activityLabelArray.add(lable);
                activityLabelIdArray.add(activityLabelId);

            }
        }
    }


    /**
     * Used for empty batch or student results. Closing it starts DashboardsActivity, so the user
     * cannot stay on a screen with nothing to select.
     */
    private void showAlertDialog(String error) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(error)
                .setCancelable(false)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();


                        Intent intent = new Intent(getApplicationContext(), DashboardsActivity.class);
                        startActivity(intent);

                    }
                });
        AlertDialog alert = builder.create();
        alert.setTitle("Alert");
        alert.show();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    //Adding menu items to toolbar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);


        MenuItem branchMenuItem = menu.findItem(R.id.action_change_password);
        // The ImageSpan covers characters 0 to 1, replacing the leading "*" with the drawable, and
        // the spaces that follow separate the icon from the text.
        SpannableStringBuilder SS = new SpannableStringBuilder("*     Change Password");
        SS.setSpan(new ImageSpan(TeacherBabyDayCare.this, R.drawable.change_password), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        branchMenuItem.setTitle(SS);


        MenuItem logOutMenuItem = menu.findItem(R.id.action_logout);
        SpannableStringBuilder ssLogout = new SpannableStringBuilder("*     Logout");
        ssLogout.setSpan(new ImageSpan(TeacherBabyDayCare.this, R.drawable.logout_icon), 0, 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        logOutMenuItem.setTitle(ssLogout);


        // Returning true makes the inflated menu visible.
        return true;
    }
}
