/*
 * Lets a teacher write a study-material post with a title and content, address it either to chosen
 * students of one batch or to several subject-batch pairs, attach photos or documents, and post it
 * to the server as an assignment. On create, the user's allotted batch ids are fetched first; the
 * context's full batch list is then filtered by those ids to fill the batch spinner. Picking a
 * batch loads its subjects, and tapping the student field loads that batch's students into a
 * selection dialog. Each attachment is Base64-encoded in onActivityResult and uploaded by
 * getBlobId; a returned id is kept in blobId together with the preview bitmap and the Base64
 * string that the grid adapter shows. Send calls sendRequest1 when the multiple-batch checkbox is
 * ticked and sendRequest otherwise, and both clear the shared form state on success. Every network
 * call goes through the shared Volley queue with headers from Utils.getHeaders, and each flow
 * shows and dismisses its own DialogsUtils progress dialog.
 */
package com.norvetia.android.edumarshal.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.leanback.widget.HorizontalGridView;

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
import com.norvetia.android.edumarshal.adapter.DiaryBatchSpinnerAdapter;
import com.norvetia.android.edumarshal.adapter.DiaryGridAdapter;
import com.norvetia.android.edumarshal.adapter.DiarySubjectSpinnerAdapter;
import com.norvetia.android.edumarshal.dialog.EmptyBatchDialog;
import com.norvetia.android.edumarshal.dialog.StudentNameDialog;
import com.norvetia.android.edumarshal.dialog.StudentNameEmptyDialog;
import com.norvetia.android.edumarshal.dialog.SubjectBatchNameDialog;
import com.norvetia.android.edumarshal.model.BatchSubjectModel;
import com.norvetia.android.edumarshal.model.BitmapModelClass;
import com.norvetia.android.edumarshal.model.CheckModelClass;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state lives in fields that click listeners and Volley callbacks both read and write; Volley
 * delivers responses on the main thread, so these callbacks never run concurrently with the
 * listeners.
 */
public class TeachersStudyMaterialActivity extends BaseClassActivity {
    TextView toolbar_Name;
    TextView subjectBatchText;
    CheckBox multipleBatchCB;
    LinearLayout hideSpinners;
    LinearLayout hideBatchSubjectNameLayout;
    LinearLayout hideStudentNameLayout;
    LinearLayout hiddenlayout;
    EditText title;
    EditText content;
    LinearLayout diary_title_layout;
    LinearLayout diary_content_layout;
    LinearLayout spinner1;
    LinearLayout spinner2;
    LinearLayout buttons_bottom;
    ScrollView scrollView;
    InternetDetector cd;
    DialogsUtils dialogsUtils;
    DialogsUtils dialogsUtils2;
    /**
     * Set once in initialization and refreshed on every send tap; onCreate relies on the value
     * from initialization to decide whether to start loading batches.
     */
    Boolean isInternetPresent = false;
    TextView student_name;
    Spinner batch;
    Spinner subject;
    DiaryBatchSpinnerAdapter spinnerViewAdapter;
    DiarySubjectSpinnerAdapter spinnerListAdapter2;
    /**
     * Parallel lists behind the batch spinner: index 0 always holds the "Select Batch" label with
     * id "0", and every later index pairs a "course(batch)" label with its batch id.
     */
    ArrayList<String> stBatchId;
    ArrayList<String> stBatch;

    String userIdString;
    String accessToken;
    String contextId;
    String roleId;
    Button send;
    Button cancel;
    Url apiUrl;
    String partUrl;
    /**
     * Parallel to batchAndSubjectArray: for each index i, batchIdArray holds the batch id and
     * batchSubjectIdArray the subject id of the same mapping row, all filled by
     * receiveBatchAndSubject.
     */
    ArrayList<String> batchIdArray = new ArrayList<>();
    ArrayList<String> batchSubjectIdArray = new ArrayList<>();
    /**
     * Replaced with a new list by receiveAllotedBatchData and handed to getBatchDetails, which
     * keeps only batches whose id is in it.
     */
    ArrayList<String> allotedBatchId;
    ArrayList<BatchSubjectModel> batchAndSubjectArray = new ArrayList<>();
    DialogsUtils dialogsUtils3;
    DialogsUtils dialogsUtils4;
    DialogsUtils dialogsUtils5;
    DialogsUtils dialogsUtils6;
    /**
     * These three lists are handed to SubjectBatchNameDialog and hold the chosen pairs;
     * sendRequest1 loops over updatedBatchSubjectList's size and reads subjectidUpdated and
     * batchIdUpdated at the same index, so those two must be at least as long.
     */
    ArrayList<String> updatedBatchSubjectList = new ArrayList<>();
    ArrayList<String> batchIdUpdated = new ArrayList<>();
    ArrayList<String> subjectidUpdated = new ArrayList<>();

    /**
     * newFormatedDate is computed once in onCreate by Utils.dateFormatyymmdd and sent unchanged as
     * dueDate by both send requests.
     */
    String newFormatedDate;
    String formattedDate;

    /**
     * Screen height in pixels from onCreate, passed to the subject-batch and student selection
     * dialogs.
     */
    int height;
    /**
     * Empty string means no batch is chosen; it blocks loading students and is put into the
     * subject and student URLs and into the single-batch post body.
     */
    String batchIdIndex = "";
    /**
     * subjectIdArray runs parallel to subName behind the subject spinner, with "0" for the
     * placeholder; subjectIdIndex is "" until a real subject is picked, and single-batch send
     * requires it to be non-empty.
     */
    ArrayList<String> subjectIdArray = new ArrayList<>();
    String subjectIdIndex = "";
    /**
     * stName and studentId are parallel lists of display names and user ids, both replaced with
     * new lists on every student response.
     */
    ArrayList<CheckModelClass> stName = new ArrayList<>();
    ArrayList<String> studentId;
    /**
     * Handed to StudentNameDialog; sendRequest posts one recipient entry per id in
     * studentIdUpdated.
     */
    ArrayList<String> studentIdUpdated = new ArrayList<>();
    ArrayList<String> updatedList = new ArrayList<>();
    ArrayList<String> subName;
    Button fab, fab1, fab2, fab3;
    boolean isFABOpen = false;
    boolean checkBoxState = false;
    HorizontalGridView horizontalGridView;
    /**
     * Private preferences recording whether the storage permission has already been requested,
     * keyed by the permission name.
     */
    private SharedPreferences permissionStatus;
    /**
     * Request codes matched in onActivityResult; documents use the literal request code 1 instead
     * of a constant.
     */
    private static final int CAMERA_PIC_REQUEST = 1337;
    private static final int SELECT_IMAGE = 1338;

