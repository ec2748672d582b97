/*
 * Fetches the organisation's news items from the OrgNews endpoint and shows them as an expandable
 * list, one group header per item with one child of details. onCreateView measures the screen,
 * wires the views and reads the session values, then, if a connection is detected, shows a
 * progress dialog and queues an authenticated GET. circularResponse parses the reply into
 * TeacherCircularListModel records and from those builds index-aligned group and child lists for
 * CircularExpAdapter. The response and error handlers close the progress dialog, and the expand
 * listener keeps at most one group open.
 */
package com.norvetia.android.edumarshal.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.activities.DashboardsActivity;
import com.norvetia.android.edumarshal.adapter.CircularExpAdapter;
import com.norvetia.android.edumarshal.adapter.TeacherCircularExpAdapter;
import com.norvetia.android.edumarshal.model.CircularChild;
import com.norvetia.android.edumarshal.model.TeacherCircularListGroup;
import com.norvetia.android.edumarshal.model.TeacherCircularListModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class CircularFragment extends Fragment {
    View view;

    Url apiUrl;
    /**
     * dateStr is scratch space reused for each record's formatted start date in circularResponse.
     */
    String partUrl, roleId,  accessToken, contextId, userId, dateStr = "";

    /**
     * lastExpandedPosition is -1 until a group is first expanded; height is passed to
     * CircularExpAdapter.
     */
    int height, width, lastExpandedPosition = -1;
    ExpandableListView expandList;

    /**
     * listGroup and ch_list are index-aligned: entry i of each is built from the i-th parsed
     * record. uiInitialization replaces both with new lists, and each parse clears them.
     */
    ArrayList<TeacherCircularListGroup> listGroup = new ArrayList<>();
    ArrayList<CircularChild> ch_list = new ArrayList<>();
    ArrayList<ArrayList<String>> blobIds = new ArrayList<>();
    ArrayList<String> blobsId = new ArrayList<>();

    /**
     * Of these, only circularIdArray is allocated (in uiInitialization). It gains one newsId per
     * record on every parse and is not cleared between parses.
     */
    ArrayList<String> contentList, titleCircularList, startdateList, monthCircularList, circularIdArray, blobId;
    DialogsUtils dialogsUtils;

    InternetDetector cd;
    Boolean isInternetPresent = false;

    CircularExpAdapter circularExpAdapter;
    TeacherCircularExpAdapter teacherCircularExpAdapter;

    ArrayList<TeacherCircularListModel> circular_list = new ArrayList<>();
    TextView no_Circular;
    ListView listView;
    /**
     * len holds the record count of the last parsed reply; it stays null until circularResponse
     * has run.
     */
    Integer len;
    private static final int PERMISSION_REQUEST_CODE = 1;
    public static final int VOLLEY_TIMEOUT = 30000;
    /**
     * These two constants feed the retry policy of the news request.
     */
    public static final float VOLLEY_BACKUP_MULTI = 2f;
    public static final int VOLLEY_MAX_RETRIES = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment


        view = inflater.inflate(R.layout.circulars_fragment, container, false);

        // Screen height in pixels is measured before the views are wired and is later handed to
        // the list adapter.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;
        // Order matters here. uiInitialization needs the inflated view for findViewById and sets
        // isInternetPresent and partUrl. getAppPreferences must fill the header values before
        // getCircularlist builds the request.
        uiInitialization();
        getAppPreferences(getActivity());

        if (isInternetPresent) {

            dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "Loading circular....");

            getCircularlist();

        } else {
            // With no connection, the user sees a toast and is sent to DashboardsActivity, and no
            // request is queued.
            Toast.makeText(getActivity(), R.string.internet_error, Toast.LENGTH_SHORT).show();

            Intent signup = new Intent(getActivity(), DashboardsActivity.class);
            startActivity(signup);

        }


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Builds the URL from the API base and contextId (for a contextId of 12 it is partUrl +
     * "OrgNews?orgId=12"), adds a GET to the app-wide queue and returns that queue. The reply
     * arrives later on the listener.
     */
    private RequestQueue getCircularlist() {
        String url = partUrl + "OrgNews?orgId=" + contextId;
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Fills listGroup, ch_list and circular_list and sets len. A JSON or date
                    // error jumps to the catch blocks, and the lists may then be only partly
                    // filled.
                    circularResponse(response);

                    // For zero records, circularResponse has already shown the empty message, so
                    // only the non-empty case binds the adapter.
                    if (!len.equals(0)) {

                        expandList.setVisibility(View.VISIBLE);
                        // Storage-write permission is checked each time a non-empty list arrives,
                        // and the request does not wait for the user's answer.
                        if (!checkPermission()) {
                            requestPermission();// Code for permission
                        }
                        // the list shows whether or not the permission is granted
                        circularExpAdapter = new CircularExpAdapter(getActivity(), listGroup, ch_list, circular_list, userId, height);

                        expandList.setAdapter(circularExpAdapter);

                        dialogsUtils.dismissProgressDialog();

                        expandList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                            @Override
                            public void onGroupExpand(int groupPosition) {
                                // Expanding a different group collapses the one that was open. For
                                // example, expanding group 3 while group 1 is open collapses 1 and
                                // stores 3.
                                if (lastExpandedPosition != -1
                                        && groupPosition != lastExpandedPosition) {
                                    expandList.collapseGroup(lastExpandedPosition);
                                }
                                lastExpandedPosition = groupPosition;
                            }
                        });

                    }
                    dialogsUtils.dismissProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialogsUtils.dismissProgressDialog();
                } catch (ParseException e) {
                    e.printStackTrace();
                    dialogsUtils.dismissProgressDialog();
                }
                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any failure Volley reports, after its retries, shows the same connection toast
                // and closes the dialog; the list keeps its previous contents.
                Log.e("error", error.toString());

                Toast.makeText(getActivity(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }

        }) {

            // Volley builds these headers when the request is sent: the bearer token plus user,
            // context and role ids, all taken from the fields set by getAppPreferences.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + accessToken);
                params.put("X-UserId", userId);
                params.put("X-ContextId", contextId);
                params.put("X-RX", roleId);
                return params;
            }
        };
        // Volley's DefaultRetryPolicy starts at 100000 ms and, after each timeout, adds the
        // current timeout times the backoff multiplier (2). So the second attempt waits 100000 +
        // 200000 = 300000 ms, with at most 3 retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI));
        requestQueue.add(stringRequest);

        return requestQueue;
    }

    /**
     * Expects a JSON array of records. The three display lists are cleared first so a reload does
     * not duplicate entries. Throws JSONException for malformed JSON or a missing key, and
     * ParseException for a bad startDate.
     */
    private void circularResponse(String circularlist) throws JSONException, ParseException {
        listGroup.clear();
        ch_list.clear();
        circular_list.clear();

        JSONArray jsonarray = new JSONArray(circularlist);

        len = jsonarray.length();

        if (len != 0) {
            for (int i = 0; i < jsonarray.length(); i++) {
                ArrayList<String> blobId = new ArrayList<>();
                TeacherCircularListModel circularlistModel = new TeacherCircularListModel();
                JSONObject jsonobject = jsonarray.getJSONObject(i);

                String stc = jsonobject.getString("startDate");
                // startDate must begin with the yyyy-MM-dd'T'HH:mm:ss pattern. parse(String)
                // ignores any text after the match, such as fractional seconds, but throws on a
                // shorter value.
                DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

                Date startDate = originalFormat.parse(stc);


                String content = jsonobject.getString("content");
                // org.json's getString yields the text "null" for a JSON null, so both empty and
                // null content become "-".
                if (content.equals("") || content.equals("null")) {
                    content = "-";
                }
                // Jsoup drops the HTML markup and keeps the visible text; for example, "<p>Exam
                // <b>Monday</b></p>" becomes "Exam Monday".
                String contentNew = Jsoup.parse(content).text();

                String title = jsonobject.getString("title");
                if (title.equals("") || title.equals("null")) {
                    title = "-";
                }


                String addedBy = jsonobject.getString("addedBy");

                String circularId = jsonobject.getString("newsId");

                // isNull is true whether attachments is missing or null. Each attachment that is
                // present adds its blobId, so a record's list may be empty.
                if (!jsonobject.isNull("attachments")) {
                    JSONArray jsonArray = jsonobject.getJSONArray("attachments");
                    for (int j = 0; j < jsonArray.length(); j++) {

                        JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                        String str = jsonObject1.getString("blobId");

                        blobId.add(str);
                        Log.d("blob", String.valueOf(blobId));

                    }
                }

                circularlistModel.setBlobIdList(blobId);
                circularlistModel.setAddedBy(addedBy);
                circularlistModel.setCircularIdArray(circularId);
                circularlistModel.setContent(contentNew);
                circularlistModel.setStartDate(startDate);
                circularlistModel.setTitle(title);
                circularlistModel.setBlob("");
                circular_list.add(circularlistModel);

            }

            // The second pass turns each model into a child (title, content, author) and a group
            // header (title, start date as dd-MM-yyyy, author) at the same index.
            for (int i = 0; i < circular_list.size(); i++) {

                TeacherCircularListModel circ = circular_list.get(i);

                SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                dateStr = format.format(circ.getStartDate()); // date
                CircularChild ch = new CircularChild();

                ch.setTitle(circ.getTitle());
                ch.setContent(circ.getContent());
                ch.setAddedBy(circ.getAddedBy());

                ch_list.add(ch);

                blobsId.add(circ.getBlob());
                circularIdArray.add(circ.getCircularIdArray());
                TeacherCircularListGroup group = new TeacherCircularListGroup();

                group.setTitle(circ.getTitle());
                group.setDate(dateStr);
                group.setAddedBy(circ.getAddedBy());

                listGroup.add(group);

            }
        } else {
            // An empty array is handled here: the no-circulars message is shown, the list is
            // hidden and the dialog is closed before the listener continues.
            no_Circular.setText("No circular exists");
            no_Circular.setVisibility(View.VISIBLE);
            expandList.setVisibility(View.INVISIBLE);
            dialogsUtils.dismissProgressDialog();
        }

    }

    /**
     * Must run after the view is inflated. Connectivity is sampled only here, so isInternetPresent
     * reflects the moment the view was created.
     */
    private void uiInitialization() {
        dialogsUtils = new DialogsUtils();
        cd = new InternetDetector(getActivity());
        isInternetPresent = cd.isConnectingToInternet();

        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();

        expandList = (ExpandableListView) view.findViewById(R.id.circular_exp_list);
        no_Circular = (TextView) view.findViewById(R.id.no_circulars);
        no_Circular.setVisibility(View.INVISIBLE);
        ch_list = new ArrayList<>();
        circularIdArray = new ArrayList<>();
        listGroup = new ArrayList<>();

    }

    /**
     * Reads the session values used for the URL and the request headers; this must run before
     * getCircularlist.
     */
    private void getAppPreferences(Activity activity) {
        roleId = AppPreferenceHandler.getRoleId(activity);

        accessToken = AppPreferenceHandler.getAccessToken(activity);
        contextId = AppPreferenceHandler.getContextId(activity);
        userId = AppPreferenceHandler.getUserId(activity);

    }

    /**
     * When Android reports that a rationale should be shown, only a toast appears and no dialog is
     * raised. Otherwise the system dialog asks for WRITE_EXTERNAL_STORAGE with
     * PERMISSION_REQUEST_CODE.
     */
    private void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(getActivity(), R.string.required_permissions, Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is already granted.
     */
    private boolean checkPermission() {

        int result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {

            return false;
        }
    }

}
