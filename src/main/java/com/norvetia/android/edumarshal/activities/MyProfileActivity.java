/*
 * Loads and displays the signed-in user's profile. onCreate reads the saved session values, binds
 * the views and, when online, shows a progress dialog and sends a GET for the user record. Its
 * handler turns each field into display text, picks a photo or an initials badge, fills the views
 * and sends a second request by batch id whose handler fills the branch line. Both requests build
 * their headers from the same session fields, so those fields must be loaded before either request
 * is sent. The class also holds storage-permission helpers, a task that downloads an image and
 * saves it to shared pictures storage, and an options menu whose item titles start with icons.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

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
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Fields are written by the Volley callbacks on the main thread and read when the views are
 * filled, so they act as shared state between the two requests and the view code.
 */
public class MyProfileActivity extends BaseClassActivity {
    /**
     * Same value is matched in onRequestPermissionsResult to recognise the answer to
     * requestPermission.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    Bundle bundle;
    TextView tvName, tvBatch, eMail, phone, fatherName, motherName, tvAddress, houseTv, bloodGroupTv, socialCategoryTv, tvDob, editProfile;
    TextView tvAdmissionNo,tvRollNumber, fatherMobileTv, motherMobileTv, profilePicText;
    String fathername, mothername, fatherMobile, motherMobile, fileName;
    /**
     * address1 starts as "", so a record without addressLine2 adds only a trailing space to the
     * address.
     */
    String address1 = "",rollNumber, email, category, profilePicUrl;
    String schoolName,accessToken, batchName, stringUserId;CircularImageView profilePic;
    String studentName, address, dateOfBirth, admissionnumber, roleId, studentFullName,courseName,batchNameStr;
    String firstName, middleName, lastName, contextId, dob, bloodGroup, house,  mobNo,socialCategory, moduleValueProfile;
    Integer batch,logoId,profilePicId,userId;
    DialogsUtils dialogsUtils;
    /**
     * date stays null until a date-of-birth string parses, and dateOfBirth then shows "-".
     */
    Date date; String partUrl;Url apiUrl;
    Boolean isInternetPresent = false;
    InternetDetector internetDetector;
    String view="";
    String currentYear;
    /**
     * Set by LoadImage on its background thread and returned from doInBackground.
     */
    Bitmap bitmap;

    @Override
    public void onBackPressed() {
        // Closes this screen and returns to whatever activity is below it on the back stack.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_profile_activity_layout);
        dialogsUtils = new DialogsUtils();
        // Must run before any request, because getHeaders reads accessToken, stringUserId,
        // contextId and roleId from these fields.
        getAppPregerences();

        // Views must be bound before receiveProfile writes to them.
        initializationUi();
        setToolBarTitle();
        apiUrl = new Url();
        // partUrl is the base prefix for every endpoint used here, so it must be set before
        // sendValueProfile builds its URL.
        partUrl = apiUrl.volleyApi();
        bundle = new Bundle();
        internetDetector = new InternetDetector(getApplicationContext());
        isInternetPresent = internetDetector.isConnectingToInternet();
        if (isInternetPresent) {
            // The dialog is dismissed by either the success or the error listener of the profile
            // request.
            dialogsUtils.showProgressDialogs(this,"Loading Details...");
            sendValueProfile(this, stringUserId);
        } else {
            Toast.makeText(MyProfileActivity.this,R.string.internet_error, Toast.LENGTH_SHORT).show();
            // The dashboard is started on top of this activity, which is left open.
            Intent i = new Intent(MyProfileActivity.this, DashboardsActivity.class);
            startActivity(i);
        }
    }

