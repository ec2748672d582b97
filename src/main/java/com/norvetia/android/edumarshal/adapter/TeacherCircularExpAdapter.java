/*
 * Drives an expandable list of circulars for a teacher. Each group row shows a circular's title
 * and date, and its single child row shows the content, a download link and a seen-by link. The
 * groups, ch_list and circular_list lists are all indexed by the same group position. The download
 * link builds a fileblob URL for every blob id and passes each one to a downloader chosen by SDK
 * level. The seen-by link loads credentials from preferences, fetches read status through Volley,
 * refills three shared lists, and then opens either a dialog of readers or a plain alert.
 */
package com.norvetia.android.edumarshal.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.dialog.TeacherSeenByDialog;
import com.norvetia.android.edumarshal.model.CircularChild;
import com.norvetia.android.edumarshal.model.TeacherCircularListGroup;
import com.norvetia.android.edumarshal.model.TeacherCircularListModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherCircularExpAdapter extends BaseExpandableListAdapter {
    List<TeacherCircularListModel> getReverseSortedList;
    private Context context;
    private ArrayList<TeacherCircularListGroup> groups;
    /**
     * Holds one child per group, looked up by group position, so it must have at least as many
     * entries as groups.
     */
    private ArrayList<CircularChild> ch_list;
    private ArrayList<TeacherCircularListModel> circular_list = new ArrayList<TeacherCircularListModel>();
    /**
     * These values become the seen-by request headers. getAppPreferences reloads them before each
     * request, which also replaces the user id given to the constructor.
     */
    private String contextId, accessToken, userIdString, roleId;
    ArrayList<ArrayList<String>> bId = new ArrayList<ArrayList<String>>();
    private Url apiUrl;
    private String finalUrl;
    private String partUrl;
    /**
     * Passed unchanged to the seen-by dialog.
     */
    private int height;
    private String currentList = "";
    /**
     * These three lists stay in step, so index i in each refers to the same reader. They are
     * reused across requests: receiveSeenByData clears and refills them, and then they are handed
     * to the dialog.
     */
    private ArrayList<String> studentNameArray = new ArrayList<>();
    private ArrayList<String> studentBatchArray = new ArrayList<>();
    private ArrayList<String> seenByTimeArray = new ArrayList<>();


    public TeacherCircularExpAdapter(Context context, ArrayList<TeacherCircularListGroup> groups,
                                     ArrayList<CircularChild> ch_list, ArrayList<TeacherCircularListModel> circular_list,
                                     String userId, int height) {
        this.context = context;
        this.circular_list = circular_list;
        this.groups = groups;
        this.ch_list = ch_list;
        this.userIdString = userId;
        this.height = height;
        apiUrl = new Url();


    }

    public Object getChild(int groupPosition, int childPosition) {
        // childPosition is ignored because getChildrenCount always reports exactly one child per
        // group.
        return this.ch_list.get(groupPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        // The id is the group position. That is unique only because each group has a single child.
        return groupPosition;
    }

    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final CircularChild child = (CircularChild) getChild(groupPosition, childPosition);
        // A recycled row is reused as is, so every view state set below must be set again on each
        // bind.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.circular_list_child_item, parent, false);
        }

        TextView title = (TextView) convertView.findViewById(R.id.circular_list_title);
        TextView content = (TextView) convertView.findViewById(R.id.circular_list_content);
        TextView download = (TextView) convertView.findViewById(R.id.circular_list_download);
        TextView noDownload = (TextView) convertView.findViewById(R.id.no_circular_list_download);
        TextView seenBy = (TextView) convertView.findViewById(R.id.circular_seen_by);
        LinearLayout attachmentLayout = (LinearLayout) convertView.findViewById(R.id.circular_list_attachments);


        // The loop only acts when i equals groupPosition, so it checks just that circular's blob
        // list. For example, an empty list hides download and shows noDownload. If groupPosition
        // is past the end of circular_list, neither view is touched.
        for (int i = 0; i < circular_list.size(); i++) {
            if (i == groupPosition) {
                if (circular_list.get(i).getBlobIdList().isEmpty()) {
                    download.setVisibility(View.GONE);
                    noDownload.setVisibility(View.VISIBLE);
                } else {
                    noDownload.setVisibility(View.GONE);
                    download.setVisibility(View.VISIBLE);
                }
            }
        }
        // A new listener is attached on every bind, so it always captures this row's current
        // groupPosition.
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "";
                ArrayList<String> blobIdArray = circular_list.get(groupPosition).getBlobIdList();
                Log.d("CircularId: ", circular_list.get(groupPosition).getCircularIdArray());
                Log.d("BlobCount: ", String.valueOf(blobIdArray.size()));
                // Each blob id starts its own download, so a circular with three attachments
                // launches three separate downloads.
                for (int i = 0; i < blobIdArray.size(); i++) {
                    url = blobIdArray.get(i);

                    String baseUrl = apiUrl.volleyApi() + "fileblob/" + url;
                    Log.d("Blob URL: ", baseUrl);

                    // SDK 34 and later use DownloadTaskU, SDK 29 to 33 use DownloadTaskQ, and
                    // older releases run DownloadCircularFromUrl through execute. For example, SDK
                    // 30 takes the DownloadTaskQ branch.
                    if (Build.VERSION.SDK_INT >= 34) {
                        DownloadTaskU downloadTask = new DownloadTaskU(context);
                        downloadTask.downloadFile(Utils.stringToURL(baseUrl));
                    } else if (Build.VERSION.SDK_INT >= 29) {
                        DownloadTaskQ downloadTask = new DownloadTaskQ(context);
                        downloadTask.downloadFile(Utils.stringToURL(baseUrl));
                    } else {
                        DownloadCircularFromUrl downloadCircularFromUrl = new DownloadCircularFromUrl(context);
                        downloadCircularFromUrl.execute(baseUrl);
                    }
                }


            }
        });

        title.setText(child.getTitle());
        content.setText(child.getContent());
        seenBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As above, only the entry at groupPosition is used, so one click sends at most
                // one request.
                for (int i = 0; i < circular_list.size(); i++) {
                    if (i == groupPosition) {

                        String circularId = circular_list.get(i).getCircularIdArray();
                        Log.d("circularId", circularId);
                        // The base API address is rebuilt and stored in partUrl before each
                        // request.
                        apiUrl = new Url();
                        partUrl = apiUrl.volleyApi();
                        getCircularSeenBy(context, circularId, partUrl);
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * Builds a GET to CircularReadStatus for one circular and queues it on the app's shared
     * RequestQueue. The response callback parses the body, then shows the alert if
     * no readers came back, or otherwise the seen-by dialog.
     */
    private RequestQueue getCircularSeenBy(Context context, String circularId, String partUrl) {

        String finalUrl = partUrl + "CircularReadStatus?circularId=" +circularId;
        // This must run before the request is sent, because getHeaders reads these fields when
        // Volley sends it.
        getAppPreferences();
        RequestQueue queue = SingletonRequestQueue.getInstance(context).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, finalUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            receiveSeenByData(response);
                            if(studentNameArray.isEmpty())
                            {
                                showAlertDialog();
                            }
                            else {
                                Log.d("list Size", String.valueOf(studentNameArray.size()));
                                TeacherSeenByDialog teacherSeenByDialog = new TeacherSeenByDialog();
                                teacherSeenByDialog.showDialog(context,studentNameArray,studentBatchArray,seenByTimeArray,height);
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
                Log.e("error", error.toString());
                // Any Volley failure, including timeouts and error status codes, shows the same
                // internet error toast.
                Toast.makeText(context, R.string.internet_error, Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> header = new HashMap<String, String>();
                header.put("Authorization", "Bearer " + accessToken);
                header.put("X-contextID", contextId);
                header.put("X-UserId", userIdString);
                header.put("X-RX", roleId);

                return header;
            }
        };
        // Long timeout, three retries, doubling backoff
        int mRequestTimeout = 100000;
        // Volley adds timeout × multiplier to the timeout on each retry, so the attempts allow 100
        // s, 300 s, 900 s and then 2700 s before the error listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(mRequestTimeout,
                3,
                2));

        queue.add(stringRequest);
        return queue;

    }

    /**
     * The alert cannot be cancelled by back or by an outside tap, so only the Close button
     * dismisses it.
     */
    private void showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Nobody has seen this circular.")
                .setCancelable(false)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.setTitle("Alert");
        alert.show();
    }

    /**
     * Expects a JSON array of objects, each carrying studentName, batchName and lastViewTimeLable.
     * getString throws JSONException if any key is missing. An empty array leaves all three lists
     * empty, which leads the caller to show the alert.
     */
    private void receiveSeenByData(String response) throws JSONException, ParseException {
        studentNameArray.clear();
        studentBatchArray.clear();
        seenByTimeArray.clear();
        JSONArray jArray = new JSONArray(response);
        if (jArray.length() != 0) {
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObject = jArray.getJSONObject(i);
                String studentNameString = jObject.getString("studentName");
                String batchName = jObject.getString("batchName");
                String lastViewTime = jObject.getString("lastViewTimeLable");
                studentNameArray.add(studentNameString);
                studentBatchArray.add(batchName);
                seenByTimeArray.add(lastViewTime);
            }
        }


    }

    public int getChildrenCount(int groupPosition) {
        // Every group always has exactly one child row, which holds the whole circular body.
        return 1;
    }


    /**
     * Reads the current credentials fresh each time, so a token refreshed elsewhere is picked up
     * on the next request.
     */
    private void getAppPreferences() {
        contextId = AppPreferenceHandler.getContextId(context);
        accessToken = AppPreferenceHandler.getAccessToken(context);
        roleId = AppPreferenceHandler.getRoleId(context);
        userIdString = AppPreferenceHandler.getUserId(context);
        Log.d("UserId", userIdString);

    }

    public Object getGroup(int groupPosition) {
        return this.groups.get(groupPosition);
    }

    public int getGroupCount() {
        return this.groups.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TeacherCircularListGroup group = (TeacherCircularListGroup) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the layout_ attributes on the XML root are not applied
            // to this row.
            convertView = inflater.inflate(R.layout.circular_list_group_item, null);
        }

        TextView title = (TextView) convertView.findViewById(R.id.circular_list_title);
        TextView date = (TextView) convertView.findViewById(R.id.circular_list_date);
        title.setText(group.getTitle());
        date.setText(group.getDate());
        return convertView;
    }

    public boolean hasStableIds() {
        // Ids are group positions, so they stay fixed only while the groups list keeps its order.
        return true;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
