/*
 * Lets an admin send an SMS to chosen students of one batch, using a message template. On
 * creation, two GET requests fill the batch and template spinners. Picking a batch fetches its
 * students into five parallel lists, one entry per student at the same index, shown through a
 * RecyclerView adapter. Picking a template copies its text into the editable message box. The send
 * button checks that students and a template are selected, builds a JSON payload from the selected
 * indices and POSTs it. It then resets the selection and asks the host activity to refresh its SMS
 * count.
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
 * Expects to be hosted by AdminSMSBaseActivity, because onCreateView casts getActivity() to that
 * type.
 */
public class SendSMSStudentsFragment extends Fragment implements View.OnClickListener {

    /**
     * Host activity, cast once in onCreateView and used after a successful send to call
     * getSMSCount().
     */
    private AdminSMSBaseActivity activity;

    private Spinner smsBatchSpinner;
    private DialogsUtils dialogsUtils;
    private SpinnerSelectionAdapter batchAdapter;
    private SpinnerSelectionAdapter templateAdapter;
    /**
     * Batch spinner rows; index 0 is always the "Select Class" placeholder with id "0", which the
     * listeners treat as no selection.
     */
    private ArrayList<SpinnerSelectionModel> batchArray = new ArrayList<>();
    /**
     * Root of the inflated layout; initialization() looks up every widget from it, so it must be
     * set first.
     */
    private View view;
    /**
     * Template spinner rows; index 0 is the "Select Template" placeholder with id "0", the others
     * hold the template id and its text.
     */
    private ArrayList<SpinnerSelectionModel> templateArray = new ArrayList<>();
    private RecyclerView sendSmsStudentsList;
    /**
     * Student display names. The selected flag on these entries is what marks a student as a
     * recipient.
     */
    private ArrayList<CheckModelClass> stName = new ArrayList<>();
    /**
     * Parallel to stName: entry i of each of these lists belongs to the same student, because
     * receiveStudent appends to all five in one step.
     */
    private ArrayList<CheckModelClass> admissionNumber = new ArrayList<>();
    /**
     * Mobile numbers as strings. An empty value or the text "null" stops select-all from changing
     * that row.
     */
    private ArrayList<CheckModelClass> smsMobileNum = new ArrayList<>();
    /**
     * User ids as strings; preparePayload parses them into ints for the request.
     */
    private ArrayList<CheckModelClass> userIdList = new ArrayList<>();
    private ArrayList<CheckModelClass> profilePictureId = new ArrayList<>();
    private LinearLayout rvHeader;
    private CheckBox selectCheckbox;
    private Spinner sms_template_spinner;
    private TextView wordCount;
    private EditText messageContent;
    private LinearLayout contentView;
    /**
     * Rebuilt on every student load, so it holds whichever lists were current at that time.
     */
    private AdminSmsStudentNameRecyclerAdapter mAdapter;
    private TextView sendButton;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public SendSMSStudentsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view field must be assigned before initialization(), which looks up all widgets from
        // it.
        view = inflater.inflate(R.layout.admin_send_sms_students_fragment, container, false);

