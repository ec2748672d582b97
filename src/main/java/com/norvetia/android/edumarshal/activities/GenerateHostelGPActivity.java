/*
 * Lets a user fill in and submit a gate pass request. The request holds a date from a Caldroid
 * calendar dialog, a start and end time from time pickers, a reason, an optional camera photo, and
 * a checkbox that changes the request body. onCreate binds views and fills in defaults, reads
 * saved user data, then attaches click listeners, and all later work happens inside those
 * listeners. A photo goes from the camera intent to onActivityResult and then to an Ion multipart
 * upload, whose returned id is kept in blobId. Submitting checks the shared fields sDate,
 * stringStartTime, stringEndTime and the reason, then posts a JSON body with Volley and opens
 * HostelGatePassActivity on success.
 */
package com.norvetia.android.edumarshal.activities;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AlertDialogUtils;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.fragments.CaldroidSampleCustomFragment;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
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
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state lives in plain fields: listeners write them as the user picks values, and the submit
 * path reads them later, so the order of user actions decides what gets sent.
 */
public class GenerateHostelGPActivity extends BaseClassActivity {

    ImageView backBtn;
    private TextView currentDate;
    LinearLayout currentDateLayout;
    Calendar calendar;
    EditText reasonText;
    Button camera, submit, gallery, attachment, docFile;
    /**
     * currentDateString is the dd-MM-yyyy text of the last picked date and newFormattedCurrentDate
     * is its UTC ISO form; contextId comes from preferences and decides whether Sundays are
     * disabled in the calendar.
     */
    String currentdate, newFormattedCurrentDate, reason, descriptionString, contextId, userIdString, currentDateString, solutionString, accessToken;
    InternetDetector cd;
    private CaldroidFragment dialogCaldroidFragment;
    /**
     * Sunday dates gathered by the calendar code; the list is never cleared, so every dialog
     * opening and month change appends more dates, duplicates included, and all of them are
     * repainted each time.
     */
    ArrayList<java.util.Date> dateList = new ArrayList<>();
    /**
     * Nothing in this class assigns this field, so it is null whenever it is handed to
     * selectCalendar.
     */
    private Bundle saveInstanceState;
    Dialog dialog1;
    /**
     * sDate starts as today's yyyy-MM-dd text and becomes a UTC ISO string when a date is picked;
     * amPm is shared by both time pickers and is rewritten just before each use.
     */
    String sDate="", roleId, batchId, userName, userMobile, userEmail, amPm;
    Boolean isInternetPresent = false;
    DialogsUtils dialogsUtils;
    ImageView imageView;
    private RelativeLayout image_view_layout;
    LinearLayout hideLayout, progress_view;
    ProgressBar progressBar1, progressBar2;
    TextView percentage1, percentage;
    TextView fileNameTv;
    /**
     * Request code for the camera intent; onActivityResult uploads only when the result carries
     * this code and RESULT_OK.
     */
    private final int TAKE_PICTURE = 20;
    /**
     * pictureImagePath is where the camera app is told to write the photo, kept here because the
     * capture result intent carries no data; fileStr is the bare file name; blobId stays empty
     * until an upload succeeds, and while empty it is left out of the request body.
     */
    String pictureImagePath = "", fileStr = "", blobId = "";
    AlertDialogUtils alertDialogUtils;
    ProgressDialog pDialog, pDialog2;
    LinearLayout timeLayout;
    LinearLayout startTimeLayout;
    LinearLayout endTimeLayout;
    TextView startTime;
    TextView endTime;
    TimePickerDialog timePickerDialog;
    /**
     * Never assigned, so both time pickers open at hour 0, minute 0, which the 12-hour picker
     * shows as 12:00 AM.
     */
    int currentHour, currentMinute;
    public static final int VOLLEY_TIMEOUT = 30 * 1000;
    /**
     * Retry count and backoff multiplier; sendGpRequest passes only the multiplier to
     * DefaultRetryPolicy, together with a literal 100000 ms starting timeout.
     */
    public static final int VOLLEY_MAX_RETRIES = 3;
    public static final float VOLLEY_BACKUP_MULTI = 2.0f;
    /**
     * Times in "hh:mm a" form, sent as gpTime and timeofArrival; validation treats an empty string
     * or the literal text "null" as missing.
     */
    String stringStartTime = "", stringEndTime = "";

