/*
 * Lets a teacher compose a homework or classwork entry, choose a batch, a subject and students,
 * attach pictures or documents, and post it as JSON to a REST backend through Volley. onCreateView
 * loads the stored credentials, then chains getAllotedBatch into getBatchDetails to fill the batch
 * spinner; choosing a batch loads its subjects, and tapping the student field loads that batch's
 * students into a selection dialog. Attachments come back through onActivityResult, where each is
 * base64 encoded and uploaded by getBlobId, and each returned id is kept in blobId beside its
 * thumbnail. The send button validates the form and calls sendRequest, whose success handler
 * clears the lists in place so the spinners, grid adapter and dialogs that hold those same list
 * objects stay in step.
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
import com.android.volley.RetryPolicy;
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
import com.norvetia.android.edumarshal.activities.TeachersHomeworkActivity;
import com.norvetia.android.edumarshal.adapter.DiaryBatchSpinnerAdapter;
import com.norvetia.android.edumarshal.adapter.DiaryClassworkSpinnerAdapter;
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
 * Implements the activity's back-press callback, so onCreateView must register this instance with
 * TeachersHomeworkActivity before doBack can be routed here.
 */
public class HomewrkFragmentNew extends Fragment implements TeachersHomeworkActivity.OnBackPressedListener {


    /**
     * Backoff multiplier for every DefaultRetryPolicy in this class; with a 30000 ms timeout, each
     * retry waits 30000 + 30000 × 2 = 90000 ms, then 270000 ms.
     */
    public static final float VOLLEY_BACKUP_MULTI = 2.0F;
    /**
     * Retry count for the GET requests; the upload and post requests pass 0 instead, so a slow
     * POST is not sent a second time.
     */
    public static final int VOLLEY_MAX_RETRIES = 3;
    public static final int VOLLEY_TIMEOUT = 30000;
    TextView studentNameTextview;
    TextView asShowDate;
    Spinner spinnerBatch;
    Spinner spinnerSubject;
    Button buttonSend;
    Button buttonCancel;
    EditText title;
    EditText diaryContent;
    CheckBox multipleBatchSelection;
    TextView batchSubjectNameTextview;
    TextView multipleBatch;
    LinearLayout hideSpinners;
    LinearLayout myLayout;
    /**
     * Request code matched in onActivityResult for the camera capture; cameraOnClick passes the
     * literal 1337, which equals this value.
     */
    private final static int CAMERA_PIC_REQUEST = 1337;
    /**
     * Request code for the gallery picker started in openGallery and matched in onActivityResult.
     */
    private final static int SELECT_IMAGE = 1338;
    DiarySubjectSpinnerAdapter spinnerListAdapter2;
    DiaryBatchSpinnerAdapter spinnerViewAdapter;
    View view;
    /**
     * Filled by getSavedSharedPreferences; the user id is placed into the batch, subject and
     * student-mapping URLs.
     */
    String stringUserId;
    String accessToken;
    /**
     * contextId forms part of the path in getBatchDetails; roleId is loaded but not read elsewhere
     * in this class.
     */
    String contextId, roleId;
    Url apiUrl;
    /**
     * Base API prefix from Url.volleyApi(); every endpoint name is appended to it directly, e.g.
     * partUrl + "Assignment".
     */
    String partUrl;
    DatePickerDialog picker;
    /**
     * Snapshot of the checkbox at view creation; later toggles are handled by
     * handleMultipleBatchSelection and do not update this field.
     */
    Boolean checkBoxState;
    /**
     * Screen height in pixels, passed to the batch-subject and student dialogs.
     */
    int height;
    InternetDetector cd;
    String subjectBatchContains;
    Bundle bundle;
    /**
     * Last blob id returned by the upload endpoint; receiveBlobId writes it and the getBlobId
     * success listener reads it right after.
     */
    String id;
    LinearLayout hideStudentNameLayout;
    LinearLayout hideBatchSubjectNameLayout;
    Intent intent;
    /**
     * Uri of the picked document, kept so getBlobId can ask Utils.documentType for the ContentType
     * of the upload.
     */
    Uri file_uri;
    String filepath;
    File myFile;
    ImageView fullImage;
    Uri imageUri;
    String assignmentName;
    String categoryId;
    String formattedDate;
    TextView textview;
    /**
     * Attachment kind for the next getBlobId call: 1 camera, 2 gallery, 3 document. It is set just
     * before getBlobId, which reads it synchronously while building the body.
     */
    int checkFile;
    /**
     * Parallel to batchSubjectIdArray and batchIdArray: index i in all three describes the same
     * mapping row from receiveBatchAndSubject.
     */
    ArrayList<BatchSubjectModel> batchAndSubjectArray = new ArrayList<>();
    ArrayList<String> subName;
    ArrayList<String> subjectIdArray;
    ArrayList<String> batchIdArray = new ArrayList<>();
    ArrayList<String> batchSubjectIdArray = new ArrayList<>();
    /**
     * These three are handed to SubjectBatchNameDialog and read by sendRequest1 by index; the loop
     * there walks updatedBatchSubjectList and indexes the other two, so all three must have the
     * same length.
     */
    ArrayList<String> updatedBatchSubjectList = new ArrayList<>();
    ArrayList<String> batchIdUpdated = new ArrayList<>();
    ArrayList<String> subjectidUpdated = new ArrayList<>();
    /**
     * Batch labels and ids in parallel; index 0 is always the placeholder with id "0", which the
     * spinner listener treats as no batch.
     */
    ArrayList<String> stBatch;
    ArrayList<String> stBatchId;
    /**
     * Student ids parallel to stName, both rebuilt by receiveStudent on each load.
     */
    ArrayList<String> studentId;
    /**
     * Handed to StudentNameDialog and sent by sendRequest as assignmentUserStatus; cleared
     * whenever the batch changes or the student field is tapped.
     */
    ArrayList<String> studentIdUpdated = new ArrayList<>();
    ArrayList<CheckModelClass> stName;
    ArrayList<String> updatedList = new ArrayList<>();
    /**
     * These three grow together only in the getBlobId success path, so index i is one attachment's
     * encoded data, thumbnail and server id; DiaryGridAdapter holds the same list objects.
     */
    ArrayList<String> base64Array = new ArrayList<>();
    ArrayList<BitmapModelClass> imgBitmap = new ArrayList<>();
    ArrayList<String> blobId = new ArrayList<>();
    /**
     * Due date as year-month-day without zero padding, e.g. month index 2 and day 5 gives
     * "<year>-3-5"; empty until a date is picked, and sent as dueDate.
     */
    String dateTime = "";
    /**
     * Selected batch id, or "" when none; getStudentName and getSubjectDetails put it in their
     * URLs.
     */
    String batchIdIndex = "";
    /**
     * Selected subject id, or "" when the placeholder is chosen; send is refused while it is "".
     */
    String subjectIdIndex = "";
    /**
     * Selected work type from workIds; 0 means none and blocks the send.
     */
    Integer workIdIndex = 0;
    ArrayList<String> assignmetTypeArray = new ArrayList<>();

