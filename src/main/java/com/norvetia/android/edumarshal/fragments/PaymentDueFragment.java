/*
 * Loads the signed-in user's fee dues from the server and shows them in a list. onCreateView reads
 * the session values from AppPreferenceHandler, shows a blocking progress dialog and starts a
 * Volley GET. The success callback passes the JSON text to receivePaymentDueData, which fills six
 * parallel lists, and then binds those lists to a PaymentDueAdapter. Row i of every list describes
 * the same due entry, so the lists must stay equal in length and order. A network error, or a back
 * press routed through FeePaymentActivity, opens DashboardsActivity.
 */
package com.norvetia.android.edumarshal.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.norvetia.android.edumarshal.adapter.PaymentDueAdapter;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.DecimalFormat;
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

public class PaymentDueFragment extends Fragment implements FeePaymentActivity.OnBackPressedListener {
    public static final int VOLLEY_TIMEOUT = 30000; //Will set timeout to 30 seconds
    public static final int VOLLEY_MAX_RETRIES = 3; //Will set max no of volley restarts
    public static final float VOLLEY_BACKUP_MULTI = 2.0F; //Backup timer multiplier
    /**
     * Reused for each entry while parsing; set to null when that entry's date fails to parse, so
     * an earlier entry's date never carries over.
     */
    Date newFeeDueDate;
    String accessToken, stringUserId, roleId, contextId, partUrl;
    ProgressDialog pDialog;
    Url apiUrl;
    ListView listView;
    ArrayList<String> stuName, amountList, dueDateList, collection;
    /**
     * One inner list per due entry, holding name and amount maps for that entry's fee particulars;
     * its index matches stuName and the other row lists.
     */
    ArrayList<ArrayList<HashMap<String, String>>> allEvents;
    ArrayList<HashMap<String, String>> eventList1, eventDueList;
    PaymentDueAdapter listViewAdapter;
    TextView textView;
    View view;
    /**
     * Screen height in pixels, passed unchanged to the adapter.
     */
    int height;
    ArrayList<String> dueAmountList;

    /**
     * FeePaymentActivity calls this once onCreateView has registered the fragment as its back
     * listener.
     */
    @Override
    public void doBack() {
        Intent intent = new Intent(getActivity(), DashboardsActivity.class);
        startActivity(intent);
    }
    public PaymentDueFragment() {

    }
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        ((FeePaymentActivity) getActivity()).setOnBackPressedListener(this);
        view = inflater.inflate(R.layout.payment_due_fragment, container, false);
        textView = (TextView) view.findViewById(R.id.no_payment_due);
        textView.setVisibility(View.INVISIBLE);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;

        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        accessToken = AppPreferenceHandler.getAccessToken(getActivity());
        stringUserId = AppPreferenceHandler.getUserId(getActivity());
        contextId = AppPreferenceHandler.getContextId(getActivity());
        roleId = AppPreferenceHandler.getRoleId(getActivity());
        eventDueList = new ArrayList<>();
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading Details...");
        // The dialog stays up and cannot be cancelled until a response or error arrives; the
        // success, parse-failure and error paths each dismiss it.
        pDialog.show();
        pDialog.setCancelable(false);

        getPaymentDueData();

