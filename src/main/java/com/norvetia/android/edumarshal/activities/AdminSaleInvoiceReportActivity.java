/*
 * Shows a sale invoice report for a chosen date range, fetched as a JSON array over Volley and
 * listed in a RecyclerView. onCreate binds views, seeds both dates with today and fires the first
 * request; the Go button repeats that request with whatever dates are current. Two Caldroid dialog
 * pickers write the start and end dates into shared fields, one copy for display and one
 * yyyy-MM-dd copy for the query string. The response handler parses into shared fields (the model
 * list and its length) and then switches between the list and the no-data view.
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
import com.norvetia.android.edumarshal.adapter.AdminSaleInvoiceReportAdapter;
import com.norvetia.android.edumarshal.fragments.CaldroidSampleCustomFragment;
import com.norvetia.android.edumarshal.model.AdminSaleInvoiceReportModel;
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
 * Builds its query only from the date string fields, so the API always sees the dates last picked,
 * or today's before any pick.
 */
public class AdminSaleInvoiceReportActivity extends BaseClassActivity {
    Url apiUrl;
    String partUrl;
    InternetDetector cd;
    Boolean isInternetPresent = false;
    DialogsUtils dialogsUtils;
    DialogsUtils dialogsUtils1;
    LinearLayout startDateLayout, endDateLayout, noData;
    TextView startDateTv, ensDateTv;
    /**
     * The plain Str pair goes into the request URL and the Tv pair holds the dd-MMM-yyyy text
     * shown to the user; the pickers update both together.
     */
    String startDateStr, endDateStr, startDateStrTv, endDateStrTv;
    /**
     * Row count of the last parsed response, set by receiveSaleInvoiceReport and read right after
     * it in onResponse to pick between the list and the no-data view.
     */
    int len;
    ImageView backBtn;
    TextView toolbarName;
    /**
     * Holds whichever picker dialog was opened last; both click handlers replace it and both date
     * listeners dismiss it.
     */
    private CaldroidFragment caldroidFragment;
    /**
     * Dates to disable and tint in the picker; the click handlers add to it, and a month change
     * replaces it with a new list.
     */
    ArrayList<Date> dateList = new ArrayList<>();
    TextView goBt;
    RecyclerView recyclerView;
    AdminSaleInvoiceReportAdapter invoiceReportAdapter;
    ArrayList<AdminSaleInvoiceReportModel> invoiceReportModels;

