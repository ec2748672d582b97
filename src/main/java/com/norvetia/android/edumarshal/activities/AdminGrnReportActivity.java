/*
 * Shows GRN report entries for a chosen date range, fetched from the server as JSON and listed in
 * a RecyclerView. onCreate runs initialization to bind views and read connectivity, then takes the
 * range from saved state, intent extras or today, fetches once if online, and wires the date rows
 * and the Go button. Each date row opens a Caldroid dialog with Sundays shaded and disabled;
 * picking a day stores it twice, as a display string and as a yyyy-MM-dd string used in the query.
 * Go repeats the GET with the current pair, and the response handler parses rows into models and
 * switches between the list and the no-data view. The four date strings are written in
 * onSaveInstanceState under the same keys onCreate reads back.
 */
package com.norvetia.android.edumarshal.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.AdminGrnReportAdapter;
import com.norvetia.android.edumarshal.fragments.CaldroidSampleCustomFragment;
import com.norvetia.android.edumarshal.model.AdminGrnReportModel;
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
 * Back button clicks go to this activity as the listener, so BaseClassActivity is expected to
 * provide the click handling.
 */
public class AdminGrnReportActivity extends BaseClassActivity {

    /**
     * Tag passed to both show() and restoreDialogStatesFromKey, so a restored dialog and a newly
     * shown one share one fragment-manager slot.
     */
    private static final String DIALOG_TAG = "CALDROID_DIALOG_FRAGMENT";
    ImageView backBtn;
    TextView toolbarName;
    LinearLayout startDateLayout, endDateLayout;
    TextView startDateTv, ensDateTv, goBt;
    RecyclerView recyclerView;
    LinearLayout noData;
    AdminGrnReportAdapter reportAdapter;
    ArrayList<AdminGrnReportModel> grnReportModels;
    /**
     * partUrl is the API base that the endpoint path is appended to; the two *StrTv fields hold
     * the dates as shown on screen, not as sent to the server.
     */
    String partUrl, startDateStrTv, endDateStrTv;
    Url apiUrl;
    InternetDetector cd;
    Boolean isInternetPresent = false;
    DialogsUtils dialogsUtils, dialogsUtils1;
    /**
     * Row count of the last parsed response, set by receiveGrnReportList and read by onResponse to
     * pick the list or the no-data view.
     */
    int len;
    /**
     * Sunday dates handed to Caldroid for shading and disabling; the month-change listeners
     * replace it, while the row click handlers add to it.
     */
    ArrayList<Date> dateList = new ArrayList<Date>();
    /**
     * Dates as sent in the query string; the calendar listeners write them as yyyy-MM-dd.
     */
    String startDateStr, endDateStr;
    /**
     * Holds the picker most recently created by a row click, so the listeners' dismiss() acts on
     * whichever dialog is open now.
     */
    private CaldroidFragment caldroidFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_grn_report);
        // Must run first: every branch below writes into startDateTv and ensDateTv, and the
        // connectivity check reads isInternetPresent, both set there.
        initialization();

        // Three sources for the range, in priority: a restored bundle, then intent extras, then
        // today for both ends.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            // With no extras the range is a single day, today to today, in both display and query
            // form.
            if (extras == null) {
                String currentDateddmmyy = Utils.getCurrentDateddmmyy();

                startDateStrTv = Utils.getCurrentDateddmmyy();
                endDateStrTv = Utils.getCurrentDateddmmyy();
                startDateTv.setText(currentDateddmmyy);
                ensDateTv.setText(currentDateddmmyy);

                startDateStr = Utils.dateFormatyymmdd();
                endDateStr = Utils.dateFormatyymmdd();

            } else {
                // The caller must supply all four keys; a missing one gives null, which then
                // reaches the label or the URL as is.
                startDateStr = extras.getString("startDate");
                endDateStr = extras.getString("endDate");
                startDateStrTv = extras.getString("startDateStrTv");
                endDateStrTv = extras.getString("endDateStrTv");

                startDateTv.setText(startDateStrTv);
                ensDateTv.setText(endDateStrTv);
            }
        } else {
            // Keys match those written in onSaveInstanceState; the values were stored as Strings,
            // so the casts hold.
            startDateStr = (String) savedInstanceState.getSerializable("startDate");
            endDateStr = (String) savedInstanceState.getSerializable("endDate");
            startDateStrTv = (String) savedInstanceState.getSerializable("startDateStrTv");
            endDateStrTv = (String) savedInstanceState.getSerializable("endDateStrTv");

            startDateTv.setText(startDateStrTv);
            ensDateTv.setText(endDateStrTv);
        }


        // Connectivity comes from the one check done in initialization; offline, only a toast is
        // shown and the list stays as laid out.
        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs(AdminGrnReportActivity.this, "Loading Details....");
            getGrnReportList();
        } else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }

        // The saved bundle is passed on so a picker dialog open before recreation can be restored
        // when a date row is tapped.
        selectStartDate(savedInstanceState);
        selectGoBtn();

    }

    /**
     * Queues one authenticated GET for the current range; results arrive later on the listener, so
     * the caller must already be showing the progress dialog that the callbacks dismiss.
     */
    private RequestQueue getGrnReportList() {

        // Query string built from the yyyy-MM-dd fields; whatever those fields hold when the
        // request is built is what the server receives.
        String url = partUrl + "AllInventoryReports?endDate=" + endDateStr + "&startDate=" + startDateStr;

        // Shared app-wide queue from SingletonRequestQueue, so this activity does not own or stop
        // it.
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Rebuilds grnReportModels and sets len; a body that is not a JSON
                            // array, or an element missing a required key, throws JSONException
                            // and lands in the catch below.
                            receiveGrnReportList(response);
                            // len is 0 for an empty array "[]", which shows the no-data layout
                            // instead of the list.
                            if (len != 0) {
                                noData.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                // A new adapter is built on each successful response, so the list
                                // always shows exactly the rows of the latest fetch.
                                reportAdapter = new AdminGrnReportAdapter(AdminGrnReportActivity.this, grnReportModels);
                                recyclerView.setHasFixedSize(true);
                                recyclerView.setLayoutManager(new LinearLayoutManager(AdminGrnReportActivity.this));
                                recyclerView.setAdapter(reportAdapter);

                            } else {
                                noData.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                            dialogsUtils.dismissProgressDialog();
                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            // On a parse failure the list is hidden and the no-data view shown, so
                            // rows from an earlier range are not left on screen.
                            noData.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            Toast.makeText(AdminGrnReportActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                            dialogsUtils.dismissProgressDialog();
                        }
                        Log.d("response", response);
                        dialogsUtils.dismissProgressDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP failures land here; the current list and no-data view
                        // are left in whatever state they had.
                        Log.e("error", error.toString());
                        Toast.makeText(AdminGrnReportActivity.this, R.string.api_error, Toast.LENGTH_SHORT)
                                .show();
                        dialogsUtils.dismissProgressDialog();
                    }
                }
        ) {

            @Override
            public Map<String, String> getHeaders() {
                // Headers come from Utils for each request, presumably with the session's auth
                // values.
                return Utils.getHeaders(AdminGrnReportActivity.this);
            }
        };
        // Volley's DefaultRetryPolicy grows the timeout by timeout × 2.0 per retry: 100000 ms,
        // then 300000, 900000 and 2700000, so with 3 retries a request may run four times.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2.0f));
        // Adding to the queue starts the request; the returned queue is not used by the callers in
        // this class.
        queue.add(postRequest);
        return queue;
    }

    /**
     * Replaces grnReportModels with a fresh list on each call, so rows from a previous fetch never
     * carry over.
     */
    private void receiveGrnReportList(String grnReport) throws JSONException, ParseException {
        grnReportModels = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(grnReport);
        // Cached in the field for onResponse; the loop below reads jsonArray.length() directly,
        // which gives the same value.
        len = jsonArray.length();
        if (len != 0) {

            for (int i = 0; i < jsonArray.length(); i++) {
                AdminGrnReportModel reportModel = new AdminGrnReportModel();
                JSONObject catJsonObject = jsonArray.getJSONObject(i);

                // getString throws JSONException when a key is absent, so one incomplete row
                // aborts the whole parse and no list is shown.
                String grnNumber = catJsonObject.getString("grnNumber");
                String supplierName = catJsonObject.getString("supplierName");
                String purchaseOrderNumber = catJsonObject.getString("purchaseOrderNumber");
                String invoiceNumber = catJsonObject.getString("invoiceNumber");
                String invoiceDate = catJsonObject.getString("invoiceDateInString");
                String grnDate = catJsonObject.getString("grnDate");
                String totalAmount = catJsonObject.getString("totalAmountOfPO");
                String lastUpdatedOn = catJsonObject.getString("lastUpdatedOnDateInString");
                // getBoolean accepts a JSON boolean or the strings "true"/"false"; other values
                // throw JSONException.
                boolean isDeleted = catJsonObject.getBoolean("isDeleted");

                reportModel.setGrnNumber(grnNumber);
                reportModel.setSupplierName(supplierName);
                reportModel.setPurchaseOrderNumber(purchaseOrderNumber);
                reportModel.setInvoiceNumber(invoiceNumber);
                reportModel.setInvoiceDate(invoiceDate);
                reportModel.setGrnDate(grnDate);
                reportModel.setTotalAmountOfPO(totalAmount);
                reportModel.setLastUpdatedOn(lastUpdatedOn);
                reportModel.setDeleted(isDeleted);

                grnReportModels.add(reportModel);
            }
        }
    }

    /**
     * Go re-fetches with whatever start and end dates are currently stored, with no checks on
     * their order.
     */
    private void selectGoBtn() {
        goBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog is shown before the request so the success or error callback
                // has one to dismiss.
                dialogsUtils.showProgressDialogs(AdminGrnReportActivity.this, "Loading Details....");
                getGrnReportList();

            }
        });
    }

    /**
     * Wires both date rows; each tap builds a fresh CaldroidSampleCustomFragment, shades and
     * disables Sundays, attaches the start or end listener and shows it.
     */
    private void selectStartDate(final Bundle savedInstanceState) {
        // One Calendar shared by both listeners and both click handlers; each use resets it with
        // set(), so it carries no lasting state between them.
        final Calendar calendar = Calendar.getInstance();
        calendar.getTime();
        // Start-date listener: the chosen day updates only the start fields and closes the dialog.
        final CaldroidListener listener = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {
                // dd-MMM-yyyy gives a two-digit day, a short month name and a four-digit year; MMM
                // follows the device locale.
                SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
                String selectDate = formatter.format(date);
                startDateStrTv = (formatter.format(date));
                startDateTv.setText(selectDate + "");

                // yyyy-MM-dd is the form the query string sends as startDate.
                SimpleDateFormat jsonFormat = new SimpleDateFormat("yyyy-MM-dd");
                startDateStr = jsonFormat.format(date);

                // The new start date is only stored here; the report reloads when Go is tapped.
                caldroidFragment.dismiss();
            }

            @Override
            public void onChangeMonth(int month, int year) {

                // On each month change the list is replaced, so only the Sundays of the month now
                // shown are passed to Caldroid.
                dateList = new ArrayList<Date>();
                // Caldroid's month is treated as 1-based, hence month - 1 for Calendar;
                // onChangeMonth(2, year) checks the second month, 28 or 29 days.
                int MaxDays1 = new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int mDay = 1; mDay <= MaxDays1; mDay++) {
                    // Moves the shared calendar to each day in turn so DAY_OF_WEEK can be read for
                    // it.
                    calendar.set(year, month - 1, mDay);
                    int weekday = calendar.get(Calendar.DAY_OF_WEEK);
                    // Only Sundays are marked; every other day stays selectable.
                    if (weekday == Calendar.SUNDAY) {
                        calendar.set(year, month - 1, weekday);
                        Date disabledate = new GregorianCalendar(year, month - 1, mDay).getTime();
                        dateList.add(disabledate);
                        for (int i = 0; i < dateList.size(); i++) {
                            ColorDrawable green = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            // Each pass repaints all Sundays collected so far, so earlier ones are
                            // set again with the same holiday colour.
                            caldroidFragment.setBackgroundDrawableForDate(green, dateList.get(i));
                        }
                        // Disabling means tapping a Sunday does not reach onSelectDate.
                        caldroidFragment.setDisableDates(dateList);
                    }
                }
            }

            @Override
            public void onLongClickDate(Date date, View view) {

            }

            @Override
            public void onCaldroidViewCreated() {

            }
        };

        // End-date listener: the same logic as the start listener, except the chosen day goes to
        // endDateStrTv, ensDateTv and endDateStr.
        final CaldroidListener listenerEndDate = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {
                SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
                String selectDate = formatter.format(date);
                endDateStrTv = (formatter.format(date));
                ensDateTv.setText(selectDate + "");

                SimpleDateFormat jsonFormat = new SimpleDateFormat("yyyy-MM-dd");
                endDateStr = jsonFormat.format(date);

                caldroidFragment.dismiss();
            }

            @Override
            public void onChangeMonth(int month, int year) {

                dateList = new ArrayList<Date>();
                int MaxDays1 = new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int mDay = 1; mDay <= MaxDays1; mDay++) {
                    calendar.set(year, month - 1, mDay);
                    int weekday = calendar.get(Calendar.DAY_OF_WEEK);
                    if (weekday == Calendar.SUNDAY) {
                        calendar.set(year, month - 1, weekday);
                        Date disabledate = new GregorianCalendar(year, month - 1, mDay).getTime();
                        dateList.add(disabledate);
                        for (int i = 0; i < dateList.size(); i++) {
                            ColorDrawable green = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(green, dateList.get(i));
                        }
                        caldroidFragment.setDisableDates(dateList);
                    }
                }
            }

            @Override
            public void onLongClickDate(Date date, View view) {

            }

            @Override
            public void onCaldroidViewCreated() {

            }
        };

        // Builds and shows the start-date picker, marking Sundays of the current and previous
        // month before the dialog first draws.
        startDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new fragment each tap, assigned to the shared field so the listener's
                // dismiss() closes this one.
                caldroidFragment = new CaldroidSampleCustomFragment();
                // Resets the shared calendar to now, so month and year below are the current ones
                // whatever the calendar last held.
                calendar.setTime(new Date());

                int month = calendar.get(Calendar.MONTH);
                int year = calendar.get(Calendar.YEAR);
                // MaxDays is read once, before set() moves the calendar, so it is the length of
                // the current month.
                for (int mDay = 1, MaxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH); mDay <= MaxDays; mDay++) {
                    calendar.set(year, month, mDay);
                    int weekday = calendar.get(Calendar.DAY_OF_WEEK);
                    if (weekday == Calendar.SUNDAY) {
                        calendar.set(year, month, weekday);
                        Date disabledate = new GregorianCalendar(year, month, mDay).getTime();
                        dateList.add(disabledate);
                        for (int i = 0; i < dateList.size(); i++) {
                            ColorDrawable green = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(green, dateList.get(i));
                        }
                    }
                }

                // Previous month: the lenient GregorianCalendar turns month - 1 = -1 (current
                // month January) into December of the year before.
                for (int mDay = 1, MaxDays = new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH); mDay <= MaxDays; mDay++) {
                    calendar.set(year, month - 1, mDay);
                    int weekday = calendar.get(Calendar.DAY_OF_WEEK);
                    if (weekday == Calendar.SUNDAY) {
                        calendar.set(year, month - 1, weekday);
                        Date disabledate = new GregorianCalendar(year, month - 1, mDay).getTime();
                        dateList.add(disabledate);
                        for (int i = 0; i < dateList.size(); i++) {
                            ColorDrawable green = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(green, dateList.get(i));
                        }
                    }
                }
                // Sundays from both months are disabled in one call; onChangeMonth later replaces
                // this set for the month on screen.
                caldroidFragment.setDisableDates(dateList);

                // Applies the holiday colour to every date in the list once more after the loops.
                for (int i = 0; i < dateList.size(); i++) {
                    ColorDrawable green = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                    caldroidFragment.setBackgroundDrawableForDate(green, dateList.get(i));
                }

                // Setup listener
                caldroidFragment.setCaldroidListener(listener);

                // After recreation, Caldroid restores any dialog state saved under the given key;
                // otherwise a fresh argument bundle sets the dark theme.
                if (savedInstanceState != null) {
                    caldroidFragment.restoreDialogStatesFromKey(getSupportFragmentManager(),
                            savedInstanceState, "DIALOG_CALDROID_SAVED_STATE", DIALOG_TAG);
                    Bundle bundle = caldroidFragment.getArguments();
                    if (bundle == null) {
                        bundle = new Bundle();
                        caldroidFragment.setArguments(bundle);
                    }
                } else {
                    // Setup arguments
                    Bundle bundle = new Bundle();
                    // THEME_RESOURCE tells Caldroid which style to draw with; it is set only when
                    // there is no saved state.
                    bundle.putInt(CaldroidFragment.THEME_RESOURCE, R.style.CaldroidDefaultDark);
                    caldroidFragment.setArguments(bundle);
                }
                // Shown under DIALOG_TAG, the same tag used for restoring.
                caldroidFragment.show(getSupportFragmentManager(), DIALOG_TAG);

            }
        });

        // Builds and shows the end-date picker, with Sundays of the current and previous month
        // marked just as for the start date.
        endDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces the field, so any later dismiss() from either listener acts on this
                // dialog.
                caldroidFragment = new CaldroidSampleCustomFragment();
                calendar.setTime(new Date());

                int month = calendar.get(Calendar.MONTH);
                int year = calendar.get(Calendar.YEAR);
                for (int mDay = 1, MaxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH); mDay <= MaxDays; mDay++) {
                    calendar.set(year, month, mDay);
                    int weekday = calendar.get(Calendar.DAY_OF_WEEK);
                    if (weekday == Calendar.SUNDAY) {
                        calendar.set(year, month, weekday);
                        Date disabledate = new GregorianCalendar(year, month, mDay).getTime();
                        dateList.add(disabledate);
                        for (int i = 0; i < dateList.size(); i++) {
                            ColorDrawable green = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(green, dateList.get(i));
                        }
                    }
                }

                // Same previous-month pass as in the start handler, with the same rollover when
                // the current month is January.
                for (int mDay = 1, MaxDays = new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH); mDay <= MaxDays; mDay++) {
                    calendar.set(year, month - 1, mDay);
                    int weekday = calendar.get(Calendar.DAY_OF_WEEK);
                    if (weekday == Calendar.SUNDAY) {
                        calendar.set(year, month - 1, weekday);
                        Date disabledate = new GregorianCalendar(year, month - 1, mDay).getTime();
                        dateList.add(disabledate);
                        for (int i = 0; i < dateList.size(); i++) {
                            ColorDrawable green = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(green, dateList.get(i));
                        }
                    }
                }
                caldroidFragment.setDisableDates(dateList);

                for (int i = 0; i < dateList.size(); i++) {
                    ColorDrawable green = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                    caldroidFragment.setBackgroundDrawableForDate(green, dateList.get(i));
                }
                // Setup listener
                caldroidFragment.setCaldroidListener(listenerEndDate);

                // Restore and theme setup match the start handler, using the same key and tag.
                if (savedInstanceState != null) {
                    caldroidFragment.restoreDialogStatesFromKey(getSupportFragmentManager(),
                            savedInstanceState, "DIALOG_CALDROID_SAVED_STATE", DIALOG_TAG);
                    Bundle bundle = caldroidFragment.getArguments();
                    if (bundle == null) {
                        bundle = new Bundle();
                        caldroidFragment.setArguments(bundle);
                    }
                } else {
                    // Setup arguments
                    Bundle bundle = new Bundle();
                    bundle.putInt(CaldroidFragment.THEME_RESOURCE, R.style.CaldroidDefaultDark);
                    caldroidFragment.setArguments(bundle);
                }
                // Both pickers share DIALOG_TAG, so the fragment manager sees them under one name.
                caldroidFragment.show(getSupportFragmentManager(), DIALOG_TAG);

            }
        });
    }

    /**
     * Binds views and reads connectivity once; onCreate depends on this running before any field
     * below is used.
     */
    private void initialization() {

        toolbarName = (TextView) findViewById(R.id.toolbar_name);
        toolbarName.setText("GRN REPORT");

        backBtn = (ImageView) findViewById(R.id.base_activity_back);
        backBtn.setOnClickListener(this);

        apiUrl = new Url();
        // Base URL that getGrnReportList appends the endpoint and query to.
        partUrl = apiUrl.volleyApi();

        cd = new InternetDetector(getApplicationContext());
        // Read only here; later Go taps do not check connectivity again.
        isInternetPresent = cd.isConnectingToInternet();

        // The progress dialog is shown and dismissed through dialogsUtils; dialogsUtils1 is
        // created but not used anywhere in the code shown.
        dialogsUtils = new DialogsUtils();
        dialogsUtils1 = new DialogsUtils();

        startDateLayout = (LinearLayout) findViewById(R.id.start_date_layout);
        endDateLayout = (LinearLayout) findViewById(R.id.end_date_layout);
        startDateTv = (TextView) findViewById(R.id.start_date_tv);
        ensDateTv = (TextView) findViewById(R.id.end_date_tv);
        goBt = (TextView) findViewById(R.id.go);
        recyclerView = (RecyclerView) findViewById(R.id.purchase_order_recyclerView);
        noData = (LinearLayout) findViewById(R.id.no_data);
    }

    /**
     * Sets the toolbar title again each time the activity resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        toolbarName.setText("GRN REPORT");
    }

    /**
     * Saves the four date strings so onCreate can restore both the labels and the query range
     * after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match the getSerializable reads in onCreate; a String is Serializable, so
        // putSerializable takes it directly.
        outState.putSerializable("startDate", startDateStr);
        outState.putSerializable("endDate", endDateStr);
        outState.putSerializable("startDateStrTv", startDateStrTv);
        outState.putSerializable("endDateStrTv", endDateStrTv);
    }
}
