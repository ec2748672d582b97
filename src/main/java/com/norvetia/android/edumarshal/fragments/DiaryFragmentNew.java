/*
 * Lets a teacher compose a diary or assignment entry and post it to the server, either for chosen
 * students of one batch or for several batch-and-subject pairs at once. On creation it chains two
 * GET requests: first the batch ids mapped to the user, then the context's batch list, filtered by
 * those ids to fill the batch spinner. Picking a batch fetches its subjects, and the student and
 * multi-batch pickers load on tap. Camera, gallery and document picks return through
 * onActivityResult and are Base64-encoded and uploaded one at a time. Each returned id joins
 * parallel lists that the grid adapter shows and the final POST attaches.
 */
package com.norvetia.android.edumarshal.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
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
import com.norvetia.android.edumarshal.activities.DashboardsActivity;
import com.norvetia.android.edumarshal.activities.TeachersDiaryActivity;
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
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted by TeachersDiaryActivity, because onCreateView casts the host to that class to
 * register this fragment as its back-press listener. Any other host makes that cast throw
 * ClassCastException.
 */
public class DiaryFragmentNew extends Fragment implements TeachersDiaryActivity.OnBackPressedListener {

    /**
     * Request codes matched in onActivityResult. The document picker uses the literal 1 rather
     * than a constant, and the gallery permission prompt uses the literal 12.
     */
    private static final int CAMERA_PIC_REQUEST = 1337;
    private static final int SELECT_IMAGE = 1338;
    public static final int EXTERNAL_STORAGE_PERMISSION_CONSTANT = 100;
    private static final int REQUEST_PERMISSION_SETTING = 101;
    /**
     * Same value as Activity.RESULT_CANCELED. The final else-if in onActivityResult compares
     * resultCode against it.
     */
    private static final int RESULT_CANCELED = 0;
    Spinner spinnerBatch, spinnerSubject;
    TextView asShowDate, textview;
    EditText title, diaryContent;
    CheckBox multipleBatchSelection;
    /**
     * Only dateTime gets an initial value, the empty string, and it is posted as that empty
     * dueDate until a date is picked. partUrl is the API base that every request path is appended
     * to. id holds the blob id most recently parsed by receiveBlobId.
     */
    String stringUserId, categoryId, accessToken, roleId, contextId, partUrl, subjectBatchContains, id, dateTime = "";
    Url apiUrl;
    Button buttonSend, buttonCancel;
    HorizontalGridView horizontalGridView;
    DiarySubjectSpinnerAdapter spinnerListAdapter2;
    ArrayList<String> subName, subjectIdArray;
    ArrayList<String> stBatch, stBatchId;
    DiaryBatchSpinnerAdapter spinnerViewAdapter;
    DialogsUtils dialogsUtils;
    LinearLayout hideSpinners, hideStudentNameLayout, hideBatchSubjectNameLayout;
    ArrayList<CheckModelClass> stName;
    /**
     * studentIdUpdated and updatedList are handed to StudentNameDialog, and sendRequest reads
     * studentIdUpdated as the chosen student ids. Both are cleared whenever the batch changes or
     * the student picker is reopened.
     */
    ArrayList<String> allotedBatchId, studentId, studentIdUpdated = new ArrayList<>(), updatedList = new ArrayList<>();
    DatePickerDialog picker;
    View view;
    TextView studentNameTextview, batchSubjectNameTextview;
    /**
     * height is the screen height in pixels, passed to the student and batch-subject dialogs.
     * checkFile tells getBlobId which body to build: 1 for camera, 2 for gallery, 3 for document.
     * It must be set before each getBlobId call.
     */
    int height, checkFile;
    Boolean checkBoxState;
    /**
     * Selected batch and subject ids, empty while a spinner sits on its placeholder row. The
     * student picker needs batchIdIndex and the single-batch send needs subjectIdIndex, so each
     * refuses to proceed while its value is empty.
     */
    String batchIdIndex = "", subjectIdIndex = "";
    DiaryGridAdapter adapter;
    /**
     * base64Array, imgBitmap and blobId grow together, one entry per successful upload, and the
     * grid adapter displays them. They must keep the same indices, so nothing should add to only
     * one of them.
     */
    ArrayList<String> base64Array = new ArrayList<>();
    TextView fab1, fab2, fab3;
    String newFormatedDate, formattedDate, assignmentName;
    ImageView fullImage;
    File myFile;
    private SharedPreferences permissionStatus;
    private boolean sentToSettings = false;
    String filepath;
    Intent intent;
    InternetDetector cd;
    Boolean isInternetPresent = false;
    Bundle bundle;
    ArrayList<String> blobId = new ArrayList<>();
    ArrayList<BitmapModelClass> imgBitmap = new ArrayList<>();
    LinearLayout myLayout;
    Uri file_uri, imageUri;
    /**
     * Absolute path of the file the camera writes to. cameraOnClick sets it and the capture result
     * reads it back.
     */
    private String pictureImagePath = "";
    int count = 0;
    /**
     * Retry settings for the GET requests: 30000 ms timeout, up to 3 retries and backoff
     * multiplier 2. Under Volley's DefaultRetryPolicy the timeout grows by itself times 2 per
     * retry, so 30 s, 90 s, then 270 s. Uploads and posts reuse only the multiplier.
     */
    public static final float VOLLEY_BACKUP_MULTI = 2.0f;
    public static final int VOLLEY_MAX_RETRIES = 3, VOLLEY_TIMEOUT = 30000;
    /**
     * Longest side passed to Utils.scaleKeepingRatio for camera and gallery pictures before they
     * are encoded.
     */
    final int THUMBNAIL_SIZE = 2048, THUMBNAIL_SIZE_SMALL = 600;
    Boolean isFABOpen = false;
    /**
     * File name sent as FileName for document uploads. It is null until a document pick resolves a
     * name, and keeps the previous name when a later URI has neither a content nor a file scheme.
     */
    String displayName = null;
    TextView multipleBatch;
    /**
     * Multi-batch state. batchAndSubjectArray, batchSubjectIdArray and batchIdArray are parallel
     * lists rebuilt from EmployeeSubjectMapping on each tap of the batch-subject label.
     */
    ArrayList<String> batchIdArray = new ArrayList<>(), batchSubjectIdArray = new ArrayList<>();
    ArrayList<BatchSubjectModel> batchAndSubjectArray = new ArrayList<>();
    /**
     * The three lists below go to SubjectBatchNameDialog. sendRequest1 reads them index by index
     * to build the multi-class payload.
     */
    ArrayList<String> updatedBatchSubjectList = new ArrayList<>();
    ArrayList<String> batchIdUpdated = new ArrayList<>();
    ArrayList<String> subjectidUpdated = new ArrayList<>();
    /**
     * Request code passed with the camera permission prompt.
     */
    final int MY_PERMISSIONS_REQUEST_USE_CAMERA = 1008;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Back press starts the dashboard as a new activity instead of popping this fragment.
     */
    @Override
    public void doBack() {
        Intent intent = new Intent(getActivity(), DashboardsActivity.class);
        startActivity(intent);
    }

