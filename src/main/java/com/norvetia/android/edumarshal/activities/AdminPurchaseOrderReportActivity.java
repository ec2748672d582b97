/*
 * Shows a list of purchase orders between a start date and an end date, fetched from the server
 * with a Volley GET request and shown in a RecyclerView, or a no-data panel when the result is
 * empty. The dates come from saved instance state first, then from launch extras, and otherwise
 * default to today. Two Caldroid date dialogs let the user change each date; both the display form
 * and the query form are kept in fields. The Go button sends the request again with whatever query
 * dates are current, and onSaveInstanceState saves all four date strings.
 */
package com.norvetia.android.edumarshal.activities;

import android.annotation.SuppressLint;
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
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.AdminPurchaseOrderAdapter;
import com.norvetia.android.edumarshal.fragments.CaldroidSampleCustomFragment;
import com.norvetia.android.edumarshal.model.AdminPurchaseOrderModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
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
 * The activity passes itself as the back button's click listener, so BaseClassActivity must
 * implement View.OnClickListener.
 */
public class AdminPurchaseOrderReportActivity extends BaseClassActivity {
    LinearLayout startDateLayout, endDateLayout;
    TextView startDateTv, ensDateTv, goBt;
    /**
     * Display forms of the dates, shown in the two TextViews and handed to the adapter; a dialog
     * pick writes them as dd-MMM-yyyy.
     */
    String startDateStrTv, endDateStrTv;
    TextView toolbarName;
    ImageView backBtn;
    Url apiUrl;
    String partUrl;
    InternetDetector cd;
    /**
     * Set once in initialization(); only onCreate reads it, and the Go button sends its request
     * without checking it again.
     */
    Boolean isInternetPresent = false;
    DialogsUtils dialogsUtils;
    DialogsUtils dialogsUtils1;
    /**
     * Row count of the last parsed response; receivePurchaseOrderList writes it and onResponse
     * reads it to choose between the list and the no-data panel.
     */
    int len;
    /**
     * Query forms of the dates that go into the request URL; a dialog pick writes them as
     * yyyy-MM-dd.
     */
    String startDateStr, endDateStr;

    private CaldroidFragment caldroidFragment;
    /**
     * Sundays to colour and disable in the date dialogs; onChangeMonth replaces it with a new
     * list, while the click handlers add to whatever it already holds.
     */
    ArrayList<Date> dateList = new ArrayList<Date>();
    /**
     * Rebuilt from scratch on each parse, so every adapter gets the list of exactly one response.
     */
    ArrayList<AdminPurchaseOrderModel> purchaseOrderModels;

