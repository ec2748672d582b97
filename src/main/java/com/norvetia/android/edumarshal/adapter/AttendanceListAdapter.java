/*
 * Binds one attendance row per student in a list, shows each row's status as a colored circle, and
 * lets a tap on that circle change the status on the server. A tap on the admission number opens
 * the attendee's profile. A tap on the status circle either opens the leave dialog for leave
 * labels or sends a Volley request that moves the row one step through the cycle unmarked to
 * present, present to absent, absent to present. Each success updates the shared parallel lists in
 * place and redraws the list, while the loader shown on tap is hidden on both success and error.
 * getView must have run first, because it sets the base URL the request methods build on.
 */
package com.norvetia.android.edumarshal.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norvetia.android.edumarshal.Interface.IAttendanceInterface;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.AttendeeProfileActivity;
import com.norvetia.android.edumarshal.activities.TeacherNdimAttendance;
import com.norvetia.android.edumarshal.activities.TeachersAttendanceActivity;
import com.norvetia.android.edumarshal.dialog.LeaveAcceptRejected;
import com.norvetia.android.edumarshal.model.AbsentModelClass;
import com.norvetia.android.edumarshal.model.AttendanceLabelModel;
import com.norvetia.android.edumarshal.model.CheckModelClass;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drives the list from stName, so every other per-row list must be at least as long as stName and
 * use the same index for the same student.
 */
public class AttendanceListAdapter extends ArrayAdapter {
    public static boolean isESelect;
    Url apiUrl;
/**
 * Recomputed on every getView, then compared with newFormatedDate to decide whether leave rows can
 * still be acted on.
 */
private String presentDate;
private String formattedDate;
    Context context;
    String subjectId;
    private String contextId;
    private String roleId;
    private String userIdString;
    private String accessToken;
    String batchId;
    String newFormatedDate;
    /**
     * Any date in this list makes every row show "H" and turns status taps into no-ops.
     */
    private ArrayList<String> holidayDateList;
    /**
     * The hosting activity viewed through its interface; only its loader toggle is used here.
     */
    IAttendanceInterface ndimInterface;
    ArrayList<CheckModelClass> stName;
    ArrayList<CheckModelClass> admissionNumber;
    ArrayList<CheckModelClass> attendanceUserId;
    ArrayList<AbsentModelClass> isAbsent;
    ArrayList<String> organizationId;
    String partUrl;
    /**
     * Server attendance record id per row; a DELETE in markA_P needs it, and a POST success writes
     * a new one into the row's slot.
     */
    ArrayList<String> attendanceId;
    TeachersAttendanceActivity teachersAttendanceActivity;
    /**
     * Text shown in each row's status circle, replaced in place when a request succeeds.
     */
    ArrayList<AttendanceLabelModel> attendance_Label;
    /**
     * Per-row state code that picks both the row's color and which request a tap sends.
     */
    ArrayList<String>attendanceMarkedTypeArray;

