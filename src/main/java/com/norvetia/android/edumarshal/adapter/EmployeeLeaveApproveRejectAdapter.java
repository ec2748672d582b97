/*
 * Shows a list of employee leave requests and lets the user approve or reject each one from its
 * row. onBindViewHolder fills a row and sets its buttons from the stored status through
 * prepareView. It then wires three click handlers: the row popup opens LeaveAcceptRejectDialog,
 * while accept and reject send status 1 or 2 through putLeaveApproveReject. That method PUTs the
 * request's fields to the StudentLeave endpoint on the shared Volley queue. On success,
 * receiveLeaveAccepetReject reads the returned status, redraws the row's buttons and writes the
 * status back into the model list, and the progress dialog shown on the tap is dismissed when the
 * response or error arrives.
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.dialog.LeaveAcceptRejectDialog;
import com.norvetia.android.edumarshal.model.EmployeeLeaveApproveRejectModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EmployeeLeaveApproveRejectAdapter extends RecyclerView.Adapter<EmployeeLeaveApproveRejectAdapter.MyViewHolder> {
    /**
     * Backing list indexed by adapter position; receiveLeaveAccepetReject writes the server's new
     * status back into its entries, so a later rebind shows the updated state.
     */
    private ArrayList<EmployeeLeaveApproveRejectModel> ModelList;
    private Context context;
    /**
     * These fields are reassigned on every bind and read later by the click handlers and
     * putLeaveApproveReject, so those calls use the instances from the most recent bind.
     */
    private InternetDetector mInternet;
    private Boolean isInternetPresent = false;
    private String partUrl;
    private Url url;
    private DialogsUtils dialogsUtils;

    /**
     * The list reference is stored, not copied, so changes the caller makes to it show up on the
     * next bind or notify.
     */
    public EmployeeLeaveApproveRejectAdapter(Context context, ArrayList<EmployeeLeaveApproveRejectModel> ModelList){
        this.context = context;
        this.ModelList = ModelList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent, because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.employee_leave_accept_reject_list, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // partUrl is the base prefix for both the profile photo and the StudentLeave request sent
        // later.
        url = new Url();
        partUrl = url.volleyApi();
        mInternet = new InternetDetector(context);
        dialogsUtils = new DialogsUtils();
        // Connectivity is also checked again in each click handler, because it may change between
        // binding and tapping.
        isInternetPresent = mInternet.isConnectingToInternet();

        String profilePhotoId = ModelList.get(position).getProfilePictureId();
        String photoUrl = profilePhotoId;

        // The photo URL is partUrl + "fileblob/" + the profile picture ID; the avatar drawable
        // shows while loading and when the load fails, so the row always has an image.
        Picasso.with(context)
                .load(partUrl+"fileblob/"+photoUrl)
                .placeholder(R.drawable.avatar)
                .error(R.drawable.avatar)
                .into(holder.empProfile);

        holder.empName.setText(ModelList.get(position).getName());
        holder.empId.setText(ModelList.get(position).getEmployeeId());
        holder.empLeaveType.setText(ModelList.get(position).getLeaveType());
        holder.appliedTv.setText(ModelList.get(position).getAppliedOnStr());
        holder.durationTv.setText(ModelList.get(position).getDuration());
        String status = ModelList.get(position).getStatus();

        // The buttons are set from the model's status before any tap, so a recycled holder never
        // keeps another row's button state.
        prepareView(status, holder);

        // Opens a dialog with this row's applied date, duration, reason and status; nothing is
        // sent to the server.
        holder.showPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appliedOnStr = ModelList.get(position).getAppliedOnStr();
                String duration = ModelList.get(position).getDuration();
                String txtMessage = ModelList.get(position).getReason();
                String status = ModelList.get(position).getStatus();
                new LeaveAcceptRejectDialog().showDialog(context, appliedOnStr, duration, txtMessage, status);
            }
        });

        holder.acceptIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isInternetPresent = mInternet.isConnectingToInternet();
                if (isInternetPresent) {
                    // The cast requires the adapter's context to be an AppCompatActivity,
                    // otherwise it throws ClassCastException; the dialog stays up until a Volley
                    // callback dismisses it.
                    dialogsUtils.showProgressDialogs((AppCompatActivity) context, "Loading Details....");
                    // 1 is sent as the approved status and is also the value prepareView treats as
                    // approved.
                    int id = 1;
                    String msg = "Leave is Approved!";
                    putLeaveApproveReject(id, position, holder, msg);
                } else {
                    // Offline, no request is sent; only the toast is shown.
                    dialogsUtils.dismissProgressDialog();
                    Toast.makeText(context, R.string.internet_error, Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.rejectIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isInternetPresent = mInternet.isConnectingToInternet();
                if (isInternetPresent) {
                    dialogsUtils.showProgressDialogs((AppCompatActivity) context, "Loading Details....");
                    // 2 is sent as the rejected status, matching prepareView's "2" branch.
                    int id = 2;
                    String msg = "Leave is Rejected!";
                    putLeaveApproveReject(id, position, holder, msg);
                } else {
                    dialogsUtils.dismissProgressDialog();
                    Toast.makeText(context, R.string.internet_error, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Builds a JSON body from the model at position, with the status set to the chosen id, and
     * queues it as a PUT with a JSON content type. Returns the shared queue the request was added
     * to.
     */
    private RequestQueue putLeaveApproveReject(int id, final int position, final MyViewHolder holder, final String msg) {
        String url = partUrl+"StudentLeave";
        RequestQueue queue = SingletonRequestQueue.getInstance(context).getRequestQueue();
        JSONObject jsonBody = new JSONObject();
        try {
            // Server keys differ from getter names: studentFullName takes getName, name takes
            // getLeaveType, employeeNumber takes getEmployeeId, and both appliedOn and
            // appliedOnInString take getAppliedOn.
            jsonBody.put("id", ModelList.get(position).getId());
            jsonBody.put("userId", ModelList.get(position).getUserId());
            jsonBody.put("organizationId", ModelList.get(position).getOrganizationId());
            jsonBody.put("studentFullName", ModelList.get(position).getName());
            jsonBody.put("reason", ModelList.get(position).getReason());
            jsonBody.put("startDate", ModelList.get(position).getStartDate());
            jsonBody.put("endDate", ModelList.get(position).getEndDate());
            // status is the only value not read from the model; it is the id passed in by the
            // accept or reject handler.
            jsonBody.put("status", id);
            jsonBody.put("appliedOn", ModelList.get(position).getAppliedOn());
            jsonBody.put("departmentName", ModelList.get(position).getDepartmentName());
            jsonBody.put("roleId", ModelList.get(position).getRoleId());
            jsonBody.put("name", ModelList.get(position).getLeaveType());
            jsonBody.put("employeeNumber", ModelList.get(position).getEmployeeId());
            jsonBody.put("appliedOnInString", ModelList.get(position).getAppliedOn());
            jsonBody.put("leaveDurationInString", ModelList.get(position).getDuration());

        } catch (JSONException e) {
            e.printStackTrace();
            dialogsUtils.dismissProgressDialog();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.PUT, url, jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The success toast shows only if the response parses; the dialog is dismissed
                    // in either case by the call after the catch.
                    receiveLeaveAccepetReject(response, position, holder);
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    Log.d("response", String.valueOf(response));
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    dialogsUtils.dismissProgressDialog();
                }
                dialogsUtils.dismissProgressDialog();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error, only the dialog is dismissed and the error logged;
                // the row and model keep their old status.
                dialogsUtils.dismissProgressDialog();
                Log.e("error", error.toString());
            }
        }) {

            /**
             * Passing some request headers
             * */

            @Override
            public Map<String, String> getHeaders() {
                // Headers come from Utils.getHeaders for this context and are sent with every
                // attempt, including retries.
                Map<String, String> headersSys = Utils.getHeaders(context);
                return headersSys;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        // 100000 ms initial timeout, up to 3 retries, and a 2.0 backoff that grows the timeout by
        // twice its value each retry: 100 s, then 300 s, 900 s and 2700 s.
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0f));
        queue.add(request);
        return queue;
    }

    /**
     * getString throws JSONException if "status" is missing and turns a numeric status into text,
     * so 1 becomes "1" and matches prepareView's comparisons. The string round trip builds a
     * separate JSONObject from the response.
     */
    private void receiveLeaveAccepetReject(JSONObject response, int position, MyViewHolder holder) throws JSONException, ParseException {
        String strResponse = String.valueOf(response);
        JSONObject jsonObject = new JSONObject(strResponse);
        String status = jsonObject.getString("status");
        // The view is updated first, then the model, so later rebinds of this position show the
        // same state.
        prepareView(status, holder);
        ModelList.get(position).setStatus(status);
    }

    /**
     * "1" hides the accept button and shows the approved marker, but keeps the reject button so
     * the decision can be changed; "2" is the mirror case; any other value shows both buttons and
     * no marker. status must be non-null because equals is called on it.
     */
    private void prepareView(String status, MyViewHolder holder) {
        if (status.equals("1")){
            holder.acceptIv.setVisibility(View.GONE);
            holder.acceptedIv.setVisibility(View.VISIBLE);
            holder.rejectIv.setVisibility(View.VISIBLE);
            holder.rejectedIv.setVisibility(View.GONE);
        }else if (status.equals("2")){
            holder.acceptIv.setVisibility(View.VISIBLE);
            holder.acceptedIv.setVisibility(View.GONE);
            holder.rejectIv.setVisibility(View.GONE);
            holder.rejectedIv.setVisibility(View.VISIBLE);
        }else {
            holder.acceptIv.setVisibility(View.VISIBLE);
            holder.acceptedIv.setVisibility(View.GONE);
            holder.rejectIv.setVisibility(View.VISIBLE);
            holder.rejectedIv.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // The count is read from the list on each call, so the list and the adapter's
        // notifications must stay in step.
        return ModelList.size();
    }

    /**
     * Caches each row's views, looked up once per inflated layout.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView empProfile, acceptIv, acceptedIv, rejectIv, rejectedIv;
        TextView empName, empId, empLeaveType, appliedTv, durationTv;
        LinearLayout showPopup;

        public MyViewHolder(View view) {
            super(view);

            empProfile = view.findViewById(R.id.emp_blob);
            empName = view.findViewById(R.id.emp_name);
            empId = view.findViewById(R.id.emp_id);
            empLeaveType = view.findViewById(R.id.emp_leave_type);
            appliedTv = view.findViewById(R.id.emp_applied_leave_date);
            durationTv = view.findViewById(R.id.emp_applied_leave_start_end_date);
            acceptIv = view.findViewById(R.id.accept);
            acceptedIv = view.findViewById(R.id.approved);
            rejectIv = view.findViewById(R.id.reject);
            rejectedIv = view.findViewById(R.id.rejected);
            showPopup = view.findViewById(R.id.show_popup);

        }
    }
}
