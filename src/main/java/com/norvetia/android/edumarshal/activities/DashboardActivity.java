/*
 * Builds the main dashboard screen that a logged-in user sees. It loads the session from
 * preferences and wires each menu tile to log an analytics event and open its screen. It shows the
 * school logo from a cached file in public Pictures storage, or downloads and caches it. When
 * online, it sends several authenticated Volley requests in parallel: the day-care module setting,
 * the user record, the unread assignment count and the organization record. The user record chains
 * into push-token sync and a migration check, and a 401 on it ends or switches the session.
 * Preferences must be loaded before any request, because every header builder reads those fields.
 */
package com.norvetia.android.edumarshal.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.data.DatabaseHelper;
import com.norvetia.android.edumarshal.model.UserDetails;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Volley delivers responses and errors on the main thread, so every callback below can change
 * views and fields without extra locking. setSchoolName and setSchoolLogo are inherited from
 * BaseActivity.
 */
public class DashboardActivity extends BaseActivity {

    /**
     * Sent by requestPermission and matched in onRequestPermissionsResult. The storage request in
     * onCreate uses 101 instead, which matches no case in that switch.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    Url url;
    InternetDetector cd;
    /**
     * Set once in onCreate. When it is false, none of the startup requests run and the progress
     * dialog is never shown.
     */
    Boolean isInternetPresent = false;
    String partUrl;
    /**
     * Filled only on the 401 path of doWhenTokenExpires, with the database's last entry, whose
     * fields are then copied into preferences.
     */
    UserDetails xyz = null;
    /**
     * Session strings come from AppPreferenceHandler in getSavedSharedPreferences. accessToken,
     * contextIdValue, userIdValueString and roleId feed the headers of every request.
     * babyActivityValue is set by receiveSetting, count holds the raw unread-count body,
     * instituteType holds the organization response value, and fileName names the cached logo
     * file.
     */
    String userName, userFullName, accessToken, roleId, icardSetting, userIdValueString, babyActivityValue,
            instituteType, count, assignmentname, schoolName,
            letestVersion = "", fileName, contextIdValue, isShowForceUpdatedDialog;
    /**
     * Read from preferences and used to build both the cache file name and the download URL of the
     * logo.
     */
    Integer logoId;
    Menu menu;
    LinearLayout iCard, profile, attendance, fee, transport, assignment, examination, timetable;
    LinearLayout leaveApp, gallery, calendar, dayCare, dashboardUI;
    /**
     * Badge showing the unread assignment count, updated by receiveCountResponse.
     */
    TextView assignmentCount;
    LinearLayout transportReport;
    TextView tvAssignment, tvAssignmentContent;
    LinearLayout noticeBoard,qrScanAttendance;
    LinearLayout syllabus;
    LinearLayout facultyFeedback;
    TextView toolbarName;
    /**
     * Holds the single progress dialog shown while the startup requests are in flight.
     */
    DialogsUtils dialogsUtils;
    private FirebaseAnalytics mFirebaseAnalytics;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard);

        // Launches DashboardsActivity immediately. onCreate keeps running after this call, so
        // every step below still sets up this screen underneath it.
        startActivity(new Intent(DashboardActivity.this ,DashboardsActivity.class));

        dialogsUtils = new DialogsUtils();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Ask for storage read access if it has not been granted yet
        String[] perms = { Manifest.permission.READ_EXTERNAL_STORAGE };
        // Asks for read access only when it is missing. The result arrives with request code 101,
        // which the switch in onRequestPermissionsResult does not handle.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "Access for storage", 101, perms);
        }
        // Views must be bound before any listener below is attached. Preferences must be loaded
        // before fileName and the request URLs are built from logoId and contextIdValue.
        initializeUiElements();
        getSavedSharedPreferences();
        toolbarName = (TextView) findViewById(R.id.toolbar_name);
        toolbarName.setText("Dashboard");
        url = new Url();
        partUrl=url.volleyApi();
        // Example: a logoId of 12 gives schoolImage12.jpg. A null Integer concatenates as the text
        // null, giving schoolImagenull.jpg.
        fileName = "schoolImage" + logoId + ".jpg";
        super.setSchoolName(schoolName);
        String file_path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
        // Same folder that saveImageToExternalStorage writes to, so a logo saved on an earlier run
        // is found here.
        File file = new File(file_path + "/saved_images");
        String fileName1 = fileName;

        File filePath = new File(file, fileName1);

        // A cached logo is decoded straight from disk. Otherwise LoadImage downloads it in the
        // background and caches it for later launches.
        if (filePath.exists()) {
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/saved_images/" + fileName1;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.outHeight = 50;
            options.outWidth = 50;
            // inSampleSize 4 keeps every fourth pixel in each direction. A 400 by 400 logo
            // therefore decodes to 100 by 100, one sixteenth of the pixels, about 40,000 bytes at
            // four bytes per ARGB_8888 pixel.
            options.inSampleSize = 4;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            try {
                super.setSchoolLogo(BitmapFactory.decodeFile(path, options));
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                // After an out-of-memory error it retries with fresh options that omit the
                // ARGB_8888 preference and set inPurgeable. That flag is deprecated, which is why
                // onCreate suppresses deprecation warnings.
                try {
                    BitmapFactory.Options options_new = new BitmapFactory.Options();
                    options_new.inPurgeable = true;
                    options_new.outHeight = 50;
                    options_new.outWidth = 50;
                    options_new.inSampleSize = 4;
                    super.setSchoolLogo(BitmapFactory.decodeFile(path, options_new));
                } catch (Exception exception) {
                    Log.e("error", exception.toString());
                } catch (OutOfMemoryError e2) {
                    e2.printStackTrace();
                }
            }

        } else {
            // Example: with logoId 12 the download URL is partUrl followed by fileblob/12.
            schoolPicUrl = partUrl + "fileblob/" + logoId;
            new LoadImage().execute(schoolPicUrl);
        }
        tvAssignment.setText(assignmentName);
        // With the module name Assignment, the content text reads "Have a look at your current and
        // previous assignment".
        String temp = "Have a look at your current and previous " + assignmentName.toLowerCase();
        tvAssignmentContent.setText(temp);
        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        // The four requests go onto one shared queue and complete in any order. The dialog is
        // dismissed from the callbacks of checkSettingForBabyActivity and doWhenTokenExpires,
        // while the count and organization requests never touch it.
        if (isInternetPresent) {
            dialogsUtils.progressDialog(this, "Loading");
            dialogsUtils.showDialog();
            checkSettingForBabyActivity();
            doWhenTokenExpires();
            getAssignmentCount();
            getOrganizationData();
        }
        // Every tile handler follows one pattern: log an analytics event tagged with the user's
        // full name, then start the matching screen.
        attendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fireBaseEvents(userFullName, "attendance_button_click", "Student attendance");
                // Reads the type stored by receiveInstituteType on this or an earlier run. Only an
                // exact "College" opens the college attendance screen, and any other value opens
                // the general one.
                if (AppPreferenceHandler.getInstituteType(DashboardActivity.this).equals("College")) {
                    Intent intent = new Intent(DashboardActivity.this, AttendanceCollegeActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(DashboardActivity.this, AttendanceActivity.class);
                    startActivity(intent);
                }
            }
        });
        noticeBoard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fireBaseEvents(userFullName, "noticeboard_button_click", "Student notice board");
                Intent intent = new Intent(DashboardActivity.this, NoticeBoardActivity.class);
                startActivity(intent);
            }
        });

        fee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fireBaseEvents(userFullName, "fee_button_click", "Student fee");
                Intent intent = new Intent(DashboardActivity.this, FeePaymentActivity.class);
                startActivity(intent);
            }
        });

        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fireBaseEvents(userFullName, "profile_button_click", "Student profile");
                Intent intent = new Intent(DashboardActivity.this, MyProfileActivity.class);
                startActivity(intent);
            }
        });

        transport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fireBaseEvents(userFullName, "transport_button_click", "Student transport");
                Intent intent = new Intent(DashboardActivity.this, TransportActivity.class);
                startActivity(intent);
            }
        });

        assignment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fireBaseEvents(userFullName, "assignment_button_click", "Student assignment");
                Intent intent = new Intent(DashboardActivity.this, AssignmentActivity.class);
                startActivity(intent);
            }
        });

        examination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fireBaseEvents(userFullName, "examination_button_click", "Student exam");
                Intent intent = new Intent(DashboardActivity.this, ExaminationActivity.class);
                startActivity(intent);
            }
        });

        timetable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fireBaseEvents(userFullName, "timetable_button_click", "Student timetable");
                Intent intent = new Intent(DashboardActivity.this, TimeTableActivity.class);
                startActivity(intent);
            }
        });
        leaveApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fireBaseEvents(userFullName, "leave_button_click", "Student leave");
                Intent intent = new Intent(DashboardActivity.this, StudentLeaveActivity.class);
                startActivity(intent);
            }
        });
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fireBaseEvents(userFullName, "gallery_button_click", "Student gallery");
                Intent intent = new Intent(DashboardActivity.this, GalleryActivity.class);
                startActivity(intent);
            }
        });

        calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fireBaseEvents(userFullName, "calendar_button_click", "Student calendar");
                Intent intent = new Intent(DashboardActivity.this, CalendarActivity.class);
                startActivity(intent);
            }
        });

        syllabus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fireBaseEvents(userFullName, "syllabus_button_click", "Student syllabus");
                Intent intent = new Intent(DashboardActivity.this, SyllabusActivity.class);
                startActivity(intent);
            }
        });

        // Chosen once at creation: a context id of exactly "58" wires the tile to
        // NDIMFacultyFeedbackActivity, and any other value wires it to FacultyFeedbackActivity.
        if (contextIdValue.equals("58")) {
            facultyFeedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fireBaseEvents(userFullName, "faculty_feedback_button_click", "Student faculty feedback");
                    Intent intent = new Intent(DashboardActivity.this, NDIMFacultyFeedbackActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            facultyFeedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fireBaseEvents(userFullName, "faculty_feedback_button_click", "Student faculty feedback");
                    Intent intent = new Intent(DashboardActivity.this, FacultyFeedbackActivity.class);
                    startActivity(intent);
                }
            });
        }

        transportReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fireBaseEvents(userFullName, "tar_button_click", "Student tar");
                Intent intent = new Intent(DashboardActivity.this, StudentTransportAttendance.class);
                startActivity(intent);
            }
        });
        qrScanAttendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fireBaseEvents(userFullName, "qr_attendance_button_click", "Student qr attendance");
                Intent intent = new Intent(DashboardActivity.this, StudentQrAttendanceActivity.class);
                startActivity(intent);
            }
        });

        dayCare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fireBaseEvents(userFullName, "day_care_list_button_click", "day care list attendance");
                Intent intent = new Intent(DashboardActivity.this, BabyDayCareListActivity.class);
                startActivity(intent);
            }
        });

        // Opens the same DashboardsActivity that onCreate already launched at its start.
        dashboardUI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fireBaseEvents(userFullName, "dashboard_ui_button_click", "dashboard ui key");
                Intent intent = new Intent(DashboardActivity.this, DashboardsActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Asks the server for this organization's disableBabyActivitySetting module value. A
     * moduleValue of "1" hides the day care tile and any other value shows it. The shared queue is
     * returned after the request is added.
     */
    private RequestQueue checkSettingForBabyActivity() {
        String checkSettingApiUrl = partUrl +"OrganizationModuleSetting?organizationId=" + contextIdValue + "&moduleValue=disableBabyActivitySetting";
        Log.d("checkSettingApiUrl", checkSettingApiUrl);

        RequestQueue rq = SingletonRequestQueue.getInstance(this).getRequestQueue();
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, checkSettingApiUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            receiveSetting(response);
                            // Compares against the value receiveSetting just stored, or against
                            // the earlier value if the response object was empty.
                            if (babyActivityValue.equals("1")) {
                                    Log.d("response", String.valueOf(response));
                                    dayCare.setVisibility(View.GONE);
                                    dialogsUtils.dismissProgressDialog();
                            } else {
                                dayCare.setVisibility(View.VISIBLE);
                                dialogsUtils.dismissProgressDialog();
                            }
                            dialogsUtils.dismissProgressDialog();
                            Log.d("response", String.valueOf(response));
                        } catch (JSONException | ParseException e) {
                            // A parse failure still closes the dialog, so the screen does not stay
                            // blocked.
                            dialogsUtils.dismissProgressDialog();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-contextID", contextIdValue);
                headers.put("X-UserId", userIdValueString);
                headers.put("X-RX", roleId);
                return headers;
            }
        };
        // DefaultRetryPolicy starts with a 100,000 ms timeout and allows up to 3 retries. Each
        // retry adds the current timeout times 2, so the attempts wait 100 s, 300 s, 900 s and
        // 2,700 s.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2));
        rq.add(jsObjRequest);
        return rq;
    }

    /**
     * Rebuilds the object from its string form. When it has at least one key, it stores
     * moduleValue; getString throws JSONException if that key is absent, and the caller catches
     * it.
     */
    private void receiveSetting(JSONObject str) throws JSONException, ParseException {
        JSONObject jsonObject = new JSONObject(String.valueOf(str));
        if (jsonObject.length() != 0) {
            babyActivityValue = jsonObject.getString("moduleValue");
            Log.d("babyActivityValue", babyActivityValue);
        }
    }

    /**
     * Posts the push token and user id as a JSON body. The success body is ignored and failures
     * are only logged, so receive posts again on a later launch while the server copy still
     * differs.
     */
    private RequestQueue postDeviceId(final String deviceId, final String userId) {
        String url = partUrl + "PushNotificationData";
        RequestQueue rq = SingletonRequestQueue.getInstance(this).getRequestQueue();
        JSONObject body = new JSONObject();
        try {
            body.put("deviceId", deviceId);
            body.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, body,
                new Response.Listener<JSONObject>() {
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
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-UserId", userIdValueString);
                headers.put("X-ContextId", contextIdValue);
                headers.put("X-RX", roleId);
                return headers;
            }
        };
        // Same retry schedule as the other requests: 100 s, then 300 s, 900 s and 2,700 s.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2));
        rq.add(jsObjRequest);
        return rq;
    }

    /**
     * Binds the dashboard tiles and texts from R.layout.dashboard. It must run after
     * setContentView, since findViewById searches the inflated layout.
     */
    private void initializeUiElements() {
        attendance = (LinearLayout) findViewById(R.id.menu_attendance);
        profile = (LinearLayout) findViewById(R.id.menu_profile);
        noticeBoard = (LinearLayout) findViewById(R.id.menu_notice);
        gallery = (LinearLayout) findViewById(R.id.menu_gallery);
        fee = (LinearLayout) findViewById(R.id.menu_fee);
        transport = (LinearLayout) findViewById(R.id.menu_transport);
        assignment = (LinearLayout) findViewById(R.id.menu_assignment);
        examination = (LinearLayout) findViewById(R.id.menu_examination);
        timetable = (LinearLayout) findViewById(R.id.menu_timetable);
        leaveApp = (LinearLayout) findViewById(R.id.student_leave);
        calendar = (LinearLayout) findViewById(R.id.menu_calendar);
        tvAssignment = (TextView) findViewById(R.id.assignment);
        tvAssignmentContent = (TextView) findViewById(R.id.assignment_content);
        syllabus = (LinearLayout) findViewById(R.id.menu_syllabus);
        assignmentCount = (TextView) findViewById(R.id.count_assignment);
        facultyFeedback = (LinearLayout) findViewById(R.id.menu_faculty_feedback);
        transportReport = (LinearLayout) findViewById(R.id.menu_transport_report);
        qrScanAttendance = (LinearLayout) findViewById(R.id.menu_qr_attendance);
        dayCare = (LinearLayout) findViewById(R.id.menu_day_care);
        dashboardUI = (LinearLayout) findViewById(R.id.menu_dashbord_ui);

    }

    /**
     * Copies the session from preferences into fields once. Later preference changes, such as
     * those from receiveMigrationStatus, reach these fields only when this runs again.
     */
    private void getSavedSharedPreferences() {
        schoolName = AppPreferenceHandler.getSchoolName(this);
        logoId = AppPreferenceHandler.getLogoId(this);
        userFullName = AppPreferenceHandler.getUserFullName(this);

        accessToken = AppPreferenceHandler.getAccessToken(this);
        contextIdValue = AppPreferenceHandler.getContextId(this);
        userIdValueString = AppPreferenceHandler.getUserId(this);
        assignmentname = AppPreferenceHandler.getAssignmentModuleName(this);
        roleId = AppPreferenceHandler.getRoleId(this);
        isShowForceUpdatedDialog = AppPreferenceHandler.getEnableOrDisableForceUpdateDialog(this);

    }

    /**
     * Reads this app's own versionName from the package manager and starts a ForceUpdate task with
     * contextId, that version and this activity.
     */
    public void forceUpdate() {

        PackageManager packageManager = this.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String currentVersion = packageInfo.versionName;
        new ForceUpdate(contextId, currentVersion, this).execute();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // onResume also runs right after onCreate, so on a first start the unread count is
        // requested twice. This call does not check connectivity first.
        super.onResume();
        toolbarName.setText("Dashboard");
        getAssignmentCount();
    }

    /**
     * Fetches the user record, which also shows whether the token still works. A body of "null"
     * only closes the dialog, and any other body goes to receive. A 401 error ends or switches the
     * session, and any other error is only logged.
     */
    private RequestQueue doWhenTokenExpires() {
        String apiUrl = partUrl + "User/GetByUserId/" + userIdValueString + "?y=0";
        RequestQueue rq = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest jsObjRequest = new StringRequest(Request.Method.GET, apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // StringRequest hands over raw text, so a JSON null arrives as the
                        // four-letter string compared here.
                        if (!response.equals("null")) {
                            try {
                                receive(response);
                                dialogsUtils.dismissProgressDialog();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            dialogsUtils.dismissProgressDialog();
                        }
                        Log.d("response", response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null) {
                    // Only a 401 triggers session handling. The current user's row is deleted from
                    // the local database before getTableCount is checked.
                    if (networkResponse.statusCode == 401) {
                        DatabaseHelper db = new DatabaseHelper(DashboardActivity.this);
                        db.deleteContact(new UserDetails(userIdValueString));
                        boolean isEmpty = db.getTableCount();
                        // When getTableCount returns false, every session preference is reset and
                        // the login screen opens. Ids and names become empty, batch and logo ids
                        // become 0, and the module name goes back to "Assignment".
                        if (!isEmpty) {
                            Intent intent = new Intent(DashboardActivity.this, LoginActivity.class);
                            Toast.makeText(DashboardActivity.this, "Your session has expired please login again for " + userFullName, Toast.LENGTH_SHORT).show();
                            AppPreferenceHandler.setIsLoggedIn(DashboardActivity.this, "false");
                            AppPreferenceHandler.setUserId(DashboardActivity.this, "");
                            AppPreferenceHandler.setPassword(DashboardActivity.this, "");
                            AppPreferenceHandler.setUserName(DashboardActivity.this, "");
                            AppPreferenceHandler.setUserFullName(DashboardActivity.this, "");
                            AppPreferenceHandler.setRoleId(DashboardActivity.this, "");
                            AppPreferenceHandler.setContextId(DashboardActivity.this, "");
                            AppPreferenceHandler.setAccessToken(DashboardActivity.this, "");
                            AppPreferenceHandler.setBatchIdStr(DashboardActivity.this, "");
                            AppPreferenceHandler.setBatchIdInt(DashboardActivity.this, 0);
                            AppPreferenceHandler.setSchoolName(DashboardActivity.this, "");
                            AppPreferenceHandler.setLogoId(DashboardActivity.this, 0);
                            AppPreferenceHandler.setAssignmentModuleName(DashboardActivity.this, "Assignment");
                            AppPreferenceHandler.setAdmissionNumber(DashboardActivity.this, "");
                            startActivity(intent);
                        } else {
                            // Otherwise the database's last entry becomes the active session,
                            // copied into preferences field by field. Its batch id must be a
                            // numeric string, or Integer.parseInt throws NumberFormatException.
                            DatabaseHelper databaseHelper = new DatabaseHelper(DashboardActivity.this);
                            xyz = databaseHelper.getLastEntry();
                            AppPreferenceHandler.setIsLoggedIn(DashboardActivity.this, "true");
                            AppPreferenceHandler.setUserId(DashboardActivity.this, xyz.getUserId());
                            AppPreferenceHandler.setPassword(DashboardActivity.this, xyz.getPassword());
                            AppPreferenceHandler.setUserName(DashboardActivity.this, xyz.getUserName());
                            AppPreferenceHandler.setUserFullName(DashboardActivity.this, xyz.getUserFullName());
                            AppPreferenceHandler.setRoleId(DashboardActivity.this, xyz.getRoleId());
                            AppPreferenceHandler.setContextId(DashboardActivity.this, xyz.getContextId());
                            AppPreferenceHandler.setAccessToken(DashboardActivity.this, xyz.getAccessToken());
                            AppPreferenceHandler.setBatchIdStr(DashboardActivity.this, xyz.getBatchId());
                            AppPreferenceHandler.setBatchIdInt(DashboardActivity.this, Integer.parseInt(xyz.getBatchId()));
                            AppPreferenceHandler.setSchoolName(DashboardActivity.this, xyz.getSchoolname());
                            AppPreferenceHandler.setLogoId(DashboardActivity.this, xyz.getLogoId());
                            AppPreferenceHandler.setAssignmentModuleName(DashboardActivity.this, xyz.getAssignmentModuleName());
                            // Role ids "1" and "2" both reopen DashboardsActivity. For any other
                            // role, no screen is started and only the toast appears.
                            if (xyz.getRoleId().equals("1")) {
                                startActivity(new Intent(DashboardActivity.this, DashboardsActivity.class));
                            }
                            if (xyz.getRoleId().equals("2")) {
                                startActivity(new Intent(DashboardActivity.this, DashboardsActivity.class));
                            }
                            Toast.makeText(DashboardActivity.this, "Your session has expired please login again for  " + xyz.getUserFullName(), Toast.LENGTH_SHORT).show();
                        }
                        dialogsUtils.dismissProgressDialog();
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-UserId", userIdValueString);
                headers.put("X-contextID", contextIdValue);
                headers.put("X-RX", roleId);
                return headers;
            }
        };
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2));
        rq.add(jsObjRequest);
        return rq;
    }

    /**
     * Processes the user record: it stores admissionNumber if present and syncs the push device id
     * when the record has a deviceId key. It then requests migration status. A JSONException
     * thrown before the last line skips that request.
     */
    private void receive(String str) throws JSONException {
        JSONObject jsonObject = new JSONObject(str);
        if (jsonObject.has("admissionNumber")) {
            AppPreferenceHandler.setAdmissionNumber(this, jsonObject.getString("admissionNumber"));
        }
        if (jsonObject.has("deviceId")) {
            String deviceId = AppPreferenceHandler.getDeviceId(this);
            String serverDeviceId = jsonObject.getString("deviceId");
            // An empty or "null" server id becomes "-", so it never equals a real token and a post
            // follows.
            if (serverDeviceId.equals("") || serverDeviceId.equals("null")) {
                serverDeviceId = "-";
            }
            // With no stored id, a fresh token is fetched and saved before the comparison.
            // Example: stored "", server "null" normalised to "-", and token abc leads to posting
            // abc.
            if (deviceId.isEmpty()) {
                deviceId = FirebaseInstanceId.getInstance().getToken();
                AppPreferenceHandler.setDeviceId(this, deviceId);
            }
            try {
                if (!deviceId.equals(serverDeviceId)) {
                    postDeviceId(deviceId, userIdValueString);
                }
            } catch (Exception exception) {
                Log.e("error", String.valueOf(exception));
            }
        }
        getMigrationStatus();
    }

    /**
     * Asks whether this user has a migrated record. A "null" body means nothing changes, and
     * errors are only logged.
     */
    private RequestQueue getMigrationStatus() {
        String url = partUrl + "MigratedStudent/?userId=" + userIdValueString;
        RequestQueue rq = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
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
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-UserId", userIdValueString);
                headers.put("X-contextID", contextIdValue);
                headers.put("X-RX", roleId);
                return headers;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2));
        rq.add(stringRequest);
        return rq;
    }

    /**
     * When the response has userId and it differs from the stored id, the database is updated
     * before the preferences. updateUserId receives the old id, still read from preferences, plus
     * the new batch id and new user id, and then preferences take the new values. Example: stored
     * "105" with userId 230 and batchId 7 calls updateUserId("105", "7", "230"). getInt throws
     * JSONException if batchId is absent.
     */
    private void receiveMigrationStatus(String str) throws JSONException {
        JSONObject jsonObject = new JSONObject(str);
        if (jsonObject.has("userId")) {
            int newUserId = jsonObject.getInt("userId");
            int newBatchId = jsonObject.getInt("batchId");
            String userId = AppPreferenceHandler.getUserId(getApplicationContext());
            if (!userId.equals(String.valueOf(newUserId))) {
                DatabaseHelper databaseHelper = new DatabaseHelper(getApplicationContext());
                databaseHelper.updateUserId(AppPreferenceHandler.getUserId(getApplicationContext()), String.valueOf(newBatchId), String.valueOf(newUserId));
                AppPreferenceHandler.setUserId(getApplicationContext(), String.valueOf(newUserId));
                AppPreferenceHandler.setBatchIdInt(getApplicationContext(), newBatchId);
                AppPreferenceHandler.setBatchIdStr(getApplicationContext(), String.valueOf(newBatchId));
            }
        }
    }

    /**
     * Runs on the main thread from LoadImage. If the cache file already exists, it decodes that
     * file into the logo and ignores finalBitmap. Otherwise a non-null bitmap is written as JPEG
     * at quality 90. The path goes to the media scanner in every case, even when nothing was
     * written.
     */
    private void saveImageToExternalStorage(Bitmap finalBitmap) {
        String file_path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
        File myDir = new File(file_path + "/saved_images");
        // Creates Pictures/saved_images and any missing parents. The false result it returns when
        // the folder already exists is not checked.
        myDir.mkdirs();
        String fname = fileName;
        File file = new File(myDir, fname);
        if (file.exists()) {
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/saved_images/" + fname;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.outHeight = 50;
            options.outWidth = 50;
            // Same reduced decode as onCreate: one sixteenth of the pixels, with a second decode
            // if memory runs out.
            options.inSampleSize = 4;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            try {
                super.setSchoolLogo(BitmapFactory.decodeFile(path, options));
            } catch (OutOfMemoryError e) {
                try {
                    BitmapFactory.Options options_new = new BitmapFactory.Options();
                    options_new.inPurgeable = true;
                    options_new.outHeight = 50;
                    options_new.outWidth = 50;
                    options_new.inSampleSize = 4;
                    super.setSchoolLogo(BitmapFactory.decodeFile(path, options_new));
                } catch (Exception exception) {
                    Log.e("error", exception.toString());
                }
            }
        } else if (finalBitmap != null) {
            try {
                // try-with-resources closes the stream even if compress or flush throws, and the
                // outer catch then logs the failure.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Registers the file with the media scanner; the callback only logs the scanned path and
        // its content URI.
        MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Finishes this activity after the default back handling.
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first sends the whole task to the background, and the event then still goes
        // on to the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Requests the unread assignment count; the URL carries no user id, only the headers do. No
     * retry policy is set, so Volley's default applies. Called from onCreate when online and from
     * every onResume.
     */
    private RequestQueue getAssignmentCount() {
        String url = partUrl + "UserAssignmentReadStatus/GetUnreadAssignment";
        RequestQueue rq = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            receiveCountResponse(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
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
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-UserId", userIdValueString);
                headers.put("X-ContextId", contextIdValue);
                headers.put("X-RX", roleId);
                return headers;
            }
        };
        rq.add(stringRequest);
        return rq;
    }

    /**
     * Parses the raw body as a long. Example: "0" hides the badge, "5" shows 5, and "150" shows
     * 99+. A negative number such as "-3" is not zero and not over 99, so it is shown as is.
     */
    private void receiveCountResponse(String str) throws JSONException {
        count = str;
        long countNew = 0;
        try {
            countNew = Long.valueOf(count);
            if (countNew == 0) {
                // INVISIBLE keeps the badge's space in the layout, so the tile does not shift when
                // the count drops to zero.
                assignmentCount.setVisibility(View.INVISIBLE);
            } else {
                assignmentCount.setVisibility(View.VISIBLE);
                if (countNew > 99) {
                    assignmentCount.setText("99+");
                } else {
                    assignmentCount.setText(count);
                }
            }

        } catch (NumberFormatException ex) {
            // A non-numeric body, such as a JSON error object, leaves the badge as it was.
            ex.printStackTrace();
        }
    }

    /**
     * Fetches this organization's record and stores instituteType, which the attendance tile reads
     * on each click.
     */
    private RequestQueue getOrganizationData() {
        String url = partUrl + "Organization/GetByOrganizationId/" + contextIdValue;
        RequestQueue rq = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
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
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-RX", roleId);
                headers.put("X-UserId", userIdValueString);
                headers.put("X-ContextId", contextIdValue);
                return headers;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2));
        rq.add(stringRequest);
        return rq;
    }

    private void receiveInstituteType(String str) throws JSONException {
        JSONObject jsonObject = new JSONObject(str);
        // getString throws JSONException when the key is missing, and the stored type then keeps
        // its earlier value.
        instituteType = jsonObject.getString("instituteType");
        AppPreferenceHandler.setInstituteType(this, instituteType);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Each title starts with a placeholder character that an ImageSpan over range 0 to 1
        // replaces with the icon. The spaces after it separate the icon from the text.
        MenuItem target = menu.findItem(R.id.action_change_password);
        SpannableStringBuilder changePassword = new SpannableStringBuilder("*     Change Password");
        changePassword.setSpan(new ImageSpan(this, R.drawable.change_password), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        target.setTitle(changePassword);

        MenuItem logout = menu.findItem(R.id.action_logout);
        SpannableStringBuilder logoutTitle = new SpannableStringBuilder("*     Logout");
        logoutTitle.setSpan(new ImageSpan(this, R.drawable.logout_icon), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        logout.setTitle(logoutTitle);
        return true;
    }

    private boolean checkPermission() {
        // Returns true only when write access to external storage is already granted.
        int result = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private void requestPermission() {
        // When Android says a rationale should be shown, only a toast appears and no request is
        // made. Otherwise the system dialog opens with PERMISSION_REQUEST_CODE.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(this, R.string.required_permissions, Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty results array, as when the dialog is dismissed, is treated the same as
                // a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("value", "Permission Granted, Now you can use local drive .");
                } else {
                    Log.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
        }
    }

    /**
     * Downloads the logo off the main thread, then on the main thread caches it and sets it as the
     * school logo.
     */
    private class LoadImage extends AsyncTask<String, String, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Bitmap doInBackground(String... args) {
            // The URL's content is cast to InputStream and closed by try-with-resources after
            // decoding. Any failure is logged, and the method returns whatever bitmap already
            // held.
            try (InputStream inputStream = (InputStream) new URL(args[0]).getContent()) {
                bitmap = BitmapFactory.decodeStream(inputStream);
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return bitmap;
        }

        /**
         * Runs on the main thread after the download, so the disk write in
         * saveImageToExternalStorage also happens there.
         */
        protected void onPostExecute(Bitmap image) {
            saveImageToExternalStorage(image);
            // DashboardActivity.super reaches the outer activity's inherited setSchoolLogo. image
            // may be null when the download or decoding failed.
            DashboardActivity.super.setSchoolLogo(image);
        }
    }

}
