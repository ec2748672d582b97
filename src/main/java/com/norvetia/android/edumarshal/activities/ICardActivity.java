/*
 * Shows a student's identity card. The school logo comes from a cached JPEG under the public
 * Pictures/saved_images folder, or is downloaded by LoadImage and saved there. When the device is
 * online, a chain of authenticated Volley GET requests runs: I-card status, then organization
 * details, then the user profile, then the batch, then documents. Each request is started from the
 * previous one's success callback, and each step fills text views or starts Ion image loads.
 * Credentials and ids read from SharedPreferences in onCreate feed every URL and header, so that
 * read must come before any request. The accept and reject buttons confirm through a dialog and
 * then POST the user's choice.
 */
package com.norvetia.android.edumarshal.activities;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ICardActivity extends BaseActivity{
    /**
     * Set once in onCreate from InternetDetector; only that one check decides whether the request
     * chain starts.
     */
    Boolean isInternetPresent = false;
    InternetDetector cd;
    SharedPreferences.Editor editor;
    SharedPreferences preferences;
    SharedPreferences preferencesSchool;
    SharedPreferences preferences1;
    /**
     * Two separate progress helpers. dialogsUtils covers the loading chain and is dismissed at the
     * chain's end or on any request error; dialogsUtils2 covers only the accept/reject submission.
     */
    DialogsUtils dialogsUtils,dialogsUtils2;
    ImageView student_pic,image1,image2,image3;
    /**
     * Credentials and ids are filled by getSaveSharedPreferences; the school contact fields come
     * from receiveName, and admissionNumber from receiveProfile. postStatus later sends
     * admissionNumber, so it is null until the profile response has been parsed.
     */
    String partUrl,schoolName,userFullName,accessToken,userIdValueString,contextIdValue,assignmentname,roleId,user_name,emailId,school_address,admissionNumber,phoneNumber,website,fileName;
    Integer logoId, userIdValue;
    ImageView school_logo;
    TextView tv_website,textView_schoolName,tv_year1,tv_year2,student_name_textview,tv_class_sec,tv_house,tv_admi_no,tv_blood_grp,tv_address,tv_mobile_f,tv_mobile_m,tv_bus_route,textView_address,textView_phone,tv_email;
    Url url;
    TextView toolbarName;
    SharedPreferences sharedPreferences;
    /**
     * Request code matched in onRequestPermissionsResult to recognise the storage permission
     * answer.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    RelativeLayout firstLayout;
    LinearLayout secondLayout;
    Button accepted,rejected;
 @Override
 public void onResume(){
     // toolbarName is assigned in onCreate, which the lifecycle always runs before the first
     // onResume, so this reset of the title on every return to the screen cannot see a null view.
     super.onResume();
     toolbarName.setText("I Card");
 }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initializeUiElements, or every findViewById there returns
        // null.
        setContentView(R.layout.i_card_layout);

        dialogsUtils = new DialogsUtils();
         dialogsUtils2 = new DialogsUtils();

        // Runtime permission requests exist only from API 23; earlier versions grant the
        // permission at install. The request is asynchronous, so onCreate carries on without
        // waiting and the logo download may finish before the user answers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(!checkPermission()){
                requestPermission();
            }
        }

        // Views must be bound before the preference values and logo are written into them below.
        initializeUiElements();

        /*-------------------------Get saved shared preferences---------------------------------*/
        getSaveSharedPreferences();
        /*-------------------------------------------------------------------------------------*/

        toolbarName = findViewById(R.id.toolbar_name);
        toolbarName.setText("I Card");

        // partUrl is the base that every endpoint path in this class is appended to.
        url = new Url();
        partUrl = url.volleyApi();

        // The cache file is keyed by logo id, so logoId 42 gives "schoolImage42.jpg". A new logo
        // id therefore misses the cache and triggers a fresh download. A missing preference gives
        // logoId 0 and the name "schoolImage0.jpg".
        fileName="schoolImage"+logoId+".jpg";
        textView_schoolName.setText(schoolName);
        super.setSchoolName(schoolName);


        /*---------------------Decoding school logo bitmap to show image in i card----------------*/
        String baseDir = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES).toString();
        // Must match the folder saveImageToExternalStorage writes to, or cached logos are never
        // found.
        String dirName = baseDir+"/saved_images";

        File dir = new File(dirName);
        File imageFile = new File(dir, fileName);

        // On a cache hit the logo is decoded locally. On a miss LoadImage downloads it, and its
        // onPostExecute also saves it, so the next opening of this screen takes this branch.
        if(imageFile.exists()){
            String fpath = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES).getAbsolutePath();
            fpath = fpath + "/saved_images" + "/" + fileName;

            BitmapFactory.Options bfo;
            Bitmap bitmap = null;
            BitmapFactory.Options optionss = new BitmapFactory.Options();
            optionss.outHeight = 50;
            optionss.outWidth = 50;
            // inSampleSize 4 decodes every fourth pixel in each direction, so a 400x400 file
            // becomes a 100x100 bitmap, one sixteenth of the memory.
            optionss.inSampleSize =4;
            optionss.inPreferredConfig = Bitmap.Config.ARGB_8888;
            try {
                bitmap = BitmapFactory.decodeFile(fpath,optionss);
                // The decoded logo is passed to the base activity as well as shown in this card's
                // own logo view.
                super.setSchoolLogo(bitmap);

                school_logo.setImageBitmap(bitmap);

            } catch (OutOfMemoryError exception) {
                try {
                    bfo = new BitmapFactory.Options();
                    bfo.inPurgeable = true;

                    bfo.outHeight = 50;
                    bfo.outWidth = 50;
                    bfo.inSampleSize =4;
                    bitmap = BitmapFactory.decodeFile(fpath, bfo);
                    super.setSchoolLogo(bitmap);
                    school_logo.setImageBitmap(bitmap);
                } catch (Exception exception1){
                    Log.e("error",exception1.toString());
                }
            }
        } else {
            // Logo bytes are fetched from the fileblob endpoint by id, the same endpoint the
            // student and parent photos use.
            schoolPicUrl = partUrl + "fileblob/" + logoId;
            new LoadImage().execute(schoolPicUrl);
        }
        /*----------------------------------------------------------------------------------------*/

        if (contextIdValue.equals("31")){


            // View.setBackground was added in API 16 (JELLY_BEAN); older versions need the older
            // setBackgroundDrawable call.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                firstLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.gdwatermark));
            }
            else {
                firstLayout.setBackground(getResources().getDrawable(R.drawable.gdwatermark));
            }
        }

        // The stored user name acts as a placeholder until receiveProfile replaces it with the
        // upper-cased first and last name.
        student_name_textview.setText(user_name);
        /*-----------------------------Checking for internet-----------------------------------*/
        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        // Online: show the loading dialog and start the chain, which ends in getParentsImages.
        // Offline: show a toast and open the dashboard. This activity is not finished here, so it
        // stays on the back stack.
        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs(ICardActivity.this,"Loading....");
            getIcardStatus();
        } else {
            Toast.makeText(ICardActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            Intent ToMain = new Intent(ICardActivity.this, DashboardsActivity.class);
            startActivity(ToMain);
        }
        /*-------------------------------------------------------------------------------------*/

        accepted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 1 is sent as keyName for accept and status 2 for reject, through
                // openConfirmationDialog to postStatus.
                openConfirmationDialog(1);
            }
        });
        rejected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openConfirmationDialog(2);
            }
        });
    }
    /*------------------------------------------CONFIRMATION DIALOG------------------------------------------*/
    private void openConfirmationDialog(final int status){
        // The status is passed through the final parameter so the anonymous YES listener can
        // forward it to postStatus.
        AlertDialog.Builder builder = new AlertDialog.Builder(ICardActivity.this);
        builder.setTitle("Confirm Change...");
        builder.setMessage("Are you sure you want to perform this action");
        // Not cancelable, so back presses and outside touches are ignored; only YES or NO closes
        // the dialog.
        builder.setCancelable(false);
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The second helper is used so this progress dialog is independent of the loading
                // chain's dialog. It is dismissed in postStatus's success handler.
                dialogsUtils2.showProgressDialogs(ICardActivity.this,"Submitting your feedback....");
                postStatus(status);
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /*------------------------------Reading saved values from shared preferences---------------------*/
    private void getSaveSharedPreferences() {
        // Reads three preference files. Missing strings become "" (or null for userFullName), and
        // missing ints become 0, so a missing user id turns into the string "0" in URLs and
        // headers.
        preferencesSchool = getSharedPreferences("get_school_info", 0);
        schoolName = preferencesSchool.getString("schoolName", "");
        logoId = preferencesSchool.getInt("logo_id", 0);

        preferences = getSharedPreferences("value_batchId", 0);
        userFullName = preferences.getString("user_name", null);

        preferences1 = getSharedPreferences("values", 0);
        accessToken = preferences1.getString("access_token", "");

        userIdValue = preferences1.getInt("user_id", 0);

        contextIdValue = preferences1.getString("contextId", "");
        // The string form of the id is what the URLs and the X-UserId header use; the Integer is
        // what postStatus puts in the JSON body.
        userIdValueString = userIdValue.toString();
        assignmentname = preferences1.getString("assignmentName", "");
        roleId = preferences1.getString("roleId", "");
        user_name = preferences1.getString("user_name", "");
    }

    private void initializeUiElements() {
        // Binds every view this class writes to. It must run after setContentView.
        textView_schoolName = findViewById(R.id.textView_schoolName_i_card);
        textView_address = findViewById(R.id.textView_address);
        textView_phone = findViewById(R.id.textView_phone);
        tv_year1 = findViewById(R.id.tv_year1);
        tv_year2 = findViewById(R.id.tv_year2);
        student_name_textview = findViewById(R.id.student_name_textview);
        tv_class_sec = findViewById(R.id.tv_class_sec);
        tv_admi_no = findViewById(R.id.tv_admi_no);
        tv_blood_grp = findViewById(R.id.tv_blood_grp);
        tv_address = findViewById(R.id.tv_address);
        tv_mobile_f = findViewById(R.id.tv_mobile_f);
        tv_mobile_m = findViewById(R.id.tv_mobile_m);
        tv_bus_route = findViewById(R.id.tv_bus_route);
        tv_house = findViewById(R.id.tv_house);
        tv_email = findViewById(R.id.email);
        tv_website = findViewById(R.id.website);
        school_logo = findViewById(R.id.school_logo_i_card);
        student_pic = findViewById(R.id.student_pic);
        image1 = findViewById(R.id.image1);
        image2 = findViewById(R.id.image2);
        image3 = findViewById(R.id.image3);
        firstLayout = findViewById(R.id.firstPage);
        secondLayout = findViewById(R.id.secondPage);
        accepted = findViewById(R.id.button_accept);
        rejected = findViewById(R.id.button_reject);
    }

    /*--------------------get method for checking status--------------------*/
    private RequestQueue getIcardStatus() {
        // First link of the chain. A body that is literally "null" means no choice has been
        // recorded, so the buttons stay visible. Any other body is parsed and the buttons are
        // hidden because a choice already exists. If that body is not a JSON object, receiveStatus
        // throws before getSchoolData, so the chain stops there.
        String url = partUrl + "UserExtendedRecord/GetStudentIcardStatus?UserId="+userIdValueString;
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!response.equals("null")) {
                    try {
                        receiveStatus(response);
                        getSchoolData();
                        accepted.setVisibility(View.GONE);
                        rejected.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.d("response",response);
                } else {
                    getSchoolData();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error",error.toString());
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Bearer token plus user, context and role ids taken from preferences. The
                // empty-string defaults are sent as-is when a value was never saved.
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + accessToken);
                params.put("X-UserId", userIdValueString);
                params.put("X-ContextId", contextIdValue);
                params.put("X-RX", roleId);
                params.put("Content-Type", "application/json");
                return params;
            }
        };
        // Volley grows the timeout on each retry by multiplying it by (1 + 2.0). With 3 retries
        // the attempts time out after 100 s, 300 s, 900 s and 2700 s, before the error listener
        // dismisses the dialog.
        stringRequest.setRetryPolicy(new

                DefaultRetryPolicy(100000,
                3,
                2.0F));
        requestQueue.add(stringRequest);
        return requestQueue;
    }
    private void receiveStatus(String response) throws JSONException {
        // Its only effect is to throw JSONException when the body is not a JSON object.
        JSONObject jsonResponse = new JSONObject(response);
    }
    /*---------------------------------------------------------------------*/

    /*-----------------------Get for School details------------------------*/
    private RequestQueue getSchoolData() {
        // The organization is looked up by the context id string from preferences.
        String url = partUrl + "Organization/GetByOrganizationId/"+contextIdValue;
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // receiveName must succeed before sendValueProfile runs; a parse failure is
                    // printed and the chain stops with the dialog still showing.
                    receiveName(response);
                    sendValueProfile();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("response",response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error",error.toString());
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // This endpoint receives only the token and user id headers.
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + accessToken);
                params.put("X-UserId", userIdValueString);

                return params;
            }
        };
        stringRequest.setRetryPolicy(new

                DefaultRetryPolicy(100000,
                3,
                2.0F));
        requestQueue.add(stringRequest);
        return requestQueue;
    }
    private void receiveName(String response) throws JSONException {
        // Each field follows the same rule: a missing key, an empty string, or the text "null"
        // becomes "-". org.json returns JSON null from getString as "null", so {"phone":null}
        // gives "null" and then "-".
        JSONObject jsonResponse = new JSONObject(response);
        if (jsonResponse.has("address")){
        school_address = jsonResponse.getString("address");
        if (school_address.equals("") || school_address.equals("null")) {
            school_address = "-";
        }
        }
        else{
            school_address = "-";
        }

        if (jsonResponse.has("phone")){
            phoneNumber = jsonResponse.getString("phone");
            if (phoneNumber.equals("") || phoneNumber.equals("null")) {
                phoneNumber = "-";
            }
        }
        else{
            phoneNumber = "-";
        }

        if (jsonResponse.has("primaryEmail")){
            emailId = jsonResponse.getString("primaryEmail");
            if (emailId.equals("") || emailId.equals("null")) {
                emailId = "-";
            }
        }
        else{
            emailId = "-";
        }

        if (jsonResponse.has("website")){
            website = jsonResponse.getString("website");
            if (website.equals("") || website.equals("null")) {
                website = "-";
            }
        }else{
            website = "-";
        }

        // Only website and email get label prefixes; address and phone are shown bare.
        tv_website.setText("Website: "+website);
        tv_email.setText("Email: "+emailId);
        textView_address.setText(school_address);
        textView_phone.setText(phoneNumber);
    }
    /*---------------------------------------------------------------------*/


    /*----------------------------get for profile details------------------------------*/
    private void sendValueProfile() {
        // Third link: the profile of the stored user id. A successful parse in receiveProfile goes
        // on to the batch lookup.
        String url = partUrl + "User/GetByUserId/" + userIdValueString + "?y=0";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveProfile(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("response",response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error",error.toString());
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + accessToken);
                params.put("X-UserId", userIdValueString);
                return params;
            }
        };
        // Same retry schedule as the earlier GETs: 100, 300, 900 and 2700 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0F));
        requestQueue.add(stringRequest);
    }
    private void receiveProfile(String response) throws JSONException {
        JSONObject jsonResponse = new JSONObject(response);
        // batchId is read with getInt, so a missing or non-numeric value throws before any view is
        // updated and the chain ends here.
        Integer batchId = jsonResponse.getInt("batchId");
        String firstName, lastName, smsMobile, addressLine1,addressLine2,address,houseName,name,mothersMobile,bloodGroup,transportMode,admission_no;

        /*------------------If blocks were provided to reduce the crashes occurring with the null values of some keys----------------*/
        if (jsonResponse.has("firstName")){
            firstName = jsonResponse.getString("firstName");
            if (firstName.equals("") || firstName.equals("null")) {
                firstName = "-";
            }
        }
        else{
            firstName = "-";
        }

        if (jsonResponse.has("lastName")){
            lastName = jsonResponse.getString("lastName");
            if (lastName.equals("") || lastName.equals("null")) {
                lastName = "";
            }
        }
        else{
            lastName = "";
        }

            // For example, firstName "ann" with lastName missing gives "ann " and then "ANN ".
            name = firstName+" "+lastName;
            name = name.toUpperCase();
            if (name.equals("") || name.equals("null")) {
                name = "-";
            }

        if (jsonResponse.has("smsMobileNumber")){
            smsMobile = jsonResponse.getString("smsMobileNumber");
            if (smsMobile.equals("") || smsMobile.equals("null")) {
                smsMobile = "-";
            }
        }
            else{
            smsMobile = "-";
        }

        if (jsonResponse.has("mothersMobileNumber")){
            mothersMobile = jsonResponse.getString("mothersMobileNumber");
            if (mothersMobile.equals("") || mothersMobile.equals("null")) {
                mothersMobile = "-";
            }
        }
        else{
            mothersMobile = "-";
        }

        if (jsonResponse.has("house")){
            houseName = jsonResponse.getString("house");
            if (houseName.equals("") || houseName.equals("null")) {
                houseName = "-";
            }
        }
        else{
            houseName = "-";
        }

            // The field admissionNumber is kept for the POST body, and the local admission_no is
            // the value shown on the card; both come from the same key under the same rule.
            if (jsonResponse.has("admissionNumber")) {
                admissionNumber = jsonResponse.getString("admissionNumber");
                if (admissionNumber.equals("") || admissionNumber.equals("null")) {
                    admissionNumber = "-";
                }
            }
            else
                admissionNumber = "-";

            if (jsonResponse.has("transportMode")){
                transportMode = jsonResponse.getString("transportMode");
                if (transportMode.equals("") || transportMode.equals("null")) {
                    transportMode = "-";
                }
            }
            else{
                transportMode = "-";
            }



        if (jsonResponse.has("admissionNumber")){
            admission_no = jsonResponse.getString("admissionNumber");
            if (admission_no.equals("") || admission_no.equals("null")) {
                admission_no = "-";
            }
        }
        else{
            admission_no = "-";
        }

        if (jsonResponse.has("bloodGroup")){
            bloodGroup = jsonResponse.getString("bloodGroup");
            if (bloodGroup.equals("") || bloodGroup.equals("null")) {
                bloodGroup = "-";
            }
        }
        else{
            bloodGroup = "-";
        }
        // optInt returns 0 for a missing or non-numeric key, so 0 means no picture: the load is
        // skipped and student_pic keeps its layout default.
        Integer profilePictureId = jsonResponse.optInt("profilePictureId");
        if (profilePictureId!=0){
            loadStudentImage(profilePictureId);
        }

        /*-------------------Joining addressLine1 and addressLine2 from the user details----------------*/
        if (jsonResponse.has("userDetails")) {
            String userDetails = jsonResponse.getString("userDetails");
            if (!userDetails.equals("null")) {
                JSONObject userDetailsJson = new JSONObject(userDetails);

                if (userDetailsJson.has("addressLine1"))
                    addressLine1 = userDetailsJson.getString("addressLine1");
                else
                    addressLine1 = "-";
                if (userDetailsJson.has("addressLine2")) {
                    addressLine2 = userDetailsJson.getString("addressLine2");
                    address = addressLine1 + " " + addressLine2;
                } else {
                    address = addressLine1;
                }
            }else{
                address=null;
            }
        }
        else
            address=null;

        student_name_textview.setText(name);
        // The numeric batch id is shown first and is replaced by "course (batch)" when the batch
        // lookup's response arrives.
        tv_class_sec.setText(String.valueOf(batchId));
        tv_admi_no.setText(admission_no);
        tv_blood_grp.setText(bloodGroup);
        tv_address.setText(address);
        tv_mobile_f.setText(smsMobile);
        tv_mobile_m.setText(mothersMobile);
        tv_house.setText(houseName);
        tv_bus_route.setText(transportMode);
        // The batch lookup is started only after every profile view has been filled.
        getDetailsFromBatchId(batchId);
    }
    /*-------------------------------------------------Get for course name--------------------------------------------------*/
    private RequestQueue getDetailsFromBatchId(final Integer batchid) {
        // No retry policy is set here, so Volley's default applies: a 2500 ms timeout with one
        // retry.
        String url = partUrl + "Batch?batchId="+batchid;
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveProfileResponse(response);
                    // The document request starts only after the class label is set. A parse
                    // failure stops the chain and leaves the loading dialog up.
                    getParentsImages();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("response",response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error",error.toString());
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + accessToken);
                params.put("X-UserId", userIdValueString);
                return params;
            }
        };
        requestQueue.add(stringRequest);
        return requestQueue;
    }
    private void receiveProfileResponse(String response) throws JSONException {
        // Only the last element's names survive the loop. A single element
        // {"courseName":"X","batchName":"A"} gives "X (A)", and an empty array gives "null
        // (null)".
        JSONArray jsonarray = new JSONArray(response);
        String courseName = null;
        String batchName = null;
        for (int i = 0; i < jsonarray.length(); i++) {
            JSONObject jsonobject = jsonarray.getJSONObject(i);
            courseName = jsonobject.getString("courseName");
            batchName = jsonobject.getString("batchName");
        }
        String class_section = courseName+" ("+batchName+")";
        tv_class_sec.setText(class_section);
    }



    /*-----------------------Get for parent images---------------------*/
    private RequestQueue getParentsImages() {
        // Last link of the chain; it lists the user's documents to find the parent and guardian
        // photos.
        String url = partUrl + "Document?userId="+userIdValueString;
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveParentImagesResponse(response);
                   // The loading dialog is dismissed here, after the photo loads have been
                   // started. The photos themselves keep arriving asynchronously through Ion.
                   dialogsUtils.dismissProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("response",response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error",error.toString());
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + accessToken);
                params.put("X-UserId", userIdValueString);
                params.put("X-contextID", contextIdValue);
                params.put("X-RX", roleId);
                return params;
            }
        };
        requestQueue.add(stringRequest);
        return requestQueue;
    }
    private void receiveParentImagesResponse(String response) throws JSONException {
        JSONArray jsonarray = new JSONArray(response);

        // Document type 1 goes to image1, type 2 to image2 and type 5 to image3; other types are
        // ignored. If two entries share a type, whichever download finishes last is shown.
        for (int i = 0; i < jsonarray.length(); i++) {
            JSONObject jsonobject = jsonarray.getJSONObject(i);
            Integer documentType = jsonobject.getInt("documentType");
            if (documentType == 1){
                Integer  blobIds = jsonobject.getInt("blobIds");
                loadFatherImage(blobIds);
            }
            if (documentType == 2){
                Integer  blobIds = jsonobject.getInt("blobIds");
                loadMotherImage(blobIds);
            }
            if (documentType == 5){
                Integer  blobIds = jsonobject.getInt("blobIds");
                loadGuardianImage(blobIds);
            }
        }
    }
    /*------------------------------------Load Father,Mother and Guardian images from server-------------------------*/
    private void loadFatherImage(Integer imgId) {
        // Ion downloads the blob asynchronously and delivers the callback on the UI thread. If the
        // load fails, result is null and the BitmapDrawable draws nothing, so the view shows an
        // empty background.
        String url = partUrl + "fileblob/"+imgId;

        Ion.with(ICardActivity.this)
                .load(url)
                .withBitmap()
                .asBitmap()
                .setCallback(new FutureCallback<Bitmap>() {
                    @Override
                    public void onCompleted(Exception e, Bitmap result) {
                        BitmapDrawable bitmapDrawable;
                        bitmapDrawable = new BitmapDrawable(getResources(), result);
                        // The photo is set as the view's background rather than its image source,
                        // so it stretches to the view's bounds.
                        image1.setBackground(bitmapDrawable);
                    }
                });
    }
    private void loadMotherImage(Integer imgId) {
        // Same download pattern as loadFatherImage, writing to image2 for document type 2.
        String url = partUrl + "fileblob/"+imgId;

        Ion.with(ICardActivity.this)
                .load(url)
                .withBitmap()
                .asBitmap()
                .setCallback(new FutureCallback<Bitmap>() {
                    @Override
                    public void onCompleted(Exception e, Bitmap result) {
                        BitmapDrawable bitmapDrawable;
                        bitmapDrawable = new BitmapDrawable(getResources(), result);
                        image2.setBackground(bitmapDrawable);
                    }
                });
    }
    private void loadGuardianImage(Integer imgId) {
        // Same download pattern as loadFatherImage, writing to image3 for document type 5.
        String url = partUrl + "fileblob/"+imgId;

        Ion.with(ICardActivity.this)
                .load(url)
                .withBitmap()
                .asBitmap()
                .setCallback(new FutureCallback<Bitmap>() {
                    @Override
                    public void onCompleted(Exception e, Bitmap result) {
                        BitmapDrawable bitmapDrawable;
                        bitmapDrawable = new BitmapDrawable(getResources(), result);
                        image3.setBackground(bitmapDrawable);
                    }
                });
    }
    /*----------------------------------------------loading Student images-------------------------------------------*/
    private void loadStudentImage(Integer imgId) {
        // Called from receiveProfile only when profilePictureId is non-zero; the photo is set as
        // student_pic's background.
        String url = partUrl + "fileblob/"+imgId;

        Ion.with(ICardActivity.this)
                .load(url)
                .withBitmap()
                .asBitmap()
                .setCallback(new FutureCallback<Bitmap>() {
                    @Override
                    public void onCompleted(Exception e, Bitmap result) {
                        BitmapDrawable bitmapDrawable;
                        bitmapDrawable = new BitmapDrawable(getResources(), result);
                        student_pic.setBackground(bitmapDrawable);
                    }
                });
    }
    /*Posting for status change*/
    private RequestQueue postStatus(final int keyName) {
        // The body carries keyName 1 (accept) or 2 (reject), the numeric user id and
        // admissionNumber. If the button is pressed before the profile has loaded, admissionNumber
        // is null, and org.json's put with a null value removes the key instead of adding it.
        String url = partUrl + "UserExtendedRecord";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("keyName",keyName);
            jsonobj.put("userId",userIdValue);
            jsonobj.put("admissionNumber",admissionNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, url, jsonobj, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // On success the buttons are hidden so no second choice can be submitted from this
                // screen.
                Toast.makeText(ICardActivity.this,"Thank you for your feedback",Toast.LENGTH_SHORT).show();
                dialogsUtils2.dismissProgressDialog();
                accepted.setVisibility(View.GONE);
                rejected.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure a toast is shown and the dashboard is opened.
                Log.e("error",error.toString());
                Toast.makeText(ICardActivity.this,"Please try again later",Toast.LENGTH_SHORT).show();
                Intent ToMain = new Intent(ICardActivity.this, DashboardsActivity.class);
                startActivity(ToMain);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + accessToken);
                params.put("X-UserId", userIdValueString);
                params.put("X-RX", roleId);
                params.put("X-ContextID", contextIdValue);
                return params;
            }
        };
        // Zero retries: a single 100-second attempt, so a slow server never receives the same POST
        // twice.
        jsonRequest.setRetryPolicy(new

                DefaultRetryPolicy(100000,
                0,
                2.0F));
        requestQueue.add(jsonRequest);
        return requestQueue;
    }
    /*-------------------AsyncTask for downloading school Logo from server---------------------------*/
    private class LoadImage extends AsyncTask<String, String, Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... args) {

            // URL.getContent yields an InputStream for image responses, and try-with-resources
            // closes it. Any failure, including a failed cast, is printed, and whatever bitmap
            // currently holds is returned.
            try (InputStream inputStream = (InputStream) new URL(args[0]).getContent()) {
                bitmap = BitmapFactory.decodeStream(inputStream);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap image) {
            saveImageToExternalStorage(image);
            ICardActivity.super.setSchoolLogo(image);
            school_logo.setImageBitmap(image);
        }
    }
