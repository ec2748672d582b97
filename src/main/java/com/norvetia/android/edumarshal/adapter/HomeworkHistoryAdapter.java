/*
 * Builds one list row per Diary assignment in an ArrayAdapter and handles the row's four tappable
 * texts in a single onClick switch keyed on view id, with the row position stored in each view's
 * tag. Download taps go to TeachersHomeworkActivity when that activity is the context, and
 * read-more opens DiaryHistoryDialog. Submission taps go to the fragment listener. Seen-history
 * taps run a GET for the students who viewed the assignment, with a progress dialog held in
 * pDialog; the response is parsed into three parallel lists and shown in
 * DiaryHistoryStudentSeenDialog.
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
import com.norvetia.android.edumarshal.activities.TeachersHomeworkActivity;
import com.norvetia.android.edumarshal.dialog.DiaryHistoryDialog;
import com.norvetia.android.edumarshal.dialog.DiaryHistoryStudentSeenDialog;
import com.norvetia.android.edumarshal.fragments.HomeWorkHistoryFragment;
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

public class HomeworkHistoryAdapter extends ArrayAdapter implements View.OnClickListener {

    Context context;
    int width;
    int height;
    ArrayList<Diary> history;
    LayoutInflater inflater;
    BaseActivity activity;
    /**
     * Receives viewSubmission calls. The constructor stores a HomeWorkHistoryFragment here, so
     * that fragment has to implement IDiaryHistoryListener.
     */
    IDiaryHistoryListener listener;
    ProgressDialog pDialog;
    /**
     * These three lists are rebuilt together by receiveStudentSeenList, and index i in each of
     * them describes the same student.
     */
    ArrayList<String> stName;
    ArrayList<String> timeArray;
    ArrayList<String> dateArray;
    private IAssignmentListener assignmentListener;
    Url apiUrl;
    String partUrl;
    public HomeworkHistoryAdapter(Context context, HomeWorkHistoryFragment listener, int height, int width,
                                  ArrayList<Diary> history) {
        // The super call registers diary_history_listview_new and the history list, which sets the
        // item count. getView, however, inflates assignment_history_item.
        super(context, R.layout.diary_history_listview_new, history);
        this.context = context;
        this.listener = listener;
        this.height = height;
        this.width = width;
        this.history = history;
        // Download taps are forwarded only when the context is TeachersHomeworkActivity. Anywhere
        // else assignmentListener stays null and onClick skips the download.
        if (context instanceof TeachersHomeworkActivity) {
            this.assignmentListener = (TeachersHomeworkActivity) context;
        } else {
            this.assignmentListener = null;
        }
    }

    View itemView;



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // partUrl is set on each getView, and getSeenStudents builds its URL from it. This works
        // because a seen-history tap can only come from a row that this method has already built.
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call; convertView is not reused.
        itemView = inflater.inflate(R.layout.assignment_history_item, parent, false);

        TextView downloadTv = (TextView)itemView.findViewById(R.id.assi_download_tv);
        TextView title = (TextView)itemView.findViewById(R.id.assi_title_tv);
        TextView date = (TextView)itemView.findViewById(R.id.assi_date_tv);
        TextView time = (TextView)itemView.findViewById(R.id.assi_time_tv);
        TextView readMore = (TextView)itemView.findViewById(R.id.assi_read_more_tv);
        TextView seenHistoryTv = (TextView)itemView.findViewById(R.id.assi_seen_history_tv);
        TextView className = (TextView)itemView.findViewById(R.id.assi_class_tv);
        TextView subName = (TextView)itemView.findViewById(R.id.assi_sub_tv);
        TextView submTv = (TextView)itemView.findViewById(R.id.assi_subm_tv);

        title.setText(history.get(position).getContentTitle());
        date.setText(history.get(position).getDueDate());
        time.setText(history.get(position).getTime());
        className.setText(history.get(position).getBatchName());
        subName.setText(history.get(position).getSubjectName());
        // Each view wired to this onClick gets its position as a tag, so the int cast in onClick
        // always finds an Integer.
        downloadTv.setTag(position);
        seenHistoryTv.setTag(position);
        readMore.setTag(position);
        readMore.setOnClickListener(this);
        downloadTv.setOnClickListener(this);
        submTv.setTag(position);
        submTv.setOnClickListener(this);
        seenHistoryTv.setOnClickListener(this);
        // The download text is hidden as soon as any blob id equals the string "null". For
        // ["a","null"], index 0 makes it visible, then index 1 hides it and breaks out of the
        // loop. An empty list leaves the visibility the layout sets.
        ArrayList<String> blob = history.get(position).getBlob();
        for (int i = 0; i < blob.size(); i++) {
            if (blob.get(i).equals("null")) {
              downloadTv.setVisibility(View.GONE);
              break;
            } else {
                downloadTv.setVisibility(View.VISIBLE);
            }
        }
        return itemView;
    }

    /**
     * Fetches the read status for one assignment, using headers from Utils.getHeaders. onClick
     * shows pDialog before calling this, and every callback path here dismisses it.
     */
    private RequestQueue getSeenStudents(String id) {
        AppPreferenceHandler.getRoleId(context);
        AppPreferenceHandler.getAccessToken(context);
        AppPreferenceHandler.getUserId(context);
        AppPreferenceHandler.getContextId(context);
        String url = partUrl + "UserAssignmentReadStatus?assignmentId=" + id;
        RequestQueue queue = SingletonRequestQueue.getInstance(context).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The seen-students dialog opens only if the whole array parses. On a
                            // JSONException or ParseException the progress dialog is closed and
                            // nothing is shown.
                            receiveStudentSeenList(response);
                            DiaryHistoryStudentSeenDialog dialog = new DiaryHistoryStudentSeenDialog();
                            dialog.showDialog(context, stName, height, width,dateArray, timeArray);
                            pDialog.dismiss();
                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            pDialog.dismiss();
                        }
                        Log.d("response", response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the user gets a toast and a new DashboardsActivity
                // is started from the adapter's context.
                Log.e("error", error.toString());
                Toast.makeText(context, R.string.internet_error, Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
                Intent dashboard = new Intent(context, DashboardsActivity.class);
                context.startActivity(dashboard);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(context);
            }
        };
        // With a multiplier of 2, each retry adds twice the current timeout, giving up to four
        // attempts at 30000, 90000, 270000 and 810000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT,
                VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        queue.add(stringRequest);
        return queue;
    }
    public static final float VOLLEY_BACKUP_MULTI = 2f;
    public static final int VOLLEY_MAX_RETRIES = 3;
    public static final int VOLLEY_TIMEOUT = 30000;


    /**
     * Replaces all three lists on each call so that results from an earlier tap do not mix in. An
     * empty array gives empty lists, and the dialog still opens with them.
     */
    private void receiveStudentSeenList(String res) throws JSONException, ParseException {
        stName = new ArrayList<>();
        timeArray = new ArrayList<>();
        dateArray = new ArrayList<>();
        final JSONArray completedArray = new JSONArray(res);
        if (completedArray.length() != 0) {
            for (int r = 0; r < completedArray.length(); r++) {
                JSONObject obj = completedArray.getJSONObject(r);
                String name = obj.getString("studentName");
                String time = obj.getString("lastViewTime");
                // lastViewTime must match yyyy-MM-dd'T'HH:mm:ss or parse throws ParseException. A
                // time part of 14:05:00 becomes "02:05 PM", and the date is reordered to
                // dd-MM-yyyy. All three formatters use the device's default locale and time zone.
                SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                SimpleDateFormat timeFormatter = new SimpleDateFormat("hh:mm a");
                SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");
                Date newDate = spf.parse(time);
                String actualTime = timeFormatter.format(newDate);
                String actualDate = dateFormatter.format(newDate);
                // Names are upper-cased, and the three adds run together so the lists stay aligned
                // by index.
                stName.add(name.toUpperCase());
                timeArray.add(actualTime);
                dateArray.add(actualDate);

            }
        }
    }

    @Override
    public void onClick(View v) {
        // The position is read from the tapped view's tag, which getView set for that row.
        int position = (int)v.getTag();
        switch (v.getId()) {
            case R.id.assi_download_tv:
                ArrayList<String> blobIdList = history.get(position).getBlob();
                if (assignmentListener != null) {
                    assignmentListener.downloadFile(blobIdList);
                }
                break;
            case R.id.assi_read_more_tv:
                DiaryHistoryDialog dialog = new DiaryHistoryDialog();
                dialog.showDialog(context,history.get(position).getContent(), history.get(position).getContentTitle());
                break;
            case R.id.assi_seen_history_tv:
                // The progress dialog is not cancelable, so the user waits until a request
                // callback dismisses it.
                pDialog = new ProgressDialog(context);
                pDialog.setMessage("Loading Student's Name...");
                pDialog.show();
                pDialog.setCancelable(false);
                getSeenStudents(history.get(position).getAssigmentId());
                break;
            case R.id.assi_subm_tv:
                // Passes the whole Diary item to the fragment listener.
                listener.viewSubmission(history.get(position));
                break;
        }
    }
}
