/*
 * Loads the signed-in teacher's profile from the web API and shows it on a profile screen, with a
 * toolbar title that can be passed in. The flow starts in onCreate: it reads the saved session
 * values, binds the views, and sends one GET for the user record. Its response handler fills the
 * name, id, address, email, mobile and birth-date views, then starts two more GETs whose lists
 * supply the department and category names. When the record has a picture id, the picture is shown
 * in the view and also downloaded on a background task and written as a JPEG to the shared
 * Pictures folder.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Work is spread across Volley callbacks on the main thread and one AsyncTask, and they pass data
 * through the fields below rather than through parameters.
 */
public class MyProfileActivityTeachers extends BaseClassActivity {

    /**
     * Parsed profile values end up here; text fields the user sees are set to "-" when the server
     * sends them empty, as the string "null", or not at all.
     */
    String accessToken, contextId, stringUserId, roleId, schoolName, uId, firstName, lastName, middleName, dob, address1, city, state, country, pincode, email,
            homeAddressStr, smsMobileNumber, partUrl, profilePicUrl, fileName, departmentName;
    /**
     * Scratch values overwritten on every loop pass in receiveDepartment and receiveCategory, so
     * after a loop they hold the last list entry, not the match.
     */
    int departmentId, categoryId;
    /**
     * Boxed so the ids can be handed straight to the lookup requests; they stay null when the
     * record has no department or category.
     */
    Integer department, category, profilePicId;
    ImageView profilePic;
    TextView teacherId, teacherName, teacherfirstChar, addressTv, emailTv, mobileTv, teacherCategory, teacherDepartment, dobTv, profilePicText;
    String categoryName;
    InternetDetector cd;
    Boolean isInternetPresent = false;
    DialogsUtils dialogsUtils;
    Url apiUrl;
    /**
     * Written by LoadImage on a background thread and returned from it, so it keeps the last
     * decoded picture between downloads.
     */
    Bitmap bitmap;
    Integer logoId;

    /**
     * Order matters: preferences must be read first because the request needs the user id, and the
     * views must be bound before any response handler writes to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_my_profile_activity);
        dialogsUtils = new DialogsUtils();

        getAppPregerences();
        initializationUi();
        setToolBarTitle();

        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        // With no connection the dashboard is opened instead, and no profile request is made.
        if (!isInternetPresent) {
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();

            Intent intent = new Intent(MyProfileActivityTeachers.this, DashboardsActivity.class);
            startActivity(intent);
        } else {
            // The dialog stays up until the profile response or its error handler dismisses it.
            dialogsUtils.showProgressDialogs(this, "Loading Details....");
            sendValueProfile(this, stringUserId);
        }
    }


    /**
     * The title is only replaced when the launching intent carries a "toolbarText" extra;
     * otherwise the default from the base activity remains.
     */
    private void setToolBarTitle() {
        Intent extras = getIntent();
        if (extras.hasExtra("toolbarText")) {
            setToolBarTitleText(extras.getStringExtra("toolbarText"));
        }
    }

    private void initializationUi() {
        teacherName = (TextView) findViewById(R.id.textView_firstName);
        teacherId = (TextView) findViewById(R.id.textView_batch);
        teacherCategory = (TextView) findViewById(R.id.textView_address);
        teacherDepartment = (TextView) findViewById(R.id.textView_phone);
        profilePic= (ImageView) findViewById(R.id.profile_pic);
        addressTv = (TextView) findViewById(R.id.textView_home_address);
        emailTv = (TextView) findViewById(R.id.textView_email);
        mobileTv = (TextView) findViewById(R.id.textView_mobile);
        dobTv = (TextView) findViewById(R.id.textView_dob);
        profilePicText = (TextView) findViewById(R.id.profile_pic_text);
    }

