/*
 * Shows the organisation's circulars for the signed-in user in a RecyclerView, or a "No circular
 * exists" message when the server returns none. When the view is created it checks connectivity
 * once and loads the role, context, user and token from preferences. It then shows a progress
 * dialog and sends two Volley requests on the shared queue: a POST whose reply is only logged, and
 * a GET whose JSON array circularResponse turns into TeacherCircularListModel items in
 * circular_list. The GET listener chooses the empty or the list layout and dismisses the dialog on
 * every outcome. onDestroyView cancels the requests tagged with this fragment and dismisses the
 * dialog.
 */
package com.norvetia.android.edumarshal.fragments;

import android.app.Activity;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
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

public class CircularsFragment extends Fragment {

    /**
     * Filled from preferences by getAppPreferences. contextId is both the orgId query value and
     * the X-ContextId header in getCircularlist, so all four must be read before that request is
     * built.
     */
    private String roleId, contextId, accessToken, userId;
    private ExpandableListView expandList;
    private InternetDetector cd;
    private Boolean isInternetPresent;
    private String partUrl;
    private Url apiUrl;
    private DialogsUtils dialogsUtils;
    /**
     * Number of circulars in the last parsed response. circularResponse sets it before its loop,
     * so it can be non-zero even when parsing fails partway and the list is left partly filled.
     */
    private Integer len;
    String dateStr = "";
    private TextView no_Circular;
    private RecyclerView circularRecyclerList;
    private CircularFragmentAdapter circularFragmentAdapter;
    /**
     * Cleared and refilled by each circularResponse call. The adapter built in getCircularlist
     * holds this same list object.
     */
    private ArrayList<TeacherCircularListModel> circular_list;
    private View view;
    private int height, width;

