/*
 * Shows the notice board, with three tabs for circulars, current notices and past notices, each
 * drawn by a fragment that replaces the notice_layout container. When a connection is present,
 * onCreate shows a progress dialog and posts to CircularReadStatus. Only when that succeeds does
 * it show the circular tab and send the GET for events. receiveEvents then splits those events
 * into two groups of four parallel string lists: one for events starting before the activity's
 * start time and one for the rest. The current and past buttons get their listeners only after
 * that parse succeeds, so their layout methods always find the lists filled.
 */
package com.norvetia.android.edumarshal.activities;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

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
import com.norvetia.android.edumarshal.adapter.NoticeBoardAdapter;
import com.norvetia.android.edumarshal.fragments.CurrentNoticesFragment;
import com.norvetia.android.edumarshal.fragments.PreviousNoticesFragment;
import com.norvetia.android.edumarshal.fragments.StudentCircularFragment;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeBoardActivity extends BaseClassActivity {

    InternetDetector cd;
    /**
     * Session values read from preferences by getAppPregerences; the request headers and the
     * events URL are built from them, so they must be loaded before either request is sent.
     */
    String accessToken, fullName, contextId, userIdString, roleId, batchId, partUrl, specificCircular;
    String schoolName;
    ArrayList<HashMap<String, String>> eventList;
    DialogsUtils dialogsUtils;
    TextView textView, toolbarName;
    Button prevNoticesBtn, currentNoticesBtn, circularBtn;
    /**
     * Parallel lists: for each group, index i of the date, month, title and description lists
     * describes the same event, in the order the server returned them.
     */
    ArrayList<String> dateList, monthList, titleList, descList,
            monthCircularList, dateListNew, monthListNew, titleListNew,
            descListNew, dateListOld, monthListOld, titleListOld, descListOld,
            titleCircularList, blobId, startdateList, contentList;
    ArrayList<Date> oldDatesAll = new ArrayList<Date>(), circularDate = new ArrayList<Date>();
    ArrayList<Date> newDatesAll = new ArrayList<Date>();
    Date currentDate, newDate, newStartDate, newEndDate, newXDate;
    Fragment fragment;
    Bundle bundle;
    Integer logoId;
    Boolean isInternetPresent = false;
    ArrayList<Date> dateListAllDates = new ArrayList<Date>();
    ArrayList<ArrayList<String>> contentAll = new ArrayList<>(),
            contentAllCircular = new ArrayList<>();
    ArrayList<ArrayList<Integer>> batchIdArray = new ArrayList<>();
    ArrayList<String> attachments = new ArrayList<String>();
    /**
     * Record which tab was chosen last; the button handlers and the layout methods set exactly one
     * of them to true.
     */
    Boolean isCircular = false, isNotice = false, isPastNotice = false;
    NoticeBoardAdapter adapter;
    Url apiUrl;
    Integer userId;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_board);

        dialogsUtils = new DialogsUtils();

        // Runs before any request is queued, because the header builders read the fields this
        // fills.
        getAppPregerences();

        initializationUi();

        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();

        cd = new InternetDetector(getApplicationContext());

        /**
         * get current date and time
         **/
        currentDate = new Date();
        // Formats now with a literal trailing Z, then parses with a pattern that stops at the
        // seconds; parse(String) ignores the unparsed Z, so the net effect is to drop milliseconds
        // (10:15:30.742 becomes 10:15:30.000). This value stays fixed for the activity's lifetime
        // and is the cut-off receiveEvents uses.
        String currentDateStr = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss'Z'").format(new Date());
        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            currentDate = sdf.parse(currentDateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        isInternetPresent = cd.isConnectingToInternet();
        // Offline, the activity only shows a toast and launches the dashboard; no request is sent
        // and the tab buttons get no listeners.
        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs(NoticeBoardActivity.this,
                    "Loading Details....");
            getReadCircularStatus();
            // The circular button is wired here, but the current and past buttons are wired only
            // in the events response, after their lists exist.
            circularBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    isCircular = true;
                    isNotice = isPastNotice = false;
                    circularLayout();
                }
            });
            eventList = new ArrayList<HashMap<String, String>>();
        } else {
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, DashboardsActivity.class);
            startActivity(intent);
        }
    }

    /**
     * get UI ID
     **/
    private void initializationUi() {
        textView = findViewById(R.id.no_notices);
        // INVISIBLE rather than GONE, so the empty-state text keeps its space in the layout.
        textView.setVisibility(View.INVISIBLE);
        prevNoticesBtn = findViewById(R.id.button_past_notices);
        currentNoticesBtn = findViewById(R.id.button_current_notices);
        circularBtn = findViewById(R.id.button_circular);
        toolbarName = findViewById(R.id.toolbar_name);
        toolbarName.setText("Notice Board");
    }

    private void getAppPregerences() {
        batchId = AppPreferenceHandler.getBatchIdStr(this);
        contextId = AppPreferenceHandler.getContextId(this);
        accessToken = AppPreferenceHandler.getAccessToken(this);
        fullName = AppPreferenceHandler.getUserFullName(this);
        userIdString = AppPreferenceHandler.getUserId(this);
        roleId = AppPreferenceHandler.getRoleId(this);
        schoolName = AppPreferenceHandler.getSchoolName(this);
        logoId = AppPreferenceHandler.getLogoId(this);
    }

    /**
     * Hands the upcoming-event lists to CurrentNoticesFragment under the keys date, month, title
     * and description. The fragment must read them with the same keys and treat equal indexes as
     * one event.
     */
    private void currentNoticesLayout() {
        isCircular = false;
        isNotice = true;
        isPastNotice = false;
        toolbarName.setText("Current Notices");
        currentNoticesBtn.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.buttons_payment_onclick));
        prevNoticesBtn.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.buttons_payment_normal));
        circularBtn.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.buttons_payment_normal));
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("date", dateListNew);
        bundle.putStringArrayList("month", monthListNew);
        bundle.putStringArrayList("title", titleListNew);
        bundle.putStringArrayList("description", descListNew);

        Fragment fragment = new CurrentNoticesFragment();
        fragment.setArguments(bundle);
        FragmentManager manager = getFragmentManager();

        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.notice_layout, fragment);
        // Because onBackPressed does not call super, the back key starts the dashboard instead of
        // popping this entry.
        ft.addToBackStack(null);
        // Allows the commit even after the activity's state has been saved, as can happen when
        // this runs from a network callback; the transaction may then be lost on restore.
        ft.commitAllowingStateLoss();
    }

    /**
     * Same as currentNoticesLayout, but passes the lists of events whose start was before
     * currentDate to PreviousNoticesFragment.
     */
    private void pastNoticesLayout() {
        isCircular = false;
        isNotice = false;
        isPastNotice = true;
        toolbarName.setText("Past Notices");
        prevNoticesBtn.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.buttons_payment_onclick));
        currentNoticesBtn.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.buttons_payment_normal));
        circularBtn.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.buttons_payment_normal));
        Fragment fragment = new PreviousNoticesFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("date", dateListOld);
        bundle.putStringArrayList("month", monthListOld);
        bundle.putStringArrayList("title", titleListOld);
        bundle.putStringArrayList("description", descListOld);

        fragment.setArguments(bundle);

        FragmentManager manager = getFragmentManager();

        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.notice_layout, fragment);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    /**
     * Called both by the circular button and by the CircularReadStatus response, so it dismisses
     * the progress dialog itself as well as swapping in StudentCircularFragment.
     */
    private void circularLayout() {
        isCircular = true;
        isNotice = isPastNotice = false;
        toolbarName.setText("Circulars");
        dialogsUtils.dismissProgressDialog();
        circularBtn
                .setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.buttons_payment_onclick));
        prevNoticesBtn.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.buttons_payment_normal));
        currentNoticesBtn.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.buttons_payment_normal));

        fragment = new StudentCircularFragment();
        fragment.setArguments(bundle);
        FragmentManager manager = getFragmentManager();

        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.notice_layout, fragment);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    /**
     * Go back to the dashboard
     */
    @Override
    public void onBackPressed() {
        // Launches the dashboard with a plain intent and never calls super, so this activity stays
        // below it in the task.
        Intent intent = new Intent(this, DashboardsActivity.class);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the title on every resume, including returning from another screen, so the
        // tab-specific titles set by the layout methods do not survive a pause.
        toolbarName.setText("Notice Board");
    }

    /**
     * Get read circular details from server
     **/
    private RequestQueue getReadCircularStatus() {

        // Posts the fixed body {"id":"1"} and only logs what comes back. Success acts as the gate
        // that shows circulars and starts the events fetch; on failure the user sees a toast and
        // the current and past buttons stay without listeners.
        String url = partUrl + "CircularReadStatus";
        Log.d("url", url);
        // The app's shared RequestQueue
        RequestQueue requestQueueRead = SingletonRequestQueue.getInstance(this).getRequestQueue();
        JSONObject obj = new JSONObject();

        try {
            obj.put("id", "1");
            Log.d("ob", String.valueOf(obj));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, obj,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject obj) {
                        // The circular tab is shown before the events request is queued, so it is
                        // the first tab the user sees.
                        circularLayout();
                        eventHandler(contextId, accessToken, userIdString);
                        Log.d("response", String.valueOf(obj));

                        dialogsUtils.dismissProgressDialog();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());

                Toast.makeText(getApplicationContext(), "Please try again later",
                        Toast.LENGTH_SHORT).show();

                dialogsUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();

                // Every request carries the bearer token, user id, role id and context id from
                // preferences; if any was never stored, the header value is whatever the
                // preference handler returned.
                params.put("Authorization", "Bearer " + accessToken);
                params.put("X-UserId", userIdString);
                params.put("X-RX", roleId);
                params.put("X-ContextID", contextId);

                return params;
            }
        };
        // With Volley's DefaultRetryPolicy the timeout grows by itself times the multiplier on
        // each retry: 100000 ms, then 300000, 900000 and 2700000, for up to four attempts in all.
        req.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2.0F));
        // Adding JsonObject request to request queue
        requestQueueRead.add(req);
        return requestQueueRead;
    }

    /**
     * Fetch events from server
     **/
    private RequestQueue eventHandler(final String orgID, final String accessToken, final String userId) {

        // The orgId query parameter and the X-ContextId header both carry contextId, passed in
        // from getReadCircularStatus. The parameters accessToken and userId shadow the fields of
        // the same names inside this request.
        String url = partUrl + "Event?orgId=" + orgID;

        // The app's shared RequestQueue
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        // Creating a new scalar request
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            try {
                                // If parsing throws, the listeners below are never set, so only
                                // the circular tab stays usable.
                                receiveEvents(response);
                                currentNoticesBtn.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        isCircular = false;
                                        isNotice = true;
                                        isPastNotice = false;
                                        currentNoticesLayout();
                                    }
                                });
                                prevNoticesBtn.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        isCircular = false;
                                        isNotice = false;
                                        isPastNotice = true;
                                        pastNoticesLayout();
                                    }
                                });
                                Log.d("response", response);
                            } catch (ParseException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Please try again later",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Please try again later",
                                    Toast.LENGTH_SHORT).show();
                        }
                        // Logged on every response, whether or not parsing succeeded.
                        Log.d("response", response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());

                // Unlike the CircularReadStatus error, a failed events fetch leaves the screen: it
                // dismisses the dialog and starts the dashboard.
                Toast.makeText(NoticeBoardActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();

                dialogsUtils.dismissProgressDialog();
                Intent intent = new Intent(NoticeBoardActivity.this,
                        DashboardsActivity.class);
                startActivity(intent);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("Authorization", "Bearer " + accessToken);
                params.put("X-UserId", userId);
                params.put("X-RX", roleId);
                params.put("X-ContextId", orgID);

                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2.0F));
        // Adding request to request queue
        requestQueue.add(request);
        return requestQueue;
    }

    /**
     * Parse server response
     **/
    @SuppressLint("SimpleDateFormat")
    private void receiveEvents(String response) throws JSONException,
            ParseException {

        // The body must be a top-level JSON array; anything else throws JSONException to the
        // caller, which shows a toast.
        JSONArray jsonArr = new JSONArray(response);

        // Every list is replaced on each call, so running this again rebuilds the groups instead
        // of appending to earlier results.
        dateList = new ArrayList<String>();
        monthList = new ArrayList<String>();
        titleList = new ArrayList<String>();
        descList = new ArrayList<String>();
        dateListNew = new ArrayList<>();
        monthListNew = new ArrayList<>();
        titleListNew = new ArrayList<>();
        descListNew = new ArrayList<>();
        dateListOld = new ArrayList<>();
        monthListOld = new ArrayList<>();
        titleListOld = new ArrayList<>();
        descListOld = new ArrayList<>();

        for (int index = 0; index < jsonArr.length(); index++) {
            JSONObject jObject = jsonArr.getJSONObject(index);

            try {
                // startDate must match the pattern up to the seconds; trailing text such as
                // fractional seconds is ignored by parse. An unparseable value skips only that
                // event, while a missing key throws JSONException and stops the whole parse.
                String date_ = jObject.getString("startDate");
                SimpleDateFormat sourceForm = new SimpleDateFormat(
                        "yyyy-MM-dd'T'HH:mm:ss");
                newDate = sourceForm.parse(date_);

            } catch (ParseException pe) {
                System.out.println("Exception :" + pe);
                continue;
            }
            // dd gives a two-digit day (the 5th becomes 05) and MMM a short month name in the
            // device locale; both use the device time zone.
            SimpleDateFormat postFormater = new SimpleDateFormat("dd");
            String newDateStr = postFormater.format(newDate);
            SimpleDateFormat postFormatter = new SimpleDateFormat("MMM");
            String postponedDateString = postFormatter.format(newDate);
            String title = null;

            title = jObject.getString("title");
            // On Android, getString returns a JSON null as the text null, so both an empty and a
            // null title become a dash. A title of only spaces is kept as is.
            if (title.equals("") || title.equals("null")) {
                title = "-";
            }
            String description = jObject.getString("description");
            // Blank or whitespace-only descriptions are caught first by the trim test. The
            // equality test below still catches the literal text null, which has length four.
            if (description.trim().length() == 0) {
                description = "No Description";
            }
            if (description.equals("") || description.equals("null")) {
                description = "No Description";
            }

            // before is strict, so an event starting at exactly currentDate counts as current.
            // Since currentDate is fixed in onCreate, an event that starts while the screen is
            // open stays in the current group.
            if (newDate.before(currentDate)) {

                dateListOld.add(newDateStr);
                monthListOld.add(postponedDateString);
                titleListOld.add(title);
                descListOld.add(description);
            } else {
                dateListNew.add(newDateStr);
                monthListNew.add(postponedDateString);
                titleListNew.add(title);
                descListNew.add(description);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem password = menu.findItem(R.id.action_change_password);
        // The leading asterisk is a placeholder that the ImageSpan over index 0 to 1 draws as the
        // icon, and the spaces after it leave a gap before the label.
        SpannableStringBuilder builder = new SpannableStringBuilder("*     "
                + "Change Password");
        builder.setSpan(new ImageSpan(this, R.drawable.change_password), 0, 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        password.setTitle(builder);

        MenuItem logOut = menu.findItem(R.id.action_logout);
        SpannableStringBuilder builder0 = new SpannableStringBuilder("*     "
                + "Logout");
        builder0.setSpan(new ImageSpan(this, R.drawable.logout_icon), 0, 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        logOut.setTitle(builder0);

        // Returning true makes the inflated menu visible.
        return true;
    }
}
