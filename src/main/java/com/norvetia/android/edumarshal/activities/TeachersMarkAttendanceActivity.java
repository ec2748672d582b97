/*
 * Shows one day's attendance for employees and lets the user change it, one row at a time or all
 * at once. onCreate sets both query dates to today and loads the list with a GET. Choosing a date
 * in the picker resets both dates and loads the list again. Each load parses the JSON into
 * MonthlyAttendanceArray and builds a new adapter over it. markAttendance sends a POST or a PUT
 * for one row. The reply updates that row's first AttendanceRange and refreshes only that
 * position. Marking all present sends one POST and then reloads the whole list, so it needs
 * start_date to already be set.
 */
package com.norvetia.android.edumarshal.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.norvetia.android.edumarshal.Interface.ITeachersMarkAttendanceActivity;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.TeachersMarkAttendanceAdapter;
import com.norvetia.android.edumarshal.model.AttendanceRange;
import com.norvetia.android.edumarshal.model.MonthlyAttendance;
import com.norvetia.android.edumarshal.model.SpinnerSelectionModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * markAttendance is this class's implementation of the interface's callback, and it depends on
 * adapter and start_date set by an earlier successful load.
 */
public class TeachersMarkAttendanceActivity extends BaseClassActivity implements ITeachersMarkAttendanceActivity {

    private DialogsUtils dialogsUtils;
    private TextView date_tv;
    private RecyclerView attendance_rv;
    private String selectedDate = "";
    /**
     * start_date and end_date are always assigned together to the same value, so every report
     * request covers a single day. Both stay empty if the network check in onCreate fails and no
     * date is picked afterwards.
     */
    private String start_date = "";
    private String end_date = "";
    /**
     * One picker instance is built when the field is initialized and reused for every tap, so its
     * positive-click listener is registered only once, in selectDate.
     */
    MaterialDatePicker.Builder materialDateBuilder = MaterialDatePicker.Builder.datePicker();
    final MaterialDatePicker materialDatePicker = materialDateBuilder.setTitleText("SELECT A DATE").build();
    /**
     * This field is replaced with a fresh list on every parse, not cleared, so an adapter built
     * earlier keeps a reference to the old list.
     */
    ArrayList<MonthlyAttendance> MonthlyAttendanceArray = new ArrayList<>();
    private TeachersMarkAttendanceAdapter adapter;
    private CheckBox present_all_checkbox;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initializeUI must run before the network branch, because that branch uses dialogsUtils
        // and date_tv, which are assigned there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teachers_attendance);
        initializeUI();
        selectDate();

