/*
 * Fetches diary history entries from the Assignment endpoint for a start date and lists them in a
 * ListView. onCreateView reads the stored login values, shows a blocking progress dialog and
 * requests the default date. Picking a month in the month-year picker repeats the same steps for a
 * date in that month. Each response is parsed by receiveDiaryHistoryData into the history list,
 * which is the list handed to the adapter; then the list view is bound and the dialog dismissed.
 * The adapter is given this fragment as its listener, and viewSubmission opens
 * DiaryHistorySubmissionActivity with the chosen Diary.
 */
package com.norvetia.android.edumarshal.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.dewinjm.monthyearpicker.MonthYearPickerDialog;
import com.github.dewinjm.monthyearpicker.MonthYearPickerDialogFragment;
import com.norvetia.android.edumarshal.Interface.IDiaryHistoryListener;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.DashboardsActivity;
import com.norvetia.android.edumarshal.activities.DiaryHistorySubmissionActivity;
import com.norvetia.android.edumarshal.activities.TeachersHomeworkActivity;
import com.norvetia.android.edumarshal.adapter.HomeworkHistoryAdapter;
import com.norvetia.android.edumarshal.model.Diary;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.twinkle94.monthyearpicker.picker.YearMonthPickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class HomeWorkHistoryFragment extends Fragment implements TeachersHomeworkActivity.OnBackPressedListener,View.OnClickListener, IDiaryHistoryListener {

    View view;
    /**
     * Volley retry settings used by getHistoryData. DefaultRetryPolicy grows each timeout by
     * itself times the multiplier, so with 30000 ms, 3 retries and 2.0 the attempts wait 30, 90,
     * 270 and 810 seconds, four attempts in all.
     */
    public static final int VOLLEY_TIMEOUT = 30000;
    public static final int VOLLEY_MAX_RETRIES = 3;
    public static final float VOLLEY_BACKUP_MULTI = 2.0f;
    Url url;
    /**
     * receiveDiaryHistoryData clears and refills this same list object on every response, and it
     * is the list passed to the adapter in onCreateView.
     */
    ArrayList<Diary> history = new ArrayList<>();
    /**
     * pDialog is replaced with a new dialog before each request. The response callbacks read the
     * field when they run, so they dismiss whichever dialog was created last.
     */
    ListView listView;ProgressDialog pDialog;
    TextView no_assign,datePicker;
    HomeworkHistoryAdapter listViewAdapter;LinearLayout calendarlayout;
    private FragmentActivity myContext;
    String partUrl,stringUserId,contextId,accessToken,roleId,defaultDate,oneYearBackDate,defaultFormattedDate;
    int height,width;
    /**
     * Parsed timestamp of the entry being read in receiveDiaryHistoryData, overwritten for each
     * entry.
     */
    Date newDueDate;

    @Override
    public void onAttach(Context activity) {
        // The cast is needed because monthYearPicker shows its dialog through
        // getSupportFragmentManager; a host that is not a FragmentActivity throws
        // ClassCastException here.
        myContext = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    public HomeWorkHistoryFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.diary_history_fragment, container, false);

        // Screen size in pixels, passed to the adapter below.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;


        url =new Url();
        partUrl=url.volleyApi();


        no_assign = (TextView) view.findViewById(R.id.no_assign);
        no_assign.setVisibility(View.INVISIBLE);
        datePicker = (TextView) view.findViewById(R.id.date_picker);
        calendarlayout = (LinearLayout) view.findViewById(R.id.calendar_layout);
        datePicker.setOnClickListener(this);
        calendarlayout.setOnClickListener(this);
        // defaultDate is the label shown in the picker TextView, while defaultFormattedDate is the
        // startDate sent with the first request.
        defaultDate = Utils.dateFormatmmyyyy();
        defaultFormattedDate = Utils.getDateFormateMMddyyyy();
        oneYearBackDate = Utils.dateOneYearBack();
        datePicker.setText(defaultDate);

        roleId=AppPreferenceHandler.getRoleId(getActivity());
        accessToken= AppPreferenceHandler.getAccessToken(getActivity());
        contextId = AppPreferenceHandler.getContextId(getActivity());
        stringUserId = AppPreferenceHandler.getUserId(getActivity());
        // The dialog is not cancelable, so it blocks the screen until a response or error callback
        // dismisses it.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading Diary History...");
        pDialog.show();
        pDialog.setCancelable(false);
        getHistoryData(defaultFormattedDate);
        // Creating the adapter after the request is queued still works. Volley delivers the
        // response on the main thread, which cannot run the callback until onCreateView has
        // returned.
        listViewAdapter =new HomeworkHistoryAdapter(getActivity(),this,height,width,history);


        return view;

    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.calendar_layout||v.getId()==R.id.date_picker){
            monthYearPicker();
        }

    }

    /**
     * Opens the support-library month/year dialog, preset to the current month and year.
     */
    private void monthYearPicker() {
        final Calendar c = Calendar.getInstance();
        int year    = c.get(Calendar.YEAR);
        int month   = c.get(Calendar.MONTH);
        MonthYearPickerDialogFragment dialogFragment = MonthYearPickerDialogFragment.getInstance(month, year);
        dialogFragment.show(myContext.getSupportFragmentManager(), null);

        dialogFragment.setOnDateSetListener(new MonthYearPickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(int year, int monthOfYear) {
                // Keeps today's day of month within the chosen month. The day is set to 1 before
                // changing year and month so the calendar cannot roll into the next month, then
                // clamped to that month's length. Example: on the 31st, choosing February 2023
                // gives min(31, 28) = 28, so defaultFormattedDate becomes "02-28-2023".
                Calendar c2=Calendar.getInstance();
                int day=c2.get(Calendar.DAY_OF_MONTH);
                c2.set(Calendar.DAY_OF_MONTH,1);
                c2.set(Calendar.YEAR,year);
                c2.set(Calendar.MONTH,monthOfYear);
                c2.set(Calendar.DAY_OF_MONTH,Math.min(day,c2.getActualMaximum(Calendar.DAY_OF_MONTH)));
                SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy");
                SimpleDateFormat df2 = new SimpleDateFormat("MMM-yyyy");
                defaultFormattedDate= df.format(c2.getTime());

                // The empty-state text is hidden before each new request because
                // receiveDiaryHistoryData only ever makes it visible.
                no_assign.setVisibility(View.INVISIBLE);
                pDialog = new ProgressDialog(getActivity());
                pDialog.setMessage("Loading Diary History...");
                pDialog.show();
                pDialog.setCancelable(false);
                getHistoryData(defaultFormattedDate);
                // The label changes as soon as the request is queued, before any response arrives.
                datePicker.setText(df2.format(c2.getTime()));
            }
        });
    }

    /**
     * Builds the alternative YearMonthPickerDialog, whose listener does the same clamping, dialog
     * and reload steps as monthYearPicker. It returns the dialog unshown, so the caller has to
     * show it.
     */
    private YearMonthPickerDialog createDialogWithoutDateField() {
        YearMonthPickerDialog pd = new YearMonthPickerDialog(getActivity(), new YearMonthPickerDialog.OnDateSetListener() {

            @Override
            public void onYearMonthSet(int year, int month) {
                Calendar c=Calendar.getInstance();
                int day=c.get(Calendar.DAY_OF_MONTH);
                c.set(Calendar.DAY_OF_MONTH,1);
                c.set(Calendar.YEAR,year);
                c.set(Calendar.MONTH,month);
                c.set(Calendar.DAY_OF_MONTH,Math.min(day,c.getActualMaximum(Calendar.DAY_OF_MONTH)));
                SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy");
                SimpleDateFormat df2 = new SimpleDateFormat("MMM-yyyy");
                defaultFormattedDate= df.format(c.getTime());

                no_assign.setVisibility(View.INVISIBLE);
                pDialog = new ProgressDialog(getActivity());
                pDialog.setMessage("Loading Diary History...");
                pDialog.show();
                pDialog.setCancelable(false);
                getHistoryData(defaultFormattedDate);
                datePicker.setText(df2.format(c.getTime()));
            }
        });

        return pd;
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void doBack() {

        // Back navigation starts the dashboard activity instead of popping this fragment.
        startActivity(new Intent(getActivity(), DashboardsActivity.class));
    }

    /**
     * Queues a GET for entries from the given MM-dd-yyyy date and returns the shared queue.
     * Example: partUrl + "Assignment?startDate=02-28-2023&x=0&y=0".
     */
    private RequestQueue getHistoryData(String oneDayBackDate) {

        String reqUrl = partUrl +"Assignment"+"?startDate="+oneDayBackDate+"&x="+0+"&y="+0;
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();

        StringRequest request = new StringRequest(Request.Method.GET, reqUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {


                    receiveDiaryHistoryData(response);

                    // The list view is looked up and bound on every successful response, so each
                    // reload rebinds the same adapter to the refilled history list.
                    listView = (ListView) view.findViewById(R.id.diary_history_listView);
                    listView.setAdapter(listViewAdapter);
                    pDialog.dismiss();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    listViewAdapter.notifyDataSetChanged();
                    Toast.makeText(getActivity(), "Unable to load Diary History", Toast.LENGTH_SHORT).show();
                }
                pDialog.dismiss();

                Log.d("response", response);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or HTTP failure left after the retries shows the generic internet
                // error and releases the dialog.
                Log.e("error", error.toString());
                Toast.makeText(getActivity(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
            }

        }) {
            @Override
            public Map<String, String> getHeaders() {

                // Request headers come from Utils.getHeaders for the host activity.
                return Utils.getHeaders(getActivity());
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        RetryPolicy policy = new DefaultRetryPolicy(VOLLEY_TIMEOUT, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI);
        request.setRetryPolicy(policy);
        requestQueue.add(request);
        return requestQueue;
    }


    /**
     * Turns the JSON array response into Diary items in history. A missing key or a non-array body
     * throws JSONException to the caller, while a bad timestamp only affects its own entry.
     */
    private void receiveDiaryHistoryData(String response)throws JSONException, ParseException {
        ArrayList<String> blobIdList;
        String dueDate,time;
        // Cleared before parsing, so no entries from the previous request remain.
        history.clear(); // clear old values

        JSONArray jsonArray = new JSONArray(response);
        if(jsonArray.length()!=0){
            for (int i = 0; i < jsonArray.length(); i++) {
            blobIdList = new ArrayList<String>();
            JSONObject ob = jsonArray.getJSONObject(i);
            try {
                // Example: "2023-02-28T14:05:00" gives dueDate "28 Feb 2023" and time "2:05 PM" in
                // an English default locale. An unparseable value sets both to "-".
                String strDate =  ob.getString("dateTimeStamp");
                newDueDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(strDate);
                dueDate = new SimpleDateFormat("dd MMM yyyy").format(newDueDate);
                time = new SimpleDateFormat("h:mm a").format(newDueDate);
            }catch (ParseException e){
                System.out.println("Exception :"+e);
                dueDate = "-";
                time = "-";
            }
            int assignmentId = ob.getInt("assignmentId");

            String content = ob.getString("content");
            // getString returns a JSON null as the text "null", so both that and an empty string
            // are shown as "-". The same rule applies to the title, subject and batch fields.
            if (content.equals("") || content.equals("null")) {
                content="-";
            }

            String contentTitle= ob.getString("title");
            if (contentTitle.equals("") || contentTitle.equals("null")) {
                contentTitle="-";
            }
            String diarySubjectAlert = ob.getString("subjectName");
            if (diarySubjectAlert.equals("") || diarySubjectAlert.equals("null")) {
                diarySubjectAlert="-";
            }
            String diaryBatchNameAlert = ob.getString("batchName");
            if (diaryBatchNameAlert.equals("") || diaryBatchNameAlert.equals("null")) {
                diaryBatchNameAlert="-";
            }
            // blobId holds either empty/"null" text or a JSON array of objects, each with an "id".
            // Empty or "null" yields a one-item list holding that value, and an array yields its
            // ids. An empty array yields a list holding "[]", and text that is not such an array
            // yields a one-item list with blobId's current value.
            String blobId= ob.getString("blobId");

            if (blobId.equals("null") || blobId.equals("")) {
                blobIdList = new ArrayList<String>();
                blobIdList.add(blobId);
            } else {
                try {
                    JSONArray jB= new JSONArray(blobId);
                    if(jB.length()!=0){
                        for (int j = 0; j < jB.length(); j++) {
                            JSONObject childObj  = jB.getJSONObject(j);
                            blobId = childObj.getString("id");
                            blobIdList.add(blobId);
                        }
                    }else {
                        blobIdList = new ArrayList<String>();
                        blobIdList.add(blobId);
                    }

                }catch(JSONException e){

                    blobIdList = new ArrayList<String>();
                    blobIdList.add(blobId);

                    e.printStackTrace();

                }
            }
            Diary listItem = new Diary();
            listItem.setSubjectName(diarySubjectAlert);
            listItem.setBatchName(diaryBatchNameAlert);
            listItem.setContent(content);
            listItem.setContentTitle(contentTitle);
            listItem.setDueDate(dueDate);
            // The time is stored with a "| " prefix, e.g. "| 2:05 PM", or "| -" when the timestamp
            // could not be parsed.
            listItem.setTime("| "+ time);
            listItem.setAssigmentId(String.valueOf(assignmentId));
            listItem.setBlob(blobIdList);
            history.add(listItem);
        }}
        else{
            // With an empty response, history stays empty and the empty-state text is shown.
            no_assign.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void viewSubmission(Diary listItem) {

        // Launched through myContext, with the selected Diary stored under
        // Constants.DIARYHISTORYOBJECT.
        myContext.startActivity(new Intent(getActivity(), DiaryHistorySubmissionActivity.class).putExtra(Constants.DIARYHISTORYOBJECT,listItem));
    }
}
