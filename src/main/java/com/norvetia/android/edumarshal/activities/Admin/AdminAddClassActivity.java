/*
 * Runs the admin screen that creates a class. The user types a class name, code and batch name,
 * picks a master class, a department and an academic year from spinners, and picks start and end
 * dates. When the network is up, onCreate shows a progress dialog and requests the master classes;
 * that response starts the department request, while the academic years are built locally. The
 * three spinner lists are shared by their adapters and a lazily created ClassModel, and each entry
 * carries a selected flag, with id "0" marking a placeholder row. Save validates the form and
 * posts a JSON body to the Course endpoint; save, cancel and back all lead to
 * AdminClassTabBarActivity.
 */
package com.norvetia.android.edumarshal.activities.Admin;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.BaseClassActivity;
import com.norvetia.android.edumarshal.adapter.SpinnerSelectionAdapter;
import com.norvetia.android.edumarshal.model.ClassModel;
import com.norvetia.android.edumarshal.model.SpinnerSelectionModel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One TextWatcher instance is registered on all three text fields, so onTextChanged has to work
 * out which field fired.
 */
public class AdminAddClassActivity extends BaseClassActivity implements TextWatcher {

    /**
     * Each edit in these fields is copied into classModel through onTextChanged, but the save
     * request reads the fields directly.
     */
    private EditText class_name;
    private EditText class_code;
    private EditText batch_name;

    private Spinner master_class_spinner;
    private Spinner department_spinner;
    private Spinner academic_year_spinner;


    private LinearLayout start_date_layout;
    private TextView start_date;
    private LinearLayout end_date_layout;
    private TextView end_date;

    private Button save_class;
    private Button cancel_save_class;
    private DialogsUtils dialogsUtils;
    private ClassModel classModel;


    /**
     * The adapters and classModel hold these same list objects, so the lists are cleared and
     * refilled in place and never reassigned; a new list would not reach the spinners.
     */
    private ArrayList<SpinnerSelectionModel> masterClassArray = new ArrayList<>();
    private ArrayList<SpinnerSelectionModel> departmentArray = new ArrayList<>();
    private ArrayList<SpinnerSelectionModel> academicYearArray = new ArrayList<>();


    private SpinnerSelectionAdapter masterClassAdapter;
    private SpinnerSelectionAdapter departmentAdapter;
    private SpinnerSelectionAdapter academicAdapter;

    /**
     * These strings go into the POST body and are set first by selectDate and then by the date
     * picker.
     */
    private String startDate;
    private String endDate;

