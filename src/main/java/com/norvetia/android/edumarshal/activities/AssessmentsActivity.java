/*
 * Shows the assessments in one resource folder. onCreate reads the folder id and toolbar text from
 * the launching intent, and initialization binds the views and checks connectivity. A Volley GET
 * then fetches the folder's items. receiveAssessmentsActivity turns the JSON array into eight
 * parallel lists plus a list of AssessmentsModel objects, and the element count it stores in len
 * decides whether the RecyclerView with an AssessmentsAdapter or the no-data layout is shown.
 * Through IMultiExamListener, actionToOpenExaminationPage opens an examination login page in a
 * Custom Tab built by webView.
 */
package com.norvetia.android.edumarshal.activities;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.Interface.IMultiExamListener;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.AssessmentsAdapter;
import com.norvetia.android.edumarshal.model.AssessmentsModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssessmentsActivity extends BaseClassActivity implements IMultiExamListener{

    TextView toolbar_Name;

    ImageView backBtn;
    LinearLayout noData;
    Url apiUrl;
    InternetDetector internetDetector;
    Boolean isInternetPresent = false;
    DialogsUtils dialogsUtils;
    /**
     * Element count of the most recently parsed response; 0 makes onResponse show the no-data
     * layout instead of the list.
     */
    int len;
    /**
     * partUrl holds the API base returned by Url.volleyApi and is filled in by initialization, so
     * it is only usable after that call.
     */
    String partUrl,idStr;
    DialogsUtils dialogsUtils2;
    String examinationUrl;

    RecyclerView assessmentsList;

    AssessmentsAdapter assessmentsAdapter;

    private RecyclerView.LayoutManager layoutManager;

    ArrayList<AssessmentsModel> assessmentsModels;

    /**
     * These lists run in parallel: index i in each one describes the i-th element of the last
     * response. All of them are cleared and refilled on every parse.
     */
    ArrayList<String> resourceTitleArray = new ArrayList<String>();
    ArrayList<Integer> resourceIdArray = new ArrayList<Integer>();
    ArrayList<String> asessmentCategoryNameArray = new ArrayList<String>();
    ArrayList<String> dateArray = new ArrayList<String>();
    ArrayList<String> startDateArray  = new ArrayList<String>();
    ArrayList<String> endDateArray  = new ArrayList<String>();
    ArrayList<String> startTimeArray  = new ArrayList<String>();
    ArrayList<String> endTimeArray  = new ArrayList<String>();

    int id;
    String toolbarStr;


    /**
     * Only reached when the intent has no extras bundle, and it sets toolbarStr only if the intent
     * carries "toolbarText".
     */
    private void setToolBarTitle() {
        Intent i = getIntent();
        if (i.hasExtra("toolbarText")) {
            toolbarStr = i.getStringExtra("toolbarText");
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assessments);
        // Bundle.getInt returns 0 for a missing key, so a bundle without "resourceId" requests
        // folderId=0, the same as the no-bundle branch.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
             id = bundle.getInt("resourceId");
            toolbarStr=bundle.getString("toolbar");
        } else {
            id = 0;
            setToolBarTitle();
        }

        // Must run before the request: it sets partUrl, dialogsUtils, isInternetPresent and the
        // views that the response handler toggles.
        initialization();

        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs(AssessmentsActivity.this, "Loading Details....");
            getAssessmentsActivity();
        } else{
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(AssessmentsActivity.this,R.string.internet_error,Toast.LENGTH_SHORT).show();
        }

        // Replaces the click listener that initialization set on backBtn with one that calls
        // onBackPressed.
        selectBack();
    }

    /**
     * Builds the folder URL, for example partUrl + "StudentResource?folderId=12&orgId=" + the
     * stored context id. It returns the shared queue at once, and the listeners below run later
     * when Volley delivers the result on the main thread.
     */
    private RequestQueue getAssessmentsActivity() {
        String orgId=AppPreferenceHandler.getContextId(AssessmentsActivity.this);
         String url = partUrl+"StudentResource?folderId="+id+"&orgId="+orgId;
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveAssessmentsActivity(response);
                    // len was just set by receiveAssessmentsActivity, so an empty JSON array "[]"
                    // leads to the no-data branch.
                    if (len != 0) {
                        noData.setVisibility(View.GONE);
                        assessmentsList.setVisibility(View.VISIBLE);
                        assessmentsList.setHasFixedSize(true);
                        layoutManager = new LinearLayoutManager(AssessmentsActivity.this);
                        assessmentsList.setLayoutManager(layoutManager);
                        assessmentsList.setItemAnimator(new DefaultItemAnimator());

                        // A new adapter is created for each successful response instead of an
                        // existing one being updated, and it receives both the parallel lists and
                        // the model list.
                        assessmentsAdapter = new AssessmentsAdapter(AssessmentsActivity.this,
                                AssessmentsActivity.this, resourceTitleArray, resourceIdArray,
                                asessmentCategoryNameArray, dateArray, startDateArray, endDateArray, startTimeArray,
                                endTimeArray,assessmentsModels);

                        assessmentsList.setAdapter(assessmentsAdapter);
                    } else {
                        noData.setVisibility(View.VISIBLE);
                        assessmentsList.setVisibility(View.GONE);
                    }
                    dialogsUtils.dismissProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    noData.setVisibility(View.VISIBLE);
                    assessmentsList.setVisibility(View.GONE);
                    dialogsUtils.dismissProgressDialog();
                } catch (ParseException e) {
                    e.printStackTrace();
                    dialogsUtils.dismissProgressDialog();
                }
                Log.d("response", response);
                // Runs after every branch of the try, so the dialog is dismissed even when a
                // branch above already did it.
                dialogsUtils.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Reached after the retries are exhausted or on an HTTP error status. It shows a
                // toast and leaves the views as they were.
                Log.e("error", error.toString());
                Toast.makeText(AssessmentsActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }) {  @Override
        public Map<String, String> getHeaders() {
            return Utils.getHeaders(AssessmentsActivity.this);
        }};
        // Volley grows the timeout by itself times the multiplier on each retry: 100000 ms, then
        // 300000, 900000 and 2700000, across up to four attempts.
        sr.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2.0f));
        queue.add(sr);
        return queue;
    }

    private void receiveAssessmentsActivity(String response) throws JSONException, ParseException {

        // The lists are cleared first so that a repeated load does not append to earlier results
        // and break index alignment.
        resourceIdArray.clear();
        resourceTitleArray.clear();
        asessmentCategoryNameArray.clear();
        dateArray.clear();
        startDateArray.clear();
        endDateArray.clear();
        startTimeArray.clear();
        endTimeArray.clear();

        // A fresh list is created on each call, so an adapter built earlier keeps its own old
        // list.
        assessmentsModels = new ArrayList<AssessmentsModel>();
        JSONArray jsonArray = new JSONArray(response);
        len= jsonArray.length();

        for (int i=0;i<jsonArray.length();i++) {
            AssessmentsModel assessmentModel = new AssessmentsModel();
            JSONObject jsonObject =jsonArray.getJSONObject(i);

            // resourceType, resourceId, resourceTitle, asessmentCategoryName and dueDateInString
            // are required, and a missing one throws JSONException, which aborts the whole parse.
            int resourceType=jsonObject.getInt("resourceType");
            int resourceId=jsonObject.getInt("resourceId");
            String resourceTitle=jsonObject.getString("resourceTitle");

            String asCatName=jsonObject.getString("asessmentCategoryName");
            // Android's JSONObject.getString returns the text "null" for a JSON null, so that
            // value is mapped to an empty string.
            if (asCatName.equals("") || asCatName.equals("null")) {
                asCatName = "";
            }

            String date=jsonObject.getString("dueDateInString");
            if (date.equals("") || date.equals("null")) {
                date = "";
            }

            // When absent, the start and end dates default to ""; when present they are copied as
            // they are, with no "null" check.
            String startDate="";
            if(jsonObject.has("assessmentStartDateString")){
                startDate=jsonObject.getString("assessmentStartDateString");
            }

            String endDate="";
            if(jsonObject.has("assessmentEndDateString")){
                endDate=jsonObject.getString("assessmentEndDateString");
            }

            String score = "";
            // A numeric score such as 85 becomes "85.0" through String.valueOf(double), while an
            // absent or null score stays "".
            if (jsonObject.has("score") && !jsonObject.isNull("score")) {
                double doubleScore = jsonObject.getDouble("score");
                score = String.valueOf(doubleScore);
            } else {
                score = "";
            }

            String startTime="";
            if(jsonObject.has("assessmentStartTimeLable")){
                startTime= jsonObject.getString("assessmentStartTimeLable");
                if (startTime.equals("") || startTime.equals("null")) {
                    startTime = "";
                }
            }

            String endTime="";
            // The end time is read from the key "assessmenEndTimeLable", and only when that key is
            // present.
            if(jsonObject.has("assessmenEndTimeLable")){
                endTime=jsonObject.getString("assessmenEndTimeLable");
                if (endTime.equals("") || endTime.equals("null")) {
                    endTime = "";
                }
            }


            // Values are appended in the same order to every list so that index i stays aligned
            // across them.
            resourceIdArray.add(resourceId);
            resourceTitleArray.add(resourceTitle);
            asessmentCategoryNameArray.add(asCatName);
            dateArray.add(date);
            startDateArray.add(startDate);
            endDateArray.add(endDate);
            startTimeArray.add(startTime);
            endTimeArray.add(endTime);

            // The same values also go into a model object, which is the only place resourceType
            // and score are kept.
            assessmentModel.setResourceType(resourceType);
            assessmentModel.setResourceId(resourceId);
            assessmentModel.setResourceTitle(resourceTitle);
            assessmentModel.setAsessmentCategoryName(asCatName);
            assessmentModel.setDate(date);
            assessmentModel.setStartDate(startDate);
            assessmentModel.setEndDate(endDate);
            assessmentModel.setStartTime(startTime);
            assessmentModel.setEndTime(endTime);

            assessmentModel.setScore(score);

            assessmentsModels.add(assessmentModel);
            }

    }

    private void initialization() {
        toolbar_Name=(TextView) findViewById(R.id.toolbar_name);

        toolbar_Name.setText(toolbarStr);

        backBtn=(ImageView)findViewById(R.id.base_activity_back);
        backBtn.setOnClickListener(this);

        apiUrl=new Url();
        partUrl=apiUrl.volleyApi();

        internetDetector=new InternetDetector(getApplicationContext());
        // Connectivity is checked once, at creation, and onCreate uses the result to decide
        // whether to send the request.
        isInternetPresent=internetDetector.isConnectingToInternet();
        dialogsUtils=new DialogsUtils();
        dialogsUtils2 = new DialogsUtils();

        noData = (LinearLayout) findViewById(R.id.no_data);
        assessmentsList = (RecyclerView)findViewById(R.id.assessments_list);
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Sets the title again on every resume from the toolbarStr captured in onCreate.
        toolbar_Name.setText(toolbarStr);
    }

    private void selectBack(){
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void actionToOpenExaminationPage() {
        webView();
    }

    /**
     * Builds an auto-login URL from the stored credentials and opens it in a Custom Tab with a
     * colored toolbar, a share item, a title and an action button that reopens the same URL.
     */
    private void webView() {
        CustomTabsIntent customTabsIntent;
        String userId = AppPreferenceHandler.getUserId(getApplicationContext());
        String token = AppPreferenceHandler.getAccessToken(getApplicationContext());
        String Id = AppPreferenceHandler.getContextId(getApplicationContext());
        String RoleId = AppPreferenceHandler.getRoleId(getApplicationContext());

        examinationUrl = "https://beta.school-portal.example/login?uauto=";
        String name = AppPreferenceHandler.getUserName(getApplicationContext());
        String pass = AppPreferenceHandler.getPassword(getApplicationContext());
        // Uri.encode escapes characters such as '&' or spaces in the stored name and password so
        // they cannot break the query, and returnUrl is fixed to lms/stucl.
        String loginUrl = examinationUrl + Uri.encode(name) + "&pauto=" + Uri.encode(pass) + "&returnUrl=lms/stucl";

        // Extra request headers passed to the custom tab
        Bundle headers = new Bundle();
        // Every header value is read from the stored preferences except the fixed X-WB and Accept
        // values.
        headers.putString("Authorization", "Bearer " + token);
        headers.putString("X-UserId", userId);
        headers.putString("X-RX", RoleId);
        headers.putString("X-ContextID", Id);
        headers.putString("X-WB", "1");
        headers.putString("Accept", "application/json");

        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(ContextCompat.getColor(AssessmentsActivity.this, R.color.button_color));
        builder.addDefaultShareMenuItem();
        // This second builder only supplies a plain intent, which is retargeted to ACTION_VIEW on
        // loginUrl for the action button.
        CustomTabsIntent.Builder builder1 = new CustomTabsIntent.Builder();
        CustomTabsIntent customTabsIntent1 = builder1.build();
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_android_black_24dp);
        Intent actionIntent = customTabsIntent1.intent;
        actionIntent.setAction(Intent.ACTION_VIEW);
        actionIntent.setData(Uri.parse(loginUrl));
        PendingIntent pendingIntent = null;
        // Either branch creates an immutable PendingIntent with request code 100 that wraps the
        // action intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            pendingIntent = PendingIntent.getActivity(this, 100, actionIntent, PendingIntent.FLAG_IMMUTABLE);
        }else{
            pendingIntent = PendingIntent.getActivity(this, 100, actionIntent, PendingIntent.FLAG_IMMUTABLE);
        }
        // The final argument true lets the browser tint the icon to match the toolbar.
        builder.setActionButton(icon, "Android", pendingIntent, true);
        builder.setShowTitle(true);
        customTabsIntent = builder.build();
        // The headers Bundle goes under the browser headers extra, which browsers that honor it
        // add to the initial page request.
        customTabsIntent.intent.putExtra("com.android.browser.headers", headers);
        Uri uri = Uri.parse(loginUrl);
        // Launches the tab on loginUrl; the headers and action button take effect only because
        // they were set on the builder and intent above.
        customTabsIntent.launchUrl(this, uri);
    }

}
