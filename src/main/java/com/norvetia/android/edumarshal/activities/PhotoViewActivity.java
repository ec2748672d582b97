/*
 * Shows one image from a URL with Picasso, and offers to share or download it. The image URL and
 * blob id come from intent extras. Sharing writes the displayed bitmap into the MediaStore and
 * offers the resulting content URI through a share chooser. Downloading first asks the fileblob
 * endpoint in mode=1 for the file name and saves it in preferences. It then starts one of three
 * download helpers, chosen by SDK level, on the same endpoint without the mode parameter. A
 * receiver for Constants.DownloadComplete is registered in onResume and unregistered in onPause,
 * so it listens only while the activity is in the foreground.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.DownloadFileFromURL;
import com.norvetia.android.edumarshal.adapter.DownloadTaskQ;
import com.norvetia.android.edumarshal.adapter.DownloadTaskU;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoViewActivity extends AppCompatActivity {
    public static final String EXTRA_SPACE_PHOTO = "PhotoViewActivity.SPACE_PHOTO";

    private ImageView mImageView;
    String imageUrl, blobId;
    ProgressBar progressBar;
    ImageView shareImageView;
    ImageView download;
    Url apiUrl;
    String partUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        mImageView = findViewById(R.id.image);
        progressBar = findViewById(R.id.progress);
        shareImageView = findViewById(R.id.share_file);
        download = findViewById(R.id.download);
        Intent intent = getIntent();
        imageUrl=intent.getStringExtra("imageUrl");
        blobId=intent.getStringExtra("blobId");
        Log.d("url", String.valueOf(imageUrl));
        // Both callbacks hide the spinner, so a failed load does not leave it spinning over an
        // empty view.
        Picasso.with(this).load(imageUrl).into(mImageView, new Callback() {
            @Override
            public void onSuccess() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                progressBar.setVisibility(View.GONE);
            }
        });

        // Uses the blobId extra read above. If the intent lacked it, the request URL contains
        // "null".
        download.setOnClickListener(view -> getAssignmentFileName(blobId));
        shareImageView.setOnClickListener(view -> {
            // The drawable is still null until Picasso has placed the image, which leads to the
            // "Please wait" branch.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) mImageView.getDrawable();
            if (bitmapDrawable != null) {
                Bitmap bitmap = bitmapDrawable.getBitmap();
                // insertImage returns the new content URI as a string, or null when the insert
                // fails. The null case is handled just below.
                String pathofBmp = MediaStore.Images.Media.insertImage(getContentResolver(),
                        bitmap, "Share image on edumarshal app", null);
                if (pathofBmp == null) {
                    Toast.makeText(getApplicationContext(), "Unable to share this image", Toast.LENGTH_SHORT).show();
                    return;
                }
                Uri bmpUri = Uri.parse(pathofBmp);
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("image/*");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                startActivity(Intent.createChooser(sharingIntent, "Share Image"));
            }else if (bitmapDrawable == null) {
                // Reached when the share button is tapped before the image has finished loading.
                Toast.makeText(getApplicationContext(), "Please wait...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private RequestQueue getAssignmentFileName(String file_blob_id) {
        // Example: blob id "42" gives base_url + "fileblob/42?mode=1". With mode=1 the reply is
        // expected as JSON metadata and is read for its fileName, not the file itself.
        String url = Constants.base_url + "fileblob" + "/" + file_blob_id + "?mode=1";
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest getRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // Rejects a missing key, an empty name, and a JSON null, which
                            // getString returns as the text "null".
                            if (jsonObject.has("fileName") &&
                                    !jsonObject.getString("fileName").equals("") &&
                                    !jsonObject.getString("fileName").equals("null")) {
                                // The name is stored before any download task starts. The tasks
                                // themselves receive only the URL without mode=1.
                                AppPreferenceHandler.setFileNameToDownload(PhotoViewActivity.this,
                                        jsonObject.getString("fileName"));
                                // Branch order matters: API 34 and above uses DownloadTaskU, API
                                // 29 to 33 uses DownloadTaskQ, and older versions fall to the last
                                // branch. Example: a device on API 30 fails the first test, passes
                                // the Q test, and gets DownloadTaskQ.
                                if (Build.VERSION.SDK_INT >= 34){
                                    new DownloadTaskU(PhotoViewActivity.this)
                                            .downloadFile(Utils.stringToURL(Constants.base_url+"fileblob"+"/"+file_blob_id));
                                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    new DownloadTaskQ(PhotoViewActivity.this)
                                            .downloadFile(Utils.stringToURL(Constants.base_url+"fileblob"+"/"+file_blob_id));
                                } else {
                                // Before Q, the download runs through execute with the plain URL
                                // string instead of a URL object.
                                new DownloadFileFromURL(PhotoViewActivity.this).
                                        execute(Constants.base_url
                                                + "fileblob" + "/" + file_blob_id);
                                }
                            } else {
                                Toast.makeText(PhotoViewActivity.this,
                                        "Unable to download this file", Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            // A reply that is not valid JSON is only logged, with no toast shown
                            // to the user.
                            e.printStackTrace();
                        }

                        Log.d("response", response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", error.toString());
                        Toast.makeText(PhotoViewActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getHeaders(PhotoViewActivity.this);
            }
        };
        // Same policy as the other blob requests: a 100000 ms timeout, up to 3 retries, and the
        // timeout tripled on each retry.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2.0F));
        queue.add(getRequest);
        return queue;
    }

    /**
     * Only logs the broadcast and does nothing else in response to it.
     */
    private BroadcastReceiver DownloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("DOWNLOAD Complete", "");
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume. Unregistering a receiver that is not registered
        // throws, so the two calls must stay in matching lifecycle callbacks.
        unregisterReceiver(DownloadCompleteReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.DownloadComplete);
        // From S onward the receiver is registered with an explicit exported flag. Older versions
        // use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            registerReceiver(DownloadCompleteReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(DownloadCompleteReceiver, intentFilter);
        }
    }
}
