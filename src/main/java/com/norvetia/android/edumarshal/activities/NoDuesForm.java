/*
 * Runs the screen where a signed-in user raises a service request and sees earlier ones. onCreate
 * wires the views and listeners and reads stored preferences before queuing two GETs: one fills
 * the request-type spinner, the other fills the RecyclerView of past requests. An optional
 * attachment from the camera, gallery or document picker returns through onActivityResult and is
 * uploaded by Ion as multipart; the id the server sends back is kept in blobId. The submit button
 * then POSTs the remarks, the chosen type and that blobId. After a successful POST the form is
 * reset and the list is fetched again. Downloads come in through the INoDuesForm callbacks, either
 * as a file-name lookup followed by a download task chosen by API level, or as a background RxJava
 * download that opens the PDF.
 */
package com.norvetia.android.edumarshal.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.norvetia.android.edumarshal.Interface.INoDuesForm;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AlertDialogUtils;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.CompressImageUtil;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.DownloadFileFromURL;
import com.norvetia.android.edumarshal.adapter.DownloadTaskQ;
import com.norvetia.android.edumarshal.adapter.DownloadTaskU;
import com.norvetia.android.edumarshal.adapter.NoDuesAdapter;
import com.norvetia.android.edumarshal.adapter.SpinnerSelectionAdapter;
import com.norvetia.android.edumarshal.model.NoDuesFormModel;
import com.norvetia.android.edumarshal.model.SpinnerSelectionModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The INoDuesForm methods downloadFile and downloadForm are how the list rows reach back into this
 * activity. Most fields are set in initializeUi or getAppPreferences and are then shared by the
 * listeners and network callbacks.
 */
public class NoDuesForm extends BaseClassActivity implements INoDuesForm {
    Spinner category_spinner;
    private ArrayList<SpinnerSelectionModel> category;
    private SpinnerSelectionAdapter grievanceCategoryAdapter, categoryAdapter;
    EditText editTextDescription;
    Url apiUrl;
    /**
     * Volley's DefaultRetryPolicy grows the timeout by timeout times this multiplier on each
     * retry. With VOLLEY_TIMEOUT at 30000 and 3 retries, the four attempts wait 30 s, 90 s, 270 s
     * and 810 s.
     */
    public static final float VOLLEY_BACKUP_MULTI = 2f;
    public static final int VOLLEY_MAX_RETRIES = 3;
    public static final int VOLLEY_TIMEOUT = 30000;
    InternetDetector cd;
    /**
     * partUrl is filled by initializeUi; the rest come from stored preferences in
     * getAppPreferences. contextId is part of the list URL and the upload URL, and userIdString is
     * part of the upload URL.
     */
    String partUrl, userIdString, contextId, roleId, userName, userMobile, userEmail;
    Button buttonSubmit;
    Button submit;
    ImageView backBtn;
    String accessToken;
    Button attachment, camera, gallery, docFile;
    /**
     * Tracks whether the camera, gallery and document buttons are fanned out. Only showFABMenu and
     * closeFABMenu change it, and the attachment button reads it to decide which of the two to
     * call.
     */
    boolean isAttachOpen = false;
    TextView fileNameTv;
    /**
     * Set by cameraOnClick before the camera starts, then read in onActivityResult to find the
     * photo the camera wrote. Until a photo is requested it stays empty.
     */
    String pictureImagePath = "";
    /**
     * fileStr holds the camera file name used for the label. blobId stays empty until an upload
     * succeeds; saveForm sends it, and a successful save clears it again.
     */
    String fileStr = "", blobId = "";
    Dialog dialog1;
    ImageView imageView;
    String descriptionString;
    Boolean isInternetPresent = false;
    AlertDialogUtils alertDialogUtils;
    DialogsUtils dialogsUtils;
    String currentdate;
    /**
     * The three request codes, SELECT_IMAGE, SELECT_PDF and TAKE_PICTURE, tell onActivityResult
     * which picker returned, so they must stay distinct from each other.
     */
    private static final int SELECT_IMAGE = 1338;
    private static final int SELECT_PDF = 1;
    ProgressBar progressBar1, progressBar2;
    TextView percentage, percentage1;
    LinearLayout hideLayout, progressView;
    String withoutApiPartUrl;
    String batchId,withApiPartUrl;
    private final int TAKE_PICTURE = 20;
    /**
     * Empty until the spinner reports a selection. The placeholder at position 0 gives "0", and
     * any later position gives the server id of that entry.
     */
    String selectedCategoryId = "";
    RecyclerView recyclerView;
    private ArrayList<NoDuesFormModel>  noDuesFormList;
    private NoDuesAdapter noDuesAdapter;
    TextView noDuesTv,dateTv,remarksTv,documentTv;
    LinearLayout downloadFormLayout;

