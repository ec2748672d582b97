/*
 * Shows a popup with a leave request's applied date, duration and reason, and uses the request's
 * status string to choose which accept and reject icons are visible. showDialog only displays the
 * data. showStudentDialog first copies every request field into instance fields, and its accept
 * and reject taps call putApproveReject with status 1 or 2, which sends a PUT to the EmployeeLeave
 * endpoint. On success, receiveLeaveAccepetReject reads the status the server returns, redraws the
 * icons through prepareView and calls getIApproveRejectList on the stored listener.
 * putApproveReject and prepareView read the shared fields, so showStudentDialog must run before
 * either of them.
 */
package com.norvetia.android.edumarshal.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norvetia.android.edumarshal.Interface.IApproveRejectStudentLeave;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.TeachersApproveRejectStudentLeave;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaveAcceptRejectDialog {
    private Context context;
    private String appliedOn;
    private String duration;
    private String reason;
    /**
     * Status passed to showStudentDialog; the icons are later redrawn from the server's status,
     * not from this field.
     */
    private String status1;
    /**
     * These four icon fields are assigned only in showStudentDialog, and prepareView reads them,
     * so prepareView must not run before that assignment.
     */
    private ImageView acceptIv;
    private ImageView acceptedIv;
    private ImageView rejectIv;
    private ImageView rejectedIv;
    private String id;
    private String userId;
    private String organizationId;
    private String studentName;
    private String admissionNo;
    private String classStr;
    private String batchId;
    private String startDate;
    private String endDate;
    private String partUrl;
    /**
     * Sampled once when showStudentDialog opens the dialog; a tap later on uses this stored value
     * and does not check the connection again.
     */
    private boolean isInternetPresent;
    private IApproveRejectStudentLeave iApproveRejectStudentLeave;
    private DialogsUtils dialogsUtils;

    /**
     * Display-only popup. Status "1" shows the approved marker and keeps reject tappable, "2"
     * shows the rejected marker and keeps accept tappable, and any other value shows both buttons.
     * The status must not be null, because equals is called on it.
     */
    public void showDialog(Context context, String appliedOn, String duration, String reason, String status) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        // A transparent window background lets only the inflated layout's own shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // The throwaway LinearLayout parent lets the root's layout params resolve, and
        // attachToRoot false keeps the view unattached until setContentView.
        View layout = inflater.inflate(R.layout.leave_accept_reject_custom_popup,
                new LinearLayout(context), false);
        TextView appliedTv = layout.findViewById(R.id.applied);
        TextView durationTv = layout.findViewById(R.id.duration);
        TextView reasonTv = layout.findViewById(R.id.leave_reason);
        ImageView acceptIv = layout.findViewById(R.id.accept);
        ImageView acceptedIv = layout.findViewById(R.id.approved);
        ImageView rejectIv = layout.findViewById(R.id.reject);
        ImageView rejectedIv = layout.findViewById(R.id.rejected);
        ImageView cancelDialogIv = layout.findViewById(R.id.dialog_dismiss);
        appliedTv.setText(appliedOn);
        durationTv.setText(duration);
        reasonTv.setText(reason);
        // For example, status "2" hides reject and shows the rejected marker, which leaves accept
        // as the only action.
        if (status.equals("1")) {
            acceptIv.setVisibility(View.GONE);
            acceptedIv.setVisibility(View.VISIBLE);
            rejectIv.setVisibility(View.VISIBLE);
            rejectedIv.setVisibility(View.GONE);
        } else if (status.equals("2")) {
            acceptIv.setVisibility(View.VISIBLE);
            acceptedIv.setVisibility(View.GONE);
            rejectIv.setVisibility(View.GONE);
            rejectedIv.setVisibility(View.VISIBLE);
        } else {
            acceptIv.setVisibility(View.VISIBLE);
            acceptedIv.setVisibility(View.GONE);
            rejectIv.setVisibility(View.VISIBLE);
            rejectedIv.setVisibility(View.GONE);
        }
        cancelDialogIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        acceptIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        rejectIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.setContentView(layout);
        dialog.show();

    }

    /**
     * Stores all arguments in fields before building the UI, because putApproveReject builds its
     * request body from them later. A second call on the same instance overwrites them, so
     * requests made after that use the newer values.
     */
    public void showStudentDialog(Context context, String appliedOn, String duration, String reason, String status,
                                  String id, String userId, String organizationId, String studentName, String admissionNo,
                                  String classStr, String batchId, String startDate, String endDate, TeachersApproveRejectStudentLeave iApproveRejectStudentLeave) {
        this.context = context;
        this.appliedOn = appliedOn;
        this.duration = duration;
        this.reason = reason;
        this.status1 = status;
        this.id = id;
        this.userId = userId;
        this.organizationId = organizationId;
        this.studentName = studentName;
        this.admissionNo = admissionNo;
        this.classStr = classStr;
        this.batchId = batchId;
        this.startDate = startDate;
        this.endDate = endDate;
        this.iApproveRejectStudentLeave = iApproveRejectStudentLeave;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.leave_accept_reject_custom_popup,
                new LinearLayout(context), false);
        // Base API URL; putApproveReject appends "EmployeeLeave" to it.
        partUrl = new Url().volleyApi();
        InternetDetector internetDetector = new InternetDetector(context);
        dialogsUtils = new DialogsUtils();
        isInternetPresent = internetDetector.isConnectingToInternet();
        TextView appliedTv = layout.findViewById(R.id.applied);
        TextView durationTv = layout.findViewById(R.id.duration);
        TextView reasonTv = layout.findViewById(R.id.leave_reason);
        acceptIv = layout.findViewById(R.id.accept);
        acceptedIv = layout.findViewById(R.id.approved);
        rejectIv = layout.findViewById(R.id.reject);
        rejectedIv = layout.findViewById(R.id.rejected);
        ImageView cancelDialogIv = layout.findViewById(R.id.dialog_dismiss);

        appliedTv.setText(appliedOn);
        durationTv.setText(duration);
        reasonTv.setText(reason);
        // This must come after the icon fields are assigned just above, because prepareView
        // toggles their visibility.
        prepareView(status1);

        cancelDialogIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Accept sends status 1. The progress dialog casts the context to AppCompatActivity, so
        // the caller must pass one. The response or error callback in putApproveReject dismisses
        // the progress dialog.
        acceptIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isInternetPresent) {
                    dialogsUtils.showProgressDialogs((AppCompatActivity) context, "Loading Details....");
                    putApproveReject(1, "Leave is Approved!" );
                } else {
                    // No progress dialog was shown on this path; the dismiss call is paired with
                    // the toast explaining that no request was sent.
                    dialogsUtils.dismissProgressDialog();
                    Toast.makeText(context, R.string.internet_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Reject mirrors accept but sends status 2 with the rejection message.
        rejectIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInternetPresent) {
                    dialogsUtils.showProgressDialogs((AppCompatActivity) context, "Loading Details....");
                    putApproveReject(2, "Leave is Rejected!");
                } else {
                    dialogsUtils.dismissProgressDialog();
                    Toast.makeText(context, R.string.internet_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.setContentView(layout);
        dialog.show();

    }

    /**
     * Builds the PUT body from the fields stored by showStudentDialog, queues it on the shared
     * Volley queue and returns that queue. Callbacks run on the main thread, and both the success
     * and error paths end by dismissing the progress dialog.
     */
    private RequestQueue putApproveReject(int type, String info) {
        String url = partUrl + "EmployeeLeave";
        RequestQueue queue = SingletonRequestQueue.getInstance(context).getRequestQueue();
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
            object.put("userId", userId);
            object.put("organizationId", organizationId);
            object.put("studentFullName", studentName);
            object.put("admissionNumber", admissionNo);
            object.put("class", classStr);
            object.put("batchId", batchId);
            // The only numeric field: 1 for approve, 2 for reject. All the other values go out as
            // the strings they were received as.
            object.put("status", type);
            object.put("startDate", startDate);
            object.put("endDate", endDate);
            Log.d("object", String.valueOf(object));
        } catch (JSONException e) {
            e.printStackTrace();
            dialogsUtils.dismissProgressDialog();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.PUT, url, object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The result toast is shown only if the response parses; a missing
                        // "status" key skips the toast but still dismisses the progress dialog.
                        try {
                            receiveLeaveAccepetReject(response);
                            Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
                            Log.d("response", String.valueOf(response));
                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            dialogsUtils.dismissProgressDialog();
                        }
                        dialogsUtils.dismissProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, R.string.api_error, Toast.LENGTH_SHORT).show();
                Log.e("error", error.toString());
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Request headers come from the app's shared helper instead of being built here.
                return Utils.getHeaders(context);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // Volley grows the timeout by timeout × multiplier on each retry. Here that gives 100 s,
        // then 300 s, 900 s and 2700 s across the first try and up to 3 retries.
        request.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2));
        queue.add(request);
        return queue;
    }

    /**
     * Copies the response through its string form and reads "status" with getString. That turns a
     * numeric 1 into "1" and throws JSONException if the key is missing. Icons are redrawn before
     * the listener reloads its list.
     */
    private void receiveLeaveAccepetReject(JSONObject response) throws JSONException, ParseException {
        JSONObject res = new JSONObject(String.valueOf(response));
        String status = res.getString("status");
        prepareView(status);
        iApproveRejectStudentLeave.getIApproveRejectList();
    }

    /**
     * Maps a status string to the icon visibility: "1" shows approved with reject still available,
     * "2" shows rejected with accept still available, and anything else, including "0" or an empty
     * string, shows both action buttons.
     */
    private void prepareView(String status) {
        if (status.equals("1")) {
            acceptIv.setVisibility(View.GONE);
            acceptedIv.setVisibility(View.VISIBLE);
            rejectIv.setVisibility(View.VISIBLE);
            rejectedIv.setVisibility(View.GONE);
        } else if (status.equals("2")) {
            acceptIv.setVisibility(View.VISIBLE);
            acceptedIv.setVisibility(View.GONE);
            rejectIv.setVisibility(View.GONE);
            rejectedIv.setVisibility(View.VISIBLE);
        } else {
            acceptIv.setVisibility(View.VISIBLE);
            acceptedIv.setVisibility(View.GONE);
            rejectIv.setVisibility(View.VISIBLE);
            rejectedIv.setVisibility(View.GONE);
        }

    }
}
