/*
 * Runs QR attendance for a student: it first checks a per-organization setting, and if scanning is
 * not disabled it reads codes with the camera and posts them to the server. onCreate loads the
 * base URL, the connectivity flag, the views and the stored credentials, then calls checkSetting.
 * Its response either shows a deactivation alert, or reveals the scanner layout and builds the
 * detector and camera through resetUI. The detector processor hands each read to the UI thread,
 * where isActive lets a single scan through until postBarcodeScan's response or error sets it
 * back. onResume rebuilds the detector and camera source, and onPause releases the camera source.
 */
package com.norvetia.android.edumarshal.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.Lifecycle;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.io.IOException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentQrAttendanceActivity extends BaseClassActivity {

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 201;
    public static final float VOLLEY_BACKUP_MULTI = 2.0F;
    public static final int VOLLEY_MAX_RETRIES = 3;
    public static final int VOLLEY_TIMEOUT = 30000;
    Toolbar toolbar;
    String intentData = "";
    /**
     * Gates scan handling: true lets the next detection through. A read sets it to false, and the
     * POST's response or error sets it back to true, so only one code is submitted at a time.
     */
    boolean isActive = true;
    TextView txtBarcodeValue;
    Button btnAction;
    Url apiUrl;
    String partUrl, moduleValueString, userIdString, accessToken, contextId,
            roleId, schoolName, categoryId, message;
    InternetDetector cd;
    Boolean isInternetPresent = false;
    DialogsUtils dialogsUtils;
    Integer logoId;
    /**
     * The scanner container is hidden at start and shown only after the setting check allows
     * scanning; a scan response hides it again.
     */
    RelativeLayout hideLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_qr_attendance);
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        dialogsUtils = new DialogsUtils();
        // Views and preference values must be loaded before checkSetting runs, because its URL and
        // headers read contextId, accessToken, userIdString and roleId.
        initialization();
        getAppPreferences();
        setToolBarTitle();
        if (isInternetPresent) {
            checkSetting();
        } else {
            Toast.makeText(StudentQrAttendanceActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent (StudentQrAttendanceActivity.this, DashboardsActivity.class );
            startActivity(intent);
        }

        LinearLayout ll = (LinearLayout) findViewById(R.id.scan);
        Animation imageAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim);
        // The intro view plays its animation once and is hidden when the animation ends.
        imageAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                firstAnimation.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        firstAnimation.startAnimation(imageAnimation);
    }

    /**
     * Intro view found in initialization and animated in onCreate.
     */
    View firstAnimation;
    private void setToolBarTitle() {
        Intent intent = getIntent();
        if (intent.hasExtra("toolbarText")) {
            String s = intent.getStringExtra("toolbarText");
            setToolBarTitleText(s);
        }
    }

    private void initialization() {
        txtBarcodeValue = (TextView) findViewById(R.id.qr_attendanace_txtBarcodeValue);
        surfaceView = (SurfaceView) findViewById(R.id.qr_attendanace_surfaceView);
        btnAction = (Button) findViewById(R.id.qr_attendanace_btnAction);
        firstAnimation = findViewById(R.id.qr_attendanace_first);
        hideLayout = (RelativeLayout) findViewById(R.id.qr_attendanace_parent_layout);
        // Hidden until checkSetting's response allows scanning.
        hideLayout.setVisibility(View.GONE);
    }

    private void getAppPreferences() {
        userIdString = AppPreferenceHandler.getUserId(StudentQrAttendanceActivity.this);
        accessToken = AppPreferenceHandler.getAccessToken(StudentQrAttendanceActivity.this);
        contextId = AppPreferenceHandler.getContextId(StudentQrAttendanceActivity.this);
        roleId = AppPreferenceHandler.getRoleId(StudentQrAttendanceActivity.this);
        schoolName = AppPreferenceHandler.getSchoolName(StudentQrAttendanceActivity.this);
        logoId = AppPreferenceHandler.getLogoId(StudentQrAttendanceActivity.this);
        categoryId = AppPreferenceHandler.getCategoryId(StudentQrAttendanceActivity.this);
    }

    /**
     * Sends a GET for the disableStudentQrScanr module setting of the organization in contextId. A
     * moduleValue of "1" shows the deactivation alert, and any other value reveals the scanner and
     * starts the detector. An empty JSON object leaves moduleValueString null, which also reveals
     * the scanner. Network errors are only logged, so the layout stays hidden.
     */
    private RequestQueue checkSetting() {
        String URL = partUrl + "OrganizationModuleSetting?organizationId="
                + contextId
                + "&moduleValue=disableStudentQrScanr";

        Log.d("checkSettingApiUrl", URL);

        RequestQueue queue = SingletonRequestQueue.getInstance(StudentQrAttendanceActivity.this).getRequestQueue();
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!response.equals("null")) {
                            try {
                                receiveSetting(response);
                                if ("1".equals(moduleValueString)) {
                                    showAlertDialog();
                                } else {
                                    hideLayout.setVisibility(View.VISIBLE);
                                    resetUI();
                                }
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
                Map<String, String> headers = new HashMap<String, String>();
                // Sends the same four headers as postBarcodeScan: the bearer token plus the
                // context, user and role ids read in getAppPreferences.
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-contextID", contextId);
                headers.put("X-UserId", userIdString);
                headers.put("X-RX", roleId);
                return headers;
            }
        };
        // Uses 3 retries under DefaultRetryPolicy's backoff, so the timeout grows from 100000 to
        // 300000, 900000 and then 2700000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        queue.add(stringRequest);
        return queue;
    }

    /**
     * The OK button starts the dashboard and closes the dialog; this activity itself is not
     * finished.
     */
    private void showAlertDialog() {
        AlertDialog builder = new AlertDialog.Builder(StudentQrAttendanceActivity.this).create();
        builder.setTitle("Alert");
        builder.setMessage("Seems service is deactivated.");
        builder.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                (dialog, which) -> {
                            Intent intent = new Intent(StudentQrAttendanceActivity.this.getApplicationContext(), DashboardsActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                        }
        );
        builder.show();
    }

    /**
     * Rebuilds a JSONObject from the response text. getString throws JSONException when a
     * non-empty object lacks moduleValue, and checkSetting's handler catches that and only prints
     * it.
     */
    private void receiveSetting(JSONObject response) throws JSONException, ParseException {
        JSONObject jresponse = new JSONObject(String.valueOf(response));
        if (jresponse.length() != 0) {
            moduleValueString = jresponse.getString("moduleValue");
            Log.d("moduleValueInt", moduleValueString);
        }
    }

    SurfaceView surfaceView;
    private CameraSource cameraSource;
    private SurfaceHolder.Callback surfaceCallback;
    private BarcodeDetector barcodeDetector;

    /**
     * Clears the last read, then rebuilds the detector and camera source. The old source is
     * released here only when the lifecycle is at least RESUMED.
     */
    private void resetUI() {
        intentData = "";
        txtBarcodeValue.setText("");
        if (cameraSource != null && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            cameraSource.release();
        }
        initialiseDetectorsAndSources();
    }

    /**
     * Builds a detector for all barcode formats and a camera source with a requested 1920×1080
     * preview and autofocus. It then binds the camera to the surface: the camera starts when the
     * surface is created and stops when the surface is destroyed.
     */
    private void initialiseDetectorsAndSources() {
        Toast.makeText(getApplicationContext(), "Barcode scanner started", Toast.LENGTH_SHORT).show();
        barcodeDetector = new BarcodeDetector.Builder(this)
                .setBarcodeFormats(Barcode.ALL_FORMATS)
                .build();
        cameraSource = new CameraSource.Builder(this, barcodeDetector)
                .setRequestedPreviewSize(1920, 1080)
                .setAutoFocusEnabled(true)
                .build();
        // Removes the previous callback first, so a callback holding an older camera source cannot
        // start or stop it on later surface events.
        if (surfaceCallback != null) {
            surfaceView.getHolder().removeCallback(surfaceCallback);
        }
        surfaceView.getHolder().addCallback(surfaceCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    // Without the permission, the request is made and the camera stays off until
                    // onRequestPermissionsResult starts it.
                    if (ActivityCompat.checkSelfPermission(StudentQrAttendanceActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        cameraSource.start(surfaceView.getHolder());
                    } else {
                        ActivityCompat.requestPermissions(StudentQrAttendanceActivity.this, new
                                String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                cameraSource.stop();
            }
        });
        barcodeDetector.isOperational();
        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                // receiveDetections runs on the detector's processing thread. Posting to the text
                // view moves the isActive check, the view update and the network call onto the UI
                // thread, where isActive is read and written.
                final SparseArray<Barcode> barcodes = detections.getDetectedItems();
                if (barcodes.size() != 0) {
                    txtBarcodeValue.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isActive) {
                                return;
                            }
                            isActive = false;
                            // Only the first entry in the detected array is used, so several codes
                            // in one frame give a single submission.
                            intentData = barcodes.valueAt(0).displayValue;
                            // The raw value is stored in preferences, and postBarcodeScan's error
                            // path sets it back to an empty string.
                            AppPreferenceHandler.setScannedData(getApplicationContext(), intentData);
                            txtBarcodeValue.setText(intentData);
                            // No new frames arrive after this until onResume or resetUI builds and
                            // starts a new source.
                            cameraSource.stop();
                            postBarcodeScan(intentData);
                            // Clearing the field here does not affect the submission, because the
                            // value was already passed as an argument to postBarcodeScan.
                            intentData = "";
                        }
                    });
                }
            }
        });
    }

    /**
     * POSTs {"scanedData": value} to StudentQrCode with the same auth headers as checkSetting. On
     * success, receiveResponse reads message: an empty message shows "Invalid QR Code.", and a
     * non-empty one is shown in an alert along with a success toast. The error path clears the
     * stored scan.
     */
    private RequestQueue postBarcodeScan(String intentData) {
        String URL = partUrl + "StudentQrCode";
        RequestQueue queue = SingletonRequestQueue.getInstance(StudentQrAttendanceActivity.this).getRequestQueue();
        JSONObject obj = new JSONObject();
        try {
            obj.put("scanedData", intentData);
            Log.d("scanedData", intentData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, URL, obj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // isActive is re-enabled before parsing, so a parse failure still lets a
                        // later detection through.
                        isActive = true;
                        try {
                            receiveResponse(response);

                            hideLayout.setVisibility(View.GONE);
                            // receiveResponse set message. When message is empty, receiveResponse
                            // has already shown the invalid-code alert, so only one alert appears.
                            if (!message.equals("")) {
                                showAlert(message);
                                Toast.makeText(StudentQrAttendanceActivity.this.getApplicationContext(), "Submit successful", Toast.LENGTH_SHORT).show();
                            }

                            dialogsUtils.dismissProgressDialog();

                        } catch (ParseException | JSONException e) {

                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppPreferenceHandler.setScannedData(getApplicationContext(), "");
                isActive = true;
                Log.e("error", error.toString());
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-contextID", contextId);
                headers.put("X-UserId", userIdString);
                headers.put("X-RX", roleId);
                return headers;
            }
        };
        // Zero retries means one attempt with a 100000 ms timeout; a scan that times out is not
        // resent.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, VOLLEY_BACKUP_MULTI));
        queue.add(stringRequest);
        return queue;
    }

    /**
     * The alert cannot be cancelled, so the user must press Close, which finishes this activity
     * and opens the dashboard.
     */
    private void showAlert(String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message).setCancelable(false).setPositiveButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StudentQrAttendanceActivity.this.finish();
                Intent myIntent = new Intent((StudentQrAttendanceActivity.this.getApplicationContext()), DashboardsActivity.class);
                startActivity(myIntent);
            }
        });
        final AlertDialog alert = builder.create();
        alert.setTitle("Attendance mark");
        alert.show();
    }

    /**
     * getString throws JSONException when message is absent; the caller catches it after isActive
     * is already true again.
     */
    private void receiveResponse(JSONObject response) throws ParseException, JSONException {
        JSONObject obj = new JSONObject(String.valueOf(response));
        message = obj.getString("message");
        if (message.equals("")) {
            showAlert("Invalid QR Code.");
        }
    }

    /**
     * Releases the camera source and resets the labels; onResume builds a fresh detector and
     * source to replace the released one.
     */
    @Override
    protected void onPause() {
        super.onPause();
        cameraSource.release();
        intentData = "";
        btnAction.setText("Find QR Code");
        txtBarcodeValue.setText("No Barcode Detected");
    }

    @Override
    protected void onResume() {
        super.onResume();
        initialiseDetectorsAndSources();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Acts only when this screen's camera request was granted; a denial does nothing here.
        if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Posted so the camera source built by onResume is the one started.
            surfaceView.post(new Runnable() {
                public void run() {
                    try {
                        // Checked again inside the runnable because CameraSource.start requires
                        // the CAMERA permission.
                        if (ActivityCompat.checkSelfPermission(StudentQrAttendanceActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            cameraSource.start(surfaceView.getHolder());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Each menu title begins with a placeholder character at index 0 that an ImageSpan draws as an
     * icon, and the spaces separate that icon from the text.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.action_change_password);
        SpannableStringBuilder builder = new SpannableStringBuilder("*     Change Password");
        builder.setSpan(new ImageSpan(this, R.drawable.change_password), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        item.setTitle(builder);
        MenuItem item1 = menu.findItem(R.id.action_logout);
        SpannableStringBuilder builder1 = new SpannableStringBuilder("*     Logout");
        builder1.setSpan(new ImageSpan(this, R.drawable.logout_icon), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        item1.setTitle(builder1);
        return true;
    }
}
