/*
 * Lists the current user's mail inbox. On create it checks the network, shows a progress dialog
 * and sends a GET to UserMail with t=0 and the user id. The JSON array reply is parsed with Gson
 * into EmailData items and handed to StudentMeetingAdapter in the RecyclerView. Tapping an item
 * reaches openDetails(EmailData), which opens EmailDetailsActivity for that message id.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.norvetia.android.edumarshal.Interface.IStudentMeeting;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.StudentMeetingAdapter;
import com.norvetia.android.edumarshal.model.EmailData;
import com.norvetia.android.edumarshal.model.StudentMeetings;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;

public class EmailActivity extends BaseClassActivity implements IStudentMeeting{
    private Gson gson;
    /**
     * Starts empty and is replaced, not appended to, by each parsed reply.
     */
    private ArrayList<EmailData> emailList = new ArrayList<>();
    private DialogsUtils dialogsUtils;
    private RecyclerView recyclerView;
    private StudentMeetingAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.email_list_meeting);
        initialize();

        // With no network, no dialog is shown and no request is sent, so the list stays empty
        // without any message.
        if (Utils.isNetWorkAvailable(EmailActivity.this)) {
            dialogsUtils.showProgressDialogs(EmailActivity.this, "");
            getMeetingList();
        }

        setToolBarTitleText("Inbox");

    }

    private void initialize() {
        dialogsUtils = new DialogsUtils();
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Any date fields in the reply must match this pattern; a mismatch makes fromJson throw,
        // which the response handler turns into the api_error toast.
        gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        gson = gsonBuilder.create();


        recyclerView = findViewById(R.id.student_meeting_list_rv);

    }

    private RequestQueue getMeetingList() {

        // GET to UserMail with t=0 and the stored user id; the reply is expected to be a JSON
        // array of mail entries.
        String urlString = Constants.base_url + "UserMail?t=0&userId=" + AppPreferenceHandler.getUserId(EmailActivity.this);


        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, urlString,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            // Parsing happens first, so a malformed reply skips the adapter setup
                            // and goes straight to the catch, which also closes the dialog.
                            emailList = gson.fromJson(response, new TypeToken<ArrayList<EmailData>>() {}.getType());
                            dialogsUtils.dismissProgressDialog();

                            // The layout manager and a new adapter are set on each successful
                            // reply, so a later reply replaces the whole list.
                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(EmailActivity.this);
                            recyclerView.setLayoutManager(mLayoutManager);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            adapter = new StudentMeetingAdapter(EmailActivity.this, emailList);
                            recyclerView.setAdapter(adapter);

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
                            dialogsUtils.dismissProgressDialog();

                        }
                        // Logged after both the success and the parse-failure paths.
                        Log.d("response", response);

                    }


                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error",error.toString());
                Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();


            }
        }) {

            @Override
            public Map<String, String> getHeaders() {

                return Utils.getHeaders(EmailActivity.this);
            }


        };

        // Same policy as the other screens: waits of 100 s, 300 s, 900 s and 2700 s across the
        // first try and 3 retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0f));
        queue.add(stringRequest);
        return queue;

    }

    private void receiveAllottedBatchData(String response) throws JSONException, ParseException {
    }

    @Override
    public void openDetails(StudentMeetings meeting) {

    }

    @Override
    public void openDetails(EmailData email) {
        // Passes the message id under "messageId", which EmailDetailsActivity reads with
        // getIntExtra and a default of 0.
        startActivity(new Intent(EmailActivity.this, EmailDetailsActivity.class).putExtra("messageId",email.getMessageId()));

    }

    @Override
    public void deleteMeeting(StudentMeetings meeting) {

    }
}
