/*
 * Shows the diary (assignment) history for one month in a list and lets the user pick another
 * month. onCreateView reads the stored session values, opens a blocking progress dialog and calls
 * getHistoryData with the current date. The Volley response is parsed by receiveDiaryHistoryData
 * into the history list, which DiaryHistoryAdapter already holds, and the adapter is then bound to
 * the list view. Picking a month repeats the same dialog-then-fetch path with the new date. The
 * adapter reports taps back through viewSubmission, which opens the submission screen for the
 * chosen Diary.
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
import com.norvetia.android.edumarshal.activities.TeachersDiaryActivity;
import com.norvetia.android.edumarshal.adapter.DiaryHistoryAdapter;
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
 * Serves three roles: the host activity's back handler, the click listener for the month picker
 * views, and the adapter's callback for opening a submission.
 */
public class DiaryHistoryFragment extends Fragment implements TeachersDiaryActivity.OnBackPressedListener, View.OnClickListener, IDiaryHistoryListener {

    /**
     * Retry settings for the history request. DefaultRetryPolicy adds timeout × multiplier to the
     * timeout on each retry, so the 30000 ms start becomes 90000, 270000 and 810000 ms across the
     * three retries, which makes four attempts in all.
     */
    public static final float VOLLEY_BACKUP_MULTI = 2.0F;
    public static final int VOLLEY_MAX_RETRIES = 3;
    public static final int VOLLEY_TIMEOUT = 30000;

    View view;

    Url apiUrl;
    String partUrl;
    String roleId;
    String accessToken;
    String contextId;
    String stringUserId;
    ProgressDialog pDialog;
    int height;
    int width;
    ListView listView;
    TextView datePicker;
    TextView no_assign;
    LinearLayout calendarlayout;
    DiaryHistoryAdapter listViewAdapter;
    /**
     * Backing list shared with listViewAdapter. It is cleared and refilled in place, never
     * replaced, so the adapter always sees the current data.
     */
    ArrayList<Diary> history = new ArrayList<>();
    String defaultDate;
    /**
     * Holds the date query value for the next fetch; each month pick overwrites it with a
     * yyyy-MM-dd string.
     */
    String defaultFormattedDate;
    /**
     * Timestamp of the diary item being parsed. It is reset to null for each item, so a failed
     * parse shows "-" rather than the previous item's date.
     */
    Date newDueDate;

