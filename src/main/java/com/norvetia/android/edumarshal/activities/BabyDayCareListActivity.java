/*
 * Shows a month's list of day-care activity entries fetched from the server, using credentials
 * kept in app preferences. onCreate binds the views, loads those credentials and sets the picker
 * label to the default month. If a connection is detected at that moment, it opens a progress
 * dialog and requests entries for the default date; otherwise it shows a toast and starts the
 * dashboard. Picking a month builds a new yyyy-MM-dd date, requests again and relabels the picker.
 * Each response refills four parallel lists that the adapter reads, and shows either the list
 * layout or the message layout.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.dewinjm.monthyearpicker.MonthYearPickerDialog;
import com.github.dewinjm.monthyearpicker.MonthYearPickerDialogFragment;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.ActivityLabelAdapter;
import com.twinkle94.monthyearpicker.picker.YearMonthPickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BabyDayCareListActivity extends BaseClassActivity {

    /**
     * Filled by getAppPreferences; accessToken, contextId, userIdString and roleId are sent as
     * request headers on every fetch.
     */
    String accessToken, contextId, roleId, userIdString, schoolName;
    Integer logoId;
    String categoryId;
    /**
     * Base API address from Url.volleyApi(); getActivityLabel appends the endpoint path and date
     * query to it.
     */
    String partUrl;
    Url apiUrl;
    InternetDetector cd;
    LinearLayout hideListLayout, hideMessageLayout;
    LinearLayout monthYearPicker;
    /**
     * defaultFormattedDate is the yyyy-MM-dd value sent as the dt query parameter; it starts from
     * Utils and is replaced on each month pick.
     */
    String moduleValueStr, defaultFormattedDate, defaultDate;
    TextView monthYearPickerBtn;
    /**
     * These four lists run in parallel: index i in each describes the i-th JSON entry, and
     * receiveActivityLabel clears them together before every parse.
     */
    ArrayList<String> activityLabel = new ArrayList<>();
    ArrayList<String> activityLabelDate = new ArrayList<>();
    ArrayList<String> activityLabelTime = new ArrayList<>();
    ArrayList<String> activityLabelDateTime = new ArrayList<>();
    ActivityLabelAdapter activityLabelAdapter;
    ListView activityList;
    DialogsUtils dialogsUtils;
    TextView noData;
    /**
     * Checked only once in onCreate; later month picks send requests without checking again.
     */
    Boolean isInternetPresent = false;

    /**
     * Number of volley retries
     */
    public static final int VOLLEY_MAX_RETRIES = 3;

    /**
     * Timeout in ms.
     */
    public static final int VOLLEY_TIMEOUT = 30000;

    /**
     * The multiplier on how much the timeout increases at each retry.
     */
    public static final float VOLLEY_BACKUP_MULTI = 2;

    /**
     * The title changes only when the launching intent carries a "toolbarText" extra; otherwise it
     * stays as it was.
     */
    private void setToolBarTitle() {
        Intent intent = getIntent();
        if (intent.hasExtra("toolbarText")) {
            setToolBarTitleText(intent.getStringExtra("toolbarText"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_day_care_list);
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        // initialization must run first, because the fetch below and the picker listener use the
        // views and defaultFormattedDate it sets.
        initialization();
        getAppPreferences();
        selectMonthYear();
        setToolBarTitle();
        // Created before the first fetch so the progress dialog can open; month picks reuse this
        // instance to show and dismiss their own dialog.
        dialogsUtils = new DialogsUtils();
        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs(this, "Loading....");
            getActivityLabel(defaultFormattedDate);
        } else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this,DashboardsActivity.class));
        }
    }

    private void selectMonthYear() {

        monthYearPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthYearPicker();
            }
        });
    }

    private void monthYearPicker() {
        // Calendar.MONTH is zero-based, so the picker opens on the current month in the same
        // zero-based form that onDateSet receives back.
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);

        MonthYearPickerDialogFragment dialogFragment = MonthYearPickerDialogFragment
                .getInstance(month, year);

        dialogFragment.show(getSupportFragmentManager(), null);

        dialogFragment.setOnDateSetListener(new MonthYearPickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(int year, int monthOfYear) {
                Calendar calendar = Calendar.getInstance();
                // keep today's day but clamp it so the chosen month does not roll over
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // Setting the day to 1 first stops the month change from rolling over. For
                // example, on the 31st with February 2023 chosen, the month becomes February
                // rather than March 3, and the day is then clamped to 28, giving 2023-02-28.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));

                SimpleDateFormat newDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                // Label text for the picker button, such as "Feb-2023", using the device's default
                // locale for the month name.
                SimpleDateFormat newDateFormatMothywise = new SimpleDateFormat("MMM-yyyy");
                defaultFormattedDate = newDateFormat.format(calendar.getTime());
                dialogsUtils.showProgressDialogs(BabyDayCareListActivity.this, "Loading....");
                getActivityLabel(defaultFormattedDate);
                monthYearPickerBtn.setText(newDateFormatMothywise.format(calendar.getTime()));
            }
        });
    }

    /**
     * Builds a picker from the other month-year library with the same clamp-and-fetch handling as
     * monthYearPicker; the dialog is returned without being shown.
     */
    private YearMonthPickerDialog createDialogWithoutDateField() {
        YearMonthPickerDialog dialog = new YearMonthPickerDialog(this, new YearMonthPickerDialog.OnDateSetListener() {
            @Override
            public void onYearMonthSet(int year, int month) {
                Calendar calendar = Calendar.getInstance();
                // keep today's day but clamp it so the chosen month does not roll over
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));

                SimpleDateFormat newDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat newDateFormatMothywise = new SimpleDateFormat("MMM-yyyy");
                defaultFormattedDate = newDateFormat.format(calendar.getTime());
                dialogsUtils.showProgressDialogs(BabyDayCareListActivity.this, "Loading....");
                getActivityLabel(defaultFormattedDate);
                monthYearPickerBtn.setText(newDateFormatMothywise.format(calendar.getTime()));
            }
        });

        return dialog;
    }

    /**
     * Sends a GET to AllDayCareAlert/GetByDate with the chosen date and handles the reply on the
     * main thread. It returns the shared queue from SingletonRequestQueue.
     */
    private RequestQueue getActivityLabel(String selectedDate) {
        String getActiveLabel = "";
        getActiveLabel = partUrl + "AllDayCareAlert/GetByDate?dt=" + selectedDate;
        // Preferences are reread before each request, so the headers built by getHeaders carry the
        // values stored at that moment.
        getAppPreferences();
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                getActiveLabel, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveActivityLabel(response);

                    // An empty array, or an entry list cleared by a new month, shows the message
                    // layout in place of the list.
                    if (activityLabel.isEmpty()) {
                        noData.setText("Please select another month / year , this month / year baby have not any activity");
                        hideMessageLayout.setVisibility(View.VISIBLE);
                        hideListLayout.setVisibility(View.GONE);
                    } else {
                        hideMessageLayout.setVisibility(View.GONE);
                        hideListLayout.setVisibility(View.VISIBLE);
                        monthYearPicker.setVisibility(View.VISIBLE);
                        // A new adapter is built on every successful fetch over the freshly filled
                        // lists.
                        activityLabelAdapter = new ActivityLabelAdapter(getApplicationContext(), activityLabel, activityLabelDateTime, activityLabelDate, activityLabelTime);
                        activityList.setAdapter(activityLabelAdapter);
                    }
                    dialogsUtils.dismissProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialogsUtils.dismissProgressDialog();
                } catch (ParseException e) {
                    e.printStackTrace();
                    dialogsUtils.dismissProgressDialog();
                }

                Log.d("response", response);
                dialogsUtils.dismissProgressDialog();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils.dismissProgressDialog();
                Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-contextID", contextId);
                headers.put("X-UserId", userIdString);
                headers.put("X-RX", roleId);
                return headers;
            }
        };

        // Volley adds timeout times multiplier to the timeout after each failed attempt, so the
        // 100000 ms first timeout becomes 300000 ms, then 900000 ms, across up to 3 retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI));
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /**
     * Expects a JSON array of objects, each with string keys "lable" and "dateTimeStampIns". A
     * missing key makes getString throw JSONException, which stops the loop partway through.
     */
    private void receiveActivityLabel(String response) throws JSONException, ParseException {

        // Cleared first so that a new month's entries replace the previous month's instead of
        // being appended to them.
        activityLabel.clear();
        activityLabelDate.clear();
        activityLabelTime.clear();
        activityLabelDateTime.clear();

        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            hideListLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject activityJsonObj = jsonArray.getJSONObject(i);
                String getLabel = activityJsonObj.getString("lable");
                // An empty label is shown as "-".
                if(getLabel.equals("")){
                    getLabel = "-";
                }
                String getTimeStampRaw = activityJsonObj.getString("dateTimeStampIns");
                String showDateTime = "-";
                if(!getTimeStampRaw.equals("")){
                    // The timestamp is parsed with the US locale. For example,
                    // "2023-02-05T14:30:00" becomes "05 Feb 2023 / 2:30 PM"; an empty timestamp
                    // keeps "-".
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                    Date date = simpleDateFormat.parse(getTimeStampRaw);

                    SimpleDateFormat newDateFormat = new SimpleDateFormat("dd MMM yyyy");
                    String formattedDate = newDateFormat.format(date);

                    SimpleDateFormat format = new SimpleDateFormat("h:mm a");
                    String formattedTime = format.format(date);
                    showDateTime = formattedDate + " / " + formattedTime;
                }

                activityLabel.add(getLabel);
                // The raw timestamp is stored unformatted, including an empty string when the
                // server sent none.
                activityLabelDateTime.add(getTimeStampRaw);
                // Both the date and time lists receive the same combined "date / time" string, or
                // "-".
                activityLabelDate.add(showDateTime);
                activityLabelTime.add(showDateTime);
            }
        }
    }

    /**
     * Binds the views and hides both layouts until the first response decides which one to show.
     */
    private void initialization() {
        hideListLayout = (LinearLayout) findViewById(R.id.baby_hide_list_layout);
        hideMessageLayout = (LinearLayout) findViewById(R.id.baby_hide_msg_layout);
        hideListLayout.setVisibility(View.GONE);
        hideMessageLayout.setVisibility(View.GONE);
        noData = (TextView) findViewById(R.id.no_day_care);
        monthYearPicker = (LinearLayout) findViewById(R.id.month_year_layout);
        monthYearPickerBtn = (TextView) findViewById(R.id.moth_year_picker);
        activityList = (ListView) findViewById(R.id.activity_list);

        // defaultDate becomes the picker's initial label, and defaultFormattedDate becomes the dt
        // value for the first fetch.
        defaultDate = Utils.dateFormatmmyyyy();
        defaultFormattedDate = Utils.dateFormatyymmdd();
        monthYearPickerBtn.setText(defaultDate);
        Log.d("defaultFormattedDate", defaultFormattedDate);
    }


    /**
     * Reads every stored credential and id. It runs from onCreate and again before each request.
     */
    private void getAppPreferences() {
        userIdString = AppPreferenceHandler.getUserId(this);
        accessToken = AppPreferenceHandler.getAccessToken(this);
        contextId = AppPreferenceHandler.getContextId(this);
        roleId = AppPreferenceHandler.getRoleId(this);
        schoolName = AppPreferenceHandler.getSchoolName(this);
        logoId = AppPreferenceHandler.getLogoId(this);
        categoryId = AppPreferenceHandler.getCategoryId(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