/*---------------------------------Saving School logo for future fast retrieval---------------------*/
    private void saveImageToExternalStorage(Bitmap image) {

        // mkdirs does nothing when the folder already exists. The file is written only when it is
        // absent and the image is non-null, so an existing cached logo is never overwritten.
        // Writing to public storage relies on the permission requested in onCreate on versions
        // that require it; a write failure is only printed.
        String fullPath = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES).toString();

        File dir = new File(fullPath+"/saved_images");
        dir.mkdirs();
        File file = new File(dir, fileName);
        if(!file.exists() && image != null)
        try (OutputStream fOut = new FileOutputStream(file)) {
            // JPEG at quality 90, matching the .jpg extension in fileName.
            image.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
            fOut.flush();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The media scan makes the file visible to gallery apps. It runs even when nothing was
        // written, and its result is only logged.
        MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The "*" at index 0 is replaced by an ImageSpan, so each menu title shows an icon
        // followed by spaced text.
        MenuItem change_password = (MenuItem) menu.findItem(R.id.action_change_password);
        SpannableStringBuilder change_passwordBuilder = new SpannableStringBuilder("*     Change Password");
        ImageSpan change_passwordImage = new ImageSpan(this, R.drawable.change_password);
        change_passwordBuilder.setSpan(change_passwordImage, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        change_password.setTitle(change_passwordBuilder);
        MenuItem logout = (MenuItem) menu.findItem(R.id.action_logout);
        SpannableStringBuilder logoutBuilder = new SpannableStringBuilder("*     Logout");
        ImageSpan logoutImage = new ImageSpan(this, R.drawable.logout_icon);
        logoutBuilder.setSpan(logoutImage, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        logout.setTitle(logoutBuilder);
        return true;
    }

    private boolean checkPermission() {
        // Granted only when the platform reports PERMISSION_GRANTED; every other result counts as
        // not granted.
        int result = ContextCompat.checkSelfPermission(ICardActivity.this, WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED){
            return true;
        } else {
            return false;
        }
    }

    private void requestPermission() {
        // After an earlier denial the rationale check is true. Only a toast is shown then, and the
        // system dialog is not opened again from this screen.
        if (ActivityCompat.shouldShowRequestPermissionRationale(ICardActivity.this, WRITE_EXTERNAL_STORAGE)){
            Toast.makeText(ICardActivity.this,R.string.required_permissions,Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(ICardActivity.this, new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode){
            case PERMISSION_REQUEST_CODE:
                // An empty grantResults array, which the system sends when the request is
                // interrupted, counts as denied. Either outcome is only logged.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    Log.e("value", "Permission Granted, Now you can use local drive .");
                } else {
                    Log.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
        }
    }
}