    /**
     * Stores references to the caller's lists rather than copies, so the in-place updates made
     * after each request are also visible to the activity that built them.
     */
    public AttendanceListAdapter(TeacherNdimAttendance context, ArrayList<CheckModelClass> stName, ArrayList<CheckModelClass> admissionNumber,ArrayList<String> attendanceId,ArrayList<CheckModelClass> attendanceUserId,ArrayList<AbsentModelClass> isAbsent, String newFormatedDate,String batchId,ArrayList<String> organizationId,String accessToken,String userIdString,String roledId,String contextId,ArrayList<String> holidayDateList,String subjectId,ArrayList<AttendanceLabelModel> attendance_Label,ArrayList<String>attendanceMarkedTypeArray) {
        // Passing stName here makes the adapter's item count equal stName's size.
        super(context, R.layout.attendance_studentname_listview, stName);
        this.ndimInterface = context;
        this.stName = stName;
        this.holidayDateList=holidayDateList;
        this.admissionNumber = admissionNumber;
        this.newFormatedDate = newFormatedDate;
        this.context = context;
        this.attendanceId=attendanceId;
        this.attendanceUserId=attendanceUserId;
        this.isAbsent=isAbsent;
        this.batchId=batchId;
        this.organizationId=organizationId;
        this. accessToken =accessToken;
        this. userIdString = userIdString;
        this.roleId=roledId;
        this.contextId=contextId;
        this.subjectId=subjectId;
        this.attendance_Label=attendance_Label;
        this.attendanceMarkedTypeArray=attendanceMarkedTypeArray;
    }
    /**
     * Caches the three row TextViews so a recycled row skips findViewById.
     */
    private static class ViewHolder {
        TextView admiNum;
        TextView studentName;
        TextView absentDetails;
    }
    /**
     * Listeners are attached only when a row is inflated, so they read the row position from the
     * view's tag, which is refreshed on every bind; a recycled row therefore acts on the student
     * it now shows.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
         // The base URL is rebuilt on every bind and kept in partUrl, which each request method
         // prefixes to its path.
         apiUrl = new Url();
          partUrl = apiUrl.volleyApi();
        formattedDate = Utils.dateFormatddmmyy();
        presentDate=Utils.dateFormatyymmdd();
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.attendance_studentname_listview, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.admiNum = (TextView) convertView.findViewById(R.id.text1);
            viewHolder.studentName = (TextView) convertView.findViewById(R.id.text2);
            viewHolder.absentDetails = (TextView) convertView.findViewById(R.id.text3);
            viewHolder.admiNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the position set during the latest bind, not the position at
                    // inflate time.
                    int position = (int) v.getTag();
                    Intent setup = new Intent(getContext(), AttendeeProfileActivity.class);
                    setup.putExtra("accessToken", accessToken);
                    setup.putExtra("userid", attendanceUserId.get(position).getName());
                    setup.putExtra("contextId", contextId);
                    setup.putExtra("roleId", roleId);
                    // NEW_TASK is set because the start goes through the adapter's context rather
                    // than directly through an activity.
                    setup.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(setup);
                }
            });
            // The same holder stays with this row view through recycling, so reading its text
            // gives the label currently shown.
            final ViewHolder finalViewHolder = viewHolder;
            viewHolder.absentDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On a holiday date nothing in this branch runs, so the tap does nothing.
                    int position=(int)v.getTag();
                    // Leave labels are checked before the marked type, so a row showing "L", "LA"
                    // or "LR" opens the dialog whatever its marked type; the dialog also receives
                    // the lists it may need to update.
                    if (!holidayDateList.contains(newFormatedDate))
                    {
                        // Leave labels open the leave dialog, but only for today's date
                        if (finalViewHolder.absentDetails.getText().toString().equals("L")) {
                            if (presentDate.equals(newFormatedDate)) {
                                new LeaveAcceptRejected().showDialog(context, accessToken, userIdString, contextId, roleId, partUrl,
                                        attendanceUserId.get(position).getName(), isAbsent, attendanceUserId,"L");
                            } else {
                                Toast.makeText(getContext(), R.string.past_date_status, Toast.LENGTH_SHORT).show();
                            }
                        }
                        else  if (finalViewHolder.absentDetails.getText().toString().equals("LA")) {
                            if (presentDate.equals(newFormatedDate)) {
                                new LeaveAcceptRejected().showDialog(context, accessToken, userIdString, contextId, roleId, partUrl,
                                        attendanceUserId.get(position).getName(), isAbsent, attendanceUserId,"LA");

                            } else {
                                Toast.makeText(getContext(), R.string.past_date_status, Toast.LENGTH_SHORT).show();
                            }
                        }
                        else  if (finalViewHolder.absentDetails.getText().toString().equals("LR")) {
                            if (presentDate.equals(newFormatedDate)) {
                                new LeaveAcceptRejected().showDialog(context, accessToken, userIdString, contextId, roleId, partUrl,
                                        attendanceUserId.get(position).getName(), isAbsent, attendanceUserId,"LR");

                            } else {
                                Toast.makeText(getContext(), R.string.past_date_status, Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Marked type "1" = unmarked, "3" = present, "2" = absent
                        else  if(attendanceMarkedTypeArray.get(position).equals("1"))
                        {
                            // The loader is hidden again in both the success and the error
                            // callback of the request started below.
                            ndimInterface.showLoader(true);
                            String attendeeUserId=attendanceUserId.get(position).getName();
                            String organization_Id= organizationId.get(position);
                          // Unmarked row: posts a new record; on success the row becomes type "3"
                          // with label "P".
                          markDash_P(attendeeUserId,organization_Id);
                        }
                        else  if (attendanceMarkedTypeArray.get(position).equals("3"))
                        {
                            ndimInterface.showLoader(true);
                            String attendeeUserId=attendanceUserId.get(position).getName();
                            String organization_Id=organizationId.get(position);
                            // Present row: posts a record with type "1" plus a message; on success
                            // the row becomes type "2" with label "A".
                            markP_A(attendeeUserId,organization_Id);
                        }
                        else if (attendanceMarkedTypeArray.get(position).equals("2")) {
                            ndimInterface.showLoader(true);
                            String attendance_Id=attendanceId.get(position);
                               // Absent row: deletes the stored record by id; on success the row
                               // returns to type "3" with label "P".
                               markA_P(attendance_Id);
                        }
                    }
                }
            });
            // The holder is the plain tag read back on reuse; each TextView is also stored under
            // its own id as a keyed tag.
            convertView.setTag(viewHolder);
            convertView.setTag(R.id.text1, viewHolder.admiNum);
            convertView.setTag(R.id.text2, viewHolder.studentName);
            convertView.setTag(R.id.text3, viewHolder.absentDetails);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Refreshing both position tags here keeps the listeners attached at inflate time pointing
        // at the current row.
        viewHolder.admiNum.setTag(position);
        viewHolder.absentDetails.setTag(position);
        viewHolder.admiNum.setText(admissionNumber.get(position).getName());
        // The label from the list is set before the holiday check, which may overwrite it with
        // "H".
        viewHolder.absentDetails.setText(attendance_Label.get(position).getAttendanceLabel());
        // Adds the underline to the existing paint flags so the admission number looks like a link
        // without losing other flags.
        viewHolder.admiNum.setPaintFlags(viewHolder.admiNum.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        viewHolder.studentName.setText(stName.get(position).getName());
        // The holiday check decides the color before any per-row state is looked at.
        if (holidayDateList.contains(newFormatedDate))
        {
            viewHolder.absentDetails.setText("H");
            viewHolder.absentDetails.setTextColor(getContext().getResources().getColor(R.color.white));
            viewHolder.absentDetails.setBackgroundResource(R.drawable.circular_textview_holiday);
        }
        else {
            // Marked type takes priority over the label for coloring: type "1", "3" or "2" picks
            // white text on the dash, present or red background even when the label says leave.
            if(attendanceMarkedTypeArray.get(position).equals("1")) {
                viewHolder.absentDetails.setTextColor(getContext().getResources().getColor(R.color.white));
                viewHolder.absentDetails.setBackgroundResource(R.drawable.circular_text_view_dash);
            }
            else if(attendanceMarkedTypeArray.get(position).equals("3")) {
                viewHolder.absentDetails.setTextColor(getContext().getResources().getColor(R.color.white));
                viewHolder.absentDetails.setBackgroundResource(R.drawable.circle_present_list);
            }
            else if(attendanceMarkedTypeArray.get(position).equals("2")) {
                viewHolder.absentDetails.setTextColor(getContext().getResources().getColor(R.color.white));
                viewHolder.absentDetails.setBackgroundResource(R.drawable.circular_text_view_red);
            }
            else if (attendance_Label.get(position).getAttendanceLabel().equals("L"))
            {
                viewHolder.absentDetails.setTextColor(getContext().getResources().getColor(R.color.black));
                viewHolder.absentDetails.setBackgroundResource(R.drawable.circular_textview_leave);
            }
            else if (attendance_Label.get(position).getAttendanceLabel().equals("LA"))
            {
                viewHolder.absentDetails.setTextColor(getContext().getResources().getColor(R.color.black));
                viewHolder.absentDetails.setBackgroundResource(R.drawable.circular_text_view_leave_accept_yellow);
            }
            else if (attendance_Label.get(position).getAttendanceLabel().equals("LR"))
            {
                viewHolder.absentDetails.setTextColor(getContext().getResources().getColor(R.color.black));
                viewHolder.absentDetails.setBackgroundResource(R.drawable.circular_text_view_leave_rejeact_voilet);
            }
            else if ((!attendance_Label.get(position).getAttendanceLabel().equals("L")) && (!attendance_Label.get(position).getAttendanceLabel().equals("LA"))
                    &&(!attendance_Label.get(position).getAttendanceLabel().equals("LR"))
                    &&(!attendance_Label.get(position).getAttendanceLabel().equals("P"))
                    &&(!attendance_Label.get(position).getAttendanceLabel().equals("A"))
                    &&(!attendance_Label.get(position).getAttendanceLabel().equals("H")))

            {
                // Any label outside the six known codes, for example "E", gets white text on the
                // gray background.
                viewHolder.absentDetails.setTextColor(getContext().getResources().getColor(R.color.white));
                viewHolder.absentDetails.setBackgroundResource(R.drawable.circular_text_view_absent_gray);

            }
        }
return convertView;
    }


    /**
     * Posts a record with type "6" and, on success, writes the returned id and label "E" into the
     * given position and sets the passed TextView directly instead of redrawing the list; it does
     * not change the marked type or the loader.
     */
    private RequestQueue mark_E(String attendeeUserId, final String organizationId, final int position, final TextView absentDetails, final ArrayList<AttendanceLabelModel> attendance_Label, ArrayList<AbsentModelClass> isAbsent)
    {
        String url = partUrl + "Attendance";
        RequestQueue queue = SingletonRequestQueue.getInstance(getContext()).getRequestQueue();
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("attendeeUserID", attendeeUserId);
            jsonBody.put("absentDate", newFormatedDate);
            jsonBody.put("batchId", batchId);
            jsonBody.put("subjectId", subjectId);
            jsonBody.put("organizationId", organizationId);
            jsonBody.put("attandanceType", "6");
            jsonBody.put("markedBy", userIdString);
            jsonBody.put("templateId", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // If attendanceID is missing, the exception is printed and the stored
                            // id is left as it was, but the label below is still set to "E"
                            // because it sits outside the try.
                            String attendance_Id=response.getString("attendanceID");
                            attendanceId.remove(position);
                            attendanceId.add(position, attendance_Id);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Removing and then inserting at the same index replaces the element and
                        // keeps every later row's index unchanged.
                        attendance_Label.remove(position);
                        attendance_Label.add(position, new AttendanceLabelModel("E"));
                        absentDetails.setText("E");
                        absentDetails.setBackgroundResource(R.drawable.circle_present_list);

                        Toast.makeText(getContext(), stName.get(position).getName() + " Extra Curricular", Toast.LENGTH_SHORT).show();
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", error.toString());
                        if (error.networkResponse != null) {
                            // A 302 status shows the class teacher message; any other status shows
                            // the generic API error.
                            if (error.networkResponse.statusCode == 302) {
                                Toast.makeText(getContext(), R.string.class_teacher_validation_str, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // No networkResponse means the request never got an HTTP reply, for
                            // example a timeout.
                            Toast.makeText(getContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
                        }

                    }

                }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() {
                return  Utils.getHeaders(context);
            }


            @Override
            public String getBodyContentType() {
                return "application/json";
            }

        };
        // Volley's policy: a 100 000 ms timeout, 0 retries and backoff multiplier 2, so the POST
        // is sent once.
        request.setRetryPolicy(new DefaultRetryPolicy(100000,
                0,
                2));
        queue.add(request);
        return queue;
    }
/**
 * Deletes the record whose id is stored for the tapped row, which takes that row from absent back
 * to present.
 */
private RequestQueue markA_P(final String attendanceId)
{
    // The record id goes in the path and the request has no body.
    String url = partUrl + "Attendance/"+attendanceId;
    RequestQueue queue = SingletonRequestQueue.getInstance(getContext()).getRequestQueue();
    final JsonObjectRequest request = new JsonObjectRequest(Request.Method.DELETE, url, null,
            new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // The loader is hidden before parsing, so it goes away even if the reply
                        // is missing attendeeUserID.
                        ndimInterface.showLoader(false);
                        String attendeeId=response.getString("attendeeUserID");
                        // The row is found from attendeeUserID in the reply rather than the tapped
                        // position; the update lands on that attendee's row even if the list was
                        // rebound while the request was pending.
                        int positionape=getIndex(attendeeId);
                        // The attendanceId slot is left as it was, so the next tap on this
                        // now-present row posts a new record.
                        attendanceMarkedTypeArray.remove(positionape);
                        attendanceMarkedTypeArray.add(positionape,"3");
                        attendance_Label.remove(positionape);
                        attendance_Label.add(positionape,new AttendanceLabelModel("P"));
                        notifyDataSetChanged();
                        Toast.makeText(getContext(), stName.get(positionape).getName() + " Present", Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ndimInterface.showLoader(false);
                    Log.e("error", error.toString());
                    if (error.networkResponse != null) {
                        if (error.networkResponse.statusCode == 302) {
                            Toast.makeText(getContext(), R.string.class_teacher_validation_str, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
                    }
                }
            }) {

        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            return super.parseNetworkResponse(response);
        }
        @Override
        public Map<String, String> getHeaders() {
            return  Utils.getHeaders(context);
        }

        @Override
        public String getBodyContentType() {
            return "application/json";
        }

    };

    // Unlike the POSTs, this DELETE is retried up to 3 times after the first attempt, each with a
    // 100 000 ms timeout multiplied by backoff 2.
    request.setRetryPolicy(new DefaultRetryPolicy(100000,
            3,
            2));
    queue.add(request);
    return queue;
}



    /**
     * Posts an absence for the tapped student; the cycle goes 3 → 2 here, and markA_P then takes 2
     * → 3.
     */
    private RequestQueue markP_A(String attendeeUserId, String organizationId) {
        String url = partUrl + "Attendance";
        RequestQueue queue = SingletonRequestQueue.getInstance(getContext()).getRequestQueue();
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("attendeeUserID", attendeeUserId);
            jsonBody.put("absentDate", newFormatedDate);
            jsonBody.put("batchId", batchId);
            jsonBody.put("subjectId", subjectId);
            jsonBody.put("organizationId", organizationId);
            // Sends the same type code as markDash_P; only the message field differs between the
            // two bodies.
            jsonBody.put("attandanceType", "1");
            jsonBody.put("markedBy", userIdString);
            // The message text is sent as given, with its "####" markers unchanged.
            jsonBody.put("message", "Your ward #### is absent today WITHOUT PRIOR INFORMATION. Kindly send the Leave Letter - ####");
            jsonBody.put("templateId", "1");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            ndimInterface.showLoader(false);
                            String attendance_Id=response.getString("attendanceID");
                            String attendeeId=response.getString("attendeeUserID");
                            // Finds the row from the reply's attendee id; for example, if the
                            // reply names the student stored at index 4, indexes 4 of
                            // attendanceId, attendanceMarkedTypeArray and attendance_Label are
                            // replaced.
                            int positionape = getIndex(attendeeId);
                            attendanceId.remove(positionape);
                            attendanceId.add(positionape, attendance_Id);
                            attendanceMarkedTypeArray.remove(positionape);
                            // Type "2" with label "A" makes the next tap on this row call markA_P
                            // with the id stored just above.
                            attendanceMarkedTypeArray.add(positionape,"2");
                             attendance_Label.remove(positionape);
                            attendance_Label.add(positionape,new AttendanceLabelModel("A"));
                            // Redraws every visible row so the new label and red background
                            // appear.
                            notifyDataSetChanged();
                            Toast.makeText(getContext(), stName.get(positionape).getName() + " Absent", Toast.LENGTH_SHORT).show();


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ndimInterface.showLoader(false);
                        Log.e("error", error.toString());
                        if (error.networkResponse != null) {
                            if (error.networkResponse.statusCode == 302) {
                                Toast.makeText(getContext(), R.string.class_teacher_validation_str, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
                        }

                    }

                }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() {
                return  Utils.getHeaders(context);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

        };
        // Sent once with a 100 000 ms timeout; a failure does not repeat the POST.
        request.setRetryPolicy(new DefaultRetryPolicy(100000,
                0,
                2));
        queue.add(request);
        return queue;
    }


    /**
     * Posts the first attendance record for an unmarked student and stores the returned record id
     * for that row.
     */
    private RequestQueue markDash_P(String attendeeUserId, String organizationId) {
        String url = partUrl + "Attendance";
        RequestQueue queue = SingletonRequestQueue.getInstance(getContext()).getRequestQueue();
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("attendeeUserID", attendeeUserId);
            jsonBody.put("absentDate", newFormatedDate);
            jsonBody.put("batchId", batchId);
            jsonBody.put("subjectId", subjectId);
            jsonBody.put("organizationId", organizationId);
            // Same body as markP_A except for the message field.
            jsonBody.put("attandanceType", "1");
            jsonBody.put("markedBy", userIdString);
            jsonBody.put("templateId", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            ndimInterface.showLoader(false);
                            String attendance_Id=response.getString("attendanceID");
                            String attendeeId=response.getString("attendeeUserID");
                            int positionape = getIndex(attendeeId);
                            attendanceId.remove(positionape);
                            attendanceId.add(positionape, attendance_Id);
                            attendanceMarkedTypeArray.remove(positionape);
                            // Type "3" with label "P"; the next tap on this row calls markP_A.
                            attendanceMarkedTypeArray.add(positionape,"3");
                            attendance_Label.remove(positionape);
                            attendance_Label.add(positionape,new AttendanceLabelModel("P"));
                            notifyDataSetChanged();
                            Toast.makeText(getContext(), stName.get(positionape).getName() + " Present", Toast.LENGTH_SHORT).show();


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ndimInterface.showLoader(false);
                        Log.e("error", error.toString());
                        if (error.networkResponse != null) {
                            if (error.networkResponse.statusCode == 302) {
                                Toast.makeText(getContext(), R.string.class_teacher_validation_str, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
                        }

                    }

                }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() {
                return  Utils.getHeaders(context);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

        };
        // Single attempt with a 100 000 ms timeout, matching the other POSTs.
        request.setRetryPolicy(new DefaultRetryPolicy(100000,
                0,
                2));
        queue.add(request);
        return queue;
    }

    /**
     * Linear scan of attendanceUserId by getName(); returns the first matching index, or -1 if no
     * row holds that id. With ids ["a7","b2"], "b2" gives 1.
     */
    private int getIndex(String attendeeUserId) {
        for (int i = 0; i < attendanceUserId.size(); i++) {
            if (attendeeUserId.equals(attendanceUserId.get(i).getName())) {
                return i;
            }
        }
        return -1;
    }

}
