/*
 * Lets a teacher file a leave for one student: pick a batch, then a student in it, a start and an
 * end date from a calendar dialog, and a reason, then POST it to the Leave endpoint. On start it
 * fetches the teacher's batch ids, then the school's batches filtered by those ids to fill the
 * batch spinner. Choosing a batch fetches that batch's students into the second spinner. Both
 * spinners are backed by parallel label and id lists whose index 0 is a placeholder with id "0",
 * and the choices are kept in fields (batchIdIndex, userId, the two date strings) that the submit
 * handler reads. Back navigation opens the approve/reject leave list and finishes this activity.
 */
package com.norvetia.android.edumarshal.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.LeaveBatchSpinnerAdapter;
import com.norvetia.android.edumarshal.adapter.LeaveStudentNameSpinnerAdapter;
import com.norvetia.android.edumarshal.fragments.CaldroidSampleCustomFragment;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are filled by getAppPreferences and initializationUi before any listener is attached, and
 * the listeners and Volley callbacks then share them as the screen's state.
 */
public class TeachersApplyStudentLeave extends BaseClassActivity {
  /**
   * The calendar dialog opened last; each date row replaces it with a new instance, and the date
   * and month callbacks act on whichever instance this field holds.
   */
  private CaldroidFragment dialogCaldroidFragment;
  private Bundle saveInstanceState;

  Url apiUrl;
  String partUrl;

  /**
   * pDialog covers the batch load, pDialog2 the student load and pDialog3 the leave submission,
   * each dismissed from its own request's callbacks.
   */
  ProgressDialog pDialog, pDialog2, pDialog3;
  InternetDetector internetDetector;

  Date minDate;

  /**
   * userIdString is the signed-in teacher's id used for the batch lookup, while userId is the
   * chosen student's id sent with the leave.
   */
  String reason

  , accessToken
  , contextId
  , roleId
  , schoolName
  , StudentName
  , userId
  , userIdString;

  Integer logoId;

  /**
   * stBatch/stBatchId and stName/studentId are parallel lists indexed like their spinners, with a
   * placeholder at index 0 whose id is "0"; allotedBatchId holds the teacher's batch ids used to
   * filter the school's batches.
   */
  ArrayList<String> allotedBatchId
      , stBatch
      , stBatchId
      , stName
      , studentId

      , studentIdUpdated
      , updatedList;

  TextView toolbar_Name

      , endDate
      , startDate;

  EditText reasonText;
  /**
   * Each picked date is kept twice: dd-MM-yyyy for the TextViews and yyyy-MM-dd for the order
   * check and the request body.
   */
  String newFormatedStartDate, newFormattedEndDate, startDateString, endDateString;

  Spinner batch, studentNameList;
  Button submit;
  ImageView backBtn, startDateImage, endDateImage;
  LeaveBatchSpinnerAdapter spinnerViewAdapter;
  LeaveStudentNameSpinnerAdapter spinnerListAdapter2;
  LinearLayout start_date, end_date;
  /**
   * Scratch calendar shared by every Sunday loop; its fields are overwritten on each pass.
   */
  Calendar calendar;
  /**
   * Sundays collected by both pickers and both month listeners; in this class it is only appended
   * to, so dates gathered on earlier openings stay in it and stay disabled.
   */
  ArrayList<Date> dateList = new ArrayList<>();

