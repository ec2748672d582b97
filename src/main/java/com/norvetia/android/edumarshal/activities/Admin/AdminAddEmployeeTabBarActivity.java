/*
 * Screen where an administrator enters a new staff member on two tabbed pages and posts the record
 * to the server. onCreate seeds one shared StaffModel with empty strings and spinner lists. When
 * the device is online, it then fetches the last employee number, the departments, the categories
 * and the designations strictly in sequence. Each callback starts the next request whether it
 * succeeds or fails, and only the last one closes the progress dialog and builds the tabs. Save
 * checks the model with dataIsValid and turns it into a JSON body through PreparePayload and
 * UserDetails. It posts that body once and returns to AdminViewEmployeeActivity on success. The
 * back key, the back image and the CANCEL label also lead to that list screen.
 */
package com.norvetia.android.edumarshal.activities.Admin;

import android.content.Intent;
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
import com.norvetia.android.edumarshal.adapter.Admin.StaffInformationTabBarAdapter;
import com.norvetia.android.edumarshal.model.EducationInputType;
import com.norvetia.android.edumarshal.model.EducationRVModel;
import com.norvetia.android.edumarshal.model.SpinnerSelectionModel;
import com.norvetia.android.edumarshal.model.StaffModel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the two-page ViewPager and owns the StaffModel that the loading callbacks fill in and the
 * save path reads; the whole screen works through that one object, so any new field must be seeded
 * in setStaffModel and read in the payload builders.
 */
public class AdminAddEmployeeTabBarActivity extends BaseClassActivity {

    private TabLayout tabLayout;
    private StaffInformationTabBarAdapter staffInformationTabBarAdapter;
    private ViewPager viewPager;
    private ImageView backBtn;
    /**
     * Page the SKIP/CANCEL button last moved to, 0 or 1; only that button's handler changes it and
     * it never goes down, so picking a tab or swiping does not update it.
     */
    private int tabIndex = 0;
    private Button save_student, cancel_save_student;
    /**
     * Created in initialization, which runs before onCreate shows the first progress dialog; the
     * same instance is dismissed at the end of the loading chain and after the save request.
     */
    private DialogsUtils dialogsUtils;

