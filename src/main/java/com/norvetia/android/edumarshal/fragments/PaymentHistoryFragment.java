/*
 * Shows a student's fee payment history in a list. onCreateView shows a progress dialog and
 * requests an organization setting. Whether that request succeeds or fails, its callback then
 * requests the fee history, whose JSON is flattened into parallel string lists indexed by payment
 * record and handed to PaymentHistoryAdapter. While parsing, each record with a payment note
 * starts its own cheque request, which appends to the shared checkDate and CheckNumber lists and
 * refreshes the adapter. getParticularName and getParticularIdName pair particular names with
 * amounts gathered during parsing, so they rely on the history having been parsed first.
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
import com.norvetia.android.edumarshal.adapter.PaymentHistoryAdapter;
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

/**
 * Must be hosted by FeePaymentActivity, because onCreateView casts the activity to register this
 * fragment as its back-press listener.
 */
public class PaymentHistoryFragment extends Fragment implements FeePaymentActivity.OnBackPressedListener{

    /**
     * Dates and cheque numbers filled by receiveCheckDate, one entry per matching cheque record,
     * appended in the order cheque responses arrive. They are passed to the adapter, and each
     * cheque response then calls notifyDataSetChanged.
     */
    ArrayList checkDate=new ArrayList();
    ArrayList CheckNumber=new ArrayList();

    Date newFeeSubDate;
    ProgressDialog pDialog;

    /**
     * Holds the server value of the fee-receipt setting, or "0" when the setting body is "null" or
     * the request fails. It stays unchanged if the setting JSON cannot be parsed.
     */
    String moduleValue;
    /**
     * Screen height in pixels, read in onCreateView and passed to the adapter.
     */
    int height;
    ListView listView;
    TextView textView;
    View view;
    PaymentHistoryAdapter adapter;
    //Volley
    public static final int VOLLEY_TIMEOUT = 30000;
    /**
     * Retry settings shared by the history, cheque and particular requests. Volley grows the
     * timeout by the multiplier on each retry, so the four attempts wait 30, 90, 270 and 810
     * seconds.
     */
    public static final int VOLLEY_MAX_RETRIES = 3;
    public static final float VOLLEY_BACKUP_MULTI = 2.0f;
    String stringUserId;
    String contextId;
    String accessToken;
    Url apiUrl;
    String partUrl;
    String roleId;
    String dueData;
    /**
     * Display date of the record being parsed; it is "-" when the submission date fails to parse.
     */
    String dateStr = "";
    String paymentNote;
    String feeSubDate;

    /**
     * Lists handed to the adapter. Unlike the per-response lists below, they are created once with
     * the fragment and only appended to, never cleared.
     */
    ArrayList<String> totFeeAll = new ArrayList<>();
    ArrayList<String> feeDateAll = new ArrayList<>();
    ArrayList<String> feeDateNew = new ArrayList<>();
    ArrayList<String> feeDateAllUnsorted = new ArrayList<>();
    ArrayList<String> paidFeeAll = new ArrayList<>();
    ArrayList<String> modeAll = new ArrayList<>();
    ArrayList<String> noteAll = new ArrayList<>();
    ArrayList<String> collectionAll = new ArrayList<>();
    ArrayList<String> studentIdArrayAll = new ArrayList<>();
    ArrayList<String> batchIdArrayAll = new ArrayList<>();

    /**
     * Per-response lists, recreated at the start of each receivePaymentHistoryData call and
     * indexed by record position in the response.
     */
    ArrayList<String> totFee;
    ArrayList<String> feeDate;
    ArrayList<String> paidFee ;
    ArrayList<String> mode;
    ArrayList<String> note;
    ArrayList<String> collection ;
    ArrayList<String> scheduleId;
    ArrayList<String> guId;
    /**
     * Holds one list of amount maps per record. It runs parallel to particularsIdAll, which holds
     * the matching particular ids in the same order, and getParticularIdName joins the two.
     */
    ArrayList<ArrayList<HashMap<String, String>>> eventAll;
    ArrayList<HashMap<String, String>> eventList1;
    ArrayList<Integer> particulars;
    ArrayList<String> studentIdArray;
    ArrayList<String> batchIdArray;

    ArrayList<HashMap<String, String>> particularNameMap;
    /**
     * Output of getParticularIdName: for each record, maps holding both a name and an amount.
     */
    ArrayList<ArrayList<HashMap<String, String>>> eventAll1;
    ArrayList<ArrayList<Integer>> particularsIdAll;