    private ImageView backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_add_class);

        // initializeUI has to run first, because it creates dialogsUtils, which the next block
        // uses.
        initializeUI();


        if (Utils.isNetWorkAvailable(this)){
            dialogsUtils.showProgressDialogs(this,"Please Wait...");

            // Only the master class request is started here; getDepartment is called from its
            // success callback, so both spinners fill one after the other.
            getMasterClass();
            prepareAcademicYearArray();
        }
        else {
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_LONG).show();
        }

        // The adapters are created after the requests are queued. Volley delivers its callbacks on
        // the main thread after onCreate returns, so the adapters exist by the time
        // notifyDataSetChanged is called.
        selectMasterClass();
        selectDepartment();
        selectAcademicYear();

        setToolBarTitleText("Add Class");

        // Index 0 is the placeholder, so index 7 is the entry with id "7", which is labelled
        // "2021".
        academic_year_spinner.setSelection(7);

        selectDate();

    }

    private void selectMasterClass(){
        masterClassAdapter = new SpinnerSelectionAdapter(this,masterClassArray);
        master_class_spinner.setAdapter(masterClassAdapter);
        master_class_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // All flags are cleared before the chosen row is flagged, so at most one row is
                // flagged. Choosing the placeholder (id "0") leaves no row flagged.
                masterClassArray.forEach(selectionModel -> {
                    selectionModel.setSelected(false);
                });
                if(!masterClassArray.get(i).getItemId().equals("0"))
                    masterClassArray.get(i).setSelected(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void selectDepartment(){
        departmentAdapter = new SpinnerSelectionAdapter(this,departmentArray);
        department_spinner.setAdapter(departmentAdapter);
        department_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // This uses the same single-flag rule as the master class list.
                departmentArray.forEach(selectionModel -> {
                    selectionModel.setSelected(false);
                });
                if(!departmentArray.get(i).getItemId().equals("0"))
                    departmentArray.get(i).setSelected(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void selectAcademicYear(){
        academicAdapter = new SpinnerSelectionAdapter(this,academicYearArray);
        academic_year_spinner.setAdapter(academicAdapter);
        academic_year_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // This uses the same single-flag rule as the master class list.
                academicYearArray.forEach(selectionModel -> {
                    selectionModel.setSelected(false);
                });
                if(!academicYearArray.get(i).getItemId().equals("0"))
                    academicYearArray.get(i).setSelected(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void initializeUI(){
        class_name = findViewById(R.id.class_name);
        class_name.addTextChangedListener(this);

        class_code = findViewById(R.id.class_code);
        class_code.addTextChangedListener(this);

        batch_name = findViewById(R.id.batch_name);
        batch_name.addTextChangedListener(this);


        master_class_spinner = findViewById(R.id.master_class_spinner);

        department_spinner = findViewById(R.id.department_spinner);

        academic_year_spinner = findViewById(R.id.academic_year_spinner);

        start_date_layout = findViewById(R.id.start_date_layout);
        // Both date rows call OpenCalender with their own view id, and the picker callback uses
        // that id to decide which date to set.
        start_date_layout.setOnClickListener(v -> {
            OpenCalender(v.getId());
        });
        start_date = findViewById(R.id.start_date);

        end_date_layout = findViewById(R.id.end_date_layout);
        end_date_layout.setOnClickListener(v -> {
            OpenCalender(v.getId());
        });
        end_date = findViewById(R.id.end_date);

        save_class = findViewById(R.id.save_class);
        save_class.setOnClickListener(view -> {
            if (Utils.isNetWorkAvailable(this)){
                // The checks run in this order, and the first one that fails shows its toast and
                // stops. Department and batch name are not checked, so they are optional.
                if (class_name.getText().toString().equals("")){
                    Toast.makeText(AdminAddClassActivity.this,"Please add class name",Toast.LENGTH_LONG).show();
                }
                else if (class_code.getText().toString().equals("")){
                    Toast.makeText(AdminAddClassActivity.this,"Please add code for class",Toast.LENGTH_LONG).show();
                }
                else if (Utils.getSelected(masterClassArray).equals("0")){
                    Toast.makeText(AdminAddClassActivity.this,"Please select master class",Toast.LENGTH_LONG).show();
                }
                else if (Utils.getSelected(academicYearArray).equals("0")){
                    Toast.makeText(AdminAddClassActivity.this,"Please select academic year",Toast.LENGTH_LONG).show();
                }
                else {
                    dialogsUtils.showProgressDialogs(this,"Please Wait");
                    saveClassRequest();
                }
            }
            else {
                Toast.makeText(this, R.string.internet_error, Toast.LENGTH_LONG).show();
            }

        });
        cancel_save_class = findViewById(R.id.cancel_save_class);
        // Unlike the back arrow, cancel does not call finish, so this screen stays on the back
        // stack under the tab screen.
        cancel_save_class.setOnClickListener(view -> {
            resetUI();
            startActivity(new Intent(this,AdminClassTabBarActivity.class));
        });

        dialogsUtils = new DialogsUtils();

        backBtn = findViewById(R.id.base_activity_back);
        backBtn.setOnClickListener(view -> {
            startActivity(new Intent(this,AdminClassTabBarActivity.class));
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity by default, and the tab screen is then opened
        // in its place.
        super.onBackPressed();
        startActivity(new Intent(this,AdminClassTabBarActivity.class));
        finish();
    }

    private RequestQueue getMasterClass(){
        String url = Constants.base_url+"InstituteMaster?id=3&parent=true";
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        // A StringRequest is used because the body is a JSON array, which receiveMasterClassData
        // parses itself.
        StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                response -> {

                    // Departments are loaded once the master classes have arrived
                    getDepartment();

                    // The success path does not dismiss the progress dialog; the department
                    // response does. On a parse failure the dialog is dismissed here, although the
                    // department request has already been sent.
                    try {
                        receiveMasterClassData(response);
                        masterClassAdapter.notifyDataSetChanged();
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                        dialogsUtils.dismissProgressDialog();
                    }

                    Log.d("response",response);
                },
                error -> {
                    Log.e("error",error.toString());
                    Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                    dialogsUtils.dismissProgressDialog();
                }) {

            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminAddClassActivity.this);
            }
        };

        // Volley waits 100000 ms on the first try, retries up to 3 times, and doubles the timeout
        // on each retry.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2.0f));
        queue.add(postRequest);
        return queue;
    }

    private void receiveMasterClassData(String response) throws JSONException, ParseException {

        // The placeholder always sits at index 0 with id "0", so spinner position i matches list
        // index i.
        masterClassArray.clear();
        SpinnerSelectionModel selectionModel = new SpinnerSelectionModel();
        selectionModel.setItemName("Select Master Class");
        selectionModel.setItemId("0");
        selectionModel.setSelected(false);
        masterClassArray.add(selectionModel);

        // The constructor throws JSONException if the response is not an array. A record missing
        // "name" or "id" also throws, which ends the loop and leaves the rows added so far in the
        // list.
        JSONArray jsonArray = new JSONArray(response);

        if (jsonArray.length() != 0){
            for (int i=0; i<jsonArray.length();i++){
                String item_name;
                JSONObject rec = jsonArray.getJSONObject(i);

                item_name = rec.getString("name");
                // Android's org.json returns a JSON null as the text "null", so both an empty name
                // and a null name are shown as "-".
                if(item_name.equals("") || item_name.equals("null")){
                    item_name = "-";
                }

                String id = rec.getString("id");


                SpinnerSelectionModel selectionModel1 = new SpinnerSelectionModel();
                selectionModel1.setItemName(item_name);
                selectionModel1.setItemId(id);
                selectionModel1.setSelected(false);

                masterClassArray.add(selectionModel1);

            }

        }
        // The model keeps a reference to the same list, not a copy taken at this moment.
        getClassModel().setMasterClass(masterClassArray);
    }

    private RequestQueue getDepartment(){
        String url = Constants.base_url+"InstituteMaster?id=1&parent=false";
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                response -> {

                    try {
                        receiveDepartmentData(response);
                        departmentAdapter.notifyDataSetChanged();
                        // This is the normal point where the dialog shown in onCreate is closed
                        // once both lists have loaded.
                        dialogsUtils.dismissProgressDialog();
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                        dialogsUtils.dismissProgressDialog();
                    }

                    Log.d("response",response);
                },
                error -> {
                    Log.e("error",error.toString());
                    Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                    dialogsUtils.dismissProgressDialog();
                }) {

            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminAddClassActivity.this);

            }
        };

        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2.0f));
        queue.add(postRequest);
        return queue;
    }

    private void receiveDepartmentData(String response) throws JSONException, ParseException {

        // This parses the same way as receiveMasterClassData, including the placeholder at index 0
        // and the "-" substitution.
        departmentArray.clear();
        SpinnerSelectionModel selectionModel = new SpinnerSelectionModel();
        selectionModel.setItemName("Select Department");
        selectionModel.setItemId("0");
        selectionModel.setSelected(false);
        departmentArray.add(selectionModel);


        JSONArray jsonArray = new JSONArray(response);

        if (jsonArray.length() != 0){
            for (int i=0; i<jsonArray.length();i++){
                String item_name;
                JSONObject rec = jsonArray.getJSONObject(i);

                item_name = rec.getString("name");
                if(item_name.equals("") || item_name.equals("null")){
                    item_name = "-";
                }

                String id = rec.getString("id");

                SpinnerSelectionModel selectionModel1 = new SpinnerSelectionModel();
                selectionModel1.setItemName(item_name);
                selectionModel1.setItemId(id);
                selectionModel1.setSelected(false);

                departmentArray.add(selectionModel1);

            }

        }
        getClassModel().setDepartment(departmentArray);
    }

    private void prepareAcademicYearArray(){

        SpinnerSelectionModel selectionModel = new SpinnerSelectionModel();
        selectionModel.setSelected(false);
        selectionModel.setItemName("Select Academic Year");
        selectionModel.setItemId("0");

        academicYearArray.add(selectionModel);

        // The loop adds 11 rows with ids "1" to "11" after the placeholder, giving 12 entries. The
        // list is not cleared first, so this relies on being called once.
        for (int i=1; i<12;i++){

            SpinnerSelectionModel selectionModel1 = new SpinnerSelectionModel();
            selectionModel1.setSelected(false);
            // Each i maps to 2014 + i, and i == 11 falls through to "2025". For example, i = 7
            // gives "2021".
            selectionModel1.setItemName(i==1?"2015": i==2?"2016":i==3?"2017":i==4?"2018":i==5?"2019":i==6?"2020":i==7?"2021":i==8?"2022":i==9?"2023":i==10?"2024":"2025");
            selectionModel1.setItemId(String.valueOf(i));

            academicYearArray.add(selectionModel1);

        }

        getClassModel().setAcademicYears(academicYearArray);
    }

    private RequestQueue saveClassRequest() {

        String url = Constants.base_url+"Course";

        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        // Text fields are read at send time. The dates come from the startDate and endDate fields,
        // not from classModel.
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("courseName",class_name.getText().toString());
            jsonBody.put("code",class_code.getText().toString());
            jsonBody.put("startDate",startDate);
            jsonBody.put("endDate",endDate);
            jsonBody.put("instituteMasterId",Utils.getSelected(masterClassArray));

            // branchId is left out entirely when the department placeholder is selected.
            if(!Utils.getSelected(departmentArray).equals("0"))
                jsonBody.put("branchId",Utils.getSelected(departmentArray));

            jsonBody.put("batchName",batch_name.getText().toString());
            // This sends the row id, not the year label, so choosing "2021" sends 7.
            jsonBody.put("financialYear",Integer.parseInt(Utils.getSelected(academicYearArray)));
            jsonBody.put("organizationId", AppPreferenceHandler.getContextId(this));
            jsonBody.put("gradingType","Normal");

            // The batch array holds one object that repeats the dates, batch name and year id from
            // the top-level body.
            JSONArray finalArray = new JSONArray();

            JSONObject object = new JSONObject();
            object.put("startDate",startDate);
            object.put("endDate",endDate);
            object.put("batchName",batch_name.getText().toString());
            object.put("financialYear",Integer.parseInt(Utils.getSelected(academicYearArray)));
            finalArray.put(object);

            jsonBody.put("batch",finalArray);

        }
        catch (JSONException e) {
            // If a JSONException occurs, the request below is still sent with whatever fields were
            // put before it.
            e.printStackTrace();
        }


        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST,url, jsonBody,
                response -> {
                    // The dismiss is skipped when the activity is already finishing.
                    if (!isFinishing())
                        dialogsUtils.dismissProgressDialog();

                    Toast.makeText(AdminAddClassActivity.this, "Class Added Successfully.", Toast.LENGTH_LONG).show();
                    // The form is reset before navigating, but this activity is not finished.
                    resetUI();
                    startActivity(new Intent(this,AdminClassTabBarActivity.class));

                },
                error -> {
                    Log.e("error",error.toString());
                    NetworkResponse response = error.networkResponse;
                    if (!isFinishing())
                        dialogsUtils.dismissProgressDialog();

                    Toast.makeText(AdminAddClassActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                }) {

            @Override
            public Map<String, String> getHeaders() {
                return Utils.getStringHeaders(AdminAddClassActivity.this);

            }
        };

        // Zero retries means Volley sends this POST only once, even on timeout.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                0,
                2.0f));
        queue.add(postRequest);
        return queue;
    }

    /**
     * This creates the model on first use. Every writer goes through this getter, so the model
     * never needs to exist before then.
     */
    public ClassModel getClassModel() {
        if (classModel != null)
            return classModel;
        else
            return classModel = new ClassModel();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The changed field is identified by comparing buffer instances
        if (s == class_name.getText()){
            // resetUI's setText("") also passes through here, so the model is cleared twice.
            getClassModel().setClassName(String.valueOf(s));
        } else if (s == class_code.getText()){
            getClassModel().setClassCode(String.valueOf(s));
        } else if (s == batch_name.getText()){
            getClassModel().setBatchName(String.valueOf(s));
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void OpenCalender(int id) {
        // The picker opens on today's date, not on the date currently shown.
        final Calendar c = Calendar.getInstance();
        int mYear;
        int mMonth;
        int mDay;

        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, (view, year, monthOfYear, dayOfMonth) -> {

            switch (id) {

                case R.id.start_date_layout:
                    // DatePickerDialog months are zero-based, so the label adds 1. Picking 5 June
                    // 2024 gives monthOfYear 5 and the label "Start Date: 5-6-2024", with no zero
                    // padding.
                    start_date.setText("Start Date: " + dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                    // The same Utils string is stored in the model and in startDate, which is the
                    // value that gets posted.
                    getClassModel().setStartDate(Utils.GetDateFromCalendarPicker(dayOfMonth,monthOfYear,year));
                    startDate = Utils.GetDateFromCalendarPicker(dayOfMonth,monthOfYear,year);
                    break;

                case R.id.end_date_layout:
                    end_date.setText("End Date: " + dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                    getClassModel().setEndDate(Utils.GetDateFromCalendarPicker(dayOfMonth,monthOfYear,year));
                    endDate = Utils.GetDateFromCalendarPicker(dayOfMonth,monthOfYear,year);
                    break;

            }
        }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    private void resetUI(){
        class_name.setText("");
        getClassModel().setClassName("");
        class_code.setText("");
        getClassModel().setClassCode("");
        batch_name.setText("");
        getClassModel().setBatchName("");

        // Moving to position 0 fires the listeners, which clear every flag and then flag nothing,
        // because the placeholder id is "0".
        master_class_spinner.setSelection(0);
        department_spinner.setSelection(0);

        // This matches the default year chosen in onCreate, index 7.
        academic_year_spinner.setSelection(7);

        selectDate();
    }

    // Default range is the academic year running from 1 April to 31 March of the next year
    private void selectDate(){
        // The label year is the current calendar year. In 2024 the labels read "01-04-2024" and
        // "31-03-2025", while the posted values come from the Utils helpers.
        start_date.setText("Start Date: 01-04-" + Calendar.getInstance().get(Calendar.YEAR));
        getClassModel().setStartDate(Utils.GetAcademicYearStartDate(1,Calendar.APRIL));
        startDate = Utils.GetAcademicYearStartDate(1,Calendar.APRIL);
        end_date.setText("End Date: 31-03-" + (Calendar.getInstance().get(Calendar.YEAR) + 1));
        getClassModel().setEndDate(Utils.GetAcademicYearEndDate(31,Calendar.MARCH));
        endDate = Utils.GetAcademicYearEndDate(31,Calendar.MARCH);
    }

}
