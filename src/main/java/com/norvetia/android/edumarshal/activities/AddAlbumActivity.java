/*
 * Lets a user name a new gallery album, choose which of their batches may see it, and create it on
 * the server. Startup reads stored session values, then chains two GET requests. The first fetches
 * the user's batch mapping into allotedBatchId. The second fetches the full batch list for the
 * context and filters it by those ids into parallel name and id lists shown through the adapter.
 * The adapter and the select-all checkbox both edit stUpdatedBatchId, the shared list of chosen
 * batch ids. Saving posts the name with those ids, and a returned gallery id opens the
 * image-adding screen for that album.
 */
package com.norvetia.android.edumarshal.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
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
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.GalleryBatchesAdapter;
import com.norvetia.android.edumarshal.dialog.EmptyBatchDialog;
import com.norvetia.android.edumarshal.model.CheckModelClass;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddAlbumActivity extends BaseClassActivity{
    /**
     * Session values read from preferences in getAppPregerences. The user and context ids are
     * placed into request URLs, so they must be loaded before any request is built.
     */
    String accessToken;
    String stringUserId,schoolName,contextId,partUrl,galleryId,roleId;
    int logoId;
    private static final int PERMISSION_REQUEST_CODE = 1;
    InternetDetector cd;
    Url apiUrl;
    Boolean isInternetPresent = false;
    Button save,cancel;
    TextView selectAll,none;
    CheckBox checkBox;
    EditText albumName;
    RecyclerView recyclerView;
    GalleryBatchesAdapter mAdapter;
    DialogsUtils loadingDialogsUtils,sendDialogsUtils;
    /**
     * Ids of the batches currently chosen. The adapter and the select-all checkbox both edit this
     * list, and it is posted as the album's batch mapping, so its entries should stay unique.
     */
    ArrayList<String> stUpdatedBatchId =new ArrayList<String>();
    /**
     * Display names of allotted batches, index-aligned with stBatchId so that position i in both
     * lists is the same batch.
     */
    ArrayList<CheckModelClass> stBatch = new ArrayList<CheckModelClass>();
    ArrayList<CheckModelClass> stBatchId = new ArrayList<CheckModelClass>();
    /**
     * Batch ids mapped to this user, filled from the first response and used to filter the full
     * batch list.
     */
    ArrayList<String> allotedBatchId= new ArrayList<String>();
    TextView toolbarName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_teachers_addalbum_dialog);
        loadingDialogsUtils=new DialogsUtils();
        sendDialogsUtils =new DialogsUtils();
        cd=new InternetDetector(getApplicationContext());
        // Storage write permission is asked for up front. The outcome is only logged and does not
        // block the rest of setup.
        if(!checkPermission()){
            requestPermission();
        }
        // Stays up until the batch-mapping response or an error arrives.
        loadingDialogsUtils.showProgressDialogs(AddAlbumActivity.this,"Loading....");
        apiUrl=new Url();
        // Base URL that each endpoint path below is appended to.
        partUrl=apiUrl.volleyApi();
        initializationUi();
        // Must run before getAllotedBatch, whose URL needs stringUserId; the batch-list URL built
        // later needs contextId.
        getAppPregerences();
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("st", String.valueOf(stUpdatedBatchId));
                // Connectivity is rechecked on each tap rather than taken from startup.
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    // A non-empty album name and at least one selected batch id are both required
                    // before anything is sent.
                    if(!albumName.getText().toString().isEmpty() && stUpdatedBatchId.size()!=0) {
                        sendDialogsUtils.showProgressDialogs(AddAlbumActivity.this, "Sending please wait....");
                        try {
                            postAlbum();
                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                        }
                    }else{
                        Toast.makeText(AddAlbumActivity.this, R.string.all_fields_mandatory, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(AddAlbumActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                    // When offline, the user is sent to the dashboard instead of staying on the
                    // form.
                    Intent intent = new Intent(AddAlbumActivity.this, DashboardsActivity.class);
                    startActivity(intent);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The request is asynchronous and Volley delivers responses on the main thread, so the
        // adapter created on the next line exists before any response handler attaches it to the
        // list.
        getAllotedBatch();
        // The three lists passed here are the same objects the response parsers fill and the
        // checkbox edits; notifyDataSetChanged is called to redraw after those edits.
        mAdapter = new GalleryBatchesAdapter(this,stBatch,stBatchId,stUpdatedBatchId);
        // Replaces the click listener set on this checkbox in initializationUi.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkBox.isChecked()){
                    // Checking marks every batch selected and adds each id only once. For example,
                    // ids 7 and 9 with 7 already chosen leave stUpdatedBatchId as [7, 9].
                    for(int i=0;i<stBatchId.size();i++){
                        stBatchId.get(i).setSelected(true);
                        if(!stUpdatedBatchId.contains(stBatchId.get(i).getName())){
                            stUpdatedBatchId.add(stBatchId.get(i).getName());
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }else{
                    // Unchecking clears every selection and removes each batch id from the chosen
                    // list.
                    for(int i=0;i<stBatchId.size();i++){
                        stBatchId.get(i).setSelected(false);
                        stUpdatedBatchId.remove(stBatchId.get(i).getName());
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Binds views from gallery_teachers_addalbum_dialog. It must run after setContentView and
     * before onCreate attaches any listener.
     */
    private void initializationUi() {
        toolbarName =  findViewById(R.id.toolbar_name);
        toolbarName.setText("Add Album");
        save =  findViewById(R.id.button_save);
        cancel = findViewById(R.id.button_cancel);
        selectAll = findViewById(R.id.tv_all);
        none = findViewById(R.id.tv_none);
        recyclerView =  findViewById(R.id.recycler_view);
        checkBox = findViewById(R.id.checkbox_all);
        checkBox.setOnClickListener(this);
        albumName = findViewById(R.id.et_album);
    }

    private void getAppPregerences(){
        accessToken = AppPreferenceHandler.getAccessToken(this);
        stringUserId = AppPreferenceHandler.getUserId(this);
        contextId = AppPreferenceHandler.getContextId(this);
        roleId = AppPreferenceHandler.getRoleId(this);
        schoolName = AppPreferenceHandler.getSchoolName(this);
        logoId = AppPreferenceHandler.getLogoId(this);
    }

    private RequestQueue getAllotedBatch() {
        // Lists the batch mappings for the logged-in user; the response is read as a JSON array of
        // objects with a batchId field.
        String url = partUrl+"EmployeeBatchMapping?userId="+stringUserId;
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The batch-list request is queued only after the mapping is parsed,
                            // because its filter needs allotedBatchId filled.
                            receiveAllotedBatchData(response);
                            getBatchDetails(allotedBatchId);
                            // Dismissed as soon as the mapping is handled, while the batch-list
                            // request may still be pending.
                            loadingDialogsUtils.dismissProgressDialog();
                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                        }
                        Log.d("response",response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any failure shows an error toast, closes the loading dialog and moves to the
                // dashboard.
                Log.e("error",error.toString());
                Toast.makeText(AddAlbumActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                loadingDialogsUtils.dismissProgressDialog();
                Intent intent = new Intent(AddAlbumActivity.this,DashboardsActivity.class);
                startActivity(intent);
            }
        }) {
            @Override
            public Map<String, String> getHeaders()  {
                // The header map from Utils is attached to every request this screen sends.
                return Utils.getHeaders(AddAlbumActivity.this);
            }
        };
        // Uses a 100-second initial timeout, 3 retries and a backoff multiplier of 2. Volley grows
        // the timeout to 300, 900 and then 2700 seconds, giving up after four attempts.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2.0F));
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /**
     * Appends each batchId in the array to allotedBatchId in order. An empty array leaves the list
     * unchanged, and an element without batchId throws JSONException to the caller.
     */
    private void receiveAllotedBatchData(String response) throws JSONException, ParseException {
        JSONArray object = new JSONArray(response);
        if(object.length()!=0) {
            for (int i = 0; i < object.length(); i++) {
                JSONObject object1 = object.getJSONObject(i);
                String OJObId = object1.getString("batchId");
                allotedBatchId.add(OJObId);
            }
        }
    }

    private RequestQueue getBatchDetails(final ArrayList<String> allotedBatchId) {
        // Fetches the course and batch list for the stored context id.
        String url= partUrl+"Batch/"+contextId+"?y=0";
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            receiveBatchData(response,allotedBatchId);
                            // No allotted batch matched, so a dialog is shown instead of the list
                            // and nothing can be selected.
                            if(stBatch.size()==0){
                                EmptyBatchDialog emptyBatchDialog = new EmptyBatchDialog();
                                emptyBatchDialog.showDialog(AddAlbumActivity.this,0);
                            }else {
                                // The list is wired up only when there is at least one batch to
                                // show.
                                LinearLayoutManager layoutManager
                                        = new LinearLayoutManager(AddAlbumActivity.this);
                                recyclerView.setLayoutManager(layoutManager);
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                recyclerView.setAdapter(mAdapter);
                            }
                            } catch (JSONException | ParseException e) {
                                e.printStackTrace();
                            }
                            Log.d("response",response);
                        }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error",error.toString());
                Toast.makeText(AddAlbumActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                loadingDialogsUtils.dismissProgressDialog();
                Intent intent = new Intent(AddAlbumActivity.this,DashboardsActivity.class);
                startActivity(intent);
            }
        }) {
            @Override
            public Map<String, String> getHeaders()  {
                return Utils.getHeaders(AddAlbumActivity.this);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2.0F));
        queue.add(stringRequest);
        return queue;
    }

    /**
     * Walks each course and its batchs array, keeping only batches whose id is in allotedBatchId.
     * For example, course "BSc" with batch id "7" named "A", when 7 is allotted, adds "BSc(A)" to
     * stBatch and "7" to stBatchId at the same index.
     */
    private void receiveBatchData(String response,ArrayList<String> allotedBatchId) throws JSONException, ParseException {
        JSONArray object = new JSONArray(response);
        if(object.length()!=0) {
            for (int i = 0; i < object.length(); i++) {
                JSONObject object1 = object.getJSONObject(i);
                String courseName = object1.getString("courseName");
                JSONArray object1Array= object1.getJSONArray("batchs");
                if(object1Array.length()!=0) {
                    for (int j = 0; j < object1Array.length(); j++) {
                        JSONObject object2 = object1Array.getJSONObject(j);
                        String OJObId = object2.getString("id");
                        // Batches not mapped to the user are skipped in both lists, so the two
                        // lists stay the same length.
                        if(allotedBatchId.contains(OJObId)){
                            String batchName= object2.getString("batchName");
                            String batch;

                                    batch = courseName + "(" + batchName + ")";
                                    stBatch.add(new CheckModelClass(batch));
                                    stBatchId.add(new CheckModelClass(OJObId));

                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the album body from the form and the chosen ids and posts it; the success path
     * continues in receiveAlbumDetails.
     */
    private RequestQueue postAlbum() throws JSONException, ParseException {
        String url= partUrl+"Gallery";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        // visibleToAll is sent as false in every request, leaving the batch mapping below to
        // define the audience.
        Boolean visible = false;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("albumName",albumName.getText());
            jsonObject.put("visibleToAll",visible);
            JSONArray array = new JSONArray();
            // Adds one mapping object per chosen id; for example, ids [7, 9] give
            // [{"batchId":"7"},{"batchId":"9"}].
            for(int i=0; i<stUpdatedBatchId.size(); i++) {
                JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put("batchId",stUpdatedBatchId.get(i));
                array.put(jsonObject2);
            }
            jsonObject.put("galleryBatchMapping",array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The object built above is sent as the POST body, and the reply is parsed as a JSON
        // object.
        JsonObjectRequest assignmentJsonObjectRequest = new JsonObjectRequest( Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>(){
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            receiveAlbumDetails(response);
                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error",error.toString());
                        Toast.makeText(AddAlbumActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                        sendDialogsUtils.dismissProgressDialog();
                        Intent intent = new Intent(AddAlbumActivity.this,DashboardsActivity.class);
                        startActivity(intent);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders()  {
                return Utils.getHeaders(AddAlbumActivity.this);
            }
            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // With zero retries, Volley sends the create request only once with a 100-second timeout
        // instead of repeating it after a timeout.
        assignmentJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                0,
                2.0F));
        requestQueue.add(assignmentJsonObjectRequest);
        return requestQueue;
    }

    /**
     * Reads galleryID from the create response, closing the sending dialog first in both outcomes.
     * A value other than the text "null" or an empty string opens AddAlbumImages with that id in
     * its bundle. Otherwise a failure toast is shown.
     */
    private void receiveAlbumDetails(JSONObject object) throws JSONException, ParseException {
        galleryId = object.getString("galleryID");
        if(!galleryId.equals("null") && !galleryId.equals("")){
        String albumName = object.getString("albumName");
        sendDialogsUtils.dismissProgressDialog();
        Intent intent = new Intent(this,AddAlbumImages.class);
        Bundle bundle =new Bundle();
        bundle.putString("galleryID",galleryId);
        intent.putExtras(bundle);
        startActivity(intent);
        }else{
            sendDialogsUtils.dismissProgressDialog();
            Toast.makeText(this, "Unable to create album", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_main and gives the password and logout items icon-prefixed titles.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem psdButton = menu.findItem(R.id.action_change_password);
        SpannableStringBuilder psdBuilder = new SpannableStringBuilder("*     Change Password");
        // The ImageSpan covers only the first character, so the leading asterisk is drawn as the
        // icon and the spaces separate it from the label.
        psdBuilder.setSpan(new ImageSpan(this, R.drawable.change_password), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        psdButton.setTitle(psdBuilder);
        MenuItem logoutButton = menu.findItem(R.id.action_logout);
        SpannableStringBuilder logoutBuilder = new SpannableStringBuilder("*     Logout");
        logoutBuilder.setSpan(new ImageSpan(this, R.drawable.logout_icon), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        logoutButton.setTitle(logoutBuilder);
        return true;
    }

    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is already granted.
     */
    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // When a rationale should be shown, only a toast appears and no permission request is made
        // on this call.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
               Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(this, R.string.required_permissions, Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                            .WRITE_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Handles only PERMISSION_REQUEST_CODE, and either result is just logged, with no other change
     * to this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty grantResults array, as when the request is interrupted, is treated the
                // same as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("value", "Permission Granted, Now you can use local drive .");
                } else {
                    Log.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
        }
    }
}
