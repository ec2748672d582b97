/*
 * Shows one mail message and lets the user download its attachments. onCreate reads the messageId
 * extra. When a network is available, it shows a progress dialog and GETs that message from
 * UserMail. The reply is parsed into one EmailData, and setEmailContent fills the subject, sender
 * line, body and attachment list. Tapping an attachment calls downloadImage, which stores the file
 * name in preferences and picks a downloader by Android version. A receiver for
 * Constants.DownloadComplete is registered in onResume and removed in onPause, so it listens only
 * while the screen is in the foreground.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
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
import com.norvetia.android.edumarshal.Interface.IEmailAttachment;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.DownloadFileFromURL;
import com.norvetia.android.edumarshal.adapter.DownloadTaskQ;
import com.norvetia.android.edumarshal.adapter.DownloadTaskU;
import com.norvetia.android.edumarshal.adapter.EmailAttachmentAdapter;
import com.norvetia.android.edumarshal.model.EmailAttachments;
import com.norvetia.android.edumarshal.model.EmailData;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.util.Map;

public class EmailDetailsActivity extends BaseClassActivity implements IEmailAttachment{
    private TextView email_subject,email_sent_by,email_body,attachments_title;
    private EmailData emailData;
    private Gson gson;
    private RecyclerView attachment_rv;
    private DialogsUtils dialogsUtils;
    /**
     * Set in initializeUI from the intent, and 0 when the extra is absent; it goes straight into
     * the request URL.
     */
    private int messageId;
    // Broadcast Receiver to read download complete broadcast
    private BroadcastReceiver DownloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only logs; the download result does not change anything on this screen.
            Log.d("DOWNLOAD Complete","");

        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.email_details_activity);

        initializeUI();

        if (Utils.isNetWorkAvailable(EmailDetailsActivity.this)) {
            dialogsUtils.showProgressDialogs(EmailDetailsActivity.this, "");
            getMeetingList();
        }

        setToolBarTitleText("View Message");

    }

    private void initializeUI() {
        dialogsUtils = new DialogsUtils();

        email_subject = findViewById(R.id.email_subject);
        email_sent_by = findViewById(R.id.email_sent_by);
        email_body = findViewById(R.id.email_body);
        attachment_rv = findViewById(R.id.attachment_rv);
        // Both attachment views start hidden so nothing shows before the reply arrives;
        // setEmailContent makes them visible only for a non-empty list.
        attachment_rv.setVisibility(View.GONE);
        attachments_title = findViewById(R.id.attachments_title);
        attachments_title.setVisibility(View.GONE);

        GsonBuilder gsonBuilder = new GsonBuilder();
        // Date fields in the message reply must match this pattern, or fromJson throws and the
        // error toast is shown.
        gsonBuilder.setDateFormat("MMM dd yyyy, HH:mm:ss a");
        gson = gsonBuilder.create();

        messageId = getIntent().getIntExtra("messageId",0);
    }

    private void setEmailContent() {

        // Each line is a green label followed by a gray value built with
        // Utils.returnSpannableText; a null subject becomes an empty value.
        email_subject.setText(Utils.returnSpannableText("Subject: ", ContextCompat.getColor(EmailDetailsActivity.this,R.color.green_bg)));
        email_subject.append(Utils.returnSpannableText(emailData.getSubject() == null ? "" : emailData.getSubject(),ContextCompat.getColor(EmailDetailsActivity.this,R.color.gray)));
        email_sent_by.setText(emailData.getSentByName() + " to Me on " + Utils.getEmailDate(emailData.getSentOn()));
        email_body.setText(Utils.returnSpannableText("Body: ", ContextCompat.getColor(EmailDetailsActivity.this,R.color.green_bg)));
        // Html.fromHtml followed by toString keeps only the text of the HTML body, dropping its
        // markup, before it is colored gray.
        String body = Html.fromHtml(emailData.getBody()).toString();
        email_body.append(Utils.returnSpannableText(body,ContextCompat.getColor(EmailDetailsActivity.this,R.color.gray)));

        // Example: an empty or null list hides both views; a list of two attachments shows both
        // and builds the adapter below with those two items.
        attachment_rv.setVisibility(emailData.getAttachments() == null || emailData.getAttachments().size() == 0 ? View.GONE : View.VISIBLE);
        attachments_title.setVisibility(emailData.getAttachments() == null || emailData.getAttachments().size() == 0 ? View.GONE : View.VISIBLE);

        if (emailData.getAttachments() != null && emailData.getAttachments().size() != 0){
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(EmailDetailsActivity.this);
            attachment_rv.setLayoutManager(mLayoutManager);
            attachment_rv.setItemAnimator(new DefaultItemAnimator());
            EmailAttachmentAdapter adapter = new EmailAttachmentAdapter(EmailDetailsActivity.this,emailData.getAttachments());
            attachment_rv.setAdapter(adapter);
        }

    }

    private RequestQueue getMeetingList() {

        // Requests one message by messageId with type=0 for the stored user id.
        String urlString = Constants.base_url + "UserMail?messageId="+messageId+"&type=0&userId=" + AppPreferenceHandler.getUserId(EmailDetailsActivity.this);


        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, urlString,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            // setEmailContent runs inside the same try, so an exception while
                            // filling the views also ends in the api_error toast and a closed
                            // dialog.
                            emailData = gson.fromJson(response, new TypeToken<EmailData>() {}.getType());
                            setEmailContent();
                            dialogsUtils.dismissProgressDialog();

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
                            dialogsUtils.dismissProgressDialog();

                        }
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

                return Utils.getHeaders(EmailDetailsActivity.this);
            }


        };

        // Waits of 100 s, 300 s, 900 s and 2700 s across the first try and 3 retries, as in the
        // inbox screen.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0f));
        queue.add(stringRequest);
        return queue;

    }


    @Override
    public void downloadImage(EmailAttachments attachment) {
        // The file name is stored in preferences before any download starts; every branch below
        // then fetches fileblob/ plus the attachment id.
        AppPreferenceHandler.setFileNameToDownload(getApplicationContext(), attachment.getAttachmentName());
        // API 34 and up uses DownloadTaskU, API 29 to 33 uses DownloadTaskQ, and older versions
        // pass the plain URL string to DownloadFileFromURL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            DownloadTaskU downloadTask = new DownloadTaskU(this);
            downloadTask.downloadFile(Utils.stringToURL(Constants.base_url + "fileblob/" + attachment.getAttachmentID()));
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            DownloadTaskQ downloadTask = new DownloadTaskQ(this);
            downloadTask.downloadFile(Utils.stringToURL(Constants.base_url + "fileblob/" + attachment.getAttachmentID()));
        }
        else {
            new DownloadFileFromURL(this).execute(Constants.base_url + "fileblob/" + attachment.getAttachmentID());
        }
    }

    @Override
    protected void onPause() {
        // onResume always runs before onPause, so each unregister here matches the register made
        // there.
        super.onPause();
        //will unregister the download complete action handling filter when the Activity is not in use//
        unregisterReceiver(DownloadCompleteReceiver);

    }//onPause

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.DownloadComplete);
        // From Android S on, the overload with a flags argument is used and the receiver is marked
        // exported; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            registerReceiver(DownloadCompleteReceiver, intentFilter,Context.RECEIVER_EXPORTED);
        }
        else {
            registerReceiver(DownloadCompleteReceiver, intentFilter);
        }
    }//onResume
}
