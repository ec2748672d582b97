/*
 * Shows the students of one section in a list and lets a student's profile picture be replaced
 * from the camera or the gallery. onCreate reads the section id, sets up views and the server base
 * URL, then getStudentStatus fetches the section and fills seven parallel lists that feed the
 * adapter. A picked or captured image comes back through onActivityResult, is turned upright or
 * scaled, Base64-encoded and posted by getBlobId. The returned id goes to
 * saveStudentProfileImageID, which links it to the user named in static fields of
 * StudentsDetailsAdapter and then reloads the list.
 */
package com.norvetia.android.edumarshal.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.StudentsDetailsAdapter;
import com.norvetia.android.edumarshal.data.StudentStatusData;
import com.norvetia.android.edumarshal.fragments.DiaryFragment;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentDetailsActivity extends BaseClassActivity {
    TextView toolbarName;
    Url url;
    String partUrl;
    InternetDetector cd;
    Boolean isInternetPresent = false;
    TextView fieldOneTv;
    TextView fieldTwoTv;
    RecyclerView recyclerView;
    DialogsUtils dialogsUtils;
    /**
     * Empty until onCreate fills it from the launching intent or the saved state; it is placed
     * as-is into the dashboard query.
     */
    String section_Id = "";
    StudentsDetailsAdapter studentsDetailsAdapter;
    /**
     * These seven lists are parallel: index i in each one describes the same student, in the order
     * the server returned them.
     */
    ArrayList<String> batchNameArray;
    ArrayList<String> admissionNumberArray;
    ArrayList<String> studentNameArray;
    ArrayList<String> courseNameArray;
    ArrayList<Integer> profilePictureIdArray;
    ArrayList<String> userIdArray;
    ArrayList<String > loginNameArray;

    /**
     * Holds the last "id" read by receiveBlobId; both the upload response and the profile-update
     * response write it.
     */
    String id = "";

    String accessToken, contextId, userId, roleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_details);
        // A fresh launch reads the id from the intent extras, while a recreated activity reads the
        // value onSaveInstanceState stored; getSerializable works here because a String is
        // Serializable.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                section_Id = extras.getString("sectionId");
            }
        } else {
            section_Id = (String) savedInstanceState.getSerializable("sectionId");
        }
        // initialization must run before the request because it sets partUrl and
        // isInternetPresent, which the check below and getStudentStatus both read.
        initialization();
        getSavedSharedPreferences();
        dialogsUtils = new DialogsUtils();
        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs(this, "Loading...");
            getStudentStatus();
        } else {
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends an authenticated GET for the section and, on success, rebuilds the list from the
     * parsed response; on a parse failure or a network error it only dismisses the progress
     * dialog, so the old list stays.
     */
    private RequestQueue getStudentStatus() {
        // For example, a section id of "12" gives partUrl +
        // "AdminAppDashboard?udf=5&udf1=12&udf2=0".
        String url = partUrl + "AdminAppDashboard?udf=5&udf1=" +section_Id+"&udf2=0";
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveStudentStatus(response);
                    // A new adapter is built on every response because receiveStudentStatus
                    // replaces every list with a new instance.
                    studentsDetailsAdapter = new StudentsDetailsAdapter(StudentDetailsActivity.this, batchNameArray, admissionNumberArray, courseNameArray, studentNameArray, profilePictureIdArray, userIdArray,loginNameArray);
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setLayoutManager(new LinearLayoutManager(StudentDetailsActivity.this));
                    recyclerView.setAdapter(studentsDetailsAdapter);
                    dialogsUtils.dismissProgressDialog();
                } catch (JSONException e) {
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
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getHeaders(StudentDetailsActivity.this);
            }
        };
        // Volley starts with a 100000 ms timeout, allows 3 retries, and adds timeout times 2 after
        // each one, giving 100 s, 300 s, 900 s and 2700 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2f));
        queue.add(stringRequest);
        return queue;
    }

    /**
     * Any missing key or non-numeric profilePictureId throws JSONException part-way through, and
     * the caller then skips building the adapter.
     */
    private void receiveStudentStatus(String branchWiseStatus) throws JSONException {
        batchNameArray = new ArrayList<>();
        admissionNumberArray = new ArrayList<>();
        studentNameArray = new ArrayList<>();
        courseNameArray = new ArrayList<>();
        profilePictureIdArray = new ArrayList<>();
        userIdArray = new ArrayList<>();
        loginNameArray = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(branchWiseStatus);
        String sectionStudent = jsonObject.getString("sectionStudent");

        // getString returns the array's text even when the value is a real JSON array, so parsing
        // it again works whether the server sends an array or a string holding one.
        JSONArray jsonArray = new JSONArray(sectionStudent);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.getJSONObject(i);
            String batchName = obj.getString("batchName");
            String admissionNumber = obj.getString("admissionNumber");
            String studentName = obj.getString("studentName");
            String courseName = obj.getString("courseName");
            int profilePictureId = obj.getInt("profilePictureId");
            String userId = obj.getString("userId");
            String loginName = obj.getString("loginName");


            batchNameArray.add(batchName);
            admissionNumberArray.add(admissionNumber);
            studentNameArray.add(studentName);
            courseNameArray.add(courseName);
            profilePictureIdArray.add(profilePictureId);
            userIdArray.add(userId);
            loginNameArray.add(loginName);
        }

        Log.d("branchWiseCount", sectionStudent);
    }

    private void setData() {
        StudentStatusData StudentStatusData = new StudentStatusData("Aadi", "12345" ,"1");
        StudentStatusData StudentStatusData2 = new StudentStatusData("Aaradhya", "1235" ,"2");
        StudentStatusData StudentStatusData3 = new StudentStatusData("Adhira", "5644" ,"3");
        StudentStatusData StudentStatusData4 = new StudentStatusData("Alisha", "5266" ,"4");
        StudentStatusData StudentStatusData5 = new StudentStatusData("Amoli", "42525" ,"5");
        StudentStatusData StudentStatusData6 = new StudentStatusData("Anaisha", "454" ,"6");
        StudentStatusData StudentStatusData7 = new StudentStatusData("Ananya", "5445" ,"7");
        StudentStatusData StudentStatusData8 = new StudentStatusData("Anika", "45244" ,"8");
        StudentStatusData StudentStatusData9 = new StudentStatusData("Anushka", "4532" ,"9");
        StudentStatusData StudentStatusData10 = new StudentStatusData("Asmee", "456" ,"10");
        StudentStatusData StudentStatusData11 = new StudentStatusData("Avni", "4532" ,"11");
    }

    /**
     * Copies the stored session values into fields; the request headers come from
     * Utils.getHeaders.
     */
    private void getSavedSharedPreferences() {
        accessToken = AppPreferenceHandler.getAccessToken(this);
        contextId = AppPreferenceHandler.getContextId(this);
        userId = AppPreferenceHandler.getUserId(this);
        roleId = AppPreferenceHandler.getRoleId(this);
    }

    private void initialization() {
        toolbarName = (TextView) findViewById(R.id.toolbar_name);
        toolbarName.setText("Student Status");
        url = new Url();
        partUrl = url.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        // Connectivity is checked only once here, so a connection that drops later is reported
        // only through the Volley error listener.
        isInternetPresent = cd.isConnectingToInternet();
        fieldOneTv = (TextView) findViewById(R.id.field_one_tv);
        fieldTwoTv = (TextView) findViewById(R.id.field_two_tv);
        recyclerView = (RecyclerView) findViewById(R.id.two_field_recyclerView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Photo taken with the camera, stored at the adapter's picture path
        if (requestCode == 122 && resultCode == Activity.RESULT_OK) {
            // The adapter keeps this path in a static field; the file is read only if the camera
            // actually wrote it.
            File imgFile = new File(StudentsDetailsAdapter.pictureImagePath);
            if (imgFile.exists()) {

                try {
                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    ExifInterface ei = null;
                    ei = new ExifInterface(StudentsDetailsAdapter.pictureImagePath);
                    // When the photo has no orientation tag, ORIENTATION_UNDEFINED is returned and
                    // falls through to the default case, so the bitmap keeps its stored
                    // orientation.
                    int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

                    // Only the three rotation tags change the image; mirrored orientations reach
                    // the default case and are left as-is.
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            myBitmap = rotateImage(myBitmap, 90);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            myBitmap = rotateImage(myBitmap, 180);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            myBitmap = rotateImage(myBitmap, 270);
                            break;
                        case ExifInterface.ORIENTATION_NORMAL:
                        default:
                            break;
                    }
                    // Camera photos are not scaled before encoding, unlike gallery picks, so the
                    // full-size bitmap is compressed at JPEG quality 80.
                    String encodedImage = DiaryFragment.encodeToBase64(myBitmap, Bitmap.CompressFormat.JPEG, 80);
                    getBlobId(encodedImage, myBitmap);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    // A failure to read EXIF data is rethrown unchecked, whereas running out of
                    // memory is only logged.
                    throw new RuntimeException(e);
                }

            }
        }

        // Single image picked from the gallery
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Only a single-image pick is handled; a result that carries ClipData (several
                // images) is ignored without a message.
                if (data.getClipData() == null) {
                    Uri selectedImage = data.getData();
                    try (InputStream imageStream = getContentResolver().openInputStream(selectedImage)) {
                        Bitmap yourSelectedImage = BitmapFactory.decodeStream(imageStream);
                        if (yourSelectedImage == null) {
                            Toast.makeText(StudentDetailsActivity.this, "Please try again later", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The smaller ratio fits the image inside 600×600 while keeping its aspect
                        // ratio: 1200×800 gives min(0.5, 0.75) = 0.5 and becomes 600×400, and
                        // 300×200 gives min(2, 3) = 2, so it is enlarged to 600×400.
                        float scale = Math.min(600f / yourSelectedImage.getWidth(), 600f / yourSelectedImage.getHeight());
                        // Math.max(1, ...) keeps a very thin image valid: 6000×1 scales by 0.1,
                        // and round(0.1) = 0 would be an illegal height, so it becomes 1.
                        Bitmap selectedBitmap = Bitmap.createScaledBitmap(yourSelectedImage, Math.max(1, Math.round(yourSelectedImage.getWidth() * scale)), Math.max(1, Math.round(yourSelectedImage.getHeight() * scale)), false);
                        String encodedImage = DiaryFragment.encodeToBase64(selectedBitmap, Bitmap.CompressFormat.JPEG, 80);
                        getBlobId(encodedImage, selectedBitmap);
                    } catch (IOException | OutOfMemoryError e) {
                        e.printStackTrace();
                        Toast.makeText(StudentDetailsActivity.this, "Please try again later", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            // This branch runs for any cancelled result that did not match the gallery success
            // case, so cancelling the camera also shows the message.
            Toast.makeText(StudentDetailsActivity.this, "Cancelled",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the Base64 image as JSON and, when the reply has a usable id, chains straight into
     * saveStudentProfileImageID; the literal string "null" counts as no id.
     */
    private RequestQueue getBlobId(String image, final Bitmap bitmap) {
        String url = partUrl + "UploadCameraPicture";
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        JSONObject object = new JSONObject();
        try {
            object.put("base64String", image);
            Log.d("Object", String.valueOf(object));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonobjectV = new JsonObjectRequest(Request.Method.POST, url, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    receiveBlobId(response);
                    if (!id.equals("") && !id.equals("null")) {
                        saveStudentProfileImageID(id);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(StudentDetailsActivity.this, "Please try again later", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getHeaders(StudentDetailsActivity.this);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // Zero retries means the upload is sent at most once, with a 100-second timeout.
        jsonobjectV.setRetryPolicy(new DefaultRetryPolicy(100000,
                0,
                2f));
        jsonobjectV.setShouldCache(false);
        // Clearing the cache on the shared singleton queue drops cached responses for every
        // request that uses it, not only this one.
        queue.getCache().clear();
        queue.add(jsonobjectV);
        return queue;
    }

    /**
     * Throws JSONException if the reply has no "id", leaving the previous value in the field.
     */
    private void receiveBlobId(JSONObject jsonObject) throws JSONException {
        id = jsonObject.getString("id");

    }

    /**
     * Links the uploaded picture to the student chosen in the adapter, then refreshes the list and
     * reports success with a toast.
     */
    private RequestQueue saveStudentProfileImageID(final String studentProfileImageID) {
        String url = partUrl + "User";
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        JSONObject object = new JSONObject();
        try {
            object.put("isProfileImageUpdate", "true");
            object.put("profilePictureId", studentProfileImageID);
            // The login name and user id come from static adapter fields, read when this body is
            // built, so they reflect the student whose picture action was picked last.
            object.put("loginName",StudentsDetailsAdapter.studentloginName);
            object.put("userId",StudentsDetailsAdapter.studentUserid);

            Log.d("Object", String.valueOf(object));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonobjectV = new JsonObjectRequest(Request.Method.POST, url, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Reloading runs before the response is parsed, so the list refresh and the
                    // success toast happen even if the reply has no "id".
                    getStudentStatus();
                    Toast.makeText(StudentDetailsActivity.this, "Profile Image Updated.", Toast.LENGTH_SHORT).show();

                    // Overwrites id with the id in the profile-update reply, and the toast below
                    // shows it only when it is non-empty and not "null".
                    receiveBlobId(response);
                    if (!id.equals("") && !id.equals("null")) {
                        Toast.makeText(StudentDetailsActivity.this, "our " + id, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(StudentDetailsActivity.this, "Please try again later", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getHeaders(StudentDetailsActivity.this);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        jsonobjectV.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2f));
        jsonobjectV.setShouldCache(false);
        queue.getCache().clear();
        queue.add(jsonobjectV);
        return queue;
    }

    /**
     * Rotates about the origin and lets createBitmap translate the result into view, with
     * filtering on; for 90 or 270 degrees the width and height swap, so 400×300 becomes 300×400.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same "sectionId" key that onCreate reads back when the activity is
        // recreated.
        outState.putString("sectionId", section_Id);
    }


}
