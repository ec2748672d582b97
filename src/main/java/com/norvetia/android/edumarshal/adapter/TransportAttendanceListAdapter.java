/*
 * Shows one row per student for transport attendance and lets the user mark in (mode 1) or out
 * (mode 2) attendance by tapping the matching label. A tap stores the mode in the shared
 * attendanceMode field and calls markAttendance, which posts a JSON body to the
 * TransportAttendance endpoint through the shared Volley queue. On success, receiveData parses the
 * returned label and colour into fields. The response handler then copies them into the model at
 * that position, refreshes the list and asks TransportAttendanceActivity to update its count on
 * the UI thread. getView rebuilds each row's text, rounded coloured labels and Glide-loaded photo
 * from the model.
 */
package com.norvetia.android.edumarshal.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.TransportAttendanceActivity;
import com.norvetia.android.edumarshal.model.TransportAttendanceModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TransportAttendanceListAdapter extends ArrayAdapter<TransportAttendanceModel> {
    Context context;
    private ArrayList<TransportAttendanceModel> transportAttendanceModelClassArrayList;
    /**
     * Values from the constructor; dateStr and vehicleIdIndex go into the body of every attendance
     * request.
     */
    private String roleId, contextId, accessToken, userIdString, vehicleIdIndex, dateStr;
    /**
     * Mode of the latest tap, 1 for in and 2 for out; the click listeners set it before
     * markAttendance, which reads it, and receiveData reads it too.
     */
    private int attendanceMode;
    /**
     * Results of the latest successful response, written by receiveData and copied into the model
     * by onResponse; only the pair for the current mode changes, and the Int fields hold the
     * parsed colours of the string fields.
     */
    private String inAttendanceLabel, outAttendanceLabel, outColor, inColor;
    private int inColorInt, outColorInt;
    Url apiUrl;
    /**
     * Base API URL, set in getView; markAttendance builds on it, so it relies on at least one row
     * having been drawn, which a tap on a row guarantees.
     */
    String partUrl;

    public TransportAttendanceListAdapter(Context context,
                                          ArrayList<TransportAttendanceModel> sendTransportAttendanceModelClasses,
                                          String dateStr, String accessToken, String userIdString, String contextId,
                                          String roleId, String vehicleIdIndex) {
        // The same list goes to super, so the inherited getItem reads the list whose size getCount
        // returns.
        super(context, R.layout.transport_attendance_student_details_listview, sendTransportAttendanceModelClasses);
        this.context = context;
        this.dateStr = dateStr;
        this.accessToken = accessToken;
        this.userIdString = userIdString;
        this.contextId = contextId;
        this.roleId = roleId;
        this.vehicleIdIndex = vehicleIdIndex;

        transportAttendanceModelClassArrayList = sendTransportAttendanceModelClasses;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public TransportAttendanceModel getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public int getCount() {
        return transportAttendanceModelClassArrayList.size();
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        // Refreshing partUrl here means it is set before any label on a drawn row can be tapped.
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        ViewHolder viewHolder;
        final TransportAttendanceModel transportAttendance = getItem(position);

        // View lookups happen only for a freshly inflated row; a recycled row brings its holder
        // back through the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.transport_attendance_student_details_listview, parent,
                    false);

            viewHolder = new ViewHolder();

            viewHolder.studentName = convertView.findViewById(R.id.stu_name);
            viewHolder.admissionNumber = convertView.findViewById(R.id.transport_adm_no);
            viewHolder.batch = convertView.findViewById(R.id.batch_name);
            viewHolder.thumbnail = convertView.findViewById(R.id.studentImage);
            viewHolder.address = convertView.findViewById(R.id.transport_student_address);
            viewHolder.listLayout = convertView.findViewById(R.id.list_id);
            viewHolder.inAttendanceLabelTv = convertView.findViewById(R.id.transport_in_attendance_label);
            viewHolder.outAttendanceLabelTv = convertView.findViewById(R.id.transport_out_attendance_label);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The tag is set in both branches; for a recycled row it stores the same holder again.
        convertView.setTag(viewHolder);

        // Registering a listener makes the row layout clickable, so a tap on the row body is
        // consumed and does nothing.
        viewHolder.listLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Anonymous classes can capture only effectively final locals, so the holder is copied
        // into one.
        final ViewHolder finalViewHolder = viewHolder;
        viewHolder.inAttendanceLabelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mode must be set before the call because markAttendance reads the field both
                // to build the body and to remember this request's mode.
                attendanceMode = 1;
                markAttendance(transportAttendance.getUserId(), dateStr, position, finalViewHolder.inAttendanceLabelTv);
            }
        });

        viewHolder.outAttendanceLabelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attendanceMode = 2;
                markAttendance(transportAttendance.getUserId(), dateStr, position, finalViewHolder.outAttendanceLabelTv);
            }
        });

        // Every field is rebound on each call because a recycled row may still show another
        // student's data.
        viewHolder.studentName.setText(transportAttendance.getStudentName());
        viewHolder.admissionNumber.setText(transportAttendance.getAdmissionNumber());
        viewHolder.batch.setText(transportAttendance.getBatch());
        viewHolder.address.setText(transportAttendance.getAddress());

        viewHolder.inAttendanceLabelTv.setText(transportAttendance.getInAttendanceLable());
        viewHolder.outAttendanceLabelTv.setText(transportAttendance.getOutAttendanceLable());

        // These plain colours are replaced straight away by the rounded drawables set below, which
        // use the same colour codes.
        viewHolder.inAttendanceLabelTv.setBackgroundColor(transportAttendance.getInColorCode());
        viewHolder.outAttendanceLabelTv.setBackgroundColor(transportAttendance.getOutColorCode());

        makeOutAttendanceRoundRoundColor(transportAttendance.getOutColorCode(), viewHolder.outAttendanceLabelTv);
        makeInAttendanceRoundColor(transportAttendance.getInColorCode(), viewHolder.inAttendanceLabelTv);

        // The photo URL is the base URL plus "fileblob/" plus the profile picture id; the avatar
        // drawable shows while loading and on error.
        String img_url = partUrl + "fileblob/" + transportAttendance.getProfilePictureId();
        Glide.with(context).load(img_url).
                placeholder(R.drawable.avt).
                error(R.drawable.avt).
                priority(Priority.IMMEDIATE).
                diskCacheStrategy(DiskCacheStrategy.RESULT).
                into(viewHolder.thumbnail);

        return convertView;
    }

    private static class ViewHolder {
        TextView studentName;
        TextView address;
        TextView inAttendanceLabelTv;
        TextView outAttendanceLabelTv;
        TextView admissionNumber;
        TextView batch;
        ImageView thumbnail;
        LinearLayout listLayout;
    }

    /**
     * A new GradientDrawable is made on each bind, filled with the model's ARGB int, with a
     * 10-pixel corner radius and a 1-pixel white border.
     */
    private void makeInAttendanceRoundColor(int colorId, TextView inAttendanceTextView) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(colorId);
        shape.setCornerRadius(10);
        int borderColour = Color.WHITE;
        shape.setStroke(1, borderColour);
        inAttendanceTextView.setBackgroundDrawable(shape);
    }

    /**
     * Draws the out label the same way as makeInAttendanceRoundColor.
     */
    private void makeOutAttendanceRoundRoundColor(int colorId, TextView outAttendanceTextView) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(colorId);
        shape.setCornerRadius(10);
        int borderColour = Color.WHITE;
        shape.setStroke(1, borderColour);
        outAttendanceTextView.setBackgroundDrawable(shape);
    }

    /**
     * Posts one attendance record for the student at position and returns the shared queue the
     * request was added to.
     */
    private RequestQueue markAttendance(String userId, String date, final int position, TextView attendanceLableStatus) {
        String transportAttendanceUrl = partUrl + "TransportAttendance";
        RequestQueue transportAttendanceRequestQueue = SingletonRequestQueue.getInstance(getContext()).getRequestQueue();
        // Snapshot of this request's mode; another tap can change attendanceMode before the
        // response arrives, so the handler restores this value.
        final int requestMode = attendanceMode;

        // put with literal keys and string or int values does not fail here; the catch exists only
        // because JSONException is a checked exception.
        JSONObject params = new JSONObject();
        try {
            params.put("userId", userId);
            params.put("attendanceDate", date);
            params.put("transportVehicleId", vehicleIdIndex);
            params.put("attendanceMode", attendanceMode);
            Log.d("date", date);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest transportAttendanceJsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                transportAttendanceUrl, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The mode is restored before receiveData because both receiveData and the
                    // branches below read the field.
                    attendanceMode = requestMode;
                    receiveData(response, position, attendanceLableStatus);
                    if (attendanceMode == 1) {
                        // Updating the model is what makes the new label and colour show, because
                        // notifyDataSetChanged rebinds rows from the model.
                        transportAttendanceModelClassArrayList.get(position).setInAttendanceLable(inAttendanceLabel);
                        transportAttendanceModelClassArrayList.get(position).setInColorCode(inColorInt);

                        notifyDataSetChanged();
                        Log.d("in_attendance_Label", inAttendanceLabel);
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The count refresh goes through the activity's UI thread, which
                                // needs context to be an Activity for the cast to succeed.
                                TransportAttendanceActivity.updateInAttendanceCount();
                            }
                        });
                    } else if (attendanceMode == 2) {
                        transportAttendanceModelClassArrayList.get(position).setOutAttendanceLable(outAttendanceLabel);
                        transportAttendanceModelClassArrayList.get(position).setOutColorCode(outColorInt);

                        notifyDataSetChanged();
                        Log.d("out_attendance_Label", outAttendanceLabel);
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TransportAttendanceActivity.updateInAttendanceCount();
                            }
                        });
                    }
                } catch (ParseException e) {
                    // Parse errors are only printed; the model keeps its old values and no refresh
                    // happens, so a label already cleared by receiveData stays blank until the row
                    // is redrawn.
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A 403 gets a message about dates outside the allowed range; any other failure,
                // including one with no network response, gets a generic retry message.
                if (error.networkResponse != null && error.networkResponse.statusCode == 403) {
                    Toast.makeText(getContext(), "It seems we are trying to mark the attendance outside the allowed dates",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), "Unable to mark attendance, please try again",
                            Toast.LENGTH_SHORT).show();
                }
                Log.e("error", error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Headers are built by Utils for each request from the adapter's context.
                return Utils.getHeaders(context);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        // Timeout is 100000 ms and retries are 0, so there is a single attempt lasting up to 100
        // seconds; with no retries the 2.0 backoff multiplier has no effect.
        transportAttendanceJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                0,
                2.0f));
        transportAttendanceRequestQueue.add(transportAttendanceJsonObjectRequest);

        return transportAttendanceRequestQueue;
    }

    private void receiveData(JSONObject response, int position, TextView attendanceLableStatus)
            throws ParseException, JSONException {
        // Makes a separate copy of the response by parsing its string form.
        JSONObject pr = new JSONObject(String.valueOf(response));

        // Clears the tapped label at once; new text arrives from the model when
        // notifyDataSetChanged rebinds the row.
        attendanceLableStatus.setText("");

        // Only the keys for the current mode are read; for example, mode 1 reads inAttendanceLable
        // and inColorCode, and a code of "#FF0000" parses to 0xFFFF0000, because Color.parseColor
        // adds full alpha to six-digit codes.
        if (attendanceMode == 1) {
            inAttendanceLabel = pr.getString("inAttendanceLable");
            inColor = pr.getString("inColorCode");
            inColorInt = Color.parseColor(inColor);
            Log.d("inColor", inColor);
        } else if (attendanceMode == 2) {
            outAttendanceLabel = pr.getString("outAttendanceLable");
            outColor = pr.getString("outColorCode");
            outColorInt = Color.parseColor(outColor);
            Log.d("outColor", outColor);
        }
    }

}
