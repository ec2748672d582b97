/*
 * Fetches the signed-in user's message history from the SMSHistory endpoint and lists each message
 * text with its date. onCreate binds views and checks connectivity in initialization, wires back
 * navigation, and sets the toolbar title from an optional extra. When online, it shows a progress
 * dialog and starts getMessageHistory, whose handler parses the response with receiveDemandData.
 * It then shows either the list or a no-data message, depending on len. Back navigation opens
 * DashboardsActivity and finishes this screen.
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
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.MessageViewerAdapter;
import com.norvetia.android.edumarshal.model.DataModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageViewerActivity extends BaseClassActivity {

    RecyclerView messageViewerList;
    TextView noData;
    MessageViewerAdapter messageViewerAdapter;
    Url apiUrl;
    String partUrl;
    InternetDetector cd;
    DialogsUtils dialogsUtils,dialogsUtils2;
    LinearLayout hideListLayout;
    Boolean isInternetPresent = false;
    static ArrayList<DataModel> data;
    ImageView backBtn;
    /**
     * Parallel lists: entry i of dateArray is the date for message i in msgArray.
     */
    ArrayList<String> msgArray, dateArray;
    /**
     * Element count of the last parsed response; zero switches the screen to its empty state.
     */
    int len;


    /**
     * The title is changed only when the caller supplied a toolbarText extra; otherwise the
     * layout's default remains.
     */
    private void setToolBarTitle() {
        Intent intent = getIntent();

        if (intent.hasExtra("toolbarText")) {

            setToolBarTitleText(intent.getStringExtra("toolbarText"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_viewer);
        initialization();
        selectBack();

       setToolBarTitle();

        // isInternetPresent is set inside initialization, so initialization must run before this
        // check.
        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs(this,
                    "Loading....");
            getMessageHistory();

        } else {

            // Offline, no request is made and no dialog was shown; the call only makes sure
            // nothing is left open.
            dialogsUtils.dismissProgressDialog();
        }
    }

    private RequestQueue getMessageHistory() {
        // The history is scoped by organisation and user, both read from stored preferences.
        String url = partUrl + "SMSHistory" + "?OrgId=" + AppPreferenceHandler.getContextId(this) + "&UserId=" + AppPreferenceHandler.getUserId(this);

        Log.d("truPayUrl", url);
        RequestQueue volleyRequestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            receiveDemandData(response);


                            Log.d("response", response);
                            // len is set by receiveDemandData, so an empty JSON array reaches this
                            // branch and hides the list layout.
                            if (len == 0) {
                                noData.setText("Message Data not found");
                                noData.setVisibility(View.VISIBLE);

                                hideListLayout.setVisibility(View.GONE);
                            } else {
                                noData.setVisibility(View.GONE);
                                hideListLayout.setVisibility(View.VISIBLE);
                                messageViewerList.setHasFixedSize(true);
                                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(MessageViewerActivity.this);
                                messageViewerList.setLayoutManager(layoutManager);
                                messageViewerList.setItemAnimator(new DefaultItemAnimator());
                                // A new adapter is attached on every response, replacing any
                                // earlier one.
                                messageViewerAdapter = new MessageViewerAdapter(MessageViewerActivity.this, msgArray, dateArray);
                                messageViewerList.setAdapter(messageViewerAdapter);
                                messageViewerAdapter.notifyDataSetChanged();
                            }
                            // The progress dialog is dismissed on every path through this handler,
                            // including after a parse error.
                            dialogsUtils.dismissProgressDialog();


                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            dialogsUtils.dismissProgressDialog();
                        }
                        Log.d("response", response);
                        dialogsUtils.dismissProgressDialog();


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(MessageViewerActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();

                dialogsUtils.dismissProgressDialog();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {

                return Utils.getHeaders(MessageViewerActivity.this);

            }

        };

        // 100-second initial timeout with up to 3 retries; Volley grows each retry's timeout by
        // the multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2));
        volleyRequestQueue.add(stringRequest);
        return volleyRequestQueue;
    }


    /**
     * Rebuilds msgArray and dateArray from a JSON array, one entry each per element.
     */
    private void receiveDemandData(String response) throws JSONException, ParseException {

        Log.d("response", response);
        msgArray = new ArrayList<>();
        dateArray = new ArrayList<>();

        JSONArray jsonArray = new JSONArray(response);
        // len is set before the loop, so an empty array still records 0 for the empty-state check.
        len=jsonArray.length();
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                // msg is required: a missing key throws JSONException and the whole response is
                // discarded.
                String msg = jsonObject.getString("msg");

                String dateString;

                // dateString is optional and falls back to "-", which keeps both lists the same
                // length.
                if (jsonObject.has("dateString")) {
                    dateString = jsonObject.getString("dateString");

                } else {
                    dateString = "-";
                }


                msgArray.add(msg);
                dateArray.add(dateString);

            }
        }


    }

    /**
     * Connectivity is sampled once here and is not refreshed afterwards.
     */
    private void initialization() {
        backBtn = (ImageView) findViewById(R.id.base_activity_back);
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        dialogsUtils = new DialogsUtils();
        dialogsUtils2 = new DialogsUtils();
        hideListLayout = (LinearLayout) findViewById(R.id.hide_list);
        messageViewerList = (RecyclerView) findViewById(R.id.message_viewer_list);
        noData = (TextView) findViewById(R.id.hide_messaging_list_text);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void selectBack() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backActivity();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backActivity();
    }

    /**
     * Finishing after the start keeps this screen off the back stack.
     */
    private void backActivity() {
        Intent intent = new Intent(MessageViewerActivity.this, DashboardsActivity.class);
        startActivity(intent);
        finish();
    }

}
