/*
 * Fetches the notices for the organisation whose id is kept in app preferences and lists them. On
 * creation it checks connectivity and, if online, shows a progress dialog and sends a GET through
 * the shared Volley queue. The response is parsed by receiveEvents into noticeListModels. The
 * screen then shows either the empty-state text or a RecyclerView bound to NoticeFragmentAdapter.
 * The request is tagged with the fragment so that onDestroyView can cancel it, and
 * uiInitialization must run before the request because it sets the URL prefix, dialog helper and
 * views.
 */
package com.norvetia.android.edumarshal.fragments;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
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
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.CircularFragmentAdapter;
import com.norvetia.android.edumarshal.adapter.NoticeFragmentAdapter;
import com.norvetia.android.edumarshal.model.TeacherNoticeListModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeFragment extends Fragment{

    String dateStr = "";
    private View view;
    private CircularFragmentAdapter circularFragmentAdapter;
    private DialogsUtils dialogsUtils;
    private Boolean isInternetPresent = false;
    private InternetDetector cd;
    private String partUrl;
    private Url apiUrl;
    /**
     * Element count of the last parsed response, set by receiveEvents and read in onResponse; it
     * stays null until a response has been parsed.
     */
    private Integer len;
    private int height, width;
    /**
     * Cleared and refilled on every parse, and handed directly to the adapter, so the adapter
     * shows whatever the last parse left here.
     */
    private ArrayList<TeacherNoticeListModel> noticeListModels = new ArrayList<>();
    private NoticeFragmentAdapter noticeFragmentAdapter;
    private TextView no_Notice;
    private RecyclerView noticeRecyclerList;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_notice, container, false);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        (getActivity()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;

        // Must run before the branch below, because it sets isInternetPresent, dialogsUtils and
        // partUrl, which the branch and getNoticeList read.
        uiInitialization();

        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(),"Please wait...");
            getNoticeList();

        } else {
            Toast.makeText(getActivity(), R.string.internet_error, Toast.LENGTH_SHORT).show();
            dialogsUtils.dismissProgressDialog();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels every queued request tagged with this fragment (tag set in getNoticeList), so no
        // listener later runs against views that are gone.
        SingletonRequestQueue.getInstance(getActivity()).getRequestQueue().cancelAll(this);
        dialogsUtils.dismissProgressDialog();
    }

    private RequestQueue getNoticeList() {
        // The endpoint is the API prefix plus "Event?orgId=" plus the stored context id.
        String newUrl = partUrl + "Event?orgId=" + AppPreferenceHandler.getContextId(getActivity());
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();

        StringRequest jsonArrayRequest = new StringRequest(Request.Method.GET, newUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The inner catch handles ParseException and the outer one JSONException from
                // receiveEvents; after either, control still reaches the log and dismiss calls
                // after the try.
                try {
                    try {
                        receiveEvents(response);

                        // len is 0 when the server returns an empty array "[]", which shows the
                        // empty-state text instead of the list.
                        if (len == 0) {
                            no_Notice.setText("No Notice exists");
                            no_Notice.setVisibility(View.VISIBLE);
                            noticeRecyclerList.setVisibility(View.INVISIBLE);
                            dialogsUtils.dismissProgressDialog();
                        } else {
                            no_Notice.setVisibility(View.INVISIBLE);
                            noticeRecyclerList.setVisibility(View.VISIBLE);
                            noticeRecyclerList.setHasFixedSize(true);
                            RecyclerView.LayoutManager homeworkListLayoutManager = new LinearLayoutManager(getActivity());
                            noticeRecyclerList.setLayoutManager(homeworkListLayoutManager);
                            noticeRecyclerList.setItemAnimator(new DefaultItemAnimator());
                            // A new adapter is built on each successful response, wrapping the
                            // same noticeListModels list.
                            noticeFragmentAdapter = new NoticeFragmentAdapter(getActivity(), noticeListModels);
                            noticeRecyclerList.setAdapter(noticeFragmentAdapter);
                            noticeFragmentAdapter.notifyDataSetChanged();
                            dialogsUtils.dismissProgressDialog();
                        }
                        Log.d("response", response);
                        dialogsUtils.dismissProgressDialog();
                    } catch (ParseException e) {
                        e.printStackTrace();
                        dialogsUtils.dismissProgressDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialogsUtils.dismissProgressDialog();
                }

                Log.d("response", response);
                dialogsUtils.dismissProgressDialog();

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
                // Every request carries the headers built by Utils.getHeaders for the current
                // activity.
                Map<String, String> params = Utils.getHeaders(getActivity());
                return params;
            }
        };


        // Volley grows the timeout by timeout × multiplier on each retry: 100000 ms becomes 300000
        // ms, then 900000 ms, then 2700000 ms across the three retries.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2f));
        jsonArrayRequest.setTag(this);
        requestQueue.add(jsonArrayRequest);
        return requestQueue;
    }


    /**
     * Turns a top-level JSON array into one TeacherNoticeListModel per element; a missing title,
     * description or profilePictureId throws JSONException and aborts the whole parse.
     */
    private void receiveEvents(String response) throws JSONException, ParseException {
        noticeListModels.clear();
        JSONObject jsonObject;
        // Throws JSONException if the body is not a JSON array, for example an error object.
        JSONArray jsonArr = new JSONArray(response);
        len = jsonArr.length();
        if (len != 0) {
            Date date = null;
            for (int j = 0; j < jsonArr.length(); j++) {
                ArrayList<String> blobIdList=new ArrayList<>();
                jsonObject = jsonArr.getJSONObject(j);
                TeacherNoticeListModel listModel = new TeacherNoticeListModel();
                // Reset on each pass so that a failed date parse shows "-" rather than the
                // previous notice's date.
                date = null;
                try {
                    String startDate = jsonObject.getString("startDate");
                    // parse(String) reads from the start and ignores trailing text, so a value
                    // with fractional seconds after the seconds field still parses; text that does
                    // not match the pattern throws ParseException, which is caught here.
                    SimpleDateFormat startDateformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                     date = startDateformat.parse(startDate);
                } catch (ParseException e) {
                    System.out.println("Exception :" + e);
                }

                // Day as two digits and month as a short name in the default locale, or "-" for
                // both when no date was parsed.
                String newDate = date != null ? new SimpleDateFormat("dd").format(date) : "-";
                String month = date != null ? new SimpleDateFormat("MMM").format(date) : "-";
                String title = jsonObject.getString("title");
                // getString returns the text "null" when the JSON value is null, so that case is
                // checked alongside the empty string.
                if (title.equals("") || title.equals("null")) {
                    title = "-";
                }
                String desc = jsonObject.getString("description");
                // Blank or whitespace-only descriptions are replaced here; the next check catches
                // a JSON null, which arrives as the text "null".
                if(desc.trim().length()==0){
                    desc="No Description";
                }
                if (desc.equals("") || desc .equals("null")) {
                    desc = "No Description";
                }

                // isNull is true for both a missing key and a JSON null, so either case leaves the
                // blob list empty.
                if(!jsonObject.isNull("blobIdList")){
                    JSONArray jsonArr1 = jsonObject.getJSONArray("blobIdList");
                    for(int p=0;p<jsonArr1.length();p++){
                        // Each id must be numeric, since getInt throws JSONException otherwise; it
                        // is stored as its decimal string.
                        blobIdList.add(String.valueOf(jsonArr1.getInt(p)));
                        Log.d("blob", String.valueOf(blobIdList));
                    }
                }
                String profilePictureId = jsonObject.getString("profilePictureId");
                listModel.setDate(newDate);
                listModel.setMonth(month);
                listModel.setTitle(title);
                listModel.setDescription(desc);
                listModel.setBlobIdList(blobIdList);
                listModel.setProfilePictureId(profilePictureId);
                noticeListModels.add(listModel);
            }
        }
    }

    /**
     * Connectivity is checked only once, when the view is created, so a later change is not seen
     * until the view is rebuilt.
     */
    private void uiInitialization() {
        dialogsUtils=new DialogsUtils();
        cd = new InternetDetector(getActivity());
        isInternetPresent = cd.isConnectingToInternet();
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();

        // The views are looked up in the inflated layout, so view must already be set when this
        // runs.
        no_Notice= (TextView) view.findViewById(R.id.no_notices);

        no_Notice.setVisibility(View.INVISIBLE);

        noticeRecyclerList= (RecyclerView) view.findViewById(R.id.notice_list);
    }
}
