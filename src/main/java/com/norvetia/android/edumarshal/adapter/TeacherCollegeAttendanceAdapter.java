/*
 * Backs a teacher's attendance list in which each row shows a student's admission number, name and
 * a round status badge, and tapping the badge sends server calls that change that student's mark
 * for the viewed date. Row data lives in parallel lists that share one position index. getView
 * reads these lists to draw each row, and the Volley response handlers rewrite entries in place
 * and then call notifyDataSetChanged. Tapping the admission number opens the attendee's profile.
 * Tapping the badge either opens the leave dialog for L, LA or LR rows, or moves the mark through
 * markDash_P, markP_A or markA_P according to the row's mark type. getView refreshes the API base
 * URL and today's date into fields that the click handlers and request methods read later, so
 * those handlers run only on values set when a row was drawn.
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
import com.norvetia.android.edumarshal.activities.TeacherCollegeAttendance;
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
 * Raw ArrayAdapter whose item list is stName, which sets the row count. getView never calls
 * getItem and reads the parallel lists directly by position instead.
 */
public class TeacherCollegeAttendanceAdapter
        extends ArrayAdapter {

    TeacherCollegeAttendance teacherCollegeAttendance;
    Context context;
    /**
     * Parallel per-row lists: entry i of each belongs to the student on row i, and getName()
     * carries the admission number, display name or attendee user id. The adapter stores the
     * caller's list objects themselves, so its in-place replacements below are visible to whoever
     * passed them in.
     */
    ArrayList<CheckModelClass> stName, admissionNumber, attendanceUserId;
    /**
     * attendanceId holds the server record id that markA_P deletes. attendanceMarkedTypeArray
     * holds the mark type as a string, where "1", "2" and "3" select both the tap action and the
     * badge colour. organizationId is sent in the POST bodies.
     */
    ArrayList<String> attendanceId, organizationId, attendanceMarkedTypeArray;
    ArrayList<AbsentModelClass> isAbsent;
    /**
     * newFormatedDate is the attendance date being viewed. It is sent as absentDate, looked up in
     * holidayDateList and compared with presentDate to gate the leave dialog.
     */
    String newFormatedDate, batchId, subjectId;
    /**
     * Per-row badge text. A successful mark replaces the entry with "P" or "A".
     */
    ArrayList<AttendanceLabelModel> attendance_Label;
    IAttendanceInterface attendanceInterface;
    /**
     * Base API URL from Url.volleyApi(), recomputed in each getView. Every request appends
     * "Attendance" to it.
     */
    String partUrl;
    Url apiUrl;
    /**
     * Sent as subSubjectId in every POST body built here.
     */
    int subSubjectIdIndex;
    /**
     * These flags are static, so every adapter instance shares them, and they are read when a
     * request is built rather than at construction. markDash_P and markP_A add
     * firstClassAttendance 1 when isFirstLec is true and AdjustmentMode 5 when isCompulsoryLec is
     * true.
     */
    public static boolean isFirstLec = false;
    public static boolean isCompulsoryLec = false;
    public static boolean isESelect = false;
    private String formattedDate;
    /**
     * Today's date from Utils.dateFormatyymmdd(). A leave badge opens its dialog only when this
     * string equals newFormatedDate.
     */
    private String presentDate;
    /**
     * If the viewed date is in this list, every badge shows "H" and badge taps do nothing.
     */
    private ArrayList<String> holidayDateList;
    private String accessToken;
    private String userIdString;
    private String roleId;
    private String contextId;

    /**
     * Holds the three row views so that a recycled row skips findViewById. The listeners attached
     * at inflation read the row position from each view's tag, and getView resets that tag on
     * every bind.
     */
    private static class ViewHolder {
        TextView admiNum, studentName;
        TextView absentDetails;
    }

    public TeacherCollegeAttendanceAdapter(TeacherCollegeAttendance attendanceFragment,
                                           ArrayList<CheckModelClass> stName,
                                           ArrayList<CheckModelClass> admissionNumber,
                                           ArrayList<String> attendanceId,
                                           ArrayList<CheckModelClass> attendanceUserId,
                                           ArrayList<AbsentModelClass> isAbsent,
                                           String date, String batchId, ArrayList<String> organizationId
            , String accessToken, String userId, String roleId, String contextId,
                                           ArrayList<String> holidayDateList, String subjectId,
                                           ArrayList<AttendanceLabelModel> attendance_Label,
                                           ArrayList<String> attendanceMarkedTypeArray, int subSubjectIdIndex) {
        // stName fixes the adapter's count. Every other per-row list must therefore have an entry
        // at each position below stName.size(), because getView and the click handlers index them
        // directly.
        super(attendanceFragment, R.layout.attendance_student_listview, stName);
        // The same object is used as the Context, as the IAttendanceInterface that shows and hides
        // the loader, and, through context, as the Activity the response handlers cast to.
        this.attendanceInterface = attendanceFragment;
        this.stName = stName;
        this.holidayDateList = holidayDateList;
        this.admissionNumber = admissionNumber;
        this.newFormatedDate = date;
        this.context = attendanceFragment;
        this.attendanceId = attendanceId;
        this.attendanceUserId = attendanceUserId;
        this.isAbsent = isAbsent;
        this.batchId = batchId;
        this.organizationId = organizationId;
        this.accessToken = accessToken;
        this.userIdString = userId;
        this.roleId = roleId;
        this.contextId = contextId;
        this.subjectId = subjectId;
        this.attendance_Label = attendance_Label;
        this.attendanceMarkedTypeArray = attendanceMarkedTypeArray;
        this.subSubjectIdIndex = subSubjectIdIndex;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final ViewHolder viewHolder;
        // These fields are recomputed on every bind. The click listeners and mark methods read
        // partUrl and presentDate from here, not from the constructor.
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        formattedDate = Utils.dateFormatddmmyy();
        presentDate = Utils.dateFormatyymmdd();

        // Inflation and listener wiring happen only for a new row view. A recycled view keeps its
        // listeners and gets fresh data and position tags below.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.attendance_student_listview, parent, false);
            viewHolder.admiNum = (TextView) convertView.findViewById(R.id.rollno_tv);
            viewHolder.studentName = (TextView) convertView.findViewById(R.id.student_name_tv);
            viewHolder.absentDetails = (TextView) convertView.findViewById(R.id.status_btn);
            viewHolder.admiNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes from the tag set in getView, so a recycled view opens the
                    // profile of the student it currently shows.
                    int getPosition = (Integer) v.getTag();
                    Intent intent = new Intent(getContext(), AttendeeProfileActivity.class);
                    // The profile receives the adapter's access token, context id and role id
                    // together with the tapped row's attendee user id.
                    intent.putExtra("accessToken", accessToken);
                    intent.putExtra("userid", attendanceUserId.get(getPosition).getName());
                    intent.putExtra("contextId", contextId);
                    intent.putExtra("roleId", roleId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                }
            });
            viewHolder.absentDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int getPosition_status = (Integer) v.getTag();
                    // A tap on a holiday date does nothing at all.
                    if (!holidayDateList.contains(newFormatedDate)) {
                        // The choice is made from the text currently on the badge, which getView
                        // set from attendance_Label for this row. For the leave labels L, LA and
                        // LR, LeaveAcceptRejected opens with that label only when the viewed date
                        // equals today's date; otherwise a past-date toast appears.
                        if (viewHolder.absentDetails.getText().toString().equals("L")) {
                            if (presentDate.equals(newFormatedDate)) {
                                LeaveAcceptRejected laeaveAcceptedRejected = new LeaveAcceptRejected();
                                laeaveAcceptedRejected.showDialog(context, accessToken, userIdString, contextId, roleId, partUrl,
                                        attendanceUserId.get(getPosition_status).getName(), isAbsent, attendanceUserId, "L");
                            } else {
                                Toast.makeText(getContext(), R.string.past_date_status, Toast.LENGTH_SHORT).show();
                            }
                        } else if (viewHolder.absentDetails.getText().toString().equals("LA")) {
                            if (presentDate.equals(newFormatedDate)) {
                                LeaveAcceptRejected laeaveAcceptedRejected = new LeaveAcceptRejected();
                                laeaveAcceptedRejected.showDialog(context, accessToken, userIdString, contextId, roleId, partUrl,
                                        attendanceUserId.get(getPosition_status).getName(), isAbsent, attendanceUserId, "LA");
                            } else {
                                Toast.makeText(getContext(), R.string.past_date_status, Toast.LENGTH_SHORT).show();
                            }
                        } else if (viewHolder.absentDetails.getText().toString().equals("LR")) {
                            if (presentDate.equals(newFormatedDate)) {
                                LeaveAcceptRejected laeaveAcceptedRejected = new LeaveAcceptRejected();
                                laeaveAcceptedRejected.showDialog(context, accessToken, userIdString, contextId, roleId, partUrl,
                                        attendanceUserId.get(getPosition_status).getName(), isAbsent, attendanceUserId, "LR");
                            } else {
                                Toast.makeText(getContext(), R.string.past_date_status, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Any other label acts on the mark type. From "1" a POST marks the
                            // student present, from "3" a POST marks them absent, and from "2" a
                            // DELETE of the stored record marks them present again. For example, a
                            // row starting at "1" becomes "3" on the first tap, "2" on the next
                            // and "3" again after that, so later taps toggle between present and
                            // absent. Any other mark type does nothing.
                            if (attendanceMarkedTypeArray.get(getPosition_status).equals("1")) {
                                // The loader shown here is hidden by both the success and the
                                // error handler of the request.
                                attendanceInterface.showLoader(true);
                                String attendeeUserId = attendanceUserId.get(getPosition_status).getName();
                                String organizationID = organizationId.get(getPosition_status);
                                markDash_P(attendeeUserId, organizationID);
                            } else if (attendanceMarkedTypeArray.get(getPosition_status).equals("3")) {
                                attendanceInterface.showLoader(true);
                                String attendeeUserId = attendanceUserId.get(getPosition_status).getName();
                                String organizationID = organizationId.get(getPosition_status);
                                markP_A(attendeeUserId, organizationID);
                            } else if (attendanceMarkedTypeArray.get(getPosition_status).equals("2")) {
                                attendanceInterface.showLoader(true);
                                // This is the record id at this row, last written by a markDash_P
                                // or markP_A response or supplied by the caller.
                                String attendanceid = attendanceId.get(getPosition_status);
                                markA_P(attendanceid);
                            }
                        }
                    }
                }
            });
            // The holder is stored as the untagged view tag, which the else branch reads back for
            // recycled views.
            convertView.setTag(viewHolder);
            convertView.setTag(R.id.rollno_tv, viewHolder.admiNum);
            convertView.setTag(R.id.student_name_tv, viewHolder.studentName);
            convertView.setTag(R.id.status_btn, viewHolder.absentDetails);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Positions are reset on every bind because the listeners were created once, for whichever
        // row first used this view.
        viewHolder.admiNum.setTag(position);
        viewHolder.absentDetails.setTag(position);
        viewHolder.admiNum.setText(admissionNumber.get(position).getName());

        // The badge text comes from the label list. On a holiday date it is overwritten with "H"
        // just below.
        viewHolder.absentDetails.setText(attendance_Label.get(position).getAttendanceLabel());
        // OR-ing keeps the existing paint flags and adds an underline to the admission number,
        // which opens the profile when tapped.
        viewHolder.admiNum.setPaintFlags(viewHolder.admiNum.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        viewHolder.studentName.setText(stName.get(position).getName());

        if (holidayDateList.contains(newFormatedDate)) {
            viewHolder.absentDetails.setText("H");
            viewHolder.absentDetails.setTextColor(getContext().getResources().getColor(R.color.white));
            viewHolder.absentDetails.setBackgroundResource(R.drawable.circular_textview_holiday);
        } else {
            // The mark type wins over the label for colouring: "1" gets the dash background, "3"
            // the present background and "2" the red one, all with white text. The leave labels
            // are checked only when the type is none of these, so a row with type "2" and label
            // "L" is drawn red.
            if (attendanceMarkedTypeArray.get(position).equals("1")) {
                viewHolder.absentDetails.setTextColor(getContext().getResources().getColor(R.color.white));
                viewHolder.absentDetails.setBackgroundResource(R.drawable.circular_text_view_dash);

            } else if (attendanceMarkedTypeArray.get(position).equals("3")) {
                viewHolder.absentDetails.setTextColor(getContext().getResources().getColor(R.color.white));
                viewHolder.absentDetails.setBackgroundResource(R.drawable.circle_present_list);

            } else if (attendanceMarkedTypeArray.get(position).equals("2")) {
                viewHolder.absentDetails.setTextColor(getContext().getResources().getColor(R.color.white));
                viewHolder.absentDetails.setBackgroundResource(R.drawable.circular_text_view_red);
            } else if (attendance_Label.get(position).getAttendanceLabel().equals("L")) {
                // The leave labels use black text, each on its own background.
                viewHolder.absentDetails.setTextColor(getContext().getResources().getColor(R.color.black));
                viewHolder.absentDetails.setBackgroundResource(R.drawable.circular_textview_leave);
            } else if (attendance_Label.get(position).getAttendanceLabel().equals("LA")) {
                viewHolder.absentDetails.setTextColor(getContext().getResources().getColor(R.color.black));
                viewHolder.absentDetails.setBackgroundResource(R.drawable.circular_text_view_leave_accept_yellow);
            } else if (attendance_Label.get(position).getAttendanceLabel().equals("LR")) {
                viewHolder.absentDetails.setTextColor(getContext().getResources().getColor(R.color.black));
                viewHolder.absentDetails.setBackgroundResource(R.drawable.circular_text_view_leave_rejeact_voilet);
            } else if (!attendance_Label.get(position).getAttendanceLabel().equals("L") && !attendance_Label.get(position).getAttendanceLabel().equals("LA") &&
                    !attendance_Label.get(position).getAttendanceLabel().equals("LR") && !attendance_Label.get(position).getAttendanceLabel().equals("P")
                    && !attendance_Label.get(position).getAttendanceLabel().equals("A") && !attendance_Label.get(position).getAttendanceLabel().equals("H")) {
                // Reached only for a label outside L, LA, LR, P, A and H whose mark type is not
                // "1", "2" or "3". Such rows get a gray badge with white text.
                viewHolder.absentDetails.setTextColor(getContext().getResources().getColor(R.color.white));
                viewHolder.absentDetails.setBackgroundResource(R.drawable.circular_text_view_absent_gray);
            }
        }
        return convertView;
    }

    /**
     * Sends a POST that creates an attendance record for a row of type "1". On success it stores
     * the returned attendanceID and sets the row to type "3" with label "P". It returns the shared
     * queue, which the click handler ignores.
     */
    private RequestQueue markDash_P(String attendeeUserId, String organizationID) {
        String url = partUrl + "Attendance";
        RequestQueue queue = SingletonRequestQueue.getInstance(getContext()).getRequestQueue();
        JSONObject jsonObject = new JSONObject();
        try {
            // The four branches build the same body and differ only in the optional keys. Both
            // flags together add firstClassAttendance 1 and AdjustmentMode 5, one flag adds only
            // its own key, and neither flag adds no extra key.
            if (isFirstLec && isCompulsoryLec) {
                jsonObject.put("attendeeUserID", attendeeUserId);
                jsonObject.put("absentDate", newFormatedDate);
                jsonObject.put("batchId", batchId);
                jsonObject.put("subjectId", subjectId);
                jsonObject.put("organizationId", organizationID);
                jsonObject.put("attandanceType", "1");
                jsonObject.put("markedBy", userIdString);
                jsonObject.put("templateId", "1");
                jsonObject.put("subSubjectId", subSubjectIdIndex);
                jsonObject.put("firstClassAttendance", 1);
                jsonObject.put("AdjustmentMode", 5);
            } else if (isFirstLec) {
                jsonObject.put("attendeeUserID", attendeeUserId);
                jsonObject.put("absentDate", newFormatedDate);
                jsonObject.put("batchId", batchId);
                jsonObject.put("subjectId", subjectId);
                jsonObject.put("organizationId", organizationID);
                jsonObject.put("attandanceType", "1");
                jsonObject.put("markedBy", userIdString);
                jsonObject.put("templateId", "1");
                jsonObject.put("subSubjectId", subSubjectIdIndex);
                jsonObject.put("firstClassAttendance", 1);
            } else if (isCompulsoryLec) {
                jsonObject.put("attendeeUserID", attendeeUserId);
                jsonObject.put("absentDate", newFormatedDate);
                jsonObject.put("batchId", batchId);
                jsonObject.put("subjectId", subjectId);
                jsonObject.put("organizationId", organizationID);
                jsonObject.put("attandanceType", "1");
                jsonObject.put("markedBy", userIdString);
                jsonObject.put("templateId", "1");
                jsonObject.put("subSubjectId", subSubjectIdIndex);
                jsonObject.put("AdjustmentMode", 5);

            } else {
                jsonObject.put("attendeeUserID", attendeeUserId);
                jsonObject.put("absentDate", newFormatedDate);
                jsonObject.put("batchId", batchId);
                jsonObject.put("subjectId", subjectId);
                jsonObject.put("organizationId", organizationID);
                jsonObject.put("attandanceType", "1");
                jsonObject.put("markedBy", userIdString);
                jsonObject.put("templateId", "1");
                jsonObject.put("subSubjectId", subSubjectIdIndex);

            }
        } catch (JSONException e) {
            // A JSONException here is only logged. The request is still sent with whatever keys
            // were put before the failure.
            e.printStackTrace();
        }

        Log.d("object", jsonObject.toString());

        JsonObjectRequest getProfileRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            attendanceInterface.showLoader(false);
                            // The row is found from the attendeeUserID in the server's response,
                            // not from the tapped position. That id must therefore still be in
                            // attendanceUserId when the response arrives.
                            String attendanceID = response.getString("attendanceID");
                            String attendeeId =
                                    response.getString("attendeeUserID");
                            int getPosition = getIndex(attendeeId);
                            // Removing and then adding at the same index replaces the entry while
                            // keeping the parallel lists aligned. For example, a match at index 4
                            // puts the new id, "3" and "P" at index 4 in all three lists.
                            attendanceId.remove(getPosition);
                            attendanceId.add(getPosition, attendanceID);
                            attendanceMarkedTypeArray.remove(getPosition);
                            attendanceMarkedTypeArray.add(getPosition, "3");
                            attendance_Label.remove(getPosition);
                            attendance_Label.add(getPosition, new AttendanceLabelModel("P"));
                            // This makes the list redraw its rows through getView, so the badge
                            // takes the present colour.
                            notifyDataSetChanged();
                            Toast.makeText(getContext(), stName.get(getPosition).getName() + " Present", Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            // A missing key skips the list updates and the toast, but the count
                            // refresh below still runs.
                            e.printStackTrace();
                        }

                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // This is a static call on TeacherCollegeAttendance, posted
                                // through the adapter's context, which the cast requires to be an
                                // Activity.
                                TeacherCollegeAttendance.updateAttandanceCount();
                            }
                        });

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The loader is hidden first so that it clears on every error path. Without a
                // network response only the generic internet error appears. A 302 shows the
                // class-teacher validation string and a 406 shows a time-over message.
                attendanceInterface.showLoader(false);
                Log.e("error", error.toString());
                if (error.networkResponse != null) {
                    if (error.networkResponse.statusCode == 302) {
                        Toast.makeText(getContext(), R.string.class_teacher_validation_str, Toast.LENGTH_SHORT).show();
                    } else if (error.networkResponse.statusCode == 406) {
                        Toast.makeText(getContext(), "Your time is over to mark attendance.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Delegates unchanged to JsonObjectRequest's own parsing.
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() {
                // Every request carries the headers that Utils.getHeaders builds from the
                // adapter's context.
                return Utils.getHeaders(context);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        // A 100000 ms timeout with 0 retries means a single attempt, so the 2.0 backoff multiplier
        // never applies.
        getProfileRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000, // initial timeout
                0,
                2.0F));

        queue.add(getProfileRequest);
        return queue;
    }


    /**
     * Sends a POST for a row of type "3", with a message text added to the body. On success it
     * stores the returned attendanceID and sets the row to type "2" with label "A".
     */
    private RequestQueue markP_A(String attendeeUserId, String organizationID) {
        String url = partUrl + "Attendance";
        RequestQueue queue = SingletonRequestQueue.getInstance(getContext()).getRequestQueue();
        JSONObject jsonObject = new JSONObject();
        try {
            // These are the same flag branches as in markDash_P, and all four include the message
            // string.
            if (isFirstLec && isCompulsoryLec) {
                jsonObject.put("attendeeUserID", attendeeUserId);
                jsonObject.put("absentDate", newFormatedDate);
                jsonObject.put("batchId", batchId);
                jsonObject.put("subjectId", subjectId);
                jsonObject.put("organizationId", organizationID);
                jsonObject.put("attandanceType", "1");
                jsonObject.put("markedBy", userIdString);
                jsonObject.put("message", "Your ward #### is absent today WITHOUT PRIOR INFORMATION. Kindly send the Leave Letter - ####");
                jsonObject.put("templateId", "1");
                jsonObject.put("subSubjectId", subSubjectIdIndex);
                jsonObject.put("firstClassAttendance", 1);
                jsonObject.put("AdjustmentMode", 5);
            } else if (isFirstLec) {
                jsonObject.put("attendeeUserID", attendeeUserId);
                jsonObject.put("absentDate", newFormatedDate);
                jsonObject.put("batchId", batchId);
                jsonObject.put("subjectId", subjectId);
                jsonObject.put("organizationId", organizationID);
                jsonObject.put("attandanceType", "1");
                jsonObject.put("markedBy", userIdString);
                jsonObject.put("message", "Your ward #### is absent today WITHOUT PRIOR INFORMATION. Kindly send the Leave Letter - ####");
                jsonObject.put("templateId", "1");
                jsonObject.put("subSubjectId", subSubjectIdIndex);
                jsonObject.put("firstClassAttendance", 1);
            } else if (isCompulsoryLec) {
                jsonObject.put("attendeeUserID", attendeeUserId);
                jsonObject.put("absentDate", newFormatedDate);
                jsonObject.put("batchId", batchId);
                jsonObject.put("subjectId", subjectId);
                jsonObject.put("organizationId", organizationID);
                jsonObject.put("attandanceType", "1");
                jsonObject.put("markedBy", userIdString);
                jsonObject.put("message", "Your ward #### is absent today WITHOUT PRIOR INFORMATION. Kindly send the Leave Letter - ####");
                jsonObject.put("templateId", "1");
                jsonObject.put("subSubjectId", subSubjectIdIndex);
                jsonObject.put("AdjustmentMode", 5);

            } else {
                jsonObject.put("attendeeUserID", attendeeUserId);
                jsonObject.put("absentDate", newFormatedDate);
                jsonObject.put("batchId", batchId);
                jsonObject.put("subjectId", subjectId);
                jsonObject.put("organizationId", organizationID);
                jsonObject.put("subSubjectId", subSubjectIdIndex);
                jsonObject.put("attandanceType", "1");
                jsonObject.put("markedBy", userIdString);
                jsonObject.put("message", "Your ward #### is absent today WITHOUT PRIOR INFORMATION. Kindly send the Leave Letter - ####");
                jsonObject.put("templateId", "1");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("object", jsonObject.toString());

        JsonObjectRequest getProfileRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            attendanceInterface.showLoader(false);

                            String attendanceID = response.getString("attendanceID");
                            String attendeeId =
                                    response.getString("attendeeUserID");
                            // As in markDash_P, the row is found from the attendeeUserID in the
                            // response.
                            int getPosition = getIndex(attendeeId);

                            attendanceId.remove(getPosition);
                            attendanceId.add(getPosition, attendanceID);
                            attendanceMarkedTypeArray.remove(getPosition);
                            // Setting "2" and "A" sends the next tap on this row to markA_P, which
                            // deletes the attendanceID stored just above.
                            attendanceMarkedTypeArray.add(getPosition, "2");
                            attendance_Label.remove(getPosition);
                            attendance_Label.add(getPosition, new AttendanceLabelModel("A"));

                            notifyDataSetChanged();

                            Toast.makeText(getContext(), stName.get(getPosition).getName() + " Absent", Toast.LENGTH_SHORT).show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TeacherCollegeAttendance.updateAttandanceCount();
                            }
                        });

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                attendanceInterface.showLoader(false);
                Log.e("error", error.toString());
                // This method has no 406 branch, so here a 406 shows the generic internet error.
                if (error.networkResponse != null) {
                    if (error.networkResponse.statusCode == 302) {
                        Toast.makeText(getContext(), R.string.class_teacher_validation_str, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Prints the status code before normal parsing. Volley calls this only for
                // responses it treats as successful, so error statuses are not printed here.
                int statusCode = response.statusCode;
                System.out.println("1212 : " + statusCode);
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(context);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        // A single attempt with no retries, as in markDash_P.
        getProfileRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000, // initial timeout
                0,
                2.0F));

        queue.add(getProfileRequest);
        return queue;
    }

    /**
     * Sends a DELETE with no body for the record stored at a row of type "2". On success it sets
     * the row to type "3" with label "P".
     */
    private RequestQueue markA_P(String attendanceid) {
        // The record id is appended as a path segment after "Attendance/".
        String url = partUrl + "Attendance" + "/" + attendanceid;
        RequestQueue queue = SingletonRequestQueue.getInstance(getContext()).getRequestQueue();
        // Deleting the absence record marks the student present again
        JsonObjectRequest getProfileRequest =
                new JsonObjectRequest(Request.Method.DELETE, url, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    attendanceInterface.showLoader(false);
                                    // Only the attendee id is read from the response. The deleted
                                    // record's id stays in attendanceId until a later markP_A
                                    // response replaces it.
                                    String attendeeId =
                                            response.getString("attendeeUserID");
                                    int getPosition = getIndex(attendeeId);

                                    attendanceMarkedTypeArray.remove(getPosition);
                                    attendanceMarkedTypeArray.add(getPosition, "3");
                                    attendance_Label.remove(getPosition);
                                    attendance_Label.add(getPosition, new AttendanceLabelModel("P"));
                                    notifyDataSetChanged();
                                    Toast.makeText(getContext(), stName.get(getPosition).getName() + " Present", Toast.LENGTH_SHORT).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        TeacherCollegeAttendance.updateAttandanceCount();
                                    }
                                });

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        attendanceInterface.showLoader(false);
                        Log.e("error", error.toString());
                        if (error.networkResponse != null) {
                            if (error.networkResponse.statusCode == 302) {
                                Toast.makeText(getContext(), R.string.class_teacher_validation_str, Toast.LENGTH_SHORT).show();
                            } else if (error.networkResponse.statusCode == 406) {
                                // A 406 is handled the same way as in markDash_P.
                                Toast.makeText(getContext(), "Your time is over to mark attendance.", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(getContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
                    @Override
                    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                        return super.parseNetworkResponse(response);

                    }

                    @Override
                    public Map<String, String> getHeaders() {
                        return Utils.getHeaders(context);
                    }

                    @Override
                    public String getBodyContentType() {
                        // The content type is declared as JSON even though this request sends no
                        // body.
                        return "application/json";
                    }
                };
        // Unlike the POSTs, this allows 3 retries. DefaultRetryPolicy adds the timeout times the
        // multiplier after each attempt, so the four attempts time out at 100000, 300000, 900000
        // and 2700000 ms.
        getProfileRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000, // initial timeout
                3,
                2.0F));

        queue.add(getProfileRequest);
        return queue;
    }


    // Returns 1000000000 when no attendee matches
    private int getIndex(String attendeeId) {
        // A linear scan that returns the first row whose non-null attendee user id equals
        // attendeeId, skipping rows with a null id. indexOf then finds that element's position
        // using equals.
        for (CheckModelClass delivery : attendanceUserId) {
            if (delivery.getName() != null && delivery.getName().equals(attendeeId)) {
                return attendanceUserId.indexOf(delivery);
            }
        }
        // Callers pass the result straight to remove and add on the row lists as an index.
        return 1000000000;
    }
}
