/*
 * Lets an admin compose a message to organizations. A spinner picks the recipient type, and the
 * organization list fetched from multiOrganizationRegister feeds a selection dialog. The send
 * button posts the message to SMSRequest. Listener state lives in shared fields: typeIndex from
 * the spinner, status from the SMS/Email radio group, count from the dialog's count callback, and
 * organizationModels, whose checked flags become the recipient list. onCreate runs initialization
 * first because every later step uses the views it binds, and the list is fetched only if a
 * connection was detected at creation.
 */
package com.norvetia.android.edumarshal.activities;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.Interface.IOrganizationCountListener;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.AdminOrganizationAdapter;
import com.norvetia.android.edumarshal.adapter.BatchAdapter;
import com.norvetia.android.edumarshal.dialog.OrganizationNameDialog;
import com.norvetia.android.edumarshal.model.AdminOrganizationModel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IOrganizationCountListener so that OrganizationNameDialog, which receives this
 * activity as its listener, can report the selected-organization count through getCountListener.
 */
public class AdminSendSMSActivity extends BaseClassActivity implements IOrganizationCountListener {

    TextView toolbarName;
    Url apiUrl;
    String partUrl;
    Boolean isInternetPresent = false;
    InternetDetector cd;
    DialogsUtils dialogsUtils;
    DialogsUtils dialogsUtils1;
    Spinner typeOrganization;

    BatchAdapter batchAdapter;
    ArrayList<String> typeOrgArray, typeOrgIdArray;
    LinearLayout subjectLayout, msgBodyLayout;
    TextView subjectTv, msgBodyTv;
    LinearLayout totalOrgCountLayout;
    TextView totalOrgCountTv;
    LinearLayout selectOrgCountLayout;
    TextView selectOrgCountTv;

    /**
     * Selected type id as a string: "" after the placeholder row is picked, otherwise "1" to "4";
     * it is sent as requestType.
     */
    String typeIndex;
    int typeIndexInt;
    LinearLayout radioButtonLayout;

    RadioGroup radioGroup;
    /**
     * 0 means no channel chosen, 1 means SMS and 2 means Email; it only gates sending for type
     * "3".
     */
    int status = 0;
    LinearLayout selectOrgLayout;
    /**
     * Stays null until a list response is parsed, then is replaced by a fresh list on each parse;
     * the dialog toggles the checked flags that sendRequest later reads.
     */
    ArrayList<AdminOrganizationModel> organizationModels;
    AdminOrganizationAdapter organizationAdapter;
    int len;
    int count;

