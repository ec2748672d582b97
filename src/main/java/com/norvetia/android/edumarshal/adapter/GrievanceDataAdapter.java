/*
 * Shows a list of grievances in a RecyclerView. Each row shows the committee, the complaint date
 * and a colored strip picked from the numeric status, and tapping the row's arrow opens a details
 * dialog. In that dialog the user can set the grievance to status 3 or status 4. putDetails sends
 * that choice to the server as a JSON PUT through the shared Volley queue, and the reply is shown
 * as a toast. The adapter only reads the list passed to its constructor and never changes it.
 */
package com.norvetia.android.edumarshal.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.model.GrievanceData;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GrievanceDataAdapter extends RecyclerView.Adapter<GrievanceDataAdapter.ViewHolder> {

    private Context context;
    private ArrayList<GrievanceData> dataList;
    /**
     * These four fields are filled from AppPreferenceHandler by getAppPreferences, which runs each
     * time a details dialog opens.
     */
    String userIdString;
    String accessToken;
    String contextId;
    String roleId;
    public GrievanceDataAdapter(Context context, ArrayList<GrievanceData> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so that RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grievance_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GrievanceData data = dataList.get(position);

        holder.tvSubject.setText(data.getCommittee());
        holder.tvDate.setText(data.getComplaintDate());

        // Status codes map to strips: 1 is yellow, 2 is blue and 3 is green. Any other value, 4
        // included, falls through to blue. Every branch sets a background, so a recycled holder
        // never keeps the previous row's strip.
        if (data.getStatus()==1){
            holder.statusStrip.setBackground(ContextCompat.getDrawable(holder.statusStrip.getContext() ,R.drawable.status_strip_yellow));

        } else if(data.getStatus()==2) {
            holder.statusStrip.setBackground(ContextCompat.getDrawable(holder.statusStrip.getContext() ,R.drawable.status_strip_blue));
        }
        else if (data.getStatus()==3){
            holder.statusStrip.setBackground(ContextCompat.getDrawable(holder.statusStrip.getContext() ,R.drawable.status_strip_green));
        }
        else {
            holder.statusStrip.setBackground(ContextCompat.getDrawable(holder.statusStrip.getContext() ,R.drawable.status_strip_blue));
        }

        // The listener captures this bind's data object, so the dialog shows the item bound now; a
        // later rebind replaces the listener with one for the new item.
        holder.iconArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGrievanceDetailsDialog(data);
            }
        });
    }

    /**
     * Inflates a fresh dialog layout on each call with a null root, because the AlertDialog
     * provides the container.
     */
    private void showGrievanceDetailsDialog(final GrievanceData data) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_grievance_details, null);
        TextView tvDialogTitle = dialogView.findViewById(R.id.tvDialogTitle);
        TextView dialogComplaintDate = dialogView.findViewById(R.id.dialogComplaintDate);
        TextView dialogReportDate = dialogView.findViewById(R.id.dialogReportDate);
        TextView dialogSubject = dialogView.findViewById(R.id.dialogSubject);
        TextView dialogStatus = dialogView.findViewById(R.id.dialogStatus);
        TextView dialogDetails = dialogView.findViewById(R.id.dialog_details);
        TextView dialogComment = dialogView.findViewById(R.id.dialogComment);
        Button btnSatisfied = dialogView.findViewById(R.id.btnSatisfied);
        Button btnAppeal = dialogView.findViewById(R.id.btnAppeal);

        // Reloads the preference-backed fields before the dialog is filled.
        getAppPreferences();
        tvDialogTitle.setText("Grievance Details");
        dialogComplaintDate.setText(data.getComplaintDate());
        dialogReportDate.setText(data.getReportDate());
        dialogSubject.setText(data.getCommittee());
        // Status 3 and status 4 each get their own label and color. Status 1 shows "Pending", and
        // every other value, such as 2, shows "In Progress" in the layout's default color.
        if (data.getStatus()==3) {
            dialogStatus.setText("Satisfied with Solution");
            dialogStatus.setTextColor(ContextCompat.getColor(context,R.color.calendar_holiday_color));
        } else if (data.getStatus()==4) {
            dialogStatus.setText("Appeal to Management");
            dialogStatus.setTextColor(ContextCompat.getColor(context,R.color.beta_text_blue));
        } else {
            dialogStatus.setText(data.getStatus()==1 ? "Pending" : "In Progress");
        }
        dialogDetails.setText(data.getDetails());
        dialogComment.setText(data.getComment());

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);

        // The dialog is created before the button listeners are set so that both listeners can
        // dismiss it.
        final AlertDialog dialog = builder.create();

        btnSatisfied.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enqueues the update and closes the dialog at once. The success or error toast
                // arrives later, after the dialog is gone.
                putDetails(3,data);
                dialog.dismiss();
            }
        });

        btnAppeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                putDetails(4,data);
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Sends a PUT to base_url + "GrievanceDetail" with the body {grievanceDetailId,
     * updateGrievanceStatus} and the headers from Utils.getStringHeaders. The call only enqueues
     * the request and returns; the listeners below run when the response comes back.
     */
    private RequestQueue putDetails (final  int updateFeedbackStatus , final GrievanceData feedbackData) {

        RequestQueue queue = null;
        String url = Constants.base_url + "GrievanceDetail";
        queue = SingletonRequestQueue.getInstance(context).getRequestQueue();
        JSONObject obj = new JSONObject();
        // A JSONException here is only printed, and the request is still built and sent with
        // whatever keys were added.
        try {
            obj.put("grievanceDetailId", feedbackData.getGrievanceId());
            obj.put("updateGrievanceStatus",updateFeedbackStatus);
            Log.d("obj", String.valueOf(obj));

        } catch (JSONException e1) {
            e1.printStackTrace();
        }


        JsonObjectRequest jreq = new JsonObjectRequest(Request.Method.PUT, url, obj,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The response body is never read. The status value that was sent
                            // decides the toast, and any value other than 3 or 4 shows none.
                            if (updateFeedbackStatus == 3) {
                                Toast.makeText(context, "You are satisfied with the solution. ", Toast.LENGTH_SHORT).show();
                            }
                            else if (updateFeedbackStatus == 4) {
                                Toast.makeText(context, "You have appealed to the management.", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            Log.e("Exception", String.valueOf(e));
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures, HTTP errors and the ParseError returned by
                // parseNetworkResponse below all arrive here.
                Log.e("error", error.toString());
                Toast.makeText(context, R.string.api_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @SuppressWarnings("TryWithIdenticalCatches")
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Parsing is overridden so that an empty body counts as success with a null
                // JSONObject instead of failing. The charset is taken from the response headers
                // and defaults to UTF-8.
                try {
                    String jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                    System.out.println("PUT REQUEST SUCCESS:---------------");
                    return Response
                            .success(jsonString.length() > 0 ? new JSONObject(jsonString) : null,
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
                return Utils.getStringHeaders(context);
            }
        };
        // Volley's DefaultRetryPolicy adds timeout × multiplier on each retry. That gives up to
        // four attempts, timing out at 100000, 300000, 900000 and 2700000 ms.
        jreq.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,//max retries = 3
                2f));
        queue.add(jreq);
        return queue;
    }


    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Looks up the row's views once when the row is inflated, so binding does not search the
     * layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        View statusStrip;
        TextView tvSubject;
        TextView tvDate;
        TextView downloadBtn;
        LinearLayout downloadLayout;
        ImageView iconArrow;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            statusStrip = itemView.findViewById(R.id.statusStrip);

            tvSubject = itemView.findViewById(R.id.tvSubject);
            tvDate = itemView.findViewById(R.id.tvDate);
            iconArrow = itemView.findViewById(R.id.iconArrow);
        }



    }

    /**
     * Reads the user id, access token, context id and role id from AppPreferenceHandler into this
     * adapter's fields.
     */
    private void getAppPreferences() {
        userIdString = AppPreferenceHandler.getUserId(context);
        accessToken = AppPreferenceHandler.getAccessToken(context);
        contextId = AppPreferenceHandler.getContextId(context);
        roleId = AppPreferenceHandler.getRoleId(context);
    }
}
