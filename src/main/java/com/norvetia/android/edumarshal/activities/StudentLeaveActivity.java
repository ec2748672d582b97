/*
 * Runs the screen where a student applies for leave. onCreate loads the stored session values and
 * builds the form, then asks the server whether leave types are enabled. Only if that setting is
 * "1" does it fetch the leave types into a spinner. Start and end dates come from Caldroid dialogs
 * in which Sundays are greyed and disabled. An optional attachment is uploaded with Ion, and the
 * returned id is kept in blobId. On submit the form is checked and POSTed as JSON with Volley. The
 * pieces share moduleVal, leaveType, blobId and the two yyyy-MM-dd date strings. The settings
 * response must arrive before the leave-type request, and an upload must finish before submit so
 * its id is included.
 */
package com.norvetia.android.edumarshal.activities;

import android.Manifest;
import android.content.ClipData;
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
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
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
import com.android.volley.toolbox.StringRequest;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.koushikdutta.ion.builder.Builders;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.CompressImageUtil;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.LeaveSubjectSpinnerAdapter;
import com.norvetia.android.edumarshal.adapter.SpinnerSelectionAdapter;
import com.norvetia.android.edumarshal.fragments.CaldroidSampleCustomFragment;
import com.norvetia.android.edumarshal.model.SpinnerSelectionModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class StudentLeaveActivity extends BaseClassActivity{

    ImageView backBtn;
    TextView toolbarName;
    ImageView startDateImage, endDateImage;
    TextView startDate, endDate;
    Spinner subject, leaveTypeSpinner;
    String userIdString, accessToken, partUrl, contextId, roleId, schoolName, instituteType, batchId, subjectIdIndex = "", reason;
    Button camera, gallery, docFile, submit, attachment;
    /**
     * Request code for the document picker. It differs from TAKE_PICTURE (20) and SELECT_IMAGE
     * (1338), so onActivityResult can tell the three pickers apart.
     */
    private final static int SELECT_PDF = 1;
    InternetDetector cd;
    Boolean isInternetPresent = false;
    Url apiUrl;
    ArrayList<String> subName, subjectIdArray;
    LeaveSubjectSpinnerAdapter leaveSubjectSpinnerAdapter;
    SpinnerSelectionAdapter leaveTypeSpinnerAdapter;
    EditText reasonText;
    DialogsUtils dialogsUtils;
    /**
     * The yyyy-MM-dd strings are the ones compared on submit and sent to the server. The
     * dd-MM-yyyy strings are only shown in the two date TextViews.
     */
    String newFormatedStartDate, newFormattedEndDate, startDateString, endDateString;
    /**
     * A single Calendar shared by every date handler and month listener, each of which moves it
     * with set(). Its value after any handler is whatever day that handler set last.
     */
    Calendar c;
    private CaldroidFragment dialogCaldroidFragment;
    /**
     * Holds every Sunday added by the date handlers. It is only appended to, so it spans every
     * month shown since the activity started, and both dialogs read it.
     */
    ArrayList<Date> dateList = new ArrayList<Date>();
    Date minDate;
    LinearLayout startDateLayout, endDateLayout;
    private RelativeLayout image_view_layout;
    TextView percentage, percentage1;
    LinearLayout progress_view;
    ImageView imageView;
    LinearLayout hideLayout, subjectNameLayout;
    ProgressBar progressBar2, progressBar1;
    /**
     * Tracks whether the three attachment buttons are shown. It is toggled by showFABMenu and
     * closeFABMenu, and the attachment button's click reads it to choose which one to call.
     */
    boolean isAttachOpen = false;
    private final int TAKE_PICTURE = 20;
    private static final int SELECT_IMAGE = 1338;
    /**
     * Absolute path where the camera app is told to write the photo. It is set in cameraOnClick
     * and read back in onActivityResult. fileStr holds the bare file name, which is shown under
     * the preview.
     */
    String pictureImagePath = "";
    String fileStr = "";
    LinearLayout file_upload_layout,leave_type_layout;
    TextView fileNameTv;
    /**
     * Empty until an upload succeeds, then holds the "id" the upload server returned. Submit
     * checks it for emptiness to enforce mandatory attachments and to decide whether blobIdList is
     * sent.
     */
    String blobId = "";
    Integer logoId;
    /**
     * "0" by default. receiveSettingForModule sets it to "1" when the organization enables student
     * leave types; that value turns on the spinner, the type fetch and the type validation.
     */
    String moduleVal = "0";
    /**
     * Index 0 is always the "Select Leave Type" placeholder with id "0". The spinner adapter is
     * built on this same list object, so clearing and refilling it, followed by
     * notifyDataSetChanged, updates the spinner.
     */
    ArrayList<SpinnerSelectionModel> leaveType = new ArrayList<>();

    //Volley specs
    public static final int VOLLEY_TIMEOUT = 30000;
    /**
     * Used by the settings and leave-type requests. In Volley's DefaultRetryPolicy each retry adds
     * the multiplier times the current timeout, so 30000 ms grows to 90000 ms and then to 270000
     * ms.
     */
    public static final int VOLLEY_MAX_RETRIES = 3;
    public static final float VOLLEY_BACKUP_MULTI = 2f;
    /**
     * Evaluated once, when the activity object is constructed and before onCreate runs. It is true
     * unless the module value is exactly "1", and when true submit rejects start or end dates
     * before today.
     */
    Boolean disableBackDateAttendance = !Utils.getModuleValue("enableBackDateLeaveOnStudentLogin").equals("1");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. Preferences come first because later requests read the stored ids.
        // The leave-type placeholder is added before any network reply or submit can index
        // leaveType.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_leave_activity);
        getAppPregerences();
        initializationUi();
        selectLeaveType();
        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        apiUrl = new Url();
        // partUrl must be set before checkSettingForLeaveType and the other requests build their
        // URLs from it.
        partUrl = apiUrl.volleyApi();
        if (isInternetPresent) {
            if(!isFinishing()){
                // This dialog is closed by whichever callback ends the settings and leave-type
                // chain, on success or on error.
                dialogsUtils.showProgressDialogs(this,"Please Wait");
            }
            checkSettingForLeaveType();
        } else {
            // When offline no settings request is made, so moduleVal stays "0" and the leave-type
            // row stays hidden, as initializationUi left it.
            Toast.makeText(StudentLeaveActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }

        minDate = new Date();
        c = Calendar.getInstance();

        // Callbacks for the start-date dialog. Picking a day fills the start fields and closes the
        // dialog. Changing month marks that month's Sundays.
        final CaldroidListener listener = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {

                // The TextView gets the dd-MM-yyyy form, and submit's emptiness check reads it.
                // The yyyy-MM-dd form goes into the request body and the date comparisons.
                SimpleDateFormat spf1 = new SimpleDateFormat("dd-MM-yyyy");
                startDateString = spf1.format(date);
                startDate.setText(startDateString);

                SimpleDateFormat spf2 = new SimpleDateFormat("yyyy-MM-dd");
                newFormatedStartDate = spf2.format(date);
                // Closes whichever dialog is currently stored in dialogCaldroidFragment. Each open
                // replaces that field, so this is the dialog the user is looking at.
                dialogCaldroidFragment.dismiss();
            }

            // Caldroid reports months 1 to 12 while Calendar counts from 0, hence m1 = month - 1.
            // For example, month 3 becomes index 2, and getActualMaximum then gives 31 days to
            // scan.
            @Override
            public void onChangeMonth(int month, int year) {

                int date = 1;
                int m1 = month - 1;
                Calendar calendar = new GregorianCalendar(year, m1, date);

                int maxDate = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

                for (int i = 1; i <= maxDate; i++) {
                    c.set(year, m1, i);
                    int weekDay = c.get(Calendar.DAY_OF_WEEK);

                    // For each Sunday of the shown month, the date is added to dateList and every
                    // date collected so far is repainted with the holiday colour. Passing the list
                    // to setDisableDates makes those days unselectable.
                    if (weekDay == Calendar.SUNDAY) {
                        c.set(year, m1, weekDay);
                        Date day = new GregorianCalendar(year, m1, i).getTime();
                        dateList.add(day);
                        for (int j = 0; j < dateList.size(); j++) {
                            {
                                ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                                dialogCaldroidFragment.setBackgroundDrawableForDate(blue, dateList.get(j));
                            }
                        }
                        dialogCaldroidFragment.setDisableDates(dateList);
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

        // Same month handling as the start-date listener. Picking a day here fills the end-date
        // TextView and newFormattedEndDate instead.
        final CaldroidListener listenerEndDate = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {

                        SimpleDateFormat spf1 = new SimpleDateFormat("dd-MM-yyyy");
                        endDateString = spf1.format(date);
                        endDate.setText(endDateString);

                SimpleDateFormat spf2 = new SimpleDateFormat("yyyy-MM-dd");
                newFormattedEndDate = spf2.format(date);
                dialogCaldroidFragment.dismiss();
            }

            @Override
            public void onChangeMonth(int month, int year) {

                int date = 1;
                int m1 = month - 1;
                Calendar calendar = new GregorianCalendar(year, m1, date);

                int maxDate = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

                for (int i = 1; i <= maxDate; i++) {
                    c.set(year, m1, i);
                    int weekDay = c.get(Calendar.DAY_OF_WEEK);

                    if (weekDay == Calendar.SUNDAY) {
                        c.set(year, m1, weekDay);
                        Date day = new GregorianCalendar(year, m1, i).getTime();
                        dateList.add(day);
                        for (int j = 0; j < dateList.size(); j++) {
                            {
                                ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                                dialogCaldroidFragment.setBackgroundDrawableForDate(blue, dateList.get(j));
                            }
                        }
                        dialogCaldroidFragment.setDisableDates(dateList);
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

        // Each tap builds a new dialog. Before showing it, the Sundays of the current month and of
        // the previous month are marked, so both are greyed and disabled from the first view.
        startDateLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Setup caldroid fragment
                dialogCaldroidFragment = new CaldroidSampleCustomFragment();
                // Resets the shared calendar to now, because earlier handlers may have left it in
                // another month. The month, year and day count below then describe the current
                // month.
                c.setTime(new Date());

                int month = c.get(Calendar.MONTH);
                int year = c.get(Calendar.YEAR);

                int date = 1;

                int maxDate = c.getActualMaximum(Calendar.DAY_OF_MONTH);

                for (int i = date; i <= maxDate; i++) {
                    c.set(year, month, i);
                    int weekDay = c.get(Calendar.DAY_OF_WEEK);

                    if (weekDay == Calendar.SUNDAY) {
                        c.set(year, month, weekDay);
                        Date day = new GregorianCalendar(year, month, i).getTime();
                        dateList.add(day);
                        for (int i1 = 0; i1 < dateList.size(); i1++) {
                            {
                                ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                                dialogCaldroidFragment.setBackgroundDrawableForDate(blue, dateList.get(i1));
                            }
                        }
                    }
                }

                // After the first loop c is still in the current month, so subtracting one gives
                // the previous month. For January that is -1, and the lenient GregorianCalendar
                // reads it as December of the year before.
                int month1 = c.get(Calendar.MONTH) - 1;
                int year1 = c.get(Calendar.YEAR);
                int date1 = 1;

                int maxDate1 = new GregorianCalendar(year1, month1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);

                for (int i = date1; i <= maxDate1; i++) {
                    c.set(year1, month1, i);
                    int weekDay = c.get(Calendar.DAY_OF_WEEK);

                    if (weekDay == Calendar.SUNDAY) {
                        c.set(year1, month1, weekDay);
                        Date day = new GregorianCalendar(year1, month1, i).getTime();
                        dateList.add(day);
                        for (int i1 = 0; i1 < dateList.size(); i1++) {
                            {
                                ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                                dialogCaldroidFragment.setBackgroundDrawableForDate(blue, dateList.get(i1));
                            }
                        }
                    }
                }
                // Disabling is applied once, after both months have been added, so the dialog
                // opens with every collected Sunday unselectable.
                dialogCaldroidFragment.setDisableDates(dateList);

                for (int i1 = 0; i1 < dateList.size(); i1++) {
                    {
                        ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                        dialogCaldroidFragment.setBackgroundDrawableForDate(blue, dateList.get(i1));
                    }
                }

                // The listener must be attached before show() so that the first day picked reaches
                // the start-date fields.
                dialogCaldroidFragment.setCaldroidListener(listener);
                // savedInstanceState is the Bundle given to onCreate. After a recreation the
                // dialog restores its saved state under these keys and gets an empty argument
                // Bundle if it had none. Otherwise it starts fresh with the dark Caldroid theme.
                if (savedInstanceState != null) {
                    dialogCaldroidFragment.restoreDialogStatesFromKey(getSupportFragmentManager(),
                            savedInstanceState, "DIALOG_CALDROID_SAVED_STATE", "CALDROID_DIALOG_FRAGMENT");
                    Bundle args = dialogCaldroidFragment.getArguments();
                    if (args == null) {
                        args = new Bundle();
                        dialogCaldroidFragment.setArguments(args);
                    }
                } else {
                    // Setup Caldroid
                    Bundle args = new Bundle();

                    args.putInt(CaldroidFragment.THEME_RESOURCE, R.style.CaldroidDefaultDark);

                    dialogCaldroidFragment.setArguments(args);
                }

                // Both date dialogs use the same fragment tag.
                dialogCaldroidFragment.show(getSupportFragmentManager(), "CALDROID_DIALOG_FRAGMENT");
            }
        });

        // Mirrors the start-date handler, marking the current and previous month's Sundays, but
        // attaches listenerEndDate so the chosen day fills the end-date fields.
        endDateLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Setup caldroid fragment
                dialogCaldroidFragment = new CaldroidSampleCustomFragment();
                c.setTime(new Date());

                int month = c.get(Calendar.MONTH);
                int year = c.get(Calendar.YEAR);

                int date = 1;

                int maxDate = c.getActualMaximum(Calendar.DAY_OF_MONTH);

                for (int i = date; i <= maxDate; i++) {
                    c.set(year, month, i);
                    int weekDay = c.get(Calendar.DAY_OF_WEEK);

                    if (weekDay == Calendar.SUNDAY) {
                        c.set(year, month, weekDay);
                        Date day = new GregorianCalendar(year, month, i).getTime();
                        dateList.add(day);
                        for (int i1 = 0; i1 < dateList.size(); i1++) {
                            {
                                ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                                dialogCaldroidFragment.setBackgroundDrawableForDate(blue, dateList.get(i1));
                            }
                        }
                    }
                }

                int month1 = c.get(Calendar.MONTH) - 1;
                int year1 = c.get(Calendar.YEAR);
                int date1 = 1;

                int maxDate1 = new GregorianCalendar(year1, month1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);

                for (int i = date1; i <= maxDate1; i++) {
                    c.set(year1, month1, i);
                    int weekDay = c.get(Calendar.DAY_OF_WEEK);

                    if (weekDay == Calendar.SUNDAY) {
                        c.set(year1, month1, weekDay);
                        Date day = new GregorianCalendar(year1, month1, i).getTime();
                        dateList.add(day);
                        for (int i1 = 0; i1 < dateList.size(); i1++) {
                            {
                                ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                                dialogCaldroidFragment.setBackgroundDrawableForDate(blue, dateList.get(i1));
                            }
                        }
                    }
                }
                dialogCaldroidFragment.setDisableDates(dateList);

                for (int i1 = 0; i1 < dateList.size(); i1++) {
                    {
                        ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                        dialogCaldroidFragment.setBackgroundDrawableForDate(blue, dateList.get(i1));
                    }
                }

                // This listener is what makes the shared dialog code write the end date rather
                // than the start date.
                dialogCaldroidFragment.setCaldroidListener(listenerEndDate);
                if (savedInstanceState != null) {
                    dialogCaldroidFragment.restoreDialogStatesFromKey(getSupportFragmentManager(),
                            savedInstanceState, "DIALOG_CALDROID_SAVED_STATE", "CALDROID_DIALOG_FRAGMENT");
                    Bundle args = dialogCaldroidFragment.getArguments();
                    if (args == null) {
                        args = new Bundle();
                        dialogCaldroidFragment.setArguments(args);
                    }
                } else {
                    // Setup Caldroid
                    Bundle args = new Bundle();

                    args.putInt(CaldroidFragment.THEME_RESOURCE, R.style.CaldroidDefaultDark);

                    dialogCaldroidFragment.setArguments(args);
                }

                dialogCaldroidFragment.show(getSupportFragmentManager(), "CALDROID_DIALOG_FRAGMENT");
            }
        });

        // Checks run in order and the first failure shows a toast and stops: internet, empty or
        // "null" fields, unchosen leave type, mandatory attachment, date order, back dates. Only
        // then is sendLeaveRequest called.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String startDateSubmit = startDate.getText().toString();
                String endDateSubmit = endDate.getText().toString();
                reason = reasonText.getText().toString();

                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    // The literal "null" text is treated the same as an empty field, alongside a
                    // blank reason.
                    if (reason.isEmpty() || startDateSubmit.equals("null") || endDateSubmit.equals("null") || startDateSubmit.isEmpty() || endDateSubmit.isEmpty()) {
                        Toast.makeText(StudentLeaveActivity.this, R.string.all_fields_mandatory, Toast.LENGTH_SHORT).show();
                    }else {
                        // The leave type is required only when the setting is "1" and at least one
                        // real type was loaded beyond the placeholder. It fails when the selection
                        // resolves to "0".
                        if(moduleVal.equals("1") && leaveType.size()>1 && Utils.getSelected(leaveType).equals("0")){
                            Toast.makeText(StudentLeaveActivity.this, R.string.all_fields_mandatory, Toast.LENGTH_SHORT).show();

                        }else {
                            // The chosen leave type's isMandatory flag, as a string compared to
                            // "true", requires an uploaded attachment. Since blobId is set only by
                            // a successful upload, a file that is still uploading does not count.
                            if (leaveType.get(Utils.getSelectedPosition(leaveType)).getIsMandatory().equals("true") && blobId.equals("")){
                                Toast.makeText(StudentLeaveActivity.this, "Attachment is mandatory for this leave", Toast.LENGTH_SHORT).show();
                            }else {
                                try {
                                    // Compares the yyyy-MM-dd strings as parsed dates. Any
                                    // exception from parsing is only logged and the check is
                                    // skipped, so submission goes on.
                                    if(Utils.stringToDate(newFormatedStartDate).after(Utils.stringToDate(newFormattedEndDate))) {
                                        Toast.makeText(StudentLeaveActivity.this, "Please check start and End Dates. Seems like start date is smaller than end date!!!", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }catch (Exception e){
                                    Log.d("TAG", "onClick: ");
                                }
                                try {
                                    // Only when back-dated leave is disabled: if either date is
                                    // earlier than today's date, the request is refused. A date
                                    // equal to today passes.
                                    if(disableBackDateAttendance){
                                        if (Utils.stringToDate(newFormatedStartDate).before(Utils.stringToDate(Utils.getCurrentDateyymmmdd())) || Utils.stringToDate(newFormattedEndDate).before(Utils.stringToDate(Utils.getCurrentDateyymmmdd())) ) {
                                            Toast.makeText(StudentLeaveActivity.this, "Leave can not be applied for back date!!!", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                    }
                                }catch (Exception e){
                                    Log.d("TAG", "onClick: ");
                                }
                                sendLeaveRequest(reason);
                            }
                        }
                    }
                } else {
                    Toast.makeText(StudentLeaveActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Runs after initializationUi has found backBtn. The listener set here replaces the one
        // attached in initializationUi, so a tap ends in backIntent.
        SelectBackBtn();

    }

    /**
     * Shows the three attachment buttons and slides each up by a larger dimension, so they stack
     * above the attachment button, which turns 180 degrees.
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
     * Undoes showFABMenu. Rotating by -180 cancels the earlier +180, and translation 0 puts the
     * buttons back at their layout positions before they are hidden.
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
     * Seeds the spinner with the placeholder so leaveType is never empty before server data
     * arrives. Later refills reuse the same list instance and adapter.
     */
    private void selectLeaveType() {
        SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
        spinnerSelectionModel.setSelected(false);
        spinnerSelectionModel.setItemName("Select Leave Type");
        spinnerSelectionModel.setItemId("0");
        spinnerSelectionModel.setIsMandatory("false");

        leaveType.add(spinnerSelectionModel);

        leaveTypeSpinnerAdapter = new SpinnerSelectionAdapter(this, leaveType);
        leaveTypeSpinner.setAdapter(leaveTypeSpinnerAdapter);

        leaveTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // All flags are cleared first, so at most one type is ever marked selected.
                // Choosing the placeholder leaves none selected.
                leaveType.forEach(spinnerSelectionModel -> spinnerSelectionModel.setSelected(false));

                if (!leaveType.get(i).getItemId().equals("0")) {
                    leaveType.get(i).setSelected(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Fetches the organization's leave types. The response is filtered again on the client by each
     * entry's isStudentLeaveType flag, and the spinner row stays visible only if the setting is
     * "1" and a real type came back.
     */
    private RequestQueue getLeaveTypeData() {
        String url = partUrl + "LeaveType?isStudentLeaveType=0&orgId=" + AppPreferenceHandler.getContextId(this);
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,

                response -> {
                    try {
                        receiveLeaveTypeData(response);

                        if (leaveType.size() > 1) {
                            if (moduleVal.equals("1")){
                                leave_type_layout.setVisibility(View.VISIBLE);
                            }else {
                                leave_type_layout.setVisibility(View.GONE);
                            }

                        } else {
                            leave_type_layout.setVisibility(View.GONE);
                        }

                        // The adapter is refreshed and the progress dialog closed even when
                        // parsing throws. In that case the list may hold only part of the entries,
                        // with the placeholder first.
                        leaveTypeSpinnerAdapter.notifyDataSetChanged();

                        dialogsUtils.dismissProgressDialog();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        leaveTypeSpinnerAdapter.notifyDataSetChanged();
                        dialogsUtils.dismissProgressDialog();
                        Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
                    }
                    Log.d("response", response);
                },
                error -> {
                    Log.e("error", error.toString());
                    dialogsUtils.dismissProgressDialog();
                    Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                // Header building is delegated to the shared Utils helper.
                return Utils.getHeaders(StudentLeaveActivity.this);
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT, VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI));

        requestQueue.add(stringRequest);

        return requestQueue;
    }

    /**
     * Rebuilds leaveType in place: placeholder first, then one entry per object whose
     * isStudentLeaveType is true. For example, two objects where only the first is flagged true
     * yield two entries. A missing key throws JSONException to the caller.
     */
    private void receiveLeaveTypeData(String response) throws JSONException {
        leaveType.clear();

        SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
        spinnerSelectionModel.setSelected(false);
        spinnerSelectionModel.setItemName("Select Leave Type");
        spinnerSelectionModel.setItemId("0");
        spinnerSelectionModel.setIsMandatory("false");

        leaveType.add(spinnerSelectionModel);

        JSONArray jsonArray = new JSONArray(response);

        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);

                if (object.getBoolean("isStudentLeaveType")) {
                    SpinnerSelectionModel spinnerSelectionModel1 = new SpinnerSelectionModel();
                    spinnerSelectionModel1.setSelected(false);
                    spinnerSelectionModel1.setItemName(object.getString("name"));
                    spinnerSelectionModel1.setItemId(object.getString("leaveId"));
                    // Kept as a string, because submit compares isMandatory with "true".
                    spinnerSelectionModel1.setIsMandatory(object.getString("isCompulsaryAttachment"));
                    leaveType.add(spinnerSelectionModel1);
                }
            }
        }
    }

    private void SelectBackBtn() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backIntent();
            }
        });
    }


    /**
     * The default back handling runs first. backIntent then opens the leave report screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backIntent();
    }

    /**
     * Opens the leave report screen and finishes this one, so returning from the report does not
     * come back to this form.
     */
    private void backIntent() {
        Intent backIntent = new Intent(this, StudentLeaveReportActivity.class);
        startActivity(backIntent);
        finish();
    }

    /**
     * Binds the widgets and sets the starting visibility. The leave-type row, the preview and the
     * upload progress stay hidden until the settings, an upload or its progress call for them.
     */
    private void initializationUi() {

        dialogsUtils = new DialogsUtils();

        // initialization of widgets
        toolbarName = (TextView) findViewById(R.id.toolbar_name);
        toolbarName.setText("Apply Leave");
        startDateImage = (ImageView) findViewById(R.id.start_date_cal);
        endDateImage = (ImageView) findViewById(R.id.end_date_cal);
        startDate = (TextView) findViewById(R.id.startDateTextView);
        endDate = (TextView) findViewById(R.id.endDateTextView);
        reasonText = (EditText) findViewById(R.id.leave_reason);
        submit = (Button) findViewById(R.id.submit_leave);
        subject = (Spinner) findViewById(R.id.subject_leave_spinner);
        leaveTypeSpinner = (Spinner) findViewById(R.id.leave_type_spinner);
        startDateLayout = (LinearLayout) findViewById(R.id.start_date_layout);
        endDateLayout = (LinearLayout) findViewById(R.id.end_date_layout);
        leave_type_layout = (LinearLayout) findViewById(R.id.leave_type_layout);
        // Hidden until handleLeaveType or the leave-type response decides otherwise.
        leave_type_layout.setVisibility(View.GONE);


        fileNameTv = (TextView)findViewById(R.id.assignment_submit_file_name);


        //progressbar
        progressBar1 = (ProgressBar) findViewById(R.id.pb);
        percentage = (TextView) findViewById(R.id.percentage);
        percentage1 = (TextView) findViewById(R.id.percentage1);
        hideLayout = (LinearLayout) findViewById(R.id.hide_layout);
        progressBar2 = (ProgressBar) findViewById(R.id.progressBar);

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

        attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                // On API 33 and above the media image permission is checked, and below it the
                // storage permission. If it is not granted, both permissions are requested and the
                // picker does not open on this tap.
                if (ContextCompat.checkSelfPermission(getApplicationContext(),
                        (Build.VERSION.SDK_INT>=33)?Manifest.permission.READ_MEDIA_IMAGES :Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    EasyPermissions.requestPermissions(StudentLeaveActivity.this,
                            "Access for storage",
                            1001, Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.READ_MEDIA_IMAGES);
                } else {
                    closeFABMenu();
                    accessGallery();
                }

            }
        });
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera permission is requested with request code 12, and the camera only
                // opens on a later tap once the permission is granted.
                if (ContextCompat.checkSelfPermission(StudentLeaveActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(StudentLeaveActivity.this, new String[]{Manifest.permission.CAMERA}, 12);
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
                intent.setType("*/*");
                String[] mimetypes = {"application/pdf", "application/vnd.ms-powerpoint", "application/msword"};
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, SELECT_PDF);

            }
        });

        subName = new ArrayList<>();
        subjectIdArray = new ArrayList<>();

        //ImageViews
        backBtn = (ImageView) findViewById(R.id.base_activity_back);
        // Replaced by the listener that SelectBackBtn installs later in onCreate.
        backBtn.setOnClickListener(this);

    }

    /**
     * Lets the user pick one image from shared storage. The result returns to onActivityResult
     * under SELECT_IMAGE.
     */
    private void accessGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, SELECT_IMAGE);
    }

    /**
     * Builds a name such as yyyyMMdd_HHmmss.jpg, using Locale.US so the digits stay ASCII on any
     * device locale. The camera is told to write the full image there through a FileProvider URI.
     */
    private void cameraOnClick() {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            String imageFileName = timeStamp + ".jpg";

            final File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/Camera/");

            // Uses DCIM/Camera when it exists and the public Pictures directory otherwise. Both
            // branches store the path and name the same way for onActivityResult.
            if (storageDir.exists()) {
                pictureImagePath = storageDir.getAbsolutePath() + "/" + imageFileName;
                final File file = new File(pictureImagePath);

                fileStr = imageFileName;

                // The authority is the package name. FileProvider throws if no provider with that
                // authority covers this path.
                Uri outputFileUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName(), file);

                final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                startActivityForResult(intent, TAKE_PICTURE);
            } else {
                pictureImagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + imageFileName;
                File file = new File(pictureImagePath);

                fileStr = imageFileName;

                Uri outputFileUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName(), file);
                final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                startActivityForResult(intent, TAKE_PICTURE);
            }

    }

    /**
     * Copies the session values from preferences into fields. The POST headers in sendLeaveRequest
     * read accessToken, userIdString and contextId from here.
     */
    private void getAppPregerences() {
        userIdString = AppPreferenceHandler.getUserId(StudentLeaveActivity.this);
        accessToken = AppPreferenceHandler.getAccessToken(StudentLeaveActivity.this);
        contextId = AppPreferenceHandler.getContextId(StudentLeaveActivity.this);
        roleId = AppPreferenceHandler.getRoleId(StudentLeaveActivity.this);
        schoolName = AppPreferenceHandler.getSchoolName(StudentLeaveActivity.this);
        logoId = AppPreferenceHandler.getLogoId(StudentLeaveActivity.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the title on every return to the screen.
        toolbarName.setText("Apply Leave");

    }

    /**
     * POSTs the leave as JSON, for example
     * {"leavetType":7,"blobIdList":[42],"reason":"...","startDate":"yyyy-MM-dd","endDate":"yyyy-MM-dd"}.
     * The type is added only when the leave-type row is visible, and blobIdList only after an
     * upload.
     */
    private RequestQueue sendLeaveRequest(String reason) {
        String url = partUrl + "StudentLeave";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        JSONObject jsonObject = new JSONObject();
        try {
            if (leave_type_layout.getVisibility() == View.VISIBLE){
                // Integer.parseInt requires the selected id to be numeric. The placeholder's "0"
                // parses to 0.
                jsonObject.put("leavetType", Integer.parseInt(Utils.getSelected(leaveType)));
            }

            if (!blobId.equals("")){
                JSONArray jsonArray = new JSONArray();
                    jsonArray.put(Integer.valueOf(blobId));
                jsonObject.put("blobIdList", jsonArray);
            }
            jsonObject.put("reason", reason);
            jsonObject.put("startDate", newFormatedStartDate);
            jsonObject.put("endDate", newFormattedEndDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // On success the report screen is opened, and this activity is not finished here.
                Toast.makeText(StudentLeaveActivity.this, R.string.leave_applied_successfully, Toast.LENGTH_SHORT).show();

                Intent intent = new Intent(StudentLeaveActivity.this, StudentLeaveReportActivity.class);
                startActivity(intent);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                // When the server answered with an error status, its body is decoded as UTF-8 and
                // shown as-is. Timeouts and connection errors have no networkResponse and show the
                // generic message.
                if(error.networkResponse != null) {
                    String body = null;
                    try {
                        body = new String(error.networkResponse.data, "utf-8");
                        Toast.makeText(StudentLeaveActivity.this, body, Toast.LENGTH_LONG).show();
                    } catch (UnsupportedEncodingException e) {
                        Toast.makeText(StudentLeaveActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }else {
                    Toast.makeText(StudentLeaveActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Headers are built here from the preference fields rather than through
                // Utils.getHeaders.
                Map<String, String> headers = new HashMap<>();
                String customAuthorization = "Bearer " + accessToken;
                headers.put("Authorization", customAuthorization);
                headers.put("X-UserId", userIdString);
                headers.put("X-RX", "1");
                headers.put("X-ContextId", contextId);
                return headers;
            }
        };
        // A 100000 ms timeout with 0 retries, so Volley sends this POST at most once even if the
        // server is slow.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2));
        requestQueue.add(objectRequest);
        return requestQueue;
    }

    /**
     * Asks whether student leave types are enabled for this organization. Every path, including
     * "null" bodies, parse errors and network errors, ends in handleLeaveType so the form is
     * settled.
     */
    private RequestQueue checkSettingForLeaveType() {
        String url = partUrl + "OrganizationModuleSetting?organizationId=" + AppPreferenceHandler.getContextId(getApplicationContext()) + "&moduleValue=studentLeaveType";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,

                response -> {
                    // The progress dialog closes here, before any leave-type fetch that
                    // handleLeaveType may start. That fetch closes it again when it finishes.
                    dialogsUtils.dismissProgressDialog();
                    // A body of "null" means no setting exists, so moduleVal keeps its default
                    // "0".
                    if(!response.equals("null")) {
                        try {
                            receiveSettingForModule(response);

                            handleLeaveType(moduleVal);

                            Log.d("response", String.valueOf(response));

                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();

                            handleLeaveType(moduleVal);

                        }
                    }else {
                        Log.d("response", String.valueOf(response));

                        handleLeaveType(moduleVal);

                    }
                },
                error -> {
                    Log.e("error", error.toString());

                    handleLeaveType(moduleVal);

                    dialogsUtils.dismissProgressDialog();

                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(StudentLeaveActivity.this);
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI));

        requestQueue.add(stringRequest);

        return requestQueue;
    }

    /**
     * With "1" the leave types are fetched and the row is shown at once. The fetch's reply may
     * then hide it again if no real types arrive. Any other value closes the dialog and hides the
     * row.
     */
    private void handleLeaveType(String moduleVal) {
        if (moduleVal.equals("1")) {
            getLeaveTypeData();

        } else {
            dialogsUtils.dismissProgressDialog();

        }

        hideLeaveType(!moduleVal.equals("1"));
    }

    private void hideLeaveType(boolean b) {
        leave_type_layout.setVisibility(b ? View.GONE : View.VISIBLE);
    }

    /**
     * An empty object leaves moduleVal unchanged. A missing moduleValue key throws JSONException,
     * and the caller then falls back to the current value. Both "" and "null" become "0".
     */
    private void receiveSettingForModule(String response) throws JSONException, ParseException {
        JSONObject jsonObject = new JSONObject(response);

        if (jsonObject.length() != 0){
            moduleVal = jsonObject.getString("moduleValue");

            if (moduleVal.equals("") || moduleVal.equals("null")){
                moduleVal = "0";
            }
        }
    }

    /**
     * The camera and gallery results are checked by separate ifs. The else-if at the end pairs
     * with the document check, so a cancelled result from any picker shows the cancel toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (TAKE_PICTURE == requestCode && resultCode == RESULT_OK) {
            final Bitmap bitmap;
            File file = new File(pictureImagePath);
            String fileForMatName = "File Name : " + fileStr;
            Bitmap bitmapFinal = null;


            // Decodes the photo the camera wrote at pictureImagePath to use as the preview. If
            // reading fails, the bitmap stays null and the file is still uploaded.
            try (InputStream imageStream = getContentResolver().openInputStream(Uri.fromFile(file))) {
                bitmap = BitmapFactory.decodeStream(imageStream);
                // Rotates the preview view by 90 degrees.
                imageView.animate().rotation(90);
                bitmapFinal = bitmap;
            } catch (final IOException e) {
                e.printStackTrace();
            }

            progress_view.setVisibility(View.VISIBLE);
            postImage(pictureImagePath, "image/jpeg", bitmapFinal, fileForMatName);
        }

        if (requestCode == SELECT_IMAGE && resultCode == RESULT_OK && null != data) {
            String document_type = "image/jpeg";
            Uri imagepath = data.getData();
            ClipData imagePath1 = data.getClipData();
            // Only a single picked file is handled
            if (imagePath1 == null) {
                // The picked image is copied into app-specific storage under its display name,
                // because the Ion upload needs a real file path. An empty name means nothing is
                // copied or uploaded.
                try (InputStream is = getContentResolver().openInputStream(imagepath)) {
                    String filename = getFileName(imagepath);
                    if (!filename.equals("")) {
                        File file = fileInDownloads(filename);
                        OutputStream os = new FileOutputStream(file);
                        try {
                            // Uses at least 8192 bytes per read, or the stream's available()
                            // estimate if that is larger. The loop copies until read returns -1.
                            byte[] buffer = new byte[Math.max(is.available(), 8192)];
                            int length;
                            while ((length = is.read(buffer)) != -1) {
                                os.write(buffer, 0, length);
                            }
                            os.flush();
                            String path = file.getAbsolutePath();
                            Log.d("path", path);
                            Bitmap bitmap;
                            // Opens a second stream, because the first has been read to its end by
                            // the copy. This bitmap becomes the preview shown after the upload.
                            try (InputStream inputStream = getContentResolver().openInputStream(imagepath)) {
                                bitmap = BitmapFactory.decodeStream(inputStream);
                            }
                            progress_view.setVisibility(View.VISIBLE);
                            postImage(path, document_type, bitmap, filename);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            //Free up any resources
                            os.close();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (requestCode == SELECT_PDF && resultCode == RESULT_OK && null != data) {
            // The MIME type sent in the multipart upload comes from Utils.documentType for the
            // picked URI.
            String document_type = Utils.documentType(getContentResolver(), data.getData());
            Uri imagepath = data.getData();
            ClipData imagePath1 = data.getClipData();
            // Only a single picked file is handled
            if (imagePath1 == null) {
                try (InputStream is = getContentResolver().openInputStream(imagepath)) {
                    String filename = getFileName(imagepath);
                    if (!filename.equals("")) {
                        File file = fileInDownloads(filename);
                        OutputStream os = new FileOutputStream(file);
                        try {
                            byte[] buffer = new byte[Math.max(is.available(), 8192)];
                            int length;
                            while ((length = is.read(buffer)) != -1) {
                                os.write(buffer, 0, length);
                            }
                            os.flush();
                            String path = file.getAbsolutePath();
                            Log.d("path", path);
                            try (InputStream inputStream = getContentResolver().openInputStream(imagepath)) {
                                BitmapFactory.decodeStream(inputStream);
                            }
                            // Documents are previewed with the bundled pdf drawable whatever their
                            // actual type.
                            Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.pdf);
                            CompressImageUtil compressImageUtil = new CompressImageUtil();
                            Bitmap tempPicture = b;
                            progress_view.setVisibility(View.VISIBLE);
                            postImage(path, document_type, tempPicture, filename);
                            Log.d("path", path);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            //Free up any resources
                            os.close();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } else if (resultCode == RESULT_CANCELED) {
            Toast.makeText(getApplicationContext(),
                    "User cancelled image capture", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Reads OpenableColumns.DISPLAY_NAME from the content resolver. It returns "" when the cursor
     * is null or empty or the query throws, and callers then skip the file. The cursor is closed
     * in every case.
     */
    private String getFileName(Uri uri) {
        String result = "";
        Cursor cursor = getContentResolver().query(uri, null, null, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                Log.d("Display Name: ", result);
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

    /**
     * Keeps only the last path segment, so "a/b/c.pdf" becomes c.pdf in app-specific Downloads. A
     * name such as ".." resolves to the parent of baseDir, fails the canonical prefix check and
     * throws IOException.
     */
    private File fileInDownloads(String filename) throws IOException {
        File baseDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File file = new File(baseDir, new File(filename).getName());
        if (!file.getCanonicalPath().startsWith(baseDir.getCanonicalPath() + File.separator)) {
            throw new IOException("Invalid file name: " + filename);
        }
        return file;
    }


    /**
     * Uploads the file as the multipart field "image" with a 600000 ms timeout. Progress goes to
     * the bar and labels. On success the returned "id" is stored in blobId and the preview shows
     * the given bitmap and name.
     */
    private void postImage(final String filepath, String mimeType, final Bitmap bitmap, String fileString) {
        String posturl = Constants.withoutApiPartUrl + "data/onboarding/org?mode=1&oId=" + AppPreferenceHandler.getContextId(this) + "&batchId=0" + "+&blobId=0&dpId=0&imgId=0&token=&CurrentUserId=" + AppPreferenceHandler.getUserId(this);
        System.out.println(filepath);
        File file = new File(filepath);
        // A one-element array so that the anonymous progress callback can change the percentage
        // between calls.
        final int[] o = {0};
        Builders.Any.M ion = Ion.with(this)
                .load("POST", posturl).setTimeout(600000).
                        uploadProgressHandler(new ProgressCallback() {
                            @Override
                            public void onProgress(long uploaded, long contentLength) {
                                progressBar2.setVisibility(View.VISIBLE);
                                hideLayout.setVisibility(View.VISIBLE);
                                // With MEGABYTE as 1024: if 3145728 of 6291456 bytes have been
                                // sent, uploadedInKB is 3072, uploadedInMB is 3, totalInMB is 6
                                // and the percentage is 50. That shows "3/6MB" and 50 over the
                                // bar's maximum.
                                long MEGABYTE = 1024;
                                long uploadedInKB = uploaded / MEGABYTE;
                                long totalInMB = contentLength / MEGABYTE / MEGABYTE;
                                long uploadedInMB = uploadedInKB / MEGABYTE;
                                // Each value is the previous one divided down, so this holds
                                // whenever uploaded is non-negative.
                                if (uploaded >= uploadedInKB && uploadedInKB >= uploadedInMB) {
                                    try {
                                        // A contentLength of zero makes the long division throw
                                        // ArithmeticException. The catch then resets the bar to 0,
                                        // and o[0] keeps its last value.
                                        o[0] = (int) (100 * uploaded / contentLength);

                                    } catch (ArithmeticException e) {
                                        progressBar2.setProgress(0);
                                        percentage.setText(String.valueOf(uploadedInMB) + "/" + String.valueOf((int) totalInMB) + "MB");
                                        percentage1.setText(0 + "/" + progressBar2.getMax() + "%");
                                    }
                                    // Updates only below 100%. At completion the views are hidden
                                    // by the result callback instead.
                                    if (o[0] < 100) {
                                        progressBar2.setProgress(o[0]);
                                        percentage.setText(String.valueOf(uploadedInMB) + "/" + String.valueOf((int) totalInMB) + "MB");
                                        percentage1.setText(o[0] + "/" + progressBar2.getMax() + "%");

                                    }
                                }
                            }
                        }).setMultipartFile("image", mimeType, file);

        ion.asString()

                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        try {
                            // A null result is treated as a failed upload. A non-null body must be
                            // a JSON object with an "id", otherwise the JSONException branch
                            // reports the error.
                            if (result != null) {
                                JSONObject jsonObject = new JSONObject(result);
                                String jsonString = jsonObject.toString();
                                JSONObject imageObject = new JSONObject(jsonString);
                                progressBar2.setVisibility(View.GONE);
                                progressBar1.setVisibility(View.GONE);
                                hideLayout.setVisibility(View.GONE);
                                progress_view.setVisibility(View.GONE);
                                // Later submits send this id in blobIdList and use it to satisfy
                                // mandatory-attachment leave types. A new upload replaces it.
                                blobId = imageObject.getString("id");
                                imageView.setImageBitmap(bitmap);
                                imageView.setVisibility(View.VISIBLE);
                                image_view_layout.setVisibility(View.VISIBLE);
                                fileNameTv.setText(fileString);
                                Log.d("blob",blobId);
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

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Something went wrong.", Toast.LENGTH_SHORT).show();
                            progressBar1.setVisibility(View.GONE);
                            hideLayout.setVisibility(View.GONE);
                            progress_view.setVisibility(View.GONE);
                            progressBar2.setVisibility(View.GONE);
                                dialogsUtils.dismissProgressDialog();

                        }
                        // Runs after every branch, so the progress dialog is closed whatever the
                        // upload's outcome.
                        dialogsUtils.dismissProgressDialog();


                    }
                });

    }
}