    /**
     * initializeUI must run before any listener is set, because it assigns every view field used
     * below. getSavedSharedPreferences must run before getAllotedBatch, because that URL embeds
     * the user id.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((TeachersDiaryActivity)getActivity()).setOnBackPressedListener(this);
        view = inflater.inflate(R.layout.diary_fragment_new, container, false);
        cd = new InternetDetector(getActivity());
        initializeUI();

        formattedDate = Utils.dateFormatddmmyy();
        newFormatedDate = Utils.dateFormatyymmdd();

        // Screen height is captured once here and later passed to both pick dialogs.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        checkBoxState = multipleBatchSelection.isChecked();

        multipleBatchSelection.setOnClickListener(view15 -> handleMultipleBatchSelection());

        batchSubjectNameTextview.setOnClickListener(view18 -> getBatchAndSubject());

        buttonCancel.setOnClickListener(view16 -> {
            Intent intent = new Intent(getActivity(), DashboardsActivity.class);
            startActivity(intent);
        });

        title.setOnClickListener(view17 -> title.setCursorVisible(true));

        diaryContent.setOnClickListener(view19 -> diaryContent.setCursorVisible(true));


        // The student list is fetched afresh on every tap, so it always reflects the currently
        // selected batch.
        studentNameTextview.setOnClickListener(view110 -> handleStudentNameSelection());

        fab3.setOnClickListener(view112 ->openDocumentPicker());

        fab2.setOnClickListener(view113 -> requestCameraPermission());

        fab1.setOnClickListener(view114 -> openGallery());

        buttonSend.setOnClickListener(view115 -> handleSendButtonClick());

        asShowDate.setOnClickListener(view116 -> showDatePickerDialog());

        // Applies the checkbox's initial state from the layout, using the same visibility rules
        // that handleMultipleBatchSelection applies on later clicks.
        if (checkBoxState) {
            hideSpinners.setVisibility(View.GONE);
            studentNameTextview.setVisibility(View.GONE);
            batchSubjectNameTextview.setVisibility(View.VISIBLE);
        } else {
            hideSpinners.setVisibility(View.VISIBLE);
            studentNameTextview.setVisibility(View.VISIBLE);
            batchSubjectNameTextview.setVisibility(View.GONE);
        }

        getSavedSharedPreferences();

        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        dialogsUtils = new DialogsUtils();

        // The progress dialog shown here is dismissed in getBatchDetails once the batch list is
        // parsed. The request is queued before the spinner adapters below exist. Volley delivers
        // responses on the main thread after onCreateView returns, so stBatch and
        // spinnerViewAdapter are ready by then. Without a network the user is sent to the
        // dashboard.
        if (Utils.isNetWorkAvailable(getActivity())) {
            dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "");
            getAllotedBatch();
        } else {
            Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_LONG).show();
            Intent intent = new Intent(getActivity(), DashboardsActivity.class);
            startActivity(intent);
        }

        subName = new ArrayList<>();
        subjectIdArray = new ArrayList<>();
        // Index 0 of each spinner list is a placeholder whose id is "0", and the listeners treat
        // that id as no selection. Names and ids are parallel lists, so spinner position i maps to
        // subjectIdArray.get(i).
        subName.add("Select Subject");
        subjectIdArray.add("0");

        spinnerListAdapter2 = new DiarySubjectSpinnerAdapter(getActivity(), subName, subjectIdArray);
        spinnerSubject.setAdapter(spinnerListAdapter2);

        // Posted so getHeight is read after layout. Called directly here it would return 0, and
        // the drop-down would not be offset below the spinner.
        spinnerSubject.post(new Runnable() {
            @Override
            public void run() {
                spinnerSubject.setDropDownVerticalOffset(spinnerSubject.getHeight());
            }
        });

        spinnerSubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder row clears subjectIdIndex, which blocks the single-batch send
                // until a real subject is chosen.
                if (!subjectIdArray.get(position).equals("0")) {
                    subjectIdIndex = subjectIdArray.get(position);
                } else {
                    subjectIdIndex = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        stBatchId = new ArrayList<>();
        stBatch = new ArrayList<>();
        stBatch.add("Select Batch");
        stBatchId.add("0");
        // stBatch and stBatchId start with only the placeholder. receiveBatchData later appends
        // the allotted batches after it.
        spinnerViewAdapter = new DiaryBatchSpinnerAdapter(getActivity(), stBatch, stBatchId);
        spinnerBatch.setAdapter(spinnerViewAdapter);

        spinnerBatch.post(new Runnable() {
            @Override
            public void run() {
                spinnerBatch.setDropDownVerticalOffset(spinnerBatch.getHeight());
            }
        });

        spinnerBatch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a real batch discards chosen students, since they belong to the
                // previous batch. It then re-attaches the subject adapter and fetches that batch's
                // subjects. The progress dialog opened here is dismissed in getSubjectDetails.
                if (!stBatchId.get(position).equals("0")) {
                    studentNameTextview.setText("");
                    batchIdIndex = stBatchId.get(position);
                    studentNameTextview.setText("");
                    studentIdUpdated.clear();
                    updatedList.clear();
                    dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "");
                    spinnerSubject.setAdapter(spinnerListAdapter2);
                    getSubjectDetails();
                } else {
                    // Returning to the placeholder clears the batch id and any chosen students, so
                    // the student picker refuses to open until a batch is chosen again.
                    studentNameTextview.setText("");
                    studentIdUpdated.clear();
                    updatedList.clear();
                    batchIdIndex = "";
                    spinnerSubject.setAdapter(spinnerListAdapter2);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The grid adapter receives the same three list objects that getBlobId appends to and the
        // send handlers clear. notifyDataSetChanged on it is how new thumbnails appear.
        adapter = new DiaryGridAdapter(getActivity(), imgBitmap, base64Array, blobId);
        horizontalGridView.setAdapter(adapter);

        return view;
    }
    private void openGallery() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 12);
            } else {
                intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, SELECT_IMAGE);
            }
        } else {
            intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, SELECT_IMAGE);
        }
    }

    /**
     * Binds view fields from the inflated layout. view must already hold that layout, so this has
     * to run after inflate.
     */
    private void initializeUI() {
        studentNameTextview = (TextView) view.findViewById(R.id.student_name_textview);
        asShowDate = (TextView) view.findViewById(R.id.as_show_date);
        spinnerBatch = (Spinner) view.findViewById(R.id.spinner_batch);
        spinnerSubject = (Spinner) view.findViewById(R.id.spinner_subject);
        buttonSend = (Button) view.findViewById(R.id.button_send);
        buttonCancel = (Button) view.findViewById(R.id.button_cancel);
        title = (EditText) view.findViewById(R.id.title);
        diaryContent = (EditText) view.findViewById(R.id.diary_content);
        multipleBatchSelection = (CheckBox) view.findViewById(R.id.multiple_batch_selection);
        batchSubjectNameTextview = (TextView) view.findViewById(R.id.batch_subject_name_textview);
        hideSpinners = (LinearLayout) view.findViewById(R.id.hide_spinners);
        fab2 = view.findViewById(R.id.fab2);
        fab3 = view.findViewById(R.id.fab3);
        fab1 = view.findViewById(R.id.fab1);
        horizontalGridView = view.findViewById(R.id.horizontal_grid_view);
    }

