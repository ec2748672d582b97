package com.norvetia.android.edumarshal.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.CircularBatchImageAdapter;
import com.norvetia.android.edumarshal.adapter.CircularBatchListAdapter;
import com.norvetia.android.edumarshal.model.BitmapModelClass;
import com.norvetia.android.edumarshal.model.CheckModelClass;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Compose screen for a circular: title, content, the batches it is addressed to and picked images,
 * each uploaded first (UploadCameraPicture) so that the circular carries their blob ids.
 */
public class TeachersCircularActivity extends BaseClassActivity {
    private static final int SELECT_IMAGE = 1338;
    private static final int MAX_IMAGE_SIDE = 1024;

    EditText titleEt, contentEt;
    CheckBox selectAll;
    ListView batchListView;
    RecyclerView imagesView;
    Button attachBtn, sendBtn;
    String partUrl, contextId, userIdString;
    DialogsUtils dialogsUtils;
    InternetDetector cd;
    CircularBatchListAdapter batchListAdapter;
    CircularBatchImageAdapter imageAdapter;
    ArrayList<CheckModelClass> stBatch = new ArrayList<>();
    ArrayList<CheckModelClass> stBatchId = new ArrayList<>();
    ArrayList<String> batchIdUpdated = new ArrayList<>();
    ArrayList<String> allotedBatchId = new ArrayList<>();
    ArrayList<BitmapModelClass> imgBitmap = new ArrayList<>();
    ArrayList<String> base64Array = new ArrayList<>();
    ArrayList<String> blobIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teachers_circular);
        setToolBarTitleText("Circular");
        partUrl = new Url().volleyApi();
        contextId = AppPreferenceHandler.getContextId(this);
        userIdString = AppPreferenceHandler.getUserId(this);
        dialogsUtils = new DialogsUtils();
        cd = new InternetDetector(getApplicationContext());

        titleEt = findViewById(R.id.circular_title_et);
        contentEt = findViewById(R.id.circular_content_et);
        selectAll = findViewById(R.id.circular_select_all);
        batchListView = findViewById(R.id.circular_batch_list);
        imagesView = findViewById(R.id.circular_images);
        attachBtn = findViewById(R.id.circular_attach);
        sendBtn = findViewById(R.id.circular_send);

        batchListAdapter = new CircularBatchListAdapter(this, stBatch, stBatchId, batchIdUpdated);
        batchListView.setAdapter(batchListAdapter);
        imageAdapter = new CircularBatchImageAdapter(this, imgBitmap, base64Array, blobIds);
        imagesView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        imagesView.setAdapter(imageAdapter);

        selectAll.setOnClickListener(v -> {
            for (CheckModelClass batch : stBatchId) {
                batch.setSelected(selectAll.isChecked());
                batchIdUpdated.remove(batch.getName());
                if (selectAll.isChecked()) batchIdUpdated.add(batch.getName());
            }
            batchListAdapter.notifyDataSetChanged();
        });
        attachBtn.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, SELECT_IMAGE);
        });
        sendBtn.setOnClickListener(v -> submit());

        if (cd.isConnectingToInternet()) {
            dialogsUtils.showProgressDialogs(this, "Loading batches....");
            if (AppPreferenceHandler.getRoleId(this).equals("3")) getBatchDetails();
            else getAllotedBatch();
        } else {
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void submit() {
        String title = titleEt.getText().toString().trim();
        String content = contentEt.getText().toString().trim();
        if (title.isEmpty()) {
            Toast.makeText(this, "Please write title", Toast.LENGTH_SHORT).show();
        } else if (content.isEmpty()) {
            Toast.makeText(this, "Please write content", Toast.LENGTH_SHORT).show();
        } else if (batchIdUpdated.isEmpty()) {
            Toast.makeText(this, "Please select batch", Toast.LENGTH_SHORT).show();
        } else if (!cd.isConnectingToInternet()) {
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        } else {
            dialogsUtils.showProgressDialogs(this, "Sending.....");
            sendCircular(title, content);
        }
    }

    private RequestQueue sendCircular(String title, String content) {
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        JSONObject body = new JSONObject();
        try {
            body.put("title", title);
            body.put("content", content);
            body.put("organizationId", contextId);
            body.put("addedBy", userIdString);
            body.put("startDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date()));
            JSONArray batchIds = new JSONArray();
            for (String id : batchIdUpdated) batchIds.put(id);
            body.put("batchIds", batchIds);
            JSONArray attachments = new JSONArray();
            for (String id : blobIds) attachments.put(new JSONObject().put("blobId", id));
            body.put("attachments", attachments);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringRequest request = new StringRequest(Request.Method.POST, partUrl + "OrgNews", response -> {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, "Circular Sent", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, TeacherCircularList.class));
            finish();
        }, error -> {
            Log.e("error", error.toString());
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.api_error, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            public byte[] getBody() {
                return body.toString().getBytes(StandardCharsets.UTF_8);
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getHeaders() {
                return Utils.getStringHeaders(TeachersCircularActivity.this);
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2f));
        queue.add(request);
        return queue;
    }

    private void getAllotedBatch() {
        getWithLoading("EmployeeBatchMapping?userId=" + userIdString, response -> {
            try {
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++)
                    allotedBatchId.add(array.getJSONObject(i).getString("batchId"));
                getBatchDetails();
            } catch (JSONException e) {
                e.printStackTrace();
                dialogsUtils.dismissProgressDialog();
            }
        });
    }

    private void getBatchDetails() {
        getWithLoading("Batch/" + contextId + "?y=0", response -> {
            try {
                boolean all = AppPreferenceHandler.getRoleId(this).equals("3");
                JSONArray courses = new JSONArray(response);
                for (int i = 0; i < courses.length(); i++) {
                    JSONObject course = courses.getJSONObject(i);
                    JSONArray batchs = course.getJSONArray("batchs");
                    for (int j = 0; j < batchs.length(); j++) {
                        JSONObject batch = batchs.getJSONObject(j);
                        String batchId = batch.getString("id");
                        if (all || allotedBatchId.contains(batchId)) {
                            stBatch.add(new CheckModelClass(course.getString("courseName") + "(" + batch.getString("batchName") + ")"));
                            stBatchId.add(new CheckModelClass(batchId));
                        }
                    }
                }
                batchListAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            dialogsUtils.dismissProgressDialog();
        });
    }

    /** GETs partUrl + path with the login's headers; a failed call ends the loading dialog with api_error. */
    private void getWithLoading(String path, Response.Listener<String> onReply) {
        StringRequest request = new StringRequest(Request.Method.GET, partUrl + path, onReply, error -> {
            Log.e("error", error.toString());
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.api_error, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeachersCircularActivity.this);
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2f));
        SingletonRequestQueue.getInstance(this).getRequestQueue().add(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != SELECT_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null)
            return;
        try (InputStream stream = getContentResolver().openInputStream(data.getData())) {
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            if (bitmap == null) {
                Toast.makeText(this, "Unable to read this image", Toast.LENGTH_SHORT).show();
                return;
            }
            float scale = Math.min(1f, (float) MAX_IMAGE_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            if (scale < 1f)
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            dialogsUtils.showProgressDialogs(this, "Uploading....");
            uploadImage(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP), bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to read this image", Toast.LENGTH_SHORT).show();
        }
    }

    private RequestQueue uploadImage(String base64, Bitmap bitmap) {
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        JSONObject body = new JSONObject();
        try {
            body.put("base64String", base64);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, partUrl + "UploadCameraPicture", body, response -> {
            dialogsUtils.dismissProgressDialog();
            String id = response.optString("id");
            if (!id.equals("") && !id.equals("null")) {
                imgBitmap.add(new BitmapModelClass(bitmap));
                base64Array.add(base64);
                blobIds.add(id);
                imageAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(this, "Please try again later", Toast.LENGTH_SHORT).show();
            }
        }, error -> {
            Log.e("error", error.toString());
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, "Please try again later", Toast.LENGTH_SHORT).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeachersCircularActivity.this);
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2f));
        queue.add(request);
        return queue;
    }
}
