/*
 * Collects a new student's details across six tabbed pages and posts the record to the server. On
 * start it builds one AddStudentsModel with empty strings and placeholder spinner lists. It then
 * chains GET requests for the last admission number, then the class list, then categories; the
 * tabs and pager adapter are added only once the class-list request ends. The pages reach that
 * shared model through getAddStudentsModel. Saving runs dataIsValid, checks the admission number
 * with the server, then POSTs a JSON body built by PreparePayload, UserDetails and gardiunInfo,
 * and returns to AdminViewStudentsActivity on success.
 */
package com.norvetia.android.edumarshal.activities.Admin;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.tabs.TabLayout;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.BaseClassActivity;
import com.norvetia.android.edumarshal.adapter.Admin.AddStudentsTabBarAdapter;
import com.norvetia.android.edumarshal.model.AddStudentsModel;
import com.norvetia.android.edumarshal.model.SpinnerSelectionModel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each network step is a Volley request on the shared SingletonRequestQueue, and each step's
 * callback starts the next one, so a chain runs strictly one request after another.
 */
public class AdminAddStudentTabBarActivity extends BaseClassActivity {

    /**
     * Kept in step with viewPager by the listeners set in addTabLayout; it holds no tabs until
     * that method runs after the class-list request ends.
     */
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Created in addTabLayout with the tab count, so it stays null until the class-list request
     * has finished.
     */
    private AddStudentsTabBarAdapter addStudentsTabBarAdapter;
    /**
     * Built once by setStudentModel in onCreate; the values the pages fill and every payload value
     * are read from this object.
     */
    private AddStudentsModel addStudentsModel;

    private ImageView backBtn;
    private Button save_student, cancel_save_student;
    /**
     * Page index moved only by the SKIP/CANCEL button and capped at 5, the last of the six pages;
     * picking a tab directly does not change it.
     */
    private int tabIndex = 0;

    /**
     * Created at the end of initialization; both request chains use it to show and close the
     * progress dialog.
     */
    private DialogsUtils dialogsUtils;