    /**
     * Reads session values once. The user id and context id go into request URLs, and
     * assignmentName prefixes the success toast after a post.
     */
    private void getSavedSharedPreferences() {
        stringUserId = AppPreferenceHandler.getUserId(getActivity());
        accessToken = AppPreferenceHandler.getAccessToken(getActivity());
        contextId = AppPreferenceHandler.getContextId(getActivity());
        roleId = AppPreferenceHandler.getRoleId(getActivity());
        categoryId = AppPreferenceHandler.getCategoryId(getActivity());
        assignmentName = AppPreferenceHandler.getAssignmentModuleName(getActivity());
    }

    /**
     * Multi-batch mode hides the spinners and the student picker and shows the batch-subject
     * picker. handleSendButtonClick reads the same checkbox to choose between sendRequest1 and
     * sendRequest.
     */
    private void handleMultipleBatchSelection() {
        if (multipleBatchSelection.isChecked()) {
            hideSpinners.setVisibility(View.GONE);
            studentNameTextview.setVisibility(View.GONE);
            batchSubjectNameTextview.setVisibility(View.VISIBLE);
        } else {
            hideSpinners.setVisibility(View.VISIBLE);
            studentNameTextview.setVisibility(View.VISIBLE);
            batchSubjectNameTextview.setVisibility(View.GONE);
        }
    }

    private void openDocumentPicker() {

        Intent intent;

        intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/pdf", "application/vnd.ms-powerpoint", "application/msword"});
        intent.setAction(Intent.ACTION_GET_CONTENT);

        startActivityForResult(intent, 1);
    }

