/*
 * Binds teacher assignment records to RecyclerView rows showing batch, subject, title, content and
 * due date with time, and wires three per-row actions. Long content gets a read-more link that
 * opens a DiaryHistoryDialog with the full text. The seen-by icon shows a progress dialog and
 * fetches read status from the UserAssignmentReadStatus endpoint. The download icon hands the
 * row's blob ids to the hosting activity through IAssignmentListener. In the seen-by flow,
 * receiveStudentSeenList fills stName, dateArray and timeArray, and the response handler passes
 * them to DiaryHistoryStudentSeenDialog together with the height and width given at construction.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.Interface.IAssignmentListener;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.TeacherAssignmentListActivity;
import com.norvetia.android.edumarshal.dialog.DiaryHistoryDialog;
import com.norvetia.android.edumarshal.dialog.DiaryHistoryStudentSeenDialog;
import com.norvetia.android.edumarshal.model.TeacherAssignmentModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherAssignmentListAdapter extends RecyclerView.Adapter<TeacherAssignmentListAdapter.MyViewHolder> {
    private ArrayList<TeacherAssignmentModel> assignmentModels;
    private Context context;
    /**
     * Parallel lists rebuilt on each seen-by response; index i in stName, dateArray and timeArray
     * describes the same student.
     */
    private ArrayList<String> stName;
    private Url apiUrl;
    private String partUrl;
    private ArrayList<String> dateArray, timeArray;
    /**
     * Used only to size the seen-by dialog.
     */
    private int height, width;
    private DialogsUtils dialogsUtils;
    private IAssignmentListener listener;

    public TeacherAssignmentListAdapter(Context context, ArrayList<TeacherAssignmentModel> assignmentModels, int height, int width) {
        this.context = context;
        this.assignmentModels = assignmentModels;
        this.height = height;
        this.width = width;
        // Use the hosting assignment list activity as download listener
        if (context instanceof TeacherAssignmentListActivity) {
            this.listener = (TeacherAssignmentListActivity) context;
        } else {
            // With any other host the download icon still shows, but clicks on it do nothing.
            this.listener = null;
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.assignment_history_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        // Recreated on every bind. partUrl is also recomputed here, so getSeenStudents relies on
        // at least one row having been bound before it builds its URL.
        dialogsUtils = new DialogsUtils();
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();

        holder.batchTv.setText(assignmentModels.get(position).getBatchNameArray());
        holder.subjectTv.setText(assignmentModels.get(position).getSubjectNameArray());
        holder.titleTv.setText(assignmentModels.get(position).getContent_title_list());

        // The threshold is 25 characters: a 30-character content shows the link and a 25-character
        // one hides it. The else branch resets visibility for recycled holders.
        if (assignmentModels.get(position).getContent_list().length() > 25) {
            holder.readMore.setVisibility(View.VISIBLE);
            holder.readMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DiaryHistoryDialog().showDialog(context, assignmentModels.get(position).getContent_list(),
                            assignmentModels.get(position).getContent_title_list());
                }
            });
        } else {
            holder.readMore.setVisibility(View.GONE);
        }
        holder.contentTv.setText(assignmentModels.get(position).getContent_list());
        // Due date and time are joined with a single space.
        String dateTime = assignmentModels.get(position).getDueDate_list() + " " + assignmentModels.get(position).getTime_list();
        holder.dateTimeTv.setText(dateTime);

        holder.seenBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the adapter's context to be an AppCompatActivity. The dialog
                // is dismissed by the response or error handler of the request started next.
                dialogsUtils.showProgressDialogs((AppCompatActivity) context, "Loading Please wait...");
                getSeenStudents(assignmentModels.get(position).getAssignmentId());
            }
        });

        // Runs on every bind so a recycled holder's download icon matches the current row.
        hideDownloadView(position, holder);

        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loop picks the entry whose index equals the bound position and passes its
                // blob ids unfiltered to the listener.
                for (int s = 0; s < assignmentModels.size(); s++) {
                    if (s == position) {
                        ArrayList<String> currentList = assignmentModels.get(s).getBlobIds();
                        // Delegate download to listener
                        if (listener != null) {
                            listener.downloadFile(currentList);
                        }
                    }
                }
            }
        });

    }

    /**
     * Hides the icon first, then lets each blob id of the row's entry set visibility in turn, so
     * the last id decides. ["x", "null"] ends hidden, ["null", "x"] ends visible, and an empty
     * list stays hidden.
     */
    private void hideDownloadView(int position, @NonNull MyViewHolder holder) {
        holder.download.setVisibility(View.GONE);
        for (int s = 0; s < assignmentModels.size(); s++) {
            ArrayList<String> currentList = assignmentModels.get(s).getBlobIds();
            for (int k = 0; k < currentList.size(); k++) {
                if (s == position) {
                    if (currentList.get(k).equals("null") || currentList.get(k).equals("[]")) {
                        holder.download.setVisibility(View.GONE);
                    } else {
                        holder.download.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

    }

    /**
     * Builds and enqueues a GET on the shared Volley queue. The result arrives asynchronously in
     * the listeners below, which are the only places the progress dialog is dismissed.
     */
    private RequestQueue getSeenStudents(String assignmentId) {
        String url = partUrl + "UserAssignmentReadStatus?assignmentId=" + assignmentId;
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(context).getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String Response) {
                        try {
                            // Parsing happens before the dialog is shown, so a JSON or date-parse
                            // failure skips the dialog and shows the API error toast instead.
                            receiveStudentSeenList(Response);
                            new DiaryHistoryStudentSeenDialog().showDialog(context, stName, height, width,
                                    dateArray,timeArray);
                            dialogsUtils.dismissProgressDialog();

                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            Toast.makeText(context, R.string.api_error, Toast.LENGTH_SHORT).show();
                            dialogsUtils.dismissProgressDialog();

                        }
                        // Runs after the try/catch on both the success and the parse-failure path.
                        Log.d("response", Response);
                        dialogsUtils.dismissProgressDialog();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", error.toString());
                        Toast.makeText(context, R.string.api_error, Toast.LENGTH_SHORT).show();
                        dialogsUtils.dismissProgressDialog();

                    }

                }) {
            @Override
            public Map<String, String> getHeaders() {
                // Every request carries the headers built by Utils.getHeaders for this context.
                return Utils.getHeaders(context);
            }
        };

        // Volley grows the timeout by twice its current value on each retry: 100000, then 300000,
        // then 900000 ms, for up to 3 retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2F));
        requestQueue.add(stringRequest);
        // The click handler discards the returned queue.
        return requestQueue;
    }

    /**
     * Expects a JSON array of objects with studentName and lastViewTime in yyyy-MM-dd'T'HH:mm:ss
     * form; a missing key or another format throws and leaves the lists partly filled. For
     * example, a lastViewTime at 14:05:00 gives "02:05 PM" under an English default locale, with
     * the date as dd-MM-yyyy. Names are upper-cased, and an empty array yields three empty lists.
     */
    private void receiveStudentSeenList(String response) throws JSONException, ParseException {
        stName = new ArrayList<>();
        timeArray = new ArrayList<>();
        dateArray = new ArrayList<>();

        JSONArray jsonArray = new JSONArray(response);
        if (!(jsonArray.length() == 0)) {
            for (int p = 0; p < jsonArray.length(); p++) {
                JSONObject object = jsonArray.getJSONObject(p);
                String studentName = object.getString("studentName");
                String time = object.getString("lastViewTime");
                DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                DateFormat timeFormat = new SimpleDateFormat("hh:mm a");
                DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                Date date = inputFormat.parse(time);
                String finalTime = timeFormat.format(date);
                String finalDate = dateFormat.format(date);
                stName.add(studentName.toUpperCase());
                timeArray.add(finalTime);
                dateArray.add(finalDate);
            }
        }
    }

    @Override
    public int getItemCount() {
        return assignmentModels.size();
    }

    /**
     * Holds the row's views, looked up once per inflated item layout.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView batchTv, subjectTv, titleTv, contentTv, dateTimeTv, readMore;
        ImageView seenBy, download;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            batchTv = itemView.findViewById(R.id.tv_batch);
            subjectTv = itemView.findViewById(R.id.tv_subject);
            titleTv = itemView.findViewById(R.id.tv_content_title);
            contentTv = itemView.findViewById(R.id.content);
            contentTv = itemView.findViewById(R.id.content);
            readMore = itemView.findViewById(R.id.tv_read_more);
            dateTimeTv = itemView.findViewById(R.id.date_time);
            seenBy = itemView.findViewById(R.id.seen_by);
            download = itemView.findViewById(R.id.assignment_download);
        }
    }
}
