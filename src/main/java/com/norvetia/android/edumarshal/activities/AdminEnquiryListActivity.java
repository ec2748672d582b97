/*
 * Lists enquiry records fetched from the PreAdmissionApp endpoint, filtered by class and
 * optionally by a date range, and shows them in a RecyclerView or a no-data layout. onCreate binds
 * the views, then, if a connection was detected, fetches the enquiry list and the class list, and
 * after that installs the calendar, Go, filter-toggle and spinner listeners. The fields
 * startDateStr, endDateStr, batchId and isDateWise hold the filter state: the calendar listeners,
 * the Go button and the spinner write them, and getEnquiryList reads them each time it builds its
 * request URL. Volley delivers every response on the main thread, where it rebuilds the list or
 * the spinner entries.
 */
package com.norvetia.android.edumarshal.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.norvetia.android.edumarshal.adapter.AdminEnquiryListAdapter;
import com.norvetia.android.edumarshal.adapter.EnquiryBatchSpinnerAdapter;
import com.norvetia.android.edumarshal.fragments.CaldroidSampleCustomFragment;
import com.norvetia.android.edumarshal.model.AdminEnquiryDataModel;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * contextId, used in getBatchDetails, is not declared here, so it is inherited from
 * BaseClassActivity. The back button and the filter icon are registered with this as their click
 * listener, and this class defines no onClick of its own.
 */
public class AdminEnquiryListActivity extends BaseClassActivity {

    TextView toolbarName;
    ImageView backBtn;
    String partUrl;
    Url apiUrl;
    InternetDetector cd;
    /**
     * Read once in initializationUi and never refreshed, so later spinner selections still reuse
     * the connectivity state from activity start.
     */
    Boolean isInternetPresent = false;
    DialogsUtils dialogsUtils;
    DialogsUtils dialogsUtils1;
    /**
     * stBatch holds the spinner labels and stBatchId holds the matching ids at the same index;
     * both lists must stay the same length, because the spinner listener looks up the id by the
     * selected position.
     */
    ArrayList<String> stBatch;
    ArrayList<String> stBatchId;
    ArrayList<String> allotedBatchId;
    EnquiryBatchSpinnerAdapter enquiryBatchSpinnerAdapter;
    /**
     * Replaced with a new list on every enquiry response rather than cleared, so the adapter built
     * from it only ever sees one response.
     */
    ArrayList<AdminEnquiryDataModel> enquiryDataModels;
    AdminEnquiryListAdapter adminEnquiryListAdapter;
    /**
     * Count of records in the last enquiry response. The success handler uses it to choose between
     * the list view and the no-data layout.
     */
    int len;
    ImageView filter;
    LinearLayout filterLayoutShow;
    Spinner batchSpinner;
    LinearLayout startDateLayout, endDateLayout;
    TextView startDateTv, ensDateTv;
    TextView goBt;
    /**
     * Date strings sent to the server. They start from Utils.getCurrentDateddmmyy, and the
     * calendar listeners overwrite them in yyyy-MM-dd form.
     */
    String startDateStr, endDateStr;

    // This is main date list where date are add..
    ArrayList<Date> dateList = new ArrayList<Date>();

