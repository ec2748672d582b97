/*
 * Lists the organisation's photo albums in a RecyclerView. onCreate copies session values from
 * preferences and asks for storage write permission if it is missing. When online, it shows a
 * progress dialog and requests Gallery?OrgId=contextId. receiveAlbums parses the reply into three
 * parallel lists of album names, gallery ids and cover URLs, which are passed to
 * TeachersGalleryAlbumAdapter. When offline or when the request fails, the activity starts the
 * dashboard, and the back key always does the same. The add button opens AddAlbumActivity, and an
 * inner item decoration computes equal spacing for grid cells.
 */
package com.norvetia.android.edumarshal.activities;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.Button;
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
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.TeachersGalleryAlbumAdapter;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeachersGalleryActivity extends BaseClassActivity {
    /**
     * Matched in onRequestPermissionsResult to pick out the result of the storage request.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    Boolean isInternetPresent = false;
    String accessToken, contextId, stringUserId, roleId, partUrl, categoryId, schoolName;
    /**
     * Holds the number of albums in the last parsed response.
     */
    Integer len;
    int logoId;
    private RecyclerView recyclerView;
    private TeachersGalleryAlbumAdapter adapter;
    DialogsUtils dialogsUtils;
    /**
     * These three lists stay aligned by index: each parsed album adds exactly one entry to each of
     * them.
     */
    ArrayList<String> imageUrl = new ArrayList<>();
    ArrayList<String> albumName = new ArrayList<>();
    ArrayList<String> galId = new ArrayList<>();
    Bitmap bitmap;

    InternetDetector cd;
    Url apiUrl;

    SharedPreferences.Editor editor1;

    Button add;
    Bundle bundle;
    Boolean gallerySetting = false;

    @Override
    public void onBackPressed(){
        // Never calls super; back always starts DashboardsActivity.
        startActivity(new Intent(this,DashboardsActivity.class));
    }

    private void setToolBarTitle(){
        Intent i = getIntent();
        if(i.hasExtra("toolbarText"))
        { setToolBarTitleText(i.getStringExtra("toolbarText")); }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_teachers_activity);
        dialogsUtils = new DialogsUtils();
        getAppPregerences();
        add=(Button) findViewById(R.id.add_album);
        setToolBarTitle();
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        cd=new InternetDetector(getApplicationContext());
        // The permission is requested once per creation, and its outcome is only logged.
        if (!checkPermission()) {
            requestPermission();
        }

        isInternetPresent = cd.isConnectingToInternet();
        if(isInternetPresent)
        {
            // Every callback path of getAllAlbumn dismisses this dialog.
            dialogsUtils.showProgressDialogs(TeachersGalleryActivity.this,"Loading Albums....");
            getAllAlbumn();
        }else{
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, DashboardsActivity.class));
        }
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the album editor with the boolean extra "value" set to true.
                startActivity(new Intent( TeachersGalleryActivity.this,AddAlbumActivity.class).putExtra("value",true));

            }
        });

    }

    private void getAppPregerences(){
        accessToken = AppPreferenceHandler.getAccessToken(this);
        contextId = AppPreferenceHandler.getContextId(this);
        stringUserId = AppPreferenceHandler.getUserId(this);
        roleId = AppPreferenceHandler.getRoleId(this);
        categoryId = AppPreferenceHandler.getCategoryId(this);
        schoolName = AppPreferenceHandler.getSchoolName(this);
        logoId = AppPreferenceHandler.getLogoId(this);
    }

    /**
     * Converting dp to pixel
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        // applyDimension multiplies by the display density. At a density of 2.0, dpToPx(8) returns
        // round(16.0) = 16.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    private RequestQueue getAllAlbumn(){
        // Albums are fetched for the organisation held in contextId.
        String getUrl=partUrl+"Gallery?OrgId="+contextId;
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest getRequest = new StringRequest(
                Request.Method.GET,
                getUrl,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        try {
                            // Fills the three lists first, so the adapter is built from the parsed
                            // data. An empty response still produces an adapter with no rows.
                            receiveAlbums(response);
                            recyclerView = findViewById(R.id.recycler_view);

                            adapter = new TeachersGalleryAlbumAdapter(getApplicationContext(),
                                    albumName, galId, imageUrl, accessToken, contextId, stringUserId, roleId);

                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(TeachersGalleryActivity.this);
                            recyclerView.setLayoutManager(mLayoutManager);

                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(adapter);

                            dialogsUtils.dismissProgressDialog();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // On a parse error the dialog closes, but no message is shown and the
                            // list view is not set up.
                            dialogsUtils.dismissProgressDialog();
                        }
                        Log.d("response", response);
                    }
                },

                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        Log.e("error", error.toString());
                        Toast.makeText(TeachersGalleryActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                        dialogsUtils.dismissProgressDialog();
                        // On a request error the activity returns to the dashboard after the
                        // toast.
                        Intent dashboardsActivity = new Intent(TeachersGalleryActivity.this, DashboardsActivity.class);
                        startActivity(dashboardsActivity);
                    }
                }){
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeachersGalleryActivity.this);
            }
        };

        // Same policy as the other requests: a 100000 ms initial timeout, 3 retries, and a
        // multiplier of 2 that triples the timeout on each retry.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2));

        queue.add(getRequest);
        return queue;
    }

    private void receiveAlbums(String response) throws JSONException {
        // The body must be a JSON array; any other body throws JSONException, which the caller
        // catches.
        JSONArray jsonArray = new JSONArray(response);
        JSONObject jsonObject;
        len = jsonArray.length();
        // An empty array shows a toast and adds no entries.
        if (len == 0) {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(TeachersGalleryActivity.this, R.string.no_albums_to_show, Toast.LENGTH_SHORT).show();
        } else {
            for (int j = 0; j < jsonArray.length(); j++) {
                jsonObject = jsonArray.getJSONObject(j);
                // getString throws when a key is missing. That ends the loop and leaves the albums
                // already added in the lists.
                String imageName = jsonObject.getString("blobId");
                // An album with no cover blob, whether the literal "null" or an empty string,
                // still gets its name and id, with an empty cover URL, so the lists keep equal
                // length.
                if (imageName.equals("null") || imageName.equals("")) {
                    Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.emptyalbum, null);
                    Bitmap image = ((BitmapDrawable) drawable).getBitmap();
                    albumName.add(jsonObject.getString("albumName"));
                    galId.add(jsonObject.getString("galleryID"));
                    imageUrl.add("");
                } else {
                    albumName.add(jsonObject.getString("albumName"));
                    galId.add(jsonObject.getString("galleryID"));
                    // The cover URL is partUrl + "fileblob/" + blobId.
                    imageUrl.add(partUrl +"fileblob/"+imageName);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private boolean checkPermission() {
        // Whether the storage write permission is granted.
        return ContextCompat.checkSelfPermission(TeachersGalleryActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // When the system reports that a rationale should be shown, only a toast appears and no
        // request is made in this call.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(this, R.string.required_permissions, Toast.LENGTH_LONG).show();

        } else {
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},PERMISSION_REQUEST_CODE);
        }
    }

    // Called with the result of the permission request.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An empty grantResults array, which occurs when the request is cancelled, is treated
            // as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.e("value", "Permission Granted, Now you can use local drive .");
            } else {
                Log.e("value", "Permission Denied, You cannot use local drive .");
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem loginMenuItem = menu.findItem(R.id.action_change_password);
        // The leading "*" occupies index 0, which the ImageSpan over 0 to 1 draws as the icon; the
        // spaces separate the icon from the label.
        SpannableStringBuilder changePassword = new SpannableStringBuilder("*     Change Password");
        changePassword.setSpan(new ImageSpan(this, R.drawable.change_password), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        loginMenuItem.setTitle(changePassword);

        MenuItem logoutMenuItem = menu.findItem(R.id.action_logout);
        SpannableStringBuilder logout = new SpannableStringBuilder("*     Logout");
        logout.setSpan(new ImageSpan(this, R.drawable.logout_icon), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        logoutMenuItem.setTitle(logout);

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
         * spanCount is used as a divisor in every offset, so it must be nonzero. Spacing is in
         * pixels.
         */
        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // Positions fill rows left to right, so position 4 with 3 columns is column 1 of the
            // second row.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With 3 columns and spacing 12, the left and right offsets are 12 and 4 for
                // column 0, 8 and 8 for column 1, and 4 and 12 for column 2. Neighbouring gaps add
                // up to 4+8 = 12, and both outer edges get 12. Integer division truncates when
                // spacing does not divide by spanCount.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing, and every row gets bottom spacing, so each
                // gap between rows is spacing rather than twice spacing.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, 3 columns and spacing 12 give left and right offsets of 0 and 8,
                // 4 and 4, and 8 and 0. Inner gaps are 8+4 = 12, and the outer edges get 0.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Rows after the first get top spacing and no row gets bottom spacing, so there is
                // no vertical margin at the top or bottom edge.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}