    private void setToolBarTitle() {
        Intent bundleIntent = this.getIntent();
        // The title changes only when the caller passed a "toolbarText" extra; otherwise the base
        // class title remains.
        if(bundleIntent.hasExtra("toolbarText")){
            String toolbarText = bundleIntent.getStringExtra("toolbarText");
            setToolBarTitleText(toolbarText);
        }
    }
    private void initializationUi() {
        tvName = findViewById(R.id.pf_name_tv);
        tvBatch = findViewById(R.id.pf_branch_tv);
        phone = findViewById(R.id.pf_phone_tv);
        eMail = findViewById(R.id.pf_email_tv);
        fatherName = findViewById(R.id.pf_father_name_tv);
        motherName = findViewById(R.id.pf_mother_name_tv);
        tvAddress = findViewById(R.id.pf_address_tv);
        houseTv = findViewById(R.id.pf_house_tv);
        bloodGroupTv = findViewById(R.id.pf_blood_tv);
        socialCategoryTv = findViewById(R.id.pf_category_tv);
        tvDob = findViewById(R.id.pf_dob_tv);
        profilePic=findViewById(R.id.profile_pic);
        tvAdmissionNo = findViewById(R.id.pf_admission_tv);
        tvRollNumber = findViewById(R.id.pf_roll_no_tv);
        fatherMobileTv = findViewById(R.id.pf_father_no_tv);
        motherMobileTv = findViewById(R.id.pf_mother_no_tv);
        profilePicText = findViewById(R.id.profile_pic_text);
    }

    private void getAppPregerences() {
        accessToken = AppPreferenceHandler.getAccessToken(this);
        contextId = AppPreferenceHandler.getContextId(this);
        stringUserId = AppPreferenceHandler.getUserId(this);
        roleId = AppPreferenceHandler.getRoleId(this);
        schoolName=AppPreferenceHandler.getSchoolName(this);
        logoId=AppPreferenceHandler.getLogoId(this);
        instituteType=AppPreferenceHandler.getInstituteType(this);

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Builds a URL such as partUrl + "User/GetByUserId/42?y=0" for user id "42", queues the GET on
     * the shared queue and returns that queue.
     */
    private RequestQueue sendValueProfile(Context context, String userId) {
        //api url
        String url = partUrl + "User/GetByUserId/" + userId + "?y=0";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();


        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                //Disimissing the progress dialog

                try {
                    // receiveProfile fills the views and starts the batch request; a malformed or
                    // incomplete body raises JSONException and shows the API error toast instead.
                    receiveProfile(response);
                    dialogsUtils.dismissProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(MyProfileActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                    dialogsUtils.dismissProgressDialog();
                }

                Log.d("response", response);

                dialogsUtils.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(MyProfileActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            //Passing some request headers
            @Override
            public Map<String, String> getHeaders() {
                // Headers are built each time Volley sends or retries the request, from the field
                // values at that moment.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-UserId", stringUserId);
                headers.put("X-ContextId", contextId);
                headers.put("X-RX", roleId);
                return headers;
            }
        };
        // Initial timeout 100000 ms, up to 3 retries and backoff multiplier 2; Volley adds timeout
        // times multiplier on each retry, so the timeouts run 100000, 300000, 900000 and 2700000
        // ms.
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2));
        requestQueue.add(request);
        return requestQueue;
    }

