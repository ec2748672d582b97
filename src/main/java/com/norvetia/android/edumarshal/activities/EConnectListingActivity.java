/*
 * Shows the signed-in user's online meetings and lets them join, delete or create one. onCreate
 * reads the toolbar title and the stored user id, token, context id and role id, then wires the
 * views. When the device is online it fetches the meeting list with a Volley GET, parses it into
 * EConnectModel items and hands them to EConnectAdapter. The adapter calls back through
 * IEConnectListingActivity to start a class, delete a meeting or toggle the progress dialog.
 * Shared fields carry state between steps: roleId picks each item's link, the attendance query and
 * whether the create button shows, and the zLogin fields pass credentials between the login dialog
 * and the InstituteMaster requests. getAppPreferences must run before initialization, because
 * initialization reads roleId.
 */
package com.norvetia.android.edumarshal.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.textfield.TextInputEditText;
import com.norvetia.android.edumarshal.Interface.IEConnectListingActivity;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.EConnectAdapter;
import com.norvetia.android.edumarshal.model.EConnectModel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IEConnectListingActivity so the adapter it builds can call back into this screen with
 * the tapped EConnectModel.
 */
public class EConnectListingActivity extends BaseClassActivity implements IEConnectListingActivity {
    /**
     * The credential fields start empty. The InstituteMaster GET responses fill them, and a
     * successful submit in the login dialog overwrites them.
     */
    String zLoginEmail = "";
    String zLoginPassword = "";
    String zUserId = "";
    String zMeetingId = "";
    /**
     * Copied from the "status" flag of the login-details response. getZoomLoginDetails uses it to
     * reveal zoom_id_layout, and the joining variant uses it to decide whether to prompt for
     * credentials.
     */
    boolean isZoomDetails = false;
    private TextView zoom_id;
    private LinearLayout zoom_id_layout;
    private Handler handler;
    private Dialog loginDialog;
    Button createMeeting;
    Url apiUrl;
    DialogsUtils dialogsUtils;
    DialogsUtils dialogsUtils2;
    RecyclerView inboxList;
    LinearLayout noData;
    TextView titleMsg, bottomMsg;
    private RecyclerView.LayoutManager layoutManager;
    ArrayList<EConnectModel> eConnectModels;
    /**
     * Set once in initialization from InternetDetector and never checked again, so connectivity is
     * judged only at creation time.
     */
    Boolean isInternetPresent = false;
    InternetDetector cd;
    EConnectAdapter eConnectAdapter;
    String partUrl;
    String toolbarTitle="";
    String userIdString, accessToken, contextId,roleId;
    String meetingId;
    /**
     * Item count from the most recent receiveZoomData call. The GET listener reads it to choose
     * between the list and the empty-state views.
     */
    int len;

