/*
 * Lets a teacher compose an entry with a title, content, an optional due date and attachments,
 * addressed either to chosen students of one batch and subject or to several batch-subject pairs,
 * and posts it as JSON to the Assignment endpoint. On view creation it reads stored user data,
 * fetches the user's allotted batch ids, and then fetches the context's batches filtered to those
 * ids to fill the batch spinner. Picking a batch fetches its subjects, and tapping the student or
 * batch-subject text fetches the choices and opens a selection dialog that is handed the lists the
 * post later reads. Each attachment from the camera, gallery or document picker is Base64-encoded
 * and uploaded on its own first, and only the returned blob id is kept for the final post. The
 * checkbox decides which of the two post methods runs, and a successful post clears the form but
 * keeps the loaded batch list.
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
 * Registers itself as the host activity's back-press listener and as the one click listener for
 * every tappable view, so onClick below dispatches on the clicked view's id.
 */
public class DiaryFragment extends Fragment implements TeachersDiaryActivity.OnBackPressedListener, View.OnClickListener {
    /**
     * Root of the inflated layout; uiElements looks up every child view through it, so it must be
     * assigned before uiElements runs.
     */
    View view;
    EditText title, content;
    LinearLayout selectDate, hideSpinners, hideBatchSubjectNameLayout, hideStudentNameLayout;
    DatePickerDialog picker;
    TextView student_name, asDate, subjectBatchText;
    Button send, cancel;
    Button fab, fab1, fab2, fab3;
    LinearLayout buttons_bottom, diary_title_layout, diary_content_layout, spinner1, spinner2, hiddenlayout, student_name_layout;
    Spinner batch, subject;
    HorizontalGridView horizontalGridView;
    Intent intent;
    private boolean sentToSettings = false;
    /**
     * Cached checked state of multipleBatchCB, read when the view is created and again at send
     * time to choose between the multi-pair post and the single batch/subject post.
     */
    Boolean checkBoxState;
    CheckBox multipleBatchCB;
    /**
     * batchIdIndex, subjectIdIndex and dateTime use the empty string to mean nothing chosen;
     * batchIdIndex gates the student lookup, subjectIdIndex is checked in single mode, and
     * dateTime is sent as dueDate even when still empty.
     */
    String formattedDate, newFormatedDate, stringUserId, accessToken,
            contextId, roleId, categoryId, batchIdIndex = "", subjectIdIndex = "", dateTime = "",
            assignmentName, student_Name_Content, diary_Content, title_Content, partUrl, subjectBatchContains;
    /**
     * Built once in onCreateView; its volleyApi() result becomes partUrl, the prefix every
     * endpoint URL here is appended to.
     */
    Url apiUrl;
    ImageView fullImage;
    TextView textview;
    Boolean isInternetPresent = false;
    ScrollView scrollView;
    int height;
    /**
     * studentIdUpdated and updatedList are handed to StudentNameDialog and studentIdUpdated is
     * read back by sendRequest, so they are cleared in place rather than reassigned; base64Array
     * and blobId, like imgBitmap, are shared with DiaryGridAdapter and grow together in getBlobId,
     * so one index names one attachment across them.
     */
    ArrayList<String> subName, subjectIdArray, stBatch, stBatchId, studentId, studentIdUpdated = new ArrayList<>(), updatedList = new ArrayList<>(), allotedBatchId, base64Array = new ArrayList<>(), blobId = new ArrayList<>();
    ArrayList<BitmapModelClass> imgBitmap = new ArrayList<>();
    /**
     * Display names for the student dialog, rebuilt as a fresh list on every student fetch and
     * kept index-aligned with studentId.
     */
    ArrayList<CheckModelClass> stName;
    DiarySubjectSpinnerAdapter spinnerListAdapter2;
    DiaryBatchSpinnerAdapter spinnerViewAdapter;
    DiaryGridAdapter adapter;
    LinearLayout myLayout;

    /**
     * Request codes for the camera and gallery results; the document picker uses the literal code
     * 1 instead of a named constant.
     */
    private static final int CAMERA_PIC_REQUEST = 1337;
    private static final int SELECT_IMAGE = 1338;
    /**
     * Same value as Activity.RESULT_CANCELED, compared against resultCode in onActivityResult to
     * show the cancel toast.
     */
    private static final int RESULT_CANCELED = 0;

    /**
     * Retry policy for the GET requests: with DefaultRetryPolicy each retry grows the timeout by
     * timeout times the multiplier, so the waits run 30000, 90000, 270000 and 810000 ms across the
     * first try and three retries.
     */
    public static final int VOLLEY_MAX_RETRIES = 3;
    public static final float VOLLEY_BACKUP_MULTI = 2f;  // timeout multiplier.
    public static final int VOLLEY_TIMEOUT = 30000;
    Bundle bundle;
    /**
     * id holds the blob id from the most recent upload response, written by receiveBlobId and read
     * right after it in the same callback.
     */
    String filepath, id;

    Uri imageUri;
    /**
     * Uri of the picked document; getBlobId passes it to Utils.documentType to fill ContentType
     * when checkFile is 3.
     */
    Uri file_uri;
    File myFile;

    private static final int REQUEST_PERMISSION_SETTING = 101;
    private SharedPreferences permissionStatus;

    public static final int EXTERNAL_STORAGE_PERMISSION_CONSTANT = 100;

