/*
 * Shows one student's response to an assignment so a teacher can enter a score and a remark, set
 * an offline submission date, download the student's file and attach a new file, then save
 * everything with a PUT. On start it reads the Submissions and Diary extras, shows a progress
 * dialog and chains two GETs: the student's status fills dt, then the assignment fills diary, and
 * updateUI copies both into the form. Attachments from the camera, the gallery or the document
 * picker are copied or read into a local file and uploaded by postImage, which stores the id the
 * server returns in blobId. preparePayload then merges that id, the form fields and the two
 * fetched objects into the JSON that saveStore sends. After a successful save, and on close or
 * back, backIntent reopens the history screen with the original Diary.
 */
package com.norvetia.android.edumarshal.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.CompressImageUtil;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.DownloadFileFromURL;
import com.norvetia.android.edumarshal.adapter.DownloadTaskQ;
import com.norvetia.android.edumarshal.adapter.DownloadTaskU;
import com.norvetia.android.edumarshal.model.Diary;
import com.norvetia.android.edumarshal.model.DiaryResponse;
import com.norvetia.android.edumarshal.model.Submissions;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class ViewSubmissionDialog extends AppCompatActivity  {
    private Button save_item, close_dialog;
    private TextView title_tv, question_title_tv, max_marks_tv, upload_file;
    private EditText grade_marks_et, remarks_et;
    private LinearLayout download_tv;
    private LinearLayout offlineSubmissionDateLayout;
    private LinearLayout progress_view;
    private TextView offlineSubmissionDate;
    private RelativeLayout image_view_layout;
    private TextView fileNameTv;
    TextView percentage, percentage1;
    ProgressBar progressBar1, progressBar2;
    /**
     * Empty until the date picker sets it; preparePayload adds "lastSubmissionDate" only when this
     * is non-empty, so the server keeps its own value unless a date was picked.
     */
    private String lastSubmissionDate = "";
    private Submissions submission;
    private Diary diary;
    /**
     * Filled by receiveStudentSubmissionStatus and null before that, so updateUI and
     * preparePayload check it for null before reading any field.
     */
    private DiaryResponse dt;
    /**
     * Request codes passed to startActivityForResult; onActivityResult tells results apart by
     * comparing against SELECT_PDF, SELECT_IMAGE and TAKE_PICTURE, so the three values must stay
     * distinct.
     */
    private static final int SELECT_PDF = 1;
    private DialogsUtils dialogsUtils;
    private Diary intentDiary;
    private static final int SELECT_IMAGE = 1338;
    LinearLayout hideLayout;
    Button camera, gallery, attachment, docFile;
    /**
     * True while the camera, gallery and document buttons are shown; the attachment button reads
     * it to decide whether to open or close the menu.
     */
    boolean isAttachOpen = false;
    ImageView imageView;
    private final int TAKE_PICTURE = 20;
    /**
     * pictureImagePath and fileStr are set by cameraOnClick and read back when the camera returns.
     * blobId stays empty until an upload succeeds, and preparePayload then sends 0 in its place.
     */
    String pictureImagePath = "", fileStr = "", blobId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android rejects window
        // features requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.view_submission_popup);
        // getBundle must run before initializeUI, which reads submission for the title and hands
        // it to getStudentStatus.
        getBundle();
        initializeUI();
    }

    /**
     * Reads the two Serializable extras the opening intent must carry. submission supplies the ids
     * for every request and payload, and intentDiary is only passed back through backIntent.
     */
    private void getBundle() {

        Bundle bundle = getIntent().getExtras();

        submission = (Submissions) bundle.getSerializable(Constants.DIARYSUBMISSIONOBJECT);
        intentDiary = (Diary) bundle.getSerializable(Constants.DIARYHISTORYOBJECT);

    }

    /**
     * Each button is lifted by a larger dimension (5, 10, 15) so the three stack above the
     * attachment button. The 180° turn here and the -180° turn in closeFABMenu cancel out only
     * while calls alternate, which the isAttachOpen toggle keeps.
     */
    private void showFABMenu() {
        isAttachOpen = true;
        camera.setVisibility(View.VISIBLE);
        gallery.setVisibility(View.VISIBLE);
        docFile.setVisibility(View.VISIBLE);

        attachment.animate().rotationBy(180);
        camera.animate().translationY(-getResources().getDimension(R.dimen.card_margin_escort_5));
        gallery.animate().translationY(-getResources().getDimension(R.dimen.card_margin_escort_10));
        docFile.animate().translationY(-getResources().getDimension(R.dimen.card_margin_escort_15));
    }

    /**
     * Hides the three buttons, moves them back to their resting place and undoes the turn from
     * showFABMenu. The gallery, camera and document handlers also call it, so the menu folds as
     * soon as one of them is used.
     */
    private void closeFABMenu() {
        isAttachOpen = false;
        camera.setVisibility(View.GONE);
        gallery.setVisibility(View.GONE);
        docFile.setVisibility(View.GONE);
        attachment.animate().rotationBy(-180);
        camera.animate().translationY(0);
        gallery.animate().translationY(0);
        docFile.animate().translationY(0);
    }


    /**
     * Binds every view, hides the preview and progress areas until an upload starts, and wires all
     * click handlers. It then shows the progress dialog and starts the load chain, which ends in
     * updateUI filling the form.
     */
    private void initializeUI() {
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("Student Response:- " + submission.getName());
        question_title_tv = (TextView) findViewById(R.id.question_title_tv);
        max_marks_tv = (TextView) findViewById(R.id.max_marks_tv);
        upload_file = (TextView) findViewById(R.id.upload_file);
        grade_marks_et = (EditText) findViewById(R.id.grade_marks_et);
        remarks_et = (EditText) findViewById(R.id.remarks_et);
        download_tv = (LinearLayout) findViewById(R.id.download_tv);
        offlineSubmissionDateLayout = (LinearLayout) findViewById(R.id.offline_submission_date_lv);
        offlineSubmissionDate = (TextView) findViewById(R.id.offline_submission_date_tv);
        fileNameTv = (TextView) findViewById(R.id.assignment_submit_file_name);
        progressBar1 = findViewById(R.id.pb);
        percentage = findViewById(R.id.percentage);
        percentage1 = findViewById(R.id.percentage1);
        hideLayout = findViewById(R.id.hide_layout);
        progressBar2 = findViewById(R.id.progressBar);
        attachment = findViewById(R.id.assignment_submit_attachments);
        camera = findViewById(R.id.assignment_submit_take_picture);
        gallery = findViewById(R.id.assignment_submit_gallery);
        docFile = findViewById(R.id.fab3);
        imageView = findViewById(R.id.assignment_submit_gallery_img_view);
        image_view_layout = findViewById(R.id.image_view_layout);
        imageView.setVisibility(View.GONE);
        image_view_layout.setVisibility(View.GONE);
        progress_view = findViewById(R.id.progress_view);
        progress_view.setVisibility(View.GONE);
        offlineSubmissionDateLayout.setOnClickListener(view -> {
            // The picker opens on today's date.
            Calendar mcurrentDate = Calendar.getInstance();
            int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
            int mMonth = mcurrentDate.get(Calendar.MONTH);
            int mYear = mcurrentDate.get(Calendar.YEAR);

            DatePickerDialog mDatePicker = new DatePickerDialog(ViewSubmissionDialog.this, (view1, selectedyear, selectedmonth, selectedday) -> {
                // Calendar months are zero-based, so a picked month of 2 is shown as 3; the
                // day-month-year text is only for display.
                offlineSubmissionDate.setText(selectedday + "-" + (selectedmonth + 1) + "-" + selectedyear);

                // The value sent to the server comes from Utils.GetDateFromCalendarPicker, not
                // from the text shown above.
                lastSubmissionDate = Utils.GetDateFromCalendarPicker(selectedday,selectedmonth,selectedyear);
            }, mYear, mMonth, mDay);
            mDatePicker.show();

        });
        save_item = (Button) findViewById(R.id.save_item);
        save_item.setOnClickListener(view -> {
            // Without a network it only shows a toast; no payload is built and nothing is sent.
            if (Utils.isNetWorkAvailable(ViewSubmissionDialog.this)) {
                // A dialog is shown only while the activity is not finishing, so it is never
                // attached to a screen that is closing.
                if (!isFinishing()) {
                    dialogsUtils.showProgressDialogs(ViewSubmissionDialog.this, "Please Wait....");
                }
                // The payload is built at tap time, so it holds the current form text and whatever
                // blobId the latest upload set.
                saveStore(preparePayload());
            } else {
                Toast.makeText(ViewSubmissionDialog.this, R.string.internet_error, Toast.LENGTH_LONG).show();
            }
        });

        close_dialog = (Button) findViewById(R.id.close_dialog);
        close_dialog.setOnClickListener(view -> {
            backIntent();
        });
        attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!isAttachOpen) {
                    showFABMenu();
                } else {
                    closeFABMenu();
                }

            }
        });

        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFABMenu();
                // The permission needed depends on the API level: READ_MEDIA_IMAGES on API 33
                // (TIRAMISU) and above, READ_EXTERNAL_STORAGE below that.
                int perm = ContextCompat.checkSelfPermission(
                        getApplicationContext(),
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE);
                if (perm == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intent, SELECT_IMAGE);
                } else {
                    // Only asks for the permission; this handler does not open the picker
                    // afterwards, so the user has to tap gallery again once access is granted.
                    EasyPermissions.requestPermissions(ViewSubmissionDialog.this, "Access for storage", 1001, Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_EXTERNAL_STORAGE : Manifest.permission.READ_MEDIA_IMAGES);
                }

            }
        });
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the camera permission is being requested the menu stays open; the photo is
                // taken on a later tap once the permission is granted.
                if (ContextCompat.checkSelfPermission(ViewSubmissionDialog.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {

                    ActivityCompat.requestPermissions(ViewSubmissionDialog.this, new String[]{Manifest.permission.CAMERA}, 12);
                } else {

                    closeFABMenu();
                    cameraOnClick();
                }

            }
        });

        docFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFABMenu();
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                // The wildcard type combined with EXTRA_MIME_TYPES limits the choices to PDF,
                // PowerPoint and Word documents.
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES,new String[]{"application/pdf", "application/vnd.ms-powerpoint", "application/msword"});
                // This replaces the ACTION_OPEN_DOCUMENT given to the constructor, so a
                // get-content picker opens; its result arrives under SELECT_PDF.
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, SELECT_PDF);
            }
        });
        // This view is visible only when updateUI found a non-empty blob id that is not "null" or
        // "0" in dt, so dt is set whenever the click can happen.
        download_tv.setOnClickListener(view -> {
            String url = Constants.base_url + "fileblob/" + dt.getBlobId();
           getAssignmentFileName(dt.getBlobId());
        });
        upload_file.setOnClickListener(view -> {

        });
        // Created after the listeners are wired, but before any of them can run, because clicks
        // are only handled after onCreate returns.
        dialogsUtils = new DialogsUtils();


        if (!isFinishing()) {
            dialogsUtils.showProgressDialogs(this, "Please Wait....");
        }
        // Starts the load chain, getStudentStatus then getAssignment; the dialog shown just above
        // is dismissed by getAssignment's response or by either request's error handler.
        getStudentStatus(submission);
    }
    /**
     * Runs in two steps. The first GET, with mode=1, returns metadata whose "fileName" is saved to
     * preferences. Only then is the download started on the same blob URL without mode, using a
     * different downloader for each range of API levels.
     */
    private RequestQueue getAssignmentFileName(String blobId){
        String url = Constants.base_url + "fileblob/" + blobId+"?mode=1";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // org.json returns the text "null" for a JSON null, so a missing,
                            // empty or null file name all end in the same "Unable to download"
                            // toast with no download.
                            if (!jsonObject.has("fileName") || jsonObject.getString("fileName").equals("") || jsonObject.getString("fileName").equals("null")) {
                                Toast.makeText(ViewSubmissionDialog.this, "Unable to download this file", Toast.LENGTH_LONG).show();
                            } else {
                                AppPreferenceHandler.setFileNameToDownload(ViewSubmissionDialog.this, jsonObject.getString("fileName"));
                                // call the asynctask to download the file

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                                    DownloadTaskU downloadTask = new DownloadTaskU(ViewSubmissionDialog.this);
                                    downloadTask.downloadFile(Utils.stringToURL(Constants.base_url + "fileblob/" + blobId));
                                } else if (Build.VERSION.SDK_INT >= 29) {
                                    DownloadTaskQ downloadTask = new DownloadTaskQ(ViewSubmissionDialog.this);
                                    downloadTask.downloadFile(Utils.stringToURL(Constants.base_url + "fileblob/" + blobId));
                                } else {

                                        new DownloadFileFromURL(ViewSubmissionDialog.this).execute(Constants.base_url + "fileblob/" + blobId);

                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ViewSubmissionDialog.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                        }

                        Log.d("response", response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", error.toString());
                        Toast.makeText(ViewSubmissionDialog.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                    }
                }
        ) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = Utils.getHeaders(ViewSubmissionDialog.this);
                return headers;
            }
        };

        // Volley timeout of 100000 ms with 3 retries and backoff multiplier 2; each retry adds
        // timeout × 2, so the timeouts grow 100000 → 300000 → 900000 → 2700000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2));
        requestQueue.add(stringRequest);
        return requestQueue;
    }
    /**
     * Only logs when the download-complete broadcast arrives; it is registered in onResume and
     * unregistered in onPause, so it listens only while the screen is in front.
     */
    private BroadcastReceiver DownloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("DOWNLOAD SUCCESS", "downloaded");
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        // add action

        filter.addAction(Constants.DownloadComplete);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12 and higher
            registerReceiver(DownloadCompleteReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            // Use RECEIVER_EXPORTED if you expect other apps to send broadcasts to your receiver.
        } else {
            registerReceiver(DownloadCompleteReceiver, filter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Undoes the registration from onResume; each resume and pause pair registers and
        // unregisters exactly once.
        unregisterReceiver(DownloadCompleteReceiver);
    }

    /**
     * Builds a file name from a yyyyMMdd_HHmmss timestamp plus ".jpg", so two shots in the same
     * second get the same name. It picks DCIM/Camera if that folder exists and Pictures otherwise,
     * and passes a FileProvider URI so the camera app writes the full image there.
     */
    private void cameraOnClick() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = timeStamp + ".jpg";

        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/Camera/");
        if (storageDir.exists()) {
            pictureImagePath = storageDir.getAbsolutePath() + "/" + imageFileName;
            File file = new File(pictureImagePath);
            String decodeStr = file.getName();
            fileStr = decodeStr;
            // getUriForFile needs a provider declared with the package name as its authority and
            // with paths that cover the chosen folder, or it throws.
            Uri fileUri = FileProvider.getUriForFile(ViewSubmissionDialog.this, getApplicationContext().getPackageName(), file);
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(takePictureIntent, TAKE_PICTURE);
        } else {
            pictureImagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + imageFileName;
            File file = new File(pictureImagePath);
            String decodeStr = file.getName();
            fileStr = decodeStr;
            Uri fileUri = FileProvider.getUriForFile(ViewSubmissionDialog.this, getApplicationContext().getPackageName(), file);
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(takePictureIntent, TAKE_PICTURE);
        }

    }

    /**
     * Reopens the history screen with the Diary this screen was opened with, then finishes so this
     * screen does not stay on the back stack.
     */
    private void backIntent() {
        Intent intent = new Intent(ViewSubmissionDialog.this, DiaryHistorySubmissionActivity.class);
        intent.putExtra(Constants.DIARYHISTORYOBJECT, intentDiary);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The super call already finishes the activity; backIntent then opens the history screen
        // in its place.
        super.onBackPressed();
        backIntent();
    }

    /**
     * Writes empty text wherever diary or dt is missing, so a failed parse leaves a blank but
     * usable form.
     */
    private void updateUI() {
        question_title_tv.setText("Question/Title:- " + (diary != null ? diary.getTitle() : ""));

        max_marks_tv.setText("Max Score:- " + (diary != null ? diary.getMaxScore() : ""));

        grade_marks_et.setText(dt != null ? dt.getAssignmentScore() : "");


        remarks_et.setText(dt != null ? dt.getRemark() : "");
        // The receive methods already turn missing or "null" values into "", so a blob id of "0"
        // is the only other value that hides the download link.
        download_tv.setVisibility(dt != null && !dt.getBlobId().equals("") && !dt.getBlobId().equals("null") && !dt.getBlobId().equals("0") ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the PUT body from the ids in submission, the form fields, the fetched diary and dt,
     * and blobId. JSONException is caught and logged, so whatever was added before the failure is
     * still returned.
     */
    private JSONObject preparePayload() {
        JSONObject payload = new JSONObject();
        try {
            // Integer.parseInt expects these three ids to be plain decimal integers.
            payload.put("assessmentUserMappingId", Integer.parseInt(submission.getAssessmentUserMappingId()));
            payload.put("assignmentId", Integer.parseInt(submission.getAssignmentId()));
            payload.put("userId", Integer.parseInt(submission.getUserId()));
            payload.put("submissionStatus", 5);
            if (!lastSubmissionDate.equals(""))
                payload.put("lastSubmissionDate", lastSubmissionDate);
            payload.put("assignmentScore", grade_marks_et.getText().toString());
            // org.json's put with a null value removes the key, so maxScore is simply left out of
            // the body when diary is missing or has no max score.
            payload.put("maxScore", diary != null && !diary.getMaxScore().equals("") ? Integer.parseInt(diary.getMaxScore()) : null);
            payload.put("name", submission.getName());
            payload.put("rollNo", submission.getRollNo());
            // "-" and "" both count as no admission number and leave the key out; any other value
            // must parse as an integer.
            payload.put("admissionNumber", !submission.getAdmissionNumber().equals("-") && !submission.getAdmissionNumber().equals("") ? Integer.parseInt(submission.getAdmissionNumber()) : null);
            payload.put("assignmentMaxScore", diary != null && !diary.getMaxScore().equals("") ? Integer.parseInt(diary.getMaxScore()) : null);
            payload.put("remark", remarks_et.getText().toString());
            // Sends 0 before any upload in this session, otherwise the id string returned by the
            // upload.
            payload.put("blobId", blobId.equals("") ? 0 : blobId);
            // The student's text response is sent back unchanged, and left out when it was empty.
            payload.put("textResponse", dt != null && !dt.getTextResponse().equals("") ? dt.getTextResponse() : null);
            payload.put("batchId", !submission.getBatchId().equals("-") && !submission.getBatchId().equals("") ? Integer.parseInt(submission.getBatchId()) : null);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return payload;
    }

    /**
     * Fetches the student's current status and, on success, always moves on to getAssignment, even
     * when parsing throws, so the assignment details still load. On a network error it dismisses
     * the dialog and stops, leaving dt and diary null.
     */
    private RequestQueue getStudentStatus(final Submissions ds) {

        String url = Constants.base_url + "AssignmentUserStatus/GetStudentResponse?assessmentId=" + ds.getAssignmentId() + "&userId=" + ds.getUserId();
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    try {
                        receiveStudentSubmissionStatus(response);
                        getAssignment(ds);
                    } catch (JSONException | ParseException e) {
                        getAssignment(ds);
                        e.printStackTrace();
                    }

                    Log.d("response", response);
                },
                error -> {
                    Log.e("error", error.toString());
                    Toast.makeText(ViewSubmissionDialog.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                    dialogsUtils.dismissProgressDialog();
                }
        ) {

            @Override
            public Map<String, String> getHeaders() {

                return Utils.getHeaders(ViewSubmissionDialog.this);
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2));
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /**
     * Replaces dt with a fresh object. Each field is copied only when the key exists and its text
     * is neither "" nor "null", and otherwise set to "", so later code only has to check for "".
     * Invalid JSON throws before dt is assigned.
     */
    private void receiveStudentSubmissionStatus(String response) throws JSONException, ParseException {
        JSONObject jsonObject = new JSONObject(response);

        dt = new DiaryResponse();

        dt.setSubmissionId(jsonObject.has("submissionId") && !jsonObject.getString("submissionId").equals("") && !jsonObject.getString("submissionId").equals("null") ? jsonObject.getString("submissionId") : "");
        dt.setAssignmentId(jsonObject.has("assignmentId") && !jsonObject.getString("assignmentId").equals("") && !jsonObject.getString("assignmentId").equals("null") ? jsonObject.getString("assignmentId") : "");
        dt.setUserId(jsonObject.has("userId") && !jsonObject.getString("userId").equals("") && !jsonObject.getString("userId").equals("null") ? jsonObject.getString("userId") : "");
        dt.setTextResponse(jsonObject.has("textResponse") && !jsonObject.getString("textResponse").equals("") && !jsonObject.getString("textResponse").equals("null") ? jsonObject.getString("textResponse") : "");
        dt.setBlobId(jsonObject.has("blobId") && !jsonObject.getString("blobId").equals("") && !jsonObject.getString("blobId").equals("null") ? jsonObject.getString("blobId") : "");
        dt.setSubmissionDate(jsonObject.has("submissionDate") && !jsonObject.getString("submissionDate").equals("") && !jsonObject.getString("submissionDate").equals("null") ? jsonObject.getString("submissionDate") : "");
        dt.setSubmissionStatus(jsonObject.has("submissionStatus") && !jsonObject.getString("submissionStatus").equals("") && !jsonObject.getString("submissionStatus").equals("null") ? jsonObject.getString("submissionStatus") : "");
        dt.setAssignmentScore(jsonObject.has("assignmentScore") && !jsonObject.getString("assignmentScore").equals("") && !jsonObject.getString("assignmentScore").equals("null") ? jsonObject.getString("assignmentScore") : "");
        dt.setRemark(jsonObject.has("remark") && !jsonObject.getString("remark").equals("") && !jsonObject.getString("remark").equals("null") ? jsonObject.getString("remark") : "");
    }

    /**
     * The last request in the load chain: it dismisses the progress dialog first, then calls
     * updateUI whether or not the body parsed, so the form always fills in.
     */
    private RequestQueue getAssignment(final Submissions ds) {

        String url = Constants.base_url + "Assignment/GetById/" + ds.getAssignmentId();
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    dialogsUtils.dismissProgressDialog();
                    try {
                        receiveAssignment(response);
                        updateUI();
                    } catch (JSONException | ParseException e) {
                        updateUI();
                        e.printStackTrace();
                    }

                    Log.d("response", response);
                },
                error -> {
                    Log.e("error", error.toString());
                    Toast.makeText(ViewSubmissionDialog.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                    dialogsUtils.dismissProgressDialog();
                }
        ) {

            @Override
            public Map<String, String> getHeaders() {

                return Utils.getHeaders(ViewSubmissionDialog.this);
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2));
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /**
     * Builds a new diary with the same rule as the status parser: a field whose key is missing,
     * empty or "null" becomes "".
     */
    private void receiveAssignment(String response) throws JSONException, ParseException {
        JSONObject jsonObject = new JSONObject(response);

        diary = new Diary();
        diary.setSubjectId(jsonObject.has("subjectId") && !jsonObject.getString("subjectId").equals("") && !jsonObject.getString("subjectId").equals("null") ? jsonObject.getString("subjectId") : "");
        diary.setAssigmentId(jsonObject.has("assignmentId") && !jsonObject.getString("assignmentId").equals("") && !jsonObject.getString("assignmentId").equals("null") ? jsonObject.getString("assignmentId") : "");
        diary.setTitle(jsonObject.has("title") && !jsonObject.getString("title").equals("") && !jsonObject.getString("title").equals("null") ? jsonObject.getString("title") : "");
        diary.setDueDate(jsonObject.has("dueDate") && !jsonObject.getString("dueDate").equals("") && !jsonObject.getString("dueDate").equals("null") ? jsonObject.getString("dueDate") : "");
        diary.setMaxScore(jsonObject.has("maxScore") && !jsonObject.getString("maxScore").equals("") && !jsonObject.getString("maxScore").equals("null") ? jsonObject.getString("maxScore") : "");
    }

    /**
     * Saves the graded response details using a PUT Web Service call.
     *
     * @param storeItem The JSON Object with the response details.
     * @return The RequestQueue with response.
     */

    private RequestQueue saveStore(JSONObject storeItem) {

        // The PUT goes to the collection URL, and the ids inside the body pick the record.
        String url = Constants.base_url + "AssignmentUserStatus";

        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        // The body is the JSONObject from preparePayload, serialized by JsonObjectRequest.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.PUT, url, storeItem, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dialogsUtils.dismissProgressDialog();

                Toast.makeText(ViewSubmissionDialog.this, "Response Submitted!!!", Toast.LENGTH_LONG).show();

                // After a successful save the screen leaves at once through backIntent.
                backIntent();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                NetworkResponse response = error.networkResponse;
                // A 403 gets its own message; any other status, or a failure with no HTTP response
                // at all, gets the generic API error.
                if (response != null && response.statusCode == 403) {
                    Toast.makeText(ViewSubmissionDialog.this, "Duplicate storeItem exist with this Item Name/Code", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ViewSubmissionDialog.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                }
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Lets an empty response body count as success, passing null to onResponse, where
                // the default JSON parsing would turn an empty reply into a ParseError.
                try {
                    dialogsUtils.dismissProgressDialog();
                    // Decodes the body with the charset from the response headers, falling back to
                    // utf-8 when none is given.
                    String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                    return Response.success(jsonString.length() > 0 ? new JSONObject(jsonString) : null, HttpHeaderParser.parseCacheHeaders(response));

                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                } catch (JSONException je) {
                    System.out.println("Json Exception :-" + je);
                    return Response.error(new ParseError(je));
                }
            }

            @Override
            public Map<String, String> getHeaders() {
                // Uses Utils.getStringHeaders rather than the Utils.getHeaders used by the GET
                // requests.
                return Utils.getStringHeaders(ViewSubmissionDialog.this);
            }

        };

        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2));
        requestQueue.add(jsObjRequest);
        return requestQueue;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera result is checked on its own; the gallery, document and cancel cases form one
        // chain. A cancel needs no RESULT_OK check, so cancelling any of the three requests shows
        // the same toast.
        super.onActivityResult(requestCode, resultCode, data);
        if (TAKE_PICTURE == requestCode) {
            if (resultCode == RESULT_OK) {
                // The camera wrote straight to pictureImagePath through EXTRA_OUTPUT, so that file
                // is read back here. If decoding fails the bitmap stays null and the upload still
                // goes ahead.
                File imgFile = new File(pictureImagePath);
                String namet = "File Name : " + fileStr;
                Bitmap bitmap = null;
                try (InputStream imageStream = getContentResolver().openInputStream(Uri.fromFile(imgFile))) {
                    bitmap = BitmapFactory.decodeStream(imageStream);
                    // Only the preview is turned; the uploaded file is left as the camera saved
                    // it.
                    imageView.animate().rotation(90);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                progress_view.setVisibility(View.VISIBLE);
                postImage(pictureImagePath, "image/jpeg", bitmap, namet);
            }
        }
        if (requestCode == SELECT_IMAGE && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            // Only single picks are handled; if the result carries ClipData, nothing is copied or
            // uploaded.
            if (data.getClipData() == null) {
                try (InputStream inputStream = getContentResolver().openInputStream(uri)) {
                    String imgName = getFileName(uri);
                    // An empty display name (none found, or "." or "..") skips the copy and upload
                    // without any message.
                    if (!imgName.equals("")) {
                        // The content is copied into this app's own Downloads folder, because the
                        // upload needs a real file path and not a content URI.
                        File imgFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + imgName);
                        OutputStream outputStream = new FileOutputStream(imgFile);
                        try {
                            Bitmap bitmap = null;
                            int read;
                            // a zero-length buffer would make read() return 0 forever
                            byte[] bytes = new byte[Math.max(inputStream.available(), 8192)];
                            while ((read = inputStream.read(bytes)) != -1) {
                                outputStream.write(bytes, 0, read);
                            }
                            outputStream.flush();
                            String path = imgFile.getAbsolutePath();
                            Log.d("path", path);

                            // The first stream has already been read to the end, so a second
                            // stream is opened to decode the preview bitmap.
                            try (InputStream bitmapStream = getContentResolver().openInputStream(uri)) {
                                bitmap = BitmapFactory.decodeStream(bitmapStream);
                            }
                            progress_view.setVisibility(View.VISIBLE);
                            postImage(path, "image/jpeg", bitmap, imgName);

                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            outputStream.close();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        else if (requestCode == SELECT_PDF && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            if (data.getClipData() == null) {
                try (InputStream inputStream = getContentResolver().openInputStream(uri)) {
                    String imgName = getFileName(uri);
                    if (!imgName.equals("")) {
                        File imgFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + imgName);
                        OutputStream outputStream = new FileOutputStream(imgFile);
                        try {
                            Bitmap bitmap = null;
                            int read;
                            // a zero-length buffer would make read() return 0 forever
                            byte[] bytes = new byte[Math.max(inputStream.available(), 8192)];
                            while ((read = inputStream.read(bytes)) != -1) {
                                outputStream.write(bytes, 0, read);
                            }
                            outputStream.flush();
                            String path = imgFile.getAbsolutePath();
                            Log.d("path", path);
                            try (InputStream bitmapStream = getContentResolver().openInputStream(uri)) {
                                bitmap = BitmapFactory.decodeStream(bitmapStream);
                            }
                            // Every document shows the pdf drawable as its thumbnail; the bitmap
                            // decoded just above is replaced.
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pdf);
                            new CompressImageUtil();
                            progress_view.setVisibility(View.VISIBLE);
                            postImage(path, Utils.documentType(getContentResolver(), uri), bitmap, imgName);
                            Log.d("path", path);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            outputStream.close();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            Toast.makeText(getApplicationContext(), "User cancelled image capture", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the provider's display name reduced to its last path segment, so "a/b/report.pdf"
     * becomes "report.pdf" and the copy stays inside the Downloads folder. It returns "" when
     * there is no cursor or no row, when the lookup throws, or when the name is "." or "..". The
     * cursor is closed in every case.
     */
    private String getFileName(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null, null);
        String result = "";
        try {
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                Log.d("Display Name: ", result);
                if (result != null) {
                    result = new File(result).getName();
                    if (result.equals(".") || result.equals("..")) {
                        result = "";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private void postImage(String imagePath, String contentType, Bitmap thumbnail, String name) {
        // Sends the upload to the non-API base URL, with the context id and user id from
        // preferences in the query and the other ids fixed at 0.
        String ReqUrl = Constants.withoutApiPartUrl + "data/onboarding/org?mode=1&oId=" + AppPreferenceHandler.getContextId(ViewSubmissionDialog.this) + "&batchId=0+&blobId=0&dpId=0&imgId=0&token=&CurrentUserId=" + AppPreferenceHandler.getUserId(ViewSubmissionDialog.this);
        System.out.println(imagePath);
        File imgFile = new File(imagePath);
        // Multipart POST with the file under the "image" field and a timeout of 10 × 60 × 1000 =
        // 600000 ms; the "id" in the reply becomes blobId.
        Ion.with(this)
                .load("POST", ReqUrl)
                .setTimeout(10 * 60 * 1000)
                .uploadProgressHandler(new ProgressCallback() {
                    @SuppressLint("DefaultLocale")
                    @Override
                    public void onProgress(long downloaded, long total) {
                        progressBar2.setVisibility(View.VISIBLE);
                        hideLayout.setVisibility(View.VISIBLE);
                        // Keeps the raw byte counts because the percentage needs byte precision;
                        // the MB values below are only for the label.
                        long bytesDone = downloaded, bytesTotal = total;
                        // convert bytes to megabytes
                        downloaded = downloaded / 1024;
                        downloaded = downloaded / 1024;
                        // Integer division: 5242880 bytes ÷ 1024 ÷ 1024 gives 5 MB, and anything
                        // under 1048576 bytes shows as 0 MB.
                        total = total / 1024;
                        total = total / 1024;

                        if (downloaded >= downloaded && downloaded >= downloaded) {

                            int divisor = (int) total;

                            try {
                                // Uses raw bytes, so 2621440 sent of 5242880 gives 50. Progress
                                // reaching 100 does not update the bar, so the last value under
                                // 100 stays shown until the upload callback hides the bar.
                                int perCount = (int) ((bytesDone * 100) / bytesTotal);
                                if (perCount < 100) {
                                    progressBar2.setProgress(perCount);

                                    percentage.setText(String.valueOf(downloaded) + "/" + String.valueOf(divisor) + "MB");
                                    percentage1.setText(perCount + "/" + progressBar2.getMax() + "%");
                                }
                            } catch (ArithmeticException e) {
                                // the upload has no bytes
                                progressBar2.setProgress(0);
                                percentage.setText(String.valueOf(downloaded) + "/" + String.valueOf(divisor) + "MB");
                                percentage1.setText(0 + "/" + progressBar2.getMax() + "%");
                            }
                        }

                    }
                })
                .setMultipartFile("image", contentType, imgFile)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        try {
                            if (result != null) {
                                JSONObject obj = new JSONObject(result);

                                progressBar2.setVisibility(View.GONE);
                                progressBar1.setVisibility(View.GONE);
                                hideLayout.setVisibility(View.GONE);
                                progress_view.setVisibility(View.GONE);
                                // Setting blobId here is what lets the next save link the uploaded
                                // file to the submission.
                                blobId = obj.getString("id");
                                imageView.setImageBitmap(thumbnail);
                                imageView.setVisibility(View.VISIBLE);
                                image_view_layout.setVisibility(View.VISIBLE);
                                fileNameTv.setText(name);
                                Log.d("blob", blobId);
                                Toast.makeText(getApplicationContext(), "File upload.", Toast.LENGTH_SHORT).show();

                                dialogsUtils.dismissProgressDialog();
                            } else {
                                progressBar1.setVisibility(View.GONE);
                                hideLayout.setVisibility(View.GONE);
                                progressBar2.setVisibility(View.GONE);
                                progress_view.setVisibility(View.GONE);
                                Toast.makeText(getApplicationContext(), "failed", Toast.LENGTH_SHORT).show();
                                dialogsUtils.dismissProgressDialog();
                            }
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Something went wrong.", Toast.LENGTH_SHORT).show();
                            progressBar1.setVisibility(View.GONE);
                            hideLayout.setVisibility(View.GONE);
                            progress_view.setVisibility(View.GONE);
                            progressBar2.setVisibility(View.GONE);
                            dialogsUtils.dismissProgressDialog();
                        }
                        // The dialog is dismissed again here so that every path, including the
                        // catch, ends with it closed.
                        dialogsUtils.dismissProgressDialog();
                    }
                });
    }
}
