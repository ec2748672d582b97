/*
 * Checks with the server whether QR scanning is enabled for the organisation, then runs a
 * camera-fed barcode detector and posts each decoded value to the server. onCreate reads the
 * stored session values and, when online, calls checkSetting. Its GET response fills
 * moduleValueString: "1" reveals the scanner layout and calls resetUI to build the detector and
 * camera, and any other value shows a dialog that leads to the dashboard. Detections are moved to
 * the UI thread and sent through postBarcodeScan, whose success handler shows the server's message
 * and finishes the activity. onResume builds a fresh detector and camera each time, and onPause
 * releases the camera.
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
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.io.IOException;
import java.text.ParseException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QRScannerActivity extends BaseClassActivity {
    /**
     * Request code passed to requestPermissions when the preview surface appears before camera
     * permission has been granted.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 201;
    TextView txtBarcodeValue;
    Button btnAction;
    /**
     * Holds a decoded value only while the posted Runnable sends it; it is cleared right after
     * sending, and again in resetUI and onPause.
     */
    String intentData = "";
    boolean isActive = true;
    SurfaceView surfaceView;
    private BarcodeDetector barcodeDetector;
    private CameraSource cameraSource;
    private SurfaceHolder.Callback surfaceCallback;
    String userIdString, accessToken, contextId, roleId, schoolName, categoryId;
    Integer logoId;
    DialogsUtils dialogsUtils;
    Url apiUrl;
    Toolbar toolbar;
    String partUrl;
    InternetDetector cd;
    View firstAnimation;
    RelativeLayout hideLayout;
    /**
     * Captured once in onCreate; connectivity is not checked again later.
     */
    Boolean isInternetPresent = false;

    // Timeout Parameters
    public static final int VOLLEY_TIMEOUT = 30000;
    public static final int VOLLEY_MAX_RETRIES = 3;
    public static final float VOLLEY_BACKUP_MULTI = 2;
    /**
     * message is written by receiveQrResponse and then read by the success handler for its toast;
     * moduleValueString is written by receiveSetting and read by checkSetting's handler.
     */
    String message, moduleValueString;

    /**
     * Only changes the title when the launching intent carries a "toolbarText" extra; otherwise
     * the inherited default title stays.
     */
    private void setToolBarTitle() {
        Intent intent = getIntent();
        if (intent.hasExtra("toolbarText")) {
            String text = intent.getStringExtra("toolbarText");
            setToolBarTitleText(text);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrscanner);

        apiUrl = new Url();
        // Base address shared by both API calls in this activity, ProcessQRCode and
        // OrganizationModuleSetting.
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        dialogsUtils = new DialogsUtils();

        // Order matters: initialization looks up hideLayout and firstAnimation, which the setting
        // response and the animation below use, and getAppPreferences fills contextId, which
        // checkSetting puts into its URL.
        initialization();
        getAppPreferences();
        setToolBarTitle();

        if (isInternetPresent) {
            checkSetting();
        } else {
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }

        LinearLayout Scan = (LinearLayout) findViewById(R.id.scan);
        Animation fade_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim);
        // When the fade-in ends, the listener removes the first view from the layout with GONE.
        fade_in.setAnimationListener(new Animation.AnimationListener() {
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
        firstAnimation.startAnimation(fade_in);
    }

    private void initialization() {

        txtBarcodeValue = (TextView) findViewById(R.id.txtBarcodeValue);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        btnAction = (Button) findViewById(R.id.btnAction);
        firstAnimation = findViewById(R.id.first);
        hideLayout = (RelativeLayout) findViewById(R.id.parent_qr);
        // Kept hidden until checkSetting receives moduleValue "1".
        hideLayout.setVisibility(View.GONE);
    }

    private void getAppPreferences() {

        userIdString = AppPreferenceHandler.getUserId(this);
        accessToken = AppPreferenceHandler.getAccessToken(this);
        contextId = AppPreferenceHandler.getContextId(this);
        roleId = AppPreferenceHandler.getRoleId(this);
        schoolName = AppPreferenceHandler.getSchoolName(this);
        logoId = AppPreferenceHandler.getLogoId(this);
        categoryId = AppPreferenceHandler.getCategoryId(this);
    }

    /**
     * Builds a new detector and camera source on every call. All barcode formats are accepted, not
     * only QR, and a 1920x1080 preview is requested with autofocus. The camera starts only when
     * the surface callback fires and camera permission is already granted; otherwise permission is
     * requested and nothing starts in this callback.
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


        if (surfaceCallback != null) {
            surfaceView.getHolder().removeCallback(surfaceCallback);
        }
        surfaceView.getHolder().addCallback(surfaceCallback = new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder holder) {

                try {
                    if (ActivityCompat.checkSelfPermission(QRScannerActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                        // An IOException from starting the camera is only printed, so the preview
                        // stays blank and no detections arrive.
                        cameraSource.start(surfaceView.getHolder());

                    } else {

                        ActivityCompat.requestPermissions(QRScannerActivity.this, new
                                String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                    }
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

                // Stops the camera when the preview surface goes away; the release happens
                // separately in onPause.
                cameraSource.stop();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }
        });

        barcodeDetector.isOperational();

        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {

            @Override
            public void release() {
            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {

                // receiveDetections runs off the UI thread, so the work is posted through the
                // TextView to reach the UI thread before sending.
                final SparseArray<Barcode> barcodes = detections.getDetectedItems();

                if (barcodes.size() != 0) {

                    // Only the first item (valueAt(0)) is sent when a frame holds several codes,
                    // and every frame that contains any code posts its own Runnable, but a
                    // request is sent only while no other one is pending.
                    txtBarcodeValue.post(new Runnable() {    // Use the post method of the TextView
                        public void run() {
                            if (!isActive) {
                                return;
                            }
                            isActive = false;
                            intentData = barcodes.valueAt(0).displayValue;

                            postBarcodeScan(intentData);
                            intentData = "";
                        }
                    });
                }
            }
        });
    }

    /**
     * Clears the shown value and rebuilds the detector and camera. It is called when the setting
     * is "1" and when the success dialog is closed.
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
     * Uses the app's shared RequestQueue and POSTs {"scanedData": data} with headers from
     * Utils.getHeaders. On success the message is toasted and the activity finishes. On failure
     * the stored scanned data is cleared and the activity stays open, so scanning goes on.
     */
    private RequestQueue postBarcodeScan(final String data) {

        String url = partUrl + "ProcessQRCode";
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("scanedData", data);
            Log.d("scanedData", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest postRequest = new JsonObjectRequest(
                Request.Method.POST,
                url,
                jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        isActive = true;
                        try {
                            // If the response has no "message" key, getString throws. The catch
                            // only dismisses the progress dialog, so the activity is not finished.
                            receiveQrResponse(response, data);
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            dialogsUtils.dismissProgressDialog();
                            // One successful scan closes the scanner.
                            finish();
                        } catch (JSONException | ParseException e) {
                            dialogsUtils.dismissProgressDialog();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppPreferenceHandler.setScannedData(getApplicationContext(), "");
                        isActive = true;
                        Log.e("error", error.toString());
                        dialogsUtils.dismissProgressDialog();
                    }
                }
        ) {

            /** Passing some request headers* */
            @Override
            public Map<String, String> getHeaders() {

                return Utils.getHeaders(QRScannerActivity.this);
            }

            @Override
            public String getBodyContentType() {
                // Declares the POST body as plain JSON.
                return "application/json";
            }
        };

        // Volley's DefaultRetryPolicy waits 100 s and allows no retries, so each scan is posted
        // only once.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2f));
        queue.add(postRequest);
        return queue;
    }

    /**
     * The response is copied through a string round trip. An empty object leaves message at its
     * earlier value. A "message" that is empty or the literal "null" is replaced by a built text;
     * for example, data "12345" gives "Mark attendance for 12345 student.".
     */
    private void receiveQrResponse(JSONObject response, String data) throws JSONException, ParseException {

        JSONObject object = null;
        object = new JSONObject(String.valueOf(response));

        if (object.length() != 0) {

            message = object.getString("message");
            // org.json returns JSON null from getString as the text "null", so that text is
            // treated like an empty message.
            if (message != null && !message.equals("") && !message.equals("null")) {

                txtBarcodeValue.setText(message);
            } else {

                message ="Mark attendance for " + data +" student.";
                txtBarcodeValue.setText(message);
            }
            Log.d("message", message);
        }
    }

    /**
     * Shows a success dialog whose Close button dismisses it and calls resetUI to start scanning
     * again.
     */
    private void showAlertDialogWithoutIntent(String message) {

        AlertDialog alertDialog = new AlertDialog.Builder(QRScannerActivity.this).create();
        alertDialog.setTitle("Success");
        alertDialog.setMessage(message);

        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Close",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        resetUI();
                    }
                });
        alertDialog.show();
    }

    /**
     * GETs the module setting for the stored contextId with a fixed module key. A network error is
     * logged and shown as a toast; the scanner layout stays hidden and no dialog appears.
     */
    private RequestQueue checkSetting() {

        String url = partUrl + "OrganizationModuleSetting?organizationId=" + contextId + "&moduleValue=androidDisableQrScanr";
        Log.d("checkSettingApiUrl", url);
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        JsonObjectRequest jsonObjectReq = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        if (!response.equals("null")) {
                            try {
                                receiveSetting(response);
                                // Only the exact string "1" enables scanning; any other value,
                                // such as "0", shows the deactivated dialog.
                                if ("1".equals(moduleValueString)) {
                                    hideLayout.setVisibility(View.VISIBLE);
                                    resetUI();
                                } else {
                                    showAlertDialog();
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
                Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
            }
        }) {

            /** Passing some request headers* */
            @Override
            public Map<String, String> getHeaders() {

                return Utils.getHeaders(QRScannerActivity.this);
            }
        };
        jsonObjectReq.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2f));
        queue.add(jsonObjectReq);
        return queue;
    }

    /**
     * OK opens the dashboard without finishing this activity, so it stays on the back stack.
     */
    private void showAlertDialog() {

        AlertDialog alertDialog = new AlertDialog.Builder(QRScannerActivity.this).create();
        alertDialog.setTitle("Alert");
        alertDialog.setMessage("Seems service is deactivated.");

        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent(getApplicationContext(), DashboardsActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }

    /**
     * Reads "moduleValue" as a string from a copy of the response. An empty object leaves
     * moduleValueString unchanged.
     */
    private void receiveSetting(JSONObject response) throws JSONException, ParseException{

        JSONObject object = null;
        object = new JSONObject(String.valueOf(response));

        if (object.length() != 0) {

            moduleValueString = object.getString("moduleValue");
            Log.d("moduleValueInt", moduleValueString);
        }
    }

    /**
     * Releases the camera and restores the idle texts. onResume always builds a new camera source,
     * which is why releasing it here is allowed.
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
        if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Posted so the camera source built by onResume is the one started.
            surfaceView.post(new Runnable() {
                public void run() {
                    try {
                        if (ActivityCompat.checkSelfPermission(QRScannerActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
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
     * In each title the leading "*" at index 0..1 is covered by an ImageSpan, so the icon is drawn
     * there, followed by the spaces and the label.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem menuItem1 = menu.findItem(R.id.action_change_password);
        SpannableStringBuilder builder1 = new SpannableStringBuilder("*     Change Password");
        builder1.setSpan(new ImageSpan(this,R.drawable.change_password), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        menuItem1.setTitle(builder1);

        MenuItem menuItem2 = menu.findItem(R.id.action_logout);
        SpannableStringBuilder builder2 = new SpannableStringBuilder("*     Logout");
        builder2.setSpan(new ImageSpan(this,R.drawable.logout_icon), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        menuItem2.setTitle(builder2);
        return true;
    }
}