    /**
     * Holds the most recently created calendar dialog. Both click handlers assign it, and both
     * listeners dismiss it, so only one dialog is tracked at a time.
     */
    private CaldroidFragment caldroidFragment;
    RecyclerView recyclerView;
    LinearLayout noData;
    /**
     * Sent as the isDateWise query parameter. It is false until the Go button is pressed and is
     * never set back, so later spinner selections also send the date range.
     */
    boolean isDateWise = false;
    String batchIdIndex;
    /**
     * Tracks whether the filter panel is showing; each tap on the filter icon flips it.
     */
    boolean isFilter = false;
    /**
     * Class id sent as classId. 0 matches the "Select Class" placeholder, so the first request
     * asks for all classes.
     */
    int batchId = 0;
    /**
     * initializationUi must run first, because every later step uses the views, the lists and
     * partUrl that it sets up. With a connection, both requests share a single progress dialog,
     * and whichever response arrives first dismisses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_enquiry_list);
        initializationUi();

        String currentDate = Utils.getCurrentDateddmmyy();
        startDateTv.setText(currentDate);
        ensDateTv.setText(currentDate);
        // These are the values sent before the user picks any date. The text views show the same
        // string until a calendar selection replaces it.
        startDateStr = Utils.getCurrentDateddmmyy();
        endDateStr = Utils.getCurrentDateddmmyy();
        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs(this, "Loading Details....");
            getEnquiryList();
            getBatchDetails();
        }else{
            // Without a connection no request is queued, so the listeners below are still
            // installed but the list stays empty until a spinner selection finds a connection.
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }

        // savedInstanceState is captured by the date-layout click handlers, so they can restore
        // dialog state after the activity is recreated.
        selectStartDate(savedInstanceState);

        selectGoBtn();

        selectFilter();

        selectBatch();
    }

    /**
     * Builds the class spinner. The placeholder is added here, synchronously in onCreate, so it
     * sits at index 0 before the batch response, delivered later on the main thread, appends the
     * real classes.
     */
    private void selectBatch() {
        stBatch.add("Select Class");
        stBatchId.add("0");

        enquiryBatchSpinnerAdapter = new EnquiryBatchSpinnerAdapter(AdminEnquiryListActivity.this,
                stBatch, stBatchId);
        batchSpinner.setAdapter(enquiryBatchSpinnerAdapter);
        batchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Integer.parseInt throws NumberFormatException if an id from the batch response
                // is not numeric. Position 0 gives "0", which means no class filter.
                batchIdIndex = stBatchId.get(position);
                batchId = Integer.parseInt(stBatchId.get(position));
                // A Spinner normally reports its initial selection once the adapter is set, so
                // this usually triggers a second enquiry request for position 0 right after the
                // one sent in onCreate.
                if (isInternetPresent) {
                    dialogsUtils.showProgressDialogs(AdminEnquiryListActivity.this, "Loading Details....");
                    getEnquiryList();
                }else{
                    dialogsUtils.dismissProgressDialog();
                    Toast.makeText(AdminEnquiryListActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Replaces the click listener that initializationUi set on the filter icon, so this toggle is
     * what actually runs on a tap.
     */
    private void selectFilter() {
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFilter){
                    isFilter = false;
                    filterLayoutShow.setVisibility(View.GONE);
                }else{
                    isFilter = true;
                    filterLayoutShow.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void selectGoBtn() {
        goBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // No connectivity check is made here. The flag is set before the request so that
                // the URL includes isDateWise=true together with the current startDateStr and
                // endDateStr.
                isDateWise = true;
                dialogsUtils.showProgressDialogs(AdminEnquiryListActivity.this, "Loading Details....");
                getEnquiryList();
            }
        });
    }

    /**
     * Sets up two calendar dialogs, one for the start date and one for the end date. Both share
     * the Calendar c, the field dateList and the field caldroidFragment, so only one dialog should
     * be open at a time.
     */
    private void selectStartDate(Bundle savedInstanceState) {
        // Setup caldroid to use as dialog or embedded fragment
        // Get calendar for focused month
        final Calendar c = Calendar.getInstance();
        c.getTime();

        // The start-date listener writes the label into startDateTv and the request value into
        // startDateStr. It does not trigger a request; the Go button does that.
        final CaldroidListener listener = new CaldroidListener() {
            @Override
            public void onCaldroidViewCreated() {
            }

            @Override
            public void onSelectDate(Date date, View view) {
                // date is selected date..
                SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
                String value = formatter.format(date);  // for date
                startDateTv.setText(value);

                // The label uses dd-MMM-yyyy with a month abbreviation that depends on the default
                // locale, while the value sent to the server uses the numeric yyyy-MM-dd form.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                startDateStr = sdf.format(date);

                // This dismisses whichever fragment the latest click handler stored in
                // caldroidFragment.
                caldroidFragment.dismiss();
            }

            // Rebuilds dateList for the month now shown, marking and disabling its Sundays. It
            // replaces the list built by the click handler, so the earlier month's marked dates
            // are no longer in it.
            @Override
            public void onChangeMonth(int month, int year) {
                // month and year is actually in range 1-12, not 0-11
                dateList = new ArrayList<Date>();
                // Calendar months are 0-based, so for example month 2 from Caldroid becomes 1, and
                // getActualMaximum then gives 28 or 29 depending on whether the year is a leap
                // year.
                int tempMonth = month - 1;

                // Get total number of days in the month
                GregorianCalendar gc = new GregorianCalendar(year, tempMonth, 1);
                int totalDays = gc.getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int day = 1; day <= totalDays; day++) {
                    // The shared Calendar c is reused only to read the weekday of each day; the
                    // stored Date is built separately from year, tempMonth and day.
                    c.set(year, tempMonth, day);

                    int dayOfWeek = c.get(c.DAY_OF_WEEK);

                    // Sundays are marked as holidays and disabled
                    if (dayOfWeek == Calendar.SUNDAY) {
                        c.set(year, tempMonth, dayOfWeek);
                        Date d = new GregorianCalendar(year, tempMonth, day).getTime();
                        // Each time a Sunday is found, every date collected so far gets the
                        // holiday background again, and the whole list is passed to
                        // setDisableDates. For a month with four Sundays, the last call carries
                        // all four.
                        dateList.add(d);
                        for (int i = 0; i < dateList.size(); i++) {
                            ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(cd, dateList.get(i));
                        }

                        caldroidFragment.setDisableDates(dateList);
                    }

                }


            }

            @Override
            public void onLongClickDate(Date date, View view) {

            }

        };

        // Mirrors the start-date listener, except that a selection writes ensDateTv and
        // endDateStr.
        final CaldroidListener listenerEndDate = new CaldroidListener() {
            @Override
            public void onCaldroidViewCreated() {
            }

            @Override
            public void onSelectDate(Date date, View view) {
                // date is selected date..
                SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
                String value = formatter.format(date);  // for date
                ensDateTv.setText(value);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                endDateStr = sdf.format(date);

                caldroidFragment.dismiss();
            }

            @Override
            public void onChangeMonth(int month, int year) {
                // month and year is actually in range 1-12, not 0-11
                dateList = new ArrayList<Date>();
                int tempMonth = month - 1;

                // Get total number of days in the month
                GregorianCalendar gc = new GregorianCalendar(year, tempMonth, 1);
                int totalDays = gc.getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int day = 1; day <= totalDays; day++) {
                    c.set(year, tempMonth, day);

                    int dayOfWeek = c.get(c.DAY_OF_WEEK);

                    // Sundays are marked as holidays and disabled
                    if (dayOfWeek == Calendar.SUNDAY) {
                        c.set(year, tempMonth, dayOfWeek);
                        Date d = new GregorianCalendar(year, tempMonth, day).getTime();
                        dateList.add(d);
                        for (int i = 0; i < dateList.size(); i++) {
                            ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(cd, dateList.get(i));
                        }

                        caldroidFragment.setDisableDates(dateList);
                    }

                }


            }

            @Override
            public void onLongClickDate(Date date, View view) {

            }

        };