    /**
     * The order matters: preferences load before initialization, which reads roleId, and the fetch
     * runs only after partUrl and the views exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_e_connect_listing);
        setToolBarTitle();
        getAppPreferences();
        initialization();
        if (isInternetPresent) {
            if (!isFinishing()) {
                dialogsUtils.showProgressDialogs(EConnectListingActivity.this, "Loading Details....");
            }
            getZoomData();
        } else {
            // When offline no fetch is queued, so the list stays unfilled and only the toast
            // explains why.
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(EConnectListingActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }
        // The create-meeting listener is attached whether or not the fetch ran, so a teacher can
        // open the create screen while offline.
        selectCreateMeeting();
    }
    /**
     * An explicit "toolbarText" intent extra wins; otherwise the title saved in preferences is
     * reused.
     */
    private void setToolBarTitle() {
        Intent intent = getIntent();
        if (intent.hasExtra("toolbarText")) {
            setToolBarTitleText(intent.getStringExtra("toolbarText"));
        } else {
            setToolBarTitleText(AppPreferenceHandler.getToolBarTitle(EConnectListingActivity.this));
        }

    }
    /**
     * Opens EConnectActivity with toolbarTitle under the "title" extra and finishes this screen,
     * so pressing back there does not return to this stale list.
     */
    private void selectCreateMeeting(){
        createMeeting.setOnClickListener(view -> {
            Intent intent = new Intent(EConnectListingActivity.this, EConnectActivity.class);
            intent.putExtra("title", toolbarTitle);
            startActivity(intent);
            // Finishing before the transition override keeps the slide animation tied to this
            // screen's exit.
            EConnectListingActivity.this.finish();
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

        });
    }
    @Override
    public void finish() {
        super.finish();
    }
    /**
     * Builds partUrl + "ZoomIntegration?orgId=<contextId>&type=6" and queues a GET on the app-wide
     * singleton queue. The listener parses the body and then shows either the list or the empty
     * state. It returns that shared queue, not a new one.
     */
    private RequestQueue getZoomData() {

        String endUrl = "ZoomIntegration" + "?orgId=" + contextId + "&type=6";
        String url = partUrl + endUrl;
        RequestQueue requestQueue;
        StringRequest getRequest;
        requestQueue = SingletonRequestQueue.getInstance(EConnectListingActivity.this.getApplicationContext()).getRequestQueue();
        getRequest = new StringRequest(com.android.volley.Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("reached inside", response);
                    // receiveZoomData replaces eConnectModels and sets len before the branch below
                    // reads them.
                    receiveZoomData(response);
                    // A non-empty array shows the RecyclerView. An empty array "[]" gives len 0
                    // and the empty-state panel.
                    if (len != 0) {
                        noData.setVisibility(View.GONE);
                        inboxList.setVisibility(View.VISIBLE);
                        inboxList.setHasFixedSize(true);

                        // use a linear layout manager
                        layoutManager = new LinearLayoutManager(EConnectListingActivity.this);
                        inboxList.setLayoutManager(layoutManager);

                        inboxList.setItemAnimator(new DefaultItemAnimator());

                        // A fresh adapter is built on every load, which includes the reload after
                        // a delete. The activity is passed twice: once as the Context and once as
                        // the IEConnectListingActivity callback.
                        eConnectAdapter = new EConnectAdapter(EConnectListingActivity.this, EConnectListingActivity.this, eConnectModels);
                        inboxList.setAdapter(eConnectAdapter);
                    } else {
                        noData.setVisibility(View.VISIBLE);
                        inboxList.setVisibility(View.GONE);
                        // The empty-state text embeds toolbarTitle. With the title "Classes" it
                        // reads "No Classes data available for you now".
                        titleMsg.setText("No " + toolbarTitle + " data available for you now");
                        bottomMsg.setText("You will see list of " + toolbarTitle + " data here!!!");
                    }
                    dialogsUtils.dismissProgressDialog();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    Toast.makeText(EConnectListingActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                    dialogsUtils.dismissProgressDialog();
                }
                Log.d("response", response);
                dialogsUtils.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(EConnectListingActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }){
            @Override
            public Map<String, String> getHeaders(){
                // Headers are produced by Utils.getHeaders each time Volley asks, so the request
                // uses whatever token state exists when it is sent.
                return Utils.getHeaders(EConnectListingActivity.this);
            }
        };

        // Volley's DefaultRetryPolicy grows the timeout by timeout × multiplier on each retry.
        // With 100000 ms, 3 retries and multiplier 2, the attempts wait 100 s, 300 s, 900 s and
        // 2700 s, so there are up to four tries.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2));
        getRequest.setShouldCache(false);
        // Clearing the cache of the shared queue drops cached entries for every request in the
        // app, not just this one. Together with setShouldCache(false), this means the list is
        // always read from the network.
        requestQueue.getCache().clear();
        requestQueue.add(getRequest);

        return requestQueue;
    }

