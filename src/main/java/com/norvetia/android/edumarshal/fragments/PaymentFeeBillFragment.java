/*
 * Fetches the fee collection schedules for the stored batch and lists those whose demand has been
 * generated and is not disabled. onCreateView hides both the list layout and the no-data text,
 * reads the session values and the batch id, shows a progress dialog and queues a Volley GET. On
 * success, receiveDemandData fills three parallel lists. The callback then shows either the list,
 * through a PaymentFeeBillAdapter, or the no-data text. A network error, or a back press routed
 * through FeePaymentActivity, opens DashboardsActivity.
 */
package com.norvetia.android.edumarshal.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.activities.DashboardsActivity;
import com.norvetia.android.edumarshal.activities.FeePaymentActivity;
import com.norvetia.android.edumarshal.adapter.PaymentFeeBillAdapter;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentFeeBillFragment extends Fragment implements FeePaymentActivity.OnBackPressedListener {
    public static final int VOLLEY_TIMEOUT = 30000; //Will set timeout to 30 seconds
    public static final int VOLLEY_MAX_RETRIES = 3; //Will set max no of volley restarts
    public static final float VOLLEY_BACKUP_MULTI = 2.0F; //Backup timer multiplier
    View view;
    /**
     * Holds the parsed date for each kept schedule; it is reset to null on a parse failure, so a
     * bad date shows "-" rather than the previous schedule's date.
     */
    Date newFeeDueDate;
    String accessToken, stringUserId, roleId, contextId, partUrl, batchId;
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;
    ProgressDialog pDialog;
    Url apiUrl;
    TextView noData;
    LinearLayout listViewLayout;
    ListView listView;
    PaymentFeeBillAdapter listViewAdapter;
    /**
     * Parallel lists: index i in each one describes the same kept schedule.
     */
    ArrayList<String> scheduleId, dueDateList, collection;
    int height;

    @Override
    public void doBack() {
        Intent intent = new Intent(getActivity(), DashboardsActivity.class);
        startActivity(intent);
    }

    public PaymentFeeBillFragment() {

    }
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        ((FeePaymentActivity) getActivity()).setOnBackPressedListener(this);
        view = inflater.inflate(R.layout.fee_demand_slip_fragment, container, false);
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        listViewLayout = (LinearLayout) view.findViewById(R.id.list_layout);
        noData = (TextView) view.findViewById(R.id.no_payment_bill);
        noData.setVisibility(View.INVISIBLE);
        // Both views start out invisible, so that only one of them appears once the response has
        // been handled.
        listViewLayout.setVisibility(View.INVISIBLE);
        accessToken = AppPreferenceHandler.getAccessToken(getActivity());
        roleId = AppPreferenceHandler.getRoleId(getActivity());
        contextId = AppPreferenceHandler.getContextId(getActivity());
        stringUserId = AppPreferenceHandler.getUserId(getActivity());
        batchId = AppPreferenceHandler.getBatchIdStr(getActivity());
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading Details...");
        pDialog.show();
        pDialog.setCancelable(false);

        getDemandDetails(batchId);

        return view;
    }

    private RequestQueue getDemandDetails(String batchId) {
        // The batch id from preferences is appended to the query string exactly as stored.
        String finalUrl = partUrl + "/StudentFeeCollection?batchId=" + batchId;

        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();

        StringRequest sr = new StringRequest(Request.Method.GET, finalUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Volley can deliver the response after the fragment has been detached; returning
                // here avoids touching a context or views that are gone.
                if (getActivity() == null) return;
                try {
                    receiveDemandData(response);

                    // The three lists always grow together, so this is true exactly when at least
                    // one schedule passed the filter.
                    if (scheduleId.size() != 0 && dueDateList.size() != 0 && collection.size() != 0) {
                        listViewLayout.setVisibility(View.VISIBLE);
                        listView = (ListView) view.findViewById(R.id.payment_due_listView);
                        // The adapter also receives the batch id and user id along with the row
                        // lists.
                        listViewAdapter = new PaymentFeeBillAdapter(getActivity(), scheduleId, dueDateList, collection, height, batchId, stringUserId);
                        listView.setAdapter(listViewAdapter);
                    } else {
                        noData.setVisibility(View.VISIBLE);
                    }
                    pDialog.dismiss();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    pDialog.dismiss();
                }
                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                if (getActivity() == null) return;
                // On failure the user sees a toast and is sent back to the dashboard.
                Toast.makeText(getActivity(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
                Intent intent = new Intent(getActivity(), DashboardsActivity.class);
                startActivity(intent);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + accessToken);
                params.put("X-UserId", stringUserId);
                params.put("X-RX", roleId);
                // A JSON content type is sent along with the session headers, even though this is
                // a GET with no body.
                params.put("Content-type", "application/json");
                params.put("X-contextID", contextId);
                return params;
            }
        };
        // The timeouts grow to 30 s, 90 s, 270 s and 810 s across up to four attempts.
        sr.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        requestQueue.add(sr);
        return requestQueue;
    }

    private void receiveDemandData(String response) throws JSONException, ParseException {
        // Fresh lists are created on every call, so a repeated response replaces the earlier rows.
        scheduleId = new ArrayList<>();
        dueDateList = new ArrayList<>();
        collection = new ArrayList<>();

        JSONArray jsonArray = new JSONArray(response);

        if(jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                // getBoolean throws JSONException if either flag is missing or cannot be converted
                // to a boolean, and that aborts the whole parse.
                Boolean demandGenerate = jsonObject.getBoolean("demandGenerate");
                Boolean isDisable = jsonObject.getBoolean("isDisable");
                // An entry is kept only when demandGenerate is true and isDisable is false. For
                // example, an entry with both flags true is skipped and adds nothing to any list.
                if(demandGenerate.equals(true) && isDisable.equals(false)) {
                    try {
                        String newDate = jsonObject.getString("dueDate");
                        SimpleDateFormat oldFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                        newFeeDueDate = oldFormat.parse(newDate);
                    } catch (ParseException e) {
                        System.out.println("Exception :" + e);
                        newFeeDueDate = null;
                    }
                    // Shows the day, the abbreviated month and the year in the device's default
                    // locale.
                    SimpleDateFormat newFormat = new SimpleDateFormat("dd MMM yyyy");
                    String prepDate = newFeeDueDate != null ? newFormat.format(newFeeDueDate) : "-";
                    String coll = jsonObject.getString("collectionName");
                    if (coll.equals("") || coll.equals("null")) {
                        coll = "-";
                    }
                    // The entry's "id" becomes its scheduleId value; an empty or "null" id is
                    // stored as "-".
                    String bId = jsonObject.getString("id");
                    if (bId.equals("") || bId.equals("null")) {
                        bId = "-";
                    }
                    // All three lists are appended in the same step, which keeps their indices
                    // aligned.
                    collection.add(coll);
                    scheduleId.add(bId);
                    dueDateList.add(prepDate);
                }
            }
        }
    }
}
