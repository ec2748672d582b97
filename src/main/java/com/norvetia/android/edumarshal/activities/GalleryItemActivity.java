/*
 * Shows the pictures and videos of one album, chosen by the "galleryID" intent extra, in a
 * two-column grid, and can download a list of files one after another. onCreate fetches the album,
 * and receiveImages fills four parallel lists (blob ids, file URLs, video flags, video links). The
 * adapter is attached to the RecyclerView only after a successful parse. The slideshow button
 * passes the URL list to TeachersGallerySlider. A download run begins in downloadFile: each file
 * first needs a name lookup, then an API-level-specific download task. The receiver registered
 * between onResume and onPause moves on to the next file on each download-complete broadcast.
 */
package com.norvetia.android.edumarshal.activities;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.Interface.IAssignmentListener;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.DownloadFileFromURL;
import com.norvetia.android.edumarshal.adapter.DownloadTaskQ;
import com.norvetia.android.edumarshal.adapter.DownloadTaskU;
import com.norvetia.android.edumarshal.adapter.GalleryImagesAdapter;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryItemActivity extends BaseClassActivity implements IAssignmentListener {

    InternetDetector cd;
    Boolean isInternetPresent = false;
    /**
     * Static, so the adapter can be reached without an activity reference; onDestroy clears it.
     */
    public static GalleryImagesAdapter mAdapter;
    private static final int PERMISSION_REQUEST_CODE = 1;
    Url apiUrl;
    String partUrl;
    String galId, albumName;
    TextView toolbarName,galleryNameTv;
    Button slideShow;
    //getting values from preferences
    String accessToken, contextId, stringUserId, roleId, schoolName;
    int logoId;
    DialogsUtils dialogsUtils;
    RecyclerView recyclerView;
    int len;
    /**
     * Parallel lists: index i of blobIds, imageUrl, isVideoArray and videoLinkArray describes the
     * same gallery item, and the adapter is handed all four.
     */
    ArrayList<String> imageUrl = new ArrayList<>();
    ArrayList<String> blobIds=new ArrayList<>();
    //for video gallery
    ArrayList<Boolean> isVideoArray=new ArrayList<>();
    ArrayList<String> videoLinkArray=new ArrayList<>();






    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Display our content
        setContentView(R.layout.gallery_item_activity);
        dialogsUtils = new DialogsUtils();

        //Prefrence
        getAppPregerences();
        initializationUi();


        Intent intent = getIntent();
        // galleryID goes straight into the request URL; when the extra is absent, getStringExtra
        // yields null and the URL ends in "null".
        galId = intent.getStringExtra("galleryID");
        albumName = intent.getStringExtra("albumName");
        galleryNameTv.setText(albumName);
        toolbarName.setText("My Album");
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();

        cd = new InternetDetector(getApplicationContext());
        if (!checkPermission()) {
            requestPermission();
        }
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            // The dialog is skipped when the activity is already finishing, so it is not shown on
            // a window that is being torn down.
            if(!isFinishing()){
                dialogsUtils.showProgressDialogs(this, "Loading Images...");
            }
           getAllImages();
        } else {
            Toast.makeText(GalleryItemActivity.this, R.string.internet_error,
                    Toast.LENGTH_SHORT).show();
            startActivity(new Intent(GalleryItemActivity.this, DashboardsActivity.class));
        }
        // The adapter is built here but attached only in onResponse, so the grid stays empty until
        // a parse succeeds.
        mAdapter = new GalleryImagesAdapter(GalleryItemActivity.this,getSupportFragmentManager(), imageUrl,blobIds,isVideoArray,videoLinkArray);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        slideShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slideshow opens only when the album has items. Every item has a URL, video
                // entries included, and the whole ArrayList goes in the bundle as a Serializable
                // under "url".
                if(blobIds.size()!=0) {
                    final Intent intent = new Intent(GalleryItemActivity.this, TeachersGallerySlider.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("url", imageUrl);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else{
                    Toast.makeText(GalleryItemActivity.this, R.string.add_some_images,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initializationUi() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        toolbarName = (TextView) findViewById(R.id.toolbar_name);
        slideShow = (Button) findViewById(R.id.slideshow);
        galleryNameTv=(TextView) findViewById(R.id.gallery_name);

    }

    private void getAppPregerences() {
        accessToken = AppPreferenceHandler.getAccessToken(GalleryItemActivity.this);
        contextId = AppPreferenceHandler.getContextId(GalleryItemActivity.this);
        stringUserId = AppPreferenceHandler.getUserId(GalleryItemActivity.this);
        roleId = AppPreferenceHandler.getRoleId(GalleryItemActivity.this);
        schoolName = AppPreferenceHandler.getSchoolName(GalleryItemActivity.this);
        logoId = AppPreferenceHandler.getLogoId(GalleryItemActivity.this);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reset on every resume, so the toolbar reads "My Album" even after returning from another
        // screen.
        toolbarName.setText("My Album");
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Constants.DownloadComplete);
        // From Android S on, the receiver is registered with RECEIVER_NOT_EXPORTED so broadcasts
        // from other apps do not reach it. Each registration here is paired with the unregister in
        // onPause.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Code to run on Android S
            registerReceiver(DownloadCompleteReceiver, iFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            //Code to run on older versions
            registerReceiver(DownloadCompleteReceiver, iFilter);
        }
    }

    private RequestQueue getAllImages() {
        String API_GETALL = "GalleryPicture/GetGalleryPictures?Id=";
        // For example, galId "7" gives partUrl + "GalleryPicture/GetGalleryPictures?Id=7".
        String url = partUrl + API_GETALL+galId;
        RequestQueue mRequestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest mStringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The server may answer with the literal text "null" for an album with no
                        // pictures. That case returns to the previous screen instead of parsing.
                        if (!response.equals("null")) {
                            try {
                                receiveImages(response);
                                // Setting the adapter only after a successful parse is what makes
                                // recyclerView.getAdapter() equal mAdapter, the condition
                                // onDestroy checks.
                                recyclerView.setAdapter(mAdapter);
                                dialogsUtils.dismissProgressDialog();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            Log.d("response", response);
                        } else {
                            Toast.makeText(GalleryItemActivity.this, R.string.no_pictures_in_album,
                                    Toast.LENGTH_SHORT).show();
                            onBackPressed();
                            dialogsUtils.dismissProgressDialog();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(GalleryItemActivity.this, R.string.api_error,
                        Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
                Intent intent = new Intent(GalleryItemActivity.this, DashboardsActivity.class);
                startActivity(intent);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                // Headers are rebuilt on each send from the preference values read in onCreate.
                params.put("Authorization", "Bearer " + accessToken);
                params.put("X-UserId", stringUserId);
                params.put("X-ContextId", contextId);
                params.put("X-RX", roleId);
                return params;
            }
        };
        // Same policy as the album list: 100000 ms first timeout, up to 3 retries, with the
        // timeout tripling each time through the 2.0 multiplier.
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2.0f));
        mRequestQueue.add(mStringRequest);
        return mRequestQueue;
    }

    private void receiveImages(String response) throws JSONException {
        JSONObject rootObject = new JSONObject(response);
        // The body must be an object holding a "galleryPicture" array. Each entry needs "blobId",
        // "isVideo" and "videoLink"; a missing key or a non-boolean isVideo throws JSONException
        // and stops the loop.
        JSONArray jsonArray = rootObject.getJSONArray("galleryPicture");
        len = jsonArray.length();
        if(jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String photoId = jsonObject.getString("blobId");
                boolean isVideo=jsonObject.getBoolean("isVideo");
                String videoLink=jsonObject.getString("videoLink");
                blobIds.add(photoId);
                isVideoArray.add(isVideo);
                videoLinkArray.add(videoLink);
                // For example, blobId "42" gives partUrl + "fileblob/42", and video entries get
                // such a URL too.
                String url = partUrl +"fileblob/"+photoId;
                imageUrl.add(url);
            }
        }
    }

    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {

        // When a rationale is due, only the toast is shown and the permission is not requested on
        // this pass.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(GalleryItemActivity.this, R.string.required_permissions, Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // A denied or interrupted request is only logged, and nothing else in this class
                // reacts to the result.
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
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem chngItem = menu.findItem(R.id.action_change_password);
        // The ImageSpan replaces the "*" at index 0 with the icon; the spaces pad it from the
        // label.
        SpannableStringBuilder builderChng = new SpannableStringBuilder("*" + "     " + "Change Password");

        ImageSpan imageSpanChng = new ImageSpan(GalleryItemActivity.this, R.drawable.change_password);
        builderChng.setSpan(imageSpanChng, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        chngItem.setTitle(builderChng);
        //setting logout to the menuItem

        MenuItem logOut = menu.findItem(R.id.action_logout);
        SpannableStringBuilder builderSwitch = new SpannableStringBuilder("*" + "     " + "Logout");

        ImageSpan imageSpanSwitch = new ImageSpan(GalleryItemActivity.this, R.drawable.logout_icon);
        builderSwitch.setSpan(imageSpanSwitch, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        logOut.setTitle(builderSwitch);
        return true;
    }

    /**
     * Progress of a download run: filesToDownload holds the blob ids, and indexToBeDownloaded
     * points at the one whose download is in progress.
     */
    private int indexToBeDownloaded;
    private ArrayList<String> filesToDownload;
    private BroadcastReceiver DownloadCompleteReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Broadcasts that arrive before any run has started are ignored.
            if (filesToDownload == null) {
                return;
            }
            // With three ids, downloadFile starts index 0, and the first two broadcasts start 1
            // and 2. The third raises the index to 3 and stops, and later broadcasts only push the
            // index further past the end.
            indexToBeDownloaded++;
            if(indexToBeDownloaded<filesToDownload.size()){
                try {
                    getAssignmentFileName(filesToDownload.get(indexToBeDownloaded));

                } catch (Exception e) {
                    Log.d("DOWNLOAD ERROR", "downloadFile: exception"+e.toString());
                }
            }
        }
    };
    /**
     * Two steps per file: this GET with "?mode=1" must return JSON with a "fileName". Only then
     * does the download of the same blob URL, without the mode parameter, begin. The host comes
     * from Constants.base_url, not from partUrl.
     */
    private RequestQueue getAssignmentFileName(String blob_id) {
        String url= Constants.base_url + "fileblob/" + blob_id + "?mode=1";
        RequestQueue mRequestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest mStringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonData=new JSONObject(response);
                            // Empty, "null" or missing names skip the download and show a toast.
                            if(jsonData.has("fileName") && !jsonData.getString("fileName").equals("") && !jsonData.getString("fileName").equals("null")){
                                // The name is saved to preferences before any download task is
                                // created.
                                AppPreferenceHandler.setFileNameToDownload(
                                        GalleryItemActivity.this,
                                        jsonData.getString("fileName"));
                                // Picks the downloader by API level: 34 and above use
                                // DownloadTaskU, 29 (Q) to 33 use DownloadTaskQ, and lower levels
                                // run DownloadFileFromURL through execute.
                                if (Build.VERSION.SDK_INT >= 34) {
                                    new DownloadTaskU(GalleryItemActivity.this).downloadFile(
                                            Utils.stringToURL(Constants.base_url + "fileblob/" + blob_id));
                                } else {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        new DownloadTaskQ(GalleryItemActivity.this).downloadFile(
                                                Utils.stringToURL(Constants.base_url + "fileblob/" + blob_id));
                                    }
                                    else{
                                        new DownloadFileFromURL(GalleryItemActivity.this).execute(
                                                Constants.base_url + "fileblob/" + blob_id);
                                    }
                                }
                            }else{
                                Toast.makeText(GalleryItemActivity.this,"Unable to download this file",Toast.LENGTH_LONG).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.d("response", response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed lookup shows a toast and starts no download, and no other code in this
                // class moves the run forward.
                Log.e("error", error.toString());
                Toast.makeText(GalleryItemActivity.this, R.string.api_error,
                        Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Unlike the album request, headers here come from the shared Utils helper rather
                // than from the fields of this class.
                return Utils.getHeaders(GalleryItemActivity.this);
            }
        };
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2.0f));
        mRequestQueue.add(mStringRequest);
        return mRequestQueue;
    }


    @Override
    public void downloadFile(ArrayList<String> filesToDownload) {
        this.filesToDownload=filesToDownload;
        indexToBeDownloaded=0;
        try {
            getAssignmentFileName(filesToDownload.get(0));

        } catch (Exception e) {
            Log.d("DOWNLOAD ERROR", "downloadFile: exception"+e.toString());
        }
    }
    @Override
    protected void onPause(){
        super.onPause();
        // Pairs with the registration in onResume. While paused, download-complete broadcasts are
        // not received, so the run does not advance.
        unregisterReceiver(DownloadCompleteReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mAdapter is cleared only when it is still the adapter on this instance's grid. If
        // another instance has since put its own adapter in the static field, that adapter is left
        // alone, and an adapter that was never attached is not cleared.
        if (recyclerView != null && recyclerView.getAdapter() == mAdapter) {
            mAdapter = null;
        }
    }

}
