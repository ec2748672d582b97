/*
 * Shows the SMS history for one day in a RecyclerView, or a no-data layout when that day has none.
 * On creation it labels the date button with today's day and month and requests today's history.
 * Picking a date in the DatePickerDialog relabels the button, rebuilds dateTime as year-month-day
 * and requests again. getSMSHistory sends a GET on the shared Volley queue, and its listener calls
 * receiveSMSHistory to build smsHistoryModels and set len before choosing which view to show. A
 * progress dialog is shown before each request and dismissed on every outcome of its callbacks.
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
import com.norvetia.android.edumarshal.adapter.SMSHistoryAdapter;
import com.norvetia.android.edumarshal.model.SMSHistoryModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DateWiseSmsFragment extends Fragment {

    View view;
    Url url;
    InternetDetector cd;
    DialogsUtils dialogsUtils;
    Boolean isInternetPresent = false;
    ArrayList<SMSHistoryModel> smsHistoryModels;
    RecyclerView recyclerView;
    LinearLayout noData;
    SMSHistoryAdapter smsHistoryAdapter;
    String partUrl;
    /**
     * Item count of the last parsed "items" array, read by the response listener right after
     * receiveSMSHistory sets it.
     */
    int len;
    Button datePicker;
    /**
     * Date sent to the server: first from Utils.dateFormatyymmdd(), then rebuilt in onDateSet on
     * each pick.
     */
    String dateTime = "";
    ImageView backBtn;
    DatePickerDialog picker;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_date_wise_history_sms, container, false);
        url = new Url();
        partUrl = url.volleyApi();
        cd = new InternetDetector(getContext());
        isInternetPresent = cd.isConnectingToInternet();
        dialogsUtils = new DialogsUtils();
        recyclerView = view.findViewById(R.id.sms_history_recycler_view);
        noData = view.findViewById(R.id.no_data);
        datePicker = view.findViewById(R.id.datePicker);
        // selectDate() later sets a new click listener on this same button, which replaces this
        // one before the view is returned.
        datePicker.setOnClickListener((View.OnClickListener) getContext());
        // Puts the day and month on two lines, the same layout onDateSet uses for a picked date.
        datePicker.setText(Utils.getCurrentDatedd() + "\n" + Utils.getCurrentMonthmm());

        dateTime = Utils.dateFormatyymmdd();
        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "Loading Details....");
            getSMSHistory(dateTime);
        }
        else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(getContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
        }

        selectDate();

        return view;
    }


    private void selectDate() {


        datePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog always opens on today's date, not on the last date picked.
                Calendar calendar = Calendar.getInstance();
                final int date = calendar.get(Calendar.DATE);
                int month = calendar.get(Calendar.MONTH);
                int year = calendar.get(Calendar.YEAR);
                picker = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker dialogDatePicker, int selectedYear, int selectedMonth, int selectedDay) {
                        // Indexed by the picker's zero-based month, so selectedMonth 0 gives "Jan"
                        // and 11 gives "Dec".
                        String[] months = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
                        datePicker.setText( selectedDay + "\n" + months[selectedMonth]);

                        // The month is shifted to one-based and nothing is zero-padded. For
                        // example, day 5 of the third month gives the year followed by "-3-5".
                        dateTime = selectedYear + "-" + (selectedMonth+1) + "-" + selectedDay;
                        dialogsUtils.showProgressDialogs((AppCompatActivity)getActivity(), "Loading Details....");
                        getSMSHistory(dateTime);
                    }
                }, year, month, date);
                picker.show();
            }

        });
    }

    private RequestQueue getSMSHistory(String date) {
        // The date travels in the nameorAdmNo parameter with mode=5, and only page 0 with a page
        // size of 10 is asked for. The context id is read from preferences on each call.
        String listUrl = partUrl + "MultiOrganizationSMS/GetAll/Id?Id=" + AppPreferenceHandler.getContextId(getContext()) + "&batchId=0&mode=5&nameorAdmNo=" + date + "&page=0&pageSize=10";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getContext()).getRequestQueue();

        StringRequest request = new StringRequest(Request.Method.GET, listUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveSMSHistory(response);
                    // len was set by receiveSMSHistory just above. A fresh LayoutManager and
                    // adapter are attached on each non-empty response.
                    if (len != 0) {
                        noData.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        recyclerView.setHasFixedSize(true);
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        smsHistoryAdapter = new SMSHistoryAdapter(getContext(), smsHistoryModels);
                        recyclerView.setAdapter(smsHistoryAdapter);
                    } else {
                        noData.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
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
                return Utils.getHeaders(getContext());
            }
        };
        // Same retry policy as the circulars list: a first timeout of 100000 ms, then three
        // retries waiting 300000, 900000 and 2700000 ms as Volley applies the multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2.0F));
        requestQueue.add(request);
        return requestQueue;
    }

    private void receiveSMSHistory(String response) throws JSONException, ParseException {
        SMSHistoryModel smsHistoryModel;
        // A new list is made on each call, so an adapter built for an earlier response keeps its
        // old list and the new list gets a new adapter.
        smsHistoryModels = new ArrayList<>();
        final JSONObject jsonObject1 = new JSONObject(response);
        // getString returns the JSON text of the "items" array, which is parsed again on the next
        // line. A missing "items" key throws JSONException.
        String resp = jsonObject1.getString("items");
        JSONArray jsonArray = new JSONArray(resp);
        len = jsonArray.length();

        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                smsHistoryModel = new SMSHistoryModel();

                int profilePictureId = 0;
                if (jsonObject.has("profilePictureId"))
                    profilePictureId = jsonObject.optInt("profilePictureId");
                // getInt and the getString calls throw JSONException when a key is missing, which
                // aborts the whole list.
                int smsRequestId = jsonObject.getInt("smsRequestId");
                String smsDeliveredDateTime = jsonObject.getString("smsDeliveredDateTime");
                String admissionNumber = jsonObject.getString("admissionNumber");
                String firstName = jsonObject.getString("firstName");
                String lastName = jsonObject.getString("lastName");
                // getString returns a JSON null as the text "null", so it is treated like an empty
                // last name.
                if (lastName.equals("") || lastName.equals("null")) {
                    lastName = "";
                }
                if (!lastName.equals("")) {
                    // For example, first name "A" with last name "B" becomes "A B", while "A" with
                    // a null last name stays "A".
                    firstName = firstName + " " + lastName;
                }
                String msg = jsonObject.getString("msg");
                smsHistoryModel.setProfilePictureId(profilePictureId);
                smsHistoryModel.setSmsRequestId(smsRequestId);
                smsHistoryModel.setSmsDeliveredDateTime(smsDeliveredDateTime);
                smsHistoryModel.setAdmissionNumber(admissionNumber);
                smsHistoryModel.setFullName(firstName);
                smsHistoryModel.setMsg(msg);
                smsHistoryModels.add(smsHistoryModel);
            }
        }
    }

}
