/*
 * Lets a signed-in user raise a grievance: it fills a category spinner from a GET request, lets
 * the user attach a photo, gallery image or document, and posts the form with the attachment's id.
 * Attachments take their own path: a picker or camera result arrives in onActivityResult, the file
 * is copied or located on disk, and postImage uploads it with Ion and stores the returned id in
 * blobId. saveGrievance later reads blobId, the category id chosen in the spinner and the profile
 * values loaded by getAppPreferences. onCreate must bind the views in initializeUi before any
 * listener is attached, because every select method dereferences those fields.
 */
package com.norvetia.android.edumarshal.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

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
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AlertDialogUtils;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.CompressImageUtil;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.SpinnerSelectionAdapter;
import com.norvetia.android.edumarshal.model.SpinnerSelectionModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The fields are shared between click listeners, request callbacks and onActivityResult, so a
 * value such as blobId set by one upload is what the next submit sends.
 */
public class RaiseGrievanceActivity extends BaseClassActivity {

    /**
     * Retry settings for the category fetch: with Volley's DefaultRetryPolicy each retry grows the
     * timeout by itself times this multiplier, so 30000 ms becomes 90000, then 270000, then 810000
     * ms over the three retries.
     */
    public static final float VOLLEY_BACKUP_MULTI = 2.0F;
    public static final int VOLLEY_MAX_RETRIES = 3;
    public static final int VOLLEY_TIMEOUT = 30000;

    String userIdString,accessToken,contextId,roleId,userName,userMobile,userEmail,batchId,blobId,currentdate;
    ImageView backBtn,imageView;

    Button attachment,camera,gallery,docFile,submit,buttonSubmit;
    LinearLayout hideLayout;
    /**
     * Tracks whether the camera, gallery and document buttons are shown; the attachment button
     * toggles between the two states.
     */
    boolean isAttachOpen=false;
    /**
     * Request codes that tell the picker results apart in onActivityResult; SELECT_PDF covers
     * every document type offered by selectDoc, not only PDF.
     */
    private static final int SELECT_PDF = 1;
    private static final int SELECT_IMAGE = 1338;
    private final int TAKE_PICTURE=20;
    /**
     * pictureImagePath is the full path the camera app is asked to write to, and fileStr is just
     * its file name, shown once the upload succeeds; both are set before the camera intent starts
     * and read back when it returns.
     */
    String pictureImagePath="",fileStr ="";
    InternetDetector cd;
    ProgressBar progressBar2;
    TextView percentage,percentage1,fileNameTv;
    Url apiUrl;
    String partUrl,withoutApiPartUrl,withApiPartUrl;
    ProgressBar progressBar1;
    Dialog dialog1;
    String solutionString,descriptionString;
    /**
     * Item id of the spinner row last chosen; the placeholder row gives "0", and the value stays
     * empty until the spinner reports a selection.
     */
    String selectedCategoryId = "";
    DialogsUtils dialogsUtils;
    Spinner category_spinner;
    AlertDialogUtils alertDialogUtils;
    Boolean isInternetPresent = false;
    /**
     * Backing list of the category spinner; index 0 is the placeholder row and fetched categories
     * are appended after it, so a spinner position is also a list index.
     */
    private ArrayList<SpinnerSelectionModel> category;
    private SpinnerSelectionAdapter grievanceCategoryAdapter;

    private SpinnerSelectionAdapter categoryAdapter;
    EditText editTextDescription, editTextProposedSolution;

