/*
 * Loads one month of holidays, circulars and events from the school web API, marks those days on a
 * Caldroid calendar, and lists them under three expandable groups. onCreate reads the stored login
 * values, sets apiDate and apiMonth from today and builds the empty groups. It then checks
 * connectivity and sends the request; the response handler runs receiveHolidaysList, puts the
 * calendar fragment into its container and calls prepareList to refresh the adapter.
 * receiveHolidaysList rebuilds most list fields on each response and installs a new
 * CaldroidListener. That listener shows a Snackbar for a tapped day, colours Sundays and category
 * days when the month changes, and starts a new fetch when the displayed month differs from
 * apiMonth.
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
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.ExpandableListAdapter;
import com.norvetia.android.edumarshal.fragments.CaldroidSampleCustomFragment;
import com.norvetia.android.edumarshal.model.CalendarModalClass;
import com.norvetia.android.edumarshal.model.EventsModelClass;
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

/**
 * Keeps all parsed calendar data in instance fields, so the response handler and the calendar
 * listener created in receiveHolidaysList read and write the same lists.
 */
public class CalendarActivity extends BaseClassActivity {
    Url apiUrl;
    private static final String TAG_DATE = "date";
    private static final String TAG_MONTH = "month";
    private static final String TAG_REASON = "reason";
    String partUrl;
    String accessToken;
    String contextId;
    DialogsUtils dialogsUtils;
    Bitmap bitmap;
    String roleId;
    String schoolName;
    Integer logoId;
    RelativeLayout relativeLayout;
    ListView listView;
    /*-----------------caldroid variable declaration---------- */
    private CaldroidFragment caldroidFragment;

    /*------------Expandable View------------ */
    ExpandableListAdapter listAdapter;
    ExpandableListView expListView;

    /**
     * Rows shown in the expandable list, one list per group. Each is recreated at the start of
     * receiveHolidaysList and handed to the adapter map by prepareList.
     */
    ArrayList<CalendarModalClass> holidayList, eventList, circularList;


    InternetDetector cd;
    Boolean isInternetPresent = false;
    /**
     * Parallel lists filled in receiveHolidaysList: index k of holidayDates is a date-time string
     * and index k of holidayNames is its holiday name. A holiday spanning several days adds one
     * pair per day.
     */
    ArrayList<String> holidayDates = new ArrayList<>();
    ArrayList<String> holidayNames = new ArrayList<>();
    /**
     * apiDate is sent as selectedDate in yyyy-MM-dd form. apiMonth holds the month last fetched,
     * compared in onChangeMonth to decide whether a new request is needed.
     */
    String apiDate, apiMonth, changeMonth;
    List<LocalDate> allDates = new ArrayList<>();
    /**
     * One entry (Date, name) per holiday day. It is used both for colouring calendar cells and for
     * matching a tapped date.
     */
    ArrayList<EventsModelClass> holidayDateList = new ArrayList<>();
    /**
     * Filled only in onChangeMonth and only ever appended to, so Sunday entries build up across
     * month changes, including repeats of the same day.
     */
    ArrayList<EventsModelClass> sundayList = new ArrayList<>();
    String userIdString, specificCircular, specificSchedule;
    ArrayList<Date> dateList = new ArrayList<>();
    ArrayList<EventsModelClass> circularDate = new ArrayList<>();
    ArrayList<EventsModelClass> eventDate = new ArrayList<>();
    /**
     * Unlike the other lists, this one is not recreated in receiveHolidaysList, so the contains()
     * check there keeps it free of repeats across every response.
     */
    ArrayList<String> dateListString = new ArrayList<>();
    ArrayList<String> dateListStringNew = new ArrayList<>();
    ArrayList<String> dateListStringNewNew = new ArrayList<>();
    /**
     * Keyed by Date.toString() of each holiday, circular and event date, so the three categories
     * share keys. A later put for the same day replaces the stored name, but only the keys are
     * read back in receiveHolidaysList.
     */
    HashMap<String, String> event = new HashMap<>();
    /**
     * Scratch fields reused across parse steps. A failed parse leaves whatever value they held
     * from an earlier item.
     */
    Date formattedDate, newDate, newStartDate;
    String batchId;


    /**
     * Changes the title only when the launching intent carries a "toolbarText" extra; otherwise
     * the toolbar keeps the title it already had.
     */
    private void setToolBarTitle() {  //This method is used for set the toolbar title.
        Intent i = getIntent();
        if (i.hasExtra("toolbarText")) {
            setToolBarTitleText(i.getStringExtra("toolbarText"));
        }
    }


