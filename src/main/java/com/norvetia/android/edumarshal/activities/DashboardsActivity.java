/*
 * Drives the main dashboard screen: it reads the stored login, school and geofence values, then,
 * whenever the connectivity receiver reports Wi-Fi or mobile data, runs a callback-driven chain of
 * Volley requests that ends in loading the menu grid. checkUserStatus leads to doWhenTokenExpires,
 * which fans out to the geofence lookups (role "2" only), getAppSettings and getOrganizationData.
 * That last reply starts the settings lookups that end in getDashBoardDetails. Replies are kept in
 * AppPreferenceHandler and in fields that the menu, the grid adapter and later callbacks read. It
 * also handles session switching, account fallback on logout, module-based screen choice and a
 * Custom Tab page.
 */
package com.norvetia.android.edumarshal.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.norvetia.android.edumarshal.Interface.IDashboardListener;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.GenericSingleton;
import com.norvetia.android.edumarshal.Util.NetworkUtil;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.DashboardMenuItemAdapter;
import com.norvetia.android.edumarshal.data.DatabaseHelper;
import com.norvetia.android.edumarshal.helper.GeoFenceHelper;
import com.norvetia.android.edumarshal.model.DashboardMenuItemEntity;
import com.norvetia.android.edumarshal.model.EdumarshalAppSettings;
import com.norvetia.android.edumarshal.model.UserDetails;
import com.norvetia.android.edumarshal.receiver.GeofenceBroadcastReceiver;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements IDashboardListener so this activity can be passed to DashboardMenuItemAdapter as the
 * receiver of CheckModuleSetting and actionToOpenAchievementPage. The OnCompleteListener<Void>
 * side is satisfied by the empty onComplete at the end of the class.
 */
public class DashboardsActivity extends BaseDashboardActivity implements OnCompleteListener<Void>, IDashboardListener {
    private static final String TAG = "DashboardsActivity";

    private static final int PERMISSION_REQUEST_CODE = 1;
    Url apiUrl;
    InternetDetector cd;
    DialogsUtils dialogsUtils;
    Boolean isInternetPresent = false;
    LinearLayout internetLayout;
    TextView internetText, toolbarName;
    /**
     * partUrl holds the base API address from Url.volleyApi(), and every request URL in this class
     * is built by appending a path to it. It must be set in onCreate before any request method
     * runs. roleId, contextId, stringUserId and the other identity strings are filled once by
     * getAppPreferences.
     */
    String partUrl, schoolName, accessToken, ndimAtdModuleValue, contextId, roleId, stringUserId, userFullName,
            instituteType, feePaymentUrl, str, fileName, achievemtUrl, teacherAchievementUrl;
    /**
     * Shared request queue, fetched lazily from SingletonRequestQueue by the methods that first
     * check it for null. checkUserStatus, getAppSettings and getSessionDetails take the singleton
     * queue directly and never assign this field.
     */
    RequestQueue queue;
    LinearLayout parentLayout;
    GridView gridView;
    /**
     * Backing list for the grid adapter. receiveDashBoardDetails clears and refills it on every
     * load, so repeated reconnects do not pile up duplicate entries.
     */
    ArrayList<DashboardMenuItemEntity> dashboardMenuItems = new ArrayList<DashboardMenuItemEntity>();
    private DashboardMenuItemAdapter dashboardGridViewAdapter;
    int logoId;
    /**
     * Holds the account that logout loads from getLastEntry when another stored account remains.
     */
    UserDetails xyz = null;
    private BroadcastReceiver MyReceiver = null;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Title of the session menu entry. It starts as "-Change Session-" and is replaced by
     * sectionName from the user lookup in receive. onPrepareOptionsMenu shows it with an icon for
     * role "1".
     */
    private String selectedSession, sessionDisplayName = "-Change Session-";
    private int selectedUserSession, selectedBatchId;
    Integer batch, userId;
    /**
     * Parallel lists filled by receiveSessionData. The same index in batchNames, batchUsers and
     * batchIds describes one session, and the switch dialog relies on this to map a tapped row to
     * a user and a batch.
     */
    ArrayList<String> batchNames;
    ArrayList<Integer> batchUsers;
    ArrayList<Integer> batchIds;
    ArrayList<Integer> batchyears;
    //for geofencing
    GeofencingClient geofencingClient;
    private GeoFenceHelper geoFenceHelper;
    /**
     * Numeric geofence centre and radius, parsed from preferences in getAppPreferences. They stay
     * at 0.0 when the stored string is empty, and postGeofencingLatLong treats a zero in any of
     * them as no geofence configured.
     */
    double latitudeValueD;
    double longitudeValueD;
    float radiusValueFloat;
    String latitudeValue = "";
    String longitudeValue = "";
    String radiusValue = "";
    /**
     * Request code shared by both permission requests in enableUserLocation, the foreground pair
     * and the separate background request.
     */
    private final int LOCATION_ACCESS_REQUEST_CODE = 10001;
    private String GEOFENCE_ID = "SOME_GEOFENCE_ID";
    private final int GEOFENCE_REQ_CODE = 0;
    private static final float GEOFENCE_RADIUS = 150.0f;
    PendingIntent pendingIntent;
    private static final long GEO_DURATION = 3 * 1000;
    private String moduleKey = "", moduleVal = "0";

