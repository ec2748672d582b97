/*
 * Shows a student's online fee demands and lets one be paid, but only when the organization's
 * online payment setting allows it. onCreateView reads the session values from preferences,
 * prepares the views and the percentage spinner, then calls checkSetting. checkSetting fetches the
 * module setting; only a value of "1" leads on to getDemandDetails. getDemandDetails fills
 * parallel lists through receiveDemandData and hands them to an OnlinePaymentListAdapter. When
 * contextId is "71" that adapter is built only after a percentage filter is picked in the spinner,
 * and the chosen label becomes its percentFee.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.activities.DashboardsActivity;
import com.norvetia.android.edumarshal.activities.FeePaymentActivity;
import com.norvetia.android.edumarshal.adapter.OnlinePaymentAdapter;
import com.norvetia.android.edumarshal.adapter.OnlinePaymentListAdapter;
import com.norvetia.android.edumarshal.adapter.VisitorRatingAdapter;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with FeePaymentActivity so that a back press in that activity reaches doBack.
 */
public class OnlinePaymentFragment extends Fragment implements FeePaymentActivity.OnBackPressedListener {
    String accessToken;
    ArrayList<String> alertMsgArray;
    ArrayList<String> amountArray;
    Url apiUrl;
    String batchId;
    ArrayList<String> collectionNameArray;
    String contextId;
    DialogsUtils dialogsUtils;
    DialogsUtils dialogsUtils2;
    /**
     * Screen height in pixels, read once in onCreateView and passed to every
     * OnlinePaymentListAdapter this fragment creates.
     */
    int height;
    ArrayList<Boolean> isAlreadyPaidArray;
    ArrayList<Boolean> isPartialPaidArray;
    RecyclerView.LayoutManager layoutManager;
    ListView listView;
    LinearLayout listViewLayout;
    TextView noData;
    OnlinePaymentAdapter onlinePaymentAdapter;
    OnlinePaymentListAdapter onlinePaymentListAdapter;
    ProgressDialog pDialog;
    String partUrl;
    /**
     * This list and the other per-entry lists are parallel: index i in each describes the same
     * demand entry, in server order.
     */
    ArrayList<Float> partialAmountArray;
    LinearLayout partialPaymentLayout;
    Spinner percentagesFilterSpinner;
    RecyclerView recyclerView;
    String roleId;
    ArrayList<String> scheduleIdArray;
    ArrayList<Boolean> showAlertArray;
    String stringUserId;
    View view;
    VisitorRatingAdapter visitorRatingAdapter;
    /**
     * Timeout in milliseconds for the TruPay request; checkSetting uses its own 100000 ms timeout
     * but shares the retry count and backoff multiplier.
     */
    public static final int VOLLEY_TIMEOUT = 30000;
    public static final int VOLLEY_MAX_RETRIES = 3;
    public static final float VOLLEY_BACKUP_MULTI = 2.0f;
    /**
     * Spinner labels, with a parallel list of ids; index 0 is always the placeholder with id "0",
     * which the spinner listener treats as nothing chosen.
     */
    ArrayList<String> percentageFeeFilterArray = new ArrayList<>();
    ArrayList<String> percentageFeeFilterIDArray = new ArrayList<>();
    /**
     * Stays empty until receiveSetting finds a moduleValue, so an empty setting response is
     * handled the same as any value other than "1".
     */
    String moduleValueStr = "";
    /**
     * Label of the selected percentage filter, passed to the adapter as its percentFee when
     * contextId is "71".
     */
    String percentFee = "";

    /**
     * Called through FeePaymentActivity's back-press listener and opens the dashboard instead of
     * the default back handling.
     */
    @Override
    public void doBack() {
        startActivity(new Intent(getActivity(), DashboardsActivity.class));
    }