    /**
     * The order matters. Preferences are read first because the request URL and headers need
     * contextId, userIdString, roleId and accessToken. initializationUi must run before
     * checkInternet because it creates cd and partUrl. The adapter is created after the request is
     * queued, but Volley delivers the response later on the main thread, so listAdapter exists by
     * the time prepareList uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_activity);
        dialogsUtils = new DialogsUtils();

        getAppPreferences();
        final Calendar cal1 = Calendar.getInstance();
        // apiDate is today's date in yyyy-MM-dd form, used as the first selectedDate. apiMonth is
        // today's two-digit month.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");  /*DateFormat containing year,month and date values with hyphen.*/
        apiDate = sdf1.format(cal1.getTime());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM");
        apiMonth = simpleDateFormat.format(cal1.getTime());
        // Created here, before the request, because the response handler installs this instance
        // into the layout and receiveHolidaysList attaches its listener.
        caldroidFragment = new CaldroidSampleCustomFragment(); /* Initialization of caldroid calendar class.*/
        initializationUi();
        setToolBarTitle();
        // The dialog is closed on every path: by checkInternet when offline, or by the response or
        // error handler.
        dialogsUtils.showProgressDialogs(this, "Loading...");
        checkInternet(savedInstanceState);
        Log.d("saveIns", "onCreate: " + savedInstanceState);

