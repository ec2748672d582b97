/*
 * Shows a student's profile details passed in from the calling screen and lets the user edit the
 * contact boxes, then sends the change to the server as a JSON PUT through Volley. onCreate runs
 * in a fixed order. getIntentData fills the string fields from the launching intent or from saved
 * state. initialization finds the views and reads the API base into partUrl. dataBinding copies
 * the fields into the views and loads the photo, and the two select methods wire the back and
 * update buttons. On success the screen opens MyProfileActivity and finishes; on error it stays
 * open with a toast.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.squareup.picasso.Picasso;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditMyProfileActivity extends BaseClassActivity {
    TextView toolbarName,fatherNameTv, motherNameTv, studentNameTv, batchTv, admissionTv, dobTv, socialCategoryTv, bloodGroupTv;
    ImageView backBtn, imageView;
    Button update;
    /**
     * Contact values used only to fill the edit boxes in dataBinding; the update request reads the
     * boxes, not these fields.
     */
    String fatherMobile, motherMobile, mobNo, email, address;
    EditText fatherContactNoEt, motherContactNoEt, contactNoEt, emailEt, addressEt;
    /**
     * API base from Url.volleyApi, set in initialization; the update endpoint and the photo URL
     * are both built on it, so it must be set before dataBinding or putUpdateProfile runs.
     */
    String partUrl;
    String studentName, batchName;
    String admissionnumber;
    String dateOfBirth;
    String bloodGroup;
    String socialCategory, house, profilePicId;
    String fathername, mothername;
    Url url;
    InternetDetector cd;
    Boolean isInternetPresent = false;
    DialogsUtils dialogsUtils;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emit_my_profile);
        // Order matters: dataBinding needs the fields from getIntentData and the views and partUrl
        // from initialization. selectBack and selectUpdate come after initialization so their
        // listeners replace the ones it set.
        getIntentData(savedInstanceState);
        initialization();
        dataBinding();
        selectBack();
        selectUpdate();


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each value goes under the same key getIntentData reads back when the activity is
        // recreated, so the screen can be rebuilt without the intent extras.
        outState.putString("profilePicId", profilePicId);
        outState.putString("studentName", studentName);
        outState.putString("batchName", batchName);
        outState.putString("admissionnumber", admissionnumber);
        outState.putString("dateOfBirth", dateOfBirth);
        outState.putString("bloodGroup", bloodGroup);
        outState.putString("socialCategory", socialCategory);
        outState.putString("house", house);
        outState.putString("fathername", fathername);
        outState.putString("fatherMobile", fatherMobile);
        outState.putString("mothername", mothername);
        outState.putString("motherMobile", motherMobile);
        outState.putString("mobNo", mobNo);
        outState.putString("email", email);
        outState.putString("address", address);
    }

    private void selectUpdate() {
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only starts the request; the outcome arrives later on one of the listeners built
                // in putUpdateProfile.
                putUpdateProfile();

            }
        });
    }

    /**
     * Builds the PUT to MobileAppUserUpdateDetail/ followed by the stored user id, adds it to the
     * shared queue from SingletonRequestQueue and returns that queue. Only userId, email and
     * smsMobileNumber go in the body, the last two read from emailEt and contactNoEt at click
     * time.
     */
    private RequestQueue putUpdateProfile() {

        String urlString = partUrl +  "MobileAppUserUpdateDetail/" + AppPreferenceHandler.getUserId(EditMyProfileActivity.this);

        RequestQueue requestQueue = SingletonRequestQueue.getInstance(EditMyProfileActivity.this).getRequestQueue();

        final JSONObject object = new JSONObject();


        // The request is built after this block in every case, so if put throws, the PUT is still
        // sent with whatever keys were added before the exception.
        try {

            object.put("userId", AppPreferenceHandler.getUserId(EditMyProfileActivity.this));
            object.put("email", emailEt.getText().toString());
            object.put("smsMobileNumber", contactNoEt.getText().toString());

            JSONObject obj = new JSONObject();

            Log.d("object", String.valueOf(object));


        } catch (JSONException e) {
            e.printStackTrace();
            dialogsUtils.dismissProgressDialog();

        }
        JsonObjectRequest myReq = new JsonObjectRequest(Request.Method.PUT, urlString,object, createMyReqSuccessListener(), createMyReqErrorListener()) {

            /**
             * Specify the headers to send along with the request.
             */
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(EditMyProfileActivity.this);
            }

            /**
             * Specify the body Content type
             */
            @Override
            public String getBodyContentType() {
                return "application/json";
            }

        };


        // Timeout starts at 100000 ms with up to 3 retries and backoff 2.0; Volley adds timeout
        // times multiplier each retry, so the waits are 100 s, 300 s, 900 s and 2700 s.
        myReq.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0f));
        requestQueue.add(myReq);

        return requestQueue;
    }

    /**
     * Success path: shows a toast, logs the reply and closes the progress dialog through
     * dialogsUtils, which must already exist from initialization.
     */
    private Response.Listener<JSONObject> createMyReqSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Toast.makeText(EditMyProfileActivity.this, "Profile Updated", Toast.LENGTH_SHORT).show();

                Log.d( "response", String.valueOf(response));
                dialogsUtils.dismissProgressDialog();

                // A new MyProfileActivity is started and this editor finished, so the editor does
                // not stay on the back stack behind it.
                Intent intent = new Intent(EditMyProfileActivity.this, MyProfileActivity.class);
                startActivity(intent);
                finish();
            }

        };
    }

    /**
     * Error path: the screen stays open with the typed values still in the boxes, so the user can
     * press update again.
     */
    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(EditMyProfileActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                Log.e("error",error.toString());
                dialogsUtils.dismissProgressDialog();

            }
        };
    }

    private void selectBack() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backIntent();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the inherited back handling, backIntent also starts MyProfileActivity and finishes
        // this screen, matching the toolbar back button.
        backIntent();
    }

    /**
     * Shared by the toolbar back button and the system back key.
     */
    private void backIntent() {
        Intent intent = new Intent(EditMyProfileActivity.this, MyProfileActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * Fresh start reads the intent extras; recreation reads the bundle filled by
     * onSaveInstanceState.
     */
    private void getIntentData(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                // Without extras every shown field gets a "-" placeholder; mobNo is not assigned
                // in this branch.
                profilePicId = "-";
                studentName = "-";
                batchName = "-";
                admissionnumber = "-";
                dateOfBirth = "";
                bloodGroup = "-";
                socialCategory = "-";
                house = "-";
                fathername = "-";
                fatherMobile = "-";
                mothername = "-";
                motherMobile = "-";
                email = "-";
                address = "-";
            } else {

                profilePicId = extras.getString("profilePicId");
                studentName = extras.getString("studentName");
                batchName = extras.getString("batchName");
                admissionnumber = extras.getString("admissionnumber");
                dateOfBirth = extras.getString("dateOfBirth");
                bloodGroup = extras.getString("bloodGroup");
                socialCategory = extras.getString("socialCategory");
                house = extras.getString("house");
                fathername = extras.getString("fathername");
                fatherMobile = extras.getString("fatherMobile");
                mothername = extras.getString("mothername");
                motherMobile = extras.getString("motherMobile");
                mobNo = extras.getString("mobNo");
                email = extras.getString("email");
                address = extras.getString("address");
            }
        } else {

            // The keys were written with putString, and a String is Serializable, so
            // getSerializable returns the stored value and the cast holds.
            profilePicId = (String) savedInstanceState.getSerializable("profilePicId");
            studentName = (String) savedInstanceState.getSerializable("studentName");
            batchName = (String) savedInstanceState.getSerializable("batchName");
            admissionnumber = (String) savedInstanceState.getSerializable("admissionnumber");
            dateOfBirth = (String) savedInstanceState.getSerializable("dateOfBirth");
            bloodGroup = (String) savedInstanceState.getSerializable("bloodGroup");
            socialCategory = (String) savedInstanceState.getSerializable("socialCategory");
            house = (String) savedInstanceState.getSerializable("house");
            fathername = (String) savedInstanceState.getSerializable("fathername");
            fatherMobile = (String) savedInstanceState.getSerializable("fatherMobile");
            mothername = (String) savedInstanceState.getSerializable("mothername");
            motherMobile = (String) savedInstanceState.getSerializable("motherMobile");
            mobNo = (String) savedInstanceState.getSerializable("mobNo");
            email = (String) savedInstanceState.getSerializable("email");
            address = (String) savedInstanceState.getSerializable("address");
        }

    }


    private void dataBinding() {

        // The photo URL is partUrl + "fileblob/" + profilePicId; with the "-" placeholder it ends
        // in "fileblob/-". The avatar drawable shows while loading and if loading fails.
        Picasso.with(this)
                .load(partUrl + "fileblob/" + profilePicId)
                .placeholder(R.drawable.avatar)
                .error(R.drawable.avatar)
                .into(imageView);
        studentNameTv.setText(studentName);
        batchTv.setText(batchName);
        admissionTv.setText(admissionnumber);
        dobTv.setText(dateOfBirth);
        bloodGroupTv.setText(bloodGroup);
        socialCategoryTv.setText(socialCategory);
        fatherNameTv.setText(fathername);
        fatherContactNoEt.setText(fatherMobile);
        motherNameTv.setText(mothername);
        motherContactNoEt.setText(motherMobile);
        contactNoEt.setText(mobNo);
        emailEt.setText(email);
        addressEt.setText(address);


    }

    /**
     * Finds every view dataBinding writes to and creates partUrl and dialogsUtils, which the photo
     * load and both Volley listeners rely on.
     */
    private void initialization() {

        toolbarName = findViewById(R.id.toolbar_name);
        toolbarName.setText("Edit Profile");

        backBtn = findViewById(R.id.base_activity_back);
        // A view keeps one click listener, so this one is replaced when selectBack runs later in
        // onCreate.
        backBtn.setOnClickListener(this);

        url = new Url();
        partUrl = url.volleyApi();

        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();

        dialogsUtils = new DialogsUtils();

        imageView = findViewById(R.id.profile_pic);
        studentNameTv = findViewById(R.id.textView_firstName);
        batchTv = findViewById(R.id.textView_batch);
        admissionTv = findViewById(R.id.admission_number);
        dobTv = findViewById(R.id.dob);
        bloodGroupTv = findViewById(R.id.blood_group);
        socialCategoryTv = findViewById(R.id.social_category);
        fatherNameTv = findViewById(R.id.fathername);
        motherNameTv = findViewById(R.id.mothername);
        fatherContactNoEt = findViewById(R.id.father_mobile_no);
        motherContactNoEt = findViewById(R.id.mother_mobile_no);
        contactNoEt = findViewById(R.id.textView_phone);
        emailEt = findViewById(R.id.textView_email);
        addressEt = findViewById(R.id.textView_address);

        update = findViewById(R.id.update_edit_profile);
        // Replaced in the same way by the listener set in selectUpdate.
        update.setOnClickListener(this);

    }

}
