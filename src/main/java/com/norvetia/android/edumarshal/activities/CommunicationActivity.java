/*
 * Shows the user's mail inbox as a list, with buttons to compose a message or go back. onCreate
 * wires the views and, if a connection is detected, requests the inbox. The response is parsed
 * into seven parallel lists that share one index per message and are passed to
 * CommunicationAdapter. An empty response shows a start-conversation view instead of the list.
 * Leaving by back press or by the toolbar button always opens the dashboard and finishes this
 * activity.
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
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.CommunicationAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunicationActivity extends BaseClassActivity {

    /**
     * Parallel lists: index i in every list describes the same message, so they must always be
     * filled together and kept the same length.
     */
    ArrayList<String> sentOnDateArray, sentOnTimeArray, sentByNameArray, messageArray, userIdArray, messageIdArray, profileImageIdOfSenderArray;
    Url apiUrl;
    String partUrl, categoryId;
    TextView toolbar_Name, compose;
    Boolean isInternetPresent = false;
    InternetDetector cd;
    DialogsUtils dialogsUtils, dialogsUtils2;
    CommunicationAdapter communicationAdapter;
    RecyclerView inboxList;
    private RecyclerView.LayoutManager layoutManager;
    ImageView backBtn;
    LinearLayout listHide;
    TextView hideStartConversation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_communication);

        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        dialogsUtils = new DialogsUtils();
        dialogsUtils2 = new DialogsUtils();

        // Must come before composeMessage and selectBack; their listeners replace the ones
        // initialization sets, and the later calls take effect.
        initialization();

        inboxList.setLayoutManager(layoutManager);
        inboxList.setItemAnimator(new DefaultItemAnimator());

        composeMessage();
        isInternetPresent = cd.isConnectingToInternet();
        // Without a connection no request is sent and the list and empty-state views keep their
        // layout defaults.
        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs(this, "Loading Details....");
            getInboxMessageList();
        } else {
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }
        selectBack();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling, so the dashboard is started and this activity
        // finished on every back press.
        backIntent();
    }

    private void selectBack() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backIntent();
            }
        });
    }

    private void backIntent() {
        startActivity(new Intent(this, DashboardsActivity.class));
        finish();
    }

    private void composeMessage() {
        compose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i;
                // A role id of "2" opens AddStudentActivity; every other role value opens
                // AddCommunicationUsersActivity.
                if (AppPreferenceHandler.getRoleId(CommunicationActivity.this).equals("2")) {
                    i = new Intent(getApplicationContext(), AddStudentActivity.class);
                    startActivity(i);
                } else {
                    i = new Intent(getApplicationContext(), AddCommunicationUsersActivity.class);
                    startActivity(i);
                }
            }
        });
    }

    private RequestQueue getInboxMessageList() {
        // The constant t parameter is always sent as 1, e.g. a user id of 57 gives
        // "UserMail?t=1&userId=57".
        String requestURL = partUrl + "UserMail?t=" + 1 + "&userId=" + AppPreferenceHandler.getUserId(this);
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest strRequest = new StringRequest(Request.Method.GET, requestURL,
                response -> {
                    // An empty body or an empty JSON array counts as no messages and shows the
                    // start-conversation view; any other body is parsed.
                    if (response.equals("[]") || response.equals("")) {
                        hideStartConversation.setVisibility(View.VISIBLE);
                        listHide.setVisibility(View.GONE);
                        Toast.makeText(CommunicationActivity.this, "Start Conversation", Toast.LENGTH_SHORT).show();
                    } else {
                        hideStartConversation.setVisibility(View.GONE);
                        listHide.setVisibility(View.VISIBLE);

                        try {
                            receiveInboxMessageList(response);
                            // The adapter receives the lists in its own argument order, which
                            // differs from the order the fields are declared in.
                            communicationAdapter = new CommunicationAdapter(CommunicationActivity.this, sentByNameArray, sentOnDateArray, messageIdArray, profileImageIdOfSenderArray, messageArray, userIdArray, sentOnTimeArray);
                            LinearLayoutManager manager = new LinearLayoutManager(CommunicationActivity.this);
                            inboxList.setLayoutManager(manager);
                            inboxList.setItemAnimator(new DefaultItemAnimator());
                            inboxList.setAdapter(communicationAdapter);
                            Log.d("response", response);
                            dialogsUtils.dismissProgressDialog();
                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            Toast.makeText(CommunicationActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                            dialogsUtils.dismissProgressDialog();
                        }
                    }
                    Log.d("response", response);
                    // Reached on every success path, so the dialog may be dismissed more than once
                    // for one response.
                    dialogsUtils.dismissProgressDialog();
                }, error -> {
            Log.e("error", error.toString());
            Toast.makeText(this, R.string.api_error, Toast.LENGTH_SHORT).show();
            dialogsUtils.dismissProgressDialog();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Uses Utils.getHeaders, unlike the attendance page which uses
                // Utils.getHeadersWithXtoken.
                Map<String, String> headers = Utils.getHeaders(CommunicationActivity.this);
                return headers;
            }

        };
        strRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2.0f));
        queue.add(strRequest);
        return queue;
    }

    private void receiveInboxMessageList(String response) throws JSONException, ParseException {
        // Recreated on every parse, so an earlier response's entries never mix with a new one.
        sentOnDateArray = new ArrayList<>();
        sentOnTimeArray = new ArrayList<>();
        sentByNameArray = new ArrayList<>();
        messageArray = new ArrayList<>();
        userIdArray = new ArrayList<>();
        messageIdArray = new ArrayList<>();
        profileImageIdOfSenderArray = new ArrayList<>();

        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() == 0) {
            dialogsUtils.dismissProgressDialog();
        } else {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String userSentOnDate = "-";
                String userSentOnTime = "-";
                String sentOn = jsonObject.getString("sentOn");
                // org.json's getString returns a JSON null as the text "null", so both that and an
                // empty value fall back to "-".
                if (sentOn.equals("") || sentOn.equals("null")) {
                    userSentOnDate = "-";
                    userSentOnTime = "-";
                } else {
                    // sentOn must match this pattern exactly; otherwise parse throws
                    // ParseException, the loop stops, and the caller builds no adapter.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                    Date dt = sdf.parse(sentOn);
                    userSentOnDate = Utils.getDate(dt);
                    userSentOnTime = Utils.getTime(dt);
                    String sentOnDateTime = userSentOnDate + " / " + userSentOnTime;
                }

                String sentToLabel = jsonObject.getString("sentToLable");
                String userNameOfSender = "-";
                if (sentToLabel.equals("") || sentToLabel.equals("null")) {
                    userNameOfSender = "-";
                } else {
                    userNameOfSender = sentToLabel;
                }
                // HTML tags are stripped before the empty check, so a body holding only markup is
                // shown as "-".
                String body = Utils.removeHtmlTags(jsonObject.getString("body"));
                String userMessage = "-";
                if (body.equals("") || body.equals("null")) {
                    userMessage = "-";
                } else {
                    userMessage = body;
                }
                // These three fields are stored as returned, without the empty or "null" fallback
                // used for the fields above.
                String toUserID = jsonObject.getString("toUserID");
                String messageId = jsonObject.getString("messageId");
                String profileImageIdOfSender = jsonObject.getString("profileImageIdOfSender");

                sentOnDateArray.add(userSentOnDate);
                sentOnTimeArray.add(userSentOnTime);
                sentByNameArray.add(userNameOfSender);
                messageArray.add(userMessage);
                userIdArray.add(toUserID);
                messageIdArray.add(messageId);
                profileImageIdOfSenderArray.add(profileImageIdOfSender);
            }
        }
    }

    private void initialization() {

        toolbar_Name = findViewById(R.id.toolbar_name);
        toolbar_Name.setText("Communication");

        backBtn = findViewById(R.id.base_activity_back);
        // This listener and the one on compose below are replaced by selectBack and
        // composeMessage, which onCreate runs after initialization.
        backBtn.setOnClickListener(this);

        listHide = findViewById(R.id.hide_inbox_list);
        hideStartConversation = findViewById(R.id.hide_start_conversation);
        inboxList = (RecyclerView) findViewById(R.id.inboxList);
        compose = findViewById(R.id.compose);
        compose.setOnClickListener(this);
    }
}
