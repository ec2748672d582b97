/*
 * Shows a parent the fee payment history for the stored user in a RecyclerView, with cheque
 * details per payment and a receipt download. On create it checks connectivity and first fetches
 * an organization setting for the receipt button. Only after that request ends, by success or
 * error, does it fetch the payment history. The history JSON is split into per-field lists indexed
 * by record, then copied into the display lists handed to FeeHistoryAdapter. Records with a
 * payment note start extra cheque requests, whose results are appended to checkDate and
 * CheckNumber and refresh the adapter.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.norvetia.android.edumarshal.Interface.IFeesFileDownloadListener;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.FeeHistoryAdapter;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity is passed to FeeHistoryAdapter as its first argument, and it also implements
 * downloadFile for receipt PDFs.
 */
public class FeeHistoryActivity extends BaseClassActivity implements IFeesFileDownloadListener {

    TextView toolbar_Name;
    ImageView backBtn;
    /**
     * Base API address read from Url.volleyApi() in initialization. Every request URL here is
     * built by appending an endpoint and query string to it, so it must be set before any request
     * method runs.
     */
    String partUrl;
    Url apiUrl;
    LinearLayout hideListLayout;
    /**
     * Raw submission-date strings, one per record, appended before parsing so a record whose date
     * fails to parse still gets an entry. Unlike the per-load lists, these fields are created with
     * the activity and are not reset inside receivePaymentHistoryData.
     */
    ArrayList<String> feeDateAllUnsorted = new ArrayList<>();
    ArrayList<String> feeDateAll = new ArrayList<>();
    ArrayList<String> totFeeAll = new ArrayList<>();
    /**
     * feeDateNew and the lists ending in All are the display lists handed to FeeHistoryAdapter,
     * with one entry per history record in the same index order.
     */
    ArrayList<String> feeDateNew = new ArrayList<>();
    ArrayList<String> modeAll = new ArrayList<>();
    ArrayList<String> noteAll = new ArrayList<>();
    ArrayList<String> paidFeeAll = new ArrayList<>();
    ArrayList<String> collectionAll = new ArrayList<>();
    /**
     * Per-load lists, rebuilt at the start of each receivePaymentHistoryData call. Index i in each
     * of them refers to the i-th record of the response.
     */
    ArrayList<String> feeDate, mode, paidFee, totFee, note, collection;
    /**
     * Holds one list per record of amount maps keyed by "amount". It is built alongside
     * particularsIdAll, which holds the particular ids of the same record at the same index.
     */
    ArrayList<ArrayList<HashMap<String,String>>> eventAll;
    ArrayList<HashMap<String,String>> eventList1;
    ArrayList<Integer> particulars;
    ArrayList<ArrayList<Integer>> particularsIdAll;
    HashMap<String, String> partHashmap;
    InternetDetector cd;
    Boolean isInternetPresent = false;
    DialogsUtils dialogsUtils, dialogsUtils2;
    String feeSubDate, paymentNote, moduleValue, dateStr;
    Date newFeeSubDate;
    /**
     * guId and scheduleId are passed to the adapter directly, while studentIdArray and
     * batchIdArray are first copied into studentIdArrayAll and batchIdArrayAll.
     */
    ArrayList<String> guId, scheduleId, studentIdArray, batchIdArray;
    RecyclerView feeHistoryList;
    LinearLayout noData;
    /**
     * Record count of the last history response. Zero selects the empty-state layout instead of
     * the list.
     */
    int len;
    FeeHistoryAdapter feeHistoryAdapter;
    ArrayList<String> studentIdArrayAll = new ArrayList<>();
    ArrayList<String> batchIdArrayAll = new ArrayList<>();

