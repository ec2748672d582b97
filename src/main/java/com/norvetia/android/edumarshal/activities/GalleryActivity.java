/*
 * Lists the signed-in user's gallery albums. onCreate reads session values from preferences, asks
 * for external-storage write permission and checks connectivity. It then shows a progress dialog
 * and sends an authenticated GET for every album. When the reply arrives, receiveAlbums fills
 * three parallel lists that the list adapter already holds, and notifyDataSetChanged redraws the
 * rows. No connection, an empty album array or a failed request each show a toast and start
 * DashboardsActivity. The options menu gets icon-prefixed titles, and an inner decoration class
 * computes grid spacing.
 */
package com.norvetia.android.edumarshal.activities;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.norvetia.android.edumarshal.adapter.GalleryAlbumsAdapter;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryActivity extends BaseClassActivity {

  /**
   * Shared by onCreate and the network callbacks: session values come from preferences, the three
   * lists are parallel (index i of albumName, galId and imageUrl describes the same album), and
   * len keeps the album count from the last parsed response.
   */
  Bitmap bitmap;
    InternetDetector cd;
    Boolean isInternetPresent=false;
    private static final int PERMISSION_REQUEST_CODE = 1;

    private RecyclerView recyclerView;
    private GalleryAlbumsAdapter adapter;
    Url apiUrl;
    String partUrl;
    Integer len;
    ArrayList<String> imageUrl=new ArrayList<>();
    ArrayList<String> albumName=new ArrayList<>();
    ArrayList<String> galId=new ArrayList<>();


    /**
     * Overrides the toolbar title only when the launching intent carries a "toolbarText" extra;
     * otherwise the default title stays.
     */
    private void setToolBarTitle(){
        Intent intent =getIntent();
        if(intent.hasExtra("toolbarText")){
            setToolBarTitleText(intent.getStringExtra("toolbarText"));
        }
    }
    //getting values from preferences
    String accessToken, contextId, stringUserId, roleId, schoolName;
    int logoId;
    Bundle bundle;

    DialogsUtils dialogsUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Display our content
        setContentView(R.layout.galler_activity);
        // Preferences are read before the request is built, because getHeaders sends the token,
        // user, context and role values held in these fields.
        dialogsUtils=new DialogsUtils();
        //Prefrence
        getAppPregerences();
        initializationUi();
        setToolBarTitle();

        apiUrl=new Url();
        partUrl =apiUrl.volleyApi();

        cd = new InternetDetector(getApplicationContext());
        if(!checkPermission()){
            requestPermission();
        }
        isInternetPresent = cd.isConnectingToInternet();
// check for Internet status
        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs(this,"Loading Albums...");
           // The adapter is only assigned further down in onCreate. Volley posts its listeners to
           // the main thread, so onResponse cannot run until onCreate has returned and the adapter
           // exists.
           getAllAlbumn();
        } else {
            Toast.makeText(GalleryActivity.this, R.string.internet_error,
                    Toast.LENGTH_SHORT).show();
            startActivity(new Intent(GalleryActivity.this, DashboardsActivity.class));
        }
        // The adapter gets the same list objects that receiveAlbums appends to, so filling them
        // and calling notifyDataSetChanged is enough to show new rows.
        adapter=new GalleryAlbumsAdapter(getApplicationContext(),albumName,galId,imageUrl);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(GalleryActivity.this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

    }

    private void initializationUi() {
        recyclerView=(RecyclerView) findViewById(R.id.recycler_view);
    }

    private void getAppPregerences() {
        accessToken = AppPreferenceHandler.getAccessToken(GalleryActivity.this);
        contextId = AppPreferenceHandler.getContextId(GalleryActivity.this);
        stringUserId = AppPreferenceHandler.getUserId(GalleryActivity.this);
        roleId = AppPreferenceHandler.getRoleId(GalleryActivity.this);
        schoolName = AppPreferenceHandler.getSchoolName(GalleryActivity.this);
        logoId = AppPreferenceHandler.getLogoId(GalleryActivity.this);
    }

    /**
     * Converting dp to pixel
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }
//get all gallery albumns
    private RequestQueue getAllAlbumn() {
        String API_GETALL = "StudentGallery";
        String url = partUrl + API_GETALL;
        RequestQueue mRequestQueue = SingletonRequestQueue.getInstance(GalleryActivity.this).getRequestQueue();
        StringRequest mStringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            // A JSONException drops into the catch, which dismisses the dialog
                            // without refreshing the list, so rows appended before the bad entry
                            // stay unshown until another refresh.
                            receiveAlbums(response);
                            adapter.notifyDataSetChanged();
                            dialogsUtils.dismissProgressDialog();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            dialogsUtils.dismissProgressDialog();
                        }
                        Log.d("response",response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network, HTTP or timeout failure ends on the dashboard, with the
                // internet_error toast shown even when the fault is on the server side.
                Log.e("error",error.toString());
                Toast.makeText(GalleryActivity.this, R.string.internet_error,
                        Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
                Intent intent=new Intent(GalleryActivity.this, DashboardsActivity.class);
                startActivity(intent);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // A fresh map is built on every call, so each send and each retry carries the
                // current bearer token, user id, context id and role id.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + accessToken);
                params.put("X-UserId", stringUserId);
                params.put("X-ContextId", contextId);
                params.put("X-RX", roleId);
                return params;
            }
        };
        // A 100000 ms initial timeout, up to 3 retries, and a 2.0 backoff multiplier that adds
        // twice the current timeout after each try, so roughly 100 s, 300 s, 900 s, then 2700 s.
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2.0f));
        mRequestQueue.add(mStringRequest);
        return mRequestQueue;
    }
//parsing response
    private void receiveAlbums(String response) throws JSONException {
        // The body must be a top-level JSON array; an object or the text "null" makes this
        // constructor throw JSONException.
        JSONArray jsonArray = new JSONArray(response);
        len=jsonArray.length();
        // An empty array leaves the lists untouched and moves to the dashboard; the caller still
        // runs notifyDataSetChanged afterwards.
        if(len==0){
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(GalleryActivity.this, R.string.empty_album,
                    Toast.LENGTH_SHORT).show();
            startActivity(new Intent(GalleryActivity.this, DashboardsActivity.class));
        }else{
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String blobId = jsonObject.getString("blobId");
                // getString returns the text "null" for a JSON null, so both null and empty blob
                // ids count as having no cover image.
                if(blobId.equals("null") || blobId.equals("")){
                    Resources res = getResources();
                    Drawable drawable = ResourcesCompat.getDrawable( res , R.drawable.emptyalbum, null);
                    Bitmap bitmapEmpty = ((BitmapDrawable) drawable).getBitmap();
                    String albumNAme = jsonObject.getString("albumName");
                    String id = jsonObject.getString("galleryID");
                    albumName.add(albumNAme);
                    galId.add(id);
                    // An empty URL keeps the three lists the same length for albums without a
                    // cover image.
                    imageUrl.add("");
                }else{
                    String albumNAme = jsonObject.getString("albumName");
                    String id = jsonObject.getString("galleryID");
                    // For example, blobId "42" becomes partUrl + "fileblob/42".
                    String url=partUrl +"fileblob/"+blobId;
                    albumName.add(albumNAme);
                    galId.add(id);
                    imageUrl.add(url);
                }
            }

        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {

        // When the system says a rationale should be shown, only the toast appears and no
        // permission request is made on this pass.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(GalleryActivity.this, R.string.required_permissions, Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty grantResults array means the request was interrupted, and it is handled
                // the same as a denial; either result is only logged.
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
        // The leading "*" is a placeholder that the ImageSpan over characters 0 to 1 draws as the
        // icon, and the five spaces separate the icon from the label.
        SpannableStringBuilder builderChng = new SpannableStringBuilder("*" + "     " + "Change Password");

        ImageSpan imageSpanChng = new ImageSpan(GalleryActivity.this, R.drawable.change_password);
        builderChng.setSpan(imageSpanChng, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        chngItem.setTitle(builderChng);
        //setting logout to the menuItem

        MenuItem logOut = menu.findItem(R.id.action_logout);
        SpannableStringBuilder builderSwitch = new SpannableStringBuilder("*" + "     " + "Logout");

        ImageSpan imageSpanSwitch = new ImageSpan(GalleryActivity.this, R.drawable.logout_icon);
        builderSwitch.setSpan(imageSpanSwitch, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        logOut.setTitle(builderSwitch);
        return true;
    }
    /**
     * RecyclerView item decoration - give equal margin around grid item
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        /**
         * spanCount is the number of columns, spacing is the gap in pixels, and includeEdge also
         * puts that gap along the outer left, right and top edges.
         */
        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // Columns are found from the adapter position alone, so every item must take one span.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With spanCount 3 and spacing 30, columns 0, 1 and 2 get left 30, 20, 10 and
                // right 10, 20, 30. Each inner gap is 10 + 20 = 30, and both outer edges are 30.
                // Integer division can lose a pixel when spacing does not divide evenly.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing; every item gets bottom spacing, so the gap
                // between rows is spacing, not twice it.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, spanCount 3 and spacing 30 give left 0, 10, 20 and right 20, 10,
                // 0, so the inner gaps are 30 and the outer edges are 0. Top spacing goes on every
                // row after the first.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

}
