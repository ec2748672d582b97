/*
 * Shows one tappable oval label per day-care activity and, after the teacher confirms in a dialog,
 * posts that activity for one student to the server. Binding reads the label list and the parallel
 * id list at the same position, and the confirm button passes the pair to postActivityLabel. That
 * method builds a JSON body, sends it as a POST on the shared Volley queue with headers from
 * Utils, and reports the outcome in a Toast.
 */
package com.norvetia.android.edumarshal.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every row acts on the same student and batch given to the constructor; only the activity label
 * and id change by position.
 */
public class TeachersBabyDayCareAdapter extends RecyclerView.Adapter<TeachersBabyDayCareAdapter.MyViewHolder> {

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView label;

        /**
         * Each holder built also replaces the adapter's shared handler and context with values
         * from its own view.
         */
        public MyViewHolder(View view) {
            super(view);
            label = (TextView) view.findViewById(R.id.activity_labe);
            handler = new Handler();
            context = view.getContext();
        }
    }

    /**
     * Used for the dialog, the Toasts and the request queue; the holder constructor may overwrite
     * it with a view's context.
     */
    Context context;
    /**
     * Index-aligned with activityLabelArray: the id at a position belongs to the label at that
     * position.
     */
    ArrayList<String> activityLabelIdArray;
    ArrayList<String> activityLabelArray;
    String partUrl;
    Url apiUrl;
    String studentNameIndexStr, studentNameStr, batchNameStr;
    private Handler handler;
    String accessToken,contextId,stringUserId,roleId;

    public TeachersBabyDayCareAdapter(Context context, ArrayList<String> activityLabelArray, ArrayList<String> activityLabelIdArray, String studentNameIndexStr, String studentNameStr, String batchNameStr, String accessToken, String contextId, String stringUserId, String roleId) {
        this.context = context;
        this.activityLabelIdArray = activityLabelIdArray;
        this.activityLabelArray = activityLabelArray;
        // Sent to the server as the "studentId" field, not shown to the user.
        this.studentNameIndexStr = studentNameIndexStr;
        this.studentNameStr = studentNameStr;
        this.batchNameStr = batchNameStr;
        this.accessToken = accessToken;
        this.contextId = contextId;
        this.stringUserId = stringUserId;
        this.roleId = roleId;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.oval_text_view, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        holder.label.setText(activityLabelArray.get(position));
        holder.label.setOnClickListener(new View.OnClickListener() {

            // The dialog text and the label/id pair are read when the tap happens, using the
            // position captured at bind time.
            @Override
            public void onClick(View v) {
                // confirmation dialog before sending the alert
                final String studentStr = "Batch : " + batchNameStr + "\nStudent Name : " + studentNameStr + "\nActivity : " + activityLabelArray.get(position);
                final String labelId = activityLabelIdArray.get(position);
                final String label = activityLabelArray.get(position);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Send Alert!");
                builder.setMessage(studentStr);
                // With cancel disabled, only the two buttons close the dialog, so a stray back
                // press or outside touch sends nothing.
                builder.setCancelable(false);
                builder.setPositiveButton("Send Alert!",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The request is sent only from the positive button; Cancel just
                                // closes the dialog.
                                postActivityLabel(studentNameIndexStr, label,labelId);
                            }
                        });

                builder.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alert11 = builder.create();
                alert11.show();

            }
        });
    }

    /**
     * Returns the queue it used; the outcome arrives later on the listeners as a Toast.
     */
    private RequestQueue postActivityLabel(final String studentNameIndexStr, final String label, final String labelId) {
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        String Url = partUrl + "SendDayAlert";

        RequestQueue queue = SingletonRequestQueue.getInstance(context).getRequestQueue();


        // If a put throws, the error is only printed and whatever fields were already set are
        // still sent.
        JSONObject object = new JSONObject();
        try {
            object.put("studentId", studentNameIndexStr);
            object.put("dayCareLableId", labelId);
            object.put("lable", label);
            Log.d("label",label);
            Log.d("object", object.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        final StringRequest jor = new
                StringRequest(Request.Method.POST, Url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Toast.makeText(context, "sent alert successfully.", Toast.LENGTH_LONG).show();
                                Log.d("response", response);
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.e("error", error.toString());
                                Toast.makeText(context, "Failed to send alert.", Toast.LENGTH_LONG).show();
                            }
                        }) {
                    // The JSON object becomes the raw UTF-8 request body, matching the content
                    // type declared below.
                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        try {
                            return object.toString().getBytes("utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            return null;
                        }
                    }
                    @Override
                    public Map<String, String> getHeaders() {

                        // Request headers come from Utils, not from the token fields held by this
                        // adapter.
                        return Utils.getHeaders(context);
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }

                };
        // A 100000 ms timeout with zero retries, so a slow or failed POST is never sent twice.
        jor.setRetryPolicy(new
                DefaultRetryPolicy(100000, 0,
                2.0F));

        queue.add(jor);
        return queue;
    }

    @Override
    public int getItemCount() {
        // The row count follows the label list, so the id list must be at least as long.
        return activityLabelArray.size();
    }
}
