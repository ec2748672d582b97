/*
 * Runs a help-request screen where a user fills in issue, student name, user id, mobile number and
 * query, and may attach one gallery image before sending a support ticket. onCreate binds the
 * views, checks the phone-state permission and wires the listeners. A picked image is copied into
 * the app's external Downloads folder by onActivityResult, then uploaded as multipart by
 * getBlobIds, which stores the returned id in blobId and blobIdInt. On submit, selectSubmit
 * validates the fields and postNeedHelp posts them as JSON, adding blobIdInt only while blobId is
 * non-empty. deviceInfo is filled only once phone-state permission is granted, and it is appended
 * to every ticket description.
 */
package com.norvetia.android.edumarshal.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.adapter.VisitorRatingAdapter;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class NeedHelpActivity extends BaseClassActivity {

    EditText issueEt, studentNameEt, userIdEt, mobileNumberEt, queryEt;
    EditText schoolNameEt;
    Button selectGallery, submit;
    TextView toolbarName, fileNameTv;
    ImageView backBtn;
    Url apiUrl;
    String partUrl, withoutApiPartUrl;
    DialogsUtils dialogsUtils, dialogsUtils2;
    InternetDetector cd;
    /**
     * Refreshed from the detector on every submit click, so the value set in onCreate only
     * reflects connectivity at launch.
     */
    Boolean isInternetPresent = false;
    /**
     * Written by the spinner listener; the id keeps its last real choice even after the
     * placeholder row is picked again.
     */
    String needTypeIndex = "", needTypeIdIndex = "";
    ArrayList<String> needTypeArray;
    ArrayList<String> needTypeIdArray;
    VisitorRatingAdapter visitorRatingAdapter;
    Spinner needType;
    String fileName = "";
    /**
     * Empty means no attachment; set from the upload response's "id" and reset to empty after a
     * ticket posts successfully.
     */
    String blobId = "";
    /**
     * Parsed copy of blobId that is put in the request body; it is not cleared on success, but
     * postNeedHelp ignores it whenever blobId is empty.
     */
    Integer blobIdInt;
    LinearLayout hideFileName;
    /**
     * Starts at -1, which equals PackageManager.PERMISSION_DENIED, so showDeviceInfo treats the
     * unknown state as denied.
     */
    private int checkedPermission = -1;
    /**
     * Stays empty unless showDeviceInfo runs with permission granted, in which case the ticket
     * description carries no device block.
     */
    String deviceInfo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_need_help);
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        withoutApiPartUrl = apiUrl.volleyApiWithoutApiString();
        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        dialogsUtils = new DialogsUtils();
        dialogsUtils2 = new DialogsUtils();
        initialization();
        // Checked before showDeviceInfo so the device block is built at once when permission was
        // already granted; otherwise it is built later from onRequestPermissionsResult.
        checkedPermission = ContextCompat.checkSelfPermission(NeedHelpActivity.this, Manifest.permission.READ_PHONE_STATE);
        if (checkedPermission != PackageManager.PERMISSION_GRANTED) {
            requestPermission();
        } else
            checkedPermission = PackageManager.PERMISSION_GRANTED;
        showDeviceInfo();
        selectRating();
        selectFile();
        selectBack();
        selectSubmit();
    }

    /**
     * Request code matched in onRequestPermissionsResult to tell the phone-state request apart
     * from the storage request made with code 1001.
     */
    public static final int REQUEST_CODE_PHONE_STATE_READ=100;

    /**
     * Builds a multi-line block from Build fields, for example "Brand : x\nManufacturer : y\nMODEL
     * : z\nVERSION : 33\n", which selectSubmit appends after the query.
     */
    public void showDeviceInfo(){
        // Any value other than -1 passes, so this runs for a granted result from onCreate or from
        // the permission callback.
        if (checkedPermission != PackageManager.PERMISSION_DENIED) {
            deviceInfo = "Device Info \n" +
                    "Brand : " + Build.BRAND + "\n" +
                    "Manufacturer : " + Build.MANUFACTURER + "\n" +
                    "MODEL : " + Build.MODEL + "\n" +
                    "VERSION : " + Build.VERSION.SDK_INT + "\n";
            Log.d("device Info : ", deviceInfo);
        }
    }

    private void requestPermission(){
        Toast.makeText(this, "Requesting permission", Toast.LENGTH_SHORT).show();
        requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE_PHONE_STATE_READ);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_CODE_PHONE_STATE_READ:

                //  If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Recording the grant here is needed because showDeviceInfo reads
                    // checkedPermission, not the result array.
                    checkedPermission = PackageManager.PERMISSION_GRANTED;
                    showDeviceInfo();

                }
                // Other request codes, including 1001 from the storage request, fall through this
                // switch without action here.
                return;
        }
    }

    /**
     * Request code that onActivityResult checks to handle only the gallery pick.
     */
    private static final int SELECT_IMAGE = 1338;


    private void selectFile() {
        selectGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission checked depends on the API level: READ_MEDIA_IMAGES on Android 13
                // (TIRAMISU) and above, READ_EXTERNAL_STORAGE below.
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU?Manifest.permission.READ_MEDIA_IMAGES
                                : Manifest.permission.READ_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intent,
                            SELECT_IMAGE);
                } else {
                    // When permission is missing, only the request is shown; the picker does not
                    // open on this tap, so the user has to tap again after granting.
                    EasyPermissions.requestPermissions(NeedHelpActivity.this,
                            "Access for storage",
                            1001,
                            Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU?Manifest.permission.READ_EXTERNAL_STORAGE:Manifest.permission.READ_MEDIA_IMAGES);
                }
            }
        });
    }

    private void selectSubmit() {
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    // Fields are checked in order issue, student name, user id, mobile number,
                    // query; only the first empty one shows a toast, and nothing is sent until all
                    // five are non-empty.
                    final String issue = issueEt.getText().toString();
                    final String studentName = studentNameEt.getText().toString();
                    final String userId = userIdEt.getText().toString();
                    final String mobileNumber = mobileNumberEt.getText().toString();
                    final String query = queryEt.getText().toString();
                    // The title is the issue text, while the other fields plus the device block go
                    // into one description, e.g. "Student Name : A\nUser Id : 7\n...Query : q\n"
                    // followed by deviceInfo.
                    String description = "Student Name : " + studentName + "\n" +
                            "User Id : " + userId + "\n" +
                            "Mobile Number : " + mobileNumber + "\n" +
                            "Query : " + query + "\n" + deviceInfo;
                    if (issue.equals("")) {
                        Toast.makeText(NeedHelpActivity.this, "Please enter what is issue ? ", Toast.LENGTH_SHORT).show();
                    } else if (studentName.equals("")) {
                        Toast.makeText(NeedHelpActivity.this, "Please enter Student Name ", Toast.LENGTH_SHORT).show();
                    } else if (userId.equals("")) {
                        Toast.makeText(NeedHelpActivity.this, "Please enter User id or Login id ? ", Toast.LENGTH_SHORT).show();
                    } else if (mobileNumber.equals("")) {
                        Toast.makeText(NeedHelpActivity.this, "Please enter Mobile no. ", Toast.LENGTH_SHORT).show();
                    } else if (query.equals("")) {
                        Toast.makeText(NeedHelpActivity.this, "Please enter your query ", Toast.LENGTH_SHORT).show();
                    } else {
                        // This progress dialog is dismissed by the success or error listener in
                        // postNeedHelp.
                        dialogsUtils.showProgressDialogs(NeedHelpActivity.this, "Sending...");
                        postNeedHelp(issue, description);
                    }
                } else {
                    dialogsUtils.dismissProgressDialog();
                    Toast.makeText(NeedHelpActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Builds a JSON body with title, description and an optional blobId, then posts it to partUrl
     * plus "SupportTicket" on the shared Volley queue.
     */
    private RequestQueue postNeedHelp(String issue, String userInfo) {
        String url = partUrl + "SupportTicket";
        // Post params to be sent to the server
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        JSONObject obj = new JSONObject();
        try {
            obj.put("title", issue);
            obj.put("description", userInfo);
            // The attachment id goes into the body only when an upload has set blobId, so a ticket
            // without an image has just two keys.
            if (!blobId.equals(""))
                obj.put("blobId", blobIdInt);
            Log.d("obj", String.valueOf(obj));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String requestBody = obj.toString();
        // The body argument is null because getBody below supplies the serialized JSON bytes and
        // getBodyContentType marks them as UTF-8 JSON.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.i("Response", String.valueOf(response));
                // On success the form and the attachment state are cleared, so the next ticket
                // starts without the earlier image id.
                issueEt.setText("");
                studentNameEt.setText("");
                userIdEt.setText("");
                mobileNumberEt.setText("");
                queryEt.setText("");
                blobId = "";
                fileNameTv.setText("");
                hideFileName.setVisibility(View.GONE);
                Toast.makeText(NeedHelpActivity.this, "Successfully submitted.", Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());
                Toast.makeText(NeedHelpActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public byte[] getBody() {
                try {
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

        };
        // Waits up to 100000 ms (100 s) with zero retries, so the backoff multiplier of 2 never
        // takes effect.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(100000,
                0,
                2f));
        // Adding request to request queue
        requestQueue.add(jsonObjReq);
        return requestQueue;
    }


    /**
     * Uploads the copied file as the multipart field "image" with a two-minute timeout (2 * 60 *
     * 1000 = 120000 ms) and reads "id" from the JSON reply into blobId and blobIdInt.
     */
    private void getBlobIds(String filePath, String contentType, final String fileName) {
        String url = withoutApiPartUrl + "data/onboarding/org?mode=1&oId=4&batchId=0&blobId=0&dpId=0&imgId=0&token=";
        System.out.println(filePath);
        File files = new File(filePath);
        Ion.with(this)
                .load("POST", url)
                .setTimeout(2 * 60 * 1000)
                .uploadProgressHandler(new ProgressCallback() {
                    @Override
                    public void onProgress(long uploaded, long total) {
                    }
                })
                .setMultipartFile("image", contentType, files)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        System.out.println(result);
                        if (result != null) {
                            try {
                                // The Gson result is turned into text and reparsed as org.json so
                                // getString can read "id"; a missing "id" throws JSONException and
                                // ends in the "Something went wrong." toast.
                                JSONObject jsonObject = new JSONObject(String.valueOf(result));
                                Log.d("result", String.valueOf(result));
                                blobId = jsonObject.getString("id");
                                blobIdInt=Integer.valueOf(blobId);
                                Log.d("blob", blobId);
                                // Shows the display name with the id joined directly onto it, e.g.
                                // "photo.jpg" and id "57" give "photo.jpg57".
                                fileNameTv.setText(fileName + blobId);
                                hideFileName.setVisibility(View.VISIBLE);
                                Toast.makeText(NeedHelpActivity.this, "Blob : " + blobId, Toast.LENGTH_SHORT).show();
                                dialogsUtils2.dismissProgressDialog();
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Something went wrong.", Toast.LENGTH_SHORT).show();
                                dialogsUtils2.dismissProgressDialog();
                            }

                        } else {
                            Log.d("result", String.valueOf(result));
                            Toast.makeText(getApplicationContext(), "failed", Toast.LENGTH_SHORT).show();
                            dialogsUtils2.dismissProgressDialog();
                        }
                        Log.d("result", String.valueOf(result));
                        dialogsUtils2.dismissProgressDialog();
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with data is handled; a cancel shows "Cancelled", and any other
        // result is ignored without a message.
        if (requestCode == SELECT_IMAGE && resultCode == RESULT_OK && null != data) {
            Uri fileUri = data.getData();
            String selectedImagePath = "";
            // Some pickers return the image only in ClipData, so its first item is used when
            // getData is null.
            if (fileUri == null && data.getClipData() != null && data.getClipData().getItemCount() > 0)
                fileUri = data.getClipData().getItemAt(0).getUri();
            // More than one clip item is rejected with a toast, and nothing is copied or uploaded.
            if (data.getClipData() != null && data.getClipData().getItemCount() > 1) {
                Toast.makeText(this, "Only 1 Images can be select at a time", Toast.LENGTH_SHORT).show();

            } else {

                // The input stream is closed by try-with-resources; an IOException from opening or
                // copying shows the generic error toast.
                try (InputStream in = getContentResolver().openInputStream(fileUri)) {
                    fileName = getFileName(fileUri);
                    File downloadsDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                    // Only the last path segment of the display name is kept, so "a/b.jpg" becomes
                    // "b.jpg" inside the app's Downloads folder; an empty name gives null and the
                    // pick is dropped silently.
                    File file = fileName.equals("") ? null
                            : new File(downloadsDir.getAbsolutePath() + "/" + new File(fileName).getName());
                    // The canonical-path check keeps the copy inside the Downloads folder; a name
                    // such as ".." resolves to the parent folder, fails startsWith, and nothing is
                    // written.
                    if (file != null && file.getCanonicalPath().startsWith(downloadsDir.getCanonicalPath() + File.separator)) {
                        OutputStream out = new FileOutputStream(file);
                        try {
                            // Transfer bytes from in to out
                            byte[] buf = new byte[8192];
                            int len;
                            // Copies in 8192-byte chunks until read returns -1, then flushes
                            // before the path is used for the upload.
                            while ((len = in.read(buf)) != -1) {
                                out.write(buf, 0, len);
                            }
                            out.flush();
                            selectedImagePath = file.getAbsolutePath();
                            Log.d("path", selectedImagePath);

                            try (InputStream inputStreamBitmap =
                                    getContentResolver().openInputStream(fileUri)) {
                                BitmapFactory.decodeStream(inputStreamBitmap);
                            }

                            // This dialog is the second DialogsUtils instance, kept apart from the
                            // submit dialog and dismissed in getBlobIds' callback.
                            dialogsUtils2.showProgressDialogs(NeedHelpActivity.this, "Uploading, please wait....");

                            getBlobIds(selectedImagePath, "image/jpeg", fileName);

                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(NeedHelpActivity.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                        } finally {
                            out.close();
                        }
                    }
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    Toast.makeText(NeedHelpActivity.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            Toast.makeText(this, "Cancelled", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads OpenableColumns.DISPLAY_NAME from the first row; a null or empty cursor, or a missing
     * column whose getString throws, leaves the result as "".
     */
    private String getFileName(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null, null);
        String fileName = "";
        try {
            if (cursor != null && cursor.moveToFirst()) {
                fileName = cursor.getString(
                        cursor.getColumnIndex(
                                OpenableColumns.DISPLAY_NAME
                        )
                );
                Log.d("Display Name: ", fileName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed in finally so it is released even when reading the name fails.
            if (cursor != null) {
                cursor.close();
            }
        }
        return fileName;
    }

    /**
     * Fills a fixed four-row spinner whose ids "0" to "3" run parallel to the labels, with row 0
     * as the "-Need Type-" placeholder.
     */
    private void selectRating() {
        needTypeArray = new ArrayList<>();
        needTypeIdArray = new ArrayList<>();
        needTypeArray.add("-Need Type-");
        needTypeArray.add("Login Issue");
        needTypeArray.add("Satisfactory");
        needTypeArray.add("Neutral");
        needTypeIdArray.add("0");
        needTypeIdArray.add("1");
        needTypeIdArray.add("2");
        needTypeIdArray.add("3");

        visitorRatingAdapter = new VisitorRatingAdapter(this, needTypeArray, needTypeIdArray);
        needType.setAdapter(visitorRatingAdapter);
        needType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Matching by id "0" rather than position means the placeholder clears
                // needTypeIndex, while needTypeIdIndex keeps its old value.
                if (!needTypeIdArray.get(position).equals("0")) {
                    needTypeIndex = needTypeArray.get(position);
                    needTypeIdIndex = needTypeIdArray.get(position);
                    Log.d("needTypeIndex", needTypeIndex);
                } else {
                    needTypeIndex = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    private void selectBack() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens LoginActivity on back without finishing this activity, so this screen
                // stays on the back stack.
                Intent intent = new Intent(NeedHelpActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });
    }


    private void initialization() {
        toolbarName = findViewById(R.id.toolbar_name);
        toolbarName.setText("Need Help?");
        backBtn = findViewById(R.id.base_activity_back);
        // This listener is replaced when selectBack later calls setOnClickListener on the same
        // view, so the back button uses the handler from selectBack.
        backBtn.setOnClickListener(this);
        needType = findViewById(R.id.spinner_need_type);
        issueEt = findViewById(R.id.issue_et);
        studentNameEt = findViewById(R.id.student_name);
        userIdEt = findViewById(R.id.user_id);
        // The school name field is bound here but is not read by selectSubmit, so its text never
        // goes into the ticket.
        schoolNameEt = findViewById(R.id.school_name);
        mobileNumberEt = findViewById(R.id.mobile_number);
        queryEt = findViewById(R.id.query);
        selectGallery = findViewById(R.id.need_help_select_file);
        fileNameTv = findViewById(R.id.need_help_file_name);
        submit = findViewById(R.id.submit);
        hideFileName = findViewById(R.id.hide_file_name);
    }
}
