/*
 * Shows a dialog for recording the topic taught in one class of a batch and subject on a given
 * date, and posts it as JSON to the ClassCoverage endpoint. The caller passes its session values,
 * a listener and the attendance-screen views to restore. showDialog stores these in fields that
 * the click handlers and postClassCoverageData read later. Submit checks for a topic and
 * connectivity, shows a progress indicator and posts the entry. The success callback, the cancel
 * button and the offline branch each make those views visible again before dismissing. Success and
 * cancel also ask the listener to load the default attendance for the same batch, subject and
 * date.
 */
package com.norvetia.android.edumarshal.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.Interface.IClassCoverageDialog;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassCovrageDialog {

    /**
     * Callback into the hosting screen. It is used after a successful save or a cancel to request
     * attendance for the current batch, subject and date.
     */
    private IClassCoverageDialog listener;

    private Url apiUrl;
    private String withoutApiPartUrl, withApiPartUrl;
    Dialog dialog;
    Context context;
    private DialogsUtils dialogsUtils;
    private TextView batchNameTV, subjectNameTV, dateTV;
    private EditText classCoverageContent;
    private String batchName, subjectName, newFormatedDate;
    private String userIdString, contextId, roleId;
    private String accessToken, batchId, subjectId;

    private Button submit, cancel;
    InternetDetector cd;
    private Boolean isInternetPresent = false;
    ImageView overflow;

    RecyclerView attendanceList;
    LinearLayout selectAll, countLayout, hidden;

    /**
     * context must be an AppCompatActivity, because submit casts it to show the progress dialog.
     * newFormatedDate is displayed and also sent unchanged as dateofClass.
     */
    public void showDialog(Context context, String batchId, String subjectId, String accessToken, String contextId, String userIdString, String roleId,
                           String subjectName, String batchName, String newFormatedDate, IClassCoverageDialog listener, LinearLayout hidden, LinearLayout countLayout,
                           LinearLayout selectAll, RecyclerView attendanceList, ImageView overflow) {

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches are both ignored. The dialog closes only through
        // cancel, a successful submit or the offline branch, and each of these restores the
        // caller's views.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        apiUrl = new Url();
        withoutApiPartUrl = apiUrl.volleyApiWithoutApiString();
        withApiPartUrl = apiUrl.volleyApi();

        dialogsUtils = new DialogsUtils();

        this.context = context;
        this.batchId = batchId;
        this.subjectId = subjectId;
        this.accessToken = accessToken;
        this.userIdString = userIdString;
        this.contextId = contextId;
        this.roleId = roleId;
        this.subjectName = subjectName;
        this.batchName = batchName;
        this.newFormatedDate = newFormatedDate;
        this.listener = listener;
        this.hidden = hidden;
        this.countLayout = countLayout;
        this.selectAll = selectAll;
        this.attendanceList = attendanceList;
        this.overflow = overflow;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View addView = inflater.inflate(R.layout.dialog_class_covrage, new LinearLayout(context), false);

        classCoverageContent = (EditText) addView.findViewById(R.id.cc_content);
        batchNameTV = (TextView) addView.findViewById(R.id.cc_batch_name);
        subjectNameTV = (TextView) addView.findViewById(R.id.cc_subject_name);
        dateTV = (TextView) addView.findViewById(R.id.cc_date);
        submit = (Button) addView.findViewById(R.id.cc_submit_button);
        cancel = (Button) addView.findViewById(R.id.cc_cancel_button);

        // The header labels show the caller's batch, subject and date, so the user sees which
        // class the topic will be saved against.
        batchNameTV.setText(batchName);
        subjectNameTV.setText(subjectName);
        dateTV.setText(newFormatedDate);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Connectivity is checked on each press, so the result reflects the state when the
                // user submits.
                cd = new InternetDetector(context);
                isInternetPresent = cd.isConnectingToInternet();
                classCoverageContent.getText().toString();
                // An empty topic keeps the dialog open with a toast. Text made only of whitespace
                // counts as non-empty.
                if (classCoverageContent.getText().toString().equals("")) {
                    Toast.makeText(context, "Please enter class topic", Toast.LENGTH_LONG).show();
                }
                else {
                    if (isInternetPresent) {
                        dialogsUtils.showProgressDialogs(((AppCompatActivity) context), "Please wait...");

                        postClassCoverageData();
                    } else {
                        // Ask user to connect to Internet
                        Toast.makeText(context, R.string.internet_error, Toast.LENGTH_SHORT).show();
                        // When offline, the dialog closes and the attendance views come back.
                        // Nothing is posted, and the listener is not called on this path.
                        hidden.setVisibility(View.VISIBLE);
                        countLayout.setVisibility(View.VISIBLE);
                        selectAll.setVisibility(View.VISIBLE);
                        attendanceList.setVisibility(View.VISIBLE);
                        overflow.setVisibility(View.VISIBLE);
                        dialog.dismiss();
                    }
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel still requests the attendance reload, then restores the hidden views.
                // This matches the success path, minus the post.
                listener.getDefaultAttendanceStr(batchId, subjectId, newFormatedDate);
                hidden.setVisibility(View.VISIBLE);
                countLayout.setVisibility(View.VISIBLE);
                selectAll.setVisibility(View.VISIBLE);
                attendanceList.setVisibility(View.VISIBLE);
                overflow.setVisibility(View.VISIBLE);
                dialog.dismiss();
            }
        });

        dialog.setContentView(addView);
        dialog.show();
        // Widens the window to the full screen width and keeps its height to what the content
        // needs.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Builds the POST from the fields set in showDialog plus the current topic text. The request
     * is queued on the queue from SingletonRequestQueue, and that same queue instance is returned.
     */
    private RequestQueue postClassCoverageData() {
        String url;

        url = withApiPartUrl + "ClassCoverage";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(context).getRequestQueue();

        String classTopic = classCoverageContent.getText().toString();
        final JSONObject object = new JSONObject();
        // A failed put is only printed, and the request is still sent with the keys added so far.
        try {
            object.put("batchId", batchId);
            object.put("subjectId", subjectId);
            object.put("sessionTopic", classTopic);
            object.put("dateofClass", newFormatedDate);

            Log.d("object", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final StringRequest strPostRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("strPostRequest response", String.valueOf(response));
                        Toast.makeText(context, R.string.success, Toast.LENGTH_SHORT).show();
                        // The listener is asked to load attendance before the views reappear and
                        // before both the progress dialog and this dialog close.
                        listener.getDefaultAttendanceStr(batchId, subjectId, newFormatedDate);
                        hidden.setVisibility(View.VISIBLE);
                        countLayout.setVisibility(View.VISIBLE);
                        selectAll.setVisibility(View.VISIBLE);
                        attendanceList.setVisibility(View.VISIBLE);
                        overflow.setVisibility(View.VISIBLE);
                        dialogsUtils.dismissProgressDialog();
                        dialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure, only the progress indicator closes. The topic dialog stays open with
                // its text, so the user can submit again.
                dialogsUtils.dismissProgressDialog();
                Log.e("error", error.toString());
                Toast.makeText(context, "Unable to save class coverage. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }) {

            // Sends the JSON object as UTF-8 bytes, paired with the JSON content type declared
            // below.
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return object.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    uee.printStackTrace();
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() {
                // The session headers come from the values passed to showDialog, not from
                // preferences.
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + accessToken);
                params.put("X-contextID", contextId);
                params.put("X-UserId", userIdString);
                params.put("X-RX", roleId);

                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        // One attempt with a 100000 ms timeout. With zero retries the 2.0 backoff multiplier has
        // no effect, and the same coverage entry is not posted twice by the queue.
        strPostRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0F));
        requestQueue.add(strPostRequest);

        return requestQueue;
    }


}
