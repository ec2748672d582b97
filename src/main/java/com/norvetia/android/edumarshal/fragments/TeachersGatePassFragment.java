/*
 * Shows the gate passes fetched from the server as a list, and lets the user delete, accept or
 * reject each one after confirming in a dialog. onCreateView builds the dialog helper and, when a
 * network is available, sends a GET whose JSON array receiveGatePass parses into gatePassList,
 * which is then bound to a new GatePassRecyclerAdapter. The adapter calls back through
 * IGatePassFragment. Each confirmed action shows the progress dialog and sends a DELETE or PUT
 * through the shared Volley queue. On success it changes gatePassList or the tapped item and then
 * notifies mAdapter, so the list, adapter and progress dialog are state shared by every request.
 */
package com.norvetia.android.edumarshal.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.Interface.IGatePassFragment;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.GatePassRecyclerAdapter;
import com.norvetia.android.edumarshal.model.GatePass;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeachersGatePassFragment extends Fragment implements IGatePassFragment {

    /**
     * Backing list handed to the adapter. It is cleared and refilled on each load and shrunk in
     * place on delete, so the adapter only shows a change after a notify call.
     */
    ArrayList<GatePass> gatePassList = new ArrayList<>();
    private RecyclerView gate_pass_list;
    private GatePassRecyclerAdapter mAdapter;
    private DialogsUtils dialogsUtils;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_gate_pass_list, container, false);

        // Must run before the network check, because the progress dialog call and the response
        // handler use the fields it sets.
        initializeUI();

        // With no network, no request is sent and no progress dialog is shown, so the RecyclerView
        // stays without an adapter.
        if (Utils.isNetWorkAvailable((AppCompatActivity) getActivity())) {
            dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "Please Wait...");
            getStGatePass();
        }

        return  view;
    }

    private void initializeUI(){
        dialogsUtils = new DialogsUtils();
        gate_pass_list = view.findViewById(R.id.gate_pass_list);
    }

    /**
     * Builds a GET for the organisation id held in preferences, with fixed query values a=0 and
     * b=1, queues it and returns the shared queue. Volley runs both callbacks on the main thread,
     * so they may touch views directly.
     */
    public  RequestQueue getStGatePass(){
        String url = Constants.base_url+"GatePassModule?OrgId="+ AppPreferenceHandler.getContextId(getActivity())+"&a=0&b=1";
        RequestQueue rq = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();
        StringRequest getReq = new StringRequest(Request.Method.GET,url, response -> {
            // Dismissed before parsing so the dialog closes even when receiveGatePass throws.
            dialogsUtils.dismissProgressDialog();
            try {
                receiveGatePass(response);
                // An empty result hides the list and shows a toast, but the adapter below is still
                // built and attached.
                gate_pass_list.setVisibility(gatePassList.size() > 0 ? View.VISIBLE : View.GONE);
                if(gatePassList.size() == 0){
                    Toast.makeText((AppCompatActivity) getActivity(), "No Gate Pass Available", Toast.LENGTH_LONG).show();
                }
                // A new adapter and layout manager are built on every successful load instead of
                // reusing mAdapter, which is what the action callbacks later notify.
                mAdapter = new GatePassRecyclerAdapter((AppCompatActivity) getActivity(),TeachersGatePassFragment.this,gatePassList);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager((AppCompatActivity)getActivity());
                gate_pass_list.setLayoutManager(mLayoutManager);
                gate_pass_list.setItemAnimator(new DefaultItemAnimator());
                gate_pass_list.setAdapter(mAdapter);

            } catch (Exception e) {
                dialogsUtils.dismissProgressDialog();
                e.printStackTrace();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.api_error, Toast.LENGTH_SHORT).show();
                }
            }
            Log.d("response",response);
        }, error -> {
            Log.e("error",error.toString());
            dialogsUtils.dismissProgressDialog();
            if (getActivity() != null) {
                Toast.makeText((AppCompatActivity) getActivity(), R.string.api_error, Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers  = Utils.getHeaders(getActivity());
                return headers;
            }
        };

        // Timeout of 100000 ms with 3 retries and backoff 2.0. Volley grows the timeout by timeout
        // times multiplier on each retry, so the attempts wait 100 s, 300 s, 900 s and 2700 s.
        getReq.setRetryPolicy(new DefaultRetryPolicy(100000,3, 2.0F));
        rq.add(getReq);
        return rq;
    }

    /**
     * Rebuilds gatePassList from a JSON array and throws JSONException if the text is not an array
     * or an element is not an object. Each field falls back to a default when it is missing, empty
     * or the literal text "null". getString also turns a JSON null into "null", so nulls get the
     * default too. For example, {"gatePassId":"","fullName":null} gives gatePassId "0" and
     * fullName "-".
     */
    private void receiveGatePass(String response) throws Exception {

        JSONArray jsonContentRecord = new JSONArray(response);
        gatePassList.clear();
        if(jsonContentRecord.length()!=0){
            for(int i=0; i < jsonContentRecord.length(); i++){
                JSONObject data = jsonContentRecord.getJSONObject(i);
                String gatePassStatus = "0";
                if(data.has("gatePassStatus") && !data.getString("gatePassStatus").equals("") && !data.getString("gatePassStatus").equals("null")){
                    gatePassStatus =data.getString("gatePassStatus");
                }
                String  gatePassId = "0";
                if(data.has("gatePassId") && !data.getString("gatePassId").equals("") && !data.getString("gatePassId").equals("null")){
                    gatePassId =  data.getString("gatePassId");
                }
                // Unlike the other display fields, this one and className default to the text
                // "null" rather than "-".
                String  textGatePassStatus = "null";
                if(data.has("textGatePassStatus") && !data.getString("textGatePassStatus").equals("") && !data.getString("textGatePassStatus").equals("null")){
                    textGatePassStatus =  data.getString("textGatePassStatus");
                }
                String  fullName = "-";
                if(data.has("fullName") && !data.getString("fullName").equals("") && !data.getString("fullName").equals("null")){
                    fullName =  data.getString("fullName");
                }
                String  admission = "-";
                if(data.has("admissionNumber") && !data.getString("admissionNumber").equals("") && !data.getString("admissionNumber").equals("null")){
                    admission =  data.getString("admissionNumber");
                }
                String  profilePictureId = "0";
                if(data.has("profilePictureId") && !data.getString("profilePictureId").equals("") && !data.getString("profilePictureId").equals("null")){
                    profilePictureId =  data.getString("profilePictureId");
                }
                String  className = "null";
                if(data.has("className") && !data.getString("className").equals("") && !data.getString("className").equals("null")){
                    className =  data.getString("className");
                }
                String  reason = "-";
                if(data.has("reason") && !data.getString("reason").equals("") && !data.getString("reason").equals("null")){
                    reason =  data.getString("reason");
                }
                String  gpDate = "-";
                if(data.has("gatePassDate") && !data.getString("gatePassDate").equals("") && !data.getString("gatePassDate").equals("null")){
                    gpDate =  data.getString("gatePassDate");
                }

                String  gpTime = "-";
                if(data.has("gpTime") && !data.getString("gpTime").equals("") && !data.getString("gpTime").equals("null")){
                    gpTime =  data.getString("gpTime");
                }

                GatePass gatePass = new GatePass();
                gatePass.setFullName(fullName);
                gatePass.setAdmissionNumber(admission);
                gatePass.setProfilePictureId(profilePictureId);
                gatePass.setClassName(className);
                gatePass.setReason(reason);
                gatePass.setGPDate(gpDate);
                gatePass.setGpTime(gpTime);
                gatePass.setGatePassId(gatePassId);
                gatePass.setTextGatePassStatus(textGatePassStatus);
                gatePass.setGatePassStatus(gatePassStatus);
                // Keeps the raw record, which updateStatus later changes in place and sends whole
                // as the PUT body.
                gatePass.setObject(data);
                gatePassList.add(gatePass);
            }
        }
    }

    /**
     * Deletes the gate pass by id. A 204 reply has an empty body, which JsonObjectRequest cannot
     * parse, so the removal is done in parseNetworkResponse. The normal listener removes the item
     * only when the body parses.
     */
    private RequestQueue deleteGatePassRequest(GatePass gatePass, int position){
        String url = Constants.base_url+ "GatePassModule?Id="+ gatePass.getGatePassId();
        RequestQueue rq = SingletonRequestQueue.getInstance((AppCompatActivity) getActivity()).getRequestQueue();
        JsonObjectRequest postReq = new JsonObjectRequest(Request.Method.DELETE,
                url,
                null, response -> {
            dialogsUtils.dismissProgressDialog();
            // Removes by object, not by index, so the outcome does not depend on position; a
            // second remove of the same object finds nothing.
            gatePassList.remove(gatePass);
            mAdapter.notifyDataSetChanged();
            Log.d("response",String.valueOf(response));
        }, error -> {
            dialogsUtils.dismissProgressDialog();
            // ParseError is skipped because a successful 204 delete arrives here as a parse
            // failure, and it was already handled in parseNetworkResponse.
            if (!(error instanceof ParseError) && getActivity() != null)
                Toast.makeText((AppCompatActivity) getActivity(), R.string.api_error, Toast.LENGTH_LONG).show();
            Log.e("error", error.toString());
        }){
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                int mStatusCode = response.statusCode;
                System.out.println("1212 : "+mStatusCode);
                // status code 204 represent successful deletion response
                if (mStatusCode == 204) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (getActivity() != null) {
                            Toast.makeText((AppCompatActivity) getActivity(), "Gate Pass has been deleted", Toast.LENGTH_LONG).show();
                        }
                        dialogsUtils.dismissProgressDialog();
                        gatePassList.remove(gatePass);
                        mAdapter.notifyDataSetChanged();
                    });
                }
                // Still delegates to the default JSON parsing, which decides whether the success
                // or the error listener runs afterwards.
                return super.parseNetworkResponse(response);
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers  = Utils.getHeaders((AppCompatActivity) getActivity());
                return headers;
            }
        };

        postReq.setRetryPolicy(new DefaultRetryPolicy(100000,3, 2.0F));
        rq.add(postReq);
        return rq;
    }

    /**
     * Sends the whole changed record as a PUT to mark it accepted, with headers from
     * getStringHeaders rather than getHeaders. On a 201 the item is updated from
     * parseNetworkResponse, and again by the response listener when parsing succeeds. Both set the
     * same values.
     */
    private RequestQueue acceptGatePass(JSONObject data, GatePass item, int position){
        String url = Constants.base_url+ "GatePassModule";
        RequestQueue rq = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();
        JsonObjectRequest postReq = new JsonObjectRequest(Request.Method.PUT,
                url,
                data, response -> {
            dialogsUtils.dismissProgressDialog();
            item.setGatePassStatus("1");
            item.setTextGatePassStatus("Accepted");
            // position must still index item in the adapter. A delete made since the dialog opened
            // can shift it.
            mAdapter.notifyItemChanged(position);
        }, error -> {
            dialogsUtils.dismissProgressDialog();
            Log.e("error",error.toString());
            if (getActivity() != null) {
                Toast.makeText(getActivity(), R.string.api_error, Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    // Called on the worker thread, before the body is decoded.
                    dialogsUtils.dismissProgressDialog();
                    String jsonString =
                            new String(response.data,
                                    HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
                    if(response.statusCode == 201){
                        new Handler(Looper.getMainLooper()).post(
                                () -> {
                                    item.setGatePassStatus("1");
                                    item.setTextGatePassStatus("Accepted");
                                    mAdapter.notifyItemChanged(position);
                                    System.out.println("PUT REQUEST SUCCESS:---------------");
                                });
                    }
                    // An empty body becomes a successful null result instead of a ParseError, so
                    // the response listener still runs on an empty 2xx reply. A body that is not
                    // valid JSON goes to the error listener instead.
                    return Response.success(jsonString.length()>0? new JSONObject(jsonString):null,
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                } catch (JSONException je) {
                    System.out.println("Json Exception :-"+je);
                    return Response.error(new ParseError(je));
                }
            }
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers  = Utils.getStringHeaders(getActivity());
                return headers;
            }
        };

        postReq.setRetryPolicy(new DefaultRetryPolicy(100000,3, 2.0F));
        rq.add(postReq);
        return rq;
    }

    /**
     * Same flow as acceptGatePass, except that it sets status 2 and "Rejected".
     */
    private RequestQueue rejectGatePass(JSONObject data, GatePass item, int position){
        String url = Constants.base_url+ "GatePassModule";
        RequestQueue rq = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();
        JsonObjectRequest postReq = new JsonObjectRequest(Request.Method.PUT,
                url,
                data, response -> {
            dialogsUtils.dismissProgressDialog();
            item.setGatePassStatus("2");
            item.setTextGatePassStatus("Rejected");
            mAdapter.notifyItemChanged(position);
        }, error -> {
            dialogsUtils.dismissProgressDialog();
            Log.e("error",error.toString());
            if (getActivity() != null) {
                Toast.makeText(getActivity(), R.string.api_error, Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    dialogsUtils.dismissProgressDialog();
                    String jsonString =
                            new String(response.data,
                                    HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
                    // Only 201 triggers the early update here. Other 2xx replies rely on the
                    // response listener.
                    if(response.statusCode == 201){
                        new Handler(Looper.getMainLooper()).post(
                                () -> {
                                    item.setGatePassStatus("2");
                                    item.setTextGatePassStatus("Rejected");
                                    mAdapter.notifyItemChanged(position);
                                    System.out.println("PUT REQUEST SUCCESS:---------------");
                                });
                    }
                    return Response.success(jsonString.length()>0? new JSONObject(jsonString):null,
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                } catch (JSONException je) {
                    System.out.println("Json Exception :-"+je);
                    return Response.error(new ParseError(je));
                }
            }
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers  = Utils.getStringHeaders(getActivity());
                return headers;
            }
        };

        postReq.setRetryPolicy(new DefaultRetryPolicy(100000,3, 2.0F));
        rq.add(postReq);
        return rq;
    }
    @Override
    public void deleteGatePass(GatePass gatePass, int position) {
        // Nothing is sent if the user picks No, and the progress dialog is shown only after Yes.
        new AlertDialog.Builder(getContext())
                .setTitle("Delete")
                .setMessage("Are you sure you want to delete this gate pass?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "Please Wait...");
                        deleteGatePassRequest(gatePass, position);
                    }})
                .setNegativeButton(android.R.string.no, null).show();
    }

    @Override
    public void acceptBtn(GatePass gatePass, int position) {
        new AlertDialog.Builder(getContext())
                .setTitle("Accept")
                .setMessage("Are you sure to approve this Gate pass?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "Please Wait...");
                        // updateStatus changes the stored record itself before the request is
                        // sent. If the PUT fails, the record keeps status 1 while the item's
                        // visible status stays unchanged.
                        acceptGatePass(updateStatus(gatePass.getObject(),1), gatePass, position);
                    }})
                .setNegativeButton(android.R.string.no, null).show();
    }

    @Override
    public void rejectBtn(GatePass gatePass, int position) {

        new AlertDialog.Builder(getContext())
                .setTitle("Reject")
                .setMessage("Are you sure to reject this Gate pass?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "Please Wait...");
                        // Status 2 here matches the "2"/"Rejected" values the reject callbacks
                        // write to the item.
                        rejectGatePass(updateStatus(gatePass.getObject(),2), gatePass, position);
                    }})
                .setNegativeButton(android.R.string.no, null).show();
    }

    /**
     * Writes the numeric status and isApproveEmployeeGatePass=true into the given object and
     * returns the same instance, not a copy. A JSONException is only printed, and the object is
     * returned as it stands.
     */
    private JSONObject updateStatus(JSONObject data, int status){
        try {
            data.remove("gatePassStatus");
            data.put("gatePassStatus", status);

            data.getInt("gatePassStatus");

            data.remove("isApproveEmployeeGatePass");
            data.put("isApproveEmployeeGatePass", true);

            data.getBoolean("isApproveEmployeeGatePass");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
