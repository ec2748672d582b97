/*
 * Lists the subjects of a schedule, one row each, with a comment field and a checkbox, and posts a
 * subject-wise absence record for today when a checkbox is clicked. On every bind it first merges
 * the server records (subjectId with reasonArray and isDeletedarray) into the per-row lists
 * reasonSubjectArray and isDeletedSubjectArray by matching ids in subjectIdArray. It then fills
 * the row from those lists. A click reads the row's subject id and the current comment text and
 * passes them to submitSubjectSchedules. That method sends a JSON POST with bearer and context
 * headers and opens the dashboard on success.
 */
package com.norvetia.android.edumarshal.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.activities.DashboardsActivity;
import com.norvetia.android.edumarshal.activities.SubjectSchedulesActivity;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//This executes the list of subject list
public class SubjectSchedulesAttendanceListAdapter extends ArrayAdapter {
    Context context;

    /**
     * subjectIdArray, subName, reasonSubjectArray and isDeletedSubjectArray are indexed by row
     * position and must be at least as long as subName.
     */
    ArrayList<String> sub_batch = new ArrayList<>();
    ArrayList<String> subjectIdArray = new ArrayList<>();
    ArrayList<String> subName = new ArrayList<>();
    ArrayList<Boolean> isDeletedSubjectArray = new ArrayList<>();

    /**
     * subjectId, isDeletedarray and reasonArray are parallel lists of saved records; entry i of
     * each belongs to the same record.
     */
    ArrayList<String> subjectId = new ArrayList<>();
    ArrayList<Boolean> isDeletedarray = new ArrayList<>();
    ArrayList<String> reasonArray = new ArrayList<>();

    ArrayList<String> reasonSubjectArray = new ArrayList<>();

    /**
     * Today's date as yyyy-MM-dd, rewritten on every getView; the click handler reads this field
     * when it runs, not the value from that row's bind.
     */
    String date="";

    /**
     * Set by each checkbox click to the box's new checked state.
     */
    Boolean isCheckBool = true;

    DialogsUtils dialogsUtils;

    Url apiUrl;
    String partUrl;

    String accessToken,contextId,roleId,userIdString;