        if(Utils.isNetWorkAvailable(this)){
            dialogsUtils.showProgressDialogs(this,"");
            // The chained assignment sets end_date to the same value as start_date. The label uses
            // a second, display-oriented format of the same date.
            end_date=start_date = Utils.dateFormatyymmdd();
            date_tv.setText(Utils.dateFormatyymmdd2());
            getAttendanceList();
        }else{
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_LONG).show();

        }
    }

    private void initializeUI(){
        dialogsUtils=new DialogsUtils();
        date_tv=findViewById(R.id.date_tv);
        attendance_rv=findViewById(R.id.attendance_rv);
        present_all_checkbox=findViewById(R.id.present_all_checkbox);
        date_tv.setOnClickListener(view -> {
            // The isAdded check stops a second tap from showing a picker fragment that is already
            // attached; FragmentManager rejects adding the same fragment twice.
            if(materialDatePicker!=null)
                if(materialDatePicker.isAdded())
                    return;
            materialDatePicker.show(getSupportFragmentManager(), "MATERIAL_DATE_PICKER");

        });

        setToolBarTitle();

        present_all_checkbox.setOnClickListener(view ->{
            new AlertDialog.Builder(this)
                    .setTitle("Confirmation")
                    .setMessage("This will mark all employee present for selected date")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialogsUtils.showProgressDialogs(TeachersMarkAttendanceActivity.this,"");
                            presentAllRequest();
                        }})
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            present_all_checkbox.setChecked(false);
                        }
                    })
                    .show();


        });
    }
    private void setToolBarTitle(){
        Intent intent=getIntent();
        // The title changes only when the launching intent carries a "toolbarText" extra;
        // otherwise the default toolbar title stays.
        if(intent.hasExtra("toolbarText")){
            setToolBarTitleText(intent.getStringExtra("toolbarText"));
        }
    }

    private void selectDate(){

        materialDatePicker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener() {


            @Override
            public void onPositiveButtonClick(Object o) {
                // The picker's header text is what gets converted, through Utils.getDate3, into
                // the string used in the query URL. The label shows the header text unchanged.
                start_date= Utils.getDate3(materialDatePicker.getHeaderText());
                end_date=start_date;
                date_tv.setText(materialDatePicker.getHeaderText());
                // Each date change reloads the list, and the progress dialog shown here is
                // dismissed by getAttendanceList's success or error handler.
                if(Utils.isNetWorkAvailable(TeachersMarkAttendanceActivity.this)){
                    dialogsUtils.showProgressDialogs(TeachersMarkAttendanceActivity.this,"");
                    getAttendanceList();
                }else{
                    Toast.makeText(TeachersMarkAttendanceActivity.this, R.string.internet_error, Toast.LENGTH_LONG).show();

                }
            }
        });
    }


    /**
     * GET EmployeeAttendanceReport with the current single-day range. On success it parses the
     * reply, builds a new adapter and layout manager, and unticks the mark-all box. A parse
     * failure shows api_error, while a network failure shows internet_error. The returned queue is
     * the shared singleton queue.
     */
    private RequestQueue getAttendanceList(){
        String urlReq= Constants.base_url+"EmployeeAttendanceReport?startDate="+start_date+"&endDate="+end_date;
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, urlReq,
                response -> {
                    // isFinishing is checked before dismissing the dialog, so a reply that arrives
                    // while the activity is closing does not touch its dialog.
                    if (!isFinishing())
                        dialogsUtils.dismissProgressDialog();
                    try {
                        receiveAttendanceData(response);
                        // The adapter is created only here, so markAttendance's use of
                        // adapter.notifyItemChanged assumes at least one load has succeeded.
                        adapter=new TeachersMarkAttendanceAdapter(this,MonthlyAttendanceArray);
                        RecyclerView.LayoutManager manager=new LinearLayoutManager(this);
                        attendance_rv.setLayoutManager(manager);
                        attendance_rv.setItemAnimator(new DefaultItemAnimator());
                        attendance_rv.setAdapter(adapter);
                        present_all_checkbox.setChecked(false);

                    } catch (JSONException | ParseException e) {
                        if (!isFinishing())
                            dialogsUtils.dismissProgressDialog();
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
                    }

                    Log.d("response", response);
                },
                error -> {
                    Log.e("error",error.toString());
                    if (!isFinishing())
                        dialogsUtils.dismissProgressDialog();
                    Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeachersMarkAttendanceActivity.this);
            }
        };
        // Volley's DefaultRetryPolicy grows the timeout by timeout times the multiplier on each
        // retry. The attempts therefore wait 100000, 300000, 900000 and 2700000 ms, which is four
        // attempts in all.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0f));


        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /**
     * Expects an object with a "users" array, and each user holds an "attendanceDateRange" array.
     * getString throws if any listed key is absent, which ends the whole parse. By then the field
     * already points to the new, partly filled list.
     */
    private void receiveAttendanceData(String response) throws JSONException, ParseException {
        JSONObject jsonObject = new JSONObject(response);

        MonthlyAttendanceArray = new ArrayList<>();
        JSONArray jsonArray = jsonObject.getJSONArray("users");
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject attendanceObj = jsonArray.getJSONObject(i);

                String fullName = attendanceObj.getString("fullName");
                String userId = attendanceObj.getString("userId");
                String departmentId = attendanceObj.getString("departmentId");
                String batchId = attendanceObj.getString("batchId");
                // profilePictureId defaults to 0 when the value is missing or not numeric, so that
                // one field cannot fail the parse.
                int profilePictureId=0;
                try{
                    profilePictureId= attendanceObj.getInt("profilePictureId");
                }catch (Exception e){
                    // keep 0 when the picture id is missing or not a number
                }

                // The "employeeNumber" value is the one stored through setAdmissionNumber.
                String admitionNumber = attendanceObj.getString("employeeNumber");
                ArrayList<AttendanceRange> attendanceRangeList = new ArrayList<>();
                JSONArray attendanceDateRangeObj = attendanceObj.getJSONArray("attendanceDateRange");
                if (attendanceDateRangeObj.length() != 0) {
                    for (int j = 0; j < attendanceDateRangeObj.length(); j++) {
                        JSONObject attendanceDateRange = attendanceDateRangeObj.getJSONObject(j);
                        String dateLable = attendanceDateRange.getString("dateLable");
                        String monthLable = attendanceDateRange.getString("monthLable");
                        String date = attendanceDateRange.getString("date");

                        String attendanceLable = attendanceDateRange.getString("attendanceLable");
                        String attendanceId = attendanceDateRange.getString("attendanceId");
                        String shortDay = attendanceDateRange.getString("shortDay");
                        String color = attendanceDateRange.getString("colour");

                        AttendanceRange attendanceRange = new AttendanceRange();
                        attendanceRange.setDateLable(dateLable);
                        attendanceRange.setMonthLable(monthLable);
                        attendanceRange.setDate(date);
                        attendanceRange.setAttendanceLable(attendanceLable);
                        attendanceRange.setShortDay(shortDay);
                        attendanceRange.setColor(color);
                        attendanceRange.setAttendanceId(attendanceId);
                        attendanceRangeList.add(attendanceRange);
                    }
                }

                MonthlyAttendance monthlyAttendance = new MonthlyAttendance();
                monthlyAttendance.setName(fullName);
                monthlyAttendance.setProfilePictureId(profilePictureId);
                monthlyAttendance.setAdmissionNumber(admitionNumber);
                monthlyAttendance.setAttendanceRangeArray(attendanceRangeList);
                // org.json's getString turns a JSON null into the text "null". Replacing it with
                // "0" lets postRequest's Integer.parseInt succeed. For example, "batchId": null
                // becomes "0" and is sent as batchId 0.
                if(userId.equals("null")){
                    userId="0";
                }
                monthlyAttendance.setUserId(userId);

                if(departmentId.equals("null")){
                    departmentId="0";
                }
                monthlyAttendance.setDepartmentId(departmentId);

                if(batchId.equals("null")){
                    batchId="0";
                }
                monthlyAttendance.setBatchId(batchId);
                MonthlyAttendanceArray.add(monthlyAttendance);
            }

        }

    }


    /**
     * POST PresentAllEmployee with absentDate set to the raw start_date and isAbsent false. On
     * success it dismisses the dialog and reloads the list, which refreshes every row and unticks
     * the box. Zero retries mean a slow reply does not cause the POST to be sent again.
     */
    private RequestQueue presentAllRequest(){

        String urlReq= Constants.base_url+"PresentAllEmployee";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("absentDate",start_date);
            jsonObject.put("isAbsent",false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest stringRequest= new JsonObjectRequest(Request.Method.POST, urlReq, jsonObject,
                response -> {
                    dialogsUtils.dismissProgressDialog();
                    getAttendanceList();
                },
                error -> {
                    Log.e("error",error.toString());
                    Toast.makeText(this, R.string.api_error, Toast.LENGTH_SHORT).show();
                    dialogsUtils.dismissProgressDialog();
                }){
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getStringHeaders(TeachersMarkAttendanceActivity.this);
            }

        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0f));
        requestQueue.add(stringRequest);
        return requestQueue;
    }

     /**
      * Creates a new attendance record for one employee on the selected day. The ids must be
      * numeric strings, and the "null" to "0" rule in receiveAttendanceData handles nulls from the
      * server. organizationId and markedBy come from stored preferences.
      */
     private RequestQueue postRequest(MonthlyAttendance monthlyAttendance,int pos,SpinnerSelectionModel selectionModel,String remark){

        String urlReq= Constants.base_url+"EmpAttendance";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("attendeeUserID", Integer.parseInt(monthlyAttendance.getUserId()));
            jsonObject.put("departmentId", Integer.parseInt(monthlyAttendance.getDepartmentId()));
            jsonObject.put("batchId", Integer.parseInt(monthlyAttendance.getBatchId()));
            jsonObject.put("organizationId", Integer.parseInt(AppPreferenceHandler.getContextId(this)));
            jsonObject.put("markedBy",Integer.parseInt(AppPreferenceHandler.getUserId(this)));
            jsonObject.put("isEmployeeAttendance",true);
            // This request sends the date converted by Utils.getDate4, unlike presentAllRequest,
            // which sends start_date as it is.
            jsonObject.put("absentDate",Utils.getDate4(start_date));
            // The selection's sub id is sent twice, as both attandanceType and leaveTypeId.
            jsonObject.put("attandanceType",selectionModel.getItemSubId());
            jsonObject.put("leaveTypeId",selectionModel.getItemSubId());
            // remark must not be null. An empty remark leaves the comment key out of the body
            // entirely.
            if(!remark.equals("")) {
                jsonObject.put("comment", remark);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest stringRequest= new JsonObjectRequest(Request.Method.POST, urlReq, jsonObject,
                response -> {
                    dialogsUtils.dismissProgressDialog();

                    try {
                        // The reply must carry attendanceID, or the JSONException skips the row
                        // update. "colour" and "attendanceLable" are applied only when present.
                        // Storing the new id on the row makes the next markAttendance for that row
                        // send a PUT instead of a POST.
                        String attendanceId=response.getString("attendanceID");
                        if(response.has("colour")) {
                            String color = response.getString("colour");
                            // Only index 0 is updated, because a single-day range gives each
                            // employee one AttendanceRange entry.
                            monthlyAttendance.getAttendanceRangeArray().get(0).setColor(color);
                        }
                        if(response.has("attendanceLable")) {
                            String attendanceLable=(response.getString("attendanceLable"));
                            monthlyAttendance.getAttendanceRangeArray().get(0).setAttendanceLable(attendanceLable);
                        }
                        monthlyAttendance.getAttendanceRangeArray().get(0).setAttendanceId(attendanceId);
                        adapter.notifyItemChanged(pos);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    Log.e("error",error.toString());
                    Toast.makeText(this, R.string.api_error, Toast.LENGTH_SHORT).show();
                    dialogsUtils.dismissProgressDialog();
                }){
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getStringHeaders(TeachersMarkAttendanceActivity.this);
            }

        };
       stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0f));
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /**
     * Updates an existing record, identified by the stored attendanceID parsed as an int. "symbol"
     * takes the selection's item id. absentReason and leaveTypeId both take its sub id, and
     * isAbsent is always sent as true.
     */
    private RequestQueue putRequest(MonthlyAttendance monthlyAttendance,int pos,SpinnerSelectionModel selectionModel,String remark){

        String urlReq= Constants.base_url+"EmpAttendance";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("fullDate", Utils.getDate4(start_date));
            jsonObject.put("symbol", selectionModel.getItemId());
            jsonObject.put("isAbsent", true);
            jsonObject.put("attendanceID", Integer.parseInt(monthlyAttendance.getAttendanceRangeArray().get(0).getAttendanceId()));

            jsonObject.put("absentReason", selectionModel.getItemSubId());
            jsonObject.put("leaveTypeId", selectionModel.getItemSubId());
            if(!remark.equals("")) {
                jsonObject.put("comment", remark);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest stringRequest= new JsonObjectRequest(Request.Method.PUT, urlReq, jsonObject,
                response -> {

                    dialogsUtils.dismissProgressDialog();
                    try {
                        // The reply is handled like the POST reply: the id, plus colour and label
                        // when present, are written into range 0, and only this position is
                        // refreshed.
                        String attendanceId=response.getString("attendanceID");
                        if(response.has("colour")) {
                            String color = response.getString("colour");
                            monthlyAttendance.getAttendanceRangeArray().get(0).setColor(color);
                        }
                        if(response.has("attendanceLable")) {
                            String attendanceLable=(response.getString("attendanceLable"));
                            monthlyAttendance.getAttendanceRangeArray().get(0).setAttendanceLable(attendanceLable);
                        }
                        monthlyAttendance.getAttendanceRangeArray().get(0).setAttendanceId(attendanceId);
                        adapter.notifyItemChanged(pos);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                },
                error -> {
                    dialogsUtils.dismissProgressDialog();
                    Log.e("error",error.toString());
                    Toast.makeText(this, R.string.api_error, Toast.LENGTH_SHORT).show();
                }){
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    dialogsUtils.dismissProgressDialog();
                    final String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                    // A 201 status only prints a console line, and any other status is parsed the
                    // same way.
                    if(response.statusCode==201){
                        runOnUiThread(() -> System.out.println("PUT REQUEST SUCCESS:---------------"));
                    }

                    return Response.success(jsonString.length() > 0 ? new JSONObject(jsonString) : new JSONObject(),
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                } catch (JSONException je) {
                    System.out.println("Json Exception :-" + je);
                    return Response.error(new ParseError(je));
                }
            }
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getStringHeaders(TeachersMarkAttendanceActivity.this);
            }

        };
        // Unlike the POSTs, the PUT allows three retries with the same timeout growth as
        // getAttendanceList: 100000, 300000, 900000 and 2700000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0f));
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /**
     * Chooses POST when the row's first range has no record yet, shown by the id "0" or "null",
     * and PUT otherwise. For example, an id of "0" sends a POST and an id of "57" sends a PUT. The
     * row's range list must not be empty. The dialog shown here is dismissed by whichever request
     * runs.
     */
    @Override
    public void markAttendance(MonthlyAttendance monthlyAttendance,int pos,SpinnerSelectionModel selectionModel,String remark) {
        dialogsUtils.showProgressDialogs(this,"");

        if(monthlyAttendance.getAttendanceRangeArray().get(0).getAttendanceId().equals("0")||monthlyAttendance.getAttendanceRangeArray().get(0).getAttendanceId().equals("null")){
               postRequest(monthlyAttendance,pos,selectionModel,remark);
        }else{
               putRequest(monthlyAttendance,pos,selectionModel,remark);
        }


    }
}
