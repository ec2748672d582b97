/*
 * Lets a user compose an event, optionally attach one uploaded file, and post the event to the
 * server. At start it loads the batches the user may address: role "3" lists every batch of the
 * organization, while other roles first fetch their own batch mappings and keep only those. Start
 * and end dates come from Caldroid dialogs with Sundays shaded and disabled, and times come from
 * TimePickerDialogs. The spinner's position 2 reveals the holiday switch, the all-batch switch and
 * the batch checklist. An attachment is uploaded through Ion first, and the blob id it returns is
 * added to the JSON event that submit() sends through Volley.
 */
package com.norvetia.android.edumarshal.activities;

import android.Manifest;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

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
import com.norvetia.android.edumarshal.adapter.EventBatchListAdapter;
import com.norvetia.android.edumarshal.fragments.CaldroidSampleCustomFragment;
import com.norvetia.android.edumarshal.model.CheckModelClass;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The activity is its own click and spinner listener: onClick dispatches on view id, and
 * onItemSelected switches the layout between the plain form and the batch form.
 */
public class TeachersEventActivity extends BaseClassActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    LinearLayout addEventLayout, startDateLayout, endDateLayout, startTimeLayout, endTimeLayout, selectList, selectAllNone,switchHoliday,switchBatch;
    TextView startDate, endDate, startTime, endTime, submitEvent, cancelEvent, selectAll, selectNone,addEvent;
    EditText eventName, eventDescription;
    Spinner eventTypeSpinner;
    ListView listView;
    LinearLayout hideListLayout,hideLayout;
    TimePickerDialog timePickerDialog;
    String amPm;
    int currentHour;
    /**
     * eventType is 0 when specific batches are targeted and 1 when the all-batch switch is on;
     * eventTypeIndexInt holds the spinner position that is sent as "type".
     */
    int currentMinute,eventType,eventTypeIndexInt,batchInt;
    Integer len;
    Url apiUrl;
    String partUrl;

    String accessToken, contextId,roleId;

    EventBatchListAdapter listViewAdapter;
    InternetDetector cd;
    Integer logoId;

    DialogsUtils dialogsUtils;
    CheckBox checkBox;
    TextView toolbarName,fileNameTv,percentage,percentage1;
    ImageView backBtn;
    String schoolName, userIdString,endDateString,startDateString;
    ProgressBar progressBar1,progressBar2;
    Calendar calendar;
    Date minDate;
    Switch holiday, commonAllBatch;

    private CaldroidFragment dialogCaldroidFragment;

    boolean isAttachOpen = false;
    Button attachment, camera,gallery,docFile;
    ImageView imageView;
    private RelativeLayout image_view_layout;
    LinearLayout progress_view,file_upload_layout;

    /**
     * isHoliday follows the holiday switch and is sent only for spinner position 2; holidayStr and
     * batchStr keep the switch captions.
     */
    Boolean isHoliday = false;
    String holidayStr = "";
    String batchStr = "0";
    String stringStartTime = "", stringEndTime = "";
    String stringEventName = "", stringEventDescription = "";
    Boolean isInternetPresent = false;
    /**
     * pictureImagePath is set by cameraOnClick and read back when the camera returns. blobId stays
     * empty until an upload succeeds, then holds the server id that sendEventRequest turns into
     * blobIdList.
     */
    String pictureImagePath = "",fileStr="",blobId="";
    private final int TAKE_PICTURE = 20;
    private static final int SELECT_IMAGE = 1338;

    /**
     * Both hold yyyy-MM-dd text. submit() treats an empty string as "date not chosen", and the
     * values go into the request as startDate and endDate.
     */
    String newFormattedStartDate = "";
    String newFormattedEndDate = "";
    /**
     * Shared by both date listeners and both date-layout click handlers. Each Sunday they find is
     * appended, and nothing in this class removes entries, so the list grows with every dialog
     * opened or month browsed.
     */
    ArrayList<Date> dateList = new ArrayList<>();

    private Bundle saveInstanceState;
    String[] eventTypes = {"personal", "org", "emp"};
    /**
     * Spinner position as text. "0" means the "Select Event Type" placeholder, and "2" selects the
     * batch-aware request body.
     */
    String stringEventType,eventTypeIndex = "";
    /**
     * Replaced by a new list in receiveAllotedBatchData, so getBatchDetails must be called with
     * the field after that method has run, not before.
     */
    ArrayList<String> allotedBatchId = new ArrayList<>();
    int contextIdInt;


    /**
     * stBatch (display names) and stBatchId (batch ids) are parallel: entry i in each describes
     * the same batch. BatchIdUpdated holds the ids currently chosen, and these become
     * specificSchedule.
     */
    ArrayList<CheckModelClass> stBatch = new ArrayList<>();
    ArrayList<CheckModelClass> stBatchId = new ArrayList<>();
    ArrayList<String> BatchIdUpdated = new ArrayList<>();
    /**
     * These values are used for the GET requests; the event POST sets its own retry policy with a
     * longer timeout and no retries.
     */
    public static final int VOLLEY_MAX_RETRIES = 3;
    public static final float VOLLEY_BACKUP_MULTI = 2;
    public static final int VOLLEY_TIMEOUT = 30000;

    RadioButton organization;

    /**
     * SELECT_PDF, TAKE_PICTURE and SELECT_IMAGE are distinct request codes, so onActivityResult
     * can tell the three pickers apart.
     */
    private static final int SELECT_PDF = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teachers_event);

        dialogsUtils = new DialogsUtils();
        // Must run before selectCalendar: UiInitialization binds the views, and it also registers
        // this activity for the date layouts. selectCalendar then replaces those two listeners
        // with the calendar-dialog handlers.
        UiInitialization();
        // Reads the session values. contextId must be numeric text, because Integer.parseInt
        // throws NumberFormatException otherwise.
        getAppPreferences();

        calendar = Calendar.getInstance();
        minDate = new Date();
        selectCalendar(savedInstanceState);
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        // Connectivity is checked once here, and submit() reuses the same flag later.
        isInternetPresent = cd.isConnectingToInternet();

        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs(this, "Loading Event List....");
         // Role "3" skips the mapping lookup and passes the still-empty allotedBatchId;
         // receiveBatchData ignores that list for this role and keeps every batch.
         if(AppPreferenceHandler.getRoleId(this).equals("3")) {
             getBatchDetails(allotedBatchId);
         }
         else
         {
             getAllotedBatch();
         }
        } else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }
        // The adapter is created after the requests are queued. This still works because Volley
        // delivers responses on the main thread only after onCreate returns, and the adapter wraps
        // the same lists that receiveBatchData later fills.
        listViewAdapter = new EventBatchListAdapter(this, stBatch, stBatchId,BatchIdUpdated);

        // Spinner positions: 0 placeholder, 1 Personal, 2 Organizational, 3 Teacher and Employees.
        // The chosen position is what the server receives as "type".
        List<String> categories = new ArrayList<String>();
        categories.add("Select Event Type");
        categories.add("Personal");
        categories.add("Organizational (+Student)");
        categories.add("Teacher and Employees");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        eventTypeSpinner.setAdapter(dataAdapter);

        backBtn = findViewById(R.id.base_activity_back);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the event list and finishes this screen, so it leaves the back stack.
                Intent intent = new Intent(getApplicationContext(),TeacherEventListActivity.class);
                startActivity(intent);
                finish();

            }
        });
    }

    private void selectCalendar(Bundle savedInstanceState)
    {
        // Handles the start-date dialog. The chosen date is stored twice: day-month-year for the
        // label and year-month-day for the request.
        final CaldroidListener listenerStartDate = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {
                SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                startDateString = formatter.format(date);
                startDate.setText(startDateString);

                // format date
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                newFormattedStartDate = simpleDateFormat.format(date);

                // Closes the dialog as soon as a date is picked, so one tap completes the
                // selection.
                dialogCaldroidFragment.dismiss();
            }

            @Override
            public void onChangeMonth(int month, int year) {
                // Caldroid reports months as 1 to 12, while Calendar counts from 0. For example,
                // month 3 becomes 2, which is Calendar.MARCH.
                int month1 = month - 1;
                Calendar c = new GregorianCalendar(year, month1, 1);
                int y;
                // Number of days in the displayed month, for example 28 or 29 for February. The
                // loop below walks each of those days.
                y = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int i = 1; i <= y; i++) {
                    calendar.set(year, month1, i);
                    int day = calendar.get(Calendar.DAY_OF_WEEK);
                    if (day == Calendar.SUNDAY) {

                        calendar.set(year, month1, day);
                        Date dateNew = new GregorianCalendar(year, month1, i).getTime();

                        // Each Sunday found is appended. The whole accumulated list is then
                        // recoloured and re-disabled, so Sundays from months viewed earlier stay
                        // marked too.
                        dateList.add(dateNew);
                        /* Designate Sunday Colour As Disable Type */
                        for (int j = 0; j < dateList.size(); j++) {
                            ColorDrawable green = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            dialogCaldroidFragment.setBackgroundDrawableForDate(green, dateList.get(j));
                        }

                        dialogCaldroidFragment.setDisableDates(dateList);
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

        // Same behaviour as the start-date listener, but it fills endDateString, the end label and
        // newFormattedEndDate.
        final CaldroidListener listenerEndDate = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {
                SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                endDateString = formatter.format(date);
                endDate.setText(endDateString);

                // format date
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                newFormattedEndDate = simpleDateFormat.format(date);
                dialogCaldroidFragment.dismiss();
            }

            @Override
            public void onChangeMonth(int month, int year) {
                int month1 = month - 1;
                Calendar c = new GregorianCalendar(year, month1, 1);
                int y;
                y = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int i = 1; i <= y; i++) {
                    calendar.set(year, month1, i);
                    int day = calendar.get(Calendar.DAY_OF_WEEK);
                    if (day == Calendar.SUNDAY) {

                        calendar.set(year, month1, day);
                        Date dateNew = new GregorianCalendar(year, month1, i).getTime();

                        dateList.add(dateNew);
                        /* Designate Sunday Colour As Disable Type */
                        for (int j = 0; j < dateList.size(); j++) {
                            ColorDrawable green = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            dialogCaldroidFragment.setBackgroundDrawableForDate(green, dateList.get(j));
                        }

                        dialogCaldroidFragment.setDisableDates(dateList);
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

        // Captured in a final local so the anonymous click handlers below can read it when a
        // dialog is opened.
        final Bundle state = saveInstanceState;
        startDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new fragment is built on each tap, so the listener, disabled dates and colours
                // are applied to a clean dialog every time.
                dialogCaldroidFragment = new CaldroidSampleCustomFragment();
                // Resets the shared calendar to today, then marks every Sunday of the current
                // month before the dialog opens on it.
                calendar.setTime(new Date());
                int month = calendar.get(Calendar.MONTH);
                int year = calendar.get(Calendar.YEAR);
                int len = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int i = 1; i <= len; i++) {
                    calendar.set(year, month, i);
                    int day = calendar.get(Calendar.DAY_OF_WEEK);
                    if (day == Calendar.SUNDAY) {

                        calendar.set(year, month, day);
                        Date dateNew = new GregorianCalendar(year, month, i).getTime();

                        dateList.add(dateNew);
                        /* Designate Sunday Colour As Holiday Type */
                        for (int j = 0; j < dateList.size(); j++) {
                            ColorDrawable green = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            dialogCaldroidFragment.setBackgroundDrawableForDate(green, dateList.get(j));
                        }

                    }
                }

                // Also marks the previous month's Sundays. In January, month1 becomes -1, and the
                // lenient GregorianCalendar rolls that back to December of the previous year.
                int month1 = calendar.get(Calendar.MONTH);
                month1 = month1 - 1;
                int len1 = new GregorianCalendar(year, month1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int i = 1; i <= len1; i++) {
                    calendar.set(year, month1, i);
                    int day = calendar.get(Calendar.DAY_OF_WEEK);
                    if (day == Calendar.SUNDAY) {

                        calendar.set(year, month1, day);
                        Date dateNew = new GregorianCalendar(year, month1, i).getTime();

                        dateList.add(dateNew);

                        /* Designate Sunday Colour As Holiday Type */
                        for (int j = 0; j < dateList.size(); j++) {
                            ColorDrawable green = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            dialogCaldroidFragment.setBackgroundDrawableForDate(green, dateList.get(j));
                        }


                    }
                }

                // Disables every collected Sunday and applies the holiday colour to each one
                // before the dialog is shown.
                dialogCaldroidFragment.setDisableDates(dateList);
                /* Designate Sunday Colour As Holiday Type */
                for (int j = 0; j < dateList.size(); j++) {
                    ColorDrawable green = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                    dialogCaldroidFragment.setBackgroundDrawableForDate(green, dateList.get(j));
                }

                // Picks the listener that writes the start fields; the end-date handler below
                // attaches listenerEndDate instead.
                dialogCaldroidFragment.setCaldroidListener(listenerStartDate);


                if (state != null) {
                    // Restores a saved dialog under the same key and tag used by show(), and makes
                    // sure the fragment has an arguments bundle afterwards.
                    dialogCaldroidFragment.restoreDialogStatesFromKey(getSupportFragmentManager(),
                            state, "DIALOG_CALDROID_SAVED_STATE", "CALDROID_DIALOG_FRAGMENT");
                    Bundle args = dialogCaldroidFragment.getArguments();
                    if (args == null) {
                        args = new Bundle();
                        dialogCaldroidFragment.setArguments(args);
                    }
                } else {
                    // A fresh dialog gets the dark Caldroid theme through the themeResource
                    // argument.
                    Bundle args = new Bundle();

                    args.putInt("themeResource", R.style.CaldroidDefaultDark);

                    dialogCaldroidFragment.setArguments(args);
                }

                // Shown under the tag that restoreDialogStatesFromKey looks up, so a restored
                // dialog and a new one share one identity.
                dialogCaldroidFragment.show(getSupportFragmentManager(), "CALDROID_DIALOG_FRAGMENT");
            }
        });
        // Mirrors the start-date handler step for step; only the attached listener differs.
        endDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCaldroidFragment = new CaldroidSampleCustomFragment();
                calendar.setTime(new Date());
                int month = calendar.get(Calendar.MONTH);
                int year = calendar.get(Calendar.YEAR);
                int len = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int i = 1; i <= len; i++) {
                    calendar.set(year, month, i);
                    int day = calendar.get(Calendar.DAY_OF_WEEK);
                    if (day == Calendar.SUNDAY) {

                        calendar.set(year, month, day);
                        Date dateNew = new GregorianCalendar(year, month, i).getTime();

                        dateList.add(dateNew);
                        /* Designate Sunday Colour As Holiday Type */
                        for (int j = 0; j < dateList.size(); j++) {
                            ColorDrawable green = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            dialogCaldroidFragment.setBackgroundDrawableForDate(green, dateList.get(j));
                        }

                    }
                }

                int month1 = calendar.get(Calendar.MONTH);
                month1 = month1 - 1;
                int len1 = new GregorianCalendar(year, month1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int i = 1; i <= len1; i++) {
                    calendar.set(year, month1, i);
                    int day = calendar.get(Calendar.DAY_OF_WEEK);
                    if (day == Calendar.SUNDAY) {

                        calendar.set(year, month1, day);
                        Date dateNew = new GregorianCalendar(year, month1, i).getTime();

                        dateList.add(dateNew);

                        /* Designate Sunday Colour As Holiday Type */
                        for (int j = 0; j < dateList.size(); j++) {
                            ColorDrawable green = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            dialogCaldroidFragment.setBackgroundDrawableForDate(green, dateList.get(j));
                        }


                    }
                }

                dialogCaldroidFragment.setDisableDates(dateList);
                /* Designate Sunday Colour As Holiday Type */
                for (int j = 0; j < dateList.size(); j++) {
                    ColorDrawable green = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                    dialogCaldroidFragment.setBackgroundDrawableForDate(green, dateList.get(j));
                }

                dialogCaldroidFragment.setCaldroidListener(listenerEndDate);


                if (state != null) {
                    dialogCaldroidFragment.restoreDialogStatesFromKey(getSupportFragmentManager(),
                            state, "DIALOG_CALDROID_SAVED_STATE", "CALDROID_DIALOG_FRAGMENT");
                    Bundle args = dialogCaldroidFragment.getArguments();
                    if (args == null) {
                        args = new Bundle();
                        dialogCaldroidFragment.setArguments(args);
                    }
                } else {
                    Bundle args = new Bundle();

                    args.putInt("themeResource", R.style.CaldroidDefaultDark);

                    dialogCaldroidFragment.setArguments(args);
                }

                dialogCaldroidFragment.show(getSupportFragmentManager(), "CALDROID_DIALOG_FRAGMENT");
            }
        });
    }

    /**
     * Binds every view and wires the listeners. Holiday, all-batch and checklist views start
     * hidden and appear only when the spinner reaches position 2.
     */
    private void UiInitialization() {
        toolbarName = (TextView) findViewById(R.id.toolbar_name);
        toolbarName.setText("Event");
        addEventLayout = findViewById(R.id.event_add_hide_layout);
        startDateLayout = findViewById(R.id.event_start_date_layout);
        endDateLayout = findViewById(R.id.event_end_date_layout);
        startTimeLayout = findViewById(R.id.event_start_time_layout);
        endTimeLayout = findViewById(R.id.event_end_time_layout);

        startDate = findViewById(R.id.event_start_date_tv);
        endDate = findViewById(R.id.event_end_date_tv);
        startTime = findViewById(R.id.event_start_time_tv);
        endTime = findViewById(R.id.event_end_time_tv);
        eventName = findViewById(R.id.event_name_et);
        eventTypeSpinner = findViewById(R.id.event_type_spinner);
        eventDescription = findViewById(R.id.event_description_et);
        submitEvent = findViewById(R.id.event_submit);
        cancelEvent = findViewById(R.id.event_cancel);
        selectAll = findViewById(R.id.event_select_all_tv);
        selectNone = findViewById(R.id.event_select_none_tv);
        selectAllNone = findViewById(R.id.select_all_none_layout);
        selectList = findViewById(R.id.select_list_layout);
        listView = findViewById(R.id.event_select_list);
        selectAllNone.setVisibility(View.GONE);
        selectList.setVisibility(View.GONE);
        switchHoliday = findViewById(R.id.switch_holiday_layout);
        switchBatch = findViewById(R.id.switch_batch_layout);
        switchBatch.setVisibility(View.GONE);
        switchHoliday.setVisibility(View.GONE);
        holiday = findViewById(R.id.switch_holiday);
        commonAllBatch = findViewById(R.id.switch_batch);


        // attachment open
        fileNameTv = findViewById(R.id.assignment_submit_file_name);

        progressBar1 = findViewById(R.id.pb);
        percentage = findViewById(R.id.percentage);
        percentage1 = findViewById(R.id.percentage1);
        hideLayout = findViewById(R.id.hide_layout);
        progressBar2 = findViewById(R.id.progressBar);
        attachment = (Button) findViewById(R.id.assignment_submit_attachments);
        camera = (Button) findViewById(R.id.assignment_submit_take_picture);
        gallery = (Button) findViewById(R.id.assignment_submit_gallery);

        docFile = (Button) findViewById(R.id.fab3);
        imageView = (ImageView) findViewById(R.id.assignment_submit_gallery_img_view);
        image_view_layout = (RelativeLayout) findViewById(R.id.image_view_layout);
        imageView.setVisibility(View.GONE);
        image_view_layout.setVisibility(View.GONE);
        progress_view = (LinearLayout) findViewById(R.id.progress_view);
        progress_view.setVisibility(View.GONE);
        file_upload_layout = (LinearLayout) findViewById(R.id.file_upload_layout);

        // The attachment button toggles the camera, gallery and document buttons using the
        // isAttachOpen flag.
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
            public void onClick(View view) {
                // Android 13 and above (TIRAMISU) uses READ_MEDIA_IMAGES and older versions use
                // READ_EXTERNAL_STORAGE. If the permission is missing, both permissions are
                // requested under code 1001 and the gallery is not opened on this tap.
                int result = ContextCompat.checkSelfPermission(getApplicationContext(),
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                                Manifest.permission.READ_MEDIA_IMAGES :
                                Manifest.permission.READ_EXTERNAL_STORAGE);
                if (result == PackageManager.PERMISSION_GRANTED) {
                    closeFABMenu();
                    accessGallery();
                } else {
                    EasyPermissions.requestPermissions(TeachersEventActivity.this,
                            "Access for storage", 1001,
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);
                }
            }
        });
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the camera permission, a request is made under code 12 and the capture
                // is not started on this tap.
                if (ContextCompat.checkSelfPermission(TeachersEventActivity.this, Manifest.permission.CAMERA)==PackageManager.PERMISSION_DENIED){
                    ActivityCompat.requestPermissions(TeachersEventActivity.this,new String[]{Manifest.permission.CAMERA},12);
                }else {
                    closeFABMenu();
                    cameraOnClick();
                }
            }
        });

        docFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeFABMenu();
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/pdf", "application/vnd.ms-powerpoint", "application/msword"});
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, SELECT_PDF);

            }
        });

        // The two date-layout listeners set here are replaced later by selectCalendar, which is
        // why onClick has no date cases.
        startDateLayout.setOnClickListener(this);
        endDateLayout.setOnClickListener(this);
        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        submitEvent.setOnClickListener(this);
        cancelEvent.setOnClickListener(this);
        selectAll.setOnClickListener(this);
        selectNone.setOnClickListener(this);
        eventTypeSpinner.setOnItemSelectedListener(this);
        // The select-all checkbox routes through onClick, which selects or clears every batch
        // depending on the new checked state.
        checkBox = findViewById(R.id.checkbox_all);
        checkBox.setOnClickListener(this);

    }

    /**
     * Copies session values into fields used by request URLs and the event body.
     */
    private void getAppPreferences() {
        contextId = AppPreferenceHandler.getContextId(TeachersEventActivity.this);
        accessToken = AppPreferenceHandler.getAccessToken(TeachersEventActivity.this);
        roleId = AppPreferenceHandler.getRoleId(TeachersEventActivity.this);
        userIdString = AppPreferenceHandler.getUserId(TeachersEventActivity.this);
        schoolName = AppPreferenceHandler.getSchoolName(TeachersEventActivity.this);
        logoId = AppPreferenceHandler.getLogoId(TeachersEventActivity.this);
        contextIdInt = Integer.parseInt(contextId);

    }
    /**
     * Shows the three attachment buttons, stacked above the attachment button at three increasing
     * offsets, and turns the toggle button 180 degrees.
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
     * Reverses showFABMenu: the buttons are hidden and moved back, and the toggle turns back by
     * 180 degrees, so the two calls must alternate to keep its angle consistent.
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
    private void accessGallery() {
        Intent intent;
        // On API 30 and above with SDK extension 2 or higher, the system photo picker is used;
        // otherwise the classic ACTION_PICK on external images is used. Either way the result
        // arrives under SELECT_IMAGE.
        if (Build.VERSION.SDK_INT >= 30) {
            // The photo picker is only available with SDK extension 2 or later
            if (SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) >= 2) {
                intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
            } else {
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            }
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }

        intent.setType("image/*");
        startActivityForResult(intent, SELECT_IMAGE);
    }
    private void cameraOnClick() {
        // File name from the current time with pattern yyyyMMdd_HHmmss plus ".jpg". Locale.US
        // keeps the digits Western whatever the device language is.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = timeStamp + ".jpg";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM
                + "/Camera/");
        // Prefers the public DCIM/Camera folder and falls back to Pictures when it does not exist.
        // Both branches store the full path and the bare name, which the camera result handler
        // reads back.
        if (storageDir.exists()) {
            pictureImagePath = storageDir.getAbsolutePath() + "/" + imageFileName;
            File file = new File(pictureImagePath);
            fileStr = imageFileName;
            // The FileProvider authority is the application package name, and the camera app
            // writes the full-size image to the resulting content URI.
            Uri outputFileUri = FileProvider.getUriForFile(
                    this, getApplicationContext().getPackageName(), file);
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

            startActivityForResult(takePictureIntent, TAKE_PICTURE);
        } else {
            storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            pictureImagePath = storageDir.getAbsolutePath() + "/" + imageFileName;
            File file = new File(pictureImagePath);
            fileStr = imageFileName;
            Uri outputFileUri = FileProvider.getUriForFile(
                    this, getApplicationContext().getPackageName(), file);
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

            startActivityForResult(takePictureIntent, TAKE_PICTURE);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches taps on the time, submit, cancel and selection controls. Date layouts never
        // arrive here because selectCalendar registered its own listeners for them.
        switch (v.getId()) {
            case R.id.event_start_time_layout:
                selectStartTime();
                break;
            case R.id.event_end_time_layout:
                selectEndTime();
                break;
            case R.id.event_submit:
                submit();
                break;
            case R.id.event_cancel:
                showDialogs();
                break;

            case R.id.event_select_all_tv:
                selectAllList();
                break;
            case R.id.event_select_none_tv:
                selectNoneList();
                break;

            case R.id.checkbox_all:
                if(checkBox.isChecked())
                {
                    selectAllList();
                }
                else
                {
                    selectNoneList();
                }

        }
    }
    /**
     * Clears every checkbox and removes each id from BatchIdUpdated. remove(Object) drops one
     * occurrence per id, and ids that are absent are ignored.
     */
    private void selectNoneList()
    {
        for (int i = 0; i < stBatchId.size(); i++) {
            stBatchId.get(i).setSelected(false);
           BatchIdUpdated.remove(stBatchId.get(i).getName());
        }
        listViewAdapter.notifyDataSetChanged();
    }
    /**
     * Checks every batch and adds each id only if it is not already present, so repeated taps
     * never duplicate ids in the request.
     */
    private void selectAllList()
    {
        for (int i = 0; i < stBatchId.size(); i++) {
            stBatchId.get(i).setSelected(true);
            if(!BatchIdUpdated.contains(stBatchId.get(i).getName())) {

                BatchIdUpdated.add(stBatchId.get(i).getName());
            }}
        listViewAdapter.notifyDataSetChanged();
    }
    private void selectList() {
        // Reveals the list layout, hides the form and shows a loading dialog.
        hideListLayout.setVisibility(View.VISIBLE);
        addEventLayout.setVisibility(View.GONE);
        dialogsUtils.showProgressDialogs(this, "Loading Event List....");
    }

    private void selectStartTime() {
        timePickerDialog = new TimePickerDialog(TeachersEventActivity.this,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int min) {
                        // Replaces the shared calendar field with a fresh instance set to today's
                        // date and the picked time. The date dialogs reset it with setTime before
                        // use, so they are not affected.
                        calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, min);
                        calendar.set(Calendar.AM_PM, calendar.get(Calendar.AM_PM));

                        // Formats the time to text and parses it back, then reformats it as
                        // "yyyy-MM-dd hh:mm aa". For 14:05 this yields today's date followed by
                        // "02:05 PM", which is the value sent as startTime.
                        String timeZone = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(calendar.getTime());
                        DateFormat date1 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                        DateFormat date2 = new SimpleDateFormat("yyyy-MM-dd hh:mm aa");
                        try {
                            Date startTime1 = date1.parse(timeZone);
                            stringStartTime = date2.format(startTime1);
                            System.out.println(stringStartTime);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Set Selected Hour in TextView

                        if (hourOfDay >= 12) {
                            amPm = "PM";

                        } else {
                            amPm = "AM";
                        }
                        if (hourOfDay > 11) {
                            hourOfDay = (hourOfDay - 12);

                        }
                        if (hourOfDay == 0) {
                            hourOfDay = 12;
                        }
                        startTime.setText(String.valueOf(hourOfDay) + " : "
                                + String.valueOf(min) + " " + amPm + "\n");

                    }

                }, currentHour, currentMinute, false);
        // Show Time Picker
        timePickerDialog.show();
    }

    /**
     * Same conversion as selectStartTime, but the result goes to stringEndTime and the end label.
     */
    private void selectEndTime() {
        timePickerDialog = new TimePickerDialog(TeachersEventActivity.this,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int min) {
                        calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, min);
                        calendar.set(Calendar.AM_PM, calendar.get(Calendar.AM_PM));

                        String timeZone = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(calendar.getTime());
                        DateFormat date1 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                        DateFormat date2 = new SimpleDateFormat("yyyy-MM-dd hh:mm aa");
                        try {
                            Date startTime1 = date1.parse(timeZone);
                            stringEndTime = date2.format(startTime1);
                            System.out.println(stringEndTime);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Set Selected Hour in TextView

                        if (hourOfDay >= 12) {
                            amPm = "PM";

                        } else {
                            amPm = "AM";
                        }
                        if (hourOfDay > 11) {
                            hourOfDay = (hourOfDay - 12);

                        }
                        if (hourOfDay == 0) {
                            hourOfDay = 12;
                        }
                        endTime.setText(String.valueOf(hourOfDay) + " : "
                                + String.valueOf(min) + " " + amPm + "\n");
                    }

                }, currentHour, currentMinute, false);
        // Show Time Picker
        timePickerDialog.show();
    }

    /**
     * Checks the fields in a fixed order and reports only the first one missing: name, start date,
     * end date, start time, end time, description, event type, then batches.
     */
    private void submit() {
        stringEventName = eventName.getText().toString();
        stringEventDescription = eventDescription.getText().toString();
        if (stringEventName.equals("")) {
            Toast.makeText(TeachersEventActivity.this, "Please write event name", Toast.LENGTH_SHORT).show();
        } else if (newFormattedStartDate.equals("")) {
            Toast.makeText(TeachersEventActivity.this, "Please select start date", Toast.LENGTH_SHORT).show();
        } else if (newFormattedEndDate.equals("")) {
            Toast.makeText(TeachersEventActivity.this, "Please select end date", Toast.LENGTH_SHORT).show();
        } else if (stringStartTime.equals("")) {
            Toast.makeText(TeachersEventActivity.this, "Please select start time", Toast.LENGTH_SHORT).show();
        } else if (stringEndTime.equals("")) {
            Toast.makeText(TeachersEventActivity.this, "Please select end time", Toast.LENGTH_SHORT).show();
        } else if (stringEventDescription.equals("")) {
            Toast.makeText(TeachersEventActivity.this, "Please write descrption", Toast.LENGTH_SHORT).show();
        } else if (eventTypeIndex.equals("0")) {
            Toast.makeText(TeachersEventActivity.this, "Please select event type", Toast.LENGTH_SHORT).show();
        } else if (eventTypeIndex.equals("2") && eventType == 0 && BatchIdUpdated.size() == 0) {
            Toast.makeText(TeachersEventActivity.this, "Please select batch", Toast.LENGTH_SHORT).show();
        } else {
            if (isInternetPresent) {
                dialogsUtils.showProgressDialogs(this, "Sending.....");
                sendEventRequest();
            } else {
                Toast.makeText(TeachersEventActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Asks for confirmation before leaving. OK opens the event list without finishing this
     * activity, and Cancel just closes the dialog.
     */
    private void showDialogs() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(TeachersEventActivity.this, TeacherEventListActivity.class);
                startActivity(intent);

            }
        });
        alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alert.setTitle("Confirm Your Action")
                .setMessage("Are you sure to cancel")
                .create()
                .show();
    }

    /**
     * Builds the event JSON and posts it to the "Event" endpoint. Spinner position 2 adds
     * isHoliday, eventType and, when batches are chosen, specificSchedule; other positions send
     * only the common fields.
     */
    private RequestQueue sendEventRequest() {
        String postEvent = partUrl + "Event";
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        JSONObject jsonObject = new JSONObject();
        try {
                if (eventTypeIndex.equals("2")) {
                    jsonObject.put("title", stringEventName);
                    jsonObject.put("startDate", newFormattedStartDate);
                    jsonObject.put("endDate", newFormattedEndDate);
                    jsonObject.put("startTime", stringStartTime);
                    jsonObject.put("endTime", stringEndTime);
                    jsonObject.put("type", eventTypeIndexInt);
                    jsonObject.put("description", stringEventDescription);
                    jsonObject.put("organizationId", contextId);
                    jsonObject.put("isHoliday", isHoliday);
                    jsonObject.put("eventType", eventType);

                    // specificSchedule is sent as a JSON string, not a nested array. For chosen
                    // ids "12" and "15" it carries the text [{"batchId":"12"},{"batchId":"15"}].
                    if(eventType==0 && BatchIdUpdated.size()!=0) {
                        JSONArray specificSchedule = new JSONArray();
                        for (int i = 0; i < BatchIdUpdated.size(); i++) {
                            JSONObject batch = new JSONObject();
                            batch.put("batchId", BatchIdUpdated.get(i));
                            specificSchedule.put(batch);
                        }
                        jsonObject.put("specificSchedule", specificSchedule.toString());
                    }
                } else {
                    jsonObject.put("title", stringEventName);
                    jsonObject.put("startDate", newFormattedStartDate);
                    jsonObject.put("endDate", newFormattedEndDate);
                    jsonObject.put("startTime", stringStartTime);
                    jsonObject.put("endTime", stringEndTime);
                    jsonObject.put("type", eventTypeIndexInt);
                    jsonObject.put("description", stringEventDescription);
                    jsonObject.put("organizationId", contextId);

                }
                // Attaches the last uploaded file. blobId must be integer text, because
                // Integer.valueOf throws NumberFormatException, which the JSONException handler
                // does not catch.
                if(!blobId.equals("")) {
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(Integer.valueOf(blobId));
                    jsonObject.put("blobIdList", jsonArray);
                }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                postEvent, jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // On success the progress dialog is closed and the list screen is opened;
                        // this activity is not finished here.
                        dialogsUtils.dismissProgressDialog();

                            Toast.makeText(TeachersEventActivity.this, "Event Added", Toast.LENGTH_SHORT).show();
                           Intent intent = new Intent(TeachersEventActivity.this,TeacherEventListActivity.class);
                           startActivity(intent);

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", error.toString());
                        dialogsUtils.dismissProgressDialog();

                        // HTTP 403 gets its own message about a deactivated service. All other
                        // failures, with or without a network response, show the same retry
                        // message.
                        if (error.networkResponse != null && error.networkResponse.statusCode == 403) {
                            Toast.makeText(TeachersEventActivity.this, "Seems service in deactivated. Please contact school.", Toast.LENGTH_SHORT).show();
                        }
                        else if(error.networkResponse != null) {
                            Toast.makeText(TeachersEventActivity.this, "Please try again later", Toast.LENGTH_SHORT).show();
                        }
                        else{
                            Toast.makeText(TeachersEventActivity.this, "Please try again later", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        ) {

            @Override
            public Map<String, String> getHeaders() {
                // Headers come from Utils.getHeaders, which is shared by every request in this
                // activity.
                Map<String, String> params = Utils.getHeaders(TeachersEventActivity.this);
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // A 100-second timeout with zero retries, so Volley never resends the POST after a
        // timeout.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                0,
                VOLLEY_BACKUP_MULTI));
        queue.add(jsonObjReq);
        return queue;
    }

    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Fetches the user's batch mappings, then chains getBatchDetails from the success callback.
     * The loading dialog is dismissed as soon as that second request is queued.
     */
    private RequestQueue getAllotedBatch() {
        String allotedBatchUrl = partUrl + "EmployeeBatchMapping?userId=" + userIdString;
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, allotedBatchUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            // The mapping list is parsed first and then passed on, so
                            // getBatchDetails filters against the new list and not the empty
                            // initial one.
                            receiveAllotedBatchData(response);
                            getBatchDetails(allotedBatchId);
                            dialogsUtils.dismissProgressDialog();
                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            dialogsUtils.dismissProgressDialog();
                        }
                        Log.d("response", response);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", error.toString());
                        dialogsUtils.dismissProgressDialog();
                        Toast.makeText(TeachersEventActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                    }
                }
        ) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = Utils.getHeaders(TeachersEventActivity.this);
                return params;
            }

        };
        // 30-second timeout with up to three retries, using backoff multiplier 2.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                VOLLEY_TIMEOUT,
                VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI));
        queue.add(stringRequest);
        return queue;
    }

    /**
     * Expects a top-level JSON array of objects that each carry "batchId". For
     * [{"batchId":"7"},{"batchId":"9"}] the list becomes ["7","9"]; an empty array leaves it
     * empty, so a non-"3" role then lists no batches.
     */
    private void receiveAllotedBatchData(String response) throws JSONException, ParseException {
        allotedBatchId = new ArrayList<>();
        JSONArray jSONArray = new JSONArray(response);
        if (jSONArray.length() != 0) {
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                String batchId = jSONObject.getString("batchId");
                allotedBatchId.add(batchId);
            }
        }
    }

    /**
     * Loads the organization's batch tree. On success it fills the parallel lists, sets the touch
     * handling and binds the adapter to the checklist.
     */
    private RequestQueue getBatchDetails(ArrayList<String> allotedBatch) {
        String batchListUrl = partUrl + "Batch/" + contextId+"?y=0";
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, batchListUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            receiveBatchData(response, allotedBatch);
                            listView = (ListView) findViewById(R.id.event_select_list);

                            stBatch.size();
                            // The list sits inside a scrolling parent. On touch-down the parent is
                            // told not to intercept, so the list scrolls by itself; on touch-up
                            // the parent may intercept again. Returning true marks the event as
                            // handled here.
                            listView.setOnTouchListener(new ListView.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    int action = event.getAction();
                                    switch (action) {
                                        case MotionEvent.ACTION_DOWN:
                                            // Disallow ScrollView to intercept touch events.
                                            v.getParent().requestDisallowInterceptTouchEvent(true);
                                            break;

                                        case MotionEvent.ACTION_UP:
                                            // Allow ScrollView to intercept touch events.
                                            v.getParent().requestDisallowInterceptTouchEvent(false);
                                            break;
                                    }

                                    // Handle ListView touch events.
                                    v.onTouchEvent(event);
                                    return true;
                                }
                            });
                            listView.setAdapter(listViewAdapter);
                            dialogsUtils.dismissProgressDialog();
                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            dialogsUtils.dismissProgressDialog();
                        }
                        Log.d("response", response);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", error.toString());
                        Toast.makeText(TeachersEventActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                        dialogsUtils.dismissProgressDialog();
                    }
                }
        ) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = Utils.getHeaders(TeachersEventActivity.this);
                return params;
            }
        };
        // Same retry policy as the mapping request: 30 seconds, three retries, backoff multiplier
        // 2.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI));
        queue.add(stringRequest);
        return queue;
    }
    /**
     * Walks courses and their "batchs" arrays, appending to stBatch and stBatchId without clearing
     * them first. A course "BSc" with batch "A" shows as "BSc(A)". Role "3" keeps every batch;
     * other roles keep only ids found in allotedBatch.
     */
    private void receiveBatchData(String response, ArrayList<String> allotedBatch) throws JSONException, ParseException {
        JSONArray jSONArray = new JSONArray(response);
        if (jSONArray.length() != 0) {
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                String courseName = jSONObject.getString("courseName");
                JSONArray innerArray = jSONObject.getJSONArray("batchs");
                if (innerArray.length() != 0) {
                    for (int j = 0; j < innerArray.length(); j++) {
                        JSONObject innerObject = innerArray.getJSONObject(j);

                        String batchId = innerObject.getString("id");

                        // The role is read again from preferences here rather than from the roleId
                        // field.
                        if(AppPreferenceHandler.getRoleId(this).equals("3"))
                        {
                            String batchName = courseName + "(" + innerObject.getString("batchName") + ")";
                            stBatch.add(new CheckModelClass(batchName));
                            stBatchId.add(new CheckModelClass(batchId));
                        }

                        else if (allotedBatch.contains(batchId)) {
                            String batchName = courseName + "(" + innerObject.getString("batchName") + ")";
                            stBatch.add(new CheckModelClass(batchName));
                            stBatchId.add(new CheckModelClass(batchId));
                        }
                    }
                }
            }
        }
    }




    @Override
    protected void onResume() {
        // Restores the toolbar title whenever the screen returns to the foreground.
        super.onResume();
        toolbarName.setText("Event");
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // getItemIdAtPosition on an ArrayAdapter returns the position itself, so the index is
        // simply 0 to 3.
        String eventTitle = parent.getItemAtPosition(position).toString();

        long index = parent.getItemIdAtPosition(position);
        eventTypeIndex = String.valueOf(index);
        eventTypeIndexInt = Integer.parseInt(eventTypeIndex);
       // Position 2 shows the holiday switch, the batch switch and the checklist. The switch
       // listeners are attached again each time this position is selected.
       if(eventTypeIndexInt==2) {
           selectList.setVisibility(View.VISIBLE);
           selectAllNone.setVisibility(View.VISIBLE);
           switchHoliday.setVisibility(View.VISIBLE);
           switchBatch.setVisibility(View.VISIBLE);
           holiday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
               @Override
               public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                   // isHoliday follows the switch directly and goes into the request body as a
                   // boolean.
                   isHoliday = b;
                   if (b) {
                       holidayStr = holiday.getTextOn().toString();
                   } else {
                       holidayStr = holiday.getTextOff().toString();
                   }
               }
           });
           commonAllBatch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
               @Override
               public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                   // Turning the all-batch switch on hides the checklist and sets eventType 1,
                   // which skips the batch requirement in submit() and omits specificSchedule.
                   if (b) {
                       batchStr = commonAllBatch.getTextOn().toString();
                       selectList.setVisibility(View.GONE);
                       selectAllNone.setVisibility(View.GONE);
                       eventType = 1;
                   } else {
                       batchStr = commonAllBatch.getTextOff().toString();
                       selectList.setVisibility(View.VISIBLE);
                       selectAllNone.setVisibility(View.VISIBLE);
                       eventType = 0;
                   }
               }
           });
       }
       else
       {
           // Any other type hides all batch controls. eventType keeps its last value, but the
           // request only sends it for position 2.
           selectList.setVisibility(View.GONE);
           selectAllNone.setVisibility(View.GONE);
           switchHoliday.setVisibility(View.GONE);
           switchBatch.setVisibility(View.GONE);
       }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Handles the three pickers in sequence. The camera result re-reads the saved path, the
     * gallery and document results copy the chosen file into app storage, and every successful
     * path shows the progress view and calls postImage.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (TAKE_PICTURE == requestCode && resultCode == RESULT_OK) {
            Bitmap bitmap = null;
            File file = new File(pictureImagePath);
            // Label for the camera image, for example "File Name : " followed by the timestamped
            // name; postImage shows it once the upload finishes.
            String fileNameStr =  "File Name : " + fileStr;
            // Decodes the captured file for the preview. If decoding fails, bitmap stays null and
            // the upload still proceeds with the file on disk.
            try (InputStream imageStream = getContentResolver().openInputStream(Uri.fromFile(file))) {
                bitmap = BitmapFactory.decodeStream(imageStream);
                imageView.animate().rotation(90);

            } catch (IOException e) {
                e.printStackTrace();
            }
            progress_view.setVisibility(View.VISIBLE);
            postImage(pictureImagePath, "image/jpeg", bitmap, fileNameStr);
        }

        if (requestCode == SELECT_IMAGE && resultCode == RESULT_OK && null != data) {
            Uri uri = data.getData();

            if (uri != null) {
                try (InputStream inputStream = getContentResolver().openInputStream(uri)) {
                    // Get the name of file
                    String filename = getFileName(uri);
                    fileNameTv.setText(filename);
                    // An empty display name, which getFileName returns for "." or "..", skips the
                    // copy and the upload.
                    if (!filename.equals("")) {
                        // Copies the picked content into the app's external Downloads folder under
                        // its display name, because the upload needs a real file path and not a
                        // content URI.
                        File filde = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + filename);
                        OutputStream outputStream = new FileOutputStream(filde);
                        try {
                            // Buffer size is whatever the stream reports as available, but never
                            // less than 8192 bytes; the loop then copies until read returns -1.
                            byte[] buf = new byte[Math.max(inputStream.available(), 8192)];
                            int len;
                            while ((len = inputStream.read(buf)) != -1) {
                                outputStream.write(buf, 0, len);
                            }
                            outputStream.flush();
                            String imagePath = filde.getAbsolutePath();

                            Bitmap bitmap;
                            // The first stream has already been read to the end, so the URI is
                            // opened again to decode the preview bitmap.
                            try (InputStream bitmapStream = getContentResolver().openInputStream(uri)) {
                                bitmap = BitmapFactory.decodeStream(bitmapStream);
                            }
                            imageView.setImageURI(uri);
                            progress_view.setVisibility(View.VISIBLE);


                            postImage(imagePath, "image/jpeg", bitmap, filename);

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

        // Only single selections are handled. If the picker returns clip data, the result is
        // ignored.
        if (requestCode == SELECT_PDF && resultCode == RESULT_OK && null != data) {
            Uri uri = data.getData();
            if (data.getClipData() == null) {
                try (InputStream inputStream = getContentResolver().openInputStream(uri)) {
                    // Get the name of file
                    String filename = getFileName(uri);

                    if (!filename.equals("")) {
                        File filde = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + filename);
                        OutputStream outputStream = new FileOutputStream(filde);
                        try {
                            byte[] buf = new byte[Math.max(inputStream.available(), 8192)];
                            int len;
                            while ((len = inputStream.read(buf)) != -1) {
                                outputStream.write(buf, 0, len);
                            }
                            outputStream.flush();
                            String imagePath = filde.getAbsolutePath();
                            Log.d("path", imagePath);

                            try (InputStream bitmapStream = getContentResolver().openInputStream(uri)) {
                                BitmapFactory.decodeStream(bitmapStream);
                            }
                            // Documents have no image preview, so the bundled pdf drawable is used
                            // as the thumbnail. The MIME type comes from Utils.documentType for
                            // the picked URI.
                            Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.pdf);
                            CompressImageUtil compressImageUtil = new CompressImageUtil();
                            progress_view.setVisibility(View.VISIBLE);
                            postImage(imagePath, Utils.documentType(getContentResolver(), uri), bitmap1, filename);
                            Log.d("path", imagePath);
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
    }

    /**
     * Resolves the name to store and show. A content URI uses its DISPLAY_NAME column; otherwise
     * the URI path is used and reduced to its last segment, so "/storage/files/report.pdf" yields
     * "report.pdf". "." or ".." become "".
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
                    cursor.close();
                }
            }
        }
        if (result == null) {
            result = uri.getPath();
        }
        int cut = result.lastIndexOf('/');
        if (cut != -1) {
            result = result.substring(cut + 1);
        }
        if (result.equals(".") || result.equals("..")) {
            result = "";
        }
        return result;
    }

    // POST Big Image Request
    private void postImage(final String appUrl, final String fileExtension, final Bitmap bitmap, final String fileName) {
        // Upload endpoint built from Constants.withoutApiPartUrl with the organization id and the
        // current user id in the query string.
        String urlRefServices = Constants.withoutApiPartUrl + "data/onboarding/org?mode=1&oId="
                + AppPreferenceHandler.getContextId(this) + "&batchId=0+&blobId=0&dpId=0" +
                "&imgId=0&token=&CurrentUserId=" + AppPreferenceHandler.getUserId(this);

        System.out.println(appUrl);
        File file1 = new File(appUrl);
        // Sends the file as multipart part "image" with the given MIME type and a ten-minute
        // timeout (1000 * 60 * 10 = 600000 ms). Progress and completion callbacks update the
        // progress views.
        Ion.with(this)
                .load("POST", urlRefServices)
                .setTimeout(1000 * 60 * 10)
                .uploadProgressHandler(new ProgressCallback() {
                    @Override
                    public void onProgress(long uploaded, long total) {
                        progressBar2.setVisibility(View.VISIBLE);
                        hideLayout.setVisibility(View.VISIBLE);
                        // Converts byte counts to whole kilobytes and megabytes by integer
                        // division. For non-negative counts the following condition always holds,
                        // so each callback updates the display.
                        long alKb = uploaded / 1024;
                        long uploadMb = alKb / 1024;
                        long totalInKb = total / 1024;
                        long totalInMb = totalInKb / 1024;
                        if (uploaded >= alKb && alKb >= uploadMb) {
                            int totalValueMb = (int) totalInMb;
                            int progress = 0;
                            try {
                                // Integer percentage: 3145728 of 10485760 bytes gives 30, shown as
                                // "3/10MB" and 30 out of progressBar2's maximum. A total of 0
                                // throws ArithmeticException, and the catch shows 0 instead.
                                progress = (int) (100 * uploaded / total);
                            } catch (ArithmeticException e) {
                                progressBar2.setProgress(0);
                                percentage.setText(String.valueOf(uploadMb) + "/" +
                                        String.valueOf(totalValueMb) + "MB");
                                percentage1.setText("0" + "/" +
                                        progressBar2.getMax() + "%");

                            }
                            // Values below 100 are displayed; the final 100 is not drawn because
                            // the success path hides the progress views.
                            if (progress < 100) {
                                progressBar2.setProgress(progress);
                                percentage.setText(String.valueOf(uploadMb) + "/" +
                                        String.valueOf(totalValueMb)
                                        + "MB");
                                percentage1.setText(progress + "/" +
                                        progressBar2.getMax() + "%");
                            }
                        }
                    }
                })
                .setMultipartFile("image", fileExtension, file1)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        try {
                            // A null result means the upload failed; the exception argument is not
                            // inspected. A non-null body must be a JSON object with "id", or the
                            // JSONException branch runs.
                            if (result != null) {
                                JSONObject responseObject = new JSONObject(result);
                                progressBar2.setVisibility(View.GONE);
                                progressBar1.setVisibility(View.GONE);
                                hideLayout.setVisibility(View.GONE);
                                progress_view.setVisibility(View.GONE);
                                // Overwrites any earlier blob id, so only the most recent upload
                                // is attached when the event is submitted.
                                blobId = responseObject.getString("id");
                                imageView.setImageBitmap(bitmap);
                                imageView.setVisibility(View.VISIBLE);
                                image_view_layout.setVisibility(View.VISIBLE);
                                fileNameTv.setText(fileName);

                                Log.d("blob", blobId);
                                Toast.makeText(getApplicationContext(), "File upload.",
                                        Toast.LENGTH_SHORT).show();
                                dialogsUtils.dismissProgressDialog();
                            } else {
                                progressBar1.setVisibility(View.GONE);
                                hideLayout.setVisibility(View.GONE);
                                progressBar2.setVisibility(View.GONE);
                                progress_view.setVisibility(View.GONE);

                                Toast.makeText(getApplicationContext(), "failed", Toast.LENGTH_SHORT).show();
                                dialogsUtils.dismissProgressDialog();
                            }
                        } catch (JSONException jsone) {
                            jsone.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Something went wrong.", Toast.LENGTH_SHORT).show();
                            progressBar1.setVisibility(View.GONE);
                            hideLayout.setVisibility(View.GONE);
                            progress_view.setVisibility(View.GONE);
                            progressBar2.setVisibility(View.GONE);
                            dialogsUtils.dismissProgressDialog();
                        }
                        // Closes the dialog again after every path, including the error path, so
                        // the loading dialog never stays open after an upload finishes.
                        dialogsUtils.dismissProgressDialog();
                    }
                });

    }
}