    /**
     * The order matters: initialization creates dialogsUtils before it is used below, and
     * setStudentModel must run before any request callback writes into the model. With no network
     * no request is made, so the tabs are never added.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_student_tab_activity);
        initialization();
        setStudentModel();
        setToolBarTitleText("Add Students");
        // The network check comes first, so an offline start shows only a toast; the dialog shown
        // here is closed by getClassList or GetCategory.
        if (Utils.isNetWorkAvailable(AdminAddStudentTabBarActivity.this)) {
            dialogsUtils.showProgressDialogs(this, "Please Wait...");
            GetLastAdmissionNumber();
        } else {
            Toast.makeText(AdminAddStudentTabBarActivity.this, R.string.internet_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * After the default back handling it also opens AdminViewStudentsActivity, so leaving the form
     * by back lands on the student list.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, AdminViewStudentsActivity.class));
        finish();
    }

    private void initialization() {
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        backBtn = findViewById(R.id.base_activity_back);
        save_student = findViewById(R.id.save_student);
        cancel_save_student = findViewById(R.id.cancel_save_student);

        // Saving runs only online and only when dataIsValid passes; the dialog shown here is
        // closed by CheckAdmissionNumber when the number is taken, or else by addStudentRequest.
        save_student.setOnClickListener(v -> {
            if (Utils.isNetWorkAvailable(AdminAddStudentTabBarActivity.this)) {
                if (dataIsValid()) {
                    dialogsUtils.showProgressDialogs(this, "Saving...");
                    CheckAdmissionNumber();
                }
            } else {
                Toast.makeText(AdminAddStudentTabBarActivity.this, R.string.internet_error, Toast.LENGTH_LONG).show();
            }
        });
        // One button serves as SKIP on pages 0 to 4 and as CANCEL on the last page. Trace from
        // page 0: the presses move to pages 1, 2, 3, 4, 5, and the press that reaches 5 relabels
        // the button CANCEL; the next press opens the student list and finishes this screen.
        cancel_save_student.setOnClickListener(v -> {
            if (cancel_save_student.getText().equals("CANCEL")) {
                startActivity(new Intent(AdminAddStudentTabBarActivity.this, AdminViewStudentsActivity.class));
                finish();
            }
            // The increment stops at 5, so the index never passes the sixth page.
            if (tabIndex < 5) {
                tabIndex++;
            }
            viewPager.setCurrentItem(tabIndex >= 5 ? 5 : tabIndex);
            cancel_save_student.setText(tabIndex != 5 ? "SKIP" : "CANCEL");
        });

        backBtn.setOnClickListener(v -> {
            startActivity(new Intent(AdminAddStudentTabBarActivity.this, AdminViewStudentsActivity.class));
            finish();
        });

        dialogsUtils = new DialogsUtils();
    }

    /**
     * Checks the required fields in a fixed order and stops at the first failure, with one toast
     * that names it. An equals("") check means the user never filled that field, because
     * setStudentModel set every string to "".
     */
    private boolean dataIsValid() {

        if (addStudentsModel.getAdmissionNumber().equals("")) {
            showToast("Admission number can not be empty.");
            return false;
        }
        // Compares with the value GetLastAdmissionNumber stored, so reusing the most recent number
        // is rejected before any network check.
        if (addStudentsModel.getAdmissionNumber().equals(addStudentsModel.getLastAdmissionNumber())) {
            showToast("Admission number can not be equal to last admission number.");
            return false;
        }
        if (addStudentsModel.getDateOfAdmission().equals("")) {
            showToast("Admission date can not be empty.");
            return false;
        }
        if (addStudentsModel.getFirstName().equals("")) {
            showToast("Student Name can not be empty.");
            return false;
        }
        // "0" is the id of the "Select Class *" placeholder that receiveBatchData puts first in
        // the batch list.
        if (Utils.getSelected(addStudentsModel.getBatch()).equals("0")) {
            showToast("Please select a class.");
            return false;
        }
        if (addStudentsModel.getDOB().equals("")) {
            showToast("Date of birth can not be empty.");
            return false;
        }
        // City and pin code are entered on the Contact page, so the message names that tab.
        if (addStudentsModel.getCityName().equals("")) {
            showToast("Please add city in CONTACT TAB.");
            return false;
        }
        if (addStudentsModel.getPinCode().equals("")) {
            showToast("Please add pin Code in CONTACT TAB.");
            return false;
        }

        return true;
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Adds six tab labels in page order, links tabs and pager both ways, then creates the adapter.
     * The adapter takes tabLayout.getTabCount(), so the addTab calls must come first; the count
     * here is 6.
     */
    private void addTabLayout() {
        tabLayout.addTab(tabLayout.newTab().setText("Personal"));
        tabLayout.addTab(tabLayout.newTab().setText("Contact"));
        tabLayout.addTab(tabLayout.newTab().setText("Parent"));
        tabLayout.addTab(tabLayout.newTab().setText("Educational"));
        tabLayout.addTab(tabLayout.newTab().setText("Transport"));
        tabLayout.addTab(tabLayout.newTab().setText("Guardian"));


        // Swiping the pager updates the selected tab, and the listener below turns tab taps into
        // page changes.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The adapter gets the application context and the support fragment manager, and the pager
        // shows its pages only after setAdapter on the next line.
        addStudentsTabBarAdapter = new AddStudentsTabBarAdapter(getApplicationContext(), getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(addStudentsTabBarAdapter);
    }

    /**
     * Sets every text field to "" so the later equals("") checks in validation and payload
     * building never meet null, and gender starts as "Male". Each spinner list starts with an id
     * "0" placeholder followed by the real choices.
     */
    private void setStudentModel() {
        addStudentsModel = new AddStudentsModel();

        addStudentsModel.setGender("Male");
        addStudentsModel.setAdmissionNumber("");
        addStudentsModel.setDateOfAdmission("");
        addStudentsModel.setJoiningDate("");
        addStudentsModel.setFirstName("");
        addStudentsModel.setLastName("");
        addStudentsModel.setMiddleName("");
        addStudentsModel.setDOB("");
        addStudentsModel.setAdhaarNumber("");
        addStudentsModel.setAddressLine1("");
        addStudentsModel.setAddressLine2("");
        addStudentsModel.setCityName("");
        addStudentsModel.setPinCode("");
        addStudentsModel.setPhoneNumber("");
        addStudentsModel.setFatherMobile("");
        addStudentsModel.setMotherMobile("");
        addStudentsModel.setEmail("");
        addStudentsModel.setFatherFullName("");
        addStudentsModel.setMotherFullName("");
        addStudentsModel.setFatherAadhaarNo("");
        addStudentsModel.setFatherPanCard("");
        addStudentsModel.setMotherAadhaarNo("");
        addStudentsModel.setMotherPanCard("");
        addStudentsModel.setFatherEmail("");
        addStudentsModel.setMotherEmail("");
        addStudentsModel.setFatherOfficeAddress("");
        addStudentsModel.setMotherOfficeAddress("");
        addStudentsModel.setAddressLine1Parent("");
        addStudentsModel.setAddressLine2Parent("");
        addStudentsModel.setParentCity("");
        addStudentsModel.setParentState("");
        addStudentsModel.setParentCountry("");
        addStudentsModel.setParentPincode("");
        addStudentsModel.setParentMobile("");
        addStudentsModel.setParentPhone("");
        addStudentsModel.setInstituteName("");
        addStudentsModel.setCourseName("");
        addStudentsModel.setInstituteYear("");
        addStudentsModel.setTotalMarks("");
        addStudentsModel.setStudentScore("");
        addStudentsModel.setRouteNumber("");
        addStudentsModel.setPickUpPoint("");
        addStudentsModel.setGuardianFullName("");
        addStudentsModel.setGuardianAdhaarNo("");
        addStudentsModel.setGuardianRelation("");
        addStudentsModel.setGuardianQualification("");
        addStudentsModel.setGuardianOccupation("");
        addStudentsModel.setGuardianEmail("");
        addStudentsModel.setGuardianOfficeAddress("");
        addStudentsModel.setGuardianAddress("");
        addStudentsModel.setGuardianCity("");
        addStudentsModel.setGuardianState("");
        addStudentsModel.setGuardianPinCode("");
        addStudentsModel.setGuardianCountry("");
        addStudentsModel.setGuardianMobile("");

        SpinnerSelectionModel bloodGroupModel = new SpinnerSelectionModel();
        bloodGroupModel.setSelected(false);
        bloodGroupModel.setItemName("Select Blood Group");
        bloodGroupModel.setItemId("0");

        ArrayList<SpinnerSelectionModel> bloodGroupList = new ArrayList<>();
        bloodGroupList.add(bloodGroupModel);

        // Eight blood groups with ids "1" to "8" follow the placeholder. For example, i = 3 gives
        // the name "B-" with id "3", stored at list index 3.
        for (int i = 1; i < 9; i++) {
            SpinnerSelectionModel bModel = new SpinnerSelectionModel();
            bModel.setSelected(false);
            bModel.setItemName(i == 1 ? "A+" : i == 2 ? "A-" : i == 3 ? "B-" : i == 4 ? "B+" : i == 5 ? "O+" : i == 6 ? "O-" : i == 7 ? "AB+" : "AB-");
            bModel.setItemId(String.valueOf(i));
            bloodGroupList.add(bModel);
        }
        addStudentsModel.setBloodGroup(bloodGroupList);

        SpinnerSelectionModel mode = new SpinnerSelectionModel();
        mode.setSelected(false);
        mode.setItemName("Mode of Transport");
        mode.setItemId("0");

        ArrayList<SpinnerSelectionModel> list = new ArrayList<>();
        list.add(mode);
        // Three transport modes with ids "1" to "3": i = 1 gives "PRIVATE TRANSPORT", 2 gives
        // "SELF" and 3 gives "SCHOOL TRANSPORT".
        for (int i = 1; i < 4; i++) {
            SpinnerSelectionModel modelT = new SpinnerSelectionModel();
            modelT.setSelected(false);
            modelT.setItemName(i == 1 ? "PRIVATE TRANSPORT" : (i == 2 ? "SELF" : "SCHOOL TRANSPORT"));
            modelT.setItemId(String.valueOf(i));
            list.add(modelT);
        }
        addStudentsModel.setTransportMode(list);

        // This value is later sent under dateOfAdmission whenever an admission date has been
        // entered.
        addStudentsModel.setAcademicYear(Utils.GetAcademicYear());
    }

    /**
     * Public access to the shared model. If setStudentModel has not run yet, it returns a new
     * model that is not stored, so edits made to it are lost.
     */
    public AddStudentsModel getAddStudentsModel() {
        if (addStudentsModel != null) {
            return addStudentsModel;
        } else {
            return new AddStudentsModel();
        }
    }

    /**
     * First step of the load chain. getClassList is called whether the reply parses, fails to
     * parse or errors, so the class list is always requested; only a parsed reply stores
     * lastAdmNumber. The queue returned is the shared singleton.
     */
    private RequestQueue GetLastAdmissionNumber() {
        String url = Constants.base_url + "AdmissionNumber";
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    try {
                        JSONObject object = new JSONObject(response);
                        // Stored here for the equality check in dataIsValid and sent as lastAdmNo
                        // in UserDetails.
                        getAddStudentsModel().setLastAdmissionNumber(object.getString("lastAdmNumber"));
                        getClassList();
                    } catch (JSONException e) {
                        getClassList();
                        e.printStackTrace();
                    }
                    Log.d("response", response);
                },
                error -> {
                    Log.e("error", error.toString());
                    getClassList();
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminAddStudentTabBarActivity.this);
            }
        };

