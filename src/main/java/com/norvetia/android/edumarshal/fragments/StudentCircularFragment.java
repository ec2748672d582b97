/*
 * Fetches the organisation's news circulars and shows them in a scrolling list, or a "No circular
 * exists" message when the server returns none. onCreateView binds views and checks connectivity
 * through uiInitialization, then loads stored credentials through getAppPreferences. It shows a
 * progress dialog and calls getCircularlist only when the connection check passed; otherwise it
 * shows a toast and starts the dashboard activity. getCircularlist queues an authenticated GET,
 * and its success callback hands the body to circularResponse. That method rebuilds circular_list
 * and sets len, and the callback then picks the empty or the filled layout from len.
 */
package com.norvetia.android.edumarshal.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.norvetia.android.edumarshal.adapter.CircularFragmentAdapter;
import com.norvetia.android.edumarshal.model.TeacherCircularListModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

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

public class StudentCircularFragment extends Fragment {
    View view;
    String accessToken, roleId, contextId, partUrl, userId;
    Url apiUrl;
    InternetDetector cd;
    ExpandableListView expandList;
    TextView no_Circular;
    CircularFragmentAdapter circularFragmentAdapter;
    RecyclerView circularRecyclerList;
    /**
     * Filled by circularResponse, and the same list object is handed to the adapter, so clearing
     * or adding here changes what the adapter shows.
     */
    ArrayList<TeacherCircularListModel> circular_list = new ArrayList<>();
    String dateStr = "";
    DialogsUtils dialogsUtils;
    int height, width;
    /**
     * Set by circularResponse to the number of entries in the response array, and read by the
     * success callback to choose between the empty message and the list.
     */
    Integer len;
    Boolean isInternetPresent = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.circulars_fragment, container, false);
        DisplayMetrics metrics = new DisplayMetrics();
        // Needs the fragment to be attached, since getActivity() supplies the window manager for
        // the display metrics.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        width = metrics.widthPixels;
        // uiInitialization must run first because it sets dialogsUtils, partUrl and
        // isInternetPresent. getAppPreferences must run before getCircularlist because the URL and
        // headers read contextId and the other stored ids.
        uiInitialization();
        getAppPreferences(getActivity());
        // Connectivity is checked once in uiInitialization and is not rechecked before the
        // request.
        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "Loading circular....");
            getCircularlist();
        } else {
            Toast.makeText(getActivity(), R.string.internet_error, Toast.LENGTH_SHORT).show();
            // Sends the user to the dashboard, but the inflated view is still returned below.
            startActivity(new Intent(getActivity(), DashboardsActivity.class));
        }
        return view;
    }

    /**
     * Builds the URL as partUrl + "OrgNews?orgId=" + contextId, so contextId "42" ends the URL
     * with "OrgNews?orgId=42". The request goes on the shared queue from SingletonRequestQueue,
     * and the result is handled only in the callbacks.
     */
    private RequestQueue getCircularlist() {
        String url = partUrl + "OrgNews?orgId=" + contextId;
        RequestQueue rQueue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();
        StringRequest createRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    circularResponse(response);
                    // len is 0 when the server returned an empty array; the message is shown and
                    // both list views are hidden.
                    if (len == 0) {
                        no_Circular.setText("No circular exists");
                        no_Circular.setVisibility(View.VISIBLE);
                        expandList.setVisibility(View.GONE);
                        circularRecyclerList.setVisibility(View.INVISIBLE);
                        dialogsUtils.dismissProgressDialog();
                    } else {
                        no_Circular.setVisibility(View.INVISIBLE);
                        expandList.setVisibility(View.GONE);
                        circularRecyclerList.setVisibility(View.VISIBLE);
                        // A new layout manager and adapter are created on each successful
                        // response, and the adapter wraps circular_list.
                        circularRecyclerList.setHasFixedSize(true);
                        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
                        circularRecyclerList.setLayoutManager(llm);
                        circularRecyclerList.setItemAnimator(new DefaultItemAnimator());
                        circularFragmentAdapter = new CircularFragmentAdapter(getActivity(), circular_list);
                        circularRecyclerList.setAdapter(circularFragmentAdapter);
                        circularFragmentAdapter.notifyDataSetChanged();
                    }
                    dialogsUtils.dismissProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialogsUtils.dismissProgressDialog();
                } catch (ParseException e) {
                    e.printStackTrace();
                    dialogsUtils.dismissProgressDialog();
                }
                // Logged after parsing, whether parsing succeeded or not.
                Log.d("response", response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley routes timeouts, connection failures and non-2xx HTTP statuses here, and
                // all of them show the same internet error toast.
                Log.e("error", error.toString());
                Toast.makeText(getActivity(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-UserId", userId);
                headers.put("X-ContextId", contextId);
                headers.put("X-RX", roleId);
                return headers;
            }
        };
        // The timeout starts at 100000 ms, with 3 retries and a backoff multiplier of 2.0. Volley
        // adds timeout × multiplier on each retry, giving 100 s, 300 s, 900 s and 2700 s.
        createRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2.0f));
        rQueue.add(createRequest);
        return rQueue;
    }

    /**
     * Expects a top-level JSON array. The list is cleared first, so a second load replaces entries
     * instead of duplicating them. Any entry missing a string field read with getString, or with
     * an unparsable startDate, aborts parsing with an exception.
     */
    private void circularResponse(String response) throws JSONException, ParseException {
        circular_list.clear();
        JSONArray jArray = new JSONArray(response);
        len = jArray.length();
        for (int i = 0; i < jArray.length(); i++) {
            ArrayList<String> blobIdList = new ArrayList<>();
            TeacherCircularListModel teacherCircularListModel = new TeacherCircularListModel();
            JSONObject object = jArray.getJSONObject(i);
            // optInt yields 0 when the key is missing or not numeric.
            int imageUrl = object.optInt("profilePictureId");
            String startDateString = object.getString("startDateString");
            String endDateString = object.getString("endDateString");
            String startDate = object.getString("startDate");
            // The pattern is yyyy-MM-dd'T'HH:mm:ss in the US locale and the device time zone.
            // parse(String) reads from the start of the text, so any trailing text such as
            // fractional seconds is ignored, while a prefix that does not match throws
            // ParseException.
            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(startDate);
            String content;
            content = object.getString("content");
            // getString returns the text "null" for a JSON null, so both an empty value and a null
            // value become "-".
            if (content.equals("") || content.equals("null")) content = "-";
            // Strips HTML tags and decodes entities, so "<p>A &amp; B</p>" becomes "A & B".
            content = Jsoup.parse(content).text();
            String title;
            title = object.getString("title");
            if (title.equals("") || title.equals("null")) title = "-";
            String addedBy = object.getString("addedBy");
            String newsId = object.getString("newsId");

            // isNull is true both for an absent key and for an explicit null, so blobIdList stays
            // empty in either case. Each attachment present must carry a blobId.
            if (!object.isNull("attachments")) {
                JSONArray jArray1 = object.getJSONArray("attachments");
                for (int j = 0; j < jArray1.length(); j++) {
                    JSONObject object1 = jArray1.getJSONObject(j);
                    blobIdList.add(object1.getString("blobId"));
                    Log.d("blob", String.valueOf(blobIdList));
                }
            }
            teacherCircularListModel.setProfilePictureId(imageUrl);
            teacherCircularListModel.setStartDateString(startDateString);
            teacherCircularListModel.setEndDateString(endDateString);
            teacherCircularListModel.setAddedBy(addedBy);
            teacherCircularListModel.setBlobIdList(blobIdList);
            teacherCircularListModel.setCircularIdArray(newsId);
            teacherCircularListModel.setContent(content);
            teacherCircularListModel.setStartDate(date);
            teacherCircularListModel.setTitle(title);
            circular_list.add(teacherCircularListModel);
        }
    }

    private void uiInitialization() {
        dialogsUtils = new DialogsUtils();
        cd = new InternetDetector(getActivity());
        isInternetPresent = cd.isConnectingToInternet();
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        expandList = view.findViewById(R.id.circular_exp_list);
        expandList.setVisibility(View.GONE);
        no_Circular = view.findViewById(R.id.no_circulars);
        no_Circular.setVisibility(View.INVISIBLE);
        circularRecyclerList = view.findViewById(R.id.circular_list);
    }

    /**
     * Reads the stored role, token, context and user ids, which feed the request URL and headers.
     */
    private void getAppPreferences(Activity activity) {
        roleId = AppPreferenceHandler.getRoleId(activity);
        accessToken = AppPreferenceHandler.getAccessToken(activity);
        contextId = AppPreferenceHandler.getContextId(activity);
        userId = AppPreferenceHandler.getUserId(activity);
    }
}
