/*
 * Shows circulars as RecyclerView rows with date, title, a plain-text form of the HTML content, an
 * attachments link and a seen-by link. Attachment clicks hand blob ids to the host activity's
 * downloadFile. Seen-by clicks read stored credentials, send a GET to CircularReadStatus and parse
 * the JSON array into three parallel lists held as fields. Then either a "nobody has seen" alert
 * or TeacherSeenByDialog is shown. The lists are cleared and refilled on every response, so they
 * always hold the most recent reply only.
 */
package com.norvetia.android.edumarshal.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.Interface.IAssignmentListener;
import com.norvetia.android.edumarshal.Interface.ICircularListListener;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.CircularForTeachers;
import com.norvetia.android.edumarshal.activities.TeacherCircularList;
import com.norvetia.android.edumarshal.dialog.TeacherSeenByDialog;
import com.norvetia.android.edumarshal.model.TeacherCircularListModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class TeacherCircularListAdapter extends RecyclerView.Adapter<TeacherCircularListAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<TeacherCircularListModel> circular_list;
    private ICircularListListener listener;
    /**
     * Credential fields are filled by getAppPreferences just before each seen-by request and are
     * read back in that request's getHeaders.
     */
    private String partUrl, contextId, accessToken, roleId, userIdString;
    /**
     * These three lists are parallel: index i in each describes the same reader. They are reused
     * across requests rather than created for each click.
     */
    private ArrayList<String> studentNameArray = new ArrayList<>();
    private ArrayList<String> studentBatchArray = new ArrayList<>();
    private ArrayList<String> seenByTimeArray = new ArrayList<>();
    /**
     * Passed through unchanged to TeacherSeenByDialog.showDialog.
     */
    private int height;
    private Url apiUrl;
    /**
     * Holds the same activity object as listener. Both constructors assign it, so the host types
     * must implement both ICircularListListener and IAssignmentListener.
     */
    private IAssignmentListener assignmentListener;

    /**
     * The list is kept by reference, so changes the activity makes to it show up here after a
     * notify call.
     */
    public TeacherCircularListAdapter(Context context, CircularForTeachers listener, ArrayList<TeacherCircularListModel> circular_list, int height) {
        this.context = context;
        this.circular_list = circular_list;
        this.height = height;
        this.listener = listener;
        this.assignmentListener = listener;
    }

    public TeacherCircularListAdapter(Context context, TeacherCircularList listener, ArrayList<TeacherCircularListModel> circular_list, int height) {
        this.context = context;
        this.circular_list = circular_list;
        this.height = height;
        this.listener = listener;
        this.assignmentListener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.circular_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // Rebuilt on every bind. The seen-by click rebuilds it again before using it.
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();

        circular_list.get(position).getProfilePictureId();

        String date = circular_list.get(position).getStartDateString();
        holder.dateTv.setText(date);

        String title = circular_list.get(position).getTitle();
        holder.titleTv.setText(title);

        String content = circular_list.get(position).getContent();
        org.jsoup.nodes.Document doc;
        // Jsoup.text() drops the tags and collapses whitespace, so "<p>Exam <b>on</b> Monday</p>"
        // becomes "Exam on Monday".
        doc = Jsoup.parse(content);
        String clean = doc.text();
        String circularContent = "Content : " + clean;

        // The length is measured on the raw HTML, not the stripped text.
        // "<p><strong>Holiday</strong></p>" is 31 characters and shows Read more, even though its
        // visible text is only 7. The dialog gets the raw content and strips the tags itself.
        if (circular_list.get(position).getContent().length() > 25) {
            holder.readMore.setVisibility(View.VISIBLE);
            final String finalContent = content;
            holder.readMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialogsWithoutDashboard(finalContent);
                }
            });
        } else {
            holder.readMore.setVisibility(View.GONE);
        }

        holder.contentTv.setText(circularContent);

        // Only the index equal to position is acted on, so this checks this row alone. The
        // attachments area is hidden when its blob id list is empty.
        for (int i = 0; i < circular_list.size(); i++) {
            if (i == position) {
                if (circular_list.get(i).getBlobIdList().isEmpty()) {
                    holder.attachmentsHide.setVisibility(View.GONE);
                } else {
                    holder.attachmentsHide.setVisibility(View.VISIBLE);
                }
            }
        }

        // Position is captured at bind time. If the list is non-empty it goes to downloadFile
        // whole.
        holder.attachmentsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> bloblist = circular_list.get(position).getBlobIdList();
                String circularId = circular_list.get(position).getBlob();
                Log.d("CircularId: ", circularId);
                Log.d("BlobCount: ", String.valueOf(bloblist.size()));

                if (assignmentListener != null) {
                    if (bloblist != null && bloblist.size() != 0)
                        assignmentListener.downloadFile(bloblist);
                }

                // no blob list: fall back to the circular's own blob id
                if (bloblist.size() == 0 && !circularId.equals("0")) {
                    ArrayList<String> list = new ArrayList<>();
                    list.add(circularId);

                    if (assignmentListener != null) {
                        assignmentListener.downloadFile(list);
                    }
                }
            }
        });

        // Looks up this row's circular id and starts a fresh seen-by request on each click.
        holder.seen_by.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                for (int i = 0; i < circular_list.size(); i++) {
                    if (i == position) {
                        String circularId = circular_list.get(i).getCircularIdArray();
                        Log.d("circularId", circularId);
                        apiUrl = new Url();
                        partUrl = apiUrl.volleyApi();
                        getCircularSeenBy(context, circularId, partUrl);
                    }
                }
            }
        });
    }

    //**************** VOLLEY: For Seen By **********************************************//
    private RequestQueue getCircularSeenBy(Context context, String circularId, String partUrl) {

        String url = partUrl + "CircularReadStatus?circularId=" + circularId;

        // Must run before the request is queued, because getHeaders reads these fields when Volley
        // sends it.
        getAppPreferences();
        // The app's shared queue; the returned queue is not used by the caller.
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(context).getRequestQueue();
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            receiveSeenByData(response);
                            // An empty reply array leaves the name list empty and shows the alert
                            // instead of the list dialog.
                            if (studentNameArray.isEmpty()) {
                                showAlertDialog();
                            } else {
                                Log.d("list Size", String.valueOf(studentNameArray.size()));
                                TeacherSeenByDialog dialog = new TeacherSeenByDialog();

                                // The dialog is shown only while isActivityRunning() returns
                                // false.
                                if (!listener.isActivityRunning()) {
                                    dialog.showDialog(context, studentNameArray, studentBatchArray, seenByTimeArray, height);
                                }
                            }

                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Unable to load seen-by details.", Toast.LENGTH_SHORT).show();
                        }

                        Log.d("response", response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network, timeout or HTTP error replies end here with a short toast; no dialog is
                // shown.
                Log.e("error", error.toString());
                Toast.makeText(context, R.string.api_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + accessToken);
                params.put("X-contextID", contextId);
                params.put("X-UserId", userIdString);
                params.put("X-RX", roleId);

                return params;
            }
        };
        // 100 s first timeout, up to 3 retries, backoff 2.0. Volley grows each timeout by timeout
        // times multiplier: 100 s, 300 s, 900 s, 2700 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2.0f));
        // Caching is off and the queue cache is cleared, so each click fetches the current read
        // status.
        stringRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);

        return requestQueue;
    }

    //****************** Alert Dialog **************************************//
    private void showAlertDialog() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        alertDialog.setMessage("Nobody has seen this circular.")
                .setCancelable(false)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {

                        dialog.dismiss();
                    }
                });
        final AlertDialog alert = alertDialog.create();
        alert.setTitle("Alert");
        alert.show();
    }

    //****************** Set SeenBy Data In ArrayList **********************//
    private void receiveSeenByData(String response) throws JSONException, ParseException {
        // Cleared first so readers of a previously opened circular do not carry over into this
        // list.
        studentNameArray.clear();
        studentBatchArray.clear();
        seenByTimeArray.clear();

        String studentName, batchName, lastViewTime;
        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                studentName = jsonObject.getString("studentName");
                batchName = jsonObject.getString("batchName");
                lastViewTime = jsonObject.getString("lastViewTimeLable");
                studentNameArray.add(studentName);
                studentBatchArray.add(batchName);
                seenByTimeArray.add(lastViewTime);
            }
        }
    }

    //====================== Get AppPreferences ================================//
    private void getAppPreferences() {
        contextId = AppPreferenceHandler.getContextId(context);
        accessToken = AppPreferenceHandler.getAccessToken(context);
        roleId = AppPreferenceHandler.getRoleId(context);
        userIdString = AppPreferenceHandler.getUserId(context);
        Log.d("UserId", userIdString);
    }

    //*******************Alert Dialog ON Read More **************************//
    private void showDialogsWithoutDashboard(String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        TextView textView = new TextView(context);
        // Receives the raw HTML content, so the tags are stripped here.
        String messageBody = Utils.removeHtmlTags(content);

        textView.setText(messageBody);
        // Linkify marks web URLs. LinkMovementMethod is needed so taps on them act as links rather
        // than plain text.
        Linkify.addLinks(textView, Linkify.WEB_URLS);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // Padding and text size are in pixels and sp as given, not scaled from dp.
        textView.setPadding(50, 50, 50, 50);
        textView.setTextSize(16F);

        builder.setView(textView)
                .setCancelable(false)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.setTitle("Read more");
        alert.show();
    }

    @Override
    public int getItemCount() {
        return circular_list.size();
    }

    /**
     * Caches this row's views so binding does not call findViewById again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView dateTv, titleTv, contentTv, attachmentsTv, seen_by, readMore;
        ImageView imageView;
        LinearLayout seenByHide, attachmentsHide, imageViewIcon_layout;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            dateTv = itemView.findViewById(R.id.date);
            titleTv = itemView.findViewById(R.id.title);
            contentTv = itemView.findViewById(R.id.content);
            attachmentsTv = itemView.findViewById(R.id.attachments);
            seen_by = itemView.findViewById(R.id.seen_by);
            readMore = itemView.findViewById(R.id.tv_read_more);
            imageView = itemView.findViewById(R.id.imageViewIcon);

            attachmentsHide = itemView.findViewById(R.id.attachments_hide);
            seenByHide = itemView.findViewById(R.id.submit_hide);
            imageViewIcon_layout = itemView.findViewById(R.id.imageViewIcon_layout);
        }
    }
}