    private void getAppPregerences() {
        accessToken = AppPreferenceHandler.getAccessToken(this);
        contextId = AppPreferenceHandler.getContextId(this);
        stringUserId = AppPreferenceHandler.getUserId(this);
        roleId = AppPreferenceHandler.getRoleId(this);
        schoolName = AppPreferenceHandler.getSchoolName(this);
        logoId = AppPreferenceHandler.getLogoId(this);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds the profile GET on the shared request queue; success hands the body to
     * receiveProfile, failure shows an error toast and opens the dashboard. The returned queue is
     * not needed by the caller.
     */
    private RequestQueue sendValueProfile(Context context, final String stringUserId) {
        // For user id 42 the URL is partUrl followed by "User/GetByUserId/42?y=0".
        String url = partUrl + "User/GetByUserId/" + stringUserId + "?y=0";
        RequestQueue MyRequestQueue = SingletonRequestQueue.getInstance(MyProfileActivityTeachers.this).getRequestQueue();
        StringRequest MyStringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveProfile(response);
                    dialogsUtils.dismissProgressDialog();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    dialogsUtils.dismissProgressDialog();
                }
                Log.d("response", response);
                dialogsUtils.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(MyProfileActivityTeachers.this, R.string.api_error, Toast.LENGTH_SHORT).show();

                dialogsUtils.dismissProgressDialog();
                Intent intentlogin = new Intent(MyProfileActivityTeachers.this, DashboardsActivity.class);
                startActivity(intentlogin);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(MyProfileActivityTeachers.this);
            }

        };
        // Volley's DefaultRetryPolicy grows the timeout by the multiplier on each retry: 100000
        // ms, then 300000, 900000 and 2700000 ms across the three retries.
        MyStringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2));
        MyRequestQueue.add(MyStringRequest);

        return MyRequestQueue;

    }

    /**
     * Parses the user record, sets every view except department and category directly, and starts
     * the two lookup requests that fill those later.
     */
    private void receiveProfile(String response) throws JSONException, ParseException {
        JSONObject jsonObject = new JSONObject(response);
        if (jsonObject.has("email")) {
            email = jsonObject.getString("email");
            if (email.equals("") || email.equals("null")) {
                email = "-";
            }
        } else {
            email = "-";
        }
        if (jsonObject.has("dob")) {
            dob = jsonObject.getString("dob");
            if (dob.equals("") || dob.equals("null")) {
                dob = "-";
            }
        } else {
            dob = "-";
        }
        if (jsonObject.has("smsMobileNumber")) {
            smsMobileNumber = jsonObject.getString("smsMobileNumber");
            if (smsMobileNumber.equals("") || smsMobileNumber.equals("null")) {
                smsMobileNumber = "-";
            }
        } else {
            smsMobileNumber = "-";
        }

        // homeAddressStr is only assigned inside this block, so a record without a usable
        // "userDetails" leaves it at its earlier value.
        if (jsonObject.has("userDetails")) {
            String userDetails = jsonObject.getString("userDetails");
            if (!userDetails.equals("null") && !userDetails.isEmpty()) {
                JSONObject jsonObjectDetail = new JSONObject(userDetails);
                if (jsonObjectDetail.has("homeAddress")) {
                    String homeAddress = jsonObjectDetail.getString("homeAddress");

                    // The nested object arrives as a string, so a JSON null reads as the text
                    // "null" and is checked before it is parsed.
                    if (!homeAddress.equals("null")) {
                        JSONObject jsonObjectHomeAddress = new JSONObject(homeAddress);
                        if (jsonObjectHomeAddress.has("address1")) {
                            address1 = jsonObjectHomeAddress.getString("address1");
                            if (address1.equals("") || address1.equals("null")) {
                                address1 = "-";
                            }
                        } else {
                            address1 = "-";
                        }
                        if (jsonObjectHomeAddress.has("city")) {
                            city = jsonObjectHomeAddress.getString("city");
                            if (city.equals("") || city.equals("null")) {
                                city = "-";
                            }
                        } else {
                            city = "-";
                        }
                        if (jsonObjectHomeAddress.has("state")) {
                            state = jsonObjectHomeAddress.getString("state");
                            if (state.equals("") || state.equals("null")) {
                                state = "-";
                            }
                        } else {
                            state = "-";
                        }

                        if (jsonObjectHomeAddress.has("country")) {
                            country = jsonObjectHomeAddress.getString("country");
                            if (country.equals("") || country.equals("null")) {
                                country = "-";
                            }
                        } else {
                            country = "-";
                        }
                        if (jsonObjectHomeAddress.has("pincode")) {
                            pincode = jsonObjectHomeAddress.getString("pincode");
                            if (pincode.equals("") || pincode.equals("null")) {
                                pincode = "-";
                            }
                        } else {
                            pincode = "-";
                        }
                        // Parts are joined with single spaces, so missing parts show as "-", e.g.
                        // "12 Main St - Pune India -" when state and pincode are absent.
                        homeAddressStr = address1 + " " + city + " " + state + " " + country + " " + pincode;
                        Log.d("homeAddress", homeAddress);
                    } else {
                        homeAddressStr = "-";
                    }
                } else {
                    homeAddressStr = "-";
                }
            }
        }

        // Unlike the other fields, an empty or null name part becomes "" so it adds nothing to the
        // joined name, while an absent key becomes "-".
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
        // isNull is true both for a missing key and a JSON null, so the lookup request is only
        // sent when a real id is present.
        if (!jsonObject.isNull("departmentId")) {
            department = jsonObject.getInt("departmentId");
            getDepartmentName(department);
        }
        if (!jsonObject.isNull("categoryId")) {
            category = jsonObject.getInt("categoryId");
            getCategoryName(category);
        }

        // getInt and getString throw JSONException when these keys are absent, which aborts the
        // rest of this method.
        profilePicId = jsonObject.getInt("profilePictureId");
        uId = jsonObject.getString("loginName");

        String firstCharact = "";
        String secondCharact = "";
        // For "Asha", "" and "Rao" this gives "ASHA  RAO", with two spaces where the empty middle
        // name sits.
        String name = firstName + " " + middleName + " " + lastName;
        name = name.toUpperCase();
        if (name.equals("") || name.equals("null")) {
            name = "-";
        }

        // Initials come from the unconverted name parts, so "asha" and "rao" yield "ar"; a part
        // set to "-" contributes "-".
        if(firstName.length() > 0){
            char firstChar = firstName.charAt(0);
            firstCharact = String.valueOf(firstChar);
        }

        if(!lastName.equals("")) {
            if (lastName.length() > 0){
                char secondChar = lastName.charAt(0);
                secondCharact = String.valueOf(secondChar);
            }
        }

        // Picture id 57 gives "profileImage57.jpg", so each picture id maps to one file name on
        // disk.
        fileName = "profileImage" + profilePicId + ".jpg";
        // An id of 0 means no picture, so the initials circle is shown in place of the image.
        if (profilePicId != 0) {
            profilePic.setVisibility(View.VISIBLE);
            profilePicText.setVisibility(View.INVISIBLE);
            // Picasso fills the view on its own; the avatar drawable shows while loading and if
            // loading fails.
            Picasso.with(MyProfileActivityTeachers.this).load(partUrl + "fileblob/" + profilePicId).placeholder(R.drawable.avatar).error(R.drawable.avatar).into(profilePic);
            profilePicUrl = partUrl + "fileblob/" + profilePicId;
            // A second, separate download of the same URL feeds the copy saved to storage.
            LoadImage loadImage = new LoadImage();
            loadImage.execute(profilePicUrl);
        } else {
            profilePic.setVisibility(View.INVISIBLE);
            profilePicText.setVisibility(View.VISIBLE);

            // No profile picture: show the initials on a randomly coloured circle
            Random rnd = new Random();
            // Full alpha with three random channels of 0 to 255 each, so the circle is opaque and
            // its colour changes on every load.
            int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
            String fullNameChar = firstCharact + secondCharact;
            profilePicText.setText(fullNameChar);

            profilePicText.setBackground(drawCircle(color, color));
        }

        // The raw "dob" string is converted by the project's date helpers for display; a "-"
        // placeholder is also passed through them.
        String dobStr = Utils.simpleDate(Utils.stringDate(dob));
        teacherId.setText(uId);
        teacherName.setText(name);
        addressTv.setText(homeAddressStr);
        emailTv.setText(email);
        mobileTv.setText(smsMobileNumber);
        dobTv.setText(dobStr);
        dialogsUtils.dismissProgressDialog();
    }

    /**
     * Returns a filled oval; the zero corner radii leave the oval shape as is, and the stroke uses
     * the given colour.
     */
    public static GradientDrawable drawCircle(final int solidColor, final int strokeColor) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
        shape.setColor(solidColor);
        // The border width is 10 pixels, not density-scaled, so it looks thinner on denser
        // screens.
        shape.setStroke(10, strokeColor);
        return shape;
    }

    /**
     * Writes the bitmap into Pictures/saved_images under fileName and then asks the media scanner
     * to index it so gallery apps can see it.
     */
    private void saveImageToExternalStorage(Bitmap image) {
        String fullPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
        File dir = new File(fullPath + "/saved_images");
        // mkdirs returns false when the folder already exists, and that result is not needed here.
        dir.mkdirs();
        File file = new File(dir, fileName);
        // An existing file is kept as is, so a picture id is only written once even if the image
        // on the server changes.
        if (!file.exists()) {
            try (FileOutputStream fOut = new FileOutputStream(file)) {
                // JPEG at quality 90; a null bitmap throws here and is handled by the catch below.
                image.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                fOut.flush();
                fOut.close();
            } catch (Exception e) {
                e.printStackTrace();
                // Removes the partly written or empty file so the exists check above does not skip
                // it next time.
                file.delete();
            }
        }
        // The scan runs even when nothing was written, and its callback only logs the path and
        // content URI.
        MediaScannerConnection.scanFile(MyProfileActivityTeachers.this, new String[]{file.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {

                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
    }

    /**
     * Fetches every department for the current contextId and hands the list with the wanted id to
     * receiveDepartment; failure handling matches the profile request.
     */
    private RequestQueue getDepartmentName(final Integer department) {
        // This URL carries the contextId, not the user id, because it lists all departments and
        // the match is made on the client.
        String url = partUrl + "EmployeeDepartment/" + contextId + "?y=0";

        RequestQueue MyRequestQueue = SingletonRequestQueue.getInstance(MyProfileActivityTeachers.this).getRequestQueue();
        StringRequest MyStringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveDepartment(response, department);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("response", response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(MyProfileActivityTeachers.this, R.string.api_error, Toast.LENGTH_SHORT).show();

                dialogsUtils.dismissProgressDialog();
                Intent intentlogin = new Intent(MyProfileActivityTeachers.this, DashboardsActivity.class);
                startActivity(intentlogin);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(MyProfileActivityTeachers.this);
            }

        };
        MyStringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2));
        MyRequestQueue.add(MyStringRequest);

        return MyRequestQueue;
    }

    /**
     * Scans the whole array and sets the department text for each entry whose id matches, so with
     * duplicate ids the last match is shown and with no match the view keeps its layout text.
     */
    private void receiveDepartment(String response, Integer departmentValue) throws JSONException {
        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                departmentId = jsonObject.getInt("departmentId");
                departmentName = jsonObject.getString("departmentName");
                // The Integer argument is unboxed before comparing, so ids compare by value, not
                // by object identity.
                if (departmentValue == departmentId) {
                    teacherDepartment.setText(departmentName);
                }
            }
        }
    }

    /**
     * Same pattern as getDepartmentName, but for the category list, and this URL has no "?y=0"
     * suffix.
     */
    private RequestQueue getCategoryName(final Integer category) {
        String url = partUrl + "EmployeeCategory/Get/" + contextId;

        RequestQueue MyRequestQueue = SingletonRequestQueue.getInstance(MyProfileActivityTeachers.this).getRequestQueue();
        StringRequest MyStringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveCategory(response, category);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("response", response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(MyProfileActivityTeachers.this, R.string.api_error, Toast.LENGTH_SHORT).show();

                dialogsUtils.dismissProgressDialog();
                Intent intentlogin = new Intent(MyProfileActivityTeachers.this, DashboardsActivity.class);
                startActivity(intentlogin);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(MyProfileActivityTeachers.this);
            }

        };
        MyStringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2));
        MyRequestQueue.add(MyStringRequest);

        return MyRequestQueue;
    }

    /**
     * Same matching rule as receiveDepartment: all entries are read, and the last one matching
     * categoryValue sets the category text.
     */
    private void receiveCategory(String response, Integer categoryValue) throws JSONException {
        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                categoryId = jsonObject.getInt("categoryId");
                categoryName = jsonObject.getString("categoryName");
                if (categoryValue == categoryId) {
                    teacherCategory.setText(categoryName);
                }
            }
        }
    }

    /**
     * Downloads the image bytes off the main thread and passes the decoded bitmap to
     * saveImageToExternalStorage on the main thread.
     */
    private class LoadImage extends AsyncTask<String, String, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            // The connection goes through the Firebase Performance wrapper so the request is
            // timed, and try-with-resources closes the stream after decoding.
            try (InputStream in = (InputStream) FirebasePerfUrlConnection.getContent(new URL(args[0]))) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The field is returned rather than a local, so if this download fails the result is
            // the bitmap left from an earlier run, or null on the first one.
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap image) {
            // Saving runs on the main thread and uses the fileName set by receiveProfile before
            // this task was started.
            saveImageToExternalStorage(image);
        }
    }
}
