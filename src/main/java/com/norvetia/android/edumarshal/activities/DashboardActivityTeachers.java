/*
 * Builds the teacher dashboard: a grid of tiles that each open one feature screen, plus startup
 * checks run against the school's web API. onCreate loads the saved login values from
 * AppPreferenceHandler and shows a loading dialog. When online, it sends four Volley requests on
 * the shared queue: a user lookup that detects an expired token and syncs the push device id, two
 * module-setting lookups that decide attendance routing and day-care visibility, and an
 * organization lookup that reveals subject schedules for colleges. The school logo is read from a
 * file cache on external storage, or downloaded in the background and then cached.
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
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class DashboardActivityTeachers extends BaseActivity implements View.OnClickListener {
       /**
        * Tile containers found in initializeUiElements; each one gets a click listener in onCreate
        * that opens one feature screen.
        */
       LinearLayout profile, attendance, diary, sms, gallery, transportAttendance,
            applyStudentLeave, teacherApplyLeave, event, circular, visitorsPass, subjectSchedules,
            transportLayout, qrScannerLayout, visitorFeedback, classCoverage, babyDayCare, appDownload, myAttendanceReport,dashboardUI,
            newApplyLeave;

    /**
     * Request code checked in onRequestPermissionsResult; it is the code requestPermission uses
     * for the write-storage prompt.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Session values copied from preferences by getSavedSharedPreferences; accessToken,
     * contextIdValue, userIdValueString and roleId are sent as headers on every API request.
     */
    String schoolName, categoryId, userFullName, accessToken, contextIdValue;
    InternetDetector cd;
    Integer logoId;
    Boolean isInternetPresent = false;
    String roleId, userIdValueString, fileName;
    DialogsUtils dialogsUtils;
    /**
     * partUrl is the API base that every request path is appended to. moduleValueAtd picks the
     * attendance screen, babyDayCareValue decides day-care visibility and instituteType decides
     * subject-schedule visibility.
     */
    String partUrl, currentInstituteType, moduleValue, instituteType, babyDayCareValue, moduleValueAtd;
    Url url;
    TextView toolbarName, assignment, downloadText;
    Menu menu;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Holds the account restored from the local database after a 401 response, when another saved
     * account remains.
     */
    UserDetails xyz = null;
    /**
     * Feature flags that start false; none of the methods here change them.
     */
    Boolean diarySetting = false, smsSetting = false, attendanceSetting = false, gallerySetting = false;
    /**
     * Force-update setting read from preferences on startup.
     */
    String isShowForceUpdatedDialog;
    String letestVersion = "";

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Startup order matters: preferences must be loaded before partUrl is built and before any
     * request, because the URLs and headers read those fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_teachers);

        // Opens DashboardsActivity at once, on top of this one; the rest of onCreate still builds
        // this screen underneath it.
        Intent intent = new Intent(this, DashboardsActivity.class);
        startActivity(intent);

        initializeUiElements();
        getSavedSharedPreferences();
        // Reads the context id that getSavedSharedPreferences just loaded; the download tile is
        // labelled "Time Table" only for context "58".
        if (contextIdValue.equals("58"))
            downloadText.setText("Time Table");
        else
            downloadText.setText("Downloads");

        url = new Url();
        partUrl = url.volleyApi();

        // Instantiation of DialogsUtils
        dialogsUtils = new DialogsUtils();

        // Instantiation of InternetDetector
        cd = new InternetDetector(getApplicationContext());

        // Check for Internet Connection
        isInternetPresent = cd.isConnectingToInternet();

        // The dialog is shown once and dismissed by whichever request callback finishes first. The
        // token check, both setting checks and their error paths all call dismissProgressDialog;
        // the organization lookup never does.
        if (isInternetPresent) {
            dialogsUtils.progressDialog(DashboardActivityTeachers.this, "Loading...");
            dialogsUtils.showDialog();
            doWhenTokenExpires();
            checkSetting();
            checkBabyDayCareSetting();
            getOrganizationData();
        } else {
            // Offline, no request is sent. Attendance routing then uses the module value cached by
            // an earlier run, and the day-care and subject-schedule tiles keep their layout
            // visibility.
            Toast.makeText(DashboardActivityTeachers.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        String[] params = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};

        // Asks for read-storage access with request code 101, and only while it is not yet
        // granted. The result does not match PERMISSION_REQUEST_CODE, so
        // onRequestPermissionsResult ignores it.
        if (!EasyPermissions.hasPermissions(this, params)) {
            EasyPermissions.requestPermissions(this, "Access for storage",
                    101, params);
        }

        toolbarName = (TextView) findViewById(R.id.toolbar_name);
        toolbarName.setText("Dashboard");

        assignment = (TextView) findViewById(R.id.assignment_teacher);
        assignment.setText(assignmentName);


        // Shrinks the assignment label to 18sp only when its text is exactly "Diary".
        if (assignment.getText().toString().equals("Diary")) {
            assignment.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }

        // Cache file name is keyed by logo id, so a school with a new logo id downloads a fresh
        // image. For logo id 42 the file is Pictures/saved_images/schoolImage42.jpg.
        fileName = "schoolImage" + logoId + ".jpg";
        setSchoolName(schoolName);
        String ExtStorageDirectory = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).toString();
        File file = new File(ExtStorageDirectory + "/" + "saved_images");
        File filename = new File(file, fileName);
        // A cached logo is decoded from disk, and no network call is made for it.
        if (filename.exists()) {
            String ExtStorageDirectory2 = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES).getAbsolutePath();
            String a2 = "/saved_images/";
            String a3 = fileName;
            String url2 = ExtStorageDirectory2 + a2 + a3;

            Bitmap bitmap = null;

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.outHeight = 50;
            options.outWidth = 50;
            // inSampleSize 4 decodes every fourth pixel in each direction. A 400x400 logo becomes
            // 100x100, one sixteenth of the memory.
            options.inSampleSize = 4;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            try {
                bitmap = BitmapFactory.decodeFile(url2, options); // Try to decode as normal
                setSchoolLogo(bitmap);
            } catch (OutOfMemoryError ex) {

                try {

                    BitmapFactory.Options options2 = new BitmapFactory.Options();
                    options2.inPurgeable = true;
                    options2.outHeight = 50;
                    options2.outWidth = 50;
                    options2.inSampleSize = 4;
                    bitmap = BitmapFactory.decodeFile(url2, options2);

                    setSchoolLogo(bitmap);
                } catch (Exception e) {
                    Log.e("error", e.toString());
                }
            }
        } else {
            // With no cached file, the logo is fetched from the fileblob endpoint by logo id.
            // LoadImage also writes it to the cache, so the next launch takes the disk branch.
            schoolPicUrl = partUrl + "fileblob/" + logoId;
            new LoadImage().execute(schoolPicUrl);
        }
        profile.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                teacherProfile();
            }
        });

        // attendanceModule decides the target screen when tapped, so it sees the latest
        // moduleValueAtd.
        attendance.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                attendanceModule();
            }
        });

        diary.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                teacherDiary();
            }
        });
        sms.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                teacherSms();
            }
        });

        gallery.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                teacherGallery();
            }
        });

        circular.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                teacherCircular();
            }
        });

        event.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                event();
            }
        });

        applyStudentLeave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                studentApplyLeave();
            }
        });

        teacherApplyLeave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                teacherApplyLeave();
            }
        });

        visitorsPass.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                visitorsPass();
            }
        });

        subjectSchedules.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                subjectSchedule();
            }
        });

        transportAttendance.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                transportAttendance();
            }
        });

        transportLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                transport();
            }
        });

        qrScannerLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                qrScanner();
            }
        });

        visitorFeedback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                visitorsFeedback();
            }
        });

        classCoverage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                classCovrage();
            }
        });

        babyDayCare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dayCare();
            }
        });

        appDownload.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                appDownloadModule();
            }
        });

        myAttendanceReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attandanceReport();
            }
        });

        // Opens the same DashboardsActivity that onCreate starts, letting the user go back to it
        // from this screen.
        dashboardUI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                 fireBaseEvents(userFullName, "dashboard_ui_button_click", "dashboard ui key");
                Intent intent = new Intent(DashboardActivityTeachers.this, DashboardsActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Each tile handler below follows one pattern: report the tap through fireBaseEvents with the
     * user's full name and a distinct event name and label, then start that feature's activity.
     */
    private void attandanceReport() {
          fireBaseEvents(userFullName, "atd_reprt_button_click", "teacher_atd_reprt");
        Intent intent = new Intent(this, TeacherAttendanceReportActivity.class);
        startActivity(intent);
    }

    private void appDownloadModule() {
        fireBaseEvents(userFullName, "app_button_button_click", "teacher_app_download");
        Intent intent = new Intent(this, DownloadAppActivity.class);
        startActivity(intent);
    }

    /**
     * Asks the API whether the day-care module is turned off for this organization. The result
     * drives the babyDayCare tile's visibility, and the method returns the shared queue it added
     * the request to.
     */
    private RequestQueue checkBabyDayCareSetting() {
        String checkSettingApiUrl = partUrl + "OrganizationModuleSetting?organizationId=" + contextIdValue + "&moduleValue=disableBabyDayCareSetting";

        Log.d("checkSettingApiUrl", checkSettingApiUrl);

        // Get the app's shared RequestQueue.
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, checkSettingApiUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            receivecheckBabyDayCareSetting(response);
                            // "1".equals is null-safe, so a missing or empty-object response
                            // leaves babyDayCareValue null and the tile visible. Only the exact
                            // value "1" hides it.
                            if ("1".equals(babyDayCareValue)) {
                                Log.d("response", String.valueOf(response));
                                babyDayCare.setVisibility(View.GONE);
                                dialogsUtils.dismissProgressDialog();
                            } else {
                                babyDayCare.setVisibility(View.VISIBLE);
                                dialogsUtils.dismissProgressDialog();
                            }
                            dialogsUtils.dismissProgressDialog();
                            Log.d("response", String.valueOf(response));
                        } catch (JSONException | ParseException e) {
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
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                String auth = "Bearer " + accessToken;
                params.put("Authorization", auth);
                params.put("X-contextID", contextIdValue);
                params.put("X-UserId", userIdValueString);
                params.put("X-RX", roleId);
                return params;
            }
        };

        // Volley timeout of 100000 ms, up to 3 retries, backoff multiplier 2. Each retry adds
        // timeout × 2, so the waits run 100000, 300000, 900000 and 2700000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2));

        // Add the request to the RequestQueue.
        queue.add(stringRequest);
        return queue;
    }

    /**
     * Parses the response again from its string form. An empty JSON object leaves babyDayCareValue
     * unchanged; otherwise a missing "moduleValue" key throws JSONException, which the caller
     * catches.
     */
    private void receivecheckBabyDayCareSetting(JSONObject response) throws JSONException, ParseException {

        JSONObject jsonObjectReq = new JSONObject(String.valueOf(response));

        if (jsonObjectReq.length() != 0) {
            babyDayCareValue = jsonObjectReq.getString("moduleValue");
            Log.d("moduleValueInt", babyDayCareValue);
        }
    }

    private void dayCare() {
         fireBaseEvents(userFullName, "baby_day_care_button_click", "teacher_baby_day_care");
        Intent intent = new Intent(this, TeacherBabyDayCare.class);
        startActivity(intent);
    }

    private void classCovrage() {
         fireBaseEvents(userFullName, "class_coverage_button_click", "teacher_class_coverage");
        Intent intent = new Intent(this, TeacherClassCoverage.class);
        startActivity(intent);
    }

    private void visitorsFeedback() {
        fireBaseEvents(userFullName, "visitors_feedback_button_click", "teacher_visitor_feedback");
        Intent intent = new Intent(this, VisitorFeedback.class);
        startActivity(intent);

    }

    private void qrScanner() {
        fireBaseEvents(userFullName, "qr_scanner_button_click", "teacher_qr_scanner");
        Intent intent = new Intent(this, QRScannerActivity.class);
        startActivity(intent);
    }

    private void transport() {
         fireBaseEvents(userFullName, "teacher_transport_button_click", "teacher_transport_schedual");
        Intent intent = new Intent(this, TeacherTransportActivity.class);
        startActivity(intent);
    }

    private void subjectSchedule() {
        fireBaseEvents(userFullName, "subject_schedule_button_click", "subject_schedule");
        Intent intent = new Intent(this, SubjectSchedulesActivity.class);
        startActivity(intent);

    }

    private void transportAttendance() {
        fireBaseEvents(userFullName, "transport_attendance_button_click", "transport_attendance");
        Intent intent = new Intent(this, TransportAttendanceActivity.class);
        startActivity(intent);
    }

    /**
     * A module value of "1" sends attendance taps to the NDIM attendance screen, and any other
     * value to the standard one. Until checkSetting answers, the value cached in preferences from
     * an earlier run decides.
     */
    private void attendanceModule() {
        if (moduleValueAtd.equals("1"))
            NDIMTeacherAttendance();
        else
            teacherAttendance();
    }

    private void teacherProfile() {
         fireBaseEvents(userFullName, "profile_button_click", "profile");
        Intent intent = new Intent(this, MyProfileActivityTeachers.class);
        startActivity(intent);
    }

    private void teacherAttendance() {
        fireBaseEvents(userFullName, "attendance_button_click", "attendance");
        Intent intent = new Intent(this, TeachersAttendanceActivity.class);
        startActivity(intent);
    }

    private void NDIMTeacherAttendance() {
        fireBaseEvents(userFullName, "attendance_ndim_button_click", "attendance_ndim");
        Intent intent = new Intent(this, TeacherNdimAttendance.class);
        startActivity(intent);
    }

    private void teacherDiary() {
        fireBaseEvents(userFullName, "dairy_button_click", "diary");
        Intent intent = new Intent(this, TeachersDiaryActivity.class);
        startActivity(intent);
    }

    private void teacherSms() {
        fireBaseEvents(userFullName, "sms_button_click", "sms");
        Intent intent = new Intent(this, TeachersSmsActivity.class);
        startActivity(intent);
    }

    private void teacherGallery() {
         fireBaseEvents(userFullName, "gallary_button_click", "gallary");
        Intent intent = new Intent(this, TeachersGalleryActivity.class);
        startActivity(intent);
    }

    private void teacherCircular() {
        fireBaseEvents(userFullName, "circular_button_click", "circular");
        Intent intent = new Intent(this, TeachersCircularActivity.class);
        startActivity(intent);
    }

    private void studentApplyLeave() {
        fireBaseEvents(userFullName, "apply_student_leave_button_click", "apply_student_leave");
        Intent intent = new Intent(this, TeachersApplyStudentLeave.class);
        startActivity(intent);
    }

    private void event() {
        fireBaseEvents(userFullName, "event_button_click", "event");
        Intent intent = new Intent(this, TeachersEventActivity.class);
        startActivity(intent);
    }

    private void visitorsPass() {
         fireBaseEvents(userFullName, "visitors_pass_button_click", "visitors_pass");
        Intent intent = new Intent(this, VisitorsPassActivity.class);
        startActivity(intent);
    }

    private void teacherApplyLeave() {
        fireBaseEvents(userFullName, "teacher_apply_leave_button_click", "teacher_apply_leave");
        Intent intent = new Intent(this, TeacherApplyLeave.class);
        startActivity(intent);
    }

    /**
     * Fetches the organization record by context id and saves its institute type. The
     * subject-schedule tile is only ever made visible here, for "College"; any other type leaves
     * its layout visibility as it is.
     */
    private RequestQueue getOrganizationData() {
        String organizationDataUrl = partUrl + "Organization/GetByOrganizationId/" + contextIdValue;
        // Get the app's shared RequestQueue.
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, organizationDataUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            receiveInstituteType(response);
                            // Runs only when parsing succeeded, since a JSONException jumps to the
                            // catch before this check.
                            if (instituteType.equals("College")) {
                                subjectSchedules.setVisibility(View.VISIBLE);
                            }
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
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                String auth = "Bearer " + accessToken;
                params.put("Authorization", auth);
                params.put("X-RX", roleId);
                params.put("X-UserId", userIdValueString);
                params.put("X-ContextId", contextIdValue);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2));

        // Add the request to the RequestQueue.
        queue.add(stringRequest);
        return queue;
    }

    /**
     * Requires an "instituteType" key, or it throws JSONException. The value is also stored in
     * preferences for other screens to read.
     */
    private void receiveInstituteType(String response) throws JSONException {

        JSONObject jsonObjectReq = new JSONObject(response);
        instituteType = jsonObjectReq.getString("instituteType");

        AppPreferenceHandler.setInstituteType(this, instituteType);
    }

    /**
     * Looks up this organization's "atdDisableDefaultPresent" module setting. receiveSetting
     * stores the value that attendanceModule later uses to choose between attendance screens.
     */
    private RequestQueue checkSetting() {
        String checkSettingApiUrl = partUrl + "OrganizationModuleSetting?organizationId=" + contextIdValue + "&moduleValue=atdDisableDefaultPresent";

        Log.d("checkSettingApiUrl", checkSettingApiUrl);

        // Get the app's shared RequestQueue.
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, checkSettingApiUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Compares the JSONObject with a String, so this check is true for any
                        // non-null response object and the else branch is reached only when
                        // response is null.
                        if (!response.equals("null"))
                            try {
                                receiveSetting(response);
                                dialogsUtils.dismissProgressDialog();
                                Log.d("response", String.valueOf(response));
                            } catch (JSONException | ParseException e) {
                                dialogsUtils.dismissProgressDialog();
                                e.printStackTrace();
                            }
                        else {
                            dialogsUtils.dismissProgressDialog();
                            Log.d("response", String.valueOf(response));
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
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                String auth = "Bearer " + accessToken;
                params.put("Authorization", auth);
                params.put("X-contextID", contextIdValue);
                params.put("X-UserId", userIdValueString);
                params.put("X-RX", roleId);
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2));

        // Add the request to the RequestQueue.
        queue.add(stringRequest);
        return queue;
    }

    /**
     * Writes moduleValue to both fields and to preferences, so the next launch's
     * getSavedSharedPreferences starts with this value. An empty object keeps the earlier cached
     * value.
     */
    private void receiveSetting(JSONObject response) throws JSONException, ParseException {

        JSONObject jsonObjectReq = new JSONObject(String.valueOf(response));

        if (jsonObjectReq.length() != 0) {
            moduleValue = jsonObjectReq.getString("moduleValue");
            moduleValueAtd = moduleValue;
            AppPreferenceHandler.setAttendanceModuleValue(this, moduleValue);
            Log.d("moduleValueInt", moduleValue);
        }
    }

    /**
     * Registers this device's push token for the user by POSTing {"deviceId", "userId"} to
     * PushNotificationData. The success body is ignored and errors are only logged; receive passes
     * userIdValueString as studentId.
     */
    private RequestQueue postDeviceId(final String deviceId, String studentId) {

        String postDeviceIdUrl = partUrl + "PushNotificationData";
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        JSONObject jsonBody = new JSONObject();

        try {
            jsonBody.put("deviceId", deviceId);
            jsonBody.put("userId", studentId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, postDeviceIdUrl, jsonBody,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                String auth = "Bearer " + accessToken;
                params.put("Authorization", auth);
                params.put("X-UserId", userIdValueString);
                params.put("X-ContextId", contextIdValue);
                params.put("X-RX", roleId);
                return params;
            }
        };

        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2));
        queue.add(jsObjRequest);

        return queue;
    }

    /**
     * Must run after setContentView, since each findViewById looks in the inflated
     * dashboard_teachers layout.
     */
    private void initializeUiElements() {
        profile = findViewById(R.id.menu_profile);
        attendance = findViewById(R.id.menu_attendance);
        diary = findViewById(R.id.menu_Diary);
        sms = findViewById(R.id.menu_sms);
        gallery = findViewById(R.id.menu_gallery);
        circular = findViewById(R.id.menu_circular);
        applyStudentLeave = findViewById(R.id.menu_Apply_Student_Leave);
        teacherApplyLeave = findViewById(R.id.menu_teacher_apply_leave);
        event = findViewById(R.id.menu_event);
        visitorsPass = findViewById(R.id.menu_visitors_pass);
        subjectSchedules = findViewById(R.id.menu_subject_schedules);
        transportAttendance = findViewById(R.id.menu_transport_attendance);
        transportLayout = findViewById(R.id.menu_teacher_transport);
        qrScannerLayout = findViewById(R.id.menu_qr_scanner);
        visitorFeedback = findViewById(R.id.menu_visitors_feedback);
        classCoverage = findViewById(R.id.menu_class_coverage);
        babyDayCare = findViewById(R.id.menu_baby_day_care);
        appDownload = findViewById(R.id.menu_app_download);
        downloadText = findViewById(R.id.app_download_txt);

        myAttendanceReport = findViewById(R.id.menu_attendance_report);

        dashboardUI = findViewById(R.id.menu_dashbord_ui);
    }

    /**
     * Copies the stored session into fields once per onCreate. Later preference changes, such as
     * the account switch after a 401, do not update these fields in the running activity.
     */
    private void getSavedSharedPreferences() {
        schoolName = AppPreferenceHandler.getSchoolName(this);
        logoId = AppPreferenceHandler.getLogoId(this);
        categoryId = AppPreferenceHandler.getCategoryId(this);
        userFullName = AppPreferenceHandler.getUserFullName(this);
        accessToken = AppPreferenceHandler.getAccessToken(this);
        contextIdValue = AppPreferenceHandler.getContextId(this);
        userIdValueString = AppPreferenceHandler.getUserId(this);
        roleId = AppPreferenceHandler.getRoleId(this);
        moduleValueAtd = AppPreferenceHandler.getAttendanceModuleValue(this);
        isShowForceUpdatedDialog = AppPreferenceHandler.getEnableOrDisableForceUpdateDialog(this);

    }

    /**
     * Reads the installed versionName and starts a ForceUpdate task with the context id, that
     * version and this activity. This class never calls the method itself.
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

        ForceUpdate forceUpdate = new ForceUpdate(contextIdValue, currentVersion, DashboardActivityTeachers.this);
        forceUpdate.execute();

    }

    /**
     * Fetches the current user record, and uses the response two ways. On success, receive syncs
     * the push device id. On HTTP 401, taken as an expired token, the local account store is
     * updated and the app switches to another saved account or back to login.
     */
    private RequestQueue doWhenTokenExpires() {
        final String doWhenTokenExpiresUrl = partUrl + "User/GetByUserId/" + userIdValueString + "?y=0";

        // Get the app's shared RequestQueue.
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, doWhenTokenExpiresUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            receive(response);
                            dialogsUtils.dismissProgressDialog();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.d("response", response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());

                NetworkResponse networkResponse = error.networkResponse;
                // Only a 401 status starts the session handling; timeouts, other status codes and
                // errors with no network response are only logged.
                if (networkResponse != null && networkResponse.statusCode == 401) {

                    // Removes the expired user from the local account table, then checks whether
                    // any saved account remains.
                    DatabaseHelper db = new DatabaseHelper(DashboardActivityTeachers.this);
                    db.deleteContact(new UserDetails(userIdValueString));
                    // When getTableCount() returns false, every session preference is blanked
                    // (ids, token, names, batch, logo) and the login screen opens, so nothing
                    // reuses the expired token.
                    if (!db.getTableCount()) {
                        Intent intent = new Intent(DashboardActivityTeachers.this, LoginActivity.class);
                        Toast.makeText(DashboardActivityTeachers.this, "Your session has expired please login again for " + userFullName, Toast.LENGTH_SHORT).show();
                        AppPreferenceHandler.setIsLoggedIn(DashboardActivityTeachers.this, "false");
                        AppPreferenceHandler.setUserId(DashboardActivityTeachers.this, "");
                        AppPreferenceHandler.setPassword(DashboardActivityTeachers.this, "");
                        AppPreferenceHandler.setUserName(DashboardActivityTeachers.this, "");
                        AppPreferenceHandler.setUserFullName(DashboardActivityTeachers.this, "");
                        AppPreferenceHandler.setRoleId(DashboardActivityTeachers.this, "");
                        AppPreferenceHandler.setContextId(DashboardActivityTeachers.this, ""); //context id
                        AppPreferenceHandler.setAccessToken(DashboardActivityTeachers.this, "");
                        AppPreferenceHandler.setBatchIdStr(DashboardActivityTeachers.this, "");
                        AppPreferenceHandler.setBatchIdInt(DashboardActivityTeachers.this, 0);
                        AppPreferenceHandler.setSchoolName(DashboardActivityTeachers.this, "");
                        AppPreferenceHandler.setLogoId(DashboardActivityTeachers.this, 0);
                        startActivity(intent);
                    } else {
                        // Otherwise the most recent saved account becomes the active session: its
                        // values go into preferences, and roles "1" and "2" reopen
                        // DashboardsActivity. The batch id string is also stored as an int through
                        // Integer.parseInt.
                        DatabaseHelper db2 = new DatabaseHelper(DashboardActivityTeachers.this);
                        xyz = db2.getLastEntry();
                        AppPreferenceHandler.setIsLoggedIn(DashboardActivityTeachers.this, "true");
                        AppPreferenceHandler.setUserId(DashboardActivityTeachers.this, xyz.getUserId());
                        AppPreferenceHandler.setPassword(DashboardActivityTeachers.this, xyz.getPassword());
                        AppPreferenceHandler.setUserName(DashboardActivityTeachers.this, xyz.getUserName());
                        AppPreferenceHandler.setUserFullName(DashboardActivityTeachers.this, xyz.getUserFullName());
                        AppPreferenceHandler.setRoleId(DashboardActivityTeachers.this, xyz.getRoleId());
                        AppPreferenceHandler.setContextId(DashboardActivityTeachers.this, xyz.getContextId()); //context id
                        AppPreferenceHandler.setAccessToken(DashboardActivityTeachers.this, xyz.getAccessToken());
                        AppPreferenceHandler.setBatchIdStr(DashboardActivityTeachers.this, xyz.getBatchId());
                        AppPreferenceHandler.setBatchIdInt(DashboardActivityTeachers.this, Integer.parseInt(xyz.getBatchId()));
                        AppPreferenceHandler.setSchoolName(DashboardActivityTeachers.this, xyz.getSchoolname());
                        AppPreferenceHandler.setLogoId(DashboardActivityTeachers.this, xyz.getLogoId());

                        if (xyz.getRoleId().equals("1")) {
                            Intent intent = new Intent(DashboardActivityTeachers.this, DashboardsActivity.class);
                            startActivity(intent);
                        }
                        if (xyz.getRoleId().equals("2")) {
                            Intent intent = new Intent(DashboardActivityTeachers.this, DashboardsActivity.class);
                            startActivity(intent);
                        }
                        Toast.makeText(DashboardActivityTeachers.this, "Your session has expired please login again for  " + xyz.getUserFullName(), Toast.LENGTH_SHORT).show();

                    }
                    // Dismisses the loading dialog in both 401 branches; other errors leave it to
                    // the setting requests.
                    dialogsUtils.dismissProgressDialog();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                String auth = "Bearer " + accessToken;
                params.put("Authorization", auth);
                params.put("X-UserId", userIdValueString);
                params.put("X-contextID", contextIdValue);
                params.put("X-RX", roleId);
                params.put("Content-type", "application/json");
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2));
        // Add the request to the RequestQueue.
        queue.add(stringRequest);
        return queue;
    }


    /**
     * Keeps the server's push device id in step with this phone. If the record has no "deviceId"
     * key, nothing happens. An empty or "null" server value is treated as "-", so a real phone
     * token never matches it and gets posted.
     */
    private void receive(String json) throws JSONException {
        JSONObject jO_obj = new JSONObject(json);
        if (jO_obj.has("deviceId")) {
            String deviceIdPhone = AppPreferenceHandler.getDeviceId(this);
            String deviceIdServer = jO_obj.getString("deviceId");
            if (deviceIdServer.equals("") || deviceIdServer.equals("null")) {
                deviceIdServer = "-";
            }
            // A phone with no stored id takes the current Firebase token and saves it, so later
            // launches compare against the same value.
            if (deviceIdPhone.isEmpty()) {
                deviceIdPhone = FirebaseInstanceId.getInstance().getToken();
                AppPreferenceHandler.setDeviceId(this, deviceIdPhone);
            }
            try {
                // Posts only when the ids differ. For example, server "-" and phone "abc" sends
                // "abc"; matching ids send nothing.
                if (!deviceIdPhone.equals(deviceIdServer)) {
                    postDeviceId(deviceIdPhone, userIdValueString);
                }
            } catch (Exception e) {
                Log.e("error", String.valueOf(e));
            }
        }
    }

    /**
     * Restores the toolbar title each time the dashboard comes back to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        toolbarName.setText("Dashboard");
    }

    /**
     * Downloads the school logo off the main thread. The result is handed to onPostExecute, which
     * caches it and shows it.
     */
    private class LoadImage extends AsyncTask<String, String, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Opens the URL's content stream, decodes it, and closes it through try-with-resources. On
         * any exception it returns whatever the bitmap field already held, which may be null.
         */
        protected Bitmap doInBackground(String... args) {
            try (InputStream in = (InputStream) new URL(args[0]).getContent()) {
                bitmap = BitmapFactory.decodeStream(in);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        /**
         * Saves before showing so the cache file exists for the next launch. Both calls receive
         * null when the download failed.
         */
        protected void onPostExecute(Bitmap image) {
            saveImageToExternalStorage(image);
            setSchoolLogo(image);
        }
    }

    /**
     * Writes the logo to Pictures/saved_images under fileName as JPEG at quality 90. An existing
     * file is never overwritten, and a null bitmap writes nothing. The media scan runs in every
     * case, even when no file was written.
     */
    private void saveImageToExternalStorage(Bitmap finalBitmap) {

        String ExtStorageDirectory = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).toString();
        File file = new File(ExtStorageDirectory + "/" + "saved_images");

        // Creates the saved_images folder if needed; its result is not checked, and a failed write
        // is caught and only logged.
        file.mkdirs();
        File temp = new File(file, fileName);
        if (!temp.exists() && finalBitmap != null) {

            try (FileOutputStream out = new FileOutputStream(temp)) {
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);

                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        MediaScannerConnection.scanFile(this, new String[]{temp.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });

    }

    /**
     * Calls finish after the default back handling, so this activity is closed rather than kept in
     * the back stack.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * On the back key, the whole task goes to the background first, and then the event is passed
     * to the default key handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Inflates the main menu and puts an icon before the Change Password and Logout titles. The
     * leading "*" is replaced by an ImageSpan, and the spaces after it keep a gap before the text.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem item = menu.findItem(R.id.action_change_password);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("*     Change Password");
        spannableStringBuilder.setSpan(new ImageSpan(this, R.drawable.change_password), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        item.setTitle(spannableStringBuilder);
//0-Start and 1-End

        MenuItem item1 = menu.findItem(R.id.action_logout);
        SpannableStringBuilder spannableStringBuilder1 = new SpannableStringBuilder("*     Logout");
        spannableStringBuilder1.setSpan(new ImageSpan(this, R.drawable.logout_icon), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        item1.setTitle(spannableStringBuilder1);

        return true;
    }

    /**
     * True only when write-storage permission is already granted; neither this nor
     * requestPermission is called within this class.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * If Android says a rationale should be shown, only a toast appears and no request is made.
     * Otherwise write-storage access is requested with PERMISSION_REQUEST_CODE.
     */
    private void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(this, R.string.required_permissions, Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Handles only request code 1, and only logs the outcome. The first grant result decides, and
     * an empty result array counts as denied.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.e("value", "Permission Granted, Now you can use local drive .");
            } else {
                Log.e("value", "Permission Denied, You cannot use local drive .");
            }
        }
    }
}
