/*
 * Lists SMS history entries for the current organisation context, first with a default query and
 * then for a day the user picks. onCreateView binds views, labels the date button with today's day
 * and month, and, when connected, shows a progress dialog and calls getSMSHistory with "0" and
 * mode "1". It then calls selectDate, which attaches the picker listener. A picked date is
 * formatted as year-month-day and requested again with mode "5". The success callback passes the
 * body to receiveSMSHistory, which builds a fresh smsHistoryModels list and sets len, and the
 * callback uses len to show either the list or the no-data layout.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class StudentSmsFragment extends Fragment {
    View view;
    InternetDetector cd;
    Boolean isInternetPresent = false;
    Url url;
    String partUrl,dateTime="";
    SMSHistoryAdapter smsHistoryAdapter;
    ArrayList<SMSHistoryModel> smsHistoryModels;
    /**
     * Set by receiveSMSHistory to the number of items in the response; a value of 0 selects the
     * no-data layout.
     */
    int len;
    RecyclerView recyclerView;
    DialogsUtils dialogsUtils;
    LinearLayout noData;
    ImageView backBtn;
    Button datePicker;
    DatePickerDialog picker;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_history_sms, container, false);
        url = new Url();
        partUrl = url.volleyApi();
        cd = new InternetDetector(getContext());
        isInternetPresent = cd.isConnectingToInternet();
        dialogsUtils = new DialogsUtils();
        recyclerView = view.findViewById(R.id.sms_history_recycler_view);
        noData = view.findViewById(R.id.no_data);
        datePicker = view.findViewById(R.id.datePicker);
        // The listener set here is replaced when selectDate runs at the end of onCreateView.
        datePicker.setOnClickListener((View.OnClickListener) getContext());
        // Day and month on separate lines, the same layout onDateSet uses for a picked date.
        datePicker.setText(Utils.getCurrentDatedd()+"\n"+Utils.getCurrentMonthmm());
        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "Loading Details....");
            getSMSHistory("0","1");
        } else {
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
                // The picker opens on today's date.
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                // date picker dialog
                picker = new DatePickerDialog(getContext(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // Months Array
                                String[] months = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
                                /* Display Selected date in TextView*/
                                datePicker.setText(dayOfMonth + "\n" + months[monthOfYear]);
                                // monthOfYear is zero-based, hence the + 1, and nothing is
                                // zero-padded: monthOfYear 2 with dayOfMonth 5 gives "<year>-3-5".
                                dateTime = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "Loading Details....");
                                // Mode "5" sends the picked date in the nameorAdmNo parameter.
                                getSMSHistory(dateTime,"5");
                            }
                        }, year, month, day);
                picker.show();
            }
        });
    }

    /**
     * The URL carries the context id from preferences, batchId 0, the given mode, dateString as
     * nameorAdmNo, page 0 and pageSize 10. Only page 0 is requested here.
     */
    private RequestQueue getSMSHistory(String dateString, String mode) {
        String url = partUrl + "MultiOrganizationSMS/GetAll/Id?Id=" + AppPreferenceHandler.getContextId(getContext()) + "&batchId=0&mode="+mode+"&nameorAdmNo="+dateString+"&page=0&pageSize=10";
        RequestQueue rQueue = SingletonRequestQueue.getInstance(getContext()).getRequestQueue();
        StringRequest createRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveSMSHistory(response);
                    // len was set by receiveSMSHistory just above.
                    if (len!=0) {
                        noData.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        recyclerView.setHasFixedSize(true);
                        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(llm);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        // The adapter receives the list that receiveSMSHistory has just created.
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
        }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                // Headers are built by Utils.getHeaders from the current context.
                return Utils.getHeaders(getContext());
            }
        };
        // The same retry policy as in the circular fragment: 100 s initial timeout, 3 retries,
        // multiplier 2.0.
        createRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2.0f));
        rQueue.add(createRequest);
        return rQueue;
    }

    /**
     * Expects an object whose "items" key holds an array. getString returns that array's JSON
     * text, which is then parsed again as a JSONArray. A new list is created on each call instead
     * of clearing the old one.
     */
    private void receiveSMSHistory(String jsondata) throws JSONException, ParseException{
        smsHistoryModels = new ArrayList<>();
        JSONObject obj = new JSONObject(jsondata);
        String items = obj.getString("items");
        JSONArray jArray = new JSONArray(items);
        len = jArray.length();
        if (len!=0){
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject object = jArray.getJSONObject(i);
                SMSHistoryModel smsHistoryModel = new SMSHistoryModel();
                int profilePictureId = 0;
                // profilePictureId stays 0 when the key is absent; optInt also gives 0 for a
                // non-numeric value.
                if (object.has("profilePictureId")){
                    profilePictureId = object.optInt("profilePictureId");
                }
                // smsRequestId, smsDeliveredDateTime, admissionNumber, employeeNumber, firstName,
                // lastName and msg are required; a missing one throws JSONException and aborts the
                // whole parse.
                int smsRequestId = object.getInt("smsRequestId");
                String smsDeliveredDateTime = object.getString("smsDeliveredDateTime");
                String admissionNo = object.getString("admissionNumber");
                String employeeNumber = object.getString("employeeNumber");
                // An empty admission number, or the text "null" returned for a JSON null, is
                // replaced by the employee number.
                if (admissionNo.equals("") || admissionNo.equals("null")) {
                    admissionNo = employeeNumber;
                }
                String firstName = object.getString("firstName");
                String lastName = object.getString("lastName");
                // An empty or null last name yields just firstName; otherwise the full name is
                // firstName + " " + lastName, so "A" and "B" give "A B".
                if (lastName.equals("") || lastName.equals("null")) lastName = "";
                String fillName = "";
                if (!lastName.equals("")) fillName = firstName + " " + lastName;
                else fillName = firstName;
                String message = object.getString("msg");
                smsHistoryModel.setProfilePictureId(profilePictureId);
                smsHistoryModel.setSmsRequestId(smsRequestId);
                smsHistoryModel.setSmsDeliveredDateTime(smsDeliveredDateTime);
                smsHistoryModel.setAdmissionNumber(admissionNo);
                smsHistoryModel.setFullName(fillName);
                smsHistoryModel.setMsg(message);
                smsHistoryModels.add(smsHistoryModel);
            }
        }
    }
}