    /**
     * Any earlier student choice is cleared before fetching, so each opening of the picker starts
     * empty. A batch must be chosen first because the request URL embeds batchIdIndex.
     */
    private void handleStudentNameSelection() {
        studentIdUpdated.clear();
        updatedList.clear();
        studentNameTextview.setText("");
        if (batchIdIndex.equals("")) {
            Toast.makeText(getActivity(), "Please Select Batch First", Toast.LENGTH_SHORT).show();
        } else {
            dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "");
            getStudentName();
        }
    }

    /**
     * Validation depends on the mode. Multi-batch needs content, title and a non-empty
     * batch-subject label. Single-batch needs content, title, a non-empty student label and a
     * chosen subject. The date is not checked, so an unpicked date posts an empty dueDate. With no
     * connection the user is sent to the dashboard.
     */
    private void handleSendButtonClick() {
        boolean isInternetPresent = cd.isConnectingToInternet();
        String diaryContentString = diaryContent.getText().toString();
        String titleString = title.getText().toString();
        String studentNAme = studentNameTextview.getText().toString();
        String batchSubjectName = batchSubjectNameTextview.getText().toString();

        if (isInternetPresent) {
            if (multipleBatchSelection.isChecked()) {
                if (diaryContentString.isEmpty() || batchSubjectName.isEmpty() || titleString.isEmpty()) {
                    Toast.makeText(getActivity(), "All fields are mandatory", Toast.LENGTH_SHORT).show();
                } else {
                    dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "");
                    sendRequest1(diaryContentString, titleString);
                }
            } else {
                if (diaryContentString.isEmpty() || studentNAme.isEmpty() || titleString.isEmpty() || subjectIdIndex.equals("")) {
                    Toast.makeText(getActivity(), "All fields are mandatory", Toast.LENGTH_SHORT).show();
                } else {
                    dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "");
                    sendRequest(diaryContentString, titleString);
                }
            }
        } else {
            Toast.makeText(getActivity(), "Please make sure internet connection is available", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(getActivity(), DashboardsActivity.class);
            startActivity(intent);
        }
    }

    /**
     * The picker's month is zero-based, hence the +1. Day 5 of the third month of year Y displays
     * as 5-3-Y and is stored in dateTime as Y-3-5, with neither part zero-padded.
     */
    private void showDatePickerDialog() {

        final Calendar c = Calendar.getInstance();
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        int mMonth = c.get(Calendar.MONTH);
        int mYear = c.get(Calendar.YEAR);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), (datePicker, year, monthOfYear, dayOfMonth) -> {
            asShowDate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
            dateTime = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            Toast.makeText(getActivity(), dateTime, Toast.LENGTH_SHORT).show();
        }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * Uploads one encoded file and records the returned id. Types 1 and 2 send only base64String.
     * Type 3 also sends the file name, IsNotImage set to 1, and a content type from
     * Utils.documentType on file_uri. The body is built synchronously from checkFile, so the
     * caller's assignment just before the call is what counts.
     */
    private RequestQueue getBlobId(final String myBase64Image, final Bitmap bitmap) {
        String url = partUrl + "UploadCameraPicture";
        RequestQueue queueBlobId = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();
        JSONObject object = new JSONObject();
        try {
            if (checkFile == 1) {
                object.put("base64String", myBase64Image);

                Log.d("base64String", myBase64Image);
                Log.d("Object", String.valueOf(object));
            } else if (checkFile == 2) {
                object.put("base64String", myBase64Image);

                Log.d("base64String", myBase64Image);
                Log.d("Object", String.valueOf(object));
            } else if (checkFile == 3) {
                object.put("base64String", myBase64Image);
                object.put("FileName", displayName);
                object.put("IsNotImage", 1);
                object.put("ContentType", Utils.documentType(getActivity().getContentResolver(), file_uri));

                Log.d("base64String", myBase64Image);
                Log.d("FileName", displayName);
                Log.d("IsNotImage", "1");
                Log.d("ContentType", "application/pdf");
                Log.d("Object", String.valueOf(object));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // On success the id is parsed into the field id. An empty or "null" id is dropped without
        // a toast. Otherwise the encoded string, thumbnail and id are appended together, so the
        // three grid lists keep matching indices.
        JsonObjectRequest jsObjRequest1 = new JsonObjectRequest(Request.Method.POST, url, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    receiveBlobId(response);

                    if (!id.equals("") && !id.equals("null")) {
                        base64Array.add(myBase64Image);
                        imgBitmap.add(new BitmapModelClass(bitmap));
                        adapter.notifyDataSetChanged();
                        blobId.add(id);
                    }
                    dialogsUtils.dismissProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialogsUtils.dismissProgressDialog();
                }
                dialogsUtils.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils.dismissProgressDialog();
                Toast.makeText(getActivity(), "Please try again later", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            public String getBodyContentType() {
                return ("application/json");
            }

            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(getActivity());
            }
        };

        // Uploads get a 100000 ms timeout and zero retries, so Volley never resends a large body
        // after a timeout.
        jsObjRequest1.setRetryPolicy(new DefaultRetryPolicy(100000, 0,
                VOLLEY_BACKUP_MULTI));
        queueBlobId.add(jsObjRequest1);
        return queueBlobId;
    }

    /**
     * Uses getString, so a missing id key throws JSONException, which the caller catches. A JSON
     * null comes back as the text "null", which is why the caller checks for that string.
     */
    private void receiveBlobId(JSONObject response) throws JSONException {
        id = response.getString("id");

    }
    /**
     * Three pick results feed getBlobId, each setting checkFile immediately before the call. The
     * trailing else-if is paired only with the document check, so a canceled camera or gallery
     * result also shows the Cancelled toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAMERA_PIC_REQUEST && resultCode == Activity.RESULT_OK) {
            // The camera writes to pictureImagePath instead of returning data, so the result is
            // read from disk. If the file does not exist, nothing happens.
            File imgFile = new File(pictureImagePath);
            if (imgFile.exists()) {
                try {
                    Bitmap decodeBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    // The photo is decoded at full size, passed to scaleKeepingRatio with 2048,
                    // then JPEG-compressed at quality 80 and Base64-encoded. Catching
                    // OutOfMemoryError makes a very large photo fail silently rather than crash.
                    Bitmap myBitmap = Utils.scaleKeepingRatio(decodeBitmap, THUMBNAIL_SIZE);
                    String myBase64Image = encodeToBase64(myBitmap, Bitmap.CompressFormat.JPEG, 80);

                    dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "");
                    checkFile = 1;
                    getBlobId(myBase64Image, myBitmap);

                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        }
        if (requestCode == SELECT_IMAGE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Without ClipData the single picked URI is in getData. A stream that cannot be
                // decoded shows a toast and ends the method.
                if (data.getClipData() == null) {
                    // Single image picked
                    imageUri = data.getData();
                    try (InputStream imageStream = getActivity().getContentResolver().openInputStream(imageUri)) {
                        Bitmap decodeFile = BitmapFactory.decodeStream(imageStream);
                        if (decodeFile == null) {
                            Toast.makeText(getActivity(), "Please try again later", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Bitmap myBitmap = Utils.scaleKeepingRatio(decodeFile, THUMBNAIL_SIZE);
                        String myBase64Image = encodeToBase64(myBitmap, Bitmap.CompressFormat.JPEG, 80);

                        dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "");
                        checkFile = 2;
                        getBlobId(myBase64Image, myBitmap);

                    } catch (IOException | OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                } else {
                    // With ClipData, more than two items only shows a toast. One or two items are
                    // each decoded and uploaded in turn, each with its own progress dialog and
                    // request. An item that fails to decode is skipped with a toast.
                    if (data.getClipData().getItemCount() > 2) {
                        Toast.makeText(getActivity(), "Only 1 Images can be select at a time", Toast.LENGTH_SHORT).show();
                    } else {
                        for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                            imageUri = data.getClipData().getItemAt(i).getUri();
                            try (InputStream imageStream = getActivity().getContentResolver().openInputStream(imageUri)) {
                                Bitmap decodeFile = BitmapFactory.decodeStream(imageStream);
                                if (decodeFile == null) {
                                    Toast.makeText(getActivity(), "Please try again later", Toast.LENGTH_SHORT).show();
                                    continue;
                                }
                                Bitmap myBitmap = Utils.scaleKeepingRatio(decodeFile, THUMBNAIL_SIZE);
                                String myBase64Image = encodeToBase64(myBitmap, Bitmap.CompressFormat.JPEG, 80);

                                dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "");
                                checkFile = 2;
                                getBlobId(myBase64Image, myBitmap);

                            } catch (IOException | OutOfMemoryError e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        // Document result: the display name is resolved first, because getBlobId reads displayName
        // when checkFile is 3.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if (data.getClipData() == null) {
                    // Single document picked

                    file_uri = data.getData();

                    file_uri = data.getData();
                    String imageUrl = file_uri.toString();

                    myFile = new File(imageUrl);
                    myFile.getAbsolutePath();

                    // content URIs take their name from the provider's DISPLAY_NAME column. The
                    // finally block closes the cursor even if the query or the read throws.
                    if (imageUrl.startsWith("content://")) {
                        Cursor cursor = null;
                        try {
                            cursor = getActivity().getContentResolver().query(file_uri, null, null, null, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                            }
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    } else if (imageUrl.startsWith("file://")) {
                        displayName = myFile.getName();
                    }

                    // The document is read in full and Base64-encoded without scaling. Its grid
                    // thumbnail is always the bundled pdfimg drawable, whatever the file type.
                    try (InputStream imageStream = getActivity().getContentResolver().openInputStream(data.getData())) {
                        byte[] fileBytes = Utils.readAllBytes(imageStream);
                        String myBase64Image = Base64.encodeToString(fileBytes, Base64.DEFAULT);

                        Bitmap myBitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.pdfimg);
                        dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "");
                        checkFile = 3;
                        getBlobId(myBase64Image, myBitmap);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (data.getClipData().getItemCount() > 2) {
                        Toast.makeText(getActivity(), "Only 1 Item can be select at a time", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            Toast.makeText(getActivity(), "Cancelled", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Compresses the bitmap into memory and Base64-encodes the bytes. Base64.DEFAULT wraps its
     * output with line breaks, so the uploaded string contains newlines.
     */
    public static String encodeToBase64(Bitmap image, Bitmap.CompressFormat compressFormat, int quality) {
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        image.compress(compressFormat, quality, byteArrayOS);
        return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Fetches every subject-batch mapping for the session, with no query parameters unlike
     * getSubjectDetails. It opens SubjectBatchNameDialog, or EmptyBatchDialog when nothing came
     * back. Unlike the student picker, it opens no progress dialog before the request.
     */
    private RequestQueue getBatchAndSubject() {

        String url = partUrl + "EmployeeSubjectMapping";

        RequestQueue queue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveBatchAndSubject(response);
                    if (batchAndSubjectArray.isEmpty()) {
                        dialogsUtils.dismissProgressDialog();
                        EmptyBatchDialog emptyBatchDialog = new EmptyBatchDialog();
                        emptyBatchDialog.showDialog(getActivity(), 1);
                    } else {
                        dialogsUtils.dismissProgressDialog();
                        SubjectBatchNameDialog subjectBatchNameDialog = new SubjectBatchNameDialog();
                        // The *Updated lists handed over here are the ones sendRequest1 later
                        // reads to build assignmentMultiPleClass.
                        subjectBatchNameDialog.showDialog(getActivity(), batchAndSubjectArray, height, batchSubjectIdArray, batchIdArray, updatedBatchSubjectList, batchIdUpdated, subjectidUpdated, "1");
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
                // A failed request sends the user back to the dashboard instead of leaving the
                // picker closed.
                Log.e("error", error.toString());
                Toast.makeText(getActivity(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
                Intent intent = new Intent(getActivity(), DashboardsActivity.class);
                startActivity(intent);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(getActivity());
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                VOLLEY_TIMEOUT,
                VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI
        ));

        queue.add(stringRequest);
        return queue;
    }


    /**
     * Rebuilds the three parallel lists. Each label reads subject[course(batch)], so subject
     * Maths, course C and batch B gives Maths[C(B)]. allotedBatchId is replaced with an empty list
     * here. A missing key makes getString throw, leaving only the rows added before it.
     */
    private void receiveBatchAndSubject(String response) throws JSONException, ParseException {

        batchAndSubjectArray.clear();
        batchSubjectIdArray.clear();
        batchIdArray.clear();
        allotedBatchId = new ArrayList<>();

        JSONArray jsonArray = new JSONArray(response);

        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject thisObject = jsonArray.getJSONObject(i);
                String batchId = thisObject.getString("batchId");
                String subjectId = thisObject.getString("subjectId");
                String subjectIdName = thisObject.getString("subjectName");
                String batchIdName = thisObject.getString("batchName");
                String courseName = thisObject.getString("courseName");

                String checkSubjectName = subjectIdName + "[" + courseName + "(" + batchIdName + ")]";
                batchAndSubjectArray.add(new BatchSubjectModel(checkSubjectName));
                batchSubjectIdArray.add(subjectId);
                batchIdArray.add(batchId);
                Log.d("batchId", batchId);
            }
        }
    }

    /**
     * First step of the load chain. It gets the batch ids mapped to the user and passes them to
     * getBatchDetails. On error it sends the user to the dashboard.
     */
    private RequestQueue getAllotedBatch() {

        String url = partUrl + "EmployeeBatchMapping?userId=" + stringUserId;

        RequestQueue queue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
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
                Toast.makeText(getActivity(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getActivity(), DashboardsActivity.class);
                startActivity(intent);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(getActivity());
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                VOLLEY_TIMEOUT,
                VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI
        ));

        queue.add(stringRequest);
        return queue;
    }


    /**
     * Collects batchId from each element. An empty array gives an empty list, which makes
     * getBatchDetails keep no batch and show EmptyBatchDialog.
     */
    private void receiveAllotedBatchData(String response) throws JSONException, ParseException {

        allotedBatchId = new ArrayList<>();

        JSONArray jsonArray = new JSONArray(response);

        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject thisObject = jsonArray.getJSONObject(i);
                String batchId = thisObject.getString("batchId");
                allotedBatchId.add(batchId);
            }
        }
    }

    /**
     * Gets every batch of the context, grouped by course, and keeps only the allotted ones. The
     * shown path dismisses the progress dialog from onCreateView here.
     */
    private RequestQueue getBatchDetails(final ArrayList<String> allotedBatchId) {

        String url = partUrl + "Batch/" + contextId + "?y=0";

        RequestQueue queue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveBatchData(response, allotedBatchId);
                    // Size 1 means only the placeholder is present, so no batch of this context is
                    // allotted to the user.
                    if (stBatch.size() == 1) {
                        EmptyBatchDialog emptyBatchDialog = new EmptyBatchDialog();
                        emptyBatchDialog.showDialog(getActivity(), 1);
                    }
                    spinnerViewAdapter.notifyDataSetChanged();
                    dialogsUtils.dismissProgressDialog();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                }
                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(getActivity(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
                Intent intent = new Intent(getActivity(), DashboardsActivity.class);
                startActivity(intent);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(getActivity());
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                VOLLEY_TIMEOUT,
                VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI
        ));

        queue.add(stringRequest);
        return queue;
    }


    /**
     * Appends, without clearing, a course(batch) label and its id for each batch whose id is in
     * batchIDsStored. For course C holding batches b1 and b2 with only b2 allotted, one row,
     * C(name of b2), is added. The placeholder stays at index 0.
     */
    private void receiveBatchData(String response, ArrayList<String> batchIDsStored) throws JSONException, ParseException {

        JSONArray jsonArray = new JSONArray(response);

        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject thisObject = jsonArray.getJSONObject(i);
                String courseName = thisObject.getString("courseName");
                JSONArray batchsArray = thisObject.getJSONArray("batchs");

                if (batchsArray.length() != 0) {
                    for (int j = 0; j < batchsArray.length(); j++) {
                        JSONObject thisBatchObject = batchsArray.getJSONObject(j);
                        String batchId = thisBatchObject.getString("id");

                        // contains compares strings with equals, so the ids from the two endpoints
                        // must match as text.
                        if (batchIDsStored.contains(batchId)) {
                            String zeroIndexKeyValue = thisBatchObject.getString("batchName");
                            String checkCourseName = courseName + "(" + zeroIndexKeyValue + ")";
                            stBatch.add(checkCourseName);
                            stBatchId.add(batchId);
                        }
                    }
                }
            }
        }
    }

    private RequestQueue getSubjectDetails() {

        // The URL embeds batchIdIndex, so the batch spinner listener sets it before calling this
        // method.
        String url = partUrl + "EmployeeSubjectMapping?userid=" + stringUserId + "&batchid=" + batchIdIndex;

        RequestQueue queue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveSubjectData(response);
                    // Size 1 means only the placeholder is present, so the batch spinner is
                    // reopened to prompt for another batch.
                    if (subName.size() == 1) {
                        spinnerBatch.performClick();
                    }
                    spinnerListAdapter2.notifyDataSetChanged();
                    dialogsUtils.dismissProgressDialog();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                }
                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(getActivity());
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                VOLLEY_TIMEOUT,
                VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI
        ));
        queue.add(stringRequest);
        return queue;
    }


    /**
     * Both lists are reset to the placeholder before filling, so index 0 always holds id "0".
     * Blank or "null" names display as "-" but keep their id. An empty array shows a toast and
     * clicks the batch spinner open.
     */
    private void receiveSubjectData(String response) throws JSONException, ParseException {
        subName.clear();
        subjectIdArray.clear();
        subName.add("Select Subject");
        subjectIdArray.add("0");

        String subjectName, subjectId;

        JSONArray jsonArray = new JSONArray(response);

        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject thisObject = jsonArray.getJSONObject(i);
                subjectName = thisObject.getString("subjectName");
                if (subjectName.equals("") || subjectName.equals("null")) {
                    subjectName = "-";
                }
                subjectId = thisObject.getString("subjectId");
                subjectIdArray.add(subjectId);
                subName.add(subjectName);
            }
        } else {
            Toast.makeText(getActivity(), "Sorry no subject is alloted to you. Try another batch", Toast.LENGTH_SHORT).show();
            spinnerBatch.performClick();
        }
    }

    /**
     * Gets the students of batchIdIndex. It opens StudentNameDialog with the names, the parallel
     * studentId list and the lists sendRequest later reads, or StudentNameEmptyDialog when none
     * came back.
     */
    private RequestQueue getStudentName() {

        // The batch id is a path segment here, so an empty batchIdIndex is prevented earlier by
        // handleStudentNameSelection.
        String url = partUrl + "User/GetStudentByBatch/" + batchIdIndex + "?studentByBatch=0";

        RequestQueue queue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveStudent(response);

                    if (stName.isEmpty()) {
                        StudentNameEmptyDialog studentNameEmptyDialog = new StudentNameEmptyDialog();
                        studentNameEmptyDialog.showDialog(getActivity());
                    } else {

                        StudentNameDialog studentNameDialog = new StudentNameDialog();
                        studentNameDialog.showDialog(getActivity(), stName, height, updatedList, studentId, studentIdUpdated);
                    }
                    dialogsUtils.dismissProgressDialog();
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
                dialogsUtils.dismissProgressDialog();
                Toast.makeText(getActivity(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getActivity(), DashboardsActivity.class);
                startActivity(intent);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(getActivity());
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                VOLLEY_TIMEOUT,
                VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI
        ));
        queue.add(stringRequest);
        return queue;
    }


    /**
     * Builds each name from three optional parts. A missing key gives "-", and a present but empty
     * or "null" value gives an empty string. So firstName A, no middleName key and lastName B
     * gives "A - B", while a middleName of "null" gives "A  B" with two spaces. userId is
     * required, so a missing one throws and no dialog opens.
     */
    private void receiveStudent(String response) throws JSONException, ParseException {

        String firstName, lastName, middleName, studentname, studentId1;

        // Both lists are fresh on each call and filled in the same loop, so stName and studentId
        // stay index-aligned.
        stName = new ArrayList<>();
        studentId = new ArrayList<>();

        JSONArray jsonArray = new JSONArray(response);

        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject thisObject = jsonArray.getJSONObject(i);
                if (thisObject.has("firstName")) {
                    firstName = thisObject.getString("firstName");
                    if (firstName.equals("") || firstName.equals("null")) {
                        firstName = "";
                    }
                } else {
                    firstName = "-";
                }
                if (thisObject.has("middleName")) {
                    middleName = thisObject.getString("middleName");
                    if (middleName.equals("") || middleName.equals("null")) {
                        middleName = "";
                    }
                } else {
                    middleName = "-";
                }

                if (thisObject.has("lastName")) {
                    lastName = thisObject.getString("lastName");
                    if (lastName.equals("") || lastName.equals("null")) {
                        lastName = "";
                    }
                } else {
                    lastName = "-";
                }

                studentId1 = thisObject.getString("userId");
                studentname = firstName + " " + middleName + " " + lastName;
                studentId.add(studentId1);
                CheckModelClass obj = new CheckModelClass(studentname);
                stName.add(obj);
            }
        }
    }

    /**
     * Multi-batch post. It adds one assignmentMultiPleClass entry per row of
     * updatedBatchSubjectList, reading subjectId and batchId at the same index. subjectidUpdated
     * and batchIdUpdated must therefore be at least as long as that list.
     */
    private RequestQueue sendRequest1(final String diaryContentString, final String titleString) {
        String url = partUrl + "Assignment";

        RequestQueue queue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();
        JSONObject object = new JSONObject();

        try {
            object.put("title", titleString);
            object.put("content", diaryContentString);
            object.put("dueDate", dateTime);
            JSONArray array = new JSONArray();

            for (int i = 0; i < updatedBatchSubjectList.size(); i++) {
                JSONObject object1 = new JSONObject();
                object1.put("subjectId", subjectidUpdated.get(i));
                object1.put("batchId", batchIdUpdated.get(i));
                array.put(object1);
            }

            // When uploads exist, blobId is sent as the JSON text of an array of {id} objects, not
            // as a nested array. Without uploads the key is omitted.
            if (blobId.size() != 0) {
                JSONArray jsonBlobArray = new JSONArray();

                for (int i = 0; i < blobId.size(); i++) {
                    JSONObject object1 = new JSONObject();
                    object1.put("id", blobId.get(i));
                    jsonBlobArray.put(object1);
                }
                object.put("blobId", jsonBlobArray.toString());
            }
            object.put("assignmentMultiPleClass", array);

            Log.d("object", String.valueOf(object));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsObjRequest1 = new JsonObjectRequest(Request.Method.POST, url, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // On success the form is reset: multi-batch picks, text fields, uploads and chosen
                // ids are cleared, and the adapters are re-attached. Subject lists are cleared and
                // then get the placeholder back. The batch list is not cleared, so the loaded
                // batches remain selectable.
                Toast.makeText(getActivity(), assignmentName + " Post successful", Toast.LENGTH_SHORT).show();
                subjectidUpdated.clear();
                batchIdUpdated.clear();
                updatedBatchSubjectList.clear();
                batchAndSubjectArray.clear();
                batchSubjectNameTextview.setText("");
                title.setText("");
                diaryContent.setText("");
                studentNameTextview.setText("");
                subName.clear();
                subjectIdArray.clear();
                imgBitmap.clear();
                base64Array.clear();
                blobId.clear();
                studentIdUpdated.clear();
                batchIdIndex = "";
                subjectIdIndex = "";
                horizontalGridView.setAdapter(adapter);
                spinnerBatch.setAdapter(spinnerViewAdapter);
                spinnerSubject.setAdapter(spinnerListAdapter2);
                subName.add("Select Subject");
                subjectIdArray.add("0");
                dialogsUtils.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils.dismissProgressDialog();
                Toast.makeText(getActivity(), "Please try again later", Toast.LENGTH_SHORT).show();
                // A failed post sends the user to the dashboard, which discards the typed text and
                // uploads.
                Intent intent = new Intent(getActivity(), DashboardsActivity.class);
                startActivity(intent);
            }
        }) {

            @Override
            public String getBodyContentType() {
                return ("application/json");
            }

            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(getActivity());
            }
        };

        // A 100000 ms timeout with no retries, as for uploads, so Volley never posts the same
        // assignment twice.
        jsObjRequest1.setRetryPolicy(new DefaultRetryPolicy(100000, 0,
                VOLLEY_BACKUP_MULTI));
        queue.add(jsObjRequest1);
        return queue;
    }

    /**
     * Single-batch post. It adds one assignmentUserStatus entry per chosen student id, each with
     * submissionStatus "1", plus the selected batchId and subjectId. Blob ids are attached the
     * same way as in sendRequest1.
     */
    private RequestQueue sendRequest(final String diaryContentString, final String titleString) {
        String url = partUrl + "Assignment";

        RequestQueue queue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();
        JSONObject object = new JSONObject();

        try {
            object.put("title", titleString);
            object.put("content", diaryContentString);
            object.put("dueDate", dateTime);
            JSONArray array = new JSONArray();

            for (int i = 0; i < studentIdUpdated.size(); i++) {
                JSONObject object1 = new JSONObject();
                object1.put("userId", studentIdUpdated.get(i));
                object1.put("submissionStatus", "1");
                array.put(object1);
            }

            if (blobId.size() != 0) {
                JSONArray jsonBlobArray = new JSONArray();

                for (int i = 0; i < blobId.size(); i++) {
                    JSONObject object1 = new JSONObject();
                    object1.put("id", blobId.get(i));
                    jsonBlobArray.put(object1);
                }
                object.put("blobId", jsonBlobArray.toString());
            }

            object.put("assignmentUserStatus", array);
            object.put("batchId", batchIdIndex);
            object.put("subjectId", subjectIdIndex);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsObjRequest1 = new JsonObjectRequest(Request.Method.POST, url, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The same reset as in sendRequest1, except the multi-batch lists and label are
                // left as they were.
                Toast.makeText(getActivity(), assignmentName + " Post successful", Toast.LENGTH_SHORT).show();
                title.setText("");
                diaryContent.setText("");
                studentNameTextview.setText("");
                subName.clear();
                subjectIdArray.clear();
                imgBitmap.clear();
                base64Array.clear();
                blobId.clear();
                studentIdUpdated.clear();
                batchIdIndex = "";
                subjectIdIndex = "";
                horizontalGridView.setAdapter(adapter);
                spinnerBatch.setAdapter(spinnerViewAdapter);
                spinnerSubject.setAdapter(spinnerListAdapter2);
                subName.add("Select Subject");
                subjectIdArray.add("0");
                dialogsUtils.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils.dismissProgressDialog();
                Toast.makeText(getActivity(), "Please try again later", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getActivity(), DashboardsActivity.class);
                startActivity(intent);
            }
        }) {

            @Override
            public String getBodyContentType() {
                return ("application/json");
            }

            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(getActivity());
            }
        };

        jsObjRequest1.setRetryPolicy(new DefaultRetryPolicy(100000, 0,
                VOLLEY_BACKUP_MULTI));
        queue.add(jsObjRequest1);
        return queue;
    }
    /**
     * Launches the camera only when CAMERA is already granted. Otherwise it asks for the
     * permission with MY_PERMISSIONS_REQUEST_USE_CAMERA and opens nothing in this call.
     */
    private void requestCameraPermission() {
        int cameraPermissionCheck = ContextCompat.checkSelfPermission(
                getActivity(), Manifest.permission.CAMERA);
        if (cameraPermissionCheck == PackageManager.PERMISSION_DENIED) {
            Log.d("", "Permission not available requesting permission");
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.CAMERA},
                    MY_PERMISSIONS_REQUEST_USE_CAMERA);
        } else
            cameraOnClick();
    }
    /**
     * Names the photo from the current local time in the pattern yyyyMMdd_HHmmss plus .jpg. It
     * saves into DCIM/Camera, or into Pictures when that folder is missing, and passes a
     * FileProvider URI as EXTRA_OUTPUT. The authority is the package name, so getUriForFile throws
     * IllegalArgumentException unless a provider with that authority covering these folders is
     * declared.
     */
    public void cameraOnClick() {
        Uri imageUri;
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = timeStamp + ".jpg";

        File storeDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/Camera/");
        if (!storeDir.exists()) {
            // Fall back to the Pictures directory when DCIM/Camera is missing
            pictureImagePath = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES).getAbsolutePath()
                    + "/" + imageFileName;
            File file = new File(pictureImagePath);
            imageUri = FileProvider.getUriForFile(
                    getActivity(), getActivity().getApplicationContext().getPackageName(), file);
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
        } else {
            // pictureImagePath is set before the camera starts, because the capture result carries
            // no data and the file is found only through this path.
            pictureImagePath = storeDir.getAbsolutePath()
                    + "/" + imageFileName;
            File file = new File(pictureImagePath);
            imageUri = FileProvider.getUriForFile(
                    getActivity(), getActivity().getApplicationContext().getPackageName(), file);
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
        }
    }

}