    /**
     * Formatted cheque or creation dates and cheque numbers, appended by receiveCheckDate in the
     * order cheque responses arrive. These same list objects are given to the adapter.
     */
    ArrayList checkDate = new ArrayList<>();
    ArrayList CheckNumber = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_history);

        // Must run first, because it binds the views, sets partUrl and reads connectivity, and the
        // branch below uses all of these.
        initialization();

        if (isInternetPresent) {
            // Skips showing the dialog when the activity is already finishing, so no dialog is
            // attached to a closing window.
            if (!isFinishing()) {
                dialogsUtils.showProgressDialogs(this, "Loading...");
            }
            // The setting request chains into getPaymentHistoryData, so this one call starts the
            // whole load.
            getModuleValue(AppPreferenceHandler.getContextId(getApplicationContext()));
        } else {

            // Offline path: nothing is requested and neither the list nor the empty state is
            // toggled. Only a toast is shown.
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(FeeHistoryActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }

        selectBack();
    }

    /**
     * Reads whether the receipt button is enabled for the organization. A body equal to the text
     * null, or any network error, sets moduleValue to "0". In every path the history request is
     * started afterwards.
     */
    private RequestQueue getModuleValue(String orgIdStr) {
        String url = partUrl + "OrganizationModuleSetting?moduleValue=showFeeReceiptButtonOnParentApp&organizationId=" + orgIdStr;

        RequestQueue rq = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.equals("null")) {
                            try {
                                receiveModuleValue(response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            Log.d("response", response);
                        } else {
                            moduleValue ="0";

                        }
                        // Called only after moduleValue is handled, because the adapter built from
                        // the history response receives moduleValue.
                        getPaymentHistoryData();
                        dialogsUtils.dismissProgressDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialogsUtils.dismissProgressDialog();
                        Log.e("error", error.toString());
                        moduleValue = "0";
                        getPaymentHistoryData();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(FeeHistoryActivity.this);
            }
        };

        // The timeout starts at 100000 ms with up to 3 retries. Volley adds the current timeout
        // times 2.0 on each retry, so the attempts wait about 100 s, 300 s, 900 s and 2700 s.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0F));
        rq.add(postRequest);
        return rq;
    }

    /**
     * Expects an object with a moduleValue field. A value equal to the text null becomes "0", and
     * any other value is kept as given for the adapter.
     */
    private void receiveModuleValue(String response) throws JSONException {
        JSONObject obj = new JSONObject(response);
        moduleValue = obj.getString("moduleValue");

        if(moduleValue.equals("null")){
            moduleValue ="0";
        }


    }


    /**
     * Fetches the fee history for the stored user id, parses it, and then either shows the empty
     * state or builds a fresh adapter over the display lists. The batch id from preferences is
     * only passed through to the adapter.
     */
    private RequestQueue getPaymentHistoryData() {

        String userIdStr = AppPreferenceHandler.getUserId(FeeHistoryActivity.this);
        String batchStr = AppPreferenceHandler.getBatchIdStr(FeeHistoryActivity.this);

        String url = partUrl + "StudentFeeHistory?userId=" + userIdStr + "&feePaymentHistory=0&feePayment=0";
        RequestQueue rq = SingletonRequestQueue.getInstance(FeeHistoryActivity.this).getRequestQueue();
        StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            receivePaymentHistoryData(response);

                            // len comes from the array length in receivePaymentHistoryData, so an
                            // empty JSON array shows the no-data layout.
                            if (len == 0) {

                                noData.setVisibility(View.VISIBLE);
                                hideListLayout.setVisibility(View.GONE);
                            } else {
                                noData.setVisibility(View.GONE);
                                hideListLayout.setVisibility(View.VISIBLE);

                                feeHistoryList.setHasFixedSize(true);
                                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(FeeHistoryActivity.this);
                                feeHistoryList.setLayoutManager(mLayoutManager);
                                feeHistoryList.setItemAnimator(new DefaultItemAnimator());

                                // Besides the display lists, the adapter gets the cheque lists,
                                // which may still be filling as getCheckDate responses arrive.
                                feeHistoryAdapter = new FeeHistoryAdapter(FeeHistoryActivity.this, feeDateNew, totFeeAll, paidFeeAll, collectionAll, modeAll, noteAll, checkDate, CheckNumber, moduleValue, guId, scheduleId, userIdStr, batchStr, studentIdArrayAll, batchIdArrayAll);
                                feeHistoryList.setAdapter(feeHistoryAdapter);
                                feeHistoryAdapter.notifyDataSetChanged();

                            }
                            dialogsUtils.dismissProgressDialog();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dialogsUtils.dismissProgressDialog();
                            noData.setVisibility(View.VISIBLE);
                            hideListLayout.setVisibility(View.GONE);
                            Toast.makeText(FeeHistoryActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                        }


                        Log.d("response", response);
                        dialogsUtils.dismissProgressDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", error.toString());

                        dialogsUtils.dismissProgressDialog();
                        Toast.makeText(FeeHistoryActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(FeeHistoryActivity.this);
            }
        };

        postRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0F));
        // Caching is off for this request and the shared queue's cache is cleared, so the history
        // comes from the network rather than from a stored copy.
        postRequest.setShouldCache(false);
        rq.getCache().clear();
        rq.add(postRequest);
        return rq;

    }

    /**
     * Parses the history array into per-record lists and formats dates and amounts for display,
     * then copies the results into the display lists. As a side effect, each record with a
     * non-empty note fires an asynchronous cheque request.
     */
    private void receivePaymentHistoryData(String response) throws JSONException {
        scheduleId = new ArrayList<>();
        eventAll = new ArrayList<>();
        guId = new ArrayList<>();
        feeDate = new ArrayList<>();
        totFee = new ArrayList<>();
        paidFee = new ArrayList<>();
        mode = new ArrayList<>();
        note = new ArrayList<>();
        collection = new ArrayList<>();
        particularsIdAll = new ArrayList<>();
        studentIdArray = new ArrayList<>();
        batchIdArray = new ArrayList<>();

        JSONArray jsonarray = new JSONArray(response);

        // len counts every record, including those whose fields fall back to placeholders.
        len = jsonarray.length();
        for (int i = 0; i < jsonarray.length(); i++) {
            JSONObject jsonObj = jsonarray.getJSONObject(i);

            paymentNote = jsonObj.getString("paymentNote");
            // Empty or text-null notes display as "-" and skip the cheque lookup. Only records
            // with a real note start getCheckDate for their schedule and student.
            if (paymentNote.equals("") || paymentNote.equals("null")) {
                paymentNote = "-";
            }else{
                String scheduleIdStr = jsonObj.getString("feeScheduleId");
                String studentIdStr = jsonObj.getString("studentId");
                getCheckDate(scheduleIdStr,studentIdStr);
            }


            try {
                // Parsed with Locale.US so that parsing does not depend on the device locale. A
                // value that does not match the pattern leaves newFeeSubDate null, and the
                // displayed date becomes "-".
                feeSubDate = jsonObj.getString("feeSubmissionDate");
                feeDateAllUnsorted.add(feeSubDate);
                SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                newFeeSubDate = dfs.parse(feeSubDate);
            } catch (ParseException e) {
                System.out.println("Exception :" + e);
                newFeeSubDate = null;
            }

            String guIdStr = jsonObj.getString("guid");


            // The output uses the default locale, so the day, full month name and four-digit year
            // follow the device language.
            SimpleDateFormat dfP = new SimpleDateFormat("dd MMMM yyyy");
            dateStr = newFeeSubDate != null ? dfP.format(newFeeSubDate) : "-";

            String tFee;
            try {
                tFee = jsonObj.getString("totalFeesInString");

                // A missing, text-null or "--" total, or any value Double.parseDouble rejects,
                // becomes "--". Otherwise "#.00" keeps two decimals: 1500 becomes 1500.00, and 0.5
                // becomes .50 because # drops a leading zero.
                if (tFee.equals("") || tFee.equals("null") || tFee.equals("--")) {
                    tFee = "--";
                } else {
                    double dTotalFee = Double.parseDouble(tFee);
                    DecimalFormat df2d1 = new DecimalFormat("#.00");
                    tFee = df2d1.format(dTotalFee);
                }
            } catch (Exception e) {
                tFee = "--";
            }

            String feeScheduleIdStr = jsonObj.getString("feeScheduleId");


            String pFeeStr = jsonObj.getString("feesPaid");
            // Empty or text-null paid amounts show "-". Other values use the same "#.00"
            // formatting as the total, e.g. 200 becomes 200.00.
            if (pFeeStr.equals("") || pFeeStr.equals("null")) {
                pFeeStr = "-";
            } else {
                double dPaid = Double.parseDouble(pFeeStr);
                DecimalFormat df2d2 = new DecimalFormat("#.00");
                pFeeStr = df2d2.format(dPaid);
            }

            String modeStr = jsonObj.getString("paymentMode");
            if (modeStr.equals("") || modeStr.equals("null")) {
                modeStr = "-";
            }

            String ccStr = jsonObj.getString("collectionName");
            if (ccStr.equals("") || ccStr.equals("null")) {
                ccStr = "-";
            }

            Integer studentIdInt = jsonObj.getInt("studentId");
            if (studentIdInt.equals("") || studentIdInt.equals("null")) {
                studentIdInt = 0;
            }

            Integer batchIdInt = jsonObj.getInt("batchId");
            if (batchIdInt.equals("") || batchIdInt.equals("null")) {
                batchIdInt = 0;
            }


            eventList1 = new ArrayList<>();
            particulars = new ArrayList<>();

            // Each record must carry a feeSubmissionMetaData array. Every entry adds its
            // particular id and a formatted amount map at the same index.
            JSONArray particularJsonarray = jsonObj.getJSONArray("feeSubmissionMetaData");
            for (int j = 0; j < particularJsonarray.length(); j++) {
                JSONObject particularJsonObj = particularJsonarray.getJSONObject(j);
                // particularAmount is read through getInt, so any fraction is dropped before
                // formatting. For example, 250 becomes 250.00.
                double dPartAmo = Double.parseDouble((Integer.valueOf(particularJsonObj.getInt("particularAmount"))).toString());
                DecimalFormat df2d3 = new DecimalFormat("#.00");
                String partAmo = df2d3.format(dPartAmo);

                Integer partIdInt = particularJsonObj.getInt("particularId");
                particulars.add(partIdInt);
                Boolean isDiscount = particularJsonObj.getBoolean("isDiscount");
                partHashmap = new HashMap<>();
                partHashmap.put("amount", partAmo);
                eventList1.add(partHashmap);
            }

            // All per-record lists grow together here, so index i refers to the same record in
            // each of them.
            studentIdArray.add(String.valueOf(studentIdInt));
            batchIdArray.add(String.valueOf(batchIdInt));
            scheduleId.add(feeScheduleIdStr);
            feeDateAll.add(feeSubDate);
            feeDate.add(dateStr);
            totFee.add(tFee);
            paidFee.add(pFeeStr);
            mode.add(modeStr);
            note.add(paymentNote);
            collection.add(ccStr);
            particularsIdAll.add(particulars);
            eventAll.add(eventList1);
            guId.add(guIdStr);


        }

        // Both date lists receive the same string for each record, so every index finds a match,
        // and the copy appends exactly one entry per record in server order. The break stops at
        // the first match, so duplicate dates do not copy a record twice.
        for (int i = 0; i < feeDateAll.size(); i++) {
            for (int j = 0; j < feeDateAllUnsorted.size(); j++) {
                if (feeDateAll.get(i).equals(feeDateAllUnsorted.get(j))) {

                    totFeeAll.add(totFee.get(i));
                    feeDateNew.add(feeDate.get(i));
                    modeAll.add(mode.get(i));
                    noteAll.add(note.get(i));
                    paidFeeAll.add(paidFee.get(i));
                    collectionAll.add(collection.get(i));

                    studentIdArrayAll.add(studentIdArray.get(i));
                    batchIdArrayAll.add(batchIdArray.get(i));

                    break;
                }
            }
        }
    }


    /**
     * Requests cheque acknowledgement rows, sending the student id as the userId parameter, then
     * filters them to one fee schedule. The request runs while the rest of the parsing continues.
     * Its listener appends the results and refreshes the adapter.
     */
    private RequestQueue getCheckDate(String scheduleIdStr, String studentIdStr) {
        String url=partUrl+"StudentFeeHistory?userId="+studentIdStr+"&feeChequeAck=0";
        RequestQueue rq = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            receiveCheckDate(response, scheduleIdStr, studentIdStr);
                            feeHistoryAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.d("response", response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", error.toString());
                        Toast.makeText(FeeHistoryActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                    }
                }
        )
        {

            @Override
            public Map<String, String> getHeaders(){
                return Utils.getHeaders(FeeHistoryActivity.this);
            }
        };

        postRequest.setRetryPolicy(new DefaultRetryPolicy(100000,3,2.0F));
        rq.add(postRequest);
        return rq;
    }

    /**
     * Only rows whose userId and feeScheduleId both match are used, compared as strings. Each
     * match appends one date and one cheque number, so several matches add several entries and no
     * match adds nothing.
     */
    private void receiveCheckDate(String response, String scheduleIdString, String studentIdString) throws JSONException {
        String checkDateS=null, checkNumberS = null;
        Date checkDateD = null;
        JSONArray jsonarray = new JSONArray(response);
        if (jsonarray.length()!=0){
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonObj = jsonarray.getJSONObject(i);
                int userId = jsonObj.getInt("userId");
                int scheduleId = jsonObj.getInt("feeScheduleId");
                String userIdInt = String.valueOf(userId);
                String scheduleIdInt = String.valueOf(scheduleId);

                if(studentIdString.equals(userIdInt) && scheduleIdString.equals(scheduleIdInt)){
                    // Post-dated cheques show the cheque date, and other rows show their creation
                    // date. Both paths store cheque-number values as getString returns them, so a
                    // JSON null becomes the text null.
                    Boolean check = jsonObj.getBoolean("isPDC");

                    if(check.equals(true)){
                        String checkDate = jsonObj.getString("chequeDate");
                        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                        try {
                            checkDateD = dfs.parse(checkDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            checkDateD = null;
                        }
                        SimpleDateFormat dfP = new SimpleDateFormat("dd MMMM yyyy");
                        checkDateS = checkDateD != null ? dfP.format(checkDateD) : "-";
                        checkNumberS = jsonObj.getString("cheQueNumber");

                    }else{
                        String checkDate = jsonObj.getString("createdOn");
                        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                        try {
                            checkDateD = dfs.parse(checkDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            checkDateD = null;
                        }
                        SimpleDateFormat dfP = new SimpleDateFormat("dd MMMM yyyy");
                        checkDateS = checkDateD != null ? dfP.format(checkDateD) : "-";
                        checkNumberS = jsonObj.getString("cheQueNumber");
                    }
                    checkDate.add(checkDateS);
                    CheckNumber.add(checkNumberS);
                }

            }

        }
    }

    /**
     * Binds the views and creates the helpers that every request depends on. Connectivity is
     * sampled once here, so it reflects only the state at creation.
     */
    private void initialization() {

        toolbar_Name = (TextView) findViewById(R.id.toolbar_name);
        toolbar_Name.setText("History");
        backBtn = (ImageView) findViewById(R.id.base_activity_back);


        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();

        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();

        /*
         *
         * dialogsUtils for progress dialog
         *
         * */
        dialogsUtils = new DialogsUtils();
        dialogsUtils2 = new DialogsUtils();

        hideListLayout = (LinearLayout) findViewById(R.id.hide_list);

        feeHistoryList = (RecyclerView) findViewById(R.id.fee_history_list);
        noData = (LinearLayout) findViewById(R.id.hide_fee_history_list_text);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the title each time the activity returns to the foreground.
        toolbar_Name.setText("History");
    }

    /**
     * super.onBackPressed finishes this activity, and backIntent then opens the fee payment
     * details screen. The hardware back key and the toolbar arrow therefore land on the same
     * screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backIntent();
    }

    private void selectBack() {

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                backIntent();
            }
        });
    }

    /**
     * Starts a new FeePaymentDetailsActivity instead of returning to an earlier instance, then
     * finishes this one.
     */
    private void backIntent() {
        startActivity(new Intent(FeeHistoryActivity.this, FeePaymentDetailsActivity.class));
        finish();
    }

    /**
     * Downloads a receipt PDF on the io scheduler and opens it on the main thread. The file name
     * combines the student id and the current epoch milliseconds: student 42 gives 42_, then the
     * milliseconds, then .pdf. Repeated downloads therefore get different names.
     */
    @Override
    public void downloadFile(String receiptUrl, String studentId) {
        dialogsUtils.showProgressDialogs(this, "");
        Observable.fromCallable(() -> {
            Calendar calendar = Calendar.getInstance();
            String fileName = studentId + "_" + calendar.getTimeInMillis() + ".pdf";
            return Utils.downloadFile(this, receiptUrl, fileName, dialogsUtils);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(file -> Utils.viewPdf(file, this, dialogsUtils),
                        throwable -> {
                            // Errors from the download callable arrive here on the main thread.
                            // The dialog shown at the start is dismissed and the exception message
                            // is shown in a long toast.
                            dialogsUtils.dismissProgressDialog();
                            Toast.makeText(this, "Error: " + throwable.getMessage(), Toast.LENGTH_LONG).show();
                        });

    }
}