    /**
     * Holds the map most recently added for a particular. A new map is made for each particular,
     * so the entries in eventList1 stay distinct.
     */
    HashMap<String, String> partHashmap;
    ArrayList<HashMap<String, String>> eventHistoryList;
    String batchId;

    /**
     * Called by the host activity on back press; it starts DashboardsActivity.
     */
    @Override
    public void doBack() {
        Intent intent = new Intent(getActivity(), DashboardsActivity.class);
        startActivity(intent);
    }


    /**
     * Sets up the view and starts the request chain. The list is filled asynchronously, so the
     * returned view begins with no adapter and the empty-history text hidden.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((FeePaymentActivity) getActivity()).setOnBackPressedListener(this);
        view = inflater.inflate(R.layout.payment_history_fragment, container, false);

        textView = (TextView) view.findViewById(R.id.no_payment_history);
        textView.setVisibility(View.GONE);

        //get device height
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;

        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        // Credentials and ids read here feed every request's getHeaders, so they must be loaded
        // before getModuleValue starts the chain.
        accessToken = AppPreferenceHandler.getAccessToken(getActivity());
        stringUserId = AppPreferenceHandler.getUserId(getActivity());
        contextId = AppPreferenceHandler.getContextId(getActivity());
        roleId = AppPreferenceHandler.getRoleId(getActivity());
        batchId = AppPreferenceHandler.getBatchIdStr(getActivity());

        eventHistoryList = new ArrayList<>();

        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading Details...");
        pDialog.show();
        // The dialog cannot be cancelled, so it stays up until a history callback dismisses or
        // hides it.
        pDialog.setCancelable(false);
        pDialog.show();


        // First link of the chain: its callback calls getPaymentHistoryData on both success and
        // error.
        getModuleValue(contextId);

        listView = (ListView) view.findViewById(R.id.payment_history_listView);


        return view;
    }


    /**
     * Requests the current user's fee history. On success it parses the response and builds the
     * adapter from the accumulated lists. A JSON error dismisses the dialog and shows the
     * empty-history text, while a network error sends the user to the dashboard. Returns the
     * shared queue the request was added to.
     */
    private RequestQueue getPaymentHistoryData() {
        String url = partUrl + "StudentFeeHistory?userId=" + stringUserId + "&feePaymentHistory=0&feePayment=0";
        final RequestQueue queue = SingletonRequestQueue.getInstance(getActivity().getApplicationContext()).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Skips all UI work if the fragment was detached while the request ran,
                        // since getActivity() is then null.
                        if (getActivity() == null) return;
                        try {
                            receivePaymentHistoryData(response);
                            pDialog.dismiss();
                            // The adapter is built after parsing so the lists are already filled.
                            // Cheque requests started during parsing call notifyDataSetChanged on
                            // this adapter when they complete.
                            adapter = new PaymentHistoryAdapter(getActivity(), feeDateNew, totFeeAll, paidFeeAll, collectionAll, modeAll, noteAll, height, checkDate, CheckNumber, moduleValue, guId, scheduleId, stringUserId,batchId,studentIdArrayAll,batchIdArrayAll);
                            listView.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            pDialog.dismiss();
                            textView.setVisibility(View.VISIBLE);
                        }
                        Log.d("response", response);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", error.toString());
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                        pDialog.hide();
                        Intent intent = new Intent(getActivity(), DashboardsActivity.class);
                        startActivity(intent);
                    }
                }
        )
        {
            // Sends the same four auth headers as the other requests. Volley reads them when it
            // sends the request, so field values at that moment are used.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + accessToken);
                params.put("X-UserId", stringUserId);
                params.put("X-contextID", contextId);
                params.put("X-RX", roleId);
                return params;
            }

        };
        request.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        queue.add(request);

        return queue;
    }

    /**
     * Parses the history array into one row per record. Empty or "null" text fields become "-",
     * amounts are formatted to two decimals, and the submission date is reformatted for display.
     * Throws JSONException on malformed JSON or a missing key, which the caller turns into the
     * empty-history message.
     */
    private void receivePaymentHistoryData(String response) throws JSONException {
        scheduleId = new ArrayList<>();
        eventAll = new ArrayList<ArrayList<HashMap<String, String>>>();
        guId = new ArrayList<>();
        feeDate = new ArrayList<>();
        totFee = new ArrayList<>();
        paidFee = new ArrayList<>();
        mode = new ArrayList<>();
        note = new ArrayList<>();
        collection = new ArrayList<>();
        particularsIdAll = new ArrayList<>();
        studentIdArray = new ArrayList<>();
        batchIdArray = new ArrayList<>();


        JSONArray dataArray = new JSONArray(response);

        if (dataArray.length() != 0) {
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject dataObj = dataArray.getJSONObject(i);

                // A note marks the record for a cheque lookup; records without one start no cheque
                // request.
                paymentNote = dataObj.getString("paymentNote");
                if (paymentNote.equals("") || paymentNote.equals("null")) {
                    paymentNote = "-";
                }
                else {
                    // Starts an asynchronous request for this record, and its result arrives only
                    // after this method returns.
                    getCheckDate(dataObj.getString("feeScheduleId"),dataObj.getString("studentId"));
                }

                try {
                    feeSubDate = dataObj.getString("feeSubmissionDate");
                    // The raw string goes into both date lists, which lets the copy loop below
                    // find a match for each record.
                    feeDateAllUnsorted.add(feeSubDate);
                    // A parse failure leaves newFeeSubDate null, which displays as "-". A missing
                    // key raises JSONException, which is not caught here.
                    SimpleDateFormat parser=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                    newFeeSubDate = parser.parse(feeSubDate);
                } catch (ParseException e) {
                    System.out.println("Exception :"+e);
                    newFeeSubDate = null;
                }

                String guid = dataObj.getString("guid");

                SimpleDateFormat format=new SimpleDateFormat("dd MMMM yyyy");
                dateStr = newFeeSubDate != null ? format.format(newFeeSubDate) : "-";

                String totalFees = dataObj.getString("totalFees");
                if (totalFees.equals("") || totalFees.equals("null")) {
                    totalFees = "-";
                } else {
                    double amount = Double.parseDouble(totalFees);
                    // The "#.00" pattern keeps exactly two decimals and drops a leading zero. For
                    // example, 1500 gives "1500.00", 0.5 gives ".50" and 12.346 gives "12.35".
                    DecimalFormat formatter = new DecimalFormat("#.00");
                    totalFees = formatter.format(amount);
                }
                String schId = dataObj.getString("feeScheduleId");


                String feesPaid = dataObj.getString("feesPaid");
                if (feesPaid.equals("") || feesPaid.equals("null")) {
                    feesPaid = "-";
                } else {
                    double amount = Double.parseDouble(feesPaid);
                    DecimalFormat formatter = new DecimalFormat("#.00");
                    feesPaid = formatter.format(amount);
                }
                String paymentMode = dataObj.getString("paymentMode");
                if (paymentMode.equals("") || paymentMode.equals("null")) {
                    paymentMode = "-";
                }

                String collectionName = dataObj.getString("collectionName");
                if (collectionName.equals("") || collectionName.equals("null")) {
                    collectionName = "-";
                }

                Integer studentId = dataObj.getInt("studentId");
                if (studentId.equals("") || studentId.equals("null")){
                    studentId = 0;
                }

                Integer batchId = dataObj.getInt("batchId");
                if (batchId.equals("") || batchId.equals("null")){
                    batchId = 0;
                }

                eventList1 = new ArrayList<>();
                particulars = new ArrayList<>();
                // Each particular adds its amount map and its id at the same position, which keeps
                // eventList1 and particulars aligned.
                JSONArray jsonArray = dataObj.getJSONArray("feeSubmissionMetaData");
                for (int k = 0; k < jsonArray.length(); k++) {
                    JSONObject dataObj1 = jsonArray.getJSONObject(k);
                    double amount = dataObj1.getDouble("particularAmount");

                    DecimalFormat formatter = new DecimalFormat("#.00");

                    String formatted = formatter.format(amount);
                    String partAmt = formatted;

                    Integer particularId = dataObj1.getInt("particularId");
                    particulars.add(particularId);

                    Boolean discount = dataObj1.getBoolean("isDiscount");
                    partHashmap = new HashMap<>();
                    partHashmap.put("amount", partAmt);
                    eventList1.add(partHashmap);
                }
                // Every per-response list gets exactly one entry per record here, so index i
                // refers to the same record in each.
                studentIdArray.add(String.valueOf(studentId));
                batchIdArray.add(String.valueOf(batchId));
                scheduleId.add(schId);
                feeDateAll.add(feeSubDate);
                feeDate.add(dateStr);
                totFee.add(totalFees);
                paidFee.add(feesPaid);
                mode.add(paymentMode);
                note.add(paymentNote);
                collection.add(collectionName);
                particularsIdAll.add(particulars);
                eventAll.add(eventList1);
                guId.add(guid);

            }

            // Copies each record into the adapter lists. On a first parse, every feeDateAll entry
            // was also added to feeDateAllUnsorted, so the inner search matches and appends record
            // i once, in response order.
            for (int i = 0; i < feeDateAll.size(); i++){
                for (int j = 0; j < feeDateAllUnsorted.size(); j++){
                    if (feeDateAll.get(i).equals(feeDateAllUnsorted.get(j))){
                        totFeeAll.add(totFee.get(i));
                        feeDateNew.add(feeDate.get(i));
                        modeAll.add(mode.get(i));
                        noteAll.add(note.get(i));
                        paidFeeAll.add(paidFee.get(i));
                        collectionAll.add(collection.get(i));
                        studentIdArrayAll.add(studentIdArray.get(i));
                        batchIdArrayAll.add(batchIdArray.get(i));
                        break;
                    }
                }
            }

            System.out.println("000 : "+collectionAll);

        } else {
            // For an empty response this hides the dialog and shows the empty-history text. The
            // caller still builds an adapter over the empty lists.
            pDialog.hide();
            textView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Fetches cheque acknowledgement records for one student, sending the student's id as userId.
     * The matching records are appended for the given fee schedule, and the adapter is refreshed.
     * A network error sends the user to the dashboard, as the history request does.
     */
    private RequestQueue getCheckDate(final String feeScheduleId, final String studentId) {
        String url = partUrl + "StudentFeeHistory?userId=" + studentId + "&feeChequeAck=0";
        RequestQueue queue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            receiveCheckDate(response,feeScheduleId,studentId);
                            // Relies on the adapter having been created by the history callback,
                            // which runs after the parse that started this request.
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.d("response", response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", error.toString());
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                        pDialog.hide();
                        Intent intent = new Intent(getActivity(), DashboardsActivity.class);
                        startActivity(intent);
                    }
                }
        )
        {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + accessToken);
                params.put("X-UserId", stringUserId);
                params.put("X-contextID", contextId);
                params.put("X-RX", roleId);
                return params;
            }

        };
        request.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        queue.add(request);
        return queue;
    }
    /**
     * Scans cheque records for entries whose userId and feeScheduleId match the ids passed in.
     * Each match appends one date and one cheque number; several matches append several entries,
     * and no match appends nothing.
     */
    private void receiveCheckDate(String response, String feeScheduledId,String studentIdChk) throws JSONException {
        String checkDate = null;
        Date chqDate = null;
        String chqNo = null;
        JSONArray dataArray = new JSONArray(response);
        if (dataArray.length() != 0) {
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject dataObj = dataArray.getJSONObject(i);
                int studentId = dataObj.getInt("userId");

                int isSchId = dataObj.getInt("feeScheduleId");

                String schId = String.valueOf(isSchId);

                // The JSON ints are turned into strings so they can be compared with the string
                // ids taken from the history record.
                if (studentIdChk.equals(String.valueOf(studentId)) && feeScheduledId.equals(String.valueOf(schId))) {
                    Boolean isPDC = dataObj.getBoolean("isPDC");
                    // Post-dated cheques show their cheque date, and other records show their
                    // creation date. Both branches read cheQueNumber.
                    if (isPDC.equals(true)) {
                        String dateTime = dataObj.getString("chequeDate");
                        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                        try {
                            chqDate = parser.parse(dateTime);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            chqDate = null;
                        }
                        SimpleDateFormat format = new SimpleDateFormat("dd MMMM yyyy");
                        checkDate = chqDate != null ? format.format(chqDate) : "-";
                        chqNo = dataObj.getString("cheQueNumber");
                    } else {
                        String dateTime = dataObj.getString("createdOn");
                        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                        try {
                            chqDate = parser.parse(dateTime);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            chqDate = null;
                        }
                        SimpleDateFormat format = new SimpleDateFormat("dd MMMM yyyy");
                        checkDate = chqDate != null ? format.format(chqDate) : "-";
                        chqNo = dataObj.getString("cheQueNumber");
                    }
                    // The this. prefix is needed because the local checkDate string shadows the
                    // list field.
                    this.checkDate.add(checkDate);
                    CheckNumber.add(chqNo);
                }

            }
        }


    }





    /**
     * Requests the list of fee particulars and hands it to getParticularIdName, adding a JSON
     * content-type header to the usual auth headers. The parser reads particularsIdAll and
     * eventAll, so this must run after the history has been parsed.
     */
    public RequestQueue getParticularName() {
        String url = partUrl + "StudentFeeParticular";
        RequestQueue queue = SingletonRequestQueue.getInstance(getActivity().getApplicationContext()).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            getParticularIdName(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.d("response", response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", error.toString());
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                        pDialog.hide();
                        Intent intent = new Intent(getActivity(), DashboardsActivity.class);
                        startActivity(intent);
                    }
                }
        )
        {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + accessToken);
                params.put("X-UserId", stringUserId);
                params.put("X-contextID", contextId);
                params.put("X-RX", roleId);
                params.put("Content-type", "application/json");
                return params;
            }

        };
        request.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        queue.add(request);
        return queue;
    }

    /**
     * Looks up each particular id, record by record, among the response's id and particularName
     * entries. This builds one flat list of names in the same order the amounts were gathered, and
     * ids with no entry add no name.
     */
    private void getParticularIdName(String response) throws JSONException {
        ArrayList particularName = new ArrayList<>();
        eventAll1 = new ArrayList<ArrayList<HashMap<String, String>>>();

        JSONArray dataArray = new JSONArray(response);
        particularNameMap = new ArrayList<>();

        for (int i = 0; i < particularsIdAll.size(); i++) {

            ArrayList<Integer> event = particularsIdAll.get(i);
            for (int j = 0; j < event.size(); j++) {
                Integer amount = event.get(j);
                // Uses a linear search in which the first entry with an equal id wins.
                for (int k = 0; k < dataArray.length(); k++) {
                    JSONObject dataObj = dataArray.getJSONObject(k);
                    Integer id = dataObj.getInt("id");
                    if (id.equals(amount)) {
                        particularName.add(dataObj.getString("particularName"));
                        break;
                    }
                }



            }
        }

        // names are consumed in order across all events until every name is used
        int l = 0;
        // When every id was found, names and amount maps are equal in number, so one pass over
        // eventAll uses them all and the loop ends. An empty name list skips the loop and leaves
        // eventAll1 empty.
        while (l < particularName.size()) {
            for (int i = 0; i < eventAll.size(); i++) {
                ArrayList<HashMap<String, String>> event = eventAll.get(i);
                ArrayList<HashMap<String, String>> eventNames = new ArrayList<>();

                for (int j = 0; j < event.size(); j++) {
                    HashMap<String,String> partHashmapNames = new HashMap<>();
                    HashMap<String, String> amount = event.get(j);

                    // Name l pairs with this amount because both were produced in the same
                    // record-then-particular order.
                    partHashmapNames.put("name",(String) particularName.get(l));
                    l++;
                    partHashmapNames.put("amount",amount.get("amount"));

                    eventNames.add(partHashmapNames);

                        }

                    for( int m= 0; m < eventNames.size(); m++){
                    }
                        // Adds one combined list per record, in record order.
                        eventAll1.add(eventNames);


                }
            }
    }

    /**
     * Reads the organization's showFeeReceiptButtonOnParentApp setting. A reply other than "null"
     * is parsed into moduleValue; otherwise, or on error, moduleValue becomes "0". Both paths then
     * request the history, so payments still show when the setting lookup fails.
     */
    private RequestQueue getModuleValue(final String contextId) {
        String url = partUrl + "OrganizationModuleSetting?moduleValue=showFeeReceiptButtonOnParentApp&organizationId=" + contextId;
        RequestQueue queue = SingletonRequestQueue.getInstance(getActivity().getApplicationContext()).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (getActivity() == null) return;


                        // A body of exactly "null" is treated as an absent setting.
                        if (!response.equals("null")) {
                            try {
                                receiveModuleValue(response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Log.d("response", response);
                        } else {
                            moduleValue = "0";
                        }

                        getPaymentHistoryData();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", error.toString());
                        if (getActivity() == null) return;
                        moduleValue = "0";
                        getPaymentHistoryData();
                    }
                }
        )
        {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + accessToken);
                params.put("X-UserId", stringUserId);
                params.put("X-contextID", PaymentHistoryFragment.this.contextId);
                params.put("X-RX", roleId);
                return params;
            }

        };
        // Uses a 100-second first timeout instead of VOLLEY_TIMEOUT, with the same retries and
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(100000, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        queue.add(request);
        return queue;
    }

    /**
     * Expects a JSON object with a moduleValue key. Any other shape throws and leaves moduleValue
     * unchanged.
     */
    private void receiveModuleValue(String response) throws JSONException {

        JSONObject jsonObject = new JSONObject(response);
        moduleValue = jsonObject.getString("moduleValue");

    }

}
