/*
 * Builds an admin screen that lists inventory indents under two status filter spinners, with a
 * button that opens the add-indent screen. onCreateView inflates the layout, wires the views,
 * fills both spinners and, if a network is available, shows a progress dialog and sends one GET
 * request. The Volley response callback parses the JSON array into the shared IndentsArray through
 * receiveInventoryIndentDetails, then attaches a new IndentsParentAdapter over that list to the
 * RecyclerView. Both the success and error callbacks dismiss the progress dialog.
 */
package com.norvetia.android.edumarshal.fragments.Admin;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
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
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.Admin.AdminAddIndentsActivity;
import com.norvetia.android.edumarshal.activities.Admin.AdminInventoryTabBarActivity;
import com.norvetia.android.edumarshal.adapter.Admin.IndentsParentAdapter;
import com.norvetia.android.edumarshal.adapter.SpinnerSelectionAdapter;
import com.norvetia.android.edumarshal.model.Approvals;
import com.norvetia.android.edumarshal.model.Indents;
import com.norvetia.android.edumarshal.model.SpinnerSelectionModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted by AdminInventoryTabBarActivity, because onCreateView casts the host activity to
 * that type and the cast throws for any other host.
 */
public class IndentsFragment extends Fragment {

 private View view;
 private Spinner approval_status_spinner;
 private Spinner indents_status_spinner;
 private RecyclerView indents_rv;
 private FloatingActionButton addIndents;
 private DialogsUtils dialogsUtils;
 private AdminInventoryTabBarActivity activity;
 private SpinnerSelectionAdapter approvalStatusAdapter;
 private SpinnerSelectionAdapter indentsStatusAdapter;
 private ArrayList<SpinnerSelectionModel> approvalStatusArray = new ArrayList<>();
 private ArrayList<SpinnerSelectionModel> indentsStatusArray = new ArrayList<>();
 /**
  * Owned by this fragment and handed to the adapter, so each response clears and refills the same
  * list the RecyclerView displays.
  */
 private ArrayList<Indents> IndentsArray=new ArrayList<>();
 private IndentsParentAdapter indentsAdapter;

