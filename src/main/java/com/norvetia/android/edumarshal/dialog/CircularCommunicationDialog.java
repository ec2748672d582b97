/*
 * Opens a dialog for typing a reply to a circular and posts it as JSON to the server's
 * Communication endpoint. showDialog stores the circular id and the recipient, reads the user's
 * session values from preferences, and wires the send button. A click checks for text and
 * connectivity, shows a progress indicator, then calls postMessage. Both Volley callbacks close
 * that indicator, while the dialog itself stays open. The request reads its message, ids and
 * session values from fields filled in showDialog, so postMessage depends on showDialog having run
 * first.
 */
package com.norvetia.android.edumarshal.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CircularCommunicationDialog {

    private DialogsUtils dialogsUtils;

    InternetDetector cd;
    private Boolean isInternetPresent = false;
    private Url apiUrl;
    String partUrl;
    /**
     * These fields hold the state of the latest showDialog call; calling it again on the same
     * instance replaces them, including the dialog reference.
     */
    Dialog dialog;
    Context context;
    private String userIdString;
    private String contextId;
    private String roleId;
    private String accessToken;
    private String addedBy;
    private String circularId;
    int height;

    ListView messageList;
    EditText message;
    Button sent;

    /**
     * context must be an AppCompatActivity, because the send handler casts it to show the progress
     * dialog. addedBy becomes the message's recipient and circularId its feature key in the posted
     * body.
     */
    public void showDialog(Context context, String addedBy, String circularId, int height) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Assigned before getAppPreferences runs, because that method reads the preference values
        // through this field.
        this.context =context;
        this.addedBy = addedBy;
        this.circularId =circularId;
        this.height = height;

        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();

        cd = new InternetDetector(context);
        // This check only sets a starting value. The send handler checks again, so the decision
        // uses the connection state at the moment of sending.
        isInternetPresent = cd.isConnectingToInternet();

        dialogsUtils = new DialogsUtils();

        getAppPreferences();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View addView = inflater.inflate(R.layout.dialog_circular_communication, new LinearLayout(context), false);

        message = (EditText) addView.findViewById(R.id.circular_message_type);
        sent = (Button) addView.findViewById(R.id.circular_message_sent);
        messageList = (ListView) addView.findViewById(R.id.circular_communication_list);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) messageList.getLayoutParams();
        // The list height in pixels is the given height minus 300, so 1280 becomes 980.
        params.height = height - 300;
        messageList.setLayoutParams(params);

        messageList.setLayoutParams(params);

        sent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty message stops here with a toast and sends nothing. Text made only of
                // spaces is not empty and is sent.
                if(message.getText().toString().equals("")) {
                    Toast.makeText(context, "Please enter some message", Toast.LENGTH_SHORT).show();

                }else {
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {

                        // The progress dialog shown here is dismissed by both the success listener
                        // and the error listener of the request.
                        dialogsUtils.showProgressDialogs(((AppCompatActivity) context), "Please wait...");

                        postMessage();

                    } else {
                        // Ask user to connect to Internet
                        Toast.makeText(context, R.string.internet_error, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        dialog.setContentView(addView);
        dialog.show();
        // Widens the window to the full screen width and keeps its height to what the content
        // needs.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }


    /**
     * Reads the session values that become request headers. They are captured once per showDialog
     * call, not at send time.
     */
    private void getAppPreferences() {
        contextId = AppPreferenceHandler.getContextId(context);
        accessToken = AppPreferenceHandler.getAccessToken(context);
        roleId = AppPreferenceHandler.getRoleId(context);
        userIdString = AppPreferenceHandler.getUserId(context);

    }

    private RequestQueue postMessage() {
        String url;
        // partUrl comes from Url.volleyApi, so the endpoint is that base plus "Communication".
        url = partUrl+ "Communication";
        Log.d("url",url);
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(context).getRequestQueue();

        String messageString = message.getText().toString();
        final JSONObject object = new JSONObject();

        // If a put fails, the exception is only printed, and the request still goes out with
        // whatever keys were already added.
        try {
            object.put("messageBody", messageString);
            object.put("sentTo", addedBy);
            object.put("featurePk", circularId);
            Log.d("object : ", String.valueOf(object));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final StringRequest strPostRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d("strPostRequest response",  String.valueOf(response));
                        // On success the dialog is not dismissed, and the typed text stays in the
                        // field.
                        Toast.makeText(context, "success", Toast.LENGTH_SHORT).show();

                        dialogsUtils.dismissProgressDialog();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, R.string.api_error, Toast.LENGTH_SHORT).show();
                Log.e("error", error.toString());
                dialogsUtils.dismissProgressDialog();

            }
        }) {

            // Sends the JSON object as UTF-8 bytes rather than form parameters; getBodyContentType
            // declares the matching JSON media type.
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return object.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    uee.printStackTrace();
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() {
                // Each request carries the bearer token plus the role, user and context ids read
                // in getAppPreferences.
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer "+accessToken);
                params.put("X-RX", roleId);
                params.put("X-UserId", userIdString);
                params.put("X-ContextId", contextId);

                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        // Volley's DefaultRetryPolicy with a 100000 ms timeout, zero retries and a 2.0 backoff
        // multiplier. The POST is attempted once and may wait up to 100 seconds for a reply.
        strPostRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0F));
        requestQueue.add(strPostRequest);

        return requestQueue;
    }

}
