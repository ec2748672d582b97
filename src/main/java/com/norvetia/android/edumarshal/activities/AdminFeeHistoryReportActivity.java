/*
 * Lists the fee collections the server returns for a start and end date, and lets the user change
 * those dates through two calendar dialogs. onCreate binds the views through initialization, puts
 * today's date into both labels and both request strings, fetches once if the connectivity check
 * passed, and then attaches the click handlers. The dialogs overwrite startDateStr or endDateStr,
 * and the Go button fetches again with whatever those fields hold. After each response,
 * receiveFeeHistoryReport fills reportModels and sets len, and len then decides whether the list
 * or the empty-state layout is shown.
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
import com.norvetia.android.edumarshal.adapter.AdminFeeHistoryReportAdapter;
import com.norvetia.android.edumarshal.fragments.CaldroidSampleCustomFragment;
import com.norvetia.android.edumarshal.model.AdminFeeHistoryReportModel;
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

public class AdminFeeHistoryReportActivity extends BaseClassActivity {

    RecyclerView recyclerView;
    String partUrl;
    Url url;
    InternetDetector cd;
    Boolean isInternetPresent=false;
    DialogsUtils dialogsUtils;
    LinearLayout noData;
    ArrayList<AdminFeeHistoryReportModel> reportModels;
    AdminFeeHistoryReportAdapter reportAdapter;
    /**
     * ensDateTv shows the chosen end date, and a tap on goBt fetches the report again.
     */
    TextView startDateTv, ensDateTv, goBt;
    /**
     * These are sent as the startDate and endDate query values. They start as
     * Utils.getCurrentDateddmmyy() and become yyyy-MM-dd text once a date is picked in a calendar
     * dialog.
     */
    String startDateStr, endDateStr;
    /**
     * Holds the Sundays to tint and disable in the calendar dialogs. Both dialogs' month listeners
     * and both click handlers share this one list.
     */
    ArrayList<Date> dateList=new ArrayList<>();
    ImageView  backBtn,filter;
    TextView toolbarName;
    LinearLayout dateFilterLayout,startDateLayout,endDateLayout;
    /**
     * Mirrors whether the date filter row is visible and flips on every tap of the filter icon.
     */
    boolean isDateFilter=false;
    /**
     * Holds the dialog now on screen. Each tap on a date layout replaces it with a new instance,
     * and the listener that gets the selection dismisses whatever instance this field holds.
     */
    private CaldroidFragment caldroidFragment;
    /**
     * Holds the size of the last parsed feeCollected array, or 0 when the key is absent. The
     * response handler reads it right after parsing to choose between the list and the empty view.
     */
    int len;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_fee_history_report);
        // This must run first, because it fills every view field used below and samples
        // isInternetPresent.
        initialization();
        String date = Utils.getCurrentDateddmmyy();
        startDateTv.setText(date);
        ensDateTv.setText(date);
        startDateStr = Utils.getCurrentDateddmmyy();
        endDateStr = Utils.getCurrentDateddmmyy();
        // Connectivity was checked only once, in initialization. The Go button later fetches
        // without checking again.
        if (isInternetPresent)
        {
            dialogsUtils.showProgressDialogs(AdminFeeHistoryReportActivity.this,"Loading Details....");
            getFeeHistoryReport();
        }else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }

        selectStartDate(savedInstanceState);
        // A view keeps only its last click listener. So these calls replace the ones
        // initialization set to this on goBt, filter and backBtn.
        selectGoBtn();
        selectFilter();
        selectBack();
    }
    private void selectBack(){
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backIntent();
            }
        });
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backIntent();
    }

    /**
     * Opens the fee dashboard as a new activity and finishes this one. The toolbar back icon and
     * the system Back key both come here.
     */
    private void backIntent(){
        Intent intent=new Intent(AdminFeeHistoryReportActivity.this,DashboardAdminFeeActivity.class);
        startActivity(intent);
        finish();
    }

    private void selectFilter(){
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap switches the date filter row between shown and hidden, keeping
                // isDateFilter in step with it.
                if (!isDateFilter) {
                    isDateFilter = true;
                    dateFilterLayout.setVisibility(View.VISIBLE);
                }else {
                    isDateFilter = false;
                    dateFilterLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void selectGoBtn() {
        goBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whatever the date fields hold at this moment. If no date was picked, both
                // are still the values set in onCreate.
                dialogsUtils.showProgressDialogs(AdminFeeHistoryReportActivity.this, "Loading Details....");
                getFeeHistoryReport();
            }
        });
    }

    private void selectStartDate(final Bundle savedInstanceState) {
        // The month handlers and both click handlers below all share c. Each handler moves it with
        // set, so it holds wherever the last loop left it.
        final Calendar c = Calendar.getInstance();
        c.getTime();
        final CaldroidListener listener = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {
                // Both strings come from the same Date. The label uses a day, abbreviated-month,
                // year pattern in the default locale, and the request value uses yyyy-MM-dd. The
                // dialog held in caldroidFragment is then closed.
                SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
                String dat1 = formatter.format(date);
                startDateTv.setText(dat1);
                SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
                startDateStr = myFormat.format(date);
                caldroidFragment.dismiss();
            }

            @Override
            public void onChangeMonth(int month, int year) {
                // Replaces dateList with a fresh list for the month now shown, so Sundays
                // collected for other months are dropped here. The click handlers, by contrast,
                // only append.
                dateList = new ArrayList<Date>();
                // Subtracting one turns the listener's month into Calendar's zero-based month. The
                // GregorianCalendar built on day 1 then gives the month's length, which is 28 to
                // 31 days.
                int mon = month - 1;
                Calendar calendar = new GregorianCalendar(year, mon, 1);
                int dates = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int i = 1; i <= dates; i++) {
                    c.set(year, mon, i);
                    int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
                    // A DAY_OF_WEEK of 1 is Calendar.SUNDAY. At each Sunday the date is added,
                    // every date collected so far is tinted again, and the whole list goes to
                    // setDisableDates. In a month with four Sundays that is 1+2+3+4 = 10 tint
                    // calls, and four dates end up disabled.
                    if (dayOfWeek == 1) {
                        c.set(year, mon, dayOfWeek);
                        Date date = new GregorianCalendar(year, mon, i).getTime();
                        dateList.add(date);
                        for (int k = 0; k < dateList.size(); k++) {
                            ColorDrawable color = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(color, dateList.get(k));
                        }
                        caldroidFragment.setDisableDates(dateList);

                    }
                }
            }

            // Long clicks and view creation need no handling in this dialog.
            @Override
            public void onLongClickDate(Date date, View view) {

            }

            @Override
            public void onCaldroidViewCreated() {

            }

        };
        // Works like the start-date listener, but writes to the end-date label and to endDateStr.
        final CaldroidListener listenerEndDate = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {
                SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
                String dat1 = formatter.format(date);
                ensDateTv.setText(dat1);
                SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
                endDateStr = myFormat.format(date);
                caldroidFragment.dismiss();
            }

            // Collects Sundays exactly as the start listener's onChangeMonth does, sharing the
            // same c and dateList.
            @Override
            public void onChangeMonth(int month, int year) {
                dateList = new ArrayList<Date>();
                int mon = month - 1;
                Calendar calendar = new GregorianCalendar(year, mon, 1);
                int dates = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int i = 1; i <= dates; i++) {
                    c.set(year, mon, i);
                    int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
                    if (dayOfWeek == 1) {
                        c.set(year, mon, dayOfWeek);
                        Date date = new GregorianCalendar(year, mon, i).getTime();
                        dateList.add(date);
                        for (int k = 0; k < dateList.size(); k++) {
                            ColorDrawable color = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(color, dateList.get(k));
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
        startDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is made on every tap. Pointing the field at it lets the listener's
                // dismiss close this instance.
                caldroidFragment = new CaldroidSampleCustomFragment();
                // Resets c to now so that the month, the year and getActualMaximum all describe
                // the current month.
                c.setTime(new Date());
                int mon = c.get(Calendar.MONTH);
                int year = c.get(Calendar.YEAR);
                int dates = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int i = 1; i <= dates; i++) {
                    c.set(year, mon, i);
                    int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
                    if (dayOfWeek == 1) {
                        c.set(year, mon, dayOfWeek);
                        Date date = new GregorianCalendar(year, mon, i).getTime();
                        // Appends without clearing. Sundays from earlier taps or month changes
                        // stay in the list that goes to setDisableDates.
                        dateList.add(date);
                        for (int k = 0; k < dateList.size(); k++) {
                            ColorDrawable color = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(color, dateList.get(k));
                        }
                    }
                }
                //show last month sunday dates
                int mon2 = c.get(Calendar.MONTH) - 1;
                // mon2 is the month before the current one. In January it is -1, and the lenient
                // GregorianCalendar and c.set roll that to December of the previous year, so those
                // Sundays still fall in the right month.
                int dates2 = new GregorianCalendar(year, mon2, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int i = 1; i <= dates2; i++) {
                    c.set(year, mon2, i);
                    int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
                    if (dayOfWeek == 1) {
                        c.set(year, mon2, dayOfWeek);
                        Date date = new GregorianCalendar(year, mon2, i).getTime();
                        dateList.add(date);
                        for (int k = 0; k < dateList.size(); k++) {
                            ColorDrawable color = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(color, dateList.get(k));
                        }
                    }
                }
                //disable and highlight the collected sunday dates
                caldroidFragment.setDisableDates(dateList);
                for (int k = 0; k < dateList.size(); k++) {
                    ColorDrawable color = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                    caldroidFragment.setBackgroundDrawableForDate(color, dateList.get(k));
                }

                caldroidFragment.setCaldroidListener(listener);
                // savedInstanceState is the Bundle onCreate received, held by this closure. It is
                // non-null only when the activity was recreated: then the earlier dialog state is
                // restored under these keys and an arguments Bundle is ensured. Otherwise only the
                // dark theme is passed in through "themeResource".
                if (savedInstanceState != null) {
                    caldroidFragment.restoreDialogStatesFromKey(getSupportFragmentManager(),
                            savedInstanceState, "DIALOG_CALDROID_SAVED_STATE", "CALDROID_DIALOG_FRAGMENT");
                    Bundle args2 = caldroidFragment.getArguments();
                    if (args2 == null) {
                        args2 = new Bundle();
                        caldroidFragment.setArguments(args2);
                    }
                } else {
                    Bundle args = new Bundle();
                    args.putInt("themeResource", R.style.CaldroidDefaultDark);
                    caldroidFragment.setArguments(args);
                }
                // Uses the same tag as the restore call above, so a restored state matches this
                // dialog.
                caldroidFragment.show(getSupportFragmentManager(), "CALDROID_DIALOG_FRAGMENT");
            }
        });

        endDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets up the dialog the same way as the start-date tap, but attaches
                // listenerEndDate so the pick lands in endDateStr.
                caldroidFragment = new CaldroidSampleCustomFragment();
                c.setTime(new Date());
                int mon = c.get(Calendar.MONTH);
                int year = c.get(Calendar.YEAR);
                int dates = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int i = 1; i <= dates; i++) {
                    c.set(year, mon, i);
                    int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
                    if (dayOfWeek == 1) {
                        c.set(year, mon, dayOfWeek);
                        Date date = new GregorianCalendar(year, mon, i).getTime();
                        dateList.add(date);
                        for (int k = 0; k < dateList.size(); k++) {
                            ColorDrawable color = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(color, dateList.get(k));
                        }
                    }
                }
                //show last month sunday
                int mon2 = c.get(Calendar.MONTH) - 1;
                int dates2 = new GregorianCalendar(year, mon2, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int i = 1; i <= dates2; i++) {
                    c.set(year, mon2, i);
                    int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
                    if (dayOfWeek == 1) {
                        c.set(year, mon2, dayOfWeek);
                        Date date = new GregorianCalendar(year, mon2, i).getTime();
                        dateList.add(date);
                        for (int k = 0; k < dateList.size(); k++) {
                            ColorDrawable color = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(color, dateList.get(k));
                        }
                    }
                }
                //disable and highlight the collected sunday dates
                caldroidFragment.setDisableDates(dateList);
                for (int k = 0; k < dateList.size(); k++) {
                    ColorDrawable color = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                    caldroidFragment.setBackgroundDrawableForDate(color, dateList.get(k));
                }

                caldroidFragment.setCaldroidListener(listenerEndDate);
                if (savedInstanceState != null) {
                    caldroidFragment.restoreDialogStatesFromKey(getSupportFragmentManager(),
                            savedInstanceState, "DIALOG_CALDROID_SAVED_STATE", "CALDROID_DIALOG_FRAGMENT");
                    Bundle args2 = caldroidFragment.getArguments();
                    if (args2 == null) {
                        args2 = new Bundle();
                        caldroidFragment.setArguments(args2);
                    }
                } else {
                    Bundle args = new Bundle();
                    args.putInt("themeResource", R.style.CaldroidDefaultDark);
                    caldroidFragment.setArguments(args);
                }
                caldroidFragment.show(getSupportFragmentManager(), "CALDROID_DIALOG_FRAGMENT");
            }
        });
    }

    private RequestQueue getFeeHistoryReport() {
        // Puts both date strings into the query as they are, and fixes every other parameter at 0.
        String url = partUrl + "FeeSubmissionDetail?endDate=" + endDateStr + "&enddateWise=0&page=0&pageSize=0&startDate=" + startDateStr + "&startdateWise=0&y=0";
        // Uses the shared Volley queue that SingletonRequestQueue provides.
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        // Volley delivers onResponse on the main thread, so the views can be changed here
        // directly.
        StringRequest sr = new StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try
                {
                    // Parsing must come first, because the branch below reads the len and
                    // reportModels it sets. If a JSONException escapes, the visibility of the list
                    // and the empty view stays as it was, and only the progress dialog is
                    // dismissed.
                    receiveFeeHistoryReport(response);
                    if (len!=0)
                    {
                        noData.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        recyclerView.setHasFixedSize(true);
                        LinearLayoutManager llm = new LinearLayoutManager(AdminFeeHistoryReportActivity.this);
                        recyclerView.setLayoutManager(llm);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        // Builds a new adapter for each response, wrapping the list that was just
                        // parsed.
                        reportAdapter = new AdminFeeHistoryReportAdapter(AdminFeeHistoryReportActivity.this, reportModels);
                        recyclerView.setAdapter(reportAdapter);
                    }else {
                        noData.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                    dialogsUtils.dismissProgressDialog();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    dialogsUtils.dismissProgressDialog();
                }
                Log.d("response", response);
                dialogsUtils.dismissProgressDialog();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure shows the same connectivity message, including a server error
                // or a timeout after all retries.
                Log.e("error", error.toString());
                Toast.makeText(AdminFeeHistoryReportActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Attaches the headers from Utils.getHeaders to each attempt of this request.
                return Utils.getHeaders(AdminFeeHistoryReportActivity.this);
            }
        };
        // The arguments are the first timeout in ms, the retry count and the backoff multiplier.
        // Volley adds timeout times 2 after each failure, so the four attempts allow 100000,
        // 300000, 900000 and 2700000 ms.
        sr.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2.0f));
        queue.add(sr);
        return queue;
    }
    private void receiveFeeHistoryReport(String response) throws JSONException, ParseException {
        // Starts a new list on each call so rows never pile up across fetches. The response
        // handler gives this list to the new adapter.
        reportModels = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(response);
        // Without this key, len becomes 0 and the list stays empty, so the handler shows the
        // no-data layout.
        if (jsonObject.has("feeCollected"))
        {
            String feeCollected = jsonObject.getString("feeCollected");
            // getString returns the array's JSON text, which is parsed again here as a JSONArray.
            JSONArray jsonArray = new JSONArray(feeCollected);
            len = jsonArray.length();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                AdminFeeHistoryReportModel reportModel = new AdminFeeHistoryReportModel();
                // Each getString throws a JSONException if its key is missing, which ends the
                // whole parse. Rows read before that stay in reportModels, while len already holds
                // the full array length.
                String totalFees = jsonObject1.getString("totalFees");
                String feesPaid = jsonObject1.getString("feesPaid");
                String fine = jsonObject1.getString("fine");
                String paymentMode = jsonObject1.getString("paymentMode");
                String feeReceipt = jsonObject1.getString("feeReceipt");
                String collectedBy = jsonObject1.getString("collectedBy");
                String collectionName = jsonObject1.getString("collectionName");
                String batchName = jsonObject1.getString("batchName");
                String studentFirstName = jsonObject1.getString("studentFirstName");
                String studentMiddleName = jsonObject1.getString("studentMiddleName");
                // org.json renders a JSON null as the text "null", hence both checks. First "A",
                // middle "B" and last "C" give "A B C", and a null middle name gives "A C". The
                // result is upper-cased in the default locale.
                if (!studentMiddleName.equals("") && !studentMiddleName.equals("null")) {
                    studentFirstName = studentFirstName + " " + studentMiddleName;
                }
                String name = (studentFirstName + " " + jsonObject1.getString("studentLastName")).toUpperCase();
                String admissionNumber = jsonObject1.getString("admissionNumber");
                reportModel.setTotalFees(totalFees);
                reportModel.setFeesPaid(feesPaid);
                reportModel.setFine(fine);
                reportModel.setPaymentMode(paymentMode);
                reportModel.setFeeReceipt(feeReceipt);
                reportModel.setCollectedBy(collectedBy);
                reportModel.setCollectionName(collectionName);
                reportModel.setBatchName(batchName);
                reportModel.setName(name);
                reportModel.setAdmissionNumber(admissionNumber);

                reportModels.add(reportModel);
            }
        }else{
            len=0;
        }

    }

    /**
     * Binds the view fields, takes the API base from Url.volleyApi, samples connectivity once and
     * creates the DialogsUtils shared by all fetches.
     */
    private void initialization(){
        toolbarName=findViewById(R.id.toolbar_name);
        toolbarName.setText("Fee History Report");
        backBtn=findViewById(R.id.base_activity_back);
        // Sets this as the click listener for now. selectBack, selectGoBtn and selectFilter later
        // replace it on backBtn, goBt and filter.
        backBtn.setOnClickListener(this);
        url=new Url();
        partUrl = url.volleyApi();
        cd = new InternetDetector(this);
        isInternetPresent = cd.isConnectingToInternet();
        dialogsUtils = new DialogsUtils();
        recyclerView = findViewById(R.id.fee_history_recycler_view);
        noData=findViewById(R.id.no_data);
        dateFilterLayout=findViewById(R.id.date_filter);
        startDateLayout=findViewById(R.id.start_date_layout);
        endDateLayout=findViewById(R.id.end_date_layout);
        startDateTv = findViewById(R.id.start_date_tv);
        ensDateTv = findViewById(R.id.end_date_tv);
        goBt = findViewById(R.id.go);
        goBt.setOnClickListener(this);
        filter=findViewById(R.id.filter);
        filter.setOnClickListener(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Sets the toolbar title again each time the activity comes back to the foreground.
        toolbarName.setText("Fee History Report");
    }
}