    private FragmentActivity myContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a FragmentActivity. Its support fragment manager is
        // needed to show the month picker, which is a support-library dialog, while this class is
        // a platform Fragment.
        myContext = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.diary_history_fragment, container, false);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Screen size in pixels; it is only passed on to the adapter.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;

        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();

        no_assign = (TextView) view.findViewById(R.id.no_assign);
        no_assign.setVisibility(View.INVISIBLE);
        datePicker =  view.findViewById(R.id.date_picker);
        calendarlayout = view.findViewById(R.id.calendar_layout);

        datePicker.setOnClickListener(this);
        calendarlayout.setOnClickListener(this);

        // The first value is the label shown in the picker text; the second is the query value for
        // the first fetch.
        defaultDate = Utils.dateFormatmmyyyy();
        defaultFormattedDate  = Utils.dateFormatyymmdd();
        datePicker.setText(defaultDate);

        roleId = AppPreferenceHandler.getRoleId(getActivity());
        accessToken = AppPreferenceHandler.getAccessToken(getActivity());
        contextId = AppPreferenceHandler.getContextId(getActivity());
        stringUserId = AppPreferenceHandler.getUserId(getActivity());

        // The dialog is not cancelable, so it blocks the screen until the response or error
        // handler dismisses it.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading Diary History...");
        pDialog.show();
        pDialog.setCancelable(false);

        // The adapter is built after the request is queued. Volley delivers responses on the main
        // thread, so onResponse cannot run before this method returns and listViewAdapter is set.
        getHistoryData(defaultFormattedDate);
        listViewAdapter = new DiaryHistoryAdapter(getActivity(), this, height, width, history);

        return view;
    }

    @Override
    public void onClick(View view) {
        // The calendar row and the date text both open the same picker.
        if (view.getId() == R.id.calendar_layout || view.getId() == R.id.date_picker){
            monthYearPicker();
        }
    }

    /**
     * Opens the picker preset to the current month and year. Both sides use Calendar's zero-based
     * month, so monthOfYear goes straight into Calendar.MONTH.
     */
    private void monthYearPicker(){
        java.util.Calendar c = java.util.Calendar.getInstance();
        int currentYear = c.get(java.util.Calendar.YEAR);
        MonthYearPickerDialogFragment dialogFragment = MonthYearPickerDialogFragment
                .getInstance(c.get(java.util.Calendar.MONTH),currentYear);
        dialogFragment.show(myContext.getSupportFragmentManager(), null);

        dialogFragment.setOnDateSetListener(new MonthYearPickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(int year, int monthOfYear) {
                Calendar selectedDate = Calendar.getInstance();
                int day = selectedDate.get(Calendar.DAY_OF_MONTH);
                // The day is set to 1 before the year and month change, so the month cannot roll
                // over. Today's day is then clamped to the new month's length. For example, the
                // 31st picked into a non-leap February becomes the 28th.
                selectedDate.set(Calendar.DAY_OF_MONTH, 1);
                selectedDate.set(Calendar.YEAR, year);
                selectedDate.set(Calendar.MONTH, monthOfYear );
                selectedDate.set(Calendar.DAY_OF_MONTH, Math.min(day, selectedDate.getActualMaximum(Calendar.DAY_OF_MONTH)));
                // The yyyy-MM-dd string is sent to the server; the MMM-yyyy string becomes the
                // visible label.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat sdfmmm = new SimpleDateFormat("MMM-yyyy");
                defaultFormattedDate = sdf.format(selectedDate.getTime());
                no_assign.setVisibility(View.INVISIBLE);

                // Each pick opens a new blocking dialog, which the request's handlers dismiss.
                pDialog = new ProgressDialog(getActivity());
                pDialog.setMessage("Loading Diary History...");
                pDialog.show();
                pDialog.setCancelable(false);

                getHistoryData(defaultFormattedDate);
                datePicker.setText(sdfmmm.format(selectedDate.getTime()));
            }
        });
    }

    private YearMonthPickerDialog createDialogWithoutDateField() {
        YearMonthPickerDialog pd = new YearMonthPickerDialog(getActivity(), new YearMonthPickerDialog.OnDateSetListener() {
            @Override
            public void onYearMonthSet(int year, int monthOfYear) {
                Calendar selectedDate = Calendar.getInstance();
                int day = selectedDate.get(Calendar.DAY_OF_MONTH);
                selectedDate.set(Calendar.DAY_OF_MONTH, 1);
                selectedDate.set(Calendar.YEAR, year);
                selectedDate.set(Calendar.MONTH, monthOfYear);
                selectedDate.set(Calendar.DAY_OF_MONTH, Math.min(day, selectedDate.getActualMaximum(Calendar.DAY_OF_MONTH)));
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat sdfmmm = new SimpleDateFormat("MMM-yyyy");
                defaultFormattedDate = sdf.format(selectedDate.getTime());
                no_assign.setVisibility(View.INVISIBLE);

                pDialog = new ProgressDialog(getActivity());
                pDialog.setMessage("Loading Diary History...");
                pDialog.show();
                pDialog.setCancelable(false);

                getHistoryData(defaultFormattedDate);
                datePicker.setText(sdfmmm.format(selectedDate.getTime()));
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
        // Back action for the host's OnBackPressedListener. It starts DashboardsActivity.
        Intent intent=new Intent(getActivity(), DashboardsActivity.class);
        startActivity(intent);
    }

    /**
     * Queues a GET for the given yyyy-MM-dd date on the singleton queue and returns that queue.
     * selectedMonth and selectedYear are always sent as 0, and the request uses the retry settings
     * above.
     */
    private RequestQueue getHistoryData(String date) {

        String url = partUrl+"Assignment"+"?date="+date+"&selectedMonth="+0+"&selectedYear="+0;

        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();
        StringRequest strRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responseString) {

                        try {
                            // Parsing refills history, and rebinding the adapter then shows the
                            // new rows. If parsing throws, the binding step is skipped, but
                            // history may already be cleared or partly refilled.
                            receiveDiaryHistoryData(responseString);
                            listView = (ListView) view.findViewById(R.id.diary_history_listView);
                            listView.setAdapter(listViewAdapter);
                            pDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        pDialog.dismiss();
                        Log.d("response", responseString);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                // A network or HTTP error only shows a toast and dismisses the dialog; history and
                // the list are left untouched.
                Toast.makeText(getActivity(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
            }
        }) {

            public Map<String, String> getHeaders() {
                // Headers are built by Utils.getHeaders for the current activity on each send.
                Map<String, String> params = Utils.getHeaders(getActivity());
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        strRequest.setRetryPolicy(new DefaultRetryPolicy(
                VOLLEY_TIMEOUT,
                VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI));

        requestQueue.add(strRequest);
        return requestQueue;
    }

    /**
     * Turns the response, a JSON array of diary objects, into Diary items in history. A missing
     * key for getInt or getString throws JSONException out of the whole parse and keeps the items
     * read so far. An empty array leaves history empty and shows the no-assignments label.
     */
    private void receiveDiaryHistoryData(String response) throws JSONException, ParseException {
        history.clear();
        JSONArray jsonResponseArray = new JSONArray(response);
        if(jsonResponseArray.length() != 0 ){
            for(int i=0; i<jsonResponseArray.length(); ++i){
                ArrayList<String> blobIdList = new ArrayList<>();
                JSONObject jsonDiaryObject = jsonResponseArray.getJSONObject(i);

                newDueDate = null;
                try {
                    // The timestamp is read as yyyy-MM-dd'T'HH:mm:ss in the US locale. A value
                    // that doesn't parse is only printed and leaves newDueDate null.
                    String newDateStr = jsonDiaryObject.getString("dateTimeStamp");
                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",
                            Locale.US);
                    newDueDate = inputFormat.parse(newDateStr);
                } catch (ParseException pe) {
                    System.out.println("Exception :"+pe);
                }
                // Date and time are formatted separately in the default locale; a 14:05 timestamp
                // gives a time of 2:05 PM. Both fall back to "-" when the timestamp could not be
                // parsed.
                SimpleDateFormat sdf9 = new SimpleDateFormat("dd MMM yyyy");
                String dueDate = newDueDate != null ? sdf9.format(newDueDate) : "-";

                SimpleDateFormat sdf10 = new SimpleDateFormat("h:mm a");
                String time = newDueDate != null ? sdf10.format(newDueDate) : "-";

                int assignmentId     =   jsonDiaryObject.getInt("assignmentId");
                String content     =   jsonDiaryObject.getString("content");
                // getString returns a JSON null as the text "null", so an empty value and a null
                // value both display as "-". The same rule applies to the three fields below.
                if(content.equals("") || content.equals("null")){
                    content  =   "-";
                }
                String contentTitle  =   jsonDiaryObject.getString("title");
                if(contentTitle.equals("") || contentTitle.equals("null")){
                    contentTitle  =   "-";
                }
                String subjectName =   jsonDiaryObject.getString("subjectName");
                if(subjectName.equals("") || subjectName.equals("null")){
                    subjectName  =   "-";
                }
                String batchName =   jsonDiaryObject.getString("batchName");
                if(batchName.equals("") || batchName.equals("null")){
                    batchName  =   "-";
                }
                // blobId is read as text. A JSON array of objects yields each object's id, so
                // [{"id":"a"},{"id":"b"}] gives [a, b]. An empty array, an empty string or "null"
                // is kept as a single raw entry. When parsing fails, the list is rebuilt with just
                // the current blobId value, so the list always has at least one element.
                String blobId =   jsonDiaryObject.getString("blobId");
                if(!blobId.equals("null") && !blobId.equals("")){
                    try{
                        JSONArray jsonArray = new JSONArray(blobId);
                        if(jsonArray.length() != 0){
                            blobIdList = new ArrayList<>();
                            for(int j =0; j<jsonArray.length(); ++j){
                                JSONObject jsonObject = jsonArray.getJSONObject(j);
                                blobId = jsonObject.getString("id");
                                blobIdList.add(blobId);
                            }
                        }else{
                            blobIdList = new ArrayList<>();
                            blobIdList.add(blobId);
                        }
                    }catch (JSONException e){
                        blobIdList = new ArrayList<>();
                        blobIdList.add(blobId);
                        e.printStackTrace();
                    }
                }else{
                    blobIdList = new ArrayList<>();
                    blobIdList.add(blobId);
                }


                Diary diary = new Diary();
                diary.setSubjectName(subjectName);
                diary.setBatchName(batchName);
                diary.setContent(content);
                diary.setContentTitle(contentTitle);
                diary.setDueDate(dueDate);
                // The time is stored with a leading "| " separator, for example "| 2:05 PM".
                diary.setTime("| "+time);
                // The numeric assignment id is stored as text.
                diary.setAssigmentId(String.valueOf(assignmentId));

                diary.setBlob(blobIdList);

                history.add(diary);
            }
        }else{
            no_assign.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void viewSubmission(Diary diary) {
        // Adapter callback. It opens DiaryHistorySubmissionActivity from the attached activity,
        // passing the tapped Diary as an extra under Constants.DIARYHISTORYOBJECT.
        myContext.startActivity(new Intent(getActivity(), DiaryHistorySubmissionActivity.class)
                .putExtra(Constants.DIARYHISTORYOBJECT, diary));
    }
}
