/*
 * Builds an admin screen that sends one SMS to employees picked from a list that can be filtered
 * by category and department. On creation, GET requests fill three spinners (categories,
 * departments, SMS templates), and each spinner starts with a placeholder entry whose id is "0".
 * The employee list is fetched again whenever the category or department spinner changes: the
 * department filter goes into the query string, and the category filter is applied on the device.
 * Parallel per-employee lists share one index and link the parser, the recycler adapter, the
 * select-all checkbox and the payload builder. Sending needs at least one selected employee and a
 * chosen template, and it POSTs to SMSRequest.
 */
package com.norvetia.android.edumarshal.fragments.Admin;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.Admin.AdminSMSBaseActivity;
import com.norvetia.android.edumarshal.adapter.Admin.AdminSmsStudentNameRecyclerAdapter;
import com.norvetia.android.edumarshal.adapter.SpinnerSelectionAdapter;
import com.norvetia.android.edumarshal.model.CheckModelClass;
import com.norvetia.android.edumarshal.model.SpinnerSelectionModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class SendSMSDepartmentsFragment extends Fragment implements View.OnClickListener {
    private View view;
    private DialogsUtils dialogsUtils;
    private Spinner smsCategorySpinner, smsDepartmentSpinner, sms_template_spinner;
    private RecyclerView sendSmsEmpList;
    private AdminSMSBaseActivity activity;
    private AdminSmsStudentNameRecyclerAdapter mAdapter;
    /**
     * Backing lists for the three spinners. Index 0 always holds the placeholder with id "0", and
     * the code treats "0" from Utils.getSelected as "nothing chosen". Each list's adapter holds
     * the list object itself, so the refill methods clear it in place instead of replacing it.
     */
    private ArrayList<SpinnerSelectionModel> categoryArray=new ArrayList<>(),departmentArray=new ArrayList<>(),templateArray=new ArrayList<>();
    /**
     * Parallel per-employee lists: the same index in profilePictureId, empName, empNumber,
     * smsMobileNum, categoryIdArray and userIdList describes the same employee. The selection flag
     * on the empName entries decides who receives the SMS.
     */
    private ArrayList<CheckModelClass> userIdList= new ArrayList<>(),profilePictureId = new ArrayList<>(),empName = new ArrayList<>(),empNumber = new ArrayList<>(),
            smsMobileNum = new ArrayList<>(),categoryIdArray = new ArrayList<>(),empNameTemp= new ArrayList<>(),empNumberTemp = new ArrayList<>(),
            smsMobileNumTemp = new ArrayList<>(),categoryIdArrayTemp = new ArrayList<>();
    private LinearLayout rvHeader,contentView;
    private CheckBox selectCheckbox;
    private TextView wordCount, sendButton;
    private EditText messageContent;
    private SpinnerSelectionAdapter categoryAdapter,departmentAdapter,templateAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.admin_send_sms_department_fragment, container, false);
        // Must run before any request is queued, because the response callbacks call
        // notifyDataSetChanged on the spinner adapters created here.
        initialization();
        // Kept for sendRequest, which calls getSMSCount on it after a successful send. The cast
        // fails if the host activity is not an AdminSMSBaseActivity.
        activity = (AdminSMSBaseActivity)getActivity();
        if (Utils.isNetWorkAvailable(getActivity())) {
            getCategoryList();
            getDepartmentList();
            getTemplates();
            // The dialog is shown once, but both the employee response and the template response
            // dismiss it. Whichever of the two finishes first closes it.
            dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "Loading data...");
            // The first load has no department filter. Only the organisation id from preferences
            // is sent.
            getEmployeesList("ManageEmployee?orgId="+AppPreferenceHandler.getContextId(getActivity()));
        } else
            Toast.makeText(getActivity(), R.string.internet_error, Toast.LENGTH_LONG).show();
        return view;
    }

    private void initialization() {
        dialogsUtils =  new DialogsUtils();
        smsCategorySpinner = (Spinner) view.findViewById(R.id.sms_category_spinner);
        smsDepartmentSpinner = (Spinner) view.findViewById(R.id.sms_department_spinner);
        sendSmsEmpList = (RecyclerView) view.findViewById(R.id.send_sms_students_list);
        rvHeader = (LinearLayout) view.findViewById(R.id.rv_header);
        selectCheckbox = (CheckBox) view.findViewById(R.id.select_checkbox);
        wordCount = (TextView) view.findViewById(R.id.word_count);
        messageContent = (EditText) view.findViewById(R.id.message_content);
        contentView = (LinearLayout) view.findViewById(R.id.content_view);
        sendButton =  (TextView) view.findViewById(R.id.admin_send_sms_student);
        sms_template_spinner = (Spinner) view.findViewById(R.id.sms_template_spinner);
        // The spinners are set up before the checkbox and send listeners, so each list already
        // holds its placeholder before any response arrives.
        selectTemplate();
        selectCategory();
        selectDepartment();
        selectCheckbox.setOnClickListener(this);
        sendButton.setOnClickListener(this);
    }

    private void selectTemplate() {
        // Starts with the placeholder only. receiveTemplates later appends the server's templates
        // after it.
        templateArray = new ArrayList<>();
        SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
        spinnerSelectionModel.setItemName("Select Template");
        spinnerSelectionModel.setItemId("0");
        spinnerSelectionModel.setSelected(false);
        templateArray.add(spinnerSelectionModel);

        templateAdapter = new SpinnerSelectionAdapter(getActivity(), templateArray);
        sms_template_spinner.setAdapter(templateAdapter);
        // Android spinners usually report the initial position-0 selection after layout, so this
        // listener can run once without user action and clear the message box.
        sms_template_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Clears every flag first, so at most one template is marked selected, and
                // choosing the placeholder leaves none marked.
                templateArray.forEach(spinnerSelectionModel -> spinnerSelectionModel.setSelected(false));
                if(!templateArray.get(position).getItemId().equals("0")) {
                    templateArray.get(position).setSelected(true);
                    // The template text itself is the item name (receiveTemplates stores the map
                    // values as names), so choosing a template pre-fills the editable message.
                    messageContent.setText(templateArray.get(position).getItemName());
                } else
                    messageContent.setText("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void selectCategory() {
        categoryArray = new ArrayList<>();
        SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
        spinnerSelectionModel.setItemName("Category");
        spinnerSelectionModel.setItemId("0");
        spinnerSelectionModel.setSelected(false);
        categoryArray.add(spinnerSelectionModel);

        categoryAdapter = new SpinnerSelectionAdapter(getActivity(), categoryArray);
        smsCategorySpinner.setAdapter(categoryAdapter);
        smsCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Resets all flags before marking the new choice. When the placeholder is picked,
                // no category stays marked, which the employee parser reads as "all categories".
                categoryArray.forEach(spinnerSelectionModel -> spinnerSelectionModel.setSelected(false));
                if(!categoryArray.get(position).getItemId().equals("0")) {
                    categoryArray.get(position).setSelected(true);
                }
                // The old employee lists are dropped before refetching. The adapter built in
                // getEmployeesList keeps the previous objects until the new response replaces it.
                empName = new ArrayList<>();
                empNumber = new ArrayList<>();
                smsMobileNum = new ArrayList<>();
                categoryIdArray = new ArrayList<>();
                userIdList = new ArrayList<>();
                if (Utils.isNetWorkAvailable(getActivity())) {
                    // The current department choice is kept, so category and department act
                    // together. The department narrows the server query, and the category is
                    // filtered later in receiveEmployees.
                    if(Utils.getSelected(departmentArray).equals("0")) {
                        dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "Loading data...");
                        getEmployeesList("ManageEmployee?orgId="+AppPreferenceHandler.getContextId(getActivity()));
                    } else {
                        dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "Loading data...");
                        getEmployeesList("ManageEmployee?departmentId="+Utils.getSelected(departmentArray)+"&orgId="+AppPreferenceHandler.getContextId(getActivity()));
                    }
                } else
                    Toast.makeText(getActivity(), R.string.internet_error, Toast.LENGTH_LONG).show();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Mirrors selectCategory, but here the chosen department id goes straight into the query
     * string. Example: picking id "7" requests ManageEmployee?departmentId=7&orgId=<context id>.
     */
    private void selectDepartment() {
        departmentArray = new ArrayList<>();
        SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
        spinnerSelectionModel.setItemName("Department");
        spinnerSelectionModel.setItemId("0");
        spinnerSelectionModel.setSelected(false);
        departmentArray.add(spinnerSelectionModel);

        departmentAdapter = new SpinnerSelectionAdapter(getActivity(), departmentArray);
        smsDepartmentSpinner.setAdapter(departmentAdapter);
        smsDepartmentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Cleared before the refetch so that stale rows cannot be combined with the new
                // response.
                empName = new ArrayList<>();
                empNumber = new ArrayList<>();
                smsMobileNum = new ArrayList<>();
                categoryIdArray = new ArrayList<>();
                userIdList = new ArrayList<>();
                departmentArray.forEach(spinnerSelectionModel -> spinnerSelectionModel.setSelected(false));
                if (Utils.isNetWorkAvailable(getActivity())) {
                    // The placeholder (id "0") falls back to the organisation-wide employee query
                    // instead of sending departmentId=0.
                    if(!departmentArray.get(position).getItemId().equals("0")) {
                        departmentArray.get(position).setSelected(true);
                        dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "Loading data...");
                        getEmployeesList("ManageEmployee?departmentId="+departmentArray.get(position).getItemId()+"&orgId="+AppPreferenceHandler.getContextId(getActivity()));
                    } else {
                        dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "Loading data...");
                        getEmployeesList("ManageEmployee?orgId="+AppPreferenceHandler.getContextId(getActivity()));
                    }
                }else
                    Toast.makeText(getActivity(), R.string.internet_error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Fetches the organisation's employee categories, refills categoryArray in place, then
     * refreshes the spinner. The returned queue is not used by the shown callers.
     */
    private RequestQueue getCategoryList() {
        String url = Constants.base_url+"EmployeeCategory/Get/"+AppPreferenceHandler.getContextId(getActivity())+"?y=0";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
            try {
                receiveCategoryData(response);
                // A size of 1 means only the placeholder remains, so the server sent no active
                // categories.
                if (categoryArray.size() == 1)
                    Toast.makeText((AppCompatActivity) getActivity(), "No category found", Toast.LENGTH_LONG).show();
                categoryAdapter.notifyDataSetChanged();
            } catch (JSONException | ParseException e1) {
                e1.printStackTrace();
            }
            Log.d("response", response);
        }, e -> {
            Log.e("error", e.toString());
            // The fragment may be detached by the time the error arrives, so the toast is skipped
            // when there is no activity.
            if (getActivity() != null) Toast.makeText((AppCompatActivity) getActivity(), R.string.api_error, Toast.LENGTH_SHORT).show();
        }){
            @Override
            public Map<String, String> getHeaders(){
                return Utils.getHeaders(getActivity());
            }
        };
        // Volley's DefaultRetryPolicy here allows a 100000 ms first timeout, up to 3 retries and a
        // backoff multiplier of 2. Each retry adds timeout × 2, so the timeouts grow 100000 →
        // 300000 → 900000 → 2700000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2));
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /**
     * Parses a JSON array of categories into spinner items, keeping the placeholder first.
     */
    private void receiveCategoryData(String response) throws JSONException, ParseException {
        // clear() rather than a new list, because categoryAdapter and the spinner listener both
        // refer to this same list object.
        categoryArray.clear();
        SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
        spinnerSelectionModel.setItemName("Category");
        spinnerSelectionModel.setItemId("0");
        spinnerSelectionModel.setSelected(false);
        categoryArray.add(spinnerSelectionModel);
        
        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Entries flagged isDeleted are left out of the spinner.
                if (!jsonObject.getBoolean("isDeleted")) {
                    String categoryName = jsonObject.getString("categoryName");
                    // The integer id becomes a string so that it can be compared with the string
                    // ids the spinner and the employee filter use. Example:
                    // {"categoryId":5,"categoryName":"Teaching","isDeleted":false} becomes item
                    // "Teaching" with id "5".
                    String categoryId = String.valueOf(jsonObject.getInt("categoryId"));
                    SpinnerSelectionModel spinnerSelectionModel1 = new SpinnerSelectionModel();
                    spinnerSelectionModel1.setItemName(categoryName);
                    spinnerSelectionModel1.setItemId(categoryId);
                    spinnerSelectionModel1.setSelected(false);
                    categoryArray.add(spinnerSelectionModel1);
                }
            }
        }
    }

    /**
     * Same request pattern as getCategoryList, against the EmployeeDepartment endpoint, and it
     * refills departmentArray.
     */
    private RequestQueue getDepartmentList() {
        String url = Constants.base_url+"EmployeeDepartment/"+AppPreferenceHandler.getContextId((AppCompatActivity) getActivity())+"?y=0";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
            try {
                receiveDepartmentData(response);
                // Only the placeholder left means no active departments came back.
                if (departmentArray.size() == 1)
                    Toast.makeText((AppCompatActivity) getActivity(),"No department found", Toast.LENGTH_LONG).show();
                departmentAdapter.notifyDataSetChanged();
            } catch (JSONException | ParseException e1) {
                e1.printStackTrace();
            }
            Log.d("response", response);
        }, e -> {
            Log.e("error", e.toString());
            if (getActivity() != null) Toast.makeText((AppCompatActivity) getActivity(), R.string.api_error, Toast.LENGTH_SHORT).show();
        }){
            @Override
            public Map<String, String> getHeaders(){
                return Utils.getHeaders(getActivity());
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3,2.0f));
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /**
     * Rebuilds departmentArray in place from departmentName and departmentId, skipping deleted
     * entries. The local variable names reuse the category wording, but the values are department
     * fields.
     */
    private void receiveDepartmentData(String response) throws JSONException, ParseException {
        departmentArray.clear();
        SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
        spinnerSelectionModel.setItemName("Department");
        spinnerSelectionModel.setItemId("0");
        spinnerSelectionModel.setSelected(false);
        departmentArray.add(spinnerSelectionModel);

        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (!jsonObject.getBoolean("isDeleted")) {
                    String categoryName = jsonObject.getString("departmentName");
                    String categoryId = String.valueOf(jsonObject.getInt("departmentId"));
                    SpinnerSelectionModel spinnerSelectionModel1 = new SpinnerSelectionModel();
                    spinnerSelectionModel1.setItemName(categoryName);
                    spinnerSelectionModel1.setItemId(categoryId);
                    spinnerSelectionModel1.setSelected(false);
                    departmentArray.add(spinnerSelectionModel1);
                }
            }
        }
    }

    /**
     * Takes a relative path with its query (for example "ManageEmployee?orgId=…") and appends it
     * to the base URL. Each response rebuilds the employee lists and the recycler adapter.
     */
    public RequestQueue getEmployeesList(String classSection) {
        String url = Constants.base_url +classSection;
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
            // Dismissed before parsing, so the dialog closes even when parsing throws.
            dialogsUtils.dismissProgressDialog();
            try {
                receiveEmployees(response);
                // The list, its header and the message area are shown only when at least one
                // employee passed the filters.
                sendSmsEmpList.setVisibility(empName.size() > 0 ? View.VISIBLE : View.GONE);
                rvHeader.setVisibility(empName.size() > 0 ? View.VISIBLE : View.GONE);
                contentView.setVisibility(empName.size() > 0 ? View.VISIBLE : View.GONE);
                if (empName.size() == 0)
                    Toast.makeText((AppCompatActivity) getActivity(), "No employee found", Toast.LENGTH_LONG).show();
                // A new adapter is built on every response, because receiveEmployees swaps in new
                // list objects and an older adapter would still point at the discarded ones.
                mAdapter = new AdminSmsStudentNameRecyclerAdapter((AppCompatActivity) getActivity(), empName, empNumber,
                        smsMobileNum, profilePictureId);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager((AppCompatActivity) getActivity());
                sendSmsEmpList.setLayoutManager(mLayoutManager);
                sendSmsEmpList.setItemAnimator(new DefaultItemAnimator());
                sendSmsEmpList.setAdapter(mAdapter);
            } catch (Exception e) {
                dialogsUtils.dismissProgressDialog();
                e.printStackTrace();
                Toast.makeText(getActivity(), R.string.api_error, Toast.LENGTH_SHORT).show();
            }
            Log.d("response", response);
        }, e -> {
            Log.e("error", e.toString());
            dialogsUtils.dismissProgressDialog();
            if (getActivity() != null) Toast.makeText((AppCompatActivity) getActivity(), R.string.api_error, Toast.LENGTH_SHORT).show();
        }){
            @Override
            public Map<String, String> getHeaders(){
                return Utils.getHeaders(getActivity());
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2));
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /**
     * Replaces every per-employee list with a new one and appends one entry per kept employee, in
     * response order, so the indexes stay aligned.
     */
    private void receiveEmployees(String response) throws Exception {
        profilePictureId = new ArrayList<>();
        empName = new ArrayList<>();
        empNumber = new ArrayList<>();
        smsMobileNum = new ArrayList<>();
        categoryIdArray = new ArrayList<>();
        userIdList = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // A missing key gives "-", while an empty value or JSON null (which getString
                // returns as "null") gives "". Example: firstName "A", middleName null and
                // lastName absent build the name "A  -".
                String firstName = jsonObject.has("firstName") ? jsonObject.getString("firstName") : "-";
                if (firstName.equals("") || firstName.equals("null"))
                    firstName = "";
                String middleName = jsonObject.has("middleName") ? jsonObject.getString("middleName") : "-";
                if (middleName.equals("") || middleName.equals("null"))
                    middleName = "";
                String lastName = jsonObject.has("lastName") ? jsonObject.getString("lastName") : "-";
                if (lastName.equals("") || lastName.equals("null"))
                    lastName = "";
                // With no category chosen, every employee is kept. Otherwise only those whose
                // categoryId string equals the selected id are kept. Example: with category "5"
                // selected, an employee with categoryId 3 is skipped.
                if (Utils.getSelected(categoryArray).equals("0")) { // all categories
                    // optInt gives 0 when profilePictureId is missing or not numeric, instead of
                    // throwing.
                    profilePictureId.add(new CheckModelClass(String.valueOf(jsonObject.optInt("profilePictureId")), false));
                    empName.add(new CheckModelClass(firstName + " " + middleName + " " + lastName, false));
                    // The prefix is stored in the value itself, so empNumber holds display text
                    // rather than the raw number.
                    empNumber.add(new CheckModelClass("Employee No: " + jsonObject.getString("employeeNumber"), false));
                    smsMobileNum.add(new CheckModelClass(jsonObject.getString("smsMobileNumber"), false));
                    categoryIdArray.add(new CheckModelClass(String.valueOf(jsonObject.getInt("categoryId")), false));
                    userIdList.add(new CheckModelClass(jsonObject.getString("userId"), false));
                } else if (!Utils.getSelected(categoryArray).equals("0")) { // particular category
                    if (Utils.getSelected(categoryArray).equals(String.valueOf(jsonObject.getInt("categoryId")))) {
                        profilePictureId.add(new CheckModelClass(String.valueOf(jsonObject.optInt("profilePictureId")), false));
                        empName.add(new CheckModelClass(firstName + " " + middleName + " " + lastName, false));
                        empNumber.add(new CheckModelClass("Employee No: " + jsonObject.getString("employeeNumber"), false));
                        smsMobileNum.add(new CheckModelClass(jsonObject.getString("smsMobileNumber"), false));
                        categoryIdArray.add(new CheckModelClass(String.valueOf(jsonObject.getInt("categoryId")), false));
                        userIdList.add(new CheckModelClass(jsonObject.getString("userId"), false));
                    }
                }
            }
        }
    }

    /**
     * Loads the SMS templates into the template spinner. This response also dismisses the shared
     * progress dialog.
     */
    private RequestQueue getTemplates() {
        String url =Constants.base_url+"SMSFreeTextRequest";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
            dialogsUtils.dismissProgressDialog();
            try {
                receiveTemplates(response);
                templateAdapter.notifyDataSetChanged();
            } catch (JSONException | ParseException e) {
                e.printStackTrace();
            }
            Log.d("response", response);
        }, e -> {
            Log.e("error", e.toString());
            if (getActivity() != null) Toast.makeText((AppCompatActivity) getActivity(), R.string.api_error, Toast.LENGTH_SHORT).show();
            dialogsUtils.dismissProgressDialog();
        }){
            @Override
            public Map<String, String> getHeaders(){
                return Utils.getHeaders(getActivity());
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3,2.0f));
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /**
     * Expects a JSON object that maps template ids to template texts, and turns each pair into a
     * spinner item after the placeholder.
     */
    private void receiveTemplates(String response) throws JSONException, ParseException {
        templateArray.clear();
        SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
        spinnerSelectionModel.setItemName("Select Template");
        spinnerSelectionModel.setItemId("0");
        spinnerSelectionModel.setSelected(false);
        templateArray.add(spinnerSelectionModel);

        // Building a JSONObject first makes a non-object response throw JSONException before Gson
        // is used.
        JSONObject object = new JSONObject(response);
        HashMap<String, String> hashMap = new HashMap<>();
        if (object != JSONObject.NULL)
            hashMap = new Gson().fromJson(response, HashMap.class);
        // Both views of the same unmodified HashMap walk its entries in the same order, so index i
        // pairs each key with its own value. Example: {"101":"Hello"} becomes item "Hello" with id
        // "101", and that id is later sent as dltTemplateId.
        List<String> listValue = new ArrayList<>(hashMap.values());
        List<String> listKeys = new ArrayList<>(hashMap.keySet());
        Log.d(AdminSMSBaseActivity.TAG, "listValue: " + listValue);
        Log.d(AdminSMSBaseActivity.TAG, "listKeys: " + listKeys);
        for (int i =0; i<listValue.size();i++) {
            SpinnerSelectionModel spinnerSelectionModel1 = new SpinnerSelectionModel();
            spinnerSelectionModel1.setItemName(listValue.get(i));
            spinnerSelectionModel1.setItemId(String.valueOf(listKeys.get(i)));
            spinnerSelectionModel1.setSelected(false);
            templateArray.add(spinnerSelectionModel1);
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves both the send button and the select-all checkbox, telling them apart
        // by view id.
        switch (v.getId()) {
            case R.id.admin_send_sms_student:
                sendMessage();
                Log.d(AdminSMSBaseActivity.TAG, "onClick: "+empName);
                break;
            case R.id.select_checkbox:
                // Select-all copies the checkbox state only to rows that have a mobile number.
                // Rows whose number is "" or "null" keep their current flag.
                for (int i=0; i<empName.size(); i++) {
                    if (!smsMobileNum.get(i).getName().equals("null") && !smsMobileNum.get(i).getName().equals(""))
                        empName.get(i).setSelected(selectCheckbox.isChecked());
                }
                // mAdapter exists only after an employee response has been handled, because
                // getEmployeesList is where it is created.
                mAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * The checks run in order: network, then at least one selected employee, then a chosen
     * template. Only when all three pass is the payload built and posted.
     */
    private void sendMessage() {
        if (Utils.isNetWorkAvailable(getActivity())) {
            if (Utils.getSelectedItems(empName).size() == 0)
                Toast.makeText(getActivity(), R.string.please_select_atleast_one_student, Toast.LENGTH_LONG).show();
            else if (Utils.getSelected(templateArray).equals("0")) {
                Toast.makeText(getActivity(), "Please select a template", Toast.LENGTH_SHORT).show();
            } else {
                JSONObject jsonObject = preparePayload();
                sendRequest(jsonObject);
            }
        } else
            Toast.makeText(getActivity(), R.string.internet_error, Toast.LENGTH_LONG).show();
    }
    /**
     * Walks empName by index and, for each selected row, takes the userId and number at the same
     * index. This relies on the parallel lists staying aligned. Example: if rows 0 and 2 are
     * selected, the recipient list holds the userIds and numbers of rows 0 and 2 in that order.
     */
    private JSONObject preparePayload() {
        List<String> phoneNumber = new ArrayList<String>();
        List<String> id = new ArrayList<String>();
        for (int i = 0; i < empName.size(); i++) {
            if (empName.get(i).isSelected()) {
                id.add(userIdList.get(i).getName());
                phoneNumber.add(smsMobileNum.get(i).getName());
            }
        }
        JSONObject sendMessageObject = new JSONObject();
        try {
            // Both date fields get the same value from Utils.getDateFormateMMddyyyy().
            sendMessageObject.put("d1", Utils.getDateFormateMMddyyyy());
            sendMessageObject.put("d2", Utils.getDateFormateMMddyyyy());
            sendMessageObject.put("requestType", 3);
            JSONArray jsonArray = new JSONArray();
            for (int i=0;i<id.size();i++) {
                JSONObject jsonObject = new JSONObject();
                // Each userId must be a numeric string, because Integer.parseInt throws
                // NumberFormatException for anything else.
                jsonObject.put("userId", Integer.parseInt(id.get(i)));
                jsonObject.put("number", phoneNumber.get(i));
                jsonArray.put(jsonObject);
            }
            sendMessageObject.put("recipientList", jsonArray);
            sendMessageObject.put("smsLanguageId", 1);
            // The message is the current text of the box, which the user may have edited after a
            // template filled it. The selected template's own text is sent separately just below.
            sendMessageObject.put("message", messageContent.getText().toString());
            sendMessageObject.put("messageTemplate", Utils.getSelectedItemName(templateArray));
            sendMessageObject.put("templateId", 1);
            // The selected template's map key, taken from the spinner item id, goes out as
            // dltTemplateId.
            sendMessageObject.put("dltTemplateId", Utils.getSelected(templateArray));
            sendMessageObject.put("typeOfSendMessage", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendMessageObject;
    }
    /**
     * POSTs the payload as JSON to SMSRequest. On success it clears the message, reapplies the
     * select-all state to rows that have numbers, and asks the host activity to refresh its SMS
     * count.
     */
    private RequestQueue sendRequest(JSONObject jsonObject) {
        String url = Constants.base_url +"SMSRequest";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, response -> {
            if (getActivity() != null) Toast.makeText(getActivity(), R.string.sms_send_successful, Toast.LENGTH_SHORT).show();
            messageContent.setText("");
            // Selection is reset to the checkbox state rather than cleared, so with select-all
            // still checked, the rows that have numbers stay selected after sending.
            for (int i=0;i<empName.size();i++) {
                if (!smsMobileNum.get(i).getName().equals("null") && !smsMobileNum.get(i).getName().equals(""))
                    empName.get(i).setSelected(selectCheckbox.isChecked());
            }
            mAdapter.notifyDataSetChanged();
            activity.getSMSCount();
        }, e -> {
            Log.e("error", e.toString());
            if (getActivity() != null) Toast.makeText(getActivity(), R.string.api_error, Toast.LENGTH_SHORT).show();
        }){
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                int mStatusCode = response.statusCode;
                System.out.println("1212 : "+mStatusCode);
                return super.parseNetworkResponse(response);
            }
            @Override
            public Map<String, String> getHeaders(){
                // This request takes its headers from Utils.getStringHeaders, while the GET
                // requests in this class use Utils.getHeaders.
                return Utils.getStringHeaders(getActivity());
            }
        };
        // With 0 retries, Volley sends the POST once and does not resend it after a timeout, so
        // one tap cannot produce repeated SMS requests this way.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0,2.0f));
        requestQueue.add(objectRequest);
        return requestQueue;
    }
}