    ArrayList<String> allotedBatchId;
    DiaryGridAdapter adapter;
    HorizontalGridView horizontalGridView;
    Boolean isFABOpen = false;
    TextView fab1;
    TextView fab2;
    TextView fab3;
    /**
     * Full path of the file the camera app is asked to write; set by cameraOnClick and read back
     * in the CAMERA_PIC_REQUEST branch of onActivityResult.
     */
    private String pictureImagePath = "";
    int count ;
    /**
     * Target size passed to Utils.scaleKeepingRatio for every picture before it is encoded and
     * uploaded.
     */
    final int THUMBNAIL_SIZE = 2048;
    final int THUMBNAIL_SIZE_SMALL = 600;
    /**
     * Same value as Activity.RESULT_CANCELED; used in onActivityResult's final branch.
     */
    private static final int RESULT_CANCELED    = 0;
    private boolean sentToSettings = false;
    private SharedPreferences permissionStatus;
    public static final int EXTERNAL_STORAGE_PERMISSION_CONSTANT = 100;
    private static final int REQUEST_PERMISSION_SETTING = 101;
    String newFormatedDate;
    Spinner spinnerClasswork;
    ArrayList<String> workName;
    /**
     * Parallel to workName: 0 for the placeholder, then 1 and 12, which are sent unchanged as
     * assignmentType.
     */
    ArrayList<Integer> workIds;
    DiaryClassworkSpinnerAdapter spinnerClassworkAdapter;
    Boolean isInternetPresent = false;
    String displayName = null;
    DialogsUtils dialogsUtils;

