/*
 * Shows the fee bills for the batch stored in preferences and lets each bill be downloaded as a
 * PDF. onCreate runs initialization, which sets up views, the base URL, a one-time connectivity
 * flag and the dialog helpers. If the device is online, it shows a progress dialog and calls
 * getDemandDetails, which sends an authenticated GET to StudentFeeCollection. The response
 * listener passes the body to receiveDemandData, which fills four parallel lists and len. It then
 * shows either the no-data layout or a list backed by FeeBillAdapter. downloadFile fetches a PDF
 * on an IO thread and opens it on the main thread. The back button and system back both go to
 * FeePaymentDetailsActivity.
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
import com.norvetia.android.edumarshal.adapter.FeeBillAdapter;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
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

public class FeeBillActivity extends BaseClassActivity implements IFeesFileDownloadListener {

    TextView toolbar_Name;

    ImageView backBtn;

    LinearLayout hideListLayout, noData;
    RecyclerView feeBillList;
    FeeBillAdapter feeBillAdapter;
    /**
     * These are parallel lists filled by receiveDemandData: index i in each refers to the same
     * kept bill. FeeBillAdapter receives all four together.
     */
    ArrayList<String> scheduleId, dueDateList, collection, totalAmountArray;
    Date newFeeDueDate;
    String partUrl;
    Url apiUrl;

    DialogsUtils dialogsUtils, dialogsUtils2;

    InternetDetector cd;
    Boolean isInternetPresent = false;
    /**
     * Holds the raw length of the last response array, counted before filtering. The response
     * listener shows the empty-state layout when it is zero.
     */
    int len;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_bill);

        initialization();

        // isInternetPresent is a snapshot taken once in initialization and is not rechecked later.
        // The isFinishing guard avoids showing a dialog on an activity that is closing.
        if (isInternetPresent) {
            if (!isFinishing()) {
                dialogsUtils.showProgressDialogs(FeeBillActivity.this, "Loading...");
            }

            // The batch id comes from stored preferences and is also passed to the adapter,
            // together with the user id.
            getDemandDetails(AppPreferenceHandler.getBatchIdStr(this));

        } else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }

        selectBack();
    }

    private RequestQueue getDemandDetails(final String batchId) {
        final String userId = AppPreferenceHandler.getUserId(FeeBillActivity.this);

        // For example, batchId "12" gives partUrl + "/StudentFeeCollection?batchId=12". The id is
        // appended without URL encoding.
        String url = partUrl + "/" + "StudentFeeCollection?batchId=" + batchId;

        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest myReq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            receiveDemandData(response);

                            // Because len counts entries before filtering, a response whose
                            // entries are all skipped still takes the list branch, with an empty
                            // adapter.
                            if (len == 0) {
                                noData.setVisibility(View.VISIBLE);
                                hideListLayout.setVisibility(View.GONE);
                            } else {
                                noData.setVisibility(View.GONE);
                                hideListLayout.setVisibility(View.VISIBLE);

                                feeBillList.setHasFixedSize(true);
                                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(FeeBillActivity.this);
                                feeBillList.setLayoutManager(layoutManager);
                                feeBillList.setItemAnimator(new DefaultItemAnimator());
                                // A new adapter is built on each response over the newly created
                                // lists, instead of updating an existing one.
                                feeBillAdapter = new FeeBillAdapter(FeeBillActivity.this, scheduleId, dueDateList, collection, batchId, userId, totalAmountArray);
                                feeBillList.setAdapter(feeBillAdapter);
                                feeBillAdapter.notifyDataSetChanged();
                            }
                            dialogsUtils.dismissProgressDialog();
                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            dialogsUtils.dismissProgressDialog();
                        }
                        Log.d("response", response);
                        // Dismissing again after the try/catch closes the dialog on both the
                        // success path and the parse-failure path.
                        dialogsUtils.dismissProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils.dismissProgressDialog();
                Toast.makeText(FeeBillActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // The request headers come entirely from Utils.getHeaders; the empty map created
                // above is replaced.
                headers = Utils.getHeaders(FeeBillActivity.this);
                return headers;
            }
        };

        // The policy sets a 100 s initial timeout, up to 3 retries and a backoff of 2.0. Volley
        // adds timeout × multiplier on each retry, so the timeouts run 100 s, 300 s, 900 s and
        // 2700 s.
        myReq.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2.0F));

        queue.add(myReq);
        return queue;
    }

    private void receiveDemandData(String response) throws JSONException, ParseException {

        // New lists are created on each call, so a second response never appends to the first and
        // the previous adapter keeps its own lists.
        scheduleId = new ArrayList<>();
        dueDateList = new ArrayList<>();
        collection = new ArrayList<>();
        totalAmountArray = new ArrayList<>();

        // The body must be a JSON array, otherwise a JSONException goes to the listener's catch. A
        // missing key in any entry also aborts the whole parse.
        JSONArray mainArray = new JSONArray(response);
        len = mainArray.length();
        if (mainArray.length() != 0) {
            for (int i = 0; i < mainArray.length(); i++) {
                JSONObject studentObject = mainArray.getJSONObject(i);
                String totalAmount = studentObject.getString("totalAmount");

                Boolean demandGenerate = studentObject.getBoolean("demandGenerate");
                Boolean isDisable = studentObject.getBoolean("isDisable");
                // Only entries with demandGenerate true and isDisable false become rows. A JSON
                // null in either flag makes getBoolean throw.
                if (demandGenerate.equals(true) && isDisable.equals(false)) {

                    try {
                        String dueDateString = studentObject.getString("dueDate");
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                        // newFeeDueDate is a field shared across iterations: each kept entry
                        // overwrites it, and a parse failure sets it to null so the row shows "-".
                        newFeeDueDate = sdf.parse(dueDateString);
                    } catch (ParseException e) {
                        System.out.println("Exception :" + e);
                        newFeeDueDate = null;
                    }

                    // The date is re-rendered as day, abbreviated month and year. With no locale
                    // argument, the month name follows the device's default locale.
                    SimpleDateFormat newSdf = new SimpleDateFormat("dd MMM yyyy");
                    String newFeeDueDateString = newFeeDueDate != null ? newSdf.format(newFeeDueDate) : "-";

                    String collectionName = studentObject.getString("collectionName");
                    // org.json returns the text "null" for a JSON null, so both that and an empty
                    // string are shown as "-".
                    if (collectionName.equals("") || collectionName.equals("null")) {
                        collectionName = "-";
                    }

                    String id = studentObject.getString("id");
                    if (id.equals("") || id.equals("null")) {
                        id = "-";
                    }
                    collection.add(collectionName);

                    scheduleId.add(id);
                    dueDateList.add(newFeeDueDateString);
                    // totalAmount is kept as the raw string from the response, without formatting.
                    totalAmountArray.add(totalAmount);
                }

            }
        }

    }


    private void initialization() {
        toolbar_Name = (TextView) findViewById(R.id.toolbar_name);
        toolbar_Name.setText("Bill");

        backBtn = (ImageView) findViewById(R.id.base_activity_back);

        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();

        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        dialogsUtils = new DialogsUtils();
        dialogsUtils2 = new DialogsUtils();
        hideListLayout = (LinearLayout) findViewById(R.id.hide_list);
        feeBillList = (RecyclerView) findViewById(R.id.fee_bill_list);

        noData = (LinearLayout) findViewById(R.id.hide_fee_bill_list_text);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The title is reset each time the screen resumes.
        toolbar_Name.setText("Bill");


    }

    public void onBackPressed() {
        // super already finishes this screen. backIntent then opens FeePaymentDetailsActivity, so
        // back always leads there.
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

    private void backIntent() {
        startActivity(new Intent(FeeBillActivity.this, FeePaymentDetailsActivity.class));
        finish();
    }

    @Override
    public void downloadFile(String fileUrl, String fileName) {
        dialogsUtils.showProgressDialogs(FeeBillActivity.this, "");

        // The download runs on an IO thread, and the result is delivered on the main thread, where
        // viewing the PDF and updating the UI happen.
        Observable.fromCallable(() -> {
                    Calendar calendar = Calendar.getInstance();
                    // A millisecond timestamp keeps file names distinct: fileName "Fee" at 123456
                    // ms gives "Fee_123456.pdf".
                    String pdfName = fileName + "_" + calendar.getTimeInMillis() + ".pdf";
                    File downloadedFile = Utils.downloadFile(this, fileUrl, pdfName, dialogsUtils);
                    // In RxJava 2, a null returned here reaches the error branch as a
                    // NullPointerException.
                    return downloadedFile;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        downloadedFile -> {
                            Utils.viewPdf(downloadedFile, this, dialogsUtils);
                        },
                        error -> {
                            // The error path dismisses the progress dialog itself. On success, the
                            // dialog helper is handed to Utils.viewPdf instead.
                            dialogsUtils.dismissProgressDialog();
                            Toast.makeText(this, "Error: " + error.getMessage(), Toast.LENGTH_LONG).show();
                        }
                );

    }


}