    /**
     * Screen height in pixels, handed to the organization dialog.
     */
    int height;
    TextView sendTv;
    ImageView backBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_send_s_m_s);
        initialization();
        selectType();
        // Offline, nothing is fetched, so organizationModels stays null and the dialog is given
        // null.
        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs(this, "Loading Details....");
            getOrganizationList();
        }else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }


        // The height is measured before selectOrganization installs the click handler that passes
        // it on.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        selectOrganization();
        selectSMSOrMail();
        selectSend();
    }

    private void selectSend() {
        sendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The type is checked first. For type "3" a channel must be chosen and the
                // organization count is not checked; for any other type at least one organization
                // must be counted. For example, type "2" with count 0 shows "Please select
                // Organization".
                if (!typeIndex.equals("") && !typeIndex.equals("null")){

                    if (typeIndex.equals("3")){
                        if (status == 0){
                            showToast("Please select SMS or Mail");
                        } else sendRequest();
                    }else {
                        if (count == 0){
                            showToast("Please select Organization");
                        } else sendRequest();
                    }
                }else {
                    showToast("Please select Type");
                }
            }
        });
    }

    /**
     * Builds the JSON body from the current fields and POSTs it with the shared headers. Success
     * and failure each dismiss the progress dialog and show a toast. The queue is returned, but
     * the caller ignores it.
     */
    private RequestQueue sendRequest() {
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("requestType", typeIndex);
            JSONArray recipientList = new JSONArray();
            // A null list, as after an offline start, yields an empty recipientList rather than an
            // exception.
            if (organizationModels != null) {
                for (AdminOrganizationModel model : organizationModels) {
                    if (model.isChecked()) recipientList.put(new JSONObject().put("organizationId", model.getId()));
                }
            }
            jsonBody.put("recipientList", recipientList);
            jsonBody.put("smsLanguageId", "2");
            jsonBody.put("subject", subjectTv.getText().toString());
            jsonBody.put("message", msgBodyTv.getText().toString());
            jsonBody.put("messageTemplate", msgBodyTv.getText().toString());
            jsonBody.put("templateId", "9999");
            // Status 2 (Email) becomes "2"; status 1 and status 0 both become "1". Status 0
            // reaches this line only for types other than "3", because selectSend blocks type "3"
            // without a channel.
            jsonBody.put("typeOfSendMessage", status == 2 ? "2" : "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dialogsUtils.showProgressDialogs(this, "Sending Message....");
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, partUrl + "SMSRequest", jsonBody, response -> {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.sms_send_successful, Toast.LENGTH_SHORT).show();
        }, error -> {
            Log.e("error", error.toString());
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.api_error, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminSendSMSActivity.this);
            }
        };
        // 100-second timeout with zero retries, so Volley never resends this POST after a timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0f));
        requestQueue.add(request);
        return requestQueue;
    }

    private void showToast(String msg){
        Toast.makeText(this,msg, Toast.LENGTH_SHORT).show();
    }

    private void selectSMSOrMail() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                // The button label, not its id, decides status; any label other than "SMS" or
                // "Email" resets status to 0.
                RadioButton radioButton = radioGroup.findViewById(i);
                if (radioButton != null){
                    status = 0;
                    if (radioButton.getText().toString().equals("SMS")){
                        status = 1;
                    }else if (radioButton.getText().toString().equals("Email")){
                        status = 2;
                    }
                }
            }
        });
    }

    private void selectOrganization() {
        selectOrgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Creates a new dialog on every tap and passes it the current organizationModels,
                // the screen height and this activity as count listener.
                OrganizationNameDialog organizationNameDialog = new OrganizationNameDialog();
                organizationNameDialog.showDialog(AdminSendSMSActivity.this, organizationModels, height,
                        AdminSendSMSActivity.this);

            }
        });
    }

    private RequestQueue getOrganizationList() {

        String URL = partUrl + "multiOrganizationRegister";

        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The list must be parsed before the total label reads organizationModels.size();
                // the selected label is reset to 0 for the freshly unchecked list.
                try {
                    receiveOrganizationList(response);
                    selectOrgCountTv.setText("Select Org: 0");
                    totalOrgCountTv.setText("Total Org: " + String.valueOf(organizationModels.size()));
                    dialogsUtils.dismissProgressDialog();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    Toast.makeText(AdminSendSMSActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                    dialogsUtils.dismissProgressDialog();
                }
                Log.d("response", response);
                // Dismissal is repeated after both branches, so the dialog is closed whatever the
                // parse outcome.
                dialogsUtils.dismissProgressDialog();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(AdminSendSMSActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminSendSMSActivity.this);
            }
        };

        int socketTimeout = 100000;
        // 100-second timeout with up to 3 retries; the backoff multiplier of 2.0 lengthens the
        // timeout for each retry.
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, 3, 2.0f);
        stringRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /**
     * Expects a top-level JSON array of objects, each with "id" and "name" read as strings. For
     * example, [{"id":"7","name":"X"}] yields one unchecked model, and an empty array leaves an
     * empty list with len 0. A missing key throws JSONException to the caller.
     */
    private void receiveOrganizationList(String response) throws JSONException, ParseException {

        organizationModels = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(response);
        JSONObject jsonObject;
        len = jsonArray.length();
        if (len != 0) {

            for (int i = 0; i < jsonArray.length(); i++) {
                AdminOrganizationModel model = new AdminOrganizationModel();
                jsonObject = jsonArray.getJSONObject(i);
                String id, name;


                id = jsonObject.getString("id");
                name = jsonObject.getString("name");

                model.setChecked(false);
                model.setId(id);
                model.setName(name);

                organizationModels.add(model);

            }
        }
    }

    private void initialization() {

        toolbarName = (TextView) findViewById(R.id.toolbar_name);
        toolbarName.setText("Compose");
        backBtn = (ImageView) findViewById(R.id.base_activity_back);
        backBtn.setOnClickListener(this);
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(AdminSendSMSActivity.this);
        // Connectivity is sampled once here; onCreate uses this value and it is not re-checked
        // later.
        isInternetPresent = cd.isConnectingToInternet();
        dialogsUtils = new DialogsUtils();
        dialogsUtils1 = new DialogsUtils();
        typeOrganization = (Spinner) findViewById(R.id.sender_type_spinner);
        radioButtonLayout = findViewById(R.id.radio_group_layout);
        subjectLayout = findViewById(R.id.subject_layout);
        subjectTv = findViewById(R.id.subject);
        msgBodyLayout = findViewById(R.id.msg_body_layout);
        msgBodyTv = findViewById(R.id.msg_body);

        radioGroup = findViewById(R.id.radioGroup);
        // Clearing the check makes the group start with no button selected, matching status 0.
        radioGroup.clearCheck();

        sendTv = findViewById(R.id.send);

        selectOrgLayout = findViewById(R.id.select_organization_layout);
        selectOrgLayout.setOnClickListener(this);
        selectOrgCountLayout = findViewById(R.id.select_organization_count_layout);
        totalOrgCountLayout = findViewById(R.id.total_organization_count_layout);
        selectOrgCountTv = findViewById(R.id.select_organization_count);
        totalOrgCountTv = findViewById(R.id.total_count);
    }




    /**
     * The label and id lists are parallel, so the spinner row at position i carries id i. Row 0,
     * "Select Type", is a placeholder with id "0".
     */
    private void selectType() {

        typeOrgArray = new ArrayList<>();
        typeOrgIdArray = new ArrayList<>();
        typeOrgArray.add("Select Type");
        typeOrgArray.add("Student");
        typeOrgArray.add("Employee");
        typeOrgArray.add("Enquiry");
        typeOrgArray.add("Visitor");

        typeOrgIdArray.add("0");
        typeOrgIdArray.add("1");
        typeOrgIdArray.add("2");
        typeOrgIdArray.add("3");
        typeOrgIdArray.add("4");

        batchAdapter = new BatchAdapter(this, typeOrgArray, typeOrgIdArray);
        typeOrganization.setAdapter(batchAdapter);

        typeOrganization.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Choosing the placeholder sets typeIndex to "", which selectSend rejects.
                // Choosing "Enquiry" (id "3") shows the channel radios and subject field, and any
                // other type hides them.
                if (!typeOrgIdArray.get(position).equals("0")) {
                    typeIndex = typeOrgIdArray.get(position);
                    typeIndexInt = Integer.parseInt(typeOrgIdArray.get(position));
                    if (typeOrgIdArray.get(position).equals("3")) {
                        radioButtonLayout.setVisibility(View.VISIBLE);
                        subjectLayout.setVisibility(View.VISIBLE);
                    }else
                    {
                        radioButtonLayout.setVisibility(View.GONE);
                        subjectLayout.setVisibility(View.GONE);

                    }

                } else {
                    typeIndex ="";

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    @Override
    public void getCountListener(int count) {
        this.count = count;
        selectOrgCountTv.setText("Select Org: " + String.valueOf(count));
    }
}
