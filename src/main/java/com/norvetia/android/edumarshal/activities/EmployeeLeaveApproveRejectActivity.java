/*
 * Shows the employee leave requests that fall within a chosen date range. onCreate binds the views
 * through initialization, seeds both dates with the current date and fetches once if a connection
 * was detected; the Go button fetches again with whatever dates are set. Two Caldroid dialogs,
 * opened from the start and end date rows, write a display label into the text views and a
 * yyyy-MM-dd value into startDateStr or endDateStr, which getApproveRejectList puts into a GET
 * query. The JSON array reply is parsed into modelArrayList and len, which decide whether the list
 * or the empty view is shown.
 */
package com.norvetia.android.edumarshal.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.EmployeeLeaveApproveRejectAdapter;
import com.norvetia.android.edumarshal.fragments.CaldroidSampleCustomFragment;
import com.norvetia.android.edumarshal.model.EmployeeLeaveApproveRejectModel;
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

public class EmployeeLeaveApproveRejectActivity extends BaseClassActivity {


    LinearLayout endDateLayout;
    LinearLayout startDateLayout;
    TextView ensDateTv;
    TextView goBt;
    TextView startDateTv;
    TextView toolbarName;

    RecyclerView recyclerView;
    LinearLayout noData;
    /**
     * Replaced with a new dialog on every click of a date row; the listeners call dismiss on this
     * field, so they always close the dialog that was opened last.
     */
    private CaldroidFragment caldroidFragment;
    DialogsUtils dialogsUtils;
    InternetDetector cd;
    Boolean isInternetPresent = false;
    Url url;
    /**
     * Sundays to grey out and disable. The click handlers append to this list without clearing it,
     * so earlier entries stay; onChangeMonth replaces it with a fresh list.
     */
    ArrayList<Date> dateList = new ArrayList<>();
    /**
     * partUrl is the API base set in initialization; startDateStr and endDateStr are the query
     * values sent by getApproveRejectList.
     */
    String partUrl, startDateStr, endDateStr;
    ArrayList<EmployeeLeaveApproveRejectModel> modelArrayList;
    EmployeeLeaveApproveRejectAdapter employeeLeaveApproveRejectAdapter;
    /**
     * Element count of the last reply, written by receiveApproveRejectList and read by the
     * response handler right after it, so the parse must run first.
     */
    int len;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_leave_approve_reject);
        // Must run before the lines below, since every view field and the connection flag are
        // still null or false until it has run.
        initialization();

        String currentDateFormat = Utils.getCurrentDateddmmyy();
        startDateTv.setText(currentDateFormat);
        ensDateTv.setText(currentDateFormat);

        // Until a date is picked, both query values hold the current date in the same
        // yyyy-MM-dd form that a pick writes.
        startDateStr = Utils.dateFormatyymmdd();
        endDateStr = Utils.dateFormatyymmdd();

        // The connection flag is sampled once in initialization; the Go button sends its request
        // without checking it again.
        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs(this, "Loading Details....");
            getApproveRejectList();
        } else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }


        // Only wires click listeners; no dialog is shown until a date row is tapped.
        selectStartDate(savedInstanceState);
        selectGoBtn();

    }

    /**
     * Each tap opens the progress dialog and sends a new request with the current startDateStr and
     * endDateStr; the response or error handler closes the dialog.
     */
    private void selectGoBtn() {
        goBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogsUtils.showProgressDialogs(EmployeeLeaveApproveRejectActivity.this, "Loading Details....");
                getApproveRejectList();
            }
        });
    }



    /**
     * savedInstanceState is captured by both click handlers so a dialog opened after rotation can
     * restore its saved state. The calendar below is shared by both listeners and both handlers,
     * and each loop leaves it on the month it last set, so each open first resets it to today.
     */
    private void selectStartDate(final Bundle savedInstanceState) {
        //Calendar
        final Calendar calendar = Calendar.getInstance();
        calendar.getTime();

        final CaldroidListener listener = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {
                // The text view gets a readable label such as 05-Mar-2024, while the request value
                // set below uses 2024-03-05.
                String date_str = new SimpleDateFormat("dd-MMM-yyyy").format(date);
                startDateTv.setText(date_str);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                startDateStr = sdf.format(date);
                // Closes whichever dialog the field points to, which is the one just opened from
                // the start row.
                caldroidFragment.dismiss();
            }

            // Rebuilds the greyed Sundays when the user pages to another month. The new list is
            // passed to setDisableDates each time a Sunday is found, so the dialog ends with all
            // Sundays of that month disabled.
            @Override
            public void onChangeMonth(int month, int year) {
                dateList = new ArrayList<>();
                GregorianCalendar gcal = new GregorianCalendar(year, month - 1, 1);
                int daysInMonth = gcal.getActualMaximum(Calendar.DAY_OF_MONTH);
                // Walks each day of the month and keeps the Sundays. For example, a 30-day month
                // whose 1st is a Sunday yields days 1, 8, 15, 22 and 29.
                for (int i = 1; i <= daysInMonth; i++) {
                    calendar.set(year, month - 1, i);
                    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                    if (dayOfWeek == Calendar.SUNDAY) {
                        calendar.set(year, month - 1, dayOfWeek);
                        Date date = new GregorianCalendar(year, month - 1, i).getTime();
                        dateList.add(date);
                        // Repaints every date collected so far each time a new Sunday is added;
                        // painting a date again sets the same drawable.
                        for (int it = 0; it < dateList.size(); it++) {
                            ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(blue, dateList.get(it));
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
        // Same as the start listener, except a pick writes ensDateTv and endDateStr.
        final CaldroidListener listenerEndDate = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {
                String date_str = new SimpleDateFormat("dd-MMM-yyyy").format(date);
                ensDateTv.setText(date_str);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                endDateStr = sdf.format(date);
                caldroidFragment.dismiss();
            }

            @Override
            public void onChangeMonth(int month, int year) {
                dateList = new ArrayList<>();
                GregorianCalendar gcal = new GregorianCalendar(year, month - 1, 1);
                int daysInMonth = gcal.getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int i = 1; i <= daysInMonth; i++) {
                    calendar.set(year, month - 1, i);
                    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                    if (dayOfWeek == Calendar.SUNDAY) {
                        calendar.set(year, month - 1, dayOfWeek);
                        Date date = new GregorianCalendar(year, month - 1, i).getTime();
                        dateList.add(date);
                        for (int it = 0; it < dateList.size(); it++) {
                            ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(blue, dateList.get(it));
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

        // Builds a new start-date dialog, marks the Sundays of the calendar's month and of the
        // month before it, then shows it with the start listener attached.
        startDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                caldroidFragment = new CaldroidSampleCustomFragment();
                calendar.setTime(new Date());
                /******  For month ******/

                int month = calendar.get(Calendar.MONTH);
                int year = calendar.get(Calendar.YEAR);
                int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                // Collects the Sundays of this month into dateList, which may already hold dates
                // from earlier opens, and paints them on the new dialog.
                for (int i = 1; i <= daysInMonth; i++) {
                    calendar.set(year, month, i);
                    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                    if (dayOfWeek == Calendar.SUNDAY) {
                        calendar.set(year, month, dayOfWeek);
                        Date date = new GregorianCalendar(year, month, i).getTime();
                        dateList.add(date);
                        for (int it = 0; it < dateList.size(); it++) {
                            ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(blue, dateList.get(it));
                        }
                    }
                }
                //For Previous month

                int pmonth = calendar.get(Calendar.MONTH) - 1;
                // In January pmonth is -1, which the lenient Calendar rolls over into December of
                // the previous year when set is called.
                int pyear = calendar.get(Calendar.YEAR);
                int pdaysInMonth = new GregorianCalendar(pyear, pmonth, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int i = 1; i <= pdaysInMonth; i++) {
                    calendar.set(pyear, pmonth, i);
                    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                    if (dayOfWeek == Calendar.SUNDAY) {
                        calendar.set(pyear, pmonth, dayOfWeek);
                        Date date = new GregorianCalendar(pyear, pmonth, i).getTime();
                        dateList.add(date);
                        for (int it = 0; it < dateList.size(); it++) {
                            ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(blue, dateList.get(it));
                        }
                    }
                }
                // Disables every date in the list, including dates gathered by earlier opens and
                // month changes.
                caldroidFragment.setDisableDates(dateList);

                // Paints the full list once more after disabling, so every listed date carries the
                // holiday colour.
                for (int it = 0; it < dateList.size(); it++) {
                    ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                    caldroidFragment.setBackgroundDrawableForDate(blue, dateList.get(it));
                }


                // Must be set before show so that a pick reaches startDateTv and startDateStr.
                caldroidFragment.setCaldroidListener(listener);
                // If activity is recovered from rotation
                if (savedInstanceState != null) {
                    // The dialog tag passed here matches the one used in show, so the saved state
                    // is tied to this dialog.
                    caldroidFragment.restoreDialogStatesFromKey(getSupportFragmentManager(), savedInstanceState, "DIALOG_CALDROID_SAVED_STATE",
                            "CALDROID_DIALOG_FRAGMENT");

                    Bundle args = caldroidFragment.getArguments();
                    if (args == null) {
                        args = new Bundle();
                        caldroidFragment.setArguments(args);
                    }
                } else {
                    // Setup arguments
                    Bundle bun = new Bundle();
                    // The dark theme is set only on a fresh start; after a restore the restored or
                    // empty arguments are kept.
                    bun.putInt(CaldroidFragment.THEME_RESOURCE, R.style.CaldroidDefaultDark);
                    caldroidFragment.setArguments(bun);
                }


                // Show Caldroid
                caldroidFragment.show(getSupportFragmentManager(), "CALDROID_DIALOG_FRAGMENT");
            }
        });
        // Same steps as the start row, but attaches listenerEndDate so that a pick fills the end
        // date.
        endDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                caldroidFragment = new CaldroidSampleCustomFragment();
                calendar.setTime(new Date());
                /******  For month ******/

                int month = calendar.get(Calendar.MONTH);
                int year = calendar.get(Calendar.YEAR);
                int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int i = 1; i <= daysInMonth; i++) {
                    calendar.set(year, month, i);
                    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                    if (dayOfWeek == Calendar.SUNDAY) {
                        calendar.set(year, month, dayOfWeek);
                        Date date = new GregorianCalendar(year, month, i).getTime();
                        dateList.add(date);
                        for (int it = 0; it < dateList.size(); it++) {
                            ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(blue, dateList.get(it));
                        }
                    }
                }
                //For Previous month

                int pmonth = calendar.get(Calendar.MONTH) - 1;
                int pyear = calendar.get(Calendar.YEAR);
                int pdaysInMonth = new GregorianCalendar(pyear, pmonth, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int i = 1; i <= pdaysInMonth; i++) {
                    calendar.set(pyear, pmonth, i);
                    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                    if (dayOfWeek == Calendar.SUNDAY) {
                        calendar.set(pyear, pmonth, dayOfWeek);
                        Date date = new GregorianCalendar(pyear, pmonth, i).getTime();
                        dateList.add(date);
                        for (int it = 0; it < dateList.size(); it++) {
                            ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(blue, dateList.get(it));
                        }
                    }
                }
                caldroidFragment.setDisableDates(dateList);

                for (int it = 0; it < dateList.size(); it++) {
                    ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                    caldroidFragment.setBackgroundDrawableForDate(blue, dateList.get(it));
                }


                caldroidFragment.setCaldroidListener(listenerEndDate);
                // If activity is recovered from rotation
                if (savedInstanceState != null) {
                    caldroidFragment.restoreDialogStatesFromKey(getSupportFragmentManager(), savedInstanceState, "DIALOG_CALDROID_SAVED_STATE",
                            "CALDROID_DIALOG_FRAGMENT");

                    Bundle args = caldroidFragment.getArguments();
                    if (args == null) {
                        args = new Bundle();
                        caldroidFragment.setArguments(args);
                    }
                } else {
                    // Setup arguments
                    Bundle bun = new Bundle();
                    bun.putInt(CaldroidFragment.THEME_RESOURCE, R.style.CaldroidDefaultDark);
                    caldroidFragment.setArguments(bun);
                }


                // Show Caldroid
                caldroidFragment.show(getSupportFragmentManager(), "CALDROID_DIALOG_FRAGMENT");
            }
        });


    }

    /**
     * Sends one GET for the leaves between the two dates for the organisation id stored in
     * preferences, on the app's shared Volley queue. The callbacks run on the main
     * thread, fill the list or show the empty view, and always close the progress dialog.
     */
    private RequestQueue getApproveRejectList() {
        // The dates and organisation id are joined into the query string as they are, with no
        // encoding.
        String approveRejectUrl = partUrl + "EmployeeLeave?StartDate=" + startDateStr + "&EndDate=" + endDateStr + "&OrgId=" + AppPreferenceHandler.getContextId(this);
        RequestQueue rq = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest postRequest = new StringRequest(Request.Method.GET, approveRejectUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            receiveApproveRejectList(response);
                            // len was just set by receiveApproveRejectList; zero, meaning an empty
                            // JSON array, shows the empty view.
                            if (len != 0) {
                                noData.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                // A new layout manager and adapter are installed on each
                                // successful reply, so the list shown always matches the last
                                // range fetched.
                                recyclerView.setHasFixedSize(true);
                                LinearLayoutManager mLayoutManager = new LinearLayoutManager(EmployeeLeaveApproveRejectActivity.this);
                                recyclerView.setLayoutManager(mLayoutManager);
                                recyclerView.setItemAnimator(new DefaultItemAnimator());

                                employeeLeaveApproveRejectAdapter = new EmployeeLeaveApproveRejectAdapter(EmployeeLeaveApproveRejectActivity.this, modelArrayList);
                                recyclerView.setAdapter(employeeLeaveApproveRejectAdapter);
                            } else {
                                noData.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                            dialogsUtils.dismissProgressDialog();
                        } catch (JSONException | ParseException e) {
                            // A reply that is not a JSON array throws here; the old list is hidden,
                            // the empty view and an error message are shown and the dialog is closed.
                            e.printStackTrace();
                            noData.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            Toast.makeText(EmployeeLeaveApproveRejectActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                            dialogsUtils.dismissProgressDialog();
                        }
                        // Runs after both the success and the exception path, so the reply is
                        // logged and the dialog closed in either case.
                        Log.d("response", response);
                        dialogsUtils.dismissProgressDialog();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                // Every Volley failure, including timeouts and HTTP errors, shows the same
                // internet error message.
                Toast.makeText(EmployeeLeaveApproveRejectActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();

            }
        }) {

            // Called for each attempt, retries included, so every attempt carries the headers from
            // Utils.getHeaders.
            @Override
            public Map<String, String> getHeaders() {

                return Utils.getHeaders(EmployeeLeaveApproveRejectActivity.this);
            }
        };
        // Initial timeout of 100000 ms, up to 3 retries, backoff multiplier 2. Volley adds timeout
        // × 2 on each retry, so the four attempts wait 100 s, 300 s, 900 s and 2700 s.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2.0F));

        rq.add(postRequest);
        return rq;
    }

    /**
     * Turns the reply into a new modelArrayList and sets len. Missing fields become empty strings
     * through optString, except the two noted below.
     */
    private void receiveApproveRejectList(String response) throws JSONException, ParseException {
        modelArrayList = new ArrayList<>();
        JSONArray array = new JSONArray(response);
        len = array.length();
        if (len != 0) {
            // Declared outside the loop but reset for each element, so an element without
            // profilePictureId or employeeNumber gets empty strings.
            String profilePictureId = "", employeeNumber = "";
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                EmployeeLeaveApproveRejectModel m = new EmployeeLeaveApproveRejectModel();
                profilePictureId = "";
                employeeNumber = "";
                if (object.has("profilePictureId"))
                    profilePictureId = object.getString("profilePictureId");
                if (object.has("employeeNumber"))
                    employeeNumber = object.getString("employeeNumber");
                String id = object.optString("id", "");
                String studentFullName = object.optString("studentFullName", "");
                String userId = object.optString("userId", "");
                String  reason = object.optString("reason", "");
                String  startDate = object.optString("startDate", "");
                String  endDate = object.optString("endDate", "");
                String  status = object.optString("status", "");
                // The leave type is read from the name field, while the person's name comes from
                // studentFullName.
                String  leaveType = object.optString("name", "");
                String  appliedOn = object.optString("appliedOn", "");
                String appliedOnInString = object.optString("appliedOnInString", "");
                String duration = object.optString("leaveDurationInString", "");
                String organizationId = object.optString("organizationId", "");
                String roleId = object.optString("roleId", "");
                String departmentName = object.optString("departmentName", "");

                m.setDepartmentName(departmentName);
                m.setStartDate(startDate);
                m.setEndDate(endDate);
                m.setAppliedOnStr(appliedOnInString);
                m.setOrganizationId(organizationId);
                m.setRoleId(roleId);
                m.setName(studentFullName);
                m.setUserId(userId);
                m.setId(id);
                m.setReason(reason);
                m.setDuration(duration);
                m.setStatus(status);
                m.setLeaveType(leaveType);
                m.setAppliedOn(appliedOn);
                // The employee id on the model is the employeeNumber value, empty when the element
                // has none.
                m.setEmployeeId(employeeNumber);
                m.setProfilePictureId(profilePictureId);
                // Models are added in the order of the reply; no sorting or filtering is done.
                modelArrayList.add(m);
            }
        }
    }

    /**
     * Binds the layout views and sets up the URL base, the connection flag and the dialog helper.
     * It needs setContentView to have run first, or the findViewById calls return null.
     */
    private void initialization() {
        toolbarName = (TextView) findViewById(R.id.toolbar_name);
        toolbarName.setText("My Leaves");
        url = new Url();
        // Base URL to which getApproveRejectList appends the EmployeeLeave path and query.
        partUrl = url.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        // Checked once at creation; a connection that changes later is not picked up by the Go
        // button.
        isInternetPresent = cd.isConnectingToInternet();
        dialogsUtils = new DialogsUtils();
        startDateLayout = (LinearLayout) findViewById(R.id.start_date_layout);
        endDateLayout = (LinearLayout) findViewById(R.id.end_date_layout);
        startDateTv = (TextView) findViewById(R.id.start_date_tv);
        ensDateTv = (TextView) findViewById(R.id.end_date_tv);
        goBt = (TextView) findViewById(R.id.go);
        recyclerView = (RecyclerView) findViewById(R.id.leave_accept_reject_recyclerView);
        noData = (LinearLayout) findViewById(R.id.no_data);
    }


}