    RecyclerView recyclerView;
    AdminPurchaseOrderAdapter purchaseOrderAdapter;
    LinearLayout noData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_purchase_order_report);
        // Must run first, because every step below uses the views and the connectivity flag that
        // it looks up.
        initialization();
        // Dates are chosen in this order: saved state after recreation, then launch extras, then
        // today's date for both ends.
        if (savedInstanceState == null){
            Bundle extras = getIntent().getExtras();
            if (extras==null){
                String currentDate=Utils.getCurrentDateddmmyy();
                startDateStrTv=Utils.getCurrentDateddmmyy();
                endDateStrTv=Utils.getCurrentDateddmmyy();
                startDateTv.setText(currentDate);
                ensDateTv.setText(currentDate);
                // Both query dates also default to today, so a first launch asks for a single-day
                // range.
                startDateStr=Utils.dateFormatyymmdd();
                endDateStr=Utils.dateFormatyymmdd();
            }else{
                // These extras keys are the same ones onSaveInstanceState writes; a missing key
                // leaves the field null, and null would then go into the URL.
                startDateStr = extras.getString("startDate");
                endDateStr = extras.getString("endDate");
                startDateStrTv=extras.getString("startDateStrTv");
                endDateStrTv=extras.getString("endDateStrTv");
                startDateTv.setText(startDateStrTv);
                ensDateTv.setText(endDateStrTv);
            }
            }else {
                // Values were stored with putSerializable, so they are read back with
                // getSerializable and cast to String.
                startDateStr = (String) savedInstanceState.getSerializable("startDate");
                endDateStr = (String) savedInstanceState.getSerializable("endDate");
                startDateStrTv=(String) savedInstanceState.getSerializable("startDateStrTv");
                endDateStrTv=(String) savedInstanceState.getSerializable("endDateStrTv");
                startDateTv.setText(startDateStrTv);
                ensDateTv.setText(endDateStrTv);
            }
        // With no connection no request is made and the list stays empty, but the date pickers and
        // Go button are still wired below.
        if(isInternetPresent){
            dialogsUtils.showProgressDialogs(this,"Loading Details....");
            getPurchaseOrderList();
        }else{
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }
        // The saved state is passed on so the date dialogs can restore their own state after the
        // activity is recreated.
        selectStartDate(savedInstanceState);
        selectGoBtn();
    }

    private void selectGoBtn(){
        goBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the query dates as they are now, which the dialogs may have changed since
                // the first load.
                dialogsUtils.showProgressDialogs(AdminPurchaseOrderReportActivity.this,"Loading Details....");
                getPurchaseOrderList();
            }
        });
    }

    /**
     * Builds the URL from partUrl and the two query date fields, then queues the request on the
     * app-wide queue; the response comes later on the main thread. The returned queue is not used
     * by any caller here.
     */
    private RequestQueue getPurchaseOrderList(){
        String url = partUrl+"PurchaseOrder?endDate="+ endDateStr +"&startDate="+ startDateStr;
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            receivePurchaseOrderList(response);
                            // len was just set by receivePurchaseOrderList; a new adapter is made
                            // on each success so it gets the fresh list and the current dates.
                            if (len != 0) {
                                noData.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                purchaseOrderAdapter = new AdminPurchaseOrderAdapter(AdminPurchaseOrderReportActivity.this, purchaseOrderModels, startDateStr,endDateStr,startDateStrTv,endDateStrTv);
                                recyclerView.setHasFixedSize(true);
                                recyclerView.setLayoutManager(new LinearLayoutManager(AdminPurchaseOrderReportActivity.this));
                                recyclerView.setAdapter(purchaseOrderAdapter);
                            } else {
                                noData.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                            dialogsUtils.dismissProgressDialog();
                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            dialogsUtils.dismissProgressDialog();
                        }
                        Log.d("response", response);
                        // Both branches above end up dismissing the dialog, so it closes even when
                        // parsing throws.
                        dialogsUtils.dismissProgressDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", error.toString());
                        Toast.makeText(AdminPurchaseOrderReportActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                        dialogsUtils.dismissProgressDialog();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                // Headers come from Utils.getHeaders and are added to every attempt, retries
                // included.
                return Utils.getHeaders(AdminPurchaseOrderReportActivity.this);
            }
        };
        // Volley grows the timeout by timeout times the multiplier on each retry: 100000 ms, then
        // 300000, 900000 and 2700000 ms across the first try and 3 retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0f));
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /**
     * Expects the body to be a top-level JSON array. If any object lacks one of the keys read
     * below, JSONException stops the parse and the list keeps only the items before it. Nothing in
     * the body throws ParseException.
     */
    private void receivePurchaseOrderList(String response)throws JSONException,ParseException{
        purchaseOrderModels = new ArrayList<>();
        JSONArray jsonArray=new JSONArray(response);

        // An empty array gives len 0 and an empty list, which onResponse shows as the no-data
        // panel.
        len = jsonArray.length();
        if(len != 0){
            for (int i = 0; i < jsonArray.length(); i++) {
                AdminPurchaseOrderModel purchaseOrderModel = new AdminPurchaseOrderModel();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String purchaseOrderNumber = jsonObject.getString("purchaseOrderNumber");
                String purchaseOrderDate = jsonObject.getString("purchaseOrderDateInString");
                String purchaseOrderStatus = jsonObject.getString("purchaseOrderStatus");
                String createdBy = jsonObject.getString("createdBy");
                String createdOn = jsonObject.getString("createdOn");
                String supplierName = jsonObject.getString("supplierName");
                String supplierId = jsonObject.getString("supplierId");
                String lastUpdatedOn = jsonObject.getString("lastUpdatedOnDateInString");
                boolean isDeleted = jsonObject.getBoolean("isDeleted");
                int purchaseOrderId = jsonObject.getInt("purchaseOrderId");
                // org.json getInt truncates a decimal amount, so 1250.75 becomes 1250.
                int totalAmountOfPO = jsonObject.getInt("totalAmountOfPO");

                purchaseOrderModel.setPurchaseOrderNumber(purchaseOrderNumber);
                purchaseOrderModel.setPurchaseOrderStatus(purchaseOrderStatus);
                purchaseOrderModel.setCreatedBy(createdBy);
                purchaseOrderModel.setCreatedOn(createdOn);
                purchaseOrderModel.setSupplierId(supplierId);
                purchaseOrderModel.setSupplierName(supplierName);
                purchaseOrderModel.setLastUpdatedOn(lastUpdatedOn);
                purchaseOrderModel.setDeleted(isDeleted);
                purchaseOrderModel.setPurchaseOrderDate(purchaseOrderDate);
                purchaseOrderModel.setPurchaseOrderId(purchaseOrderId);
                purchaseOrderModel.setTotalAmountOfPO(totalAmountOfPO);

                purchaseOrderModels.add(purchaseOrderModel);
            }
        }
    }

    /**
     * Sets up both date dialogs. All the listeners and click handlers share one Calendar,
     * startDate, as scratch, and each sets it fully before reading, so its earlier value does not
     * matter.
     */
    private void selectStartDate(Bundle savedInstanceState){
        final Calendar startDate  = Calendar.getInstance();
        startDate.getTime();
        // Callbacks for the start-date dialog; they write only the start fields.
        final CaldroidListener listener = new CaldroidListener(){
            @SuppressLint("ResourceAsColor")
            @Override
            public void onSelectDate(Date date, View view) {
                // Formats the chosen date twice, once for display and once for the query;
                // SimpleDateFormat uses the default locale, so the month abbreviation follows the
                // device language.
                SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
                String _selectedDate = formatter.format(date);
                startDateStrTv = formatter.format(date);
                startDateTv.setText(_selectedDate);
                SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
                startDateStr=simpleDateFormat.format(date);
                // Dismisses whichever fragment the last click handler stored in caldroidFragment.
                caldroidFragment.dismiss();
            }

            @Override
            public void onChangeMonth(int month, int year) {
                dateList = new ArrayList<Date>();
                // The day count comes from the month's first day; February in a leap year gives
                // 29.
                int num_days = new GregorianCalendar(year, month-1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int x = 1; x <= num_days; x++) {
                    startDate.set(year, month-1, x);
                    // Calendar.DAY_OF_WEEK is 1 for Sunday, so only Sundays pass the test below.
                    int day = startDate.get(Calendar.DAY_OF_WEEK);

                    // 1-Sunday,7-Saturday
                    if (day == 1) {
                        startDate.set(year, month-1, day);
                        Date date = new GregorianCalendar(year, month-1,x).getTime();
                        dateList.add(date);
                        // Each Sunday found colours every collected date again and resets the
                        // disabled set, so after the loop all Sundays of the shown month are
                        // coloured and disabled.
                        for (int i = 0; i < dateList.size(); i++) {
                            ColorDrawable dayColor = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(dayColor,dateList.get(i));
                        }
                        caldroidFragment.setDisableDates(dateList);
                    }
                }
            }
            public void onCaldroidViewCreated() {

            }
            public void onLongClickDate(Date date, View view) {

            }
        };
        // Same as the start-date listener, except that it writes only the end-date fields.
        final CaldroidListener listenerEndDate = new CaldroidListener(){

            @Override
            public void onSelectDate(Date date, View view) {
                // Same two formats as the start dialog: dd-MMM-yyyy for display and yyyy-MM-dd for
                // the query.
                SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
                String endDate = formatter.format(date);
                endDateStrTv = formatter.format(date);
                ensDateTv.setText(endDate);
                SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
                endDateStr=simpleDateFormat.format(date);
                caldroidFragment.dismiss();
            }

            @Override
            public void onChangeMonth(int month, int year) {
                // Starts a new Sunday list for the month just shown, with the same month-1 change
                // as the start-date listener.
                dateList = new ArrayList<Date>();
                int num_days = new GregorianCalendar(year, month-1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int x = 1; x <= num_days; x++) {
                    startDate.set(year, month-1, x);
                    int day = startDate.get(Calendar.DAY_OF_WEEK);

                    // 1-Sunday,7-Saturday
                    if (day == 1) {
                        startDate.set(year, month-1, day);
                        Date date = new GregorianCalendar(year, month-1,x).getTime();
                        dateList.add(date);
                        for (int i = 0; i < dateList.size(); i++) {
                            ColorDrawable dayColor = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(dayColor,dateList.get(i));
                        }
                        caldroidFragment.setDisableDates(dateList);
                    }
                }
            }
            public void onCaldroidViewCreated() {

            }
            public void onLongClickDate(Date date, View view) {

            }
        };

        /**
         * Select start date
         * */
        startDateLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View view) {
                // A new fragment on each click, so colours and disabled dates from an earlier
                // dialog carry over only through dateList.
                caldroidFragment = new CaldroidSampleCustomFragment();
                // Sets the scratch calendar to now, so curMonth is the current 0-based month and
                // num_days is the length of that month.
                startDate.setTime(new Date());

                int curMonth = startDate.get(Calendar.MONTH);
                int curYear = startDate.get(Calendar.YEAR);
                int num_days = startDate.getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int x = 1; x <= num_days; x++) {
                    startDate.set(curYear, curMonth, x);
                    int day = startDate.get(Calendar.DAY_OF_WEEK);

                    // 1-Sunday,7-Saturday
                    if (day == 1) {
                        startDate.set(curYear, curMonth, day);
                        Date ho = new GregorianCalendar(curYear, curMonth,x).getTime();
                        dateList.add(ho);
                        for (int i = 0; i < dateList.size(); i++) {
                            ColorDrawable dayColor = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(dayColor,dateList.get(i));
                        }
                    }
                }
                // Moves to the previous month. In January this gives -1, and the lenient
                // GregorianCalendar and set() calls roll that back to December of the year before.
                curMonth = startDate.get(Calendar.MONTH) -1;
                num_days = new GregorianCalendar(curYear, curMonth, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int x = 1; x <= num_days; x++) {
                    startDate.set(curYear, curMonth, x);
                    int day = startDate.get(Calendar.DAY_OF_WEEK);

                    // 1-Sunday,7-Saturday
                    if (day == 1) {
                        startDate.set(curYear, curMonth, day);
                        Date ho = new GregorianCalendar(curYear, curMonth, x).getTime();
                        dateList.add(ho);
                        for (int i = 0; i < dateList.size(); i++) {
                            ColorDrawable dayColor = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(dayColor, dateList.get(i));
                        }
                    }
                }

                // Sundays of the current and previous month are disabled so they cannot be picked,
                // then coloured once more.
                caldroidFragment.setDisableDates(dateList);
                for (int i = 0; i < dateList.size(); i++) {
                    ColorDrawable dayColor = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                    caldroidFragment.setBackgroundDrawableForDate(dayColor,dateList.get(i));
                }
                caldroidFragment.setCaldroidListener(listener);
                // On a recreated activity, restores the dialog state stored under this key and
                // tag, and makes sure the fragment has an arguments bundle.
                if(savedInstanceState != null) {
                    caldroidFragment.restoreDialogStatesFromKey(
                            getSupportFragmentManager(), savedInstanceState,
                            "DIALOG_CALDROID_SAVED_STATE", "CALDROID_DIALOG_FRAGMENT");
                    Bundle bundle = caldroidFragment.getArguments();
                    if (bundle == null) {
                        bundle = new Bundle();
                        caldroidFragment.setArguments(bundle);
                    }
                }else {
                    Bundle bundle = new Bundle();
                    // The dark Caldroid theme is set through arguments only when there is no saved
                    // state.
                    bundle.putInt(CaldroidFragment.THEME_RESOURCE, R.style.CaldroidDefaultDark);
                    caldroidFragment.setArguments(bundle);
                }
                // Both dialogs use the same tag, which matches the tag the restore call above
                // looks for.
                caldroidFragment.show(getSupportFragmentManager(), "CALDROID_DIALOG_FRAGMENT");
            }
        });
        /**
         * Select end date
         * */
        endDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the end-date dialog in the same steps as the start-date one: Sundays of
                // this month and the month before, disabled and coloured.
                caldroidFragment = new CaldroidSampleCustomFragment();
                startDate.setTime(new Date());

                int curMonth = startDate.get(Calendar.MONTH);
                int curYear = startDate.get(Calendar.YEAR);
                int num_days = startDate.getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int x = 1; x <= num_days; x++) {
                    startDate.set(curYear, curMonth, x);
                    int day = startDate.get(Calendar.DAY_OF_WEEK);

                    // 1-Sunday,7-Saturday
                    if (day == 1) {
                        startDate.set(curYear, curMonth, day);
                        Date ho = new GregorianCalendar(curYear, curMonth,x).getTime();
                        dateList.add(ho);
                        for (int i = 0; i < dateList.size(); i++) {
                            ColorDrawable dayColor = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(dayColor, dateList.get(i));
                        }
                    }
                }
                // As in the start dialog, January gives -1, which leniency turns into December of
                // the year before.
                curMonth = startDate.get(Calendar.MONTH) -1;
                num_days = new GregorianCalendar(curYear, curMonth, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int x = 1; x <= num_days; x++) {
                    startDate.set(curYear, curMonth, x);
                    int day = startDate.get(Calendar.DAY_OF_WEEK);

                    // 1-Sunday,7-Saturday
                    if (day == 1) {
                        startDate.set(curYear, curMonth, day);
                        Date ho = new GregorianCalendar(curYear, curMonth, x).getTime();
                        dateList.add(ho);
                        for (int i = 0; i < dateList.size(); i++) {
                            ColorDrawable dayColor = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(dayColor, dateList.get(i));
                        }
                    }
                }

                caldroidFragment.setDisableDates(dateList);
                for (int i = 0; i < dateList.size(); i++) {
                    ColorDrawable dayColor = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                    caldroidFragment.setBackgroundDrawableForDate(dayColor,dateList.get(i));
                }
                // The only difference from the start dialog: picks are sent to the end-date
                // listener.
                caldroidFragment.setCaldroidListener(listenerEndDate);
                if(savedInstanceState != null) {
                    caldroidFragment.restoreDialogStatesFromKey(
                            getSupportFragmentManager(), savedInstanceState,
                            "DIALOG_CALDROID_SAVED_STATE", "CALDROID_DIALOG_FRAGMENT");
                    Bundle bundle = caldroidFragment.getArguments();
                    if (bundle == null) {
                        bundle = new Bundle();
                        caldroidFragment.setArguments(bundle);
                    }
                }else {
                    Bundle bundle = new Bundle();
                    bundle.putInt(CaldroidFragment.THEME_RESOURCE, R.style.CaldroidDefaultDark);
                    caldroidFragment.setArguments(bundle);
                }
                caldroidFragment.show(getSupportFragmentManager(), "CALDROID_DIALOG_FRAGMENT");
            }
        });
    }

    /**
     * Looks up the views and builds the helpers. The connectivity check runs only here, once,
     * while the activity is being created.
     */
    private void initialization() {
        toolbarName = (TextView) findViewById(R.id.toolbar_name);
        toolbarName.setText("Purchase Order");
        backBtn = (ImageView) findViewById(R.id.base_activity_back);
        backBtn.setOnClickListener(AdminPurchaseOrderReportActivity.this);

        apiUrl = new Url();
        // partUrl is the base that getPurchaseOrderList adds the PurchaseOrder endpoint and query
        // to.
        partUrl = apiUrl.volleyApi();

        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        dialogsUtils = new DialogsUtils();

        dialogsUtils1 = new DialogsUtils();

        startDateLayout=(LinearLayout)findViewById(R.id.start_date_layout);
        endDateLayout=(LinearLayout)findViewById(R.id.end_date_layout);
        startDateTv = (TextView) findViewById(R.id.start_date_tv);
        ensDateTv = (TextView) findViewById(R.id.end_date_tv);
        goBt = (TextView) findViewById(R.id.go);
        recyclerView=(RecyclerView)findViewById(R.id.purchase_order_recyclerView);
        noData=(LinearLayout)findViewById(R.id.no_data);
    }

    @Override
    protected void onResume() {
        // Sets the toolbar title again each time the activity comes back to the front.
        super.onResume();
        toolbarName.setText("Purchase Order");
    }

    /**
     * Saves the four date strings under the same keys that onCreate reads after recreation; values
     * that are null are saved as null.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("startDate", startDateStr);
        outState.putSerializable("endDate", endDateStr);
        outState.putSerializable("startDateStrTv", startDateStrTv);
        outState.putSerializable("endDateStrTv", endDateStrTv);
    }
}