    /**
     * blobId, base64Array and imgBitmap stay the same length because getBlobId appends to all
     * three together; they are cleared in place and never reassigned, so the lists given to the
     * grid adapter in onCreate stay the ones being changed.
     */
    ArrayList<String> blobId = new ArrayList<>();
    ArrayList<String> base64Array = new ArrayList<>();
    /**
     * file_uri holds the last picked document and is read again by getBlobId to work out the
     * document's content type.
     */
    Uri imageUri;
    Uri file_uri;
    private static final int EXTERNAL_STORAGE_PERMISSION_CONSTANT = 100;
    private boolean sentToSettings = false;
    /**
     * Set by cameraOnClick before the camera starts and read back in onActivityResult, because the
     * camera writes the full image to this file.
     */
    private String pictureImagePath = "";
    DiaryGridAdapter adapter;
    ArrayList<BitmapModelClass> imgBitmap = new ArrayList<>();
    /**
     * Last id returned by the upload endpoint, written by receiveBlobId and checked right after in
     * the same response callback.
     */
    String id;
    /**
     * Source of the attachment being uploaded: 1 camera, 2 gallery, 3 document. getBlobId reads it
     * while building the body, before the request is queued, so only its value at call time
     * matters.
     */
    int checkFile;
    /**
     * Passed as the size argument to Utils.scaleKeepingRatio for camera and gallery images before
     * they are compressed.
     */
    final int THUMBNAIL_SIZE = 2048;
    String displayName = null;
    File myFile;
    /**
     * Snapshots of the form texts taken on each send tap and used for validation and the post
     * body.
     */
    String diary_Content;
    String title_Content;
    String student_Name_Content;
    String subjectBatchContains;
    /**
     * Module name from preferences, put in front of " Post successful" in the success toast.
     */
    String assignmentName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teachers_study_material);
        // Opened before anything else because requestCameraPermission reads and writes it.
        permissionStatus = getSharedPreferences("permissionStatus", MODE_PRIVATE);

        // initialization must run first since every later step uses the views it binds;
        // getAppPreferences then supplies userIdString and contextId, which the batch requests put
        // into their URLs.
        initialization();
        getAppPreferences();
        formattedDate = Utils.dateFormatddmmyy();
        newFormatedDate = Utils.dateFormatyymmdd();
        // The display height is measured once here and passed on to the selection dialogs.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;

        // Starts the chain getAllotedBatch then getBatchDetails; the dialog shown here is
        // dismissed only when that chain ends or fails. Offline, no request is made and the batch
        // spinner keeps only its placeholder.
        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs(this, "Loading Batch....");
            getAllotedBatch();
        } else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }
        // Responses from the request above arrive only after onCreate returns, so selectBatch and
        // selectSubject have created the spinner lists and adapters by the time any callback fills
        // them.
        selectHideShowMultipleBatch();
        // Opens the attachment menu here; onResume, which runs after onCreate, closes it again, so
        // the screen appears with the menu closed.
        showFABMenu();
        selectBatch();
        selectSubject();
        selectStudentName();
        selectMultipleBatch();
        selectAttachments();
        selectGallery();
        selectCamera();
        selectDocument();
        selectCancel();
        selectSendAction();
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //enable cursor for the editText on click
                title.setCursorVisible(true);

            }
        });

        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolling is delayed 100 ms so it runs after the tap has been handled and the
                // layout has had time to change, then brings the send button's top into view.
                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(0, send.getTop());
                    }
                }, 100);

            }
        });

        // The adapter receives the three attachment lists, which getBlobId fills and the send
        // callbacks clear.
        adapter = new DiaryGridAdapter(TeachersStudyMaterialActivity.this, imgBitmap, base64Array, blobId);
        horizontalGridView.setAdapter(adapter);

    }

    private void selectSendAction() {
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Connectivity is checked again on every tap rather than trusting the value from
                // onCreate.
                isInternetPresent = cd.isConnectingToInternet();
                diary_Content = content.getText().toString();
                title_Content = title.getText().toString();
                student_Name_Content = student_name.getText().toString();
                subjectBatchContains = subjectBatchText.getText().toString();
                if (isInternetPresent) {

                    // In multiple-batch mode only content, title and the subject-batch text are
                    // required; the students and the batch and subject spinners are ignored.
                    checkBoxState = multipleBatchCB.isChecked();
                    if (checkBoxState) {
                        if (!diary_Content.isEmpty() && (!subjectBatchContains.isEmpty()) && !title_Content.isEmpty()) {
                            dialogsUtils5.showProgressDialogs(TeachersStudyMaterialActivity.this, "Sending please wait....");
                            sendRequest1(diary_Content, title_Content);
                        } else {
                            Toast.makeText(TeachersStudyMaterialActivity.this, "All fields are mandatory", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // In single-batch mode content, title, the student text and a chosen
                        // subject are all required; the batch itself is not checked here, because
                        // students can only be picked after a batch is chosen.
                        if (!diary_Content.isEmpty() && (!student_Name_Content.isEmpty()) && !title_Content.isEmpty() && !subjectIdIndex.equals("")) {
                            dialogsUtils5.showProgressDialogs(TeachersStudyMaterialActivity.this, "Sending please wait....");
                            sendRequest(diary_Content, title_Content);
                        } else {
                            Toast.makeText(TeachersStudyMaterialActivity.this, "All fields are mandatory", Toast.LENGTH_SHORT).show();
                        }
                    }


                } else {
                    // Offline, the dashboard is opened on top without finishing this activity, so
                    // the typed text stays if the user comes back.
                    Toast.makeText(TeachersStudyMaterialActivity.this, "Please make sure internet connection is available", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(TeachersStudyMaterialActivity.this, DashboardsActivity.class));
                }
            }
        });
    }

    /**
     * Posts a multiple-batch assignment with title, content, dueDate, assignmentType 3 and
     * assignmentMultiPleClass, an array with one {subjectId, batchId} object per chosen pair. For
     * example, pairs (s1,b1) and (s2,b2) give
     * [{"subjectId":"s1","batchId":"b1"},{"subjectId":"s2","batchId":"b2"}].
     */
    private RequestQueue sendRequest1(final String contentnew, final String titlenew) {
        String url = partUrl + "Assignment";
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        JSONObject paramData = new JSONObject();
        try {
            paramData.put("title", titlenew);
            paramData.put("content", contentnew);
            paramData.put("dueDate", newFormatedDate);
            JSONArray arrayM = new JSONArray();
            // Bounded by updatedBatchSubjectList, while the ids come from the two parallel lists
            // at the same index.
            for (int i = 0; i < updatedBatchSubjectList.size(); i++) {
                JSONObject j = new JSONObject();
                j.put("subjectId", (subjectidUpdated.get(i)));
                j.put("batchId", (batchIdUpdated.get(i)));
                arrayM.put(j);
            }
            // blobId is left out entirely when nothing is attached; otherwise it is sent as a
            // string holding a JSON array, such as "[{\"id\":\"42\"}]", not as a nested array.
            if (!(blobId.size() == 0)) {
                JSONArray blobArray = new JSONArray();
                for (int j = 0; j < blobId.size(); j++) {
                    JSONObject jj = new JSONObject();
                    jj.put("id", (blobId.get(j)));
                    blobArray.put(jj);
                }
                paramData.put("blobId", blobArray.toString());
            }
            paramData.put("assignmentMultiPleClass", arrayM);
            paramData.put("assignmentType", 3);
            Log.d("object", String.valueOf(paramData));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                url, paramData,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // On success, both the multiple-batch selection and the single-batch state
                        // are cleared, and all attachments are removed.
                        Toast.makeText(TeachersStudyMaterialActivity.this, assignmentName + " Post successful", Toast.LENGTH_SHORT).show();

                        subjectidUpdated.clear();
                        batchIdUpdated.clear();
                        updatedBatchSubjectList.clear();
                        batchAndSubjectArray.clear();
                        subjectBatchText.setText("");
                        title.setText("");
                        content.setText("");
                        student_name.setText("");
                        // subName and subjectIdArray are emptied and get the placeholder back only
                        // after the adapters are set again, so the subject spinner ends up holding
                        // just "Select Subject" with id "0".
                        subName.clear();
                        subjectIdArray.clear();
                        imgBitmap.clear();
                        base64Array.clear();
                        blobId.clear();
                        studentIdUpdated.clear();
                        batchIdIndex = "";
                        subjectIdIndex = "";
                        // Setting the adapters again makes the grid re-read the emptied attachment
                        // lists and moves both spinners back to their first item.
                        horizontalGridView.setAdapter(adapter);
                        batch.setAdapter(spinnerViewAdapter);
                        subject.setAdapter(spinnerListAdapter2);
                        subName.add("Select Subject");
                        subjectIdArray.add("0");
                        dialogsUtils5.dismissProgressDialog();
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the form and attachments are kept, so the user can tap send again.
                Log.e("error", error.toString());
                dialogsUtils5.dismissProgressDialog();
                Toast.makeText(TeachersStudyMaterialActivity.this, "Please try again later", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Shared headers from Utils.getHeaders are attached to every request on this
                // screen.
                return Utils.getHeaders(TeachersStudyMaterialActivity.this);
            }

            @Override
            public String getBodyContentType() {
                // Declares the body as JSON to match the JSONObject sent as paramData.
                return "application/json";
            }

        };
        // Timeout 100000 ms with 0 retries, so Volley never sends the same post a second time
        // after a timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0f));
        queue.add(request);
        return queue;
    }

    /**
     * Posts a single-batch assignment with title, content, dueDate, batchId, subjectId,
     * assignmentType 3 and assignmentUserStatus, which holds one {userId, submissionStatus "1"}
     * object per chosen student. For example, students "7" and "9" give two entries.
     */
    private RequestQueue sendRequest(final String contentnew, final String titlenew) {
        String url = partUrl + "Assignment";
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        JSONObject paramData = new JSONObject();
        try {
            paramData.put("title", titlenew);
            paramData.put("content", contentnew);
            paramData.put("dueDate", newFormatedDate);
            JSONArray arrayM = new JSONArray();
            for (int i = 0; i < studentIdUpdated.size(); i++) {
                JSONObject j = new JSONObject();
                j.put("userId", (studentIdUpdated.get(i)));
                j.put("submissionStatus", "1");
                arrayM.put(j);
            }
            // Blob Data
            if (!(blobId.size() == 0)) {
                JSONArray blobArray = new JSONArray();
                for (int j = 0; j < blobId.size(); j++) {
                    JSONObject jj = new JSONObject();
                    jj.put("id", (blobId.get(j)));
                    blobArray.put(jj);
                }
                paramData.put("blobId", blobArray.toString());
            }
            paramData.put("assignmentUserStatus", arrayM);
            // batchIdIndex and subjectIdIndex are read when the body is built, so later spinner
            // changes do not affect a request already queued.
            paramData.put("batchId", batchIdIndex);
            paramData.put("subjectId", subjectIdIndex);
            paramData.put("assignmentType", 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                url, paramData,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Resets the same single-batch and attachment state as sendRequest1's
                        // success path, but leaves the multiple-batch lists alone.
                        Toast.makeText(TeachersStudyMaterialActivity.this, assignmentName + " Post successful", Toast.LENGTH_SHORT).show();
                        title.setText("");
                        content.setText("");
                        student_name.setText("");
                        subName.clear();
                        subjectIdArray.clear();
                        imgBitmap.clear();
                        base64Array.clear();
                        blobId.clear();
                        studentIdUpdated.clear();
                        batchIdIndex = "";
                        subjectIdIndex = "";
                        horizontalGridView.setAdapter(adapter);
                        batch.setAdapter(spinnerViewAdapter);
                        subject.setAdapter(spinnerListAdapter2);
                        subName.add("Select Subject");
                        subjectIdArray.add("0");
                        dialogsUtils5.dismissProgressDialog();
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils5.dismissProgressDialog();
                Toast.makeText(TeachersStudyMaterialActivity.this, "Please try again later", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeachersStudyMaterialActivity.this);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

        };
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0f));
        queue.add(request);
        return queue;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picture taken with the camera: scale, encode and upload it
        if (requestCode == CAMERA_PIC_REQUEST && resultCode == RESULT_OK) {
            // If the camera reports success but no file exists at pictureImagePath, nothing is
            // attached and no message is shown.
            File imgFile = new File(pictureImagePath);
            if (imgFile.exists()) {
                try {
                    // The full photo is decoded, scaled with THUMBNAIL_SIZE, compressed to JPEG at
                    // quality 80 and Base64-encoded before upload; checkFile must be set before
                    // getBlobId because the body is built from it.
                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    Bitmap bitmap = Utils.scaleKeepingRatio(myBitmap, THUMBNAIL_SIZE);
                    String encodedstring = encodeToBase64(bitmap, Bitmap.CompressFormat.JPEG, 80);
                    dialogsUtils6.showProgressDialogs(this, "please wait....");
                    checkFile = 1;
                    getBlobId(encodedstring, bitmap);
                } catch (OutOfMemoryError o) {
                    o.printStackTrace();
                }
            }
        }

        // Image picked from the gallery
        if (requestCode == SELECT_IMAGE && resultCode == RESULT_OK) {

            if (data != null) {

                // A single picked image comes without clip data
                if (data.getClipData() == null) {
                    // A single pick arrives as the intent's data URI; try-with-resources closes
                    // the stream even when decoding fails.
                    imageUri = data.getData();
                    try (InputStream imageStream = getContentResolver().openInputStream(imageUri)) {
                        if (imageStream != null) {
                            Bitmap b = BitmapFactory.decodeStream(imageStream);
                            // decodeStream returns null for content that is not a decodable image,
                            // and the user is told instead of a blank preview being added.
                            if (b != null) {
                                Bitmap thumbnailSizeSelectedImage = Utils.scaleKeepingRatio(b, THUMBNAIL_SIZE);
                                String imgString = encodeToBase64(thumbnailSizeSelectedImage, Bitmap.CompressFormat.JPEG, 80);
                                dialogsUtils6.showProgressDialogs(this, "please wait....");
                                checkFile = 2;
                                getBlobId(imgString, thumbnailSizeSelectedImage);

                            } else {
                                Toast.makeText(this, "Failed to load image", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(this, "Failed to open image stream", Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException | OutOfMemoryError e) {

                        e.printStackTrace();
                    }
                } else {
                    // Several images picked: more than two are rejected
                    if (data.getClipData().getItemCount() > 2) {
                        Toast.makeText(this, "Only 1 Images can be select at a time", Toast.LENGTH_SHORT).show();
                    } else {
                        // Each item is uploaded by its own request and appended when its response
                        // arrives, so the order in the grid follows response order, which need not
                        // match pick order.
                        for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                            imageUri = data.getClipData().getItemAt(i).getUri();
                            try (InputStream imageStream = getContentResolver().openInputStream(imageUri)) {
                                Bitmap b = BitmapFactory.decodeStream(imageStream);
                                if (b == null) {
                                    Toast.makeText(this, "Failed to load image", Toast.LENGTH_SHORT).show();
                                    continue;
                                }
                                Bitmap thumbnailSizeSelectedImage = Utils.scaleKeepingRatio(b, THUMBNAIL_SIZE);
                                String imgString = encodeToBase64(thumbnailSizeSelectedImage, Bitmap.CompressFormat.JPEG, 80);
                                dialogsUtils6.showProgressDialogs(this, "please wait....");
                                checkFile = 2;
                                getBlobId(imgString, thumbnailSizeSelectedImage);
                            } catch (IOException | OutOfMemoryError e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
            }
        }
        // Document picked
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            if (data.getClipData() == null) {
                file_uri = data.getData();
                file_uri = data.getData();
                String path = file_uri.toString();
                myFile = new File(path);

                if (path.startsWith("content://")) {
                    // For content URIs the name comes from the provider's DISPLAY_NAME column in
                    // the first row; try-with-resources accepts a null cursor and skips closing
                    // it.
                    try (Cursor cursor1 = getContentResolver().query(file_uri, null, null, null, null)) {
                        if (cursor1 != null && cursor1.moveToFirst()) {
                            displayName = cursor1.getString(cursor1.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                        }
                    }
                } else if (path.startsWith("file://")) {
                    displayName = myFile.getName();
                }


                try (InputStream iStream = getContentResolver().openInputStream(data.getData())) {
                    byte[] inputData = Utils.readAllBytes(iStream);
                    // Base64.DEFAULT wraps the output with line breaks, the same flag
                    // encodeToBase64 uses for images.
                    String encodedString = Base64.encodeToString(inputData, Base64.DEFAULT);
                    Log.d("Encoded_String", encodedString);
                    Log.d("Encoded String Length:", String.valueOf(encodedString.length()));
                    // Every document type shows the same drawable in the grid, since only images
                    // can be decoded into a preview.
                    Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.pdf);
                    dialogsUtils6.showProgressDialogs(this, "please wait....");
                    checkFile = 3;
                    getBlobId(encodedString, b);
                } catch (OutOfMemoryError | IOException e) {
                    e.printStackTrace();
                }
            } else {
                if (data.getClipData().getItemCount() > 2) {
                    Toast.makeText(this, "Only 1 Item can be select at a time", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            Toast.makeText(this, "Cancelled", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uploads one attachment to UploadCameraPicture and expects a JSON object with an "id". Images
     * send only base64String; documents also send FileName, IsNotImage 1 and the ContentType
     * worked out by Utils.documentType from file_uri.
     */
    private RequestQueue getBlobId(final String myBase64Image, final Bitmap bitmap) {
        String url = partUrl + "UploadCameraPicture";
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        JSONObject paramData = new JSONObject();
        try {
            if (checkFile == 1) {
                paramData.put("base64String", myBase64Image);
            } else if (checkFile == 2) {
                paramData.put("base64String", myBase64Image);
            } else if (checkFile == 3) {
                paramData.put("base64String", myBase64Image);
                paramData.put("FileName", displayName);
                paramData.put("IsNotImage", 1);
                paramData.put("ContentType", Utils.documentType(getContentResolver(), file_uri));
            }


            Log.d("Object", String.valueOf(paramData));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                url, paramData,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // receiveBlobId throws when "id" is missing, and then the dialog is
                            // dismissed with nothing attached.
                            receiveBlobId(response);
                            // org.json's getString returns the text "null" for a JSON null, so
                            // both the empty and the "null" strings are treated as an upload
                            // without an id.
                            if (!(id.equals("")) && !(id.equals("null"))) {
                                // The three lists are appended together so that index i in each
                                // describes the same attachment, which the adapter and sendRequest
                                // rely on.
                                base64Array.add(myBase64Image);
                                imgBitmap.add(new BitmapModelClass(bitmap));
                                blobId.add(id);

                                adapter.notifyDataSetChanged();

                            }
                            dialogsUtils6.dismissProgressDialog();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dialogsUtils6.dismissProgressDialog();
                        }

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils6.dismissProgressDialog();
                Toast.makeText(TeachersStudyMaterialActivity.this, "Please try again later", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeachersStudyMaterialActivity.this);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

        };
        // No retries, so a slow upload is sent only once even when it times out after 100000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0f));
        queue.add(request);
        return queue;
    }

    private void receiveBlobId(JSONObject response) throws JSONException {
        {
            // Stores the id in the shared field that the response listener checks right after this
            // call.
            id = response.getString("id");
        }
    }

    // compresses the bitmap and returns it as a Base64 string
    public static String encodeToBase64(Bitmap image, Bitmap.CompressFormat compressFormat, int quality) {
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();

        // The quality argument applies to lossy formats such as JPEG and is ignored for PNG; the
        // compressed bytes are then encoded with line wrapping.
        image.compress(compressFormat, quality, byteArrayOS);
        return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT);

    }

    private void selectCancel() {
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the dashboard without finishing this activity or clearing the form.
                startActivity(new Intent(TeachersStudyMaterialActivity.this, DashboardsActivity.class));
            }
        });
    }

    private void selectDocument() {
        fab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setAction below replaces ACTION_OPEN_DOCUMENT with ACTION_GET_CONTENT, so the
                // picker gets GET_CONTENT with any type, narrowed by EXTRA_MIME_TYPES to PDF,
                // PowerPoint and Word files.
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.setType("*/*");
                String[] mimeTypes = {"application/pdf", "application/vnd.ms-powerpoint", "application/msword"};
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // The result comes back to onActivityResult under request code 1.
                startActivityForResult(intent, 1);
            }
        });
    }

    private void selectCamera() {
        fab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                {
                    // Goes straight to cameraOnClick; requestCameraPermission is not called on
                    // this path.
                    cameraOnClick();

                }
            }
        });
    }

    /**
     * If storage permission is granted, the camera opens right away. Otherwise exactly one path
     * runs: a rationale dialog whose Grant asks again, a dialog pointing to settings when the
     * preference shows it was asked before, or a direct request. None of these paths opens the
     * camera itself.
     */
    private void requestCameraPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                //Show Information about why you need the permission
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Need Storage Permission");
                builder.setMessage("This app needs storage permission.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ActivityCompat.requestPermissions(TeachersStudyMaterialActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_PERMISSION_CONSTANT);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            } else if (permissionStatus != null && permissionStatus.getBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE, false)) {
                //Permission was asked before; tell the user to grant it from the permission settings
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Need Storage Permission");
                builder.setMessage("This app needs storage permission.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        sentToSettings = true;
                        Toast.makeText(TeachersStudyMaterialActivity.this, "Go to Permissions to Grant Storage", Toast.LENGTH_LONG).show();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            } else {
                //just request the permission
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_PERMISSION_CONSTANT);
            }
            // Runs after any of the ungranted paths, so on the next call without a rationale the
            // settings dialog is shown instead of a direct request; commit writes synchronously.
            SharedPreferences.Editor editor = permissionStatus.edit();
            editor.putBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
            editor.commit();
        } else {
            cameraOnClick();
        }
    }

    private void cameraOnClick() {
        // Timestamped .jpg name for the captured picture
        String incomingImgName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        incomingImgName += ".jpg";

        // Save into DCIM/Camera when it exists, otherwise into Pictures
        File dirFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/Camera/");
        if (dirFile.exists()) {
            pictureImagePath = dirFile.getAbsolutePath() + "/" + incomingImgName;
            File file = new File(pictureImagePath);
            // The FileProvider authority is the package name, so a provider must be declared with
            // that authority and a path covering the folder; otherwise getUriForFile throws
            // IllegalArgumentException.
            Uri outputFileUri = FileProvider.getUriForFile(TeachersStudyMaterialActivity.this,
                    getApplicationContext().getPackageName(), file);

            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT the camera writes the full image to the given file, which is why
            // onActivityResult reads pictureImagePath instead of the result intent.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
        } else {
            pictureImagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + incomingImgName;
            File file = new File(pictureImagePath);
            Uri outputFileUri = FileProvider.getUriForFile(TeachersStudyMaterialActivity.this,
                    getApplicationContext().getPackageName(), file);
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
        }
    }

    private void selectGallery() {
        fab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // GET_CONTENT for any image; the result comes back under SELECT_IMAGE, and
                // onActivityResult handles both a plain data URI and clip data.
                Intent mintent = new Intent();
                mintent.setType("image/*");
                mintent.setAction(Intent.ACTION_GET_CONTENT);

                startActivityForResult(mintent, SELECT_IMAGE);
            }
        });
    }

    private void selectAttachments() {
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the menu; isFABOpen is updated inside showFABMenu and closeFABMenu.
                if (!isFABOpen) {
                    showFABMenu();
                } else {
                    closeFABMenu();
                }
            }
        });
    }


    private void selectMultipleBatch() {
        subjectBatchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Earlier pairs and the shown text are cleared before fresh mappings are loaded,
                // so the dialog always starts from an empty selection.
                subjectidUpdated.clear();
                batchIdUpdated.clear();

                updatedBatchSubjectList.clear();
                batchAndSubjectArray.clear();
                subjectBatchText.setText("");

                dialogsUtils4.showProgressDialogs(TeachersStudyMaterialActivity.this, "Loading Batch....");
                // Loads every subject-batch mapping; the dialog it opens fills the three selection
                // lists.
                getBatchAndSubject();
            }
        });
    }

    // SELECT STUDENT
    private void selectStudentName() {
        student_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any earlier choice of students is dropped before reloading, even when no batch
                // is chosen and nothing gets loaded.
                studentIdUpdated.clear();
                updatedList.clear();
                student_name.setText("");

                if (batchIdIndex.equals("")) {
                    Toast.makeText(TeachersStudyMaterialActivity.this, "Please Select Batch First", Toast.LENGTH_SHORT).show();
                } else {
                    dialogsUtils3.showProgressDialogs(TeachersStudyMaterialActivity.this, "Loading Student name....");
                    getStudentName();
                }
            }
        });
    }

    private void selectHideShowMultipleBatch() {
        multipleBatchCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between the two ways of addressing the post; the send listener reads
                // the checkbox again to decide which fields are required.
                if (multipleBatchCB.isChecked()) {
                    checkBoxState = true;
                    hideSpinners.setVisibility(View.GONE);
                    hideStudentNameLayout.setVisibility(View.GONE);
                    hideBatchSubjectNameLayout.setVisibility(View.VISIBLE);
                } else {
                    checkBoxState = false;
                    hideSpinners.setVisibility(View.VISIBLE);
                    hideStudentNameLayout.setVisibility(View.VISIBLE);
                    hideBatchSubjectNameLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    // SELECT SUBJECTS
    private void selectSubject() {
        // The lists are created here before the adapter and later only cleared and refilled in
        // place, so the adapter keeps seeing the current subjects.
        subName = new ArrayList<>();
        subjectIdArray = new ArrayList<>();
        subName.add("Select Subject");
        subjectIdArray.add("0");

        spinnerListAdapter2 = new DiarySubjectSpinnerAdapter(TeachersStudyMaterialActivity.this, subName, subjectIdArray);
        subject.setAdapter(spinnerListAdapter2);

        subject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // The placeholder id "0" maps to "" so that single-batch send rejects a post with
                // no subject.
                if (!subjectIdArray.get(i).equals("0")) {
                    subjectIdIndex = subjectIdArray.get(i);
                } else {
                    subjectIdIndex = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    // SELECT BATCHES
    private void selectBatch() {
        // Created before the adapter and refilled in place by receiveBatchData, which calls
        // notifyDataSetChanged.
        stBatchId = new ArrayList<>();
        stBatch = new ArrayList<>();
        stBatch.add("Select Batch");
        stBatchId.add("0");

        spinnerViewAdapter = new DiaryBatchSpinnerAdapter(TeachersStudyMaterialActivity.this, stBatch, stBatchId);
        batch.setAdapter(spinnerViewAdapter);

        batch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Choosing a real batch drops the chosen students, puts the subject spinner back
                // on its first item and loads that batch's subjects; the placeholder only clears
                // the batch and the students.
                if (!stBatchId.get(i).equals("0")) {
                    batchIdIndex = stBatchId.get(i);
                    student_name.setText("");
                    studentIdUpdated.clear();
                    updatedList.clear();
                    dialogsUtils2.showProgressDialogs(TeachersStudyMaterialActivity.this, "Loading Subjects...");
                    // Setting the adapter again moves the subject spinner back to its placeholder
                    // while the new subjects load.
                    subject.setAdapter(spinnerListAdapter2);
                    getSubjectDetails();
                } else {
                    student_name.setText("");
                    studentIdUpdated.clear();
                    updatedList.clear();
                    batchIdIndex = "";
                    subject.setAdapter(spinnerListAdapter2);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    // FAB MENU
    private void showFABMenu() {
        // Shows the three attachment buttons and moves them up by the standard_55, standard_105
        // and standard_165 dimensions so they stack above the main button.
        isFABOpen = true;
        fab1.setVisibility(View.VISIBLE);
        fab2.setVisibility(View.VISIBLE);
        fab3.setVisibility(View.VISIBLE);
        // Rotation is relative, so the main button returns to its starting angle only when show
        // and close alternate.
        fab.animate().rotationBy(180);
        fab1.animate().translationY(-getResources().getDimension(R.dimen.standard_55));
        fab2.animate().translationY(-getResources().getDimension(R.dimen.standard_105));
        fab3.animate().translationY(-getResources().getDimension(R.dimen.standard_165));
    }

    private void closeFABMenu() {
        // Hides the buttons and moves them back to their resting position, undoing showFABMenu.
        isFABOpen = false;
        fab1.setVisibility(View.GONE);
        fab2.setVisibility(View.GONE);
        fab3.setVisibility(View.GONE);
        fab.animate().rotationBy(-180);
        fab1.animate().translationY(0);
        fab2.animate().translationY(0);
        fab3.animate().translationY(0);
    }

    // API CALL FOR BATCH AND SUBJECT
    private RequestQueue getBatchAndSubject() {
        // Fetches every subject-batch mapping with no query; an empty result opens
        // EmptyBatchDialog, otherwise SubjectBatchNameDialog gets the labels and the parallel id
        // lists to fill the chosen pairs.
        String url = partUrl + "EmployeeSubjectMapping";
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveBatchAndSubject(response);
                    if (batchAndSubjectArray.isEmpty()) {
                        dialogsUtils4.dismissProgressDialog();
                        new EmptyBatchDialog().showDialog(TeachersStudyMaterialActivity.this, 1);
                    } else {

                        dialogsUtils4.dismissProgressDialog();
                        new SubjectBatchNameDialog().showDialog(TeachersStudyMaterialActivity.this, batchAndSubjectArray, height, batchSubjectIdArray, batchIdArray,
                                updatedBatchSubjectList, batchIdUpdated, subjectidUpdated, "2");
                    }
                    dialogsUtils4.dismissProgressDialog();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    dialogsUtils4.dismissProgressDialog();
                }
                Log.d("response", response);
                dialogsUtils4.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(TeachersStudyMaterialActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                dialogsUtils4.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeachersStudyMaterialActivity.this);
            }

        };

        // With timeout 100000 ms, 3 retries and backoff 2.0, Volley's timeout grows by timeout
        // times 2 on each retry: 100000, 300000, 900000, then 2700000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0f));
        queue.add(request);
        return queue;
    }

    // API RECEIVE DATA ABOUT BATCHES AND SUBJECTS
    private void receiveBatchAndSubject(String response) throws JSONException, ParseException {

        // The three lists are cleared together so index i in each keeps pointing at the same row.
        batchAndSubjectArray.clear();
        batchSubjectIdArray.clear();
        batchIdArray.clear();

        allotedBatchId = new ArrayList<>();

        // Throws JSONException when the body is not a JSON array; the caller catches it and
        // dismisses its dialog.
        JSONArray jsonArray = new JSONArray(response);
        String batchName;
        String courseName;
        String batchId;
        String subjectId;
        String subjectName;
        if (!(jsonArray.length() == 0)) {

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                batchId = jsonObject.getString("batchId");
                subjectId = jsonObject.getString("subjectId");
                subjectName = jsonObject.getString("subjectName");
                batchName = jsonObject.getString("batchName");
                courseName = jsonObject.getString("courseName");

                // Label is subject[course(batch)]; for example subject "Math", course "BSc" and
                // batch "A" give "Math[BSc(A)]".
                String batchAndSubject = subjectName + "[" + courseName + "(" + batchName + ")]";
                batchAndSubjectArray.add(new BatchSubjectModel(batchAndSubject));
                batchSubjectIdArray.add(subjectId);
                batchIdArray.add(batchId);
                Log.d("batchId", batchId);
            }

        }
    }


    // API CALL FOR ALLOTED BATCH OF USER
    private RequestQueue getAllotedBatch() {
        // First step of loading batches; on success its ids go straight into getBatchDetails, and
        // the progress dialog from onCreate stays open until that second request ends.
        String url = partUrl + "EmployeeBatchMapping" + "?userId=" + userIdString;
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveAllotedBatchData(response);
                    getBatchDetails(allotedBatchId);
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    dialogsUtils.dismissProgressDialog();
                }
                Log.d("response", response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(TeachersStudyMaterialActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeachersStudyMaterialActivity.this);
            }

        };
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0f));
        queue.add(request);
        return queue;
    }

    // BATCHES ALLOTED EMPLOYEE WISE
    private void receiveAllotedBatchData(String response) throws JSONException, ParseException {

        // A new list on every response; duplicate ids do no harm because receiveBatchData only
        // checks whether an id is contained.
        allotedBatchId = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(response);
        String batchId;

        if (!(jsonArray.length() == 0)) {

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                batchId = jsonObject.getString("batchId");
                allotedBatchId.add(batchId);
            }
        }
    }

    // API CALL FOR BATCH DETAILS

    private RequestQueue getBatchDetails(final ArrayList<String> allotedBatchId) {
        // Loads all batches of the context; only those in allotedBatchId reach the spinner.
        String url = partUrl + "Batch" + "/" + contextId + "?y=0";
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveBatchData(response, allotedBatchId);
                    // Size 1 means only the placeholder is left, so none of this context's batches
                    // is allotted to the user.
                    if (stBatch.size() == 1) {
                        new EmptyBatchDialog().showDialog(TeachersStudyMaterialActivity.this, 1);
                    }
                    // notifying batch spinner
                    spinnerViewAdapter.notifyDataSetChanged();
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
                Toast.makeText(TeachersStudyMaterialActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeachersStudyMaterialActivity.this);
            }

        };
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0f));
        queue.add(request);
        return queue;
    }

    // API RECEIVE DATA FROM BATCH DETAILS
    private void receiveBatchData(String response, ArrayList<String> allotedBatchId) throws JSONException, ParseException {
        // The placeholder is put back first so the spinner always starts with "Select Batch" and
        // id "0" at index 0.
        stBatch.clear();
        stBatchId.clear();
        stBatch.add("Select Batch");
        stBatchId.add("0");

        JSONArray jsonArray = new JSONArray(response);
        String batchName;
        String batchId;
        String courseName;


        if (!(jsonArray.length() == 0)) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                courseName = jsonObject.getString("courseName");
                // Batches are nested under each course; for example course "BSc" with batches {id
                // "5", "A"} and {id "6", "B"}, and allotted ids ["5"], adds only "BSc(A)" with id
                // "5".
                JSONArray jsonArray1 = jsonObject.getJSONArray("batchs");
                if (!(jsonArray1.length() == 0)) {


                    for (int j = 0; j < jsonArray1.length(); j++) {
                        JSONObject jsonObject1 = jsonArray1.getJSONObject(j);
                        batchId = jsonObject1.getString("id");

                        if (allotedBatchId.contains(batchId)) {

                            batchName = jsonObject1.getString("batchName");
                            String batchAndCourseName = courseName + "(" + batchName + ")";
                            // adding batch name and course name to spinner
                            stBatch.add(batchAndCourseName);
                            stBatchId.add(batchId);
                        }
                    }
                }

            }
        }
    }

    // API CALL FOR SUBJECT
    private RequestQueue getSubjectDetails() {
        // batchIdIndex is read when the URL is built, so it is the batch selected at the moment of
        // the tap.
        String url = partUrl + "EmployeeSubjectMapping" + "?userid=" + userIdString + "&batchid=" + batchIdIndex;
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveSubjectData(response);
                    // Each response entry adds a name, so size 1 happens exactly when the response
                    // array was empty; the batch spinner is then opened again so another batch can
                    // be picked.
                    if (subName.size() == 1) {
                        batch.performClick();
                    }
                    spinnerListAdapter2.notifyDataSetChanged();
                    dialogsUtils2.dismissProgressDialog();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    dialogsUtils2.dismissProgressDialog();
                }
                Log.d("response", response);
                dialogsUtils2.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures only close the dialog; no message is shown, and the subject spinner
                // keeps its previous content.
                Log.e("response", String.valueOf(error));
                dialogsUtils2.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeachersStudyMaterialActivity.this);
            }

        };
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0f));
        queue.add(request);
        return queue;
    }

    // API CALL RECEIVE DATA FROM SUBJECT

    private void receiveSubjectData(String response) throws JSONException, ParseException {
        // Cleared in place rather than replaced so the subject adapter keeps working on these same
        // lists.
        subName.clear();
        subjectIdArray.clear();
        subName.add("Select Subject");
        subjectIdArray.add("0");

        String subjectId;
        String subjectName;

        JSONArray jsonArray = new JSONArray(response);
        if (!(jsonArray.length() == 0)) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                subjectName = jsonObject.getString("subjectName");

                // Blank or "null" subject names show as "-" so the spinner never shows an empty
                // row.
                if (subjectName.equals("") || subjectName.equals("null")) {
                    subjectName = "-";
                }

                subjectId = jsonObject.getString("subjectId");
                subjectIdArray.add(subjectId);
                subName.add(subjectName);
            }
        } else {
            Toast.makeText(this, "Sorry no subject is alloted to you. Try another batch", Toast.LENGTH_SHORT).show();
            batch.performClick();
        }
    }

    // API CALL FOR STUDENT DETAILS
    private RequestQueue getStudentName() {
        // Loads the students of the selected batch; an empty result opens StudentNameEmptyDialog,
        // otherwise StudentNameDialog gets the names, ids and the lists that receive the
        // selection.
        String url = partUrl + "User/GetStudentByBatch" + "/" + batchIdIndex + "?studentByBatch=0";
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveStudent(response);
                    if (stName.isEmpty()) {
                        new StudentNameEmptyDialog().showDialog(TeachersStudyMaterialActivity.this);
                    } else {
                        new StudentNameDialog().showDialog(TeachersStudyMaterialActivity.this, stName, height, updatedList,
                                studentId, studentIdUpdated);
                    }
                    dialogsUtils3.dismissProgressDialog();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    dialogsUtils3.dismissProgressDialog();
                }
                Log.d("response", response);
                dialogsUtils3.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils3.dismissProgressDialog();
                Toast.makeText(TeachersStudyMaterialActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeachersStudyMaterialActivity.this);
            }

        };
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0f));
        queue.add(request);
        return queue;
    }

    // API CALL RECEIVE DATA FROM STUDENT

    private void receiveStudent(String response) throws JSONException, ParseException {

        // Both lists are new objects on each response, so every dialog gets its own fresh lists.
        stName = new ArrayList<>();
        studentId = new ArrayList<>();
        String firstName;
        String middleName;
        String lastName;
        String userId;
        String studentName;
        JSONArray jsonArray = new JSONArray(response);
        if (!(jsonArray.length() == 0)) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                // Checking if firstName exists or not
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

                // A missing userId throws JSONException, which stops the whole parse;
                // getStudentName then closes its dialog without opening a selection dialog.
                userId = jsonObject.getString("userId");

                studentName = firstName + " " + middleName + " " + lastName;
                studentId.add(userId);
                stName.add(new CheckModelClass(studentName));

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, such as after the camera or a picker, so the
        // attachment menu is always shown closed.
        toolbar_Name.setText("Study Material");
        closeFABMenu();
    }

    private void getAppPreferences() {
        // userIdString and contextId feed the request URLs, and assignmentName is used in the
        // success toast.
        userIdString = AppPreferenceHandler.getUserId(TeachersStudyMaterialActivity.this);
        accessToken = AppPreferenceHandler.getAccessToken(TeachersStudyMaterialActivity.this);
        contextId = AppPreferenceHandler.getContextId(TeachersStudyMaterialActivity.this);
        roleId = AppPreferenceHandler.getRoleId(TeachersStudyMaterialActivity.this);
        assignmentName = AppPreferenceHandler.getAssignmentModuleName(TeachersStudyMaterialActivity.this);
    }

    private void initialization() {
        toolbar_Name = findViewById(R.id.toolbar_name);
        toolbar_Name.setText("Study Material");

        apiUrl = new Url();
        // Base address that every endpoint on this screen is appended to.
        partUrl = apiUrl.volleyApi();

        cd = new InternetDetector(this);
        isInternetPresent = cd.isConnectingToInternet();

        // Objects for showing progress dialogs

        dialogsUtils = new DialogsUtils();
        // Each flow has its own progress dialog object, so one request's callback only dismisses
        // the dialog it opened.
        dialogsUtils2 = new DialogsUtils();
        dialogsUtils3 = new DialogsUtils();
        dialogsUtils4 = new DialogsUtils();
        dialogsUtils5 = new DialogsUtils();
        dialogsUtils6 = new DialogsUtils();

        multipleBatchCB = findViewById(R.id.multiple_batch_selection);
        multipleBatchCB.setOnClickListener(this);
        hideSpinners = findViewById(R.id.hide_spinners);
        // The screen starts in single-batch mode: spinners and student field shown, subject-batch
        // field hidden, matching an unticked checkbox.
        hideSpinners.setVisibility(View.VISIBLE);
        hideStudentNameLayout = findViewById(R.id.hide_student_name_layout);
        hideStudentNameLayout.setVisibility(View.VISIBLE);
        hideBatchSubjectNameLayout = findViewById(R.id.hide_batch_subject_name_layout);
        hideBatchSubjectNameLayout.setVisibility(View.GONE);
        subjectBatchText = findViewById(R.id.batch_subject_name_textview);

        spinner1 = findViewById(R.id.spinner1);
        spinner2 = findViewById(R.id.spinner2);

        buttons_bottom = findViewById(R.id.buttons_layout_bottom);
        diary_title_layout = findViewById(R.id.diary_title_layout);
        diary_content_layout = findViewById(R.id.diary_content_layout);
        hiddenlayout = findViewById(R.id.hiddenlayout);

        title = findViewById(R.id.title);
        content = findViewById(R.id.diary_content);
        student_name = findViewById(R.id.student_name_textview);
        send = findViewById(R.id.button_send);
        cancel = findViewById(R.id.button_cancel);

        batch = findViewById(R.id.spinner_batch);
        subject = findViewById(R.id.spinner_subject);
        scrollView = findViewById(R.id.scrollView);
        fab = findViewById(R.id.fab);
        fab1 = findViewById(R.id.fab1);
        fab2 = findViewById(R.id.fab2);
        fab3 = findViewById(R.id.fab3);
        horizontalGridView = findViewById(R.id.gridView);
    }
}
