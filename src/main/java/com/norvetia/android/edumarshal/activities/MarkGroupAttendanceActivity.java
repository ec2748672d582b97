/*
 * Runs a screen where a teacher picks a group, a subject and a day, loads each student's
 * attendance for that day, and marks it one student at a time or for the whole group at once.
 * onCreate wires the spinners and the date picker, then getGroups loads the groups, and its
 * response starts getSubject to load the organisation's subjects. Choosing a group replaces the
 * subject list through getEmployeeSubjectMapping, and choosing a subject or a date runs
 * getAttendanceList. Both spinner lists keep a placeholder with id "0" at index 0, and the
 * selected flag on their models is the state that later URLs and payloads read through
 * Utils.getSelected. Single marks go out as a POST through markAttendance and update one row in
 * place, while the three bulk buttons send a PUT and then reload the whole list.
 */
package com.norvetia.android.edumarshal.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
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
import com.norvetia.android.edumarshal.Interface.IMarkGroupAttendanceActivity;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.MarkGroupAttendanceAdapter;
import com.norvetia.android.edumarshal.adapter.SpinnerSelectionAdapter;
import com.norvetia.android.edumarshal.model.Attendance;
import com.norvetia.android.edumarshal.model.AttendanceRange;
import com.norvetia.android.edumarshal.model.SpinnerSelectionModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarkGroupAttendanceActivity extends BaseClassActivity implements IMarkGroupAttendanceActivity {

    /**
     * start_date holds the day that the attendance request and both payload builders use. It is
     * set to today in onCreate and replaced by the picker's choice, and end_date is always
     * assigned the same value.
     */
    private String selectedDate = "", start_date = "", end_date = "";
    MaterialDatePicker.Builder materialDateBuilder = MaterialDatePicker.Builder.datePicker();
    private TextView date_tv, delete_all, present_all, absent_all;
    private DialogsUtils dialogsUtils;
    private SpinnerSelectionAdapter groupAdapter, subjectAdapter;
    /**
     * Each list starts with a placeholder whose id is "0". The spinner listeners flag at most one
     * model as selected, and a Utils.getSelected result of "0" is treated as no real choice. After
     * receiveSubjects, mainSubjectArray and subjectArray hold the same model objects, so a flag
     * set through one is seen through the other.
     */
    private ArrayList<SpinnerSelectionModel> mainSubjectArray = new ArrayList<>(), subjectArray = new ArrayList<>(), groupArray = new ArrayList<>();
    private RecyclerView attendance_rv;
    private MarkGroupAttendanceAdapter adapter;
    private Spinner subject_spinner, group_spinner;
    private CardView action_view;

    /**
     * Built once from the builder above, so the same picker instance is reused for every date
     * choice, and selectDate registers its positive-button listener a single time.
     */
    final MaterialDatePicker materialDatePicker = materialDateBuilder.setTitleText("SELECT A DATE").build();
    /**
     * Rows for the list. receiveAttendanceData replaces this reference with a new list on every
     * load, so an adapter built earlier keeps pointing at the old list.
     */
    ArrayList<Attendance> MonthlyAttendanceArray = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark_group_attendance);

        // Order matters: initializeUI looks up the views that selectDate, selectGroup and
        // selectSubject then attach adapters and listeners to, so it has to run first.
        initializeUI();
        selectDate();
        selectGroup();
        selectSubject();

        // Without a network only a toast is shown; nothing is requested and the spinners keep the
        // empty lists that selectGroup and selectSubject gave them.
        if (Utils.isNetWorkAvailable(MarkGroupAttendanceActivity.this)) {
            dialogsUtils.showProgressDialogs(MarkGroupAttendanceActivity.this, "");
            // The range starts as today in the format the requests use, while the label gets the
            // display format from dateFormatyymmdd2.
            start_date = Utils.dateFormatyymmdd();
            end_date = start_date;
            date_tv.setText(Utils.dateFormatyymmdd2());
            // The progress dialog shown above is dismissed by getGroups' response or error
            // listener.
            getGroups();
        } else {
            Toast.makeText(MarkGroupAttendanceActivity.this, R.string.internet_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Creates a fresh group list and adapter. The listener marks the chosen group and loads the
     * subjects mapped to it.
     */
    private void selectGroup() {
        groupArray = new ArrayList<>();
        groupAdapter = new SpinnerSelectionAdapter(this, groupArray);
        group_spinner.setAdapter(groupAdapter);


        group_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Flags are cleared before the placeholder check, so picking "Select Group" again
                // leaves no group flagged at all.
                groupArray.forEach(item -> item.setSelected(false));

                // Position 0 is the placeholder. Ignoring it keeps a placeholder selection from
                // sending a subject request with group id "0".
                if (!groupArray.get(position).getItemId().equals("0")){

                    groupArray.get(position).setSelected(true);

                    if (Utils.isNetWorkAvailable(MarkGroupAttendanceActivity.this)) {
                        dialogsUtils.showProgressDialogs(MarkGroupAttendanceActivity.this, "");
                        getEmployeeSubjectMapping();
                        // The current rows are cleared and the list hidden, so a previous group's
                        // students are not shown while its subjects load. The list reappears only
                        // after getAttendanceList answers for a chosen subject.
                        MonthlyAttendanceArray.clear();
                        attendance_rv.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(MarkGroupAttendanceActivity.this, R.string.no_internet, Toast.LENGTH_LONG).show();
                    }

                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Same pattern as selectGroup, but for subjects. A real subject loads the attendance for the
     * selected group, the selected subject and start_date.
     */
    private void selectSubject() {
        subjectArray = new ArrayList<>();
        subjectAdapter = new SpinnerSelectionAdapter(this, subjectArray);
        subject_spinner.setAdapter(subjectAdapter);


        subject_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                subjectArray.forEach(item -> item.setSelected(false));

                if (!subjectArray.get(position).getItemId().equals("0")){

                    subjectArray.get(position).setSelected(true);

                    // A subject alone is not enough, because getAttendanceList puts both the group
                    // id and the subject id into its URL.
                    if (!Utils.getSelected(groupArray).equals("0")){

                        if (Utils.isNetWorkAvailable(MarkGroupAttendanceActivity.this)) {
                            dialogsUtils.showProgressDialogs(MarkGroupAttendanceActivity.this, "");
                            getAttendanceList();
                        } else {
                            Toast.makeText(MarkGroupAttendanceActivity.this, R.string.no_internet, Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(MarkGroupAttendanceActivity.this,"Please select group now", Toast.LENGTH_LONG).show();
                    }

                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void initializeUI() {

        dialogsUtils = new DialogsUtils();

        action_view = (CardView) findViewById(R.id.action_view);
        delete_all = (TextView) findViewById(R.id.delete_all);
        present_all = (TextView) findViewById(R.id.present_all);
        absent_all = (TextView) findViewById(R.id.absent_all);

        date_tv = (TextView) findViewById(R.id.date_tv);
        attendance_rv = (RecyclerView) findViewById(R.id.attendance_rv);
        group_spinner = (Spinner) findViewById(R.id.group_spinner);
        subject_spinner = (Spinner) findViewById(R.id.subject_spinner);

        // Opens the shared date picker. Its choice is handled by the listener that selectDate
        // adds.
        date_tv.setOnClickListener(v -> {
            // isAdded is true while the picker fragment is attached, and showing the same fragment
            // instance twice would fail, so repeated taps are ignored.
            if (materialDatePicker != null && materialDatePicker.isAdded()) {
                return;

            }
            materialDatePicker.show(getSupportFragmentManager(), "MATERIAL_DATE_PICKER");

        });

        // Each bulk button gets an oval background in its own colour. delete_all, present_all and
        // absent_all each ask for confirmation before sending their PUT.
        GradientDrawable deleteGradientDrawable = new GradientDrawable();
        deleteGradientDrawable.setShape(GradientDrawable.OVAL);
        deleteGradientDrawable.setColor(Color.parseColor("#FEFFAF"));
        delete_all.setBackground(deleteGradientDrawable);

        delete_all.setOnClickListener(view -> {
            String title = "Confirmation";
            String message = "This will delete the attendance of all student for given date and subject, this option cannot be undone";
            new AlertDialog.Builder(MarkGroupAttendanceActivity.this)
                    .setTitle(title)
                    .setMessage(message)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(android.R.string.yes, (dialogInterface, i) -> {
                        // Continue with delete operation
                        dialogsUtils.showProgressDialogs(MarkGroupAttendanceActivity.this, "");
                        // preparePayload2 puts the bulk action in uIMode: 4 here for delete, 2 for
                        // present_all and 3 for absent_all. Each uses start_date and the selected
                        // subject and group.
                        markAllRequest(preparePayload2(4));
                    })
                    .setNegativeButton(android.R.string.no, (dialogInterface, i) -> {
                    })
                    .show();
        });

        GradientDrawable presentGradientDrawable = new GradientDrawable();
        presentGradientDrawable.setShape(GradientDrawable.OVAL);
        presentGradientDrawable.setColor(Color.parseColor("#ACF99B"));
        present_all.setBackground(presentGradientDrawable);

        present_all.setOnClickListener(view -> {
            String title = "Confirmation";
            String message = "This will mark all student present for selected date";
            new AlertDialog.Builder(MarkGroupAttendanceActivity.this)
                    .setTitle(title)
                    .setMessage(message)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(android.R.string.yes, (dialogInterface, i) -> {
                        dialogsUtils.showProgressDialogs(MarkGroupAttendanceActivity.this, "");
                        markAllRequest(preparePayload2(2));
                    })
                    .setNegativeButton(android.R.string.no, (dialogInterface, i) -> {
                    })
                    .show();
        });

        GradientDrawable absentGradientDrawable = new GradientDrawable();
        absentGradientDrawable.setShape(GradientDrawable.OVAL);
        absentGradientDrawable.setColor(Color.parseColor("#E77471"));
        absent_all.setBackground(absentGradientDrawable);

        absent_all.setOnClickListener(view -> {
            String title = "Confirmation";
            String message = "This will mark all student absent for selected date";
            new AlertDialog.Builder(MarkGroupAttendanceActivity.this)
                    .setTitle(title)
                    .setMessage(message)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(android.R.string.yes, (dialogInterface, i) -> {
                        dialogsUtils.showProgressDialogs(MarkGroupAttendanceActivity.this, "");
                        markAllRequest(preparePayload2(3));
                    })
                    .setNegativeButton(android.R.string.no, (dialogInterface, i) -> {
                    })
                    .show();
        });

        setToolBarTitle();

    }

    private void setToolBarTitle() {
        Intent intent = getIntent();
        // The title changes only when the launching Intent carries a "toolbarText" extra;
        // otherwise the toolbar title is left as it is.
        if (intent.hasExtra("toolbarText")){
            String toolbarText = intent.getStringExtra("toolbarText");
            setToolBarTitleText(toolbarText);  // Update the toolbar title with the new text
        }
    }

    /**
     * Registers the picker's single positive-button listener. It turns the picked day into
     * start_date and reloads attendance when both spinners have a real choice.
     */
    private void selectDate() {

        materialDatePicker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener() {
            @Override
            public void onPositiveButtonClick(Object selection) {

                // The picker's header text is the displayed date. Utils.getDate3 converts it into
                // the request format kept in start_date, and the same header text is shown on
                // date_tv.
                start_date = Utils.getDate3(materialDatePicker.getHeaderText());
                end_date = start_date;
                date_tv.setText(materialDatePicker.getHeaderText());

                // The date is stored even when no group or subject is chosen, so a later subject
                // selection loads attendance for this picked day.
                if (Utils.getSelected(groupArray).equals("0") || Utils.getSelected(subjectArray).equals("0")) {
                    Toast.makeText(MarkGroupAttendanceActivity.this, "Please select group and subject first", Toast.LENGTH_LONG).show();

                } else {

                    if (Utils.isNetWorkAvailable(MarkGroupAttendanceActivity.this)) {
                        dialogsUtils.showProgressDialogs(MarkGroupAttendanceActivity.this, "");
                        getAttendanceList();
                    } else {
                        Toast.makeText(MarkGroupAttendanceActivity.this, R.string.no_internet, Toast.LENGTH_LONG).show();
                    }
                }

            }
        });

    }

    /**
     * Loads the groups for the context id from AppPreferenceHandler into groupArray. The returned
     * queue is the shared singleton queue.
     */
    private RequestQueue getGroups() {

        String url = Constants.base_url + "UserGroup/GetByOrgId/" + AppPreferenceHandler.getContextId(MarkGroupAttendanceActivity.this);

        final RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    // Guarded so the dialog is not touched once the activity is finishing; the
                    // same guard appears in every GET callback.
                    if (!isFinishing())
                        dialogsUtils.dismissProgressDialog();
                    // getSubject only queues its request here, so the subject load starts whether
                    // or not the group parse below succeeds. The dialog is dismissed above before
                    // that request completes.
                    getSubject();
                    try {
                        receiveGroups(response);
                        // notifyDataSetChanged is needed because receiveGroups refills the same
                        // list object the adapter was built on, rather than a new one.
                        groupAdapter.notifyDataSetChanged();
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
                    }

                    Log.d("response", response);
                },
                error -> {
                    Log.e("error", error.toString());
                    if (!isFinishing())
                        dialogsUtils.dismissProgressDialog();
                    Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();

                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(MarkGroupAttendanceActivity.this);
            }
        };
        // In Volley's DefaultRetryPolicy this means a 100000 ms first timeout and up to 3 retries.
        // Each retry adds the current timeout times 2.0, giving 100 s, 300 s, 900 s and 2700 s, so
        // a stalled GET can keep the progress dialog up for a long time.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2.0f));
        queue.add(stringRequest);
        return queue;
    }

    /**
     * Expects a JSON array of objects with "groupName" and "userGroupId". A missing key throws
     * JSONException, which getGroups reports with a toast, and the list then holds the placeholder
     * plus the groups read before the failure.
     */
    private void receiveGroups(String response) throws JSONException, ParseException {

        // The placeholder is added first, so index 0 stays "Select Group" with id "0".
        groupArray.clear();
        SpinnerSelectionModel sspinnerSelectionModel = new SpinnerSelectionModel();
        sspinnerSelectionModel.setItemName("Select Group");
        sspinnerSelectionModel.setItemId("0");
        sspinnerSelectionModel.setSelected(false);
        groupArray.add(sspinnerSelectionModel);

        // An empty array leaves only the placeholder in the spinner.
        JSONArray allData = new JSONArray(response);
        if (allData.length() != 0) {
            for (int i = 0; i < allData.length(); i++) {
                JSONObject object = allData.getJSONObject(i);
                String groupName = object.getString("groupName");
                String groupId = object.getString("userGroupId");

                SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
                spinnerSelectionModel.setItemName(groupName);
                spinnerSelectionModel.setItemId(groupId);
                spinnerSelectionModel.setSelected(false);
                groupArray.add(spinnerSelectionModel);
            }
        }

    }

    /**
     * Replaces the subject list with the subjects mapped to the selected group. It runs on every
     * real group choice.
     */
    private RequestQueue getEmployeeSubjectMapping() {

        // The group id comes from the flag that selectGroup's listener set just before this call.
        String url = Constants.base_url + "GroupUserMappingTeacher?groupId=" + Utils.getSelected(groupArray);

        final RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    try {
                        // A parse failure here only closes the dialog. No toast appears, unlike a
                        // network error.
                        receiveEmployeeSubjectMapping(response);
                        subjectAdapter.notifyDataSetChanged();
                        if (!isFinishing())
                            dialogsUtils.dismissProgressDialog();
                    } catch (JSONException | ParseException e) {
                        if (!isFinishing())
                            dialogsUtils.dismissProgressDialog();
                        e.printStackTrace();
                    }

                    Log.d("response", response);
                },
                error -> {
                    Log.e("error", error.toString());
                    if (!isFinishing())
                        dialogsUtils.dismissProgressDialog();
                    Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();

                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(MarkGroupAttendanceActivity.this);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2.0f));
        queue.add(stringRequest);
        return queue;
    }

    /**
     * Reads "masterSubjectName" and "masterSubjectId", which are different keys from
     * receiveSubjects, into the same subjectArray the spinner shows. The models are new objects,
     * so none is selected until the user picks one.
     */
    private void receiveEmployeeSubjectMapping(String response) throws JSONException, ParseException {

        subjectArray.clear();
        SpinnerSelectionModel sspinnerSelectionModel = new SpinnerSelectionModel();
        sspinnerSelectionModel.setItemName("Select Subject");
        sspinnerSelectionModel.setItemId("0");
        sspinnerSelectionModel.setSelected(false);
        subjectArray.add(sspinnerSelectionModel);

        ArrayList<SpinnerSelectionModel> spinnerSelectionModelArray = new ArrayList<>();
        JSONArray allData = new JSONArray(response);
        if (allData.length() != 0) {
            for (int i = 0; i < allData.length(); i++) {
                JSONObject object = allData.getJSONObject(i);
                String subjectName = object.getString("masterSubjectName");
                String subjectId = object.getString("masterSubjectId");

                SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
                spinnerSelectionModel.setItemName(subjectName);
                spinnerSelectionModel.setItemId(subjectId);
                spinnerSelectionModel.setSelected(false);
                subjectArray.add(spinnerSelectionModel);
            }
        }

    }

    /**
     * Loads every subject of the organisation into both mainSubjectArray and subjectArray. The
     * subject spinner shows this full list until getEmployeeSubjectMapping replaces it.
     */
    private RequestQueue getSubject() {

        String url = Constants.base_url + "SubjectMaster/GetByOrgId/" + AppPreferenceHandler.getContextId(MarkGroupAttendanceActivity.this);

        final RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    try {
                        receiveSubjects(response);
                        subjectAdapter.notifyDataSetChanged();
                        if (!isFinishing())
                            dialogsUtils.dismissProgressDialog();
                    } catch (JSONException | ParseException e) {
                        if (!isFinishing())
                            dialogsUtils.dismissProgressDialog();
                        e.printStackTrace();
                    }

                    Log.d("response", response);
                },
                error -> {
                    Log.e("error", error.toString());
                    if (!isFinishing())
                        dialogsUtils.dismissProgressDialog();
                    Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();

                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(MarkGroupAttendanceActivity.this);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2.0f));
        queue.add(stringRequest);
        return queue;
    }

    private void receiveSubjects(String response) throws JSONException, ParseException {

        mainSubjectArray.clear();
        SpinnerSelectionModel sspinnerSelectionModel = new SpinnerSelectionModel();
        sspinnerSelectionModel.setItemName("Select Subject");
        sspinnerSelectionModel.setItemId("0");
        sspinnerSelectionModel.setSelected(false);
        mainSubjectArray.add(sspinnerSelectionModel);

        // subjectArray is cleared and refilled with the same objects as mainSubjectArray,
        // placeholder included.
        subjectArray.clear();
        subjectArray.add(sspinnerSelectionModel);

        JSONArray allData = new JSONArray(response);
        if (allData.length() != 0) {
            for (int i = 0; i < allData.length(); i++) {
                JSONObject object = allData.getJSONObject(i);
                String subjectName = object.getString("name");
                String subjectId = object.getString("subjectMasterId");

                SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
                spinnerSelectionModel.setItemName(subjectName);
                spinnerSelectionModel.setItemId(subjectId);
                spinnerSelectionModel.setSelected(false);
                mainSubjectArray.add(spinnerSelectionModel);
                subjectArray.add(spinnerSelectionModel);
            }
        }

    }

    /**
     * Requests the selected group's attendance for the selected subject. The month parameter
     * carries start_date, isEvent is fixed at 0, and receiveAttendanceData keeps only the entries
     * whose date contains start_date.
     */
    private RequestQueue getAttendanceList() {

        String url = Constants.base_url + "GroupAttendance?groupId=" + Utils.getSelected(groupArray) + "&mastersubjectId=" + Utils.getSelected(subjectArray) + "&month=" + start_date + "&isEvent=0";

        final RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    if (!isFinishing())
                        dialogsUtils.dismissProgressDialog();
                    try {
                        // receiveAttendanceData installs a new list, so a new adapter is built on
                        // it below instead of notifying the old one. The action card and the list
                        // are shown only when at least one student came back, and INVISIBLE keeps
                        // their space in the layout.
                        receiveAttendanceData(response);

                        /** show hide action view **/
                        action_view.setVisibility(MonthlyAttendanceArray.size() > 0 ? View.VISIBLE : View.INVISIBLE);
                        attendance_rv.setVisibility(MonthlyAttendanceArray.size() > 0 ? View.VISIBLE : View.INVISIBLE);

                        /** adapter **/
                         adapter = new MarkGroupAttendanceAdapter(this, MonthlyAttendanceArray);
                        // Inside these lambdas, this is the activity. The adapter above gets it as
                        // its IMarkGroupAttendanceActivity, and the layout manager gets it as a
                        // Context.
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
                        attendance_rv.setLayoutManager(mLayoutManager);
                        attendance_rv.setItemAnimator(new DefaultItemAnimator());
                        attendance_rv.setAdapter(adapter);

                    } catch (JSONException | ParseException e) {
                        if (!isFinishing())
                            dialogsUtils.dismissProgressDialog();
                        e.printStackTrace();
                    }

                    Log.d("response", response);
                },
                error -> {
                    Log.e("error", error.toString());
                    if (!isFinishing())
                        dialogsUtils.dismissProgressDialog();
                    Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();

                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(MarkGroupAttendanceActivity.this);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2.0f));
        queue.add(stringRequest);
        return queue;
    }

    /**
     * Parses an object holding a "users" array. Each user becomes one Attendance row whose range
     * list keeps only the entries for start_date.
     */
    private void receiveAttendanceData(String response) throws JSONException, ParseException {

        JSONObject attendanceObj = new JSONObject(response);
        // A new list is created rather than clearing the old one, so the adapter from the previous
        // load keeps its own rows until it is replaced.
        MonthlyAttendanceArray = new ArrayList<>();

        JSONArray usersArray = attendanceObj.getJSONArray("users");
        if (usersArray.length() != 0) {
            for (int i = 0; i < usersArray.length(); i++) {
                JSONObject userObject = usersArray.getJSONObject(i);
                String studentName = userObject.getString("studentName");
                String userId = userObject.getString("userId");
                String batchId = userObject.getString("batchId");
                // profilePictureId stays 0 when the key is missing or its value is not an int,
                // because getInt throws and the exception is ignored.
                int profilePictureId = 0;
                try {
                    profilePictureId = userObject.getInt("profilePictureId");
                } catch (Exception ignored) {
                }

                String admissionNo = userObject.getString("admissionNo");

                // Every key read from an entry is required. One missing key throws JSONException
                // and aborts the whole parse, and getAttendanceList then leaves the list on screen
                // unchanged.
                ArrayList<AttendanceRange> atdRangeArray = new ArrayList<>();
                JSONArray attendanceDateRangeArray = userObject.getJSONArray("attendanceDateRange");
                if (attendanceDateRangeArray.length() != 0) {
                    for (int j = 0; j < attendanceDateRangeArray.length(); j++) {
                        JSONObject subObject = attendanceDateRangeArray.getJSONObject(j);
                        String dateLable = subObject.getString("dateLable");
                        String monthLable = subObject.getString("monthLable");
                        String date = subObject.getString("date");
                        String attendanceLable = subObject.getString("attendanceLable");
                        String attendanceId = subObject.getString("attendanceId");

                        String shortDay = subObject.getString("shortDay");
                        String colour = subObject.getString("colour");

                        // This is a substring test, so start_date and the server's date string
                        // must share a format for any entry to be kept. postRequest and
                        // preparePayload only look at index 0 of the kept entries.
                        if (date.contains(start_date)) {
                            AttendanceRange atd = new AttendanceRange();
                            atd.setDateLable(dateLable);
                            atd.setMonthLable(monthLable);
                            atd.setDate(date);
                            atd.setAttendanceLable(attendanceLable);
                            atd.setShortDay(shortDay);
                            atd.setColor(colour);
                            atd.setAttendanceId(attendanceId);
                            atdRangeArray.add(atd);
                        }

                    }
                }

                Attendance attendance = new Attendance();
                attendance.setName(studentName);
                attendance.setProfilePictureId(profilePictureId);
                attendance.setAdmissionNumber(admissionNo);
                attendance.setAttendanceRangeArray(atdRangeArray);

                // org.json's getString returns the text "null" for a JSON null, so such ids become
                // "0". preparePayload parses userId with Integer.parseInt, which would throw on
                // "null".
                if (userId.equals("null")) {
                    userId = "0";
                }
                attendance.setUserId(userId);

                if (batchId.equals("null")) {
                    batchId = "0";
                }
                attendance.setBatchId(batchId);

                MonthlyAttendanceArray.add(attendance);

            }
        }

    }

    /**
     * Posts one student's mark. On success it copies the returned id, colour and label into that
     * student's first range entry and redraws only that row.
     */
    private RequestQueue postRequest(JSONObject payload, Attendance attendance, int position) {

        String url = Constants.base_url + "GroupAttendance";

        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        com.android.volley.Request<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, url,
                payload, (Response.Listener<JSONObject>) responseObj -> {

            // The dialog is dismissed before parsing. A body without "attendanceID" therefore ends
            // in the catch with the dialog closed and the row left as it was.
            dialogsUtils.dismissProgressDialog();
            try {
                String attendanceId = responseObj.getString("attendanceID");

                // colour and attendanceLable are optional in the response; when either is absent
                // the row keeps its previous value.
                if (responseObj.has("colour")){
                    String colour = responseObj.getString("colour");
                    if (attendance.getAttendanceRangeArray() != null && !attendance.getAttendanceRangeArray().isEmpty()) {
                        attendance.getAttendanceRangeArray().get(0).setColor(colour);
                    }
                }

                if (responseObj.has("attendanceLable")){
                    String attendanceLable = responseObj.getString("attendanceLable");
                    if (attendance.getAttendanceRangeArray() != null && !attendance.getAttendanceRangeArray().isEmpty()) {
                        attendance.getAttendanceRangeArray().get(0).setAttendanceLable(attendanceLable);
                    }
                }

                if (attendance.getAttendanceRangeArray() != null && !attendance.getAttendanceRangeArray().isEmpty()) {
                    attendance.getAttendanceRangeArray().get(0).setAttendanceId(attendanceId);
                }

                // Only the row at position is rebound, showing the values just written into
                // attendance.
                adapter.notifyItemChanged(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }, (Response.ErrorListener) error -> {
            Log.e("error", error.toString());
            Toast.makeText(this, R.string.api_error, Toast.LENGTH_SHORT).show();
            dialogsUtils.dismissProgressDialog();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getStringHeaders(MarkGroupAttendanceActivity.this);
            }
        };
        // Zero retries means Volley never resends this POST; the single attempt waits up to 100000
        // ms.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                0,
                2.0f));
        queue.add(jsonRequest);
        return queue;
    }

    /**
     * Sends a bulk PUT built by preparePayload2, then reloads the whole list, since every row may
     * have changed.
     */
    private RequestQueue markAllRequest(JSONObject payload) {

        String url = Constants.base_url + "GroupAttendance";

        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        com.android.volley.Request<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.PUT, url,
                payload, (Response.Listener<JSONObject>) responseObj -> {
            // The success listener reloads without showing a dialog. getAttendanceList dismisses
            // any open dialog when its reply arrives.
            getAttendanceList();
        }, (Response.ErrorListener) error -> {
            dialogsUtils.dismissProgressDialog();
            Log.e("error", error.toString());
            Toast.makeText(this, R.string.api_error, Toast.LENGTH_SHORT).show();
        }) {

            // Overridden so that a reply with an empty body counts as success, where
            // JsonObjectRequest's own parsing would raise a parse error. Volley calls this on a
            // network thread, which is why the 201 reload below is posted to the UI thread.
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    dialogsUtils.dismissProgressDialog();
                    // parseCharset falls back to "utf-8" when the Content-Type header names no
                    // charset.
                    String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                    // On 201 the reload posted here runs, and after Response.success the
                    // listener's getAttendanceList runs as well, so two list requests are sent.
                    // Other success codes take only the listener's path.
                    if (response.statusCode == 201) {
                        runOnUiThread(() -> {
                            dialogsUtils.showProgressDialogs(MarkGroupAttendanceActivity.this, "");
                            getAttendanceList();
                            System.out.println("PUT REQUEST SUCCESS:---------------");
                        });
                    }
                    // An empty body yields a null result instead of a parse error
                    return Response.success(jsonString.length() > 0 ? new JSONObject(jsonString) : null,
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    // Both failures become a ParseError, which Volley hands to the error listener
                    // above, so the user sees the api_error toast.
                    return Response.error(new ParseError(e));
                } catch (JSONException je) {
                    System.out.println("Json Exception :-" + je);
                    return Response.error(new ParseError(je));
                }

            }

            @Override
            public Map<String, String> getHeaders() {
                return Utils.getStringHeaders(MarkGroupAttendanceActivity.this);
            }
        };
        // Unlike postRequest, this PUT is retried up to 3 times, with the same growing timeouts as
        // the GETs.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2.0f));
        queue.add(jsonRequest);
        return queue;
    }
    /**
     * Implements IMarkGroupAttendanceActivity. It shows the dialog, which postRequest's response
     * or error listener closes, then posts this student's payload.
     */
    @Override
    public void markAttendance(Attendance attendance, int position) {
        dialogsUtils.showProgressDialogs(this, "");
        postRequest(preparePayload(attendance), attendance, position);
    }

    /**
     * Builds the single-student body: the user id, the first kept entry's date, uIMode 1 and the
     * selected subject id.
     */
    private JSONObject preparePayload(Attendance attendance) {

        JSONObject jsonObject = new JSONObject();

        try {

            // Integer.parseInt throws NumberFormatException for a non-numeric id, and the
            // JSONException catch below does not handle it. receiveAttendanceData turns the text
            // "null" into "0" before the id reaches this line.
            jsonObject.put("attendeeUserID", Integer.parseInt(attendance.getUserId()));

            // When no entry for start_date was kept, the body is sent without absentDate.
            if (!attendance.getAttendanceRangeArray().isEmpty()) {
                jsonObject.put("absentDate", attendance.getAttendanceRangeArray().get(0).getDate());
            }

            jsonObject.put("uIMode", 1);
            jsonObject.put("masterSubjectId", Integer.parseInt(Utils.getSelected(subjectArray)));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Builds the bulk body for start_date with status as uIMode. In place of a user id it carries
     * userGroupId, so it targets the selected group for the selected subject.
     */
    private JSONObject preparePayload2(int status) {

        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("absentDate", start_date);
            jsonObject.put("uIMode", status);
            jsonObject.put("masterSubjectId", Integer.parseInt(Utils.getSelected(subjectArray)));
            jsonObject.put("userGroupId", Integer.parseInt(Utils.getSelected(groupArray)));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
