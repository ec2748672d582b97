/*
 * Lets a staff user request leave: choose a leave type, pick start and end dates in a calendar
 * dialog, optionally choose a half-day shift and times, attach one photo, image or document, and
 * submit; it also lists earlier leave requests with their approvers. onCreate loads session
 * values, binds views and, when online, queues Volley GETs for the leave types and the report,
 * then wires the spinner, calendar, shift, submit and time-picker listeners. The listeners fill
 * shared fields (leaveTypeIdIndex, shiftId, blobId, newFormattedStartDate, newFormattedEndDate,
 * stringStartTime, stringEndTime).
 * sendLeaveRequest reads those fields to build its POST body, so every selection has to happen
 * before submit is pressed.
 */
package com.norvetia.android.edumarshal.activities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ext.SdkExtensions;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.CompressImageUtil;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.LeaveShiftSpinnerAdapter;
import com.norvetia.android.edumarshal.adapter.LeaveTypeSpinnerAdapter;
import com.norvetia.android.edumarshal.adapter.TeacherLeaveReportAdapter;
import com.norvetia.android.edumarshal.fragments.CaldroidSampleCustomFragment;
import com.norvetia.android.edumarshal.model.TeacherLeaveReportModel;
import com.norvetia.android.edumarshal.model.TeachersLeaveStatusModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The screen's state lives in package-private fields. The listener callbacks write them and
 * submitLeave and sendLeaveRequest read them later, all on the main thread.
 */
public class TeacherApplyLeave extends BaseClassActivity {

    Spinner leaveTypeSpinner;
    EditText reasonText;
    LinearLayout startDateLayout, endDateLayout;
    TextView startDate, endDate;
    TextView leaveBalance;
    LinearLayout leaveBalanceLayout;
    CheckBox halfleave_checkbox;
    LinearLayout halfleave_view;
    Spinner leaveShift_spinner;
    LinearLayout timeLayout;
    LinearLayout startTimeLayout, endTimeLayout;
    TextView startTime, endTime;
    Button submit;
    LinearLayout leaveShift_layout;
    LinearLayout progress_view;
    RecyclerView recyclerView;
    private RelativeLayout image_view_layout;
    /**
     * Request code for docFile's document picker, matched in onActivityResult's document branch.
     */
    private static final int SELECT_PDF = 1;
    /**
     * Request code for accessGallery's image pick, matched in onActivityResult's gallery branch.
     */
    private static final int SELECT_IMAGE = 1338;
    /**
     * With Volley's DefaultRetryPolicy the timeout grows by this factor on each retry. Starting at
     * 30000 ms it goes to 90000, then 270000, then 810000 over the three retries.
     */
    public static final float VOLLEY_BACKUP_MULTI = 2.0F;
    public static final int VOLLEY_MAX_RETRIES = 3;
    public static final int VOLLEY_TIMEOUT = 30000;
    TextView attachment, camera, gallery, docFile;
    TextView fileNameTv;
    LinearLayout file_upload_layout;
    ImageView imageView;
    TextView percentage, percentage1;
    ProgressBar progressBar1, progressBar2;
    LinearLayout hideLayout;
    /**
     * Set true by showFABMenu and false by closeFABMenu, so it mirrors whether the camera, gallery
     * and document options are showing.
     */
    boolean isAttachOpen = false;
    /**
     * A fresh instance is created each time a date row is tapped. The listeners' onSelectDate and
     * onChangeMonth act on whichever instance is current.
     */
    private CaldroidFragment dialogCaldroidFragment;
    Url apiUrl;
    String reason, leaveType, startDateString, endDateString;
    String partUrl, userIdString, accessToken, roleId;
    /**
     * Server id of the uploaded attachment. It stays empty until postImage succeeds, and each
     * later successful upload overwrites it, so at most one attachment is sent.
     */
    String blobId = "";
    /**
     * Set by cameraOnClick before the camera app starts and read back in onActivityResult to
     * locate the captured JPEG.
     */
    String pictureImagePath = "";
    /**
     * Bare file name of the last camera capture, used to build the label shown after upload.
     */
    String fileStr = "";
    /**
     * Request code for the camera intent started in cameraOnClick.
     */
    private final int TAKE_PICTURE = 20;
    ProgressDialog pDialog;
    /**
     * Index-aligned with leaveTypeDataId: position i of both lists describes the same leave type,
     * and position 0 is always the placeholder whose id is "0".
     */
    ArrayList<String> leaveTypeDataArray;
    ArrayList<String> leaveTypeDataId;
    ArrayList<String> studentIdUpdated;

    /**
     * Filled once by selectShiftType. A spinner position becomes shiftId directly, so the order of
     * entries matters.
     */
    ArrayList<String> leaveShiftArray = new ArrayList<>();

    LeaveTypeSpinnerAdapter leaveTypeSpinnerAdapter;

    LeaveShiftSpinnerAdapter leaveShiftSpinnerAdapter;

    ArrayList<TeacherLeaveReportModel> leaveReportModels;

    InternetDetector cd;

    private TeacherLeaveReportAdapter teacherLeaveReportAdapter;

    ArrayList<String> updatedList;

    String contextId;
    Integer logoId;
    DialogsUtils dialogsUtils;
    /**
     * Last balance parsed by receiveLeaveBalanceData; shown in leaveBalance as String.valueOf of
     * this double.
     */
    double leavebal = 0;
    Date minDate;
    /**
     * yyyy-MM-dd versions of the picked dates. submitLeave uses them for its date checks and
     * sendLeaveRequest sends them as startDate and endDate.
     */
    String newFormattedStartDate, newFormattedEndDate;
    String schoolName;

    /**
     * Non-cancelable dialog opened by submitLeave and dismissed by either callback of
     * sendLeaveRequest.
     */
    ProgressDialog pDialog2;

    Toolbar toolbar;
    TextView toolbar_Name;

    /**
     * Replaces the toolbar title only when the launching intent carries a "toolbarText" extra;
     * otherwise whatever BaseClassActivity set stays.
     */
    private void setToolBarTitle() {
        Intent intent = getIntent();

        if(intent.hasExtra("toolbarText")){
            String toolbarText = intent.getStringExtra("toolbarText");
            setToolBarTitleText(toolbarText);
        }

    }

    /**
     * Handed to selectCalendar by onCreate. Nothing in this class assigns it, so it is null there
     * and the date dialogs take the branch that builds a new Bundle with the dark Caldroid theme.
     */
    private Bundle saveInstanceState;
    /**
     * Runs before onCreate, so the flag is ready before any listener can read it. Back dates are
     * blocked unless the module value "enableBackDateLeaveOnTeacherLogin" is exactly "1"; any
     * other value, such as "0" or "", blocks them.
     */
    public TeacherApplyLeave(){
        disableBackDateAttendance = !Utils.getModuleValue("enableBackDateLeaveOnTeacherLogin").equals("1");
    }

