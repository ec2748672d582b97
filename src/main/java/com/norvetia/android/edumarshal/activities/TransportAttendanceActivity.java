/*
 * Drives a transport attendance screen: it loads the vehicles assigned to the logged-in user, lets
 * them pick a vehicle and a date, and then shows each student on that vehicle with in and out
 * attendance labels and tallies. onCreate reads session values from preferences and requests the
 * vehicle list. Choosing a spinner entry or a date issues a second request whose JSON fills a
 * static model list, which feeds both the list adapter and the count views. The counts, their
 * TextViews and the student list are static, so updateInAttendanceCount can recompute the tallies
 * from the same list without an activity instance.
 */
package com.norvetia.android.edumarshal.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.TransportAttendanceListAdapter;
import com.norvetia.android.edumarshal.adapter.TransportAttendanceVehicleTypeAdapter;
import com.norvetia.android.edumarshal.model.TransportAttendanceModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Transport attendance screen; requests go through the shared Volley queue with the same headers
 * and retry policy for both endpoints.
 */
public class TransportAttendanceActivity extends BaseClassActivity {

    /**
     * With DefaultRetryPolicy these give a 30000 ms first timeout, then 3 retries whose timeout
     * grows by current times 2 each time: 30000, 90000, 270000, 810000 ms.
     */
    public static final int VOLLEY_TIMEOUT = 30000;
    public static final float VOLLEY_BACKUP_MULTI = 2f;
    public static final int VOLLEY_MAX_RETRIES = 3;
    /**
     * Static so updateInAttendanceCount can write to them; they hold views of the most recently
     * created instance and are set only in UiInitialization.
     */
    public static TextView inCountTV,outCountTV,inTsCount,inDCount,inPCount
            ,inACount,outTsCount,outDCount,outPCount,outACount;
    LinearLayout parent,inCountLayout,outCountLayout;
    LinearLayout inLayout,inTsLayout,inDLayout,inPLayout,inALayout,outLayout,outTsLayout,outDLayout,outPLayout
            ,outALayout, transportSpinnerLayout, currentDateLayout,hideListLayout,hideTextLayout,hideTextAgainLayout;
    /**
     * Tallies of the labels "--" (D), "P" and "A" for the in and out legs, rebuilt from scratch on
     * each count pass.
     */
    static int inCountD,inCountP,inCountA,outCountD,outCountP,outCountA;
    TextView currentDate,noData;

    ArrayList<String> vehicleName;
    ArrayList<String> vehicleNameIdArray;
    String vehicleIdIndex = "";
    int len;
    Spinner vehicleType;
    TransportAttendanceVehicleTypeAdapter transportAttendanceVehicleTypeAdapter;
    Url apiUrl;
    InternetDetector cd;
    Boolean isInternetPresent;
    DatePickerDialog picker;
    String dateStr = "";
    String partUrl;
    /**
     * Holds the students of the latest response; it is cleared and refilled by
     * receiveStudentDetails and handed directly to the list adapter, so the adapter and the
     * counters see the same objects.
     */
    static ArrayList<TransportAttendanceModel> transportAttendanceListModel = new ArrayList<>();
    ListView transportAttendanceList;
    TransportAttendanceListAdapter TransportAttendanceListAdapter;
    DialogsUtils dialogsUtils;
    String accessToken, contextId, userIdString, roleId, batchId, schoolName;
    int logoId;
    ArrayList<String> batch;
    ArrayList<Integer> blobId;
    ArrayList<String> userId;
    String date,moduleValueInt;