        // Each tap creates a new dialog fragment, marks the Sundays of the current and the
        // previous month, attaches the start-date listener and shows the dialog.
        startDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new fragment is created on every tap, so the drawables and disabled dates set
                // below apply only to this dialog.
                caldroidFragment = new CaldroidSampleCustomFragment();
                // Get calendar for focused month
                c.setTime(new Date());
                int month = c.get(c.MONTH);

                // Year
                int year = c.get(Calendar.YEAR);


                // Mark the Sundays of the current month as holidays
                // Get total number of days in the month
                int staticTotalDays = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                // c was just set to now, so the loop walks every day of the current month, and
                // Sundays are appended to the shared dateList as it stands.
                for (int day = 1; day <= staticTotalDays; day++) {
                    c.set(year, month, day);

                    int dayOfWeek = c.get(c.DAY_OF_WEEK);

                    if (dayOfWeek == Calendar.SUNDAY) {
                        c.set(year, month, dayOfWeek);
                        Date d = new GregorianCalendar(year, month, day).getTime();
                        dateList.add(d);
                        for (int i = 0; i < dateList.size(); i++) {
                            ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(cd, dateList.get(i));
                        }

                    }

                }



                // Mark the Sundays of the previous month as holidays
                int staticPrevioisMonth = c.get(c.MONTH) - 1;
                // In January c.get(MONTH) is 0, so this gives -1. GregorianCalendar is lenient by
                // default and reads month -1 as December of the previous year, so the day count is
                // 31.
                int staticPreviousMonthTotalDays = new GregorianCalendar(year, staticPrevioisMonth, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int day = 1; day <= staticPreviousMonthTotalDays; day++) {
                    c.set(year, staticPrevioisMonth, day);

                    int dayOfWeek = c.get(c.DAY_OF_WEEK);

                    if (dayOfWeek == Calendar.SUNDAY) {
                        c.set(year, staticPrevioisMonth, dayOfWeek);
                        Date d = new GregorianCalendar(year, staticPrevioisMonth, day).getTime();
                        dateList.add(d);
                        for (int i = 0; i < dateList.size(); i++) {
                            ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(cd, dateList.get(i));
                        }
                    }

                }
                // setDisableDates receives the Sundays of both months, and the loop below applies
                // the holiday background to each of them.
                caldroidFragment.setDisableDates(dateList);
                for (int i = 0; i < dateList.size(); i++) {
                    ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                    caldroidFragment.setBackgroundDrawableForDate(cd, dateList.get(i));
                }