 @Override
 public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
  view=inflater.inflate(R.layout.place_order_activity,container,false);
  activity=(AdminInventoryTabBarActivity) getActivity();
  // initializeUI has to run first: it looks up the spinners and creates dialogsUtils, which the
  // following calls use and would otherwise find null.
  initializeUI();
  selectApprovalStatus();
  selectIndentsStatus();
  if(Utils.isNetWorkAvailable((AppCompatActivity) getActivity())){
   dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(),"Please Wait...");
   getInventoryIndentDetails();
  }else {
   Toast.makeText((AppCompatActivity) getActivity(), R.string.internet_error, Toast.LENGTH_LONG).show();
  }
  return view;
 }

 private void initializeUI() {
  approval_status_spinner=view.findViewById(R.id.search_by_name_spinner);
  indents_status_spinner=view.findViewById(R.id.search_by_category_spinner);
  indents_rv=view.findViewById(R.id.items_rv);
  addIndents=view.findViewById(R.id.review_items);
  addIndents.setImageDrawable(getResources().getDrawable(R.drawable.ic_add_black_24dp));
  addIndents.setOnClickListener(v->{
   startActivity(new Intent(activity, AdminAddIndentsActivity.class));
  });
  dialogsUtils=new DialogsUtils();
 }

 /**
  * Position 0 is a placeholder with id "0"; the loop adds ids "1" to "4" as Approved, Rejected,
  * Pending and Issued, so a spinner position equals the list index.
  */
 private void selectApprovalStatus() {
  SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
  spinnerSelectionModel.setItemName("Approval status");
  spinnerSelectionModel.setItemId("0");
  spinnerSelectionModel.setSelected(false);
  approvalStatusArray.add(spinnerSelectionModel);
  for(int i=1;i<5;i++){
   SpinnerSelectionModel spinnerSelection = new SpinnerSelectionModel();
   spinnerSelection.setItemName(i==1?"Approved":i==2?"Rejected":i==3?"Pending":"Issued");
   spinnerSelection.setItemId(String.valueOf(i));
   spinnerSelection.setSelected(false);
   approvalStatusArray.add(spinnerSelection);
  }
  approvalStatusAdapter = new SpinnerSelectionAdapter((AppCompatActivity) getActivity(), approvalStatusArray);
  approval_status_spinner.setAdapter(approvalStatusAdapter);
  approval_status_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
   @Override
   public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
    // Clears every flag before setting one, so at most one entry is selected; choosing the
    // placeholder (id "0") leaves none selected.
    approvalStatusArray.forEach(s -> {
     s.setSelected(false);
    });
    if (!approvalStatusArray.get(i).getItemId().equals("0")) {
     approvalStatusArray.get(i).setSelected(true);
    }
   }
   @Override
   public void onNothingSelected(AdapterView<?> adapterView) {
   }
  });
 }

 /**
  * Same structure as selectApprovalStatus, with its own list and adapter so the two spinners'
  * selected flags stay independent.
  */
 private void selectIndentsStatus() {
  SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
  spinnerSelectionModel.setItemName("Indent Status");
  spinnerSelectionModel.setItemId("0");
  spinnerSelectionModel.setSelected(false);
  indentsStatusArray.add(spinnerSelectionModel);
  for(int i=1;i<5;i++){
   SpinnerSelectionModel spinnerSelection = new SpinnerSelectionModel();
   spinnerSelection.setItemName(i==1?"Approved":i==2?"Rejected":i==3?"Pending":"Issued");
   spinnerSelection.setItemId(String.valueOf(i));
   spinnerSelection.setSelected(false);
   indentsStatusArray.add(spinnerSelection);
  }
  indentsStatusAdapter = new SpinnerSelectionAdapter((AppCompatActivity) getActivity(), indentsStatusArray);
  indents_status_spinner.setAdapter(indentsStatusAdapter);
  indents_status_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
   @Override
   public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
    indentsStatusArray.forEach(s -> {
     s.setSelected(false);
    });
    if (!indentsStatusArray.get(i).getItemId().equals("0")) {
     indentsStatusArray.get(i).setSelected(true);
    }
   }
   @Override
   public void onNothingSelected(AdapterView<?> adapterView) {
   }
  });
 }

 /**
  * Fires the request asynchronously and returns the shared queue at once; the list is filled
  * later, in the response callback.
  */
 private RequestQueue getInventoryIndentDetails() {
  String url= Constants.base_url+"InventoryIndent";
  RequestQueue queue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();
  StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
   // Dismissed before parsing, so the dialog closes even when parsing throws.
   dialogsUtils.dismissProgressDialog();
   try {
    receiveInventoryIndentDetails(response);
    // An empty array only shows a toast; the adapter is still attached with the empty list.
    if(IndentsArray.size()==0) {
     Toast.makeText((AppCompatActivity) getActivity(), "No Items present here", Toast.LENGTH_LONG).show();
    }
    indentsAdapter=new IndentsParentAdapter((AppCompatActivity) getActivity(),IndentsArray);
    LinearLayoutManager layoutManager= new LinearLayoutManager((AppCompatActivity) getActivity());
    indents_rv.setLayoutManager(layoutManager);
    indents_rv.setItemAnimator(new DefaultItemAnimator());
    indents_rv.setAdapter(indentsAdapter);
   } catch (JSONException | ParseException e) {
    e.printStackTrace();
   }
   Log.d("response",response);
  }, error -> {
   Log.e("error",error.toString());
   Toast.makeText((AppCompatActivity) getActivity(),R.string.api_error,Toast.LENGTH_SHORT).show();
   dialogsUtils.dismissProgressDialog();
  }) {
   @Override
   public Map<String, String> getHeaders() {
    // Every call fetches the headers from Utils.getHeaders using the current activity.
    return Utils.getHeaders(getActivity());
   }
  };
  // 100000 ms initial timeout, 3 retries, backoff multiplier 2: Volley grows the timeout by
  // timeout times multiplier on each retry, giving 100000, 300000, 900000 and 2700000 ms over up
  // to four attempts.
  stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000,3,2));
  queue.add(stringRequest);
  return queue;
 }

 /**
  * The response must be a top-level JSON array. A missing string key throws and ends the whole
  * parse, leaving only the indents added before that element.
  */
 private void receiveInventoryIndentDetails(String response) throws JSONException, ParseException {
  IndentsArray.clear();
  JSONArray jsonArray;
  jsonArray = new JSONArray(response);
  if (jsonArray.length()!=0){
   for(int i=0;i<jsonArray.length();i++)
   {
    JSONObject jsonobject=jsonArray.getJSONObject(i);
    String managerName=jsonobject.getString("managerName");
    String indentNumber=jsonobject.getString("indentNumber");
    String requestedDate=jsonobject.getString("datetimestampIns");
    String issueStatus=jsonobject.getString("issueStatus");
    String expectedDate=jsonobject.getString("expectedDate");
    int issuedQuantityVal;
    // JSONObject.get throws on a missing key rather than returning null, and getInt throws on JSON
    // null or a non-numeric value; both cases land in the catch, so any of them gives 0.
    try {
     if (jsonobject.get("issuedQuantityVal") != null) {
      issuedQuantityVal = jsonobject.getInt("issuedQuantityVal");
     } else {
      issuedQuantityVal = 0;
     }
    }catch (Exception e){
     issuedQuantityVal =0;
    }
    ArrayList<Approvals> approvalsArrayList = new ArrayList<>();
    Approvals approvals= new Approvals();
    // A missing approvalList key leaves the indent with an empty approvals list.
    if(jsonobject.has("approvalList")){
     if (jsonobject.get("approvalList")!=null) {
      try {
       // Reads the value back as a string and re-parses it, so both a JSON array and a string
       // holding a JSON array are accepted.
       JSONArray approvalArray = new JSONArray(jsonobject.getString("approvalList"));
       for (int j = 0; j < approvalArray.length(); j++) {
        JSONObject approvalList = approvalArray.getJSONObject(j);
        String approverName = approvalList.getString("approverName");
        int requestStatus = approvalList.getInt("requestStatus");
        approvals = new Approvals();
        approvals.setApproverName(approverName);
        approvals.setRequestStatus(requestStatus);
        // Each approval gets the indent's datetimestampIns value as its date, not a date of its
        // own.
        approvals.setDate(requestedDate);
        approvalsArrayList.add(approvals);
       }
      } catch (Exception e) {
       Log.d("TAG", "receiveFranchisePurchaseOrder: ");
      }
     }}
    // One Indents is appended per array element, in the order the server returned them.
    Indents Indent = new Indents();
    Indent.setManagerName(managerName);
    Indent.setIndentNumber(indentNumber);
    Indent.setRequestedDate(requestedDate);
    Indent.setIssueStatus(issueStatus);
    Indent.setExpectedDate(expectedDate);
    Indent.setIssuedQuantity(issuedQuantityVal);
    Indent.setApprovals(approvalsArrayList);
    IndentsArray.add(Indent);
   }
  }
 }
}