        return view;
    }

    /**
     * Builds the GET request and queues it on the shared queue; onCreateView ignores the returned
     * queue.
     */
    private RequestQueue getPaymentDueData() {
        String finalUrl = partUrl + "StudentWiseFeeDueReports/GetFeeDueByCurrentStudent";

        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();

        StringRequest sr = new StringRequest(Request.Method.GET, finalUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Volley can deliver the response after the fragment has been detached; returning
                // here avoids touching a context or views that are gone.
                if (getActivity() == null) return;
                try {
                    receivePaymentDueData(response);

                    listView = (ListView) view.findViewById(R.id.payment_due_listView);
                    // The adapter takes the lists that receivePaymentDueData has just rebuilt, so
                    // it must be created after that call.
                    listViewAdapter = new PaymentDueAdapter(getActivity(), stuName, dueDateList, amountList, collection, allEvents, height, dueAmountList);
                    listView.setAdapter(listViewAdapter);
                    pDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    pDialog.dismiss();
                } catch (ParseException e) {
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
                // The headers carry the stored session: a bearer token plus the user, context and
                // role ids that onCreateView read once.
                params.put("Authorization", "Bearer " + accessToken);
                params.put("X-UserId", stringUserId);
                params.put("X-contextID", contextId);
                params.put("X-RX", roleId);
                return params;
            }
        };
        // Volley adds timeout times the multiplier after each attempt, so the timeouts run 30 s,
        // 90 s, 270 s and 810 s across up to four attempts.
        sr.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        requestQueue.add(sr);
        return requestQueue;
    }

    private void receivePaymentDueData(String response) throws JSONException, ParseException {
        // Fresh lists are created on every call, so a repeated response replaces the earlier rows
        // instead of appending to them.
        allEvents = new ArrayList<>();
        stuName = new ArrayList<>();
        amountList = new ArrayList<>();
        dueDateList = new ArrayList<>();
        collection = new ArrayList<>();
        dueAmountList = new ArrayList<>();

        // The body must be a top-level JSON array; anything else throws JSONException back to
        // onResponse.
        JSONArray jsonArray = new JSONArray(response);

        if(jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                try {
                    String newDate = jsonObject.getString("dueDate");
                    // Server dates have no zone. They are parsed in the US locale so that parsing
                    // does not depend on the device language.
                    SimpleDateFormat oldFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                    newFeeDueDate = oldFormat.parse(newDate);
                } catch (ParseException e) {
                    System.out.println("Exception :" + e);
                    newFeeDueDate = null;
                }
                // Shows the day, the full month name and the year in the device's default locale;
                // a date that failed to parse shows "-".
                SimpleDateFormat newFormat = new SimpleDateFormat("dd MMMM yyyy");
                String prepDate = newFeeDueDate != null ? newFormat.format(newFeeDueDate) : "-";
                String name = jsonObject.getString("firstName");
                // getString returns the text "null" for a JSON null, so both an empty value and a
                // "null" value become "-".
                if(name.equals("") || name.equals("null")) {
                    name = "-";
                }
                String amount = jsonObject.getString("totalAmount");
                if(amount.equals("") || amount.equals("null")) {
                    amount = "-";
                } else {
                    double totalAmt = Double.parseDouble(amount);
                    // The "#.00" pattern always keeps two decimals but drops a zero integer part:
                    // 1500 gives "1500.00" and 0.5 gives ".50".
                    DecimalFormat formater = new DecimalFormat("#.00");
                    amount = formater.format(totalAmt);
                }
                String amount1 = jsonObject.getString("outStandingAmount");
                if(amount1.equals("") || amount1.equals("null")) {
                    amount1 = "-";
                } else {
                    double totalAmt1 = Double.parseDouble(amount1);
                    DecimalFormat formater1 = new DecimalFormat("#.00");
                    amount1 = formater1.format(totalAmt1);
                }
                String coll = jsonObject.getString("collectionName");
                if(coll.equals("") || coll.equals("null")) {
                    coll = "-";
                }
                // All five row lists are appended together here so that index i stays aligned with
                // the entry added to allEvents below.
                dueAmountList.add(amount1);
                collection.add(coll);
                stuName.add(name);
                amountList.add(amount);
                dueDateList.add(prepDate);

                eventList1 = new ArrayList<>();

                // Both "feeParticular" and "feeParticulars" must be present as arrays, or
                // getJSONArray throws. Their items are merged into one list for the entry, in that
                // order.
                JSONArray feeParticular = jsonObject.getJSONArray("feeParticular");
                for (int j = 0; j < feeParticular.length(); j++) {
                    JSONObject jsonObject2 = feeParticular.getJSONObject(j);

                    String pName = jsonObject2.getString("particularName");
                    // Amounts from this first array are kept as the server's text, without
                    // formatting.
                    String pAmt = jsonObject2.getString("amount");

                    HashMap<String, String> dataMap = new HashMap<>();
                    dataMap.put("name", pName);
                    dataMap.put("amount", pAmt);
                    eventList1.add(dataMap);
                }
                JSONArray feeParticular1 = jsonObject.getJSONArray("feeParticulars");
                for (int j = 0; j < feeParticular1.length(); j++) {
                    JSONObject jsonObject2 = feeParticular1.getJSONObject(j);

                    String pName = jsonObject2.getString("particularName");
                    // Amounts from this second array must be numeric; they are formatted with
                    // "#.00", the same as the totals.
                    Double pAmount = jsonObject2.getDouble("amount");

                    DecimalFormat formatData = new DecimalFormat("#.00");
                    String pAmount1 = formatData.format(pAmount);

                    HashMap<String, String> dataMap1 = new HashMap<>();
                    dataMap1.put("name", pName);
                    dataMap1.put("amount", pAmount1);
                    eventList1.add(dataMap1);
                }
                allEvents.add(eventList1);
            }
        } else {
            // Only an empty array reveals the no-dues message; the adapter is still set
            // afterwards, with empty lists.
            textView.setVisibility(View.VISIBLE);
        }
    }
}
