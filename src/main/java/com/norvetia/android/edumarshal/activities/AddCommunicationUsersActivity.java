/*
 * Screen for writing a message to staff users. It loads employee categories into a spinner, loads
 * the users of the chosen category into a list, and posts the typed text to the picked user ids.
 * onCreate calls getCategoryList, whose response fills the spinner through receiveCategoryList;
 * choosing a category calls getUserList, and receiveUserList rebuilds modelLists for the
 * RecyclerView. Picks live in tempLists, which survives category changes, is updated by the
 * setSelected callback and the select-all checkbox, and is merged back into each new user list.
 * The send button reads tempLists through checkUpdateList and calls sentCompose, which opens
 * CommunicationActivity on success.
 */
package com.norvetia.android.edumarshal.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.norvetia.android.edumarshal.Interface.IAddCommunicationUsersActivity;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.AdminFragmentViewAdapter;
import com.norvetia.android.edumarshal.adapter.SpinnerSelectionAdapter;
import com.norvetia.android.edumarshal.model.ModelList;
import com.norvetia.android.edumarshal.model.SpinnerSelectionModel;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IAddCommunicationUsersActivity; its setSelected callback maintains the picked-user
 * set in tempLists.
 */
public class AddCommunicationUsersActivity extends BaseClassActivity implements IAddCommunicationUsersActivity {