  Boolean isInternetPresent = false;
  /**
   * batchIdIndex holds the chosen batch id, or "" while the placeholder is selected.
   */
  String batchIdIndex = "", studentNameIdIndex = "";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_teachers_apply_leave);
    // Preferences load first because the batch requests build their URLs from userIdString and
    // contextId.
    getAppPreferences();
    // Views and backing lists are created here; every select call below dereferences them.
    initializationUi();

    apiUrl = new Url();
    partUrl = apiUrl.volleyApi();

    // The dialog blocks input until the batch list arrives or a request fails.
    pDialog = new ProgressDialog(this);
    pDialog.setMessage("Loading Batch...");
    pDialog.show();
    pDialog.setCancelable(false);
    internetDetector = new InternetDetector(getApplicationContext());
    isInternetPresent = internetDetector.isConnectingToInternet();
    // With no connection nothing is fetched and the batch spinner keeps only its placeholder.
    if (isInternetPresent) {
      getAllotedBatch();
    } else {
      pDialog.dismiss();
      Toast.makeText(TeachersApplyStudentLeave.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
    }
    // These run right after the batch request is queued; Volley delivers responses on the main
    // thread, which cannot happen before onCreate returns, so the placeholders sit at index 0
    // before any server rows are appended.
    selectBatch();
    selectStudentName();
    selectCalendar(saveInstanceState);
    // submitLeave and selectBackBtn replace the click listeners that initializationUi set to this
    // activity.
    submitLeave();
    selectBackBtn();
  }

  /**
   * Back arrow leads to the same screen as the system back key.
   */
  private void selectBackBtn() {
    backBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        previousIntent();
      }
    });
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // After the inherited back handling, the leave list is started explicitly.
    previousIntent();
  }

  /**
   * Starts the approve/reject list and finishes this screen so it is not kept on the back stack.
   */
  private void previousIntent() {
    Intent intent = new Intent(TeachersApplyStudentLeave.this, TeachersApproveRejectStudentLeave.class);
    startActivity(intent);
    finish();
  }

  /**
   * Adds the batch placeholder, binds the adapter and listens for batch choices.
   */
  private void selectBatch() {
    stBatch.add("Select Batch");
    stBatchId.add("0");
    spinnerViewAdapter = new LeaveBatchSpinnerAdapter(getApplicationContext(), stBatch, stBatchId);
    batch.setAdapter(spinnerViewAdapter);
    batch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Id "0" marks the placeholder row.
        if (!stBatchId.get(position).equals("0")) {
          // The student list goes back to its placeholder before the fetch, so names from the
          // previous batch do not mix with the new ones; receiveStudent appends after index 0.
          stName.clear();
          studentId.clear();
          stName.add("Select Name");
          studentId.add("0");
          spinnerListAdapter2.notifyDataSetChanged();

          // getStudentName reads batchIdIndex to build its URL, so it is set before the call.
          batchIdIndex = stBatchId.get(position);
          // Clearing userId drops a student chosen under the previous batch.
          userId = null;
          // These two lists are handed to the student adapter and are emptied on every batch
          // change.
          studentIdUpdated.clear();
          updatedList.clear();
          pDialog2 = new ProgressDialog(TeachersApplyStudentLeave.this);
          pDialog2.setMessage("Loading Student Names...");
          pDialog2.show();
          pDialog2.setCancelable(false);
          // The student spinner is refilled asynchronously; pDialog2 stays up until the response
          // or error arrives.
          getStudentName();
        } else {
          studentIdUpdated.clear();
          updatedList.clear();
          batchIdIndex = "";
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });
  }

  private void selectStudentName() {
    // Placeholder row with id "0", the same marker the batch spinner uses.
    stName.add("Select Name");
    studentId.add("0");

    spinnerListAdapter2 = new LeaveStudentNameSpinnerAdapter(getApplicationContext(), stName, studentId, updatedList, studentIdUpdated);

    studentNameList.setAdapter(spinnerListAdapter2);
    studentNameList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A real row sets userId and StudentName from the same index; the placeholder leaves
        // userId as it was and only clears studentNameIdIndex.
        if (!studentId.get(position).equals("0")) {
          userId = studentId.get(position);
          StudentName = stName.get(position);
          // Logs and toasts show the picked id and name.
          Log.d("UserId", userId);
          Log.d("Name", StudentName);
          Toast.makeText(TeachersApplyStudentLeave.this, userId, Toast.LENGTH_SHORT).show();
          Toast.makeText(TeachersApplyStudentLeave.this, StudentName, Toast.LENGTH_SHORT).show();
        } else studentNameIdIndex = "";
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });

  }

  /**
   * Builds one Caldroid listener for the start date and one for the end date, and wires each to
   * its row's click handler, which opens a fresh dialog with Sundays shaded and disabled.
   */
  private void selectCalendar(final Bundle savedInstanceState) {
    final CaldroidListener listener = new CaldroidListener() {

      @Override
      public void onSelectDate(Date date, View view) {
        // The shown text uses dd-MM-yyyy while newFormatedStartDate keeps yyyy-MM-dd for
        // Utils.stringToDate and the request body.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        startDateString = sdf.format(date);
        startDate.setText(startDateString);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        newFormatedStartDate = format.format(date);
        // Dismissing here closes the picker on the first tap.
        dialogCaldroidFragment.dismiss();
      }

      @Override
      public void onChangeMonth(int month, int year) {
        // The listener's month is treated as one-based and shifted for Calendar, which counts from
        // zero: month 3 gives pre 2, which Calendar reads as March.
        int pre = month - 1;
        Calendar mycal = new GregorianCalendar(year, pre, 1);
        // Get the number of days in that month
        int days = mycal.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Each day of the displayed month is tested; every Sunday is added to dateList, all
        // collected dates are shaded, and the whole list is passed to setDisableDates, so the
        // disabled set grows as the user browses months.
        for (int i = 1; i <= days; i++) {
          calendar.set(year, pre, i);
          int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
          if (dayOfWeek == Calendar.SUNDAY) {
            calendar.set(year, pre, dayOfWeek);
            Date date = new GregorianCalendar(year, pre, i).getTime();

            dateList.add(date);

            for (int k = 0; k < dateList.size(); k++) {
              ColorDrawable yellow = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
              dialogCaldroidFragment.setBackgroundDrawableForDate(yellow, dateList.get(k));

            }
            // setDisableDates gets the full accumulated list, not just this month's Sundays.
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

    // Same as the start listener, but writes endDateString and newFormattedEndDate.
    final CaldroidListener listenerEndDate = new CaldroidListener() {

      @Override
      public void onSelectDate(Date date, View view) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        endDateString = sdf.format(date);
        endDate.setText(endDateString);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // yyyy-MM-dd copy used by the order check and sent as endDate.
        newFormattedEndDate = format.format(date);
        dialogCaldroidFragment.dismiss();
      }

      @Override
      public void onChangeMonth(int month, int year) {
        // Same one-based to zero-based shift as in the start listener.
        int pre = month - 1;
        Calendar mycal = new GregorianCalendar(year, pre, 1);
        // Get the number of days in that month
        int days = mycal.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 1; i <= days; i++) {
          calendar.set(year, pre, i);
          int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
          if (dayOfWeek == Calendar.SUNDAY) {
            calendar.set(year, pre, dayOfWeek);
            Date date = new GregorianCalendar(year, pre, i).getTime();

            dateList.add(date);

            for (int k = 0; k < dateList.size(); k++) {
              ColorDrawable yellow = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
              dialogCaldroidFragment.setBackgroundDrawableForDate(yellow, dateList.get(k));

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

    // Opening the start picker marks the Sundays of the current and previous month before showing
    // the dialog.
    start_date.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // A new fragment per opening, so the listener and arguments set below apply only to this
        // dialog.
        dialogCaldroidFragment = new CaldroidSampleCustomFragment();
        calendar.setTime(new Date());

        // Mark and disable the Sundays of the current and previous month
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        int curMaxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 1; i <= curMaxDay; i++) {
          calendar.set(year, month, i);
          int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
          if (dayOfWeek == Calendar.SUNDAY) {
            calendar.set(year, month, dayOfWeek);
            Date date = new GregorianCalendar(year, month, i).getTime();

            dateList.add(date);

            for (int k = 0; k < dateList.size(); k++) {
              ColorDrawable yellow = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
              dialogCaldroidFragment.setBackgroundDrawableForDate(yellow, dateList.get(k));
            }
          }
        }

        // After the loop calendar is still in the current month, so preMonth is one less; in
        // January it is -1, and the lenient GregorianCalendar and calendar.set roll that to
        // December of the previous year.
        int preMonth = calendar.get(Calendar.MONTH) - 1;
        int preCurMaxDay = new GregorianCalendar(year, preMonth, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 1; i <= preCurMaxDay; i++) {
          calendar.set(year, preMonth, i);
          int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
          if (dayOfWeek == Calendar.SUNDAY) {
            calendar.set(year, preMonth, dayOfWeek);
            Date date = new GregorianCalendar(year, preMonth, i).getTime();

            dateList.add(date);

            for (int k = 0; k < dateList.size(); k++) {
              ColorDrawable yellow = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
              dialogCaldroidFragment.setBackgroundDrawableForDate(yellow, dateList.get(k));
            }

          }
        }

        // Disabling and shading happen before show, so the first month displayed opens already
        // marked.
        dialogCaldroidFragment.setDisableDates(dateList);
        for (int k = 0; k < dateList.size(); k++) {
          ColorDrawable yellow = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
          dialogCaldroidFragment.setBackgroundDrawableForDate(yellow, dateList.get(k));

        }

        // Setup listener
        dialogCaldroidFragment.setCaldroidListener(listener);

        // With saved state the dialog's state is restored from these keys and an argument Bundle
        // is ensured; otherwise a new Bundle selects the dark Caldroid theme.
        if (savedInstanceState != null) {
          dialogCaldroidFragment.restoreDialogStatesFromKey(
              getSupportFragmentManager(), savedInstanceState,
              "DIALOG_CALDROID_SAVED_STATE", "CALDROID_DIALOG_FRAGMENT");
          Bundle args = dialogCaldroidFragment.getArguments();
          if (args == null) {
            args = new Bundle();
            dialogCaldroidFragment.setArguments(args);
          }
        } else {
          Bundle bundle = new Bundle();
          bundle.putInt("themeResource", R.style.CaldroidDefaultDark);
          dialogCaldroidFragment.setArguments(bundle);
        }

        // Both pickers use this same tag, matching the key used for restoring.
        dialogCaldroidFragment.show(getSupportFragmentManager(), "CALDROID_DIALOG_FRAGMENT");
      }
    });

    // Mirrors the start handler and differs only in attaching listenerEndDate, so the pick fills
    // the end date.
    end_date.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Setup dialog instance

        dialogCaldroidFragment = new CaldroidSampleCustomFragment();
        // calendar is reset to now because earlier loops left it on some other day.
        calendar.setTime(new Date());

        // Mark and disable the Sundays of the current and previous month
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        int curMaxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 1; i <= curMaxDay; i++) {
          calendar.set(year, month, i);
          int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
          if (dayOfWeek == Calendar.SUNDAY) {
            calendar.set(year, month, dayOfWeek);
            Date date = new GregorianCalendar(year, month, i).getTime();

            dateList.add(date);

            for (int k = 0; k < dateList.size(); k++) {
              ColorDrawable yellow = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
              dialogCaldroidFragment.setBackgroundDrawableForDate(yellow, dateList.get(k));
            }
          }
        }

        // Same previous-month rule as the start picker, including the January rollover.
        int preMonth = calendar.get(Calendar.MONTH) - 1;
        int preCurMaxDay = new GregorianCalendar(year, preMonth, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 1; i <= preCurMaxDay; i++) {
          calendar.set(year, preMonth, i);
          int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
          if (dayOfWeek == Calendar.SUNDAY) {
            calendar.set(year, preMonth, dayOfWeek);
            Date date = new GregorianCalendar(year, preMonth, i).getTime();

            dateList.add(date);

            for (int k = 0; k < dateList.size(); k++) {
              ColorDrawable yellow = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
              dialogCaldroidFragment.setBackgroundDrawableForDate(yellow, dateList.get(k));
            }

          }
        }

        // The accumulated dateList, with both pickers' Sundays, is disabled for this dialog too.
        dialogCaldroidFragment.setDisableDates(dateList);
        for (int k = 0; k < dateList.size(); k++) {
          ColorDrawable yellow = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
          dialogCaldroidFragment.setBackgroundDrawableForDate(yellow, dateList.get(k));
        }

        // Setup listener
        dialogCaldroidFragment.setCaldroidListener(listenerEndDate);

        if (savedInstanceState != null) {
          dialogCaldroidFragment.restoreDialogStatesFromKey(
              getSupportFragmentManager(), savedInstanceState,
              "DIALOG_CALDROID_SAVED_STATE", "CALDROID_DIALOG_FRAGMENT");
          Bundle args = dialogCaldroidFragment.getArguments();
          if (args == null) {
            args = new Bundle();
            dialogCaldroidFragment.setArguments(args);
          }
        } else {
          Bundle bundle = new Bundle();
          bundle.putInt("themeResource", R.style.CaldroidDefaultDark);
          dialogCaldroidFragment.setArguments(bundle);
        }

        // Shown through the support fragment manager.
        dialogCaldroidFragment.show(getSupportFragmentManager(), "CALDROID_DIALOG_FRAGMENT");
      }
    });
  }

  /**
   * Validates the form on tap and, if it passes, sends the leave.
   */
  private void submitLeave() {
    submit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Emptiness checks read the shown TextView text; the order check below uses the yyyy-MM-dd
        // copies kept by the date listeners.
        String startDate1 = startDate.getText().toString();
        String endDate2 = endDate.getText().toString();
        reason = reasonText.getText().toString();

        // Connectivity is checked again at submit time since it can differ from onCreate.
        isInternetPresent = internetDetector.isConnectingToInternet();
        if (isInternetPresent){
          // Any empty field, or date text equal to "null", stops the submit with a toast.
          if (reason.isEmpty()  || startDate1.equals("null") || endDate2.equals("null") || startDate1.isEmpty() || endDate2.isEmpty()) {
            Toast.makeText(getApplicationContext(), R.string.all_fields_mandatory, Toast.LENGTH_SHORT).show();
          }
          else {
            try {
              Date StartDate = Utils.stringToDate(newFormatedStartDate);
              Date EndDate = Utils.stringToDate(newFormattedEndDate);
              // A start after the end blocks sending; equal dates pass, so a one-day leave is
              // allowed.
              if (StartDate.after(EndDate)) {
                Toast.makeText(TeachersApplyStudentLeave.this, "Please check start and End Dates. Seems like start date is smaller than end date!!!",Toast.LENGTH_LONG).show();
                return;
              }
            }
            catch (Exception e){
              // If either date fails to parse, the order check is skipped and submission goes on.
              Log.d("TAG", "onClick: ");
            }
            // pDialog3 stays up until the POST succeeds or fails.
            pDialog3 = new ProgressDialog(TeachersApplyStudentLeave.this);
            pDialog3.setMessage("Sending please wait....");
            pDialog3.show();
            pDialog3.setCancelable(false);
            sendLeaveRequest(reason);
          }
        } else {
          Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
        }
      }
    });
  }


  /**
   * Binds views, sets the title and creates the empty backing lists.
   */
  private void initializationUi() {
    toolbar_Name = (TextView) findViewById(R.id.toolbar_name);
    toolbar_Name.setText("Apply Students Leave");
    toolbar_Name.setTextSize(20);
    backBtn = (ImageView) findViewById(R.id.base_activity_back);
    // This listener is replaced later by selectBackBtn.
    backBtn.setOnClickListener(this);
    startDateImage = (ImageView) findViewById(R.id.start_date_calendar);
    endDateImage = (ImageView) findViewById(R.id.end_date_calendar);
    startDate = (TextView) findViewById(R.id.leave_start_date);
    endDate = (TextView) findViewById(R.id.leave_end_date);

    start_date = (LinearLayout) findViewById(R.id.start_date_linear);
    end_date = (LinearLayout) findViewById(R.id.end_date_linear);

    reasonText = (EditText) findViewById(R.id.teacher_leave_reason);
    submit = (Button) findViewById(R.id.teacher_submit_leave);
    batch = (Spinner) findViewById(R.id.batch_spinner);
    studentNameList = (Spinner) findViewById(R.id.student_name_spinner);

    // This listener is replaced later by submitLeave.
    submit.setOnClickListener(this);

    // All lists start empty; selectBatch and selectStudentName add the placeholders.
    allotedBatchId = new ArrayList<>();
    stBatch = new ArrayList<>();
    stBatchId = new ArrayList<>();

    studentIdUpdated = new ArrayList<>();
    updatedList = new ArrayList<>();

    studentId = new ArrayList<>();
    stName = new ArrayList<>();

    minDate = new Date();

    // Default-zone calendar used as scratch by the pickers.
    calendar = Calendar.getInstance();
  }

  /**
   * Caches stored session values; userIdString and contextId feed the batch URLs.
   */
  private void getAppPreferences() {
    userIdString = AppPreferenceHandler.getUserId(TeachersApplyStudentLeave.this);
    accessToken = AppPreferenceHandler.getAccessToken(TeachersApplyStudentLeave.this);
    contextId = AppPreferenceHandler.getContextId(TeachersApplyStudentLeave.this);
    roleId = AppPreferenceHandler.getRoleId(TeachersApplyStudentLeave.this);
    schoolName = AppPreferenceHandler.getSchoolName(TeachersApplyStudentLeave.this);
    logoId = AppPreferenceHandler.getLogoId(TeachersApplyStudentLeave.this);
  }

  @Override
  public void onResume() {
    super.onResume();
    toolbar_Name.setText("Apply Students Leave");
    toolbar_Name.setTextSize(20);
  }

  /**
   * GETs the teacher's batch mappings; on success it parses the ids and only then requests batch
   * details, so the filter list is ready. A parse failure or network error ends the load with a
   * toast and dismisses pDialog.
   */
  private RequestQueue getAllotedBatch() {
    String url = partUrl + "EmployeeBatchMapping?userId=" + userIdString;
    RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

    StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url,
        new Response.Listener<String>() {
          @Override
          public void onResponse(String response) {
            try {
              receiveAllotedBatchData(response);
              getBatchDetails(allotedBatchId);
            } catch (JSONException | ParseException e) {
              e.printStackTrace();
              Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
              pDialog.dismiss();
            }
            Log.d("response", response);
          }
        },
        new Response.ErrorListener() {
          @Override
          public void onErrorResponse(com.android.volley.VolleyError error) {
            Log.e("error", error.toString());
            Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
            pDialog.dismiss();
          }
        }
    ) {
      @Override
      public Map<String, String> getHeaders() {
        // Headers for every request here come from Utils.getHeaders.
        return Utils.getHeaders(TeachersApplyStudentLeave.this);
      }
    };
    // 100000 ms first timeout, up to 3 retries, backoff multiplier 2; Volley adds the timeout
    // times the multiplier on each retry, so tries wait 100000, 300000, 900000 and 2700000 ms.
    jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2));
    queue.add(jsonObjectRequest);

    // The returned queue is the shared singleton; callers here ignore it.
    return queue;

  }

  /**
   * Replaces allotedBatchId with a new list of each element's batchId string; an empty array
   * leaves it empty, which then filters out every batch.
   */
  private void receiveAllotedBatchData(String response) throws JSONException, ParseException {

    allotedBatchId = new ArrayList<>();
    JSONArray jsonArray = new JSONArray(response);
    if (jsonArray.length() != 0) {
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject object = jsonArray.getJSONObject(i);
        String batchId = object.getString("batchId");
        allotedBatchId.add(batchId);
      }
    }
  }

  /**
   * GETs every batch for contextId and keeps only those the teacher is mapped to.
   */
  private RequestQueue getBatchDetails(final ArrayList<String> allotedBatchId) {
    String url = partUrl + "Batch/" + contextId + "?y=0";
    RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

    StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url,
        new Response.Listener<String>() {
          @Override
          public void onResponse(String response) {
            try {
              receiveBatchData(response, allotedBatchId);

              // Size 1 means only the placeholder remained after filtering, and a toast reports
              // it.
              if (stBatch.size() == 1) {
                studentNameList.setEnabled(false);
                Toast.makeText(TeachersApplyStudentLeave.this, R.string.no_batch_in_spinner, Toast.LENGTH_LONG).show();
              } else studentNameList.setEnabled(false);
              // The adapter is told about the rows appended by receiveBatchData.
              spinnerViewAdapter.notifyDataSetChanged();

              // The initial loading dialog closes here on success.
              pDialog.dismiss();
            } catch (JSONException | ParseException e) {
              e.printStackTrace();
            }
            Log.d("response", response);
          }
        },
        new Response.ErrorListener() {
          @Override
          public void onErrorResponse(com.android.volley.VolleyError error) {
            Log.e("error", error.toString());
            Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
            pDialog.dismiss();
          }
        }
    ) {
      @Override
      public Map<String, String> getHeaders() {
        return Utils.getHeaders(TeachersApplyStudentLeave.this);
      }
    };
    jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2));
    queue.add(jsonObjectRequest);

    return queue;

  }

  /**
   * Walks each course and its batchs array, appending every matching batch as
   * courseName(batchName) with its id at the same index; course "C" with batch "B" becomes "C(B)".
   * Matching is a string equals test through contains, and nothing is cleared, so rows add to what
   * is already there.
   */
  private void receiveBatchData(String response, ArrayList<String> batchId) throws JSONException, ParseException {
    JSONArray jsonArray = new JSONArray(response);
    if (jsonArray.length() != 0) {

      for (int j = 0; j < jsonArray.length(); j++) {
        JSONObject obj = jsonArray.getJSONObject(j);
        String courseName = obj.getString("courseName");
        JSONArray array = obj.getJSONArray("batchs");


        if (array.length() != 0) {

          for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            String id = jsonObject.getString("id");
            if (batchId.contains(id)) {
              String batchName = jsonObject.getString("batchName");
              batchName = courseName + "(" + batchName + ")";
              stBatch.add(batchName);
              stBatchId.add(id);
            }
          }
        }
      }
    }
  }

  /**
   * GETs the students of batchIdIndex; success appends them after the placeholder, enables the
   * spinner unless only the placeholder remains, and dismisses pDialog2.
   */
  private RequestQueue getStudentName() {
    String url = partUrl + "User/GetStudentByBatch/" + batchIdIndex + "?studentByBatch=0";
    RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

    StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url,
        new Response.Listener<String>() {
          @Override
          public void onResponse(String response) {
            try {
              receiveStudent(response);
              // Size 1 means the batch returned no students.
              if (stName.size() == 1) {
                studentNameList.setEnabled(false);
                Toast.makeText(TeachersApplyStudentLeave.this, "Sorry no student is alloted to you. Please select different batch", Toast.LENGTH_LONG).show();
              } else studentNameList.setEnabled(true);
              // The adapter is told about the rows appended by receiveStudent.
              spinnerListAdapter2.notifyDataSetChanged();

              pDialog2.dismiss();
            } catch (JSONException | ParseException e) {
              e.printStackTrace();
              Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
              pDialog2.dismiss();
            }
            Log.d("response", response);
          }
        },
        new Response.ErrorListener() {
          @Override
          public void onErrorResponse(com.android.volley.VolleyError error) {
            Log.e("error", error.toString());
            pDialog2.dismiss();
            Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
          }
        }
    ) {
      @Override
      public Map<String, String> getHeaders() {
        return Utils.getHeaders(TeachersApplyStudentLeave.this);
      }
    };
    jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2));
    queue.add(jsonObjectRequest);

    return queue;

  }

  /**
   * Appends one name and userId per array element at matching indexes.
   */
  private void receiveStudent(String response) throws JSONException, ParseException {
    JSONArray jsonArray = new JSONArray(response);
    if (jsonArray.length() != 0) {
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject object = jsonArray.getJSONObject(i);
        // A missing name key keeps "-", while an empty or literal "null" value becomes "";
        // firstName "A", no middleName key and lastName "null" give "A - ".
        String firstName = "-", middleName = "-", lastName = "-";

        if (object.has("firstName")) {
          firstName = object.getString("firstName");
          if (firstName.equals("") || firstName.equals("null")) {
            firstName = "";
          }
        }
        if (object.has("middleName")) {
          middleName = object.getString("middleName");
          if (middleName.equals("") || middleName.equals("null")) {
            middleName = "";
          }
        }
        if (object.has("lastName")) {
          lastName = object.getString("lastName");
          if (lastName.equals("") || lastName.equals("null")) {
            lastName = "";
          }
        }
        String userId = object.getString("userId");
        // StudentName is overwritten for each row, so after parsing it holds the last student
        // until a spinner choice sets it.
        StudentName = firstName + " " + middleName + " " + lastName;
        studentId.add(userId);
        stName.add(StudentName);
      }
    }
  }


  /**
   * POSTs the chosen userId, the reason and the two yyyy-MM-dd dates as a JSON body.
   */
  private RequestQueue sendLeaveRequest(String reason) {
    String url = partUrl + "Leave";

    RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
    JSONObject jsonBody = new JSONObject();
    try {
      jsonBody.put("userId", userId);
      jsonBody.put("reason", reason);
      jsonBody.put("startDate", newFormatedStartDate);
      jsonBody.put("endDate", newFormattedEndDate);

    } catch (JSONException e) {
      e.printStackTrace();
    }
    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
        new Response.Listener<JSONObject>() {
          @Override
          public void onResponse(JSONObject response) {
            // On success the list screen is started; this activity is not finished here.
            pDialog3.dismiss();
            Toast.makeText(TeachersApplyStudentLeave.this, R.string.leave_applied_successfully, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(TeachersApplyStudentLeave.this,TeachersApproveRejectStudentLeave.class);
            startActivity(intent);
          }
        },
        new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            Log.e("error", error.toString());
            pDialog3.dismiss();
            // A server reply body is decoded as UTF-8 and shown as is; with no response at all the
            // generic internet error is shown.
            if (error.networkResponse != null) {
              String body = null;
              try {
                body = new String(error.networkResponse.data,"utf-8");
                Toast.makeText(TeachersApplyStudentLeave.this, body, Toast.LENGTH_LONG).show();
              } catch (UnsupportedEncodingException e) {
                Toast.makeText(TeachersApplyStudentLeave.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
              }
            } else {
              Toast.makeText(TeachersApplyStudentLeave.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            }
          }
        }
    ) {
      @Override
      public Map<String, String> getHeaders() {
        return Utils.getHeaders(TeachersApplyStudentLeave.this);
      }

      @Override
      public String getBodyContentType() {
        // The body is declared as plain application/json.
        return "application/json";
      }
    };
    // Zero retries, so a timed-out POST is not sent a second time by Volley.
    jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2));
    queue.add(jsonObjectRequest);
    return queue;
  }

}