    /**
     * Uses the "toolbarText" extra if the launching intent has one; otherwise the title is left as
     * BaseClassActivity sets it.
     */
    private void setToolBarTitle() {
        Intent intent = getIntent();
        if (intent.hasExtra("toolbarText")) {
            setToolBarTitleText(intent.getStringExtra("toolbarText"));

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // UiInitialization must run before the network branch below because it creates
        // dialogsUtils, and getAppPreferences must run before getVehicleTypeData because that URL
        // uses userIdString.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transport_attendance);
        UiInitialization();
        getAppPreferences();
        setToolBarTitle();

        // partUrl is the base of both request URLs and has to be set before any request method
        // runs.
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();

        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        // With a connection a progress dialog is shown and closed by either Volley callback;
        // without one the user gets a toast and the dashboard is started.
        if(isInternetPresent) {
            dialogsUtils.showProgressDialogs(this, "Loading....");
            getVehicleTypeData();
        }
        else{
            Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
            dialogsUtils.dismissProgressDialog();
            Intent backScreen = new Intent(getApplicationContext(), DashboardsActivity.class);
            startActivity(backScreen);
        }

        // Listeners are attached in both branches; the spinner starts with empty lists until the
        // vehicle response arrives.
        selectVehicle();
        selectDate();
    }

    /**
     * Date picking is only allowed once a vehicle is chosen, because the request needs a vehicle
     * id.
     */
    private void selectDate() {
        currentDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // vehicleIdIndex is empty both before any selection and after the "0" entry is
                // picked.
                if(vehicleIdIndex.equals("")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(TransportAttendanceActivity.this);
                    builder.setTitle("Alert Message");
                    builder.setMessage("Please Select Vehicle type first.");
                    builder.setPositiveButton("OK", null);
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
                else {

                    // calender class's instance and get current date , month and year from calender
                    final Calendar c = Calendar.getInstance();
                    // The picker always opens at today, not at the last chosen date.
                    int mYear = c.get(Calendar.YEAR); // current year
                    int mMonth = c.get(Calendar.MONTH); // current month
                    int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                    // date picker dialog
                    picker = new DatePickerDialog(TransportAttendanceActivity.this,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {
                                    // set day of month , month and year value in the text view
                                    currentDate.setText(dayOfMonth + "-"
                                            + (monthOfYear + 1) + "-" + year);

                                    // The server gets year-month-day while the view shows
                                    // day-month-year; neither is zero padded here, so month index
                                    // 2, day 5 of year Y sends "Y-3-5" and shows "5-3-Y", unlike
                                    // the padded default from UiInitialization.
                                    dateStr = year + "-"
                                            + (monthOfYear + 1) + "-" + dayOfMonth;
                                    // No progress dialog is shown for this request, though the
                                    // response handlers still call dismissProgressDialog.
                                    getStudentDetails(vehicleIdIndex,dateStr);
                                }
                            }, mYear, mMonth, mDay);
                    picker.show();
                }
            }
        });
    }

    /**
     * The adapter set here is built on empty lists; getVehicleTypeData later replaces it because
     * receiveSubjectData allocates new list objects.
     */
    private void selectVehicle() {
        vehicleName = new ArrayList<>();
        vehicleNameIdArray = new ArrayList<>();
        transportAttendanceVehicleTypeAdapter = new TransportAttendanceVehicleTypeAdapter(this, vehicleName, vehicleNameIdArray);
        vehicleType.setAdapter(transportAttendanceVehicleTypeAdapter);
        vehicleType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View arg1, int position, long id) {
                // An id of "0" is treated as the no-vehicle entry and only resets the selection.
                // Android usually reports the first item once an adapter with items is set, so the
                // first real vehicle loads for the default date without a tap.
                if (!vehicleNameIdArray.get(position).equals("0")) {
                    dialogsUtils.showProgressDialogs(TransportAttendanceActivity.this,"Student details....");
                    vehicleIdIndex = vehicleNameIdArray.get(position);
                    // dateStr is today's date until the user picks one, so changing vehicle keeps
                    // the last chosen date.
                    getStudentDetails(vehicleIdIndex,dateStr);
                } else {
                    vehicleIdIndex = "";
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Returns the shared queue after adding the request; the result is handled later on the main
     * thread by the listeners below.
     */
    private RequestQueue getStudentDetails(final String id,final String date) {
        // Id and date are appended unencoded, so they must already be URL-safe; dateStr has only
        // digits and hyphens.
        String postUrl = partUrl+ "TransportAttendance?TransportVehicleId="+id+"&attendanceDate="+date;
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest jsonArrayRequest = new StringRequest(Request.Method.GET, postUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Fills transportAttendanceListModel and sets len; a JSONException
                            // thrown mid-parse leaves the list holding only the entries read so
                            // far.
                            receiveStudentDetails(response);
                            // len of zero means the server returned an empty array; the count
                            // panels and list are hidden and the message view is shown instead.
                            if (len==0){
                                inCountLayout.setVisibility(View.GONE);
                                outCountLayout.setVisibility(View.GONE);
                                transportAttendanceList.setVisibility(View.GONE);
                                noData.setVisibility(View.VISIBLE);
                                noData.setText("It seems no student assigned to you, please contact to you administrator");
                            }else {
                                inCountLayout.setVisibility(View.VISIBLE);
                                outCountLayout.setVisibility(View.VISIBLE);
                                transportAttendanceList.setVisibility(View.VISIBLE);
                                noData.setVisibility(View.GONE);

                                // Counts are reset first because they are static and still hold
                                // the tallies of the previous vehicle or date.
                                inCountD = 0;
                                inCountP = 0;
                                inCountA = 0;
                                outCountD = 0;
                                outCountP = 0;
                                outCountA = 0;
                                // Each label is compared to all three values; one outside "--",
                                // "P" and "A" adds to no tally, so D+P+A can be less than the
                                // total. Example: in labels P, A, --, P give D 1, P 2, A 1 with
                                // total 4.
                                for (int i = 0; i < transportAttendanceListModel.size(); i++) {
                                    if (transportAttendanceListModel.get(i).getInAttendanceLable().equals("--")) {
                                        inCountD++;
                                    }
                                    if (transportAttendanceListModel.get(i).getInAttendanceLable().equals("P")) {
                                        inCountP++;
                                    }
                                    if (transportAttendanceListModel.get(i).getInAttendanceLable().equals("A")) {
                                        inCountA++;
                                    }
                                    if (transportAttendanceListModel.get(i).getOutAttendanceLable().equals("--")) {
                                        outCountD++;
                                    }
                                    if (transportAttendanceListModel.get(i).getOutAttendanceLable().equals("P")) {
                                        outCountP++;
                                    }
                                    if (transportAttendanceListModel.get(i).getOutAttendanceLable().equals("A")) {
                                        outCountA++;
                                    }
                                }
                                // The total shown for both legs is the list size, one row per
                                // student.
                                inTsCount.setText(String.valueOf(transportAttendanceListModel.size()));

                                inDCount.setText(String.valueOf(inCountD));

                                inPCount.setText(String.valueOf(inCountP));

                                inACount.setText(String.valueOf(inCountA));

                                outTsCount.setText(String.valueOf(transportAttendanceListModel.size()));

                                outDCount.setText(String.valueOf(outCountD));

                                outPCount.setText(String.valueOf(outCountP));

                                outACount.setText(String.valueOf(outCountA));

                                // A new adapter is made per response and given the date, session
                                // values and vehicle id that were used for this request.
                                TransportAttendanceListAdapter = new TransportAttendanceListAdapter(TransportAttendanceActivity.this, transportAttendanceListModel, date,accessToken,userIdString,contextId,roleId,id);
                                transportAttendanceList.setAdapter(TransportAttendanceListAdapter);
                            }
                            // Dismissal happens on both the empty and the filled path; the catch
                            // below dismisses on parse failure.
                            dialogsUtils.dismissProgressDialog();
                        } catch (JSONException | ParseException e) {
                            // Parse failures hide the list and show the API error toast, but the
                            // count panels keep their previous state.
                            e.printStackTrace();
                            transportAttendanceList.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
                            dialogsUtils.dismissProgressDialog();
                        }
                        Log.d("response", response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", error.toString());
                        // Any Volley failure, including server errors and timeouts after all
                        // retries, shows the internet error message.
                        Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                        dialogsUtils.dismissProgressDialog();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getHeaders(TransportAttendanceActivity.this);
            }
        };

        // Create a new Retry Policy
        RetryPolicy policy = new DefaultRetryPolicy(VOLLEY_TIMEOUT, VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI);

        // Without this policy Volley would use its own default timeout and retry count.
        jsonArrayRequest.setRetryPolicy(policy);

        queue.add(jsonArrayRequest);
        return queue;
    }

    /**
     * Recomputes the six tallies from the static list and writes them to the static views; it
     * needs UiInitialization to have run, or the TextViews are null. The in total view is not
     * written here, only the out total.
     */
    public static void updateInAttendanceCount() {
        inCountD = 0;
        inCountP = 0;
        inCountA = 0;
        outCountD = 0;
        outCountP = 0;
        outCountA = 0;
        for (int i = 0; i < transportAttendanceListModel.size(); i++) {
            if (transportAttendanceListModel.get(i).getInAttendanceLable().equals("--")) {
                inCountD++;
            }
            if (transportAttendanceListModel.get(i).getInAttendanceLable().equals("P")) {
                inCountP++;
            }
            if (transportAttendanceListModel.get(i).getInAttendanceLable().equals("A")) {
                inCountA++;
            }
            if (transportAttendanceListModel.get(i).getOutAttendanceLable().equals("--")) {
                outCountD++;
            }
            if (transportAttendanceListModel.get(i).getOutAttendanceLable().equals("P")) {
                outCountP++;
            }
            if (transportAttendanceListModel.get(i).getOutAttendanceLable().equals("A")) {
                outCountA++;
            }
        }

        // Only the D, P and A in counts are refreshed for the in leg; inTsCount keeps the value
        // set by the last response.
        inDCount.setText(String.valueOf(inCountD));

        inPCount.setText(String.valueOf(inCountP));

        inACount.setText(String.valueOf(inCountA));

        outTsCount.setText(String.valueOf(transportAttendanceListModel.size()));

        outDCount.setText(String.valueOf(outCountD));

        outPCount.setText(String.valueOf(outCountP));

        outACount.setText(String.valueOf(outCountA));
    }

    /**
     * Throws JSONException when the response is not a JSON array or an entry lacks one of the keys
     * read with getString.
     */
    private void receiveStudentDetails(String response) throws JSONException, ParseException {
        // Clearing first makes the list reflect only this response, even when the new array is
        // empty.
        transportAttendanceListModel.clear();
        JSONArray jsonArray = new JSONArray(response);
        // len is stored before parsing so the response listener can choose between the empty and
        // filled layouts.
        len = jsonArray.length();
        if(jsonArray.length() == 0){
            // An empty array only shows a toast here; the listener hides the panels afterwards.
            Toast.makeText(getApplicationContext(), "It seems no student assigned to you, please contact to you administrator", Toast.LENGTH_SHORT).show();

        } else {
            for (int i = 0; i < jsonArray.length(); i++) {
                TransportAttendanceModel model = new TransportAttendanceModel();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String studentName = jsonObject.getString("studentName");
                String admissionNumber = jsonObject.getString("admissionNumber");
                String batchName = jsonObject.getString("batchName");
                String stopName = jsonObject.getString("stopName");
                // optInt yields 0 when the picture id is missing or not numeric, instead of
                // throwing like getString.
                int profilePictureId = jsonObject.optInt("profilePictureId");
                String userId = jsonObject.getString("userId");
                String inAttendanceLable = jsonObject.getString("inAttendanceLable");
                String outAttendanceLable = jsonObject.getString("outAttendanceLable");
                String inColorCodeStr = jsonObject.getString("inColorCode");
                String outColorCodeStr = jsonObject.getString("outColorCode");
                // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException for any other text.
                int inColorCode = Color.parseColor(inColorCodeStr);
                int outColorCode = Color.parseColor(outColorCodeStr);

                model.setStudentName(studentName);
                model.setAdmissionNumber(admissionNumber);
                model.setBatch(batchName);
                model.setAddress(stopName);
                model.setProfilePictureId(profilePictureId);
                model.setUserId(userId);
                model.setInAttendanceLable(inAttendanceLable);
                model.setOutAttendanceLable(outAttendanceLable);
                model.setInColorCode(inColorCode);
                model.setOutColorCode(outColorCode);
                // Each model is appended in response order, which is the order the list adapter
                // receives.
                transportAttendanceListModel.add(model);
            }
        }
    }


    /**
     * Loads the vehicles assigned to userIdString; both success and error paths dismiss the
     * progress dialog shown in onCreate.
     */
    private RequestQueue getVehicleTypeData() {
        String postUrl = partUrl + "TransportAttendance/EmployeeVehicle?UserId=" + userIdString;
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest jsonArrayRequest = new StringRequest(Request.Method.GET, postUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Replaces vehicleName and vehicleNameIdArray with new lists, so the
                            // adapter must be rebuilt on them.
                            receiveSubjectData(response);
                            // Setting a new adapter with items triggers the spinner's selection
                            // callback for its first entry.
                            transportAttendanceVehicleTypeAdapter = new TransportAttendanceVehicleTypeAdapter(TransportAttendanceActivity.this, vehicleName, vehicleNameIdArray);
                            vehicleType.setAdapter(transportAttendanceVehicleTypeAdapter);
                            dialogsUtils.dismissProgressDialog();
                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            dialogsUtils.dismissProgressDialog();
                        }
                        Log.d("response", response);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", error.toString());
                        Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                        dialogsUtils.dismissProgressDialog();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getHeaders(TransportAttendanceActivity.this);
            }
        };

        // Create a new Retry Policy
        RetryPolicy policy = new DefaultRetryPolicy(VOLLEY_TIMEOUT, VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI);

        jsonArrayRequest.setRetryPolicy(policy);

        queue.add(jsonArrayRequest);
        return queue;
    }


    /**
     * Parses the vehicle array into two parallel lists, names and ids, kept at equal length with
     * matching indices.
     */
    private void receiveSubjectData(String response) throws JSONException, ParseException {
        // New list objects are allocated, so any adapter holding the old lists does not see these
        // entries.
        vehicleName = new ArrayList<>();
        vehicleNameIdArray = new ArrayList<>();
        vehicleName.clear();
        vehicleNameIdArray.clear();
        JSONArray jsonArray = new JSONArray(response);
        // An empty array means no vehicle is assigned; the dialog below cannot be dismissed except
        // through Close, which finishes this screen and opens the dashboard.
        if(jsonArray.length() == 0){
            Toast.makeText(getApplicationContext(), "It seems no vehicle assigned to you, please contact to you administrator", Toast.LENGTH_SHORT).show();
            AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
            builder2.setMessage("It seems no vehicle assigned to you, please contact to you administrator")
                    .setCancelable(false)
                    .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                            Intent backScreen = new Intent(getApplicationContext(), DashboardsActivity.class);
                            startActivity(backScreen);
                        }
                    });
            AlertDialog alert11 = builder2.create();
            alert11.setTitle("Alert");
            alert11.show();
        } else {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // getString returns the text "null" for a JSON null, which is why that string is
                // checked along with the empty one.
                String course = jsonObject.getString("vehicleNumber");
                // Blank or null vehicle numbers are shown as "-" so the spinner row is never
                // empty.
                if (course.equals("") || course.equals("null")) {
                    course = "-";
                }
                // The id is kept as text and later compared with "0" and placed into the student
                // URL.
                String vehicleId = jsonObject.getString("transportVehicleId");
                vehicleNameIdArray.add(vehicleId);
                vehicleName.add(course);
            }
        }
    }


    /**
     * Reads the session values used for request URLs and passed to the list adapter; it must run
     * before any request is made.
     */
    private void getAppPreferences() {
        contextId = AppPreferenceHandler.getContextId(this);
        accessToken = AppPreferenceHandler.getAccessToken(this);
        roleId = AppPreferenceHandler.getRoleId(this);
        userIdString = AppPreferenceHandler.getUserId(this);
        batchId = AppPreferenceHandler.getBatchIdStr(this);
        schoolName = AppPreferenceHandler.getSchoolName(this);
        logoId = AppPreferenceHandler.getLogoId(this);
    }

    /**
     * Binds all views and sets the default date; count views and dialogsUtils are null until this
     * runs.
     */
    private void UiInitialization() {
        dialogsUtils = new DialogsUtils();

        transportSpinnerLayout = (LinearLayout) findViewById(R.id.transport_spinner_layout);
        vehicleType = (Spinner) findViewById(R.id.transport_spinner);

        currentDateLayout = (LinearLayout) findViewById(R.id.transport_attendance_date_layout);
        currentDate = (TextView) findViewById(R.id.transport_attendance_date_tv);

        // get the current date
        Calendar calendar = Calendar.getInstance();
        // The first format is what the server receives, the second is what the date view displays.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        // dateStr starts as today so a vehicle selection can fetch data before any date is picked.
        dateStr = simpleDateFormat.format(calendar.getTime());
        String dateStr2 = simpleDateFormat2.format(calendar.getTime());
        currentDate.setText(dateStr2);

        transportAttendanceList = (ListView) findViewById(R.id.transport_attendance_list_view);

        parent = (LinearLayout)findViewById(R.id.parent_lt);
        hideListLayout = (LinearLayout) findViewById(R.id.transport_attendance_hide_list_view_layout);
        hideTextLayout = (LinearLayout) findViewById(R.id.transport_attendance_hide_vehicle_text);
        hideTextAgainLayout = (LinearLayout) findViewById(R.id.transport_attendance_hide_vehicle_text_agian);

        // Placeholders so the lists are non-null before selectVehicle and the vehicle response
        // replace them.
        vehicleName = new ArrayList<String>();
        vehicleNameIdArray = new ArrayList<String>();

        //setting height for parent layout as a height of mobile.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The parent's minimum height is the display height in pixels, so the layout fills the
        // screen even when the list is short.
        int phoneHeight = metrics.heightPixels;
        parent.setMinimumHeight(phoneHeight);

        inCountLayout = (LinearLayout) findViewById(R.id.in_count_Layout);
        inLayout = (LinearLayout) findViewById(R.id.in_layout);
        inTsLayout = (LinearLayout) findViewById(R.id.in_ts_layout);
        inDLayout = (LinearLayout) findViewById(R.id.in_d_layout);
        inPLayout = (LinearLayout) findViewById(R.id.in_p_layout);
        inALayout = (LinearLayout) findViewById(R.id.in_a_layout);

        outCountLayout = (LinearLayout) findViewById(R.id.out_count_Layout);
        outLayout = (LinearLayout) findViewById(R.id.out_layout);
        outTsLayout = (LinearLayout) findViewById(R.id.out_ts_layout);
        outDLayout = (LinearLayout) findViewById(R.id.out_d_layout);
        outPLayout = (LinearLayout) findViewById(R.id.out_p_layout);
        outALayout = (LinearLayout) findViewById(R.id.out_a_layout);

        inCountTV = (TextView) findViewById(R.id.in_text_view);
        inTsCount = (TextView) findViewById(R.id.in_ts_text_view);
        inDCount = (TextView) findViewById(R.id.in_d_text_view);
        inPCount = (TextView) findViewById(R.id.in_p_text_view);
        inACount = (TextView) findViewById(R.id.in_a_text_view);

        outCountTV = (TextView) findViewById(R.id.out_text_view);
        outTsCount = (TextView) findViewById(R.id.out_ts_text_view);
        outDCount = (TextView) findViewById(R.id.out_d_text_view);
        outPCount = (TextView) findViewById(R.id.out_p_text_view);
        outACount = (TextView) findViewById(R.id.out_a_text_view);
        noData = (TextView) findViewById(R.id.no_data);
        // The message view stays hidden until a response returns an empty array.
        noData.setVisibility(View.GONE);
    }


    /**
     * Adds nothing to the superclass; no data is reloaded when the screen resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