        listAdapter = new ExpandableListAdapter(CalendarActivity.this, listDataHeader, listDataChild);
        expListView.setAdapter(listAdapter); /* setting list adapter*/

    }

    /**
     * Also called from onChangeMonth with the same bundle from onCreate. When offline, the dialog
     * is closed and a toast is shown, and the groups keep whatever children they already had
     * (empty on first start).
     */
    private void checkInternet(Bundle savedInstanceState) {
        isInternetPresent = cd.isConnectingToInternet(); /*checking Network Availability*/
        if (isInternetPresent) {
            getHolidaysForCalendar(savedInstanceState);
        } else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(CalendarActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * The header order fixes indexes 0 = Holidays, 1 = Circular, 2 = Events, which prepareList
     * relies on. Every group starts with an empty child list so the adapter can draw three empty
     * groups before any data arrives.
     */
    private void initializationUi() {
        expListView = findViewById(R.id.lvExp);
        relativeLayout = findViewById(R.id.relativeLayout);
        apiUrl = new Url();
        // Base URL prefix; getHolidaysForCalendar appends the endpoint path and query to it.
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        listDataHeader.add("Holidays");
        listDataHeader.add("Circular");
        listDataHeader.add("Events");
        listDataChild.put(listDataHeader.get(0), new ArrayList<>());// Header, Child data
        listDataChild.put(listDataHeader.get(1), new ArrayList<>());// Header, Child data
        listDataChild.put(listDataHeader.get(2), new ArrayList<>());// Header, Child data


    }

    /**
     * batchId is later compared as a string with the integer batchId values in targeted circulars
     * and schedules, to decide which ones apply to this user.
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
     * Stores the calendar's state under "CALDROID_SAVED_STATE". receiveHolidaysList reads it back
     * when the activity is recreated with a non-null bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (caldroidFragment != null) {
            caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
        }
    }

    /**
     * These fields are declared below the methods, but their initializers still run when the
     * activity object is constructed, so they are ready before onCreate uses them.
     */
    ArrayList<String> listDataHeader = new ArrayList<>();
    HashMap<String, ArrayList<CalendarModalClass>> listDataChild = new HashMap<>();

    /**
     * Sends one GET for the month containing apiDate and returns the shared queue. On success it
     * parses first and then installs the fragment. If a JSONException is thrown while parsing, the
     * fragment transaction and prepareList are skipped for that response.
     */
    private RequestQueue getHolidaysForCalendar(Bundle savedInstanceState) {/*Method to fetch holidays according to selected date.*/
        String url = partUrl + "StudentMobileApp?selectedDate=" + apiDate + "&organizationId=" + contextId;
        RequestQueue queue = SingletonRequestQueue.getInstance(CalendarActivity.this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            receiveHolidaysList(response, savedInstanceState);  /*method for calendar caldroid calendar */
                            // commitAllowingStateLoss lets the asynchronous response replace the
                            // fragment even if the activity has already saved its state, where a
                            // plain commit would throw.
                            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
                            t.replace(R.id.calendar1, caldroidFragment);
                            t.commitAllowingStateLoss();
                            prepareList(); /* prepare lists for circulars and events and holidays*/
                            // Builds the adapter only if none exists. Otherwise it just notifies
                            // it, because prepareList has already swapped in the new child lists.
                            if (listAdapter == null) {
                                listAdapter = new ExpandableListAdapter(CalendarActivity.this,
                                        listDataHeader, listDataChild);
                                expListView.setAdapter(listAdapter);
                            } else {
                                listAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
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
                        // error
                        Log.e("error", error.toString());
                        dialogsUtils.dismissProgressDialog();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + accessToken);
                params.put("X-ContextId", contextId);
                params.put("X-UserId", userIdString);
                params.put("X-RX", roleId);
                return params;
            }
        };
        // DefaultRetryPolicy(timeout, 3, 2) allows three retries. Each retry adds twice the
        // current timeout, so the limits run 100 s, 300 s, 900 s and 2700 s before the error
        // listener fires.
        int socketTimeout = 100000;  // milliseconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 3, 2);
        stringRequest.setRetryPolicy(policy);
        queue.add(stringRequest);
        return queue;
    }

    /**
     * Parses one API response into the holiday, circular and event lists, then attaches a new
     * listener to the calendar. The lists are recreated first so that a fetch for a new month
     * replaces the old data rather than adding to it. dateListString and sundayList are not reset
     * here. Any JSONException, such as a missing required field, ends the whole parse.
     */
    private void receiveHolidaysList(String response, Bundle savedInstanceState) throws JSONException {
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

        JSONObject jsonObject1 = new JSONObject(response);

        {/* receiving data for holidays*/
            if (jsonObject1.has("holidayList")) {
                JSONArray jsonArray = jsonObject1.getJSONArray("holidayList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i); /*Receiving date and events from api*/
                    String dateString = jsonObject.getString("startDate"); /*Here dateString is the variable for date */
                    String endDateString = jsonObject.getString("endDate");
                    String startDate = jsonObject.getString("startDate");
                    String endDate = jsonObject.getString("endDate");
                    // getString returns the text "null" for a JSON null. So a missing end date
                    // falls to the else branch, which treats the holiday as a single day.
                    if (!endDateString.equals("null")) {
                        try {
                            Date aStartDate = Utils.stringDate(dateString);
                            Date aEndDate = Utils.stringDate(endDateString);
                            // This IllegalStateException is not caught by the ParseException
                            // handler and propagates out of this method.
                            if (aStartDate.after(aEndDate)) {
                                throw new IllegalStateException("start date must be before or equal to end date");
                            }
                            // Walks day by day from start to end, inclusive. For example, a start
                            // on day 10 and an end on day 12 add three date strings and three
                            // copies of the name.
                            while (true) {
                                if (aStartDate.after(aEndDate)) break; // one entry per day up to and including the end date
                                String name = jsonObject.getString("name");
                                holidayDates.add(Utils.getHolidayDateTime(aStartDate));
                                Calendar c = Calendar.getInstance();
                                c.setTime(aStartDate);
                                c.add(Calendar.DATE, 1);
                                aStartDate = c.getTime();
                                holidayNames.add(name);

                            }
                        } catch (ParseException e) {
                            e.printStackTrace(); /* Exception  if any*/
                        }
                    } else {
                        try {
                            Date aStartDate = Utils.stringDate(startDate);
                            // Both bounds come from startDate here, so the loop always runs
                            // exactly once.
                            Date aEndDate = Utils.stringDate(startDate);
                            if (aStartDate.after(aEndDate)) {
                                throw new IllegalStateException("start date must be before or equal to end date");
                            }
                            while (true) {
                                if (aStartDate.after(aEndDate)) break; // one entry per day up to and including the end date
                                String name = jsonObject.getString("name");
                                holidayDates.add(Utils.getHolidayDateTime(aStartDate));
                                Calendar c = Calendar.getInstance();
                                c.setTime(aStartDate);
                                c.add(Calendar.DATE, 1);
                                aStartDate = c.getTime();
                                holidayNames.add(name);

                            }
                        } catch (ParseException e) {
                            e.printStackTrace(); /* Exception  if any*/
                        }
                    }
                }
                /*This below part of code is used to set the data for holidays on calendar*/
                for (int k = 0; k < holidayDates.size(); k++) {
                    String dateFromParser = holidayDates.get(k);
                    SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    try {
                        formattedDate = input.parse(dateFromParser);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    holidayDateList.add(new EventsModelClass(formattedDate, holidayNames.get(k)));
                    event.put(String.valueOf(formattedDate), holidayNames.get(k));

                } /*End of setting data in holidays on calendar*/

                // Adds each holiday date string only once, even when several names fall on the
                // same day.
                for (int i = 0; i < holidayDateList.size(); i++) {
                    String date = String.valueOf(holidayDateList.get(i).getDate());
                    if (!dateListString.contains(date)) {
                        dateListString.add(date);
                    }
                }
                // Each map key is turned back into a Date with the Date.toString() pattern, to get
                // a two-digit day and a full English-style month name. One row is kept per
                // distinct holiday name, so a multi-day holiday shows once. Its day comes from
                // whichever matching key the HashMap returns first, which need not be the earliest
                // day.
                for (String keyName : event.keySet()) {

                    for (EventsModelClass emc : holidayDateList) {
                        if (keyName.equals(String.valueOf(emc.getDate()))) {
                            DateFormat sourceFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
                            try {
                                newDate = sourceFormat.parse(keyName);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            DateFormat DayMonthformat = new SimpleDateFormat("dd");
                            DateFormat Monthyearformat = new SimpleDateFormat("MMMM");

                            String Day = DayMonthformat.format(newDate);
                            String Month = Monthyearformat.format(newDate);

                            // Matches rows on reason text only. Two different holidays with the
                            // same name would collapse into one row.
                            CalendarModalClass model = (CalendarModalClass) holidayList.stream()
                                    .filter(x -> emc.getName().equals(x.getReason())).findAny()
                                    .orElse(null);
                            if (model == null) {
                                CalendarModalClass holiday = new CalendarModalClass(Day, Month, emc.getName());
                                holidayList.add(holiday);
                            }
                        }
                    }
                }
            }

            // Orders the rows by ascending getdate() value; the month is not part of the
            // comparison.
            Collections.sort(holidayList, new Comparator<CalendarModalClass>() {
                @Override
                public int compare(CalendarModalClass o1, CalendarModalClass o2) {
                    return o1.getdate().compareTo(o2.getdate());
                }
            });

        }
        /*END OF RECEIVING DATA FOR HOLIDAYS*/

        /*RECEIVING DATA FOR CIRCULARS*/
        {
            // The JSON key is read exactly as spelled, "cicularList".
            if (jsonObject1.has("cicularList")) {
                JSONArray jsonArray = jsonObject1.getJSONArray("cicularList");
                if (jsonArray.length() != 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ArrayList<Integer> batches = new ArrayList<>();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        // optString defaults to an empty string when the field is absent. A
                        // non-empty, non-"null" value is itself JSON text: an array of objects,
                        // each with an integer batchId.
                        specificCircular = jsonObject.optString("specificCircular", "");
                        if (!specificCircular.equals("null") && !specificCircular.isEmpty()) {
                            JSONArray jsonArray1 = new JSONArray(specificCircular);
                            if (jsonArray1.length() != 0) {
                                for (int j = 0; j < jsonArray1.length(); j++) {
                                    JSONObject jsonObject11 = jsonArray1.getJSONObject(j);
                                    int batchIdInt = jsonObject11.getInt("batchId");
                                    String batchIdString1 = String.valueOf(batchIdInt);
                                    if (batchId.equals(batchIdString1)) {
                                        batches.add(batchIdInt);
                                    }
                                }
                            }
                        }
                        // A circular is kept when it targets no particular batch, or when it lists
                        // this user's batch. For example, [{"batchId":4},{"batchId":7}] with
                        // batchId "7" gives batches [7] and is kept; with batchId "5" it is
                        // dropped.
                        if (specificCircular.equals("null") || specificCircular.isEmpty() || batches.size() > 0) {
                            try {
                                // optString never returns null. A missing date gives "-", which
                                // fails to parse, so the catch below skips that circular entirely.
                                String strDate1 = jsonObject.optString("startDate", "-");
                                if (strDate1 != null) {
                                    newStartDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(strDate1);
                                }
                                if (newStartDate != null) {
                                    DateFormat DayMonthformat = new SimpleDateFormat("dd");
                                    DateFormat Monthyearformat = new SimpleDateFormat("MMMM");
                                    String Day1 = DayMonthformat.format(newStartDate);
                                    String Month1 = Monthyearformat.format(newStartDate);
                                    String name1 = jsonObject.optString("title", "-");
                                    String description = jsonObject.optString("content", "-");
                                    circularDate.add(new EventsModelClass(newStartDate, name1));

                                    event.put(String.valueOf(newStartDate), name1);
                                }
                            } catch (ParseException e) {
                                System.out.println("Exception :" + e);
                            }
                        }
                    }
                    // Adds one string per circular date, with repeats, unlike dateListString for
                    // holidays.
                    for (int k = 0; k < circularDate.size(); k++) {
                        String date = String.valueOf(circularDate.get(k).getDate());
                        dateListStringNew.add(date);
                    }
                    // Same pattern as for holidays: day and month come from the shared key, and
                    // one row is kept per distinct circular title.
                    for (String keyName : event.keySet()) {

                        for (EventsModelClass emc : circularDate) {
                            if (keyName.equals(String.valueOf(emc.getDate()))) {
                                DateFormat sourceFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
                                try {
                                    newDate = sourceFormat.parse(keyName);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (newDate != null) {
                                    DateFormat DayMonthformat = new SimpleDateFormat("dd");
                                    DateFormat Monthyearformat = new SimpleDateFormat("MMMM");

                                    String Day = DayMonthformat.format(newDate);
                                    String Month = Monthyearformat.format(newDate);

                                    CalendarModalClass model = (CalendarModalClass) circularList.stream()
                                            .filter(x -> emc.getName().equals(x.getReason())).findAny()
                                            .orElse(null);
                                    if (model == null) {
                                        CalendarModalClass circular = new CalendarModalClass(Day, Month, emc.getName());
                                        circularList.add(circular);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            Collections.sort(circularList, new Comparator<CalendarModalClass>() {
                @Override
                public int compare(CalendarModalClass o1, CalendarModalClass o2) {
                    return o1.getdate().compareTo(o2.getdate());
                }
            });
        }
        /* END OF RECEIVING DATA FOR CIRCULARS*/

        /*START OF RECEIVING DATA FOR EVENTS*/
        {
            if (jsonObject1.has("eventList")) {
                JSONArray jsonArray = jsonObject1.getJSONArray("eventList");
                if (jsonArray.length() != 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ArrayList<Integer> batches = new ArrayList<>();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // getString throws if specificSchedule is absent, which ends the whole
                        // parse.
                        specificSchedule = jsonObject.getString("specificSchedule");
                        if (!specificSchedule.equals("null") && !specificSchedule.equals("")) {

                            JSONArray jsonArray1 = new JSONArray(specificSchedule);
                            if (jsonArray1.length() != 0) {
                                for (int j = 0; j < jsonArray1.length(); j++) {
                                    JSONObject jsonObject11 = jsonArray1.getJSONObject(j);
                                    int batchIdInt = jsonObject11.getInt("batchId");
                                    String batchIdString1 = String.valueOf(batchIdInt);

                                    if (batchId.equals(batchIdString1)) {
                                        batches.add(batchIdInt);
                                    }
                                }
                            }
                        }
                        // Unlike circulars, an empty string does not make an event apply to
                        // everyone. Only the text "null", or a list containing the user's batch,
                        // qualifies.
                        if (specificSchedule.equals("null") || batches.size() > 0) {
                            try {
                                String strDate1 = jsonObject.getString("startDate");
                                // A parse failure is only printed. Execution continues with
                                // whatever newStartDate already held, from an earlier event or
                                // circular; if nothing ever set it, the format call below throws.
                                newStartDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(strDate1);
                            } catch (ParseException e) {
                                System.out.println("Exception :" + e);
                            }
                            DateFormat DayMonthformat = new SimpleDateFormat("dd");
                            DateFormat Monthyearformat = new SimpleDateFormat("MMMM");
                            String Day1 = DayMonthformat.format(newStartDate);
                            String Month1 = Monthyearformat.format(newStartDate);

                            String name1 = jsonObject.getString("title");
                            // A blank or "null" title is shown as "-".
                            if (name1.equals("") || name1.equals("null"))
                                name1 = "-";
                            // getString makes the description field required; a missing one throws
                            // and ends the parse.
                            String description = jsonObject.getString("description");
                            if (description.equals("") || description.equals("null")) {

                            }
                            eventDate.add(new EventsModelClass(newStartDate, name1));

                            event.put(String.valueOf(newStartDate), name1);
                        }
                    }

                    for (int k = 0; k < eventDate.size(); k++) {
                        String date = String.valueOf(eventDate.get(k).getDate());
                        dateListStringNewNew.add(date);
                    }
                    for (String keyName : event.keySet()) {

                        for (EventsModelClass emc : eventDate) {
                            if (keyName.equals(String.valueOf(emc.getDate()))) {
                                DateFormat sourceFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
                                try {
                                    newDate = sourceFormat.parse(keyName);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                DateFormat DayMonthformat = new SimpleDateFormat("dd");
                                DateFormat Monthyearformat = new SimpleDateFormat("MMMM");
                                String Day = DayMonthformat.format(newDate);
                                String Month = Monthyearformat.format(newDate);

                                CalendarModalClass model = (CalendarModalClass) eventList.stream()
                                        .filter(x -> emc.getName().equals(x.getReason())).findAny()
                                        .orElse(null);
                                if (model == null) {
                                    // This local named event hides the event map field inside this
                                    // block.
                                    CalendarModalClass event = new CalendarModalClass(Day, Month, emc.getName());
                                    eventList.add(event);
                                }
                            }
                        }
                    }
                }
            }
            Collections.sort(eventList, new Comparator<CalendarModalClass>() {
                @Override
                public int compare(CalendarModalClass o1, CalendarModalClass o2) {
                    return o1.getdate().compareTo(o2.getdate());
                }
            });

        }
        /*END OF RECEIVING DATA FOR EVENTS*/


        final Calendar c = Calendar.getInstance();

        final CaldroidListener listener = new CaldroidListener() {
            @Override
            public void onSelectDate(Date date, View view) {
                StringBuilder sb = new StringBuilder();
                String content = "";
                String title = "";
                for (int i = 0; i < holidayDateList.size(); i++) {  /*Here we are comparing the date selected by user from holidayDateList and in holidayDateList name is the reason*/
                    if (date.equals(holidayDateList.get(i).getDate())) {  /*Here we are comparing date by date */
                        Log.e("Info", holidayDateList.get(i).getName());
                        sb.append(holidayDateList.get(i).getName()).append(", ");
                        content = Utils.dateFormatyymmddNew(holidayDateList.get(i).getDate());
                        title = "Holiday";

                    }
                }
                for (int i = 0; i < circularDate.size(); i++) {  /*Here we are comparing the date selected by user from circularDate and in circularDate name is the reason*/
                    if (date.equals(circularDate.get(i).getDate())) { /*Here we are comparing date by date */
                        Log.e("Info", circularDate.get(i).getName());
                        sb.append(circularDate.get(i).getName()).append(", ");
                        content = Utils.dateFormatyymmddNew(circularDate.get(i).getDate());
                        title = "Circular";

                    }
                }
                for (int i = 0; i < eventDate.size(); i++) { /*Here we are comparing the date selected by user from eventDate and in eventDate name is the reason*/
                    if (date.equals(eventDate.get(i).getDate())) {/*Here we are comparing date by date */
                        Log.e("Info", eventDate.get(i).getName());
                        sb.append(eventDate.get(i).getName()).append(", ");
                        content = Utils.dateFormatyymmddNew(eventDate.get(i).getDate());
                        title = "Event";

                    }
                }
                boolean result = false;
                // A match in sundayList takes priority: the fixed Sunday message is shown instead
                // of any collected names.
                for (int i = 0; i < sundayList.size(); i++) {  /*Here we are comparing the date selected by user from sundayList and in sundayList name is the reason*/
                    if (date.equals(sundayList.get(i).getDate())) {  /*Here we are comparing date by date */
                        content = Utils.dateFormatyymmddNew(sundayList.get(i).getDate());
                        title = "Sunday";
                        result = true;
                    }
                }
                if (result) {
                    // The Snackbar stays until its "close" action is tapped. Tapping a Snackbar
                    // action dismisses it, so the empty click listener is enough.
                    Snackbar snackbar = Snackbar.make(relativeLayout, "Title:- " + title + ", Content:- Enjoy your day!!!, Date:- " + content, Snackbar.LENGTH_INDEFINITE).setAction("close", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                    snackbar.show();
                } else {
                    // Nothing is shown when the tapped date is not a Sunday and matches no item.
                    if (!sb.toString().equals("")) {
                        Log.e("info", sb.toString());
                        Snackbar snackbar = Snackbar.make(relativeLayout, "Title:- " + title + ", Content:- " + sb + "Date:- " + content, Snackbar.LENGTH_INDEFINITE).setAction("close", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                        snackbar.show();
                    }

                }
                sb.delete(0, sb.length());

            }

            @Override
            public void onChangeMonth(int month, int year) {
                int previousMonth = 0;
                previousMonth = month - 2;
                int currentMonth = month - 1;
                int currentYear = year;
                int max = new GregorianCalendar(currentYear, currentMonth, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
                Calendar cal = Calendar.getInstance();
                cal.set(year, month, 1);
                // monthDate is the first day of the displayed month. When its month differs from
                // apiMonth, both fields are updated and the data is fetched again. That fetch
                // reruns receiveHolidaysList and installs a new listener.
                Date monthDate = new GregorianCalendar(year, month - 1, 1).getTime();
                Log.d("apiDateObj", Utils.getMonth(monthDate));
                Log.d("apiMonth", apiMonth);
                if (!apiMonth.equals(Utils.getMonth(monthDate))) {
                    apiMonth = Utils.getMonth(monthDate);
                    apiDate = Utils.getLocalTime(monthDate);
                    // Passes the bundle captured from onCreate, so a recreated activity restores
                    // the saved calendar state again on every refetch.
                    checkInternet(savedInstanceState);
                }

                for (int i = 1; i <= max; i++) {
                    c.set(currentYear, currentMonth, i);
                    int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);

                    // A DAY_OF_WEEK of 1 is Calendar.SUNDAY. Each Sunday found is added to
                    // sundayList, and then every entry collected so far is given the holiday
                    // background again.
                    if (dayOfWeek == 1) {
                        c.set(currentYear, currentMonth, dayOfWeek);
                        Date myDatet = new GregorianCalendar(currentYear, currentMonth, i).getTime();
                        sundayList.add(new EventsModelClass(myDatet, "Sunday"));
                        for (int a = 0; a < sundayList.size(); a++) {
                            ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.holiday_bg_new_ui));
                            caldroidFragment.setBackgroundDrawableForDate(blue
                                    , sundayList.get(a).getDate());
                        }
                    }
                }

                int previousLastDay = new GregorianCalendar(year, previousMonth, 1).getActualMaximum(Calendar.DAY_OF_MONTH);

                for (int i = 1; i <= previousLastDay; i++) {
                    c.set(year, previousMonth, i);
                    int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);

                    if (dayOfWeek == 1) {
                        c.set(year, previousMonth, dayOfWeek);
                        Date myDate = new GregorianCalendar(year, previousMonth, i).getTime();
                        sundayList.add(new EventsModelClass(myDate, "Sunday"));
                        for (int a = 0; a < sundayList.size(); a++) {
                            ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.holiday_bg_new_ui));
                            caldroidFragment.setBackgroundDrawableForDate(blue
                                    , sundayList.get(a).getDate());
                        }

                    }
                }
                int nextMonth = month;
                int nextLastDayOfMonth = new GregorianCalendar(year, nextMonth, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int i = 1; i <= nextLastDayOfMonth; i++) {
                    c.set(year, nextMonth, i);
                    int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);

                    if (dayOfWeek == 1) {
                        c.set(year, nextMonth, dayOfWeek);
                        Date DayOfWeek = new GregorianCalendar(year, nextMonth, i).getTime();
                        sundayList.add(new EventsModelClass(DayOfWeek, "Sunday"));
                        for (int a = 0; a < sundayList.size(); a++) {
                            ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.holiday_bg_new_ui));
                            caldroidFragment.setBackgroundDrawableForDate(blue
                                    , sundayList.get(a).getDate());
                        }

                    }
                }
                // c still holds a day from the month after the displayed one, set by the loop
                // above. For displayed month 3: after the loop above c is in 0-based month 3, so
                // previousMonth1 is 2 (the displayed month) and max1 is 30, the length of month 3.
                // The loop below therefore walks days 1 to 30 of the displayed month.
                int previousMonth1 = 0;
                previousMonth1 = c.get(Calendar.MONTH) - 1;
                int max1 = c.getActualMaximum(Calendar.DAY_OF_MONTH);

                for (int i = 1; i <= max1; i++) {
                    c.set(currentYear, previousMonth1, i);
                    int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);

                    if (dayOfWeek == 1) {
                        c.set(currentYear, previousMonth1, dayOfWeek);
                        Date myDate = new GregorianCalendar(currentYear, previousMonth1, i).getTime();
                        sundayList.add(new EventsModelClass(myDate, "Sunday"));
                        for (int a = 0; a < sundayList.size(); a++) {
                            ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.holiday_bg_new_ui));
                            caldroidFragment.setBackgroundDrawableForDate(blue, sundayList.get(a).getDate());
                        }

                    }
                }
                // c now holds a day in previousMonth1, so nextMonth1 is the month after it and
                // nextMax is the length of previousMonth1. When nextMax is longer than nextMonth1,
                // the last days roll over leniently into the month after.
                int nextMonth1 = c.get(Calendar.MONTH) + 1;
                int nextMax = c.getActualMaximum(Calendar.DAY_OF_MONTH);

                for (int i = 1; i <= nextMax; i++) {
                    c.set(currentYear, nextMonth1, i);
                    int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
                    if (dayOfWeek == 1) {
                        c.set(currentYear, nextMonth1, dayOfWeek);
                        Date myDateT = new GregorianCalendar(currentYear, nextMonth1, i).getTime();
                        sundayList.add(new EventsModelClass(myDateT, "Sunday"));
                        for (int a = 0; a < sundayList.size(); a++) {
                            ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.holiday_bg_new_ui));
                            caldroidFragment.setBackgroundDrawableForDate(blue, sundayList.get(a).getDate());
                        }
                    }
                }
                // Colours are applied in holiday, circular, event order. A later call for the same
                // date replaces the earlier background, so an event's colour wins over a
                // circular's, which wins over a holiday's or a Sunday's.
                for (int k = 0; k < holidayDateList.size(); k++) { /*Colour every holiday date*/
                    ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.holiday_bg_new_ui));
                    caldroidFragment.setBackgroundDrawableForDate(blue
                            , holidayDateList.get(k).getDate());

                }
                for (int k = 0; k < circularDate.size(); k++) { /*Colour every circular date*/
                    ColorDrawable green = new ColorDrawable(getResources().getColor(R.color.event_bg_color));
                    caldroidFragment.setBackgroundDrawableForDate(green
                            , circularDate.get(k).getDate());

                }
                for (int k = 0; k < eventDate.size(); k++) { /*Colour every event date*/
                    ColorDrawable orange = new ColorDrawable(getResources().getColor(R.color.button_color));
                    caldroidFragment.setBackgroundDrawableForDate(orange
                            , eventDate.get(k).getDate());

                }
            }

            @Override
            public void onLongClickDate(Date date, View view) {

            }

            @Override
            public void onCaldroidViewCreated() {
            }

        };
        // Each response installs a fresh listener, so the handlers always read the lists built by
        // the latest parse.
        caldroidFragment.setCaldroidListener(listener);

        // On recreation the saved calendar state is restored. Otherwise arguments are set only
        // while the fragment is not yet added, which is true on the first response. Later fetches
        // keep the fragment's original arguments.
        if (savedInstanceState != null) {
            caldroidFragment.restoreStatesFromKey(savedInstanceState, "CALDROID_SAVED_STATE");
        } else {
            if (!caldroidFragment.isAdded()) {
                Bundle args = new Bundle();
                Calendar cal = Calendar.getInstance();
                // Calendar.MONTH is 0-based while Caldroid expects 1 to 12, hence the +1.
                args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
                args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
                args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
                args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, true);
                args.putInt(CaldroidFragment.THEME_RESOURCE, R.style.CaldroidDefaultDark);
                caldroidFragment.setArguments(args);
            }

        }

    }

    /**
     * Swaps the three freshly parsed lists into the header keys, relying on the header order set
     * in initializationUi. The adapter was built with this same map object, so notifying it makes
     * it show the new children.
     */
    private void prepareList() {
        listDataChild.put(listDataHeader.get(0), holidayList);
        listDataChild.put(listDataHeader.get(1), circularList);
        listDataChild.put(listDataHeader.get(2), eventList);
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem menuItem1 = menu.findItem(R.id.action_change_password);
        // The leading "*" is a placeholder that the ImageSpan over range 0 to 1 draws as the icon.
        // The spaces separate the icon from the label.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("*     Change Password");
        spannableStringBuilder.setSpan(new ImageSpan(this, R.drawable.change_password), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        menuItem1.setTitle(spannableStringBuilder);
        MenuItem menuItem2 = menu.findItem(R.id.action_logout);
        SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder("*     Logout");
        spannableStringBuilder2.setSpan(new ImageSpan(this, R.drawable.logout_icon), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        menuItem2.setTitle(spannableStringBuilder2);
        return true;
    }

    /**
     * This callback runs only for configuration changes the activity is declared to handle itself.
     * Otherwise the activity is recreated and onCreate runs again with the saved bundle.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Toast.makeText(this, "landscape", Toast.LENGTH_SHORT).show();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Toast.makeText(this, "portrait", Toast.LENGTH_SHORT).show();
        }
    }
}