    /**
     * Parses the JSON array body into a new eConnectModels list. Every getString, getBoolean and
     * getInt throws JSONException when its key is missing, and one bad item aborts the whole
     * parse.
     */
    private void receiveZoomData(String jsonResponse) throws JSONException, ParseException {
        eConnectModels = new ArrayList<>();
        JSONArray zoomArray = new JSONArray(jsonResponse);
        // len is assigned before the loop, so it already reflects the array size even if a later
        // item fails to parse.
        len = zoomArray.length();
        if (len != 0) {
            for (int i = 0; i < zoomArray.length(); i++) {
                //Declaring a json object corresponding to every json object in our json Array
                JSONObject zoomObject = zoomArray.getJSONObject(i);

                EConnectModel eConnectModel = new EConnectModel();
                String title = zoomObject.getString("title");
                // org.json's getString turns a JSON null into the text "null". Both that and an
                // empty title display as "-".
                if (title.equals("") || title.equals("null")) {
                    title = "-";
                }
                String zoomResData = null;
                // Role "1" gets the student link, and roles "2" and "3" get the teacher link. Any
                // other role leaves zoomResData null on the model.
                switch (roleId){
                    case "1":
                        zoomResData = zoomObject.getString("studentVideoUrl");
                        break;
                    case "2":
                    case "3":
                        zoomResData = zoomObject.getString("teacherVideoUrl");
                        break;
                }
                String meetingStartDateTime = zoomObject.getString("meetingStartDateInString");
                String meetingEndDateTime = zoomObject.getString("meetingEndDateInString");
                boolean isShowJoinButton = zoomObject.getBoolean("showJoinButton");
                String errorMessage = zoomObject.getString("errorMessage");
                String assignmentType = zoomObject.getString("assignmentType");
                String meetingId = zoomObject.getString("meetingId");
                String pass = zoomObject.getString("meetingPassword");
                // getInt accepts a number or a numeric string; any other value throws and stops
                // the parse.
                int profilePictureId = zoomObject.getInt("profilePictureId");
                int assignmentId = zoomObject.getInt("assignmentId");
                String batchId = zoomObject.getString("batchId");
                String subjectId = zoomObject.getString("subjectId");


                eConnectModel.setTitle(title);
                eConnectModel.setMeetingId(meetingId);
                eConnectModel.setMeetingPassword(pass);
                eConnectModel.setZoomResData(zoomResData);
                eConnectModel.setMeetingStartDateTime(meetingStartDateTime);
                eConnectModel.setMeetingEndDateTime(meetingEndDateTime);
                eConnectModel.setShowJoinButton(isShowJoinButton);
                eConnectModel.setErrorMessage(errorMessage);
                eConnectModel.setAssignmentType(assignmentType);
                eConnectModel.setProfilePictureId(profilePictureId);
                eConnectModel.setAssignmentId(assignmentId);
                eConnectModel.setBatchId(batchId);
                eConnectModel.setSubjectId(subjectId);
                eConnectModels.add(eConnectModel);

            }
        }
    }

