/*
 * Lists students' leave applications for a teacher and lets each row be approved or rejected in
 * place. onBindViewHolder fills a row from StudentLeaveApproveRejectModel, loads the profile
 * picture from the server, and draws the status icons through prepareView. The accept and reject
 * icons each send a PUT through putApproveReject, with status 1 or 2. receiveLeaveAccepetReject
 * then redraws the row from the status the server returns and stores that status back into the
 * model. Tapping the row body instead hands the whole leave record and the owning activity to
 * LeaveAcceptRejectDialog. The URL prefix, connectivity checker and progress-dialog helper are
 * fields set on each bind and read later by the click handlers and request callbacks.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.TeachersApproveRejectStudentLeave;
import com.norvetia.android.edumarshal.dialog.LeaveAcceptRejectDialog;
import com.norvetia.android.edumarshal.model.StudentLeaveApproveRejectModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentLeaveApproveRejectAdapter extends RecyclerView.Adapter<StudentLeaveApproveRejectAdapter.MyViewHolder> {
    private Context context;
    private Url apiUrl;
    private DialogsUtils dialogsUtils;
    /**
     * Backing list shared with the caller; rows are read by position, and only the status field is
     * written back here.
     */
    private ArrayList<StudentLeaveApproveRejectModel> leaveApproveRejectModel;
    private String partUrl;
    private InternetDetector internetDetector;
    /**
     * Re-read at every accept or reject tap, so the value taken during binding is only a starting
     * point.
     */
    private Boolean isInternetPresent = false;
    /**
     * Passed unchanged to the row detail dialog.
     */
    TeachersApproveRejectStudentLeave teachersApproveRejectStudentLeave;


    public StudentLeaveApproveRejectAdapter(Context context, ArrayList<StudentLeaveApproveRejectModel> leaveApproveRejectModel, TeachersApproveRejectStudentLeave teachersApproveRejectStudentLeave) {
        this.context = context;
        this.leaveApproveRejectModel = leaveApproveRejectModel;
        this.teachersApproveRejectStudentLeave = teachersApproveRejectStudentLeave;
    }

    /**
     * Caches one row's views; accept and reject are the tappable buttons, while accepted and
     * rejected are the state markers that prepareView shows or hides.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView studentProfile;
        TextView studentName, studentAdmNo, appliedTv, durationTv;
        ImageView acceptIv, acceptedIv, rejectIv, rejectedIv;

        LinearLayout showPopup;

        public MyViewHolder(View view) {
            super(view);
            studentProfile = view.findViewById(R.id.student_pic);
            studentName = view.findViewById(R.id.student_name);
            studentAdmNo = view.findViewById(R.id.Student_adm_no);
            appliedTv = view.findViewById(R.id.emp_applied_leave_date);
            durationTv = view.findViewById(R.id.emp_applied_leave_start_end_date);

            acceptIv = view.findViewById(R.id.accept);
            acceptedIv = view.findViewById(R.id.approved);
            rejectIv = view.findViewById(R.id.reject);
            rejectedIv = view.findViewById(R.id.rejected);
            showPopup = view.findViewById(R.id.show_popup);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.student_leave_approve_reject_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Recreates the URL helper, connectivity checker and dialog helper on every bind.
        // putApproveReject builds its URL from partUrl and closes dialogs through dialogsUtils, so
        // both are set here before any click can reach it.
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        internetDetector = new InternetDetector(context);
        dialogsUtils = new DialogsUtils();
        isInternetPresent = internetDetector.isConnectingToInternet();
        String image = leaveApproveRejectModel.get(position).getProfilePicId();
        // The profile picture URL is partUrl + "fileblob/" + profilePicId; for example, an id of
        // 42 gives partUrl followed by fileblob/42. The avatar drawable covers both loading and
        // failure.
        Picasso.with(context)
                .load(partUrl + "fileblob/" + image)
                .placeholder(R.drawable.avatar)   // optional
                .error(R.drawable.avatar)      // optional
                .into(holder.studentProfile);
        holder.studentName.setText(leaveApproveRejectModel.get(position).getName());
        holder.studentAdmNo.setText(leaveApproveRejectModel.get(position).getClassStr());
        holder.appliedTv.setText(leaveApproveRejectModel.get(position).getAppliedOn());
        holder.durationTv.setText(leaveApproveRejectModel.get(position).getDuration());
        // Drawing the icons from the stored status on every bind keeps a recycled holder from
        // showing the previous row's state.
        prepareView(leaveApproveRejectModel.get(position).getStatus(), holder);

        // Tapping the row body opens the detail dialog with every field of the leave record plus
        // the owning activity.
        holder.showPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appliedOn = leaveApproveRejectModel.get(position).getAppliedOn();
                String duration = leaveApproveRejectModel.get(position).getDuration();
                String reason = leaveApproveRejectModel.get(position).getReason();
                String status = leaveApproveRejectModel.get(position).getStatus();
                String id = leaveApproveRejectModel.get(position).getId();
                String userId = leaveApproveRejectModel.get(position).getUserId();
                String organizationId = leaveApproveRejectModel.get(position).getOrganizationId();
                String name = leaveApproveRejectModel.get(position).getName();
                String admissionNumber = leaveApproveRejectModel.get(position).getAdmissionNo();
                String clss = leaveApproveRejectModel.get(position).getClassStr();
                String batchId = leaveApproveRejectModel.get(position).getBatchId();
                String startDate = leaveApproveRejectModel.get(position).getStartDate();
                String endDate = leaveApproveRejectModel.get(position).getEndDate();

                LeaveAcceptRejectDialog leaveAcceptRejectDialog = new LeaveAcceptRejectDialog();
                leaveAcceptRejectDialog.showStudentDialog(context, appliedOn, duration, reason, status, id, userId, organizationId,
                        name, admissionNumber, clss, batchId, startDate, endDate, teachersApproveRejectStudentLeave);
            }
        });

        holder.acceptIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked again at tap time rather than trusting the value read
                // during binding.
                isInternetPresent = internetDetector.isConnectingToInternet();
                if (isInternetPresent) {
                    // The cast requires the adapter's context to be an AppCompatActivity. The
                    // dialog stays up until the request's success or error callback dismisses it.
                    dialogsUtils.showProgressDialogs((AppCompatActivity) context, "Loading Details....");
                    // Status code 1 marks the leave approved, matching the "1" case in
                    // prepareView.
                    putApproveReject(1, position, holder, "Leave is Approved!");
                } else {
                    // When offline, any open progress dialog is closed and a toast is shown; no
                    // request is made.
                    dialogsUtils.dismissProgressDialog();
                    Toast.makeText(context, R.string.internet_error, Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.rejectIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isInternetPresent = internetDetector.isConnectingToInternet();
                if (isInternetPresent) {
                    dialogsUtils.showProgressDialogs((AppCompatActivity) context, "Loading Details....");
                    // Same flow as approve, but with status code 2 and the rejection message.
                    putApproveReject(2, position, holder, "Leave is Rejected!");
                } else {
                    dialogsUtils.dismissProgressDialog();
                    Toast.makeText(context, R.string.internet_error, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Sends the whole leave record back to the server with its status replaced by id (1 approve, 2
     * reject), then returns the shared queue the request was added to. The request runs
     * asynchronously, and msg is toasted only after a reply that parses.
     */
    private RequestQueue putApproveReject(int id, final int position, final MyViewHolder holder, final String msg) {
        // The leave update endpoint is partUrl + "EmployeeLeave"; partUrl comes from the latest
        // onBindViewHolder.
        String url = partUrl + "EmployeeLeave";
        RequestQueue queue = SingletonRequestQueue.getInstance(context).getRequestQueue();
        JSONObject jsonObject = new JSONObject();
        try {
            // Each field is copied from the row at position, so the PUT body carries the full
            // record, not just the new status.
            jsonObject.put("id", leaveApproveRejectModel.get(position).getId());
            jsonObject.put("userId", leaveApproveRejectModel.get(position).getUserId());
            jsonObject.put("organizationId", leaveApproveRejectModel.get(position).getOrganizationId());
            jsonObject.put("studentFullName", leaveApproveRejectModel.get(position).getName());
            jsonObject.put("admissionNumber", leaveApproveRejectModel.get(position).getAdmissionNo());
            jsonObject.put("class", leaveApproveRejectModel.get(position).getClassStr());
            jsonObject.put("batchId", leaveApproveRejectModel.get(position).getBatchId());
            // Here id is the new status code, not the record id sent under "id" above.
            jsonObject.put("status", id);
            jsonObject.put("startDate", leaveApproveRejectModel.get(position).getStartDate());
            jsonObject.put("endDate", leaveApproveRejectModel.get(position).getEndDate());
            Log.d("object", String.valueOf(jsonObject));

        } catch (JSONException e) {
            e.printStackTrace();
            dialogsUtils.dismissProgressDialog();
        }

        // Both listeners run on the main thread, as Volley delivers responses there, which lets
        // them touch views and toasts directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.PUT, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Redraws the row and saves the returned status before the success toast; if
                    // the reply can't be parsed, the toast is skipped.
                    receiveLeaveAccepetReject(response, position, holder);
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    Log.d("response", String.valueOf(response));
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    dialogsUtils.dismissProgressDialog();
                }
                // Runs whether or not parsing succeeded, so the progress dialog closes on every
                // successful response.
                dialogsUtils.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the row is left as drawn and the model keeps its
                // old status.
                Toast.makeText(context, "Something went wrong. please try after some time. ", Toast.LENGTH_SHORT).show();
                Log.e("error", error.toString());
                dialogsUtils.dismissProgressDialog();
            }

        }) {
            // Adds the app's common headers from Utils.getHeaders to the request.
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(context);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // Timeout is 100000 ms (100 s) with up to 3 retries and backoff multiplier 2. Volley grows
        // each retry's timeout by twice its current value, so the attempts wait 100 s, 300 s, 900
        // s and 2700 s.
        int socketTimeout = 100000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 3, 2);
        jsonObjectRequest.setRetryPolicy(policy);
        queue.add(jsonObjectRequest);
        return queue;
    }

    /**
     * Reads the status confirmed by the server and applies it to both the row and the model, so
     * the icons reflect the server rather than the tapped button.
     */
    private void receiveLeaveAccepetReject(JSONObject response, int position, MyViewHolder holder) throws JSONException, ParseException {
        // Copies the response through its string form into a new JSONObject before reading it.
        JSONObject jsonObject = new JSONObject(String.valueOf(response));
        // getString turns a numeric status such as 1 into "1", which matches prepareView's string
        // comparisons. It throws JSONException if the key is missing, and onResponse catches that.
        String status = jsonObject.getString("status");
        prepareView(status, holder);
        // keep the model in sync so the status survives rebinding while scrolling
        leaveApproveRejectModel.get(position).setStatus(status);
    }

    /**
     * Shows exactly one icon of each pair. After approval, the accepted marker replaces the accept
     * button while reject stays available; after rejection it is the reverse, so a decision can be
     * switched later.
     */
    private void prepareView(String status, MyViewHolder holder) {
        if (status.equals("1")) // accepted
        {
            holder.acceptIv.setVisibility(View.GONE);
            holder.acceptedIv.setVisibility(View.VISIBLE);
            holder.rejectIv.setVisibility(View.VISIBLE);
            holder.rejectedIv.setVisibility(View.GONE);
        } else if (status.equals("2")) {   // rejected
            holder.acceptIv.setVisibility(View.VISIBLE);
            holder.acceptedIv.setVisibility(View.GONE);
            holder.rejectIv.setVisibility(View.GONE);
            holder.rejectedIv.setVisibility(View.VISIBLE);
        } else {
            holder.acceptIv.setVisibility(View.VISIBLE);
            holder.acceptedIv.setVisibility(View.GONE);
            holder.rejectIv.setVisibility(View.VISIBLE);
            holder.rejectedIv.setVisibility(View.GONE);
        }
    }


    /**
     * Row count follows the shared list directly.
     */
    @Override
    public int getItemCount() {
        return leaveApproveRejectModel.size();
    }
}
