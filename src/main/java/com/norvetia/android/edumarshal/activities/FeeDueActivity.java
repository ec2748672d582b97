/*
 * Fetches the current student's outstanding fee dues and lists them with their fee particulars.
 * onCreate runs initialization, records the screen height for the adapter and, if the device was
 * online at start, shows a progress dialog and calls getPaymentDueData. That method sends an
 * authenticated GET through the shared Volley queue. receivePaymentDueData parses the JSON array
 * into five parallel string lists and allEvents, which holds one list of name/amount maps per
 * entry. The listener then shows either the no-data layout or the RecyclerView with
 * OnlineDuePaymentAdapter. The back button and system back both return to
 * FeePaymentDetailsActivity.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.OnlineDuePaymentAdapter;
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

public class FeeDueActivity extends BaseClassActivity {

    TextView toolbar_Name;

    ImageView backBtn;

    String partUrl;
    Url apiUrl;
    OnlineDuePaymentAdapter onlineDuePaymentAdapter;

    DialogsUtils dialogsUtils, dialogsUtils1;
    Date newFeeDueDate;
    InternetDetector cd;
    Boolean isInternetPresent = false;

    RecyclerView recyclerView;
    LinearLayout noData;
    RecyclerView.LayoutManager layoutManager;

    ArrayList<String> stuName;
    ArrayList<String> collection;
    ArrayList<String> amountList;
    ArrayList<String> dueDateList;
    ArrayList<String> dueAmountList;
    /**
     * Holds one list of particulars per response entry, index-aligned with stuName and the other
     * lists. Each map has a "name" and an "amount" key.
     */
    ArrayList<ArrayList<HashMap<String, String>>> allEvents;
    ArrayList<HashMap<String, String>> eventList1;
    /**
     * Raw array length of the last response. Every entry is kept here, so it also equals the size
     * of each list.
     */
    int len;
    /**
     * Screen height in pixels, measured in onCreate and passed to the adapter.
     */
    int height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_due);

        initialization();

        // The height is measured before the request starts, so it is already set when the response
        // listener builds the adapter.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;

        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs(FeeDueActivity.this, "Loading....");

            getPaymentDueData();

        } else {
            dialogsUtils.dismissProgressDialog();

            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }

        selectBack();
    }

    private RequestQueue getPaymentDueData() {

        // The path is appended to partUrl with no '/' in between. No student id is sent in the
        // URL.
        String url = partUrl + "StudentWiseFeeDueReports/GetFeeDueByCurrentStudent";
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        StringRequest myReq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            receivePaymentDueData(response);

                            if (len == 0) {
                                noData.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            } else {
                                noData.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);

                                // The adapter takes all five parallel lists plus allEvents and
                                // height. Each response builds a new adapter that replaces any
                                // earlier one.
                                onlineDuePaymentAdapter = new OnlineDuePaymentAdapter(FeeDueActivity.this, stuName, dueDateList, amountList, collection, allEvents, dueAmountList, height);

                                layoutManager = new LinearLayoutManager(FeeDueActivity.this);
                                recyclerView.setLayoutManager(layoutManager);
                                recyclerView.setItemAnimator(new DefaultItemAnimator());

                                recyclerView.setAdapter(onlineDuePaymentAdapter);
                            }
                            dialogsUtils.dismissProgressDialog();
                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            // A parse failure shows the API error toast, while an empty array
                            // shows the no-data layout instead.
                            Toast.makeText(FeeDueActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                            dialogsUtils.dismissProgressDialog();
                        }
                        Log.d("response", response);
                        dialogsUtils.dismissProgressDialog();
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());

                Toast.makeText(FeeDueActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();

                dialogsUtils.dismissProgressDialog();
            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = Utils.getHeaders(FeeDueActivity.this);
                return headers;
            }
        };

        // The policy sets a 100 s initial timeout, up to 3 retries and a backoff of 2.0. Volley
        // grows the timeout on each retry, giving 100 s, 300 s, 900 s and 2700 s.
        myReq.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2.0F));

        queue.add(myReq);

        return queue;
    }

    private void receivePaymentDueData(String response) throws JSONException, ParseException {
        // All collections are recreated on each call, so repeated responses never accumulate.
        allEvents = new ArrayList<>();

        stuName = new ArrayList<>();
        amountList = new ArrayList<>();
        dueDateList = new ArrayList<>();
        collection = new ArrayList<>();
        dueAmountList = new ArrayList<>();

        JSONArray mainArray = new JSONArray(response);
        len = mainArray.length();
        if (mainArray.length() != 0) {
            for (int i = 0; i < mainArray.length(); i++) {

                JSONObject studentObject = mainArray.getJSONObject(i);

                // The date is reset for each entry, so a date that fails to parse shows "-"
                // instead of the previous entry's date. A missing "dueDate" key still throws
                // JSONException out of the method.
                newFeeDueDate = null;
                try {
                    String dueDateString = studentObject.getString("dueDate");
                    // parse reads from the start and ignores trailing text, so extra fractional
                    // seconds still parse. A different layout throws ParseException, which is
                    // caught below.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                    newFeeDueDate = sdf.parse(dueDateString);
                } catch (ParseException e) {
                    System.out.println("Exception :" + e);
                }

                // Shows the full month name in the device's default locale.
                SimpleDateFormat newSdf = new SimpleDateFormat("dd MMMM yyyy");
                String newFeeDueDateString = newFeeDueDate == null ? "-" : newSdf.format(newFeeDueDate);

                String firstName = studentObject.getString("firstName");
                if (firstName.equals("") || firstName.equals("null"))
                    firstName = "-";

                String totalAmount = studentObject.getString("totalAmount");
                if (totalAmount.equals("") || totalAmount.equals("null"))
                    totalAmount = "-";
                else {
                    // DecimalFormat "#.00" always prints two decimals and drops a zero integer
                    // part: 1500 gives "1500.00" and 0.5 gives ".50". The separator follows the
                    // default locale. A non-numeric value throws NumberFormatException, which the
                    // listener's catch does not cover.
                    double amount = Double.parseDouble(totalAmount);
                    totalAmount = new DecimalFormat("#.00").format(amount);
                }

                String outStandingAmount = studentObject.getString("outStandingAmount");
                if (outStandingAmount.equals("") || outStandingAmount.equals("null"))
                    outStandingAmount = "-";
                else {
                    double amount = Double.parseDouble(outStandingAmount);
                    outStandingAmount = new DecimalFormat("#.00").format(amount);
                }
                String collectionName = studentObject.getString("collectionName");
                if (collectionName.equals("") || collectionName.equals("null"))
                    collectionName = "-";


                dueAmountList.add(outStandingAmount);
                collection.add(collectionName);
                stuName.add(firstName);
                amountList.add(totalAmount);
                dueDateList.add(newFeeDueDateString);

                // A new list is created for each entry; reusing the previous one would merge the
                // particulars of different entries.
                eventList1 = new ArrayList<>(); //to store the first for loop data

                // Both "feeParticular" and "feeParticulars" must be present as arrays. Otherwise
                // getJSONArray throws and the whole response is treated as an API error. Amounts
                // from this first array are stored unformatted.
                JSONArray dataArray1 = studentObject.getJSONArray("feeParticular");
                // below method is used to store data from dataArray1 to eventList
                for (int z = 0; z < dataArray1.length(); z++) {
                    JSONObject dataObject1 = dataArray1.getJSONObject(z);
                    String name = dataObject1.getString("particularName");
                    String amount = dataObject1.getString("amount");

                    // used to add data in the string format to key value pair as string data type
                    HashMap<String, String> event = new HashMap<>();
                    event.put("name", name);
                    event.put("amount", amount);

                    // used to store the data in eventList
                    eventList1.add(event);
                }

                // below method is used to store data from dataArray2 to eventList, amounts formatted with two decimals
                JSONArray dataArray2 = studentObject.getJSONArray("feeParticulars");
                // Entries from this array are appended after those from "feeParticular" in the
                // same list.
                for (int z = 0; z < dataArray2.length(); z++) {
                    JSONObject dataObject2 = dataArray2.getJSONObject(z);
                    String name = dataObject2.getString("particularName");
                    String amount = dataObject2.getString("amount");
                    // This parse has no "null" or empty check, unlike the totals above, so such an
                    // amount throws NumberFormatException.
                    double particularAmount = Double.parseDouble(amount);
                    amount = new DecimalFormat("#.00").format(particularAmount);

                    // used to add data in the string format to key value pair as string data type
                    HashMap<String, String> event = new HashMap<>();
                    event.put("name", name);
                    event.put("amount", amount);

                    // used to store the data in eventList
                    eventList1.add(event);
                }

                // used to store the event data in arrayList
                allEvents.add(eventList1);
            }
        }

    }


    private void initialization() {
        toolbar_Name = (TextView) findViewById(R.id.toolbar_name);
        toolbar_Name.setText("Due");

        backBtn = (ImageView) findViewById(R.id.base_activity_back);

        recyclerView = (RecyclerView) findViewById(R.id.payment_due_list);

        noData = (LinearLayout) findViewById(R.id.no_data);

        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();

        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        dialogsUtils = new DialogsUtils();
        dialogsUtils1 = new DialogsUtils();
    }

    @Override
    protected void onResume() {
        super.onResume();

        toolbar_Name.setText("Due");


    }


    public void onBackPressed() {
        super.onBackPressed();
        // super finishes this screen first, and backIntent then opens FeePaymentDetailsActivity.
        backIntent();
    }

    private void selectBack() {


        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backIntent();
            }
        });
    }

    private void backIntent() {
        // Back always starts a new FeePaymentDetailsActivity, and this screen then finishes.
        startActivity(new Intent(FeeDueActivity.this, FeePaymentDetailsActivity.class));
        finish();
    }
}