    /**
     * Order matters here: the views and session values must be set before selectFilter and
     * checkSetting, because their callbacks read them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((FeePaymentActivity) getActivity()).setOnBackPressedListener(this);
        this.view = inflater.inflate(R.layout.online_pay_due_fragment, container, false);
        this.apiUrl = new Url();
        this.partUrl = this.apiUrl.volleyApi();
        this.accessToken = AppPreferenceHandler.getAccessToken(getActivity());
        this.roleId = AppPreferenceHandler.getRoleId(getActivity());
        this.contextId = AppPreferenceHandler.getContextId(getActivity());
        this.stringUserId = AppPreferenceHandler.getUserId(getActivity());
        this.batchId = AppPreferenceHandler.getBatchIdStr(getActivity());
        this.percentagesFilterSpinner = (Spinner) this.view.findViewById(R.id.partial_payment_spinner);
        this.partialPaymentLayout = (LinearLayout) this.view.findViewById(R.id.partial_payment_layout);
        // The percentage filter row is shown only for contextId "71"; for every other context the
        // demands are shown at full percentage.
        if (this.contextId.equals("71")) {
            this.partialPaymentLayout.setVisibility(View.VISIBLE);
        } else {
            this.partialPaymentLayout.setVisibility(View.GONE);
        }
        this.recyclerView = (RecyclerView) this.view.findViewById(R.id.recycler_view_op);
        this.listViewLayout = (LinearLayout) this.view.findViewById(R.id.list_layout);
        this.noData = (TextView) this.view.findViewById(R.id.no_payment_bill);
        // The message and the list stay hidden until a network callback decides which of them to
        // show.
        this.noData.setVisibility(View.INVISIBLE);
        this.listViewLayout.setVisibility(View.INVISIBLE);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.height = metrics.heightPixels;
        this.dialogsUtils = new DialogsUtils();
        this.dialogsUtils2 = new DialogsUtils();
        // Installs the spinner with only its placeholder; receiveDemandData later refills the same
        // label and id lists.
        selectFilter();
        this.dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "Loading....");
        // This loading dialog is dismissed inside checkSetting's callbacks, whatever the outcome.
        checkSetting();
        return this.view;
    }

    /**
     * The listener is attached once here and reads the fragment's fields at selection time, so it
     * always uses the latest lists from receiveDemandData.
     */
    private void selectFilter() {
        this.percentageFeeFilterArray.add("Select Percentage Fee Filter");
        this.percentageFeeFilterIDArray.add("0");
        this.visitorRatingAdapter = new VisitorRatingAdapter(getActivity(), this.percentageFeeFilterArray, this.percentageFeeFilterIDArray);
        this.percentagesFilterSpinner.setAdapter(this.visitorRatingAdapter);
        this.percentagesFilterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int i, long id) {
                // Ids other than "0" exist only after receiveDemandData has run, so the parallel
                // lists are filled whenever this branch runs.
                if (!OnlinePaymentFragment.this.percentageFeeFilterIDArray.get(i).equals("0")) {
                    OnlinePaymentFragment.this.percentFee = OnlinePaymentFragment.this.percentageFeeFilterArray.get(i);
                    // A new adapter is built for each choice, so a change of filter rebuilds every
                    // row with the new percentFee.
                    OnlinePaymentFragment.this.onlinePaymentListAdapter = new OnlinePaymentListAdapter(OnlinePaymentFragment.this.getActivity(), OnlinePaymentFragment.this.height, OnlinePaymentFragment.this.collectionNameArray, OnlinePaymentFragment.this.amountArray, OnlinePaymentFragment.this.scheduleIdArray, OnlinePaymentFragment.this.isAlreadyPaidArray, OnlinePaymentFragment.this.isPartialPaidArray, OnlinePaymentFragment.this.accessToken, OnlinePaymentFragment.this.stringUserId, OnlinePaymentFragment.this.contextId, OnlinePaymentFragment.this.roleId, OnlinePaymentFragment.this.showAlertArray, OnlinePaymentFragment.this.alertMsgArray, OnlinePaymentFragment.this.partialAmountArray, OnlinePaymentFragment.this.percentFee);
                    OnlinePaymentFragment.this.recyclerView.setAdapter(OnlinePaymentFragment.this.onlinePaymentListAdapter);
                    Log.d("percentFee", OnlinePaymentFragment.this.percentFee);
                    OnlinePaymentFragment.this.noData.setVisibility(View.GONE);
                    OnlinePaymentFragment.this.listViewLayout.setVisibility(View.VISIBLE);
                    return;
                }
                // Choosing the placeholder hides the list and asks the user to pick a filter.
                OnlinePaymentFragment.this.noData.setVisibility(View.VISIBLE);
                OnlinePaymentFragment.this.noData.setText("Please Select Percentage Fee Filter ");
                OnlinePaymentFragment.this.listViewLayout.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Sends one GET for the disableOnlinePaymentSetting module of this organization and returns
     * the shared request queue it used.
     */
    private RequestQueue checkSetting() {
        String checkSettingApiUrl = this.partUrl + "OrganizationModuleSetting?organizationId=" + this.contextId + "&moduleValue=disableOnlinePaymentSetting";
        Log.d("checkSettingApiUrl", checkSettingApiUrl);
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, checkSettingApiUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The response can arrive after the fragment has left its activity; the callback
                // then does nothing, since no UI is left to update.
                if (OnlinePaymentFragment.this.getActivity() == null) return;
                try {
                    OnlinePaymentFragment.this.receiveSetting(response);
                    // Only "1" continues to the demand request, behind a second, non-cancelable
                    // dialog; any other value, including the empty default, shows the contact
                    // message.
                    if (OnlinePaymentFragment.this.moduleValueStr.equals("1")) {
                        OnlinePaymentFragment.this.pDialog = new ProgressDialog(OnlinePaymentFragment.this.getActivity());
                        OnlinePaymentFragment.this.pDialog.setMessage("Loading Details...");
                        OnlinePaymentFragment.this.pDialog.show();
                        OnlinePaymentFragment.this.pDialog.setCancelable(false);
                        OnlinePaymentFragment.this.getDemandDetails();
                    } else {
                        OnlinePaymentFragment.this.noData.setVisibility(View.VISIBLE);
                        OnlinePaymentFragment.this.noData.setText("Please contact to your school");
                        OnlinePaymentFragment.this.listViewLayout.setVisibility(View.GONE);
                    }
                    // The first loading dialog is dismissed in both branches, so at most the
                    // details dialog stays open while TruPay loads.
                    OnlinePaymentFragment.this.dialogsUtils.dismissProgressDialog();
                    Log.d("response", String.valueOf(response));
                } catch (JSONException | ParseException e) {
                    OnlinePaymentFragment.this.dialogsUtils.dismissProgressDialog();
                    Toast.makeText(OnlinePaymentFragment.this.getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                OnlinePaymentFragment.this.dialogsUtils.dismissProgressDialog();
                // The dialog is dismissed before the activity check, so it is closed even when no
                // toast can be shown.
                if (OnlinePaymentFragment.this.getActivity() == null) return;
                Toast.makeText(OnlinePaymentFragment.this.getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + OnlinePaymentFragment.this.accessToken);
                params.put("X-contextID", OnlinePaymentFragment.this.contextId);
                params.put("X-UserId", OnlinePaymentFragment.this.stringUserId);
                params.put("X-RX", OnlinePaymentFragment.this.roleId);
                return params;
            }
        };
        // With Volley's DefaultRetryPolicy the timeout grows by itself times the multiplier on
        // each retry: 100000 ms, then 300000, 900000 and 2700000 ms over the first try and three
        // retries.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(100000, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        requestQueue.add(jsonObjReq);
        return requestQueue;
    }

    /**
     * Stores the setting's moduleValue in moduleValueStr; an empty object leaves the field
     * unchanged.
     */
    private void receiveSetting(JSONObject result) throws JSONException, ParseException {
        // Parses a fresh JSONObject from the response text rather than reading the given object.
        JSONObject response = new JSONObject(String.valueOf(result));
        if (response.length() != 0) {
            this.moduleValueStr = response.getString("moduleValue");
            Log.d("moduleValueInt", this.moduleValueStr);
        }
    }

    /**
     * Fetches the demand list from the TruPay endpoint; it is called only after checkSetting has
     * seen moduleValue "1", which also creates pDialog.
     */
    private RequestQueue getDemandDetails() {
        String truPayDetailsApi = this.partUrl + "TruPay";
        Log.d("truPayUrl", truPayDetailsApi);
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, truPayDetailsApi, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    OnlinePaymentFragment.this.receiveDemandData(response);
                    Log.d("response", response);
                    // An empty array leaves scheduleIdArray empty, which is treated as no payment
                    // data.
                    if (OnlinePaymentFragment.this.scheduleIdArray.size() == 0) {
                        OnlinePaymentFragment.this.noData.setVisibility(View.VISIBLE);
                        OnlinePaymentFragment.this.noData.setText("Online Payment Data not found");
                        OnlinePaymentFragment.this.listViewLayout.setVisibility(View.GONE);
                    } else if (OnlinePaymentFragment.this.contextId.equals("71")) {
                        // the list adapter is set once a percentage filter is chosen
                        OnlinePaymentFragment.this.listViewLayout.setVisibility(View.VISIBLE);
                        OnlinePaymentFragment.this.layoutManager = new LinearLayoutManager(OnlinePaymentFragment.this.getActivity());
                        OnlinePaymentFragment.this.recyclerView.setLayoutManager(OnlinePaymentFragment.this.layoutManager);
                        OnlinePaymentFragment.this.recyclerView.setItemAnimator(new DefaultItemAnimator());
                    } else {
                        // Without the percentage filter every row is built at a fixed percentFee
                        // of "100.0".
                        OnlinePaymentFragment.this.listViewLayout.setVisibility(View.VISIBLE);
                        OnlinePaymentFragment.this.onlinePaymentListAdapter = new OnlinePaymentListAdapter(OnlinePaymentFragment.this.getActivity(), OnlinePaymentFragment.this.height, OnlinePaymentFragment.this.collectionNameArray, OnlinePaymentFragment.this.amountArray, OnlinePaymentFragment.this.scheduleIdArray, OnlinePaymentFragment.this.isAlreadyPaidArray, OnlinePaymentFragment.this.isPartialPaidArray, OnlinePaymentFragment.this.accessToken, OnlinePaymentFragment.this.stringUserId, OnlinePaymentFragment.this.contextId, OnlinePaymentFragment.this.roleId, OnlinePaymentFragment.this.showAlertArray, OnlinePaymentFragment.this.alertMsgArray, OnlinePaymentFragment.this.partialAmountArray, "100.0");
                        OnlinePaymentFragment.this.layoutManager = new LinearLayoutManager(OnlinePaymentFragment.this.getActivity());
                        OnlinePaymentFragment.this.recyclerView.setLayoutManager(OnlinePaymentFragment.this.layoutManager);
                        OnlinePaymentFragment.this.recyclerView.setItemAnimator(new DefaultItemAnimator());
                        OnlinePaymentFragment.this.recyclerView.setAdapter(OnlinePaymentFragment.this.onlinePaymentListAdapter);
                    }
                    OnlinePaymentFragment.this.pDialog.dismiss();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    OnlinePaymentFragment.this.noData.setVisibility(View.VISIBLE);
                    OnlinePaymentFragment.this.noData.setText("Online Payment Data not found");
                    OnlinePaymentFragment.this.listViewLayout.setVisibility(View.GONE);
                    OnlinePaymentFragment.this.pDialog.dismiss();
                }
                Log.d("response", response);
                OnlinePaymentFragment.this.pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            // A network failure, after all retries, sends the user back to the dashboard with a
            // connection message.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                if (OnlinePaymentFragment.this.getActivity() == null) return;
                Toast.makeText(OnlinePaymentFragment.this.getActivity(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                OnlinePaymentFragment.this.pDialog.dismiss();
                Intent intent = new Intent(OnlinePaymentFragment.this.getActivity(), DashboardsActivity.class);
                OnlinePaymentFragment.this.startActivity(intent);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + OnlinePaymentFragment.this.accessToken);
                params.put("X-UserId", OnlinePaymentFragment.this.stringUserId);
                params.put("X-RX", OnlinePaymentFragment.this.roleId);
                // Unlike checkSetting, this request also declares a JSON content type.
                params.put("Content-type", "application/json");
                params.put("X-contextID", OnlinePaymentFragment.this.contextId);
                return params;
            }
        };
        // Retry times here grow from VOLLEY_TIMEOUT: 30000 ms, then 90000, 270000 and 810000 ms
        // with the multiplier 2.0.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /**
     * Parses a JSON array of demand entries into the parallel lists and rebuilds the percentage
     * filter options from them.
     */
    private void receiveDemandData(String result) throws JSONException, ParseException {
        Log.d("response", result);
        // New lists are created on every call, so a repeated response replaces earlier entries
        // instead of adding to them.
        this.collectionNameArray = new ArrayList<>();
        this.amountArray = new ArrayList<>();
        this.scheduleIdArray = new ArrayList<>();
        this.isAlreadyPaidArray = new ArrayList<>();
        this.isPartialPaidArray = new ArrayList<>();
        this.showAlertArray = new ArrayList<>();
        this.alertMsgArray = new ArrayList<>();
        // The filter lists are cleared in place, not replaced, so they remain the same list
        // objects given to the spinner adapter in selectFilter.
        this.percentageFeeFilterArray.clear();
        this.percentageFeeFilterIDArray.clear();
        this.partialAmountArray = new ArrayList<>();
        // The placeholder is put back first so that it keeps index 0 and id "0".
        this.percentageFeeFilterArray.add("Select Percentage Fee Filter");
        this.percentageFeeFilterIDArray.add("0");
        // The response must be a top-level array; an object or other text throws JSONException to
        // the caller.
        JSONArray response2 = new JSONArray(result);
        if (response2.length() != 0) {
            int i = 0;
            while (i < response2.length()) {
                JSONObject object = response2.getJSONObject(i);
                float partialAmount = 0.0f;
                String collectionName = object.getString("collectionName");
                // An empty name or the text "null" is shown as "-"; the same rule is applied to
                // scheduleId.
                if (collectionName.equals("") || collectionName.equals("null")) {
                    collectionName = "-";
                }
                String amount = String.valueOf((float) object.getDouble("amount"));
                if (amount.equals("") || amount.equals("null")) {
                    amount = "-";
                }
                String scheduleId = object.getString("scheduleId");
                if (scheduleId.equals("") || scheduleId.equals("null")) {
                    scheduleId = "-";
                }
                // These three booleans are required: an entry without any of them throws and fails
                // the whole response.
                boolean isAlreadyPaid = object.getBoolean("isAlreadyPaid");
                boolean isPartialPaid = object.getBoolean("isPartialPaid");
                boolean showAlert = object.getBoolean("showAlert");
                String alertMessage = object.getString("alertMessage");
                // Filter labels are collected from every entry into one shared list, not kept per
                // entry.
                if (object.has("percentageFeeFilter")) {
                    JSONArray percentArray = object.getJSONArray("percentageFeeFilter");
                    int j = 0;
                    while (j < percentArray.length()) {
                        String percentageFeeFilter = percentArray.getString(j);
                        Log.d("percentageFeeFilter", percentageFeeFilter);
                        // Labels already present are skipped, so a label repeated across entries
                        // appears once in the spinner.
                        if (!this.percentageFeeFilterArray.contains(percentageFeeFilter)) {
                            // The id is the index the label is about to take: with the placeholder
                            // alone the size is 1, so the first new label, say "50", gets id "1"
                            // and sits at index 1.
                            this.percentageFeeFilterIDArray.add(String.valueOf(this.percentageFeeFilterArray.size()));
                            this.percentageFeeFilterArray.add(percentageFeeFilter);
                        }
                        j++;
                    }
                }
                // Entries without partialAmount keep the default 0.0, so partialAmountArray has
                // one value for every entry.
                if (object.has("partialAmount")) {
                    partialAmount = (float) object.getDouble("partialAmount");
                    Log.d("partialAmount", String.valueOf(partialAmount));
                }
                // All eight lists get one value per entry in the same step, which keeps their
                // indexes aligned for the adapter.
                this.collectionNameArray.add(collectionName);
                this.amountArray.add(amount);
                this.scheduleIdArray.add(scheduleId);
                this.isAlreadyPaidArray.add(isAlreadyPaid);
                this.isPartialPaidArray.add(isPartialPaid);
                this.showAlertArray.add(showAlert);
                this.alertMsgArray.add(alertMessage);
                this.partialAmountArray.add(partialAmount);
                i++;
            }
        }
    }
}