    /**
     * Uses the title passed by the launching screen under the key toolbarText; without that extra
     * the toolbar keeps its existing title.
     */
    private void setToolBarTitle() {
        Intent intent=getIntent();
        if(intent.hasExtra("toolbarText")){
            String textTitle=intent.getStringExtra("toolbarText");
            setToolBarTitleText(textTitle);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raise_grievance);
        setToolBarTitle();
        // initializeUi must come first: it binds every view and creates dialogsUtils, which the
        // listener setup and the progress dialog below dereference.
        initializeUi();
        getAppPreferences();
        selectAttachment();
        selectGallery();
        selectDoc();
        selectCamera();
        selectBack();

        // A view holds one click listener, so this one, set after selectBack, is the one that
        // runs: it opens the student grievance screen with the GRIEVANCE title instead of just
        // finishing.
        backBtn.setOnClickListener(view -> {
            Intent intent = new Intent(this, GrievanceStudentActivity.class);
            intent.putExtra("toolbarText", "GRIEVANCE");
            startActivity(intent);
        });

        // Showing a dialog on an activity that is finishing can throw a window token error, so the
        // check guards the dialogs shown during creation.
        if(!isFinishing()){
            dialogsUtils.showProgressDialogs(this,"Loading Details...");
        }

        alertDialogUtils = new AlertDialogUtils();
        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        // The category list is fetched only when online; offline, the spinner keeps just its
        // placeholder row and an alert explains why.
        if(isInternetPresent){
            getCategoryDetails();
        } else {
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            if (!isFinishing()) {
                alertDialogUtils.showAlert(this, "Alert",
                        "Please make sure internet connection is available", "Close");
            }
        }

        // Runs after the request is queued, but Volley delivers responses on the main thread after
        // onCreate returns, so the list built here already exists when receiveCategoryData appends
        // to it.
        selectCategory();

        savebtbGrievance();
    }

