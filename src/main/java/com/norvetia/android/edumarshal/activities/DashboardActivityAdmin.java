/*
 * Runs the administrator dashboard. On create it loads the stored user and school values, binds
 * the views, and shows the school logo, either from a cached file on external storage or by
 * downloading it in the background and caching it. With a connection it sends two Volley GET
 * requests in parallel: one fills the menu grid, the other fills the fee collection card and then
 * chains a third request for the student and employee counts. All requests share one progress
 * dialog, which any of them may dismiss. The card layouts open detail activities, and the back key
 * asks before closing the whole task.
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
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.AdminCircularListAdapter;
import com.norvetia.android.edumarshal.adapter.DashboardMenuItemAdapter;
import com.norvetia.android.edumarshal.adapter.EmployeeListAdapter;
import com.norvetia.android.edumarshal.data.AdminCircularListData;
import com.norvetia.android.edumarshal.data.EmployeeLeaveData;
import com.norvetia.android.edumarshal.model.DashboardMenuItemEntity;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class DashboardActivityAdmin extends BaseDashboardActivity {
    /**
     * Copied from AppPreferenceHandler in getSavedSharedPreferences, which must run before
     * uiInitialization and the requests that read these values.
     */
    String schoolName,fileName,userFullName,userId,roleId,categoryId,accessToken,contextId;
    Integer logoId;
    Url url;
    /**
     * Base API address from Url.volleyApi(); every request URL in this class is built by appending
     * an endpoint to it.
     */
    String partUrl;
    InternetDetector cd;
    /**
     * Set once in uiInitialization and read only in onCreate, so connectivity is not checked again
     * while the activity stays open.
     */
    Boolean isInternetPresent = false;
    DialogsUtils dialogsUtils;
    PieChart countStudenPieChart;
    TextView toolbarName,adminNameTv,studentCount,studentCountLabel,leaveCount,leaveCountLabel,admissionCount,admissionCountLabel,employeeCount,employeeCountLabel,collectionYear,collectionInr,collectionPercent;
    /**
     * The only request code onRequestPermissionsResult handles; results carrying any other code
     * fall through the switch and are ignored.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    GridView gridView;
    private DashboardMenuItemAdapter dashboardGridViewAdapter;
    ArrayList<DashboardMenuItemEntity> dashboardMenuItems = new ArrayList<>();
    EmployeeListAdapter employeeListAdapter;
    AdminCircularListAdapter adminCircularListAdapter;
    RecyclerView empLeaveRecyclerView,circularRecyclerView;
    ProgressBar collectionPb;
    /**
     * Filled by receiveCollectionData and read again by showYearCollection; percentCount keeps the
     * whole-number paid percentage from the last collection response.
     */
    int totalPaidFeeOfTheYear,totalFeeOfTheYear,totalPendingFeeOfTheYear,percentCount=0;
    LinearLayout firstCardLayout,secondCardLayout,thirdCardLayout,fourthCardLayout,feeCardLayout,admissionLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: preferences give userFullName and logoId, uiInitialization sets partUrl
        // and isInternetPresent, and only then can the logo and the requests use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_admin);
        getSavedSharedPreferences();
        uiInitialization();
        getAndSetSchoolProfilePicture();
        dialogsUtils = new DialogsUtils();
       // Both requests run at once under a single progress dialog, so it closes when the first
       // response or error arrives, not when both have finished.
       if(isInternetPresent) {
           dialogsUtils.showProgressDialogs(DashboardActivityAdmin.this, "Loading...");
           getCollectionData();
           getDashBoardDetails();
       }else {
           Toast.makeText(DashboardActivityAdmin.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
       }
        // Storage access lets the logo be read from and written to the EduMarshal folder on
        // external storage.
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "Access for storage",
                    101, perms);
        }
        // Because a view keeps only one click listener, these anonymous listeners replace the ones
        // uiInitialization set to the activity.
        firstCardLayoutAction();
        secondCardLayoutAction();
        feeCardLayoutAction();
    }

    /**
     * Tapping the fee card opens DashboardAdminFeeActivity; no extras are passed.
     */
    private void feeCardLayoutAction() {
        feeCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(DashboardActivityAdmin.this,DashboardAdminFeeActivity.class);
                startActivity(intent);
            }
        });
    }


    private void secondCardLayoutAction() {
        secondCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getApplicationContext(),EmployeeOnLeaveActivity.class);
                startActivity(intent);
            }
        });
    }

    private void firstCardLayoutAction() {
        firstCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getApplicationContext(),StudentStatusActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Fetches the menu entries from MobileAppDashboard, turns them into grid items through
     * receiveDashBoardDetails and shows them in gridView. On a network error it shows the internet
     * error toast. The returned queue is the shared singleton.
     */
    private RequestQueue getDashBoardDetails() {
        String url=partUrl+"MobileAppDashboard";
        Log.d("checkSettingApiUrl",url);
        com.android.volley.Response.Listener<String> listener = new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse( String response) {
                try {
                    receiveDashBoardDetails(response);
                    Log.d("response",response);
                    // A new adapter is built after every response, so the grid always shows the
                    // list just filled; the last argument is passed as the literal text
                    // "feePaymentUrl".
                    dashboardGridViewAdapter = new DashboardMenuItemAdapter(DashboardActivityAdmin.this, dashboardMenuItems,roleId,userFullName,contextId,"feePaymentUrl");
                    gridView.setAdapter(dashboardGridViewAdapter);
                    dialogsUtils.dismissProgressDialog();
                } catch (JSONException | ParseException | IOException e) {
                    e.printStackTrace();
                    dialogsUtils.dismissProgressDialog();
                }
                // display response
                Log.d("response",response);
                // The dialog is dismissed on every path, including after a parse failure that has
                // already dismissed it.
                dialogsUtils.dismissProgressDialog();
            }
        };
        com.android.volley.Response.ErrorListener errorListener = new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error",error.toString());
                Toast.makeText(getApplicationContext(),R.string.internet_error,Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        };
        // The singleton queue is shared with the other requests in this class, so they all go
        // through the same Volley dispatchers.
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest postRequest = new StringRequest(com.android.volley.Request.Method.GET, url,
                listener, errorListener){
            @Override
            public Map<String, String> getHeaders() {
                // Headers are read from Utils each time Volley builds the request, so the current
                // stored values are used on every retry.
                Map<String, String> headers = Utils.getHeaders(DashboardActivityAdmin.this);
                return headers;
            }
        };
        // Timeout 100000 ms, up to 3 retries, backoff multiplier 2: Volley adds twice the timeout
        // on each retry, so the waits grow 100 s, 300 s, 900 s, 2700 s.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2));
        requestQueue.add(postRequest);
        return requestQueue;
    }

    /**
     * Expects a JSON array of menu objects. Each is mapped to DashboardMenuItemEntity and given a
     * drawable chosen by its id and the stored role. An empty array leaves the list empty, and a
     * bad element throws before the rest of the items are added.
     */
    private void receiveDashBoardDetails(String response) throws JSONException, ParseException, IOException {
        // Clearing first keeps a repeated response from appending the same items twice to the list
        // the adapter shows.
        dashboardMenuItems.clear();
        JSONArray responseArray = new JSONArray(response);
        if (responseArray.length() != 0) {
            ObjectMapper mapper = new ObjectMapper();
            // Fields in the JSON that the entity does not declare are skipped instead of failing
            // the whole mapping.
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            for (int i = 0; i < responseArray.length(); ++i) {
                DashboardMenuItemEntity dashboardMenuItem = mapper.readValue(responseArray.getString(i), DashboardMenuItemEntity.class);

                // The icon is looked up by name at run time, so the name Utils returns must match
                // a drawable file in the app.
                String fileName = Utils.getDashboardIconName(dashboardMenuItem.getId(), AppPreferenceHandler.getRoleId(DashboardActivityAdmin.this));
                int resID = getApplicationContext().getResources().getIdentifier(fileName, "drawable", getApplicationContext().getPackageName());
                dashboardMenuItem.setIcon(getApplicationContext().getResources().getDrawable(resID));

                dashboardMenuItems.add(dashboardMenuItem);
            }
        }
    }

    /**
     * Requests the fee palette for the organisation stored as context id. A successful parse of
     * the reply leads to the student status request. An error only logs and closes the dialog, so
     * the student cards are then left as laid out.
     */
    private RequestQueue  getCollectionData() {
        String url = partUrl+"EmpDashboardPalette?orgId="+AppPreferenceHandler.getContextId(DashboardActivityAdmin.this);
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse( String response) {
                try {
                    receiveCollectionData(response);
                    // Runs only when receiveCollectionData returns normally. It throws only when
                    // the reply is not a JSON object, because missing fields are caught inside it.
                    getStudentStatus();
                    dialogsUtils.dismissProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    dialogsUtils.dismissProgressDialog();
                }
                // display response
                Log.d("response",response);
                dialogsUtils.dismissProgressDialog();
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils.dismissProgressDialog();
            }
        };
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                listener, errorListener){
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = Utils.getHeaders(DashboardActivityAdmin.this);
                return headers;
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2));
        requestQueue.add(postRequest);
        return requestQueue;
    }

    /**
     * Reads the yearly fee totals and shows the paid amount, a progress bar of paid against total,
     * and the paid percentage to one decimal. If any of the four fields is missing, the exception
     * is logged and the card stays as it was; totals read before the failing field keep their new
     * values.
     */
    private void receiveCollectionData(String response) throws JSONException {
        String amount;
        JSONObject jsonObject = new JSONObject(response);
        try {
            amount=jsonObject.getString("amount");
            totalPaidFeeOfTheYear=jsonObject.getInt("totalPaidFeeOfTheYear");
            totalFeeOfTheYear=jsonObject.getInt("totalFeeOfTheYear");
            totalPendingFeeOfTheYear=jsonObject.getInt("totalPendingFeeOfTheYear");
            collectionYear.setText(String.valueOf(totalPaidFeeOfTheYear));
            collectionInr.setText("INR");
            float percentValue = 0;
            try {
                if(totalFeeOfTheYear>0){
                    if(totalPaidFeeOfTheYear>0){
                        // 100L makes the product a long, so a paid total above about 21 million
                        // does not overflow int. Example: paid 45000, total 60000 gives 4500000 /
                        // 60000 = 75 here and 75.0 in percentValue.
                        percentCount=(int) (totalPaidFeeOfTheYear * 100L / totalFeeOfTheYear);
                        percentValue = (float) (totalPaidFeeOfTheYear * 100.0 / totalFeeOfTheYear);
                    }else {
                        percentCount=0;
                    }
                }else {
                    percentCount=0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                percentCount=0;
            }
            // Max is the yearly total and progress the paid amount, so the bar needs no scaling;
            // with total 0 both bar and percent stay at zero, shown as "0.0".
            collectionPb.setMax(totalFeeOfTheYear);
            collectionPb.setProgress(totalPaidFeeOfTheYear);
            collectionPb.setIndeterminate(false);
            // Locale.US keeps a dot as the decimal separator whatever the device locale: 2/3 paid
            // shows "66.7".
            collectionPercent.setText(String.format(Locale.US, "%.1f", percentValue));
            Log.d("amount", amount);
        }catch (Exception e){
            Log.d("e", String.valueOf(e));
            e.printStackTrace();
        }
    }

    /**
     * Asks AdminAppDashboard for the summary counts with fixed udf parameters. Errors and parse
     * failures are only logged, and the count cards keep their layout values.
     */
    private RequestQueue getStudentStatus() {
        String url = partUrl + "AdminAppDashboard?udf=3&udf1=0&udf2=0";
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                receiveStudentStatus(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // display response
                Log.d("response", response);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
            }
        };
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = Utils.getHeaders(DashboardActivityAdmin.this);
                return headers;
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2));
        requestQueue.add(postRequest);
        return requestQueue;
    }

    /**
     * Needs totalStudent, totalEmployee and absentEmployee in the reply; a missing one throws
     * before any card text is set.
     */
    private void receiveStudentStatus(String response) throws JSONException {
        String totalStudent, totalEmployee, absentEmployee;
        JSONObject jsonObject = new JSONObject(response);
        totalStudent = jsonObject.getString("totalStudent");
        totalEmployee = jsonObject.getString("totalEmployee");
        absentEmployee = jsonObject.getString("absentEmployee");
        studentCount.setText(totalStudent);
        studentCountLabel.setText("STUDENT DETAILS");
        leaveCount.setText(absentEmployee);
        leaveCountLabel.setText("EMPLOYEE ON LEAVE");
        // The admission card always shows "N/A"; the reply carries no admission figure.
        admissionCount.setText("N/A");
        admissionCountLabel.setText("ADMISSION");
        employeeCount.setText(totalEmployee);
        employeeCountLabel.setText("EMPLOYEE DETAILS");
        Log.d("absentEmployee", absentEmployee);
    }

    /**
     * Binds every view and builds partUrl and the connectivity flag. adminNameTv reads
     * userFullName, so getSavedSharedPreferences must already have run.
     */
    private void uiInitialization() {
        toolbarName=(TextView)findViewById(R.id.toolbar_name);
        toolbarName.setText("Dashboard");
        url = new Url();
        partUrl = url.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        countStudenPieChart=(PieChart)findViewById(R.id.piechart_student_count);
        empLeaveRecyclerView=(RecyclerView)findViewById(R.id.employee_leave_recyclerView);
        circularRecyclerView=(RecyclerView)findViewById(R.id.circular_recyclerView);
        collectionYear=(TextView)findViewById(R.id.collection_rupay_year);
        collectionInr=(TextView)findViewById(R.id.collection_inr);
        collectionPercent=(TextView)findViewById(R.id.collection_percent);
        collectionPb=(ProgressBar)findViewById(R.id.year_collection_pb);
        firstCardLayout=(LinearLayout)findViewById(R.id.first_card_layout);
        secondCardLayout=(LinearLayout)findViewById(R.id.second_card_layout);
        thirdCardLayout=(LinearLayout)findViewById(R.id.third_card_layout);
        fourthCardLayout=(LinearLayout)findViewById(R.id.fourth_card_layout);
        feeCardLayout=(LinearLayout)findViewById(R.id.fee_card);
        admissionLayout=(LinearLayout)findViewById(R.id.admission_layout);
        // These need the activity to be a View.OnClickListener; firstCardLayoutAction and the
        // other card methods later replace them.
        firstCardLayout.setOnClickListener(this);
        secondCardLayout.setOnClickListener(this);
        feeCardLayout.setOnClickListener(this);
        studentCount=(TextView)findViewById(R.id.student_count);
        studentCountLabel=(TextView)findViewById(R.id.student_count_label);
        leaveCount=(TextView)findViewById(R.id.leave_count);
        leaveCountLabel=(TextView)findViewById(R.id.leave_count_label);
        admissionCount=(TextView)findViewById(R.id.admission_count);
        admissionCountLabel=(TextView)findViewById(R.id.admission_count_label);
        employeeCount=(TextView)findViewById(R.id.employee_count);
        employeeCountLabel=(TextView)findViewById(R.id.employee_count_label);
        adminNameTv=(TextView)findViewById(R.id.admin_name);
        adminNameTv.setText("Hello, "+userFullName);
        gridView=(GridView)findViewById(R.id.grid_view);
    }

    /**
     * The cached file name depends only on logoId, so a logo is downloaded once and then read from
     * disk on later launches. fileName is also read later by saveImageToExternalStorage when the
     * download finishes.
     */
    private void getAndSetSchoolProfilePicture() {
        fileName = "schoolImage" + logoId+".jpg";
        super.setSchoolName(schoolName);
        String ExternalStorageDirectoryPath = Environment.getExternalStorageDirectory() + "/EduMarshal/";
        File file = new File(ExternalStorageDirectoryPath + "Profile Picture/");
        File f = new File(file, fileName);
        if (f.exists()) {
            String ExternalStorageDirectoryPaths = Environment.getExternalStorageDirectory() + "/EduMarshal/";
            String targetPath = ExternalStorageDirectoryPaths + "Profile Picture/" + fileName;
            Bitmap bitmap = null;
            // Creating Options object to set *Low Quality Bitmap object
            // which has to be loaded in memory.
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This bit will reduce quality
            options.outHeight = 50;
            options.outWidth = 50;
            // Decoding at a sample size of 4 keeps one pixel in four each way, so an 800 by 800
            // logo loads as 200 by 200, one sixteenth of the memory.
            options.inSampleSize = 4;
            // This bit sets image configuration
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            try {
                bitmap = BitmapFactory.decodeFile(targetPath, options);
                if (bitmap != null) {
                    super.setSchoolLogo(bitmap);
                }
            } catch (OutOfMemoryError e) {
                // On running out of memory the decode is tried once more with purgeable options; a
                // second failure is only logged and no logo is set.
                try {
                    options = new BitmapFactory.Options();
                    options.inPurgeable = true;
                    options.outHeight = 50;
                    options.outWidth = 50;
                    options.inSampleSize = 4;
                    bitmap = BitmapFactory.decodeFile(targetPath, options);
                    if (bitmap != null) {
                        super.setSchoolLogo(bitmap);
                    }
                } catch (Exception ex) {
                    Log.e("error", ex.toString());
                }
            }
        } else { //else download image and set
            // The logo is fetched from the fileblob endpoint by its id; LoadImage saves it under
            // fileName and then shows it.
            schoolPicUrl = partUrl + "fileblob/" + logoId;
            new LoadImage().execute(schoolPicUrl);
        }
    }

    /**
     * Downloads the logo off the main thread and, back on the main thread, caches it to disk and
     * sets it on the base dashboard.
     */
    private class LoadImage extends AsyncTask<String, String, Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Bitmap doInBackground(String... args) {
            // try-with-resources closes the stream even when decoding throws. If the download or
            // decode fails, the error is logged and the current value of bitmap is returned.
            try (InputStream inputStream = (InputStream) FirebasePerfUrlConnection.getContent(new URL(args[0]))) {
                bitmap = BitmapFactory.decodeStream(inputStream);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap image) {
            //to write image to storage
            saveImageToExternalStorage(image);
            // A null image leaves the current logo as it is; saveImageToExternalStorage has
            // already skipped writing it.
            if(image != null){
                DashboardActivityAdmin.super.setSchoolLogo(image);
            }
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 90 to the Profile Picture folder, creating the folders
     * if needed. An existing file is never overwritten and a null bitmap is not written, but the
     * media scan runs in every case.
     */
    private void saveImageToExternalStorage(Bitmap finalBitmap) {
        String root = Environment.getExternalStorageDirectory()+"/EduMarshal/";
        File myDir = new File(root + "Profile Picture/");
        myDir.mkdirs();
        String fname = fileName;
        File file = new File (myDir, fname);
        if (!file.exists () && finalBitmap != null) {
            try {
                FileOutputStream out = new FileOutputStream(file);
                try {
                    finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.flush();
                } finally {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Tell the media scanner about the new file so that it is immediately available to the user.
        MediaScannerConnection.scanFile(this, new String[] { file.toString() }, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    // Runs when the scan finishes and only logs the scanned path and its content
                    // uri.
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
    }

    /**
     * Each value is read once here; a value changed in preferences later is not seen until the
     * activity is created again.
     */
    private void getSavedSharedPreferences() {
        schoolName = AppPreferenceHandler.getSchoolName(DashboardActivityAdmin.this);
        logoId = AppPreferenceHandler.getLogoId(DashboardActivityAdmin.this);
        categoryId = AppPreferenceHandler.getCategoryId(DashboardActivityAdmin.this);
        accessToken = AppPreferenceHandler.getAccessToken(DashboardActivityAdmin.this);
        contextId = AppPreferenceHandler.getContextId(DashboardActivityAdmin.this);
        userId = AppPreferenceHandler.getUserId(DashboardActivityAdmin.this);
        roleId = AppPreferenceHandler.getRoleId(DashboardActivityAdmin.this);
        userFullName = AppPreferenceHandler.getUserFullName(DashboardActivityAdmin.this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The result is only logged; nothing else in this class waits on it.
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
    public void onBackPressed() {
        // Cancelable is false, so only the two buttons close the dialog; Yes calls finishAffinity,
        // which finishes this activity and those below it in the same task.
        new AlertDialog.Builder(this).setMessage("Are you sure want to exit?")
                .setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finishAffinity();
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the toolbar title again on each return, in case a screen opened from here changed
        // it.
        toolbarName.setText("Dashboard");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem item=menu.findItem(R.id.action_change_password);
        // The leading asterisk is a placeholder that the ImageSpan over index 0 to 1 draws as the
        // icon, and the spaces put a gap before the text.
        SpannableStringBuilder builder=new SpannableStringBuilder("*     Change Password");
        builder.setSpan(new ImageSpan(this,R.drawable.change_password), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        item.setTitle(builder);
        MenuItem item1=menu.findItem(R.id.action_logout);
        SpannableStringBuilder builder1=new SpannableStringBuilder("*     Logout");
        builder1.setSpan(new ImageSpan(this,R.drawable.logout_icon), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        item1.setTitle(builder1);
        return true;
    }


    private void showListData() {
        // Builds the employee leave list from ten fixed entries rather than from server data and
        // binds it to empLeaveRecyclerView with a vertical layout.
        EmployeeLeaveData[] employeeLeaveData={
                new EmployeeLeaveData("Arlo Finch","1","Aproved"),
                new EmployeeLeaveData("Bram","1","Aproved"),
                new EmployeeLeaveData("Cole","2","Reject"),
                new EmployeeLeaveData("Dane","1","Aproved"),
                new EmployeeLeaveData("Eli","2","Reject"),
                new EmployeeLeaveData("Finn","1","Aproved"),
                new EmployeeLeaveData("Gus","1","Aproved"),
                new EmployeeLeaveData("Hugo","2","Reject"),
                new EmployeeLeaveData("Ivo","1","Aproved"),
                new EmployeeLeaveData("Jude","2","Reject")
        };
        employeeListAdapter = new EmployeeListAdapter(this,employeeLeaveData);
        empLeaveRecyclerView.setHasFixedSize(true);
        empLeaveRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        empLeaveRecyclerView.setAdapter(employeeListAdapter);
    }

    private void showCircularList() {
        // Fills the circular list with ten fixed entries, all with the same text and numbered 1 to
        // 10, using a fixed-size vertical layout.
        AdminCircularListData[] adminCircularListData={
                new AdminCircularListData("A circular definition is one that uses the term being defined as a part of the definition or assumes a prior understanding of the term being defined.",1),
                new AdminCircularListData("A circular definition is one that uses the term being defined as a part of the definition or assumes a prior understanding of the term being defined.",2),
                new AdminCircularListData("A circular definition is one that uses the term being defined as a part of the definition or assumes a prior understanding of the term being defined.",3),
                new AdminCircularListData("A circular definition is one that uses the term being defined as a part of the definition or assumes a prior understanding of the term being defined.",4),
                new AdminCircularListData("A circular definition is one that uses the term being defined as a part of the definition or assumes a prior understanding of the term being defined.",5),
                new AdminCircularListData("A circular definition is one that uses the term being defined as a part of the definition or assumes a prior understanding of the term being defined.",6),
                new AdminCircularListData("A circular definition is one that uses the term being defined as a part of the definition or assumes a prior understanding of the term being defined.",7),
                new AdminCircularListData("A circular definition is one that uses the term being defined as a part of the definition or assumes a prior understanding of the term being defined.",8),
                new AdminCircularListData("A circular definition is one that uses the term being defined as a part of the definition or assumes a prior understanding of the term being defined.",9),
                new AdminCircularListData("A circular definition is one that uses the term being defined as a part of the definition or assumes a prior understanding of the term being defined.",10),
        };
        adminCircularListAdapter = new AdminCircularListAdapter(this,adminCircularListData);
        circularRecyclerView.setHasFixedSize(true);
        circularRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        circularRecyclerView.setAdapter(adminCircularListAdapter);
    }


    /**
     * Shows the fee totals already stored in the fields, with whole-number integer division for
     * the percent: paid 45000 of 60000 shows "75".
     */
    private void showYearCollection() {
        collectionPb.setMax(totalFeeOfTheYear);
        collectionYear.setText(String.valueOf(totalPaidFeeOfTheYear));
        collectionInr.setText("INR");
        int percent = totalPaidFeeOfTheYear * 100 / totalFeeOfTheYear;
        int percentValue = totalPaidFeeOfTheYear * 100 / totalFeeOfTheYear;
        collectionPb.setProgress(totalPaidFeeOfTheYear);
        collectionPercent.setText(String.valueOf(percentValue));
    }

    private void showTotalStudentPieChart() {
        // Draws a two-slice pie of 6000 and 4000 in the two salmon colours; the centre text is
        // fixed at 10000 rather than computed from the slices.
        ArrayList<PieEntry> totalStudentNumber = new ArrayList<PieEntry>();
        totalStudentNumber.add(new PieEntry(6000,0));
        totalStudentNumber.add(new PieEntry(4000,1));
        PieDataSet pieDataSet = new PieDataSet(totalStudentNumber,"Total Student");
        PieData pieData = new PieData(pieDataSet);
        countStudenPieChart.setData(pieData);
        pieData.setValueTextSize(14);
        pieDataSet.setColors(ColorTemplate.createColors(new int[]{ContextCompat.getColor(this,R.color.colorSalmon),ContextCompat.getColor(this,R.color.colorLightSalmon)}));
        countStudenPieChart.setCenterText("Total Student \n 10000");
        // Animates both axes over 5000 ms each, so the chart takes five seconds to draw in.
        countStudenPieChart.animateXY(5000,5000);
    }
}
