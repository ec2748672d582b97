/*
 * Shows the signed-in admin's profile screen. onCreate reads the session values from preferences,
 * shows the cached school logo and binds the views. It then fetches the user record with Volley if
 * a connection is detected, and otherwise goes back to the admin dashboard. receiveProfile fills
 * in the name, login and initial, and picks the profile picture either from the
 * Pictures/saved_images cache or from a LoadImage download. After a download, the image is written
 * to that cache under the shared fileName field. The calls must run in this order, because the
 * request needs partUrl, dialogsUtils and isInternetPresent, which uiInitialization sets.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class MyProfileAdmin extends BaseActivity {

    InternetDetector internetDetector;
    TextView adminName;
    TextView adminId;
    TextView adminCategory;
    TextView adminPhone;
    TextView adminEmail;
    TextView adminAddress;

    Boolean isInternetPresent = false;
    DialogsUtils dialogsUtils;
    TextView firshCharName;
    ImageView profilePic;

    Url apiUrl;
    String partUrl;

    String accessToken;
    String stringUserId;
    String roleId;
    String schoolName;
    /**
     * Id of the school logo, read from preferences; it becomes part of the cached logo's file
     * name.
     */
    Integer logoId;
    /**
     * Set by receiveProfile and read later by saveImageToExternalStorage, so a downloaded picture
     * is saved under the name that the cache lookup checks.
     */
    String fileName;

    //for accessing external storage
    private static final int PERMISSION_REQUEST_CODE = 1;

    TextView toolbarName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_profile_admin);

        // Must come first: uiInitialization passes schoolName to the base class, and the request
        // headers use the token and ids loaded here.
        getSavedSharedPreferences();

        getAndSetSchoolProfilePicture();

        uiInitialization();

        // isInternetPresent is only assigned inside uiInitialization, so this check depends on
        // that call coming first.
        if(isInternetPresent){
            dialogsUtils.showProgressDialogs(MyProfileAdmin.this, "Loading Details....");

            getProfileDetails();
        } else {
            Toast.makeText(MyProfileAdmin.this, R.string.internet_error, Toast.LENGTH_SHORT).show();

            // With no connection the screen does not load; it opens the admin dashboard instead.
            Intent intent = new Intent(MyProfileAdmin.this, DashboardActivityAdmin.class);
            startActivity(intent);
        }
    }

    private RequestQueue getProfileDetails() {
        // For example, user id "42" gives partUrl + "User/GetByUserId/42?y=0".
        String url = partUrl + "User/GetByUserId/" + stringUserId + "?y=0";

        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveProfile(response);

                    // The dialog is dismissed again after the try block, so it also closes when
                    // parsing throws.
                    dialogsUtils.dismissProgressDialog();

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Log.d("response",response);

                dialogsUtils.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(MyProfileAdmin.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();

                // Any failed request, whatever its status, leads back to the dashboard, just like
                // the offline case.
                Intent intent = new Intent(MyProfileAdmin.this, DashboardActivityAdmin.class);
                startActivity(intent);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + accessToken);
                params.put("X-UserId", stringUserId);
                params.put("X-contextID", contextId);
                params.put("X-RX", roleId);
                params.put("Content-Type", "application/json");
                return params;
            }
        };

        // Volley waits 100000 ms at first and allows 3 retries; after each timeout the wait grows
        // by the backoff multiplier 2.0.
        sr.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2.0f));

        queue.add(sr);
        return queue;
    }

    /**
     * Parses the user JSON and fills the views. It throws if profilePictureId or loginName is
     * absent, because getInt and getString are used on them without a has check.
     */
    private void receiveProfile(String response) throws JSONException, ParseException {
        JSONObject obj = new JSONObject(response);

        String firstName, middleName, lastName;String loginName;
        int profilePictureId;

        // A missing name field shows as "-", while a present field that is empty or the literal
        // text "null" becomes an empty string.
        if(obj.has("firstName")){
            firstName= obj.getString("firstName");

            if(firstName.equals("") || firstName.equals("null")){
                firstName="";
            }
        } else {
            firstName="-";
        }

        if(obj.has("middleName")){
            middleName= obj.getString("middleName");

            if(middleName.equals("") || middleName.equals("null")){
                middleName="";
            }
        } else {
            middleName="-";
        }

        if(obj.has("lastName")){
            lastName= obj.getString("lastName");

            if(lastName.equals("") || lastName.equals("null")){
                lastName="";
            }
        } else {
            lastName="-";
        }

        profilePictureId= obj.getInt("profilePictureId");
        loginName= obj.getString("loginName");

        // The initial comes from the raw first name, so a blank or missing first name gives an
        // empty initial. A missing one would otherwise yield "-".
        String firshchar = "";
        if(firstName.length() > 0) {
            firshchar = String.valueOf(firstName.charAt(0));
        }

        // Example: firstName "ravi", no middleName and lastName "null" give "ravi" + " " + "-" + "
        // " + "", which becomes "RAVI - ".
        String combinedFullName= (firstName+" "+middleName+" "+lastName).toUpperCase();
        if(combinedFullName.equals("") || combinedFullName.equals("null")){
            combinedFullName="-";
        }

        // A picture id of 17, for example, gives "profileImage17.jpg", the name used both to look
        // up and to save the cached copy.
        fileName= "profileImage"+profilePictureId+".jpg";

        // An id of 0 means there is no uploaded picture, so the bundled avatar is shown instead.
        if(profilePictureId != 0) {
            String path1 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
            File file1 = new File(path1 + "/saved_images");

            File file = new File(file1, fileName);

            if (file.exists()) {
                String pathForImage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() +
                        "/saved_images/" + fileName;

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.outHeight = 50;
                options.outWidth = 50;
                // inSampleSize 4 decodes at a quarter of the width and height, which uses about
                // one sixteenth of the pixel memory.
                options.inSampleSize = 4;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(pathForImage, options);
                    profilePic.setImageBitmap(bitmap);
                } catch (OutOfMemoryError exception) {
                    // If the full-colour decode runs out of memory, it tries once more with the
                    // default pixel config and inPurgeable set; a second failure is only logged.
                    try {
                        BitmapFactory.Options options1 = new BitmapFactory.Options();
                        options1.inPurgeable = true;
                        options1.outHeight = 50;
                        options1.outWidth = 50;
                        options1.inSampleSize = 4;
                        Bitmap bitmap = BitmapFactory.decodeFile(pathForImage, options1);
                        profilePic.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        Log.e("error", e.toString());
                    }
                }
            } else {
                String urlForImage = partUrl + "fileblob/" + profilePictureId;
                // The download is asynchronous, so the text views below are filled before the
                // picture arrives.
                new MyProfileAdmin.LoadImage().execute(urlForImage);
            }
        } else {
            profilePic.setImageDrawable(getResources().getDrawable(R.drawable.avatar));
        }

        adminId.setText(loginName);
        firshCharName.setText(firshchar.toUpperCase());
        adminName.setText(combinedFullName);
    }

    /**
     * Downloads one image URL off the main thread and hands the bitmap to the UI thread. There it
     * is cached and then shown.
     */
    private class LoadImage extends AsyncTask<String, String, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        //the below code runs in the background thread
        @Override
        protected Bitmap doInBackground(String... args) {
            // try-with-resources closes the stream even when decoding fails. Any failure is
            // printed and leaves the result as it stands.
            try (InputStream in = (InputStream) FirebasePerfUrlConnection.getContent(new URL(args[0]))) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        //the below code does after the image has been loaded
        @Override
        protected void onPostExecute(Bitmap image) {
            // Only a decoded image is written to the cache, but setImageBitmap below runs in every
            // case.
            if (image != null) {
                saveImageToExternalStorage(image);
            }
            profilePic.setImageBitmap(image);
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 90 into Pictures/saved_images under fileName, then asks
     * the media scanner to index the file.
     */
    private void saveImageToExternalStorage(Bitmap image) {

        String path1 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
        File file1 = new File(path1 + "/saved_images");
        // mkdirs creates the cache folder on first use; if the folder already exists it does
        // nothing.
        file1.mkdirs();
        File fullPath = new File(file1, fileName);
        // An existing file is not overwritten, so the first copy saved under a given picture id is
        // kept.
        if (!fullPath.exists()) {

            try (FileOutputStream fos = new FileOutputStream(fullPath)) {
                image.compress(Bitmap.CompressFormat.JPEG, 90, fos);


                // The explicit flush and close come before try-with-resources closes the stream
                // again, which FileOutputStream allows.
                fos.flush();

                fos.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The scan runs even when nothing was written, so an existing file is indexed again.
        MediaScannerConnection.scanFile(this, new String[]{fullPath.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
    }

    /**
     * Besides binding views, this sets up partUrl, dialogsUtils and the connectivity flag, and
     * onCreate needs all three before it sends the request.
     */
    private void uiInitialization() {
        toolbarName= findViewById(R.id.toolbar_name);
        toolbarName.setText("My Profile");

        // schoolName must already be loaded from preferences here, which is why
        // getSavedSharedPreferences runs earlier.
        super.setSchoolName(schoolName);

        dialogsUtils= new DialogsUtils();

        apiUrl= new Url();
        partUrl= apiUrl.volleyApi();

        internetDetector= new InternetDetector(getApplicationContext());
        isInternetPresent= internetDetector.isConnectingToInternet();

        adminName = (TextView)findViewById(R.id.textView_firstName);
        adminId = (TextView)findViewById(R.id.textView_id);
        adminCategory = (TextView)findViewById(R.id.textView_category);
        adminPhone = (TextView)findViewById(R.id.textView_phone);
        adminEmail = (TextView)findViewById(R.id.textView_email);
        adminAddress = (TextView)findViewById(R.id.textView_address);
        firshCharName= (TextView)findViewById(R.id.textView_firstChar);

        profilePic= findViewById(R.id.profile_pic);
    }

    private void getSavedSharedPreferences() {
        accessToken= AppPreferenceHandler.getAccessToken(this);
        contextId= AppPreferenceHandler.getContextId(this);
        stringUserId= AppPreferenceHandler.getUserId(this);
        roleId= AppPreferenceHandler.getRoleId(this);
        schoolName= AppPreferenceHandler.getSchoolName(this);
        logoId= AppPreferenceHandler.getLogoId(this);
    }

    /**
     * Shows the school logo only if a cached copy exists. Nothing here downloads it, so with no
     * file the base class's logo stays unchanged.
     */
    private void getAndSetSchoolProfilePicture() {
        String path1 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
        File file1 = new File(path1 + "/saved_images");

        // This local name shadows the fileName field, so the profile picture name is left alone.
        // Logo id 5, for example, gives "schoolImage5.jpg".
        String fileName= "schoolImage"+logoId+".jpg";
        File file = new File(file1, fileName);

        if (file.exists()) {
            String pathForImage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() +
                    "/saved_images/" + fileName;

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.outHeight = 50;
            options.outWidth = 50;
            options.inSampleSize = 4;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            try {
                Bitmap logo = BitmapFactory.decodeFile(pathForImage, options);
                super.setSchoolLogo(logo);
            } catch (OutOfMemoryError exception) {
                try {
                    BitmapFactory.Options options1 = new BitmapFactory.Options();
                    options1.inPurgeable = true;
                    options1.outHeight = 50;
                    options1.outWidth = 50;
                    options1.inSampleSize = 4;
                    Bitmap bitmap = BitmapFactory.decodeFile(pathForImage, options1);
                    super.setSchoolLogo(bitmap);
                } catch (Exception e) {
                    Log.e("error", e.toString());
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The title is set again each time the screen comes to the front, not only when it is
        // created.
        toolbarName.setText("My Profile");
    }

    /**
     * Reports only whether write access to external storage is already granted; it never asks for
     * it.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private void requestPermission() {

        // If the system suggests a rationale, a toast is shown instead of the request dialog, and
        // the permission is not asked for on this call.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(this, R.string.required_permissions, Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty result array, which happens when the request is interrupted, counts as
                // denied. Either outcome is only logged.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("value", "Permission Granted, Now you can use local drive .");
                } else {
                    Log.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem item1 = menu.findItem(R.id.action_change_password);
        // The leading "*" is only a placeholder: the span below replaces that single character
        // with the icon, and the spaces keep the label apart from it.
        String modifiedText1 = "*     Change Password";
        SpannableStringBuilder text1 = new SpannableStringBuilder(modifiedText1);

        ImageSpan spans = new ImageSpan(this, R.drawable.change_password);
        // The span covers index 0 up to 1, which is exactly the "*" character.
        // SPAN_EXCLUSIVE_EXCLUSIVE stops the icon from spreading to text inserted at either edge.
        text1.setSpan(spans, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        item1.setTitle(text1);

        MenuItem item2 = menu.findItem(R.id.action_logout);
        String modifiedText2 = "*     Logout";
        SpannableStringBuilder text2 = new SpannableStringBuilder(modifiedText2);

        ImageSpan spans2 = new ImageSpan(this, R.drawable.logout_icon);
        text2.setSpan(spans2, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        item2.setTitle(text2);

        // Returning true makes the menu appear.
        return true;
    }
}
