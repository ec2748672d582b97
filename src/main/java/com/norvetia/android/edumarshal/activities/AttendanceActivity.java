/*
 * Shows a month calendar of one user's attendance, colouring each day as present, absent or
 * holiday from a server response, with totals and the month name beside it. onCreate reads the
 * stored credentials, builds the views and, when online, shows a progress dialog and calls
 * getAttendanceData. Each successful response goes through receiveAbsentDetails, which refills the
 * three date lists and paints them, then setUPCalendar, which attaches the month-change listener,
 * before the fragment is placed and updateCount refreshes the totals. Paging to another month
 * clears the old colours, refetches for months not past the start month and paints Sundays.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.fragments.CaldroidSampleCustomFragment;
import com.norvetia.android.edumarshal.model.EventsModelClass;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceActivity extends BaseClassActivity {
    String contextId;
    String accessToken;
    InternetDetector cd;
    Boolean isInternetPresent = false;
    TextView reason,reasonDate;
    ListView listView;
    DialogsUtils dialogsUtils;
    RelativeLayout relativeLayout;
    String userIdString, roleId;
    TextView tvTotalAbsent, tvTotalPresent, tvTotalHoliday, monthTv;
    Url apiUrl;
    /**
     * apiDate is the date sent in the query, apiMonth the two-digit month used to detect a month
     * change, and fullMonth the label shown in monthTv; the month-change listener rewrites all
     * three.
     */
    String partUrl, apiDate, apiMonth, fullMonth;
    /**
     * Month number at startup, for example "05" parsed to 5; it is never updated, so it caps which
     * months trigger a refetch.
     */
    int apiMonthInt;
    /**
     * Calendar
     */
    ArrayList<EventsModelClass> sundayList = new ArrayList<EventsModelClass>();
    /**
     * Single fragment instance created in initializationUi; every colour and state call in this
     * class goes through it, so initializationUi must run before any request.
     */
    private CaldroidFragment caldroidFragment;

    /**
     * These three lists are replaced with new ones on every response and feed both the calendar
     * colours and the totals in updateCount.
     */
    ArrayList<Date> presentArray = new ArrayList<>();
    ArrayList<Date> absentArray = new ArrayList<>();
    ArrayList<Date> holidayArray = new ArrayList<>();

    /**
     * The title is set only when the launching intent carries a "toolbarText" extra; otherwise the
     * toolbar keeps whatever the base class set.
     */
    private void setToolBarTitle() {
        Intent intent= getIntent();
        if(intent.hasExtra("toolbarText"))
        {
            setToolBarTitleText(intent.getStringExtra("toolbarText"));
        }
    }
    @Override
    public void onBackPressed() {

            super.onBackPressed();

    }
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendance_activity);

        dialogsUtils = new DialogsUtils();
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());

        // Credentials are read first because the request headers built in getAttendanceData use
        // these fields.
        getAppPregerences();
        initializationUi();
