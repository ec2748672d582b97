/*
 * Runs a multi-organization dashboard. After initialization binds the views and reads
 * connectivity, onCreate asks for storage read access and, when online, sends two GET requests at
 * once. One returns statistics that receiveSetting writes into six count and collection views. The
 * other returns a JSON array of menu entries, which receiveDashBoardDetails turns into entities
 * with icons for a grid adapter. Both requests share one progress dialog, so whichever callback
 * runs first dismisses it. The tabs open report screens, back asks before closing, and LoadImage
 * downloads a bitmap off the main thread, saves it to external storage and sets it as the logo.
 */
package com.norvetia.android.edumarshal.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.DashboardMenuItemAdapter;
import com.norvetia.android.edumarshal.model.DashboardMenuItemEntity;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class DashboardMultiOrganizationActivity extends BaseDashboardActivity {

    InternetDetector cd;
    LinearLayout studentDetailsTab, organizationDetailsTab, collectionDetailsTab, royaltyDetailsTab;
    String partUrl;
    Url url;
    /**
     * Read once in initialization and not checked again later.
     */
    Boolean isInternetPresent = false;
    TextView toolbarName;
    String roleId;
    String userFullName;
    private DashboardMenuItemAdapter dashboardGridViewAdapter;
    /**
     * Only onRequestPermissionsResult compares against this code.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    String fileName;
    TextView todayCollection, monthsCollection, studentCountTv, organizationCountTv, collectionCountTv, royaltyCountTv;
    GridView gridView;
    /**
     * Filled on each menu response and handed to the grid adapter. It is cleared first, so entries
     * never pile up across responses.
     */
    ArrayList<DashboardMenuItemEntity> dashboardMenuItems = new ArrayList<DashboardMenuItemEntity>();
    Integer logoId;
    DialogsUtils dialogsUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_multi_organization);
        initialization();

        roleId = AppPreferenceHandler.getRoleId(this);
        userFullName = AppPreferenceHandler.getUserFullName(this);

        // The permission check does not block: loading below goes ahead whether or not access is
        // granted.
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};

        if (!EasyPermissions.hasPermissions(this, perms)) {
            // 101 is the request code that comes back with the user's answer in
            // onRequestPermissionsResult.
            EasyPermissions.requestPermissions(DashboardMultiOrganizationActivity.this, "Access for storage", 101, perms);
        }

        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs(this, "Loading Details....");
            // Both requests go out together and share one progress dialog, so it can close before
            // the slower response has been drawn.
            getDashboardsPalateDetails();
            getDashBoardDetails();
        } else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }

        // These replace the activity listener that initialization put on the two tabs, since a
        // view keeps only one click listener.
        selectOrganizationTab();
        selectRoyaltyTab();
    }
    

    private void selectRoyaltyTab() {

        royaltyDetailsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashboardMultiOrganizationActivity.this, AdminRoyaltyStudentWiseReportActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Queues a GET for the statistics endpoint with the app headers and the same retry schedule as
     * the menu request, with waits of 100000, 300000, 900000 and 2700000 ms. Its response goes to
     * receiveSetting.
     */
    private RequestQueue getDashboardsPalateDetails() {
        String checkSettingApiUrl = partUrl + "MultiOrgStatisticsForDashboard";

        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, checkSettingApiUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    receiveSetting(response);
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
                Toast.makeText(DashboardMultiOrganizationActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }

        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(DashboardMultiOrganizationActivity.this);
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0F));
        queue.add(request);

        return queue;
    }

    /**
     * Reads six values from the statistics object and always writes all six views. An empty object
     * or a failed read therefore shows zeros: "0" for the integers and "0.0" for the floats.
     */
    private void receiveSetting(JSONObject response) throws JSONException, ParseException {

        JSONObject jsonObject = new JSONObject(response + "");
        float todayFees = 0, thisMonthFees = 0, thisQuarterFees = 0, totalRoyaltyCount = 0;
        int totalOrganizationCount = 0;

        int studentCount = 0;
        if (jsonObject.length() != 0) {
            try {
                studentCount = jsonObject.getInt("totalStudentCount");
                totalOrganizationCount = jsonObject.getInt("totalOrganizationCount");
                // Stored as a float, so a royalty count of 12 shows as "12.0".
                totalRoyaltyCount = (float) jsonObject.getDouble("totalRoyaltyCount");
                todayFees = (float) jsonObject.getDouble("todayFees");
                thisQuarterFees = (float) jsonObject.getDouble("thisQuarterFees");
                thisMonthFees = (float) jsonObject.getDouble("thisMonthFees");


            } catch (Exception e) {
                e.printStackTrace();
                // a partly read response shows no values at all
                studentCount = 0;
                totalOrganizationCount = 0;
                totalRoyaltyCount = 0;
                todayFees = 0;
                thisQuarterFees = 0;
                thisMonthFees = 0;
            }

        }
        todayCollection.setText(String.valueOf(todayFees));
        monthsCollection.setText(String.valueOf(thisMonthFees));
        studentCountTv.setText(String.valueOf(studentCount));
        organizationCountTv.setText(String.valueOf(totalOrganizationCount));
        // The quarter's fee total is what fills the collection view.
        collectionCountTv.setText(String.valueOf(thisQuarterFees));
        royaltyCountTv.setText(String.valueOf(totalRoyaltyCount));


    }

    private void selectOrganizationTab() {
        organizationDetailsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashboardMultiOrganizationActivity.this, AdminMultiOrganizationActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * Queues a GET for the menu configuration as a plain string, because the body is a JSON array
     * rather than an object. The listener builds the grid from it.
     */
    private RequestQueue getDashBoardDetails() {
        String checkSettingApiUrl = partUrl + "MobileAppDashboard";

        Log.d("checkSettingApiUrl", checkSettingApiUrl);
        // Takes the queue through the application context, while the statistics request passes the
        // activity.
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        StringRequest request = new StringRequest(Request.Method.GET, checkSettingApiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveDashBoardDetails(response);
                    Log.d("response", response);

                    // A new adapter is built for every response from the refilled list. It gets
                    // the role, the user name, the inherited contextId and the literal string
                    // "feePaymentUrl".
                    dashboardGridViewAdapter = new DashboardMenuItemAdapter(DashboardMultiOrganizationActivity.this, dashboardMenuItems, roleId, userFullName, contextId, "feePaymentUrl");
                    gridView.setAdapter(dashboardGridViewAdapter);
                    dialogsUtils.dismissProgressDialog();

                } catch (JSONException | ParseException | IOException e) {
                    e.printStackTrace();
                    Toast.makeText(DashboardMultiOrganizationActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    dialogsUtils.dismissProgressDialog();
                }

                Log.d("response", response);
                // Runs after either the try or the catch, so the dialog is dismissed on every
                // successful HTTP response, whatever the parse outcome.
                dialogsUtils.dismissProgressDialog();


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e("error", error.toString());
                // Network errors show the connection message, not the generic one used by the
                // statistics request.
                Toast.makeText(DashboardMultiOrganizationActivity.this.getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }

        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(DashboardMultiOrganizationActivity.this);
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0F));
        queue.add(request);

        return queue;
    }

    /**
     * Turns the JSON array into menu entities in server order; an empty array leaves the list
     * empty. Each element is turned back into text with getString and mapped by Jackson, which
     * ignores unknown fields.
     */
    private void receiveDashBoardDetails(String response) throws JSONException, ParseException, IOException {

        dashboardMenuItems.clear();
        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {

            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            for (int i = 0; i < jsonArray.length(); i++) {
                DashboardMenuItemEntity dashboardMenuItemEntity = objectMapper.readValue(jsonArray.getString(i), DashboardMenuItemEntity.class);
                // The icon name depends on both the item id and the stored role id, so one item
                // can get a different drawable per role. getIdentifier then looks that name up
                // among this package's drawables.
                String str = Utils.getDashboardIconName(dashboardMenuItemEntity.getId(), AppPreferenceHandler.getRoleId(this));
                int iconId = getApplicationContext().getResources().getIdentifier(str, "drawable", getApplicationContext().getPackageName());
                dashboardMenuItemEntity.setIcon(getApplicationContext().getResources().getDrawable(iconId));
                dashboardMenuItems.add(dashboardMenuItemEntity);
            }

        }

    }

    /**
     * Must run first in onCreate: requests, callbacks and tab bindings all read the views, partUrl
     * and dialogsUtils set here.
     */
    private void initialization() {
        toolbarName = findViewById(R.id.toolbar_name);
        toolbarName.setText("Dashboard");

        url = new Url();
        partUrl = url.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        dialogsUtils = new DialogsUtils();

        todayCollection = findViewById(R.id.today_collection);
        monthsCollection = findViewById(R.id.months_collection);
        studentCountTv = findViewById(R.id.student_count);
        organizationCountTv = findViewById(R.id.organization_count);
        collectionCountTv = findViewById(R.id.collection_count);
        royaltyCountTv = findViewById(R.id.royalty_count);

        studentDetailsTab = findViewById(R.id.student_details_tab);
        studentDetailsTab.setOnClickListener(this);

        organizationDetailsTab = findViewById(R.id.organization_details_tab);
        organizationDetailsTab.setOnClickListener(this);

        collectionDetailsTab = findViewById(R.id.collection_details_tab);
        collectionDetailsTab.setOnClickListener(this);

        royaltyDetailsTab = findViewById(R.id.royalty_details_tab);
        royaltyDetailsTab.setOnClickListener(this);

        gridView = (GridView) findViewById(R.id.grid_view);


    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly: the dialog cannot be cancelled by back or by touching
        // outside. Yes calls finishAffinity, which finishes this activity and those below it in
        // the same task.
        new AlertDialog.Builder(DashboardMultiOrganizationActivity.this)
                .setMessage("Are you sure want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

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
     * Downloads on a background thread, then saves the image and updates the logo on the main
     * thread.
     */
    private class LoadImage extends AsyncTask<String, String, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            // Try-with-resources closes the stream. getContent is cast to InputStream, so content
            // of any other type throws and lands in the catch.
            try (InputStream in = (InputStream) FirebasePerfUrlConnection.getContent(new URL(args[0]))) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns whatever bitmap holds, which is its earlier value if the fetch or decoding
            // threw.
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {

            // Saving comes before the null check; only a non-null image is set as the logo.
            saveImageToExternalStorage(bitmap);
            if (bitmap != null) {
                setSchoolLogo(bitmap);
            }

        }
    }

    /**
     * Writes the image as JPEG at quality 90 under EduMarshal/Profile Picture on external storage,
     * named by fileName. An existing file is kept, not overwritten. The media scan runs in both
     * cases so the media store lists the file.
     */
    private void saveImageToExternalStorage(Bitmap finalBitmap) {

        String root = Environment.getExternalStorageDirectory().toString() + "/EduMarshal/";

        File myDir = new File(root + "/Profile Picture/");
        // Creates any missing parent folders. Its result is not checked; a failure shows up as an
        // exception when the stream is opened.
        myDir.mkdirs();


        File file = new File(myDir, fileName);
        if (!file.exists()) {
            try {
                FileOutputStream out = new FileOutputStream(file);
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is logged; any other code falls through the switch without action.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("value", "Permission Granted, Now you can use local drive .");
                } else {
                    Log.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // findItem returns null if menu_main lacks this id, so the menu resource must define both
        // items.
        MenuItem target = menu.findItem(R.id.action_change_password);
        // The leading "*" is a placeholder that the ImageSpan over index 0 to 1 replaces with the
        // icon. The spaces keep the icon apart from the title text.
        SpannableStringBuilder changePassword = new SpannableStringBuilder("*     Change Password");
        changePassword.setSpan(new ImageSpan(this, R.drawable.change_password), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        target.setTitle(changePassword);

        MenuItem target1 = menu.findItem(R.id.action_logout);
        SpannableStringBuilder logout = new SpannableStringBuilder("*     Logout");
        logout.setSpan(new ImageSpan(this, R.drawable.logout_icon), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        target1.setTitle(logout);

        // Returning true lets the menu be shown.
        return true;
    }

}
