/*
 * Lists SMS history records for the current organisation context, first with a default load and
 * then for a date the user picks. onCreateView checks connectivity once, shows a progress dialog
 * and requests mode "3" with "0" as the search value. selectDate installs a DatePickerDialog whose
 * choice requests mode "5" with a year-month-day string. getSMSHistory sends the GET through the
 * shared Volley queue with headers from Utils.getHeaders. On success, receiveSMSHistory turns the
 * "items" array into SMSHistoryModel objects, and the listener uses the shared len and
 * smsHistoryModels fields to show either the no-data layout or a RecyclerView with
 * EmployeeSMSHistoryAdapter.
 */
package com.norvetia.android.edumarshal.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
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
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.EmployeeSMSHistoryAdapter;
import com.norvetia.android.edumarshal.model.SMSHistoryModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmployeeSmsFragment extends Fragment {
    View view;
    RecyclerView recyclerView;
    EmployeeSMSHistoryAdapter employeeSMSHistoryAdapter;
    DialogsUtils dialogsUtils;
    LinearLayout noData;
    ArrayList<SMSHistoryModel> smsHistoryModels;
    /**
     * len is the item count of the last parsed page. receiveSMSHistory sets it and the success
     * listener reads it.
     */
    int len;
    Url url;
    String partUrl;
    InternetDetector cd;
    /**
     * Connectivity is checked only once, at view creation. Later date picks send requests without
     * checking again.
     */
    Boolean isInternetPresent = false;
    Button datePicker;
    DatePickerDialog picker;
    /**
     * dateTime holds the last picked date as year-month-day without zero padding, for example
     * "Y-3-7".
     */
    String dateTime = "";
    ImageView backBtn;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_history_sms, container, false);
        url = new Url();
        partUrl = url.volleyApi();
        cd = new InternetDetector(getContext());
        isInternetPresent = cd.isConnectingToInternet();
        dialogsUtils = new DialogsUtils();
        recyclerView = view.findViewById(R.id.sms_history_recycler_view);
        noData = view.findViewById(R.id.no_data);
        datePicker = view.findViewById(R.id.datePicker);
        // The cast requires the host context to implement View.OnClickListener, or a
        // ClassCastException is thrown here. selectDate later in this method replaces this
        // listener.
        datePicker.setOnClickListener((View.OnClickListener) getContext());
        // The initial button label shows today's day and month on two lines, matching the format
        // set in onDateSet.
        datePicker.setText(Utils.getCurrentDatedd() + "\n" + Utils.getCurrentMonthmm());
        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(),"Loading Details....");
            getSMSHistory("0", "3");
        } else {
            // Without a connection no request is sent, so the list keeps its layout defaults and
            // only the toast tells the user.
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(getContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
        }
        selectDate();
        return view;
    }

    /**
     * Each click opens the picker on today's date, not on the last chosen date.
     */
    private void selectDate() {
        datePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                // date picker dialog
                picker = new DatePickerDialog(getContext(),
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // monthOfYear is zero-based, so it indexes this array directly: 7
                                // March arrives as monthOfYear 2 and is labelled "7\nMar".
                                String[] monthName = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul",
                                        "Aug", "Sep", "Oct", "Nov", "Dec"};
                                datePicker.setText(dayOfMonth + "\n" + monthName[monthOfYear]);
                                // Adding 1 turns the zero-based month into a calendar month, so 7
                                // March becomes "Y-3-7".
                                dateTime = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(),"Loading Details....");
                                // Mode "5" sends the chosen date through the nameorAdmNo
                                // parameter.
                                getSMSHistory(dateTime, "5");
                            }
                        }, year, month, day);
                picker.show();
            }
        });
    }

    // get sms history list
    private RequestQueue getSMSHistory(String nameorAdmNo, String mode) {
        // With context id C and mode "3", the query is
        // "MultiOrganizationSMS/GetAll/Id?Id=C&batchId=0&mode=3&nameorAdmNo=0&page=0&pageSize=10",
        // so only the first page of ten records is requested.
        String ApiUrl = partUrl + "MultiOrganizationSMS/GetAll/Id?Id=" +
                AppPreferenceHandler.getContextId(getContext())
                + "&batchId=" + 0
                + "&mode=" + mode
                + "&nameorAdmNo=" + nameorAdmNo
                + "&page=" + 0
                + "&pageSize=" + 10;
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getContext()).getRequestQueue();
        StringRequest jsonObjReq = new StringRequest(Request.Method.GET,
                ApiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveSMSHistory(response);
                    // A zero count shows the no-data layout. Otherwise a new adapter is built over
                    // the freshly parsed list.
                    if (len == 0) {
                        noData.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        noData.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        recyclerView.setHasFixedSize(true);
                        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(llm);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        employeeSMSHistoryAdapter = new EmployeeSMSHistoryAdapter(getContext(), smsHistoryModels);
                        recyclerView.setAdapter(employeeSMSHistoryAdapter);
                    }
                    dialogsUtils.dismissProgressDialog();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    noData.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "Unable to load details", Toast.LENGTH_SHORT).show();
                    dialogsUtils.dismissProgressDialog();
                }
                Log.d("response", response);
                dialogsUtils.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(getContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Headers come from Utils.getHeaders and are built at send time, so they use the
                // session values current at that moment.
                Map<String, String> headers = Utils.getHeaders(getContext());
                return headers;
            }
        };
        // This is the same retry setup as elsewhere: 100000 ms initially and 3 retries with a 2.0
        // backoff multiplier, giving timeouts of 100000, 300000, 900000 and 2700000 ms.
        int socketTimeout = 100000;
        com.android.volley.RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                3,
                2.0f);
        jsonObjReq.setRetryPolicy(policy);

        requestQueue.add(jsonObjReq);
        return requestQueue;
    }

    // fetching sms history data
    private void receiveSMSHistory(String response) throws JSONException, ParseException {
        // A new list is made for each response so that results from different dates never mix.
        smsHistoryModels = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(response);
        // "items" is read as text and then parsed again as an array. getString on an array value
        // returns its JSON text, so this round trip produces the same array.
        String items = jsonObject.getString("items");
        JSONArray jsonArray = new JSONArray(items);
        len = jsonArray.length();
        if (len != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                SMSHistoryModel smsHistoryModel = new SMSHistoryModel();
                // profilePictureId falls back to 0 when the key is absent, and optInt also returns
                // 0 for a non-numeric value.
                int profilePictureId = 0;
                if (jsonObject1.has("profilePictureId"))
                    profilePictureId = jsonObject1.optInt("profilePictureId");
                int smsRequestId = jsonObject1.getInt("smsRequestId");
                String smsDeliveredDateTime = jsonObject1.getString("smsDeliveredDateTime");
                String employeeNumber = jsonObject1.getString("employeeNumber");
                String FullName = jsonObject1.getString("firstName");
                // The value from "lastName" is appended to the first name. org.json returns "null"
                // as text for a JSON null, so that text is treated as empty. For example, "F" with
                // a null last name gives "F", and "F" with "L" gives "F L".
                String middleName = jsonObject1.getString("lastName");
                if (middleName.equals("") || middleName.equals("null")) {
                    middleName = "";
                }
                if (!middleName.equals(""))
                    FullName = FullName + " " + middleName;
                String msg = jsonObject1.getString("msg");
                // An empty or null message is shown as "-".
                if (msg.equals("") || msg.equals("null")) {
                    msg = "-";
                }
                smsHistoryModel.setProfilePictureId(profilePictureId);
                smsHistoryModel.setSmsRequestId(smsRequestId);
                smsHistoryModel.setSmsDeliveredDateTime(smsDeliveredDateTime);
                smsHistoryModel.setEmployeeNumber(employeeNumber);
                smsHistoryModel.setFullName(FullName);
                smsHistoryModel.setMsg(msg);
                smsHistoryModels.add(smsHistoryModel);
            }
        }
    }
}
