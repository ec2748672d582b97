/*
 * Lets a teacher accept or reject a student's leave from the attendance screen through a radio
 * group. A leave code of "L", "LA" or "LR" chooses the preset selection. The shared status field
 * starts at 0 and is set by the preset or by the radio listener. The OK button sends it, with the
 * user id, as a PUT to the server's "Leave" endpoint, and asks for confirmation first when the
 * code is not "L". On an HTTP 201 reply, the matching attendance row in modelList is replaced with
 * AbsentModelClass(3) or (4), the dialog closes, and the static adapter and attendance data of
 * TeachersAttendanceActivity are refreshed on the UI thread.
 */
package com.norvetia.android.edumarshal.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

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
import com.norvetia.android.edumarshal.activities.TeachersAttendanceActivity;
import com.norvetia.android.edumarshal.model.AbsentModelClass;
import com.norvetia.android.edumarshal.model.CheckModelClass;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaveAcceptRejected {
    private RadioGroup radioGroup;
    /**
     * 0 means no choice has been made; OK refuses to send while the value is 0. Otherwise it is 1
     * or 2.
     */
    int status = 0;

    public LeaveAcceptRejected() {
    }

    public void showDialog(final Context context, final String access, final String xUserId, final String contextId, final String xrx,
                           final String server_url, final String userId, final ArrayList<AbsentModelClass> modelList,
                           final ArrayList<CheckModelClass> arrayList, final String leave) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.leave_accept_reject,
                new LinearLayout(context), false);
        dialog.setContentView(layout);

        radioGroup = dialog.findViewById(R.id.radioGroup);

        // "L" starts with nothing checked. "LA" checks radioButton2, disables radioButton1 and
        // sets status 2. "LR" checks radioButton1, disables radioButton2 and sets status 1. Any
        // other code leaves status at 0.
        if (leave.equals("L")) {
            radioGroup.clearCheck();

        } else if (leave.equals("LA")) {
            status = 2;
            radioGroup.check(R.id.radioButton2);
            RadioButton radioButton = radioGroup.findViewById(R.id.radioButton1);
            radioButton.setEnabled(false);
        } else if (leave.equals("LR")) {
            radioGroup.check(R.id.radioButton1);
            RadioButton radioButton = radioGroup.findViewById(R.id.radioButton2);
            radioButton.setEnabled(false);
            status = 1;
        }

        Button bt_leave_accepted = dialog.findViewById(R.id.ok);
        Button bt_leave_reject = dialog.findViewById(R.id.cancel);

        // The listener is registered after the presets above, so those check() calls do not
        // trigger it and the preset status stays until the user picks a button.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // This will get the radiobutton that has changed in its check state
                RadioButton checkedRadioButton = group.findViewById(checkedId);
                // The button is null after clearCheck. A real button resets status to 0 and then
                // maps by its visible text: "LA" gives 1, "LR" gives 2, and any other text keeps
                // 0.
                if (checkedRadioButton != null) {
                    status= 0 ;
                    if (checkedRadioButton.getText().toString().equals("LA")) {
                        status = 1;

                    } else if (checkedRadioButton.getText().toString().equals("LR")) {
                        status = 2;
                    }
                }
            }
        });

        bt_leave_accepted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code "L" sends at once. "LA" and "LR" show a YES/NO confirmation first, because
                // they change a leave that already has a decision.
                if (status != 0 ) {
                    if(leave.equals("L")){
                        leaveAccepted(access, xUserId, xrx,
                                contextId, server_url, userId, modelList, arrayList, context, dialog);
                    } else{
                        AlertDialog.Builder alert ;
                        alert = new AlertDialog.Builder(context);
                        alert.setTitle("Confirm Change...");
                        alert.setMessage("Are you sure you want to change status?");
                        alert.setCancelable(false);
                        alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                leaveAccepted(access, xUserId, xrx,
                                        contextId, server_url, userId, modelList, arrayList, context, dialog);
                            }
                        });
                        // Choosing NO closes the confirmation and also the leave dialog, so the
                        // user must reopen it to try again.
                        alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                            dialog.dismiss();
                            }
                        });
                        alert.show();

                    }


                }else {
                    Toast.makeText(context.getApplicationContext(), R.string.all_fields_mandatory, Toast.LENGTH_SHORT).show();
                }
            }
        });

        bt_leave_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sends {status, userId} as a PUT to server_url + "Leave" with the caller's token headers.
     * userId must be a decimal integer string: Integer.parseInt throws NumberFormatException,
     * which the JSONException catch does not handle.
     */
    private RequestQueue leaveAccepted(final String access, final String xUserId, final String xrx,final String contextId,
                                       String server_url, final String userId, final ArrayList<AbsentModelClass> modelList,
                                       final ArrayList<CheckModelClass> arrayList, final Context context, final Dialog dialog) {

        String url = server_url + "Leave";

        // The application context keeps the shared queue from holding on to the dialog's activity.
        RequestQueue queue = SingletonRequestQueue.getInstance(context.getApplicationContext()).getRequestQueue();
        JSONObject object = new JSONObject();

        try {
            object.put("status", status);
            object.put("userId", Integer.parseInt(userId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.PUT, url,
                object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Toast.makeText(context.getApplicationContext(), R.string.status_changed, Toast.LENGTH_SHORT).show();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(context.getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                String jsonString = null;
                try {
                    jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));

                    if (response.statusCode == 201) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // arrayList and modelList must share indexes. The first row whose
                                // getName equals userId is replaced, for example status 1 replaces
                                // it with AbsentModelClass(3). If no row matches, the dialog stays
                                // open but the adapter and attendance are still refreshed.
                                for (int i = 0; i < arrayList.size(); i++) {
                                    if (userId.equals(arrayList.get(i).getName())) {
                                        if (status == 1) {
                                            modelList.set(i, new AbsentModelClass(3));
                                            dialog.dismiss();
                                            break;
                                        } else if (status == 2) {
                                            modelList.set(i, new AbsentModelClass(4));
                                            dialog.dismiss();
                                            break;
                                        }
                                    }
                                }
                                TeachersAttendanceActivity.listViewAdapter.notifyDataSetChanged();
                                TeachersAttendanceActivity.updateAttandance((Activity) context);
                            }
                        });

                    }
                    // An empty body succeeds with a null object. A body that is not valid JSON
                    // becomes a ParseError, which leads to the api_error toast in the error
                    // listener.
                    return Response.success(jsonString.length() > 0 ? new JSONObject(jsonString) : null,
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
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + access);
                headers.put("X-UserId", xUserId);
                headers.put("X-RX", xrx);
                headers.put("X-ContextID", contextId);
                return headers;
            }
        };
        // Volley grows the timeout by timeout × multiplier on each retry, giving 100 s, 300 s, 900
        // s and 2700 s across up to 3 retries.
        request.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2));
        queue.add(request);
        return queue;
    }
}