    /**
     * Shared form state, built once in setStaffModel before any request starts, so the response
     * handlers can write spinner lists into it without a null check.
     */
    StaffModel staffModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_staff_information_tab_activity);

        // initialization has to run before the network check below, because dialogsUtils is
        // created there and used two lines later.
        initialization();
        // The model must exist before GetLastEmployeeNumber is queued, since its callback and the
        // three parsers that follow write straight into it.
        setStaffModel();
        if(Utils.isNetWorkAvailable(this)){
            dialogsUtils.showProgressDialogs(this, "Please Wait...");
            // Starts the loading chain; the later requests are issued from each callback rather
            // than here, so they run one after another and the tabs appear only after the last one
            // finishes.
            GetLastEmployeeNumber();
        }
        else {
            // Offline at start, the chain never runs, so addTabLayout is not called and the pager
            // gets neither tabs nor an adapter during this visit.
            Toast.makeText(this, R.string.internet_error,
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back always opens the employee list and closes this screen, whatever screen started it.
        startActivity(new Intent(AdminAddEmployeeTabBarActivity.this, AdminViewEmployeeActivity.class));
        finish();
    }

    private void initialization() {
        setToolBarTitleText("Staff information");
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        backBtn = (ImageView) findViewById(R.id.base_activity_back);
        save_student = (Button) findViewById(R.id.save_student);
        cancel_save_student = (Button) findViewById(R.id.cancel_save_student);
        dialogsUtils = new DialogsUtils();

        // Offline, only a toast appears; online, an invalid form shows the single message from
        // dataIsValid and nothing is sent, and only a valid form shows the Saving dialog and
        // posts.
        save_student.setOnClickListener((view) -> {
            if (Utils.isNetWorkAvailable(this)) {
                if (dataIsValid()) {
                    dialogsUtils.showProgressDialogs(this, "Saving...");
                    addEmployeeRequest();
                }
            }
            else {
                Toast.makeText(this, R.string.internet_error,
                        Toast.LENGTH_LONG).show();
            }
        });
        // Works as SKIP, then CANCEL: from tabIndex 0 the first tap raises it to 1, shows page 1
        // and relabels the button CANCEL; the next tap sees the text CANCEL and opens the employee
        // list. The match is on the exact text CANCEL.
        cancel_save_student.setOnClickListener((view) -> {
            if (cancel_save_student.getText().equals("CANCEL")) {
                startActivity(new Intent(this, AdminViewEmployeeActivity.class));
                // finish does not leave the lambda, so the lines below still run once more on the
                // finishing activity; they only touch the pager and the label.
                finish();
            }
            // The cap of 1 matches the two tabs added in addTabLayout; adding a third page would
            // need this bound and the one on the next line raised together.
            if (tabIndex < 1)
                tabIndex++;
            viewPager.setCurrentItem(tabIndex >= 1 ? 1 : tabIndex);
            // Because tabIndex never decreases, once it reaches 1 the label stays CANCEL for the
            // rest of the visit.
            cancel_save_student.setText(tabIndex == 1 ? "CANCEL" : "SKIP");
        });
        backBtn.setOnClickListener((view) -> {
            startActivity(new Intent(this, AdminViewEmployeeActivity.class));
            finish();
        });
    }

    // tab layout method
    private void addTabLayout() {
        // Tabs are appended, so this method must run once; a second call would add two more tabs
        // and another pair of listeners.
        tabLayout.addTab(tabLayout.newTab().setText("General details"));
        tabLayout.addTab(tabLayout.newTab().setText("Address details"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // adding on tab listener to view pager as well
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // adding listener to tab layout
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tapping a tab moves the pager, and the page listener added above moves the tab
                // indicator on swipes, so the two stay in step both ways.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // adapter
        staffInformationTabBarAdapter = new StaffInformationTabBarAdapter(getApplicationContext(), getSupportFragmentManager(), tabLayout.getTabCount());
        // The adapter is created after the two tabs exist, so getTabCount passes 2, and only at
        // the end of the loading chain, after the department, category and designation lists are
        // in staffModel or their requests have failed.
        viewPager.setAdapter(staffInformationTabBarAdapter);
    }

    /**
     * Seeds every text field with an empty string, so the equals("") checks in dataIsValid,
     * PreparePayload and UserDetails find a non-null value before the user types anything. It
     * defaults gender to Male and the teacher flag to true. Each spinner list starts with a prompt
     * entry whose id is "0" at index 0.
     */
    private void setStaffModel() {
        staffModel = new StaffModel();
        staffModel.setEmployeeCode("");
        staffModel.setDateOfJoining("");
        staffModel.setFirstName("");
        staffModel.setMiddleName("");
        staffModel.setLastName("");
        staffModel.setEmail("");
        staffModel.setGender("Male");
        staffModel.setDateOfBirth("");
        staffModel.setAreYouTeacher(true);
        staffModel.setAadharNumber("");
        staffModel.setPanNumber("");
        staffModel.setFatherName("");
        staffModel.setMotherName("");
        staffModel.setAreaOfSpecialization("");
        staffModel.setMobile("");
        staffModel.setPermanentAddress("");
        staffModel.setPermanentCity("");
        staffModel.setPermanentCountry("");
        staffModel.setPermanentState("");
        staffModel.setPermanentPincode("");
        staffModel.setPresentAddress("");
        staffModel.setPresentCity("");
        staffModel.setPresentCountry("");
        staffModel.setPresentState("");
        staffModel.setPresentPincode("");
        // Title list: the prompt first, then the loop adds ids 1 to 3 in order, so i = 2 yields
        // item name Mr. with id "2".
        SpinnerSelectionModel spinnerSelectionModelGenderStaff = new SpinnerSelectionModel();
        spinnerSelectionModelGenderStaff.setSelected(false);
        spinnerSelectionModelGenderStaff.setItemName("Select Title");
        spinnerSelectionModelGenderStaff.setItemId("0");
        ArrayList<SpinnerSelectionModel> spinnerSelectionModelsTitle = new ArrayList<>();
        spinnerSelectionModelsTitle.add(spinnerSelectionModelGenderStaff);
        for (int i = 1; i < 4; i++) {
            SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
            spinnerSelectionModel.setSelected(false);
            spinnerSelectionModel.setItemName(i == 1 ? "Dr." : i == 2 ? "Mr." : "Ms.");
            spinnerSelectionModel.setItemId(String.valueOf(i));
            spinnerSelectionModelsTitle.add(spinnerSelectionModel);
        }
        staffModel.setTitle(spinnerSelectionModelsTitle);

        // Social category ids 1 to 3 are General, OBC and SC; UserDetails sends the item name, not
        // the id, as empCaste.
        SpinnerSelectionModel spinnerSelectionModelSocialCategory = new SpinnerSelectionModel();
        spinnerSelectionModelSocialCategory.setSelected(false);
        spinnerSelectionModelSocialCategory.setItemName("Select Social Category");
        spinnerSelectionModelSocialCategory.setItemId("0");
        ArrayList<SpinnerSelectionModel> spinnerSelectionModelsSocialCategory = new ArrayList<>();
        spinnerSelectionModelsSocialCategory.add(spinnerSelectionModelSocialCategory);
        for (int i = 1; i < 4; i++) {
            SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
            spinnerSelectionModel.setSelected(false);
            spinnerSelectionModel.setItemName(i == 1 ? "General" : i == 2 ? "OBC" : "SC");
            spinnerSelectionModel.setItemId(String.valueOf(i));
            spinnerSelectionModelsSocialCategory.add(spinnerSelectionModel);
        }
        staffModel.setSocialCategory(spinnerSelectionModelsSocialCategory);

        // Marital status follows the same pattern, with ids 1 to 3 for Single, Married and
        // Divorced; UserDetails sends the name.
        SpinnerSelectionModel spinnerSelectionModelMaritalStatus = new SpinnerSelectionModel();
        spinnerSelectionModelMaritalStatus.setSelected(false);
        spinnerSelectionModelMaritalStatus.setItemName("Marital Status");
        spinnerSelectionModelMaritalStatus.setItemId("0");
        ArrayList<SpinnerSelectionModel> spinnerSelectionModelsMaritalStatus = new ArrayList<>();
        spinnerSelectionModelsMaritalStatus.add(spinnerSelectionModelMaritalStatus);
        for (int i = 1; i < 4; i++) {
            SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
            spinnerSelectionModel.setSelected(false);
            spinnerSelectionModel.setItemName(i == 1 ? "Single" : i == 2 ? "Married" : "Divorced");
            spinnerSelectionModel.setItemId(String.valueOf(i));
            spinnerSelectionModelsMaritalStatus.add(spinnerSelectionModel);
        }
        staffModel.setMaritalStatus(spinnerSelectionModelsMaritalStatus);

        SpinnerSelectionModel spinnerSelectionModelBloodGroup = new SpinnerSelectionModel();
        spinnerSelectionModelBloodGroup.setSelected(false);
        spinnerSelectionModelBloodGroup.setItemName("Blood Group");
        spinnerSelectionModelBloodGroup.setItemId("0");
        ArrayList<SpinnerSelectionModel> spinnerSelectionModelsBloodGroup = new ArrayList<>();
        spinnerSelectionModelsBloodGroup.add(spinnerSelectionModelBloodGroup);
        // Eight entries with ids 1 to 8 in the order written on the next line, so i = 3 gives B-
        // with id "3"; both payload builders send the item name, such as O+, rather than the id.
        for (int i = 1; i < 9; i++) {
            SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
            spinnerSelectionModel.setSelected(false);
            spinnerSelectionModel.setItemName(i == 1 ? "A+" : i == 2 ? "A-" : i == 3 ? "B-" : i == 4 ? "B+" : i == 5 ? "O+" : i == 6 ? "O-" : i == 7 ? "AB+" : "AB-");
            spinnerSelectionModel.setItemId(String.valueOf(i));
            spinnerSelectionModelsBloodGroup.add(spinnerSelectionModel);
        }
        staffModel.setBloodGroupArray(spinnerSelectionModelsBloodGroup);

        SpinnerSelectionModel spinnerSelectionModelNationality = new SpinnerSelectionModel();
        spinnerSelectionModelNationality.setSelected(false);
        spinnerSelectionModelNationality.setItemName("Nationality");
        spinnerSelectionModelNationality.setItemId("0");
        ArrayList<SpinnerSelectionModel> spinnerSelectionModelsNationality = new ArrayList<>();
        spinnerSelectionModelsNationality.add(spinnerSelectionModelNationality);
        // Nationality starts with only its prompt entry, and nothing in this activity adds more.
        staffModel.setNationality(spinnerSelectionModelsNationality);

        staffModel.setPermanentState("");
        staffModel.setPermanentCountry("");
        staffModel.setPresentState("");
        staffModel.setPresentCountry("");


        // The same rv object is added four times, so all four academic entries share one set of
        // EducationInputType objects; a change made through one entry's getters is seen through
        // all four.
        EducationRVModel rv = new EducationRVModel();
        EducationInputType input1 = new EducationInputType();
        input1.setText("q");
        input1.setType("input");
        EducationInputType input2 = new EducationInputType();
        input2.setText("w");
        input2.setType("input");
        EducationInputType input3 = new EducationInputType();
        input3.setText("e");
        input3.setType("input");
        EducationInputType input4 = new EducationInputType();
        input4.setText("r");
        input4.setType("input");
        EducationInputType input5 = new EducationInputType();
        input5.setText("t");
        input5.setType("input");
        rv.setInput1(input1);
        rv.setInput2(input2);
        rv.setInput3(input3);
        rv.setInput4(input4);
        rv.setInput5(input5);
        ArrayList<EducationRVModel> arrayList = new ArrayList<>();
        arrayList.add(rv);
        arrayList.add(rv);
        arrayList.add(rv);
        arrayList.add(rv);
        staffModel.setAcademicRv(arrayList);

        // Three entries that are the same rv2 object, sharing five empty text inputs in the same
        // way as the academic list.
        EducationRVModel rv2 = new EducationRVModel();
        EducationInputType input12 = new EducationInputType();
        input12.setText("");
        input12.setType("input");
        EducationInputType input22 = new EducationInputType();
        input22.setText("");
        input22.setType("input");
        EducationInputType input32 = new EducationInputType();
        input32.setText("");
        input32.setType("input");
        EducationInputType input42 = new EducationInputType();
        input42.setText("");
        input42.setType("input");
        EducationInputType input52 = new EducationInputType();
        input52.setText("");
        input52.setType("input");

        rv2.setInput1(input12);
        rv2.setInput2(input22);
        rv2.setInput3(input32);
        rv2.setInput4(input42);
        rv2.setInput5(input52);
        ArrayList<EducationRVModel> arrayList2 = new ArrayList<>();
        arrayList2.add(rv2);
        arrayList2.add(rv2);
        arrayList2.add(rv2);
        staffModel.setProfessionalRv(arrayList2);

        // A single experience row whose inputs 3 and 4 are typed calendar and the rest input.
        EducationRVModel rv3 = new EducationRVModel();
        EducationInputType input13 = new EducationInputType();
        input13.setText("");
        input13.setType("input");
        EducationInputType input23 = new EducationInputType();
        input23.setText("");
        input23.setType("input");
        EducationInputType input33 = new EducationInputType();
        input33.setText("");
        input33.setType("calendar");
        EducationInputType input43 = new EducationInputType();
        input43.setText("");
        input43.setType("calendar");
        EducationInputType input53 = new EducationInputType();
        input53.setText("");
        input53.setType("input");

        rv3.setInput1(input13);
        rv3.setInput2(input23);
        rv3.setInput3(input33);
        rv3.setInput4(input43);
        rv3.setInput5(input53);
        ArrayList<EducationRVModel> arrayList3 = new ArrayList<>();
        arrayList3.add(rv3);
        staffModel.setExperienceOrgRv(arrayList3);

        // A single lab row; only inputs 1 to 3 are set, with 2 and 3 typed calendar, so input4 and
        // input5 keep whatever EducationRVModel starts them with.
        EducationRVModel rv4 = new EducationRVModel();
        EducationInputType input14 = new EducationInputType();
        input14.setText("");
        input14.setType("input");
        EducationInputType input24 = new EducationInputType();
        input24.setText("");
        input24.setType("calendar");
        EducationInputType input34 = new EducationInputType();
        input34.setText("");
        input34.setType("calendar");

        rv4.setInput1(input14);
        rv4.setInput2(input24);
        rv4.setInput3(input34);
        ArrayList<EducationRVModel> arrayList4 = new ArrayList<>();
        arrayList4.add(rv4);
        staffModel.setExperienceLabRv(arrayList4);

        SpinnerSelectionModel spinnerSelectionModelRegistatinState = new SpinnerSelectionModel();
        spinnerSelectionModelRegistatinState.setSelected(false);
        spinnerSelectionModelRegistatinState.setItemName("Registration State");
        spinnerSelectionModelRegistatinState.setItemId("0");
        ArrayList<SpinnerSelectionModel> spinnerSelectionModelsRegistatinState = new ArrayList<>();
        spinnerSelectionModelsRegistatinState.add(spinnerSelectionModelRegistatinState);
        // Registration state, like nationality, holds only its prompt entry.
        staffModel.setRegistrationState(spinnerSelectionModelsRegistatinState);
    }

    /**
     * Returns the shared model; the fallback is a fresh StaffModel that is not stored, so anything
     * written to it is lost. After onCreate's setStaffModel the field is set, so the fallback
     * applies only to calls made before that.
     */
    public StaffModel getStaffModel() {
        if (staffModel != null)
            return staffModel;
        else return new StaffModel();
    }

    /**
     * First link of the loading chain. It reads employeeNumber from the returned JSON object and
     * stores it as lastEmployeeNumber, which dataIsValid compares the entered code against and
     * UserDetails sends as lastAdmNo. Success, a bad body and a network error all continue to
     * getDepartment, so one failure does not stop the chain.
     */
    private RequestQueue GetLastEmployeeNumber() {
        String url = Constants.base_url + "ManageEmployee/GetLastEmployeeDetail?roleId=2" + "&y=0";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        StringRequest strRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getString throws JSONException when employeeNumber is absent or the body
                        // is not an object; the catch then leaves lastEmployeeNumber as it was and
                        // still moves on.
                        getStaffModel().setLastEmployeeNumber(jsonObject.getString("employeeNumber"));
                        getDepartment();
                    } catch (JSONException e) {
                        getDepartment();
                        e.printStackTrace();
                    }
                    // Sits after the try, so it runs on both parse outcomes; only the error path
                    // skips it.
                    Log.d("response", response);
                },

                error -> {
                    Log.e("error", error.toString());
                    getDepartment();
                }
        )
        {
            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders()  {
                // Each GET in this activity takes its headers from Utils.getHeaders; the POST
                // below uses Utils.getStringHeaders instead.
                return Utils.getHeaders(AdminAddEmployeeTabBarActivity.this);
            }
        };

        // Volley adds timeout times the multiplier on each retry, so the four attempts wait 100 s,
        // 300 s, 900 s and 2700 s. A server that never answers can hold the progress dialog for
        // over an hour before getDepartment is reached.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2.0f));
        requestQueue.add(strRequest);

        // The returned queue is the shared singleton; every caller in this activity ignores the
        // return value.
        return requestQueue;
    }

    /**
     * Second link: loads the departments for the context id from AppPreferenceHandler into
     * staffModel through receiveBatchData and then calls getCategory on every outcome; a network
     * error also shows the api_error toast.
     */
    private RequestQueue getDepartment() {
        String url = Constants.base_url + "EmployeeDepartment/" + AppPreferenceHandler.getContextId(this) + "?y=0";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        StringRequest strRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    try {
                        // receiveBatchData runs first, so the department list is in the model
                        // before the category request is even queued.
                        receiveBatchData(response);
                        getCategory();
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                        getCategory();
                    }
                    Log.d("response", response);
                },

                error -> {
                    Log.e("error", error.toString());
                    getCategory();
                    Toast.makeText(this, R.string.api_error, Toast.LENGTH_SHORT).show();
                }
        )
        {
            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders()  {
                return Utils.getHeaders(AdminAddEmployeeTabBarActivity.this);
            }
        };

        strRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2.0f));
        requestQueue.add(strRequest);

        return requestQueue;
    }

    /**
     * Builds the department spinner list: the prompt Select Department * with id "0" first, then
     * one entry per array element in server order, with departmentId and departmentName read as
     * strings. For example, [{"departmentId":4,"departmentName":"Science"}] gives two entries with
     * ids "0" and "4".
     */
    private void receiveBatchData(String jsonString) throws JSONException, ParseException {
        ArrayList<SpinnerSelectionModel> arrayList = new ArrayList<>();
        SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
        spinnerSelectionModel.setItemName("Select Department *");
        spinnerSelectionModel.setItemId("0");
        spinnerSelectionModel.setSelected(false);
        arrayList.add(spinnerSelectionModel);

        JSONArray jsonarray = new JSONArray(jsonString);
        // An empty array skips the loop and leaves a list that holds only the prompt entry.
        if (jsonarray.length() != 0) {
            //JSON Array
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject = jsonarray.getJSONObject(i);
                String departmentId = jsonobject.getString("departmentId");
                String departmentName = jsonobject.getString("departmentName");
                SpinnerSelectionModel spinnerSelectionModel2 = new SpinnerSelectionModel();
                spinnerSelectionModel2.setItemName(departmentName);
                spinnerSelectionModel2.setItemId(departmentId);
                spinnerSelectionModel2.setSelected(false);
                arrayList.add(spinnerSelectionModel2);
            }
        }
        // Assigned once after the loop: a JSONException part way through, such as a missing key,
        // leaves before this line, so the model never receives a half-filled list.
        staffModel.setDepartment(arrayList);
    }

    /**
     * Third link: the same pattern as getDepartment, but for the EmployeeCategory/Get path; every
     * outcome continues to getDesignation.
     */
    private RequestQueue getCategory() {
        String url = Constants.base_url + "EmployeeCategory/Get/" + AppPreferenceHandler.getContextId(this) + "?y=0";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        StringRequest strRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    try {
                        receiveCategoryData(response);
                        getDesignation();
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                        getDesignation();
                    }
                    Log.d("response", response);
                },

                error -> {
                    Log.e("error", error.toString());
                    getDesignation();
                    Toast.makeText(this, R.string.api_error, Toast.LENGTH_SHORT).show();
                }
        )
        {
            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders()  {
                return Utils.getHeaders(AdminAddEmployeeTabBarActivity.this);
            }
        };

        strRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2.0f));
        requestQueue.add(strRequest);

        return requestQueue;
    }

    /**
     * Same shape as receiveBatchData, with the prompt Select Category * and the categoryId and
     * categoryName keys; an empty array again leaves only the prompt, and the list is assigned
     * only after the loop completes.
     */
    private void receiveCategoryData(String jsonString) throws JSONException, ParseException {
        ArrayList<SpinnerSelectionModel> arrayList = new ArrayList<>();
        SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
        spinnerSelectionModel.setItemName("Select Category *");
        spinnerSelectionModel.setItemId("0");
        spinnerSelectionModel.setSelected(false);
        arrayList.add(spinnerSelectionModel);

        JSONArray jsonarray = new JSONArray(jsonString);
        if (jsonarray.length() != 0) {
            //JSON Array
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject = jsonarray.getJSONObject(i);
                String categoryId = jsonobject.getString("categoryId");
                String categoryName = jsonobject.getString("categoryName");
                SpinnerSelectionModel spinnerSelectionModel2 = new SpinnerSelectionModel();
                spinnerSelectionModel2.setItemName(categoryName);
                spinnerSelectionModel2.setItemId(categoryId);
                spinnerSelectionModel2.setSelected(false);
                arrayList.add(spinnerSelectionModel2);
            }
        }
        staffModel.setCategory(arrayList);
    }

    /**
     * Last link; unlike the department and category requests, its URL carries no context id. Every
     * outcome ends with addTabLayout and a dismissed dialog: on success the dialog closes before
     * parsing, and on error it closes after the toast.
     */
    private RequestQueue getDesignation() {
        String url = Constants.base_url + "EmployeeDesignation";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        StringRequest strRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    // Dismissed before parsing, so the dialog also closes when
                    // receiveDesignationData throws.
                    dialogsUtils.dismissProgressDialog();
                    try {
                        receiveDesignationData(response);
                        // Called after the parse, so the pages are created with the designation
                        // list already in staffModel.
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
        )
        {
            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders()  {
                return Utils.getHeaders(AdminAddEmployeeTabBarActivity.this);
            }
        };

        strRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2.0f));
        requestQueue.add(strRequest);

        return requestQueue;
    }

    /**
     * Designation list with the prompt Select Designation and no asterisk; dataIsValid does not
     * require a designation, and PreparePayload adds the designation keys only when a guard on the
     * selection passes.
     */
    private void receiveDesignationData(String jsonString) throws JSONException, ParseException {
        ArrayList<SpinnerSelectionModel> arrayList = new ArrayList<>();
        SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
        spinnerSelectionModel.setItemName("Select Designation");
        spinnerSelectionModel.setItemId("0");
        spinnerSelectionModel.setSelected(false);
        arrayList.add(spinnerSelectionModel);

        JSONArray jsonarray = new JSONArray(jsonString);
        if (jsonarray.length() != 0) {
            //JSON Array
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject = jsonarray.getJSONObject(i);
                String designationId = jsonobject.getString("designationId");
                String designationName = jsonobject.getString("designationName");
                SpinnerSelectionModel spinnerSelectionModel2 = new SpinnerSelectionModel();
                spinnerSelectionModel2.setItemName(designationName);
                spinnerSelectionModel2.setItemId(designationId);
                spinnerSelectionModel2.setSelected(false);
                arrayList.add(spinnerSelectionModel2);
            }
        }
        staffModel.setDesignation(arrayList);
    }

    /**
     * Runs its checks in a fixed order and stops at the first failure with one toast, so a form
     * missing both code and first name reports only the code. Required: a non-empty code that
     * differs from lastEmployeeNumber, a date of joining, a first name, a department and a
     * category whose selected id is not "0", and a date of birth.
     */
    private boolean dataIsValid() {
        if (staffModel.getEmployeeCode().equals("")) {
            showToast("Employee code can not be empty.");
            return false;
        }
        // equals is exact: if the last number was E100, typing E100 is rejected, while e100 or
        // E100 followed by a space passes.
        if (staffModel.getEmployeeCode().equals(staffModel.getLastEmployeeNumber())) {
            showToast("Employee code can not be equal to last Employee code.");
            return false;
        }

        if (staffModel.getDateOfJoining().equals("")) {
            showToast("Date of joining can not be empty.");
            return false;
        }
        if (staffModel.getFirstName().equals("")) {
            showToast("Employee Name can not be empty.");
            return false;
        }
        // Utils.getSelected is compared with "0", the id given to the prompt entries by
        // receiveBatchData and receiveCategoryData.
        if (Utils.getSelected(staffModel.getDepartment()).equals("0")) {
            showToast("Please select a department.");
            return false;
        }
        if (Utils.getSelected(staffModel.getCategory()).equals("0")) {
            showToast("Please select a category.");
            return false;
        }
        if (staffModel.getDateOfBirth().equals("")) {
            showToast("Date of birth can not be empty.");
            return false;
        }
        return true;
    }

    private void showToast(String str) {
        Toast.makeText(AdminAddEmployeeTabBarActivity.this, str, Toast.LENGTH_LONG).show();
    }

    /**
     * Posts the JSON from PreparePayload to ManageEmployee. Success closes the dialog and returns
     * to the employee list. An error closes the dialog and shows a toast, but keeps the screen and
     * all entered data, so the user can press save again.
     */
    private RequestQueue addEmployeeRequest() {
        String url = Constants.base_url + "ManageEmployee";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        // Built before the request object, so a NumberFormatException from the Integer.parseInt
        // calls in PreparePayload surfaces here, inside the click handler, before anything is
        // queued.
        JSONObject jsonObject = PreparePayload(getStaffModel());
        JsonObjectRequest strRequest = new JsonObjectRequest(
                Request.Method.POST, url,
                jsonObject,
                response -> {
                    // isFinishing keeps the dialog from being dismissed on an activity already
                    // closing, for example after the user pressed back while the post was in
                    // flight.
                    if (!isFinishing())
                        dialogsUtils.dismissProgressDialog();

                    startActivity(new Intent(AdminAddEmployeeTabBarActivity.this, AdminViewEmployeeActivity.class));
                    finish();
                },

                error -> {
                    Log.e("error", error.toString());
                    NetworkResponse response = error.networkResponse;
                    if (!isFinishing())
                        dialogsUtils.dismissProgressDialog();
                    Toast.makeText(AdminAddEmployeeTabBarActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                }
        ) {

            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders()  {
                return Utils.getStringHeaders(AdminAddEmployeeTabBarActivity.this);
            }
        };

        // Zero retries: the post is sent once with a 100 s timeout, so a slow reply is reported
        // through the error callback instead of being sent a second time.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                0,
                2.0f));
        requestQueue.add(strRequest);

        return requestQueue;
    }

    /**
     * Maps the model to the top-level request body. Required values are always put; optional ones
     * are put only when non-empty, or when Utils.getSelectedItemName does not return "0". Only
     * addEmployeeRequest calls it, after dataIsValid has passed, so the department and category
     * ids parsed here are not the prompt's "0". A JSONException stops the filling and returns the
     * keys put so far.
     */
    private JSONObject PreparePayload(StaffModel staffModel) {
        JSONObject finalObject = new JSONObject();
        try {
            finalObject.put("employeeNumber", staffModel.getEmployeeCode());
            // The login name is the employee code with the context id appended, so code E101 with
            // context id 7 gives E1017.
            finalObject.put("loginName", staffModel.getEmployeeCode() + AppPreferenceHandler.getContextId(this));
            finalObject.put("admissionDate", staffModel.getDateOfJoining());
            finalObject.put("dob", staffModel.getDateOfBirth());
            if (!staffModel.getMobile().equals(""))
                finalObject.put("smsMobileNumber", staffModel.getMobile());
            // Integer.parseInt throws NumberFormatException for a non-numeric id; that is not a
            // JSONException, so the catch below does not handle it and it propagates out of this
            // method.
            finalObject.put("departmentId", Integer.parseInt(Utils.getSelected(staffModel.getDepartment())));
            finalObject.put("categoryId", Integer.parseInt(Utils.getSelected(staffModel.getCategory())));
            if (!staffModel.getEmail().equals(""))
                finalObject.put("email", staffModel.getEmail());
            finalObject.put("firstName", staffModel.getFirstName());
            if (!staffModel.getMiddleName().equals(""))
                finalObject.put("middleName", staffModel.getMiddleName());
            if (!staffModel.getLastName().equals(""))
                finalObject.put("lastName", staffModel.getLastName());
            if (!staffModel.getFatherName().equals(""))
                finalObject.put("fatherName", staffModel.getFatherName());
            if (!staffModel.getMotherName().equals(""))
                finalObject.put("motherName", staffModel.getMotherName());
            if (!Utils.getSelectedItemName(staffModel.getBloodGroupArray()).equals("0"))
                finalObject.put("bloodGroup", Utils.getSelectedItemName(staffModel.getBloodGroupArray()));
            finalObject.put("gender", staffModel.getGender());
            // The guard reads Utils.getSelectedItemName, while the value put is Integer.parseInt
            // of Utils.getSelected, so title goes out as an integer.
            if (!Utils.getSelectedItemName(staffModel.getTitle()).equals("0"))
                finalObject.put("title", Integer.parseInt(Utils.getSelected(staffModel.getTitle())));
            if (!Utils.getSelectedItemName(staffModel.getDesignation()).equals("0"))
                finalObject.put("designationId", Integer.parseInt(Utils.getSelected(staffModel.getDesignation())));
            // The chosen designation is sent twice, as designationId and as the single element of
            // employeeDesignationList, so id 5 gives designationId 5 and [5].
            if (!Utils.getSelectedItemName(staffModel.getDesignation()).equals("0")) {
                JSONArray employeeDesignationListArray = new JSONArray();
                employeeDesignationListArray.put(Integer.parseInt(Utils.getSelected(staffModel.getDesignation())));
                finalObject.put("employeeDesignationList", employeeDesignationListArray);
            }
            // userDetails holds the String returned by UserDetails, not a nested object, so it
            // appears in the body as an escaped JSON string.
            finalObject.put("userDetails", UserDetails(staffModel));
            // The message text and templateId 1 are the same for every request; the #### markers
            // are sent as written.
            finalObject.put("message", "Dear ####, Welcome to ####. Your login credentials : URL #### Username- ####, Password- ####. Regards, ####.");
            finalObject.put("templateId", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return finalObject;
    }

    /**
     * Builds the user-details object from the same model and returns it as text for
     * PreparePayload. It repeats several top-level fields and adds lastAdmNo from the last
     * employee lookup. It also adds social category as empCaste, the PAN number under
     * fatherPanNumber, marital status and the two addresses.
     */
    private String UserDetails(StaffModel staffModel) {
        JSONObject finalObject = new JSONObject();
        try {
            finalObject.put("gender", staffModel.getGender());
            finalObject.put("lastAdmNo", staffModel.getLastEmployeeNumber());
            finalObject.put("employeeNumber", staffModel.getEmployeeCode());
            finalObject.put("admissionDate", staffModel.getDateOfJoining());
            if (!Utils.getSelectedItemName(staffModel.getTitle()).equals("0"))
                finalObject.put("title", Utils.getSelected(staffModel.getTitle()));
            finalObject.put("firstName", staffModel.getFirstName());
            if (!staffModel.getMiddleName().equals(""))
                finalObject.put("middleName", staffModel.getMiddleName());
            if (!staffModel.getLastName().equals(""))
                finalObject.put("lastName", staffModel.getLastName());
            if (!staffModel.getEmail().equals(""))
                finalObject.put("email", staffModel.getEmail());
            finalObject.put("dob", staffModel.getDateOfBirth());
            finalObject.put("departmentId", Integer.parseInt(Utils.getSelected(staffModel.getDepartment())));
            finalObject.put("categoryId", Integer.parseInt(Utils.getSelected(staffModel.getCategory())));

            // Social category and marital status go out as item names, for example OBC or Married,
            // not as their ids.
            if (!Utils.getSelectedItemName(staffModel.getSocialCategory()).equals("0"))
                finalObject.put("empCaste", Utils.getSelectedItemName(staffModel.getSocialCategory()));
            if (!staffModel.getFatherName().equals(""))
                finalObject.put("fatherName", staffModel.getFatherName());
            if (!staffModel.getMotherName().equals(""))
                finalObject.put("motherName", staffModel.getMotherName());
            if (!staffModel.getAadharNumber().equals(""))
                finalObject.put("aadhaarNumber", staffModel.getAadharNumber());
            if (!Utils.getSelectedItemName(staffModel.getBloodGroupArray()).equals("0"))
                finalObject.put("bloodGroup", Utils.getSelectedItemName(staffModel.getBloodGroupArray()));
            if (!staffModel.getPanNumber().equals(""))
                finalObject.put("fatherPanNumber", staffModel.getPanNumber());
            if (!Utils.getSelectedItemName(staffModel.getMaritalStatus()).equals("0"))
                finalObject.put("maritalStatus", Utils.getSelectedItemName(staffModel.getMaritalStatus()));
            if (!staffModel.getAreaOfSpecialization().equals(""))
                finalObject.put("areaOfSpecialization", staffModel.getAreaOfSpecialization());
            // Permanent address fields go into homeAddress, and the object is attached only if at
            // least one of the five keys was added, so an untouched address page sends no
            // homeAddress key at all.
            JSONObject homeAddressInfoJsonObject = new JSONObject();
            if (!staffModel.getPermanentAddress().equals(""))
                homeAddressInfoJsonObject.put("address1", staffModel.getPermanentAddress());
            if (!staffModel.getPermanentCity().equals(""))
                homeAddressInfoJsonObject.put("city", staffModel.getPermanentCity());
            if (!staffModel.getPermanentCountry().equals(""))
                homeAddressInfoJsonObject.put("country", staffModel.getPermanentCountry());
            if (!staffModel.getPermanentState().equals(""))
                homeAddressInfoJsonObject.put("state", staffModel.getPermanentState());
            if (!staffModel.getPermanentPincode().equals(""))
                homeAddressInfoJsonObject.put("pincode", staffModel.getPermanentPincode());
            if (homeAddressInfoJsonObject.has("address1") || homeAddressInfoJsonObject.has("city") ||
                    homeAddressInfoJsonObject.has("country") || homeAddressInfoJsonObject.has("state") ||
                    homeAddressInfoJsonObject.has("pincode"))
                finalObject.put("homeAddress", homeAddressInfoJsonObject);

            // Present address fields map to officeAddress under the same rule.
            JSONObject officeAddressInfoJsonObject = new JSONObject();
            if (!staffModel.getPresentAddress().equals(""))
                officeAddressInfoJsonObject.put("address1", staffModel.getPresentAddress());
            if (!staffModel.getPresentCity().equals(""))
                officeAddressInfoJsonObject.put("city", staffModel.getPresentCity());
            if (!staffModel.getPresentCountry().equals(""))
                officeAddressInfoJsonObject.put("country", staffModel.getPresentCountry());
            if (!staffModel.getPresentState().equals(""))
                officeAddressInfoJsonObject.put("state", staffModel.getPresentState());
            if (!staffModel.getPresentPincode().equals(""))
                officeAddressInfoJsonObject.put("pincode", staffModel.getPresentPincode());
            if (officeAddressInfoJsonObject.has("address1") || officeAddressInfoJsonObject.has("city") ||
                    officeAddressInfoJsonObject.has("country") || officeAddressInfoJsonObject.has("state") ||
                    officeAddressInfoJsonObject.has("pincode"))
                finalObject.put("officeAddress", officeAddressInfoJsonObject);

            if (!staffModel.getMobile().equals(""))
                finalObject.put("smsMobileNumber", staffModel.getMobile());

            // the qualification and experience lists are sent as empty placeholder entries
            JSONArray professionalQualificationInfoArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            professionalQualificationInfoArray.put(jsonObject);
            professionalQualificationInfoArray.put(jsonObject);
            professionalQualificationInfoArray.put(jsonObject);
            // String.valueOf turns the array into text, so this key holds the string [{},{},{}]
            // rather than a JSON array; the one empty JSONObject is put three times.
            finalObject.put("professionalQualificationInfo", String.valueOf(professionalQualificationInfoArray));

            JSONArray employeeExperienceInfoInfoArray = new JSONArray();
            JSONObject jsonObject4 = new JSONObject();
            employeeExperienceInfoInfoArray.put(jsonObject4);
            // One empty entry, so the value is the string [{}].
            finalObject.put("employeeExperienceInfoInfo", String.valueOf(employeeExperienceInfoInfoArray));

            JSONArray academicQualificationInfoArray = new JSONArray();
            JSONObject jsonObject2 = new JSONObject();
            academicQualificationInfoArray.put(jsonObject2);
            academicQualificationInfoArray.put(jsonObject2);
            academicQualificationInfoArray.put(jsonObject2);
            // Three entries of one empty object, giving the string [{},{},{}], as for the
            // professional list.
            finalObject.put("academicQualificationInfo", String.valueOf(academicQualificationInfoArray));

            JSONArray labExperienceInfoArray = new JSONArray();
            JSONObject jsonObject3 = new JSONObject();
            labExperienceInfoArray.put(jsonObject3);
            // One empty entry again, giving the string [{}].
            finalObject.put("labExperienceInfo", String.valueOf(labExperienceInfoArray));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returned as text; after a JSONException the object holds only the keys put before the
        // failure.
        return String.valueOf(finalObject);
    }
}