    /**
     * Rows shown in the RecyclerView; each user-list response replaces this with a new list,
     * previously picked users first.
     */
    private ArrayList<ModelList> modelLists = new ArrayList<>();
    /**
     * Users picked so far across all categories; it survives category switches and is the only
     * source of recipient ids when sending.
     */
    private ArrayList<ModelList> tempLists = new ArrayList<>();
    /**
     * Spinner entries; after receiveCategoryList runs, index 0 is a placeholder with id "0".
     */
    private ArrayList<SpinnerSelectionModel> categoryArray = new ArrayList<>();
    private SpinnerSelectionAdapter categoryAdapter;
    private TextView toolbar_Name, sendMessage, noData;
    private ImageView backBtn;
    private EditText messageEt;
    private CheckBox checkBox;
    private RecyclerView mRecyclerView;
    /**
     * Created only when a non-empty user list arrives, so it is null until then.
     */
    private RecyclerView.Adapter mAdapter;
    private LinearLayout selectNoneLayout;
    private DialogsUtils dialogsUtils;
    private Spinner category_spinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_communication_users_activity);
        initialization();
        // The spinner adapter must exist before the category response calls
        // categoryAdapter.notifyDataSetChanged.
        selectBatch();
        if (Utils.isNetWorkAvailable(this)) {
            // The category request's success or error listener dismisses this dialog.
            dialogsUtils.showProgressDialogs(this, "Loading Details....");
            getCategoryList();
        } else {
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds the spinner to categoryArray; receiveCategoryList clears and refills that same list
     * object, so its changes show after notifyDataSetChanged.
     */
    private void selectBatch() {
        categoryArray = new ArrayList<>();
        categoryAdapter = new SpinnerSelectionAdapter(this, categoryArray);
        category_spinner.setAdapter(categoryAdapter);
        category_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Clears every flag first so at most one category is marked selected;
                // categoryArray is later passed to Utils.getSelectedItemName when labelling users
                // and in the empty-result snackbar.
                categoryArray.forEach(student -> student.setSelected(false));
                // Choosing the placeholder (id "0") only clears the flags and fetches nothing;
                // choosing an entry with id "5" requests EmployeeCategory?Id=5&val=0.
                if (!(categoryArray.get(position).getItemId().equals("0"))) {
                    categoryArray.get(position).setSelected(true);
                    dialogsUtils.showProgressDialogs(AddCommunicationUsersActivity.this, "Please Wait");
                    getUserList(categoryArray.get(position).getItemId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void initialization() {

        toolbar_Name = findViewById(R.id.toolbar_name);
        toolbar_Name.setText("Compose");

        backBtn = findViewById(R.id.base_activity_back);
        sendMessage = findViewById(R.id.send_message);
        messageEt = findViewById(R.id.compose);
        mRecyclerView = findViewById(R.id.recycler_view);
        selectNoneLayout = findViewById(R.id.buttons_layout_top);
        noData = findViewById(R.id.no_data);
        checkBox = findViewById(R.id.checkbox_all);
        dialogsUtils = new DialogsUtils();
        category_spinner = findViewById(R.id.category_spinner);

        // Checks run in order: an empty recipient set is reported before an empty message, so with
        // both missing only the user prompt shows; the text is not trimmed, so whitespace-only
        // text passes.
        sendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = messageEt.getText().toString();
                ArrayList<String> toIdsList = checkUpdateList();
                if (toIdsList.isEmpty()) {
                    Snackbar.make(findViewById(android.R.id.content), "Please select user", Snackbar.LENGTH_LONG)
                            .setAction("CLOSE", new View.OnClickListener() {
                                // The empty handler still makes the CLOSE action appear; Snackbar
                                // dismisses itself when its action is tapped.
                                @Override
                                public void onClick(View view) {

                                }
                            })
                            .setActionTextColor(getResources().getColor(android.R.color.holo_red_light))
                            .show();
                } else if (message.equals("")) {
                    Snackbar.make(findViewById(android.R.id.content), "Please type message", Snackbar.LENGTH_LONG)
                            .setAction("CLOSE", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            })
                            .setActionTextColor(getResources().getColor(android.R.color.holo_red_light))
                            .show();
                } else {
                    sentCompose(message, toIdsList);
                }
            }
        });

        // The activity itself is the click listener for the back button.
        backBtn.setOnClickListener(this);

        // select all or none handling

        selectNoneLayout.setVisibility(View.GONE);
        // Checking replaces tempLists with every shown row and marks each selected; unchecking
        // empties tempLists, including picks from other categories, and unmarks the shown rows.
        checkBox.setOnClickListener(view -> {
            tempLists.clear();
            if (checkBox.isChecked()) {
                for (int i = 0; i < modelLists.size(); i++) {
                    modelLists.get(i).setSelected(true);
                    tempLists.add(modelLists.get(i));
                    Log.d("str", String.valueOf(modelLists));
                }
                mAdapter.notifyDataSetChanged();
            } else {
                for (int i = 0; i < modelLists.size(); i++) {
                    modelLists.get(i).setSelected(false);
                    Log.d("str", String.valueOf(modelLists));
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns the userIds of tempLists entries whose selected flag is true, in the order they were
     * picked; an unselected entry is skipped.
     */
    private ArrayList<String> checkUpdateList() {
        ArrayList<String> toIdslist = new ArrayList<>();
        for (int i = 0; i < tempLists.size(); i++) {
            if (tempLists.get(i).isSelected()) {
                String firstName = tempLists.get(i).getFirstName();
                String userId = tempLists.get(i).getUserId();
                toIdslist.add(userId);
                Log.d("str", firstName);
            }
        }
        return toIdslist;
    }

    /**
     * Fetches all categories; the returned queue is the shared singleton queue, not a new one.
     */
    private RequestQueue getCategoryList() {
        String url = Constants.base_url + "EmployeeCategory?val=0";
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onResponse(String response) {
                // For an empty body or "[]", receiveCategoryList is skipped, so the spinner does
                // not even get its placeholder.
                if (response.equals("[]") || response.equals("")) {
                    Toast.makeText(AddCommunicationUsersActivity.this, "Start Conversation", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        receiveCategoryList(response);
                        categoryAdapter.notifyDataSetChanged();
                        dialogsUtils.dismissProgressDialog();
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                        dialogsUtils.dismissProgressDialog();
                    }
                }
                Log.d("response", response);
                dialogsUtils.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(AddCommunicationUsersActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            @NonNull
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AddCommunicationUsersActivity.this);
            }
        };
        // Timeout of 100000 ms with up to 3 retries; Volley multiplies the timeout by the 2.0
        // backoff factor on each retry.
        request.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2.00f));
        queue.add(request);
        return queue;
    }

    /**
     * Refills categoryArray in place: first the placeholder "Select Category" with id "0", then
     * one unselected entry per object's id and name. A response [{"id":"4","name":"Teaching"}]
     * gives two entries. A missing id or name throws JSONException and leaves the entries already
     * added.
     */
    private void receiveCategoryList(String response) throws JSONException, ParseException {
        categoryArray.clear();
        SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
        spinnerSelectionModel.setItemName("Select Category");
        spinnerSelectionModel.setItemId("0");
        spinnerSelectionModel.setSelected(false);
        categoryArray.add(spinnerSelectionModel);

        JSONArray jsonArray = new JSONArray(response);

        if (jsonArray.length() != 0) {

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                String itemId = obj.getString("id");
                String itemName = obj.getString("name");

                SpinnerSelectionModel spinnerSelectionModel1 = new SpinnerSelectionModel();
                spinnerSelectionModel1.setItemName(itemName);
                spinnerSelectionModel1.setItemId(itemId);
                spinnerSelectionModel1.setSelected(false);
                categoryArray.add(spinnerSelectionModel1);
            }

        }


    }

    /**
     * Fetches the users of one category; the caller has already shown a progress dialog, and both
     * listeners dismiss it.
     */
    private RequestQueue getUserList(String id) {
        String url = Constants.base_url + "EmployeeCategory?Id=" + id + "&val=0";
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onResponse(String response) {
                try {
                    receiveUserList(response);
                    // An empty merged list (no new users and nothing picked) shows the no-data
                    // text instead of the list and hides the select-all row.
                    if (modelLists.isEmpty()) {
                        selectNoneLayout.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.GONE);
                        noData.setVisibility(View.VISIBLE);
                        noData.setText("Admin Data not available...");
                    } else {
                        selectNoneLayout.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        noData.setVisibility(View.GONE);
                        // A new adapter is needed because receiveUserList assigns a new modelLists
                        // object, which the previous adapter would not see.
                        mAdapter = new AdminFragmentViewAdapter(AddCommunicationUsersActivity.this, AddCommunicationUsersActivity.this, modelLists);
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(AddCommunicationUsersActivity.this);
                        mRecyclerView.setHasFixedSize(true);
                        mRecyclerView.setLayoutManager(mLayoutManager);
                        mRecyclerView.setAdapter(mAdapter);
                    }
                    Log.d("response", response);
                    dialogsUtils.dismissProgressDialog();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    dialogsUtils.dismissProgressDialog();
                }
                Log.d("response", response);
                dialogsUtils.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(AddCommunicationUsersActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            @NonNull
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AddCommunicationUsersActivity.this);
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2.00f));
        queue.add(request);
        return queue;
    }

    /**
     * Sets modelLists to the previously picked users followed by this category's users not already
     * picked, compared by userId. Example: tempLists holds user 7 and the response lists users 7
     * and 9, giving [the stored 7, a new 9], so user 7 appears once, as the object already in
     * tempLists.
     */
    private void receiveUserList(String response) throws JSONException, ParseException {
        modelLists = new ArrayList<>();
        ArrayList<ModelList> tempModelLists = new ArrayList<>();
        // For an empty body or "[]", a snackbar names the selected category, and the picked users
        // are still listed.
        if (!response.equals("[]") && !response.equals("")) {
            JSONArray jsonArray = new JSONArray(response);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);

                    String firstName = obj.getString("firstName");
                    String userId = obj.getString("userId");

                    ModelList modelList = new ModelList();
                    modelList.setSelected(false);
                    modelList.setFirstName(firstName);
                    // The row text is derived from categoryArray as it is when the response is
                    // parsed.
                    modelList.setText(Utils.getSelectedItemName(categoryArray));
                    modelList.setUserId(userId);

                    // skip users that are already selected
                    boolean found = false;

                    // A linear scan of tempLists for each returned user, so the cost grows with
                    // picked times returned users.
                    for (ModelList es : tempLists) {
                        if (userId.equals(es.getUserId())) {
                            found = true;
                            break;
                        }
                    }

                    if (!found) {
                        tempModelLists.add(modelList);
                    }
                }
            }
            // Picked users go first so they stay visible and keep their state when another
            // category is browsed.
            if (tempLists.size() > 0) {
                modelLists.addAll(tempLists);
            }
            modelLists.addAll(tempModelLists);
        } else {
            Snackbar.make(findViewById(android.R.id.content), "No Employee's are in " + Utils.getSelectedItemName(categoryArray) + " category.", Snackbar.LENGTH_LONG)
                    .setAction("CLOSE", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    })
                    .setActionTextColor(getResources().getColor(android.R.color.holo_red_light))
                    .show();
            if (tempLists.size() > 0) {
                modelLists.addAll(tempLists);
            }
        }
    }

    /**
     * Posts {"body": message, "toIds": ids} as JSON; the ids are joined by stripping the brackets
     * from the list's toString, so [3, 9] becomes "3, 9".
     */
    private RequestQueue sentCompose(String message, ArrayList<String> toId) {
        String url = Constants.base_url + "MailMessage";
        RequestQueue queue = SingletonRequestQueue.getInstance(AddCommunicationUsersActivity.this).getRequestQueue();
        String toIds = toId.toString().replaceAll("[\\[\\]]", "");
        Log.d("abc", toIds);
        JSONObject object = new JSONObject();
        try {
            object.put("body", message);
            object.put("toIds", toIds);
            Log.d("object", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On success it opens CommunicationActivity and finishes this screen; the response body is
        // only logged.
        StringRequest request = new StringRequest(Request.Method.POST, url, response -> {
            startActivity(new Intent(AddCommunicationUsersActivity.this, CommunicationActivity.class));
            finish();
            Log.d("response", String.valueOf(response));
            Toast.makeText(AddCommunicationUsersActivity.this, "Sent", Toast.LENGTH_SHORT).show();
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(AddCommunicationUsersActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // Encodes the JSON built above; if UTF-8 encoding were unsupported, the body
                    // would be null.
                    return object.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() {
                // Uses Utils.getStringHeaders rather than the Utils.getHeaders used by the GET
                // requests.
                return Utils.getStringHeaders(AddCommunicationUsersActivity.this);
            }

            @Override
            public String getBodyContentType() {
                // Declares the body as UTF-8 JSON to match getBody.
                return "application/json; charset=utf-8";
            }
        };
        // Zero retries, so a timed-out POST is not sent again automatically; the timeout is 100000
        // ms.
        request.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                0,
                2.00f));
        queue.add(request);
        return queue;
    }

    @Override
    public void setSelected(ModelList list) {
        boolean found = false;

        for (ModelList es : tempLists) {
            if (es.getUserId().equals(list.getUserId())) {
                found = true;
                break;
            }
        }
        if (!found){
            tempLists.add(list);
        }else {
            tempLists.remove(list);
        }
    }
}