    String partUrl, withoutApiPartUrl, withApiPartUrl;
    Url apiUrl;
    private CheckBox hostelpassCheckbox;
    /**
     * Mirrors the checkbox; when true the body carries typeOfGatePass 3 and no userId, otherwise
     * userId and no type.
     */
    boolean isHotelGP = false;
    String selectedCategoryId = "";

    /**
     * Only replaces the toolbar title when the launching intent carries a "toolbarText" extra;
     * without it the title is left untouched.
     */
    private void setToolBarTitle() {
        Intent intent = getIntent();
        if (intent.hasExtra("toolbarText")) {
            setToolBarTitleText(intent.getStringExtra("toolbarText"));
        }
    }

    /**
     * Order matters: initializeUi must find the views before any listener is attached to them, and
     * getAppPreferences must fill contextId before the calendar is opened.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_gp);
        setToolBarTitle();
        initializeUi();
        getAppPreferences();

        // initializeUi has already set a camera listener; this call replaces it with one that
        // behaves the same way.
        selectCamera();
        selectBack();

        // The connectivity result computed here is only a starting value; the submit listener
        // queries cd again at tap time.
        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();

        // The bundle passed is null, so each calendar opening takes the fresh-arguments branch.
        selectCalendar(saveInstanceState);
        selectStartTime();
        selectEndTime();
        generateGatePass();

    }

    /**
     * Builds one shared listener, then on each tap of the date row creates a new
     * CaldroidSampleCustomFragment, paints the Sundays of the current and previous month, disables
     * them unless contextId is one of two values, and shows it as a dialog.
     */
    private void selectCalendar(final Bundle savedInstanceState){
        //calenderView select
        final CaldroidListener listener = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {

                // The picked date is stored twice: a dd-MM-yyyy label for the screen and, below, a
                // UTC ISO string in sDate.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                currentDateString = dateFormat.format(date);
                currentDate.setText(currentDateString);

                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                // Formatting in UTC shifts local-midnight dates: in a zone ahead of UTC, a picked
                // day formats as the previous day's evening with a trailing Z.
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                newFormattedCurrentDate = formatter.format(date);
                sDate = newFormattedCurrentDate;

                // Dismissing after the fields are stored means a single tap both records the date
                // and closes the dialog.
                dialogCaldroidFragment.dismiss();

            }

            @Override
            public void onChangeMonth(int month, int year) {
                // Get Sundays for the month Sunday(Holidays)
                int month1 = month-1;
                GregorianCalendar gcal = new GregorianCalendar(year, month1, 1);
                int daysInMonth = gcal.getActualMaximum(Calendar.DAY_OF_MONTH);

                // Walks every day of that month on the shared calendar field, so the calendar
                // field's position changes as a side effect.
                for (int i = 1; i <= daysInMonth; i++) {

                    calendar.set(year, month1, i);
                    int day = calendar.get(Calendar.DAY_OF_WEEK);

                    if (day == Calendar.SUNDAY) {

                        calendar.set(year, month1, day);
                        final java.util.Date date = new GregorianCalendar(year, month1, i)
                                .getTime();
                        dateList.add(date);

                        // Each Sunday found triggers a repaint of every date collected so far, not
                        // only the new one.
                        for (int j = 0; j < dateList.size(); j++) {
                            ColorDrawable blue = new ColorDrawable(
                                    getResources().getColor(R.color.calendar_holiday_color));
                            dialogCaldroidFragment.setBackgroundDrawableForDate(blue,
                                    dateList.get(j));
                        }
                        // contextId must be non-null here, since equals is called on it; for the
                        // two listed values Sundays are painted but stay selectable.
                        if (!contextId.equals("8897") && !contextId.equals("4")) {
                            dialogCaldroidFragment.setDisableDates(dateList);
                        }
                    }
                }
            }

            @Override
            public void onLongClickDate(Date date, View view) {

            }

            @Override
            public void onCaldroidViewCreated() {

            }

        };

        currentDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new fragment each time, but dateList and the listener are shared, so dates
                // gathered on earlier openings are painted on this one too.
                dialogCaldroidFragment = new CaldroidSampleCustomFragment();
                calendar.setTime(new Date());

                // Month and year come from the shared calendar, reset to the current moment above,
                // since the loops below and earlier openings leave it on another month.
                int month = calendar.get(Calendar.MONTH);
                int year = calendar.get(Calendar.YEAR);
                int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int i = 1; i <= daysInMonth; i++) {

                    calendar.set(year, month, i);
                    int day = calendar.get(Calendar.DAY_OF_WEEK);

                    if (day == Calendar.SUNDAY) {
                        calendar.set(year, month, day);
                        final Date date = new GregorianCalendar(year, month, i).getTime();

                        dateList.add(date);
                        for (int j = 0; j < dateList.size(); j++) {
                            ColorDrawable blue = new ColorDrawable(
                                    getResources().getColor(R.color.calendar_holiday_color));
                            dialogCaldroidFragment.setBackgroundDrawableForDate(blue,
                                    dateList.get(j));

                        }
                    }
                }

                // One month back; in January this is -1, which the lenient Calendar turns into
                // December of the previous year.
                int month2 = calendar.get(Calendar.MONTH)-1;

                int daysInMonth2 = new GregorianCalendar(year, month2, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int i1 = 1; i1 <= daysInMonth2; i1++) {

                    calendar.set(year, month2, i1);
                    int day = calendar.get(Calendar.DAY_OF_WEEK);

                    if (day == Calendar.SUNDAY) {
                        calendar.set(year, month2, day);
                        final Date date = new GregorianCalendar(year, month2, i1).getTime();

                        dateList.add(date);
                        for (int j = 0; j < dateList.size(); j++) {
                            ColorDrawable blue = new ColorDrawable(
                                    getResources().getColor(R.color.calendar_holiday_color));
                            dialogCaldroidFragment.setBackgroundDrawableForDate(blue,
                                    dateList.get(j));
                        }
                    }
                }

                // Disabling is applied once, after both months' Sundays are in the list.
                if (!contextId.equals("8897") && !contextId.equals("4")) {
                    dialogCaldroidFragment.setDisableDates(dateList);
                }

                // Repaints the whole list after the disable call so the highlight colour is set on
                // every collected date.
                for (int j = 0; j < dateList.size(); j++) {
                    ColorDrawable blue = new ColorDrawable(
                            getResources().getColor(R.color.calendar_holiday_color));
                    dialogCaldroidFragment.setBackgroundDrawableForDate(blue,
                            dateList.get(j));
                }

                dialogCaldroidFragment.setCaldroidListener(listener);
                // Restoring looks up the saved dialog under the same keys and tag used by show
                // below; otherwise the fragment gets new arguments with the dark theme.
                if (savedInstanceState != null) {
                    dialogCaldroidFragment.restoreDialogStatesFromKey(getSupportFragmentManager(),
                            savedInstanceState, "DIALOG_CALDROID_SAVED_STATE", "CALDROID_DIALOG_FRAGMENT");
                    Bundle bundle = dialogCaldroidFragment.getArguments();
                    if (bundle == null) {
                        bundle = new Bundle();
                        dialogCaldroidFragment.setArguments(bundle);
                    }

                } else {
                    // Setup arguments
                    Bundle bundle = new Bundle();
                    bundle.putInt("themeResource", R.style.CaldroidDefaultDark);
                    dialogCaldroidFragment.setArguments(bundle);
                }
                // The tag given here is the one the restore branch searches for.
                dialogCaldroidFragment.show(getSupportFragmentManager(), "CALDROID_DIALOG_FRAGMENT");

            }
        });
    }

    //select start time for the gate pass
    private void selectStartTime() {
        // Opens a 12-hour TimePickerDialog; the chosen time is kept in two forms, the string sent
        // to the server and a separate on-screen label.
        startTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                timePickerDialog = new
                        TimePickerDialog(GenerateHostelGPActivity.this, new
                        TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hr, int minit) {
                        // Replaces the shared calendar with the current moment before setting hour
                        // and minute, so any later calendar dialog works from today's month.
                        calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, hr);
                        calendar.set(Calendar.MINUTE, minit);
                        calendar.set(Calendar.AM_PM, calendar.get(Calendar.AM_PM));

                        // Formatting, parsing back and reformatting as "hh:mm aa" gives a
                        // zero-padded 12-hour string: hr 14 and minit 5 give "02:05 PM" with the
                        // default locale's marker.
                        SimpleDateFormat sdf = new SimpleDateFormat
                                ("yyyy-MM-dd'T'HH:mm:ss");
                        String c = sdf.format(calendar.getTime());
                        DateFormat ds2 = new SimpleDateFormat
                                ("yyyy-MM-dd'T'HH:mm:ss");
                        DateFormat df2 = new SimpleDateFormat
                                ("hh:mm aa");
                        Date d = null;
                        try {
                            d = ds2.parse(c);
                            stringStartTime = df2.format(d);
                            System.out.println(stringStartTime);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // The marker is derived from the 24-hour hr value the picker reports,
                        // before hr is reduced below.
                        if (hr >= 12) {
                            amPm = "PM";

                        }
                        else {
                            amPm = "AM";
                        }
                        String dateVal = "";
                        if (hr>11){
                            hr=hr-12;
                        }
                        if (hr==0){
                            hr=12;
                        }
                        // The label is built without padding, so hr 14 and minit 5 show as "2 : 5
                        // PM" while stringStartTime holds "02:05 PM".
                        dateVal = (hr) + " : " + (minit) + " " + amPm + "\n";
                        startTime.setText(dateVal);
                    }
                }, currentHour, currentMinute, false);
                timePickerDialog.show();
            }
        });
    }

    //select end time for the gate pass
    private void selectEndTime() {
        // Same steps as the start picker, writing stringEndTime and the endTime label; it shares
        // the timePickerDialog, calendar and amPm fields with it.
        endTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                timePickerDialog = new TimePickerDialog(GenerateHostelGPActivity.this, new
                        TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hr, int minit) {
                        calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, hr);
                        calendar.set(Calendar.MINUTE, minit);
                        calendar.set(Calendar.AM_PM, calendar.get(Calendar.AM_PM));

                        SimpleDateFormat sdf = new SimpleDateFormat
                                ("yyyy-MM-dd'T'HH:mm:ss");
                        String c = sdf.format(calendar.getTime());
                        DateFormat ds2 = new SimpleDateFormat
                                ("yyyy-MM-dd'T'HH:mm:ss");
                        DateFormat df2 = new SimpleDateFormat
                                ("hh:mm aa");
                        Date d = null;
                        try {
                            d = ds2.parse(c);
                            stringEndTime = df2.format(d);
                            System.out.println(stringEndTime);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (hr >= 12) {
                            amPm = "PM";

                        }
                        else {
                            amPm = "AM";

                        }

                        String dateVal = "";
                        if (hr>11){
                            hr=hr-12;
                        }
                        if (hr==0){
                            hr=12;
                        }
                        dateVal = (hr) + " : " + (minit) + " " + amPm + "\n";
                        endTime.setText(dateVal);
                    }
                }, currentHour, currentMinute, false);
                timePickerDialog.show();
            }
        });
    }

    //select camera to take the image or document of gate pass
    private void selectCamera() {
        // When CAMERA permission is denied, this tap only requests it with code 12 and does not
        // open the camera; the camera opens on a tap made while the permission is already granted.
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int camaraPermissionCheck = ContextCompat.checkSelfPermission(GenerateHostelGPActivity.this,
                        android.Manifest.permission.CAMERA);
                if (camaraPermissionCheck == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(GenerateHostelGPActivity.this,
                            new String[]{Manifest.permission.CAMERA}, 12);
                }
                else {
                    cameraOnClick();
                }
            }
        });
    }

    //click camera startactivityfor result
    private void cameraOnClick() {
        // The file name is the capture time to the second with Locale.US digits, e.g. pattern
        // yyyyMMdd_HHmmss plus ".jpg", so two captures within the same second get the same name.
        String timeStapm = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.US).format(new Date());
        String imageName = timeStapm + ".jpg";
        // Uses DCIM/Camera when that folder exists, otherwise the public Pictures folder; both
        // branches then run the same steps.
        File file2 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM
                + "/Camera/");
        if (file2.exists()) {
            pictureImagePath = file2.getAbsolutePath() + "/" + imageName;
            File file = new File(pictureImagePath);
            fileStr = imageName;
            // FileProvider uses the package name as its authority, which must match a provider
            // declared for the app or getUriForFile throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(this, getApplicationContext()
                    .getPackageName(), file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // The camera app writes the full-size image to the given URI, and onActivityResult
            // reads it back from pictureImagePath.
            startActivityForResult(intent, TAKE_PICTURE);
        }
        else {
            pictureImagePath = Environment.getExternalStoragePublicDirectory(Environment
                    .DIRECTORY_PICTURES).getAbsolutePath() + "/" + imageName;
            File file = new File(pictureImagePath);
            fileStr = imageName;
            Uri uri = FileProvider.getUriForFile(this, getApplicationContext()
                    .getPackageName(), file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, TAKE_PICTURE);
        }
    }

    //onactivityresult of camera
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for TAKE_PICTURE is uploaded; the photo is read back from the
        // path stored before the intent was launched.
        if (TAKE_PICTURE== requestCode && resultCode == RESULT_OK) {

            File file = new File(pictureImagePath);
            String fileName = "File Name : " + fileStr;
            Bitmap bitmap = null;
            try (InputStream inputStream = getContentResolver().openInputStream
                    (Uri.fromFile(file))) {
                // decodeStream returns null for data it cannot decode, and a missing file lands in
                // the catch, so bitmap can reach postImage as null.
                bitmap = BitmapFactory.decodeStream(inputStream);
                // Rotates the preview view by 90 degrees with an animation; the bitmap and the
                // uploaded file are not rotated.
                imageView.animate().rotation(90);
            } catch (IOException e) {
                e.printStackTrace();
            }
            String filePath = pictureImagePath;

            postImage(filePath, "image/jpeg", bitmap, fileName);
        }
        else if (resultCode == RESULT_CANCELED) {
            Toast.makeText(getApplicationContext(), "User cancelled image capture", Toast
                    .LENGTH_SHORT).show();
        }
    }

    //post the image in signed gate pass
    private void postImage(String mPath, final String extention, final Bitmap bitmap, final String
            fileName) {
        // The upload URL carries the context id and current user id from preferences; the other
        // ids are fixed at 0 and the token is empty.
        String url22 = Constants.withoutApiPartUrl + "data/onboarding/org?mode=1&oId=" +
                AppPreferenceHandler
                        .getContextId(GenerateHostelGPActivity.this) +
                "&batchId=0+&blobId=0&dpId=0&imgId=0&token=&CurrentUserId=" +
                AppPreferenceHandler
                        .getUserId(GenerateHostelGPActivity.this);

        System.out.println(mPath);
        File file = new File(mPath);
        // Ion posts the file as a multipart part named "image" with a 600000 ms (ten minute)
        // timeout and returns the response as a string.
        Ion.with(this)
                .load("POST", url22)
                .setTimeout(600000)

                // progress callbacks on uploads
                .uploadProgressHandler(new ProgressCallback() {
                    @Override
                    public void onProgress(long uploaded, long total) {
                        progressBar2.setVisibility(View.VISIBLE);
                        hideLayout.setVisibility(View.VISIBLE);

                        long file_size = total / 1024;
                        long uploaded_size = uploaded / 1024;
                        int file_size_MB = (int) (file_size / 1024);
                        long uploaded_size_MB = uploaded_size / 1024;

                        if (uploaded >= uploaded_size && uploaded_size >= uploaded_size_MB) {
                            int progress = 0;


                            try {
                                progress = (int) (100 * uploaded / total);
                            } catch (ArithmeticException e) {
                                progressBar2.setProgress(0);
                                percentage.setText(String.valueOf(uploaded_size_MB) + "/" + String
                                        .valueOf(file_size_MB) + "MB");
                                percentage1.setText("0" + "/" + progressBar2.getMax() + "%");
                            }
                            // Values of 100 or more are not drawn; the bar is hidden on completion
                            // anyway.
                            if (progress < 100) {
                                progressBar2.setProgress(progress);
                                percentage.setText(String.valueOf(uploaded_size_MB) + "/" + String
                                        .valueOf(file_size_MB) + "MB");
                                percentage1.setText(progress + "/" + progressBar2.getMax() + "%");
                            }
                        }
                    }
                })
                .setMultipartFile("image", extention, file)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        try {
                            if (result != null) {
                                JSONObject object = new JSONObject(result);
                                progressBar2.setVisibility(View.GONE);
                                progressBar1.setVisibility(View.GONE);
                                hideLayout.setVisibility(View.GONE);
                                progress_view.setVisibility(View.GONE);
                                // The server's "id" becomes blobId, which sendGpRequest then adds
                                // to the body; a response without "id" throws and is reported as
                                // "Something went wrong."
                                blobId = object.getString
                                        ("id");
                                imageView.setImageBitmap(bitmap);
                                imageView.setVisibility(View.VISIBLE);
                                image_view_layout.setVisibility(View.VISIBLE);
                                Log.d("blob", blobId);
                                Toast.makeText(GenerateHostelGPActivity.this, "File upload.", Toast
                                        .LENGTH_SHORT).show();
                                dialogsUtils.dismissProgressDialog();
                            }
                            else {
                                progressBar1.setVisibility(View.GONE);
                                hideLayout.setVisibility(View.GONE);
                                progressBar2.setVisibility(View.GONE);
                                progress_view.setVisibility(View.GONE);
                                Toast.makeText(GenerateHostelGPActivity.this,
                                        "failed", Toast.LENGTH_SHORT)
                                        .show();
                                dialogsUtils.dismissProgressDialog();
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            Toast.makeText(GenerateHostelGPActivity.this,
                                    "Something went wrong.",
                                    Toast.LENGTH_SHORT).show();
                            progressBar1.setVisibility(View.GONE);
                            hideLayout.setVisibility(View.GONE);
                            progress_view.setVisibility(View.GONE);
                            progressBar2.setVisibility(View.GONE);
                            dialogsUtils.dismissProgressDialog();
                        }
                        // Runs after every branch, so the progress dialog is dismissed whatever
                        // the outcome.
                        dialogsUtils.dismissProgressDialog();
                    }
                });

    }

    //validate the fields and submit the gate pass request
    private void generateGatePass() {
        // Checks connectivity and that every field has a value, then shows a non-cancelable
        // progress dialog and starts the Volley request.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reason = reasonText.getText().toString();
                // Re-queried on every tap so a connection lost after onCreate is caught here.
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    // The literal text "null" counts as empty as well as an empty string; the
                    // reason is only tested for emptiness, so whitespace passes.
                    if (reason.isEmpty() || sDate.equals("null") || sDate.isEmpty()
                            || stringStartTime.equals("null") || stringStartTime.isEmpty() ||
                            stringEndTime.equals("null") || stringEndTime.isEmpty()) {
                        Toast.makeText(GenerateHostelGPActivity.this, R.string
                                .all_fields_mandatory, Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // This dialog is dismissed in both the success and the error callbacks of
                        // sendGpRequest.
                        pDialog2 = new ProgressDialog(GenerateHostelGPActivity.this);
                        pDialog2.setMessage("Submitting Hostel Gate Pass please wait....");
                        pDialog2.show();
                        pDialog2.setCancelable(false);
                        sendGpRequest(reason);
                    }
                }
                else {
                    Toast.makeText(GenerateHostelGPActivity.this, R.string
                            .internet_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //apply gate pass request using volley
    private RequestQueue sendGpRequest(String reasondate) {

        // Posts the gate pass JSON to partUrl + "GatePassModule"; each call uses the app's shared
        // RequestQueue.
        String url = partUrl + "GatePassModule";

        // The app's shared RequestQueue
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();


        // The body reads the shared fields at call time, so it reflects whatever the pickers and
        // the upload last stored.
        JSONObject jBody = new JSONObject();
        try {
            jBody.put("reason", reasondate);
            // The photo id is included only after a successful upload.
            if (!blobId.isEmpty()) {
                jBody.put("blobId", blobId);
            }
            jBody.put("gatePassDate", sDate);
            jBody.put("gpTime", stringStartTime);
            jBody.put("timeofArrival", stringEndTime);

            // The checkbox picks between sending typeOfGatePass 3 and sending the stored user id;
            // never both.
            if (isHotelGP) {
                jBody.put("typeOfGatePass", 3);
            }
            else {
                jBody.put("userId", AppPreferenceHandler.getUserId
                        (GenerateHostelGPActivity.this));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest resultJsonObject = new JsonObjectRequest(Request.Method.POST, url,
                jBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                pDialog2.dismiss();
                Toast.makeText(GenerateHostelGPActivity.this, "Gate Pass Submitted Successfully", Toast
                        .LENGTH_SHORT).show();
                // Opens the list screen without finishing this one, so Back returns to the filled
                // form.
                Intent intent = new Intent(GenerateHostelGPActivity.this,
                        HostelGatePassActivity.class);
                startActivity(intent);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());

                pDialog2.dismiss();
                // With a server response, its body is decoded as UTF-8 and shown raw in a long
                // toast; timeouts and lost connections have no response and get the generic error
                // text.
                if (error.networkResponse != null) {
                    try {
                        String body = new String(error.networkResponse.data, "utf-8");
                        Toast.makeText(GenerateHostelGPActivity.this, body, Toast.LENGTH_LONG).show();

                    } catch (UnsupportedEncodingException e) {
                        Toast.makeText(GenerateHostelGPActivity.this, R.string
                                .internet_error, Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
                else {
                    Toast.makeText(GenerateHostelGPActivity.this, R.string
                            .internet_error, Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            // Headers come from Utils.getHeaders, and the content type is declared as plain
            // application/json.
            @Override
            public Map<String, String> getHeaders() {

                return Utils.getHeaders(GenerateHostelGPActivity.this);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }


        };


        // DefaultRetryPolicy waits 100000 ms and allows no retries, so the POST is sent only once.
        resultJsonObject.setRetryPolicy(new DefaultRetryPolicy(100000, 0,
                VOLLEY_BACKUP_MULTI));
        requestQueue.add(resultJsonObject);


        // The queue is returned, but the submit listener ignores the return value.
        return requestQueue;

    }

    /**
     * Finds the views, sets the shared calendar and partUrl, and fills the form with defaults so
     * it can be submitted without touching the pickers.
     */
    private void initializeUi() {
        dialogsUtils = new DialogsUtils();
        backBtn=(ImageView)findViewById(R.id.base_activity_back);
        currentDate = (TextView)findViewById(R.id.current_date_textview);
        currentDateLayout = (LinearLayout)findViewById(R.id.current_date_layout);
        // The shared calendar starts at the current moment; the date dialog and both time pickers
        // later read or replace it.
        calendar = Calendar.getInstance();
        reasonText = (EditText)findViewById(R.id.leave_reason);
        camera=(Button)findViewById(R.id.assignment_submit_take_picture);
        apiUrl = new Url();
        // Base URL for the Volley request in sendGpRequest.
        partUrl = apiUrl.volleyApi();

        submit = (Button)findViewById(R.id.generate_gp);
        hostelpassCheckbox = (CheckBox) findViewById(R.id.is_hostel_gp);
        // Keeps isHotelGP in step with the checkbox; sendGpRequest only reads the flag.
        hostelpassCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isHotelGP = b;
            }
        });
        hideLayout = (LinearLayout)findViewById(R.id.hide_layout);

        progressBar2 = (ProgressBar)findViewById(R.id.progressBar);
        progressBar1 = (ProgressBar)findViewById(R.id.pb);
        progress_view = (LinearLayout)findViewById(R.id.progress_view);
        // Upload progress views and the photo preview stay hidden until postImage shows them.
        progress_view.setVisibility(View.GONE);
        percentage = (TextView)findViewById(R.id.percentage);
        percentage1 = (TextView)findViewById(R.id.percentage1);
        imageView = (ImageView)findViewById(R.id.assignment_submit_gallery_img_view);

        image_view_layout = (RelativeLayout)findViewById(R.id.image_view_layout);
        imageView.setVisibility(View.GONE);
        image_view_layout.setVisibility(View.GONE);

        timeLayout = (LinearLayout)findViewById(R.id.time_layout);
        startTimeLayout = (LinearLayout)findViewById(R.id.al_start_time_layout);
        endTimeLayout = (LinearLayout)findViewById(R.id.al_end_time_layout);
        startTime = (TextView)findViewById(R.id.al_start_time_tv);
        endTime = (TextView)findViewById(R.id.al_end_time_tv);

        // Both times default to now and the date to today; e.g. at 09:07 in the morning both time
        // fields read "09:07 AM".
        Calendar mCal = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        startTime.setText(simpleDateFormat.format(mCal.getTime()));
        stringStartTime = simpleDateFormat.format(mCal.getTime());
        endTime.setText(simpleDateFormat.format(mCal.getTime()));
        stringEndTime = simpleDateFormat.format(mCal.getTime());
        currentDate.setText(dateFormat.format(mCal.getTime()));
        sDate = dateFormat.format(mCal.getTime());

        //select camera to take the image or document of gate pass
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same permission check and camera launch as selectCamera, whose listener replaces
                // this one once onCreate calls it.
                int camaraPermissionCheck = ContextCompat.checkSelfPermission(GenerateHostelGPActivity.this,
                        android.Manifest.permission.CAMERA);
                if (camaraPermissionCheck == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(GenerateHostelGPActivity.this,
                            new String[]{Manifest.permission.CAMERA}, 12);
                }
                else {
                    cameraOnClick();
                }
            }
        });

    }

    /**
     * Caches user data from AppPreferenceHandler; contextId is the value the calendar code reads.
     */
    private void getAppPreferences() {
        userIdString = AppPreferenceHandler.getUserId(this);
        accessToken = AppPreferenceHandler.getAccessToken(this);
        contextId = AppPreferenceHandler.getContextId(this);
        roleId = AppPreferenceHandler.getRoleId(this);
        userName = AppPreferenceHandler.getUserFullName(this);
        userMobile = AppPreferenceHandler.getUserMobileNo(this);
        userEmail = AppPreferenceHandler.getUserEmail(this);
        batchId = AppPreferenceHandler.getBatchIdStr(this);
    }

    //back button on tollbar of apply gate pass activity
    private void selectBack() {
        // Finishing returns to the previous screen; nothing entered on this form is kept.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
