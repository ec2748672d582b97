/*
 * Lets a student attach one file to an assignment, upload it, and then submit a text answer that
 * refers to the stored file. onCreate reads the assignment details from the launching intent,
 * loads session values from preferences and wires the buttons. Each picker returns through
 * onActivityResult, which copies or locates the file and hands it to postImage, a multipart upload
 * with Ion. On success the upload stores the returned id in blobId and shows the file name, and
 * only then can the submit button reach postDescription, which posts JSON through Volley and
 * returns to the assignment list.
 */
package com.norvetia.android.edumarshal.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.CompressImageUtil;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Shares state across callbacks: pictureImagePath and fileStr carry the camera target across the
 * capture round trip, and blobId carries the upload result into the later submit.
 */
public class AssignmentSubmitActivity extends BaseClassActivity {
    Button attachment,camera,gallery,docFile,submit;
    /**
     * Request code that onActivityResult matches to handle the camera result.
     */
    private final int TAKE_PICTURE = 20;
    /**
     * blobId starts empty and is only filled by a successful upload response; postDescription
     * parses it and currentListId as integers.
     */
    String title = "",content = "",subject = "",currentListId = "",accessToken,
            userIdString,contextId,roleId,batchId,fileStr = "",pictureImagePath = "",withoutApiPartUrl,withApiPartUrl,
            blobId = "";
    TextView subjectTv,titleTv,contentTv,fileNameTv,percentage,percentage1,toolbarName;
    EditText descriptionTv;
    ImageView imageView,backBtn;
    LinearLayout hideLayout;
    private Context context;
    /**
     * Request codes for the image picker and the document picker; onActivityResult branches on
     * them.
     */
    private static final int SELECT_IMAGE = 1338;
    private static final int SELECT_PDF = 1;
    /**
     * dialogsUtils is dismissed when an upload finishes, while dialogsUtils2 wraps the submit
     * dialog shown in SelectSubmit and dismissed by postDescription's listeners.
     */
    DialogsUtils dialogsUtils,dialogsUtils2;
    InternetDetector cd;
    ProgressBar progressBar1,progressBar2;
    Dialog dialog1;
    Boolean isInternetPresent = false;
    Url apiUrl;
    String returnType = "";
    /**
     * True while the camera, gallery and document buttons are fanned out; showFABMenu and
     * closeFABMenu keep it in step with their visibility.
     */
    boolean isAttachOpen = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_submit);
        // Views and base URLs must be bound before setData and the listener setup below
        // dereference them.
        initialization();
        Intent i  = getIntent();
        title = i.getStringExtra("title");
        content = i.getStringExtra("content");
        subject = i.getStringExtra("subject");
        currentListId = i.getStringExtra("currentListId");
        // The "return" extra picks the back destination: "1" goes to the assignment list and "2"
        // to the study material list.
        returnType = i.getStringExtra("return");
        Log.d("currentListId",currentListId);
        setData();
        // Loads user, token, context, role and batch ids, which both network calls read later.
        getAppPreferences();
        // Opens the menu here; onResume then calls closeFABMenu, so the screen first appears with
        // the menu collapsed.
        showFABMenu();
        // setOnClickListener replaces the listener that initialization set on the attachment and
        // back buttons, so these anonymous listeners are the ones that run.
        selectAttachment();
        selectBack();
        selectGallery();
        selectDoc();
        selectCamera();
        SelectSubmit();
    }

    private void selectDoc() {
        docFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // setAction below replaces ACTION_OPEN_DOCUMENT with ACTION_GET_CONTENT, so the
                // picker actually runs as a get-content request.
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/pdf","application/vnd.ms-powerpoint","application/msword"});
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent,SELECT_PDF);
            }
        });
    }

    private void SelectSubmit() {
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked again on every tap, not cached from startup.
                cd = new InternetDetector(getApplicationContext());
                isInternetPresent = cd.isConnectingToInternet();
                String descriptionStr = descriptionTv.getText().toString();
                String file = fileNameTv.getText().toString();
                // Checks run in order: description, then attached file, then network. fileNameTv
                // is only filled in postImage's success callback, so a non-empty name means blobId
                // has been set.
                if (descriptionStr.equals(""))
                    Toast.makeText(getApplicationContext(), "Please enter some Description", Toast.LENGTH_LONG).show();
                else if (file.equals(""))
                    Toast.makeText(getApplicationContext(), "Please Upload picture ", Toast.LENGTH_LONG).show();
                else if (isInternetPresent) {
                    // The dialog stays up until postDescription's success or error listener
                    // dismisses it.
                    dialogsUtils2.showProgressDialogs(AssignmentSubmitActivity.this, "Sending, please wait....");
                    postDescription();
                }else {
                    Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void selectCamera() {
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When permission is denied this tap only asks for it (request code 12); the
                // capture starts on a later tap once permission is granted.
                if (ContextCompat.checkSelfPermission(AssignmentSubmitActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(AssignmentSubmitActivity.this, new String[]{Manifest.permission.CAMERA}, 12);
                } else
                    cameraOnClick();
            }
        });
    }

    private void cameraOnClick() {

        // The name is a second-resolution timestamp plus ".jpg", for example 15 characters of
        // digits and underscore followed by the extension, so two captures in the same second get
        // the same name.
        String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
        // Uses the public DCIM/Camera folder when it exists and otherwise falls back to the public
        // Pictures folder.
        File filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/Camera/");
        if (filePath.exists()) {
            pictureImagePath = filePath.getAbsolutePath() + "/" + fileName;
            File file = new File(pictureImagePath);
            // Kept so onActivityResult can label the captured image with its bare file name.
            fileStr = fileName;
            // The FileProvider authority is the package name, so the manifest's provider must
            // declare that authority and cover these directories.
            Uri outputFileUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName(), file);
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT the camera writes the full image to this file, which is why the
            // result branch reads pictureImagePath instead of the returned intent.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            startActivityForResult(cameraIntent, TAKE_PICTURE);
        } else {
            pictureImagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + fileName;
            File file = new File(pictureImagePath);
            fileStr = fileName;
            Uri outputFileUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName(), file);
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            startActivityForResult(cameraIntent, TAKE_PICTURE);
        }
    }

    private void selectGallery() {
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The permission checked depends on the API level: READ_MEDIA_IMAGES from API 33
                // (TIRAMISU) on, READ_EXTERNAL_STORAGE below it. Without it, EasyPermissions asks
                // with request code 1001 and the picker is not opened on this tap.
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? android.Manifest.permission.READ_MEDIA_IMAGES : android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    // Asks for a single image; onActivityResult ignores results that carry
                    // ClipData.
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intent, SELECT_IMAGE);
                } else
                    EasyPermissions.requestPermissions(AssignmentSubmitActivity.this, "Access for storage",
                            1001, Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_EXTERNAL_STORAGE : Manifest.permission.READ_MEDIA_IMAGES);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera branch does not need data, because the image was written to pictureImagePath.
        if (TAKE_PICTURE == requestCode && RESULT_OK == resultCode) {
            File imgFile = new File(pictureImagePath);
            // Camera uploads are labelled with a "File Name : " prefix, while gallery and document
            // uploads show the bare display name.
            String fileNameStr = "File Name : " + fileStr;
            Bitmap myBitmap = null;
            // If the stream cannot be opened or decoded, myBitmap stays null and the upload still
            // runs, so the preview is then set to null.
            try (InputStream imgStream = getContentResolver().openInputStream(Uri.fromFile(imgFile))) {
                myBitmap = BitmapFactory.decodeStream(imgStream);
                // Rotates the preview view by 90 degrees; the bitmap itself is not rotated.
                imageView.animate().rotation(90);
            } catch (IOException e) {
                e.printStackTrace();
            }
            postImage(pictureImagePath, "image/jpeg", myBitmap, fileNameStr);

        }

        // Gallery results need a non-null intent because the picked item arrives as its data Uri.
        if (requestCode == SELECT_IMAGE && resultCode == RESULT_OK && null != data) {
            Uri uri = data.getData();
            Bitmap bitmap;

            if (null == data.getClipData()) {
                try (InputStream inputStream = getContentResolver().openInputStream(uri)) {
                    // An empty display name skips the copy and the upload without any message.
                    String nameOfFile = getFileName(uri);
                    if (!nameOfFile.equals("")) {
                        // May throw for a name that resolves outside the app's Downloads folder;
                        // the outer catch logs it and drops the pick.
                        File outFile = downloadsFile(nameOfFile);
                        OutputStream outputStream = new FileOutputStream(outFile);

                        try {
                            // available() may report 0, so keep the buffer non-empty
                            byte[] buffer = new byte[Math.max(inputStream.available(), 8192)];
                            // read returns -1 at end of stream, which ends the copy.
                            for (int i = 0; (i = inputStream.read(buffer)) != -1; ) {
                                outputStream.write(buffer, 0, i);
                            }
                            outputStream.flush();
                            String path = outFile.getAbsolutePath();
                            Log.d("path", path);
                            // The Uri is opened again because the first stream was used up by the
                            // copy.
                            try (InputStream bitmapStream = getContentResolver().openInputStream(uri)) {
                                bitmap = BitmapFactory.decodeStream(bitmapStream);
                            }
                            // Uploads the local copy and always declares image/jpeg, whatever
                            // format was picked.
                            postImage(path, "image/jpeg", bitmap, nameOfFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            outputStream.close();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }




        // Same copy-then-upload flow as the gallery branch, but for the document picker.
        if (requestCode == SELECT_PDF&&resultCode == RESULT_OK&&null != data) {
            Uri uril = data.getData();
            Bitmap bitmap;

            if (null == data.getClipData()) {
                try (InputStream inputStream = getContentResolver().openInputStream(uril)) {
                    String nameOfrecord = getFileName(uril);
                    if (!nameOfrecord.equals("")) {
                        File outFile = downloadsFile(nameOfrecord);
                        OutputStream outputStream = new FileOutputStream(outFile);

                        try {
                            // available() may report 0, so keep the buffer non-empty
                            byte[] buffer = new byte[Math.max(inputStream.available(), 8192)];
                            for (int i = 0; (i = inputStream.read(buffer)) != -1; ) {
                                outputStream.write(buffer, 0, i);
                            }
                            outputStream.flush();
                            String path = outFile.getAbsolutePath();
                            Log.d("path", path);
                            try (InputStream bitmapStream = getContentResolver().openInputStream(uril)) {
                                bitmap = BitmapFactory.decodeStream(bitmapStream);
                            }
                            // Documents show the bundled pdf drawable as their preview, whatever
                            // the file type.
                            Bitmap bitmapl = BitmapFactory.decodeResource(getResources(), R.drawable.pdf);
                            CompressImageUtil compressImageUtil = new CompressImageUtil();
                            // The part's MIME type comes from the content resolver through
                            // Utils.documentType instead of being fixed.
                            postImage(path, Utils.documentType(getContentResolver(), uril), bitmapl, nameOfrecord);
                            Log.d("path", path);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            outputStream.close();
                        }
                    }
                } catch (IOException | NullPointerException e) {
                    e.printStackTrace();
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            Toast.makeText(getApplicationContext(), "User cancelled image capture", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Resolves a picked display name to a file in the app-specific external Downloads folder. An
     * existing file with the same name is overwritten by the caller's FileOutputStream.
     */
    private File downloadsFile(String name) throws IOException {
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File outFile = new File(dir, name);
        // Compares canonical paths so that names containing ".." cannot leave the folder. For
        // example "a.pdf" resolves to Download/a.pdf and passes, while "../a.pdf" resolves beside
        // Download and fails. The trailing separator stops a sibling folder such as Download2 from
        // passing the prefix test.
        if (!outFile.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
            throw new IOException("Invalid file name: " + name);
        }
        return outFile;
    }

    /**
     * Returns the provider's DISPLAY_NAME from the first row, or "" when the cursor is null or
     * empty or any exception occurs; the cursor is always closed in finally.
     */
    private String getFileName(Uri uri) {
        String fileName = "";
        Cursor cursor = getContentResolver().query(uri, null, null, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                fileName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                Log.d("Display Name: ", fileName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return fileName;
    }

    private void postImage(String filePath, String type, final Bitmap bitmap, final String fileName) {
        // The upload endpoint takes the org (contextId), batch and current user as query
        // parameters, with zeros for the blob, dp and image ids and an empty token.
        String uri = withoutApiPartUrl + "data/onboarding/org?mode=1&oId=" + contextId + "&batchId=" + batchId + "&blobId=0&dpId=0&imgId=0&token=&CurrentUserId=" + userIdString;
        System.out.println(filePath);
        File file = new File(filePath);

        Ion.with(this)
                .load("POST", uri)
                .setTimeout(100 * 60 * 100).uploadProgressHandler(new com.koushikdutta.ion.ProgressCallback() {
            @Override
            public void onProgress(long downloaded, long total) {
                progressBar2.setVisibility(View.VISIBLE);
                hideLayout.setVisibility(View.VISIBLE);
                // Sizes use integer division by 1024 twice. Example: total 5242880 bytes gives 5
                // MB, downloaded 2621440 gives 2 MB (2.5 truncated), and percent is
                // 2621440*100/5242880 = 50, shown as "2/5MB".
                long totalSizeKb = total / 1024;
                long textSizeKb = downloaded / 1024;
                long totalSize = totalSizeKb / 1024;
                long currentSize = textSizeKb / 1024;
                long totalSizeMb = totalSize;
                long currentSizeMb = currentSize;

                try {
                    if (downloaded >= textSizeKb && textSizeKb >= currentSize) {
                        // A total of zero makes this long division throw ArithmeticException,
                        // which the catch below turns into a 0% display.
                        int percent = (int) ((downloaded * 100) / total);
                        // A 100 value is never drawn; the bar keeps its last value below 100 until
                        // the completion callback hides it.
                        if (percent < 100) {
                            progressBar2.setProgress(percent);
                            percentage.setText(String.valueOf(currentSizeMb) + "/" + String.valueOf(totalSizeMb) + "MB");
                            percentage1.setText(percent + "/" + progressBar2.getMax() + "%");
                        }
                    }
                } catch (ArithmeticException e) {
                    progressBar2.setProgress(0);
                    percentage.setText(String.valueOf(currentSizeMb) + "/" + String.valueOf(totalSizeMb) + "MB");
                    percentage1.setText("0/" + progressBar2.getMax() + "%");
                }
            }
        })
                .setMultipartFile("image", type, file)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        try {
                            // A null result means the request produced no body and is reported as
                            // "failed". A body without an "id" field throws JSONException and
                            // shows "Something went wrong.".
                            if (result != null) {
                                JSONObject obj = new JSONObject(result);
                                progressBar2.setVisibility(View.GONE);
                                progressBar1.setVisibility(View.GONE);
                                hideLayout.setVisibility(View.GONE);
                                blobId = obj.getString("id");
                                // Preview and file name are set only here, after blobId is stored,
                                // which is what SelectSubmit's file check relies on.
                                imageView.setImageBitmap(bitmap);
                                fileNameTv.setText(fileName);
                                Log.d("blob", blobId);
                                Toast.makeText(getApplicationContext(), "File upload.", Toast.LENGTH_SHORT).show();
                                dialogsUtils.dismissProgressDialog();

                            } else {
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
                        // Runs on every path, after whichever branch above has completed.
                        dialogsUtils.dismissProgressDialog();
                    }
                });
    }

    /**
     * Builds a transparent dialog that cannot be cancelled from the progress_popup layout and
     * rebinds percentage, percentage1, hideLayout and progressBar2 to its views, so later updates
     * land in the dialog instead of the activity layout.
     */
    private void showProgressPopup(long downloaded, long total) {
        dialog1 = new Dialog(this);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setCancelable(false);
        dialog1.setCanceledOnTouchOutside(false);
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater mInflater3 = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alertLayout = mInflater3.inflate(R.layout.progress_popup, new LinearLayout(this), false);
        percentage = alertLayout.findViewById(R.id.percentage);
        percentage1 = alertLayout.findViewById(R.id.percentage1);
        hideLayout = alertLayout.findViewById(R.id.hide_layout);
        progressBar2 = alertLayout.findViewById(R.id.progressBar);
        long totalSizeKb = total / 1024;
        long textSizeKb = downloaded / 1024;
        long totalSize = totalSizeKb / 1024;
        long currentSize = textSizeKb / 1024;
        long totalSizeMb = totalSize;
        long currentSizeMb = currentSize;

        try {
            if (downloaded >= textSizeKb && textSizeKb >= currentSize) {
                // The percent here comes from whole-MB counts. Example: 2 MB of 5 MB gives 40, and
                // a total under 1 MB gives totalSizeMb 0, which throws and shows 0%.
                int percent = (int) ((currentSizeMb * 100) / totalSizeMb);
                if (percent < 100) {
                    progressBar2.setProgress(percent);
                    percentage.setText(String.valueOf(currentSizeMb) + "/" + String.valueOf(totalSizeMb) + "MB");
                    percentage1.setText(percent + "/" + progressBar2.getMax() + "%");
                }
            }
        } catch (ArithmeticException e) {
            progressBar2.setProgress(0);
            percentage.setText(String.valueOf(currentSizeMb) + "/" + String.valueOf(totalSizeMb) + "MB");
            percentage1.setText("0/" + progressBar2.getMax() + "%");
        }

        dialog1.setContentView(alertLayout);
        dialog1.show();

        Window window = dialog1.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Closes the popup straight away when the reported progress has reached the total.
        if (downloaded == total) {
            dialog1.cancel();
        }
    }

    /**
     * Hides the progress views and writes a "Current:" label in bytes, KB or MB chosen by the
     * comparisons below.
     */
    private void showProgress(long downloaded, long total) {

        progressBar1.setVisibility(View.GONE);
        hideLayout.setVisibility(View.GONE);
        long textSizeKb = downloaded / 1024;
        long textSizeMb = textSizeKb / 1024;
        if (downloaded < textSizeKb) {
            percentage.setText("Current: " + String.valueOf(downloaded) + "Byte");
        } else {
            if (textSizeKb < textSizeMb) {
                percentage.setText("Current: " + String.valueOf(textSizeKb) + "KB");
            } else {
                percentage.setText("Current: " + String.valueOf(textSizeMb) + "MB");
            }
        }

        // The total is always shown in whole megabytes, e.g. 1572864 bytes shows "1 MB".
        percentage1.setText("Total Size: " + String.valueOf(total / 1024 / 1024) + " MB");

    }

    private RequestQueue postDescription() {
        String url = withApiPartUrl + "StudentAssignment";
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        String descriptionValue = descriptionTv.getText().toString();
        // Both ids must be decimal integer strings; blobId comes from the upload response and
        // currentListId from the launching intent.
        int blobIdInt = Integer.parseInt(blobId);
        int assignmentId = Integer.parseInt(currentListId);
        // Body shape: {"blobId": int, "assignmentId": int, "textResponse": description text}.
        JSONObject obj = new JSONObject();
        try {
            obj.put("blobId", blobIdInt);
            obj.put("assignmentId", assignmentId);
            obj.put("textResponse", descriptionValue);
            Log.d("object", String.valueOf(obj));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String requestBody = obj.toString();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("VOLLEY", response);
                Toast.makeText(getApplicationContext(), "Successfully submit", Toast.LENGTH_SHORT).show();
                dialogsUtils2.dismissProgressDialog();
                // On success this screen finishes after opening the assignment list, so it leaves
                // the back stack.
                Intent i = new Intent(AssignmentSubmitActivity.this, StudentAssignmentActivity.class);
                startActivity(i);
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("VOLLEY", error.toString());
                // On error the screen stays open with its attachment and text, so the user can tap
                // submit again.
                dialogsUtils2.dismissProgressDialog();
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // The body is captured once as a string when the request is built, so later
                    // edits to the description are not sent.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Auth and context travel as headers: bearer token, user id, context id and role
                // id under X-RX.
                params.put("Authorization", "Bearer " + accessToken);
                params.put("X-UserId", userIdString);
                params.put("X-ContextId", contextId);
                params.put("X-RX", roleId);
                return params;
            }
        };
        // 100000 ms timeout with zero retries, so a timed-out submit is never re-sent
        // automatically and the 2.0 backoff has no effect.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0f));
        queue.add(stringRequest);
        // Returns the shared singleton queue; the caller in this class ignores it.
        return queue;

    }

    private void setData() {
        // Adds a label prefix to each intent extra; a missing extra is rendered by string
        // concatenation as "null".
        String subjectStr = "Subject : " + subject;
        String titleStr = "Title : " + title;
        String contentStr = "Content : " + content;
        subjectTv.setText(subjectStr);
        titleTv.setText(titleStr);
        contentTv.setText(contentStr);
    }


    private void selectAttachment() {
        attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the attachment menu based on isAttachOpen.
                if (!isAttachOpen)
                    showFABMenu();
                else
                    closeFABMenu();

            }
        });
    }


    private void showFABMenu() {
        isAttachOpen = true;
        camera.setVisibility(View.VISIBLE);
        gallery.setVisibility(View.VISIBLE);
        docFile.setVisibility(View.VISIBLE);
        // Each open rotates the button by +180 and each close by -180, so the rotation returns to
        // its start only when the calls alternate.
        attachment.animate().rotationBy(180);
        // The three buttons slide up by increasing dimension offsets, so they stack above the
        // attachment button in order: camera, gallery, document.
        camera.animate().translationY(-getResources().getDimension(R.dimen.card_margin_escort_5));
        gallery.animate().translationY(-getResources().getDimension(R.dimen.card_margin_escort_10));
        docFile.animate().translationY(-getResources().getDimension(R.dimen.card_margin_escort_15));

    }

    private void closeFABMenu() {
        isAttachOpen = false;
        camera.setVisibility(View.GONE);
        gallery.setVisibility(View.GONE);
        docFile.setVisibility(View.GONE);
        attachment.animate().rotationBy(-180);
        // Resets every button to its original position under the attachment button.
        camera.animate().translationY(0);
        gallery.animate().translationY(0);
        docFile.animate().translationY(0);
    }


    /**
     * Re-reads the stored session values on every creation; the network calls use whatever these
     * return.
     */
    private void getAppPreferences() {
        userIdString = AppPreferenceHandler.getUserId(AssignmentSubmitActivity.this);
        accessToken = AppPreferenceHandler.getAccessToken(AssignmentSubmitActivity.this);
        contextId = AppPreferenceHandler.getContextId(AssignmentSubmitActivity.this);
        roleId = AppPreferenceHandler.getRoleId(AssignmentSubmitActivity.this);
        batchId = AppPreferenceHandler.getBatchIdStr(AssignmentSubmitActivity.this);
    }

    private void initialization() {
        // tvToolBar is declared in the base activity and set here to the screen title.
        tvToolBar = findViewById(R.id.toolbar_name);
        String str = "Assignment Submit";
        tvToolBar.setText(str);
        subjectTv = findViewById(R.id.assignment_submit_subject);
        titleTv = findViewById(R.id.assignment_submit_title);
        contentTv = findViewById(R.id.assignment_submit_content);
        descriptionTv = findViewById(R.id.assignment_submit_description);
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
        // The activity itself is the first click listener; selectBack and selectAttachment replace
        // it in onCreate.
        backBtn.setOnClickListener(this);
        attachment.setOnClickListener(this);
        dialogsUtils = new DialogsUtils();
        dialogsUtils2 = new DialogsUtils();
        // Both base URLs are computed once: the one without the api part is used for the upload,
        // the other for the JSON submit.
        apiUrl = new Url();
        withoutApiPartUrl = apiUrl.volleyApiWithoutApiString();
        withApiPartUrl = apiUrl.volleyApi();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs again after returning from the camera or a picker, restoring the title and
        // collapsing the menu each time.
        tvToolBar.setText("Assignment Submit");
        closeFABMenu();
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; for "1" or "2" the matching list screen is then
        // opened.
        super.onBackPressed();
        if (returnType.equals("1")) {
            Intent i = new Intent(AssignmentSubmitActivity.this, StudentAssignmentActivity.class);
            startActivity(i);
            finish();
        } else if (returnType.equals("2")) {
            Intent i = new Intent(AssignmentSubmitActivity.this, StudentStudyMaterialActivity.class);
            startActivity(i);
            finish();
        }
    }
    private void selectBack() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same routing as onBackPressed but without the default back handling, so for any
                // other return value this button does nothing.
                if (returnType.equals("1")) {
                    Intent i = new Intent(AssignmentSubmitActivity.this, StudentAssignmentActivity.class);
                    startActivity(i);
                    finish();
                } else if (returnType.equals("2")) {
                    Intent i = new Intent(AssignmentSubmitActivity.this, StudentStudyMaterialActivity.class);
                    startActivity(i);
                    finish();
                }
            }
        });
    }
}
