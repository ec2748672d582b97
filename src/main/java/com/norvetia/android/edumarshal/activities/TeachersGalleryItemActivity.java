/*
 * Shows the pictures and videos of one teacher gallery album in a three-column grid, loaded from
 * the server when the screen opens. The album ID and name come from the launching intent, and
 * session values come from stored preferences. When connected, it shows a progress dialog and
 * sends a GET request. The response fills five parallel lists, which feed a grid adapter. The add
 * button opens the upload screen for the album, and the slideshow button passes the image URL list
 * to the slider screen.
 */
package com.norvetia.android.edumarshal.activities;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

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
import android.widget.ImageView;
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
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.TeachersGalleryImagesAdapter;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeachersGalleryItemActivity extends BaseClassActivity {

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    ImageView backBtn;
    Button add,slideShow;
    String contextId,roleId,stringUserId,schoolName,accessToken;
    int logoId;
    InternetDetector cd;
    Boolean isInternetPresent = false;
    RecyclerView recyclerView;
    /**
     * Static, so it outlives this instance; onDestroy clears it only when it is still the adapter
     * attached to this activity's grid.
     */
    public static TeachersGalleryImagesAdapter mAdapter;
    Url apiUrl;
    String partUrl,albumName;
    TextView toolbarName,galleryNameTv;
    DialogsUtils dialogsUtils;
    String galId;
    /**
     * Parallel lists filled by receiveImages: index i in each list describes the same JSON entry,
     * in response order.
     */
    ArrayList<String> galleryPictureId = new ArrayList<>();
    ArrayList<String> imageUrl = new ArrayList<>();
    ArrayList<String> videoLinkArray = new ArrayList<>();
    ArrayList<Boolean> isVideoArray = new ArrayList<>();
    ArrayList<String> blobIds = new ArrayList<>();
    int len;
   @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       setContentView(R.layout.gallery_teachers_images_activity);
       dialogsUtils = new DialogsUtils();

       // Preferences are read before the views are bound so that the access token and IDs are
       // ready for the request and the adapter.
       getAppPregerences();
       initializationUi();

       Intent intent = getIntent();
       galId = intent.getStringExtra("galleryID");
       albumName = intent.getStringExtra("albumName");
       // An absent or empty extra falls back to the album name kept in preferences.
       if(albumName == null || albumName.isEmpty()){
           albumName = AppPreferenceHandler.getAlbumName(TeachersGalleryItemActivity.this);
       }

       // Replaces the listener that initializationUi set on the same button, so a back tap opens
       // the gallery list and finishes this screen.
       backBtn.setOnClickListener(new View.OnClickListener(){
           @Override
           public void onClick(View v) {
               Intent in = new Intent(getApplicationContext(),TeachersGalleryActivity.class);
               startActivity(in);
               finish();
           }
       });
       apiUrl = new Url();
       // Base URL shared by the picture-list request and by each image URL built in receiveImages.
       partUrl = apiUrl.volleyApi();
       cd = new InternetDetector(getApplicationContext());
       // The storage permission is only requested here; loading does not wait for the user's
       // answer.
       if (!checkPermission()) {
           requestPermission();
       }
       isInternetPresent = cd.isConnectingToInternet();
       // Without a connection, a toast is shown and the dashboard is opened on top of this screen,
       // which is not finished.
       if (isInternetPresent) {
           // The dialog is skipped if the activity is already finishing, because a dialog cannot
           // be shown for a closing window.
           if(!isFinishing()) {
               dialogsUtils.showProgressDialogs(TeachersGalleryItemActivity.this, "Loading Images....");
           }
         getAllImages();
       }else {
           Toast.makeText(TeachersGalleryItemActivity.this,R.string.internet_error,Toast.LENGTH_SHORT).show();
           Intent in = new Intent(TeachersGalleryItemActivity.this, DashboardsActivity.class);
           startActivity(in);
       }
           add.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   Intent in = new Intent(TeachersGalleryItemActivity.this, AddAlbumImages.class);
                   Bundle bundle = new Bundle();
                   bundle.putString("galleryID", galId);
                   in.putExtras(bundle);
                   startActivity(in);
               }
           });
       slideShow.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // The slideshow needs at least one picture; imageUrl can be sent as a Serializable
               // extra because ArrayList is serializable.
               if(galleryPictureId.size()!=0) {
                   Intent in = new Intent(TeachersGalleryItemActivity.this, TeachersGallerySlider.class);
                   Bundle bundle = new Bundle();
                   bundle.putSerializable("url", imageUrl);
                   in.putExtras(bundle);
                   startActivity(in);
               }else {
                   Toast.makeText(TeachersGalleryItemActivity.this,R.string.add_some_images,Toast.LENGTH_SHORT).show();
               }
           }
       });
   }

    private void initializationUi() {
        recyclerView = findViewById(R.id.recycler_view);
        toolbarName = findViewById(R.id.toolbar_name);
        galleryNameTv =  findViewById(R.id.gallery_name);
        galleryNameTv.setText(albumName);
        add = findViewById(R.id.add_album);
        slideShow =  findViewById(R.id.slideshow);
        toolbarName.setText(albumName);
        backBtn = findViewById(R.id.base_activity_back);
        backBtn.setOnClickListener(this);
    }
    private void getAppPregerences() {
       accessToken = AppPreferenceHandler.getAccessToken(TeachersGalleryItemActivity.this);
       contextId = AppPreferenceHandler.getContextId(TeachersGalleryItemActivity.this);
       stringUserId = AppPreferenceHandler.getUserId(TeachersGalleryItemActivity.this);
       roleId = AppPreferenceHandler.getRoleId(TeachersGalleryItemActivity.this);
       schoolName = AppPreferenceHandler.getSchoolName(TeachersGalleryItemActivity.this);
       logoId = AppPreferenceHandler.getLogoId(TeachersGalleryItemActivity.this);
   }
    @Override
    public void onBackPressed() {
       Log.d("CDA", "onBackPressed Called");
       Intent in = new Intent(TeachersGalleryItemActivity.this, TeachersGalleryActivity.class);
       // CLEAR_TOP removes every activity above an existing gallery list in the task, this one
       // included, instead of stacking a new copy.
       in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
       startActivity(in);
    }

    @Override
    public void onPause() {
       super.onPause();
       // Dismissed on pause so that the dialog is not left attached to a window that is going
       // away.
       dialogsUtils.dismissProgressDialog();
    }

    @Override
    public void onResume() {
       super.onResume();
       // albumName is resolved only after initializationUi has set these texts, so this call,
       // which runs after onCreate, shows the resolved name.
       toolbarName.setText(albumName);
       galleryNameTv.setText(albumName);
    }

    @Override
    public void onDestroy() {
       super.onDestroy();
       if (recyclerView != null && recyclerView.getAdapter() == mAdapter) {
           mAdapter = null;
       }
    }
    private RequestQueue getAllImages() {
       // For a gallery ID of 12 this is partUrl +
       // "GalleryPicture/GetGalleryPictures?Id=12&isApp=0".
       String myUrl = partUrl + "GalleryPicture/GetGalleryPictures?Id="+galId+"&isApp=0";
       RequestQueue rq = SingletonRequestQueue.getInstance(TeachersGalleryItemActivity.this).getRequestQueue();
       StringRequest request = new StringRequest(Request.Method.GET, myUrl,
               new Response.Listener<String>() {
                   @Override
                   public void onResponse(String response) {
                       // The server sends the literal body "null" for an album without pictures;
                       // any other body is parsed as a JSON array.
                       if(!response.equals("null")) {
                           try {
                               receiveImages(response);
                               // The adapter gets the same list objects that receiveImages filled,
                               // together with the session values it needs.
                               mAdapter = new TeachersGalleryImagesAdapter(TeachersGalleryItemActivity.this, accessToken, contextId, stringUserId, galleryPictureId, roleId, imageUrl, isVideoArray, videoLinkArray, blobIds);
                               // Three columns in the grid.
                               RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(),3);
                               recyclerView.setLayoutManager(mLayoutManager);
                               recyclerView.setItemAnimator(new DefaultItemAnimator());
                               recyclerView.setAdapter(mAdapter);
                               dialogsUtils.dismissProgressDialog();
                           } catch (JSONException e) {
                               e.printStackTrace();
                               dialogsUtils.dismissProgressDialog();
                           }
                       }else {
                           Toast.makeText(TeachersGalleryItemActivity.this,R.string.no_pictures_in_album,Toast.LENGTH_SHORT).show();
                           dialogsUtils.dismissProgressDialog();
                       }
                   }
               },
               new Response.ErrorListener() {
                   @Override
                   public void onErrorResponse(VolleyError error) {
                       Log.e("error", error.toString());
                       Toast.makeText(TeachersGalleryItemActivity.this,R.string.api_error,Toast.LENGTH_SHORT).show();
                       dialogsUtils.dismissProgressDialog();
                       Intent in = new Intent(TeachersGalleryItemActivity.this, DashboardsActivity.class);
                       startActivity(in);
                   }
               }) {
           @Override
           public Map<String, String> getHeaders() {
               // Each request carries the shared headers from Utils.
               return Utils.getHeaders(TeachersGalleryItemActivity.this);
           }
       };
       // 100 s initial timeout and up to 3 retries; Volley adds timeout × 2 on each retry, so the
       // timeouts run 100 s, 300 s, 900 s and 2700 s.
       request.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.f));
       rq.add(request);
       return rq;
   }

   private void receiveImages(String response) throws JSONException {
       // Throws JSONException when the body is not a JSON array, which onResponse catches.
       JSONArray imageArr = new JSONArray(response);
       // len keeps the number of entries in the last response.
       len = imageArr.length();
       if(imageArr.length()!=0) {
           for (int i = 0; i < imageArr.length(); i++) {
               JSONObject jsonObject = imageArr.getJSONObject(i);
               // Each of these getters throws if its key is missing, and getBoolean also accepts
               // the strings "true" and "false".
               String blobId = jsonObject.getString("blobId");
               String id = jsonObject.getString("galleryPictureId");
               String videoLink = jsonObject.getString("videoLink");
               boolean isVideo = jsonObject.getBoolean("isVideo");
               galleryPictureId.add(id);
               isVideoArray.add(isVideo);
               videoLinkArray.add(videoLink);
               blobIds.add(blobId);
               // A blobId of 42 yields partUrl + "fileblob/42", the URL later shown in the
               // slideshow.
               String imageEndPoint = partUrl + "fileblob/" + blobId;
               imageUrl.add(imageEndPoint);
           }
       }
   }
    private boolean checkPermission() {

       int result = ContextCompat.checkSelfPermission(TeachersGalleryItemActivity.this, WRITE_EXTERNAL_STORAGE);
       return result == PackageManager.PERMISSION_GRANTED;
   }

    private void requestPermission() {

       // When Android asks for a rationale, only a toast is shown and no request is made on this
       // call.
       if (ActivityCompat.shouldShowRequestPermissionRationale(TeachersGalleryItemActivity.this, WRITE_EXTERNAL_STORAGE)) {
           Toast.makeText(TeachersGalleryItemActivity.this, R.string.required_permissions, Toast.LENGTH_LONG).show();

       } else {
           ActivityCompat.requestPermissions(TeachersGalleryItemActivity.this, new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
       }
   }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

       switch (requestCode) {
           case PERMISSION_REQUEST_CODE:
               // An empty grantResults, which Android sends when the request is interrupted, is
               // treated the same as a denial.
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
       MenuItem item = menu.findItem(R.id.action_change_password);
       // The leading "*" is the character the ImageSpan replaces with the icon, and the spaces
       // keep a gap before the label.
       SpannableStringBuilder stringBuilder = new SpannableStringBuilder("*     "+"Change Password");
       stringBuilder.setSpan(new ImageSpan(this, R.drawable.change_password), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
       item.setTitle(stringBuilder);
       MenuItem item2 = menu.findItem(R.id.action_logout);
       SpannableStringBuilder stringBuilder2 = new SpannableStringBuilder("*     "+"Logout");
       stringBuilder2.setSpan(new ImageSpan(this, R.drawable.logout_icon), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
       item2.setTitle(stringBuilder2);
       return true;
   }
}