// The calendar fragment and apiDate must exist before the request below, so initializationUi has
// to run first.
setToolBarTitle();
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            if (!isFinishing()) {
                dialogsUtils.showProgressDialogs(AttendanceActivity.this, "Loading Attendance....");
            }
            // The bundle from onCreate is passed through so setUPCalendar can restore the calendar
            // after a rotation; later refetches reuse this same bundle.
            getAttendanceData(savedInstanceState);
        } else {
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            // Without a connection the user is sent to the dashboard; this activity is not
            // finished, so it stays on the back stack.
            Intent intent = new Intent(AttendanceActivity.this, DashboardsActivity.class);
            startActivity(intent);
        }
    }

    private void initializationUi() {
        reasonDate = findViewById(R.id.attendance_date);
        reason = findViewById(R.id.attendance_reason);
        listView = findViewById(R.id.attendance_listview);
        relativeLayout = findViewById(R.id.attendance_rt);
        tvTotalPresent = findViewById(R.id.total_present_tv);
        tvTotalHoliday = findViewById(R.id.total_holiday_tv);
        tvTotalAbsent = findViewById(R.id.total_absent_tv);
        monthTv = findViewById(R.id.month_tv);

        Calendar c = Calendar.getInstance();
        // Today's date, for example "2024-05-17" in yyyy-MM-dd form, becomes the first query date.
        apiDate = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        apiMonth = new SimpleDateFormat("MM").format(c.getTime());
        apiMonthInt = Integer.parseInt(new SimpleDateFormat("MM").format(c.getTime()));
        fullMonth = new SimpleDateFormat("MMMM").format(c.getTime());
        caldroidFragment = new CaldroidSampleCustomFragment();
        // Caps the calendar at today, so days after now are not selectable.
        caldroidFragment.setMaxDate(c.getTime());

        monthTv.setText(fullMonth);
    }

    private void getAppPregerences() {
        userIdString = AppPreferenceHandler.getUserId(this);
        accessToken = AppPreferenceHandler.getAccessToken(this);
        contextId = AppPreferenceHandler.getContextId(this);
        roleId = AppPreferenceHandler.getRoleId(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds a GET on the shared Volley queue, adds it and returns that queue; the result is
     * delivered asynchronously to the listeners below, which also dismiss the progress dialog
     * shown by the caller.
     */
    private RequestQueue getAttendanceData(final Bundle savedInstanceState) {
        // The query carries apiDate, so a refetch after a month change asks for the month stored
        // there.
        String url = partUrl + "AttendanceActivity" + "?date=" + apiDate + "&Val=0";

        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Parsing comes before setUPCalendar and the fragment transaction, so
                            // the colours are already set on the fragment when it is attached.
                            receiveAbsentDetails(response, savedInstanceState);
                            setUPCalendar(savedInstanceState);
                            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
                            t.replace(R.id.calendar1, caldroidFragment);
                            // Allowing state loss lets the replace go through even if the response
                            // arrives after the activity state was saved.
                            t.commitAllowingStateLoss();

                            // Totals are refreshed after the colours, using the freshly filled
                            // lists.
                            updateCount();

                            // The dialog is dismissed only while the activity is alive, because
                            // touching a dialog of a finishing activity can fail.
                            if (!isFinishing()) {
                                dialogsUtils.dismissProgressDialog();
                            }

                        } catch (JSONException | ParseException e) {
                            // On a parse failure the lists were already reset at the top of
                            // receiveAbsentDetails, so a response missing "presentList" shows zero
                            // for every total rather than the previous month's figures.
                            updateCount();

                            if (!isFinishing()) {
                                dialogsUtils.dismissProgressDialog();
                            }
                            e.printStackTrace();
                        }


                        // The whole response body is logged after success or failure alike.
                        Log.d("response", response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Error path: dismiss the dialog, log, toast and go back to the dashboard without
                // finishing this activity.
                if (!isFinishing()) {
                    dialogsUtils.dismissProgressDialog();
                }

                Log.e("error", error.toString());

                Toast.makeText(AttendanceActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                if (!isFinishing()) {
                    dialogsUtils.dismissProgressDialog();
                }
                Intent intent = new Intent(AttendanceActivity.this, DashboardsActivity.class);
                startActivity(intent);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                // Every request sends the bearer token plus the context, user and role ids read in
                // getAppPregerences.
                params.put("Authorization", "Bearer " + accessToken);
                params.put("X-ContextId", contextId);
                params.put("X-UserId", userIdString);
                params.put("X-RX", roleId);
                return params;
            }
        };
        // A 100000 ms timeout with 3 retries and backoff multiplier 2; Volley grows the timeout by
        // timeout times multiplier per retry, so the attempts wait about 100, 300, 900 and 2700
        // seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2));
        queue.add(stringRequest);

        return queue;
    }

    /**
     * Replaces the three lists with the dates in the response's "presentList", "absentList" and
     * "holidayList", then paints them on the calendar. A missing key throws JSONException to the
     * caller.
     */
    private void receiveAbsentDetails(String result, Bundle savedInstanceState) throws JSONException, ParseException {
        presentArray = new ArrayList<>();
        absentArray = new ArrayList<>();
        holidayArray = new ArrayList<>();


        JSONObject jsonObject = new JSONObject(result);
        JSONArray presentJsonArray = jsonObject.getJSONArray("presentList");
        JSONArray absentJsonArray = jsonObject.getJSONArray("absentList");
        JSONArray holidayJsonArray = jsonObject.getJSONArray("holidayList");


        for (int i = 0; i < presentJsonArray.length(); i++) {
            /* Convert string to date.*/
            String strPresentDate = String.valueOf(presentJsonArray.get(i));

            // If parsing fails, the stack trace is printed and date keeps the current time, which
            // passes the check below and is added as today.
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

            try {
                date = sdf.parse(strPresentDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Date.equals compares exact milliseconds, so a repeated timestamp is kept once; dates
            // later than now are dropped and never counted.
            if (!presentArray.contains(date) && !date.after(Calendar.getInstance().getTime()))
            {
                presentArray.add(date);
            }
        }

        for (int i = 0; i < absentJsonArray.length(); i++) {
            /* Convert string to date.*/
            String strAbsentDate = String.valueOf(absentJsonArray.get(i));
            Date date = new Date();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

            try {
                date = sdf.parse(strAbsentDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (!absentArray.contains(date) && !date.after(Calendar.getInstance().getTime())) {
                absentArray.add(date);
            }

        }

        for (int i = 0; i < holidayJsonArray.length(); i++) {
            /* Convert string to date.*/
            String strHolidayDate = String.valueOf(holidayJsonArray.get(i));

            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

            try {
                date = sdf.parse(strHolidayDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (!holidayArray.contains(date) && !date.after(Calendar.getInstance().getTime())) {
                holidayArray.add(date);
            }
        }


        /* Customize the calendar*/
        if (caldroidFragment != null) {

            // Holidays are painted first, then present, then absent, so when a date is in more
            // than one list the later colour wins: absent over present over holiday.
            for (int i = 0; i < holidayArray.size(); i++) {
                ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.holiday_bg_new_ui));
                caldroidFragment.setBackgroundDrawableForDate(blue, holidayArray.get(i));
            }

            for (int j = 0; j < presentArray.size(); j++) {
                ColorDrawable green = new ColorDrawable(getResources().getColor(R.color.present_bg_new_ui));
                caldroidFragment.setBackgroundDrawableForDate(green, presentArray.get(j));
            }

            for (int k = 0; k < absentArray.size(); k++) {
                ColorDrawable red = new ColorDrawable(getResources().getColor(R.color.absent_bg_new_ui));
                caldroidFragment.setBackgroundDrawableForDate(red, absentArray.get(k));
            }
            // refreshView redraws the grid so the new backgrounds appear.
            caldroidFragment.refreshView();
        }


    }

    /**
     * Attaches the month-change listener and either restores saved Caldroid state or passes the
     * starting month and options as arguments. It runs on every successful response, including
     * refetches after paging.
     */
    private void setUPCalendar(final Bundle savedInstanceState) {
        // This Calendar is shared by all calls of the listener and is moved by every Sunday loop,
        // so its month and year at the start of a call are where the previous call left it.
        final Calendar calendar = Calendar.getInstance();
        final CaldroidListener listener = new CaldroidListener() {

            StringBuilder absentSubjectName = new StringBuilder();
            String dateNew = "";
            String title = "";
            boolean sunday = false;


            @Override
            public void onSelectDate(Date date, View view) {

            }

            @Override
            public void onChangeMonth(int month, int year) {

                // Caldroid months are 1-based while Calendar months are 0-based, so month - 2 is
                // the previous month in Calendar terms; for month 1 it is -1, which the lenient
                // GregorianCalendar rolls into December of the prior year.
                int pMonth = month - 2;
                int sMonth = calendar.get(Calendar.MONTH);
                int sYear = calendar.get(Calendar.YEAR);


                /* Sundays*/
                int sDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

                Calendar cal = Calendar.getInstance();
                cal.set(year, month, 1);
                // First day of the displayed month, using month - 1 to convert to Calendar's
                // 0-based month.
                Date monthDate = new GregorianCalendar(year, month - 1, 1).getTime();
                int monthIndex = Integer.parseInt(Utils.getMonth(monthDate));


                Log.d("apiMonth", apiMonth);
                // Only a real month change clears colours and refetches; the same month reported
                // again falls through to the Sunday painting.
                if (!apiMonth.equals(Utils.getMonth(monthDate))) {
                    apiMonth = Utils.getMonth(monthDate);
                    fullMonth = Utils.getFullMonth(monthDate);
                    apiDate = Utils.getLocalTime(monthDate);

                    /*Remove the previous month hilights*/
                    for (int i = 0; i < holidayArray.size(); i++) {
                        // Old highlights are overwritten with a white background because the lists
                        // still hold the previous month's dates until the next response replaces
                        // them.
                        ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.text_white));
                        caldroidFragment.setBackgroundDrawableForDate(blue, holidayArray.get(i));
                    }

                    for (int j = 0; j < presentArray.size(); j++) {
                        ColorDrawable green = new ColorDrawable(getResources().getColor(R.color.text_white));
                        caldroidFragment.setBackgroundDrawableForDate(green, presentArray.get(j));
                    }

                    for (int k = 0; k < absentArray.size(); k++) {
                        ColorDrawable red = new ColorDrawable(getResources().getColor(R.color.text_white));
                        caldroidFragment.setBackgroundDrawableForDate(red, absentArray.get(k));
                    }
                    caldroidFragment.refreshView();
                    int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                    // A refetch happens for any earlier year, or for the current year up to the
                    // month fixed at startup; for example with apiMonthInt 5, pages to months 1 to
                    // 5 refetch and month 6 does not.
                    if (year < currentYear || (year == currentYear && monthIndex <= apiMonthInt)) {
                        if (!isFinishing()) {
                            dialogsUtils.showProgressDialogs(AttendanceActivity.this, "Loading Attendance....");
                        }
                        getAttendanceData(savedInstanceState);
                    }

                }

                // Paints Sundays of the month and year the shared calendar held at the start of
                // this call.
                for (int i = 1; i <= sDay; i++) {
                    calendar.set(sYear, sMonth, i);
                    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                    if (dayOfWeek == Calendar.SUNDAY) {
                        // dayOfWeek equals Calendar.SUNDAY, which is 1, so this moves the calendar
                        // to the first of the month; the next iteration sets the day again.
                        calendar.set(sYear, sMonth, dayOfWeek);
                        Date date = new GregorianCalendar(sYear, sMonth, i).getTime();
                        EventsModelClass declared = new EventsModelClass(date, "Sunday");

                        // sundayList is never cleared, so entries accumulate across month changes
                        // and each new Sunday repaints every stored date.
                        sundayList.add(declared);
                        for (int j = 0; j < sundayList.size(); j++) {
                            ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.holiday_bg_new_ui));
                            caldroidFragment.setBackgroundDrawableForDate(blue, sundayList.get(j).getDate());
                        }

                    }
                }
                // sunday
                int prevMaxDay = new GregorianCalendar(year, pMonth, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
                // Sundays of the month before the displayed one, in the displayed year; for
                // Caldroid month 5 this walks Calendar month 3.
                for (int i = 1; i <= prevMaxDay; i++) {
                    calendar.set(year, pMonth, i);
                    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                    if (dayOfWeek == Calendar.SUNDAY) {
                        calendar.set(year, pMonth, dayOfWeek);
                        Date date = new GregorianCalendar(year, pMonth, i)
                                .getTime();
                        EventsModelClass declared = new EventsModelClass(date, "Sunday");

                        sundayList.add(declared);
                        for (int j = 0; j < sundayList.size(); j++) {
                            ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.holiday_bg_new_ui));
                            caldroidFragment.setBackgroundDrawableForDate(blue, sundayList.get(j).getDate());
                        }

                    }
                }

                // The 1-based Caldroid month read as a 0-based Calendar month is the next month,
                // so for month 12 it becomes 12, which rolls into January of the following year.
                int nextMonth = month;
                int nextMaxDay = new GregorianCalendar(year, nextMonth, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int i = 1; i <= nextMaxDay; i++) {
                    calendar.set(year, nextMonth, i);
                    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                    if (dayOfWeek == Calendar.SUNDAY) {
                        calendar.set(year, nextMonth, dayOfWeek);

                        Date date = new GregorianCalendar(year, nextMonth, i)
                                .getTime();
                        EventsModelClass declared = new EventsModelClass(date, "Sunday");

                        sundayList.add(declared);
                        for (int j = 0; j < sundayList.size(); j++) {
                            ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.holiday_bg_new_ui));
                            caldroidFragment.setBackgroundDrawableForDate(blue, sundayList.get(j).getDate());
                        }
                    }

                }

                // month before the one the calendar currently points at
                int cMonth = calendar.get(Calendar.MONTH);
                // After the loop above the calendar sits in the month after the displayed one, so
                // one less is the displayed month, but combined with sYear rather than year;
                // maxDay2 is the length of that following month.
                int prevMonth = cMonth - 1;

                int maxDay2 = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int i = 1; i <= maxDay2; i++) {
                    calendar.set(sYear, prevMonth, i);
                    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                    if (dayOfWeek == Calendar.SUNDAY) {
                        calendar.set(sYear, prevMonth, dayOfWeek);
                        Date date = new GregorianCalendar(sYear, prevMonth, i)
                                .getTime();
                        EventsModelClass declared = new EventsModelClass(date, "Sunday");

                        sundayList.add(declared);
                        for (int j = 0; j < sundayList.size(); j++) {
                            ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.holiday_bg_new_ui));
                            caldroidFragment.setBackgroundDrawableForDate(blue, sundayList.get(j).getDate());
                        }

                    }

                }



                /*next month*/
                int nMonth2 = calendar.get(Calendar.MONTH) + 1;
                // After the previous loop the calendar holds prevMonth, so nMonth2 is the
                // following month again, walked in sYear with the length of prevMonth.
                int nPrevMaxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int i = 1; i <= nPrevMaxDay; i++) {
                    calendar.set(sYear, nMonth2, i);
                    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                    if (dayOfWeek == Calendar.SUNDAY) {
                        calendar.set(sYear, nMonth2, dayOfWeek);

                        Date date = new GregorianCalendar(sYear, nMonth2, i)
                                .getTime();
                        EventsModelClass declared = new EventsModelClass(date, "Sunday");

                        sundayList.add(declared);
                        for (int j = 0; j < sundayList.size(); j++) {
                            ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.holiday_bg_new_ui));
                            caldroidFragment.setBackgroundDrawableForDate(blue, sundayList.get(j).getDate());
                        }
                    }

                }
                /*next month*/
            }

            @Override
            public void onLongClickDate(Date date, View view) {

            }

            @Override
            public void onCaldroidViewCreated() {


            }

        };
        // Replaces any listener set by an earlier response, so only the newest one reacts to
        // paging.
        caldroidFragment.setCaldroidListener(listener);

        // If Activity is created after rotation
        if (savedInstanceState != null) {
            // The key must match the one used in onSaveInstanceState for the restore to find the
            // saved month and settings.
            caldroidFragment.restoreStatesFromKey(savedInstanceState, "CALDROID_SAVED_STATE");
        }
        // If activity is created from fresh
        else {
            Bundle args = new Bundle();
            Calendar cal = Calendar.getInstance();
            // Caldroid expects a 1-based month, hence the + 1 on Calendar's 0-based value.
            args.putInt("month", cal.get(Calendar.MONTH) + 1);
            args.putInt("year", cal.get(Calendar.YEAR));
            args.putBoolean("enableSwipe", true);
            // With this false the grid shows only as many week rows as the month needs.
            args.putBoolean("sixWeeksInCalendar", false);
            args.putInt("themeResource", R.style.CaldroidDefaultDark);

            caldroidFragment.setArguments(args);
        }
    }

    /**
     * Totals are the sizes of the filtered lists, so duplicate and future dates are not counted;
     * the month label is refreshed here as well because the listener may have changed fullMonth.
     */
    private void updateCount() {
        tvTotalPresent.setText(String.valueOf(presentArray.size()));
        tvTotalAbsent.setText(String.valueOf(absentArray.size()));
        tvTotalHoliday.setText(String.valueOf(holidayArray.size()));
        monthTv.setText(fullMonth);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (caldroidFragment != null) {
            // Saves the calendar's month and settings so setUPCalendar can restore them from the
            // same key after recreation.
            caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only a toast naming the new orientation is shown; no views are rebuilt or refetched
        // here.
        super.onConfigurationChanged(newConfig);
        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Toast.makeText(this, "landscape", Toast.LENGTH_SHORT).show();

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            Toast.makeText(this, "portrait", Toast.LENGTH_SHORT).show();
        }
    }

}