        // Volley DefaultRetryPolicy with a 100000 ms first timeout, 3 retries and backoff 2.0.
        // Each retry adds the current timeout times 2, giving 100000, 300000, 900000 and 2700000
        // ms across the four tries. The other GET requests below use the same setting.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2.0F));

        queue.add(postRequest);
        return queue;
    }

    /**
     * Second step. On success it closes the dialog, parses the batches into the model, starts
     * GetCategory and builds the tabs. On a parse failure or a network error it still builds the
     * tabs, so the form opens in every case.
     */
    private RequestQueue getClassList() {
        String url = Constants.base_url + "Batch/" + AppPreferenceHandler.getContextId(AdminAddStudentTabBarActivity.this) + "?y=0";
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    dialogsUtils.dismissProgressDialog();
                    try {
                        // receiveBatchData runs before addTabLayout, so the batch list is in the
                        // model before the pager and its pages exist.
                        receiveBatchData(response);
                        GetCategory();
                        addTabLayout();
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                        addTabLayout();
                    }
                    Log.d("response", response);
                },
                error -> {
                    Log.e("error", error.toString());
                    addTabLayout();
                    Toast.makeText(this, R.string.api_error, Toast.LENGTH_SHORT).show();
                    dialogsUtils.dismissProgressDialog();
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminAddStudentTabBarActivity.this);
            }
        };

        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2.0F));

        queue.add(postRequest);
        return queue;
    }

    /**
     * Flattens the reply, an array of courses that each hold a batchs array, into one spinner list
     * headed by an id "0" placeholder. Example: a course "Grade 5" with batches {id "7", "Blue"}
     * and {id "8", "Red"} yields "Grade 5 (Blue)" with id "7" and "Grade 5 (Red)" with id "8"
     * after the placeholder. An empty array leaves only the placeholder, and a missing key throws
     * JSONException to the caller.
     */
    private void receiveBatchData(String response) throws JSONException, ParseException {

        SpinnerSelectionModel model = new SpinnerSelectionModel();
        model.setSelected(false);
        model.setItemName("Select Class *");
        model.setItemId("0");

        ArrayList<SpinnerSelectionModel> modelArrayList = new ArrayList<>();
        modelArrayList.add(model);

        JSONArray array = new JSONArray(response);

        if (array.length() != 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);

                String courseName = object.getString("courseName");
                JSONArray batches = object.getJSONArray("batchs");

                if (batches.length() != 0) {
                    for (int j = 0; j < batches.length(); j++) {
                        JSONObject object1 = batches.getJSONObject(j);

                        String id = object1.getString("id");
                        String batchName = object1.getString("batchName");

                        SpinnerSelectionModel batchModel = new SpinnerSelectionModel();
                        batchModel.setItemName(courseName + " (" + batchName + ")");
                        batchModel.setItemId(id);
                        batchModel.setSelected(false);

                        modelArrayList.add(batchModel);
                    }
                }
            }
        }
        addStudentsModel.setBatch(modelArrayList);
    }

    /**
     * Third step, started from the class-list reply, and it also closes the dialog. The loop
     * writes each element's categoryId in turn, so the model keeps the last one; an empty array
     * leaves categoryId as it was.
     */
    private RequestQueue GetCategory() {
        String url = Constants.base_url + "Category";
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    dialogsUtils.dismissProgressDialog();
                    try {
                        JSONArray array = new JSONArray(response);
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                addStudentsModel.setCategoryId(object.getInt("categoryId"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.d("response", response);
                },
                error -> {
                    Log.e("error", error.toString());
                    Toast.makeText(this, R.string.api_error, Toast.LENGTH_SHORT).show();
                    dialogsUtils.dismissProgressDialog();
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminAddStudentTabBarActivity.this);
            }
        };

        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2.0F));

        queue.add(postRequest);
        return queue;
    }

    /**
     * First step of saving. It asks the server for users with this admission number, and a
     * non-empty array means the number is taken, so the dialog closes and a toast asks for
     * another. An empty array, an unreadable reply or a network error all go on to
     * addStudentRequest.
     */
    private RequestQueue CheckAdmissionNumber() {
        // Uri.encode escapes the number for the query string; for example, "A/12" becomes
        // "A%2F12".
        String url = Constants.base_url + "User?admissionNumber=" + Uri.encode(addStudentsModel.getAdmissionNumber());
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    try {
                        JSONArray array = new JSONArray(response);
                        if (array.length() > 0) {
                            dialogsUtils.dismissProgressDialog();
                            Toast.makeText(this, "Admission number " + addStudentsModel.getAdmissionNumber() + " already exists. Please use a different admission number", Toast.LENGTH_LONG).show();
                        } else {
                            addStudentRequest();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        addStudentRequest();
                    }
                    Log.d("response", response);
                },
                error -> {
                    Log.e("error", error.toString());
                    addStudentRequest();
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminAddStudentTabBarActivity.this);
            }
        };

        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2.0F));

        queue.add(postRequest);
        return queue;
    }

    /**
     * Posts the body built by PreparePayload. On success it opens the student list and finishes;
     * on error it keeps the form open and shows a toast, so the user can press save again.
     */
    private RequestQueue addStudentRequest() {
        String url = Constants.base_url + "User";
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        JSONObject payload = PreparePayload(getAddStudentsModel());

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, payload,
                response -> {
                    // The dialog is dismissed only while the activity is not already finishing.
                    if (!isFinishing()) {
                        dialogsUtils.dismissProgressDialog();
                    }
                    startActivity(new Intent(this, AdminViewStudentsActivity.class));
                    finish();
                },
                error -> {
                    Log.e("error", error.toString());
                    NetworkResponse errorRes = error.networkResponse;
                    if (!isFinishing()) {
                        dialogsUtils.dismissProgressDialog();
                    }
                    Toast.makeText(this, R.string.api_error, Toast.LENGTH_SHORT).show();

                }) {

            @Override
            public Map<String, String> getHeaders() {
                // Headers come from Utils.getStringHeaders here, while the GET requests use
                // Utils.getHeaders.
                return Utils.getStringHeaders(AdminAddStudentTabBarActivity.this);
            }
        };

        // With zero retries Volley sends this POST only once, under one 100000 ms timeout, so a
        // slow reply never resends the create request.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                0,
                2.0F));

        queue.add(jsonObjReq);
        return queue;
    }


    /**
     * Builds the top-level POST body. Required values are always put, and optional ones only when
     * they are not "". userDetails and gardiunInfo are put as Strings, so the body carries their
     * serialized JSON text rather than nested objects. A JSONException stops the filling, but the
     * partly built object is still returned.
     */
    private JSONObject PreparePayload(AddStudentsModel addStudentsModel) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("admissionNumber", addStudentsModel.getAdmissionNumber());
            jsonObject.put("classOfAdmission", Utils.getSelectedItemName(addStudentsModel.getBatch()));
            // The login name is the admission number with the context id appended; for example,
            // "1024" with context id "3" gives "10243".
            jsonObject.put("loginName", addStudentsModel.getAdmissionNumber() + AppPreferenceHandler.getContextId(AdminAddStudentTabBarActivity.this));
            jsonObject.put("admissionDate", addStudentsModel.getDateOfAdmission());
            jsonObject.put("dob", addStudentsModel.getDOB());
            // batchId is sent as an int here and as the raw string in UserDetails; dataIsValid has
            // already rejected the "0" placeholder.
            jsonObject.put("batchId", Integer.parseInt(Utils.getSelected(addStudentsModel.getBatch())));
            jsonObject.put("categoryId", addStudentsModel.getCategoryId());
            jsonObject.put("firstName", addStudentsModel.getFirstName());
            if (!addStudentsModel.getMiddleName().equals("")) {
                jsonObject.put("middleName", addStudentsModel.getMiddleName());
            }
            if (!addStudentsModel.getLastName().equals("")) {
                jsonObject.put("lastName", addStudentsModel.getLastName());
            }
            if (!addStudentsModel.getDateOfAdmission().equals("")) {
                // The key dateOfAdmission carries the academic year from the model, while the
                // entered date goes under admissionDate above.
                jsonObject.put("dateOfAdmission", addStudentsModel.getAcademicYear());
            }
            // bloodGroup is added only when the name returned by Utils.getSelectedItemName is not
            // "0".
            if (!Utils.getSelectedItemName(addStudentsModel.getBloodGroup()).equals("0")) {
                jsonObject.put("bloodGroup", Utils.getSelectedItemName(addStudentsModel.getBloodGroup()));
            }
            if (!addStudentsModel.getAdhaarNumber().equals("")) {
                jsonObject.put("aadhaarNumber", addStudentsModel.getAdhaarNumber());
            }
            jsonObject.put("gender", addStudentsModel.getGender());
            jsonObject.put("userDetails", UserDetails());
            jsonObject.put("gardiunInfo", gardiunInfo());// Array
            jsonObject.put("message", "Dear ####, Welcome to ####. Your login credentials : URL #### Username- ####, Password- ####. \\n Regards, ####.");
            jsonObject.put("templateId", 1);
            jsonObject.put("customizedInfo", new JSONObject());
            if (!addStudentsModel.getEmail().equals("")) {
                jsonObject.put("email", addStudentsModel.getEmail());
            }
            if (!addStudentsModel.getFatherMobile().equals("")) {
                jsonObject.put("smsMobileNumber", addStudentsModel.getFatherMobile());
            }
            if (!addStudentsModel.getMotherMobile().equals("")) {
                jsonObject.put("mothersMobileNumber", addStudentsModel.getMotherMobile());
            }
            // transportMode is added only when the name returned by Utils.getSelectedItemName is
            // not "0".
            if (!Utils.getSelectedItemName(addStudentsModel.getTransportMode()).equals("0")) {
                jsonObject.put("transportMode", Utils.getSelectedItemName(addStudentsModel.getTransportMode()));
            }
            if (!addStudentsModel.getFatherFullName().equals("")) {
                jsonObject.put("fatherName", addStudentsModel.getFatherFullName());
            }
            if (!addStudentsModel.getMotherFullName().equals("")) {
                jsonObject.put("motherName", addStudentsModel.getMotherFullName());
            }
            if (!addStudentsModel.getAddressLine1().equals("")) {
                jsonObject.put("address", addStudentsModel.getAddressLine1());
            }
            if (!addStudentsModel.getFatherAadhaarNo().equals("")) {
                jsonObject.put("fatherAadharnumber", addStudentsModel.getFatherAadhaarNo());
            }
            if (!addStudentsModel.getMotherAadhaarNo().equals("")) {
                jsonObject.put("motherAadharnumber", addStudentsModel.getMotherAadhaarNo());
            }
            if (!addStudentsModel.getFatherPanCard().equals("")) {
                jsonObject.put("fatherPanNumber", addStudentsModel.getFatherPanCard());
            }
            if (!addStudentsModel.getMotherPanCard().equals("")) {
                jsonObject.put("motherPanNumber", addStudentsModel.getMotherPanCard());
            }
            if (!addStudentsModel.getRouteNumber().equals("")) {
                jsonObject.put("routeNumber", addStudentsModel.getRouteNumber());
            }
            if (!addStudentsModel.getPickUpPoint().equals("")) {
                jsonObject.put("transportPickPoint", addStudentsModel.getPickUpPoint());
            }
            // These two keys are always sent, as empty strings.
            jsonObject.put("parentOccupation", "");
            jsonObject.put("motherbusiness", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Builds a one-element array holding the guardian fields that are not "" and returns it as
     * text. With only a name set the result is [{"gaurdianFullName":"..."}], and with nothing set
     * it is [{}], never an empty array.
     */
    private String gardiunInfo() {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            if (!addStudentsModel.getGuardianFullName().equals("")) {
                jsonObject.put("gaurdianFullName", addStudentsModel.getGuardianFullName());
            }
            if (!addStudentsModel.getGuardianAdhaarNo().equals("")) {
                jsonObject.put("gaurdianAadharnumber", addStudentsModel.getGuardianAdhaarNo());
            }
            if (!addStudentsModel.getGuardianRelation().equals("")) {
                jsonObject.put("gaurdianrelation", addStudentsModel.getGuardianRelation());
            }
            if (!addStudentsModel.getGuardianQualification().equals("")) {
                jsonObject.put("gaurdiantEducation", addStudentsModel.getGuardianQualification());
            }
            if (!addStudentsModel.getGuardianOccupation().equals("")) {
                jsonObject.put("gaurdianOccupation", addStudentsModel.getGuardianOccupation());
            }
            if (!addStudentsModel.getGuardianEmail().equals("")) {
                jsonObject.put("gaurdianEmail", addStudentsModel.getGuardianEmail());
            }
            if (!addStudentsModel.getGuardianOfficeAddress().equals("")) {
                jsonObject.put("gaurdianOfficeAdd", addStudentsModel.getGuardianOfficeAddress());
            }
            if (!addStudentsModel.getGuardianAddress().equals("")) {
                jsonObject.put("gaurdianAddressLine1", addStudentsModel.getGuardianAddress());
            }
            if (!addStudentsModel.getGuardianCity().equals("")) {
                jsonObject.put("gaurdianCity", addStudentsModel.getGuardianCity());
            }
            if (!addStudentsModel.getGuardianState().equals("")) {
                jsonObject.put("gaurdianState", addStudentsModel.getGuardianState());
            }
            if (!addStudentsModel.getGuardianPinCode().equals("")) {
                jsonObject.put("gaurdianPincode", addStudentsModel.getGuardianPinCode());
            }
            if (!addStudentsModel.getGuardianCountry().equals("")) {
                jsonObject.put("country", addStudentsModel.getGuardianCountry());
            }
            if (!addStudentsModel.getGuardianMobile().equals("")) {
                jsonObject.put("gaurdianMobileNumber", addStudentsModel.getGuardianMobile());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Added outside the try, so the array always holds exactly one object.
        jsonArray.put(jsonObject);
        return String.valueOf(jsonArray);
    }

    /**
     * Builds the userDetails object and returns it as text. It repeats the identity fields of
     * PreparePayload and adds the last admission number, joining date, contact, parent, previous
     * education and transport fields. Each optional field is added only when it is not "".
     */
    private String UserDetails() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("admissionNumber", addStudentsModel.getAdmissionNumber());
            jsonObject.put("classOfAdmission", Utils.getSelectedItemName(addStudentsModel.getBatch()));
            jsonObject.put("loginName", addStudentsModel.getAdmissionNumber() + AppPreferenceHandler.getContextId(AdminAddStudentTabBarActivity.this));
            jsonObject.put("admissionDate", addStudentsModel.getDateOfAdmission());
            jsonObject.put("dob", addStudentsModel.getDOB());
            jsonObject.put("batchId", Utils.getSelected(addStudentsModel.getBatch()));
            jsonObject.put("categoryId", addStudentsModel.getCategoryId());
            jsonObject.put("firstName", addStudentsModel.getFirstName());
            if (!addStudentsModel.getMiddleName().equals("")) {
                jsonObject.put("middleName", addStudentsModel.getMiddleName());
            }
            if (!addStudentsModel.getLastName().equals("")) {
                jsonObject.put("lastName", addStudentsModel.getLastName());
            }
            if (!addStudentsModel.getDateOfAdmission().equals("")) {
                jsonObject.put("dateOfAdmission", addStudentsModel.getAcademicYear());
            }
            if (!Utils.getSelectedItemName(addStudentsModel.getBloodGroup()).equals("0")) {
                jsonObject.put("bloodGroup", Utils.getSelectedItemName(addStudentsModel.getBloodGroup()));
            }
            if (!addStudentsModel.getAdhaarNumber().equals("")) {
                jsonObject.put("aadhaarNumber", addStudentsModel.getAdhaarNumber());
            }
            jsonObject.put("gender", addStudentsModel.getGender());
            // The last admission number as received at start, which may be unset if that request
            // failed.
            jsonObject.put("lastAdmNo", addStudentsModel.getLastAdmissionNumber());
            jsonObject.put("joiningdate", addStudentsModel.getJoiningDate());
            // default city and pincode, overwritten below by the contact details
            jsonObject.put("city", "NOIDA");
            jsonObject.put("pincode", "123456");
            jsonObject.put("customizedDetail", new JSONObject());
            jsonObject.put("contact", new JSONObject());
            // parent is an object that holds only country when one was entered, and an empty
            // object otherwise.
            if (!addStudentsModel.getParentCountry().equals("")) {
                jsonObject.put("parent", new JSONObject().put("country", addStudentsModel.getParentCountry()));
            } else {
                jsonObject.put("parent", new JSONObject());
            }
            jsonObject.put("customizedInfo", new JSONObject());
            if (!addStudentsModel.getAddressLine1().equals("")) {
                jsonObject.put("addressLine1", addStudentsModel.getAddressLine1());
            }
            if (!addStudentsModel.getAddressLine2().equals("")) {
                jsonObject.put("addressLine2", addStudentsModel.getAddressLine2());
            }
            if (!addStudentsModel.getCityName().equals("")) {
                jsonObject.put("city", addStudentsModel.getCityName());
            }
            if (!addStudentsModel.getPinCode().equals("")) {
                jsonObject.put("pincode", addStudentsModel.getPinCode());
            }
            if (!addStudentsModel.getPhoneNumber().equals("")) {
                jsonObject.put("phone", addStudentsModel.getPhoneNumber());
            }
            if (!addStudentsModel.getFatherMobile().equals("")) {
                jsonObject.put("smsMobileNumber", addStudentsModel.getFatherMobile());
            }
            if (!addStudentsModel.getMotherMobile().equals("")) {
                jsonObject.put("mothersMobileNumber", addStudentsModel.getMotherMobile());
            }
            if (!addStudentsModel.getEmail().equals("")) {
                jsonObject.put("email", addStudentsModel.getEmail());
            }
            if (!addStudentsModel.getFatherFullName().equals("")) {
                jsonObject.put("fatherName", addStudentsModel.getFatherFullName());
            }
            if (!addStudentsModel.getMotherFullName().equals("")) {
                jsonObject.put("motherName", addStudentsModel.getMotherFullName());
            }
            if (!addStudentsModel.getFatherAadhaarNo().equals("")) {
                jsonObject.put("fatherAadharnumber", addStudentsModel.getFatherAadhaarNo());
            }
            if (!addStudentsModel.getMotherAadhaarNo().equals("")) {
                jsonObject.put("motherAadharnumber", addStudentsModel.getMotherAadhaarNo());
            }
            if (!addStudentsModel.getFatherPanCard().equals("")) {
                jsonObject.put("fatherPanNumber", addStudentsModel.getFatherPanCard());
            }
            if (!addStudentsModel.getMotherPanCard().equals("")) {
                jsonObject.put("motherPanNumber", addStudentsModel.getMotherPanCard());
            }
            if (!addStudentsModel.getFatherEmail().equals("")) {
                jsonObject.put("fatherEmail", addStudentsModel.getFatherEmail());
            }
            if (!addStudentsModel.getMotherEmail().equals("")) {
                jsonObject.put("motherEmail", addStudentsModel.getMotherEmail());
            }
            if (!addStudentsModel.getFatherOfficeAddress().equals("")) {
                jsonObject.put("fatherOfficeAdd", addStudentsModel.getFatherOfficeAddress());
            }
            if (!addStudentsModel.getMotherOfficeAddress().equals("")) {
                jsonObject.put("motherOfficeAdd", addStudentsModel.getMotherOfficeAddress());
            }
            if (!addStudentsModel.getAddressLine1Parent().equals("")) {
                jsonObject.put("parentAddressLine1", addStudentsModel.getAddressLine1Parent());
            }
            if (!addStudentsModel.getAddressLine2Parent().equals("")) {
                jsonObject.put("parentAddressLine2", addStudentsModel.getAddressLine2Parent());
            }
            if (!addStudentsModel.getParentCity().equals("")) {
                jsonObject.put("parentCity", addStudentsModel.getParentCity());
            }
            if (!addStudentsModel.getParentState().equals("")) {
                jsonObject.put("parentState", addStudentsModel.getParentState());
            }
            if (!addStudentsModel.getParentPincode().equals("")) {
                jsonObject.put("parentPincode", addStudentsModel.getParentPincode());
            }
            if (!addStudentsModel.getParentMobile().equals("")) {
                jsonObject.put("parentMobileNumber", addStudentsModel.getParentMobile());
            }
            // The parent phone value goes under the key fatherParentMobile.
            if (!addStudentsModel.getParentPhone().equals("")) {
                jsonObject.put("fatherParentMobile", addStudentsModel.getParentPhone());
            }
            if (!addStudentsModel.getInstituteName().equals("")) {
                jsonObject.put("previousEduInstitutionName", addStudentsModel.getInstituteName());
            }
            if (!addStudentsModel.getCourseName().equals("")) {
                jsonObject.put("previousEduCourse", addStudentsModel.getCourseName());
            }
            if (!addStudentsModel.getInstituteYear().equals("")) {
                jsonObject.put("previousEduYear", addStudentsModel.getInstituteYear());
            }
            if (!addStudentsModel.getStudentScore().equals("")) {
                jsonObject.put("previousEduStudentMark", addStudentsModel.getStudentScore());
            }
            if (!addStudentsModel.getTotalMarks().equals("")) {
                jsonObject.put("previousEduTotalMark", addStudentsModel.getTotalMarks());
            }
            if (!addStudentsModel.getRouteNumber().equals("")) {
                jsonObject.put("routeNumber", addStudentsModel.getRouteNumber());
            }
            if (!addStudentsModel.getPickUpPoint().equals("")) {
                // This key starts with a capital T, unlike transportPickPoint in PreparePayload.
                jsonObject.put("TransportPickPoint", addStudentsModel.getPickUpPoint());
            }
            if (!Utils.getSelectedItemName(addStudentsModel.getTransportMode()).equals("0")) {
                jsonObject.put("transportMode", Utils.getSelectedItemName(addStudentsModel.getTransportMode()));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Returned as text, so PreparePayload embeds it as a string value.
        return String.valueOf(jsonObject);
    }
}