    /**
     * Order matters here. Preferences must load before any request is built, because the URLs use
     * userIdString. initializationUi must create the views and lists before the select methods use
     * them. partUrl must be set before the first GET is queued.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initializationUi calls findViewById, otherwise every
        // view lookup returns null.
        setContentView(R.layout.activity_teacher_apply_leaves);

        getAppPreferences();

        //START_CALLBACK method is used to initialized all the components
        initializationUi();
        setToolBarTitle();

        //Get API url and volley api
        apiUrl = new Url();
        // Base API prefix that every Volley URL in this class appends its endpoint to.
        partUrl = apiUrl.volleyApi();

        dialogsUtils = new DialogsUtils();
        cd = new InternetDetector(getApplicationContext());
        // Connectivity is checked once here for the initial loads; submitLeave checks it again at
        // submit time.
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            // One progress dialog covers both GETs. Each response or error calls
            // dismissProgressDialog, so the first callback to finish closes it.
            dialogsUtils.showProgressDialogs(TeacherApplyLeave.this, "Loading Leave Type Data...");
            // Volley delivers the response on the main thread after onCreate returns. By then
            // selectLeaveType below has already created the adapter that the response notifies.
            getLeaveTypeData();
            getLeaveReport();
        } else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }

        //END_CALLBACK

        //START_CALLBACK method is used for selecting leave type
        selectLeaveType();

        //END_CALLBACK


        //START_CALLBACK method is used for select calendar
        selectCalendar(saveInstanceState);
        //END_CALLBACK

        //START_CALLBACK method is used for select shift type
        selectShiftType();
        //END_CALLBACK

        submitLeave();

        // These listeners replace the click listener set on startTime and endTime in
        // initializationUi, because a View keeps only the last listener set.
        selectStartTime();
        selectEndTime();

    }

    //TimePicker
    private void selectStartTime() {
        // Each tap builds a new TimePickerDialog in 12-hour mode; the chosen time updates
        // stringStartTime and the label.
        startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // currentHour and currentMinute are never assigned in this class, so they hold 0
                // and the picker opens at 12:00 AM.
                timePickerDialog = new TimePickerDialog(TeacherApplyLeave.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int i, int i1) {

                        // calendar is shared with the date dialogs' Sunday marking. Resetting it
                        // to now here also changes the month those dialogs start from.
                        calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, i);
                        calendar.set(Calendar.MINUTE, i1);
                        calendar.set(Calendar.AM_PM, calendar.get(Calendar.AM_PM));

                        // Formats the picked time, parses it back and reformats it as "yyyy-MM-dd
                        // hh:mm aa". Picking 14:05 gives today's date followed by "02:05 PM", with
                        // the AM/PM marker taken from the default locale.
                        String previousDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(calendar.getTime());

                        String inputFormat = "dd/MM/yyyy HH:mm:ss";
                        String outputFormat = "yyyy-MM-dd hh:mm aa";

                        DateFormat inputDateFormat = new SimpleDateFormat(inputFormat);
                        DateFormat outputDateFormat = new SimpleDateFormat(outputFormat);


                        try {
                            Date date = inputDateFormat.parse(previousDate);
                            String outputText = outputDateFormat.format(date);
                            stringStartTime = outputText;
                            System.out.println(stringStartTime);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // The marker comes from the 24-hour value: any hour of 12 or more is PM.
                        if (i >= 12) {
                            amPm = "PM";
                        } else {
                            amPm = "AM";
                        }

                        // Builds the on-screen label without zero padding. Hour 14 and minute 5
                        // become "2 : 5 PM" followed by a newline.
                        String st = (i % 12 == 0 ? 12 : i % 12) + " : " + i1 + " " + amPm + "\n";
                        startTime.setText(st);
                    }
                }, currentHour, currentMinute, false);

                timePickerDialog.show();
            }
        });
    }

    /**
     * Same flow as selectStartTime, but the result goes to stringEndTime and the endTime label.
     */
    private void selectEndTime() {
        endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Also opens at hour 0, minute 0 in 12-hour mode, because currentHour and
                // currentMinute are unassigned.
                timePickerDialog = new TimePickerDialog(TeacherApplyLeave.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int i, int i1) {

                        // Resets the shared calendar to now, just as the start-time picker does.
                        calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, i);
                        calendar.set(Calendar.MINUTE, i1);
                        calendar.set(Calendar.AM_PM, calendar.get(Calendar.AM_PM));

                        String previousDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(calendar.getTime());

                        String inputFormat = "dd/MM/yyyy HH:mm:ss";
                        String outputFormat = "yyyy-MM-dd hh:mm aa";

                        DateFormat inputDateFormat = new SimpleDateFormat(inputFormat);
                        DateFormat outputDateFormat = new SimpleDateFormat(outputFormat);


                        try {
                            Date date = inputDateFormat.parse(previousDate);
                            String outputText = outputDateFormat.format(date);
                            // Holds the picked end time in "yyyy-MM-dd hh:mm aa" form.
                            stringEndTime = outputText;
                            System.out.println(stringEndTime);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }


                        if (i >= 12) {
                            amPm = "PM";
                        } else {
                            amPm = "AM";
                        }

                        // Label rule matches the start time: hour 9, minute 30 gives "9 : 30 AM".
                        String st = (i % 12 == 0 ? 12 : i % 12) + " : " + i1 + " " + amPm + "\n";
                        endTime.setText(st);


                    }
                }, currentHour, currentMinute, false);

                timePickerDialog.show();
            }
        });
    }

    /**
     * An empty value means no real leave type is chosen, and submitLeave refuses to submit.
     * Otherwise it holds the selected type's id from leaveTypeDataId.
     */
    String leaveTypeIdIndex = "";
    /**
     * Empty means a full-day request: sendLeaveRequest adds firstShift only when this is
     * non-empty.
     */
    String shiftId = "";
    TimePickerDialog timePickerDialog;
    /**
     * Shared by the time pickers, the Caldroid Sunday-marking loops and the date-dialog openers.
     * Each of these moves it, so its month and year at any moment depend on which ran last.
     */
    Calendar calendar;
    int currentHour;
    int currentMinute;
    String amPm;

    //Initialization ui called
    private void initializationUi() {
        //TextView
        toolbar_Name = findViewById(R.id.toolbar_name);
        recyclerView = findViewById(R.id.recycler_view_atd_report);

        leaveTypeSpinner = findViewById(R.id.leave_type_spinner);

        //EditText
        reasonText = findViewById(R.id.leave_reason);

        //LinearLayout
        startDateLayout = findViewById(R.id.start_date_layout);
        endDateLayout = findViewById(R.id.end_date_layout);


        startDate = findViewById(R.id.start_date_tv);
        endDate = findViewById(R.id.end_date_tv);

        leaveBalance = findViewById(R.id.leave_balance);

        leaveBalanceLayout = findViewById(R.id.leave_balance_layout);

        halfleave_checkbox = findViewById(R.id.half_leave_checkbox);
        halfleave_view = findViewById(R.id.halfday_checkbox);
        // The half-day row starts hidden. The date listeners show it only while the start and end
        // date strings are equal.
        halfleave_view.setVisibility(View.GONE);
        leaveShift_spinner = findViewById(R.id.leave_shift_spinner);
        // The shift spinner stays hidden until the half-day checkbox is ticked.
        leaveShift_spinner.setVisibility(View.GONE);

        // Unticking clears shiftId so no firstShift key is sent. Ticking only shows the spinner,
        // and shiftId stays empty until a real shift is picked.
        halfleave_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    leaveShift_spinner.setVisibility(View.VISIBLE);
                } else {
                    leaveShift_spinner.setVisibility(View.GONE);
                    shiftId = "";
                }
            }
        });


        timeLayout = findViewById(R.id.time_layout);
        timeLayout.setVisibility(View.GONE);
        startTime = findViewById(R.id.start_time_tv);
        endTime = findViewById(R.id.end_time_tv);

        // Temporary: selectStartTime and selectEndTime later replace these listeners with their
        // own.
        startTime.setOnClickListener(this);
        endTime.setOnClickListener(this);

        submit = findViewById(R.id.leave_submit_btn);

        // The lists must exist before selectLeaveType adds its placeholder and before any response
        // is parsed into them.
        leaveTypeDataArray = new ArrayList<>();
        leaveTypeDataId = new ArrayList<>();
        studentIdUpdated = new ArrayList<>();
        updatedList = new ArrayList<>();
        minDate = new Date();
        // Sets the shared calendar to now, which the first opening of a date dialog uses to pick
        // the month to mark.
        calendar = Calendar.getInstance();

        // The start and end time row is shown only when the module value "enableTimeOnEmpLeave" is
        // exactly "1".
        if (Utils.getModuleValue("enableTimeOnEmpLeave").equals("1")) {
            timeLayout.setVisibility(View.VISIBLE);
        } else {
            timeLayout.setVisibility(View.GONE);
        }

        fileNameTv = findViewById(R.id.assignment_submit_file_name);
        percentage = findViewById(R.id.percentage);
        percentage1 = findViewById(R.id.percentage1);
        hideLayout = findViewById(R.id.hide_layout);
        progressBar2 = findViewById(R.id.progressBar);

        camera = findViewById(R.id.assignment_submit_take_picture);
        gallery = findViewById(R.id.assignment_submit_gallery);
        docFile = findViewById(R.id.fab3);
        imageView = findViewById(R.id.assignment_submit_gallery_img_view);
        // The preview and the progress area stay hidden until an attachment is chosen and
        // uploaded.
        imageView.setVisibility(View.GONE);
        progress_view = findViewById(R.id.progress_view);
        progress_view.setVisibility(View.GONE);

        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The permission checked depends on API level: READ_MEDIA_IMAGES from Android 13
                // (TIRAMISU), READ_EXTERNAL_STORAGE below it. The picker opens only when that
                // permission is already granted.
                if (ContextCompat.checkSelfPermission(getApplicationContext(), (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    accessGallery();
                } else {
                    // Asks EasyPermissions for both storage permissions under request code 1001.
                    EasyPermissions.requestPermissions(TeacherApplyLeave.this, "Access for storage",
                            1001, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);
                }

            }
        });

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With CAMERA denied it requests the permission under code 12; otherwise it goes
                // straight to cameraOnClick.
                if (ContextCompat.checkSelfPermission(TeacherApplyLeave.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(TeacherApplyLeave.this, new String[]{Manifest.permission.CAMERA}, 12);
                } else {
                    cameraOnClick();
                }

            }
        });

        docFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.setType("*/*");
                String[] mimeTypes = {"application/pdf", "application/vnd.ms-powerpoint", "application/msword"};
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, SELECT_PDF);
            }
        });


        file_upload_layout = findViewById(R.id.file_upload_layout);
    }

    //GET_APP_PREFERENCE method is used to get all data from sharedPreference
    private void getAppPreferences() {
        // userIdString is used in the balance URL. postImage reads the user and context ids from
        // AppPreferenceHandler again instead of using these fields.
        userIdString = AppPreferenceHandler.getUserId(this);
        accessToken = AppPreferenceHandler.getAccessToken(this);
        contextId = AppPreferenceHandler.getContextId(this);
        roleId = AppPreferenceHandler.getRoleId(this);
        schoolName = AppPreferenceHandler.getSchoolName(this);
        logoId = AppPreferenceHandler.getLogoId(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the toolbar title size every time the screen comes back to the foreground.
        toolbar_Name.setTextSize(20.0f);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Three independent checks route results by request code. The trailing else-if shows the
        // cancel toast for any RESULT_CANCELED whose request code is not SELECT_PDF, so gallery
        // and camera cancels show it too.
        super.onActivityResult(requestCode, resultCode, data);
        if (TAKE_PICTURE == requestCode && resultCode == RESULT_OK) {

            // The camera app wrote the photo to pictureImagePath through the EXTRA_OUTPUT URI set
            // in cameraOnClick.
            File imgFile = new File(pictureImagePath);
            // The label stays "File Name : " followed by the timestamped name, and postImage shows
            // it once the upload succeeds.
            String s = "File Name : " + fileStr;

            Bitmap bitmap = null;
            try (InputStream imageStream = getContentResolver().openInputStream(Uri.fromFile(imgFile))) {
                // If the file cannot be opened, bitmap stays null and the upload below still runs,
                // so the preview is later set to null.
                bitmap = BitmapFactory.decodeStream(imageStream);

                // Rotates the preview view by 90 degrees with an animation; the bitmap itself is
                // not rotated.
                imageView.animate().rotation(90);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Shown before the upload starts and hidden again by postImage's completion callback.
            progress_view.setVisibility(View.VISIBLE);


            postImage(pictureImagePath, "image/jpeg", bitmap, s);
        }

        if (requestCode == SELECT_IMAGE && resultCode == Activity.RESULT_OK) {
            // A null Intent ends the whole method here, so the later branches are not checked for
            // this result.
            if (null == data) return;
            Uri filepath = data.getData();

            // The copy and upload run when the result carries the picked image's Uri.
            if (filepath != null) {
                try (InputStream iStream = getContentResolver().openInputStream(filepath)) {

                    // The name from getFileName shows at once, and fileInDownloads then uses it as
                    // the name of the local copy.
                    String fileName1 = getFileName(filepath);

                    fileNameTv.setText(fileName1);
                    if (!fileName1.equals("")) {
                        // fileInDownloads throws IOException for a name that leaves the app's
                        // Downloads directory. The outer catch just logs it, so nothing is
                        // uploaded.
                        final File file = fileInDownloads(fileName1);
                        OutputStream output = new FileOutputStream(file);

                        try {

                            // at least 1 KB, so the copy loop always makes progress
                            byte[] buffer = new byte[Math.max(iStream.available(), 1024)];
                            while (true) {
                                // Copies the picked image into the app's own storage so Ion can
                                // upload it as a File.
                                int length = iStream.read(buffer);
                                if (length == -1) break;
                                output.write(buffer, 0, length);
                            }
                            output.flush();
                            String path = file.getAbsolutePath();

                            // Opens the picked URI a second time to decode a bitmap; the first
                            // stream is already consumed by the copy.
                            final Bitmap bitmap;
                            try (InputStream bitmapStream = getContentResolver().openInputStream(filepath)) {
                                bitmap = BitmapFactory.decodeStream(bitmapStream);
                            }
                            // Previews the image from its URI right away. postImage replaces the
                            // preview with the decoded bitmap once the upload succeeds.
                            imageView.setImageURI(filepath);

                            progress_view.setVisibility(View.VISIBLE);

                            // The local copy is what gets uploaded, always labelled image/jpeg
                            // whatever the real image type is.
                            postImage(path, "image/jpeg", bitmap, fileName1);


                        } catch (IOException ignored) {
                            ignored.printStackTrace();
                        } finally {
                            // Closing in finally releases the copy even when the read or upload
                            // setup throws.
                            output.close();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Single-document picks only. The picker was launched with code 1, and a result carrying
        // ClipData is ignored.
        if (requestCode == SELECT_PDF && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();

            if (data.getClipData() == null) {
                try (InputStream iStream = getContentResolver().openInputStream(uri)) {

                    String fileName1 = getFileName(uri);
                    // An empty display name skips the copy and upload entirely.
                    if (!fileName1.equals("")) {
                        // Same containment rule as the gallery path: the copy must resolve inside
                        // the app's Downloads directory.
                        final File file = fileInDownloads(fileName1);
                        OutputStream output = new FileOutputStream(file);

                        try {

                            // at least 1 KB, so the copy loop always makes progress
                            byte[] buffer = new byte[Math.max(iStream.available(), 1024)];
                            while (true) {
                                int length = iStream.read(buffer);
                                if (length == -1) break;
                                output.write(buffer, 0, length);
                            }
                            output.flush();
                            String path = file.getAbsolutePath();
                            Log.d("path", path);


                            try (InputStream bitmapStream = getContentResolver().openInputStream(uri)) {
                                BitmapFactory.decodeStream(bitmapStream);
                            }

                            // The preview is always the bundled pdf drawable, whatever kind of
                            // document was picked.
                            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.pdf);

                            CompressImageUtil compressImageUtil = new CompressImageUtil();

                            progress_view.setVisibility(View.VISIBLE);

                            postImage(path, Utils.documentType(getContentResolver(), uri), bmp, fileName1);
                            Log.d("path", path);

                        } catch (IOException ignored) {
                            ignored.printStackTrace();
                        } finally {
                            output.close();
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
     * Builds a path under the app-specific external Downloads directory and checks that its
     * canonical form still lies under that directory. "notes.pdf" passes. "../notes.pdf"
     * canonicalises to the parent directory, fails the prefix check and throws IOException.
     */
    private File fileInDownloads(String fileName) throws IOException {
        File baseDir = this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File file = new File(baseDir.getAbsolutePath() + "/" + fileName);
        if (!file.getCanonicalPath().startsWith(baseDir.getCanonicalPath() + File.separator)) {
            throw new IOException("Invalid file name: " + fileName);
        }
        return file;
    }

    /**
     * For content URIs it asks the resolver for DISPLAY_NAME. If that yields nothing, or the
     * scheme is not content, it falls back to the last path segment, so "/storage/x/report.pdf"
     * gives "report.pdf".
     */
    private String getFileName(Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    Log.d("Display Name: ", result);
                }
            } finally {
                if (cursor != null) {
                    // The cursor is closed in finally so it is released even if reading the column
                    // throws.
                    cursor.close();
                }
            }
        }
        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }


    private void postImage(String path, String uploadFile, final Bitmap bitmap2, final String fileName1) {

        // The upload URL carries the context id and current user id from preferences. The other
        // query values are fixed strings sent as written.
        String URL = Constants.withoutApiPartUrl + "data/onboarding/org?mode=1&oId=" + AppPreferenceHandler.getContextId(this)
                + "&batchId=0+&blobId=0&dpId=0&imgId=0&token=&CurrentUserId=" + AppPreferenceHandler.getUserId(this);


        System.out.println(path);

        File file = new File(path);
        // Uploads the file as multipart field "image" with the given MIME type. The timeout of 600
        // * 1000 ms is ten minutes.
        Ion.with(this)
                .load("POST", URL)
                .setTimeout(600 * 1000)
                .uploadProgressHandler(new ProgressCallback() {
                    @Override
                    public void onProgress(final long downloaded, final long total) {
                        progressBar2.setVisibility(View.VISIBLE);
                        hideLayout.setVisibility(View.VISIBLE);

                        int progress = 0;
                        long kb = downloaded / 1024;
                        long megaBytes = (kb / 1024);
                        long tempMb = total / 1024;
                        long mb = tempMb / 1024;
                        int tempMb2 = (int) mb;
                        // For non-negative counts both comparisons hold, so this block runs on
                        // every progress callback.
                        if ((downloaded >= kb) && (kb >= megaBytes)) {
                            try {
                                progress = (int) (100 * downloaded / total);
                            } catch (ArithmeticException e) {
                                progress = 0;
                                progressBar2.setProgress(progress);
                                percentage.setText(String.valueOf(megaBytes) + "/" + String.valueOf(tempMb2) + "MB");
                                percentage1.setText("0/" + progressBar2.getMax() + "%");

                            }

                            // Updates happen only while progress is below 100, so a reading of 100
                            // leaves the previous values on screen.
                            if (progress < 100) {
                                progressBar2.setProgress(progress);
                                percentage.setText(String.valueOf(megaBytes) + "/" + String.valueOf(tempMb2) + "MB");
                                percentage1.setText(progress + "/" + progressBar2.getMax() + "%");
                            }

                        }
                    }
                })
                .setMultipartFile("image", uploadFile, file)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(final Exception e, final String result) {
                        try {
                            // A null result, for example when the request failed with an
                            // exception, takes the failure branch. A non-JSON body throws
                            // JSONException and shows "Something went wrong.".
                            if (result != null) {

                                JSONObject jsonObject = new JSONObject(result);

                                progressBar2.setVisibility(View.GONE);
                                hideLayout.setVisibility(View.GONE);

                                progress_view.setVisibility(View.GONE);

                                // The response's "id" becomes blobId, which sendLeaveRequest later
                                // sends as the single entry of blobIdList.
                                blobId = jsonObject.getString("id");

                                // The preview shows the bitmap handed in by the caller. For
                                // documents that is the pdf icon; for a camera shot whose decode
                                // failed it is null.
                                imageView.setImageBitmap(bitmap2);
                                imageView.setVisibility(View.VISIBLE);

                                fileNameTv.setText(fileName1);

                                Log.d("blob", blobId);
                                Toast.makeText(getApplicationContext(), "File upload.", Toast.LENGTH_SHORT).show();
                                dialogsUtils.dismissProgressDialog();

                            } else {
                                hideLayout.setVisibility(View.GONE);
                                progressBar2.setVisibility(View.GONE);
                                progress_view.setVisibility(View.GONE);


                                Toast.makeText(getApplicationContext(), "failed", Toast.LENGTH_SHORT).show();
                                dialogsUtils.dismissProgressDialog();
                            }
                        } catch (final JSONException e1) {
                            e1.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Something went wrong.", Toast.LENGTH_SHORT).show();
                            hideLayout.setVisibility(View.GONE);
                            progress_view.setVisibility(View.GONE);
                            progressBar2.setVisibility(View.GONE);
                            dialogsUtils.dismissProgressDialog();
                        }
                        // Called again whatever the outcome, so the shared progress dialog is
                        // closed on every path.
                        dialogsUtils.dismissProgressDialog();
                    }
                });
    }


    //SELECT_LEAVE_TYPE method is used to select leave type
    private void selectLeaveType() {
        // Placeholder row with id "0" until the leave types arrive; receiveLeaveTypeData clears
        // both lists and adds its own placeholder.
        leaveTypeDataArray.add("Select Name");
        leaveTypeDataId.add("0");
        // The adapter holds these same list objects, so notifyDataSetChanged after a refill shows
        // the new contents without building a new adapter.
        leaveTypeSpinnerAdapter = new LeaveTypeSpinnerAdapter(this, leaveTypeDataArray, leaveTypeDataId, updatedList, studentIdUpdated);
        leaveTypeSpinner.setAdapter(leaveTypeSpinnerAdapter);


        leaveTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 always carries id "0". Choosing it empties leaveTypeIdIndex, so
                // submitLeave rejects the form; any other choice loads that type's balance.
                if (!leaveTypeDataId.get(i).equals("0")) {
                    leaveTypeIdIndex = leaveTypeDataId.get(i);
                    getLeaveBalanceData(leaveTypeIdIndex);
                    leaveType = leaveTypeDataArray.get(i);
                } else {
                    leaveTypeIdIndex = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    // GET_LEAVE_BALANCE_DATA method is used to get leave balance data and put it in volley
    private RequestQueue getLeaveBalanceData(String leaveTypeId) {

        // Balance lookup for one leave type and the current user. Each call uses the app's shared
        // RequestQueue.
        String url = partUrl + "MobileLeaveApi?leaveTypeId=" + leaveTypeId + "&userId=" + userIdString;

        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The body is a bare number. "4.5" displays as 4.5, and "3" displays as 3.0
                    // because leavebal is a double.
                    receiveLeaveBalanceData(response);
                    leaveBalance.setText(String.valueOf(leavebal));
                    dialogsUtils.dismissProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialogsUtils.dismissProgressDialog();
                }
                Log.d("response", response);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils.dismissProgressDialog();
                Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherApplyLeave.this);
            }
        };

        // 30 s initial timeout with three retries, the timeout tripling each time.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
//Don't use volley cache
        stringRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
        return requestQueue;
    }


    //RECEIVE_LEAVE_BALANCE_DATA method is used to get leave balance value and put in global variable
    private void receiveLeaveBalanceData(String response) throws JSONException {
        // The whole response body must be a decimal number; Double.parseDouble accepts surrounding
        // whitespace.
        leavebal = Double.parseDouble(response);
    }

    //SELECT_SHIFT_TYPE method is used to select shift ...
    private void selectShiftType() {
        // Position order sets the sent value: 0 is the placeholder, 1 is First Half and 2 is
        // Second Half.
        leaveShiftArray.add("Select Shift");
        leaveShiftArray.add("First Half");
        leaveShiftArray.add("Second Half");

        leaveShiftSpinnerAdapter = new LeaveShiftSpinnerAdapter(this, leaveShiftArray);

        leaveShift_spinner.setAdapter(leaveShiftSpinnerAdapter);

        leaveShift_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (!leaveShiftArray.get(i).equals("Select Shift")) {
                    // The spinner position itself is the id, so First Half sends firstShift "1"
                    // and Second Half sends "2".
                    shiftId = String.valueOf(i);
                } else {
                    shiftId = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    //Shows the attachment options
    private void showFABMenu() {
        // Shows the three attachment options and slides them up by growing offsets (dimens 5, 10
        // and 15), so they stack without overlapping.
        isAttachOpen = true;
        camera.setVisibility(View.VISIBLE);
        gallery.setVisibility(View.VISIBLE);
        docFile.setVisibility(View.VISIBLE);

        camera.animate().translationY(-getResources().getDimension(R.dimen.card_margin_escort_5));
        gallery.animate().translationY(-getResources().getDimension(R.dimen.card_margin_escort_10));
        docFile.animate().translationY(-getResources().getDimension(R.dimen.card_margin_escort_15));
    }

    /**
     * Hides the options and returns them to their resting position so the next showFABMenu
     * animates from zero.
     */
    private void closeFABMenu() {
        isAttachOpen = false;

        camera.setVisibility(View.GONE);
        gallery.setVisibility(View.GONE);
        docFile.setVisibility(View.GONE);
        camera.animate().translationY(0);
        gallery.animate().translationY(0);
        docFile.animate().translationY(0);


    }

    private void accessGallery() {//pick an image from the device
        Intent intent;

        // The system photo picker is used only on API 30 or higher when the R SDK extension is at
        // least version 2. Everything else falls back to ACTION_PICK on the MediaStore images
        // collection.
        if (Build.VERSION.SDK_INT >= 30 && SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) >= 2) { // Check call for Android 11 or above.
            intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
        } else {
            intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }

        intent.setType("image/*");
        // The result comes back to onActivityResult under SELECT_IMAGE.
        startActivityForResult(intent, SELECT_IMAGE);

    }


    private void cameraOnClick() {
        String name;
        // Locale.US keeps the timestamp digits ASCII, producing names such as
        // "yyyyMMdd_HHmmss.jpg" with the current values filled in.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        name = sdf.format(new Date()) + ".jpg";

        // Prefers DCIM/Camera when it exists, otherwise falls back to the public Pictures
        // directory. Both branches otherwise do the same thing.
        File file1 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/Camera/");

        if (file1.exists()) {
            pictureImagePath = file1.getAbsolutePath() + "/" + name;
            File file = new File(pictureImagePath);
            fileStr = name;
            // The FileProvider authority is the app's package name, so the manifest provider must
            // declare that authority and expose this directory, or getUriForFile throws.
            Uri outputFileUri = FileProvider.getUriForFile(TeacherApplyLeave.this, getApplicationContext().getPackageName(), file);
            Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            startActivityForResult(cameraIntent, TAKE_PICTURE);

        } else {
            File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            pictureImagePath = path.getAbsolutePath() + "/" + name;
            File file = new File(pictureImagePath);
            fileStr = name;
            Uri outputFileUri = FileProvider.getUriForFile(TeacherApplyLeave.this, getApplicationContext().getPackageName(), file);
            Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            startActivityForResult(cameraIntent, TAKE_PICTURE);
        }
    }


    /**
     * Sundays collected for colouring. Every dialog opening and month change appends to it and
     * nothing in this class clears it, so it grows for the life of the activity.
     */
    ArrayList<Date> dateList = new ArrayList<>();

    String stringStartTime = "";
    String stringEndTime = "";
    Boolean isInternetPresent = false;

    /**
     * Builds one listener per date field and attaches click handlers that open a Caldroid dialog.
     * The two paths are the same except for which date fields their listener writes.
     */
    private void selectCalendar(final Bundle saveInstanceState) {

        final CaldroidListener listener = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {
                try {
                    // When back dates are blocked, the picked day and today are both written as
                    // yyyy-MM-dd by Utils.getDate1, the form Utils.stringToDate reads, before
                    // before() compares them. An earlier day shows a toast and closes the dialog
                    // without storing anything.
                    if (disableBackDateAttendance) {
                        if (Utils.stringToDate(Utils.getDate1(date)).before(Utils.stringToDate(Utils.getDate1(new Date())))) {
                            Toast.makeText(TeacherApplyLeave.this, "Past Date selection is disabled for you.", Toast.LENGTH_SHORT).show();
                            dialogCaldroidFragment.dismiss();
                            return;
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                // The display form is day-month-year with dashes, so day 5 of March shows as
                // "05-03-" followed by the year.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                startDateString = sdf.format(date);
                startDate.setText(startDateString);

                // The half-day row appears only while both dates are the same day. endDateString
                // starts null, so picking only a start date keeps the row hidden.
                if (startDateString.equals(endDateString)) {
                    halfleave_view.setVisibility(View.VISIBLE);
                } else {
                    halfleave_view.setVisibility(View.GONE);
                    halfleave_checkbox.setChecked(false);
                }


                // The yyyy-MM-dd form is what the submit checks compare and what the request body
                // carries.
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                newFormattedStartDate = sdf1.format(date);

                dialogCaldroidFragment.dismiss();

            }

            //month calculate for sunday
            public void onChangeMonth(int month, int year) {
                // GregorianCalendar months are 0-based, so month - 1 shifts the index. month = 5
                // gives 4, which is May.
                int month1 = month - 1;
                int totalDayOfMonth = new GregorianCalendar(year, month1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);

                for (int i = 1; i <= totalDayOfMonth; i++) {
                    // This moves the shared calendar, so after the loop it points into month1
                    // rather than at today.
                    calendar.set(year, (month1), i);
                    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                    if (dayOfWeek == Calendar.SUNDAY) {
                        // Calendar.SUNDAY is 1, so this sets the day of month to 1. The next
                        // iteration's set replaces it.
                        calendar.set(year, (month1), dayOfWeek);
                        GregorianCalendar gcal = new GregorianCalendar(year, month1, i);
                        Date date = gcal.getTime();

                        dateList.add(date);

                        // Every Sunday found re-applies the colour to all dates collected so far,
                        // including those from earlier months and earlier openings.
                        for (int j = 0; j < dateList.size(); j++) {
                            ColorDrawable holiday_cell_now = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            dialogCaldroidFragment.setBackgroundDrawableForDate(holiday_cell_now, dateList.get(j));
                        }
                    }
                }
            }

            @Override
            public void onCaldroidViewCreated() {
            }

            @Override
            public void onLongClickDate(Date date, View view) {

            }
        };

        // Same as the start listener except that it writes endDateString, endDate and
        // newFormattedEndDate.
        final CaldroidListener listenerEndDate = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {
                try {
                    // The same back-date block as the start listener, applied to the end date.
                    if (disableBackDateAttendance) {
                        if (Utils.stringToDate(Utils.getDate1(date)).before(Utils.stringToDate(Utils.getDate1(new Date())))) {
                            Toast.makeText(TeacherApplyLeave.this, "Past Date selection is disabled for you.", Toast.LENGTH_SHORT).show();
                            dialogCaldroidFragment.dismiss();
                            return;
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                endDateString = sdf.format(date);
                endDate.setText(endDateString);
                // Recomputes the half-day row from the new end date, mirroring the start listener.
                if (endDateString.equals(startDateString)) {
                    halfleave_view.setVisibility(View.VISIBLE);
                } else {
                    halfleave_view.setVisibility(View.GONE);
                    halfleave_checkbox.setChecked(false);
                }

                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                // newFormattedEndDate stays null until an end date is picked; submitLeave's date
                // checks only log the exception that follows.
                newFormattedEndDate = sdf2.format(date);

                dialogCaldroidFragment.dismiss();

            }

            public void onChangeMonth(int month, int year) {
                // Same 0-based conversion as in the start listener: month = 1 gives 0, January.
                int month1 = month - 1;
                int totalDayOfMonth = new GregorianCalendar(year, month1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);

                for (int i = 1; i <= totalDayOfMonth; i++) {
                    calendar.set(year, (month1), i);
                    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                    if (dayOfWeek == Calendar.SUNDAY) {
                        calendar.set(year, (month1), dayOfWeek);
                        GregorianCalendar gcal = new GregorianCalendar(year, month1, i);
                        Date date = gcal.getTime();
                        dateList.add(date);
                        for (int j = 0; j < dateList.size(); j++) {
                            ColorDrawable holiday_cell_now = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            dialogCaldroidFragment.setBackgroundDrawableForDate(holiday_cell_now, dateList.get(j));
                        }
                    }
                }
            }

            @Override
            public void onCaldroidViewCreated() {
            }

            @Override
            public void onLongClickDate(Date date, View view) {

            }
        };

        // Each tap creates a new dialog, colours the Sundays of the calendar's current month and
        // then of the month before it, then applies every date in dateList before showing.
        startDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialogCaldroidFragment = new CaldroidSampleCustomFragment();

                // The month and year come from the shared calendar, reset to today first, since the
                // time pickers, the Sunday loops and earlier openings move it.
                calendar.setTime(new Date());
                int month = calendar.get(Calendar.MONTH);
                int year = calendar.get(Calendar.YEAR);
                int totalDayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

                for (int i = 1; i <= totalDayOfMonth; i++) {
                    calendar.set(year, (month), i);
                    int currentDay = calendar.get(Calendar.DAY_OF_WEEK);
                    if (currentDay == Calendar.SUNDAY) {
                        calendar.set(year, (month), currentDay);

                        GregorianCalendar gcal = new GregorianCalendar(year, month, i);
                        Date date = gcal.getTime();
                        dateList.add(date);
                        for (int j = 0; j < dateList.size(); j++) {
                            ColorDrawable holiday_cell_now = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            dialogCaldroidFragment.setBackgroundDrawableForDate(holiday_cell_now, dateList.get(j));
                        }
                    }
                }


                //mark the Sundays of the previous month
                month = calendar.get(Calendar.MONTH);
                // month - 1 for January gives -1, which lenient Calendar.set turns into December
                // of the previous year.
                month = month - 1;
                totalDayOfMonth = new GregorianCalendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int i = 1; i <= totalDayOfMonth; i++) {
                    calendar.set(year, (month), i);

                    int currentDay = calendar.get(Calendar.DAY_OF_WEEK);
                    if (currentDay == Calendar.SUNDAY) {
                        calendar.set(year, (month), currentDay);
                        GregorianCalendar gcal = new GregorianCalendar(year, month, i);
                        Date date = gcal.getTime();
                        dateList.add(date);
                        for (int j = 0; j < dateList.size(); j++) {
                            ColorDrawable holiday_cell_now = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            dialogCaldroidFragment.setBackgroundDrawableForDate(holiday_cell_now, dateList.get(j));
                        }
                    }
                }

                // Re-applies the colour to every collected date, so Sundays gathered earlier are
                // also painted on this new instance.
                for (int j = 0; j < dateList.size(); j++) {
                    ColorDrawable holiday_cell_now = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                    dialogCaldroidFragment.setBackgroundDrawableForDate(holiday_cell_now, dateList.get(j));
                }

                // Attaches the start-date listener, so a selection here fills the start fields.
                dialogCaldroidFragment.setCaldroidListener(listener);

                // With a saved state the dialog state is restored by key and only an empty Bundle
                // is added if none exists. Otherwise a new Bundle sets the dark theme.
                if (saveInstanceState != null) {
                    dialogCaldroidFragment.restoreDialogStatesFromKey(getSupportFragmentManager(), saveInstanceState, "DIALOG_CALDROID_SAVED_STATE", "CALDROID_DIALOG_FRAGMENT");
                    Bundle bundle = dialogCaldroidFragment.getArguments();

                    if (bundle == null) {
                        bundle = new Bundle();

                        dialogCaldroidFragment.setArguments(bundle);
                    }
                } else {


                    Bundle bundle = new Bundle();

                    bundle.putInt("themeResource", R.style.CaldroidDefaultDark);

                    dialogCaldroidFragment.setArguments(bundle);
                }

                // The fragment tag matches the key used by restoreDialogStatesFromKey above.
                dialogCaldroidFragment.show(getSupportFragmentManager(), "CALDROID_DIALOG_FRAGMENT");
            }
        });

        endDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same construction as the start dialog, ending with listenerEndDate attached.
                dialogCaldroidFragment = new CaldroidSampleCustomFragment();
                //colour the Sundays of the current and the previous month
                calendar.setTime(new Date());

                int month = calendar.get(Calendar.MONTH);
                int year = calendar.get(Calendar.YEAR);
                int totalDayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

                for (int i = 1; i <= totalDayOfMonth; i++) {
                    calendar.set(year, (month), i);
                    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                    if (dayOfWeek == Calendar.SUNDAY) {
                        calendar.set(year, (month), dayOfWeek);
                        GregorianCalendar gcal = new GregorianCalendar(year, month, i);
                        Date date = gcal.getTime();
                        dateList.add(date);
                        for (int j = 0; j < dateList.size(); j++) {
                            ColorDrawable holiday_cell_now = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            dialogCaldroidFragment.setBackgroundDrawableForDate(holiday_cell_now, dateList.get(j));
                        }
                    }
                }


                //mark the Sundays of the previous month
                month = calendar.get(Calendar.MONTH);
                month = month - 1;
                totalDayOfMonth = new GregorianCalendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int i = 1; i <= totalDayOfMonth; i++) {
                    calendar.set(year, (month), i);

                    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                    if (dayOfWeek == Calendar.SUNDAY) {
                        calendar.set(year, (month), dayOfWeek);
                        GregorianCalendar gcal = new GregorianCalendar(year, month, i);
                        Date date = gcal.getTime();
                        dateList.add(date);
                        for (int j = 0; j < dateList.size(); j++) {
                            ColorDrawable holiday_cell_now = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            dialogCaldroidFragment.setBackgroundDrawableForDate(holiday_cell_now, dateList.get(j));
                        }
                    }
                }

                // Colours everything gathered in dateList on this instance before it is shown.
                for (int j = 0; j < dateList.size(); j++) {
                    ColorDrawable holiday_cell_now = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                    dialogCaldroidFragment.setBackgroundDrawableForDate(holiday_cell_now, dateList.get(j));
                }

                // Attaches the end-date listener, so a selection here fills the end fields.
                dialogCaldroidFragment.setCaldroidListener(listenerEndDate);

                if (saveInstanceState != null) {
                    dialogCaldroidFragment.restoreDialogStatesFromKey(getSupportFragmentManager(), saveInstanceState, "DIALOG_CALDROID_SAVED_STATE", "CALDROID_DIALOG_FRAGMENT");
                    Bundle bundle = dialogCaldroidFragment.getArguments();

                    if (bundle == null) {
                        bundle = new Bundle();

                        dialogCaldroidFragment.setArguments(bundle);
                    }
                } else {
                    Bundle bundle = new Bundle();

                    bundle.putInt("themeResource", R.style.CaldroidDefaultDark);

                    dialogCaldroidFragment.setArguments(bundle);
                }

                dialogCaldroidFragment.show(getSupportFragmentManager(), "CALDROID_DIALOG_FRAGMENT");
            }
        });

    }

    /**
     * Assigned in the constructor. true means past dates are refused both when picked and again at
     * submit.
     */
    Boolean disableBackDateAttendance;

    private void submitLeave() {
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation reads the displayed date text. The stored yyyy-MM-dd strings are used
                // only for the date comparisons and the body.
                String startDate1 = startDate.getText().toString();
                String endDate1 = endDate.getText().toString();
                reason = reasonText.getText().toString();
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    // Requires a real leave type, a non-empty reason and two date labels that are
                    // neither empty nor the literal "null".
                    if (!leaveTypeIdIndex.equals("") && !reason.isEmpty()
                            && !startDate1.equals("null") && !endDate1.equals("null")
                            && !startDate1.isEmpty() && !endDate1.isEmpty()) {

                        try{
                            // A start later than the end stops the submit; equal dates pass. Any
                            // exception, such as an unset date string, is only logged and checking
                            // continues.
                            if(Utils.stringToDate(newFormattedStartDate).after(Utils.stringToDate(newFormattedEndDate))){
                                Toast.makeText(TeacherApplyLeave.this, "Please check start and End Dates. Seems like start date is smaller than end date!!!", Toast.LENGTH_LONG).show();
                                return;
                            }
                        }catch (Exception e){
                            Log.d("TAG", "onClick: ");
                        }
                        try {
                            // When back dates are blocked, a start or end before today (from
                            // Utils.getCurrentDateyymmmdd) stops the submit. A failure to parse is
                            // only logged.
                            if (disableBackDateAttendance && (Utils.stringToDate(newFormattedStartDate).before(Utils.stringToDate(Utils.getCurrentDateyymmmdd()))
                                    || Utils.stringToDate(newFormattedEndDate).before(Utils.stringToDate(Utils.getCurrentDateyymmmdd())))) {
                                Toast.makeText(TeacherApplyLeave.this, "Leave can not be applied for back date!!!", Toast.LENGTH_LONG).show();
                                return;
                            }
                        } catch (Exception e) {
                            Log.d("TAG", "onClick: ");
                        }

                        // The dialog is shown before the request is queued and closed by either
                        // sendLeaveRequest callback.
                        pDialog2 = new ProgressDialog(TeacherApplyLeave.this);
                        pDialog2.setMessage("Submit leave please wait....");
                        pDialog2.show();
                        pDialog2.setCancelable(false);

                        sendLeaveRequest(reason);

                    } else {
                        Toast.makeText(getApplicationContext(), R.string.all_fields_mandatory, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //GET_LEAVE_TYPE_DATA method is used to get leave type data and putting into volley
    private RequestQueue getLeaveTypeData() {
        // Fetches all leave types; the response is expected to be a JSON array.
        String url = partUrl + "LeaveType";

        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveLeaveTypeData(response);
                    // A size of 1 means only the placeholder remains, so the spinner is disabled
                    // until types exist.
                    if (leaveTypeDataArray.size() == 1) {
                        leaveTypeSpinner.setEnabled(false);
                    } else {
                        leaveTypeSpinner.setEnabled(true);
                    }
                    leaveTypeSpinnerAdapter.notifyDataSetChanged();
                    dialogsUtils.dismissProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    leaveTypeSpinnerAdapter.notifyDataSetChanged();
                    dialogsUtils.dismissProgressDialog();
                    Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
                }
                Log.d("response", response);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils.dismissProgressDialog();
                Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherApplyLeave.this);
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
//Don't use volley cache
        stringRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    //RECEIVE_LEAVE_TYPE_DATA method is used to get leaveType data and put it into arrayList
    private void receiveLeaveTypeData(String response) throws JSONException {
        // Clears both lists and re-adds the "0" placeholder so position 0 stays the sentinel.
        // Appending name and leaveId together keeps the lists aligned:
        // [{"name":"Casual","leaveId":"3"}] gives ids ["0","3"] and names ["Select Leave
        // Type","Casual"].
        leaveTypeDataId.clear();
        leaveTypeDataArray.clear();
        leaveTypeDataId.add("0");
        leaveTypeDataArray.add("Select Leave Type");

        JSONArray jsonArray = new JSONArray(response);
        // A missing "name" or "leaveId" throws JSONException partway through, leaving only the
        // entries added before it.
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject leaveTypeData = jsonArray.getJSONObject(i);
                String name = leaveTypeData.getString("name");
                String id = leaveTypeData.getString("leaveId");
                leaveTypeDataId.add(id);
                leaveTypeDataArray.add(name);
            }
        }
    }

    //GET_LEAVE_REPORT method is used to get leave data and put it in volley
    private RequestQueue getLeaveReport() {

        // The same StudentLeave endpoint serves this GET for the report and sendLeaveRequest's
        // POST for a new request.
        String url = partUrl + "StudentLeave";

        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Only the exact text "[]" counts as empty. An array with whitespace inside goes
                // to receiveReport and gives an empty list.
                if (!response.equals("[]")) {
                    try {
                        receiveReport(response);
                        // The adapter and layout manager are rebuilt on every response rather than
                        // reused.
                        teacherLeaveReportAdapter = new TeacherLeaveReportAdapter(TeacherApplyLeave.this, leaveReportModels);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(TeacherApplyLeave.this);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(teacherLeaveReportAdapter);
                        teacherLeaveReportAdapter.notifyDataSetChanged();
                        recyclerView.setVisibility(View.VISIBLE);
                        dialogsUtils.dismissProgressDialog();
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                        dialogsUtils.dismissProgressDialog();
                    }

                } else {
                    recyclerView.setVisibility(View.GONE);
                    dialogsUtils.dismissProgressDialog();
                }
                Log.d("response", response);
                dialogsUtils.dismissProgressDialog();

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils.dismissProgressDialog();
                Toast.makeText(TeacherApplyLeave.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherApplyLeave.this);
            }
        };

        // This request starts with a 100000 ms timeout instead of VOLLEY_TIMEOUT, with the same
        // retries and multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
//Don't use volley cache
        stringRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    //RECEIVE_LEAVE_REPORT method is used to get leaveReport data and put in arrayList
    private void receiveReport(String response) throws JSONException, ParseException {
        // A new list per call, so the adapter built afterwards sees only this response's entries.
        leaveReportModels = new ArrayList<>();
        ArrayList<TeachersLeaveStatusModel> teachersLeaveStatusModels;
        JSONArray jsonArray = new JSONArray(response);

        if (jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                TeacherLeaveReportModel teacherLeaveReportModel = new TeacherLeaveReportModel();

                String reason = jsonObject.getString("reason");

                // A reason of "" or the literal text "null" is shown as an empty string.
                if (reason.equals("") || reason.equals("null")) {
                    reason = "";
                }

                String startDateJs = jsonObject.getString("startDate");
                String appliedOnJs = jsonObject.getString("appliedOn");
                String endDateJs = jsonObject.getString("endDate");
                String status = jsonObject.getString("status");

                String fomattedStartDate, fomattedEndDate;
                String fomattedAppliedOn = "-";
                if (!startDateJs.equals("")) {
                    // Start and end dates must match yyyy-MM-dd'T'HH:mm:ss; they are shown as day,
                    // short English month and year. A ParseException aborts the whole report and
                    // is caught in getLeaveReport.
                    Date startDate2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(startDateJs);
                    fomattedStartDate = new SimpleDateFormat("dd MMM yyyy", Locale.US).format(startDate2);
                } else {
                    fomattedStartDate = "-";
                }

                if(!endDateJs.equals("")){
                    Date date2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(endDateJs);
                    fomattedEndDate = new SimpleDateFormat("dd MMM yyyy", Locale.US).format(date2);
                }else {
                    fomattedEndDate = "-";
                }

                if(!appliedOnJs.equals("")){
                    // appliedOn must include milliseconds (.SSS). An empty value keeps the "-"
                    // default.
                    Date date3 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US).parse(appliedOnJs          );
                    fomattedAppliedOn = new SimpleDateFormat("dd MMM yyyy", Locale.US).format(date3);
                }


                // LEAVE APPROVAL STATUS
                JSONArray leaveApprovalListJs = jsonObject.getJSONArray("leaveApprovalList");

                TeachersLeaveStatusModel teachersLeaveStatusModel;

                teachersLeaveStatusModels = new ArrayList<>();
                if(leaveApprovalListJs.length() > 0) {
                    for (int j = 0; j < leaveApprovalListJs.length(); j++) {
                        teachersLeaveStatusModel = new TeachersLeaveStatusModel();
                        JSONObject obj = leaveApprovalListJs.getJSONObject(j);
                        int requestStatus = obj.getInt("requestStatus");
                        String approverNameGet = obj.getString("approverName");
                        teachersLeaveStatusModel.setName(approverNameGet);
                        teachersLeaveStatusModel.setStatus(requestStatus);
                        teachersLeaveStatusModels.add(teachersLeaveStatusModel);
                    }
                }

                // Duration is shown as "start - end", and either side may be "-" when the server
                // sent an empty value.
                String duration = fomattedStartDate + " - " + fomattedEndDate;


                teacherLeaveReportModel.setAppliedOn(fomattedAppliedOn);
                teacherLeaveReportModel.setDuration(duration);
                teacherLeaveReportModel.setStatus(status);
                teacherLeaveReportModel.setReason(reason);
                teacherLeaveReportModel.setTeachersLeaveStatusModels(teachersLeaveStatusModels);

                leaveReportModels.add(teacherLeaveReportModel);
            }
        }
    }

    //REQ_SUBMIT_LEAVE method is used to submit leave
    private RequestQueue sendLeaveRequest(String reason) {

        // Posts the new request to StudentLeave on the app's shared request queue.
        String url = partUrl + "StudentLeave";
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        //JSON CREATE AND PUT
        final JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("leavetType", leaveTypeIdIndex);
            jsonBody.put("reason", reason);
            // The attachment goes in as a one-element integer array, and only when an upload set
            // blobId.
            if (!blobId.equals("")) {
                JSONArray blobIdArray = new JSONArray();
                blobIdArray.put(Integer.valueOf(blobId));
                jsonBody.put("blobIdList", blobIdArray);
            }

            // Present only for half-day requests, with value "1" or "2" from selectShiftType.
            if (!shiftId.equals("")) {
                jsonBody.put("firstShift", shiftId);
            }

            // Both dates go in yyyy-MM-dd form as set by the calendar listeners.
            jsonBody.put("startDate", newFormattedStartDate);
            jsonBody.put("endDate", newFormattedEndDate);
            // The times go only once picked, in the "yyyy-MM-dd hh:mm aa" form of the time listeners.
            if (!stringStartTime.equals("")) {
                jsonBody.put("startTime", stringStartTime);
            }
            if (!stringEndTime.equals("")) {
                jsonBody.put("endTime", stringEndTime);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        JsonObjectRequest sr = new JsonObjectRequest(Request.Method.POST, url, jsonBody, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // On success the dialog closes and the dashboard starts; this activity is not
                // finished here.
                pDialog2.dismiss();
                Toast.makeText(TeacherApplyLeave.this, R.string.leave_applied_successfully, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(TeacherApplyLeave.this, DashboardsActivity.class);
                startActivity(intent);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                pDialog2.dismiss();

                // When the server sent a body, it is decoded as UTF-8 and shown raw in a long
                // toast; otherwise the generic internet error appears.
                if (error.networkResponse != null) {
                    String responseBody;
                    try {
                        responseBody = new String(error.networkResponse.data, "utf-8");
                        String finalResponse = responseBody;
                        Toast.makeText(TeacherApplyLeave.this, finalResponse, Toast.LENGTH_LONG).show();
                    } catch (UnsupportedEncodingException e) {
                        Toast.makeText(TeacherApplyLeave.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(TeacherApplyLeave.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                }
            }

        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherApplyLeave.this);
            }

            @Override
            public String getBodyContentType() {
                // The body type is declared as plain application/json, with no charset parameter.
                return "application/json";
            }
        };

        // 100000 ms timeout with no retries, so the leave request is posted only once; the
        // backoff multiplier has no effect.
        sr.setRetryPolicy(new DefaultRetryPolicy(100000, 0, VOLLEY_BACKUP_MULTI));
        queue.add(sr);
        return queue;
    }
}