    public CircularsFragment() {
        // Required empty public constructor
        isInternetPresent = false;
        circular_list = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.circulars_fragment, container, false);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        //Get the height and widht of screen
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;
        // uiInitialization must run first, because it sets isInternetPresent, dialogsUtils and the
        // views that the branch below and the request callbacks use.
        uiInitialization();
        getAppPreferences(getActivity());
        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "Loading circular....");
            CircularReadStatus();
            getCircularlist();
        } else {
            Toast.makeText(getActivity(), R.string.internet_error, Toast.LENGTH_SHORT).show();
            // Offline, a toast is shown and the dashboard activity is started, but the inflated
            // view is still returned with nothing loaded.
            startActivity(new Intent(getActivity(), DashboardsActivity.class));
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only requests tagged with this fragment are cancelled here. getCircularlist tags its GET
        // with setTag(this).
        SingletonRequestQueue.getInstance(getActivity()).getRequestQueue().cancelAll(this);
        dialogsUtils.dismissProgressDialog();
    }

    private RequestQueue CircularReadStatus() {

        // Posts an empty JSON object. The reply is only logged, and a failure shows the api_error
        // toast without touching the progress dialog.
        String url = Constants.base_url + "CircularReadStatus";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();
        JSONObject jsonObject = new JSONObject();

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonObject, response -> Log.e("error", response.toString()), error -> {
            Log.e("error", error.toString());
            NetworkResponse response = error.networkResponse;
            Toast.makeText(getActivity(), R.string.api_error, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getStringHeaders(getActivity());
            }
        };
        // Volley grows the timeout by the multiplier on each retry, so the three retries wait
        // 300000, 900000 and 2700000 ms after the first 100000 ms attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2.0F));
        requestQueue.add(request);


        return requestQueue;
    }

    private RequestQueue getCircularlist() {
        String listurl = partUrl + "OrgNews?orgId=" + contextId;
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET, listurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    circularResponse(response);
                    // len was just set by circularResponse; zero means the server returned an
                    // empty array.
                    if (len == 0) {
                        no_Circular.setText("No circular exists");
                        no_Circular.setVisibility(View.VISIBLE);
                        expandList.setVisibility(View.GONE);
                        // The expandable list stays hidden in both branches; only the text view or
                        // the RecyclerView is shown.
                        circularRecyclerList.setVisibility(View.INVISIBLE);
                        dialogsUtils.dismissProgressDialog();

                    } else {
                        no_Circular.setVisibility(View.INVISIBLE);
                        expandList.setVisibility(View.GONE);
                        circularRecyclerList.setVisibility(View.VISIBLE);
                        circularRecyclerList.setHasFixedSize(true);
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                        circularRecyclerList.setLayoutManager(mLayoutManager);
                        circularRecyclerList.setItemAnimator(new DefaultItemAnimator());
                        // A new adapter is built on each response over the shared circular_list,
                        // replacing any earlier one.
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
                Log.d("response", response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(getActivity(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Values come from the fields read in getAppPreferences; X-RX carries roleId.
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-UserId", userId);
                headers.put("X-ContextId", contextId);
                headers.put("X-RX", roleId);
                return headers;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2.0F));
        request.setTag(this);
        requestQueue.add(request);


        return requestQueue;
    }

    private void circularResponse(String response) throws JSONException, ParseException {
        // Clearing first keeps repeated responses from appending duplicates to the list the
        // adapter shows.
        circular_list.clear();
        TeacherCircularListModel teacherCircularListModel;
        JSONArray jsonArray1 = new JSONArray(response);
        // For example, an array of three objects sets len to 3 before any item is read.
        len = jsonArray1.length();

        for (int k = 0; k < jsonArray1.length(); k++) {
            ArrayList<String> blob = new ArrayList<>();
            teacherCircularListModel = new TeacherCircularListModel();
            final JSONObject jsonObj = jsonArray1.getJSONObject(k);
            // optInt gives 0 when profilePictureId is missing or not a number. The getString calls
            // below instead throw JSONException for a missing key, which ends the whole parse.
            int imageId = jsonObj.optInt("profilePictureId");
            String startDateString = jsonObj.getString("startDateString");
            String endDateString = jsonObj.getString("endDateString");
            String sStartDate = jsonObj.getString("startDate");
            // parse reads from the start of the text and ignores anything after the matched
            // pattern. A value with fractional seconds or a zone suffix still parses, but one
            // without the 'T' separator throws ParseException.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            Date startDate = inputFormat.parse(sStartDate);
            String content = jsonObj.getString("content");
            // org.json's getString returns the text "null" for a JSON null, so both an empty and a
            // null value become "-".
            if (content.equals("") || content.equals("null"))
                content = "-";
            String title = jsonObj.getString("title");
            if (title.equals("") || title.equals("null"))
                title = "-";
            String addedBy = jsonObj.getString("addedBy");
            String newsId = jsonObj.getString("newsId");

            // isNull is true for a missing key as well as for a JSON null. In that case the
            // circular keeps an empty blob list.
            if (!jsonObj.isNull("attachments")) {
                JSONArray jsonArray = jsonObj.getJSONArray("attachments");
                for (int p = 0; p < jsonArray.length(); p++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(p);
                    String blobIdd = jsonObject.getString("blobId");
                    blob.add(blobIdd);
                    Log.d("blob", String.valueOf(blob));

                }
            }
            teacherCircularListModel.setProfilePictureId(imageId);
            teacherCircularListModel.setStartDateString(startDateString);
            teacherCircularListModel.setEndDateString(endDateString);
            teacherCircularListModel.setBlobIdList(blob);
            teacherCircularListModel.setAddedBy(addedBy);
            teacherCircularListModel.setCircularIdArray(newsId);
            teacherCircularListModel.setContent(content);
            teacherCircularListModel.setStartDate(startDate);
            teacherCircularListModel.setTitle(title);
            circular_list.add(teacherCircularListModel);

        }

    }

    private void uiInitialization() {
        dialogsUtils = new DialogsUtils();
        cd = new InternetDetector(getActivity());
        // Connectivity is checked once here; the requests sent later do not recheck it.
        isInternetPresent = cd.isConnectingToInternet();
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();

        expandList = view.findViewById(R.id.circular_exp_list);
        expandList.setVisibility(View.GONE);
        no_Circular = view.findViewById(R.id.no_circulars);
        no_Circular.setVisibility(View.INVISIBLE);
        circularRecyclerList = view.findViewById(R.id.circular_list);

    }

    private void getAppPreferences(Activity context) {
        roleId = AppPreferenceHandler.getRoleId(context);
        accessToken = AppPreferenceHandler.getAccessToken(context);
        contextId = AppPreferenceHandler.getContextId(context);
        userId = AppPreferenceHandler.getUserId(context);
    }

}
