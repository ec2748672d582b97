/*
 * Shows a dialog that lists a class's present or absent students in a RecyclerView and sends an
 * attendance SMS request for the selected ones. showDialog wires two tab buttons that swap the
 * adapter between the present-side and absent-side lists and flip the isPresent field. The send
 * button scans the matching selection lists and, if any entry holds a usable number, calls
 * sendAttendanceSms. That method posts one JSON request through the shared Volley queue, picks the
 * message text from isPresent, and its callbacks close the progress indicator and, on success, the
 * dialog. The dates must be set before the final presentBtn.performClick, which writes the dated
 * title.
 */
package com.norvetia.android.edumarshal.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.TeachersAttendanceActivity;
import com.norvetia.android.edumarshal.adapter.AttendanceStudentPresentDialogAdapter;
import com.norvetia.android.edumarshal.model.CheckModelClass;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PresentStudentList
{
    /**
     * View and adapter fields are reassigned on each showDialog call and each tab click, so they
     * always refer to the most recent dialog and list shown.
     */
    RecyclerView recyclerView;
    AttendanceStudentPresentDialogAdapter mAdapter;
    TextView title, totalStudents;
    Button send, okButton, presentBtn, absentBtn;
    DialogsUtils dialogsUtils;
    /**
     * Both are filled from Utils each time showDialog runs; formattedDate is embedded in the list
     * titles.
     */
    String formattedDate, newFormatedDate;
    Url apiUrl;
    String partUrl;
    /**
     * Reset at each send click and set once a request is started; still false after the scan means
     * no selected entry had a number, which triggers the toast.
     */
    Boolean nothingSelected = false;
    /**
     * isPresent records which list is on screen; sendAttendanceSms reads it to choose the present
     * or absent message, so it must match the tab the user last chose.
     */
    Boolean isPresent = true, isClickedPresentBtn = false, isClickedAbsentBtn = false;

    /**
     * The name, number and user-id lists for each side go to the adapter, and the send handler
     * later scans the updated* lists, so each updated number list must stay index-aligned with its
     * updated user-id list. height is in pixels and the list gets height minus 550, e.g. 1800
     * gives 1250.
     */
    public void showDialog(TeachersAttendanceActivity activity, int height, String accessToken, String contextId,
                           String userIdString, String userRoleID, ArrayList<CheckModelClass> stNamePresent,
                           ArrayList<CheckModelClass> userIdList,
                           ArrayList<CheckModelClass> smsMobileNum,
                           ArrayList<CheckModelClass> updatedSmsNumber,
                           ArrayList<CheckModelClass> updatedUserId,
                           ArrayList<CheckModelClass> stNameAbsent,
                           ArrayList<CheckModelClass> smsAbsentMobileNum,
                           ArrayList<CheckModelClass> userAbsentIdList,
                           ArrayList<CheckModelClass> updatedAbsentSmsNumber,
                           ArrayList<CheckModelClass> updatedAbsentUserId)
    {
        Context context = activity;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        apiUrl = new Url();
        // partUrl is the API base; sendAttendanceSms appends the endpoint name to it.
        partUrl = apiUrl.volleyApi();
        dialogsUtils = new DialogsUtils();
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.attendance_present_dialog, new LinearLayout(context), false);
        recyclerView = dialogView.findViewById(R.id.recycler_view);
        okButton = dialogView.findViewById(R.id.button_ok);
        title = dialogView.findViewById(R.id.textview_selectall);
        send = dialogView.findViewById(R.id.textview_selectnone);
        totalStudents = dialogView.findViewById(R.id.total_students);
        presentBtn = dialogView.findViewById(R.id.presentBtn);
        absentBtn = dialogView.findViewById(R.id.absentBtn);

        presentBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Each tab click rebuilds the adapter and layout manager from scratch rather than
                // swapping data in the old adapter.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
                params.height = height - 550;
                recyclerView.setLayoutParams(params);
                mAdapter = new AttendanceStudentPresentDialogAdapter(activity, stNamePresent, smsMobileNum,
                        userIdList, updatedSmsNumber, updatedUserId);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(mAdapter);
                // Switching tabs also changes which lists the send button scans and which message
                // text is sent.
                isPresent = true;
                totalStudents.setText("Total Students present :- " + String.valueOf(stNamePresent.size()));
                title.setText("Student Present List (" + formattedDate + ")");
                presentBtn.setBackground(ContextCompat.getDrawable(activity, R.drawable.onclick_sms_send_a_to_p));
                absentBtn.setBackground(ContextCompat.getDrawable(activity, R.drawable.onclick_sms_send_p_to_a));
            }
        });

        absentBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
                params.height = height - 550;
                recyclerView.setLayoutParams(params);
                mAdapter = new AttendanceStudentPresentDialogAdapter(activity, stNameAbsent, smsAbsentMobileNum,
                        userAbsentIdList, updatedAbsentSmsNumber, updatedAbsentUserId);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(mAdapter);
                isPresent = false;
                totalStudents.setText("Total Students Absent :- " + String.valueOf(stNameAbsent.size()));
                title.setText("Student Absent List (" + formattedDate + ")");
                absentBtn.setBackground(ContextCompat.getDrawable(activity, R.drawable.onclick_sms_send_a_to_p));
                presentBtn.setBackground(ContextCompat.getDrawable(activity, R.drawable.onclick_sms_send_p_to_a));
            }
        });

        //get current date
        formattedDate = Utils.dateFormatddmmyy();
        newFormatedDate = Utils.dateFormatyymmdd();
        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });

        send.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // Only the first usable number matters: one request covers the whole list and the
                // loop breaks, so one click sends at most one request. Entries whose text is
                // "null", empty or "-" count as having no number.
                nothingSelected = false;
                if (isPresent)
                {
                    for (int i = 0; i < updatedSmsNumber.size(); i++) {
                        if (!updatedSmsNumber.get(i).getName().equals("null") &&
                                !updatedSmsNumber.get(i).getName().equals("") &&
                                !updatedSmsNumber.get(i).getName().equals("-")) {
                            sendAttendanceSms(updatedSmsNumber, updatedUserId, activity, accessToken, userIdString, contextId, dialog);
                            // Volley delivers its callbacks later on the main thread, so
                            // dismissProgressDialog in them cannot run before this progress
                            // indicator is shown.
                            dialogsUtils.showProgressDialogs(activity, "Sending Message....");
                            nothingSelected = true;
                            break;
                        }
                    }
                } else {
                    for (int i = 0; i < updatedAbsentSmsNumber.size(); i++) {
                        if (!updatedAbsentSmsNumber.get(i).getName().equals("null") &&
                                !updatedAbsentSmsNumber.get(i).getName().equals("") &&
                                !updatedAbsentSmsNumber.get(i).getName().equals("-")) {
                            sendAttendanceSms(updatedAbsentSmsNumber, updatedAbsentUserId, activity, accessToken, userIdString, contextId, dialog);
                            dialogsUtils.showProgressDialogs(activity, "Sending Message....");
                            nothingSelected = true;
                            break;
                        }
                    }
                }

                if (nothingSelected == false) {
                    Toast.makeText(activity.getApplicationContext(), R.string.select_atleast_one_student, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Sets up the initial list, but performClick below reruns the present tab handler anyway,
        // which also fills the count and title.
        if (isPresent) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
            params.height = height - 550;
            recyclerView.setLayoutParams(params);
            mAdapter = new AttendanceStudentPresentDialogAdapter(activity, stNamePresent, smsMobileNum, userIdList, updatedSmsNumber, updatedUserId);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(mAdapter);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
            params.height = height - 550;
            recyclerView.setLayoutParams(params);
            mAdapter = new AttendanceStudentPresentDialogAdapter(activity, stNameAbsent, smsAbsentMobileNum,
                    userAbsentIdList, updatedAbsentSmsNumber, updatedAbsentUserId);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(mAdapter);
        }
        dialog.setContentView(dialogView);
        dialog.show();
        // Triggers the present tab handler so the dialog always opens on the present list with its
        // count and dated title.
        presentBtn.performClick();
    }

    /**
     * Builds and queues one POST to partUrl + "SMSRequest" and returns the shared queue, which the
     * shown caller ignores. It walks updatedUserId by index and reads updatedSmsNumber at the same
     * index, so the number list must be at least as long as the id list.
     */
    private RequestQueue sendAttendanceSms(final ArrayList<CheckModelClass> updatedSmsNumber, final ArrayList<CheckModelClass> updatedUserId,
                                       final TeachersAttendanceActivity activity, final String accessToken, final String userIdString, final String contextId, Dialog dialog)
    {
        String smsUrl = partUrl + "SMSRequest";
        Context context = activity;
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(context.getApplicationContext()).getRequestQueue();
        JSONObject jsonBody = new JSONObject();
        try
        {
            jsonBody.put("requestType", "1");
            jsonBody.put("TypeOfSendMessage", "1");
            JSONArray jsonArray = new JSONArray();
            // recipientList gets userId and number for each usable entry; rec gets the same
            // entries' userIds only. Example: numbers ["-", X] with ids [a, b] put only b into
            // both arrays.
            for (int i = 0; i < updatedUserId.size(); i++)
            {
                if (!updatedSmsNumber.get(i).getName().equals("null") &&
                        !updatedSmsNumber.get(i).getName().equals("") &&
                        !updatedSmsNumber.get(i).getName().equals("-")) {
                    JSONObject obj = new JSONObject();
                    obj.put("userId", updatedUserId.get(i).getName());
                    obj.put("number", updatedSmsNumber.get(i).getName());
                    jsonArray.put(obj);
                }
            }
            JSONArray jsonArray1 = new JSONArray();
            for (int i = 0; i < updatedUserId.size(); i++)
            {
                if (!updatedSmsNumber.get(i).getName().equals("null") &&
                        !updatedSmsNumber.get(i).getName().equals("") &&
                        !updatedSmsNumber.get(i).getName().equals("-"))
                {
                    JSONObject obj = new JSONObject();
                    obj.put("userId", updatedUserId.get(i).getName());
                    jsonArray1.put(obj);
                }
            }
            jsonBody.put("recipientList", jsonArray);
            jsonBody.put("rec", jsonArray1);
            jsonBody.put("smsLanguageId", "1");
            // The text follows isPresent, that is, the tab visible when send was pressed.
            if (isPresent) {
                jsonBody.put("message", "Dear Parents, Your Ward #### is present today.");
                jsonBody.put("messageTemplate", "Dear Parents, Your Ward #### is present today.");
            } else {
                jsonBody.put("message", "Your ward ##varStudentName## is absent today WITHOUT PRIOR INFORMATION. Kindly send the Leave Letter - ##varSchoolName##~1207161872992616389");
                jsonBody.put("messageTemplate", "Your ward ##varStudentName## is absent today WITHOUT PRIOR INFORMATION. Kindly send the Leave Letter - ##varSchoolName##~1207161872992616389");
            }
            jsonBody.put("dltTemplateId", "1207161872992616389");
            jsonBody.put("templateId", "1");

        }
        catch (JSONException e)
        {
            // A JSON failure is only logged; the request is still sent with whatever fields were
            // put before it.
            e.printStackTrace();
        }

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, smsUrl, jsonBody, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                // Success closes both the list dialog and the progress indicator.
                Toast.makeText(activity.getApplicationContext(), R.string.sms_send_successful, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                dialogsUtils.dismissProgressDialog();

            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError volleyError)
            {
                Log.e("error", volleyError.toString());
                // On error only the progress indicator closes; the list dialog stays open with its
                // selection, so send can be pressed again.
                dialogsUtils.dismissProgressDialog();
                Toast.makeText(activity.getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
            }
        })
        {
            @Override
            public Map<String, String> getHeaders()
            {
                Map<String, String> headerMap = new HashMap<>();
                // Headers are built when Volley sends the request, from the token, user id and
                // context id passed in at call time.
                headerMap.put("Authorization", "Bearer " + accessToken);
                headerMap.put("X-UserId", userIdString);
                headerMap.put("X-RX", "2");
                headerMap.put("X-ContextID", contextId);
                return headerMap;
            }
        };
        // Timeout is 100000 ms with zero retries, so the 2.0 backoff multiplier never applies and
        // a slow or failed request reaches the error listener once.
        int socketTimeout = 100000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 2.0f);
        jsonRequest.setRetryPolicy(policy);
        requestQueue.add(jsonRequest);
        return requestQueue;
    }
}