    /**
     * GETs InstituteMaster?UserId=<stored user id> for the saved meeting-account credentials. On
     * success zoom_id_layout becomes visible only when the response's status is true. Both parse
     * failures and network errors are only logged, with no toast.
     */
    private RequestQueue getZoomLoginDetails() {

        String endUrl = "InstituteMaster" + "?UserId="+ AppPreferenceHandler.getUserId(this);
        String url = partUrl + endUrl;
        RequestQueue requestQueue;
        StringRequest getRequest;
        requestQueue = SingletonRequestQueue.getInstance(EConnectListingActivity.this.getApplicationContext()).getRequestQueue();
        getRequest = new StringRequest(com.android.volley.Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveZoomLoginDetails(response);
                    if(isZoomDetails){
                        zoom_id_layout.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                }
                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
            }
        }){
            @Override
            public Map<String, String> getHeaders(){
                return Utils.getHeaders(EConnectListingActivity.this);
            }
        };

        getRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2));
        getRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(getRequest);

        return requestQueue;
    }

    /**
     * Maps "name" to zLoginEmail and also shows it in zoom_id, "code" to zLoginPassword, "udf" to
     * zUserId, and "status" to isZoomDetails. The fields are assigned in order, so a missing later
     * key leaves the earlier ones already updated when the exception propagates.
     */
    private void receiveZoomLoginDetails(String jsonResponse) throws JSONException, ParseException {
        JSONObject zoomObject = new JSONObject(jsonResponse);
        zLoginEmail = zoomObject.getString("name");
        zoom_id.setText(zLoginEmail);
        zLoginPassword = zoomObject.getString("code");
        zUserId = zoomObject.getString("udf");
        isZoomDetails = zoomObject.getBoolean("status");
        Log.d("zEmail: ", zLoginEmail);

    }

    /**
     * POSTs a JSON body with the literal type "40", the given name and code, and the stored user
     * id as "Udf" to partUrl + "InstituteMaster". On success it closes the loginDialog field and
     * shows the saved name. On failure the dialog stays open so the user can retry.
     */
    private RequestQueue sendZoomLoginDetails(final String email, String loginPassword) {

        String endUrl = "InstituteMaster";
        String url = partUrl + endUrl;
        RequestQueue postRequest;
        JsonObjectRequest jsonObjectRequestPost;
        postRequest = SingletonRequestQueue.getInstance(EConnectListingActivity.this.getApplicationContext()).getRequestQueue();
        JSONObject jsonObject = new JSONObject();

        // A put failure is only printed, and the request is still sent with whatever keys were
        // added.
        try {
            jsonObject.put("type", "40");
            jsonObject.put("name", email);
            jsonObject.put("code", loginPassword);
            jsonObject.put("Udf", AppPreferenceHandler.getUserId(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        jsonObjectRequestPost = new JsonObjectRequest(com.android.volley.Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (loginDialog != null)
                    loginDialog.dismiss();
                // zLoginEmail was already set by the dialog before this request was queued, so the
                // label shows exactly the submitted text.
                zoom_id.setText(zLoginEmail);
                Toast.makeText(EConnectListingActivity.this, "Credentials saved " + email, Toast.LENGTH_SHORT).show();

                dialogsUtils.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils.dismissProgressDialog();
                Toast.makeText(EConnectListingActivity.this, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            public Map<String, String> getHeaders(){
                return Utils.getHeaders(EConnectListingActivity.this);
            }

            @Override
            public String getBodyContentType() {
                // Declares a plain "application/json" body type for the server, replacing the
                // charset-qualified value JsonObjectRequest would otherwise send.
                return "application/json";
            }
        };

        jsonObjectRequestPost.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2));
        jsonObjectRequestPost.setShouldCache(false);
        postRequest.getCache().clear();
        postRequest.add(jsonObjectRequestPost);

        return postRequest;
    }

    /**
     * Reads the four values this screen depends on from AppPreferenceHandler. roleId must be
     * non-null before initialization compares it.
     */
    private void getAppPreferences() {
        userIdString = AppPreferenceHandler.getUserId(EConnectListingActivity.this);
        accessToken = AppPreferenceHandler.getAccessToken(EConnectListingActivity.this);
        contextId = AppPreferenceHandler.getContextId(EConnectListingActivity.this);
        roleId = AppPreferenceHandler.getRoleId(EConnectListingActivity.this);
    }

    /**
     * Resolves partUrl, takes the one-time connectivity reading, and binds the views. The create
     * button is visible only for role "2".
     */
    private void initialization() {
        handler = new Handler();
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        dialogsUtils = new DialogsUtils();
        // Creates a second DialogsUtils object alongside dialogsUtils. The progress calls shown
        // here go through dialogsUtils.
        dialogsUtils2 = new DialogsUtils();
        createMeeting = findViewById(R.id.create_meeting);
        if(roleId.equals("2")){
            createMeeting.setVisibility(View.VISIBLE);
        }else{
            createMeeting.setVisibility(View.GONE);
        }
        inboxList = findViewById(R.id.meeting_list);
        noData = findViewById(R.id.no_data);
        titleMsg = findViewById(R.id.no_data_title_msg);
        bottomMsg = findViewById(R.id.no_data_bottom_msg);
        zoom_id_layout = findViewById(R.id.zoom_id_layout);
        zoom_id = findViewById(R.id.zoom_id);
        // Tapping the displayed account name opens the credential dialog, prefilled with the
        // current values.
        zoom_id.setOnClickListener(view -> {
            showZoomLoginDialog();
        });
    }

    /**
     * Builds a non-cancelable, untitled, transparent-backed dialog from dialog_login_zoom and
     * prefills it with zLoginEmail and zLoginPassword. The dialog is stored in loginDialog so the
     * POST's success listener can close it.
     */
    public void showZoomLoginDialog() {
        loginDialog = new Dialog(this);
        loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loginDialog.setCancelable(false);
        Objects.requireNonNull(loginDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A throwaway LinearLayout parent with attachToRoot false lets the inflated root keep its
        // layout params without being added to that parent.
        View promptsView = li.inflate(R.layout.dialog_login_zoom, new LinearLayout(EConnectListingActivity.this), false);

        TextInputEditText emailInput = promptsView.findViewById(R.id.email_input);
        TextInputEditText pwInput = promptsView.findViewById(R.id.pw_input);
        TextView dismiss = promptsView.findViewById(R.id.dismiss);
        TextView signIn = promptsView.findViewById(R.id.sign_in);
        emailInput.setText(zLoginEmail);
        pwInput.setText(zLoginPassword);
        signIn.setOnClickListener(view -> {
            if (emailInput != null
                    && emailInput.getText() != null && pwInput != null && pwInput.getText() != null) {
                String email = emailInput.getText().toString();
                String pw = pwInput.getText().toString();
                if (email.trim().length() > 0 && pw.trim().length() > 0) {
                   zLoginEmail = email;
                   zLoginPassword = pw;
                    sendZoomLoginDetails(email, pw);

                }
            }
        });

        loginDialog.setContentView(promptsView);
        dismiss.setOnClickListener(view -> loginDialog.dismiss());
        // The dialog is not shown if the activity is already finishing, because showing it on a
        // finishing activity's window would fail.
        if (!isFinishing()) {
            loginDialog.show();
        }

    }
    /**
     * After the default back handling, DashboardsActivity is always started, so back leads to the
     * dashboard rather than to whatever screen opened this one.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(EConnectListingActivity.this, DashboardsActivity.class));
        finish();
    }

    /**
     * The null check covers adapter calls made before initialization creates dialogsUtils. The
     * finishing check avoids showing a dialog on a closing window.
     */
    @Override
    public void showProgressBar(String listing) {
        if (dialogsUtils == null) {
            return;
        }

        if (!isFinishing()) {
            dialogsUtils.showProgressDialogs(this, listing);
        }
    }

    @Override
    public void DismissProgressBar() {
        if (dialogsUtils == null) {
            return;
        }

        if (!isFinishing()) {
            dialogsUtils.dismissProgressDialog();
        }
    }

    /**
     * Builds an Attendance GET query for today's date via Utils.getDate1(new Date()). Role "1"
     * sends the item's batch and subject with DepartmentId=0 and RoleId=1. Every other role sends
     * BatchId=0 and SubjectId=0, the stored context id as DepartmentId, and the stored role id.
     */
    @Override
    public void MarkAttendance(EConnectModel model) {
        String attendancePartUrl;
        switch (roleId){
            case "1":
                attendancePartUrl = "Attendance?date=" + Utils.getDate1(new Date()) + "&UserId="+AppPreferenceHandler.getUserId(this)+"&BatchId=" + model.getBatchId() + "&DepartmentId=0"
                        +"&SubjectId=" + model.getSubjectId() + "&RoleId=1";
                break;
            default:
                attendancePartUrl = "Attendance?date=" + Utils.getDate1(new Date()) + "&UserId="+AppPreferenceHandler.getUserId(this)+"&BatchId=0&DepartmentId=" + AppPreferenceHandler.getContextId(this)
                        +"&SubjectId=0&RoleId=" + AppPreferenceHandler.getRoleId(this);
        }
        markAttendance(attendancePartUrl);
    }
    /**
     * Sends the attendance GET to Constants.base_url rather than partUrl. The response and any
     * error are only logged, so the user gets no feedback either way.
     */
    private RequestQueue markAttendance(String attendancePartUrl) {

        String url = Constants.base_url + attendancePartUrl;
        RequestQueue requestQueue;
        StringRequest getRequest;
        requestQueue = SingletonRequestQueue.getInstance(EConnectListingActivity.this.getApplicationContext()).getRequestQueue();
        getRequest = new StringRequest(com.android.volley.Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
            }
        }){
            @Override
            public Map<String, String> getHeaders(){
                return Utils.getHeaders(EConnectListingActivity.this);
            }
        };

        getRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2));
        getRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(getRequest);

        return requestQueue;
    }
    /**
     * Asks for confirmation first. Only the positive button calls deleteClass with the item's
     * assignment id.
     */
    @Override
    public void deleteMeeting(EConnectModel eConnectModel) {
        new AlertDialog.Builder(this)
                .setTitle("Delete Meeting")
                .setMessage("Are you sure to delete selected zoom meeting?")
                // Specifying a listener allows you to take an action before dismissing the dialog.
                // The dialog is automatically dismissed when a dialog button is clicked.
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        deleteClass(eConnectModel.getAssignmentId());
                    }
                })

                // A null listener allows the button to dismiss the dialog and take no further action.
                .setNegativeButton(android.R.string.no, null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();

    }

    /**
     * The attendance request is queued first and not awaited, and the link opens immediately.
     * Attendance may therefore complete, or fail, after the user has already left for the meeting.
     */
    @Override
    public void startClasses(EConnectModel model) {
        String zoomLink = model.getZoomResData();
        MarkAttendance(model);
        redirectBrowserOrApp(zoomLink);
    }

    /**
     * Expects a non-null link. Anything Patterns.WEB_URL rejects gets an "Invalid URL" toast and
     * nothing opens.
     */
    private void redirectBrowserOrApp(String zoomLink){

        if (!Patterns.WEB_URL.matcher(zoomLink).matches()) {
            Toast.makeText(EConnectListingActivity.this, "Invalid URL", Toast.LENGTH_SHORT).show();
            return;
        }
        if(!zoomLink.startsWith("https://")&& !zoomLink.startsWith("http://"))
            zoomLink = "https://" + zoomLink;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(zoomLink));
        // If no installed app can handle the VIEW intent, a WebView replaces this activity's whole
        // layout and the meeting list disappears from the screen.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            WebView webView = new WebView(this);
            setContentView(webView);
            webView.loadUrl(zoomLink);
        }
    }
    /**
     * Same GET as getZoomLoginDetails, but it builds its own Url instead of using partUrl and uses
     * the application context for headers and toasts. When the response's status is false, it
     * opens the joining variant of the login dialog.
     */
    private RequestQueue getZoomLoginDetailsWhileJoining() {

        String endUrl = "InstituteMaster" + "?UserId="+ AppPreferenceHandler.getUserId(this);
        String url = new Url().volleyApi() + endUrl;
        RequestQueue requestQueue;
        StringRequest getRequest;
        requestQueue = SingletonRequestQueue.getInstance(EConnectListingActivity.this.getApplicationContext()).getRequestQueue();
        getRequest = new StringRequest(com.android.volley.Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveZoomLoginDetailsWhileJoining(response);
                    if(!isZoomDetails)
                        showZoomLoginDialogWhileJoining();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                }
                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            public Map<String, String> getHeaders(){
                return Utils.getHeaders(getApplicationContext());
            }
        };

        getRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2));
        getRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(getRequest);

        return requestQueue;
    }

    /**
     * Fills the same fields as receiveZoomLoginDetails but leaves zoom_id untouched, so it does
     * not rely on the listing views.
     */
    private void receiveZoomLoginDetailsWhileJoining(String jsonResponse) throws JSONException, ParseException {
        JSONObject zoomObject = new JSONObject(jsonResponse);
        zLoginEmail = zoomObject.getString("name");
        zLoginPassword = zoomObject.getString("code");
        zUserId = zoomObject.getString("udf");
        isZoomDetails = zoomObject.getBoolean("status");
        Log.d("zEmail: ", zLoginEmail);

    }

    /**
     * Builds the same dialog layout from the application context, with empty fields. The dismiss
     * button closes it and the stored dialog reference is replaced.
     */
    public void showZoomLoginDialogWhileJoining() {
        loginDialog = new Dialog(getApplicationContext());
        loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loginDialog.setCancelable(false);
        Objects.requireNonNull(loginDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View promptsView = li.inflate(R.layout.dialog_login_zoom, new LinearLayout(getApplicationContext()), false);

        EditText emailInput = promptsView
                .findViewById(R.id.email_input);
        EditText pwInput = promptsView
                .findViewById(R.id.pw_input);
        TextView dismiss = promptsView.findViewById(R.id.dismiss);
        TextView signIn = promptsView.findViewById(R.id.sign_in);
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (emailInput != null
                        && emailInput.getText() != null && pwInput != null && pwInput.getText() != null) {
                    String email = emailInput.getText().toString();
                    String pw = pwInput.getText().toString();
                }
            }
        });

        loginDialog.setContentView(promptsView);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginDialog.dismiss();
            }
        });
        loginDialog.show();
    }
    /**
     * Overload that posts the same "40"-typed credential body, then closes the dialog passed in
     * rather than the loginDialog field. Progress is cleared through DismissProgressBar, which
     * does nothing when dialogsUtils is null or the activity is finishing.
     */
    private RequestQueue sendZoomLoginDetails(final String email, String pw, final Dialog loginDialog) {

        String endUrl = "InstituteMaster";
        String url = new Url().volleyApi() + endUrl;
        RequestQueue postRequest;
        JsonObjectRequest jsonObjectRequestPost;
        postRequest = SingletonRequestQueue.getInstance(EConnectListingActivity.this.getApplicationContext()).getRequestQueue();
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("type", "40");
            jsonObject.put("name", email);
            jsonObject.put("code", pw);
            jsonObject.put("Udf", AppPreferenceHandler.getUserId(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        jsonObjectRequestPost = new JsonObjectRequest(com.android.volley.Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (loginDialog != null)
                    loginDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Logged in as " + email, Toast.LENGTH_SHORT).show();
                DismissProgressBar();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                DismissProgressBar();
                Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            public Map<String, String> getHeaders(){
                return Utils.getHeaders(getApplicationContext());
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        jsonObjectRequestPost.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2));
        jsonObjectRequestPost.setShouldCache(false);
        postRequest.getCache().clear();
        postRequest.add(jsonObjectRequestPost);

        return postRequest;
    }
    /**
     * Sends DELETE to Constants.base_url + "Assignment/<id>", for example "Assignment/57" for
     * assignment id 57. On success it shows the loading dialog and reloads the list through
     * getZoomData, and failures are only logged.
     */
    private RequestQueue deleteClass(int assignmentId) {
        String url = Constants.base_url + "Assignment/" + assignmentId;
        RequestQueue deleteRequest;
        StringRequest jsonObjectRequestDelete;
        deleteRequest = SingletonRequestQueue.getInstance(EConnectListingActivity.this.getApplicationContext()).getRequestQueue();
        jsonObjectRequestDelete = new StringRequest(com.android.volley.Request.Method.DELETE, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The progress dialog shown here is cleared by getZoomData's listeners when the
                // reload finishes or fails.
                if (!isFinishing()) {
                    dialogsUtils.showProgressDialogs(EConnectListingActivity.this, "Loading Details....");
                }
                getZoomData();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                System.out.println(error);
            }
        }) {

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // a 204 has no body; it is delivered as an empty string and onResponse reloads the list
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getHeaders(EConnectListingActivity.this);
            }
        };
        jsonObjectRequestDelete.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2));
        jsonObjectRequestDelete.setShouldCache(false);
        deleteRequest.getCache().clear();
        deleteRequest.add(jsonObjectRequestDelete);

        return deleteRequest;
    }


}
