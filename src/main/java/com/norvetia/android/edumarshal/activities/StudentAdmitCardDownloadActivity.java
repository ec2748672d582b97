/*
 * Fetches the admit cards for the batch id stored in preferences, shows them in a list, and
 * downloads a card's file on request. onCreate runs initializeUi, checks the network, then calls
 * getAdmitCard. getAdmitCard's Volley response fills the shared admitCard list through
 * receiveBatchData and then builds a fresh adapter over it. downloadFile is the IAdmitCard
 * callback. It first asks the server for the blob's file name, saves that name to preferences, and
 * then hands the blob URL to one of three downloaders, chosen by SDK level. The download-complete
 * receiver is registered in onResume and unregistered in onPause.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.norvetia.android.edumarshal.Interface.IAdmitCard;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.AdmitCardAdapter;
import com.norvetia.android.edumarshal.adapter.DownloadFileFromURL;
import com.norvetia.android.edumarshal.adapter.DownloadTaskQ;
import com.norvetia.android.edumarshal.adapter.DownloadTaskU;
import com.norvetia.android.edumarshal.model.AdmitCard;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentAdmitCardDownloadActivity extends BaseClassActivity implements IAdmitCard {

    private AdmitCardAdapter mAdapter;
    private RecyclerView rv_admit_card;
    private DialogsUtils dialogsUtils;
    /**
     * receiveBatchData clears and refills this one list in place, and each new AdmitCardAdapter is
     * given the same instance.
     */
    private ArrayList<AdmitCard> admitCard = new ArrayList<>();

    private BroadcastReceiver DownloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_admit_card);

        initializeUi();

        // Without a network no request is sent, no progress dialog appears, and the list stays
        // empty.
        if (Utils.isNetWorkAvailable(this)) {
            // The success and error callbacks of getAdmitCard both dismiss this dialog.
            dialogsUtils.showProgressDialogs(this, "");
            getAdmitCard();
        } else {
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_LONG).show();
        }
    }

    private void initializeUi() {
        setToolBarTitleText("Admit Card");

        rv_admit_card = findViewById(R.id.rv_admit_card);
        dialogsUtils = new DialogsUtils();
        // Back starts DashboardsActivity but does not finish this activity, so it stays on the
        // back stack.
        backBtn.setOnClickListener(v -> startActivity(new Intent(StudentAdmitCardDownloadActivity.this, DashboardsActivity.class)));
    }

    private RequestQueue getAdmitCard() {
        // The batch id comes from AppPreferenceHandler and is put into the path, followed by the
        // fixed query y=0.
        String url = Constants.base_url + "StudentExamination/GetByBatchId/" + AppPreferenceHandler.getBatchIdStr(this) + "?y=0";

        RequestQueue getRequest = SingletonRequestQueue.getInstance(this).getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    // The dialog is dismissed before parsing, so a JSON failure below still closes
                    // it.
                    dialogsUtils.dismissProgressDialog();
                    try {
                        receiveBatchData(response);

                        // An empty reply hides the list and shows a toast. The adapter is still
                        // attached, with zero items.
                        rv_admit_card.setVisibility(admitCard.size() > 0 ? View.VISIBLE : View.GONE);
                        if (admitCard.size() == 0) {
                            Toast.makeText(this, "No details available here.", Toast.LENGTH_LONG).show();
                        }

                        // A new adapter and layout manager are built on every successful response
                        // instead of notifying the old adapter.
                        mAdapter = new AdmitCardAdapter(this, admitCard);
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
                        rv_admit_card.setLayoutManager(mLayoutManager);
                        rv_admit_card.setItemAnimator(new DefaultItemAnimator());
                        rv_admit_card.setAdapter(mAdapter);

                    } catch (JSONException | ParseException e) {
                        // On a parse failure the stack trace is printed and no adapter is set. The
                        // user gets no toast on this path.
                        e.printStackTrace();
                    }
                    Log.d("response", response);
                }, error -> {
            Log.e("error", error.toString());
            // A request error shows api_error. This is a different string from the internet_error
            // used by the file-name request below.
            Toast.makeText(this, R.string.api_error, Toast.LENGTH_SHORT).show();
            dialogsUtils.dismissProgressDialog();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Headers are rebuilt by Utils.getHeaders each time Volley sends or retries this
                // request.
                return Utils.getHeaders(StudentAdmitCardDownloadActivity.this);
            }
        };
        // Volley's DefaultRetryPolicy starts at a 100000 ms timeout and adds the timeout times 2
        // on each of the 3 retries. The four attempts therefore allow 100 s, 300 s, 900 s and 2700
        // s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2));
        getRequest.add(stringRequest);
        return getRequest;
    }

    /**
     * Expects a top-level JSON array of objects. Each object must have examName and admitCardId,
     * because getString throws when a key is missing. Such a throw stops the loop and leaves the
     * items read before it in admitCard.
     */
    private void receiveBatchData(String response) throws JSONException, ParseException {
        admitCard.clear();
        JSONArray jsonArray = new JSONArray(response);
        // An empty array leaves admitCard empty after the clear above.
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) { // Walk through the Array.
                JSONObject obj = jsonArray.getJSONObject(i);
                String examName = obj.getString("examName");
                String admitCardId = obj.getString("admitCardId");

                AdmitCard admitCardArrayList = new AdmitCard();
                admitCardArrayList.setExamName(examName);
                admitCardArrayList.setAdmidCardId(admitCardId);

                admitCard.add(admitCardArrayList);
            }
        }
    }

    private RequestQueue getAssignmentFileName(String fileBlobiD) {
        // The ?mode=1 call returns JSON metadata with the file name. The downloaders below are
        // given the same blob URL without the query.
        String url = Constants.base_url + "fileblob/" + fileBlobiD + "?mode=1";

        RequestQueue getRequest = SingletonRequestQueue.getInstance(this).getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject fileObject = new JSONObject(response);
                            // A JSON null read with getString comes back as the text "null", so a
                            // missing, empty or null fileName all end in the toast.
                            if (fileObject.has("fileName") && !fileObject.getString("fileName").equals("") && !fileObject.getString("fileName").equals("null")) {
                                AppPreferenceHandler.setFileNameToDownload(StudentAdmitCardDownloadActivity.this, fileObject.getString("fileName"));
                                // SDK 34 and above use DownloadTaskU, SDK 29 to 33 use
                                // DownloadTaskQ, and anything older passes the plain string URL to
                                // DownloadFileFromURL.
                                if (Build.VERSION.SDK_INT >= 34) {
                                    new DownloadTaskU(StudentAdmitCardDownloadActivity.this).downloadFile(Utils.stringToURL(Constants.base_url+"fileblob/"+fileBlobiD));
                                } else if (Build.VERSION.SDK_INT >= 29) {
                                    new DownloadTaskQ(StudentAdmitCardDownloadActivity.this).downloadFile(Utils.stringToURL(Constants.base_url+"fileblob/"+fileBlobiD));
                                } else {
                                    new DownloadFileFromURL(StudentAdmitCardDownloadActivity.this).execute(Constants.base_url + "fileblob/" + fileBlobiD);

                                }
                            } else
                                Toast.makeText(StudentAdmitCardDownloadActivity.this, "Unable to download this file", Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            // A malformed metadata reply is only logged. No download starts and no
                            // toast is shown.
                            e.printStackTrace();
                        }
                        Log.d("response", response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(StudentAdmitCardDownloadActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();


            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(StudentAdmitCardDownloadActivity.this);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2));
        getRequest.add(stringRequest);
        return getRequest;
    }

    @Override
    public void downloadFile(String fileId) {
        // fileId is a blob id. It goes straight into the fileblob metadata request.
        getAssignmentFileName(fileId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.DownloadComplete);
        // On SDK S and above the receiver is registered with RECEIVER_NOT_EXPORTED. Older releases
        // use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            registerReceiver(DownloadCompleteReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(DownloadCompleteReceiver, intentFilter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This must stay paired with the registration in onResume, because unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        unregisterReceiver(DownloadCompleteReceiver);
    }
}
