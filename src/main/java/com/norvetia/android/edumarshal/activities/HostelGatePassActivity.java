/*
 * Shows a student's hostel allocation and gate-pass history, and links to the screen for
 * requesting a new pass. On create it looks up the views, reads the stored session values, wires
 * the button and then sends two GET requests in parallel through the shared Volley queue: one for
 * the room allocation and one for the gate-pass list. Their responses are parsed into the
 * hostelName and hostelRoom fields and the gatepassData list, which the list adapter then reads.
 * Both requests share one progress dialog, which whichever callback finishes first closes. A
 * separate callback downloads a PDF on a background thread and opens it.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.icu.text.SimpleDateFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norvetia.android.edumarshal.Interface.IGatePass;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AlertDialogUtils;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.GatePassListAdapter;
import com.norvetia.android.edumarshal.model.HostelGatePassModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IGatePass so that downloadForm can be invoked as a callback with a file URL and
 * title.
 */
public class HostelGatePassActivity extends BaseClassActivity implements IGatePass {

    private RecyclerView recyclerView;
    FloatingActionButton generateGatePass_btn;
    GatePassListAdapter gatePassListAdapter;
    /**
     * Allocated once in initializationUi and refilled in place by receivelist, so it must exist
     * before any gate-pass response arrives.
     */
    ArrayList<HostelGatePassModel> gatepassData;
    LinearLayout hostelDetailsLayout, no_gpDataLayout,noDataLayout;
    String accessToken,contextId,stringUserId,roleId,schoolName,partUrl;
    int logoId;
    Url apiUrl;
    AlertDialogUtils alertDialogUtils;
    DialogsUtils dialogsUtils;
    TextView hostelNameTv, hostelRoomTv;
    InternetDetector internetDetector;
    Boolean isInternetPresent = false;
    /**
     * Start empty so that an allocation response with no rows leaves hostelName at "" and the
     * hostel section hidden.
     */
    String hostelName = "", hostelRoom = "";
    /**
     * Holds running download subscriptions so onDestroy can dispose of them together.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Registered in onResume and unregistered in onPause, so it listens only while the activity is
     * in the foreground.
     */
    private BroadcastReceiver DownloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };


    /**
     * Uses the caller's "toolbarText" extra as the title; without that extra the title is left
     * unchanged.
     */
    private void setToolBarTitle() {
        Intent iin = getIntent();
        if (iin.hasExtra("toolbarText")) {
            String barText = iin.getStringExtra("toolbarText");
            setToolBarTitleText(barText);
        }
    }

    /**
     * Network calls depend on the earlier steps: the views and the list must exist before
     * responses arrive, and partUrl must be set before the requests build their URLs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.hostel_gate_pass_list);

        // initializationUi must run before generateHostelGatePass, because the click listener is
        // attached to the button it looks up.
        initializationUi();
        getAppPregerences();
        setToolBarTitle();
        generateHostelGatePass();

        alertDialogUtils = new AlertDialogUtils();
        dialogsUtils = new DialogsUtils();
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        // Skips the dialog when the activity is already closing, since there is no window to
        // attach it to.
        if (!isFinishing()) {
            dialogsUtils.showProgressDialogs(HostelGatePassActivity.this, "Loading Details...");
        }

        internetDetector = new InternetDetector(getApplicationContext());
        isInternetPresent = internetDetector.isConnectingToInternet();

        // Without a connection neither request is sent; the dialog is closed and the user gets
        // both a toast and an alert.
        if (isInternetPresent == true) {
            getHostelDetails();
            getGatePassDetails();

        } else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(HostelGatePassActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            if (!isFinishing()) {
                alertDialogUtils.showAlert(this, "Alert", "Please make sure internet connection is available", "Close");
            }

        }
    }

    /**
     * Fetches the hostel allocation; a non-empty hostel name reveals the list, the hostel details
     * and the generate button, and otherwise the hostel and gate-pass sections are hidden. On a
     * network error it shows a toast and closes the dialog.
     */
    private RequestQueue getHostelDetails() {
        String serverUrl = partUrl + "HostelRoomAllocation";
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest postRequest = new StringRequest(Request.Method.GET, serverUrl,
                new Response.Listener<String>() {

                    // on Response
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Parse the JSON response
                            receivehostelDetails(response);
                            // After a parse failure the fields keep their previous values, so this
                            // check then reflects the last successful parse.
                            if (!hostelName.equals("")) {
                                recyclerView.setVisibility(View.VISIBLE);
                                hostelDetailsLayout.setVisibility(View.VISIBLE);
                                generateGatePass_btn.setVisibility(View.VISIBLE);
                                hostelNameTv.setText("Hostel Name: "+ hostelName);
                                hostelRoomTv.setText("Room Alloted: "+ hostelRoom);
                            }
                            else{
                                recyclerView.setVisibility(View.GONE);
                                hostelDetailsLayout.setVisibility(View.GONE);
                                no_gpDataLayout.setVisibility(View.GONE);
                            }

                        }
                         catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            dialogsUtils.dismissProgressDialog();
                        } finally {
                            // Runs on success and on failure, so the dialog is closed even when
                            // parsing throws.
                            dialogsUtils.dismissProgressDialog();
                        }


                        Log.d("response", response);
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // error
                Log.e("error", error.toString());

                Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }

        ) {

            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(HostelGatePassActivity.this);
            }
        };

        // With Volley's backoff each retry grows the timeout by current times 2.0, so the four
        // attempts wait 100 s, 300 s, 900 s and 2700 s.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2.0f
        ));
        // add it to the RequestQueue
        queue.add(postRequest);
        return queue;
    }

    /**
     * Expects a JSON array and uses only its first element; an empty array leaves both fields
     * untouched, and a missing key throws JSONException to the caller.
     */
    private void receivehostelDetails(String string) throws  JSONException, ParseException {
        JSONArray subMenuArray = new JSONArray(string);
        if(subMenuArray.length() != 0) {

            JSONObject hostelIO = subMenuArray.getJSONObject(0);
            hostelName = hostelIO.getString("hostelName");
            hostelRoom = hostelIO.getString("roomNumberAndType");
        }
    }

    /**
     * Fetches the gate-pass list; if it is non-empty a new adapter and layout manager are attached
     * to the RecyclerView, and otherwise the "no gate pass" layout is shown.
     */
    private RequestQueue getGatePassDetails() {
        String serverUrl = partUrl + "GatePassModule";
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest postRequest = new StringRequest(Request.Method.GET, serverUrl,
                new Response.Listener<String>() {

                    // on Response
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Parse the JSON response
                         receivelist(response);
                            // A fresh adapter is built on each successful response rather than
                            // notifying an existing one.
                            if (!gatepassData.isEmpty()){
                                no_gpDataLayout.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                gatePassListAdapter = new GatePassListAdapter(HostelGatePassActivity.this, gatepassData);
                                LinearLayoutManager mLayoutManager = new LinearLayoutManager(HostelGatePassActivity.this);
                                recyclerView.setLayoutManager(mLayoutManager);
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                recyclerView.setAdapter(gatePassListAdapter);
                                dialogsUtils.dismissProgressDialog();
                            }
                            else{
                                // Reached only after a successful parse with zero passes; a parse
                                // exception skips both branches and leaves the views as they were.
                                no_gpDataLayout.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }

                        }
                        catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            dialogsUtils.dismissProgressDialog();
                        } finally {
                            dialogsUtils.dismissProgressDialog();
                        }


                        Log.d("response", response);
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // error
                Log.e("error", error.toString());

                Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }

        ) {

            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(HostelGatePassActivity.this);
            }
        };

        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2.0f
        ));
        // add it to the RequestQueue
        queue.add(postRequest);
        return queue;
    }

    /**
     * Expects an object holding a "studentGatePassList" array and turns each entry into a
     * HostelGatePassModel with display prefixes already added.
     */
    private void receivelist(String str) throws  JSONException, ParseException {
        // Clearing first keeps a repeated response from duplicating rows; if an entry fails
        // midway, the rows parsed before it remain in the list.
        gatepassData.clear();
        JSONObject jsonObject = new JSONObject(str);
        JSONArray subMenuArray = jsonObject.getJSONArray("studentGatePassList");
        if(subMenuArray.length() != 0) {
            for (int i = 0; i < subMenuArray.length(); i++) {

                JSONObject facultyDetails = subMenuArray.getJSONObject(i);
                String placeOfVisit = facultyDetails.getString("reason");
                String gatePassId = facultyDetails.getString("gatePassId");
                String formattedDate = "-";

                // A JSON null read with getString comes back as the text "null", so both a missing
                // key and a null value leave the date as "-".
                if (facultyDetails.has("gatePassDate") && !(facultyDetails.getString("gatePassDate").equals("null"))) {
                    String date = facultyDetails.getString("gatePassDate");
                    // Converts a timestamp such as yyyy-MM-ddTHH:mm:ss into the day, short month
                    // name and year form; the month text follows the device locale, and input in
                    // any other format throws ParseException.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                    Date dateObj = dateFormat.parse(date);
                    formattedDate = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(dateObj);
                }

                // These keys are read without a presence check, so an entry lacking either one
                // throws JSONException.
                String time = facultyDetails.getString("gpTime");
                String returnTime = facultyDetails.getString("timeofArrival");

                HostelGatePassModel hostelGatePassModel = new HostelGatePassModel();
                hostelGatePassModel.setPlaceofVisit("Visiting: " + placeOfVisit);
                hostelGatePassModel.setDate(formattedDate);
                hostelGatePassModel.setTime("Time: " +time);
                hostelGatePassModel.setGatePassId(gatePassId);
                hostelGatePassModel.setReturnTime("Return Time: " + returnTime);
                gatepassData.add(hostelGatePassModel);
            }
        }
    }

    /**
     * Opens the generation screen and passes its toolbar title through the same extra that
     * setToolBarTitle reads.
     */
    private void generateHostelGatePass() {
        generateGatePass_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sub = new Intent(HostelGatePassActivity.this, GenerateHostelGPActivity.class);
                sub.putExtra("toolbarText", "Generate Gate Pass");
                startActivity(sub);
            }
        });

    }

    private void initializationUi() {

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        generateGatePass_btn = (FloatingActionButton) findViewById(R.id.generate_gate_pass_btn);
        hostelNameTv = (TextView) findViewById(R.id.hostel_name);
        hostelRoomTv = (TextView) findViewById(R.id.room_no);
        hostelDetailsLayout = (LinearLayout) findViewById(R.id.hostel_details);
        no_gpDataLayout = (LinearLayout) findViewById(R.id.no_gp_data);
        noDataLayout = (LinearLayout) findViewById(R.id.no_data);
        // The list is created here, so anything that touches gatepassData must run after this
        // method.
        gatepassData = new ArrayList<>();

    }

    /**
     * Caches the session values from the app preferences into fields when the activity is created.
     */
    private void getAppPregerences() {
        accessToken = AppPreferenceHandler.getAccessToken(HostelGatePassActivity.this);
        contextId = AppPreferenceHandler.getContextId(HostelGatePassActivity.this);
        stringUserId = AppPreferenceHandler.getUserId(HostelGatePassActivity.this);
        roleId = AppPreferenceHandler.getRoleId(HostelGatePassActivity.this);
        schoolName = AppPreferenceHandler.getSchoolName(HostelGatePassActivity.this);
        logoId = AppPreferenceHandler.getLogoId(HostelGatePassActivity.this);
    }

    /**
     * The download runs on an IO thread, while the success and error handlers run on the main
     * thread, so they can show toasts and open the viewer.
     */
    @Override
    public void downloadForm(String fileUrl, String title) {
        dialogsUtils.showProgressDialogs(HostelGatePassActivity.this, "Downloading form...");
        // The current time in milliseconds is added to the file name, so each download gets its
        // own name.
        Disposable disposable = Observable.fromCallable(() -> {
                    return Utils.downloadFile(HostelGatePassActivity.this, fileUrl, "NoDuesForm_" + System.currentTimeMillis() + ".pdf", dialogsUtils);
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // Runs after success and after error alike, closing the dialog opened at the
                    // start of this method.
                    dialogsUtils.dismissProgressDialog();
                })
                .subscribe(pdfFile -> {
                            Utils.viewPdf(pdfFile, HostelGatePassActivity.this, dialogsUtils);
                            Toast.makeText(HostelGatePassActivity.this, "File downloaded successfully.", Toast.LENGTH_SHORT).show();
                        },
                        error -> {
                            Toast.makeText(HostelGatePassActivity.this, "Failed to download form: " + error.getMessage(), Toast.LENGTH_LONG).show();
                        }
                );
        // Added so that onDestroy can cancel a download still in progress, and its callbacks do
        // not run against a destroyed activity.
        compositeDisposable.add(disposable);
    }

    /**
     * Registration is paired with the unregistration in onPause, so each resume registers the
     * receiver again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.DownloadComplete);
        // On Android 12 (S) and newer the export flag is passed explicitly; older versions use the
        // two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            registerReceiver(DownloadCompleteReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(DownloadCompleteReceiver, intentFilter);

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(DownloadCompleteReceiver);
    }

    /**
     * clear disposes of every tracked subscription but leaves the container usable.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        compositeDisposable.clear();
    }

}
