/*
 * Lets a teacher compose an assignment and post it to the server. On start it loads the teacher's
 * batch and subject pairings, and when a single pairing is chosen it can fetch that batch's
 * students for per-student targeting. Each image or document attached from the gallery, camera or
 * document picker is uploaded at once as base64 and the returned id is stored. The preview grid's
 * adapter reads the same three attachment lists. Send checks the selection and text fields, then
 * posts title, content, due date, targets and attachment ids, and clears all state on success.
 * initialization must run first because every request and click path relies on the URL prefix,
 * dialog helpers and views it sets.
 */
package com.norvetia.android.edumarshal.activities;

import android.Manifest;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import com.norvetia.android.edumarshal.adapter.DiaryGridAdapter;
import com.norvetia.android.edumarshal.dialog.BatchSubjectNameDialog;
import com.norvetia.android.edumarshal.dialog.EmptyBatchDialog;
import com.norvetia.android.edumarshal.dialog.StudentNameDialog;
import com.norvetia.android.edumarshal.dialog.StudentNameEmptyDialog;
import com.norvetia.android.edumarshal.model.BatchAndSubjectModel;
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

public class TeacherAssignmentActivity extends BaseClassActivity {

    /**
     * Built in onCreate over imgBitmap, base64Array and blobId themselves, so adding to or
     * clearing those lists changes what the attachment grid shows.
     */
    DiaryGridAdapter adapter;
    Button fab, fab1, fab2, fab3;
    TextView tvBatchSubjectName, tvSend, tvStudentName, tvCancel, toolbar_Name;
    ImageView backBtn;
    LinearLayout hideStudentNameLayout, gridViewLayout;
    InternetDetector cd;
    Boolean isInternetPresent = false;
    Url apiUrl;
    String partUrl;
    /**
     * Separate progress-dialog helpers, one per flow: dialogsUtils for the batch load,
     * dialogsUtils2 for the student load and for sending, and dialogsUtils4 for attachment
     * uploads.
     */
    DialogsUtils dialogsUtils, dialogsUtils2, dialogsUtils3, dialogsUtils4;
    EditText etContent, etTitle;
    HorizontalGridView horizontalGridView;
    ScrollView scrollView;
    /**
     * Screen height in pixels from onCreate; passed to the batch and student selection dialogs.
     */
    int height;
    /**
     * Stays null until the first batch response is parsed, which is why the batch click handler
     * checks for null before opening the dialog.
     */
    ArrayList<BatchAndSubjectModel> modelArrayList;
    /**
     * batchIdArray, batchSubjectIdArray and batchAndSubjectArray are filled in parallel by
     * receiveBatchAndSubject, so index i in each describes the same server row.
     */
    ArrayList<String> batchIdArray = new ArrayList<>();
    ArrayList<String> batchSubjectIdArray = new ArrayList<>();
    ArrayList<BatchSubjectModel> batchAndSubjectArray = new ArrayList<>();
    /**
     * Selected pairing labels, batch ids and subject ids; sendRequest reads index i of each
     * together. This class only reads and clears them; it never adds to them.
     */
    ArrayList<String> updatedBatchSubjectList = new ArrayList<>();
    ArrayList<String> batchIdUpdated = new ArrayList<>();
    ArrayList<String> subjectidUpdated = new ArrayList<>();
    /**
     * Student names and ids chosen in StudentNameDialog, which receives both lists; this class
     * clears them when a fresh student list is fetched.
     */
    ArrayList<String> updatedList = new ArrayList<>();
    ArrayList<String> studentIdUpdated = new ArrayList<>();
    /**
     * Parallel lists replaced by receiveStudent on each student response: studentId.get(i) is the
     * user id for the name in stName.get(i).
     */
    ArrayList<String> studentId;
    ArrayList<CheckModelClass> stName;
    String batchIdIndex, formattedDate, newFormatedDate, assignmentName;
    File myFile;
    /**
     * Set once a student dialog has been opened from a response. It keeps a single response from
     * opening the dialog a second time.
     */
    boolean isSelectStudent = false;
    Boolean isFABOpen = false;
    /**
     * Kind of the attachment being uploaded (1 camera, 2 gallery, 3 document). It is set just
     * before each getBlobId call and picks the request body shape there.
     */
    int checkFile;