    /**
     * Consulted at send time; the network check in onCreateView uses Utils.isNetWorkAvailable
     * instead.
     */
    InternetDetector cd;
    /**
     * One progress-dialog helper shared by every request; it is shown before a request is queued
     * and dismissed in that request's callbacks.
     */
    DialogsUtils dialogsUtils;
    /**
     * Attachment kind for the next upload: 1 camera, 2 gallery, 3 document. It is set just before
     * getBlobId, which reads it synchronously while building the body.
     */
    int checkFile;
    /**
     * Absolute path the camera is told to write to; cameraOnClick sets it and the
     * CAMERA_PIC_REQUEST branch of onActivityResult reads the same file back.
     */
    private String pictureImagePath = "";

    @Override
    public void doBack() {
        startActivity(new Intent(getActivity(), DashboardsActivity.class));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Collapses the action menu on every resume; since onCreateView opens it first, the first
        // resume leaves it closed with the main button's net rotation back at zero.
        closeFABMenu();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ((TeachersDiaryActivity) getActivity()).setOnBackPressedListener(this);

        view = inflater.inflate(R.layout.diary_fragment, container, false);

        cd = new InternetDetector(getActivity());

        formattedDate = Utils.dateFormatddmmyy();
        newFormatedDate = Utils.dateFormatyymmdd();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Screen height in pixels, passed to the student and batch-subject selection dialogs.
        height = displayMetrics.heightPixels;

        // Must run before the listeners below are attached, because every view field is null until
        // uiElements assigns it.
        uiElements();

        showFABMenu();

        cancel.setOnClickListener(this);
        title.setOnClickListener(this);
        content.setOnClickListener(this);
        student_name.setOnClickListener(this);
        fab.setOnClickListener(this);
        fab3.setOnClickListener(this);
        fab2.setOnClickListener(this);
        fab1.setOnClickListener(this);
        send.setOnClickListener(this);
        selectDate.setOnClickListener(this);
        multipleBatchCB.setOnClickListener(this);
        subjectBatchText.setOnClickListener(this);

        // Applies the initial checkbox state: checked shows only the batch-subject text, unchecked
        // shows the spinners and student-name row; onClick repeats the same toggle on every tap.
        checkBoxState = multipleBatchCB.isChecked();
        if (checkBoxState) {
            hideSpinners.setVisibility(View.GONE);
            hideStudentNameLayout.setVisibility(View.GONE);
            hideBatchSubjectNameLayout.setVisibility(View.VISIBLE);
        } else {
            hideSpinners.setVisibility(View.VISIBLE);
            hideStudentNameLayout.setVisibility(View.VISIBLE);
            hideBatchSubjectNameLayout.setVisibility(View.GONE);
        }

        // Must precede the requests below, since getAllotedBatch puts stringUserId in its URL and
        // getBatchDetails uses contextId.
        getSavedSharedPreferences();

        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();

        dialogsUtils = new DialogsUtils();

        // The progress dialog shown here is dismissed by the response or error handlers of the
        // batch-detail request that getAllotedBatch chains to.
        if (Utils.isNetWorkAvailable(getActivity())) {
            dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "");
            // Volley delivers responses on the main thread after onCreateView returns, so stBatch
            // and stBatchId, created further down, already exist when the batch response is
            // appended to them.
            getAllotedBatch();
        } else {
            Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_LONG).show();
            startActivity(new Intent(getActivity(), DashboardsActivity.class));
        }

        // Subject spinner lists are parallel, name at i with id at i, and index 0 is always the
        // placeholder with sentinel id "0".
        subName = new ArrayList<>();
        subjectIdArray = new ArrayList<>();
        subName.add("Select Subject");
        subjectIdArray.add("0");
        spinnerListAdapter2 = new DiarySubjectSpinnerAdapter(getActivity(), subName, subjectIdArray);
        subject.setAdapter(spinnerListAdapter2);
        subject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Picking the placeholder, whose id is "0", resets subjectIdIndex to empty so the
                // send check treats the subject as not chosen.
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

        // Batch spinner lists are seeded with the "0" placeholder; getBatchDetails later appends
        // the allotted batches after it.
        stBatchId = new ArrayList<>();
        stBatch = new ArrayList<>();
        stBatch.add("Select Batch");
        stBatchId.add("0");
        spinnerViewAdapter = new DiaryBatchSpinnerAdapter(getActivity(), stBatch, stBatchId);
        batch.setAdapter(spinnerViewAdapter);
        batch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // A real batch invalidates any earlier student choice, so the student text and
                // both selection lists are cleared before the subjects for this batch are fetched.
                if (!stBatchId.get(position).equals("0")) {
                    student_name.setText("");

                    batchIdIndex = stBatchId.get(position);

                    student_name.setText("");
                    studentIdUpdated.clear();
                    updatedList.clear();
                    dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "");
                    // Re-setting the adapter returns the subject spinner to its first entry, the
                    // placeholder, until the new subject list arrives.
                    subject.setAdapter(spinnerListAdapter2);
                    getSubjectDetails();
                } else {
                    // Choosing the placeholder clears the batch, the student choice and the
                    // subject spinner position, leaving nothing that would pass the single-mode
                    // send check.
                    student_name.setText("");
                    studentIdUpdated.clear();
                    updatedList.clear();
                    batchIdIndex = "";
                    subject.setAdapter(spinnerListAdapter2);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The grid adapter gets the same three attachment lists that getBlobId appends to and a
        // successful post clears, so notifyDataSetChanged or setAdapter is enough to redraw it.
        adapter = new DiaryGridAdapter(getActivity(), imgBitmap, base64Array, blobId);
        horizontalGridView.setAdapter(adapter);

        return view;
    }

    /**
     * Tracks whether the action menu is expanded; showFABMenu and closeFABMenu keep it in step
     * with the buttons' visibility.
     */
    Boolean isFABOpen = false;

    /**
     * Looks up every view from the inflated root and hides the three mode-dependent layouts;
     * onCreateView then shows the ones the checkbox state calls for.
     */
    private void uiElements() {
        buttons_bottom = (LinearLayout) view.findViewById(R.id.buttons_layout_bottom);
        diary_title_layout = (LinearLayout) view.findViewById(R.id.diary_title_layout);
        diary_content_layout = (LinearLayout) view.findViewById(R.id.diary_content_layout);
        hiddenlayout = (LinearLayout) view.findViewById(R.id.hiddenlayout);
        title = (EditText) view.findViewById(R.id.title);
        content = (EditText) view.findViewById(R.id.diary_content);
        student_name = (TextView) view.findViewById(R.id.student_name_textview);
        send = (Button) view.findViewById(R.id.button_send);
        cancel = (Button) view.findViewById(R.id.button_cancel);
        batch = (Spinner) view.findViewById(R.id.spinner_batch);
        subject = (Spinner) view.findViewById(R.id.spinner_subject);
        spinner1 = (LinearLayout) view.findViewById(R.id.spinner1);
        spinner2 = (LinearLayout) view.findViewById(R.id.spinner22);
        selectDate = (LinearLayout) view.findViewById(R.id.as_select_date);
        asDate = (TextView) view.findViewById(R.id.as_show_date);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);

        fab = (Button) view.findViewById(R.id.fab);

        fab1 = (Button) view.findViewById(R.id.fab1);
        fab2 = (Button) view.findViewById(R.id.fab2);
        fab3 = (Button) view.findViewById(R.id.fab3);
        horizontalGridView = (HorizontalGridView) view.findViewById(R.id.gridView);
        multipleBatchCB = view.findViewById(R.id.multiple_batch_selection);
        hideSpinners = view.findViewById(R.id.hide_spinners);
        hideSpinners.setVisibility(View.GONE);
        hideStudentNameLayout = view.findViewById(R.id.hide_student_name_layout);
        hideStudentNameLayout.setVisibility(View.GONE);
        hideBatchSubjectNameLayout = view.findViewById(R.id.hide_batch_subject_name_layout);
        subjectBatchText = view.findViewById(R.id.batch_subject_name_textview);
        hideBatchSubjectNameLayout.setVisibility(View.GONE);
    }


    /**
     * Copies the signed-in user's ids, token and module name from preferences into fields used to
     * build URLs and the success toast.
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
     * batchAndSubjectArray holds the labels for the multi-pair dialog, with batchSubjectIdArray
     * and batchIdArray holding the subject and batch id at the same index.
     */
    ArrayList<String> batchIdArray = new ArrayList<>(), batchSubjectIdArray = new ArrayList<>();
    ArrayList<BatchSubjectModel> batchAndSubjectArray = new ArrayList<>();
    /**
     * Handed to SubjectBatchNameDialog and read by sendRequest1 by index: entry i of
     * subjectidUpdated pairs with entry i of batchIdUpdated, and the loop length comes from
     * updatedBatchSubjectList, so all three must stay the same length.
     */
    ArrayList<String> updatedBatchSubjectList = new ArrayList<>() ,batchIdUpdated = new ArrayList<>() ,subjectidUpdated = new ArrayList<>();

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the tapped view; every view registered in onCreateView lands
        // here.
        switch (view.getId()) {
            case R.id.as_select_date:
                // The first tap installs an inner listener on the date row and fires it at once
                // with performClick, so the picker opens on that same tap; from then on the inner
                // listener replaces this fragment for that row.
                selectDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker opens on today's date, taken from the device calendar each
                        // time it is shown.
                        final Calendar cldr = Calendar.getInstance();
                        int day = cldr.get(Calendar.DAY_OF_MONTH);
                        int month = cldr.get(Calendar.MONTH);
                        int year = cldr.get(Calendar.YEAR);
                        // date picker dialog
                        picker = new DatePickerDialog(getContext(),
                                new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker view, int year,
                                                          int monthOfYear, int dayOfMonth) {
                                        // monthOfYear is zero-based, hence the +1; picking day 5
                                        // with monthOfYear 2 in year Y shows 5-3-Y and stores
                                        // Y-3-5, with no zero padding.
                                        asDate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                                        dateTime = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                        Toast.makeText(getActivity(), dateTime, Toast.LENGTH_SHORT).show();
                                    }
                                }, year, month, day);
                        picker.show();
                    }
                });
                selectDate.performClick();
                break;

            case R.id.button_send:
                // Reads all form text up front, then checks connectivity; without a connection the
                // entry is abandoned and the dashboard opens.
                isInternetPresent = cd.isConnectingToInternet();
                diary_Content = content.getText().toString();
                title_Content = title.getText().toString();
                student_Name_Content = student_name.getText().toString();
                subjectBatchContains = subjectBatchText.getText().toString();


                if (isInternetPresent) {

                    checkBoxState = multipleBatchCB.isChecked();

                    // Multi mode needs content, title and a non-empty batch-subject text; the due
                    // date is never required and is sent empty if not picked.
                    if(checkBoxState){
                        if (diary_Content.isEmpty() || subjectBatchContains.isEmpty() || title_Content.isEmpty()) {
                            Toast.makeText(getActivity(), "All fields are mandatory", Toast.LENGTH_SHORT).show();
                        } else {
                            dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "");
                            sendRequest1(diary_Content, title_Content);
                        }
                    }else {
                        // Single mode needs content, title, a student text and a chosen subject; a
                        // batch is implied because subjects are only loaded after one is picked.
                        if (diary_Content.isEmpty() || student_Name_Content.isEmpty() || title_Content.isEmpty() || subjectIdIndex.equals("")) {
                            Toast.makeText(getActivity(), "All fields are mandatory", Toast.LENGTH_SHORT).show();
                        } else {
                            dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "");
                            sendRequest(diary_Content, title_Content);
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), "Please make sure internet connection is available", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getActivity(), DashboardsActivity.class));
                }
                break;

            case R.id.button_cancel:
                startActivity(new Intent(getActivity(), DashboardsActivity.class));
                break;

            case R.id.student_name_textview:
                // Clears the previous student choice before fetching, so the dialog starts from
                // nothing; without a batch there is nothing to fetch, so only a toast is shown.
                studentIdUpdated.clear();
                updatedList.clear();
                student_name.setText("");
                if (batchIdIndex.equals("")) {
                    Toast.makeText(getActivity(), "Please Select Batch First", Toast.LENGTH_SHORT).show();
                } else {
                    dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "");
                    getStudentName();
                }
                break;

            case R.id.fab:
                // Toggles the action menu; isFABOpen keeps the rotate-by-180 calls alternating.
                if (!isFABOpen) {
                    showFABMenu();
                } else {
                    closeFABMenu();
                }
                break;

            case R.id.fab1:
                // On API 33 and later image reading needs READ_MEDIA_IMAGES; when it is denied
                // this tap asks for it with request code 12 instead of opening the picker.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_DENIED) {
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
                break;

            case R.id.fab2:
                requestCameraPermission();
                break;

            case R.id.title:
                // Title taps only re-show the cursor; the text itself is read at send time.
                title.setCursorVisible(true);
                break;

            case R.id.diary_content:
                // The scroll to the send button is posted 100 ms later rather than run now, so it
                // happens after this click has been handled.
                Runnable runnable = new Runnable() {
                    public void run() {
                        scrollView.scrollTo(0, send.getTop());
                    }
                };
                scrollView.postDelayed(runnable, 100);
                break;

            case R.id.fab3:
                // Limits the picker to the three listed document types through EXTRA_MIME_TYPES;
                // setAction then replaces ACTION_OPEN_DOCUMENT with ACTION_GET_CONTENT, and the
                // result comes back under request code 1.
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/pdf", "application/vnd.ms-powerpoint", "application/msword"});
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, 1);
                break;

            case R.id.multiple_batch_selection:
                // Switches between the multi-pair row and the spinners plus student row; the data
                // held by the hidden mode is kept, and send reads only the mode now checked.
                if (multipleBatchCB.isChecked()) {
                    hideSpinners.setVisibility(View.GONE);
                    hideStudentNameLayout.setVisibility(View.GONE);
                    hideBatchSubjectNameLayout.setVisibility(View.VISIBLE);
                } else {
                    hideSpinners.setVisibility(View.VISIBLE);
                    hideStudentNameLayout.setVisibility(View.VISIBLE);
                    hideBatchSubjectNameLayout.setVisibility(View.GONE);
                }
                break;

            case R.id.batch_subject_name_textview:
                // Drops the previous multi-pair choice and its labels before fetching the pairs
                // again, so the dialog starts empty.
                subjectidUpdated.clear();
                batchIdUpdated.clear();
                updatedBatchSubjectList.clear();
                batchAndSubjectArray.clear();
                subjectBatchText.setText("");

                dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "");
                getBatchAndSubject();
                break;

            default:
                break;
        }
    }

    /**
     * Reveals the three option buttons and slides them up by three growing dimension offsets so
     * they stack above the main button; rotationBy is relative, so calls must alternate with
     * closeFABMenu to keep the main button at 0 or 180 degrees.
     */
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
     * Hides the option buttons and animates them back to their resting position while turning the
     * main button back by 180 degrees.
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

    /**
     * Uploads one attachment as a Base64 JSON body to UploadCameraPicture. On a response with a
     * usable id it appends the Base64 text, bitmap and id to the three shared lists and refreshes
     * the grid; any other outcome leaves the lists unchanged. Returns the shared request queue.
     */
    private RequestQueue getBlobId(final String myBase64Image, final Bitmap bitmap) {
        String url = partUrl + "UploadCameraPicture";
        RequestQueue queue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();
        JSONObject jsonBody = new JSONObject();
        try {
            // Camera and gallery uploads send only base64String; documents also send FileName from
            // displayName, IsNotImage 1 and the ContentType that Utils.documentType reports for
            // file_uri.
            if (checkFile == 1) {
                jsonBody.put("base64String", myBase64Image);
                Log.d("base64String", myBase64Image);
                Log.d("Object", String.valueOf(jsonBody));
            } else if (checkFile == 2) {
                jsonBody.put("base64String", myBase64Image);
                Log.d("base64String", myBase64Image);
                Log.d("Object", String.valueOf(jsonBody));
            } else if (checkFile == 3) {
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

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // receiveBlobId throws when the response has no "id", which lands in
                            // the catch and skips the append, so a failed upload never leaves a
                            // partial entry in the lists.
                            receiveBlobId(response);

                            // org.json returns the text "null" for a JSON null value, so both the
                            // empty and the "null" string are treated as no id.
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
                        // Dismisses again after both branches, so the dialog closes whether or not
                        // the id was accepted.
                        dialogsUtils.dismissProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //This code is executed if there is an error.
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

        // Uploads get a single 100-second attempt with no retries, so a timeout reports an error
        // instead of resending the same file.
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2f));
        queue.add(request);
        return queue;
    }

    /**
     * Stores the server's blob id in the shared id field; throws JSONException when the key is
     * missing.
     */
    private void receiveBlobId(final JSONObject response) throws JSONException {
        id = response.getString("id");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Decodes the photo the camera wrote to pictureImagePath, scales it with THUMBNAIL_SIZE,
        // encodes it as JPEG at quality 80 and uploads it as kind 1; if the file is absent,
        // nothing happens.
        if (requestCode == CAMERA_PIC_REQUEST && resultCode == Activity.RESULT_OK) {
            File imgFile = new File(pictureImagePath);

            if (imgFile.exists()) {
                try {
                    Bitmap ThumbImage = Utils.scaleKeepingRatio(BitmapFactory.decodeFile(imgFile.getAbsolutePath()), THUMBNAIL_SIZE);

                    String myBase64Image = encodeToBase64(ThumbImage, Bitmap.CompressFormat.JPEG, 80);

                    dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "");
                    checkFile = 1;

                    getBlobId(myBase64Image, ThumbImage);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        }

        // A single pick arrives through getData and a multi-pick through ClipData; more than two
        // clip items are refused with a toast, and one or two are each uploaded on their own with
        // their own progress dialog.
        if (requestCode == SELECT_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            if (data.getClipData() == null) {
                imageUri = data.getData();
                try (InputStream imageStream = getActivity().getContentResolver().openInputStream(imageUri)) {
                    Bitmap picked = BitmapFactory.decodeStream(imageStream);
                    // A stream that does not decode to a bitmap ends a single pick with a toast;
                    // in the multi-pick loop the same case uses continue and moves on to the next
                    // item.
                    if (picked == null) {
                        Toast.makeText(getActivity(), "Please try again later", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Bitmap ThumbImage = Utils.scaleKeepingRatio(picked, THUMBNAIL_SIZE);

                    String myBase64Image = encodeToBase64(ThumbImage, Bitmap.CompressFormat.JPEG, 80);

                    dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "");
                    checkFile = 2;

                    getBlobId(myBase64Image, ThumbImage);
                } catch (IOException | OutOfMemoryError e) {
                    e.printStackTrace();
                }
            } else {
                if (data.getClipData().getItemCount() > 2) {
                    Toast.makeText(getActivity(), "Only 1 Images can be select at a time", Toast.LENGTH_SHORT).show();
                } else {
                    for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                        imageUri = data.getClipData().getItemAt(i).getUri();
                        try (InputStream imageStream = getActivity().getContentResolver().openInputStream(imageUri)) {
                            Bitmap picked = BitmapFactory.decodeStream(imageStream);
                            if (picked == null) {
                                Toast.makeText(getActivity(), "Please try again later", Toast.LENGTH_SHORT).show();
                                continue;
                            }
                            Bitmap ThumbImage = Utils.scaleKeepingRatio(picked, THUMBNAIL_SIZE);

                            String myBase64Image = encodeToBase64(ThumbImage, Bitmap.CompressFormat.JPEG, 80);

                            dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "");
                            checkFile = 2;

                            getBlobId(myBase64Image, ThumbImage);
                        } catch (IOException | OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // Document result: resolves a display name, Base64-encodes the raw bytes and uploads them
        // as kind 3 with the bundled pdf drawable as the grid thumbnail whatever the document
        // type.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            if (data.getClipData() == null) {
                file_uri = data.getData();
                Uri uri = data.getData();
                file_uri = uri;
                myFile = new File(uri.toString());
                myFile.getAbsolutePath();

                if (uri.toString().startsWith("content://")) {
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
                } else if (uri.toString().startsWith("file://")) {
                    displayName = myFile.getName();
                }

                try (InputStream inputStream = getActivity().getContentResolver().openInputStream(data.getData())) {
                    byte[] bytes = Utils.readAllBytes(inputStream);
                    // Base64.DEFAULT wraps the output with line breaks, unlike a NO_WRAP encoding.
                    String myBase64Image = Base64.encodeToString(bytes, Base64.DEFAULT);
                    Bitmap pdfBitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.pdf);

                    dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "");
                    checkFile = 3;

                    getBlobId(myBase64Image, pdfBitmap);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                if (data.getClipData().getItemCount() > 2) {
                    Toast.makeText(getActivity(), "Only 1 Item can be select at a time", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            Toast.makeText(getActivity(), "Cancelled", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Compresses the bitmap into memory in the given format and quality, then Base64-encodes the
     * bytes with line wrapping; PNG ignores the quality value.
     */
    public static String encodeToBase64(Bitmap image, Bitmap.CompressFormat compressFormat, int quality) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        image.compress(compressFormat, quality, byteArrayOutputStream);
        byte[] b = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Fetches every subject-batch pair mapped to the user for multi mode; an empty result opens
     * EmptyBatchDialog, otherwise SubjectBatchNameDialog gets the labels, the id lists and the
     * three selection lists to fill. Errors send the user to the dashboard.
     */
    private RequestQueue getBatchAndSubject() {
        String url = partUrl + "EmployeeSubjectMapping";
        RequestQueue queue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();

        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //This code is executed if the server responds, whether or not the response contains data.
                        //The String 'response' contains the server's response.
                        try {
                            receiveBatchAndSubject(response);
                            if (batchAndSubjectArray.isEmpty()) {
                                dialogsUtils.dismissProgressDialog();
                                new EmptyBatchDialog().showDialog(getActivity(), 1);
                            } else {
                                dialogsUtils.dismissProgressDialog();
                                new SubjectBatchNameDialog().showDialog(getActivity(), batchAndSubjectArray, height, batchSubjectIdArray, batchIdArray, updatedBatchSubjectList, batchIdUpdated, subjectidUpdated, "1");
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
                //This code is executed if there is an error.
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

        request.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        queue.add(request);
        return queue;
    }

    /**
     * Rebuilds the pair lists in place, since the dialog gets these same objects; entry i gives
     * the label "subjectName[courseName(batchName)]", so subject "Math", course "BSc" and batch
     * "A" read "Math[BSc(A)]". A missing key throws mid-loop, leaving the lists partly filled.
     */
    private void receiveBatchAndSubject(final String response) throws JSONException, ParseException {
        batchAndSubjectArray.clear();
        batchSubjectIdArray.clear();
        batchIdArray.clear();
        allotedBatchId = new ArrayList<>();
        final JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                final JSONObject jsonObject = jsonArray.getJSONObject(i);
                final String batchId = jsonObject.getString("batchId");
                final String subjectId = jsonObject.getString("subjectId");
                final String subjectName = jsonObject.getString("subjectName");
                final String batchName = jsonObject.getString("batchName");
                final String courseName = jsonObject.getString("courseName");
                String batchAndSubjectId = subjectName + "[" + courseName + "(" + batchName + ")]";
                batchAndSubjectArray.add(new BatchSubjectModel(batchAndSubjectId));
                batchSubjectIdArray.add(subjectId);
                batchIdArray.add(batchId);
                Log.d("batchId", batchId);
            }
        }
    }

    /**
     * First step of the start-up chain: gets the batch ids allotted to stringUserId and, only on
     * success, passes them to getBatchDetails, which needs them to filter the batch list.
     */
    private RequestQueue getAllotedBatch() {

        String url = partUrl + "EmployeeBatchMapping?userId=" + stringUserId;
        RequestQueue queue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();

        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //This code is executed if the server responds, whether or not the response contains data.
                        //The String 'response' contains the server's response.
                        try {
                            // getBatchDetails is started only after the allotted ids are parsed,
                            // because it receives this very list to filter against.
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
                //This code is executed if there is an error.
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

        request.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        queue.add(request);
        return queue;
    }

    /**
     * Replaces allotedBatchId with a fresh list of the "batchId" values, in response order; an
     * empty array leaves it empty, so no batch will match.
     */
    private void receiveAllotedBatchData(final String response) throws JSONException, ParseException {
        allotedBatchId = new ArrayList<>();
        final JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                final JSONObject jsonObject = jsonArray.getJSONObject(i);
                final String batchId = jsonObject.getString("batchId");
                allotedBatchId.add(batchId);
            }
        }
    }

    /**
     * Gets all batches of contextId grouped by course and appends the allotted ones to the batch
     * spinner; if only the placeholder remains, EmptyBatchDialog tells the user no batch matched.
     */
    private RequestQueue getBatchDetails(final ArrayList<String> allotedBatchId) {

        String url = partUrl + "Batch/" + contextId + "?y=0";
        RequestQueue queue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();

        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //This code is executed if the server responds, whether or not the response contains data.
                        //The String 'response' contains the server's response.
                        try {
                            receiveBatchData(response, allotedBatchId);
                            // A size of 1 means only the "Select Batch" placeholder is in the
                            // list.
                            if (stBatch.size() == 1) {
                                new EmptyBatchDialog().showDialog(getActivity(), 1);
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
                //This code is executed if there is an error.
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

        request.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        queue.add(request);
        return queue;
    }

    /**
     * Walks each course's "batchs" array and keeps only batches whose id is in allotedBatchId,
     * labelled "course(batchName)"; course "BSc" with batches 7 "A" and 9 "B" and allotted ["9"]
     * adds "BSc(B)" with id "9". The lists are appended to, not cleared, and the ids are compared
     * as strings.
     */
    private void receiveBatchData(final String response, final ArrayList<String> allotedBatchId) throws JSONException, ParseException {
        final JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                final JSONObject jsonObject = jsonArray.getJSONObject(i);
                final String courseName = jsonObject.getString("courseName");
                final JSONArray jsonArrayBatch = jsonObject.getJSONArray("batchs");
                if (jsonArrayBatch.length() != 0) {
                    for (int j = 0; j < jsonArrayBatch.length(); j++) {
                        final JSONObject jsonObjectBatch = jsonArrayBatch.getJSONObject(j);
                        String batchId = jsonObjectBatch.getString("id");

                        if (allotedBatchId.contains(batchId)) {
                            String batchIdYCheck = courseName + "(" + jsonObjectBatch.getString("batchName") + ")";
                            stBatch.add(batchIdYCheck);
                            stBatchId.add(batchId);
                        }
                    }
                }
            }
        }
    }

    /**
     * Gets the subjects the user teaches in the chosen batch; when none come back, the batch
     * spinner is opened again so another batch can be picked. On error only the progress dialog
     * closes and the subject spinner keeps its placeholder.
     */
    private RequestQueue getSubjectDetails() {

        String url = partUrl + "EmployeeSubjectMapping?userid=" + stringUserId + "&batchid=" + batchIdIndex;
        RequestQueue queue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();

        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //This code is executed if the server responds, whether or not the response contains data.
                        //The String 'response' contains the server's response.
                        try {
                            receiveSubjectData(response);
                            // A size of 1 means only the placeholder is left, so there are no
                            // subjects for this batch.
                            if (subName.size() == 1) {
                                batch.performClick();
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
                //This code is executed if there is an error.
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(getActivity());
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        queue.add(request);
        return queue;
    }

    /**
     * Rebuilds the subject lists in place, since the spinner adapter holds these same objects,
     * with the placeholder and its "0" id put back first; an empty or "null" subject name is shown
     * as "-".
     */
    private void receiveSubjectData(final String response) throws JSONException, ParseException {
        subName.clear();
        subjectIdArray.clear();
        subName.add("Select Subject");
        subjectIdArray.add("0");
        final JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                final JSONObject jsonObject = jsonArray.getJSONObject(i);
                String subjectName = jsonObject.getString("subjectName");
                if (subjectName.equals("") || subjectName.equals("null")) {
                    subjectName = "-";
                }
                String subjectId = jsonObject.getString("subjectId");
                subjectIdArray.add(subjectId);
                subName.add(subjectName);
            }
        } else {
            Toast.makeText(getActivity(), "Sorry no subject is alloted to you. Try another batch", Toast.LENGTH_SHORT).show();
            batch.performClick();
        }
    }

    /**
     * Gets the students of batchIdIndex; an empty list opens StudentNameEmptyDialog, otherwise
     * StudentNameDialog gets the names, the matching ids and the two selection lists. Errors send
     * the user to the dashboard.
     */
    private RequestQueue getStudentName() {

        String url = partUrl + "User/GetStudentByBatch/" + batchIdIndex + "?studentByBatch=0";
        RequestQueue queue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();

        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //This code is executed if the server responds, whether or not the response contains data.
                        //The String 'response' contains the server's response.
                        try {
                            receiveStudent(response);
                            if (stName.isEmpty()) {
                                new StudentNameEmptyDialog().showDialog(getActivity());
                            } else {
                                new StudentNameDialog().showDialog(getActivity(), stName, height, updatedList, studentId, studentIdUpdated);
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
                //This code is executed if there is an error.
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

        request.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        queue.add(request);
        return queue;
    }

    /**
     * Builds fresh name and id lists, index-aligned. A name part whose key is present but empty or
     * "null" becomes empty, and a missing key becomes "-", all joined by single spaces: first
     * "Sam", no middleName key and a null lastName give "Sam - ". A missing userId throws.
     */
    private void receiveStudent(final String response) throws JSONException, ParseException {
        stName = new ArrayList<>();
        studentId = new ArrayList<>();
        final JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                final JSONObject jsonObject = jsonArray.getJSONObject(i);
                String firstName;
                String middleName;
                String lastName;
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
                String stId = jsonObject.getString("userId");
                String fullName = firstName + " " + middleName + " " + lastName;
                studentId.add(stId);
                stName.add(new CheckModelClass(fullName));
            }
        }
    }

    /**
     * Posts the multi-pair entry: title, content, dueDate and assignmentMultiPleClass, one
     * subjectId/batchId object per selected pair, plus blobId when attachments exist. On success
     * the whole form and every selection are cleared; on error the user is sent to the dashboard.
     */
    private RequestQueue sendRequest1(final String diary_Content, final String title_Content) {
        String url = partUrl + "Assignment";
        RequestQueue queue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();

        JSONObject jsonBody = new JSONObject();

        try {

            jsonBody.put("title", title_Content);
            jsonBody.put("content", diary_Content);
            jsonBody.put("dueDate", dateTime);

            JSONArray jsonArray = new JSONArray();

            // Reads subjectidUpdated and batchIdUpdated at each index of updatedBatchSubjectList,
            // so a shorter id list throws IndexOutOfBoundsException while the body is built.
            for (int i = 0; i < updatedBatchSubjectList.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("subjectId", subjectidUpdated.get(i));
                jsonObject.put("batchId", batchIdUpdated.get(i));
                jsonArray.put(jsonObject);
            }

            // Attachments go out as the text of a JSON array, not a nested array: ids a and b
            // become the string [{"id":"a"},{"id":"b"}]; with no attachments the key is left out.
            if (blobId.size() != 0) {
                JSONArray jsonArray1 = new JSONArray();
                for (int i = 0; i < blobId.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", blobId.get(i));
                    jsonArray1.put(jsonObject);
                }
                jsonBody.put("blobId", jsonArray1.toString());
            }
            jsonBody.put("assignmentMultiPleClass", jsonArray);

            Log.d("object", String.valueOf(jsonBody));


        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Toast.makeText(getActivity(), assignmentName + " Post successful", Toast.LENGTH_SHORT).show();
                        // Clears the multi-pair selection and its labels first, then the same form
                        // fields and attachment lists that the single-mode success handler clears.
                        subjectidUpdated.clear();
                        batchIdUpdated.clear();
                        updatedBatchSubjectList.clear();
                        batchAndSubjectArray.clear();
                        subjectBatchText.setText("");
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

                        // Re-setting the three adapters redraws the grid and returns both spinners
                        // to their first entry; stBatch is not cleared, so the loaded batches stay
                        // available.
                        horizontalGridView.setAdapter(adapter);
                        batch.setAdapter(spinnerViewAdapter);
                        subject.setAdapter(spinnerListAdapter2);

                        // The placeholder is added back after the clear because the subject
                        // listener reads index 0 as the "0" sentinel.
                        subName.add("Select Subject");
                        subjectIdArray.add("0");
                        dialogsUtils.dismissProgressDialog();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //This code is executed if there is an error.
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

        // Posts get one 100-second attempt with no retries, so a slow post is not sent a second
        // time.
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2f));
        queue.add(request);
        return queue;
    }

    /**
     * Posts the single batch/subject entry: title, content, dueDate, one assignmentUserStatus
     * object with submissionStatus "1" per selected student id, batchId, subjectId, and blobId
     * when attachments exist. Success clears the form; an error sends the user to the dashboard.
     */
    private RequestQueue sendRequest(final String diary_Content, final String title_Content) {

        String url = partUrl + "Assignment";
        RequestQueue queue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();

        JSONObject jsonBody = new JSONObject();

        try {

            jsonBody.put("title", title_Content);
            jsonBody.put("content", diary_Content);
            jsonBody.put("dueDate", dateTime);

            JSONArray jsonArray = new JSONArray();

            // One status object per id in studentIdUpdated, in list order; an empty list sends an
            // empty array.
            for (int i = 0; i < studentIdUpdated.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", studentIdUpdated.get(i));
                jsonObject.put("submissionStatus", "1");
                jsonArray.put(jsonObject);
            }

            if (blobId.size() != 0) {
                JSONArray jsonArray1 = new JSONArray();
                for (int i = 0; i < blobId.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", blobId.get(i));
                    jsonArray1.put(jsonObject);
                }
                // Same string-encoded blob id array as in sendRequest1, left out when nothing is
                // attached.
                jsonBody.put("blobId", jsonArray1.toString());
            }

            jsonBody.put("assignmentUserStatus", jsonArray);
            jsonBody.put("batchId", batchIdIndex);
            jsonBody.put("subjectId", subjectIdIndex);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Toast.makeText(getActivity(), assignmentName + " Post successful", Toast.LENGTH_SHORT).show();
                        // Resets the text fields, the student choice, the attachments and both
                        // chosen ids, then re-sets the adapters so the grid and spinners redraw
                        // from the emptied lists.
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

                        // Restores the subject placeholder and its "0" id after the clear so the
                        // subject spinner again starts on "Select Subject".
                        subName.add("Select Subject");
                        subjectIdArray.add("0");
                        dialogsUtils.dismissProgressDialog();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //This code is executed if there is an error.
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

        request.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2f));
        queue.add(request);
        return queue;
    }

    /**
     * File name of the last picked document, set in onActivityResult and sent as FileName by the
     * next kind-3 upload.
     */
    String displayName = null;

    /**
     * Opens the camera only when CAMERA is already granted; otherwise this tap asks for it with
     * MY_PERMISSIONS_REQUEST_USE_CAMERA instead of opening the camera.
     */
    private void requestCameraPermission() {
        if (ContextCompat.checkSelfPermission(
                getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            Log.d("", "Permission not available requesting permission");
            ActivityCompat.requestPermissions(
                    getActivity(), new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_USE_CAMERA);
        } else {
            cameraOnClick();
        }
    }
    int count = 0;
    /**
     * THUMBNAIL_SIZE is the size passed to Utils.scaleKeepingRatio for camera and gallery images
     * before they are encoded.
     */
    final int THUMBNAIL_SIZE = 2048, THUMBNAIL_SIZE_SMALL = 600;
    final int MY_PERMISSIONS_REQUEST_USE_CAMERA = 1008;

    /**
     * Names the photo from the current time in yyyyMMdd_HHmmss form plus ".jpg", stores it under
     * DCIM/Camera when that folder exists or under Pictures otherwise, and saves the path in
     * pictureImagePath so the result handler reads the same file.
     */
    public void cameraOnClick() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String camFileName = timeStamp + ".jpg";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/Camera/");
        if (storageDir.exists()) {
            pictureImagePath = storageDir.getAbsolutePath() + "/" + camFileName;
            File file = new File(pictureImagePath);
            // FileProvider uses the package name as its authority, so the provider declared for
            // the app must use that authority and cover this folder, or getUriForFile throws
            // IllegalArgumentException.
            Uri outputFileUri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName(), file);
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT makes the camera write the full image to the given file, which is why
            // the result handler reads the file rather than the result intent.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
        } else {
            // Fallback when DCIM/Camera does not exist; the rest matches the branch above, with
            // the public Pictures folder as the target.
            storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            pictureImagePath = storageDir.getAbsolutePath() + "/" + camFileName;
            File file = new File(pictureImagePath);
            Uri outputFileUri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName(), file);
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
        }
    }
}
