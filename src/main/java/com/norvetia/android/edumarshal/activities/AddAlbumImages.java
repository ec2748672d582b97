package com.norvetia.android.edumarshal.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.GalleryGridAdapter;
import com.norvetia.android.edumarshal.model.BitmapModelClass;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddAlbumImages extends BaseClassActivity {
    private static final int SELECT_IMAGE = 1338;
    private static final int THUMBNAIL_SIZE = 1024;
    String galleryId, partUrl;
    Button select, upload, cancel;
    RecyclerView recyclerView;
    GalleryGridAdapter adapter;
    DialogsUtils dialogsUtils;
    InternetDetector cd;
    ArrayList<BitmapModelClass> imgBitmap = new ArrayList<>();
    ArrayList<String> photo = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_teachers_add_images);
        galleryId = getIntent().getStringExtra("galleryID");
        partUrl = new Url().volleyApi();
        dialogsUtils = new DialogsUtils();
        cd = new InternetDetector(getApplicationContext());
        setToolBarTitleText("Add Images");
        select = findViewById(R.id.button_select);
        upload = findViewById(R.id.button_upload);
        cancel = findViewById(R.id.button_cancel);
        recyclerView = findViewById(R.id.recycler_view);
        adapter = new GalleryGridAdapter(this, imgBitmap, photo);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                startActivityForResult(intent, SELECT_IMAGE);
            }
        });
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photo.isEmpty()) {
                    Toast.makeText(AddAlbumImages.this, R.string.add_some_images, Toast.LENGTH_SHORT).show();
                } else if (cd.isConnectingToInternet()) {
                    dialogsUtils.showProgressDialogs(AddAlbumImages.this, "Uploading please wait....");
                    postImages();
                } else {
                    Toast.makeText(AddAlbumImages.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAlbum();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_IMAGE && resultCode == RESULT_OK && data != null) {
            if (data.getClipData() == null) {
                addImage(data.getData());
            } else {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    addImage(data.getClipData().getItemAt(i).getUri());
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void addImage(Uri uri) {
        try (InputStream imageStream = getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
            if (bitmap == null) {
                return;
            }
            float scale = Math.min(1f, (float) THUMBNAIL_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), false);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
            photo.add(Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
            imgBitmap.add(new BitmapModelClass(bitmap));
        } catch (IOException | OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    private RequestQueue postImages() {
        String url = partUrl + "GalleryPicture";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("galleryID", galleryId);
            JSONArray array = new JSONArray();
            for (int i = 0; i < photo.size(); i++) {
                JSONObject picture = new JSONObject();
                picture.put("base64String", photo.get(i));
                picture.put("isVideo", false);
                array.put(picture);
            }
            jsonObject.put("galleryPicture", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dialogsUtils.dismissProgressDialog();
                        Toast.makeText(AddAlbumImages.this, "Images uploaded", Toast.LENGTH_SHORT).show();
                        openAlbum();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils.dismissProgressDialog();
                Toast.makeText(AddAlbumImages.this, R.string.api_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AddAlbumImages.this);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2f));
        requestQueue.add(request);
        return requestQueue;
    }

    private void openAlbum() {
        Intent intent = new Intent(this, TeachersGalleryItemActivity.class);
        intent.putExtra("galleryID", galleryId);
        startActivity(intent);
        finish();
    }
}