        // Runs before any request, so the spinner adapters exist when the responses call
        // notifyDataSetChanged.
        initialization();
        activity = (AdminSMSBaseActivity) getActivity();
        if (Utils.isNetWorkAvailable(getActivity())) {

            // One progress dialog covers both requests below. Each response or error handler
            // dismisses it, so the first reply to arrive closes it.
            dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "Loading Batch...");
            getBatchDetails();
            getTemplates();

        } else {
            Toast.makeText(getActivity(), R.string.internet_error, Toast.LENGTH_LONG).show();
        }

        return view;
    }

    /**
     * Binds widgets, installs the placeholder-only spinner adapters and their listeners, then
     * routes clicks from the select-all checkbox and the send button to onClick.
     */
    private void initialization() {
        dialogsUtils = new DialogsUtils();
        smsBatchSpinner = view.findViewById(R.id.sms_batch_spinner);
        sms_template_spinner = view.findViewById(R.id.sms_template_spinner);
        sendSmsStudentsList = view.findViewById(R.id.send_sms_students_list);
        rvHeader = view.findViewById(R.id.rv_header);
        selectCheckbox = view.findViewById(R.id.select_checkbox);
        wordCount = view.findViewById(R.id.word_count);
        messageContent = view.findViewById(R.id.message_content);
        contentView = view.findViewById(R.id.content_view);
        sendButton = view.findViewById(R.id.admin_send_sms_student);

        selectBatch();
        selectTemplate();

        selectCheckbox.setOnClickListener(this);
        sendButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_checkbox:
                // Select-all only changes rows with a usable number. Example: if numbers are
                // ["98…", "", "null"] and the box is checked, only row 0 becomes selected; rows 1
                // and 2 keep their current state.
                for (int i = 0; i < stName.size(); i++) {
                    if (!smsMobileNum.get(i).getName().equals("null") && !smsMobileNum.get(i).getName().equals("")) {
                        stName.get(i).setSelected(selectCheckbox.isChecked());
                    }
                }
                // mAdapter is created only after a student load, so this click needs a batch to
                // have loaded first.
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.admin_send_sms_student:
                sendMessage();
                Log.d(AdminSMSBaseActivity.TAG, "onClick: " + stName);
                break;
        }
    }

    /**
     * Seeds the batch spinner with its placeholder so the spinner has a row before the network
     * reply arrives.
     */
    private void selectBatch() {
        batchArray = new ArrayList<>();
        SpinnerSelectionModel model = new SpinnerSelectionModel();
        model.setItemName("Select Class");
        model.setItemId("0");
        model.setSelected(false);
        batchArray.add(model);

        batchAdapter = new SpinnerSelectionAdapter(getActivity(), batchArray);
        smsBatchSpinner.setAdapter(batchAdapter);
        smsBatchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                // The lists are replaced, not cleared, because receiveStudent only appends. Fresh
                // lists stop a second batch's students from being added after the first batch's.
                stName = new ArrayList<>();
                admissionNumber = new ArrayList<>();
                smsMobileNum = new ArrayList<>();
                userIdList = new ArrayList<>();
                profilePictureId = new ArrayList<>();

                // The list, its header and the message area stay hidden until getStudentName
                // decides from the result count whether to show them.
                sendSmsStudentsList.setVisibility(View.GONE);
                contentView.setVisibility(View.GONE);
                rvHeader.setVisibility(View.GONE);

                // Exactly one row carries the selected flag: all are cleared, then only a real
                // batch is marked. The placeholder leaves none selected.
                batchArray.forEach(s -> s.setSelected(false));
                if (!batchArray.get(pos).getItemId().equals("0")) {
                    batchArray.get(pos).setSelected(true);
                    dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "Loading Students...");
                    getStudentName(batchArray.get(pos).getItemId());
                } else {
                    if (mAdapter != null)
                        mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * Same pattern as selectBatch, but choosing a template only changes the message text and sends
     * no request.
     */
    private void selectTemplate() {
        templateArray = new ArrayList<>();
        SpinnerSelectionModel model = new SpinnerSelectionModel();
        model.setItemName("Select Template");
        model.setItemId("0");
        model.setSelected(false);
        templateArray.add(model);

        templateAdapter = new SpinnerSelectionAdapter(getActivity(), templateArray);
        sms_template_spinner.setAdapter(templateAdapter);
        sms_template_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                templateArray.forEach(s -> s.setSelected(false));
                if (!templateArray.get(pos).getItemId().equals("0")) {
                    templateArray.get(pos).setSelected(true);
                    // The row name holds the template text itself, so the message box gets the
                    // full template, which the user can still edit before sending.
                    messageContent.setText(templateArray.get(pos).getItemName());
                } else {
                    messageContent.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * GETs the batches of the stored context id. The server groups them by course, and
     * receiveBatchData flattens them into spinner rows.
     */
    private RequestQueue getBatchDetails() {
        String url = Constants.base_url + "Batch/" + AppPreferenceHandler.getContextId(getActivity()) + "?y=0";
        RequestQueue queue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();

        StringRequest MyStringRequest = new StringRequest(Request.Method.GET, url, response -> {
            dialogsUtils.dismissProgressDialog();
            try {
                receiveBatchData(response);
                // A size of 1 means only the placeholder is left, so no batch came back.
                if (batchArray.size() == 1) Toast.makeText((AppCompatActivity) getActivity(), "No batch alloted to you", Toast.LENGTH_LONG).show();
                batchAdapter.notifyDataSetChanged();
            } catch (JSONException | ParseException e) {
                e.printStackTrace();
                Toast.makeText((AppCompatActivity) getActivity(), R.string.api_error, Toast.LENGTH_SHORT).show();
            }
            Log.d("response", response);
        }, error -> {
            Log.e("error", error.toString());
            if (getActivity() != null) Toast.makeText((AppCompatActivity) getActivity(), R.string.api_error, Toast.LENGTH_SHORT).show();
            dialogsUtils.dismissProgressDialog();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(getActivity());
            }
        };

        // Volley grows the timeout by the multiplier on each retry: 100000 ms, then 300000, 900000
        // and 2700000 over the three retries.
        MyStringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0f));
        queue.add(MyStringRequest);
        return queue;
    }

    /**
     * Rebuilds batchArray from scratch with the placeholder first, so repeated responses never
     * duplicate rows.
     */
    private void receiveBatchData(String response) throws JSONException, ParseException {
        batchArray.clear();
        SpinnerSelectionModel model = new SpinnerSelectionModel();
        model.setItemName("Select Class");
        model.setItemId("0");
        model.setSelected(false);
        batchArray.add(model);

        SpinnerSelectionModel model1;
        JSONArray outerJsonArray = new JSONArray(response);
        if (outerJsonArray.length() != 0) {
            for (int i = 0; i < outerJsonArray.length(); i++) {
                JSONObject jsonObject = outerJsonArray.getJSONObject(i);
                String courseName = jsonObject.getString("courseName");
                // Each course object carries a "batchs" array, and each batch becomes one spinner
                // row labelled with its course.
                JSONArray jsonArray1 = jsonObject.getJSONArray("batchs");
                if (jsonArray1.length() != 0) {
                    for (int j = 0; j < jsonArray1.length(); j++) {
                        JSONObject jsonObject1 = jsonArray1.getJSONObject(j);
                        String batchId = jsonObject1.getString("id");
                        String batchName = jsonObject1.getString("batchName");
                        model1 = new SpinnerSelectionModel();
                        // Example: courseName "BSc" with batchName "A" gives the row label "BSc
                        // (A)".
                        model1.setItemName(courseName + " (" + batchName + ")");
                        model1.setItemId(batchId);
                        model1.setSelected(false);
                        batchArray.add(model1);
                    }
                }
            }
        }
        // Preselect the first real batch, if any were returned
        if (batchArray.size() > 1) {
            // Selecting index 1 makes the spinner report a selection, which runs onItemSelected
            // and loads that batch's students without a user tap.
            smsBatchSpinner.setSelection(1);
            batchArray.get(1).setSelected(true);
        }
    }

    /**
     * Loads the template map. Its handler dismisses the shared progress dialog just as the batch
     * handler does.
     */
    private RequestQueue getTemplates() {
        String url = Constants.base_url + "SMSFreeTextRequest";
        RequestQueue queue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();

        StringRequest MyStringRequest = new StringRequest(Request.Method.GET, url, response -> {
            dialogsUtils.dismissProgressDialog();
            try {
                receiveTemplates(response);
                templateAdapter.notifyDataSetChanged();
            } catch (JSONException | ParseException e) {
                // A parse failure here only prints the trace, so the spinner keeps just its
                // placeholder and shows no toast.
                e.printStackTrace();
            }
            Log.d("response", response);
        }, error -> {
            Log.e("error", error.toString());
            if (getActivity() != null) Toast.makeText((AppCompatActivity) getActivity(), R.string.api_error, Toast.LENGTH_SHORT).show();
            dialogsUtils.dismissProgressDialog();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(getActivity());
            }
        };

        MyStringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0f));
        queue.add(MyStringRequest);
        return queue;
    }

    /**
     * Turns a JSON object of template id to template text into spinner rows after the placeholder.
     */
    private void receiveTemplates(String response) throws JSONException, ParseException {
        templateArray.clear();
        SpinnerSelectionModel model = new SpinnerSelectionModel();
        model.setItemName("Select Template");
        model.setItemId("0");
        model.setSelected(false);
        templateArray.add(model);

        // Response is an object mapping template id to template text
        JSONObject jsonObj = new JSONObject(response);
        Map<String, String> listKeyValue = new HashMap<>();
        if (jsonObj != JSONObject.NULL) {
            // Gson parses the whole response into a HashMap. The row order then follows the
            // HashMap's iteration order, not the order in the response.
            listKeyValue = new Gson().fromJson(response, HashMap.class);
        }
        // values() and keySet() of the same unchanged map iterate in matching order, so
        // listValue.get(i) is the text for listKeys.get(i).
        List<String> listValue = new ArrayList<>(listKeyValue.values());
        List<String> listKeys = new ArrayList<>(listKeyValue.keySet());
        Log.d(AdminSMSBaseActivity.TAG, "listValue: " + listValue);
        Log.d(AdminSMSBaseActivity.TAG, "listKeys: " + listKeys);

        for (int i = 0; i < listValue.size(); i++) {
            SpinnerSelectionModel model1 = new SpinnerSelectionModel();
            model1.setItemName(listValue.get(i));
            model1.setItemId(String.valueOf(listKeys.get(i)));
            model1.setSelected(false);
            templateArray.add(model1);
        }
    }

    /**
     * Fetches the students of one batch. The caller must have reset the five parallel lists first,
     * because receiveStudent appends to them.
     */
    public RequestQueue getStudentName(String batchId) {
        String url = Constants.base_url + "User/GetStudentByBatch/" + batchId + "?studentByBatch=0";
        RequestQueue queue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();

        StringRequest MyStringRequest = new StringRequest(Request.Method.GET, url, response -> {
            dialogsUtils.dismissProgressDialog();
            try {
                receiveStudent(response);
                // The list, the header and the message area are all shown together only when at
                // least one student arrived.
                sendSmsStudentsList.setVisibility(stName.size() > 0 ? View.VISIBLE : View.GONE);
                rvHeader.setVisibility(stName.size() > 0 ? View.VISIBLE : View.GONE);
                contentView.setVisibility(stName.size() > 0 ? View.VISIBLE : View.GONE);

                if (stName.size() == 0) Toast.makeText((AppCompatActivity) getActivity(), "No Students are in this batch", Toast.LENGTH_LONG).show();

                // The adapter gets the current list objects, so later changes to the selected
                // flags show after notifyDataSetChanged.
                mAdapter = new AdminSmsStudentNameRecyclerAdapter((AppCompatActivity) getActivity(),
                        stName, admissionNumber, smsMobileNum, profilePictureId);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager((AppCompatActivity) getActivity());
                sendSmsStudentsList.setLayoutManager(mLayoutManager);
                sendSmsStudentsList.setItemAnimator(new DefaultItemAnimator());
                sendSmsStudentsList.setAdapter(mAdapter);
            } catch (Exception e) {
                dialogsUtils.dismissProgressDialog();
                e.printStackTrace();
                Toast.makeText((AppCompatActivity) getActivity(), R.string.api_error, Toast.LENGTH_SHORT).show();
            }
            Log.d("response", response);
        }, error -> {
            Log.e("error", error.toString());
            dialogsUtils.dismissProgressDialog();
            if (getActivity() != null) Toast.makeText((AppCompatActivity) getActivity(), R.string.api_error, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(getActivity());
            }
        };

        MyStringRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3, 2.0f));
        queue.add(MyStringRequest);
        return queue;
    }

    /**
     * Appends one entry per student to each of the five parallel lists. The CheckModelClass flag
     * starts false, so nobody is preselected.
     */
    private void receiveStudent(String response) throws Exception {
        JSONArray outerJsonArray = new JSONArray(response);
        if (outerJsonArray.length() != 0) {
            for (int i = 0; i < outerJsonArray.length(); i++) {
                JSONObject jsonObject = outerJsonArray.getJSONObject(i);
                // A name key missing from the object leaves "-", while an empty or "null" value
                // becomes "". Example: firstName "Asha", no middleName key and lastName "null"
                // give "Asha - ".
                String fName = "-";
                String mName = "-";
                String lName = "-";

                if (jsonObject.has("firstName")) {
                    fName = jsonObject.getString("firstName");
                    if (fName.equals("") || fName.equals("null")) fName = "";
                }
                if (jsonObject.has("middleName")) {
                    mName = jsonObject.getString("middleName");
                    if (mName.equals("") || mName.equals("null")) mName = "";
                }
                if (jsonObject.has("lastName")) {
                    lName = jsonObject.getString("lastName");
                    if (lName.equals("") || lName.equals("null")) lName = "";
                }
                // optInt returns 0 when the key is absent, so the id becomes "0" rather than
                // throwing.
                profilePictureId.add(new CheckModelClass(String.valueOf(jsonObject.optInt("profilePictureId")), false));
                stName.add(new CheckModelClass(fName + " " + mName + " " + lName, false));
                admissionNumber.add(new CheckModelClass("Admission No: "
                        + jsonObject.getString("admissionNumber"), false));
                smsMobileNum.add(new CheckModelClass(jsonObject.getString("smsMobileNumber"), false));
                userIdList.add(new CheckModelClass(jsonObject.getString("userId"), false));
            }
        }
    }

    /**
     * Checks in order: connectivity, then at least one selected student, then a chosen template.
     * Only when all pass is the payload built and posted.
     */
    private void sendMessage() {
        if (Utils.isNetWorkAvailable(getActivity())) {
            if (Utils.getSelectedItems(stName).size() == 0) {
                Toast.makeText(getActivity(), R.string.please_select_atleast_one_student, Toast.LENGTH_LONG).show();
            } else if (Utils.getSelected(templateArray).equals("0")) {
                Toast.makeText(getActivity(), "Please select a template", Toast.LENGTH_SHORT).show();
            } else {
                sendRequest(preparePayload());
            }
        } else {
            Toast.makeText(getActivity(), R.string.internet_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Collects the selected students by index from the parallel lists into two aligned lists, then
     * builds the request JSON from them.
     */
    private JSONObject preparePayload() {
        JSONObject object = new JSONObject();
        ArrayList<String> smsNumber = new ArrayList<>();
        ArrayList<String> userId = new ArrayList<>();

        // Index i in stName, userIdList and smsMobileNum is the same student, so a selected name
        // picks its matching id and number.
        for (int i = 0; i < stName.size(); i++) {
            if (stName.get(i).isSelected()) {
                userId.add(userIdList.get(i).getName());
                smsNumber.add(smsMobileNum.get(i).getName());
            }
        }
        try {
            // d1 and d2 both come from the same date helper.
            object.put("d1", Utils.getDateFormateMMddyyyy());
            object.put("d2", Utils.getDateFormateMMddyyyy());
            object.put("requestType", 1);

            // Each recipientList entry pairs a user id with its number. Example: selected ids
            // ["12", "40"] give [{userId:12, number:…}, {userId:40, number:…}].
            JSONArray contextIds = new JSONArray();
            for (int i = 0; i < userId.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", Integer.parseInt(userId.get(i)));
                jsonObject.put("number", smsNumber.get(i));
                contextIds.put(jsonObject);
            }

            // The rec array repeats the same ids without numbers.
            JSONArray recList = new JSONArray();
            for (int i = 0; i < userId.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", Integer.parseInt(userId.get(i)));
                recList.put(jsonObject);
            }

            object.put("recipientList", contextIds);
            object.put("rec", recList);
            object.put("smsLanguageId", 1);
            // The message is read from the edit box, so any edits made after choosing a template
            // are what gets sent.
            object.put("message", messageContent.getText().toString());
            object.put("messageTemplate", Utils.getSelectedItemName(templateArray));
            object.put("templateId", 1);
            object.put("dltTemplateId", Utils.getSelected(templateArray));
            object.put("typeOfSendMessage", 1);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * POSTs the payload. On success it clears the message, resets the row selection and refreshes
     * the host's SMS count.
     */
    private RequestQueue sendRequest(JSONObject payload) {
        String url = Constants.base_url + "SMSRequest";
        RequestQueue queue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();

        JsonObjectRequest myRequest = new JsonObjectRequest(
                Request.Method.POST,
                url,
                payload,
                response -> {
                    if (getActivity() != null) Toast.makeText(getActivity(), R.string.sms_send_successful, Toast.LENGTH_SHORT).show();
                    messageContent.setText("");
                    // Selectable rows, those with a non-empty, non-"null" number, take the header
                    // checkbox's state again, the same rule that onClick uses.
                    for (int i = 0; i < stName.size(); i++) {
                        if (!smsMobileNum.get(i).getName().equals("null") && !smsMobileNum.get(i).getName().equals("")) {
                            stName.get(i).setSelected(selectCheckbox.isChecked());
                        }
                    }
                    // mAdapter is non-null here, because sending needs selected students and those
                    // only exist after a load that built the adapter.
                    mAdapter.notifyDataSetChanged();
                    activity.getSMSCount();
                },
                error -> {
                    Log.e("error", error.toString());
                    if (getActivity() != null) Toast.makeText(getActivity(), R.string.api_error, Toast.LENGTH_SHORT).show();
                }) {

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                int statusCode = response.statusCode;
                System.out.println("1212 : " + statusCode);
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() {
                // Uses getStringHeaders rather than the getHeaders used by the GET requests.
                return Utils.getStringHeaders(getActivity());
            }
        };
        // Zero retries means a timed-out POST is not re-sent by Volley, so a retry does not submit
        // the same SMS request twice.
        myRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                0, 2.0f));
        queue.add(myRequest);
        return queue;
    }
}