    /**
     * Parses the user record and puts display text in every field, using "-" for an absent key and
     * for values that read as "" or "null".
     */
    private void receiveProfile(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        // Defaults cover the branches below that assign neither mobile number.
        fatherMobile="-"; motherMobile="-";

        if (jsonObject.has("parentFullName")) {
            fathername = jsonObject.getString("parentFullName");

            // On Android's org.json, getString returns the text "null" for a JSON null, so both
            // checks are needed.
            if (fathername.equals("") || fathername.equals("null")) {
                fathername = "-";
            }
        } else {
            fathername = "-";
        }

        if (jsonObject.has("email")) {
            email = jsonObject.getString("email");
            if (email.equals("") || email.equals("null")) {
                email = "-";
            }
        } else {
            email = "-";
        }

        if (jsonObject.has("motherFullName")) {
            mothername = jsonObject.getString("motherFullName");
            if (mothername.equals("") || mothername.equals("null")) {
                mothername = "-";
            }
        } else {
            mothername = "-";
        }

        // Which slot a number fills depends on the institute type. For "College",
        // parentMobileNumber goes to the father slot; for any other type it goes to the mother
        // slot and is replaced by mothersMobileNumber when that key exists.
        if (jsonObject.has("parentMobileNumber")) {
            if (AppPreferenceHandler.getInstituteType(this).equals("College")) {
                fatherMobile = jsonObject.getString("parentMobileNumber");

                if (fatherMobile.equals("") || fatherMobile.equals("null")) {
                    fatherMobile = "-";
                }
            }else{
                motherMobile = jsonObject.getString("parentMobileNumber");

                if (motherMobile.equals("") || motherMobile.equals("null")) {
                    motherMobile = "-";
                }
            }
        } else {
            motherMobile = "-";
        }

        // For non-College types, smsMobileNumber fills the father slot. When the key is absent,
        // the father slot becomes "-" whatever the College branch above set.
        if (jsonObject.has("smsMobileNumber")) {
            if (!AppPreferenceHandler.getInstituteType(this).equals("College")) {
                fatherMobile = jsonObject.getString("smsMobileNumber");

                if (fatherMobile.equals("") || fatherMobile.equals("null")) {
                    fatherMobile = "-";
                }
            } }else{
                fatherMobile = "-";
            }
        if (jsonObject.has("mothersMobileNumber")) {
            if (AppPreferenceHandler.getInstituteType(this).equals("College")) {

            }else{
                motherMobile = jsonObject.getString("mothersMobileNumber");

                if (motherMobile.equals("") || motherMobile.equals("null")) {
                    motherMobile = "-";
                }
            }
        }

        // If the mother slot is still "-", mothersMobileNumber is read regardless of institute
        // type. This is the only place a College record uses that key, and optString falls back to
        // "-" when the key is missing.
        if (motherMobile.equals("-")){
            motherMobile = jsonObject.optString("mothersMobileNumber", "-");
            if (motherMobile.equals("") || motherMobile.equals("null")) {
                motherMobile = "-";
            }
        }

        if (jsonObject.has("house")) {
            house = jsonObject.getString("house");
            if (house.equals("") || house.equals("null")) {
                house = "-";
            }
        } else {
            house = "-";
        }

        if (jsonObject.has("bloodGroup")) {
            bloodGroup = jsonObject.getString("bloodGroup");
            if (bloodGroup.equals("") || bloodGroup.equals("null")) {
                bloodGroup = "-";
            }
        } else {
            bloodGroup = "-";
        }
        if (jsonObject.has("social")) {
            socialCategory = jsonObject.getString("social");
            if (socialCategory.equals("") || socialCategory.equals("null")) {
                socialCategory = "-";
            }
        } else {
            socialCategory = "-";
        }
        // The two address lines are joined with one space: "12 Main St" and JSON null become "12
        // Main St ". An address without addressLine1 shows only "-", whatever addressLine2 holds.
        if (jsonObject.has("addressLine1")) {
            address = jsonObject.getString("addressLine1");
            if (address.equals("") || address.equals("null")) {
                address = "-";
            }
            if (jsonObject.has("addressLine2")) {
                address1 = jsonObject.getString("addressLine2");
                if (address1.equals("") || address1.equals("null")) {
                    address1 = "";
                }
            }
            address = address + " " + address1;
        } else {
            address = "-";
        }

        if (jsonObject.has("dob")) {
            dob = jsonObject.getString("dob");
            if (dob.equals("") || dob.equals("null")) {
                dob = "-";
            }
        } else {
            dob = "-";
        }

        // Expects text such as "2005-03-14T00:00:00", which is shown as "14-Mar-2005". A "-" value
        // fails to parse, and the stack trace is only printed.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            date = df.parse(dob);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // This local formatter named dob hides the String field dob for the rest of the method.
        SimpleDateFormat dob = new SimpleDateFormat("dd-MMM-yyyy");
        dateOfBirth = date != null ? dob.format(date) : "-";


        if (jsonObject.has("admissionNumber")) {
            admissionnumber = jsonObject.getString("admissionNumber");
            if (admissionnumber.equals("") || admissionnumber.equals("null")) {
                admissionnumber = "-";
            }
        } else {
            admissionnumber = "-";
        }

        if (jsonObject.has("rollNumber")) {
            rollNumber = jsonObject.getString("rollNumber");
            if (rollNumber.equals("") || rollNumber.equals("null")) {
                rollNumber = "-";
            }
        } else {
            rollNumber = "-";
        }

        // getInt throws JSONException if batchId is missing, which skips everything below and
        // leads to the API error toast in sendValueProfile.
        batch = jsonObject.getInt("batchId");
        // Asynchronous, so the branch line is filled later by receiveProfileResponse, after the
        // views below.
        getDetailsFromBatchId(batch);

        // A name part that is present but empty becomes "", so it adds nothing to the name or
        // initials. An absent key becomes "-".
        if (jsonObject.has("firstName")) {
            firstName = jsonObject.getString("firstName");
            if (firstName.equals("") || firstName.equals("null")) {
                firstName = "";
            }
        } else {
            firstName = "-";
        }

        if (jsonObject.has("middleName")) {
            middleName = jsonObject.getString("middleName");
            if (middleName.equals("") || middleName.equals("null")) {
                middleName = "";
            }
        } else {
            middleName = "-";
        }

        if (jsonObject.has("lastName")) {
            lastName = jsonObject.getString("lastName");
            if (lastName.equals("") || lastName.equals("null")) {
                lastName = "";
            }
        } else {
            lastName = "-";
        }

        if (jsonObject.has("smsMobileNumber")) {
            mobNo = jsonObject.getString("smsMobileNumber");
            if (mobNo.equals("") || mobNo.equals("null")) {
                mobNo = "-";
            }
        } else {
            mobNo = "-";
        }

        // Also required; a value of 0 selects the initials badge instead of a downloaded photo.
        profilePicId = jsonObject.getInt("profilePictureId");


        ///Fetching the first letter in a firstname and lastname
        String firstNameStr = "";
        String lastNameStr = "";
        // Initials are the first character of the first and last names: "ann" and "lee" give "AL".
        // An absent part contributes "-".
        if (firstName.length() > 0) {
            char charFpr = firstName.charAt(0);
            firstNameStr = String.valueOf(charFpr);
        }
        if (lastName.length() > 0) {
            char charSpr = lastName.charAt(0);
            lastNameStr = String.valueOf(charSpr);
        }

        // Parts are joined with single spaces, so an empty middle name gives a double space, as in
        // "ANN  LEE".
        studentFullName = firstName + " " + middleName + " " + lastName;

        studentFullName = studentFullName.toUpperCase();
        if (studentFullName.equals("") || studentFullName.equals("null")) {
            studentFullName = "-";
        }

        // fileName is later used by saveImageToExternalStorage as the saved file's name.
        fileName="profileImage"+profilePicId+".jpg";
        if (profilePicId != 0){
            profilePic.setVisibility(View.VISIBLE);
            profilePicText.setVisibility(View.INVISIBLE);

            // Picasso fetches partUrl + "fileblob/" + id into the circular view and shows the
            // avatar drawable while loading or if loading fails.
            Picasso.with(this)
                    .load(partUrl + "fileblob/" + profilePicId)
                    .placeholder(R.drawable.avatar)
                    .error(R.drawable.avatar)
                    .into(profilePic);
        }
        else {
            profilePic.setVisibility(View.INVISIBLE);
            profilePicText.setVisibility(View.VISIBLE);
            // A new opaque random colour is picked on each load, so the badge colour changes each
            // time the screen opens.
            Random rnd = new Random();
            int r = rnd.nextInt(256);
            int g = rnd.nextInt(256);
            int b = rnd.nextInt(256);
            int colorRandom = Color.argb(255, r, g, b);
            String fullName = firstNameStr + lastNameStr;
            fullName=fullName.toUpperCase();
            profilePicText.setText(fullName);
            profilePicText.setBackground(drawCircle(colorRandom, colorRandom));
        }

        tvAddress.setText(address);
        tvAdmissionNo.setText(admissionnumber);
        tvRollNumber.setText(rollNumber);
        tvName.setText(studentFullName);
        tvDob.setText(dateOfBirth);
        fatherName.setText(fathername);
        motherName.setText(mothername);
        phone.setText(mobNo);
        eMail.setText(email);
        houseTv.setText(house);
        bloodGroupTv.setText(bloodGroup);
        socialCategoryTv.setText(socialCategory);
        motherMobileTv.setText(motherMobile);
        fatherMobileTv.setText(fatherMobile);

        dialogsUtils.dismissProgressDialog();

    }

