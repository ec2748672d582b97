/*
 * Shows one message thread and lets the user reply in it. onCreate reads the messageId, sentByName
 * and toUserID extras, binds views in initialization and, if a connection is reported, fetches the
 * thread with getMessageList. The send button posts a reply through sentMessage, whose success
 * handler clears the input and calls getMessageList again so the whole list is rebuilt.
 * receiveInboxMessageList refills nine parallel lists from the JSON response, with index i in each
 * describing the same message, and those lists are handed to a new MessageThreadAdapter. Both the
 * toolbar back button and the system back key start CommunicationActivity and finish this screen.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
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
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.MessageThreadAdapter;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageThreadActivity extends BaseClassActivity {
    Url apiUrl;
    RecyclerView recyclerView;
    String partUrl;
    InternetDetector cd;
    EditText messageET;
    Integer logoId;
    TextView send,toolbar_Name;
    Boolean isInternetPresent = false;
    MessageThreadAdapter messageThreadAdapter;
    /**
     * messageId, sentByName and toUserID are overwritten in onCreate by getStringExtra, which
     * yields null rather than "" when the caller omitted an extra.
     */
    String categoryId,messageId="",sentByName="",toUserID="";

    /**
     * Parallel lists whose i-th entries all describe the i-th message of the last response;
     * receiveInboxMessageList replaces every one with a new instance on each parse.
     */
    ArrayList<String> sentOnTimeArray,sentOnDateArray,sentOnDateTimeArray,sentByNameArray,messageArray,userIdArray,fromArray,messageIdArray,profileImageIdOfSenderArray;

    Toolbar toolbar;
    ImageView backBtn;
    /**
     * After a parse these hold the toUserID and from values of the final message in the array, or
     * stay "" if the array was empty.
     */
    String fromLastValue="",toLastValue="";
    /**
     * Element count of the most recently parsed thread array.
     */
    int len;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_thread);
        // The extras must be read before initialization runs, because initialization puts
        // sentByName into the toolbar.
        messageId = getIntent().getStringExtra("messageId");
        sentByName = getIntent().getStringExtra("sentByName");
        toUserID = getIntent().getStringExtra("toUserID");


       initialization();

        // Connectivity is checked only once here; a later send does not check it again.
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {

            getMessageList();

        } else {
            Toast.makeText(this,R.string.internet_error , Toast.LENGTH_SHORT).show();
        }


        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String messages = messageET.getText().toString();
                // Only an exactly empty string is rejected, so a message of spaces alone is still
                // posted.
                if (messages.equals("")){
                    Toast.makeText(getApplicationContext(), "Please type message", Toast.LENGTH_SHORT).show();
                }else {
                    sentMessage(messages,toUserID);
                }
                Log.d("model",toUserID);
            }
        });

        selectBack();

    }
    @Override
    public void onBackPressed() {
        // The default back handling finishes this activity; backIntent then opens
        // CommunicationActivity in its place.
        super.onBackPressed();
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


    /**
     * Finishing after the start keeps this thread off the back stack, so back from
     * CommunicationActivity does not return here.
     */
    private void backIntent() {
        Intent intent = new Intent(this, CommunicationActivity.class);
        startActivity(intent);
        finish();
    }
    /**
     * POSTs the reply as JSON to partUrl + "UserMail" through the shared Volley queue and returns
     * that queue.
     */
    private RequestQueue sentMessage(final String message, final String toUserID) {

        String url = partUrl + "UserMail";

        RequestQueue volleyRequestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        // The object is captured by getBody below; if a put throws, the request still goes out
        // carrying whatever fields were added before the failure.
        final JSONObject object = new JSONObject();
        try {

            object.put("body", message);
            object.put("toIds", toUserID);
            object.put("messageId", messageId);
            // The sender is the signed-in user's id from preferences, while toIds is the recipient
            // passed into this method.
            object.put("from", AppPreferenceHandler.getUserId(this));
            Log.d("object", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The response body is not inspected: any success clears the input and
                        // refetches the thread so the new message appears in the list.
                        messageET.setText("");

                        getMessageList();

                        Log.d("response",String.valueOf(response));
                        Toast.makeText(MessageThreadActivity.this, "Sent", Toast.LENGTH_SHORT).show();



                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MessageThreadActivity.this,R.string.internet_error , Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // The JSON text is sent as UTF-8 bytes; null is returned only if the UTF-8
                    // charset is unavailable.
                    return object.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    uee.printStackTrace();
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() {
                return Utils.getStringHeaders(MessageThreadActivity.this);
            }

            @Override
            public String getBodyContentType() {
                // Declares the body as JSON so it matches the bytes produced by getBody.
                return "application/json; charset=utf-8";
            }
        };
        // 100-second timeout with zero retries, so a slow send is never posted a second time; the
        // backoff multiplier has no effect without retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2));
        volleyRequestQueue.add(stringRequest);

        return volleyRequestQueue;
    }

    private RequestQueue getMessageList() {

        // The query carries the thread's messageId and the other party's toUserID, both taken from
        // the launching intent.
        String url = partUrl + "UserMail/GetMessageThread?messageId="+messageId+"&UserId=" +toUserID;

        RequestQueue volleyRequestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body or an empty JSON array counts as an empty thread: only a
                        // toast is shown, and any existing adapter is left as it is.
                        if (response.equals("[]") || response.equals("")){
                            Toast.makeText(MessageThreadActivity.this, "Start Conversation", Toast.LENGTH_SHORT).show();
                        }else {


                        try {
                            receiveInboxMessageList(response);

                            // A new adapter is built on every fetch over the freshly created
                            // lists, together with the signed-in user's id.
                            messageThreadAdapter = new MessageThreadAdapter(MessageThreadActivity.this,sentByNameArray,
                                    sentOnDateArray, messageIdArray,profileImageIdOfSenderArray,messageArray,userIdArray,
                                    AppPreferenceHandler.getUserId(MessageThreadActivity.this),fromArray,sentOnTimeArray,sentOnDateTimeArray);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(MessageThreadActivity.this);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(messageThreadAdapter);
                            // Posting the scroll lets it run after the new adapter has been laid
                            // out; with 5 messages it scrolls to position 4, the newest row.
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Select the last row so it will scroll into view...
                                    recyclerView.smoothScrollToPosition(messageThreadAdapter.getItemCount()-1);
                                }
                            });

                            Log.d("response",response);

                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                        }

                        }
                        Log.d("response",response);


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error",error.toString());
                Toast.makeText(MessageThreadActivity.this,R.string.internet_error , Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(MessageThreadActivity.this);
            }
        };
        // 100-second initial timeout and up to 3 retries; Volley grows each retry's timeout by the
        // multiplier, so 100 s becomes 300 s on the first retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2));
        volleyRequestQueue.add(stringRequest);

        return volleyRequestQueue;
    }

    /**
     * All lists are recreated before parsing, so refetching after a send replaces the thread
     * rather than appending duplicate rows.
     */
    private void receiveInboxMessageList(String response) throws JSONException, ParseException {
        sentOnDateTimeArray = new ArrayList<>();
        sentOnDateArray = new ArrayList<>();
        sentOnTimeArray=new ArrayList<>();


        sentByNameArray = new ArrayList<>();



        messageArray = new ArrayList<>();
        userIdArray = new ArrayList<>();
        fromArray = new ArrayList<>();
        messageIdArray= new ArrayList<>();
        profileImageIdOfSenderArray= new ArrayList<>();


        JSONArray jsonArray = new JSONArray(response);
        len = jsonArray.length();
        if (jsonArray.length() != 0) {

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);

                // getString throws JSONException when a key is missing, so one message without any
                // of these seven keys discards the whole response.
                String sentOn = jsonObject.getString("sentOn");
                String sentByNames = jsonObject.getString("sentByName");
                String body = jsonObject.getString("body");
                // This local toUserID shadows the field, so parsing never changes the recipient
                // used for replies.
                String toUserID = jsonObject.getString("toUserID");
                String from = jsonObject.getString("from");
                String messageId = jsonObject.getString("messageId");
                String profileImageIdOfSender = jsonObject.getString("profileImageIdOfSender");

                String onDate;
                String onTime;
                String sentOnDateTime;
                // A non-empty sentOn must begin with the pattern below, or a ParseException ends
                // the parse; text after the seconds, such as a fractional part, is ignored by
                // parse.
                if (!sentOn.equals("")) {
                    // The pattern has no zone, so the timestamp is read in the device's default
                    // time zone before Utils formats its date and time parts.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                    Date date = simpleDateFormat.parse(sentOn);
                    onDate = Utils.getDate(date);
                    onTime = Utils.getTime(date);
                    sentOnDateTime = onDate + " " + onTime;
                }
                else {
                    // "-" placeholders keep all lists the same length when a message has no
                    // timestamp.
                    onDate="-";
                    onTime="-";


                    sentOnDateTime="-";
                }



                String sentByName;
                // The "null" check is needed because org.json's getString turns a JSON null into
                // the text "null".
                if (sentByNames.equals("") || sentByNames.equals("null")) {
                    sentByName = "-";
                } else {
                    sentByName = sentByNames;

                }

                String bodyMsg;
                if (!body.equals("")) {
                    bodyMsg = body;
                } else {
                    bodyMsg = "-";
                }
                toLastValue=toUserID;
                fromLastValue=from;



                // Every list gets exactly one entry per message, which keeps the indexes aligned
                // for the adapter.
                sentOnDateTimeArray.add(sentOnDateTime);
                sentByNameArray.add(sentByName);
                messageArray.add(bodyMsg);
                userIdArray.add(toUserID);
                fromArray.add(from);
                sentOnTimeArray.add(onTime);
                sentOnDateArray.add(onDate);

                messageIdArray.add(messageId);
                profileImageIdOfSenderArray.add(profileImageIdOfSender);

            }

        }
    }

    /**
     * Binds the views and builds the API base URL; selectBack later replaces the back button
     * listener set here.
     */
    private void initialization() {
        toolbar_Name= (TextView)findViewById(R.id.toolbar_name);
        toolbar_Name.setText(sentByName);
        apiUrl=new Url();
        partUrl=apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        messageET = (EditText)findViewById(R.id.compose_thread);
        send = (TextView)findViewById(R.id.send_message_thread);
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view_message_list);
        backBtn = (ImageView) findViewById(R.id.base_activity_back);
        backBtn.setOnClickListener(this);

    }
    @Override
    public void onResume() {
        super.onResume();
        // Puts the other party's name back in the toolbar each time the screen returns to the
        // foreground.
        toolbar_Name.setText(sentByName);

    }


}