    public SubjectSchedulesAttendanceListAdapter(@NonNull SubjectSchedulesActivity context, @NonNull ArrayList<String> sub_batch, @NonNull ArrayList<String> subjectIdArray,
                                                 @NonNull ArrayList<String> subName, String accessToken,String contextId,String roleId,String userIdString,
                                                 ArrayList<String> subjectId,ArrayList<Boolean> isDeletedarray,ArrayList<String> reasonArray,
                                                 ArrayList<String> reasonSubjectArray,ArrayList<Boolean> isDeletedSubjectArray) {
        // subName is handed to ArrayAdapter, so the number of rows is the size of subName.
        super(context, R.layout.subject_schedual_subject_name_listview, subName);
        this.context = context;
        this.sub_batch = sub_batch;
        this.subjectIdArray = subjectIdArray;
        this.subName = subName;
        this.reasonSubjectArray = reasonSubjectArray;
        this.accessToken = accessToken;
        this.contextId = contextId;
        this.roleId = roleId;
        this.userIdString = userIdString;
        this.subjectId = subjectId;
        this.isDeletedarray = isDeletedarray;
        this.reasonArray = reasonArray;
        this.isDeletedSubjectArray=isDeletedSubjectArray;
        Log.d("isDeletedSubjectArray",String.valueOf(isDeletedSubjectArray));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder finalViewHolder;
        final ViewHolder viewHolder;


        // Rows are inflated only when no recycled view is offered; a recycled row keeps its holder
        // in the view tag, so findViewById runs once per inflated row.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.subject_schedual_subject_name_listview, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.SubjectName = (TextView) convertView.findViewById(R.id.sub_name);
            viewHolder.comment = (EditText) convertView.findViewById(R.id.comment_3_letter);
            viewHolder.submit = (CheckBox) convertView.findViewById(R.id.submit_btn);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        finalViewHolder = viewHolder;
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        date = sdf.format(cal.getTime());
        Log.d("date", date);
        String subjectNameStr = subName.get(position);
        viewHolder.SubjectName.setText(subjectNameStr);

        // Walks every saved record and copies its reason and deleted flag to the row whose subject
        // id matches. Because the caller's lists are held by reference, these writes reach the
        // caller too. For example, with subjectIdArray ["7","9"] and a record subjectId "9",
        // reason "ill", isDeleted false, index is 1, so reasonSubjectArray[1] becomes "ill" and
        // row 1's box shows checked.
        for (int i =0;i<subjectId.size();i++){
            if(subjectIdArray.contains(subjectId.get(i))
                    && !(reasonArray.get(i).equals("null"))) {
                // indexOf returns the first match, so if a subject id appears twice in
                // subjectIdArray only its first row is updated.
                int index = subjectIdArray.indexOf(subjectId.get(i));
                Log.d("index",String.valueOf(index));
                reasonSubjectArray.set(index,reasonArray.get(i));
            }
            if(subjectIdArray.contains(subjectId.get(i))) {
                int index = subjectIdArray.indexOf(subjectId.get(i));
                // The deleted flag is copied even when the reason was skipped; isDeletedarray must
                // be at least as long as subjectId.
                isDeletedSubjectArray.set(index,isDeletedarray.get(i));
                Log.d("index",String.valueOf(index));
            }

        }

        //Show reason array to edit text view of the subject present on that particular position
        viewHolder.comment.setText(reasonSubjectArray.get(position));

        //Show isDeleted array to checkbox (if it is TRUE then it appears as unchecked and
        // if it false then it appears as checked)
        if (isDeletedSubjectArray.get(position)){
            viewHolder.submit.setChecked(false);
        } else {
            viewHolder.submit.setChecked(true);
        }

        // The listener is replaced on every bind, so a recycled row always acts on its current
        // position rather than the one it was first built for.
        viewHolder.submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                // Checked and unchecked clicks send the same request, with the subject id, the
                // current comment text and today's date; only isCheckBool differs between the two
                // branches.
                if (!cb.isChecked()) {
                    isCheckBool = false;
                    String subjectIdIndex = subjectIdArray.get(position);
                    Log.d("subjectIdIndex", subjectIdIndex);
                    String commentStr = finalViewHolder.comment.getText().toString();
                    Log.d("commentStr", commentStr);
                    submitSubjectSchedules(subjectIdIndex, commentStr, date);
                } else {
                    isCheckBool = true;
                    String subjectIdIndex = subjectIdArray.get(position);
                    Log.d("subjectIdIndex", subjectIdIndex);
                    String commentStr = finalViewHolder.comment.getText().toString();
                    Log.d("commentStr", commentStr);
                    submitSubjectSchedules(subjectIdIndex, commentStr, date);

                }
            }
        });


        return convertView;
    }

    // Post request to the web api
    private RequestQueue submitSubjectSchedules(final String subjectIdIndex, final String commentStr, final String date) {

        dialogsUtils = new DialogsUtils();
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        // The endpoint is the base path from Url.volleyApi with the action name appended.
        String createUrl = partUrl + "AttendanceSubjectWiseNoCountAbsentDay";

        RequestQueue queue = SingletonRequestQueue.getInstance(context).getRequestQueue();

        final JSONObject object = new JSONObject();
        // The reason key is added only when the comment is non-empty, so an empty comment posts
        // just subjectId and absentDate.
        if (!commentStr.equals("")) {
            try {
                object.put("subjectId", subjectIdIndex);
                object.put("absentDate", date);
                object.put("reason", commentStr);

                Log.d("subjectIdIndex", subjectIdIndex);
                Log.d("date", date);
                Log.d("commentStr", commentStr);
                Log.d("object", object.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {

            try {
                object.put("subjectId", subjectIdIndex);
                object.put("absentDate", date);

                Log.d("subjectIdIndex", subjectIdIndex);
                Log.d("date", date);
                Log.d("object", object.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, createUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // On success the user is sent to the dashboard, which leaves this list
                        // screen behind.
                        Toast.makeText(context, R.string.success, Toast.LENGTH_SHORT).show();
                        dialogsUtils.dismissProgressDialog();
                        Intent intent = new Intent(context, DashboardsActivity.class);
                        context.startActivity(intent);
                        Log.d("strPostRequest response", String.valueOf(response));
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // A 403 reply shows a message that the entry was already filled; every
                        // error, 403 or not, ends by dismissing the dialog and logging.
                        if (error.networkResponse != null) {
                            if (error.networkResponse.statusCode == 403) {
                                Toast.makeText(context, "You have already filled up..", Toast.LENGTH_LONG).show();
                                dialogsUtils.dismissProgressDialog();
                            }
                        }

                        dialogsUtils.dismissProgressDialog();
                        Log.e("error", error.toString());
                    }
                }) {
            // The body is the JSON object built above, encoded as UTF-8 to match the
            // application/json content type below.
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return object.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    uee.printStackTrace();
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() {
                // Each request carries the access token as a bearer token along with the context,
                // user and role ids held by this adapter.
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-contextID", contextId);
                headers.put("X-UserId", userIdString);
                headers.put("X-RX", roleId);
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // A timeout of 100000 ms with zero retries, so the request is sent once; with no retries
        // the 2.0 backoff multiplier is never applied.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                0, 2.0f
        ));

        queue.add(stringRequest);
        return queue;

    }

    private static class ViewHolder {
        TextView SubjectName;
        EditText comment;
        CheckBox submit;

    }


}