    public HomewrkFragmentNew() {
        // Required empty public constructor
    }
    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Back press opens the dashboard as a new activity instead of popping this fragment.
     */
    @Override
    public void doBack() {
        startActivity(new Intent(getActivity(), DashboardsActivity.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ((TeachersHomeworkActivity)getActivity()).setOnBackPressedListener(HomewrkFragmentNew.this);
        view = inflater.inflate(R.layout.hw_fragment_new, container, false);
        cd = new InternetDetector(getActivity());
        // initializeUI reads from view, so it has to follow the inflate call.
        initializeUI();
        formattedDate = Utils.dateFormatddmmyy();
        newFormatedDate = Utils.dateFormatyymmdd();

        // Screen height is measured once here and later handed to the selection dialogs for
        // sizing.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        // initializeUI hides the checkbox, but its checked state from the layout still chooses
        // which inputs show below.
        checkBoxState = multipleBatchSelection.isChecked();

        multipleBatchSelection.setOnClickListener(v -> handleMultipleBatchSelection());
        batchSubjectNameTextview.setOnClickListener(v -> getBatchAndSubject());
        buttonCancel.setOnClickListener(v -> startActivity(new Intent(getActivity(), DashboardsActivity.class)));
        title.setOnClickListener(view -> title.setCursorVisible(true));
        diaryContent.setOnClickListener(view -> diaryContent.setCursorVisible(true));
        studentNameTextview.setOnClickListener(v -> handleStudentNameSelection());
        fab3.setOnClickListener(v -> openDocumentPicker());
        fab2.setOnClickListener(v -> requestCameraPermission());
        fab1.setOnClickListener(v->    openGallery());
        buttonSend.setOnClickListener(v -> handleSendButtonClick());
        asShowDate.setOnClickListener(v -> showDatePickerDialog());



        if (checkBoxState) {

            hideSpinners.setVisibility(View.GONE);
            studentNameTextview.setVisibility(View.GONE);
            batchSubjectNameTextview.setVisibility(View.VISIBLE);

        } else {
            hideSpinners.setVisibility(View.VISIBLE);
            studentNameTextview.setVisibility(View.VISIBLE);
            batchSubjectNameTextview.setVisibility(View.GONE);
        }
        // Credentials have to be loaded before getAllotedBatch, because its URL embeds
        // stringUserId and the chained getBatchDetails uses contextId.
        getSavedSharedPreferences();
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        dialogsUtils = new DialogsUtils();
        // The progress dialog shown here stays up across the two chained requests and is dismissed
        // by getBatchDetails or by a parse error in getAllotedBatch.
        if(Utils.isNetWorkAvailable(getActivity())) {

            dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "");
            getAllotedBatch(); // To get all Alloted Batch
        }
        else {
            Toast.makeText(getActivity(),R.string.no_internet,Toast.LENGTH_LONG).show();
            // With no network the fragment sends the user back to the dashboard; the rest of
            // onCreateView still runs and builds the spinners.
            startActivity(new Intent(getActivity(), DashboardsActivity.class));

        }
        // Seeds the subject spinner with a placeholder at index 0 whose id "0" means no subject;
        // receiveSubjectData later rebuilds these same list objects in place.
        subName = new ArrayList<>();
        subjectIdArray = new ArrayList<>();
        subName.add("Select Subject");
        subjectIdArray.add("0");
        spinnerListAdapter2 = new DiarySubjectSpinnerAdapter(getActivity(), subName, subjectIdArray);
        spinnerSubject.setAdapter(spinnerListAdapter2);

        // Posted so it runs after layout, when getHeight is non-zero; the offset makes the
        // dropdown open below the spinner instead of over it.
        spinnerSubject.post(new Runnable() {
            @Override
            public void run() {
                spinnerSubject.setDropDownVerticalOffset(spinnerSubject.getHeight());
            }
        });
        spinnerSubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder id "0" maps to "", which handleSendButtonClick treats as a
                // missing subject.
                if (!subjectIdArray.get(position).equals("0")) {
                    subjectIdIndex = subjectIdArray.get(position);
                } else {
                    subjectIdIndex = "";
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Batch spinner starts with only the placeholder; receiveBatchData appends allotted
        // batches after it once the chained requests finish.
        stBatchId = new ArrayList();
        stBatch = new ArrayList();
        stBatch.add("Select Batch");
        stBatchId.add("0");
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
                // A real batch clears the chosen students, because they belong to the old batch,
                // resets the subject spinner by setting its adapter again, and fetches that
                // batch's subjects.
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
                    studentNameTextview.setText("");
                    studentIdUpdated.clear();
                    updatedList.clear();
                    batchIdIndex = "";
                    spinnerSubject.setAdapter(spinnerListAdapter2);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Builds the work-type spinner; it must exist before any send, since workIdIndex comes
        // only from its listener.
        selectWorkType();
        // The adapter shares imgBitmap, base64Array and blobId with getBlobId, so appending to
        // them and calling notifyDataSetChanged updates the attachment grid.
        adapter = new DiaryGridAdapter(getActivity(), imgBitmap,base64Array,blobId);
        horizontalGridView.setAdapter(adapter);
        return view;
    }

    /**
     * On API 33 and above a denied READ_MEDIA_IMAGES only triggers the permission request with
     * code 12 and returns, so the user has to tap again after granting; older versions open the
     * picker with no check.
     */
    private void openGallery() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {  // For Android 13 & Above
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_MEDIA_IMAGES},12);
            } else {
                intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, SELECT_IMAGE);
            }
        } else {   //For below 13
            intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, SELECT_IMAGE);
        }
    }

    /**
     * Binds every view by id from the inflated layout; called once from onCreateView before any
     * listener is attached.
     */
    private void initializeUI() {
        studentNameTextview = (TextView) view.findViewById(R.id.student_name_textview);
        asShowDate = (TextView) view.findViewById(R.id.as_show_date);
        spinnerBatch =(Spinner) view.findViewById(R.id.spinner_batch);
        spinnerSubject =(Spinner) view.findViewById(R.id.spinner_subject);
        buttonSend =(Button) view.findViewById(R.id.button_send);
        buttonCancel =(Button) view.findViewById(R.id.button_cancel);
        title =(EditText) view.findViewById(R.id.title);
        diaryContent =(EditText) view.findViewById(R.id.diary_content);
        multipleBatchSelection =(CheckBox) view.findViewById(R.id.multiple_batch_selection);
        // Hidden at start, so the multiple-batch mode cannot be switched by the user while the
        // checkbox stays hidden.
        multipleBatchSelection.setVisibility(View.GONE);
        batchSubjectNameTextview =(TextView) view.findViewById(R.id.batch_subject_name_textview);
        hideSpinners =(LinearLayout) view.findViewById(R.id.hide_spinners);
        spinnerClasswork=(Spinner) view.findViewById(R.id.spinner_cw_hw);
        fab2 = (TextView) view.findViewById(R.id.fab2);
        fab3 = (TextView) view.findViewById(R.id.fab3);
        fab1 = (TextView) view.findViewById(R.id.fab1);
        horizontalGridView=(HorizontalGridView) view.findViewById(R.id.horizontal_grid_view);


    }

    /**
     * Reads the user, token, context, role, category and module name from app preferences;
     * assignmentName is used in the success toast after posting.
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
     * Switches between the two input modes: batch and subject spinners with a student picker, or a
     * single batch-subject field that opens getBatchAndSubject.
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
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/pdf", "application/vnd.ms-powerpoint","application/msword"});
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, 1);
    }

    /**
     * Clears any earlier picks before loading students, so the dialog always starts from an empty
     * selection; with no batch chosen it only shows a toast.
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
     * Validation needs non-empty content, title and student text, a subject and a work type; the
     * due date is not checked, so an empty dateTime can be sent. Without internet it returns to
     * the dashboard.
     */
    private void handleSendButtonClick() {
        Boolean isInternetAvailable = cd.isConnectingToInternet();
        String content = diaryContent.getText().toString();
        String assignmentTitle = title.getText().toString();
        String studentName = studentNameTextview.getText().toString();
        String batchSubject = batchSubjectNameTextview.getText().toString();
        if (isInternetAvailable) {
            boolean isMultipleBatchSelected = multipleBatchSelection.isChecked();
            // A non-empty student text stands in for a chosen batch, since the student picker only
            // opens once batchIdIndex is set; this path always posts through the single-batch
            // sendRequest.
            if (!content.isEmpty() && !studentName.isEmpty() && !assignmentTitle.isEmpty() && !subjectIdIndex.equals("") && workIdIndex != 0) {
                dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "");
                sendRequest(content, assignmentTitle);
            } else {
                Toast.makeText(getActivity(), "All fields are mandatory", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), "Please make sure internet connection is available", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getActivity(), DashboardsActivity.class));
        }
    }
    /**
     * Opens on today's date; the picked date fills the visible field as day-month-year and
     * dateTime as year-month-day.
     */
    private void showDatePickerDialog() {
        final Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), (datePicker, selectedYear, selectedMonth, selectedDay) -> {
            // DatePickerDialog months start at 0, hence the +1; month index 2 with day 5 shows
            // "5-3-<year>".
            asShowDate.setText(selectedDay + "-" + (selectedMonth + 1) + "-" + selectedYear);
            dateTime = (selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDay);
            Toast.makeText(getActivity(), dateTime, Toast.LENGTH_SHORT).show();
        }, year, month, day);

        datePickerDialog.show();
    }

    //   ==============To get Blob Id========
    private RequestQueue getBlobId(String myBase64Image, Bitmap bitmap) {
        final String volleyPost = partUrl + "UploadCameraPicture";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();

        JSONObject jsonBody = new JSONObject();
        try {
            if (checkFile == 1) {
                jsonBody.put("base64String", myBase64Image);
                Log.d("base64String", myBase64Image);
                Log.d("Object", String.valueOf(jsonBody));
            } else if(checkFile == 2) {
                jsonBody.put("base64String", myBase64Image);
                Log.d("base64String", myBase64Image);
                Log.d("Object", String.valueOf(jsonBody));
            } else if (checkFile == 3){
                jsonBody.put("base64String", myBase64Image);
                jsonBody.put("FileName", displayName);
                jsonBody.put("IsNotImage", 1);
                jsonBody.put("ContentType", Utils.documentType(getActivity().getContentResolver(), file_uri));
                Log.d("base64String", myBase64Image);
                Log.d("FileName", displayName);
                Log.d("IsNotImage", "1");
                Log.d("ContentType", "application/pdf");
                Log.d("Object", String.valueOf(jsonBody));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // On success the returned id is read; only a usable id adds the encoded data, thumbnail
        // and id to the three grid lists, so failed uploads leave no entry in the grid.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, volleyPost, jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    receiveBlobId(response);
                    // A JSON null comes back from getString as the text "null", so both that and
                    // "" are rejected.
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
                // The progress dialog is dismissed on every path, including after a missing "id"
                // key raises JSONException.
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
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(getActivity());
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

        };
        int socketTimeout = 100000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, VOLLEY_BACKUP_MULTI);
        jsonObjectRequest.setRetryPolicy(policy);
        requestQueue.add(jsonObjectRequest);
        return requestQueue;
    }

    /**
     * Stores the server id in the shared id field; throws JSONException when the key is absent,
     * which the getBlobId listener catches.
     */
    private void receiveBlobId(JSONObject jsonObject) throws JSONException {
        id = jsonObject.getString("id");

    }

    /**
     * Three separate checks run in turn: camera (1337), gallery (1338) and document (1). A
     * cancelled result from any picker fails the document check and falls to the final else-if,
     * which shows "Cancelled".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAMERA_PIC_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
            // The camera app writes to pictureImagePath; the exists check skips the upload when no
            // file was produced.
            File imgFile = new File(pictureImagePath);
            Bitmap myBitmap ;
                if (imgFile.exists()) {
                    try {
                        // The full-size photo is decoded first and then scaled to THUMBNAIL_SIZE
                        // and JPEG quality 80; an OutOfMemoryError while doing this drops the
                        // photo with only a stack trace.
                        Bitmap myBitmapPic = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                         myBitmap = Utils.scaleKeepingRatio(myBitmapPic, THUMBNAIL_SIZE);
                        String myBase64Image = encodeToBase64(myBitmap, Bitmap.CompressFormat.JPEG, 80);
                        dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "");
                        checkFile = 1;
                        getBlobId(myBase64Image,myBitmap);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }
            }
         }
        if (requestCode == SELECT_IMAGE && resultCode == Activity.RESULT_OK && null != data) {
            // A single pick arrives as getData; a multi-select arrives as ClipData and goes to the
            // else branch.
            if (data.getClipData() == null) {
            imageUri = data.getData();

                try (InputStream inputStream = getActivity().getContentResolver().openInputStream(imageUri)) {
                    Bitmap bitmapGal = BitmapFactory.decodeStream(inputStream);
                    // decodeStream returns null for content that is not a decodable image, so the
                    // user gets a toast and nothing is uploaded.
                    if (bitmapGal == null) {
                        Toast.makeText(getActivity(), "Please try again later", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Bitmap myBitmap = Utils.scaleKeepingRatio(bitmapGal, THUMBNAIL_SIZE);
                    String myBase64Image = encodeToBase64(myBitmap, Bitmap.CompressFormat.JPEG, 80);
                    dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "");
                    checkFile = 2;
                    getBlobId(myBase64Image,myBitmap);
                } catch (IOException |OutOfMemoryError e) {
                    e.printStackTrace();
                }
        } else {
                // More than two clip items are refused with a toast; one or two are each decoded
                // and uploaded in turn, each with its own getBlobId call.
                if (data.getClipData().getItemCount() > 2) {
            Toast.makeText(getActivity(), "Only 1 Images can be select at a time", Toast.LENGTH_SHORT).show();
          } else {
        for (int i = 0; i < data.getClipData().getItemCount(); i++) {
        imageUri = data.getClipData().getItemAt(i).getUri();
        try (InputStream inputStream = getActivity().getContentResolver().openInputStream(imageUri)) {
        Bitmap bitmapGal = BitmapFactory.decodeStream(inputStream);
        if (bitmapGal == null) {
            Toast.makeText(getActivity(), "Please try again later", Toast.LENGTH_SHORT).show();
            // An undecodable item is skipped while the remaining items are still processed.
            continue;
        }
        Bitmap myBitmap = Utils.scaleKeepingRatio(bitmapGal, THUMBNAIL_SIZE);                String myBase64Image = encodeToBase64(myBitmap, Bitmap.CompressFormat.JPEG, 80);
        dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "");
        checkFile = 2;
        getBlobId(myBase64Image,myBitmap);
        } catch (IOException |OutOfMemoryError e) {
        e.printStackTrace();
          }
                    }
                }
            }
        }if (requestCode == 1 && resultCode == Activity.RESULT_OK && null != data) {
            if (data.getClipData() == null) {
                file_uri = data.getData();
                file_uri = data.getData();
                String filePath  = file_uri.toString();
                myFile = new File(filePath);
                if (filePath.startsWith("content://")) {
                    try (Cursor cursor = getActivity().getContentResolver().query(file_uri, null, null, null, null)) {
                        if (cursor != null && cursor.moveToFirst()) {
                            displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                        }
                    }
                }
                else if (filePath.startsWith("file://")) {
                    displayName = myFile.getName();
                }

                // The whole document is read into memory and base64 encoded, and a bundled
                // drawable stands in as its grid thumbnail, since a document has no bitmap.
                try (InputStream inputStream = getActivity().getContentResolver().openInputStream(data.getData())) {
                    byte[] pdfInBytes = Utils.readAllBytes(inputStream);
                    String encodedString = Base64.encodeToString(pdfInBytes, Base64.DEFAULT);
                    Bitmap myBitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.pdfimg);
                    dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "");
                    checkFile = 3;
                    getBlobId(encodedString,myBitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
                else {
                    // Multi-select results for documents produce no upload; more than two items
                    // only show a toast.
                    if (data.getClipData().getItemCount() > 2) {
                        Toast.makeText(getActivity(), "Only 1 Item can be select at a time", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            else if (resultCode == RESULT_CANCELED) {
            Toast.makeText(getActivity(), "Cancelled", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Compresses the bitmap into memory and base64-encodes the bytes; Base64.DEFAULT inserts a
     * line break every 76 output characters.
     */
    public static String encodeToBase64(Bitmap bitmap, Bitmap. CompressFormat compressFormat, int quality) {
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        bitmap.compress(compressFormat, quality, byteArrayOS);
        return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Loads every subject-batch mapping for the multiple-batch mode and opens
     * SubjectBatchNameDialog with the parallel lists and the lists it is given to hold the picks,
     * or EmptyBatchDialog when there are none.
     */
    private RequestQueue getBatchAndSubject() {

        final String volleyGet = partUrl + "EmployeeSubjectMapping";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, volleyGet, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveBatchAndSubject(response);
                    if(batchAndSubjectArray.isEmpty()){
                        dialogsUtils.dismissProgressDialog();
                        EmptyBatchDialog emptyBatchDialog = new EmptyBatchDialog();
                        emptyBatchDialog.showDialog(getActivity(), 1);

                    } else {
                        dialogsUtils.dismissProgressDialog();
                        SubjectBatchNameDialog subjectBatchNameDialog = new SubjectBatchNameDialog();
                        subjectBatchNameDialog.showDialog(getActivity(), batchAndSubjectArray, height, batchSubjectIdArray, batchIdArray, updatedBatchSubjectList, batchIdUpdated, subjectidUpdated, ("1"));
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

        // With 3 retries and backoff 2, the attempts time out at 30000, 90000, 270000 and 810000
        // ms, four tries in all.
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI);
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /**
     * Rebuilds the three parallel mapping lists from the response. Each label is
     * subject[course(batch)], e.g. subject "M", course "C", batch "B" gives "M[C(B)]". It also
     * replaces allotedBatchId with an empty list; the batch spinner is unaffected, since
     * getBatchDetails was handed its own reference earlier.
     */
    private void receiveBatchAndSubject(String response)
            throws JSONException, ParseException {
        batchAndSubjectArray.clear();
        batchSubjectIdArray.clear();
        batchIdArray.clear();
        allotedBatchId = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject subjectList = jsonArray.getJSONObject(i);
                String batchId = subjectList.getString("batchId");
                String subjectId = subjectList.getString("subjectId");
                String subjectName = subjectList.getString("subjectName");
                String batchName = subjectList.getString("batchName");
                String courseName = subjectList.getString("courseName");
                String newBatchSubject = subjectName + "" + "[" + courseName + "(" + batchName + ")" + "]";
                batchAndSubjectArray.add(new BatchSubjectModel(newBatchSubject));
                batchSubjectIdArray.add(subjectId);
                batchIdArray.add(batchId);
                Log.d("batchId", batchId);
            }

        }
    }

    /**
     * First step of the startup chain: fetches the batch ids allotted to this user, then calls
     * getBatchDetails with them. On a network error it returns to the dashboard.
     */
    private RequestQueue getAllotedBatch() {
        final String volleyGet = partUrl + "EmployeeBatchMapping?userId="+stringUserId;
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, volleyGet, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveAllotedBatchData(response);
                    getBatchDetails(allotedBatchId); // To get all Batch Details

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

        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI);
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /**
     * Collects each batchId string; an empty response gives an empty list, which later filters out
     * every batch and leads to the empty-batch dialog.
     */
    private void receiveAllotedBatchData(String response)
            throws JSONException, ParseException {
        allotedBatchId = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject subjectList = jsonArray.getJSONObject(i);
                String batchId = subjectList.getString("batchId");
                allotedBatchId.add(batchId);

            }

        }
    }


    /**
     * Second step of the chain: fetches all batches for the context and keeps only those whose id
     * is in the allotted list. The parameter shadows the field, so the listener uses the list it
     * was given.
     */
    private RequestQueue getBatchDetails(ArrayList<String> allotedBatchId) {
        final String volleyPost = partUrl + "Batch/"+contextId+"?y=0";
        RequestQueue requestQueue =SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, volleyPost, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveBatchData(response, allotedBatchId);
                    // Size 1 means only the placeholder survived the filter, so no batch is
                    // allotted to this user.
                    if(stBatch.size() == 1){
                        EmptyBatchDialog emptyBatchDialog = new EmptyBatchDialog();
                        emptyBatchDialog.showDialog(getActivity(), 1);
                    }
                    spinnerViewAdapter.notifyDataSetChanged();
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

        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI);
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /**
     * Fixed work-type choices; the ids are sent as assignmentType, and the placeholder 0 blocks
     * sending.
     */
    private void selectWorkType() {
        workName = new ArrayList<>();
        workIds = new ArrayList<>();
        workName.add("Select");
        workIds.add(0);
        workName.add("Homework");
        workIds.add(1);
        workName.add("Classwork");
        workIds.add(12);
        spinnerClassworkAdapter = new DiaryClassworkSpinnerAdapter(getActivity(), workName, workIds);
        spinnerClasswork.setAdapter(spinnerClassworkAdapter);

        spinnerClasswork.post(new Runnable() {
            @Override
            public void run() {
                spinnerClasswork.setDropDownVerticalOffset(spinnerClasswork.getHeight());
            }
        });
        spinnerClasswork.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // workIds holds Integer values, so equals(0) compares against a boxed 0; either
                // branch leaves workIdIndex at 0 for the placeholder.
                if (!workIds.get(position).equals(0)) {
                    workIdIndex = workIds.get(position);
                } else {
                    workIdIndex = 0;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Walks each course and its "batchs" array and appends course(batch) labels with their ids
     * after the placeholder. It appends without clearing, so a second call would add the same
     * batches again.
     */
    private void receiveBatchData(String response, ArrayList<String> allotedBatchId)
            throws JSONException, ParseException {
        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject batchList = jsonArray.getJSONObject(i);
                String courseName = batchList.getString("courseName");
                JSONArray jsonArrayBatch = batchList.getJSONArray("batchs");
                if (jsonArrayBatch.length() != 0) {
                    for (int j = 0; j < jsonArrayBatch.length(); j++) {
                        JSONObject object = jsonArrayBatch.getJSONObject(j);
                        String batchId = object.getString("id");
                        if (allotedBatchId.contains(batchId)) {
                            String batchName = object.getString("batchName");
                            String changedString = courseName + "(" + batchName + ")";
                            stBatch.add(changedString);
                            stBatchId.add(batchId);
                        }
                    }
                }
            }

        }
    }

    //Subject Details
    private RequestQueue getSubjectDetails() {
        final String volleyPost = partUrl + "EmployeeSubjectMapping?userid="+stringUserId+"&batchid="+batchIdIndex;
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, volleyPost, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveSubjectData(response);
                    if(subName.size() == 1){
                        spinnerBatch.performClick();
                    }
                    spinnerListAdapter2.notifyDataSetChanged();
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
                dialogsUtils.dismissProgressDialog();
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(getActivity());
            }
        };

        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI);
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /**
     * Rebuilds the subject lists in place, keeping the adapter's references and restoring the
     * placeholder at index 0. Blank or "null" names show as "-". An empty array shows a toast and
     * reopens the batch spinner; getSubjectDetails then opens it again, since the size check also
     * finds only the placeholder.
     */
    private void receiveSubjectData(String response) throws JSONException, ParseException {
        subName.clear();
        subjectIdArray.clear();
        subName.add("Select Subject");
        subjectIdArray.add("0");
        JSONArray jsonArray = new JSONArray(response);

        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject subjectList = jsonArray.getJSONObject(i);
                String subjectName = subjectList.getString("subjectName");
                if (subjectName.equals("") || subjectName.equals("null")) {
                    subjectName = "-";
                }
                String subjectId = subjectList.getString("subjectId");
                subjectIdArray.add(subjectId);
                subName.add(subjectName);
            }

        } else {
            Toast.makeText(getActivity(), "Sorry no subject is alloted to you. Try another batch", Toast.LENGTH_SHORT).show();
            spinnerBatch.performClick();
        }
    }

    /**
     * Loads the chosen batch's students and opens StudentNameDialog with the names, the id list
     * and the lists it is given for the picks, or StudentNameEmptyDialog when the batch has none.
     */
    private RequestQueue getStudentName() {
        final String volleyPost = partUrl + "User/GetStudentByBatch/"+batchIdIndex+"?studentByBatch=0";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, volleyPost, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveStudent(response);
                    if (stName.isEmpty()) {
                        StudentNameEmptyDialog studentNameDialog = new StudentNameEmptyDialog();
                        studentNameDialog.showDialog(getActivity());
                    } else {
                        StudentNameDialog studentNameDialog = new StudentNameDialog();
                        studentNameDialog.showDialog(getActivity(), stName, height,updatedList, studentId, studentIdUpdated);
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
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI);
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /**
     * New lists are created on each call, so dialogs shown earlier keep their own copies. A
     * missing name field becomes "-" and a blank or "null" one becomes "", e.g. first "A", no
     * middleName, last "null" gives "A - ". A missing userId throws and aborts the whole list.
     */
    private void receiveStudent(String response)
            throws JSONException, ParseException {
        stName = new ArrayList<>();
        studentId = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject studentName = jsonArray.getJSONObject(i);
                String firstName;
                if (studentName.has("firstName")) {
                    firstName = studentName.getString("firstName");
                    if (firstName.equals("") || firstName.equals("null")) {
                        firstName = "";
                    }
                } else {
                    firstName = "-";
                }
                String midName;
                if (studentName.has("middleName")) {
                    midName = studentName.getString("middleName");
                    if (midName.equals("") || midName.equals("null")) {
                        midName = "";
                    }
                } else {
                    midName = "-";
                }
                String lastName;
                if (studentName.has("lastName")) {
                    lastName = studentName.getString("lastName");
                    if (lastName.equals("") || lastName.equals("null")) {
                        lastName = "";
                    }
                } else {
                    lastName = "-";
                }
                String studentListId = studentName.getString("userId");
                String fullName = firstName + " " + midName + " " + lastName;
                studentId.add(studentListId);
                stName.add(new CheckModelClass(fullName));
            }
        }
    }

    /**
     * Builds the multiple-batch form of the Assignment post from the lists filled by
     * SubjectBatchNameDialog and clears them on success, along with the shared text, attachment
     * and subject state.
     */
    private RequestQueue sendRequest1(String diaryContent, String title) {

        final String volleyPost = partUrl + "Assignment";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("title", title);
            jsonBody.put("content", diaryContent);
            jsonBody.put("dueDate", dateTime);
            jsonBody.put("assignmentType", workIdIndex);
            JSONArray jsonArrayBatchSubject = new JSONArray();
            // Reads subjectidUpdated and batchIdUpdated at each index of updatedBatchSubjectList,
            // so the three lists must stay the same length.
            for (int i = 0; i < updatedBatchSubjectList.size(); i++) {
                JSONObject objBatchStudentInner = new JSONObject();
                objBatchStudentInner.put("subjectId", subjectidUpdated.get(i));
                objBatchStudentInner.put("batchId", batchIdUpdated.get(i));
                jsonArrayBatchSubject.put(objBatchStudentInner);
            }

            if (blobId.size() != 0) {
                JSONArray jsonArrayBlobId = new JSONArray();
                for (int m = 0; m < blobId.size(); m++) {
                    JSONObject objBlobId = new JSONObject();
                    objBlobId.put("id", blobId.get(m));
                    jsonArrayBlobId.put(objBlobId);
                }
                // The blob ids are sent as a string holding a JSON array, e.g. ids a and b give
                // "[{\"id\":\"a\"},{\"id\":\"b\"}]", not as a nested array.
                jsonBody.put("blobId", jsonArrayBlobId.toString());
            }
            Log.d("aak object", String.valueOf(jsonBody));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, volleyPost, jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Toast.makeText(getActivity(), assignmentName + " Post successful", Toast.LENGTH_SHORT).show();
                subjectidUpdated.clear();
                batchIdUpdated.clear();
                updatedBatchSubjectList.clear();
                batchAndSubjectArray.clear();
                batchSubjectNameTextview.setText("");
                HomewrkFragmentNew.this.title.setText("");
                HomewrkFragmentNew.this.diaryContent.setText("");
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
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(getActivity());
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        int socketTimeout = 100000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, VOLLEY_BACKUP_MULTI);
        jsonObjectRequest.setRetryPolicy(policy);
        requestQueue.add(jsonObjectRequest);
        return requestQueue;
    }

    /**
     * Posts the single-batch assignment: title, content, due date, work type, the chosen students,
     * each with submissionStatus "1", any attachment ids, and the batch and subject. A 100000 ms
     * timeout with 0 retries gives one attempt.
     */
    private RequestQueue sendRequest(String diaryContent, String title) {

        final String volleyPost = partUrl + "Assignment";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();
        JSONObject jsonBody = new JSONObject();
        try {

                jsonBody.put("title", title);
                jsonBody.put("content", diaryContent);
                jsonBody.put("dueDate", dateTime);
                jsonBody.put("assignmentType", workIdIndex);
                JSONArray jsonArrayStudent = new JSONArray();
                for (int i = 0; i < studentIdUpdated.size(); i++) {
                    JSONObject objStudent = new JSONObject();
                    objStudent.put("userId", studentIdUpdated.get(i));
                    objStudent.put("submissionStatus", "1");
                    jsonArrayStudent.put(objStudent);
                }

                if (blobId.size() != 0) {
                    JSONArray jsonArrayBlobId = new JSONArray();
                    for (int m = 0; m < blobId.size(); m++) {
                        JSONObject objBlobId = new JSONObject();
                        objBlobId.put("id", blobId.get(m));
                        jsonArrayBlobId.put(objBlobId);
                    }
                    // Same string-encoded blob id array as the multiple-batch body; left out
                    // entirely when nothing is attached.
                    jsonBody.put("blobId", jsonArrayBlobId.toString());
                }

                jsonBody.put("assignmentUserStatus", jsonArrayStudent);
                jsonBody.put("batchId", batchIdIndex);
                jsonBody.put("subjectId", subjectIdIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, volleyPost, jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // Success resets the form. Lists are cleared in place because adapters and dialogs
                // hold the same objects, and the subject placeholder is added back afterwards so
                // index 0 still means no subject.
                Toast.makeText(getActivity(), assignmentName + " Post successful", Toast.LENGTH_SHORT).show();
                HomewrkFragmentNew.this.title.setText("");
                HomewrkFragmentNew.this.diaryContent.setText("");
                studentNameTextview.setText("");
                subName.clear();
                subjectIdArray.clear();
                imgBitmap.clear();
                base64Array.clear();
                blobId.clear();
                studentIdUpdated.clear();
                batchIdIndex = "";
                subjectIdIndex = "";
                workIdIndex = 0;
                asShowDate.setText("");
                // Setting each adapter again returns the spinners to position 0; the batch list
                // itself is kept, so batches do not have to be reloaded.
                horizontalGridView.setAdapter(adapter);
                spinnerBatch.setAdapter(spinnerViewAdapter);
                spinnerSubject.setAdapter(spinnerListAdapter2);
                spinnerClasswork.setAdapter(spinnerClassworkAdapter);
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
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(getActivity());
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        int socketTimeout = 100000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, VOLLEY_BACKUP_MULTI);
        jsonObjectRequest.setRetryPolicy(policy);
        requestQueue.add(jsonObjectRequest);
        return requestQueue;
    }
    /**
     * Requests CAMERA with code 1008 when it is denied; only when it is already granted does a tap
     * open the camera.
     */
    private void requestCameraPermission(){
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {

            Log.d("", "Permission not available requesting permission");

            // we dont have permission so prompt the user
            ActivityCompat.requestPermissions(
                    getActivity(),
                    new String[]{Manifest.permission.CAMERA},
                    MY_PERMISSIONS_REQUEST_USE_CAMERA
            );
        }else{
            //Als permission is doorgegeven kan je de camera activity starten
            cameraOnClick();
        }
    }
    /**
     * Request code passed with the camera permission request above.
     */
    final int MY_PERMISSIONS_REQUEST_USE_CAMERA = 1008;

    /**
     * Creates a timestamped yyyyMMdd_HHmmss.jpg path under the public DCIM/Camera folder, or under
     * Pictures when that folder cannot be created, and asks the camera app to write there. The
     * FileProvider authority is the app's package name, so the manifest provider must declare that
     * same authority.
     */
    public void cameraOnClick() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = timeStamp + ".jpg";

        File storageDir;
        storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/Camera/");
        boolean success = true;
        if (!storageDir.exists()) {
            success = storageDir.mkdirs();
        }
        if (success) {
            // Do something on success
            pictureImagePath = storageDir.getAbsolutePath() + "/" + imageFileName;
            File file = new File(pictureImagePath);
            Uri outputFileUri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName(), file);

            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            startActivityForResult(cameraIntent, 1337);

        } else {
            // Do something else on failure
            pictureImagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + imageFileName;
            File file = new File(pictureImagePath);
            Uri outputFileUri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName(), file);

            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            startActivityForResult(cameraIntent, 1337);
        }

    }


}
