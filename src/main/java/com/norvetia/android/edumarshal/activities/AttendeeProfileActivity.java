/*
 * Shows the signed-in user's profile screen, filled from two authenticated web requests. onCreate
 * reads the token and ids from the launching intent and, when a connection is present, calls
 * sendValueProfile. Its response goes to receiveProfile, which fills the profile fields, uses "-"
 * for missing values, formats the birth date, starts getDetailsFromBatchId for the batch label and
 * loads the profile picture. The picture is read from a cached JPEG under the public
 * Pictures/saved_images folder, or downloaded by LoadImage, which then saves it through
 * saveImageToExternalStorage. Both requests send the same header fields, and fileName must be set
 * by receiveProfile before any save runs.
 */
package com.norvetia.android.edumarshal.activities;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendeeProfileActivity extends BaseClassActivity {
    /**
     * accessToken, stringUserId, contextId and roleId come from the intent and are sent as headers
     * on every request. The profile strings are filled by receiveProfile. address1 starts as "" so
     * nothing extra is appended when addressLine2 is absent.
     */
    String accessToken,stringUserId, moduleValueProfile,
            contextId,roleId, studentName, admissionnumber, schoolName, courseName, batchName,
            email, mothername, fathername, lastName, middleName, firstName, mobNo, category,
            address,address1="",bloodGroup, dob;
    TextView tvName,tvDob, tvBatch, toolbarName,
            phone, eMail, fatherName, motherName, tvAddress, tvAdmissionNo;
    Bitmap bitmap;
    ImageView backBtn;
    LinearLayout viewMore;
    /**
     * batch and profilePicId are read with getInt in receiveProfile. A profilePicId of 0 selects
     * the bundled avatar instead of a stored picture.
     */
    Integer logoId, userId, batch, profilePicId;
    /**
     * partUrl is the API base taken from Url.volleyApi(), and each request URL is this prefix plus
     * a path.
     */
    String  profilePicUrl, partUrl, house;
    CircularImageView profilePic;
    Bundle b;
    /**
     * Holds the parsed birth date. If parsing fails it is left unset, and a null value makes the
     * date label show "-".
     */
    Date date;
    Boolean isInternetPresent = false;
    InternetDetector cd;
    /**
     * Set in receiveProfile to profileImage plus the picture id plus ".jpg".
     * saveImageToExternalStorage reads it later, so the save relies on receiveProfile having run
     * first.
     */
    String fileName;
    /**
     * Matched in onRequestPermissionsResult to recognise the storage permission reply.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    Url apiUrl;
    String view = "";
    DialogsUtils dialogsUtils;


    @Override
    public void onBackPressed(){
        // Closes this screen without opening any other activity.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initializationUi, because findViewById only finds views in
        // the inflated layout.
        setContentView(R.layout.profilenew);
        dialogsUtils = new DialogsUtils();
        initializationUi();
        getAppPregerences();
        toolbarName = (TextView) findViewById(R.id.toolbar_name);
        toolbarName.setText("My Profile");
        apiUrl = new Url();
        // The base URL must be set before sendValueProfile builds its request URL.
        partUrl = apiUrl.volleyApi();
        // Asking for write permission does not hold back the profile load. Whether a downloaded
        // picture can be saved later depends on the user's answer.
        if (!checkPermission()) {
            requestPermission();
        }
        Intent intent = getIntent();
        b = new Bundle();
        // Every one of these extras is copied into the request headers, so the launching screen
        // has to supply them under these exact keys.
        accessToken = intent.getStringExtra("accessToken");
        stringUserId = intent.getStringExtra("userid");
        contextId = intent.getStringExtra("contextId");
        roleId = intent.getStringExtra("roleId");
        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            // This dialog is dismissed by either the success handler or the error handler of the
            // profile request.
            dialogsUtils.showProgressDialogs(this, "Loading Details....");
            sendValueProfile(this,stringUserId);
        }
        else
        {
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            // With no connection, a toast is shown and the dashboard is started. This activity is
            // not finished, so it stays on the back stack.
            Intent intent1 = new Intent(AttendeeProfileActivity.this, DashboardsActivity.class);
            startActivity(intent1);
        }
        selectBack();
    }

    private void selectBack() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    /**
     * Binds every view field used later. The toolbar title is set here and again in onCreate and
     * onResume.
     */
    private void initializationUi() {
        toolbarName = (TextView) findViewById(R.id.toolbar_name);
        toolbarName.setText("My Profile");
        tvName = (TextView) findViewById(R.id.textView_firstName);
        tvBatch = (TextView) findViewById(R.id.textView_batch);
        phone = (TextView) findViewById(R.id.textView_phone);
        eMail = (TextView) findViewById(R.id.textView_email);
        fatherName = (TextView) findViewById(R.id.fathername);
        motherName = (TextView) findViewById(R.id.mothername);
        tvAddress = (TextView) findViewById(R.id.textView_address);
        tvDob = (TextView) findViewById(R.id.dob);
        profilePic = (CircularImageView) findViewById(R.id.profile_pic);
        tvAdmissionNo = (TextView) findViewById(R.id.admission_number);
        viewMore = (LinearLayout) findViewById(R.id.view_more_layout);
        backBtn = (ImageView) findViewById(R.id.base_activity_back);
    }

    private void getAppPregerences() {
        schoolName = AppPreferenceHandler.getSchoolName(this);
        logoId = AppPreferenceHandler.getLogoId(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Resets the title each time the screen comes back to the foreground.
        toolbarName.setText("My Profile");
    }

    //Profile Api

    private com.android.volley.RequestQueue sendValueProfile(Context context,String userid) {
        // For a userid of "42", the URL is partUrl + "User/GetByUserId/42?y=0".
        String urlProfile = partUrl+"User/GetByUserId/"+userid + "?y=0";
        RequestQueue queue = SingletonRequestQueue.getInstance(AttendeeProfileActivity.this).getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.GET, urlProfile, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The dialog is dismissed before parsing, so it closes even if receiveProfile
                    // throws.
                    dialogsUtils.dismissProgressDialog();
                    receiveProfile(response);

                } catch (JSONException e) {
                    // A JSONException, for example from a missing batchId or profilePictureId, is
                    // only printed. Because the labels are set at the end of receiveProfile, a
                    // throw leaves all of them unchanged.
                    e.printStackTrace();
                }
                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(AttendeeProfileActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }) {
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
        // Volley's DefaultRetryPolicy adds timeout times multiplier on each retry. So the three
        // retries wait 300000, 900000 and 2700000 ms after the first 100000 ms attempt.
        sr.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0f));
        queue.add(sr);
        return queue;
    }

    /**
     * Each text field follows the same rule: an absent key, an empty value or the literal "null"
     * becomes "-". getString turns a JSON null into the text "null", which is why that string is
     * compared.
     */
    private void receiveProfile(String response) throws JSONException {
        JSONObject Jobject = new JSONObject(response);
        if(Jobject.has("userDetails")){
            // userDetails is read as text and parsed again as an object. A JSON null here arrives
            // as "null" and takes the else branch.
            String userDetail = Jobject.getString("userDetails");
            if(!userDetail.equals("null")){
                JSONObject jObject = new JSONObject(userDetail);
                if (jObject.has("parentFullName")){
                    fathername = jObject.getString("parentFullName");
                    if (fathername.equals("") || fathername.equals("null")){
                        fathername = "-";
                    }
                }
                else {
                    fathername = "-";
                }
                if (jObject.has("email")){
                    email = jObject.getString("email");
                    if (email.equals("") || email.equals("null")){
                        email = "-";
                    }
                }else {
                    email = "-";
                }
                if (jObject.has("motherFullName")) {
                    mothername = jObject.getString("motherFullName");
                    if (mothername.equals("") || mothername.equals("null")) {
                        mothername = "-";
                    }
                }else {
                    mothername = "-";
                }
                if (jObject.has("house")) {
                    house = jObject.getString("house");
                    if (house.equals("") || house.equals("null")) {
                        house = "-";
                    }
                }else {
                    house = "-";
                }
                if (jObject.has("bloodGroup")) {
                    bloodGroup = jObject.getString("bloodGroup");
                    if (bloodGroup.equals("") || bloodGroup.equals("null")) {
                        bloodGroup = "-";
                    }
                }else {
                    bloodGroup = "-";
                }

                if (jObject.has("addressLine1")) {
                    address = jObject.getString("addressLine1");
                    if (address.equals("") || address.equals("null")) {
                        address = "-";
                    }
                    if (jObject.has("addressLine2")) {
                        address1 = jObject.getString("addressLine2");
                        if (address1.equals("") || address1.equals("null")) {
                            address1 = "";
                        }
                    }
                    address = address+ " " +address1;
                }else {
                    address = "-";
                }
            }else {
                // Without user details, only the four fields shown on screen get their defaults.
                address = "-";
                fathername = "-";
                email = "-";
                mothername = "-";
            }

        }else {
            address = "-";
            fathername = "-";
            email = "-";
            mothername = "-";
        }
        if (Jobject.has("dob")) {
            dob = Jobject.getString("dob");
            if (dob.equals("")|| dob.equals("null")) {
                dob = "-";
            }
        }else {
            dob = "-";
        }

        // "2010-05-17T00:00:00" becomes "17-May-2010", with the month in the device's default
        // locale. DateFormat.parse(String) ignores trailing text, so a value with fractional
        // seconds still parses. A dob of "-" throws ParseException, which is caught, so date stays
        // unset.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            date = inputFormat.parse(dob);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy");

        String dates = date != null ? outputFormat.format(date) : "-";

        if (Jobject.has("admissionNumber")) {
            admissionnumber = Jobject.getString("admissionNumber");
            if (admissionnumber.equals("")|| admissionnumber.equals("null")) {
                admissionnumber = "-";
            }
        }else {
            admissionnumber = "-";
        }
        // batchId is read with no has check, so a missing key throws and stops the rest of the
        // parsing. The batch request starts here and sets the batch label on its own schedule.
        batch = Jobject.getInt("batchId");
        getDetailsFromBatchId(batch);
        // For the name parts, a missing key becomes "-" and an empty or null value becomes "". For
        // example, "Asha", null and "Rao" display as "ASHA  RAO".
        if (Jobject.has("firstName")) {
            firstName = Jobject.getString("firstName");
            if (firstName.equals("") || firstName.equals("null")) {
                firstName = "";
            }
        }
        else {
            firstName = "-";
        }
        if (Jobject.has("middleName")) {
            middleName = Jobject.getString("middleName");
            if (middleName.equals("") || middleName.equals("null")) {
                middleName = "";
            }
        }else {
            middleName = "-";
        }
        if (Jobject.has("lastName")) {
            lastName = Jobject.getString("lastName");
            if (lastName.equals("") || lastName.equals("null")) {
                lastName = "";
            }
        }else {
            lastName = "-";
        }
        if (Jobject.has("smsMobileNumber")) {
            mobNo = Jobject.getString("smsMobileNumber");
            if (mobNo.equals("") || mobNo.equals("null")) {
                mobNo = "-";
            }
        }else {
            mobNo = "-";
        }
        profilePicId = Jobject.getInt("profilePictureId");
        String name;
        String initial = "";
        if (firstName.length() > 0){
            initial = String.valueOf(firstName.charAt(0));
        }
        name = firstName + " "+middleName+" "+lastName;
        name = name.toUpperCase();
        if (name.equals("") || name.equals("null")){
            name = "-";
        }
        // For a picture id of 57 the file name is "profileImage57.jpg". It is set before both
        // branches, so LoadImage's later save uses this name.
        fileName = "profileImage" + profilePicId + ".jpg";
        if(profilePicId != 0){
            String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
            File myDir = new File(root + "/saved_images");
            File file = new File (myDir, fileName);
            if (file.exists ()){
                String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()+"/saved_images/" + fileName;
                // inSampleSize 4 decodes at a quarter of the width and height, which is one
                // sixteenth of the pixels.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.outHeight = 50;
                options.outWidth = 50;
                options.inSampleSize = 4;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bitmap = null;
                try {
                    bitmap = BitmapFactory.decodeFile(path, options);
                    profilePic.setImageBitmap(bitmap);
                }
                catch (OutOfMemoryError e){
                    try {
                        options = new BitmapFactory.Options();
                        options.inPurgeable = true;
                        options.outHeight = 50;
                        options.outWidth = 50;
                        options.inSampleSize = 4;
                        bitmap = BitmapFactory.decodeFile(path, options);
                        profilePic.setImageBitmap(bitmap);
                    }catch (Exception e1){
                        Log.e("error",e1.toString());
                    }
                }
            } else {
                // The file is not cached, so the picture is fetched from partUrl + "fileblob/" +
                // id. LoadImage downloads it off the main thread, then saves and shows it.
                profilePicUrl = partUrl+"fileblob/"+profilePicId;
                new LoadImage().execute(profilePicUrl);
            }
        } else {
            // An id of 0 means there is no stored picture, so the bundled avatar drawable is
            // shown.
            Resources res = getResources();
            Drawable drawable = res.getDrawable(R.drawable.avatar);
            profilePic.setImageDrawable(drawable);
        }
        tvAddress.setText(address);
        tvAdmissionNo.setText(admissionnumber);
        tvName.setText(name);
        tvDob.setText(dates);
        fatherName.setText(fathername);
        motherName.setText(mothername);
        phone.setText(mobNo);
        eMail.setText(email);
        dialogsUtils.dismissProgressDialog();
    }

    private com.android.volley.RequestQueue getDetailsFromBatchId(Integer batchId) {
        // For a batch id of 3, the URL is partUrl + "Batch?batchId=3". No retry policy is set, so
        // Volley's default applies. Errors are only logged, and the batch label keeps its layout
        // text.
        String BatchIdNumber = partUrl + "Batch?batchId="+batchId;
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.GET, BatchIdNumber, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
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
        queue.add(sr);
        return queue;
    }

    /**
     * The response must be a JSON array. The loop keeps only the last element's values, so
     * [{"courseName":"Science","batchName":"A"}] gives "Science (A)".
     */
    private void receiveProfileResponse(String response) throws JSONException {
        JSONArray JArray = new JSONArray(response);
        for (int i = 0; i < JArray.length(); i++) {
            JSONObject jsonObject = JArray.getJSONObject(i);
            courseName = jsonObject.getString("courseName");
            batchName = jsonObject.getString("batchName");
        }
        String finalbatch = courseName+" ("+batchName +")";
        Log.d("courseName",courseName);
        Log.d("Batch",batchName);
        Log.d("finalBatchId",finalbatch);
        tvBatch.setText(finalbatch);
    }

    /**
     * Creates Pictures/saved_images if it does not exist, then writes the bitmap as a JPEG at
     * quality 90. The media scan is requested even when no write happened.
     */
    private void saveImageToExternalStorage(Bitmap finalBitmap) {
        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
        File myDir = new File(root + "/saved_images");
        myDir.mkdirs();
        File file = new File (myDir, fileName);
        // An existing file is never overwritten, so a picture that changes under the same id keeps
        // showing the cached copy.
        if (!file.exists () && finalBitmap != null) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
            }  catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Tell the media scanner about the new file so that it is
        // immediately available to the user.
        MediaScannerConnection.scanFile(this, new String[] { file.toString() }, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
    }

    private boolean checkPermission(){
        // Reports whether external write permission is currently granted.
        int result = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED){
            return true;
        } else {
            return false;
        }
    }
    private void requestPermission(){

        // When a rationale should be shown, only the toast appears and no request is made during
        // this launch.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,WRITE_EXTERNAL_STORAGE)){
            Toast.makeText(this, R.string.required_permissions, Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(this,new String[]{WRITE_EXTERNAL_STORAGE},PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // The reply is only logged. The profile is not reloaded and no pending picture save is
        // retried.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("value", "Permission Granted, Now you can use local drive .");
                } else {
                    Log.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
        }
    }

    /**
     * doInBackground runs on a worker thread, and its result is passed to onPostExecute on the
     * main thread. The result is stored in the outer bitmap field, so a failed download returns
     * whatever that field held before, which is null on first use.
     */
    private class LoadImage extends AsyncTask<String, String, Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        protected Bitmap doInBackground(String... args) {
            // getContent on an image URL returns the response stream, which BitmapFactory decodes,
            // and try-with-resources closes it.
            try (InputStream inputStream = (InputStream)new URL(args[0]).getContent()) {
                bitmap = BitmapFactory.decodeStream(inputStream);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }
        protected void onPostExecute(Bitmap image) {
            // The save runs on the main thread. A null image skips the file write, but the media
            // scan is still requested.
            saveImageToExternalStorage(image);
            profilePic.setImageBitmap(image);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem changePassword = menu.findItem(R.id.action_change_password);
        // The leading "*" is covered by the icon through an ImageSpan over index 0 to 1. The
        // spaces separate the icon from the label text.
        String starWtihSpaceChangePwd = "*     Change Password";
        SpannableStringBuilder ssbnChangePwd = new SpannableStringBuilder(
                starWtihSpaceChangePwd);
        ImageSpan isChangePwd = new ImageSpan(this, R.drawable.change_password);
        ssbnChangePwd.setSpan(isChangePwd, 0, 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        changePassword.setTitle(ssbnChangePwd);

        MenuItem logout = menu.findItem(R.id.action_logout);
        String starWtihSpaceLogout = "*     Logout";
        SpannableStringBuilder ssbnLogout = new SpannableStringBuilder(
                starWtihSpaceLogout);
        ImageSpan isLogout = new ImageSpan(this, R.drawable.logout_icon);
        ssbnLogout.setSpan(isLogout, 0, 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        logout.setTitle(ssbnLogout);
        // Returning true makes the inflated menu visible.
        return true;
    }


}
