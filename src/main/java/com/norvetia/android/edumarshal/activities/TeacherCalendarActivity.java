/*
 * Shows a school calendar from one GET request that returns holidays, circulars and events for the
 * selected date. receiveHolidaysList turns that JSON into dated markers for a Caldroid month view
 * and into three grouped lists for an expandable list; the response handler then attaches the
 * calendar fragment and refreshes the list. Request headers use values read from
 * AppPreferenceHandler in onCreate. Circulars and events are kept only when they target no batch
 * or name the user's batchId. The calendar listener colours marked days and Sundays, shows a
 * Snackbar for a tapped day, and refetches through checkInternet when the shown month changes.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.ExpandableListAdapter;
import com.norvetia.android.edumarshal.fragments.CaldroidSampleCustomFragment;
import com.norvetia.android.edumarshal.model.CalendarModalClass;
import com.norvetia.android.edumarshal.model.EventsModelClass;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherCalendarActivity extends BaseClassActivity{

    /**
     * Created in onCreate before any request so onSaveInstanceState and the listener can reach it,
     * but it is only placed into R.id.calendar1 once a response arrives.
     */
    private CaldroidFragment caldroidFragment;
    ExpandableListView expListView;
    /**
     * Rows for the expandable list, one CalendarModalClass per distinct name; each
     * receiveHolidaysList call replaces them with new list objects.
     */
    ArrayList<CalendarModalClass> holidayList, circularList, eventList;
    Url apiUrl;
    String partUrl;
    RelativeLayout relativeLayout;

    /**
     * apiDate (yyyy-MM-dd) is sent as selectedDate, and apiMonth is what onChangeMonth compares to
     * decide whether a refetch is needed; specificSchedule and specificCircular hold the targeting
     * text of the entry being parsed.
     */
    String accessToken,userIdString,contextId,roleId,batchId,apiDate,apiMonth,schoolName,specificSchedule,changeMonth,specificCircular;

    Integer logoId;

    private static final String TAG_MONTH = "month";
    private static final String TAG_DATE = "date";
    private static final String TAG_REASON = "reason";

    InternetDetector cd;
    Boolean isInternetPresent = false;
    DialogsUtils dialogsUtils;

    ListView listView;

    Bitmap bitmap;

    /**
     * Scratch fields written while parsing; because they are fields, they keep the value from the
     * last successful parse between entries and between fetches.
     */
    Date newDate,newStartDate,formattedDate;

    /**
     * Parallel lists: holidayDates[i] is a formatted day and holidayNames[i] the holiday it
     * belongs to, so both must grow together, as the range loops do.
     */
    ArrayList<String> holidayDates = new ArrayList<String>();
    ArrayList<String> holidayNames = new ArrayList<String>();

    List<LocalDate> allDates = new ArrayList<LocalDate>();

    ArrayList<EventsModelClass> holidayDateList = new ArrayList<EventsModelClass>();
    /**
     * Not reset by receiveHolidaysList, so each onChangeMonth call appends Sundays to it;
     * dateListString likewise keeps growing across fetches.
     */
    ArrayList<EventsModelClass> sundayList = new ArrayList<EventsModelClass>();
    ArrayList<Date> dateList = new ArrayList<>();
    /**
     * Dated markers per category; onSelectDate matches taps against them and onChangeMonth paints
     * their backgrounds.
     */
    ArrayList<EventsModelClass> circularDate = new ArrayList<>();
    ArrayList<EventsModelClass> eventDate = new ArrayList<>();
    ArrayList<String> dateListString = new ArrayList<>();
    ArrayList<String> dateListStringNew = new ArrayList<>();
    ArrayList<String> dateListStringNewNew = new ArrayList<>();

    /**
     * Maps Date.toString() text to a name for all three categories. A later entry on the same date
     * replaces the name, but the row-building loops only use the keys, so every dated entry still
     * finds its own key.
     */
    HashMap<String, String> event = new HashMap<>();

    ExpandableListAdapter listAdapter;

    ArrayList<String> listDataHeader = new ArrayList<String>();
    /**
     * Header-to-rows map handed to the adapter in onCreate; prepareList must re-point it after
     * every parse because the row lists are recreated.
     */
    HashMap<String, ArrayList<CalendarModalClass>> listDataChild = new HashMap<String, ArrayList<CalendarModalClass>>();

    /**
     * The title changes only when the "toolbarText" extra is present; otherwise it is left as it
     * is.
     */
    private void setToolBarTitle() {
        Intent intentIncomming = getIntent();
        if(intentIncomming.hasExtra("toolbarText")){
            String toolbarText = intentIncomming.getStringExtra("toolbarText");
            setToolBarTitleText(toolbarText);
        }
    }

    /**
     * Order matters: preferences and initializationUi must run before checkInternet, since the
     * request needs contextId, accessToken and partUrl, and cd is created in initializationUi.
     * With Volley's default delivery on the main thread, the response handler can only run after
     * onCreate returns, so listAdapter is already set when it is notified.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_activity);
        dialogsUtils = new DialogsUtils();

        getAppPreferences();

        final Calendar c = Calendar.getInstance();

        // No locale is given, so the default locale formats these; for example, a current month of
        // May gives apiMonth "05".
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd");
        apiDate = simpledateformat.format(c.getTime());

        SimpleDateFormat simpledateformat1 = new SimpleDateFormat("MM");
        apiMonth = simpledateformat1.format(c.getTime());
        caldroidFragment = new CaldroidSampleCustomFragment();

        initializationUi();
        setToolBarTitle();

        // Dismissed either by checkInternet when offline or by whichever request callback runs.
        dialogsUtils.showProgressDialogs(TeacherCalendarActivity.this, "Loading...");

        checkInternet(savedInstanceState);
        Log.d("saveIns", "onCreate: "+savedInstanceState);

        // setting list adapter
        listAdapter = new ExpandableListAdapter(this, listDataHeader, listDataChild);
        expListView.setAdapter(listAdapter);
    }

    /**
     * Also the refetch path from onChangeMonth. When offline it only dismisses the dialog and
     * shows a toast, so the calendar and list keep their previous data.
     */
    private void checkInternet(Bundle savedInstanceState) {

        isInternetPresent = cd.isConnectingToInternet();
        if (!isInternetPresent) {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        } else {
            getHolidaysForCalendar(savedInstanceState);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Header order sets group order, and prepareList reads these three by index 0, 1 and 2, so
     * this must run first and only once.
     */
    private void initializationUi() {
        expListView = (ExpandableListView) findViewById(R.id.lvExp);
        relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());

        listDataHeader.add("Holidays");
        listDataHeader.add("Circular");
        listDataHeader.add("Events");
    }

    /**
     * Read once per activity instance; later preference changes take effect only when the activity
     * is created again.
     */
    private void getAppPreferences() {
        batchId = AppPreferenceHandler.getBatchIdStr(this);
        userIdString = AppPreferenceHandler.getUserId(this);
        accessToken = AppPreferenceHandler.getAccessToken(this);
        contextId = AppPreferenceHandler.getContextId(this);
        roleId = AppPreferenceHandler.getRoleId(this);
        schoolName = AppPreferenceHandler.getSchoolName(this);
        logoId = AppPreferenceHandler.getLogoId(this);
    }

    /**
     * The key must match the one restoreStatesFromKey reads in receiveHolidaysList, or the shown
     * month is not restored.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (caldroidFragment != null) {
            caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
        }
    }

    /**
     * savedInstanceState is passed through so the response can choose between restoring Caldroid
     * state and setting fresh arguments. The returned queue is ignored by checkInternet, its only
     * caller here.
     */
    private RequestQueue getHolidaysForCalendar(Bundle savedInstanceState) {
        StringRequest stringRequest;
        RequestQueue MyRequestQueue;

        // Produces partUrl + "StudentMobileApp?selectedDate=<apiDate>&organizationId=<contextId>",
        // concatenated without URL encoding.
        String registerUrl = partUrl + "StudentMobileApp" + "?selectedDate=" + apiDate + "&organizationId=" + contextId;
        MyRequestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        stringRequest = new StringRequest(Request.Method.GET, registerUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Parsing must come first because it sets the listener and arguments
                            // on the fragment before the transaction attaches it.
                            receiveHolidaysList(response,savedInstanceState);
                            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
                            t.replace(R.id.calendar1, caldroidFragment);
                            // commitAllowingStateLoss lets the transaction run even if the
                            // response arrives after the activity saved its state, though such a
                            // transaction is not kept in that saved state.
                            t.commitAllowingStateLoss();
                            // prepareList points the map at the new lists so that
                            // notifyDataSetChanged redraws with this response's rows.
                            prepareList();
                            listAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dialogsUtils.dismissProgressDialog();
                        }

                        Log.d("response", response);

                        // Reached after success and after a caught JSONException alike.
                        dialogsUtils.dismissProgressDialog();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());

                dialogsUtils.dismissProgressDialog();
            }

        }) {

            // Volley asks for headers when it sends the request, so the current field values are
            // used; X-RX carries roleId.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + accessToken);
                params.put("X-ContextId", contextId);
                params.put("X-UserId", userIdString);
                params.put("X-RX", roleId);

                return params;
            }
        };

        // Timeout 100000 ms, 3 retries, backoff multiplier 2. Each retry adds twice the current
        // timeout, so the four attempts wait 100 s, 300 s, 900 s and 2700 s before onErrorResponse
        // runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2));
        MyRequestQueue.add(stringRequest);
        return MyRequestQueue;
    }

    /**
     * Parses the three optional arrays in turn. Each array yields dated EventsModelClass markers
     * plus entries in the shared event map, then one CalendarModalClass row per distinct name,
     * sorted. Finally it sets the Caldroid listener and either restores state or sets arguments.
     */
    private void receiveHolidaysList(String response, Bundle savedInstanceState) throws JSONException {
        // New list objects are created instead of clearing the old ones, so listDataChild still
        // holds the previous lists until prepareList runs.
        holidayList = new ArrayList<>();
        holidayDates = new ArrayList<>();
        holidayNames = new ArrayList<>();
        holidayDateList = new ArrayList<>();
        eventList = new ArrayList<>();
        circularList = new ArrayList<>();
        circularDate = new ArrayList<>();
        eventDate = new ArrayList<>();
        dateListStringNew = new ArrayList<>();
        dateListStringNewNew = new ArrayList<>();
        event.clear();

        // A response that is not a JSON object throws JSONException here, which the caller
        // catches.
        JSONObject jsonObjectMain = new JSONObject(response);

        // Each top-level key is optional; a missing key leaves that category empty, but it is
        // still sorted.
        if (jsonObjectMain.has("holidayList")) {
            JSONArray holidayListData = jsonObjectMain.getJSONArray("holidayList");

            for (int i = 0; i < holidayListData.length(); i++) {
                JSONObject jsonObject = holidayListData.getJSONObject(i);
                // getString returns the text "null" for a JSON null, which is why endDate is
                // compared with "null" below.
                String sDate = jsonObject.getString("startDate");
                String eDate = jsonObject.getString("endDate");
                String startDate = jsonObject.getString("startDate");
                String endDate = jsonObject.getString("endDate");

                // Expands a date range into one entry per day, both ends included; for example, a
                // holiday from the 10th to the 12th adds three date strings and three copies of
                // its name. A start after the end throws IllegalStateException, which the
                // ParseException catch does not handle, so it leaves this method.
                if(!eDate.equals("null")){
                    try {
                        Date q = Utils.stringDate(sDate);
                        Date r =  Utils.stringDate(eDate);
                        if (q.after(r)) {
                            throw new IllegalStateException("start date must be before or equal to end date");
                        }

                        while (!q.after(r)) {
                            String holidayName = jsonObject.getString("name");
                            holidayDates.add(Utils.getHolidayDateTime(q));
                            Calendar c = Calendar.getInstance();
                            c.setTime(q);
                            // Calendar.add rolls month and year, so a range crossing a month end
                            // continues with the 1st of the next month.
                            c.add(Calendar.DATE, 1);
                            q = c.getTime();
                            holidayNames.add(holidayName);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Without an end date, the start is used for both bounds, so the loop adds
                    // exactly one day.
                    try {
                        Date q = Utils.stringDate(startDate);
                        Date r =  Utils.stringDate(startDate);
                        if (q.after(r)) {
                            throw new IllegalStateException("start date must be before or equal to end date");
                        }

                        while (!q.after(r)) {
                            String holidayName = jsonObject.getString("name");
                            holidayDates.add(Utils.getHolidayDateTime(q));
                            Calendar c = Calendar.getInstance();
                            c.setTime(q);
                            c.add(Calendar.DATE, 1);
                            q = c.getTime();
                            holidayNames.add(holidayName);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            for(int i=0;i<holidayDates.size();i++) {
                String abc = holidayDates.get(i);
                // The strings from Utils.getHolidayDateTime are read back with this pattern. The
                // resulting Date objects are what onSelectDate compares with equals, so the tapped
                // date must match to the millisecond.
                SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                try {
                    formattedDate = simpledateformat.parse(abc);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                holidayDateList.add(new EventsModelClass(formattedDate, holidayNames.get(i)));
                // Keyed by Date.toString(), which has the form "EEE MMM dd HH:mm:ss zzz yyyy" in
                // English.
                event.put(String.valueOf(formattedDate),holidayNames.get(i));

            }
            for(int i = 0; i< holidayDateList.size(); i++){
                String holidayDateString = String.valueOf(holidayDateList.get(i).getDate());
                // contains ensures each date text is stored only once.
                if(!dateListString.contains(holidayDateString)){
                    dateListString.add(holidayDateString);
                }
            }

            // Builds one list row per holiday name. For each map key, every holiday with that date
            // text becomes a day ("dd") and month name ("MMMM") row, but only if no row with that
            // reason exists yet. A three-day break therefore shows one row, and which of its days
            // it shows depends on HashMap iteration order.
            for(String key : event.keySet()){
                for(EventsModelClass holidayDateListNew : holidayDateList){
                    if(key.equals(String.valueOf(holidayDateListNew.getDate()))){
                        // The English locale matches Date.toString(), which always uses English
                        // day and month names.
                        DateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
                        try {
                            newDate = sdf.parse(key);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        SimpleDateFormat simpledateformat = new SimpleDateFormat("dd");
                        String date_ = simpledateformat.format(newDate);
                        SimpleDateFormat simpledateformat1 = new SimpleDateFormat("MMMM");
                        String month = simpledateformat1.format(newDate);
                        // Duplicate check by name against rows already added; findAny returns null
                        // when none match.
                        CalendarModalClass finalListHoliday = holidayList.stream().filter(holiday -> holidayDateListNew.getName().equals(holiday.getReason())).findAny().orElse(null);
                        if (finalListHoliday == null) {
                            CalendarModalClass finalList = new CalendarModalClass(date_, month, holidayDateListNew.getName());
                            holidayList.add(finalList);
                        }
                    }
                }
            }
        }

        // Sorted by the natural compareTo order of getdate() values; the same comparator is used
        // for circulars and events below.
        Collections.sort(holidayList, new Comparator<CalendarModalClass>() {
            @Override
            public int compare(CalendarModalClass lhs, CalendarModalClass rhs) {
                return lhs.getdate().compareTo(rhs.getdate());
            }
        });

        // The key is read exactly as "cicularList"; a response without that key yields no
        // circulars.
        if (jsonObjectMain.has("cicularList")) {
            JSONArray circularListData = jsonObjectMain.getJSONArray("cicularList");
            if (circularListData.length() != 0) {
                for (int i = 0; i < circularListData.length(); i++) {
                    // Collects the user's batchId each time it appears in this circular's targets;
                    // only whether it is non-empty is used.
                    ArrayList<Integer> batchData = new ArrayList<>();
                    JSONObject jsonObject = circularListData.getJSONObject(i);
                    // optString gives "" for a missing key and "null" for a JSON null, and both
                    // count as not targeted.
                    specificCircular = jsonObject.optString("specificCircular", "");
                    if (!specificCircular.equals("null") && !specificCircular.isEmpty()) {
                        // The field holds JSON text for an array of objects with an integer
                        // batchId; malformed text throws JSONException, which ends the whole
                        // parse.
                        JSONArray specificCircularArray = new JSONArray(specificCircular);
                        if (specificCircularArray.length() != 0) {
                            for (int specCirc = 0; specCirc < specificCircularArray.length(); specCirc++) {
                                JSONObject schedule = specificCircularArray.getJSONObject(specCirc);
                                int batchIdNew = schedule.getInt("batchId");
                                String batchIdNew1 = String.valueOf(batchIdNew);
                                // Compared as strings, so a preference value "12" matches batchId
                                // 12.
                                if (batchId.equals(batchIdNew1)) {
                                    batchData.add(batchIdNew);
                                }

                            }
                        }
                    }

                    // Kept when untargeted or when the user's batch is among the targets.
                    if (specificCircular.equals("null") || specificCircular.isEmpty() || batchData.size() > 0){
                        try {
                            // A missing startDate becomes "", which fails to parse, so the catch
                            // skips this circular without adding it.
                            String dateChanges = jsonObject.optString("startDate", "");
                            if (dateChanges != null) {
                                newStartDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(dateChanges);
                            }
                            // newStartDate is null only if no start date has parsed yet during
                            // this activity's life.
                            if (newStartDate != null) {
                                SimpleDateFormat simpledateformat = new SimpleDateFormat("dd");
                                String date_ = simpledateformat.format(newStartDate);
                                SimpleDateFormat simpledateformat1 = new SimpleDateFormat("MMMM");
                                String month = simpledateformat1.format(newStartDate);

                                String title = jsonObject.optString("title", "-");
                                String content = jsonObject.optString("content", "-");

                                circularDate.add(new EventsModelClass(newStartDate, title));
                                // Shares the map with holidays, so a circular on a holiday's exact
                                // date replaces that key's name.
                                event.put(String.valueOf(newStartDate), title);
                            }
                        } catch (ParseException ex) {
                            System.out.println("Exception :" + ex);
                        }
                    }
                }

                for(int i = 0; i< circularDate.size(); i++){
                    String holidayDateString = String.valueOf(circularDate.get(i).getDate());
                    dateListStringNew.add(holidayDateString);
                }

                // Same one-row-per-name rule as holidays, keyed on title: two circulars with the
                // same title on different dates give a single row.
                for(String key : event.keySet()){
                    for(EventsModelClass holidayDateListNew : circularDate){
                        if(key.equals(String.valueOf(holidayDateListNew.getDate()))){
                            DateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
                            try {
                                newDate = sdf.parse(key);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (newDate != null) {
                                SimpleDateFormat simpledateformat = new SimpleDateFormat("dd");
                                String date_ = simpledateformat.format(newDate);
                                SimpleDateFormat simpledateformat1 = new SimpleDateFormat("MMMM");
                                String month = simpledateformat1.format(newDate);
                                CalendarModalClass scheduleDateListCircular = circularList.stream().filter(circular -> holidayDateListNew.getName().equals(circular.getReason())).findAny().orElse(null);
                                if (scheduleDateListCircular == null) {
                                    CalendarModalClass finalList = new CalendarModalClass(date_, month, holidayDateListNew.getName());
                                    circularList.add(finalList);
                                }
                            }
                        }
                    }
                }
            }
        }

        Collections.sort(circularList, new Comparator<CalendarModalClass>() {
            @Override
            public int compare(CalendarModalClass lhs, CalendarModalClass rhs) {
                return lhs.getdate().compareTo(rhs.getdate());
            }
        });

        // Events follow the circular pattern, with getString instead of optString.
        if (jsonObjectMain.has("eventList")) {
            JSONArray eventListData = jsonObjectMain.getJSONArray("eventList");
            String title;
            if (eventListData.length() != 0) {
                for (int i = 0; i < eventListData.length(); i++) {
                    ArrayList<Integer> batchData = new ArrayList<>();
                    JSONObject jsonObject = eventListData.getJSONObject(i);
                    // getString throws JSONException when specificSchedule is missing, ending the
                    // whole parse.
                    specificSchedule = jsonObject.getString("specificSchedule");
                    if (!specificSchedule.equals("null") && !specificSchedule.equals("")) {
                        JSONArray specificCircularArray = new JSONArray(specificSchedule);
                        if (specificCircularArray.length() != 0) {
                            for (int specCirc = 0; specCirc < specificCircularArray.length(); specCirc++) {
                                JSONObject schedule = specificCircularArray.getJSONObject(specCirc);
                                int batchIdNew = schedule.getInt("batchId");
                                String batchIdNew1 = String.valueOf(batchIdNew);
                                if (batchId.equals(batchIdNew1)) {
                                    batchData.add(batchIdNew);
                                }

                            }
                        }
                    }

                    // Unlike circulars, an empty specificSchedule alone does not qualify; only
                    // "null" or a batch match does.
                    if (specificSchedule.equals("null") || batchData.size() > 0){
                        try {
                            String dateChanges = jsonObject.getString("startDate");
                            newStartDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(dateChanges);

                        } catch (ParseException ex) {
                            System.out.println("Exception :" + ex);
                        }
                        SimpleDateFormat simpledateformat = new SimpleDateFormat("dd");
                        String date_ = simpledateformat.format(newStartDate);

                        SimpleDateFormat simpledateformat1 = new SimpleDateFormat("MMMM");
                        String month = simpledateformat1.format(newStartDate);

                        // Empty or JSON-null titles and descriptions are shown as "-".
                        title = jsonObject.getString("title");
                        if (title.equals("") || title.equals("null"))
                            title = "-";

                        String content = jsonObject.getString("description");
                        if (content.equals("") || content.equals("null"))
                            content = "-";

                        eventDate.add(new EventsModelClass(newStartDate, title));
                        event.put(String.valueOf(newStartDate), title);

                    }
                }
                for (int i = 0; i < eventDate.size(); i++) {
                    String holidayDateString = String.valueOf(eventDate.get(i).getDate());
                    dateListStringNewNew.add(holidayDateString);
                }
                // One row per event title, built the same way as the holiday and circular rows.
                for(String key : event.keySet()){
                    for(EventsModelClass holidayDateListNew : eventDate){
                        if(key.equals(String.valueOf(holidayDateListNew.getDate()))){
                            DateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
                            try {
                                newDate = sdf.parse(key);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            SimpleDateFormat simpledateformat = new SimpleDateFormat("dd");
                            String date_ = simpledateformat.format(newDate);
                            SimpleDateFormat simpledateformat1 = new SimpleDateFormat("MMMM");
                            String month = simpledateformat1.format(newDate);
                            CalendarModalClass scheduleDateListEvent = eventList.stream().filter(event -> holidayDateListNew.getName().equals(event.getReason())).findAny().orElse(null);
                            if (scheduleDateListEvent == null) {
                                CalendarModalClass finalList = new CalendarModalClass(date_, month, holidayDateListNew.getName());
                                eventList.add(finalList);
                            }
                        }
                    }
                }
            }
        }

        Collections.sort(eventList, new Comparator<CalendarModalClass>() {
            @Override
            public int compare(CalendarModalClass lhs, CalendarModalClass rhs) {
                return lhs.getdate().compareTo(rhs.getdate());
            }
        });
        // Created once per parse and captured by the listener. Every loop in onChangeMonth moves
        // it, so its month and year at the start of each call are wherever the previous call left
        // them.
        final Calendar cal = Calendar.getInstance();
        final CaldroidListener listener = new CaldroidListener() {
            @Override
            public void onSelectDate(Date date, View view) {
                // Collects the names of every holiday, circular and event whose Date equals the
                // tapped one. The title ends up as the last category matched, in the order
                // Holiday, Circular, Event; for example, holiday "A" and event "B" on one day give
                // title "Event" with content "A, B, ".
                StringBuilder holidayCalendarList = new StringBuilder();
                String dateNew = "";
                String title = "";
                for (int a = 0; a < holidayDateList.size(); a++) {
                    if (date.equals(holidayDateList.get(a).getDate())) {
                        Log.e("Info", holidayDateList.get(a).getName());
                        holidayCalendarList.append(holidayDateList.get(a).getName()).append(", ");
                        dateNew = Utils.dateFormatyymmddNew(holidayDateList.get(a).getDate());
                        title = "Holiday";
                    }
                }
                for (int a = 0; a < circularDate.size(); a++) {
                    if (date.equals(circularDate.get(a).getDate())) {
                        Log.e("Info", circularDate.get(a).getName());
                        holidayCalendarList.append(circularDate.get(a).getName()).append(", ");
                        dateNew = Utils.dateFormatyymmddNew(circularDate.get(a).getDate());
                        title = "Circular";
                    }
                }
                for (int a = 0; a < eventDate.size(); a++) {
                    if (date.equals(eventDate.get(a).getDate())) {
                        Log.e("Info", eventDate.get(a).getName());
                        holidayCalendarList.append(eventDate.get(a).getName()).append(", ");
                        dateNew = Utils.dateFormatyymmddNew(eventDate.get(a).getDate());
                        title = "Event";
                    }
                }

                // Any Sunday match overrides the collected names with a fixed message.
                Boolean toggle = false;
                for (int b = 0; b < sundayList.size(); b++) {
                    if (date.equals(sundayList.get(b).getDate())) {
                        dateNew = Utils.dateFormatyymmddNew(sundayList.get(b).getDate());
                        toggle = true;
                        title = "Sunday";
                    }
                }
                // LENGTH_INDEFINITE keeps the bar until it is dismissed or replaced. The empty
                // click handler is enough because Snackbar dismisses itself when its action is
                // clicked.
                if (toggle) {
                    Snackbar.make(relativeLayout, "Title:- " + title +
                            ", Content:- Enjoy your day!!!, Date:- " + dateNew, Snackbar.LENGTH_INDEFINITE)
                            .setAction("close", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .show();

                } else if (!holidayCalendarList.toString().equals("")) {
                    // Nothing is shown for a date with no Sunday and no matching entry.
                    Log.e("info", holidayCalendarList.toString());
                    Snackbar.make(relativeLayout, "Title:- " + title +
                            ", Content:- " + holidayCalendarList + "Date:- " + dateNew, Snackbar.LENGTH_INDEFINITE)
                            .setAction("close", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .show();
                }
                holidayCalendarList.delete(0, holidayCalendarList.length());

            }

            // Treats month as 1-based, the same as the month + 1 put into the arguments. After
            // subtracting 2, month is the 0-based previous month, month + 1 the shown month and
            // month + 2 the next; GregorianCalendar is lenient, so -1 or 12 roll into the adjacent
            // year. Example: showing May (5) gives month 3 (April), apiDateObj on 1 May, and the
            // loops below also cover April and June.
            @Override
            public void onChangeMonth(int month, int year) {

                month = month - 2;

                int monthNew = cal.get(Calendar.MONTH);
                int yearNew = cal.get(Calendar.YEAR);
                int date = cal.getActualMaximum(Calendar.DATE);
                final Calendar currentDate = Calendar.getInstance();
                currentDate.set(year, month + 2, 1);
                // First day of the shown month, used for the month comparison and for the new
                // apiDate.
                Date apiDateObj = new GregorianCalendar(year, month + 1, 1).getTime();

                Log.d("apiDateObj",Utils.getMonth(apiDateObj));
                Log.d("apiMonth",apiMonth);
                // Refetches only when the shown month differs from apiMonth. A refetch runs
                // receiveHolidaysList again, which replaces the marker lists and sets a new
                // listener on the same fragment.
                if(!apiMonth.equals(Utils.getMonth(apiDateObj))) {
                    apiMonth = Utils.getMonth(apiDateObj);
                    apiDate = Utils.getLocalTime(apiDateObj);
                    checkInternet(savedInstanceState);
                }
                // Walks the month cal currently holds, which starts as today's month. DAY_OF_WEEK
                // 1 is Calendar.SUNDAY, and each Sunday found is appended before all of sundayList
                // is repainted.
                for (int i = 1; i <= date; i++) {
                    cal.set(yearNew, monthNew, i);
                    int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
                    if (dayOfWeek == 1) {
                        cal.set(yearNew, monthNew, dayOfWeek);
                        Date date_1 = new GregorianCalendar(yearNew, monthNew, i).getTime();

                        sundayList.add(new EventsModelClass(date_1, "Sunday"));
                        for (int f = 0; f < sundayList.size(); f++) {
                            ColorDrawable backgroundColor = new ColorDrawable(getResources().getColor(R.color.holiday_bg_new_ui));
                            caldroidFragment.setBackgroundDrawableForDate(backgroundColor, sundayList.get(f).getDate());
                        }
                    }
                }

                // Previous month; its own length bounds the loop.
                int maxDay = new GregorianCalendar(year, month, 1).getActualMaximum(Calendar.DATE);

                for (int i = 1; i <= maxDay; i++) {
                    cal.set(year, month, i);
                    int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
                    if (dayOfWeek == 1) {
                        cal.set(year, month, dayOfWeek);
                        Date date_ = new GregorianCalendar(year, month, i).getTime();
                        sundayList.add(new EventsModelClass(date_, "Sunday"));
                        for (int f = 0; f < sundayList.size(); f++) {
                            ColorDrawable backgroundColor = new ColorDrawable(getResources().getColor(R.color.holiday_bg_new_ui));
                            caldroidFragment.setBackgroundDrawableForDate(backgroundColor, sundayList.get(f).getDate());
                        }
                    }
                }

                // Next month; month + 2 may exceed 11, and the lenient calendar carries it into
                // January of the next year.
                int maxDay3 = new GregorianCalendar(year, month + 2, 1).getActualMaximum(Calendar.DATE);

                for (int i = 1; i <= maxDay3; i++) {
                    cal.set(year, month + 2, i);
                    int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
                    if (dayOfWeek == 1) {
                        cal.set(year, month + 2, dayOfWeek);
                        Date date_ = new GregorianCalendar(year, month + 2, i).getTime();
                        sundayList.add(new EventsModelClass(date_, "Sunday"));
                        for (int f = 0; f < sundayList.size(); f++) {
                            ColorDrawable backgroundColor = new ColorDrawable(getResources().getColor(R.color.holiday_bg_new_ui));
                            caldroidFragment.setBackgroundDrawableForDate(backgroundColor, sundayList.get(f).getDate());
                        }
                    }
                }

                // One month below the month cal was left on by the previous loop, in yearNew; the
                // loop bound is the length of cal's month at this point.
                int monthStart = cal.get(Calendar.MONTH) - 1;
                int maxDay2 = cal.getActualMaximum(Calendar.DATE);

                for (int i = 1; i <= maxDay2; i++) {
                    cal.set(yearNew, monthStart, i);
                    int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
                    if (dayOfWeek == 1) {
                        cal.set(yearNew, monthStart, dayOfWeek);

                        Date date_ = new GregorianCalendar(yearNew, monthStart, i).getTime();
                        sundayList.add(new EventsModelClass(date_, "Sunday"));
                        for (int f = 0; f < sundayList.size(); f++) {
                            ColorDrawable backgroundColor = new ColorDrawable(getResources().getColor(R.color.holiday_bg_new_ui));
                            caldroidFragment.setBackgroundDrawableForDate(backgroundColor, sundayList.get(f).getDate());
                        }
                    }
                }

                // One month above the month cal was left on after the previous loop, again in
                // yearNew.
                int monthStartNew = cal.get(Calendar.MONTH) + 1;
                int maxDay4 = cal.getActualMaximum(Calendar.DATE);

                for (int i = 1; i <= maxDay4; i++) {
                    cal.set(yearNew, monthStartNew, i);
                    int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
                    if (dayOfWeek == 1) {
                        cal.set(yearNew, monthStartNew, dayOfWeek);
                        Date date_ = new GregorianCalendar(yearNew, monthStartNew, i).getTime();

                        sundayList.add(new EventsModelClass(date_, "Sunday"));

                        for (int f = 0; f < sundayList.size(); f++) {
                            ColorDrawable backgroundColor = new ColorDrawable(getResources().getColor(R.color.holiday_bg_new_ui));
                            caldroidFragment.setBackgroundDrawableForDate(backgroundColor, sundayList.get(f).getDate());
                        }
                    }
                }

                // Painting order is holidays, circulars, then events, and a later call for the
                // same date replaces the earlier drawable, so an event on a holiday shows
                // button_color. Sundays share the holiday colour.
                for (int i = 0; i < holidayDateList.size(); i++) {
                    ColorDrawable backgroundColor = new ColorDrawable(getResources().getColor(R.color.holiday_bg_new_ui));
                    caldroidFragment.setBackgroundDrawableForDate(backgroundColor, holidayDateList.get(i).getDate());
                }

                for (int i = 0; i < circularDate.size(); i++) {
                    ColorDrawable backgroundColor = new ColorDrawable(getResources().getColor(R.color.event_bg_color));
                    caldroidFragment.setBackgroundDrawableForDate(backgroundColor, circularDate.get(i).getDate());
                }

                for (int i = 0; i < eventDate.size(); i++) {
                    ColorDrawable backgroundColor = new ColorDrawable(getResources().getColor(R.color.button_color));
                    caldroidFragment.setBackgroundDrawableForDate(backgroundColor, eventDate.get(i).getDate());
                }

            }

            @Override
            public void onLongClickDate(Date date, View view) {
            }

            @Override
            public void onCaldroidViewCreated() {
            }
        };


        // Replaces any listener set by an earlier parse, so the active one reads the newest lists
        // and its own cal.
        caldroidFragment.setCaldroidListener(listener);

        // With saved state, Caldroid restores its shown month and settings. Otherwise it opens on
        // the current month, and this branch runs on every fetch made with a null bundle,
        // including month-change refetches.
        if (savedInstanceState != null) {
            caldroidFragment.restoreStatesFromKey(savedInstanceState, "CALDROID_SAVED_STATE");
        } else {
            Bundle args = new Bundle();
            Calendar calendar = Calendar.getInstance();
            // Calendar months are 0-based, while the month passed here is 1 to 12.
            args.putInt(TAG_MONTH, calendar.get(Calendar.MONTH) + 1);
            args.putInt(CaldroidFragment.YEAR, calendar.get(Calendar.YEAR));
            args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
            args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, true);
            args.putInt(CaldroidFragment.THEME_RESOURCE, R.style.CaldroidDefaultDark);
            caldroidFragment.setArguments(args);
        }
    }

    /*
     * Preparing the list data
     */
    private void prepareList() {

        // Adding child data

        listDataChild.put(listDataHeader.get(0), holidayList);
        // Binds each header to the list just built, by index, in the order added in
        // initializationUi. It must follow receiveHolidaysList, or the map keeps the previous
        // lists.
        listDataChild.put(listDataHeader.get(1), circularList);
        listDataChild.put(listDataHeader.get(2), eventList);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // findItem returns null if menu_main lacks this item.
        MenuItem menuItem = menu.findItem(R.id.action_change_password);
        // The leading "*" is a placeholder that the ImageSpan over [0, 1) draws as the icon; the
        // spaces separate the icon from the text.
        SpannableStringBuilder builderTwo = new SpannableStringBuilder("*     Change Password");
        builderTwo.setSpan(new ImageSpan(this, R.drawable.change_password), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        menuItem.setTitle(builderTwo);

        MenuItem menuItemNew = menu.findItem(R.id.action_logout);
        SpannableStringBuilder builder = new SpannableStringBuilder("*     Logout");
        builder.setSpan(new ImageSpan(this, R.drawable.logout_icon), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        menuItemNew.setTitle(builder);

        return true;
    }

    /**
     * Called only for configuration changes the activity declares it handles. Otherwise the
     * activity is recreated, and onCreate receives the bundle that the Caldroid restore branch
     * uses.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            Toast.makeText(this, "landscape", Toast.LENGTH_SHORT).show();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            Toast.makeText(this, "portrait", Toast.LENGTH_SHORT).show();

        }
    }
}