    private void selectDoc() {
        docFile.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // opening documents with multiples extension
                            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                            intent.setType("*/*");
                            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{
                                    "application/pdf",
                                    "application/vnd.ms-powerpoint",
                                    "application/msword"
                            });
                            // This replaces ACTION_OPEN_DOCUMENT set above, so the picker is
                            // launched with ACTION_GET_CONTENT and its result returns under
                            // SELECT_PDF.
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(intent, SELECT_PDF);
                        }
                    });
    }


    /**
     * Builds the spinner's list with the placeholder row and attaches the adapter and selection
     * listener; rows fetched later are added to this same list object.
     */
    private void selectCategory() {
        category = new ArrayList<>();
        SpinnerSelectionModel Model = new SpinnerSelectionModel();
        Model.setItemName("Select Category");
        Model.setItemId("0");
        Model.setSelected(false);
        category.add(Model);

        grievanceCategoryAdapter = new SpinnerSelectionAdapter(this, category);
        dialogsUtils.dismissProgressDialog();
        category_spinner.setAdapter(grievanceCategoryAdapter);

        category_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Clearing every flag before setting the chosen one keeps exactly one row marked;
                // choosing position 2 leaves only that row flagged and sets selectedCategoryId to
                // its id.
                category.forEach(student -> {
                    student.setSelected(false);
                });

                category.get(position).setSelected(true);
                selectedCategoryId = category.get(position).getItemId();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Fetches the categories with a GET on GrievanceDetail, passing the user id as organizationId
     * and x=0; the reply is parsed into the spinner list, and both success and failure close the
     * loading dialog. The returned queue is the shared singleton.
     */
    private RequestQueue getCategoryDetails() {

        userIdString = AppPreferenceHandler.getUserId(RaiseGrievanceActivity.this);
        String URL = partUrl + "GrievanceDetail?organizationId="+userIdString+"&x="+0;
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest getRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response) {

                try {
                    // A parse failure keeps any rows already added and still closes the dialog.
                    receiveCategoryData(response);
                    dialogsUtils.dismissProgressDialog();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    dialogsUtils.dismissProgressDialog();
                }
                Log.d("response",response);
                dialogsUtils.dismissProgressDialog();
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(getApplicationContext(), R.string.api_error
                        , Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                // Shared headers from Utils are attached here, as they are to the submit request.
                return Utils.getHeaders(RaiseGrievanceActivity.this);
            }
        };
        getRequest.setRetryPolicy(new DefaultRetryPolicy(
                VOLLEY_TIMEOUT,
                VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI));
        queue.add(getRequest);
        return queue;
    }

    /**
     * Expects a JSON array of objects, each with userGroupId and groupName, and turns each into a
     * spinner row. A missing key throws JSONException at that element, so earlier elements stay in
     * the list and later ones are skipped; an empty array adds nothing.
     */
    private void receiveCategoryData(String res) throws JSONException, ParseException {

        JSONArray jsonArray = new JSONArray(res);
        if(jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String id = jsonObject.getString("userGroupId");
                String name = jsonObject.getString("groupName");

                SpinnerSelectionModel Model = new SpinnerSelectionModel();
                Model.setItemId(id);
                Model.setItemName(name);

                category.add(Model);
            }
        }
    }

    /**
     * Posts the grievance as JSON to GrievanceDetail: the description goes out as subjectGrievance
     * and the proposed solution as achievement, together with the category id, today's date from
     * Utils and the profile fields loaded at start.
     */
    private RequestQueue saveGrievance() throws JSONException, ParseException {


        String URL = partUrl + "GrievanceDetail";
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue(); // this = context

        currentdate = Utils.getCurrentDateyymmmdd();

        JSONArray fileArray = new JSONArray();
        // Only the last uploaded attachment is sent, because each successful upload overwrites
        // blobId; with no upload the blobIdsList key is left out rather than sent empty.
        if(blobId != null && !blobId.isEmpty()){
            fileArray.put(blobId);
        }

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("email", userEmail);
            jsonObject.put("name", userName);
            jsonObject.put("phoneNo", userMobile);
            jsonObject.put("grievancePositionMode", 1);
            jsonObject.put("grievanceDate", currentdate);
            jsonObject.put("achievement", solutionString);
            jsonObject.put("subjectGrievance", descriptionString);
            jsonObject.put("grievanceDetailMode", selectedCategoryId);

            if(fileArray.length() != 0){
                jsonObject.put("blobIdsList", fileArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Success returns to the student grievance list, and failure shows the internet error
        // toast and opens the dashboard.
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonObject,
        new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response) {
                dialogsUtils.dismissProgressDialog();
                Toast.makeText(RaiseGrievanceActivity.this, "Raised Grievance", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(RaiseGrievanceActivity.this, GrievanceStudentActivity.class);
                startActivity(intent);
            }
        }, new Response.ErrorListener()
        {

                @Override
                public void onErrorResponse(VolleyError error) {
                    dialogsUtils.dismissProgressDialog();
                    Log.e("error", error.toString());
                    Toast.makeText(RaiseGrievanceActivity.this, R.string.internet_error
                            , Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(RaiseGrievanceActivity.this, DashboardsActivity.class);
                    startActivity(intent);
                }
            }){
                @Override
                public Map<String, String> getHeaders() {
                    return Utils.getHeaders(RaiseGrievanceActivity.this);
                }

                @Override
                public String getBodyContentType() {
                    return "application/json";
                }
            };

            // A 100000 ms timeout with zero retries means Volley sends this POST once and never
            // resends it after a timeout, so retries cannot deliver the same grievance twice.
            getRequest.setRetryPolicy(new DefaultRetryPolicy(
                    100000,
                    0,
                    VOLLEY_BACKUP_MULTI));
            queue.add(getRequest);
            return queue;
    }

    /**
     * When the camera permission is denied, a tap only requests it under code 12; only when it is
     * already granted does the tap open the camera.
     */
    private void selectCamera() {
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ContextCompat.checkSelfPermission(RaiseGrievanceActivity.this,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(RaiseGrievanceActivity.this,
                            new String[] {Manifest.permission.CAMERA},12);
                } else {
                    cameraOnClick();
                }
            }
        });
    }


    /**
     * Names the photo from the current time in the yyyyMMdd_HHmmss pattern plus .jpg and asks the
     * camera app to write it to DCIM/Camera, or to Pictures when that folder is absent.
     */
    private void cameraOnClick() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        Date date = new Date();
        String timeStamp = dateFormat.format(date);
        String imageFileName = timeStamp + ".jpg";
        File path= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM
                + "/Camera/");
        if(path.exists()) {
            pictureImagePath = path.getAbsolutePath() + "/" + imageFileName;
            File imageFile = new File(pictureImagePath);
            Uri outputFileUri;
            fileStr =imageFileName;
            // The authority passed is the package name, so a FileProvider with that authority
            // whose paths cover the chosen folder must be declared; otherwise getUriForFile throws
            // IllegalArgumentException.
            outputFileUri = FileProvider.getUriForFile(RaiseGrievanceActivity.this,
                    getApplicationContext().getPackageName(), imageFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT the camera writes the full image to that file, so the result is
            // read back from pictureImagePath rather than from the returned intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            startActivityForResult(intent, TAKE_PICTURE);
        }
        else{
            pictureImagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + imageFileName;
            File imageFile = new File(pictureImagePath);
            Uri outputFileUri;
            fileStr= imageFileName;
            outputFileUri = FileProvider.getUriForFile(RaiseGrievanceActivity.this,
                    getApplicationContext().getPackageName(), imageFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            startActivityForResult(intent, TAKE_PICTURE);
        }
    }

    private void selectGallery() {
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Check for the external storage permission
                if (ContextCompat.checkSelfPermission(getApplicationContext(),
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                                Manifest.permission.READ_MEDIA_IMAGES :
                                Manifest.permission.READ_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED) {

                    // Create an intent to open the gallery
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    // Single selection only, so the result carries one Uri in getData.
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intent, SELECT_IMAGE);
                } else {
                    EasyPermissions.requestPermissions(
                            RaiseGrievanceActivity.this,
                            "Access for storage",
                            1001,
                            Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ?
                                    Manifest.permission.READ_EXTERNAL_STORAGE :
                                    Manifest.permission.READ_MEDIA_IMAGES
                    );
                }

            }
        });
    }


    /**
     * Handles the three picker results, each ending in postImage with a local file path, a MIME
     * type, a preview bitmap and the text for the name view. The last else-if belongs to the
     * document branch, so a cancelled result from any picker, camera included, shows the same
     * cancelled toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (TAKE_PICTURE==requestCode && resultCode == RESULT_OK) {
            File picFile = new File(pictureImagePath);
            Uri pictureFileUri = Uri.fromFile(picFile);
            Bitmap bitmap = null;

            String fileNameText = "File Name : " + fileStr;
            try {
                // Decoding the full photo gives the preview; if the file is missing the bitmap
                // stays null, the upload still runs, and a successful upload then clears the
                // preview.
                bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(pictureFileUri));
                // The preview view is turned 90 degrees for camera photos only.
                imageView.animate().rotation(90);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            postImage(pictureImagePath,"image/jpeg",bitmap,fileNameText);
        }

        if(requestCode == SELECT_IMAGE && resultCode == RESULT_OK && data != null)
        {
            Uri selectedImage = data.getData();
            if (selectedImage != null) {
                OutputStream output = null;
                try (InputStream iStream = getContentResolver().openInputStream(selectedImage)) {
                    // The display name becomes the local file name; an empty name, from a missing
                    // row or a name of . or .., skips the upload.
                    String fileName = getFileName(selectedImage);
                    if(!fileName.equals("")){
                        // The content Uri is copied into the app's own Downloads folder so Ion can
                        // upload a real File; a file of the same name there is overwritten.
                        File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + fileName);
                        output = new FileOutputStream(file);
                        try {
                            byte[] buffer = new byte[8192];
                            int read = -1;
                            while ((read = iStream.read(buffer)) != -1) {
                                output.write(buffer, 0, read);
                            }
                            output.flush();
                            String pathStr= file.getAbsolutePath();
                            Log.d("path",pathStr);
                            Bitmap bitmap;
                            // The first stream was read to its end by the copy, so a second stream
                            // is opened to decode the preview.
                            try (InputStream bitmapStream = getContentResolver().openInputStream(selectedImage)) {
                                bitmap = BitmapFactory.decodeStream(bitmapStream);
                            }
                            // Gallery images are always sent as image/jpeg, whatever their real
                            // format.
                            postImage(pathStr,"image/jpeg",bitmap,fileName);
                        } catch (IOException ieo) {
                            ieo.printStackTrace();
                        } finally {
                            output.close();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }

        if (requestCode == SELECT_PDF && resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            // Only a single-document result is handled; when the picker returns a ClipData nothing
            // is uploaded.
            if (data.getClipData() == null) {
                OutputStream output = null;
                try (InputStream iStream = getContentResolver().openInputStream(selectedImage)) {
                    String fileName = getFileName(selectedImage);

                    if (!fileName.equals("")) {
                        File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + fileName);
                        output = new FileOutputStream(file);

                        try {
                            byte[] buffer = new byte[8192];
                            int read;

                            while ((read = iStream.read(buffer)) != -1) {
                                output.write(buffer, 0, read);

                            }

                            output.flush();
                            String pathStr = file.getAbsolutePath();

                            Log.d("path", pathStr);
                            try (InputStream decodeStream = getContentResolver().openInputStream(selectedImage)) {
                                BitmapFactory.decodeStream(decodeStream);
                            }
                            // Documents get a fixed PDF icon as their preview, while the MIME type
                            // sent comes from Utils.documentType for the chosen Uri.
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pdf);
                            CompressImageUtil imageCompressionUtil = new CompressImageUtil();
                            postImage(pathStr, Utils.documentType(getContentResolver(), selectedImage), bitmap, fileName);
                            Log.d("path", pathStr);
                        } catch (IOException ieo) {
                            ieo.printStackTrace();
                        } finally {
                            output.close();
                        }
                    }
                } catch (IOException | NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }else if (resultCode == RESULT_CANCELED) {
            Toast.makeText(getApplicationContext(),"User cancelled image capture",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the OpenableColumns display name of the first cursor row; returns an empty string when
     * the query gives no row or fails, and closes the cursor in every case.
     */
    private String getFileName(Uri uri) {
        String result = "";
        final Cursor cursor = getContentResolver().query(uri, null, null, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                result = toBaseName(cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
                Log.d("Display Name: ", result);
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

    /**
     * Keeps only the last path segment so a provider-supplied name cannot place the copy outside
     * the Downloads folder: a/b/report.pdf gives report.pdf and ../x.pdf gives x.pdf, while . and
     * .. become empty and null passes through as null.
     */
    private static String toBaseName(String name) {
        if (name == null) {
            return null;
        }
        String base = new File(name).getName();
        if (base.equals(".") || base.equals("..")) {
            return "";
        }
        return base;
    }


    /**
     * Uploads one file as the multipart field image to the onboarding endpoint, scoped by
     * contextId, batchId and the user id, while the progress views track it. On a JSON reply the
     * id field becomes blobId for the next submit, and only then are the preview and file name
     * shown; a null reply, from a failed request, hides the progress and shows failed.
     */
    private void postImage(String pathStr, String type, Bitmap bitmap, String fileNameText) {

        String uploadUrl = withoutApiPartUrl+"data/onboarding/org?mode=1&oId="+contextId+"&batchId="+batchId+"&blobId=0&dpId=0&imgId=0&token=&CurrentUserId="+userIdString;
        System.out.println(pathStr);
        File newFile = new File(pathStr);


        Ion.with(RaiseGrievanceActivity.this)
                .load("POST", uploadUrl)
                .setTimeout(600000)
                .uploadProgressHandler((downloaded, total) ->  {
                    progressBar2.setVisibility(View.VISIBLE);
                    hideLayout.setVisibility(View.VISIBLE);
                    long nKb = downloaded / 1024;
                    long nMb = nKb / 1024;

                    long tKb = total / 1024;
                    long tMb = tKb / 1024;
                    int percentage_int = 0;

                    // Both checks hold for any non-negative byte count, since a count is never
                    // below itself divided by 1024, so progress is computed on every callback.
                    if (downloaded >= nKb) {
                        if (nKb >= nMb) {
                            try {
                                // Long arithmetic keeps 100 * downloaded from overflowing: 524288
                                // of 2097152 bytes gives 25, shown as 0/2MB and as 25 over the
                                // bar's max. A total of 0 throws ArithmeticException and shows 0.
                                percentage_int = (int) (100 * downloaded / total);
                            } catch (ArithmeticException e) {
                                percentage_int = 0;
                                progressBar2.setProgress(percentage_int);
                                percentage.setText(nMb + "/" + tMb + "MB");
                                percentage1.setText("0/" + progressBar2.getMax() + "%");
                            }
                            // At 100 the labels keep their last value; the completion callback
                            // hides the views when the reply arrives.
                            if (percentage_int < 100) {
                                progressBar2.setProgress(percentage_int);
                                percentage.setText(nMb + "/" + tMb + "MB");
                                percentage1.setText(percentage_int + "/" + progressBar2.getMax() + "%");
                            }
                        }
                    }
                })
                .setMultipartFile("image", type, newFile)
                .asString()
                .setCallback(new FutureCallback<String>() {


                    @Override
                    public void onCompleted(Exception e, String info) {
                        try {

                            if(info!= null){
                                JSONObject obj = new JSONObject(info);
                                progressBar2.setVisibility(View.GONE);
                                progressBar1.setVisibility(View.GONE);
                                hideLayout.setVisibility(View.GONE);
                                // getString throws JSONException if the reply has no id, which
                                // lands in the catch with its own toast.
                                blobId = obj.getString("id");

                                imageView.setImageBitmap(bitmap);
                                fileNameTv.setText(fileNameText);
                                Log.d("blob",blobId);

                                Toast.makeText(getApplicationContext(), "File upload.", Toast.LENGTH_SHORT).show();
                                dialogsUtils.dismissProgressDialog();

                            }else {
                                progressBar1.setVisibility(View.GONE);
                                hideLayout.setVisibility(View.GONE);
                                progressBar2.setVisibility(View.GONE);
                                Toast.makeText(getApplicationContext(), "failed", Toast.LENGTH_SHORT).show();
                                dialogsUtils.dismissProgressDialog();
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Something went wrong.", Toast.LENGTH_SHORT).show();
                            progressBar1.setVisibility(View.GONE);
                            hideLayout.setVisibility(View.GONE);
                            progressBar2.setVisibility(View.GONE);
                            dialogsUtils.dismissProgressDialog();
                        }
                        dialogsUtils.dismissProgressDialog();
                    }
                });

    }

    /**
     * Wires the submit button: reads both text fields, checks connectivity again at tap time, and
     * asks for confirmation before posting.
     */
    private void savebtbGrievance() {
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                descriptionString = editTextDescription.getText().toString();
                solutionString = editTextProposedSolution.getText().toString();

                isInternetPresent = cd.isConnectingToInternet();

                if(isInternetPresent){

                    // Both fields must be non-empty, and a solution typed as the text null is also
                    // refused.
                    if(!descriptionString.equals("") && !descriptionString.isEmpty() && !solutionString.equals("null") && !solutionString.isEmpty()){

                        // The progress dialog is shown before the confirmation; No closes it, and
                        // Yes leaves it to the submit request's listeners to close.
                        dialogsUtils.showProgressDialogs(RaiseGrievanceActivity.this, "");

                        new AlertDialog.Builder(RaiseGrievanceActivity.this)
                                .setMessage("Are you sure want to raise this grievance?")
                                .setCancelable(false)
                                .setPositiveButton("Yes",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    saveGrievance();
                                                } catch (JSONException e) {
                                                    throw new RuntimeException(e);
                                                } catch (ParseException e) {
                                                    throw new RuntimeException(e);
                                                }
                                            }
                                        }).setNegativeButton("No",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                dialogsUtils.dismissProgressDialog();
                                            }
                                        })
                                .show();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.all_fields_mandatory
                                , Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), R.string.internet_error
                            , Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initializeUi() {

        category_spinner = (Spinner) findViewById(R.id.category_spinner);
        editTextDescription = (EditText) findViewById(R.id.edittext_description);
        editTextProposedSolution = (EditText) findViewById(R.id.edittext_proposed_solution);
        buttonSubmit = (Button) findViewById(R.id.save_btn);
        attachment = findViewById(R.id.assignment_submit_attachments);
        camera = findViewById(R.id.assignment_submit_take_picture);
        gallery = findViewById(R.id.assignment_submit_gallery);
        docFile = findViewById(R.id.fab3);
        submit = findViewById(R.id.assignment_submit);
        imageView = findViewById(R.id.assignment_submit_gallery_img_view);
        backBtn = findViewById(R.id.base_activity_back);
        fileNameTv = findViewById(R.id.assignment_submit_file_name);
        progressBar1 = findViewById(R.id.pb);
        percentage = findViewById(R.id.percentage);
        percentage1 = findViewById(R.id.percentage1);
        hideLayout = findViewById(R.id.hide_layout);
        progressBar2 = findViewById(R.id.progressBar);

        // partUrl and withApiPartUrl both come from volleyApi, while uploads build their URL from
        // withoutApiPartUrl instead.
        dialogsUtils = new DialogsUtils();
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        withoutApiPartUrl = apiUrl.volleyApiWithoutApiString();
        withApiPartUrl = apiUrl.volleyApi();
    }

    /**
     * Each tap flips isAttachOpen, so taps alternate between opening and closing the three
     * attachment buttons.
     */
    private void selectAttachment() {
        attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAttachOpen) {
                    showFABMenu();
                } else {
                    closeFABMenu();
                }
            }
        });
    }

    /**
     * Stacks the buttons upward by three growing dimension offsets so they do not overlap, and
     * turns the attachment button half a turn; closeFABMenu undoes both, so two taps bring it back
     * to its starting angle.
     */
    private void showFABMenu() {
        isAttachOpen=true;
        camera.setVisibility(View.VISIBLE);
        gallery.setVisibility(View.VISIBLE);
        docFile.setVisibility(View.VISIBLE);

        attachment.animate().rotationBy(180);
        camera.animate().translationY(-getResources().getDimension(R.dimen.card_margin_escort_5));
        gallery.animate().translationY(-getResources().getDimension(R.dimen.card_margin_escort_10));
        docFile.animate().translationY(-getResources().getDimension(R.dimen.card_margin_escort_15));
    }

    private void closeFABMenu() {
        isAttachOpen=false;
        camera.setVisibility(View.GONE);
        gallery.setVisibility(View.GONE);
        docFile.setVisibility(View.GONE);

        attachment.animate().rotationBy(-180);
        camera.animate().translationY(0);
        gallery.animate().translationY(0);
        docFile.animate().translationY(0);

    }

    /**
     * Reads the profile and scope values once at start; saveGrievance and postImage use these
     * copies, so preference changes are not seen until onCreate runs again, though
     * getCategoryDetails reads the user id afresh.
     */
    private void getAppPreferences() {
        userIdString = AppPreferenceHandler.getUserId(this);
        accessToken = AppPreferenceHandler.getAccessToken(this);
        contextId = AppPreferenceHandler.getContextId(this);
        roleId = AppPreferenceHandler.getRoleId(this);
        userName = AppPreferenceHandler.getUserFullName(this);
        userMobile = AppPreferenceHandler.getUserMobileNo(this);
        userEmail = AppPreferenceHandler.getUserEmail(this);
        batchId = AppPreferenceHandler.getBatchIdStr(this);
    }

    /**
     * Finishes this screen only, with no result returned to the caller.
     */
    private void selectBack() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RaiseGrievanceActivity.this.finish();
            }
        });
    }
}