    /**
     * Request codes matched in onActivityResult; the document picker uses the literal code 1
     * instead of a named constant.
     */
    private static final int EXTERNAL_STORAGE_PERMISSION_CONSTANT = 100;
    private static final int CAMERA_PIC_REQUEST = 1337;
    private static final int SELECT_IMAGE = 1338;
    /**
     * Target file for the camera's full-size output. cameraOnClick sets it before the camera
     * starts, and the CAMERA_PIC_REQUEST result reads it.
     */
    private String pictureImagePath = "";
    Uri imageUri, file_uri;
    /**
     * Preferences file that remembers whether storage permission has already been requested, so a
     * later denial can point the user to settings.
     */
    private SharedPreferences permissionStatus;
    /**
     * Bound passed to Utils.scaleKeepingRatio for camera photos; the gallery path passes the same
     * 2048 as a literal.
     */
    final int THUMBNAIL_SIZE = 2048;
    final int THUMBNAIL_SIZE_SMALL = 600;
    /**
     * Kept index-aligned by getBlobId's success handler: blobId.get(i), base64Array.get(i) and
     * imgBitmap.get(i) all belong to the same attachment.
     */
    ArrayList<String> base64Array = new ArrayList<>();
    ArrayList<String> blobId = new ArrayList<>();
    ArrayList<BitmapModelClass> imgBitmap = new ArrayList<>();
    /**
     * File name sent with document uploads. A document whose name can't be read from its URI
     * leaves the earlier value in place.
     */
    String displayName = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_assignment);
        // A stored module name that is empty or the text "null" falls back to "Assignment"; it
        // labels the toolbar and the success toast.
        assignmentName = AppPreferenceHandler.getAssignmentModuleName(this);
        if (assignmentName.equals("") || assignmentName.equals("null"))
            assignmentName = "Assignment";
        // Must come before showFABMenu and the batch request, because it assigns the buttons,
        // partUrl, dialog helpers and the connectivity flag.
        initialization();
        // Opens the attachment menu and rotates the main button by +180. onResume runs after
        // onCreate and closes it with -180, so the screen first shows the menu closed with no net
        // rotation.
        showFABMenu();
        // newFormatedDate is computed again when Send is tapped, so the posted due date is the
        // send day, not the screen's opening day.
        formattedDate = Utils.dateFormatddmmyy();
        newFormatedDate = Utils.dateFormatyymmdd();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        /*GET BATCH NAME AND SUBJECT METHOD*/
        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs(this, "Loading batch....");
            getBatchAndSubject();
        } else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }
        // The adapter gets the live attachment lists, not copies, so later additions only need
        // notifyDataSetChanged.
        adapter = new DiaryGridAdapter(this, imgBitmap, base64Array, blobId);
        horizontalGridView.setAdapter(adapter);
    }

    /*SEND REQUEST METHOD (SEND BUTTON)*/
    private RequestQueue sendRequest(String newContent, String title) {
        // Builds the POST body from the current selection, sends it to partUrl + "Assignment", and
        // on success resets the whole form. Its return value is not used by the caller.
        String url = partUrl + "Assignment";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title", title);
            jsonObject.put("content", newContent);
            // Due date is the value of Utils.dateFormatyymmdd taken in the Send click just before
            // this call.
            jsonObject.put("dueDate", newFormatedDate);
            JSONArray arrayForMultipleClass = new JSONArray();

            // One selected pairing targets individual students: one entry per chosen student id,
            // each with submissionStatus "1". Otherwise there is one entry per pairing, reading
            // subjectidUpdated and batchIdUpdated at the same index. Two pairings (s0,b0) and
            // (s1,b1) give [{subjectId:s0,batchId:b0},{subjectId:s1,batchId:b1}].
            if (updatedBatchSubjectList.size() == 1) {
                for (int i = 0; i < studentIdUpdated.size(); i++) {
                    JSONObject jsonMultipleClass = new JSONObject();
                    jsonMultipleClass.put("userId", studentIdUpdated.get(i));
                    jsonMultipleClass.put("submissionStatus", "1");
                    arrayForMultipleClass.put(jsonMultipleClass);
                }
            } else {
                for (int i = 0; i < updatedBatchSubjectList.size(); i++) {
                    JSONObject jsonMultipleClass = new JSONObject();
                    jsonMultipleClass.put("subjectId", subjectidUpdated.get(i));
                    jsonMultipleClass.put("batchId", batchIdUpdated.get(i));
                    arrayForMultipleClass.put(jsonMultipleClass);
                }
            }

            // The same array goes under a different key per case. A single pairing also puts its
            // batch and subject ids at the top level from index 0, so both lists must be non-empty
            // then.
            if (updatedBatchSubjectList.size() == 1) {
                jsonObject.put("assignmentUserStatus", arrayForMultipleClass);
                jsonObject.put("batchId", batchIdUpdated.get(0));
                jsonObject.put("subjectId", subjectidUpdated.get(0));
            } else {
                jsonObject.put("assignmentMultiPleClass", arrayForMultipleClass);
            }

            // Attachments are optional; with none, the blobId key is left out.
            if(blobId.size() != 0) {
                JSONArray blobIdArray = new JSONArray();
                for (int i = 0; i < blobId.size(); i++) {
                    JSONObject blobIdObject = new JSONObject();
                    blobIdObject.put("id", blobId.get(i));
                    blobIdArray.put(blobIdObject);
                }
                // Put as the JSON array's string form, not as a nested array; one id "7" gives the
                // string [{"id":"7"}].
                jsonObject.put("blobId", blobIdArray.toString());
            }
            Log.d("object", String.valueOf(jsonObject));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Toast.makeText(TeacherAssignmentActivity.this, assignmentName + " Post successful", Toast.LENGTH_SHORT).show();
                        dialogsUtils2.dismissProgressDialog();

                        // Resets every selection, text field and attachment list so the next
                        // assignment starts empty. The student and batch lists fetched earlier are
                        // kept.
                        subjectidUpdated.clear();
                        batchIdUpdated.clear();
                        updatedBatchSubjectList.clear();
                        batchAndSubjectArray.clear();
                        tvBatchSubjectName.setText("");
                        etTitle.setText("");
                        etContent.setText("");
                        tvStudentName.setText("");
                        imgBitmap.clear();
                        base64Array.clear();
                        blobId.clear();
                        studentIdUpdated.clear();
                        batchIdIndex = "";
                        // Setting the same adapter again redraws the grid from the attachment
                        // lists cleared just above.
                        horizontalGridView.setAdapter(adapter);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils2.dismissProgressDialog();
                Toast.makeText(TeacherAssignmentActivity.this, "Please try again later", Toast.LENGTH_SHORT).show();
            }
        }) {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherAssignmentActivity.this);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // 100 second timeout and zero retries, so a slow POST is not sent a second time; the 2.0
        // backoff multiplier has no effect without retries.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(100000,
                0,
                2.0f));
        requestQueue.add(jsonObjReq);
        return requestQueue;
    }

    @Override
    public void onBackPressed() {
        // The base call finishes this screen; backActivityIntent then opens the assignment list on
        // top.
        super.onBackPressed();
        backActivityIntent();
    }

    /**
     * Shared by system back, the toolbar back icon and Cancel: opens the assignment list and
     * finishes this screen, so the draft is dropped.
     */
    private void backActivityIntent() {
        startActivity(new Intent(TeacherAssignmentActivity.this, TeacherAssignmentListActivity.class));
        finish();
    }

    /*Click ListenerS*/
    View.OnClickListener clickListener = v -> {
        switch (v.getId()) {
            case R.id.base_activity_back:
                backActivityIntent();
                break;

            case R.id.diary_content:
                // Posted with a 100 ms delay instead of run at once, so the scroll happens after
                // the current layout work, bringing the Send button into view.
                final Runnable r = new Runnable() {
                    public void run() {
                        scrollView.scrollTo(0, tvSend.getTop());
                    }
                };
                scrollView.postDelayed(r, 100);
                break;

            case R.id.batch_subject_name_textview:
                // modelArrayList is null until the batch request has parsed a response.
                if (modelArrayList == null) {
                    Toast.makeText(this, "Please try again later", Toast.LENGTH_SHORT).show();
                    break;
                }
                new BatchSubjectNameDialog().showDialog(this, height, modelArrayList);
                // Visibility of the student row depends on how many pairings were loaded, not on
                // what gets picked: with two or more the row is hidden.
                if (modelArrayList.size() > 1) {
                    hideStudentNameLayout.setVisibility(View.GONE);
                } else {
                    hideStudentNameLayout.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.student_name_textview:
                // The flag is reset on every tap, so a tap always reaches the branch below and a
                // fresh response can open the student dialog.
                isSelectStudent = false;
                if (!isSelectStudent) {
                    Toast.makeText(this, "isSelectStudent : " + isSelectStudent, Toast.LENGTH_SHORT).show();
                    // With exactly one batch selected, the student list is fetched again for it,
                    // and earlier student picks and names are cleared first. Otherwise the dialog
                    // reopens on the lists already held.
                    if (batchIdUpdated.size() == 1) {
                        batchIdIndex = batchIdUpdated.get(0);
                        dialogsUtils2.showProgressDialogs(this, "Loading batch....");
                        tvStudentName.setText("");
                        studentIdUpdated.clear();
                        updatedList.clear();
                        getStudentName(batchIdIndex);
                    } else {
                        new StudentNameDialog().showDialog(this, stName, height, updatedList, studentId, studentIdUpdated);
                    }
                }
                break;

            case R.id.button_send:
                // Checks run in order and stop at the first failure. Example: one pairing with no
                // students shows "Please select students"; with two pairings the student check is
                // skipped and title and content are checked next.
                newFormatedDate = Utils.dateFormatyymmdd();
                String title = etTitle.getText().toString();
                String content = etContent.getText().toString();
                if (updatedBatchSubjectList.isEmpty()) {
                    Toast.makeText(TeacherAssignmentActivity.this, "Please Select batch and subject", Toast.LENGTH_SHORT).show();
                } else if (updatedBatchSubjectList.size() == 1 && studentIdUpdated.isEmpty()) {
                    Toast.makeText(TeacherAssignmentActivity.this, "Please select students", Toast.LENGTH_SHORT).show();
                } else if (title.equals("")) {
                    Toast.makeText(TeacherAssignmentActivity.this, "Please enter title", Toast.LENGTH_SHORT).show();
                } else if (content.equals("")) {
                    Toast.makeText(TeacherAssignmentActivity.this, "Please enter content", Toast.LENGTH_SHORT).show();
                } else {
                    // dialogsUtils2's progress dialog is dismissed in both of sendRequest's
                    // callbacks.
                    dialogsUtils2.showProgressDialogs(this, "Sending please wait...");
                    sendRequest(content, title);
                }
                break;

            case R.id.button_cancel:
                backActivityIntent();
                break;

            case R.id.title:
                etTitle.setCursorVisible(true);
                break;

            case R.id.fab:
                // showFABMenu and closeFABMenu rotate by relative amounts, so isFABOpen must keep
                // them alternating.
                if (!isFABOpen) {
                    showFABMenu();
                } else {
                    closeFABMenu();
                }
                break;

            case R.id.fab1:
                // Gallery picker for images; the result comes back under SELECT_IMAGE.
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, SELECT_IMAGE);
                break;

            case R.id.fab2:
                // Opens the camera only if storage permission is already granted; otherwise it
                // asks for permission.
                requestCameraPermission();
                break;

            case R.id.fab3:
                Intent intentPdf = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intentPdf.setType("*/*");
                intentPdf.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/pdf", "application/vnd.ms-powerpoint", "application/msword"});
                intentPdf.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intentPdf, 1);
                break;
        }
    };

    /**
     * Turns each picked or captured item into base64 plus a preview bitmap and passes it to
     * getBlobId. checkFile is set just before each call to choose the upload body.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap = null;
        // The camera wrote its photo to pictureImagePath. If that file doesn't exist, nothing is
        // uploaded and no message is shown.
        if (requestCode == CAMERA_PIC_REQUEST && resultCode == RESULT_OK) {
            File imgFile = new File(pictureImagePath);
            if (imgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                // Scaled through Utils.scaleKeepingRatio with the 2048 bound, then encoded as JPEG
                // at quality 80.
                bitmap = Utils.scaleKeepingRatio(myBitmap, THUMBNAIL_SIZE);
                String myBase64Image = encodeToBase64(bitmap, Bitmap.CompressFormat.JPEG, 80);

                dialogsUtils4.showProgressDialogs(TeacherAssignmentActivity.this, "Please wait....");
                checkFile = 1;
                getBlobId(myBase64Image, bitmap);
            }
        } else if ((requestCode == SELECT_IMAGE) && (resultCode == RESULT_OK)) {
            if (data != null) {
                // No ClipData means a single pick delivered through getData.
                if (data.getClipData() == null) {
                    imageUri = data.getData();
                    try (InputStream imageStream = getContentResolver().openInputStream(imageUri)) {
                        Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                        // decodeStream returns null for content that isn't a decodable image; that
                        // pick is dropped with a toast.
                        if (selectedImage == null) {
                            Toast.makeText(TeacherAssignmentActivity.this, "Please try again later", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        bitmap = Utils.scaleKeepingRatio(selectedImage, 2048);
                        String base64Image = encodeToBase64(bitmap, Bitmap.CompressFormat.JPEG, 80);
                        dialogsUtils4.showProgressDialogs(TeacherAssignmentActivity.this, "Please wait....");
                        checkFile = 2;
                        getBlobId(base64Image, bitmap);
                    } catch (IOException | OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                } else {
                    // A multi-select of three or more items is rejected whole. One or two items
                    // are each decoded and uploaded in turn as separate requests, and an item that
                    // fails to decode is skipped while the rest continue.
                    if (data.getClipData().getItemCount() > 2) {
                        Toast.makeText(TeacherAssignmentActivity.this, "Only 1 Images can be select at a time", Toast.LENGTH_SHORT).show();
                    } else {
                        for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                            imageUri = data.getClipData().getItemAt(i).getUri();
                            try (InputStream imageStream = getContentResolver().openInputStream(imageUri)) {
                                Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                                if (selectedImage == null) {
                                    Toast.makeText(TeacherAssignmentActivity.this, "Please try again later", Toast.LENGTH_SHORT).show();
                                    continue;
                                }
                                bitmap = Utils.scaleKeepingRatio(selectedImage, 2048);
                                String base64Image = encodeToBase64(bitmap, Bitmap.CompressFormat.JPEG, 80);
                                dialogsUtils4.showProgressDialogs(TeacherAssignmentActivity.this, "Please wait....");
                                checkFile = 2;
                                getBlobId(base64Image, bitmap);
                            } catch (IOException | OutOfMemoryError e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        } else if ((requestCode == 1) && (resultCode == RESULT_OK)) {
            if (data != null) {
                // Accepts a single item, delivered through getData or as a one-item ClipData; the
                // fallback on the next line covers pickers that fill only the ClipData.
                if (data.getClipData() == null || data.getClipData().getItemCount() == 1) {
                    file_uri = data.getData();
                    if (file_uri == null) file_uri = data.getClipData().getItemAt(0).getUri();
                    String uriString = file_uri.toString();
                    myFile = new File(uriString);

                    // For content URIs the display name comes from the provider's
                    // OpenableColumns.DISPLAY_NAME; the cursor is closed in finally even if the
                    // query throws.
                    if (uriString.startsWith("content://")) {
                        Cursor cursor = null;
                        try {
                            cursor = getContentResolver().query(file_uri, null, null, null, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                            }
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    } else if (uriString.startsWith("file://")) {
                        displayName = myFile.getName();
                    }

                    // The whole document is read into memory and base64 encoded. The grid preview
                    // uses the bundled pdf drawable whatever the document's type.
                    try (InputStream inputStream = getContentResolver().openInputStream(file_uri)) {
                        byte[] buffer1 = Utils.readAllBytes(inputStream);
                        String base64String = Base64.encodeToString(buffer1, Base64.DEFAULT);
                        String stringBitmap = base64String;
                        Bitmap myBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pdf);
                        dialogsUtils4.showProgressDialogs(TeacherAssignmentActivity.this, "Please wait....");
                        checkFile = 3;
                        getBlobId(stringBitmap, myBitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(TeacherAssignmentActivity.this, "Only 1 Item can be select at a time", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            Toast.makeText(TeacherAssignmentActivity.this, "Cancelled", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts one attachment to partUrl + "UploadCameraPicture". On success it stores the returned
     * id, base64 and preview bitmap at the same index of the three lists the grid adapter reads,
     * then shows the grid.
     */
    private RequestQueue getBlobId(String myBase64Image, Bitmap myBitmap) {

        String url = partUrl + "UploadCameraPicture";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        JSONObject jsonObject = new JSONObject();
        try {
            // Camera and gallery bodies are identical. Documents also send the display name, an
            // IsNotImage flag of 1 and a content type from file_uri, so those fields must be set
            // before the call.
            if (checkFile == 1) {
                jsonObject.put("base64String", myBase64Image);
                Log.d("Object", String.valueOf(jsonObject));
            } else if (checkFile == 2) {
                jsonObject.put("base64String", myBase64Image);
                Log.d("Object", String.valueOf(jsonObject));
            } else if (checkFile == 3) {
                jsonObject.put("base64String", myBase64Image);
                jsonObject.put("FileName", displayName);
                jsonObject.put("IsNotImage", 1);
                jsonObject.put("ContentType", Utils.documentType(getContentResolver(), file_uri));
                Log.d("Object", String.valueOf(jsonObject));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // receiveBlobId runs first: if the response has no "id" it throws, and
                            // none of the three lists gets an entry, so they stay index-aligned.
                            receiveBlobId(response);
                            base64Array.add(myBase64Image);
                            BitmapModelClass bitmapModelClass = new BitmapModelClass(myBitmap);
                            imgBitmap.add(bitmapModelClass);
                            adapter.notifyDataSetChanged();
                            gridViewLayout.setVisibility(View.VISIBLE);
                            dialogsUtils4.dismissProgressDialog();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dialogsUtils4.dismissProgressDialog();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils4.dismissProgressDialog();
                Toast.makeText(TeacherAssignmentActivity.this, "Please try again later", Toast.LENGTH_SHORT).show();
            }
        }) {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherAssignmentActivity.this);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // Same policy as sending: 100 second timeout and no retries, so an upload is not repeated
        // on timeout.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(100000,
                0,
                2.0f));
        requestQueue.add(jsonObjReq);
        return requestQueue;
    }

    /**
     * getString throws JSONException when "id" is missing; getBlobId's success handler catches it.
     */
    private void receiveBlobId(JSONObject jsonObject) throws JSONException {
        String Id;
        Id = jsonObject.getString("id");
        blobId.add(Id);
    }

    /**
     * Compresses the bitmap in memory and encodes the bytes with Base64.DEFAULT, which breaks the
     * output into lines.
     */
    public static String encodeToBase64(Bitmap image, Bitmap.CompressFormat compressFormat, int quality) {
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        image.compress(compressFormat, quality, byteArrayOS);
        return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Three cases when storage permission is missing: show an explanation and request on "Grant",
     * point to settings if it was asked before, or request directly. The camera opens only in the
     * already-granted case.
     */
    private void requestCameraPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // True after an earlier denial that didn't choose "don't ask again".
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                //show dialog to describe and request explicitly
                final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                builder.setTitle("Need Storage Permission");
                builder.setMessage("This app needs storage permission.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ActivityCompat.requestPermissions(TeacherAssignmentActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_PERMISSION_CONSTANT);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            } else if (permissionStatus.getBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE, false)) {
                //Permission was already requested before,
                // tell the user to grant it from the permission settings
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                builder.setTitle("Need Storage Permission");
                builder.setMessage("This app needs storage permission.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        Toast.makeText(TeacherAssignmentActivity.this, "Go to Permissions to Grant Storage", Toast.LENGTH_LONG).show();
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
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        EXTERNAL_STORAGE_PERMISSION_CONSTANT);
            }

            // Recorded after any of the three branches. Example: on the first tap the flag is
            // false and permission is requested. If the user then denies permanently, a later tap
            // finds no rationale and the flag true, and shows the settings hint.
            SharedPreferences.Editor editor = permissionStatus.edit();
            editor.putBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
            editor.commit();
        } else {
            //You already have the permission, just go ahead.
            cameraOnClick();
        }
    }

    /**
     * Reserves a timestamped file for a full-size photo and starts the camera with a FileProvider
     * URI for it. The result is read from pictureImagePath.
     */
    private void cameraOnClick() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String pictureNameTemp = timeStamp + ".jpg";
        // Uses DCIM/Camera when that folder exists, otherwise the public Pictures folder; both
        // branches then do the same steps.
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/Camera/");
        if (file.exists()) {
            pictureImagePath = file.getAbsolutePath() + "/" + pictureNameTemp;
            file = new File(pictureImagePath);
            // The authority passed is the app's package name, so it must match the FileProvider
            // declared in the manifest, or getUriForFile throws.
            Uri outputFileUri = FileProvider.getUriForFile(TeacherAssignmentActivity.this, getApplicationContext().
                    getPackageName(), file);
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
        } else {
            pictureImagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() +
                    "/" + pictureNameTemp;
            file = new File(pictureImagePath);
            Uri outputFileUri = FileProvider.getUriForFile(TeacherAssignmentActivity.this, getApplicationContext().
                    getPackageName(), file);
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
        }
    }

    /*ANIMATION METHODS OF FLOATING BUTTON*/
    private void showFABMenu() {
        isFABOpen = true;
        fab1.setVisibility(View.VISIBLE);
        fab2.setVisibility(View.VISIBLE);
        fab3.setVisibility(View.VISIBLE);
        fab.animate().rotationBy(180);
        fab1.animate().translationY(-getResources().getDimension(R.dimen.standard_55));
        fab2.animate().translationY(-getResources().getDimension(R.dimen.standard_105));
        fab3.animate().translationY(-getResources().getDimension(R.dimen.standard_165));
    }

    /**
     * Hides the attachment buttons, moves them back to their resting place and undoes the half
     * turn.
     */
    private void closeFABMenu() {
        isFABOpen = false;
        fab1.setVisibility(View.GONE);
        fab2.setVisibility(View.GONE);
        fab3.setVisibility(View.GONE);
        fab.animate().rotationBy(-180);
        fab1.animate().translationY(0);
        fab2.animate().translationY(0);
        fab3.animate().translationY(0);
    }

    /*GET BATCH NAME AND SUBJECT METHOD*/
    private RequestQueue getBatchAndSubject() {

        String url = partUrl + "EmployeeSubjectMapping";
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override

            public void onResponse(String response) {
                try {
                    receiveBatchAndSubject(response);
                    // batchAndSubjectArray has just been rebuilt by receiveBatchAndSubject, so a
                    // size of zero means the server returned no pairings.
                    if (batchAndSubjectArray.size() == 0) {
                        dialogsUtils.dismissProgressDialog();
                        new EmptyBatchDialog().showDialog(TeacherAssignmentActivity.this, 1);
                    }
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
                Toast.makeText(TeacherAssignmentActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }) {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherAssignmentActivity.this);
            }
        };
        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2.0f));
        queue.add(strReq);
        return queue;
    }

    /**
     * Rebuilds the pairing lists from a JSON array response. Each row gives a label, such as
     * subject "Maths", course "BSc" and batch "A" giving "Maths[BSc(A)]", and a new unselected
     * model in modelArrayList for the selection dialog.
     */
    private void receiveBatchAndSubject(String response) throws JSONException, ParseException {
        batchAndSubjectArray.clear();
        batchSubjectIdArray.clear();
        batchIdArray.clear();
        // A new list instead of clearing, so the dialog is never handed a list left over from an
        // earlier response.
        modelArrayList = new ArrayList<>();
        JSONArray arr = new JSONArray(response);
        String batchName, subjectName, batchId, subjectId, courseName, batchSubjectNameTemp;
        if (arr.length() != 0) {
            for (int i = 0; i < arr.length(); i++) {
                BatchAndSubjectModel batchAndSubjectModel = new BatchAndSubjectModel();
                JSONObject obj = arr.getJSONObject(i);
                batchId = obj.getString("batchId");
                subjectId = obj.getString("subjectId");
                subjectName = obj.getString("subjectName");
                batchName = obj.getString("batchName");
                courseName = obj.getString("courseName");
                batchSubjectNameTemp = subjectName + "[" + courseName + "(" + batchName + ")]";
                batchAndSubjectArray.add(new BatchSubjectModel(batchSubjectNameTemp));
                batchSubjectIdArray.add(subjectId);
                batchIdArray.add(batchId);
                Log.d("batchId", batchId);
                batchAndSubjectModel.setBatchId(batchId);
                batchAndSubjectModel.setSubjectId(subjectId);
                batchAndSubjectModel.setBatchSubjectName(batchSubjectNameTemp);
                batchAndSubjectModel.setSelected(false);
                modelArrayList.add(batchAndSubjectModel);
            }
        }
    }

    /**
     * Loads the students of one batch. For batch id 12 the URL is partUrl +
     * "User/GetStudentByBatch/12?studentByBatch=0". A non-empty result opens the student dialog on
     * the freshly parsed lists.
     */
    private RequestQueue getStudentName(String batchIdIndex) {

        String url = partUrl + "User/GetStudentByBatch/" + batchIdIndex + "?studentByBatch=0";
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override

            public void onResponse(String response) {
                try {
                    receiveStudent(response);
                    // No students opens StudentNameEmptyDialog and leaves the flag false, so a
                    // later tap can try again.
                    if (stName.isEmpty()) {
                        isSelectStudent = false;
                        new StudentNameEmptyDialog().showDialog(TeacherAssignmentActivity.this);
                    } else {
                        if (!isSelectStudent) {
                            isSelectStudent = true;
                            new StudentNameDialog().showDialog(TeacherAssignmentActivity.this, stName, height, updatedList, studentId, studentIdUpdated);
                        }
                    }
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
                Log.e("error", error.toString());
                dialogsUtils2.dismissProgressDialog();
                Toast.makeText(TeacherAssignmentActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            }
        }) {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherAssignmentActivity.this);
            }
        };
        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2.0f));
        queue.add(strReq);
        return queue;
    }

    /**
     * Replaces stName and studentId with new lists built in response order. Each student's full
     * name joins first, middle and last with single spaces.
     */
    private void receiveStudent(String response) throws JSONException, ParseException {
        String studentsFirstName, studentLastName, studentMiddleName, userId, fullName;
        stName = new ArrayList<>();
        studentId = new ArrayList<>();
        JSONArray arr = new JSONArray(response);
        if (arr.length() != 0) {
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                // A missing name key gives "-", while a present but empty or "null" value gives
                // "". First "Asha", middle null and no lastName give "Asha  -".
                if (obj.has("firstName")) {
                    studentsFirstName = obj.getString("firstName");
                    if (studentsFirstName.equals("") || studentsFirstName.equals("null")) {
                        studentsFirstName = "";
                    }
                } else
                    studentsFirstName = "-";
                if (obj.has("middleName")) {
                    studentMiddleName = obj.getString("middleName");
                    if (studentMiddleName.equals("") || studentMiddleName.equals("null")) {
                        studentMiddleName = "";
                    }
                } else
                    studentMiddleName = "-";
                if (obj.has("lastName")) {
                    studentLastName = obj.getString("lastName");
                    if (studentLastName.equals("") || studentLastName.equals("null")) {
                        studentLastName = "";
                    }
                } else
                    studentLastName = "-";
                // userId is required; getString throws JSONException when it is missing, and the
                // exception ends parsing for the rest of the array.
                userId = obj.getString("userId");
                fullName = studentsFirstName + " " + studentMiddleName + " " + studentLastName;
                studentId.add(userId);
                stName.add(new CheckModelClass(fullName));
            }
        }
    }

    /* INITIALIZATION*/
    private void initialization() {
        toolbar_Name = findViewById(R.id.toolbar_name);
        toolbar_Name.setText(assignmentName);

        backBtn = findViewById(R.id.base_activity_back);
        backBtn.setOnClickListener(clickListener);

        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(this.getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        permissionStatus = getSharedPreferences("permissionStatus", MODE_PRIVATE);
        dialogsUtils = new DialogsUtils();
        dialogsUtils2 = new DialogsUtils();
        dialogsUtils3 = new DialogsUtils();
        dialogsUtils4 = new DialogsUtils();
        scrollView = findViewById(R.id.scrollView);
        tvBatchSubjectName = findViewById(R.id.batch_subject_name_textview);
        tvStudentName = findViewById(R.id.student_name_textview);
        etTitle = findViewById(R.id.title);
        etContent = findViewById(R.id.diary_content);

        fab = findViewById(R.id.fab);
        fab1 = findViewById(R.id.fab1);
        fab2 = findViewById(R.id.fab2);
        fab3 = findViewById(R.id.fab3);
        tvSend = findViewById(R.id.button_send);
        tvCancel = findViewById(R.id.button_cancel);

        horizontalGridView = findViewById(R.id.gridView);
        hideStudentNameLayout = findViewById(R.id.hide_student_name_layout);

        gridViewLayout = findViewById(R.id.grid_view_layout);
        // Stays hidden until the first attachment upload succeeds and getBlobId makes it visible.
        gridViewLayout.setVisibility(View.GONE);

        tvBatchSubjectName.setOnClickListener(clickListener);
        tvStudentName.setOnClickListener(clickListener);
        fab.setOnClickListener(clickListener);
        fab1.setOnClickListener(clickListener);
        fab2.setOnClickListener(clickListener);
        fab3.setOnClickListener(clickListener);
        tvSend.setOnClickListener(clickListener);
        tvCancel.setOnClickListener(clickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        toolbar_Name.setText(assignmentName);
        closeFABMenu();
    }


}