                // Setup listener
                caldroidFragment.setCaldroidListener(listener);


                // When the activity was recreated, any saved dialog state is restored under the
                // same key and tag used by show below. Only the else branch sets the dark theme
                // argument.
                if (savedInstanceState != null) {
                    caldroidFragment.restoreDialogStatesFromKey(getSupportFragmentManager(), savedInstanceState, "DIALOG_CALDROID_SAVED_STATE", "CALDROID_DIALOG_FRAGMENT");
                    Bundle args = caldroidFragment.getArguments();
                    if (args == null) {
                        args = new Bundle();
                        caldroidFragment.setArguments(args);
                    }
                } else {
                    // Setup arguments
                    Bundle args = new Bundle();
                    args.putInt("themeResource", R.style.CaldroidDefaultDark);
                    caldroidFragment.setArguments(args);
                }



                // Both dialogs use the same fragment tag, which is also the tag that
                // restoreDialogStatesFromKey looks for.
                caldroidFragment.show(getSupportFragmentManager(), "CALDROID_DIALOG_FRAGMENT");
            }
        });

        // Same steps as the start-date handler, but it attaches listenerEndDate, so a selection
        // updates the end date.
        endDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                caldroidFragment = new CaldroidSampleCustomFragment();
                // Get calendar for focused month
                c.setTime(new Date());
                int month = c.get(c.MONTH);

                // Year
                int year = c.get(Calendar.YEAR);


                // Mark the Sundays of the current month as holidays
                // Get total number of days in the month
                int staticTotalDays = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int day = 1; day <= staticTotalDays; day++) {
                    c.set(year, month, day);

                    int dayOfWeek = c.get(c.DAY_OF_WEEK);

                    if (dayOfWeek == Calendar.SUNDAY) {
                        c.set(year, month, dayOfWeek);
                        Date d = new GregorianCalendar(year, month, day).getTime();
                        dateList.add(d);
                        for (int i = 0; i < dateList.size(); i++) {
                            ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(cd, dateList.get(i));
                        }

                    }

                }



                // Mark the Sundays of the previous month as holidays
                int staticPrevioisMonth = c.get(c.MONTH) - 1;
                int staticPreviousMonthTotalDays = new GregorianCalendar(year, staticPrevioisMonth, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int day = 1; day <= staticPreviousMonthTotalDays; day++) {
                    c.set(year, staticPrevioisMonth, day);

                    int dayOfWeek = c.get(c.DAY_OF_WEEK);

                    if (dayOfWeek == Calendar.SUNDAY) {
                        c.set(year, staticPrevioisMonth, dayOfWeek);
                        Date d = new GregorianCalendar(year, staticPrevioisMonth, day).getTime();
                        dateList.add(d);
                        for (int i = 0; i < dateList.size(); i++) {
                            ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(cd, dateList.get(i));
                        }
                    }

                }
                caldroidFragment.setDisableDates(dateList);
                for (int i = 0; i < dateList.size(); i++) {
                    ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                    caldroidFragment.setBackgroundDrawableForDate(cd, dateList.get(i));
                }



                // Setup listener
                caldroidFragment.setCaldroidListener(listenerEndDate);


                if (savedInstanceState != null) {
                    caldroidFragment.restoreDialogStatesFromKey(getSupportFragmentManager(), savedInstanceState, "DIALOG_CALDROID_SAVED_STATE", "CALDROID_DIALOG_FRAGMENT");
                    Bundle args = caldroidFragment.getArguments();
                    if (args == null) {
                        args = new Bundle();
                        caldroidFragment.setArguments(args);
                    }
                } else {
                    // Setup arguments
                    Bundle args = new Bundle();
                    args.putInt("themeResource", R.style.CaldroidDefaultDark);
                    caldroidFragment.setArguments(args);
                }



                caldroidFragment.show(getSupportFragmentManager(), "CALDROID_DIALOG_FRAGMENT");
            }
        });
    }

    private RequestQueue getAllottedBatch() {
        String allotedBatch = partUrl+"EmployeeBatchMapping?userId="+AppPreferenceHandler.getUserId(AdminEnquiryListActivity.this);
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest postRequest = new StringRequest(Request.Method.GET, allotedBatch,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        try {

                            receiveAllotedBatchData(response);
                            dialogsUtils.dismissProgressDialog();

                        }catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            dialogsUtils.dismissProgressDialog();
                        }


                        Log.d("response", response);
                        dialogsUtils.dismissProgressDialog();
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", error.toString());
                        dialogsUtils.dismissProgressDialog();
                        Toast.makeText(AdminEnquiryListActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminEnquiryListActivity.this);
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2.0f));
        queue.add(postRequest);
        return queue;
    }

    private void receiveAllotedBatchData(String response) throws JSONException, ParseException {
        allotedBatchId = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0){
            for (int i = 0; i < jsonArray.length(); i++){

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String batchId = jsonObject.getString("batchId");
                allotedBatchId.add(batchId);

            }
        }
    }

    /**
     * Fetches the classes for contextId and appends them to the spinner lists after the
     * placeholder added in selectBatch.
     */
    private RequestQueue getBatchDetails() {
        String employeeDetail = partUrl+"Batch/"+contextId+"?y=0";
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest postRequest = new StringRequest(Request.Method.GET, employeeDetail,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        try {

                            receiveBatchData(response);
                            // The adapter already exists, because the response is delivered on the
                            // main thread after onCreate, and with it selectBatch, has finished.
                            enquiryBatchSpinnerAdapter.notifyDataSetChanged();
                            dialogsUtils.dismissProgressDialog();


                        }catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            dialogsUtils.dismissProgressDialog();
                        }

                        // The dialog is dismissed on success and on parse failure alike. A parse
                        // failure leaves only the entries that were appended before the bad
                        // element.
                        dialogsUtils.dismissProgressDialog();
                        Log.d("response", response);
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", error.toString());
                        dialogsUtils.dismissProgressDialog();
                        Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminEnquiryListActivity.this);
            }
        };
        // Volley's DefaultRetryPolicy starts with a 100 s timeout and allows up to 3 retries. Each
        // retry adds twice the current timeout, giving 100 s, then 300 s, then 900 s and so on.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2.0f));
        queue.add(postRequest);
        return queue;
    }

    /**
     * Flattens courses and their batchs arrays into one spinner entry per batch. For example,
     * course "X" with batches "A" and "B" adds the labels "X(A)" and "X(B)", each with its own id
     * at the same index. A missing key throws JSONException partway through.
     */
    private void receiveBatchData(String response) throws JSONException, ParseException{

        JSONArray jsonArray = new JSONArray(response);
        if(jsonArray.length() !=0){
            for (int i = 0; i < jsonArray.length(); i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String courseName = jsonObject.getString("courseName");
                JSONArray jsonArraySubBranch = jsonObject.getJSONArray("batchs");
                if (jsonArraySubBranch.length() != 0){
                    for (int j = 0; j < jsonArraySubBranch.length(); j++){
                        JSONObject jsonObjectBatch = jsonArraySubBranch.getJSONObject(j);
                        String id = jsonObjectBatch.getString("id");
                        String batchName = jsonObjectBatch.getString("batchName");

                        String batchItem = courseName+"("+batchName+")";
                        stBatch.add(batchItem);
                        stBatchId.add(id);
                    }
                }
            }
        }

    }

    /**
     * Builds the request URL from the current filter fields at call time, so whatever the spinner,
     * the calendars or the Go button last wrote is what gets sent.
     */
    private RequestQueue getEnquiryList() {
        // Before Go is pressed, with no class chosen, this sends isDateWise=false, the two initial
        // date strings, and classId=0.
        String allotedBatch = partUrl+"PreAdmissionApp?isDateWise="+isDateWise+"&startDate="+startDateStr+"&endDate="+endDateStr+"&classId="+batchId;
        RequestQueue queue = SingletonRequestQueue.getInstance(AdminEnquiryListActivity.this).getRequestQueue();
        StringRequest postRequest = new StringRequest(Request.Method.GET, allotedBatch, new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        try {

                            receiveApproveRejectList(response);
                            // len was set by receiveApproveRejectList just above. Zero records
                            // shows the no-data layout and hides the list.
                            if (len != 0){
                                noData.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                // A new adapter and layout manager are installed on each response,
                                // which replaces the previous list and resets the scroll position.
                                adminEnquiryListAdapter = new AdminEnquiryListAdapter(AdminEnquiryListActivity.this, enquiryDataModels);
                                recyclerView.setHasFixedSize(true);
                                recyclerView.setLayoutManager(new LinearLayoutManager(AdminEnquiryListActivity.this));
                                recyclerView.setAdapter(adminEnquiryListAdapter);
                            }else{
                                // A JSONException thrown before this point skips both branches, so
                                // the previously shown list or no-data state stays on screen.
                                noData.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }

                            dialogsUtils.dismissProgressDialog();
                        }catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            dialogsUtils.dismissProgressDialog();
                        }


                        Log.d("response", response);
                        dialogsUtils.dismissProgressDialog();
                    }
                },
                new Response.ErrorListener()
                {
                    // On a network error the list is left as it was, and only a toast and the
                    // dialog dismissal happen.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", error.toString());

                        Toast.makeText(AdminEnquiryListActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                        dialogsUtils.dismissProgressDialog();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminEnquiryListActivity.this);
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2.0f));
        queue.add(postRequest);
        return queue;
    }

    /**
     * Parses each enquiry into an AdminEnquiryDataModel. len is stored before parsing, so a
     * JSONException on a later element leaves len non-zero while the success branch in
     * getEnquiryList is skipped.
     */
    private void receiveApproveRejectList(String response) throws JSONException, ParseException{
        enquiryDataModels = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(response);
        len = jsonArray.length();
        if (jsonArray.length() != 0){
            for (int i = 0; i < jsonArray.length(); i++){
                AdminEnquiryDataModel adminEnquiryDataModel = new AdminEnquiryDataModel();
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                String blobIds = jsonObject.getString("blobIds");
                // org.json's getString turns a JSON null into the text "null", so both that and an
                // empty value are stored as an empty blob id.
                if (blobIds.equals("") | blobIds.equals("null")){
                    blobIds = "";
                }
                String studentName = jsonObject.getString("enquirerStudentName");
                String mobile = jsonObject.getString("phoneNumber");
                String fatherName = jsonObject.getString("enquirer");
                String createdOnLable = jsonObject.getString("createdOnLable");
                String status = jsonObject.getString("status");
                String counseler = jsonObject.getString("counselorName");

                // An empty or null counselor is shown as "-" rather than blank.
                if (counseler.equals("") | counseler.equals("null")){
                    counseler = "-";
                }

                adminEnquiryDataModel.setBlobId(blobIds);
                adminEnquiryDataModel.setStudentName(studentName);
                adminEnquiryDataModel.setMobile(mobile);
                adminEnquiryDataModel.setFatherName(fatherName);
                adminEnquiryDataModel.setCreatedOnLable(createdOnLable);
                adminEnquiryDataModel.setStatus(status);
                adminEnquiryDataModel.setCounselor(counseler);

                enquiryDataModels.add(adminEnquiryDataModel);
            }
        }

    }

    /**
     * Binds the views, reads the base URL and the connectivity state, and creates the spinner
     * lists. It must run before any request or listener setup.
     */
    private void initializationUi() {
        toolbarName = (TextView)findViewById(R.id.toolbar_name);
        toolbarName.setText("Enquiry");

        backBtn = (ImageView)findViewById(R.id.base_activity_back);
        // The click goes to this activity's inherited onClick handler.
        backBtn.setOnClickListener(this);

        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();

        cd = new InternetDetector(getApplicationContext());
        // This is the only place the connectivity flag is set; onCreate and the spinner listener
        // both read it.
        isInternetPresent = cd.isConnectingToInternet();

        dialogsUtils = new DialogsUtils();

        dialogsUtils1 = new DialogsUtils();

        filter = (ImageView)findViewById(R.id.filter);
        // This registration is replaced by the one in selectFilter, which onCreate calls later.
        filter.setOnClickListener(this);
        filterLayoutShow = (LinearLayout)findViewById(R.id.filter_layout_show);

        batchSpinner = (Spinner)findViewById(R.id.batch_spinner);

        startDateLayout = (LinearLayout)findViewById(R.id.start_date_layout);
        endDateLayout = (LinearLayout)findViewById(R.id.end_date_layout);
        startDateTv = (TextView) findViewById(R.id.start_date_tv);
        ensDateTv = (TextView) findViewById(R.id.end_date_tv);

        goBt = (TextView)findViewById(R.id.go);

        recyclerView = (RecyclerView) findViewById(R.id.enquiry_recyclerView);

        noData = (LinearLayout)findViewById(R.id.no_data);

        // Created here so that selectBatch can add the placeholder and receiveBatchData can append
        // to them. Both lists are only appended to, never cleared.
        stBatch = new ArrayList<>();
        stBatchId = new ArrayList<>();
    }


}
