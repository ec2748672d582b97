/*
 * Lists diary history entries, each row showing title, due date, time, batch and subject, with
 * four tappable labels. getView tags each label with its row position and makes the adapter their
 * click listener; onClick reads the tag and branches on the view id. Download passes the entry's
 * attachments to TeachersDiaryActivity when that is the context. Read more opens
 * DiaryHistoryDialog, and submissions go to the fragment's viewSubmission. Seen history shows a
 * blocking progress dialog, sends a Volley GET for the entry's read status, and turns the JSON
 * reply into three parallel lists for DiaryHistoryStudentSeenDialog. partUrl is only set in
 * getView, so it is ready by the time any row can be clicked.
 */
package com.norvetia.android.edumarshal.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.Interface.IAssignmentListener;
import com.norvetia.android.edumarshal.Interface.IDiaryHistoryListener;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.BaseActivity;
import com.norvetia.android.edumarshal.activities.DashboardsActivity;
import com.norvetia.android.edumarshal.activities.TeachersDiaryActivity;
import com.norvetia.android.edumarshal.dialog.DiaryHistoryDialog;
import com.norvetia.android.edumarshal.dialog.DiaryHistoryStudentSeenDialog;
import com.norvetia.android.edumarshal.fragments.DiaryHistoryFragment;
import com.norvetia.android.edumarshal.model.Diary;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiaryHistoryAdapter extends ArrayAdapter implements View.OnClickListener {
    /**
     * These feed DefaultRetryPolicy: a 30 s first timeout, up to 3 retries, each adding twice the
     * current timeout, so 30 s grows to 90 s and then 270 s.
     */
    public static final float VOLLEY_BACKUP_MULTI = 2.0f;
    public static final int VOLLEY_MAX_RETRIES = 3;
    public static final int VOLLEY_TIMEOUT = 30000;
    private IAssignmentListener assignmentListener;
    BaseActivity activity;
    Url apiUrl;
    ArrayList<String> dateArray;
    Context context;
    int height;
    LayoutInflater inflater;
    IDiaryHistoryListener listener;
    ProgressDialog pDialog;
    String partUrl;
    ArrayList<String> stName;
    ArrayList<String> timeArray;
    View view;
    int width;
    ArrayList<Diary> history;

    /**
     * height and width are only passed on to the seen-students dialog. The download handler is set
     * only when the context is a TeachersDiaryActivity; otherwise it stays null and download taps
     * do nothing.
     */
    public DiaryHistoryAdapter(Context context, DiaryHistoryFragment listener, int height, int width, ArrayList<Diary> history) {
        super(context, R.layout.diary_history_listview_new, history);
        this.context = context;
        this.listener = listener;
        this.height = height;
        this.width = width;
        this.history = history;
        this.assignmentListener = context instanceof TeachersDiaryActivity ? (TeachersDiaryActivity) context : null;
    }

    /**
     * The URL is partUrl plus the read-status path with the assignment id appended as given. Both
     * the success and failure paths dismiss pDialog, so onClick must create it before calling
     * this.
     */
    private RequestQueue getSeenStudents(final String str) {
        String roleId = AppPreferenceHandler.getRoleId(this.context);
        String accessToken = AppPreferenceHandler.getAccessToken(this.context);
        String userId = AppPreferenceHandler.getUserId(this.context);
        String contextId = AppPreferenceHandler.getContextId(this.context);
        StringBuilder sb = new StringBuilder();
        sb.append(this.partUrl);
        sb.append("UserAssignmentReadStatus?assignmentId=");
        sb.append(str);
        String url = sb.toString();
        // The app-wide queue from SingletonRequestQueue is used instead of creating a new queue
        // per request.
        RequestQueue newRequestQueue = SingletonRequestQueue.getInstance(this.context).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            public void onResponse(String str) {
                try {
                    // Parsing must come first because it rebuilds stName, dateArray and timeArray,
                    // which the dialog receives.
                    DiaryHistoryAdapter.this.receiveStudentSeenList(str);
                    new DiaryHistoryStudentSeenDialog().showDialog(DiaryHistoryAdapter.this.context, DiaryHistoryAdapter.this.stName, DiaryHistoryAdapter.this.height, DiaryHistoryAdapter.this.width, DiaryHistoryAdapter.this.dateArray, DiaryHistoryAdapter.this.timeArray);
                    DiaryHistoryAdapter.this.pDialog.dismiss();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    DiaryHistoryAdapter.this.pDialog.dismiss();
                }
                Log.d("response", str);
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("error", volleyError.toString());
                Toast.makeText(DiaryHistoryAdapter.this.context, R.string.internet_error, Toast.LENGTH_SHORT).show();
                DiaryHistoryAdapter.this.pDialog.dismiss();
                // On any network failure, after the toast, the user is sent to DashboardsActivity.
                Intent intent = new Intent(DiaryHistoryAdapter.this.context, DashboardsActivity.class);
                DiaryHistoryAdapter.this.context.startActivity(intent);
            }
        }) {
            // The request headers come from Utils.getHeaders, overriding Volley's empty default.
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(DiaryHistoryAdapter.this.context);
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(DiaryHistoryAdapter.VOLLEY_TIMEOUT, DiaryHistoryAdapter.VOLLEY_MAX_RETRIES, DiaryHistoryAdapter.VOLLEY_BACKUP_MULTI));
        newRequestQueue.add(request);
        return newRequestQueue;
    }

    /**
     * Expects a JSON array of objects with studentName and lastViewTime in yyyy-MM-dd'T'HH:mm:ss
     * form. Each item adds the upper-cased name, a 12-hour time such as 02:05 PM for 14:05:00, and
     * a dd-MM-yyyy date. The three lists are recreated on each call. A bad timestamp throws midway
     * and leaves them partly filled. The formatters use the default locale, so the AM/PM marker
     * and upper-casing follow device settings.
     */
    private void receiveStudentSeenList(String str) throws JSONException, ParseException {
        this.stName = new ArrayList<>();
        this.timeArray = new ArrayList<>();
        this.dateArray = new ArrayList<>();
        JSONArray jSONArray = new JSONArray(str);
        if (jSONArray.length() != 0) {
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                String string = jSONObject.getString("studentName");
                String string2 = jSONObject.getString("lastViewTime");
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("hh:mm a");
                SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat("dd-MM-yyyy");
                Date parse = simpleDateFormat.parse(string2);
                String timeString = simpleDateFormat2.format(parse);
                String dateString = simpleDateFormat3.format(parse);
                this.stName.add(string.toUpperCase());
                this.timeArray.add(timeString);
                this.dateArray.add(dateString);
            }
        }
    }

    /**
     * Each call resets partUrl from Url.volleyApi, inflates a fresh row instead of reusing
     * convertView, and stores that row in the view field.
     */
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        this.apiUrl = new Url();
        this.partUrl = this.apiUrl.volleyApi();
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.view = this.inflater.inflate(R.layout.assignment_history_item, viewGroup, false);
        TextView textView = (TextView) this.view.findViewById(R.id.assi_download_tv);
        TextView textView2 = (TextView) this.view.findViewById(R.id.assi_title_tv);
        TextView textView3 = (TextView) this.view.findViewById(R.id.assi_date_tv);
        TextView textView4 = (TextView) this.view.findViewById(R.id.assi_time_tv);
        TextView textView5 = (TextView) this.view.findViewById(R.id.assi_read_more_tv);
        TextView textView6 = (TextView) this.view.findViewById(R.id.assi_seen_history_tv);
        TextView textView7 = (TextView) this.view.findViewById(R.id.assi_class_tv);
        TextView textView8 = (TextView) this.view.findViewById(R.id.assi_sub_tv);
        TextView textView9 = (TextView) this.view.findViewById(R.id.assi_subm_tv);
        textView2.setText(this.history.get(i).getContentTitle());
        textView3.setText(this.history.get(i).getDueDate());
        textView4.setText(this.history.get(i).getTime());
        textView7.setText(this.history.get(i).getBatchName());
        textView8.setText(this.history.get(i).getSubjectName());
        // Each label carries its row position as an Integer, and onClick uses it to find the Diary
        // entry.
        textView.setTag(Integer.valueOf(i));
        textView6.setTag(Integer.valueOf(i));
        textView5.setTag(Integer.valueOf(i));
        textView5.setOnClickListener(this);
        textView.setOnClickListener(this);
        textView9.setTag(Integer.valueOf(i));
        textView9.setOnClickListener(this);
        textView6.setOnClickListener(this);
        // The download link follows the attachment entries; a "null" entry hides it
        ArrayList<String> blob = this.history.get(i).getBlob();
        // The loop stops at the first "null". So with attachments A and "null", the link is first
        // shown and then hidden. With an empty list, the visibility set in the layout stays.
        for (int i2 = 0; i2 < blob.size(); i2++) {
            if (blob.get(i2).equals("null")) {
                textView.setVisibility(View.GONE);
                break;
            } else {
                textView.setVisibility(View.VISIBLE);
            }
        }
        return this.view;
    }

    /**
     * Every clickable label has an Integer tag set in getView, so the cast here relies on clicks
     * coming only from those labels.
     */
    public void onClick(View clickedView) {
        ArrayList<String> arrayList;
        int intValue = ((Integer) clickedView.getTag()).intValue();
        switch (clickedView.getId()) {
            case R.id.assi_download_tv:
                arrayList = this.history.get(intValue).getBlob();
                // With no download handler, the tap is ignored.
                if (this.assignmentListener != null) {
                    this.assignmentListener.downloadFile(arrayList);
                    return;
                }
                return;
            case R.id.assi_read_more_tv:
                new DiaryHistoryDialog().showDialog(this.context, this.history.get(intValue).getContent(), this.history.get(intValue).getContentTitle());
                return;
            case R.id.assi_seen_history_tv:
                // The dialog is not cancelable, so the user waits until getSeenStudents' response
                // or error callback dismisses it.
                this.pDialog = new ProgressDialog(this.context);
                this.pDialog.setMessage("Loading Student's Name...");
                this.pDialog.show();
                this.pDialog.setCancelable(false);
                getSeenStudents(this.history.get(intValue).getAssigmentId());
                return;
            case R.id.assi_subm_tv:
                // The whole Diary entry is handed to the fragment, which decides how to show its
                // submissions.
                this.listener.viewSubmission(this.history.get(intValue));
                return;
            default:
                return;
        }
    }
}
