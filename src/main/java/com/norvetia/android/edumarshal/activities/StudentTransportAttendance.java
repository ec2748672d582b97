/*
 * Shows a student's transport attendance on a Caldroid month calendar. onCreate loads the stored
 * credentials and builds the helpers. It formats today's date twice: as yyyy-MM-dd for the request
 * and as dd-MM-yyyy for the header. If a connection is found, it shows a progress dialog and sends
 * one GET request. The response handler parses the JSON rows into parallel lists and builds the
 * calendar fragment with a listener that colours Sundays and present or absent days each time the
 * shown month changes. Only after that does it commit the fragment into the layout.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.fragments.CaldroidSampleCustomFragment;
import com.norvetia.android.edumarshal.model.AttendanceReportModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentTransportAttendance extends BaseClassActivity{
    Integer logoId;
    String schoolName;
    TextView showDate,absentCount,presentCount;
    String partUrl;
    String userIdString,contextId,roleId, batchId,accessToken;
    Boolean isInternetPresent = false;
    InternetDetector cd;
    DialogsUtils dialogsUtils;
    Url apiUrl;
    /**
     * Set in onCreate before getTransportReport reads it, so the request always carries today's
     * full date, not just a month.
     */
    String dateStr="";
    Boolean isEnableTransportAttendance=true;
    ArrayList<AttendanceReportModel> arrayList=new ArrayList<>();

    /**
     * These lists run in parallel with dates and dateList: index k in each refers to the same
     * response row. They are only appended to, so a second response would add its rows after the
     * first.
     */
    ArrayList<String> attendanceLabelArray = new ArrayList<>();
    ArrayList<String> colorCodeArray = new ArrayList<>();
    ArrayList<String >dates= new ArrayList<>();
    ArrayList<Date> dateList=new ArrayList<>();
    /**
     * Grows by every Sunday found on each month change and is never cleared. Each repaint walks
     * the whole accumulated list.
     */
    ArrayList<Date> sundayList = new ArrayList<>();
    /**
     * Leaves the default title unless the launching intent carried a "toolbarText" extra.
     */
    private void setToolBarTitle() {

        Intent intent = getIntent();
        if(intent.hasExtra("toolbarText")) {

            String text = intent.getStringExtra("toolbarText");
            setToolBarTitleText(text);
        }
    }

    /**
     * Starts as the instance made in initializationUi. receiveReport swaps it for a new one when
     * the response has rows, and onResponse commits whichever instance the field holds at that
     * moment.
     */
    private CaldroidFragment caldroidFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_transport_attendance);
        // Preferences must load before the request headers read them, and initializationUi must
        // run before partUrl, cd, dialogsUtils and showDate are used below.
        getAppPreferences();

        initializationUi();
        setToolBarTitle();
        final Calendar cal = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        SimpleDateFormat dateFormat=new SimpleDateFormat("dd-MM-yyyy",Locale.ENGLISH);
        dateStr = simpleDateFormat.format(cal.getTime());

        String date= dateFormat.format(cal.getTime());
        showDate.setText(date);
        // Without a connection no request is sent and the fragment is never committed, so the
        // calendar container stays empty.
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent == true) {

            dialogsUtils.showProgressDialogs(StudentTransportAttendance.this, "");
            getTransportReport(savedInstanceState);
        } else {

            Toast.makeText(this,R.string.internet_error,Toast.LENGTH_SHORT).show();

        }
    }


    /**
     * Builds the URL from the base in partUrl, attaches the auth headers and queues the request on
     * the shared queue. It returns the queue, not the request, and onCreate ignores the return
     * value.
     */
    private RequestQueue getTransportReport(final Bundle savedState) {

        String url = partUrl + "StudentTransportAttendance?month="+dateStr;

        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest myReq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        dialogsUtils.dismissProgressDialog();

                        try{
                            // receiveReport must finish first because it may replace
                            // caldroidFragment and sets its arguments, which have to be in place
                            // before the fragment is attached.
                            receiveReport(response,savedState);
                            FragmentTransaction t = getSupportFragmentManager()
                                    .beginTransaction();
                            t.replace(R.id.calendar1, caldroidFragment);
                            t.commit();
                        }catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            dialogsUtils.dismissProgressDialog();
                        }
                        Log.d("response",response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error",error.toString());
                        dialogsUtils.dismissProgressDialog();
                        Toast.makeText(StudentTransportAttendance.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                    }
                })
        {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-RX", roleId);
                headers.put("X-UserId", userIdString);
                headers.put("X-ContextId", contextId);
                return headers;
            }


        };
        // Volley adds timeout × multiplier to the timeout on each retry. The initial attempt and
        // three retries therefore wait 100000, 300000, 900000 and 2700000 ms.
        myReq.setRetryPolicy(new DefaultRetryPolicy(

                100000,
                3,
                2.0f));
        queue.add(myReq);
        return queue;

    }


    /**
     * Expects a JSON array of objects with attendanceDate, inAttendanceLable and colorCode.
     * getString throws JSONException on a missing key, and that exception reaches onResponse. An
     * empty array only logs, so the initial fragment gets no listener but still receives the month
     * arguments below.
     */
    private void receiveReport(String response, final Bundle savedState) throws JSONException, ParseException {
        final SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);
        JSONArray response_array = new JSONArray(response);
        int array_leangth = response_array.length();
        if (array_leangth == 0) {
            Log.d("array length : ", String.valueOf(array_leangth));
        } else {
            for (int i = 0; i < response_array.length(); i++) {
                JSONObject response_row = response_array.getJSONObject(i);

                String attendanceDate = response_row.getString("attendanceDate");
                String attendanceLabel = response_row.getString("inAttendanceLable");
                String colorCode = response_row.getString("colorCode");


                dates.add(attendanceDate);
                attendanceLabelArray.add(attendanceLabel);
                colorCodeArray.add(colorCode);
            }
            for (int i = 0; i < colorCodeArray.size(); i++) {
                String colorCodeSt = colorCodeArray.get(i);
                ArrayList<Date> dateList = new ArrayList<>();

            }


            // Declared outside the loop so that a row that fails to parse reuses the previous
            // row's date (null for the first). This keeps dateList the same length as
            // attendanceLabelArray.
            Date date = null;
            for (int i = 0; i < dates.size(); i++) {
                String dateStr = dates.get(i);
                // SimpleDateFormat.parse(String) stops once the pattern is matched, so trailing
                // fractions or zone text after the seconds are ignored.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

                try {
                    date = sdf.parse(dateStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                dateList.add(date);
            }

            // The listener and arguments go to this new instance, which is the one onResponse
            // commits.
            caldroidFragment = new CaldroidSampleCustomFragment();
            // One Calendar is reused by every onChangeMonth call, and each cal.set overwrites its
            // fields.
            final Calendar cal = Calendar.getInstance();


            final CaldroidListener listener = new CaldroidListener() {

                @Override
                public void onSelectDate(Date date, View view) {
                    // Echoes the tapped date in yyyy-MM-dd form.
                    Toast.makeText(getApplicationContext(),  formatter.format(date), Toast.LENGTH_SHORT).show();
                }

                // Colours Sundays and attendance marks around the shown month
                @Override
                public void onChangeMonth(int month, int year) {
                    Date date = null;

                    // Caldroid months are 1-based, so month-2, month-1 and month are Calendar's
                    // 0-based previous, shown and next months. GregorianCalendar is lenient: for
                    // month 1, previousMonth -1 rolls back to December of the prior year, and for
                    // month 12 the value 12 rolls forward to January of the next year.
                    int previousMonth = month-2;
                    int currentMonth = month - 1;
                    int currentYear = year;

                    // Number of days in the shown month, from 28 to 31.
                    final int day_max = new GregorianCalendar(currentYear, currentMonth, 1).getActualMaximum(Calendar.DAY_OF_MONTH);

                    for (int i = 1; i <= day_max; i++) {
                        cal.set(currentYear, currentMonth, i);
                        int day = cal.get(Calendar.DAY_OF_WEEK);

                        // Attendance marks are painted only inside this branch, so the loop over
                        // dateList reruns once for each Sunday of the shown month.
                        if (day == Calendar.SUNDAY) {

                            cal.set(currentYear, currentMonth, (day));
                            Calendar calendar = new GregorianCalendar(currentYear, currentMonth, i);
                            date = calendar.getTime();
                            sundayList.add(date);
                            for (int j = 0; j < sundayList.size(); j++) {

                                ColorDrawable unavailableColorDrawable = new ColorDrawable(getResources().getColor(R.color.calendar_sunday_color));
                                caldroidFragment.setBackgroundDrawableForDate(unavailableColorDrawable, sundayList.get(j));
                            }
                            // Picks the colour from resources by label. "A" gets the absent
                            // colour, "P" the present colour, and any other label leaves the date
                            // unpainted.
                            for (int k = 0; k < dateList.size(); k++) {
                                ColorDrawable unavailableColorDrawable = new ColorDrawable(getResources().getColor(R.color.absent_color));
                                ColorDrawable presentColorDrawable = new ColorDrawable(getResources().getColor(R.color.present_color));
                                if (attendanceLabelArray.get(k).equals("A")) {
                                    caldroidFragment.setBackgroundDrawableForDate(unavailableColorDrawable, dateList.get(k));

                                } else if (attendanceLabelArray.get(k).equals("P")) {
                                    caldroidFragment.setBackgroundDrawableForDate(presentColorDrawable, dateList.get(k));

                                }
                            }


                        }
                    }

                    // Despite the name, this is the previous month's day count. Its Sundays are
                    // coloured so the trailing days shown in the grid match.
                    int minimum = new GregorianCalendar(year, previousMonth, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
                    for (int i = 1; i <= minimum; i++) {
                        cal.set(year, previousMonth, i);
                        int day = cal.get(Calendar.DAY_OF_WEEK);

                        if (day == Calendar.SUNDAY) {
                            cal.set(year, previousMonth, (day));
                            Calendar calendar = new GregorianCalendar(year, previousMonth, i);
                            date = calendar.getTime();
                            sundayList.add(date);
                            for (int j = 0; j < sundayList.size(); j++) {

                                ColorDrawable unavailableColorDrawable = new ColorDrawable(getResources().getColor(R.color.calendar_sunday_color));
                                caldroidFragment.setBackgroundDrawableForDate(unavailableColorDrawable, sundayList.get(j));
                            }


                        }
                    }

                    // Same Sunday colouring for the following month, whose leading days also
                    // appear in the grid.
                    int maximum = new GregorianCalendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
                    for (int i = 1; i <= maximum; i++) {

                        cal.set(year, month, i);

                        int day = cal.get(Calendar.DAY_OF_WEEK);

                        if (day == Calendar.SUNDAY) {
                            cal.set(year, month, (day));

                            Calendar calendar = new GregorianCalendar(year, month, i);
                            date = calendar.getTime();
                            sundayList.add(date);

                            for (int j = 0; j < sundayList.size(); j++) {
                                ColorDrawable unavailableColorDrawable = new ColorDrawable(getResources().getColor(R.color.calendar_sunday_color));
                                caldroidFragment.setBackgroundDrawableForDate(unavailableColorDrawable, sundayList.get(j));
                            }


                        }
                    }
                    // Counts every parsed row in the response, whichever month it falls in.
                    String dayss=String.valueOf(dateList.size());

                    Toast.makeText(getApplicationContext(),  "This month total "+dayss+"attendance mark", Toast.LENGTH_SHORT).show();

                }


                @Override
                public void onLongClickDate(Date date, View view) {

                }

                @Override
                public void onCaldroidViewCreated() {

                }
            };

            // Without this listener the month-change painting never runs.
            caldroidFragment.setCaldroidListener(listener);

        }

        // When the activity is recreated, Caldroid restores its own state from the bundle under
        // this key. Otherwise it opens on today's month.
        if (savedState != null) {
            caldroidFragment.restoreStatesFromKey(savedState, "CALDROID_SAVED_STATE");
        }

        // Else setup arguments to display current month
        else {

            Bundle args = new Bundle();

            Calendar cal = Calendar.getInstance();

            // Caldroid expects a 1-based month, hence the +1 on Calendar's 0-based value. With
            // SIX_WEEKS_IN_CALENDAR false, the grid uses only as many week rows as the month
            // needs.
            args.putInt(caldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
            args.putInt(caldroidFragment.YEAR, cal.get(Calendar.YEAR));
            args.putBoolean(caldroidFragment.ENABLE_SWIPE, true);
            args.putBoolean(caldroidFragment.SIX_WEEKS_IN_CALENDAR, false);
            caldroidFragment.setArguments(args);
        }


    }

    /**
     * Gives caldroidFragment a non-null starting value, so the savedState branch in receiveReport
     * works even when the response is empty.
     */
    private void initializationUi() {


        apiUrl = new Url();
        // Base address that getTransportReport appends the endpoint and query to.
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(this.getApplicationContext());
        dialogsUtils=new DialogsUtils();
        caldroidFragment = new CaldroidSampleCustomFragment();

        absentCount=(TextView)findViewById(R.id.count_absent);
        presentCount=(TextView)findViewById(R.id.count_present);
        showDate=(TextView)findViewById(R.id.show_date);


    }

    /**
     * Reads the values the request headers need, so it must run before getTransportReport.
     */
    private void getAppPreferences() {
        batchId = AppPreferenceHandler.getBatchIdStr(StudentTransportAttendance.this);
        userIdString = AppPreferenceHandler.getUserId(StudentTransportAttendance.this);
        accessToken = AppPreferenceHandler.getAccessToken(StudentTransportAttendance.this);
        contextId = AppPreferenceHandler.getContextId(this);
        roleId = AppPreferenceHandler.getRoleId(StudentTransportAttendance.this);
        schoolName = AppPreferenceHandler.getSchoolName(StudentTransportAttendance.this);
        logoId = AppPreferenceHandler.getLogoId(StudentTransportAttendance.this);


    }

    /**
     * Adds nothing beyond the base class. Data loads only in onCreate, so returning to the screen
     * does not refetch it.
     */
    @Override
    public void onResume() {
        super.onResume();


    }

}