    /**
     * Requests details for a batch id, for example partUrl + "Batch?batchId=7". It uses Volley's
     * default retry policy and only logs errors, so on failure the branch line keeps its layout
     * text.
     */
    private RequestQueue getDetailsFromBatchId(Integer batch) {
        //api url
        String url = partUrl + "Batch?batchId=" + batch;
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //Disimissing the progress dialog
                try {
                    // The progress dialog from onCreate is dismissed again here;
                    // dismissProgressDialog is also called after the first response.
                    receiveProfileResponse(response);
                    dialogsUtils.dismissProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
            }
        }) {
            //Passing some request headers
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-UserId", stringUserId);
                headers.put("X-ContextId", contextId);
                headers.put("X-RX", roleId);
                return headers;
            }
        };
        requestQueue.add(request);
        return requestQueue;
    }

    private void receiveProfileResponse(String response) throws JSONException {
         /*  [    {
                    "courseName": "B.Tech",
                    "batchName": "IT B"
                }
            ]*/

        JSONArray jsonArray = new JSONArray(response);
        // Each element overwrites courseName and batchName, so the last entry wins. With an empty
        // array both keep their earlier values, which are null on first load and concatenate as
        // "null (null)".
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            courseName = jsonObject.getString("courseName");
            batchName = jsonObject.getString("batchName");
        }
        batchNameStr = courseName+" ("+batchName+")";  //Branch name Eg:- B.Tech.
        tvBatch.setText(batchNameStr);

    }
    /**
     * Returns an oval filled with color and outlined by a 10-pixel stroke of outlineColor; it is
     * used as the background of the initials badge.
     */
    public static GradientDrawable drawCircle(int color, int outlineColor) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL); //can change to RECTANGLE, LINE
        shape.setCornerRadii(new float[] { 0, 0, 0, 0, 0, 0, 0, 0 });
        shape.setColor(color);
        shape.setStroke(10, outlineColor);
        return shape;
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 to Pictures/saved_images/fileName. An existing
     * file is left untouched, but the media scan still runs so the file shows in the gallery.
     */
    private void saveImageToExternalStorage(Bitmap finalBitmap) {
        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
        File myDir = new File(root + "/saved_images");
        // mkdirs creates any missing parent folders and does nothing when the folder exists.
        myDir.mkdirs();
        File file = new File(myDir, fileName);
        if (!file.exists()) {
            try {
                FileOutputStream out = new FileOutputStream(file);

                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Tell the media scanner about the new file so that it is immediately available to the user.
        MediaScannerConnection.scanFile(MyProfileActivity.this, new String[]{file.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });

    }

    /**
     * Returns true only when write access to external storage is currently granted.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(MyProfileActivity.this, WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {

            return true;

        } else {

            return false;

        }
    }

    /**
     * When Android says a rationale should be shown, only a toast appears and no prompt is made.
     * Otherwise the system dialog is shown with PERMISSION_REQUEST_CODE.
     */
    private void requestPermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(MyProfileActivity.this, WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(MyProfileActivity.this, R.string.required_permissions, Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(MyProfileActivity.this, new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty grantResults array, as when the user dismisses the dialog, counts as
                // denied.
                boolean StoragePermission = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (StoragePermission) {
                    Log.e("value", "Permission Granted, Now you can use local drive .");
                } else {
                    Log.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
        }
    }

    /**
     * Downloads the image at args[0] on a background thread, decodes it into the bitmap field,
     * then saves it on the main thread via saveImageToExternalStorage.
     */
    private class LoadImage extends AsyncTask<String, String, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Bitmap doInBackground(String... args) {
            // try-with-resources closes the stream whether decoding succeeds or throws.
            try (InputStream in = (InputStream) new URL(args[0]).getContent()) {
                bitmap = BitmapFactory.decodeStream(in);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns the field, so a failed download yields whatever the field held before, which
            // is null on the first run.
            return bitmap;
        }
        @Override
        protected void onPostExecute(Bitmap image) {
            saveImageToExternalStorage(image);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu must be inflated before findItem can return its items.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // To make bullet in menu
        MenuItem changePassItem = menu.findItem(R.id.action_change_password);
        // The leading "*" is a placeholder: the ImageSpan over index 0 to 1 draws the icon in its
        // place, and the spaces separate the icon from the text.
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder("*     Change Password");
        ssBuilder.setSpan(new ImageSpan(this, R.drawable.change_password), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        changePassItem.setTitle(ssBuilder);

        MenuItem logoutItem = menu.findItem(R.id.action_logout);
        SpannableStringBuilder ssBuilder2 = new SpannableStringBuilder("*     Logout");
        ssBuilder2.setSpan(new ImageSpan(this, R.drawable.logout_icon), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        logoutItem.setTitle(ssBuilder2);

        return true;
    }
}