    /**
     * Order matters here: views and the connectivity flag must exist before the date text is set
     * or a request is sent.
     */
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_sale_invoice_report);
        // Binds views and reads connectivity once; isInternetPresent is not refreshed later.
        initialization();
        String startDateTxt = Utils.getCurrentDateddmmyy();
        startDateStrTv = Utils.getCurrentDateddmmyy();
        endDateStrTv = Utils.getCurrentDateddmmyy();
        startDateTv.setText(startDateTxt);
        ensDateTv.setText(startDateTxt);
        startDateStr = Utils.dateFormatyymmdd();
        endDateStr = Utils.dateFormatyymmdd();
        // Without a connection at launch no request is sent and only a toast is shown; the pickers
        // and Go button are still wired below, and Go sends its request without checking this
        // flag.
        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs(AdminSaleInvoiceReportActivity.this, "Loading Details....");
            getSaleInvoiceReport();
        } else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }
        selectStartDate(savedInstanceState);
        selectGoBtn();

    }

    /**
     * Sends one GET for the current range with invoice=0 and fills the list from the response; the
     * returned queue is not used by the callers.
     */
    private RequestQueue getSaleInvoiceReport() {
        String URL = partUrl + "AllInventoryReports?endDate=" + endDateStr + "&invoice=0&startDate=" + startDateStr;
        // Uses the app-wide singleton queue so requests share one Volley queue instead of one per
        // activity.
        final RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Must run first: it rebuilds invoiceReportModels and sets len, both
                            // read just below.
                            receiveSaleInvoiceReport(response);
                            if (len != 0) {
                                noData.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                // A new adapter is built on each response, so the list shows only
                                // the latest result set.
                                invoiceReportAdapter = new AdminSaleInvoiceReportAdapter(AdminSaleInvoiceReportActivity.this, invoiceReportModels);
                                recyclerView.setHasFixedSize(true);
                                recyclerView.setLayoutManager(new LinearLayoutManager(AdminSaleInvoiceReportActivity.this));
                                recyclerView.setAdapter(invoiceReportAdapter);
                            } else {
                                noData.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                            dialogsUtils.dismissProgressDialog();
                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            noData.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            Toast.makeText(AdminSaleInvoiceReportActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                            dialogsUtils.dismissProgressDialog();
                        }
                        Log.d("response", response);
                        dialogsUtils.dismissProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(AdminSaleInvoiceReportActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }) {

            // Auth and other headers come from Utils on every attempt, including Volley retries.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = Utils.getHeaders(AdminSaleInvoiceReportActivity.this);
                return headers;
            }
        };
        // Volley grows each retry's timeout by timeout times the multiplier, so with 2.0 the waits
        // run 100 s, 300 s, 900 s and 2700 s across the first try and three retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2.0F));
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /**
     * Parses the body as a top-level JSON array and maps each object to one model; an empty array
     * leaves len at 0 and an empty list.
     */
    private void receiveSaleInvoiceReport(String response) throws JSONException, ParseException {
        // A fresh list per call drops rows from any earlier range before the new ones are added.
        invoiceReportModels = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(response);
        // Set before the loop so an exception mid-parse still leaves len at the full array size
        // while the list is partly filled.
        len = jsonArray.length();
        if (len != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                AdminSaleInvoiceReportModel model = new AdminSaleInvoiceReportModel();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // getString throws JSONException if a key is absent, so every row must carry all
                // five string fields.
                String invoiceNO = jsonObject.getString("invoiceNumber");
                String invoiceDate = jsonObject.getString("invoiceDateInString");
                String partyName = jsonObject.getString("userName");
                String amount = jsonObject.getString("totalAmountOfPO");
                String lastUpdatedDate = jsonObject.getString("lastUpdatedOnDateInString");
                // getBoolean accepts a JSON boolean or the strings "true"/"false" and throws on
                // anything else.
                boolean isDeleted=jsonObject.getBoolean("isDeleted");
                model.setInvoiceNo(invoiceNO);
                model.setInvoiceDate(invoiceDate);
                model.setPartyName(partyName);
                model.setAmount(amount);
                model.setLastUpdateDate(lastUpdatedDate);
                model.setDeleted(isDeleted);
                invoiceReportModels.add(model);
            }
        }

    }

    /**
     * Reuses the same fetch as onCreate, so Go applies the currently picked start and end dates.
     */
    private void selectGoBtn() {
        goBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogsUtils.showProgressDialogs(AdminSaleInvoiceReportActivity.this, "Loading Details....");
                getSaleInvoiceReport();

            }
        });
    }

    /**
     * Wires both date rows to Caldroid dialogs; the listeners and the calendar c are shared by
     * every dialog opened from this activity.
     */
    private void selectStartDate(final Bundle savedInstanceState) {
        // One Calendar reused across both listeners and both click handlers as scratch space for
        // weekday checks.
        final Calendar c = Calendar.getInstance();
        c.getTime();
        // Start-date listener: a pick writes the display text and the yyyy-MM-dd query value, then
        // closes the dialog.
        final CaldroidListener listener = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {
                // dd-MMM-yyyy gives text such as 05-Mar-2024 for the start date label.
                SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
                String selectTime = formatter.format(date);
                startDateStrTv = formatter.format(date);
                startDateTv.setText(selectTime);

                // yyyy-MM-dd gives 2024-03-05, the form passed as startDate in the report URL.
                SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");
                startDateStr = formatter1.format(date);
                caldroidFragment.dismiss();
            }

            // Rebuilds the disabled set when the user pages months, keeping only the new month's
            // Sundays.
            @Override
            public void onChangeMonth(int month, int year) {
                dateList = new ArrayList<>();

                // The code treats month as 1-based, so it subtracts 1 for Calendar's 0-based
                // months; month 3, year 2024 gives March 2024 with 31 days.
                Calendar cal1 = new GregorianCalendar(year, month - 1, 1);

                // Highlight and disable the Sundays of the month
                int lastDay = cal1.getActualMaximum(Calendar.DAY_OF_MONTH);
                // For March 2024, which starts on a Friday, the Sundays found are the 3rd, 10th,
                // 17th, 24th and 31st; each find re-tints every Sunday collected so far and
                // re-applies the disabled list.
                for (int i = 1; i <= lastDay; i++) {
                    c.set(year, month - 1, i);
                    if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                        c.set(year, month - 1, Calendar.SUNDAY);
                        Date cal2 = new GregorianCalendar(year, month - 1, i).getTime();

                        dateList.add(cal2);
                        for (int a = 0; a < dateList.size(); a++) {
                            ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(blue, dateList.get(a));
                        }
                        caldroidFragment.setDisableDates(dateList);
                    }
                }

            }
            @Override
            public void onCaldroidViewCreated() {

            }
            @Override
            public void onLongClickDate(Date date, View view) {

            }
        };
        // End-date listener: same Sunday handling as the start listener, but a pick updates the
        // end date label and the endDate query value.
        final CaldroidListener listenerEndDate = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {
                SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
                String selectTime = formatter.format(date);
                endDateStrTv = formatter.format(date);
                ensDateTv.setText(selectTime);
                SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");
                endDateStr = formatter1.format(date);
                caldroidFragment.dismiss();

            }

            @Override
            public void onChangeMonth(int month, int year) {
                // The list is replaced, not cleared, so the Sundays added by the click handler for
                // other months stop being disabled after a month change.
                dateList = new ArrayList<>();

                Calendar cal1 = new GregorianCalendar(year, month - 1, 1);

                // Highlight and disable the Sundays of the month
                int lastDay = cal1.getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int i = 1; i <= lastDay; i++) {
                    c.set(year, month - 1, i);
                    if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                        c.set(year, month - 1, Calendar.SUNDAY);
                        Date cal2 = new GregorianCalendar(year, month - 1, i).getTime();

                        dateList.add(cal2);
                        for (int a = 0; a < dateList.size(); a++) {
                            ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(blue, dateList.get(a));
                        }
                        caldroidFragment.setDisableDates(dateList);
                    }
                }
            }

            @Override
            public void onCaldroidViewCreated() {

            }

            @Override
            public void onLongClickDate(Date date, View view) {

            }
        };

        // Builds a new dialog each time, marks Sundays of the current and previous month as
        // disabled, attaches the start listener and shows it.
        startDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assigned to the field so the start listener dismisses this dialog when a date is
                // picked.
                caldroidFragment = new CaldroidSampleCustomFragment();
                // Resets c to now, since earlier loops left it on some other day.
                c.setTime(new Date());
                int month = c.get(Calendar.MONTH);
                int year = c.get(Calendar.YEAR);

                // Sundays of the current month
                int lastDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int i = 1; i <= lastDay; i++) {
                    c.set(year, month, i);
                    if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                        c.set(year, month, Calendar.SUNDAY);
                        Date cal2 = new GregorianCalendar(year, month, i).getTime();
                        dateList.add(cal2);
                        for (int a = 0; a < dateList.size(); a++) {
                            ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(blue, dateList.get(a));
                        }
                    }
                }
                // Sundays of the previous month
                int month1 = c.get(Calendar.MONTH) - 1;

                // In January month1 is -1, which the lenient GregorianCalendar treats as December
                // of the previous year, so the day count and Sundays come from that month.
                int lastDay1 = new GregorianCalendar(year, month1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int i = 1; i <= lastDay1; i++) {
                    c.set(year, month1, i);
                    if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                        c.set(year, month1, Calendar.SUNDAY);
                        Date cal2 = new GregorianCalendar(year, month1, i).getTime();

                        dateList.add(cal2);
                        for (int a = 0; a < dateList.size(); a++) {
                            ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(blue, dateList.get(a));
                        }

                    }
                }
                // Disabled dates also block selection, so Sundays in these two months cannot be
                // picked as the start date.
                caldroidFragment.setDisableDates(dateList);

                for (int a = 0; a < dateList.size(); a++) {
                    ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                    caldroidFragment.setBackgroundDrawableForDate(blue, dateList.get(a));

                }
                // Must be attached before show so the first tap reaches onSelectDate.
                caldroidFragment.setCaldroidListener(listener);
                // After a configuration change the saved dialog state is restored under the same
                // keys; in that case no theme argument is set, only an empty argument bundle when
                // none exists.
                if (savedInstanceState != null) {
                    caldroidFragment.restoreDialogStatesFromKey(getSupportFragmentManager(),
                            savedInstanceState, "DIALOG_CALDROID_SAVED_STATE", "CALDROID_DIALOG_FRAGMENT");
                    Bundle bundle = caldroidFragment.getArguments();
                    if (bundle == null) {
                        bundle = new Bundle();
                        caldroidFragment.setArguments(bundle);
                    }
                } else {
                    // On a fresh start the dialog gets the dark Caldroid theme through its
                    // arguments, which must be set before show.
                    Bundle bundle = new Bundle();
                    bundle.putInt(CaldroidFragment.THEME_RESOURCE, R.style.CaldroidDefaultDark);
                    caldroidFragment.setArguments(bundle);
                }
                // The tag matches the one used when restoring, so a recreated activity can find
                // the same dialog.
                caldroidFragment.show(getSupportFragmentManager(), "CALDROID_DIALOG_FRAGMENT");


            }
        });

        // Mirror of the start-date handler, but attaches the end-date listener, so the pick
        // updates the end date fields.
        endDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                caldroidFragment = new CaldroidSampleCustomFragment();
                c.setTime(new Date());
                int month = c.get(Calendar.MONTH);
                int year = c.get(Calendar.YEAR);

                // Sundays of the current month
                int lastDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int i = 1; i <= lastDay; i++) {
                    c.set(year, month, i);
                    if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                        c.set(year, month, Calendar.SUNDAY);
                        Date cal2 = new GregorianCalendar(year, month, i).getTime();
                        dateList.add(cal2);
                        for (int a = 0; a < dateList.size(); a++) {
                            ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(blue, dateList.get(a));
                        }
                    }
                }
                // Sundays of the previous month
                int month1 = c.get(Calendar.MONTH) - 1;

                int lastDay1 = new GregorianCalendar(year, month1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int i = 1; i <= lastDay1; i++) {
                    c.set(year, month1, i);
                    if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                        c.set(year, month1, Calendar.SUNDAY);
                        Date cal2 = new GregorianCalendar(year, month1, i).getTime();

                        dateList.add(cal2);
                        for (int a = 0; a < dateList.size(); a++) {
                            ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(blue, dateList.get(a));
                        }

                    }
                }
                caldroidFragment.setDisableDates(dateList);

                for (int a = 0; a < dateList.size(); a++) {
                    ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                    caldroidFragment.setBackgroundDrawableForDate(blue, dateList.get(a));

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
                    Bundle bundle = new Bundle();
                    bundle.putInt(CaldroidFragment.THEME_RESOURCE, R.style.CaldroidDefaultDark);
                    caldroidFragment.setArguments(bundle);
                }
                caldroidFragment.show(getSupportFragmentManager(), "CALDROID_DIALOG_FRAGMENT");
            }
        });

    }

    /**
     * Binds every view and helper used elsewhere; all later code assumes these fields are
     * non-null.
     */
    private void initialization() {
        toolbarName = (TextView) findViewById(R.id.toolbar_name);
        toolbarName.setText("Sale Invoice");
        backBtn = (ImageView) findViewById(R.id.base_activity_back);
        // The activity itself is the click listener for the back button.
        backBtn.setOnClickListener(this);
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        // Checked once here; a connection that returns later is not noticed by onCreate's branch.
        isInternetPresent = cd.isConnectingToInternet();
        dialogsUtils = new DialogsUtils();
        dialogsUtils1 = new DialogsUtils();
        startDateLayout = (LinearLayout) findViewById(R.id.start_date_layout);
        endDateLayout = (LinearLayout) findViewById(R.id.end_date_layout);
        startDateTv = (TextView) findViewById(R.id.start_date_tv);
        ensDateTv = (TextView) findViewById(R.id.end_date_tv);
        goBt = (TextView) findViewById(R.id.go);
        recyclerView = (RecyclerView) findViewById(R.id.sale_invoice_recyclerView);
        noData = (LinearLayout) findViewById(R.id.no_data);
    }

    /**
     * Restores the toolbar title each time the screen comes back to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        toolbarName.setText("Sale Invoice");
    }
}
