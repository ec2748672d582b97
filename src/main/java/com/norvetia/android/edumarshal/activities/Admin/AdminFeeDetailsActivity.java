/*
 * Shows a fee ledger for a chosen batch for the current calendar year. On create it reads user and
 * auth values from preferences and fetches the context's batches into a spinner that begins with a
 * "Select Batch" placeholder. It also fills an installment spinner with two fixed entries. Both
 * spinners write to the shared fields selectedBatchId and scheduleId, and each selection requests
 * the fee report for the current pair and year. Each student row of the report becomes a
 * FeeModelClass item whose balance is total minus paid, shown in a RecyclerView that is rebuilt on
 * each reply.
 */
package com.norvetia.android.edumarshal.activities.Admin;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.BaseClassActivity;
import com.norvetia.android.edumarshal.adapter.AdminFeeDetailsRecyclerViewAdapter;
import com.norvetia.android.edumarshal.adapter.FeeBatchSpinnerAdapter;
import com.norvetia.android.edumarshal.model.FeeModelClass;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminFeeDetailsActivity extends BaseClassActivity {
    Spinner batchSpinner,installmentSpinner;
    RecyclerView feeDetailsRecycler;
    ArrayList<FeeModelClass> feeModelClassList;
    AdminFeeDetailsRecyclerViewAdapter feeRecyclerViewAdapter;
    FeeBatchSpinnerAdapter feeBatchSpinnerAdapter,feeInstallpinnerAdapter;
    DialogsUtils dialogsUtils;
    InternetDetector cd;
    Boolean isInternetPresent = false;
    /**
     * allBatchId and allBatch are parallel lists: index i of each refers to the same batch, the
     * placeholder sits at 0, and the spinner position indexes both.
     */
    ArrayList<String> allBatchId = new ArrayList<>();
    ArrayList<String> allBatch  = new ArrayList<>();
    /**
     * Parallel lists like the batch pair: installment ids and labels share an index, which is the
     * installment spinner's position.
     */
    ArrayList<String> allInstallmentId  = new ArrayList<>();
    ArrayList<String> allinstallment  = new ArrayList<>();
    /**
     * Shared by both spinner listeners, so each fetch combines the latest batch and installment
     * choices; they stay empty until a selection or the batch parse sets them.
     */
    String selectedBatchId="",selectedBatchName="",scheduleId="",schedulename="";
    Url apiUrl;
    String partUrl;
    Calendar calendar;
    String formattedDate;
    String newFormatedDate;
    String currentYear;
    String userIdString;
    String contextId;
    String roleId;
    String accessToken;
    String schoolName;
    Integer logoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_fee_details_students);
        initializeUi();
        dialogsUtils = new DialogsUtils();
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        calendar = Calendar.getInstance();
        // Only the year of the current date is used, as the year query parameter of the report.
        currentYear =  String.valueOf(calendar.get(Calendar.YEAR));
        // Must run before selectBatch, whose URL and headers read contextId, accessToken, roleId
        // and userIdString.
        getAppPregerences();
        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            if(!isFinishing()) {
                // selectBatch only queues a request whose reply is delivered on the main thread
                // after onCreate returns, so the batch listener below is attached before its
                // adapter is set.
                selectBatch();
                selectInstallment();
            }
        }
        else{
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }

        batchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The spinner position indexes the parallel lists; position 0 is the
                    // placeholder, whose id is "0".
                    selectedBatchId = allBatchId.get(position);
                    selectedBatchName = allBatch.get(position);
                    // A fetch is made for every selection, including the placeholder. scheduleId
                    // is still empty if no installment has been selected yet.
                    getFeeDetails(selectedBatchId,scheduleId,currentYear);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        installmentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 gives scheduleId "0" and position 1 gives "1"; the report is then
                // fetched again with the current batch.
                scheduleId = allInstallmentId.get(position);
                schedulename = allinstallment.get(position);

                getFeeDetails(selectedBatchId,scheduleId,currentYear);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        setToolBarTitleText("Fee Ledger");
    }

    /**
     * Builds the two fixed installment choices: id "0" for the placeholder and "1" for
     * installment-wise. The chosen id is sent to the report as scheduleId.
     */
    public void selectInstallment(){
        allInstallmentId = new ArrayList<>();
        allinstallment = new ArrayList<>();

        allInstallmentId.add("0");
        allinstallment.add("Select Installement Wise");

        allInstallmentId.add("1");
        allinstallment.add("Installement Wise");

        feeInstallpinnerAdapter = new FeeBatchSpinnerAdapter(this,allinstallment,allInstallmentId);
        installmentSpinner.setAdapter(feeInstallpinnerAdapter);

    }

    /**
     * Requests the batch list for the stored context with y=0. The headers carry a Bearer token,
     * the role id in X-RX, the user id and the context id. Errors are only logged, which leaves
     * the batch spinner without an adapter.
     */
    public RequestQueue selectBatch() {
        String url = partUrl+"Batch/"+contextId+"?y="+0;


        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();


        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveBatch(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
            }
        }) {
            /** Passing some request headers* */
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-RX", roleId);
                headers.put("X-UserId", userIdString);
                headers.put("X-ContextId", contextId);
                return headers;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(100000,
                3, 2.0f));
        queue.add(request);
        return queue;
    }

    /**
     * Flattens courses into batches: each element is a course with a code and a batchs array. Each
     * batch becomes one entry labelled with the course code and the batch name; for example, code
     * "BSC" with batch "A" gives "BSC A" paired with that batch's id. The placeholder is added
     * first, so real batches start at position 1.
     */
    private void receiveBatch(String response) throws JSONException {
        allBatch = new ArrayList<>();
        allBatchId =  new ArrayList<>();

        allBatch.add("Select Batch");
        allBatchId.add("0");

        JSONArray array = new JSONArray(response);

        if (array.length() != 0) {
            for (int i = 0; i < array.length(); i++) {

                JSONObject jsonObject = array.getJSONObject(i);
                String _name = jsonObject.getString("code");
                JSONArray courseArray = jsonObject.getJSONArray("batchs");

                for(int j =0; j < courseArray.length();j++) {
                    JSONObject jsonObjectBatch = courseArray.getJSONObject(j);
                    String idBatch = jsonObjectBatch.getString("id");
                    String batchName = jsonObjectBatch.getString("batchName");

                    allBatchId.add(idBatch);
                    allBatch.add(_name+" "+batchName);
                }
            }

            if(allBatchId.size() != 0){
                // selectedBatchId starts as the placeholder id "0" until the user picks a batch.
                selectedBatchId = allBatchId.get(0);
            }
            else{
                dialogsUtils.dismissProgressDialog();
            }

            feeBatchSpinnerAdapter = new FeeBatchSpinnerAdapter(this,allBatch,allBatchId);
            batchSpinner.setAdapter(feeBatchSpinnerAdapter);
        }
        else{
            // An empty course array only shows a toast and leaves the spinner without an adapter.
            Toast.makeText(this, "No batch present", Toast.LENGTH_LONG).show();
            dialogsUtils.dismissProgressDialog();
        }
    }

    /**
     * Builds the report URL from the three values, for example batchId=12, scheduleId=1 and the
     * current year; empty ids are sent as empty parameters. On success the list is parsed again,
     * and a new layout manager and adapter replace the old ones.
     */
    private RequestQueue getFeeDetails(String batch,String scheduleId,String currentYear){

        String url = partUrl+"GenericFeeReport?batchId="+batch+"&scheduleId="+scheduleId+"&year="+currentYear;
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        // Falls back to the queue from the application context if the lookup through the activity
        // returns null.
        if (requestQueue == null) {
            requestQueue = SingletonRequestQueue.getInstance(this.getApplicationContext()).getRequestQueue();
        }
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveFeeDetailsList(response);

                    LinearLayoutManager layoutManager = new LinearLayoutManager(AdminFeeDetailsActivity.this);
                    feeDetailsRecycler.setLayoutManager(layoutManager);
                    feeDetailsRecycler.setItemAnimator(new DefaultItemAnimator());

                    feeRecyclerViewAdapter = new AdminFeeDetailsRecyclerViewAdapter(AdminFeeDetailsActivity.this,feeModelClassList);
                    feeDetailsRecycler.setAdapter(feeRecyclerViewAdapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("response",response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error",error.toString());
            }
        }) {
            /** Passing some request headers* */
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminFeeDetailsActivity.this);
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(100000,
                3, 2.0f));
        requestQueue.add(request);
        return requestQueue;
    }

    /**
     * Reads the studentstFeeLedger array. Each row needs first and last name, course and batch
     * names, admission number, SMS mobile number and both amounts; otherwise a JSONException ends
     * the parse and the recycler keeps its previous adapter.
     */
    private void receiveFeeDetailsList(String response) throws JSONException {
        feeModelClassList = new ArrayList<>();
        JSONObject  jsonObject = new JSONObject(response);
        JSONArray array  =   jsonObject.getJSONArray("studentstFeeLedger");

        for(int g = 0; g<array.length();g++){

            JSONObject jsonObject1  = array.getJSONObject(g);

            String firstName  =jsonObject1.getString("firstName");
            String lastName  = jsonObject1.getString("lastName");
            // The label joins course and batch names with a space, as in "BSC A".
            String batchName = jsonObject1.getString("courseName") + " " + jsonObject1.getString("batchName");
            String fullName = firstName + " " + lastName;
            String admissionNo = jsonObject1.getString("admissioNnumber");
            String contactNo = jsonObject1.getString("smsMobileNumber");
            double totalFeeAmount =  jsonObject1.getDouble("totalFeeAmount");
            double totalPaidAmount = jsonObject1.getDouble("totalPaidAmount");

            FeeModelClass feeModel = new FeeModelClass();
            feeModel.setName(fullName);
            feeModel.setAdmissionNo(admissionNo);
            feeModel.setFeePaid(totalPaidAmount);
            feeModel.setTotalFee(totalFeeAmount);
            // Balance is computed, not read: a total of 5000.0 and a paid amount of 3200.0 give
            // 1800.0, and overpayment gives a negative balance.
            feeModel.setBalance(totalFeeAmount - totalPaidAmount);
            feeModel.setContactNo(contactNo);
            feeModel.setBatchName(batchName);

            feeModelClassList.add(feeModel);

        }


    }

    private void initializeUi(){
        batchSpinner = (Spinner)findViewById(R.id.batch_spinner);
        installmentSpinner = (Spinner)findViewById(R.id.installment_spinner);
        feeDetailsRecycler = (RecyclerView)findViewById(R.id.fee_details_recycler_view);
    }

    /**
     * Caches session values from preferences in fields that request headers and URLs read later.
     */
    private void getAppPregerences(){
        userIdString = AppPreferenceHandler.getUserId(this);
        accessToken = AppPreferenceHandler.getAccessToken(this);
        contextId = AppPreferenceHandler.getContextId(this);
        roleId = AppPreferenceHandler.getRoleId(this);
        schoolName = AppPreferenceHandler.getSchoolName(this);
        logoId = AppPreferenceHandler.getLogoId(this);

    }

}
