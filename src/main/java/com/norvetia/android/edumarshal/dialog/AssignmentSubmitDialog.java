/*
 * Shows a dialog for submitting an assignment answer: a required text description plus an image
 * file picked from a folder on external storage. Submitting runs two chained requests. postImage
 * first uploads the file as multipart with Ion and reads back an "id". postDescription then posts
 * that id, the assignment id and the text to StudentAssignment through Volley. The progress dialog
 * opened on submit stays up across both requests and is dismissed at the step that finishes or
 * fails. Auth values are read from app preferences when the dialog opens and reused for the upload
 * URL and the request headers.
 */
package com.norvetia.android.edumarshal.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AssignmentSubmitDialog {

    Context context;
    Dialog dialog;
    private TextView subjecttv, titletv, contenttv, discriptontv;
    Button cancelbt, submitbt;
    InternetDetector cd;
    String batchId;
    String accessToken;
    String userIdString;
    Intent intent;

    private Url apiUrl;
    private String withoutApiPartUrl;
    private String withApiPartUrl;
    private TextView fileNametv, uploadFiletv;
    LinearLayout hideFileName;
    Bitmap imageBitmap;
    private DialogsUtils dialogsUtils;
    String description;
    Utils utils;
    private String displayName = "";
    private Boolean isInternetPresent = false;

    private static final int CAMERA_PIC_REQUEST = 1337;
    private String pictureImagePath = "";
    private static final int SELECT_IMAGE = 1;
    /**
     * Bound passed to Utils.scaleKeepingRatio when shrinking the picked image.
     */
    final int THUMBNAIL_SIZE = 2048;
    String blobId;
    int blobIdNew = 0;
    Uri uri;

    private String myBase64Image;
    String contextId;
    String roleId;
    EditText messageet;
    /**
     * Path of the file picked in FileDialog; postImage uploads whatever path this holds when
     * submit is pressed.
     */
    String filename = "";
    String currentAssignmentId;
    String orgId;



    /**
     * The context is cast to Activity and AppCompatActivity, so it must be an AppCompatActivity.
     * The title, content and subject are only displayed. orgId and assignmentId are kept for the
     * two requests, and assignmentId must be numeric for postDescription.
     */
    public void showDialogs(Context context, String title, String content, String subject, String dueDate, String orgId, String assignmentId) {

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        apiUrl = new Url();
        withoutApiPartUrl = apiUrl.volleyApiWithoutApiString();
        withApiPartUrl = apiUrl.volleyApi();
        dialogsUtils = new DialogsUtils();
        this.context = context;
        this.orgId = orgId;
        this.currentAssignmentId = assignmentId;
        // Preferences are read once, each time the dialog is shown; later changes are not seen by
        // this instance.
        getAppPreferences();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.dialog_assignment_submit, new LinearLayout(context), false);
        subjecttv = (TextView) popupView.findViewById(R.id.assignment_subject);
        titletv = (TextView) popupView.findViewById(R.id.assignment_title);
        contenttv = (TextView) popupView.findViewById(R.id.assignment_content);
        uploadFiletv = (TextView) popupView.findViewById(R.id.assignment_file);
        fileNametv = (TextView) popupView.findViewById(R.id.assignment_file_name);
        messageet = (EditText) popupView.findViewById(R.id.assignment_comment);
        hideFileName = (LinearLayout) popupView.findViewById(R.id.hide_file_name_assignment);
        submitbt = (Button) popupView.findViewById(R.id.assignment_submit_button);
        cancelbt = (Button) popupView.findViewById(R.id.assignment_cancel_button);
        subjecttv.setText(subject);
        titletv.setText(title);
        contenttv.setText(content);

        submitbt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Connectivity is checked on every click, not once when the dialog opens.
                cd = new InternetDetector(context);
                isInternetPresent = cd.isConnectingToInternet();
                description = messageet.getText().toString();

                // Only the description is validated before the upload starts.
                if (messageet.getText().toString().equals("")) {
                    Toast.makeText(context, "Please enter some Description", Toast.LENGTH_LONG).show();

                } else {
                    if (isInternetPresent) {
                        dialogsUtils.showProgressDialogs((AppCompatActivity) context, "Please wait...");
                        postImage();
                    } else {
                        Toast.makeText(context, R.string.internet_error, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        cancelbt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        uploadFiletv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The click launches the system image chooser with request code 1, whose result
                // goes to the hosting Activity's onActivityResult. It also opens a FileDialog
                // rooted at the EduMarshal folder on external storage. Only the FileDialog
                // selection sets this dialog's file state.
                intent = new Intent();
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                intent.setAction(Intent.ACTION_GET_CONTENT);
                ((Activity) context).startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);

                File mFolder = new File(Environment.getExternalStorageDirectory()
                        + "//EduMarshal//");

                FileDialog openDialog = new FileDialog((Activity) context, mFolder);
                openDialog.showDialog();
                openDialog.addFileListener(new FileDialog.FileSelectedListener() {

                    @Override
                    public void fileSelected(File file) {
                        // The path and name are recorded before decoding, so they are kept even
                        // when the file does not decode as an image.
                        filename = file.getPath();
                        fileNametv.setText(file.getName().toString());
                        hideFileName.setVisibility(View.VISIBLE);
                        Toast.makeText(context, "File Uploaded", Toast.LENGTH_LONG).show();
                        utils = new Utils();

                        // try-with-resources closes the stream. BitmapFactory.decodeStream returns
                        // null for data it cannot decode, and in that case the toast and early
                        // return skip scaling and encoding.
                        try (InputStream ims = context.getContentResolver().openInputStream(Uri.fromFile(file))) {
                            //getting bit map
                            imageBitmap = BitmapFactory.decodeStream(ims);
                            if (imageBitmap == null) {
                                Toast.makeText(context, "Please try again later", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            //Scaling the image
                            imageBitmap = Utils.scaleKeepingRatio(imageBitmap, THUMBNAIL_SIZE);
                            //converting into base64
                            myBase64Image = utils.BitMapToBase64(imageBitmap);
                            Log.d("myBase64Image", myBase64Image);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

        dialog.setContentView(popupView);
        dialog.show();

        // Sizing is applied after show(), so the dialog window spans the full width while its
        // height wraps the content.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setLayout(layoutParams.width, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    private void postImage() {
        // Upload endpoint built from the base URL without the api part, with orgId and batchId in
        // the query; the JSON reply's "id" identifies the uploaded blob.
        String preapprovAPI = withoutApiPartUrl + "data/onboarding/org?mode=1&oId=" + orgId + "&batchId=" + batchId + "&blobId=0&dpId=0&imgId=0&token=";

        System.out.println(filename);
        File file = new File(filename);

        Ion.with(context)
                .load("POST", preapprovAPI)
                .uploadProgressHandler((uploaded, total) -> {

                })

                .setMultipartFile("image", "image/jpeg", file)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        System.out.println(result);
                        JSONObject jResult = null;
                        // Success needs no exception, a non-null body and a JSON object with "id".
                        // The return then skips the failure toast and leaves the progress dialog
                        // for postDescription to dismiss. Any other outcome, including a
                        // JSONException, falls through to the failure path.
                        if (e == null && result != null) {
                            try {
                                jResult = new JSONObject(result);
                                blobId = jResult.getString("id");
                                postDescription(blobId);
                                return;
                            } catch (JSONException el) {
                                el.printStackTrace();
                            }
                        }
                        dialogsUtils.dismissProgressDialog();
                        Toast.makeText(context, "Upload failed, please try again", Toast.LENGTH_SHORT).show();

                    }
                });
    }


    /**
     * Both ids are parsed with Integer.parseInt, so they must be numeric strings. Example: blobId
     * "42" and assignment "7" give {"blobId":42,"assignmentId":7,"textResponse":description}.
     */
    private RequestQueue postDescription(String blobId) {
        String url = withApiPartUrl + "StudentAssignment";

        RequestQueue queue = SingletonRequestQueue.getInstance(context).getRequestQueue();

        int newBlobId = Integer.parseInt(blobId);
        int assignmentId = Integer.parseInt(currentAssignmentId);

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("blobId", newBlobId);
            jsonObject.put("assignmentId", assignmentId);
            jsonObject.put("textResponse", description);

            Log.d("object", String.valueOf(jsonObject));
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        final String requestBody = jsonObject.toString();

        // A StringRequest carries no body of its own here, so the overrides below supply the JSON
        // text as a UTF-8 body with a JSON content type; the response text is only logged.
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("VOLLEY", response);
                Toast.makeText(context, "Successfully submit", Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
                // The dialog closes only after the second request succeeds; on error it stays open
                // with the entered text for another try.
                dialog.dismiss();

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("VOLLEY", error.toString());
                dialogsUtils.dismissProgressDialog();
                Toast.makeText(context, "Submission failed, please try again", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-UserId", userIdString);
                headers.put("X-ContextId", contextId);
                headers.put("X-RX", roleId);
                return headers;
            }
        };

        // Zero retries: the submission is sent once and waits up to 100000 ms, so a slow request
        // is not posted twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                0,
                2.0F));
        queue.add(stringRequest);
        return queue;

    }

    /**
     * batchId is used in postImage's upload URL; the token, user, context and role ids feed
     * postDescription's headers.
     */
    private void getAppPreferences() {
        contextId = AppPreferenceHandler.getContextId(context);
        accessToken = AppPreferenceHandler.getAccessToken(context);
        roleId = AppPreferenceHandler.getRoleId(context);
        userIdString = AppPreferenceHandler.getUserId(context);
        batchId = AppPreferenceHandler.getBatchIdStr(context);

    }


}
