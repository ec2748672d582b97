/*
 * Shows an admin report of online fee payments between two dates. On creation it looks up the
 * views, sets both dates to today's value from Utils and, if a connection was found, fetches the
 * report. The filter icon toggles a date bar whose start and end rows open a Caldroid dialog and
 * whose Go button fetches again. getFeeHistoryReport sends a GET with startDateStr and endDateStr,
 * and receiveFeeHistoryReport turns the JSON array into reportModels and sets len. The response
 * listener then shows either the list or the no-data view, and back press and the back icon both
 * open DashboardAdminFeeActivity and finish this screen.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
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
import com.norvetia.android.edumarshal.adapter.AdminOnlinePaymentHistoryAdapter;
import com.norvetia.android.edumarshal.fragments.CaldroidSampleCustomFragment;
import com.norvetia.android.edumarshal.model.AdminOnlinePaymentHistoryModel;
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

public class AdminOnlinePaymentHistoryActivity extends BaseClassActivity {

    ImageView backBtn;
    InternetDetector cd;
    /**
     * Connectivity as sampled once in initialization; onCreate reads it, but the Go button sends
     * its request without checking it.
     */
    Boolean isInternetPresent = false;
    DialogsUtils dialogsUtils;
    Url url;
    String partUrl;
    RecyclerView recyclerView;
    /**
     * Rebuilt on each successful response by receiveFeeHistoryReport and handed to a new adapter.
     */
    ArrayList<AdminOnlinePaymentHistoryModel> reportModels;
    AdminOnlinePaymentHistoryAdapter paymentHistoryAdapter;
    LinearLayout dateFilterLayout, noData;
    TextView toolbarName, goBt;
    LinearLayout startDateLayout, endDateLayout;
    TextView startDateTv, ensDateTv;
    ImageView filter;
    /**
     * Replaced with a new dialog each time a date row is tapped; the select listeners dismiss
     * whichever instance is current.
     */
    private CaldroidFragment caldroidFragment;
    /**
     * Sundays to tint and disable in the picker; onChangeMonth replaces the list, while the row
     * click handlers append to it.
     */
    ArrayList<Date> dateList = new ArrayList<>();
    /**
     * Whether the date filter bar is shown; flipped on each tap of the filter icon.
     */
    boolean isDateFilter = false;
    /**
     * Values sent as the startDate and endDate query parameters; a pick from the dialog writes
     * them as yyyy-MM-dd.
     */
    String startDateStr, endDateStr;
    /**
     * Row count of the last parsed response, set by receiveFeeHistoryReport and read right after
     * it to choose between the list and the no-data view.
     */
    int len;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_online_payment_history);
        // Must run first, because every later step here uses the views and helpers it looks up.
        initialization();
        String date = Utils.getCurrentDateddmmyy();
        startDateTv.setText(date);
        ensDateTv.setText(date);
        // Both query dates start as today's value, so the first fetch asks for today as both start
        // and end.
        startDateStr = Utils.getCurrentDateddmmyy();
        endDateStr = Utils.getCurrentDateddmmyy();
        // Connectivity was read once in initialization; when it is absent no request is sent and
        // only a toast is shown.
        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs(AdminOnlinePaymentHistoryActivity.this, "Loading Details....");
            getFeeHistoryReport();
        } else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }
        // Gets the saved state so the date dialogs can restore themselves after the activity is
        // recreated.
        selectStartDate(savedInstanceState);
        selectGoBtn();
        selectFilter();
        selectBack();
    }

    /**
     * Each tap flips isDateFilter and shows or hides the date bar to match, so the first tap shows
     * it and the second hides it again.
     */
    private void selectFilter() {
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isDateFilter) {
                    isDateFilter = true;
                    dateFilterLayout.setVisibility(View.VISIBLE);
                } else {
                    isDateFilter = false;
                    dateFilterLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void selectBack() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backIntent();
            }
        });
    }

    /**
     * Runs the default back handling first, then opens the fee dashboard through backIntent.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backIntent();
    }

    /**
     * Starts DashboardAdminFeeActivity and finishes this one, so leaving this screen always lands
     * on the dashboard.
     */
    private void backIntent() {
        Intent i = new Intent(this, DashboardAdminFeeActivity.class);
        startActivity(i);
        finish();

    }

    /**
     * Fetches again with whatever startDateStr and endDateStr hold now; a network failure goes to
     * the error listener, which shows a toast and closes the dialog.
     */
    private void selectGoBtn() {
        goBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogsUtils.showProgressDialogs(AdminOnlinePaymentHistoryActivity.this, "Loading Details....");
                getFeeHistoryReport();
            }
        });
    }

    /**
     * Builds two Caldroid listeners, one writing the start date and one the end date, and wires
     * each to its row. Both rows share Calendar c and dateList, and the savedInstanceState from
     * onCreate is captured for the dialog restore.
     */
    private void selectStartDate(Bundle savedInstanceState) {
        // Shared by both listeners and both row handlers; each row handler resets it to now before
        // using it.
        final Calendar c = Calendar.getInstance();
        c.getTime();
        CaldroidListener listener = new CaldroidListener() {

            // Shows the pick as dd-MMM-yyyy but stores it as yyyy-MM-dd for the query, then closes
            // the dialog.
            @Override
            public void onSelectDate(Date date, View view) {
                SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MMM-yyyy");
                String formattedDate = sdf1.format(date);
                startDateTv.setText(formattedDate);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                startDateStr = sdf.format(date);
                caldroidFragment.dismiss();
            }

            @Override
            public void onCaldroidViewCreated() {
            }

            // Recomputes the Sundays of the month now shown, tints them with the holiday color and
            // disables them, dropping the previous list.
            @Override
            public void onChangeMonth(int month, int year) {
                dateList = new ArrayList<>();
                // Shifted down by one before use as a GregorianCalendar month, which counts
                // January as zero.
                month = month - 1;
                GregorianCalendar gCal = new GregorianCalendar(year, month, 1);
                // Find the last day of the month
                int lastDayOfMonth = gCal
                        .getActualMaximum(Calendar.DATE);

                // Find all Sunday of the month


                for (int day = 1; day <= lastDayOfMonth; day++) {

                    c.set(year, month, day);
                    int currentDayOfWeek = c.get(Calendar.DAY_OF_WEEK);
                    // Day of week 1 is Calendar.SUNDAY; for a 30-day month starting on a Sunday
                    // this picks days 1, 8, 15, 22 and 29.
                    if (currentDayOfWeek == 1) {
                        c.set(year, month, currentDayOfWeek);
                        Date date = new GregorianCalendar(year, month, day)
                                .getTime();
                        dateList.add(date);
                        // Re-tints every date gathered so far each time another Sunday is added.
                        for (int i = 0; i < dateList.size(); i++) {
                            ColorDrawable yellow = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(yellow, dateList.get(i));
                        }
                        // Called on each Sunday with the list so far, so after the loop every
                        // Sunday of the month is disabled.
                        caldroidFragment.setDisableDates(dateList);
                    }
                }
            }

            @Override
            public void onLongClickDate(Date date, View view) {

            }
        };
        // Same as the start listener, except that a pick fills the end-date view and endDateStr.
        CaldroidListener listenerEndDate = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {
                SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MMM-yyyy");
                String formattedDate = sdf1.format(date);
                ensDateTv.setText(formattedDate);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                endDateStr = sdf.format(date);
                caldroidFragment.dismiss();
            }

            @Override
            public void onCaldroidViewCreated() {
            }

            @Override
            public void onChangeMonth(int month, int year) {
                dateList = new ArrayList<>();
                month = month - 1;
                GregorianCalendar gCal = new GregorianCalendar(year, month, 1);
                // Find the last day of the month
                int lastDayOfMonth = gCal
                        .getActualMaximum(Calendar.DATE);

                // Find all Sunday of the month


                for (int day = 1; day <= lastDayOfMonth; day++) {

                    c.set(year, month, day);
                    int currentDayOfWeek = c.get(Calendar.DAY_OF_WEEK);
                    if (currentDayOfWeek == 1) {
                        c.set(year, month, currentDayOfWeek);
                        Date date = new GregorianCalendar(year, month, day)
                                .getTime();
                        dateList.add(date);
                        for (int i = 0; i < dateList.size(); i++) {
                            ColorDrawable yellow = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(yellow, dateList.get(i));
                        }
                        caldroidFragment.setDisableDates(dateList);
                    }
                }
            }

            @Override
            public void onLongClickDate(Date date, View view) {

            }
        };

        // Opens a fresh picker for the start date, with the Sundays of this month and last month
        // tinted and disabled before it is shown.
        startDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                caldroidFragment = new CaldroidSampleCustomFragment();
                // Resets the shared calendar to now, since earlier loops leave it set to some
                // other day.
                c.setTime(new Date());
                int month = c.get(Calendar.MONTH);
                int year = c.get(Calendar.YEAR);
                int lastDayOfMonth = c.getActualMaximum(Calendar.DATE);

                // Find all Sunday of the month


                for (int day = 1; day <= lastDayOfMonth; day++) {

                    c.set(year, month, day);
                    int currentDayOfWeek = c.get(Calendar.DAY_OF_WEEK);
                    if (currentDayOfWeek == 1) {
                        c.set(year, month, currentDayOfWeek);
                        Date date = new GregorianCalendar(year, month, day)
                                .getTime();
                        dateList.add(date);
                        for (int i = 0; i < dateList.size(); i++) {
                            ColorDrawable yellow = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(yellow, dateList.get(i));
                        }
                    }
                }


                // Steps back one month; Calendar.add also rolls the year, so from January it moves
                // to December of the year before.
                c.add(Calendar.MONTH, -1);
                month = c.get(Calendar.MONTH);
                year = c.get(Calendar.YEAR);
                lastDayOfMonth = c.getActualMaximum(Calendar.DATE);

                // Find all Sunday of the previous month


                for (int day = 1; day <= lastDayOfMonth; day++) {

                    c.set(year, month, day);
                    int currentDayOfWeek = c.get(Calendar.DAY_OF_WEEK);
                    if (currentDayOfWeek == 1) {
                        c.set(year, month, currentDayOfWeek);
                        Date date = new GregorianCalendar(year, month, day)
                                .getTime();
                        dateList.add(date);
                        for (int i = 0; i < dateList.size(); i++) {
                            ColorDrawable yellow = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(yellow, dateList.get(i));
                        }

                    }
                }
                // Disabled dates and tints are set before show, so the first month drawn already
                // has them.
                caldroidFragment.setDisableDates(dateList);
                for (int i = 0; i < dateList.size(); i++) {
                    ColorDrawable yellow = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                    caldroidFragment.setBackgroundDrawableForDate(yellow, dateList.get(i));
                }


                // The start listener, so picks from this dialog fill startDateStr.
                caldroidFragment.setCaldroidListener(listener);

                // After a recreation, Caldroid restores its dialog state under these keys and an
                // empty argument bundle is created if none exists; otherwise a fresh bundle
                // selects the dark theme.
                if (savedInstanceState != null) {
                    caldroidFragment.restoreDialogStatesFromKey(getSupportFragmentManager(),
                            savedInstanceState, "DIALOG_CALDROID_SAVED_STATE", "CALDROID_DIALOG_FRAGMENT");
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
                // Shown under the same tag the restore call above looks for.
                caldroidFragment.show(getSupportFragmentManager(), "CALDROID_DIALOG_FRAGMENT");
            }
        });

        // Mirror of the start row, but the dialog gets listenerEndDate, so picks fill endDateStr.
        endDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                caldroidFragment = new CaldroidSampleCustomFragment();
                c.setTime(new Date());
                int month = c.get(Calendar.MONTH);
                int year = c.get(Calendar.YEAR);
                int lastDayOfMonth = c.getActualMaximum(Calendar.DATE);

                // Find all Sunday of the month


                for (int day = 1; day <= lastDayOfMonth; day++) {

                    c.set(year, month, day);
                    int currentDayOfWeek = c.get(Calendar.DAY_OF_WEEK);
                    if (currentDayOfWeek == 1) {
                        c.set(year, month, currentDayOfWeek);
                        Date date = new GregorianCalendar(year, month, day)
                                .getTime();
                        dateList.add(date);
                        for (int i = 0; i < dateList.size(); i++) {
                            ColorDrawable yellow = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(yellow, dateList.get(i));
                        }
                    }
                }


                c.add(Calendar.MONTH, -1);
                month = c.get(Calendar.MONTH);
                year = c.get(Calendar.YEAR);
                lastDayOfMonth = c.getActualMaximum(Calendar.DATE);

                // Find all Sunday of the previous month


                for (int day = 1; day <= lastDayOfMonth; day++) {

                    c.set(year, month, day);
                    int currentDayOfWeek = c.get(Calendar.DAY_OF_WEEK);
                    if (currentDayOfWeek == 1) {
                        c.set(year, month, currentDayOfWeek);
                        Date date = new GregorianCalendar(year, month, day)
                                .getTime();
                        dateList.add(date);
                        for (int i = 0; i < dateList.size(); i++) {
                            ColorDrawable yellow = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(yellow, dateList.get(i));
                        }

                    }
                }
                caldroidFragment.setDisableDates(dateList);
                for (int i = 0; i < dateList.size(); i++) {
                    ColorDrawable yellow = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                    caldroidFragment.setBackgroundDrawableForDate(yellow, dateList.get(i));
                }


                caldroidFragment.setCaldroidListener(listenerEndDate);

                if (savedInstanceState != null) {
                    caldroidFragment.restoreDialogStatesFromKey(getSupportFragmentManager(),
                            savedInstanceState, "DIALOG_CALDROID_SAVED_STATE", "CALDROID_DIALOG_FRAGMENT");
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
                caldroidFragment.show(getSupportFragmentManager(), "CALDROID_DIALOG_FRAGMENT");
            }
        });
    }

    /**
     * Sends one GET for the report and returns the shared queue it used; parsing and view updates
     * happen later in the response callback.
     */
    private RequestQueue getFeeHistoryReport() {


        // Query order is endDate, scheduleIds fixed at 0, then startDate, for example
        // OnlinePaymentHistory?endDate=<end>&scheduleIds=0&startDate=<start> appended to the base
        // from Url.volleyApi.
        String finalUrl = partUrl + "OnlinePaymentHistory?" + "endDate=" + endDateStr + "&" +
                "scheduleIds=" + 0 + "&" +
                "startDate=" + startDateStr;
        // Uses the one shared Volley queue from SingletonRequestQueue instead of making a new
        // queue per request.
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(AdminOnlinePaymentHistoryActivity.this).getRequestQueue();
        StringRequest postRequest = new StringRequest(Request.Method.GET, finalUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        try {

                            // Must come before the len check, because it is what sets len and
                            // reportModels.
                            receiveFeeHistoryReport(response);
                            if (len != 0) {
                                noData.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                // Layout manager, animator and a new adapter are set on each
                                // success, so another Go replaces the list with the new
                                // reportModels.
                                recyclerView.setHasFixedSize(true);
                                LinearLayoutManager mLayoutManager = new LinearLayoutManager(AdminOnlinePaymentHistoryActivity.this);
                                recyclerView.setLayoutManager(mLayoutManager);
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                paymentHistoryAdapter = new AdminOnlinePaymentHistoryAdapter(AdminOnlinePaymentHistoryActivity.this, reportModels);
                                recyclerView.setAdapter(paymentHistoryAdapter);

                            } else {
                                noData.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                            dialogsUtils.dismissProgressDialog();
                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            noData.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            Toast.makeText(AdminOnlinePaymentHistoryActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                            dialogsUtils.dismissProgressDialog();
                        }


                        Log.d("response", response);
                        // Runs after both the success path and the parse-failure path.
                        dialogsUtils.dismissProgressDialog();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP failure: the error is logged, a toast is shown and the
                        // dialog closes, while the list views keep their previous state.
                        Log.e("error", error.toString());
                        Toast.makeText(AdminOnlinePaymentHistoryActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                        dialogsUtils.dismissProgressDialog();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                // Headers come from Utils.getHeaders and are sent with every attempt of this
                // request.
                return Utils.getHeaders(AdminOnlinePaymentHistoryActivity.this);
            }
        };


        // Sets a 100000 ms first timeout, up to 3 retries and a backoff of 2.0. Volley adds
        // timeout times backoff after each failure, so the four attempts wait 100000, 300000,
        // 900000 and 2700000 ms.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2.0F));
        requestQueue.add(postRequest);

        return requestQueue;
    }

    /**
     * Parses the body as a JSON array, stores its length in len and builds one model per element
     * into reportModels. A missing key makes getString throw JSONException, which aborts the whole
     * parse and leaves reportModels partly filled.
     */
    private void receiveFeeHistoryReport(String response) throws JSONException, ParseException {

        // Replaced first, so an empty array leaves an empty list and len 0.
        reportModels = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(response);
        len = jsonArray.length();
        if (len != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                AdminOnlinePaymentHistoryModel adminOnlinePaymentHistoryModel = new AdminOnlinePaymentHistoryModel();


                String transactionId = jsonObject.getString("txN_ID");
                String status = jsonObject.getString("status");
                String amount = jsonObject.getString("amount");

                String admissionNo = jsonObject.getString("admissionNo");

                String name = jsonObject.getString("firstName");
                // org.json returns the text "null" for a JSON null, so both an empty string and
                // "null" count as absent.
                if (name.equals("") || name.equals("null")) {
                    name = "";
                }

                String middleName = jsonObject.getString("middleName");
                // Middle and last names are added with a space only when present, so firstName A,
                // middleName null and lastName B gives "A B".
                if (!middleName.equals("") && !middleName.equals("null")) {
                    name = name + " " + middleName;
                }
                String lastName = jsonObject.getString("lastName");
                if (!lastName.equals("") && !lastName.equals("null")) {
                    name = name + " " + lastName;
                }

                String batch = jsonObject.getString("course");
                String batchNo = jsonObject.getString("batchName");
                // A course X with batchName Y becomes "X(Y)"; neither part is checked for "null".
                String batchStr = batch + "(" + batchNo + ")";

                String orderId = jsonObject.getString("orderId");
                String collectionName = jsonObject.getString("collectionName");

                adminOnlinePaymentHistoryModel.setTransactionId(transactionId);
                adminOnlinePaymentHistoryModel.setAdmNo(admissionNo);
                adminOnlinePaymentHistoryModel.setBatchStr(batchStr);
                adminOnlinePaymentHistoryModel.setCollectionName(collectionName);
                // No date or picture is read from the response; fixed values are stored instead.
                adminOnlinePaymentHistoryModel.setDate("-");
                adminOnlinePaymentHistoryModel.setFeesPaid(amount);
                adminOnlinePaymentHistoryModel.setName(name);
                adminOnlinePaymentHistoryModel.setOrderId(orderId);
                adminOnlinePaymentHistoryModel.setProfilePic("");
                adminOnlinePaymentHistoryModel.setStatus(status);
                reportModels.add(adminOnlinePaymentHistoryModel);
            }

        }

    }


    /**
     * Looks up every view, sets the title, reads the API base from Url and samples connectivity
     * once for onCreate.
     */
    private void initialization() {

        toolbarName = (TextView) findViewById(R.id.toolbar_name);
        String toolbarNameStr = "Online Payment Report";
        toolbarName.setText(toolbarNameStr);
        backBtn = (ImageView) findViewById(R.id.base_activity_back);
        // Passes the activity as listener; the select methods called in onCreate later replace it
        // on the back, Go and filter views, since a view keeps only one OnClickListener.
        backBtn.setOnClickListener(this);
        url = new Url();
        partUrl = url.volleyApi();
        cd = new InternetDetector(this);
        isInternetPresent = cd.isConnectingToInternet();
        dialogsUtils = new DialogsUtils();
        recyclerView = (RecyclerView) findViewById(R.id.fee_history_recycler_view);
        noData = (LinearLayout) findViewById(R.id.no_data);
        dateFilterLayout = (LinearLayout) findViewById(R.id.date_filter);
        startDateLayout = (LinearLayout) findViewById(R.id.start_date_layout);
        endDateLayout = (LinearLayout) findViewById(R.id.end_date_layout);
        startDateTv = (TextView) findViewById(R.id.start_date_tv);
        ensDateTv = (TextView) findViewById(R.id.end_date_tv);
        goBt = (TextView) findViewById(R.id.go);
        goBt.setOnClickListener(this);
        filter = (ImageView) findViewById(R.id.filter);
        filter.setOnClickListener(this);
    }

    /**
     * Sets the title again each time the screen returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String toolbarNameStr = "Online Payment Report";
        toolbarName.setText(toolbarNameStr);
    }
}
