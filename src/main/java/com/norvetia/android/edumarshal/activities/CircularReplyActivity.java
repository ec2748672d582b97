/*
 * Shows a reply screen for one circular and posts the typed text as a message to the user who
 * added it. onCreate reads addedBy and circularId from the intent, then sets up the views, loads
 * session values from preferences and shows a cached school logo. Those session values later fill
 * the JSON body and the headers of the POST built in postMessage. Connectivity is checked once in
 * onCreate, and onClick relies on that stored result before sending.
 */
package com.norvetia.android.edumarshal.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CircularReplyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Session values copied from AppPreferenceHandler in getAppPreferences, except addedBy and
     * circularId, which come from the intent extras.
     */
    String accessToken,contextId,roleId,userIdString,categoryId,schoolName,addedBy,circularId;
    Url apiUrl;
    int logoId;
    String partUrl;
    InternetDetector cd;
    /**
     * Set once from InternetDetector in onCreate and never refreshed, so onClick sees the
     * connection state as it was at creation.
     */
    private Boolean isInternetPresent = false;
    public static final int VOLLEY_TIMEOUT = 30000;
    public static final float VOLLEY_BACKUP_MULTI = 2.0f;
    public static final int VOLLEY_MAX_RETRIES = 3;
    TextView toolbarName;
    ListView messageList;
    ImageView sentMessage;
    EditText message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circular_reply);
        Bundle extras = getIntent().getExtras();
        // Without extras, addedBy and circularId stay null, and those values are what postMessage
        // later sends as sentTo and featurePk.
        if (extras != null) {
            addedBy = extras.getString("addedBy");
            circularId = extras.getString("circularId");
        }
        Log.d("addedBy",addedBy);

        initializationUi();
        // Must run before getSchoolLogo, which reads schoolName and logoId loaded here.
        getAppPreferences();
        getSchoolLogo();

        apiUrl = new Url();
        // partUrl is the base to which postMessage appends Communication.
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(this);
        isInternetPresent = cd.isConnectingToInternet();
    }
    /**
     * Always sets the school name, then looks in the public Pictures directory under saved_images
     * for a logo named from logoId. For logoId 12 the file is schoolImage12.jpg; if that file is
     * absent, no logo is set.
     */
    private void getSchoolLogo() {
        super.setSchoolName(schoolName);

        String storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).toString();

        String foldername = "/saved_images";
        File file = new File(storageDir + foldername);
        File check = null;
        Bitmap mBitmap = null;
        String picName = "schoolImage" + logoId + ".jpg";

        check = new File(file, picName);
        if (check.exists()) {

            // Same location as check, rebuilt as an absolute path string for BitmapFactory.
            String imgurl = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES).getAbsolutePath()
                    + "/saved_images/"
                    + "schoolImage" + logoId + ".jpg";
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.outHeight = 50;
            options.outWidth = 50;
            // A sample size of 4 decodes a quarter of the width and height, so a 400 by 400 image
            // loads as 100 by 100, one sixteenth of the pixels.
            options.inSampleSize = 4;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            try {
                mBitmap = BitmapFactory.decodeFile(imgurl, options);
                System.out.println("0000 : " + mBitmap);
                super.setSchoolLogo(mBitmap);
            } catch (OutOfMemoryError e) {
                // Retry decoding with purgeable bitmap memory
                try {
                    // Reached only after the first decode ran out of memory; it decodes again with
                    // purgeable pixel memory and the same sample size of 4.
                    BitmapFactory.Options options1 = new BitmapFactory.Options();
                    options1.inPurgeable = true;
                    options1.outHeight = 50;
                    options1.outWidth = 50;
                    options1.inSampleSize = 4;
                    mBitmap = BitmapFactory.decodeFile(imgurl, options1);
                    super.setSchoolLogo(mBitmap);
                } catch (Exception ex) {
                    Log.e("error", ex.toString());
                }
            }

        }
    }
    private void getAppPreferences()
    {
        userIdString = AppPreferenceHandler.getUserId(this);
        accessToken = AppPreferenceHandler.getAccessToken(this);
        contextId = AppPreferenceHandler.getContextId(this);
        roleId = AppPreferenceHandler.getRoleId(this);
        categoryId = AppPreferenceHandler.getCategoryId(this);
        schoolName = AppPreferenceHandler.getSchoolName(this);
        logoId = AppPreferenceHandler.getLogoId(this);
    }
    private void initializationUi(){
        toolbarName = (TextView) findViewById(R.id.toolbar_name);
        // The toolbar text is fixed here, and the send button's clicks are routed to this
        // activity's onClick.
        toolbarName.setText("Communication");

        messageList =(ListView) findViewById(R.id.circular_communication_list);
        message =(EditText) findViewById(R.id.circular_message_type);
        sentMessage =(ImageView) findViewById(R.id.circular_message_sent);
        sentMessage.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the send button is handled. Text that is exactly empty is refused, but
        // whitespace-only text passes, because the check compares against the empty string.
        if(id==R.id.circular_message_sent)
        {
            if(message.getText().toString().equals(""))
            {
                Toast.makeText(this ,"Please enter some message", Toast.LENGTH_SHORT).show();
            }
            else {
                // Uses the flag stored in onCreate rather than checking the connection again at
                // click time.
                if(isInternetPresent){
                    postMessage();
                }else {
                    Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                }

            }
        }
    }
    /**
     * Reads the current text and puts it with addedBy as sentTo and circularId as featurePk into a
     * JSON body. It POSTs this to partUrl plus Communication on the app's shared request
     * queue and returns that queue.
     */
    private RequestQueue postMessage() {
        String url = partUrl + "Communication";
        Log.d("url",url);

        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        String messageBodyInput = message.getText().toString();

        JSONObject finalData=new JSONObject();

        try {
            finalData.put("messageBody",messageBodyInput);
            finalData.put("sentTo",addedBy);
            finalData.put("featurePk",circularId);
            Log.d("object : ",String.valueOf(finalData));
        } catch (JSONException e) {
            // If a put fails, the request still goes out, carrying only the fields added before
            // the failure.
            e.printStackTrace();
        }
        StringRequest strPostRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Volley calls this only for a successful reply; the reply body is just logged and
                // a short toast is shown.
                Log.d("strPostRequest response", String.valueOf(response));
                Toast.makeText(CircularReplyActivity.this.getApplicationContext(), "success", Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(CircularReplyActivity.this.getApplicationContext(), "error", Toast.LENGTH_SHORT).show();
                Log.e("error",error.toString());

            }
        }){
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return finalData.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    uee.printStackTrace();
                    return null;
                }
            }

            @Override
            public Map<String,String> getHeaders(){
                Map<String,String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer "+ accessToken);
                headers.put("X-RX", roleId);
                headers.put("X-UserId", userIdString);
                headers.put("X-ContextId", contextId);
                return headers;
            }
            @Override
            public String getBodyContentType()
            {
                return "application/json; charset=utf-8";
            }
        };
        // Waits 100000 ms and allows no retries, so the message is posted only once.
        int socketTimeout = 100000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,0, 2.0F);
        strPostRequest.setRetryPolicy(policy);
        queue.add(strPostRequest);
        return queue;



    }
}
