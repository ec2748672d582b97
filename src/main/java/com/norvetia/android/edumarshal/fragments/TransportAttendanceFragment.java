/*
 * Shows a student's transport attendance as a colour-coded calendar built from one server request.
 * onCreateView reads session values from preferences, sets Caldroid arguments for the current
 * month, shows a progress dialog and queues a GET request. The success callback passes the JSON
 * array to receiveReport, which builds parallel lists of dates and labels and swaps in a fresh
 * calendar fragment that carries a month-change listener. The callback then places that fragment
 * into the calendar1 container. The listener paints Sundays, absent days and present days each
 * time Caldroid reports a month. The success and error callbacks both contain the call that
 * dismisses the dialog.
 */
package com.norvetia.android.edumarshal.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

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
import com.norvetia.android.edumarshal.activities.DashboardsActivity;
import com.norvetia.android.edumarshal.activities.StudentTransportActivity;
import com.norvetia.android.edumarshal.model.AttendanceReportModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransportAttendanceFragment extends Fragment implements StudentTransportActivity.OnBackPressedListener {
    InternetDetector cd;
    /**
     * Host activity, cast in onAttach. Its support fragment manager places the calendar, so
     * attaching to a host that is not a FragmentActivity throws ClassCastException.
     */
    private FragmentActivity myContext;
    View view;
    int height;
    TextView showDate;
    DialogsUtils dialogsUtils;
    String partUrl;
    Url apiUrl;
    String accessToken, batchId, roleId, userIdString, contextId, schoolName;
    int logoId;
    Boolean isInternetPresent = false;
    ArrayList<AttendanceReportModel> arrayList = new ArrayList<>();
    /**
     * Today's date as yyyy-MM-dd, set in onCreateView and sent as the month query parameter, so
     * the server receives a full day rather than a month number.
     */
    String dateStr = "";
    String moduleValueStr = "";
    TextView absentCount, presentCount;

    /**
     * receiveReport replaces this with a new instance when the response has records. The success
     * callback reads the field only after receiveReport returns, so it attaches the instance that
     * holds the listener.
     */
    private CaldroidFragment caldroidFragment;
    /**
     * Parallel lists filled by receiveReport: index i of attendanceLabelArray, colorCodeArray,
     * dates and dateList all describe the i-th JSON record.
     */
    ArrayList<String> attendanceLabelArray;
    ArrayList<String> colorCodeArray;
    ArrayList<String> dates;
    ArrayList<Date> dateList;
    /**
     * Sundays collected by the month-change listener. The list is reset only when receiveReport
     * runs, so it accumulates the Sundays of every month shown since the last response.
     */
    ArrayList<Date> sundayList;

    @Override
    public void onAttach(Context context) {
        myContext = (FragmentActivity) context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.transport_attendance_fragment, container, false);
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        dialogsUtils = new DialogsUtils();
        // Created here so setupCaldroidCalendar can give it arguments; receiveReport later copies
        // those arguments onto any replacement.
        caldroidFragment = new CaldroidSampleCustomFragment();
        absentCount = (TextView) view.findViewById(R.id.count_absent);
        presentCount = (TextView) view.findViewById(R.id.count_present);
        showDate = (TextView) view.findViewById(R.id.show_date);
        // Must run before the request is sent, because getHeaders reads the token and ids loaded
        // here.
        getPreferences();
        setupCaldroidCalendar(savedInstanceState);
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        SimpleDateFormat receiveDate = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        // The same instant is formatted twice: yyyy-MM-dd for the request and dd-MM-yyyy for the
        // on-screen label.
        dateStr = df.format(calendar.getTime());
        String date = receiveDate.format(calendar.getTime());
        showDate.setText(date);
        // Not dismissed here; the request callbacks close it.
        dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "Loading Please wait...");
        getTransportReport();
        return view;
    }

    private RequestQueue getTransportReport() {
        String attendanceReportUrl = partUrl + "StudentTransportAttendance?month=" + dateStr;
        // Uses the shared app-wide queue rather than a queue owned by this fragment.
        RequestQueue queue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();
        StringRequest attendancemonthReport = new StringRequest(Request.Method.GET, attendanceReportUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveReport(response);
                    Log.d("response", response);
                    // Runs after receiveReport, so the transaction uses the fragment that
                    // receiveReport created. If parsing throws, this is skipped and this callback
                    // never fills the calendar container.
                    FragmentTransaction t = myContext.getSupportFragmentManager().beginTransaction();
                    t.replace(R.id.calendar1, caldroidFragment);
                    t.commit();
                    dialogsUtils.dismissProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialogsUtils.dismissProgressDialog();
                } catch (ParseException e) {
                    e.printStackTrace();
                    dialogsUtils.dismissProgressDialog();
                }
                Log.d("response", response);
                // Reached after either branch, so the dialog is dismissed here even when the try
                // block already did it.
                dialogsUtils.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                String basicAuth = "Bearer " + accessToken;
                params.put("Authorization", basicAuth);
                params.put("X-RX", roleId);
                params.put("X-UserId", userIdString);
                params.put("X-ContextId", contextId);
                return params;
            }
        };
        // Timeout 100000 ms, up to 3 retries, backoff multiplier 2. Volley adds twice the current
        // timeout on each retry, so the four attempts wait 100 s, 300 s, 900 s and 2700 s.
        attendancemonthReport.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2));
        queue.add(attendancemonthReport);
        return queue;
    }

    /**
     * Expects a JSON array of objects, each with attendanceDate, inAttendanceLable and colorCode
     * strings. A body that is not an array, or a missing key, throws JSONException to the success
     * callback.
     */
    private void receiveReport(String responce) throws JSONException, ParseException {
        // New lists on every call, so a second response does not mix with the first.
        attendanceLabelArray = new ArrayList<>();
        colorCodeArray = new ArrayList<>();
        dates = new ArrayList<>();
        dateList = new ArrayList<>();
        sundayList = new ArrayList<>();
        Date date = null;
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        JSONArray jsonArray = new JSONArray(responce);
        int length = jsonArray.length();
        // For an empty array nothing is parsed and no listener is set, so the success callback
        // attaches the original calendar fragment without any colours.
        if (length == 0) {
            Log.d("array length : ", String.valueOf(length));
        } else {
            for (int i = 0; i < jsonArray.length(); i++) {
                String attendanceLabel;
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String attendanceDate = jsonObject.getString("attendanceDate");
                formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                attendanceLabel = jsonObject.getString("inAttendanceLable");
                String colorCode = jsonObject.getString("colorCode");
                dates.add(attendanceDate);
                attendanceLabelArray.add(attendanceLabel);
                colorCodeArray.add(colorCode);
            }
            for (int i = 0; i < colorCodeArray.size(); i++) {
                String color = colorCodeArray.get(i);
                ArrayList<Date> colorList = new ArrayList<>();
            }
            for (int i = 0; i < dates.size(); i++) {
                String dateRes = dates.get(i);
                // The pattern includes a time of day, so a value holding only yyyy-MM-dd fails to
                // parse.
                SimpleDateFormat oldDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                try {
                    date = oldDateFormat.parse(dateRes);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // A failed parse still appends, reusing the previous record's date (or null for
                // the first record). This keeps dateList aligned by index with
                // attendanceLabelArray.
                dateList.add(date);
            }
            // Carries the month, year, swipe and week settings over to a fresh fragment; that
            // fragment is the one the success callback attaches.
            Bundle args = caldroidFragment.getArguments();
            caldroidFragment = new CaldroidSampleCustomFragment();
            caldroidFragment.setArguments(args);
            final Calendar calendar = Calendar.getInstance();
            // The yyyy-MM-dd formatter captured for the toast shown when a date is tapped.
            final DateFormat finalFormatter = formatter;

            final CaldroidListener listener = new CaldroidListener() {

                @Override
                public void onSelectDate(Date date, View view) {
                    Toast.makeText(getActivity(), finalFormatter.format(date), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onChangeMonth(int month, int year) {
                    // Caldroid months are 1-based; colour Sundays of the current and surrounding months
                    int d = month - 2;
                    // month1 and nowMoth convert to Calendar's 0-based month, d is the previous
                    // month and nextMonth below is the next. Lenient GregorianCalendar rolls -1 to
                    // December of the year before and 12 to January of the year after, so for
                    // month 1: d=-1, month1=0, nextMonth=1.
                    int month1 = month - 1;
                    int nowMoth = month1;
                    int year1 = year;
                    {
                        // Number of days in the shown month, such as 28 or 29 for month index 1
                        // depending on the year.
                        int noNdaysMonth = new GregorianCalendar(year1, nowMoth, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
                        for (int i = 1; i <= noNdaysMonth; i++) {
                            calendar.set(year1, nowMoth, i);
                            int dayofWeek = calendar.get(Calendar.DAY_OF_WEEK);
                            if (dayofWeek == Calendar.SUNDAY) {
                                calendar.set(year1, nowMoth, dayofWeek);
                                Date date = new GregorianCalendar(year1, nowMoth, i).getTime();
                                sundayList.add(date);
                                // Each new Sunday repaints the whole list, including Sundays kept
                                // from months shown earlier.
                                for (int j = 0; j < sundayList.size(); j++) {
                                    ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.calendar_sunday_color));
                                    caldroidFragment.setBackgroundDrawableForDate(blue, sundayList.get(j));
                                }
                                // Runs once per Sunday of the shown month. Colours come from
                                // resources rather than colorCode, and labels other than A and P
                                // leave the date as it was.
                                for (int k = 0; k < dateList.size(); k++) {
                                    ColorDrawable absentBlue = new ColorDrawable(getResources().getColor(R.color.absent_color));
                                    ColorDrawable presentgreen = new ColorDrawable(getResources().getColor(R.color.present_color));
                                    if (attendanceLabelArray.get(k).equals("A")) {
                                        caldroidFragment.setBackgroundDrawableForDate(absentBlue, dateList.get(k));
                                    } else if (attendanceLabelArray.get(k).equals("P")) {
                                        caldroidFragment.setBackgroundDrawableForDate(presentgreen, dateList.get(k));
                                    }
                                }
                            }
                        }


                        // Previous month: only Sundays are painted here, not attendance.
                        GregorianCalendar gcal = new GregorianCalendar(year, d, 1);
                        int daysInMonth = gcal.getActualMaximum(Calendar.DAY_OF_MONTH);
                        for (int i = 1; i <= daysInMonth; i++) {
                            calendar.set(year, d, i);
                            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                            if (dayOfWeek == Calendar.SUNDAY) {
                                calendar.set(year, d, dayOfWeek);
                                Date date = new GregorianCalendar(year, d, i).getTime();
                                sundayList.add(date);
                                for (int j = 0; j < sundayList.size(); j++) {
                                    ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.calendar_sunday_color));
                                    caldroidFragment.setBackgroundDrawableForDate(blue, sundayList.get(j));
                                }
                            }
                        }
                        // Caldroid's 1-based month, used as a 0-based Calendar index, is the
                        // following month.
                        int nextMonth = month;
                        GregorianCalendar gcal1 = new GregorianCalendar(year, nextMonth, 1);
                        int daysInMonth1 = gcal1.getActualMaximum(Calendar.DAY_OF_MONTH);
                        for (int i = 1; i <= daysInMonth1; i++) {
                            calendar.set(year, nextMonth, i);
                            int dayOfWeek1 = calendar.get(Calendar.DAY_OF_WEEK);
                            if (dayOfWeek1 == Calendar.SUNDAY) {
                                calendar.set(year, nextMonth, dayOfWeek1);
                                Date date = new GregorianCalendar(year, nextMonth, i).getTime();
                                sundayList.add(date);

                                for (int j = 0; j < sundayList.size(); j++) {
                                    ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.calendar_sunday_color));
                                    caldroidFragment.setBackgroundDrawableForDate(blue, sundayList.get(j));
                                }
                            }
                        }
                    }

                    // dateList.size() counts every record in the last response, whichever month is
                    // on screen.
                    String atteendanceReport = String.valueOf(dateList.size());
                    {
                        Toast.makeText(getActivity(), "This month total " + atteendanceReport + "attendance mark", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onLongClickDate(Date date, View view) {
                }

                @Override
                public void onCaldroidViewCreated() {

                }
            };
            // Set on the new instance before the success callback attaches it, so the first month
            // callback already has the lists filled.
            caldroidFragment.setCaldroidListener(listener);
        }
    }

    /**
     * Restores the calendar from the CALDROID_SAVED_STATE key when there is saved state. Otherwise
     * it opens on the current month, adding 1 because Calendar.MONTH is 0-based.
     */
    private void setupCaldroidCalendar(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            caldroidFragment.restoreStatesFromKey(savedInstanceState, "CALDROID_SAVED_STATE");
        } else {
            Bundle args = new Bundle();
            Calendar cal = Calendar.getInstance();
            args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
            args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
            args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
            // With false, Caldroid shows only the weeks the month needs rather than a fixed six
            // rows.
            args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, false);
            caldroidFragment.setArguments(args);
        }
    }

    /**
     * Loads session values from preferences. The token and three of the ids feed the request
     * headers.
     */
    private void getPreferences() {
        batchId = AppPreferenceHandler.getBatchIdStr(getActivity());
        userIdString = AppPreferenceHandler.getUserId(getActivity());
        accessToken = AppPreferenceHandler.getAccessToken(getActivity());
        contextId = AppPreferenceHandler.getContextId(getActivity());
        roleId = AppPreferenceHandler.getRoleId(getActivity());
        schoolName = AppPreferenceHandler.getSchoolName(getActivity());
        logoId = AppPreferenceHandler.getLogoId(getActivity());
    }

    @Override
    public void doBack() {
        // Starts the dashboard with a plain Intent and no flags; nothing here finishes the host
        // activity.
        startActivity(new Intent(getActivity(), DashboardsActivity.class));
    }

}