    /**
     * Only fine location is listed, so the EasyPermissions check in onCreate passes on that
     * permission alone. enableUserLocation then checks coarse location, and background location on
     * Android 10 and later, separately.
     */
    String[] galleryPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dashboards);
        // Views are bound before anything else. setSchoolImage needs schoolName and logoId, which
        // getAppPreferences reads, so the preferences are loaded before the image.
        uiInitialization();
        getAppPreferences();
        setSchoolImage();

        // Fetches the FCM registration token only to log it, and a failed task is silently
        // ignored. Registering the token with the server happens later, in receive.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        Log.d("aak devid2", token);
                    }
                });

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // partUrl must exist before getSessionDetails below, because that method builds its URL
        // from it.
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();

        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        dialogsUtils = new DialogsUtils();


        // A missing connection only produces a toast here. The main data load is not started in
        // onCreate; it is driven by MyReceiver, which onResume registers.
        if (!isInternetPresent) {
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }

        // Runs whatever the connectivity state. It fills the batch lists used by the
        // session-switch dialog, and on an error it only shows the internet toast.
        getSessionDetails();


        // The geofence is set up only at creation time, for role "2" with a stored latitude and
        // longitude. A location fetched later in this run by the getLatitude chain only reaches
        // preferences and is used the next time onCreate reads them. Without the permission,
        // EasyPermissions asks for it with request code 1, and nothing more happens here.
        if (EasyPermissions.hasPermissions(getApplicationContext(), galleryPermissions)) {

            if (roleId.equals("2") && !latitudeValue.equals("") && !longitudeValue.equals("")) {
                enableUserLocation();
            }

        } else {
            EasyPermissions.requestPermissions(this, "Access for location", 1, galleryPermissions);
        }
    }

    /**
     * First step of the load chain, started by MyReceiver. It asks the server for the user whose
     * id is in preferences. A literal "null" body moves straight on to doWhenTokenExpires, a JSON
     * body goes to receiveUserStatus, and an HTTP 401 logs the user out. The progress dialog is
     * dismissed here only on a parse or network failure; otherwise getDashBoardDetails closes it
     * at the end of the chain.
     */
    private RequestQueue checkUserStatus() {
        String url = partUrl + "User/GetByUserId/" + AppPreferenceHandler.getUserId(this) + "?y=0";

        String INSTITUE_TYPE_TAG = "aak";
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A body that is exactly the string "null" skips parsing and goes straight to the
                // next step of the chain.
                if (!response.equals("null")) {

                    try {
                        Log.d(INSTITUE_TYPE_TAG + " in userstatus dash", response);
                        receiveUserStatus(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dialogsUtils.dismissProgressDialog();
                    }

                }else{
                    doWhenTokenExpires();
                }
                Log.d("response", response);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());

                NetworkResponse response = error.networkResponse;
                // Only a 401 status triggers logout. Other failures, including timeouts that carry
                // no networkResponse, just close the dialog, and the chain stays stopped until the
                // next connectivity broadcast.
                if (response != null && response.statusCode == 401) {
                    //Handle 401 response
                    logout();
                }
                dialogsUtils.dismissProgressDialog();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Log.d(INSTITUE_TYPE_TAG + " header 15", String.valueOf(Utils.getHeaders(DashboardsActivity.this)));
                return Utils.getHeaders(DashboardsActivity.this);
            }
        };

        // DefaultRetryPolicy adds timeout × multiplier to the timeout on each retry, so with
        // 100000 ms, 3 retries and a factor of 2 the waits are 100000, 300000, 900000 and 2700000
        // ms. Every request in this class uses the same policy.
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2f));
        queue.add(request);
        return queue;
    }

    /**
     * When userStatus is false the user is logged out; when it is true the chain continues through
     * doWhenTokenExpires. A missing or non-boolean userStatus throws JSONException, which
     * checkUserStatus catches, so the chain stops there and the dialog is dismissed.
     */
    private void receiveUserStatus(String response) throws JSONException {
        JSONObject obj1 = new JSONObject(response);
        Boolean userStatus = obj1.getBoolean("userStatus");

        if(userStatus==false){
            logout();
        }else{
            doWhenTokenExpires();
        }
    }

    /**
     * Loads every module setting for the organisation (super.contextIdValue from
     * BaseDashboardActivity) and replaces GenericSingleton's settings list with them. An empty
     * array yields an empty list, while a literal "null" body leaves the old list in place.
     * Because the assignment follows the loop, an exception on any element, such as a missing key,
     * leaves the singleton unchanged.
     */
    private RequestQueue getAppSettings() {
        String url = partUrl + "OrganizationModuleSetting?organizationId=" + super.contextIdValue;
        Log.d("checkSettingApiUrl", url);
        String INSTITUE_TYPE_TAG = "aak";
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!response.equals("null")) {

                    try {
                        Log.d(INSTITUE_TYPE_TAG + " in app setting dash", response);

                        JSONArray jsonarray = new JSONArray(response);

                        ArrayList<EdumarshalAppSettings> appSettings = new ArrayList<>();
                        if (jsonarray.length() > 0) {
                            for (int i = 0; i < jsonarray.length(); i++) {
                                JSONObject jsonObj = jsonarray.getJSONObject(i);
                                EdumarshalAppSettings appSettingObj = new EdumarshalAppSettings();
                                appSettingObj.setId(jsonObj.getString("id"));
                                appSettingObj.setOrganizationId(jsonObj.getString("organizationId"));
                                appSettingObj.setModule(jsonObj.getString("module"));
                                appSettingObj.setModuleKey(jsonObj.getString("moduleKey"));
                                appSettingObj.setModuleValue(jsonObj.getString("moduleValue"));
                                appSettingObj.setStatus(jsonObj.getString("status"));
                                appSettingObj.setIsDeleted(jsonObj.getString("isDeleted"));
                                appSettingObj.setCreatedOn(jsonObj.getString("createdOn"));
                                appSettingObj.setLastUpdatedOn(jsonObj.getString("lastUpdatedOn"));
                                appSettings.add(appSettingObj);
                            }
                        }

                        // The list is swapped in a single assignment, so readers of
                        // GenericSingleton see either the old list or the complete new one, never
                        // a partial one.
                        GenericSingleton.getInstance().settings = appSettings;

                        Log.d("response", String.valueOf(response));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d("response", String.valueOf(response));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Log.d(INSTITUE_TYPE_TAG + " header ", String.valueOf(Utils.getHeaders(DashboardsActivity.this)));
                return Utils.getHeaders(DashboardsActivity.this);
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2f));
        // Caching is turned off for this request and the shared queue's cache is cleared, so the
        // settings always come from the server. Clearing it also drops cached replies belonging to
        // every other request on the singleton queue.
        request.setShouldCache(false);
        queue.getCache().clear();
        queue.add(request);
        return queue;
    }

    /**
     * Passes the school name to the base toolbar, then loads the logo saved in
     * Pictures/saved_images under a name built from logoId; for example, logoId 7 gives
     * schoolImage7.jpg. When that file is absent, the logo is left as it was.
     */
    private void setSchoolImage() {
        //Adding name of School or College
        super.setSchoolName(schoolName);
        String root = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).toString();
        File myDir = new File(root + "/saved_images");

        String fname = "schoolImage" + logoId + ".jpg";
        File file = new File(myDir, fname);

        if (file.exists()) {
            String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    .getAbsolutePath()
                    + "/saved_images/"
                    + fname;
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.outHeight = 50;
            options.outWidth = 50;
            // inSampleSize 4 decodes at a quarter of each dimension, so an 800×600 file becomes a
            // 200×150 bitmap, one sixteenth of the pixels.
            options.inSampleSize = 4;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            try {
                Bitmap bitmapImage = BitmapFactory.decodeFile(
                        filePath, options);
                if (bitmapImage != null) {
                    super.setSchoolLogo(bitmapImage);
                }
            } catch (OutOfMemoryError e) {
                // After an OutOfMemoryError the decode is tried once more, with inPurgeable set
                // and ARGB_8888 no longer requested. Any exception from this second attempt is
                // only logged, and the logo stays unchanged.
                try {
                    BitmapFactory.Options options2 = new BitmapFactory.Options();
                    options2.inPurgeable = true;
                    options2.outHeight = 50;
                    options2.outWidth = 50;
                    options2.inSampleSize = 4;
                    Bitmap bitmapImage = BitmapFactory.decodeFile(
                            filePath, options2);
                    if (bitmapImage != null) {
                        super.setSchoolLogo(bitmapImage);
                    }
                } catch (Exception ex) {
                    Log.e("error", ex.toString());
                }
            }
        }
    }

    //Reading stored user, school and geofence values
    private void getAppPreferences() {
        // These values are a snapshot taken at creation, and later writes to preferences in this
        // run, such as those from the geofence chain, do not update them. Non-empty coordinate
        // strings must be numeric, because Double.parseDouble and Float.parseFloat throw
        // NumberFormatException otherwise.
        accessToken = AppPreferenceHandler.getAccessToken(this);
        contextId = AppPreferenceHandler.getContextId(this);
        stringUserId = AppPreferenceHandler.getUserId(this);
        roleId = AppPreferenceHandler.getRoleId(this);
        schoolName = AppPreferenceHandler.getSchoolName(this);
        logoId = AppPreferenceHandler.getLogoId(this);
        userFullName = AppPreferenceHandler.getUserFullName(this);

        latitudeValue = AppPreferenceHandler.getLatitude(this);
        if (!latitudeValue.equals("")) {
            latitudeValueD = Double.parseDouble(latitudeValue);
        }
        Log.d("latitudeValue", latitudeValue);
        longitudeValue = AppPreferenceHandler.getLongitude(this);
        if (!longitudeValue.equals("")) {
            longitudeValueD = Double.parseDouble(longitudeValue);
        }
        Log.d("longitudeValue", longitudeValue);

        radiusValue = AppPreferenceHandler.getRadius(this);

        if (!radiusValue.equals("")) {
            radiusValueFloat = Float.parseFloat(radiusValue);

        }

    }


    /**
     * Binds the views that MyReceiver (the internet banner) and getDashBoardDetails (the grid) use
     * later. It must run before anything touches them.
     */
    private void uiInitialization() {
        toolbarName = findViewById(R.id.toolbar_name);
        toolbarName.setText("Dashboard");
        internetLayout = findViewById(R.id.internet_layout);
        internetText = findViewById(R.id.internet_text);
        gridView = findViewById(R.id.grid_view);

    }

    /**
     * Last step of the load chain, reached from checkSettingForSubjectWiseAttendance on both
     * success and error. On a parsable reply it refills dashboardMenuItems and builds a new
     * adapter. On a parse failure the grid keeps its previous adapter. The progress dialog shown
     * by MyReceiver is dismissed on every outcome.
     */
    private RequestQueue getDashBoardDetails() {
        String url = partUrl + "MobileAppDashboard";
        Log.d("checkSettingApiUrl", url);
        String INSTITUE_TYPE_TAG = "aak";
        if (queue == null) {
            queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        }

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveDashBoardDetails(response);
                    Log.d(INSTITUE_TYPE_TAG + " in mobile dash", response);
                    Log.d("response", response);

                    // A new adapter is created on each load, so roleId, userFullName, contextId
                    // and feePaymentUrl are captured as they stand at this moment.
                    dashboardGridViewAdapter = new DashboardMenuItemAdapter(DashboardsActivity.this, DashboardsActivity.this, dashboardMenuItems, roleId, userFullName, contextId, feePaymentUrl);
                    gridView.setAdapter(dashboardGridViewAdapter);
                    dialogsUtils.dismissProgressDialog();

                } catch (JSONException | ParseException | IOException e) {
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
                Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Log.d(INSTITUE_TYPE_TAG + " header 2 ", String.valueOf(Utils.getHeaders(DashboardsActivity.this)));
                return Utils.getHeaders(DashboardsActivity.this);
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2f));
        queue.add(request);

        return queue;
    }

    /**
     * Reads each array element back as a JSON string and maps it with Jackson to
     * DashboardMenuItemEntity, ignoring unknown properties. Utils.getDashboardIconName picks an
     * icon name from the item id and the role in preferences, and getIdentifier resolves that name
     * to a drawable resource. An empty array leaves the list empty, so the grid shows no items.
     */
    private void receiveDashBoardDetails(String response) throws JSONException, ParseException, IOException {
        DashboardMenuItemEntity dashboardMenuItem;
        // The list is cleared before parsing, so after this call it holds only items added by this
        // call, whether the array is empty or parsing stops partway.
        dashboardMenuItems.clear();
        JSONArray jsonarray = new JSONArray(response);

        if (!(jsonarray.length() == 0)) {
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            for (int i = 0; i < jsonarray.length(); i++) {
                String jsonString = jsonarray.getString(i);
                dashboardMenuItem = mapper.readValue(jsonString, DashboardMenuItemEntity.class);
                String iconName = Utils.getDashboardIconName(dashboardMenuItem.getId(), AppPreferenceHandler.getRoleId(this));
                int i2 = getApplicationContext().getResources().getIdentifier(iconName, "drawable", getApplicationContext().getPackageName());
                Drawable res = getApplicationContext().getResources().getDrawable(i2);
                dashboardMenuItem.setIcon(res);
                dashboardMenuItems.add(dashboardMenuItem);
            }
        }
    }

    /**
     * Second step of the load chain. It reloads the user record by stringUserId and, for any body
     * other than "null", stores the profile through receive. It then starts the geofence chain for
     * role "2", getAppSettings and getOrganizationData. Only receive sits inside the try, so a
     * malformed body still lets those three lookups run. A 401 logs the user out.
     */
    private RequestQueue doWhenTokenExpires() {
        String url = partUrl + "User/GetByUserId/" + stringUserId + "?y=0";
        String INSTITUE_TYPE_TAG = "aak";
        if (queue == null) {
            queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        }

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!response.equals("null")) {

                    try {
                        Log.d(INSTITUE_TYPE_TAG + " in token exp dash", response);
                        receive(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Geofence lookups run only for role "2", the same role check that onCreate
                    // uses to decide whether to register the geofence.
                    if(roleId.equals("2")){
                        getLatitude();
                    }
                    getAppSettings();
                    getOrganizationData();

                }

                Log.d("response", response);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());

                NetworkResponse response = error.networkResponse;
                if (response != null && response.statusCode == 401) {
                    //Handle 401 response
                    logout();
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Log.d(INSTITUE_TYPE_TAG + " header 3 ", String.valueOf(Utils.getHeaders(DashboardsActivity.this)));
                return Utils.getHeaders(DashboardsActivity.this);
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2f));
        queue.add(request);

        return queue;
    }

    /**
     * Removes the current user from the local account database. When db.getTableCount() returns
     * false, every stored login preference is cleared (the assignment module name is reset to
     * "Assignment") and LoginActivity opens. Otherwise the last stored account is copied into
     * preferences and the dashboard for its role opens: "1" and "2" reopen this activity, "3"
     * opens DashboardActivityAdmin and "5" DashboardMultiOrganizationActivity. For any other role
     * nothing opens, but the toast still shows.
     */
    private void logout() {
        DatabaseHelper db = new DatabaseHelper(this);
        UserDetails userDetails = new UserDetails(stringUserId);
        db.deleteContact(userDetails);
        boolean tableExist = db.getTableCount();
        if (tableExist == false) {
            Intent i = new Intent(this, LoginActivity.class);
            Toast.makeText(this, "Your session has expired please login again for " + userFullName, Toast.LENGTH_SHORT).show();
            AppPreferenceHandler.setIsLoggedIn(this, "false");
            AppPreferenceHandler.setUserId(this, "");
            AppPreferenceHandler.setPassword(this, "");
            AppPreferenceHandler.setUserName(this, "");
            AppPreferenceHandler.setUserFullName(this, "");
            AppPreferenceHandler.setRoleId(this, "");
            AppPreferenceHandler.setContextId(this, "");
            AppPreferenceHandler.setAccessToken(this, "");
            AppPreferenceHandler.setBatchIdStr(this, "");
            AppPreferenceHandler.setBatchIdInt(this, 0);
            AppPreferenceHandler.setSchoolName(this, "");
            AppPreferenceHandler.setLogoId(this, 0);
            AppPreferenceHandler.setAssignmentModuleName(this, "Assignment");
            AppPreferenceHandler.setAdmissionNumber(this, "");
            AppPreferenceHandler.setXToken(this, "");
            AppPreferenceHandler.setSessionId(this, "");
            startActivity(i);
        } else {
            xyz = new DatabaseHelper(this).getLastEntry();
            AppPreferenceHandler.setIsLoggedIn(this, "true");
            AppPreferenceHandler.setUserId(this, xyz.getUserId());
            AppPreferenceHandler.setPassword(this, xyz.getPassword());
            AppPreferenceHandler.setUserName(this, xyz.getUserName());
            AppPreferenceHandler.setUserFullName(this, xyz.getUserFullName());
            AppPreferenceHandler.setRoleId(this, xyz.getRoleId());
            AppPreferenceHandler.setContextId(this, xyz.getContextId());
            AppPreferenceHandler.setAccessToken(this, xyz.getAccessToken());
            AppPreferenceHandler.setBatchIdStr(this, xyz.getBatchId());
            // The stored batch id must be an integer string. Otherwise Integer.parseInt throws
            // NumberFormatException before the remaining preferences are written.
            AppPreferenceHandler.setBatchIdInt(this, Integer.parseInt(xyz.getBatchId()));
            AppPreferenceHandler.setSchoolName(this, xyz.getSchoolname());
            AppPreferenceHandler.setLogoId(this, xyz.getLogoId());
            AppPreferenceHandler.setAssignmentModuleName(this, xyz.getAssignmentModuleName());
            AppPreferenceHandler.setXToken(this, xyz.getxToken());
            AppPreferenceHandler.setSessionId(this, xyz.getSessionId());
            if (xyz.getRoleId().equals("1")) {
                Intent i = new Intent(DashboardsActivity.this, DashboardsActivity.class);
                startActivity(i);
            }
            if(xyz.getRoleId().equals("2")){
                Intent i = new Intent(DashboardsActivity.this, DashboardsActivity.class);
                startActivity(i);
            }
            if(xyz.getRoleId().equals("3")){
                Intent i = new Intent(DashboardsActivity.this, DashboardActivityAdmin.class);
                startActivity(i);
            }
            if(xyz.getRoleId().equals("5")){
                Intent i = new Intent(DashboardsActivity.this, DashboardMultiOrganizationActivity.class);
                startActivity(i);
            }
            Toast.makeText(this, "Your are logged in for " + " " + xyz.getUserFullName()+"now.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Copies profile fields from the user record into preferences and into sessionDisplayName,
     * registers the push token when needed, then requests the migration status. Each optional key
     * is checked with has, so an absent key leaves the earlier value in place.
     */
    private void receive(String response) throws JSONException {
        JSONObject obj1 = new JSONObject(response);

        // departmentId is read inside its own try with an empty catch, so a non-integer value is
        // skipped without stopping the remaining fields.
        try {

            if (!obj1.isNull("departmentId")) {
                Integer departmentId = obj1.getInt("departmentId");
                String departmentIdStr = String.valueOf(departmentId);
                AppPreferenceHandler.setDepartmentId(this, departmentIdStr);
            }

        } catch (Exception e) {

        }
        // Admission number and login name overwrite preferences only when present. sectionName
        // becomes the session menu title that onPrepareOptionsMenu displays.
        if (obj1.has("admissionNumber")) {
            String admissionNumber = obj1.getString("admissionNumber");
            AppPreferenceHandler.setAdmissionNumber(this, admissionNumber);
        }
        if (obj1.has("sectionName")) {
            sessionDisplayName = obj1.getString("sectionName");
        }
        if (obj1.has("loginName")) {
            AppPreferenceHandler.setUserName(this, obj1.getString("loginName"));
        }

        // Keeps the server's push token in step with this device. A blank or "null" server value
        // becomes "-", so it never equals a real stored token. With no stored token, a fresh FCM
        // token is fetched asynchronously, saved and posted. The comparison below runs right away,
        // before that callback, so it sees an empty token and posts nothing. With a stored "abc"
        // and a server "-", "abc" is posted.
        if (obj1.has("deviceId")) {
            String devId = AppPreferenceHandler.getDeviceId(this);
            String devId2 = obj1.getString("deviceId");
            if (devId2.equals("") || devId2.equals("null")) {
                devId2 = "-";
            }
            Log.d("aak devid", devId2);
            if (devId.isEmpty() || devId.equals("")) {
                FirebaseMessaging.getInstance().getToken()
                        .addOnCompleteListener(new OnCompleteListener<String>() {
                            @Override
                            public void onComplete(@NonNull Task<String> task) {
                                if (!task.isSuccessful()) {
                                    return;
                                }

                                // Get new FCM registration token
                                String token = task.getResult();

                                Log.d("aak devid", token);
                                AppPreferenceHandler.setDeviceId(DashboardsActivity.this, token);
                                postDeviceId(token, stringUserId);
                            }
                        });
            }

            try {
                String devId3 = AppPreferenceHandler.getDeviceId(this);

                if (!devId3.isEmpty() && !devId3.equals(devId2)) {
                    postDeviceId(AppPreferenceHandler.getDeviceId(this), stringUserId);
                }
            } catch (Exception e) {
                Log.e("error", String.valueOf(e));
            }

        }

        // Reached only when nothing above threw a JSONException; such an exception ends receive
        // before this call.
        getMigrationStatus();
    }

    /**
     * Posts {deviceId, userId} as JSON to PushNotificationData with the shared auth headers. The
     * reply body is ignored and errors are only logged, so a failed post is retried only when a
     * later receive finds that the tokens still differ.
     */
    private RequestQueue postDeviceId(String deviceId, String userId) {
        String url = partUrl + "PushNotificationData";
        String INSTITUE_TYPE_TAG = "aak";
        if (queue == null) {
            queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        }

        JSONObject jsonBody = new JSONObject();
        try {

            Log.d("aak devid", deviceId);
            jsonBody.put("deviceId", deviceId);
            jsonBody.put("userId", userId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest
                (Request.Method.POST, url, jsonBody, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", error.toString());
                    }
                }) {
            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public Map<String, String> getHeaders() {

                Log.d(INSTITUE_TYPE_TAG + " header 4", String.valueOf(Utils.getHeaders(DashboardsActivity.this)));
                return Utils.getHeaders(DashboardsActivity.this);
            }


        };

        request.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2f));
        queue.add(request);

        return queue;
    }


    /**
     * Queries migration data for stringUserId. Unlike the other requests here, it sends
     * Utils.getXWVHeaders instead of Utils.getHeaders. A literal "null" body is skipped.
     */
    private RequestQueue getMigrationStatus() {
        String url = partUrl + "MigratedStudent/?userId=" + stringUserId;
        String INSTITUE_TYPE_TAG = "aak";
        if (queue == null) {
            queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        }

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!response.equals("null")) {

                    try {
                        receiveMigrationStatus(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Log.d(INSTITUE_TYPE_TAG + " header 5", String.valueOf(Utils.getXWVHeaders(DashboardsActivity.this)));
                return Utils.getXWVHeaders(DashboardsActivity.this);
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2f));
        queue.add(request);
        return queue;
    }

    /**
     * Parses the reply as a JSON object. A body that is not an object, or a userId without an
     * integer batchId, raises JSONException, which getMigrationStatus catches and prints.
     */
    private void receiveMigrationStatus(String response) throws JSONException {
        JSONObject obj1 = new JSONObject(response);

        if (obj1.has("userId")) {
            int userId = obj1.getInt("userId");
            int batchId = obj1.getInt("batchId");
        }
    }

    /**
     * Fetches the organisation record for contextIdValue. The success callback and the error
     * callback both start checkSettingForUrl and checkSettingForNdimAtd first, so the chain toward
     * getDashBoardDetails continues even if this lookup fails or its reply cannot be parsed.
     */
    private RequestQueue getOrganizationData() {
        String url = partUrl + "Organization/GetByOrganizationId/" + super.contextIdValue;
        String INSTITUE_TYPE_TAG = "aak";
        if (queue == null) {
            queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        }

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                checkSettingForUrl();
                checkSettingForNdimAtd();
                try {
                    Log.d(INSTITUE_TYPE_TAG + " in institute type dash", response);
                    receiveInstituteType(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                checkSettingForUrl();
                checkSettingForNdimAtd();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Log.d(INSTITUE_TYPE_TAG + " header 6", String.valueOf(Utils.getHeaders(DashboardsActivity.this)));
                return Utils.getHeaders(DashboardsActivity.this);
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2f));
        queue.add(request);
        return queue;
    }

    /**
     * Stores instituteType in a field and in preferences. A missing key throws JSONException,
     * which the caller catches after the settings lookups have already been queued.
     */
    private void receiveInstituteType(String response) throws JSONException {
        JSONObject obj1 = new JSONObject(response);
        instituteType = obj1.getString("instituteType");
        AppPreferenceHandler.setInstituteType(this, instituteType);
    }


    /**
     * Reads the organisation's atdDisableDefaultPresent setting. On success its first act is to
     * queue checkSettingForSubjectWiseAttendance, and on error it does the same, so the next link
     * in the chain does not depend on this reply being usable.
     */
    private RequestQueue checkSettingForNdimAtd() {
        String url = partUrl + "OrganizationModuleSetting?organizationId=" + contextIdValue + "&moduleValue=atdDisableDefaultPresent";
        Log.d("checkSettingApiUrl", url);
        String INSTITUE_TYPE_TAG = "aak";
        if (queue == null) {
            queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                checkSettingForSubjectWiseAttendance();
                if (!response.equals("null")) {

                    try {
                        Log.d(INSTITUE_TYPE_TAG + " in setting ndmin dash", String.valueOf(response));
                        receiveSetting(response);
                        Log.d("response", String.valueOf(response));
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                    }
                } else {

                    checkSettingForSubjectWiseAttendance();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                checkSettingForSubjectWiseAttendance();
                Log.e("error", error.toString());
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Log.d(INSTITUE_TYPE_TAG + " header 7", String.valueOf(Utils.getHeaders(DashboardsActivity.this)));
                return Utils.getHeaders(DashboardsActivity.this);
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2f));
        queue.add(request);

        return queue;
    }

    /**
     * Re-parses the reply from its string form. Unless the object is empty, moduleValue is stored
     * as the attendance module value. An empty object keeps the previously stored preference, and
     * a missing moduleValue throws JSONException.
     */
    private void receiveSetting(JSONObject response) throws JSONException, ParseException {
        JSONObject reader = new JSONObject(String.valueOf(response));

        if (!(reader.length() == 0)) {
            ndimAtdModuleValue = reader.getString("moduleValue");
            AppPreferenceHandler.setAttendanceModuleValue(this, ndimAtdModuleValue);
            Log.d("ndimAtdModuleValue", ndimAtdModuleValue);

        }
    }

    /**
     * Reads the enableSubjectWiseAtd setting. getDashBoardDetails is queued first on success and
     * also on error, so this link always leads on to the grid load.
     */
    private RequestQueue checkSettingForSubjectWiseAttendance() {
        String url = partUrl + "OrganizationModuleSetting?organizationId=" + contextIdValue + "&moduleValue=enableSubjectWiseAtd";
        Log.d("checkSettingApiUrl", url);
        String INSTITUE_TYPE_TAG = "aak";
        if (queue == null) {
            queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                getDashBoardDetails();
                if (!response.equals("null")) {

                    try {
                        Log.d(INSTITUE_TYPE_TAG + " in mobile sub sett dash", String.valueOf(response));
                        receiveSettingForSubjectWiseAttendance(response);
                        Log.d("response", String.valueOf(response));
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                    }
                } else {

                    Log.d("response", String.valueOf(response));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                getDashBoardDetails();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Log.d(INSTITUE_TYPE_TAG + " header 8", String.valueOf(Utils.getHeaders(DashboardsActivity.this)));
                return Utils.getHeaders(DashboardsActivity.this);
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2f));
        queue.add(request);

        return queue;
    }

    /**
     * Shares the ndimAtdModuleValue field with receiveSetting, so once both replies are in, the
     * field holds whichever was parsed last. The two preferences are written through separate
     * setters.
     */
    private void receiveSettingForSubjectWiseAttendance(JSONObject response) throws JSONException, ParseException {
        JSONObject reader = new JSONObject(String.valueOf(response));

        if (!(reader.length() == 0)) {
            ndimAtdModuleValue = reader.getString("moduleValue");
            AppPreferenceHandler.setSubjectWiseAttendanceModuleValue(this, ndimAtdModuleValue);
            Log.d("ndimAtdModuleValue", ndimAtdModuleValue);

        }
    }

    /**
     * Reads the apponlinepaymenturl setting. It runs alongside the attendance lookups that
     * getOrganizationData starts and triggers no further request of its own.
     */
    private RequestQueue checkSettingForUrl() {
        String url = partUrl + "OrganizationModuleSetting?organizationId=" + contextIdValue + "&moduleValue=apponlinepaymenturl";
        Log.d("checkSettingApiUrl", url);
        if (queue == null) {
            queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (!response.equals("null")) {

                    try {
                        Log.d("aak in setting url dash", String.valueOf(response));
                        receiveSettingForUrl(response);
                        Log.d("response", String.valueOf(response));
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                    }
                } else {

                    Log.d("response", String.valueOf(response));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Log.d("aak header 9", String.valueOf(Utils.getHeaders(DashboardsActivity.this)));
                return Utils.getHeaders(DashboardsActivity.this);
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2f));
        queue.add(request);

        return queue;
    }

    /**
     * An empty or "null" moduleValue is replaced by the built-in fallback address. feePaymentUrl
     * is handed to DashboardMenuItemAdapter when getDashBoardDetails builds it, so the value takes
     * effect on the next adapter built after this reply. An empty object leaves the field
     * unchanged.
     */
    private void receiveSettingForUrl(JSONObject response) throws JSONException, ParseException {
        JSONObject reader = new JSONObject(String.valueOf(response));

        if (!(reader.length() == 0)) {
            feePaymentUrl = reader.getString("moduleValue");

            if (feePaymentUrl.equals("") || feePaymentUrl.equals("null")) {
                feePaymentUrl = "http://school.example/pay-fee/";

            }

            Log.d("feePaymentUrl", feePaymentUrl);

        }
    }

    /**
     * Looks up the setting named by Key, then lets handleModule open the matching screen with
     * toolbar as its title. handleModule runs on every outcome: success, parse failure, a literal
     * "null" or a network error. In the failure cases moduleVal is still the "0" set by
     * CheckModuleSetting, so the default screen opens.
     */
    private RequestQueue checkSettingForModule(String Key, String toolbar) {
        String url = partUrl + "OrganizationModuleSetting?organizationId=" + super.contextIdValue + "&moduleValue=" + Key;
        if (queue == null) {
            queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, response -> {
            // The progress dialog shown by CheckModuleSetting is closed before any screen is
            // started.
            dialogsUtils.dismissProgressDialog();
            if (!response.equals("null")) {

                try {
                    Log.d("aak in module sett dash", String.valueOf(response));

                    receiveSettingForModule(response);
                    handleModule(toolbar);

                    Log.d("response", String.valueOf(response));
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    handleModule(toolbar);
                }
            } else {

                Log.d("response", String.valueOf(response));
                handleModule(toolbar);
            }
        }, error -> {
            Log.e("error", error.toString());
            handleModule(toolbar);
            dialogsUtils.dismissProgressDialog();

        }) {

            @Override
            public Map<String, String> getHeaders() {
                Log.d("aak header 10 ", String.valueOf(Utils.getHeaders(DashboardsActivity.this)));
                return Utils.getHeaders(DashboardsActivity.this);
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2f));
        queue.add(request);

        return queue;
    }

    /**
     * Only the enableDateWiseNewTimeTable key is handled. moduleVal "0" opens
     * TimeTableListActivity, and any other value, say "1", opens TimeTableListActivityNew. For any
     * other key nothing starts, and the request ends with only the dialog dismissed. It reads the
     * moduleKey and moduleVal fields, not arguments.
     */
    private void handleModule(String toolbar) {
        switch (moduleKey) {
            case "enableDateWiseNewTimeTable":
                startActivity(new Intent(this, moduleVal.equals("0") ? TimeTableListActivity.class : TimeTableListActivityNew.class).putExtra("toolbarText", toolbar));
                break;
        }
    }

    /**
     * Turns an empty or "null" moduleValue into "0", the value handleModule treats as the default
     * screen. An empty reply object keeps the "0" set before the request.
     */
    private void receiveSettingForModule(JSONObject response) throws JSONException, ParseException {
        JSONObject reader = new JSONObject(String.valueOf(response));

        if (!(reader.length() == 0)) {
            moduleVal = reader.getString("moduleValue");

            if (moduleVal.equals("") || moduleVal.equals("null")) {
                moduleVal = "0";
            }

        }
    }

    /**
     * Listener entry for a dashboard item whose screen depends on a module setting. moduleKey is
     * stored and moduleVal reset to "0" before the request, because handleModule reads both fields
     * when the reply arrives.
     */
    @Override
    public void CheckModuleSetting(String key, String toolbar) {
        moduleKey = key;
        moduleVal = "0";
        dialogsUtils.showProgressDialogs(this, "");
        checkSettingForModule(moduleKey, toolbar);
    }

    /**
     * Listener entry that opens the role-specific achievement page through webView.
     */
    @Override
    public void actionToOpenAchievementPage() {
        webView();
    }

    /**
     * Creates a fresh MyReceiver and registers it for connectivity changes. onResume calls it and
     * onPause undoes it, so the load chain inside MyReceiver can run again each time the screen
     * returns to the foreground.
     */
    private void registerNetworkBroadcastForNougat() {
        MyReceiver = new MyReceiver();
        registerReceiver(MyReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
     * That happens in onDestroy after onPause has already unregistered it, and the catch absorbs
     * it.
     */
    protected void unregisterNetworkChanges() {
        try {
            unregisterReceiver(MyReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterNetworkChanges();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterNetworkChanges();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerNetworkBroadcastForNougat();
        toolbarName.setText("Dashboard");
    }

    /**
     * Shows a red "No Internet Connection" banner unless NetworkUtil reports exactly "Wifi
     * enabled" or "Mobile data enabled"; a null status counts as offline. On a connection it hides
     * the banner, shows the loading dialog and calls checkUserStatus, the entry point of the whole
     * dashboard load. Every qualifying connectivity broadcast therefore reloads the dashboard.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent arg1) {

            String status = NetworkUtil.getConnectivityStatusString(context);
            if (status != null && (status.equals("Wifi enabled") || status.equals("Mobile data enabled"))) {
                internetText.setText("Internet Connected !!!");
                internetLayout.setBackgroundColor(Color.GREEN);

                internetText.setTextColor(Color.WHITE);
                internetLayout.setVisibility(View.GONE);

                dialogsUtils.showProgressDialogs(DashboardsActivity.this, "Loading Details...");
                checkUserStatus();

                // The text was set just above, so this branch schedules a Handler task that hides
                // the banner once more after 2000 ms.
                if (internetText.getText().toString().equals("Internet Connected !!!")) {

                    new Handler().postDelayed(
                            new Runnable() {
                                public void run() {
                                    internetLayout.setVisibility(View.GONE);

                                }
                            },
                            2000);
                } else {
                    internetLayout.setVisibility(View.VISIBLE);
                }
            } else {
                internetLayout.setVisibility(View.VISIBLE);
                internetText.setVisibility(View.VISIBLE);
                internetText.setText("No Internet Connection");
                internetLayout.setBackgroundColor(Color.RED);

                internetText.setTextColor(Color.WHITE);
            }
        }
    }


    /**
     * The password and logout titles start with a "*" placeholder that an ImageSpan over index 0
     * to 1 replaces with an icon, leaving the spaces as a gap before the text. The session item
     * gets sessionDisplayName as plain text, and for role "1" onPrepareOptionsMenu replaces it
     * with a title that has an icon.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem item = (MenuItem) menu.findItem(R.id.action_change_password);

        SpannableStringBuilder ssb = new SpannableStringBuilder("*     Change Password");

        ImageSpan span = new ImageSpan(this, R.drawable.change_password);
        ssb.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        item.setTitle(ssb);

        MenuItem item2 = (MenuItem) menu.findItem(R.id.action_logout);
        SpannableStringBuilder ssb2 = new SpannableStringBuilder("*     Logout");
        ImageSpan span2 = new ImageSpan(this, R.drawable.logout_icon);
        ssb2.setSpan(span2, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        item2.setTitle(ssb2);
        MenuItem item3 = (MenuItem) menu.findItem(R.id.action_select_year);

        SpannableStringBuilder ssb3 = new SpannableStringBuilder(sessionDisplayName);

        item3.setTitle(ssb3);
        return true;
    }

    /**
     * Runs each time the menu is about to show, including after invalidateOptionsMenu. The role
     * "1" session title therefore reflects the latest sessionDisplayName, for example a
     * sectionName set by receive after the menu was first created.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Get the user role
        String roleId = AppPreferenceHandler.getRoleId(this);

        // Only role "1" gets the session switch entry with an icon
        if (roleId.equals("1")) {
            MenuItem item3 = menu.findItem(R.id.action_select_year);
            if (item3 != null) {
                SpannableStringBuilder ssb3 = new SpannableStringBuilder("*     " + sessionDisplayName);
                ImageSpan span3 = new ImageSpan(this, R.drawable.switchprofile);
                ssb3.setSpan(span3, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                item3.setTitle(ssb3);
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }


    /**
     * Needs receiveSessionData to have filled batchNames. If the session request has not returned,
     * failed, or returned an empty array, only a toast appears. Only role "1" gets the dialog; for
     * other roles nothing is shown.
     */
    @Override
    protected void showYearSelectionDialog() {
        if (batchNames == null || batchNames.isEmpty()) {
            Log.e(TAG, "batchNames is null or empty");
            Toast.makeText(this, "Unable to show batch", Toast.LENGTH_SHORT).show();
            return;
        }
        String roleId = AppPreferenceHandler.getRoleId(this);
        if (roleId.equals("1")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Switch Session");

            // convert batchNames to an array of strings
            builder.setItems(batchNames.toArray(new String[0]), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which indexes all three parallel lists, so tapping the second row selects
                    // index 1 of batchNames, batchUsers and batchIds together. The fields are set
                    // first because changeSession reads them.
                    selectedSession = batchNames.get(which);
                    selectedUserSession = batchUsers.get(which);
                    selectedBatchId = batchIds.get(which);
                    changeSession(batchUsers.get(which));
                }
            });
            builder.show();
        }


    }


    /**
     * Requests the sessions available to the user stored in preferences, and receiveSessionData
     * does the parsing. The request goes straight to the singleton queue without touching the
     * queue field.
     */
    private void getSessionDetails() {
        String url = partUrl + "SubjectAttendance?userFromClient=0&userId=" + AppPreferenceHandler.getUserId(this);

        // Volley request
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("aak in session dash", response);
                            receiveSessionData(response);
                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                        }
                        Log.d("response", response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(DashboardsActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Pass header parameters
                Log.d("aak header 11", String.valueOf(Utils.getHeaders(DashboardsActivity.this)));
                return Utils.getHeaders(DashboardsActivity.this);
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2f));
        SingletonRequestQueue.getInstance(this).getRequestQueue().add(request);
    }

    /**
     * Replaces the three lists with new ones on every reply. All three values of an element are
     * read before any list is added to, so a missing key throws before that element reaches any
     * list, and the lists stay the same length.
     */
    private void receiveSessionData(String response) throws JSONException, ParseException {
        batchNames = new ArrayList<>();
        batchUsers = new ArrayList<>();
        batchIds = new ArrayList<>();

        JSONArray array = new JSONArray(response);
        if (!(array.length() == 0)) {
            JSONObject item;

            for (int i = 0; i < array.length(); i++) {
                item = array.getJSONObject(i);

                // Get values from the JSON object
                String batchName = item.getString("batchName");
                int userId = item.getInt("userId");
                int batchId = item.getInt("batchId");

                batchIds.add(Integer.valueOf(batchId));
                // Add values to the ArrayLists
                batchNames.add(batchName);
                batchUsers.add(Integer.valueOf(userId));
            }
        }
    }

    /**
     * Writes the selected user id and batch id fields into preferences, both the int and the
     * string form of the batch. It then opens the dashboard for the role read at creation: "1" and
     * "2" reopen this activity, "3" opens the admin dashboard and "5" the multi-organisation
     * dashboard. Finally the menu is invalidated so its title is rebuilt.
     */
    private void changeSession(int selectedUserSession) {

        AppPreferenceHandler.setUserId(getApplicationContext(), String.valueOf(this.selectedUserSession));
        AppPreferenceHandler.setBatchIdInt(getApplicationContext(), this.selectedBatchId);
        AppPreferenceHandler.setBatchIdStr(getApplicationContext(), String.valueOf(this.selectedBatchId));
        if(roleId.equals("1")){
            Intent i = new Intent(DashboardsActivity.this, DashboardsActivity.class);
            startActivity(i);
        }

        if(roleId.equals("2")){
            Intent i = new Intent(DashboardsActivity.this, DashboardsActivity.class);
            startActivity(i);
        }
        if(roleId.equals("3")){
            Intent i = new Intent(DashboardsActivity.this, DashboardActivityAdmin.class);
            startActivity(i);
        }
        if(roleId.equals("5")){
            Intent i = new Intent(DashboardsActivity.this, DashboardMultiOrganizationActivity.class);
            startActivity(i);
        }
        Toast.makeText(getApplicationContext(), "Switched to " + selectedSession + ".", Toast.LENGTH_SHORT).show();
        invalidateOptionsMenu();
    }

    /**
     * Back asks for confirmation first. "Yes" calls finishAffinity, which closes this activity and
     * all below it in the task, while "No" only dismisses the dialog. The dialog is not
     * cancelable, so tapping outside it or pressing Back does not close it.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setMessage("Are you sure want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //Close all activities of the task
                        finishAffinity();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * First of three chained lookups for the role "2" geofence: latitudeGeofence, then
     * longitudeGeofence, then radiusGeofence. Each step queues the next only after its reply
     * parses without an exception, so a failure at any step stops the rest. Results go only to
     * preferences; the numeric geofence fields were read in getAppPreferences and are not updated
     * here.
     */
    private RequestQueue getLatitude() {
        String url = partUrl + "OrganizationModuleSetting?organizationId=" + contextIdValue + "&moduleValue=latitudeGeofence";
        Log.d("checkSettingApiUrl", url);
        if (queue == null) {
            queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (!response.equals("null")) {

                    try {
                        Log.d("aak in lat  dash", String.valueOf(response));
                        receiveLatitude(response);
                        getLongitude();
                        Log.d("response", String.valueOf(response));
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                    }
                } else {

                    Log.d("response", String.valueOf(response));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Log.d("aak header 12", String.valueOf(Utils.getHeaders(DashboardsActivity.this)));
                return Utils.getHeaders(DashboardsActivity.this);
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2f));
        queue.add(request);

        return queue;
    }

    /**
     * Stores moduleValue as the latitude only when the key is present and the value is neither
     * empty nor "null", so a blank setting keeps the previously stored value.
     */
    private void receiveLatitude(JSONObject response) throws JSONException, ParseException {
        JSONObject reader = new JSONObject(String.valueOf(response));

        if (!(reader.length() == 0)) {
            String Lat = "";
            if (reader.has("moduleValue")) {
                Lat = reader.getString("moduleValue");

                if (!Lat.equals("") && !Lat.equals("null")) {
                    AppPreferenceHandler.setLatitude(this, Lat);
                    Log.d("Lat", Lat);
                }
            }


            Log.d("Lat", Lat);

        }
    }

    private RequestQueue getLongitude() {
        String url = partUrl + "OrganizationModuleSetting?organizationId=" + contextIdValue + "&moduleValue=longitudeGeofence";
        Log.d("checkSettingApiUrl", url);
        if (queue == null) {
            queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (!response.equals("null")) {

                    try {
                        Log.d("aak in li=ong dash", String.valueOf(response));
                        receiveLongitude(response);
                        getRadius();
                        Log.d("response", String.valueOf(response));
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                    }
                } else {

                    Log.d("response", String.valueOf(response));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Log.d("aak header 13", String.valueOf(Utils.getHeaders(DashboardsActivity.this)));
                return Utils.getHeaders(DashboardsActivity.this);
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2f));
        queue.add(request);

        return queue;
    }

    /**
     * Same rule as receiveLatitude, writing the longitude preference instead.
     */
    private void receiveLongitude(JSONObject response) throws JSONException, ParseException {
        JSONObject reader = new JSONObject(String.valueOf(response));

        if (!(reader.length() == 0)) {
            String Lat = "";
            if (reader.has("moduleValue")) {
                Lat = reader.getString("moduleValue");

                if (!Lat.equals("") && !Lat.equals("null")) {
                    AppPreferenceHandler.setLongitude(this, Lat);
                    Log.d("longi", Lat);
                }
            }

            Log.d("longi", Lat);

        }
    }

    private RequestQueue getRadius() {
        String url = partUrl + "OrganizationModuleSetting?organizationId=" + contextIdValue + "&moduleValue=radiusGeofence";
        Log.d("checkSettingApiUrl", url);
        if (queue == null) {
            queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (!response.equals("null")) {

                    try {
                        Log.d("aak in radius dash", String.valueOf(response));
                        receiveRadius(response);
                        Log.d("response", String.valueOf(response));
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                    }
                } else {

                    Log.d("response", String.valueOf(response));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Log.d("aak header 14", String.valueOf(Utils.getHeaders(DashboardsActivity.this)));
                return Utils.getHeaders(DashboardsActivity.this);
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2f));
        queue.add(request);

        return queue;
    }

    /**
     * moduleValue is read before the has check and also copied to radiusValue. A reply object
     * without moduleValue therefore throws JSONException, which getRadius catches. A blank or
     * "null" value still reaches radiusValue, but not preferences.
     */
    private void receiveRadius(JSONObject response) throws JSONException, ParseException {
        JSONObject reader = new JSONObject(String.valueOf(response));

        if (!(reader.length() == 0)) {
            String Lat = "";
            radiusValue = reader.getString("moduleValue");
            if (reader.has("moduleValue")) {
                Lat = reader.getString("moduleValue");

                if (!Lat.equals("") && !Lat.equals("null")) {
                    AppPreferenceHandler.setRadius(this, Lat);
                    Log.d("longi", Lat);
                }
            }


            Log.d("longi", Lat);

        }
    }

    /**
     * Adds the geofence only when fine and coarse location are both already granted; otherwise it
     * just requests them with LOCATION_ACCESS_REQUEST_CODE. On Android 10 (Q) and later,
     * background location is asked for in its own request once foreground access is in place.
     */
    private void enableUserLocation() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            postGeofencingLatLong();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION}, LOCATION_ACCESS_REQUEST_CODE);
            }
        } else {

            //Request location permission
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_ACCESS_REQUEST_CODE);
        }
    }

    /**
     * 0.0 in latitude, longitude or radius marks a preference that was empty at creation, and in
     * that case nothing is registered. Otherwise the geofencing client and GeoFenceHelper are
     * created here, just before the geofence is added.
     */
    private void postGeofencingLatLong() {

        if (latitudeValueD != 0.0 && longitudeValueD != 0.0 && radiusValueFloat != 0.0f) {

            geofencingClient = LocationServices.getGeofencingClient(this);
            geoFenceHelper = new GeoFenceHelper(this);


            LatLng Currentlatlng = new LatLng(latitudeValueD, longitudeValueD);
            setgeofencing(Currentlatlng);

        }

    }

    private void setgeofencing(LatLng Currentlatlng) {
        addGeofence(Currentlatlng, radiusValueFloat);
    }

    /**
     * Builds one geofence with GEOFENCE_ID through GeoFenceHelper, firing on enter and exit; ENTER
     * (1) | EXIT (2) gives 3, the value logged. Fine location is checked again because
     * addGeofences needs it, and the SuppressLint only quiets lint. Registration uses the helper's
     * PendingIntent. Success and failure are only logged, with getErrorString turning failures
     * into text.
     */
    @SuppressLint("MissingPermission")
    private void addGeofence(LatLng latLng, float radius) {
        Log.d("aak add geo", String.valueOf(latLng.latitude));
        Log.d("aak add geo", String.valueOf(latLng.longitude));
        Log.d("aakadd geo", String.valueOf(radius));
        Geofence geofence = geoFenceHelper.getGeofence(GEOFENCE_ID, latLng, radius, Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT);
        Log.d("Geofence aak", "Geofence created with transitions: " + (Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT));

        GeofencingRequest geofencingRequest = geoFenceHelper.geofencingRequest(geofence);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        geofencingClient.addGeofences(geofencingRequest, geoFenceHelper.getPendingIntent())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        Log.d(TAG, "onSuccess: Geofence Added..");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        String errorMessage = geoFenceHelper.getErrorString(e);
                        Log.d(TAG, "onFailure: " + errorMessage);
                    }
                });


    }

    /**
     * Builds a circular geofence with the stored radius that never expires. Responsiveness 0 asks
     * for alerts as soon as possible. The 5000 ms loitering delay only affects dwell transitions,
     * which are not among the ENTER|EXIT types set here.
     */
    private Geofence createGeoFencingRequest(double lat, double lng) {

        return new Geofence.Builder()
                .setRequestId(GEOFENCE_ID)
                .setCircularRegion(lat, lng, radiusValueFloat)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setNotificationResponsiveness(0)
                .setLoiteringDelay(5000)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                .build();

    }

    /**
     * Created once and cached, so every call returns the same broadcast to
     * GeofenceBroadcastReceiver with request code 0. FLAG_MUTABLE lets location services add the
     * transition details to the intent when it fires. FLAG_UPDATE_CURRENT refreshes the extras of
     * an existing matching PendingIntent.
     */
    @SuppressLint("WrongConstant")
    public PendingIntent getGeofencePendingIntent() {
        // Reuse the PendingIntent if we already have it.
        if (pendingIntent != null) {
            return pendingIntent;
        }
        Intent intent = new Intent(this, GeofenceBroadcastReceiver.class);
        intent.setAction("com.norvetia.android.edumarshal.ACTION_GEOFENCE_TRANSITION");
        Log.d("aak GEOFENCE_REQ_CODE", String.valueOf(GEOFENCE_REQ_CODE));
        pendingIntent = PendingIntent.getBroadcast(this, GEOFENCE_REQ_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        return pendingIntent;
    }

    /**
     * Opens the achievement page in a Custom Tab through an auto-login URL. The username and
     * password from preferences are percent-encoded, so a space becomes %20. returnUrl is chosen
     * by role: "1" gives student awards, "2" teacher awards, and any other role the event list.
     * Auth headers go in a Bundle under the com.android.browser.headers extra, which browsers that
     * support it send with the request.
     */
    private void webView() {

        String userIdStr = AppPreferenceHandler.getUserId(getApplicationContext());
        String accessToken = AppPreferenceHandler.getAccessToken(getApplicationContext());
        String ContextId = AppPreferenceHandler.getContextId(getApplicationContext());
        String Roleid = AppPreferenceHandler.getRoleId(getApplicationContext());
        achievemtUrl = "https://beta.portal.example/login?uauto=";

        if (Roleid.equals("1")) {
            teacherAchievementUrl = "event/studentAwardAchievement";
        } else if (Roleid.equals("2")) {
            teacherAchievementUrl = "event/teacherAwardAndAchievementDetails";
        } else {
            teacherAchievementUrl = "event/list";
        }
        String uAut = AppPreferenceHandler.getUserName(getApplicationContext());
        String pAut = AppPreferenceHandler.getPassword(getApplicationContext());
        // The URL is the login address, then the encoded user, "&pauto=", the encoded password,
        // "&returnUrl=" and the role path, which is appended unencoded.
        String url = achievemtUrl + Uri.encode(uAut) + "&pauto=" + Uri.encode(pAut) + "&returnUrl=" + teacherAchievementUrl;

        Bundle extras = new Bundle();
        extras.putString("Authorization", "Bearer " + accessToken);
        extras.putString("X-UserId", userIdStr);
        extras.putString("X-RX", Roleid);
        extras.putString("X-ContextID", ContextId);
        extras.putString("X-WB", "1");
        extras.putString("Accept", "application/json");

        // builder carries the toolbar colour, share item, action button and title, and it is the
        // one launched. The second, plain CustomTabsIntent only supplies the intent that the
        // action button's PendingIntent opens with the same URL.
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        int color = ContextCompat.getColor(this, R.color.button_color);
        builder.setToolbarColor(color);
        builder.addDefaultShareMenuItem();

        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                .build();

        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_android_black_24dp);

        Intent actionIntent = customTabsIntent.intent;
        actionIntent.setAction(Intent.ACTION_VIEW);
        actionIntent.setData(Uri.parse(url));

        int requestCode = 100;

        // A mutability flag is required for PendingIntents when targeting Android 12 or later.
        // Request code 100 distinguishes this one from other PendingIntents the app creates for
        // activities.
        int flags = PendingIntent.FLAG_IMMUTABLE;

        final PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode,
                actionIntent, flags);

        builder.setActionButton(icon, "Android", pendingIntent, true);
        builder.setShowTitle(true);

        CustomTabsIntent customTabsIntent2 = builder.build();
        customTabsIntent2.intent.putExtra("com.android.browser.headers", extras);


        customTabsIntent2.launchUrl(this, Uri.parse(url));
    }

    /**
     * Satisfies OnCompleteListener<Void> with an empty body.
     */
    @Override
    public void onComplete(@NonNull Task<Void> task) {
    }

}
