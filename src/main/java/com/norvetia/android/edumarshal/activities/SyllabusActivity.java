/*
 * Shows a batch's syllabus entries in an expandable list, with one group per entry holding its
 * title and date and one child holding its title and content. onCreate reads stored session
 * values, shows a progress dialog and, when online, calls getOrganizationData. That request's
 * success and error callbacks both go on to getSyllabusData, unless the success body has no
 * readable institute type, so instituteType is settled before getSyllabus parses the entries.
 * getSyllabus fills listGroup, ch_list, syllabus_list and the id lists at matching indices, and
 * the syllabus callback then hands the first three to the adapter after a storage permission
 * check. The fields carry this state between the Volley callbacks and SingleGroupExpandListener.
 */
package com.norvetia.android.edumarshal.activities;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.norvetia.android.edumarshal.adapter.SyllabusExpandListAdapter;
import com.norvetia.android.edumarshal.model.Child;
import com.norvetia.android.edumarshal.model.SyllabusGroup;
import com.norvetia.android.edumarshal.model.SyllabusModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyllabusActivity extends BaseClassActivity {
    String partUrl;
    Url apiUrl;
    InternetDetector cd;
    String contextId;
    DialogsUtils dialogsUtils;

    /**
     * One blob id list per parsed entry, appended in display order, holding either the raw blobId
     * text or the "id" of each object in a blobId JSON array.
     */
    final ArrayList<ArrayList<String>> blobIds = new ArrayList<>();
    /**
     * Syllabus ids in the same order as listGroup, recreated on each non-empty response.
     */
    ArrayList<String> syllabusIdArray;

    ArrayList<SyllabusGroup> listGroup;
    ArrayList<Child> ch_list;

    private static final int PERMISSION_REQUEST_CODE = 1;

    /**
     * Entry count of the last parsed response; the syllabus callback reads it after getSyllabus,
     * and 0 selects the empty-message path.
     */
    Integer len;
    ExpandableListView ExpandList;
    String createdDate;
    Date newDate;
    String content, dateStr, title;
    /**
     * Parsed entries, cleared and refilled on each non-empty response and passed as the same list
     * object to every adapter built here.
     */
    final ArrayList<SyllabusModel> syllabus_list = new ArrayList<>();
    ArrayList<SyllabusGroup> listDate;
    private SyllabusExpandListAdapter SyllabusExpAdapter;
    /**
     * Index of the open group, or -1 when none; read and written by both expand listeners so that
     * at most one group stays open.
     */
    int lastExpandedPosition = -1;
    TextView no_Syllabus;
    Integer logoId;
    String accessToken, roleId, batchId, userIdString, instituteType, schoolName;
    Boolean isInternetPresent = false;

    int batchIdInt;

    TextView toolbarName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_syllabus);

        toolbarName = (TextView) findViewById(R.id.toolbar_name);
        toolbarName.setText("Syllabus");

        // Defaults before any response: an empty instituteType makes getSyllabus pick the school
        // wording unless the organization response supplies exactly "College".
        content = "";
        dateStr = "";
        instituteType = "";
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        dialogsUtils = new DialogsUtils();

        // Preferences must load before any request because the headers and the batch id in the URL
        // come from them, and initialiseUi must run before getSyllabus touches no_Syllabus and
        // ExpandList.
        getAppPreferences();
        initialiseUi();

        // The dialog is dismissed on the offline path below, on an empty list, when an adapter is
        // installed, and on a syllabus request error.
        dialogsUtils.showProgressDialogs(SyllabusActivity.this, "Loading Details....");
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent)
            getOrganizationData();
        else {
            // Offline: return to the dashboard. finish() inside onCreate skips onStart and
            // onResume, so onResume's request is not issued either.
            Toast.makeText(SyllabusActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            dialogsUtils.dismissProgressDialog();
            Intent dash = new Intent(this, DashboardsActivity.class);
            startActivity(dash);
            finish();
        }
    }

    private void initialiseUi() {
        no_Syllabus = (TextView) findViewById(R.id.no_syllabus);
        // Hidden until getSyllabus finds zero entries.
        no_Syllabus.setVisibility(View.INVISIBLE);
        ExpandList = (ExpandableListView) findViewById(R.id.syllabus_exp_list);
    }

    /**
     * Copies the session values used by the request headers (token, role, user, context) and the
     * batch id used by the syllabus URL.
     */
    private void getAppPreferences() {
        contextId = AppPreferenceHandler.getContextId(SyllabusActivity.this);
        accessToken = AppPreferenceHandler.getAccessToken(SyllabusActivity.this);
        roleId = AppPreferenceHandler.getRoleId(SyllabusActivity.this);
        userIdString = AppPreferenceHandler.getUserId(SyllabusActivity.this);
        batchId = AppPreferenceHandler.getBatchIdStr(SyllabusActivity.this);
        batchIdInt = AppPreferenceHandler.getBatchIdInt(SyllabusActivity.this);
        schoolName = AppPreferenceHandler.getSchoolName(SyllabusActivity.this);
        logoId = AppPreferenceHandler.getLogoId(SyllabusActivity.this);
    }

    //fetching the organization details, then loading the syllabus
    private RequestQueue getOrganizationData() {
        // The API base from Url.volleyApi() plus the organization path and this session's context
        // id.
        final String url = partUrl + "Organization/GetByOrganizationId/" + contextId;
        RequestQueue sr1 = SingletonRequestQueue.getInstance(this).getRequestQueue();
        final StringRequest sr = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A JSONException from receiveInstituteType, such as a missing "instituteType"
                // key, skips getSyllabusData because it is thrown first inside the same try.
                try {
                    receiveInstituteType(response);
                    getSyllabusData(batchId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("response", response);
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", error.toString());
                        // A failed organization lookup still loads the syllabus; instituteType
                        // keeps its earlier value, empty on the first load, so the school wording
                        // is used.
                        getSyllabusData(batchId);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                // Each request carries the bearer token plus the role, user and context headers
                // read from preferences.
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + accessToken);
                params.put("X-RX", roleId);
                params.put("X-UserId", userIdString);
                params.put("X-ContextId", contextId);
                return params;
            }
        };
        // Volley DefaultRetryPolicy: a 100000 ms initial timeout, 3 retries, and each retry adds
        // timeout × 2.0, so successive attempts wait 100 s, 300 s, 900 s and 2700 s.
        sr.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2.0f));
        sr1.add(sr);
        return sr1;
    }

    //reading the institute type from the organization data
    private void receiveInstituteType(String response) throws JSONException {
        // Parses the body as a JSON object; getString throws when the key is absent.
        JSONObject t = new JSONObject(response);
        instituteType = t.getString("instituteType");
    }

    private RequestQueue getSyllabusData(String studentBatchId) {
        final String url = partUrl + "Syllabus?batchId=" + studentBatchId;
        RequestQueue sr1 = SingletonRequestQueue.getInstance(this).getRequestQueue();
        final StringRequest sr = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    getSyllabus(response);
                    // getSyllabus sets len before this check; 0 means it already showed the empty
                    // message and dismissed the dialog.
                    if (len != 0) {
                        ExpandList.setVisibility(View.VISIBLE);
                        // With storage permission granted the adapter is installed here; otherwise
                        // requestPermission installs the same adapter in both of its branches, so
                        // the list shows either way.
                        if (checkPermission()) {
                            SyllabusExpAdapter = new SyllabusExpandListAdapter(SyllabusActivity.this, listGroup, ch_list, syllabus_list);
                            ExpandList.setAdapter(SyllabusExpAdapter);
                            dialogsUtils.dismissProgressDialog();
                            ExpandList.setOnGroupExpandListener(new SingleGroupExpandListener(SyllabusActivity.this));
                        } else {
                            requestPermission();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Log.d("response", response);
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", error.toString());
                        // A failed syllabus load shows the connection error and opens the
                        // dashboard without finishing this activity, unlike the offline path in
                        // onCreate.
                        Toast.makeText(SyllabusActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                        dialogsUtils.dismissProgressDialog();
                        Intent dash = new Intent(SyllabusActivity.this, DashboardsActivity.class);
                        startActivity(dash);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + accessToken);
                params.put("X-UserId", userIdString);
                params.put("X-ContextId", contextId);
                params.put("X-RX", roleId);
                return params;
            }
        };
        sr.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2.0f));
        sr1.add(sr);
        return sr1;
    }

    /**
     * Turns the JSON array body into parallel lists; a createdOn value that doesn't match the
     * pattern throws ParseException out of this method, and the syllabus callback catches it.
     */
    private void getSyllabus(String response) throws JSONException, ParseException {
        int i;
        JSONArray arr = new JSONArray(response);
        len = arr.length();
        // Zero entries: the text says "college" only when instituteType equals "College" exactly;
        // any other value, including empty, gives "school".
        if (len == 0) {
            if (instituteType.equals("College"))
                no_Syllabus.setText("Dear Parent, the college has not posted any syllabus for your ward.");
            else
                no_Syllabus.setText("Dear Parent, the school has not posted any syllabus for your ward.");
            no_Syllabus.setVisibility(View.VISIBLE);
            ExpandList.setVisibility(View.INVISIBLE);
            dialogsUtils.dismissProgressDialog();
        } else {
                 /*
                     To show child elements inside the parent
                 */
            ch_list = new ArrayList<>();
            syllabusIdArray = new ArrayList<>();
                 /*
                     To show the parent elements inside the listview
                 */
            listGroup = new ArrayList<>();
            // Cleared rather than recreated because the field is final; an adapter built earlier
            // holds this same list object.
            syllabus_list.clear();
            ArrayList<String> blobIdsArrayList;
            for (i = 0; i < arr.length(); i++) {
                SyllabusModel syl = new SyllabusModel();
                JSONObject t = arr.getJSONObject(i);
                createdDate = t.getString("createdOn");
                // The pattern has no zone or fraction and parses in the device's default time
                // zone; DateFormat.parse reads from the start of the text, so extra text after the
                // seconds is ignored while a shorter value throws.
                newDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(createdDate);
                content = t.getString("content");
                // getString returns a JSON null as the text "null", so both that and an empty
                // value display as "-".
                if (content.equals("") || content.equals("null")) {
                    content = "-";
                }
                String title = t.getString("title");
                if (title.equals("") || title.equals("null")) {
                    title = "-";
                }
                String blobId = t.getString("blobId");

                String syllabusId = t.getString("syllabusId");

                // The raw blobId text is stored first; when it parses as a non-empty JSON array
                // the list is cleared and refilled with each element's "id", e.g.
                // [{"id":"a"},{"id":"b"}] gives [a, b].
                blobIdsArrayList = new ArrayList<>();
                blobIdsArrayList.add(blobId);
                syl.setBlobIdList(blobIdsArrayList);
                // The values "null", "" and "[]" keep the raw text as the list's single element.
                if (!blobId.equals("null") && !blobId.equals("") && !blobId.equals("[]")) {
                    try {
                        blobIdsArrayList.clear();
                        JSONArray blobsArray = new JSONArray(blobId);
                        if (blobsArray.length() != 0) {
                            int j;
                            for (j = 0; j < blobsArray.length(); j++) {
                                JSONObject blobsIdObject = blobsArray.getJSONObject(j);
                                blobIdsArrayList.add(blobsIdObject.getString("id"));
                            }
                            syl.setBlobIdList(blobIdsArrayList);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                syl.setSyllabusId(syllabusId);
                syl.setContent(content);
                syl.setDueDate(newDate);
                syl.setTitle(title);
                syllabus_list.add(syl);
            }

            // Sorts by SyllabusModel's own ordering and then reverses it, so the list shows that
            // ordering backwards, and the groups built below follow it.
            Collections.sort(syllabus_list);
            Collections.reverse(syllabus_list);
            // Builds group i, child i and entry i of blobIds and syllabusIdArray from the same
            // model, so positions line up for the adapter and for id lookups.
            for (i = 0; i < syllabus_list.size(); i++) {
                SyllabusModel syllabus_obj = syllabus_list.get(i);
                // Display date is day first, then month, then four-digit year, separated by
                // hyphens.
                DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                dateStr = dateFormat.format(syllabus_obj.getDueDate());
                Child ch1 = new Child();
                ch1.setTitle(syllabus_obj.getTitle());
                ch1.setContent(syllabus_obj.getContent());
                ch_list.add(ch1);
                blobIds.add(syllabus_obj.getBlobIdList());
                syllabusIdArray.add(syllabus_obj.getSyllabusId());
                SyllabusGroup gru1 = new SyllabusGroup();
                gru1.setTitle(syllabus_obj.getTitle());
                gru1.setDate(dateStr);
                listGroup.add(gru1);
            }
        }
    }
    private boolean checkPermission() {
        // True only when WRITE_EXTERNAL_STORAGE is currently granted.
        int result = ContextCompat.checkSelfPermission(SyllabusActivity.this, WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // requestPermissions returns at once and its answer arrives later, so both branches
        // install the adapter without waiting; the rationale branch shows a toast instead of
        // asking.
        if (ActivityCompat.shouldShowRequestPermissionRationale(SyllabusActivity.this, WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(SyllabusActivity.this, R.string.required_permissions, Toast.LENGTH_LONG).show();
            SyllabusExpAdapter = new SyllabusExpandListAdapter(SyllabusActivity.this, listGroup, ch_list, syllabus_list);
            ExpandList.setAdapter(SyllabusExpAdapter);
            dialogsUtils.dismissProgressDialog();
            ExpandList.setOnGroupExpandListener(new SingleGroupExpandListener(SyllabusActivity.this));
        } else {
            ActivityCompat.requestPermissions(SyllabusActivity.this, new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
            SyllabusExpAdapter = new SyllabusExpandListAdapter(SyllabusActivity.this, listGroup, ch_list, syllabus_list);
            ExpandList.setAdapter(SyllabusExpAdapter);
            dialogsUtils.dismissProgressDialog();
            // Same single-open-group rule as SingleGroupExpandListener, on the same
            // lastExpandedPosition field.
            ExpandList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {
                    if (lastExpandedPosition != -1
                            && groupPosition != lastExpandedPosition) {
                        ExpandList.collapseGroup(lastExpandedPosition);
                    }
                    lastExpandedPosition = groupPosition;
                }
            });
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        toolbarName.setText("Syllabus");
        // Runs after onCreate on each start and on every return to the screen, so both requests
        // run again and getSyllabus rebuilds the lists from the new response.
        getOrganizationData();
    }


    @Override
    public void onBackPressed() {
        // Uses the framework fragment manager: with nothing on its back stack the screen closes,
        // otherwise only the top entry is popped.
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        } else {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem changePasswordItem = menu.findItem(R.id.action_change_password);
        // The leading "*" is a placeholder: the ImageSpan covers index 0 to 1 and draws the icon
        // there, and the spaces separate it from the label.
        SpannableStringBuilder changePasswordItemStr = new SpannableStringBuilder("*     Change Password");
        changePasswordItemStr.setSpan(new ImageSpan(this, R.drawable.change_password), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        changePasswordItem.setTitle(changePasswordItemStr);

        MenuItem logout = menu.findItem(R.id.action_logout);
        // Same icon-over-asterisk layout for the logout item.
        SpannableStringBuilder logoutStr = new SpannableStringBuilder("*     Logout");
        logoutStr.setSpan(new ImageSpan(this, R.drawable.logout_icon), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        logout.setTitle(logoutStr);

        return true;
    }
}
