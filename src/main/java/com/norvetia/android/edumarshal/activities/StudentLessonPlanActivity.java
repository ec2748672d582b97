/*
 * Lists the subjects assigned to the signed-in student for the lesson-plan feature. onCreate binds
 * views and allocates the two subject lists, loads stored session values, then, when a connection
 * is detected, sends one GET for the user record through the shared Volley queue. receivelist
 * reads the stuSubjectList array from the response and appends each subject's id and name to
 * parallel lists, which are handed together to LPSubjectDataAdapter. An empty list or a parse
 * failure hides the list layout and shows the no-data layout instead.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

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
import com.norvetia.android.edumarshal.Util.AlertDialogUtils;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.LPSubjectDataAdapter;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentLessonPlanActivity extends BaseClassActivity {

    String accessToken, contextId, stringUserId, roleId, schoolName;
    int logoId;
    AlertDialogUtils alertDialogUtils;
    InternetDetector cd;
    Boolean isInternetPresent = false;
    Url apiUrl;
    String partUrl;
    DialogsUtils dialogsUtils;

    private RecyclerView recyclerView;
    LPSubjectDataAdapter lpSubjectDataAdapter;
    /**
     * Parallel lists: index i in subjectIdList and subjectNameList describes the same subject, so
     * the two are appended together.
     */
    ArrayList<Integer> subjectIdList;
    ArrayList<String> subjectNameList;

    LinearLayout nodata, recyclerViewLayout;

    private void setToolBarTitle() {
        Intent intent = getIntent();
        if (intent.hasExtra("toolbarText")) {
            String toolbarText = intent.getStringExtra("toolbarText");
            setToolBarTitleText(toolbarText);
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.lesson_plan_list);

        initializationUi();
        // Must run before getsubjectList, because the request URL is built from stringUserId.
        getAppPregerences();
        setToolBarTitle();

        dialogsUtils = new DialogsUtils();
        alertDialogUtils = new AlertDialogUtils();

        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();

        // Skips the progress dialog if the activity is already finishing.
        if (!isFinishing()) {
            dialogsUtils.showProgressDialogs(this, "Loading Details...");
        }

        cd = new InternetDetector(getApplicationContext());

        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            getsubjectList();
        } else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(StudentLessonPlanActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            // The offline path shows both a toast and a blocking alert; the alert is likewise
            // skipped if the activity is finishing.
            if (!isFinishing()) {
                alertDialogUtils.showAlert(StudentLessonPlanActivity.this, "Alert", "Please make sure internet connection is available", "Close");
            }
        }

    }


    /**
     * Sends a GET for the user record in which val through val3 are fixed at 0 and only the id
     * varies. For example, user id 42 gives User?Id=42&val=0&val1=0&val2=0&val3=0 appended to
     * partUrl.
     */
    private com.android.volley.RequestQueue getsubjectList() {


        String url = partUrl + "User?Id=" + stringUserId + "&val=0&val1=0&val2=0&val3=0";
        Log.d("url", url);
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();


        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    receivelist(response);

                    // Tests the parsed list rather than the raw body, so a response whose
                    // stuSubjectList is empty lands on the no-data branch.
                    if (!subjectIdList.isEmpty()) {

                        recyclerViewLayout.setVisibility(View.VISIBLE);
                        nodata.setVisibility(View.GONE);
                        lpSubjectDataAdapter = new LPSubjectDataAdapter(StudentLessonPlanActivity.this, subjectIdList, subjectNameList);
                        dialogsUtils.dismissProgressDialog();
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(StudentLessonPlanActivity.this);
                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(lpSubjectDataAdapter);

                    } else {

                        // This branch does not dismiss the progress dialog itself and relies on
                        // the finally block below.
                        recyclerViewLayout.setVisibility(View.GONE);
                        nodata.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    recyclerViewLayout.setVisibility(View.GONE);
                    nodata.setVisibility(View.VISIBLE);
                    dialogsUtils.dismissProgressDialog();
                } finally {

                    // Runs after success, the empty branch and a parse failure alike, so the
                    // dialog is dismissed on every response path.
                    dialogsUtils.dismissProgressDialog();

                }

                Log.d("response", response);
            }
        },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.e("error", error.toString());
                        Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                        dialogsUtils.dismissProgressDialog();

                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(StudentLessonPlanActivity.this);


            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2.0F));

        // Adding request to volley request queue
        queue.add(stringRequest);

        return queue;
    }

    /**
     * Appends one id and name per entry of stuSubjectList. A missing stuSubjectList key, or an
     * entry lacking an id or a name, throws JSONException before later entries are read. The lists
     * are not cleared here, so repeated calls accumulate entries.
     */
    private void receivelist(String string) throws JSONException, ParseException {

        JSONObject jsonObject = new JSONObject(string);

        JSONArray jsonArray = jsonObject.getJSONArray("stuSubjectList");

        if (jsonArray.length() != 0) {

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                // org.json's getInt also converts a numeric string to an int; a non-numeric value
                // throws JSONException.
                int id = jsonObject1.getInt("id");
                String name = jsonObject1.getString("name");

                subjectIdList.add(id);
                subjectNameList.add(name);

            }
        }
    }

    private void initializationUi() {

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        nodata = (LinearLayout) findViewById(R.id.list_text_layout);
        recyclerViewLayout = (LinearLayout) findViewById(R.id.hide_lp_list_layout);
        // The subject lists are allocated here, before any request, because receivelist only
        // appends to them.
        subjectIdList = new ArrayList<>();
        subjectNameList = new ArrayList<>();

    }

    /**
     * Reads stored session values; stringUserId feeds the request URL.
     */
    private void getAppPregerences() {

        accessToken = AppPreferenceHandler.getAccessToken(this);
        contextId = AppPreferenceHandler.getContextId(this);
        stringUserId = AppPreferenceHandler.getUserId(this);
        roleId = AppPreferenceHandler.getRoleId(this);
        schoolName = AppPreferenceHandler.getSchoolName(this);
        logoId = AppPreferenceHandler.getLogoId(this);

    }


}
