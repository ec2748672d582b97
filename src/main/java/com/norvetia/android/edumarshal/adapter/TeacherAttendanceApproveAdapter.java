/*
 * Lists pending leave requests with employee, leave type, dates, day count, balance and reason,
 * and lets the approver act on each row with two buttons. The first button reads FORWARD and sends
 * status 3 when the request's hierarchy is 2, and reads APPROVE and sends status 2 otherwise. The
 * second button always sends status 4. Each action goes through putDetails, which sends a PUT to
 * ReportyLeave under Constants.base_url. On success it shows a toast matching the status, then
 * calls LeaveApprovalInterface.updateData so the host can reload the list.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norvetia.android.edumarshal.Interface.LeaveApprovalInterface;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.TeacherAttendanceApproveActivity;
import com.norvetia.android.edumarshal.model.LeaveApprovalModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherAttendanceApproveAdapter extends RecyclerView.Adapter<TeacherAttendanceApproveAdapter.MyViewHolder> {

    private ArrayList<LeaveApprovalModel> leaveApprovalModelList;
    private Context context;
    LeaveApprovalInterface leaveApprovalInterface;
    int status=0;
    /**
     * Status sent by the second button.
     */
    int reject=4;
    /**
     * Shared across rows and overwritten on every bind, so it holds the hierarchy of the most
     * recently bound row.
     */
    int hierarchyval;

    public TeacherAttendanceApproveAdapter(TeacherAttendanceApproveActivity context, ArrayList<LeaveApprovalModel> leaveApprovalModelList, LeaveApprovalInterface leaveApprovalInterface) {
        this.context = context;
        this.leaveApprovalModelList = leaveApprovalModelList;
        this.leaveApprovalInterface = leaveApprovalInterface;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.leave_approval_list_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // Captured as final so each click listener sends the model that was bound when the
        // listener was created.
        final  LeaveApprovalModel data=leaveApprovalModelList.get(position);

        holder.nameTv.setText(leaveApprovalModelList.get(position).getName());
        holder.leaveTypeTv.setText(leaveApprovalModelList.get(position).getLeaveType());
        holder.appliedOnTv.setText(leaveApprovalModelList.get(position).getAppliedDate());
        holder.reasonTv.setText(leaveApprovalModelList.get(position).getReason());
        holder.leaveCountTv.setText(leaveApprovalModelList.get(position).getDaysCount());
        holder.leaveBlanceTv.setText(leaveApprovalModelList.get(position).getLeaveBalance());
        holder.startdateTv.setText(leaveApprovalModelList.get(position).getStartDate());
        holder.endDateTv.setText(leaveApprovalModelList.get(position).getEndDate());
        hierarchyval= leaveApprovalModelList.get(position).getHierarchy();

        // Only the label and background follow the hierarchy here; the status actually sent is
        // recomputed from the captured model at click time.
        if (leaveApprovalModelList.get(position).getHierarchy()==2){
            holder.button1.setText("FORWARD");
            holder.button1.setBackground(ContextCompat.getDrawable(context,R.drawable.leave_fwd_btn));
            status =3;
            hierarchyval= leaveApprovalModelList.get(position).getHierarchy();

        }else{
            holder.button1.setText("APPROVE");
            holder.button1.setBackground(ContextCompat.getDrawable(context,R.drawable.leave_approve_btn));
            status =2;
            hierarchyval= leaveApprovalModelList.get(position).getHierarchy();

        }
        holder.button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forward (3) at hierarchy 2, otherwise approve (2), decided per row
                putDetails(data.getHierarchy() == 2 ? 3 : 2, data, data.getHierarchy());
            }
        });

        holder.button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends status 4 with the captured model; putDetails fills the JSON hierarchy
                // field from the model rather than from this argument.
                putDetails(reject,data,hierarchyval);
            }
        });



    }


    /**
     * Builds the JSON body from the model plus the approver's user id from AppPreferenceHandler.
     * leaveStatus fills both leaveType and approverLeaveStatus, while the model's leavetType goes
     * into leavetType. A JSON failure is only printed, and the request still goes out with
     * whatever fields were already put.
     */
    private RequestQueue putDetails(int leaveStatus,LeaveApprovalModel model,int hierarchy) {
        
        String url = Constants.base_url + "ReportyLeave";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(context).getRequestQueue();
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("id", model.getLeaveId());
            jObj.put("leaveType", leaveStatus);
            jObj.put("requsetApprovalFlowId", model.getFlowId());
            jObj.put("approverLeaveStatus", leaveStatus);
            jObj.put("hierarchy", model.getHierarchy());
            jObj.put("leaveRequestBy",model.getLeaveRequestId());
            jObj.put("leavetType", model.getLeavetType());
            jObj.put("userId", model.getUserId());
            jObj.put("leaveApprovedBy", AppPreferenceHandler.getUserId(context));
            Log.d("aak obj", String.valueOf(jObj));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.PUT,
                url, jObj,
                response -> {
                    // The toast depends on the status sent: 3 forwarded, 4 rejected, 2 approved,
                    // and any other value shows none. The response body is not read.
                    try {

                        if(leaveStatus==3){

                            Toast.makeText(context, "You have forwarded the leave. ", Toast.LENGTH_SHORT).show();

                        }else if(leaveStatus==4){
                            Toast.makeText(context, "You have rejected the leave.", Toast.LENGTH_SHORT).show();

                        }else if(leaveStatus==2){
                            Toast.makeText(context, "You have approved the leave. ", Toast.LENGTH_SHORT).show();
                        }


                    }catch      (Exception ex){
                        Log.e("Exception", String.valueOf(ex));
                    }

                    // Runs after the toast for every status so the host can refresh the list; it
                    // is skipped when no interface was given.
                    if (leaveApprovalInterface != null) leaveApprovalInterface.updateData();

                }, error -> {
            String errorMessage = null;
            try {
                String responseBody;
                // A server error body is shown verbatim in a long toast. Without a network
                // response, such as on a timeout, the generic API error string is shown instead.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    responseBody = new String(error.networkResponse.data, "utf-8");
                    errorMessage = responseBody;
                    Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                }else{

                    Toast.makeText(context, context.getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }

            } catch (UnsupportedEncodingException e) {
                Toast.makeText(context, R.string.api_error, Toast.LENGTH_SHORT).show();
                // After the toast, the encoding failure is rethrown as an unchecked exception.
                throw new RuntimeException(e);
            }

            Log.e("error", error.toString());
        }) {

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    // The charset comes from the response headers and defaults to utf-8. An empty
                    // body counts as success with a null JSONObject, so a PUT returning no content
                    // still reaches the success listener. A non-JSON body becomes a ParseError and
                    // goes to the error listener.
                    String responseBody = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                    System.out.println("PUT REQUEST SUCCESS:---------------");
                    return Response.success(
                            responseBody.length() > 0 ? new JSONObject(responseBody) : null,
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                } catch (JSONException je) {
                    System.out.println("Json Exception :-" + je);
                    return Response.error(new ParseError(je));
                }
            }

            @Override
            public Map<String, String> getHeaders() {
                // Headers come from Utils.getStringHeaders for the current context.
                return Utils.getStringHeaders(context);
            }

        };
        // Same Volley retry schedule as elsewhere: timeouts of 100000, 300000 and 900000 ms across
        // up to 3 retries.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2F));
        requestQueue.add(jsonObjectRequest);
        return requestQueue;
    }

    @Override
    public int getItemCount() {
        return leaveApprovalModelList.size();
    }

    /**
     * Holds the row's views. button1 is the approve or forward action and button2 the reject
     * action.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView nameTv, leaveTypeTv, reasonTv, appliedOnTv, startdateTv,
                endDateTv, leaveCountTv, leaveBlanceTv;
        Button button1, button2;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            nameTv = itemView.findViewById(R.id.name_of_employee);
            leaveTypeTv = itemView.findViewById(R.id.leave_type);
            reasonTv = itemView.findViewById(R.id.reason_text);
            appliedOnTv = itemView.findViewById(R.id.appliedOn_text);
            startdateTv = itemView.findViewById(R.id.start_date);
            endDateTv = itemView.findViewById(R.id.end_date);
            leaveCountTv = itemView.findViewById(R.id.leave_count);
            leaveBlanceTv = itemView.findViewById(R.id.leave_balance);
            button1=itemView.findViewById(R.id.button_1);
            button2=itemView.findViewById(R.id.button_2);
        }
    }
}