    /**
     * Changes the title only when the launching intent carries a "toolbarText" extra; otherwise
     * the title set by the base class stays as it is.
     */
    private void setToolBarTitle() {
        Intent intent = getIntent();
        if(intent.hasExtra("toolbarText")){
            String toolbarText = intent.getStringExtra("toolbarText");
            setToolBarTitleText(toolbarText);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_no_dues);
        setToolBarTitle();
        // initializeUi must run first, because the listener setup below and showProgressDialogs
        // use the views and the dialogsUtils instance it creates.
        initializeUi();
        // Preferences are read before any request is queued, because getFormDetails and postImage
        // build their URLs from contextId, batchId and userIdString.
        getAppPreferences();
        selectAttachment();
        selectGallery();
        selectDoc();
        selectCamera();
        selectBack();
        // The isFinishing check keeps a dialog from being attached to an activity that is already
        // closing.
        if (!isFinishing()) {
            dialogsUtils.showProgressDialogs(NoDuesForm.this, "Loading Details...");
        }
        alertDialogUtils = new AlertDialogUtils();
        cd = new InternetDetector(this.getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        // The two loads are queued only when a connection is detected. When offline, the user gets
        // both a toast and an alert, but the listeners below are still wired, so the spinner shows
        // only its placeholder.
        if (isInternetPresent == true) {
            getCategoryDetails();
            getFormDetails();
        } else {
            Toast.makeText(NoDuesForm.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            if (!isFinishing()) {
                alertDialogUtils.showAlert(NoDuesForm.this, "Alert", "Please make sure internet connection is available", "Close");
            }
        }
        // Runs after both requests are queued and creates the category list. receiveCategoryData
        // appends to that list, so the list has to exist before the category response is handled.
        // This call also dismisses the loading dialog shown above.
        selectCategory();
        savebtnForm();
    }

    /**
     * Sets up the document button. Its result comes back to onActivityResult under SELECT_PDF,
     * where only a single selection is handled.
     */
    private void selectDoc() {
        docFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.setType("*/*");
                String[] mimeTypes = {"application/pdf",
                        "application/vnd.ms-powerpoint",
                        "application/msword",};

                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, SELECT_PDF);
            }
        });

    }

    /**
     * Resets the spinner data to a single "Select Request" placeholder with id "0". The server
     * entries are appended after it by receiveCategoryData.
     */
    private void selectCategory() {
        category = new ArrayList<>();
        SpinnerSelectionModel categoryModel = new SpinnerSelectionModel();
        categoryModel.setItemName("Select Request");
        categoryModel.setItemId("0");
        categoryModel.setSelected(false);
        category.add(categoryModel);
        grievanceCategoryAdapter = new SpinnerSelectionAdapter(NoDuesForm.this, category);
        dialogsUtils.dismissProgressDialog();
        category_spinner.setAdapter(grievanceCategoryAdapter);
        category_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int position, long id) {
                // Clears the flag on every entry before setting it on the tapped one, so at most
                // one model is marked selected. For example, tapping position 2 marks the second
                // server entry and stores its id.
                category.forEach(spinnerModel -> {
                    spinnerModel.setSelected(false);
                });
                category.get(position).setSelected(true);
                selectedCategoryId = category.get(position).getItemId();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
        });


    }

    /**
     * Decodes the whole stream at full size, and try-with-resources closes the stream.
     * BitmapFactory returns null when the content is not a decodable image, such as a PDF.
     */
    private Bitmap decodeUri(Uri uri) throws IOException {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * Fetches the request types with the shared Volley queue and the app's common headers. Any
     * parse failure is only logged, and every path dismisses the progress dialog. The returned
     * queue is not used by onCreate.
     */
    private RequestQueue getCategoryDetails() {
        String url = partUrl + "InstituteMaster?id=27&parent=false";
        RequestQueue rq = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveCategoryData(response);
                    dialogsUtils.dismissProgressDialog();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    dialogsUtils.dismissProgressDialog();
                }
                Log.d("response", response);
                dialogsUtils.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(NoDuesForm.this);
            }
        };
        // With the class constants this allows up to four attempts, with timeouts growing from 30
        // s to 810 s.
        request.setRetryPolicy(new DefaultRetryPolicy(
                VOLLEY_TIMEOUT,
                VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI));
        rq.add(request);
        return rq;
    }


    /**
     * Expects a JSON array of objects with an integer "id" and a string "name". getInt and
     * getString throw if a key is missing; entries already added before that stay in the list. An
     * empty array leaves only the placeholder.
     */
    private void receiveCategoryData(String data) throws JSONException, ParseException {
        JSONArray jsonArray = new JSONArray(data);
        if (jsonArray.length() != 0) {

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String id = String.valueOf(jsonObject.getInt("id"));
                String name = jsonObject.getString("name");
                SpinnerSelectionModel model = new SpinnerSelectionModel();
                model.setItemId(id);
                model.setItemName(name);
                category.add(model);


            }
            // The adapter wraps the same list instance, so notifying it is enough for the spinner
            // to show the new entries.
            grievanceCategoryAdapter.notifyDataSetChanged();
        } else {
            return;
        }


    }

    /**
     * Loads the past requests for the organisation in contextId. Each successful call builds a new
     * adapter over a fresh list, which is why saveForm can call this again to refresh the view.
     */
    private RequestQueue getFormDetails() {
        String url = partUrl + "StudentServiceRequest?orgId=" + contextId;
        RequestQueue rq = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Only the exact text "[]" counts as empty here. Any other body goes through
                // parsing, so an array that is empty but written with spaces still ends in a
                // visible list with no rows.
                if (!response.equals("[]")) {
                    try {
                        receiveFormData(response);
                        noDuesAdapter = new NoDuesAdapter(NoDuesForm.this, noDuesFormList);
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(NoDuesForm.this);
                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(noDuesAdapter);
                        noDuesAdapter.notifyDataSetChanged();
                        recyclerView.setVisibility(View.VISIBLE);
                        dialogsUtils.dismissProgressDialog();
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                        recyclerView.setVisibility(View.GONE);
                        dialogsUtils.dismissProgressDialog();
                    }
                    dialogsUtils.dismissProgressDialog();
                } else {
                    recyclerView.setVisibility(View.GONE);
                    dialogsUtils.dismissProgressDialog();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(NoDuesForm.this);
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(
                VOLLEY_TIMEOUT,
                VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI));
        rq.add(request);
        return rq;
    }


    /**
     * Builds a fresh list on every call, so a refresh replaces the rows instead of adding to them.
     * The opt getters fill gaps: a missing "userRequestId" or "blobId" becomes "0", and a missing
     * name or remark becomes "".
     */
    private void receiveFormData(String data) throws JSONException, ParseException {
        noDuesFormList = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(data);
        if (jsonArray.length() != 0) {

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String name = jsonObject.optString("requestServiceName");
                String date = jsonObject.optString("requestDate");
                String reqId = String.valueOf(jsonObject.optInt("userRequestId"));
                // An empty date skips formatting, so rows without a date show blank instead of
                // going through the date helper.
                if(!date.isEmpty()){
                    date = Utils.formatDatetoddmmmyyy2(date);
                }

                String remark = jsonObject.optString("udf2");
                String id = String.valueOf(jsonObject.optInt("blobId"));
                NoDuesFormModel noDuesFormModel = new NoDuesFormModel();
                noDuesFormModel.setName(name);
                noDuesFormModel.setDate(date);
                noDuesFormModel.setRemark(remark);
                // The row's attachment is the blob id as text. It is "0" when the server sent
                // none, and that value is what the adapter would later pass to downloadFile.
                noDuesFormModel.setAttachment(id);
                noDuesFormModel.setReqId(reqId);
                noDuesFormList.add(noDuesFormModel);
            }
        } else {
            return;
        }
    }

    /**
     * POSTs the new request using the remarks, selected type and uploaded blob id held in fields.
     * The success and error callbacks both dismiss the progress dialog that savebtnForm opened.
     */
    private RequestQueue saveForm() throws JSONException, ParseException {
        String url = partUrl + "StudentServiceRequest";
        RequestQueue rq = SingletonRequestQueue.getInstance(this).getRequestQueue();
        currentdate = Utils.getCurrentDateyymmmdd();
        JSONObject jsonBody = new JSONObject();

        try {
            // requestStatus is always sent as 1 for a new request. serviceRequestType and blobId
            // are sent as text, as they are held, including "0" or "" when no type or attachment
            // was chosen.
            jsonBody.put("requestStatus", 1);
            jsonBody.put("udf2", descriptionString);
            jsonBody.put("serviceRequestType", selectedCategoryId);
            jsonBody.put("blobId", blobId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dialogsUtils.dismissProgressDialog();
                        // optString falls back to the default only when "udf3" is absent. A JSON
                        // null comes back as the text "null", which the check below maps to the
                        // same default message.
                        String msg = response.optString("udf3","No Dues Form Generated");
                        if(msg.equals("null")){
                            msg = "No Dues Form Generated";
                        }
                        Toast.makeText(NoDuesForm.this, msg, Toast.LENGTH_SHORT).show();
                        // Clears every part of the form, including the uploaded blob id, so the
                        // next submission does not reuse this attachment. It then reloads the list
                        // to show the new entry.
                        fileNameTv.setText("");
                        blobId="";
                        descriptionString = "";
                        editTextDescription.setText("");
                        editTextDescription.setHint("Remarks*");
                        imageView.setImageResource(0);
                        category_spinner.setSelection(0);
                        getFormDetails();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialogsUtils.dismissProgressDialog();
                Log.e("error", error.toString());
                Toast.makeText(NoDuesForm.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                // On failure the user is sent to DashboardsActivity; this activity is not finished
                // here.
                Intent intent = new Intent(NoDuesForm.this, DashboardsActivity.class);
                startActivity(intent);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(NoDuesForm.this);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        // The timeout is 100 s and there are zero retries, so Volley sends the POST once and never
        // repeats it after a timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2f));
        rq.add(request);
        return rq;
    }

    private void selectCamera() {
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the permission is denied, the tap only asks for it with request code 12.
                // The camera opens only on a tap made while permission is already granted.
                if (ContextCompat.checkSelfPermission(NoDuesForm.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(NoDuesForm.this, new String[]{Manifest.permission.CAMERA}, 12);
                } else {
                    cameraOnClick();
                }

            }
        });
    }

    /**
     * The photo name comes from the current time in yyyyMMdd_HHmmss form plus ".jpg". DCIM/Camera
     * is used when it exists, and the public Pictures folder otherwise. The path and name are
     * stored in fields because onActivityResult needs them once the camera returns.
     */
    private void cameraOnClick() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = timeStamp + ".jpg";

        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/Camera/");
        if (storageDir.exists()) {

            pictureImagePath = storageDir.getAbsolutePath() + "/" + imageFileName;
            File imageFileImg = new File(pictureImagePath);
            fileStr = imageFileName;
            // The FileProvider authority is the package name, so it must match the provider
            // declared in the manifest or getUriForFile throws.
            Uri imgUri = FileProvider.getUriForFile(NoDuesForm.this, getApplicationContext().getPackageName(), imageFileImg);
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
            startActivityForResult(takePictureIntent, TAKE_PICTURE);
        } else {
            storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            pictureImagePath = storageDir.getAbsolutePath() + "/" + imageFileName;
            File imageFileImg = new File(pictureImagePath);
            fileStr = imageFileName;
            Uri imgUri = FileProvider.getUriForFile(NoDuesForm.this, getApplicationContext().getPackageName(), imageFileImg);
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
            startActivityForResult(takePictureIntent, TAKE_PICTURE);
        }
    }

    private void selectGallery() {
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Android 13 and later use READ_MEDIA_IMAGES; older versions use
                // READ_EXTERNAL_STORAGE. Both the check and the EasyPermissions request below pick
                // the same permission.
                if (ContextCompat.checkSelfPermission(getApplicationContext(),
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? android.Manifest.permission.READ_MEDIA_IMAGES : android.Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    // Let the user pick a single image
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intent, SELECT_IMAGE);
                } else {
                    EasyPermissions.requestPermissions(NoDuesForm.this, "Access for storage", 1001, Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ? android.Manifest.permission.READ_EXTERNAL_STORAGE : android.Manifest.permission.READ_MEDIA_IMAGES);
                }

            }
        });
    }

    /**
     * Three separate checks handle camera, gallery and document results. Each path that gets a
     * file hands it to postImage together with a preview bitmap and a label.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap = null;
        // The camera wrote its photo to pictureImagePath, so that file is decoded for the preview
        // and uploaded directly. The 90 degree turn applies only to the ImageView, not to the
        // file.
        if (TAKE_PICTURE == requestCode && resultCode == RESULT_OK) {
            File imgFile = new File(pictureImagePath);
            String folderName = "File Name : " + fileStr;
            try {
                bitmap = decodeUri(Uri.fromFile(imgFile));
                imageView.animate().rotation(90);
            } catch (IOException e) {
                e.printStackTrace();
            }
            postImage(pictureImagePath, "image/jpeg", bitmap, folderName);

        }
        // Gallery content is copied under its display name into the app's external Downloads
        // folder, and that copy is what gets uploaded. An empty name from getFileName skips the
        // upload without any message.
        if (requestCode == SELECT_IMAGE && resultCode == RESULT_OK && data != null) {
            // Get the Image URI from Data
            Uri Imageuri = data.getData();
            if (Imageuri != null) {
                try (InputStream is = getContentResolver().openInputStream(Imageuri)) {
                    String fileName = getFileName(Imageuri);
                    if (!fileName.equals("")) {
                        File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + fileName);
                        OutputStream out = new FileOutputStream(file);
                        try {
                            // Create buffer for copying
                            byte[] buffer = new byte[Math.max(is.available(), 8192)];
                            int read;
                            while ((read = is.read(buffer)) != -1) {
                                out.write(buffer, 0, read);
                            }
                            out.flush();

                            String path = file.getAbsolutePath();
                            Log.d("path", path);
                            bitmap = decodeUri(Imageuri);
                            imageView.animate().rotation(0);
                            String folderName = fileName;

                            postImage(path, "image/jpeg", bitmap, folderName);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            out.close();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

        }

        // Only a single picked document is handled (clipData null). A null uri makes
        // openInputStream fail, and that failure ends up in the NullPointerException catch below.
        if ((requestCode == SELECT_PDF) && (resultCode == RESULT_OK) && (data != null)) {
            Uri pdfUri = data.getData();
            if (data.getClipData() == null) {
                try (InputStream is = getContentResolver().openInputStream(pdfUri)) {
                    String fileName = getFileName(pdfUri);
                    if (!fileName.equals("")) {
                        File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + fileName);
                        OutputStream out = new FileOutputStream(file);
                        try {
                            // Create buffer for copying
                            byte[] buffer = new byte[Math.max(is.available(), 8192)];
                            int read;
                            while ((read = is.read(buffer)) != -1) {
                                out.write(buffer, 0, read);
                            }
                            out.flush();
                            String path = file.getAbsolutePath();
                            Log.d("path", path);
                            bitmap = decodeUri(pdfUri);
                            imageView.animate().rotation(0);
                            // decodeUri usually gives null for documents, so the preview uses the
                            // bundled pdf drawable instead. The MIME type sent with the upload
                            // comes from Utils.documentType.
                            Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.pdf);
                            CompressImageUtil compressImageUtil = new CompressImageUtil();
                            String folderName = fileName;

                            postImage(path, Utils.documentType(getContentResolver(), pdfUri), bitmap1, folderName);
                            Log.d("path", path);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            out.close();
                        }

                    }

                } catch (IOException | NullPointerException e) {
                    e.printStackTrace();
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            closeFABMenu();
            Toast.makeText(getApplicationContext(), "User cancelled image capture",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads DISPLAY_NAME from the provider. Passing it through File.getName keeps only the last
     * part, so "docs/a.pdf" becomes "a.pdf", and "." or ".." are rejected. Returns "" when there
     * is no row, no usable name or an exception; callers treat "" as a skip.
     */
    private String getFileName(Uri uri) {
        String result = "";
        Cursor cursor = getContentResolver().query(uri, null, null, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                @SuppressLint("Range") String displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                String baseName = new File(displayName).getName();
                if (!baseName.equals(".") && !baseName.equals("..")) {
                    result = baseName;
                }
                Log.d("Display Name: ", displayName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private void postImage(String filePath, String fileType, Bitmap bitmap, String folderName) {
        // The upload URL includes contextId, batchId and userIdString as query parameters. The ids
        // after blobId are fixed at 0, and the token is left empty.
        String postImgUrl = withoutApiPartUrl + "data/onboarding/org?mode=1&oId=" + contextId + "&batchId=" + batchId + "&blobId=0&dpId=0&imgId=0&token=&CurrentUserId=" + userIdString;
        System.out.println(filePath);
        File file = new File(filePath);
        Ion.with(NoDuesForm.this)
                .load("POST", postImgUrl)
                .setTimeout(600000)
                .uploadProgressHandler(new ProgressCallback() {
                    @Override
                    public void onProgress(long uploaded, long total) {
                        progressBar2.setVisibility(View.VISIBLE);
                        hideLayout.setVisibility(View.VISIBLE);
                        progressView.setVisibility(View.VISIBLE);
                        int kb = 1024;
                        int p;
                        // For example, with total 5242880 and uploaded 2621440, p is 50, totalInMb
                        // is 5 and currentSizeMb is 2, so the labels read "2/5MB" and "50/" plus
                        // the bar maximum and "%".
                        long totalInMb = total / kb / kb;
                        long currentSizeInMB = uploaded / kb;
                        long currentSizeMb = currentSizeInMB / kb;
                        if (uploaded >= currentSizeInMB && currentSizeInMB >= currentSizeMb) {
                            // Long division by a total of 0 throws ArithmeticException. In that
                            // case the bar and labels show zero instead.
                            try {
                                p = (int) (100 * uploaded / total);
                            } catch (ArithmeticException e) {
                                progressBar2.setProgress(0);
                                percentage.setText(currentSizeMb + "/" + (int) totalInMb + "MB");
                                percentage1.setText("0" + "/" + progressBar2.getMax() + "%");
                                p = 0;
                            }
                            {
                                // Values of 100 or more are not drawn. The completion callback
                                // hides the progress views instead.
                                if (p < 100) {
                                    progressBar2.setProgress(p);
                                    percentage.setText(currentSizeMb + "/" + (int) totalInMb + "MB");
                                    percentage1.setText(p + "/" + progressBar2.getMax() + "%");
                                }
                            }
                        }
                    }
                })
                .setMultipartFile("image", fileType, file)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // do stuff with the result or error
                        try {
                            closeFABMenu();
                            // A null result means the upload failed and e is set. A body that is
                            // not JSON, or that has no "id", lands in the JSONException branch.
                            // Only the success path stores blobId and shows the preview and label.
                            if (result != null) {
                                JSONObject jsonObject = new JSONObject(result);
                                progressBar2.setVisibility(View.GONE);
                                progressBar1.setVisibility(View.GONE);
                                hideLayout.setVisibility(View.GONE);
                                progressView.setVisibility(View.GONE);
                                blobId = jsonObject.getString("id");
                                imageView.setImageBitmap(bitmap);
                                fileNameTv.setText(folderName);
                                Log.d("blob", blobId);
                                Toast.makeText(getApplicationContext(), "File upload.", Toast.LENGTH_SHORT).show();
                                dialogsUtils.dismissProgressDialog();
                            } else {
                                progressBar1.setVisibility(View.GONE);
                                hideLayout.setVisibility(View.GONE);
                                progressBar2.setVisibility(View.GONE);
                                progressView.setVisibility(View.GONE);
                                Toast.makeText(getApplicationContext(), "failed", Toast.LENGTH_SHORT).show();
                                dialogsUtils.dismissProgressDialog();
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Something went wrong.", Toast.LENGTH_SHORT).show();
                            progressBar1.setVisibility(View.GONE);
                            hideLayout.setVisibility(View.GONE);
                            progressBar2.setVisibility(View.GONE);
                            closeFABMenu();
                            dialogsUtils.dismissProgressDialog();
                        }
                        dialogsUtils.dismissProgressDialog();
                    }
                });
    }

    private void savebtnForm() {
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onClick(View view) {
                // Only the remarks text is validated here; selectedCategoryId and blobId are sent
                // as they stand. The connection is checked again at tap time, not just at startup.
                descriptionString = editTextDescription.getText().toString();
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent == true) {
                    if (!descriptionString.equals("") && !descriptionString.isEmpty()) {
                        // The dialog opened here stays up through the confirmation. "No" dismisses
                        // it, and on "Yes" the saveForm callbacks dismiss it.
                        dialogsUtils.showProgressDialogs(NoDuesForm.this, "");

                        AlertDialog.Builder builder = new AlertDialog.Builder(NoDuesForm.this);
                        builder.setMessage("Are you sure want generate No Dues Form?")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        try {
                                            saveForm();

                                        } catch (JSONException e) {
                                            // The listener cannot declare checked exceptions, so
                                            // any thrown by saveForm are rethrown unchecked.
                                            throw new RuntimeException(e);
                                        } catch (ParseException e) {
                                            throw new RuntimeException(e);
                                        }
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        //  Action for 'NO' Button
                                        dialog.dismiss();
                                        dialogsUtils.dismissProgressDialog();
                                    }
                                });
                        //Creating dialog box
                        AlertDialog alert = builder.create();
                        alert.show();

                    } else {
                        Toast.makeText(getApplicationContext(), R.string.all_fields_mandatory, Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    /**
     * Binds every view that the other methods touch. It hides the list and the progress area until
     * data arrives, and builds the base URLs from Url. partUrl and withApiPartUrl get the same
     * value.
     */
    private void initializeUi() {
        category_spinner = findViewById(R.id.category_spinner);
        editTextDescription = findViewById(R.id.edittext_description);
        buttonSubmit = findViewById(R.id.save_btn);
        attachment = findViewById(R.id.assignment_submit_attachments);
        camera = findViewById(R.id.assignment_submit_take_picture);
        gallery = findViewById(R.id.assignment_submit_gallery);
        docFile = findViewById(R.id.fab3);
        submit = findViewById(R.id.assignment_submit);
        imageView = findViewById(R.id.assignment_submit_gallery_img_view);
        backBtn = findViewById(R.id.base_activity_back);
        fileNameTv = findViewById(R.id.assignment_submit_file_name);
        recyclerView = findViewById(R.id.recycler_view_nodues);
        recyclerView.setVisibility(View.GONE);
        progressBar1 = findViewById(R.id.pb);
        percentage = findViewById(R.id.percentage);
        percentage1 = findViewById(R.id.percentage1);
        hideLayout = findViewById(R.id.hide_layout);
        progressBar2 = findViewById(R.id.progressBar);
        progressView = findViewById(R.id.progress_view);
        progressView.setVisibility(View.GONE);
        dialogsUtils = new DialogsUtils();
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        withoutApiPartUrl = apiUrl.volleyApiWithoutApiString();
        withApiPartUrl = apiUrl.volleyApi();
    }

    /**
     * Toggles the fan-out menu according to isAttachOpen.
     */
    private void selectAttachment() {
        attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isAttachOpen) {
                    showFABMenu();
                } else {
                    closeFABMenu();
                }
            }
        });
    }

    /**
     * Each option button moves up by a different dimension, so the three stack above the
     * attachment button. rotationBy turns relative to the current angle, so each open adds 180
     * degrees.
     */
    private void showFABMenu() {
        isAttachOpen = true;
        camera.setVisibility(View.VISIBLE);
        gallery.setVisibility(View.VISIBLE);
        docFile.setVisibility(View.VISIBLE);
        attachment.animate().rotationBy(180);
        camera.animate().translationY(-getResources().getDimension(R.dimen.card_margin_escort_5));
        gallery.animate().translationY(-getResources().getDimension(R.dimen.card_margin_escort_10));
        docFile.animate().translationY(-getResources().getDimension(R.dimen.card_margin_escort_15));
    }

    /**
     * Hides the options, moves them back to their rest position and turns the attachment button
     * back by 180 degrees. It is also called after uploads and cancels, not just from the toggle.
     */
    private void closeFABMenu() {
        isAttachOpen = false;
        camera.setVisibility(View.GONE);
        gallery.setVisibility(View.GONE);
        docFile.setVisibility(View.GONE);
        attachment.animate().rotationBy(-180);
        camera.animate().translationY(0);
        gallery.animate().translationY(0);
        docFile.animate().translationY(0);
    }

    private void getAppPreferences() {

        userIdString = AppPreferenceHandler.getUserId(this);
        accessToken = AppPreferenceHandler.getAccessToken(this);
        contextId = AppPreferenceHandler.getContextId(this);
        roleId = AppPreferenceHandler.getRoleId(this);
        userName = AppPreferenceHandler.getUserFullName(this);
        userMobile = AppPreferenceHandler.getUserMobileNo(this);
        userEmail = AppPreferenceHandler.getUserEmail(this);
        batchId = AppPreferenceHandler.getBatchIdStr(NoDuesForm.this);
    }

    private void selectBack() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * First fetches the blob's metadata (mode=1) to get its file name. Only a name that is
     * present, non-empty and not "null" is stored in preferences, and then the download starts
     * from the same blob URL without the mode parameter.
     */
    private RequestQueue getAssignmentFileName(String blobId) {
        String url = Constants.base_url + "fileblob/" + blobId + "?mode=1";
        RequestQueue rq = SingletonRequestQueue.getInstance(this).getRequestQueue();

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("fileName") && !jsonObject.getString("fileName").equals("") && !jsonObject.getString("fileName").equals("null")) {
                        AppPreferenceHandler.setFileNameToDownload(NoDuesForm.this, jsonObject.getString("fileName"));
                        // Android 14 and later use DownloadTaskU, Android 10 to 13 use
                        // DownloadTaskQ, and older versions use the DownloadFileFromURL task.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                            new DownloadTaskU(NoDuesForm.this).downloadFile(Utils.stringToURL(Constants.base_url + "fileblob/" + blobId));
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            new DownloadTaskQ(NoDuesForm.this).downloadFile(Utils.stringToURL(Constants.base_url + "fileblob/" + blobId));
                        } else {
                            new DownloadFileFromURL(NoDuesForm.this).execute(Constants.base_url + "fileblob/" + blobId);
                        }
                    } else {
                        Toast.makeText(NoDuesForm.this, "Unable to download this file", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(NoDuesForm.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(NoDuesForm.this);
            }
        };
        // With a 100 s timeout, 3 retries and multiplier 2, the four attempts wait 100 s, 300 s,
        // 900 s and 2700 s.
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2f));
        rq.add(request);
        return rq;
    }

    /**
     * INoDuesForm callback for a row's attachment; it passes the blob id straight to
     * getAssignmentFileName.
     */
    @Override
    public void downloadFile(String blobId) {
        getAssignmentFileName(blobId);
    }

    /**
     * INoDuesForm callback that downloads a form under a new name built from the current time in
     * milliseconds. Utils.downloadFile runs on an io thread, and the PDF viewer opens on the main
     * thread. doFinally dismisses the dialog whether the download succeeds or fails.
     */
    @Override
    public void downloadForm(String rfileBlobId, String rtitle) {
        dialogsUtils.showProgressDialogs(this, "Downloading form...");

        // RxJava 2 does not allow fromCallable to return null, so a null result from
        // Utils.downloadFile arrives as an error and shows the failure toast.
        Observable.fromCallable(() -> Utils.downloadFile(this, rfileBlobId,
                        ("NoDuesForm_" + Calendar.getInstance().getTimeInMillis() + ".pdf"), dialogsUtils))
                .subscribeOn(Schedulers.io())  // Perform download on background thread
                .observeOn(AndroidSchedulers.mainThread())  // Update UI on main thread
                .doFinally(() -> dialogsUtils.dismissProgressDialog())  // Dismiss dialog once complete
                .subscribe(file -> {
                    Utils.viewPdf(file, this, dialogsUtils);
                    Toast.makeText(this, "File downloaded successfully.", Toast.LENGTH_SHORT).show();
                }, error -> {
                    Toast.makeText(this, "Failed to download form: " + error.getMessage(), Toast.LENGTH_LONG).show();
                });
    }


    /**
     * The receiver is registered in onResume and unregistered in onPause so the two calls always
     * pair up. Unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //Register Receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.DownloadComplete);
        // From Android 12 (API 31) this calls the overload that takes an export flag; older
        // versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            registerReceiver(DownloadCompleteReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(DownloadCompleteReceiver, filter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //Unregister Receiver
        unregisterReceiver(DownloadCompleteReceiver);

    }

    /**
     * Listens for the Constants.DownloadComplete action, but only while the activity is resumed.
     */
    private BroadcastReceiver DownloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };


}
