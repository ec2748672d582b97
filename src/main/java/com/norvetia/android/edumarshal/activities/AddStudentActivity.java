/*
 * Lets a user pick a class from a spinner, tick students from that class and send them a typed
 * message. On start it fetches the user's batches into two parallel lists of names and ids, headed
 * by a "Select Class" placeholder whose id is "0". Choosing any other entry fetches that batch's
 * students, which become AddStudentModelList rows shown in a RecyclerView. The select-all checkbox
 * and the rows toggle a selected flag on those models, and the send button gathers the flagged ids
 * into a JSON POST. The model list field is shared by the parser, the adapter, select-all and
 * send, so all of them act on whichever batch was loaded last.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.DialogInterface;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.AddStudentAdapter;
import com.norvetia.android.edumarshal.adapter.AddStudentBatchSpinnerAdapter;
import com.norvetia.android.edumarshal.model.AddStudentModelList;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passing this to setOnClickListener in initialization compiles only because the base class makes
 * this activity a View.OnClickListener.
 */
public class AddStudentActivity extends BaseClassActivity {
    TextView sendMessage, selectAll, selectNone, toolbar_Name, doneBtn;
    ImageView backBtn;
    EditText messageEt;
    Url apiUrl;
    /**
     * batchIdIndexStr holds the id of the batch chosen in the spinner, or an empty string after
     * the placeholder is picked; getStudentName builds its URL from it.
     */
    String partUrl, batchNameStr, batchIdIndexStr, studentNameStr, studentNameIndexStr, categoryId;
    /**
     * batchNameArray and batchIdArray are parallel, so index i of one matches index i of the
     * other, and index 0 is always the placeholder pair "Select Class"/"0" once selectBatch or
     * receiveBatch has run.
     */
    ArrayList<String> batchNameArray, batchIdArray, studentIdArray, studentNameArray;
    Spinner batchSpinner;
    AddStudentBatchSpinnerAdapter addStudentBatchSpinnerAdapter;
    /**
     * dialogsUtils drives the progress dialog for the batch load and studentDialogsUtils the one
     * for the student load, so each response dismisses only its own dialog.
     */
    DialogsUtils dialogsUtils, studentDialogsUtils, spareDialogsUtils;
    InternetDetector internetDetector;
    /**
     * Sampled once in onCreate; the later student and send requests do not check connectivity
     * again.
     */
    Boolean isInternetPresent = false;
    AddStudentAdapter addStudentAdapter;
    RecyclerView recyclerView;
    LinearLayout hideSelectAllLyout;
    Toolbar toolbar;
    CheckBox checkBox;
    /**
     * Set to the length of the last student response; zero makes the student request show an alert
     * instead of building a list.
     */
    int studentCount;

    /**
     * Rows for the current batch, each carrying name, id, admission number and a selected flag.
     * receiveStudent replaces this instance for every batch, and only an adapter built afterwards
     * sees the new list.
     */
    private ArrayList<AddStudentModelList> addStudentModelLists = new ArrayList<>();
    /**
     * Both lists are rebuilt from scratch on every send click, in the same order, so index i names
     * the student whose id is at index i.
     */
    private ArrayList<String> updatedList, updatedIdList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_student);
        apiUrl = new Url();
        // Base address to which every endpoint path in this class is appended.
        partUrl = apiUrl.volleyApi();
        internetDetector = new InternetDetector(getApplicationContext());
        isInternetPresent = internetDetector.isConnectingToInternet();
        // Must run before selectBatch and the listener setup, because it finds the views and
        // creates the lists they use.
        initialization();
        dialogsUtils = new DialogsUtils();
        studentDialogsUtils = new DialogsUtils();
        spareDialogsUtils = new DialogsUtils();
        // When offline no batch request is made, so the spinner keeps only the placeholder and no
        // student list can ever load.
        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs(AddStudentActivity.this, "Loading....");
            // The request is asynchronous: selectBatch below runs first, so the spinner starts
            // with only the placeholder and the response later swaps in a new adapter.
            getBatch();
        } else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }
        selectBatch();

        // A view keeps a single click listener, so these calls replace the listeners that
        // initialization set to this.
        selectSendAction();
        selectBack();
        selectCheckBoxAll();


    }

    private void selectSendAction() {
        sendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = messageEt.getText().toString();
                updatedList = new ArrayList<>();
                updatedIdList = new ArrayList<>();
                // Walks every loaded row, not only the visible ones, and collects the name and id
                // of each ticked row.
                for (int i = 0; i < addStudentModelLists.size(); i++) {
                    if (addStudentModelLists.get(i).isSelected()) {
                        String str = addStudentModelLists.get(i).getStudentNameArray();
                        updatedList.add(addStudentModelLists.get(i).getStudentNameArray());
                        updatedIdList.add(addStudentModelLists.get(i).getStudentIdArray());
                        Log.d("str", str);
                    }
                }
                // The two lists always grow together, so both are empty exactly when no row is
                // ticked; nothing is sent then.
                if (updatedIdList.isEmpty() && updatedList.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please select student", Toast.LENGTH_SHORT).show();

                } else {
                    // Only an exactly empty string is rejected; text made of spaces passes and is
                    // sent.
                    if (message.equals("")) {
                        Toast.makeText(getApplicationContext(), "Please type message", Toast.LENGTH_SHORT).show();

                    } else {
                        sentCompose(message, updatedIdList, updatedList);

                    }

                }
                Log.d("model", String.valueOf(updatedIdList));
            }
        });
    }

    /**
     * Posts the message to the MailMessage endpoint using the app's shared request queue; the
     * returned queue is not used by the click handler.
     */
    private RequestQueue sentCompose(String message, ArrayList<String> idArray, ArrayList<String> list) {
        String url = partUrl + "MailMessage";
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        // The list's toString gives "[12, 34]" for ids "12" and "34"; removing the brackets leaves
        // "12, 34", which is sent as a single toIds string.
        String idArrayString = idArray.toString().replaceAll("[\\[\\]]", "");
        Log.d("abc", idArrayString);
        JSONObject object = new JSONObject();

        try {


            object.put("body", message);
            object.put("toIds", idArrayString);


            Log.d("object", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // On success the screen returns to CommunicationActivity and closes itself; the
                // response body is only logged.
                Intent intent = new Intent(AddStudentActivity.this, CommunicationActivity.class);
                startActivity(intent);
                finish();
                Log.d("response", String.valueOf(response));
                Toast.makeText(AddStudentActivity.this, "Sent", Toast.LENGTH_SHORT).show();


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the screen stays open with the message and ticks intact, so the user
                // can press send again.
                Toast.makeText(AddStudentActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();


            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return object.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    uee.printStackTrace();
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() {
                return Utils.getStringHeaders(AddStudentActivity.this);
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }


        };
        // 100000 ms timeout and no retries, so the message is posted only once; the other two
        // requests in this class allow up to 3 retries with a backoff multiplier of 2.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2));
        queue.add(stringRequest);
        return queue;
    }

    private void selectCheckBoxAll() {
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox state after the click decides whether every row becomes selected or
                // cleared; notifyDataSetChanged then redraws the rows so their ticks match the
                // models.
                if (checkBox.isChecked()) {

                    for (int i = 0; i < addStudentModelLists.size(); i++) {
                        addStudentModelLists.get(i).setSelected(true);
                        String str = String.valueOf(addStudentModelLists);
                        Log.d("str", str);
                    }
                    addStudentAdapter.notifyDataSetChanged();

                } else {
                    for (int i = 0; i < addStudentModelLists.size(); i++) {
                        addStudentModelLists.get(i).setSelected(false);
                        String str = String.valueOf(addStudentModelLists);
                        Log.d("str", str);
                    }
                    addStudentAdapter.notifyDataSetChanged();

                }

            }
        });
    }

    private void selectBack() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back opens CommunicationActivity explicitly and finishes this one, matching what
                // a successful send does.
                Intent intent = new Intent(AddStudentActivity.this, CommunicationActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }


    private void selectBatch() {
        // Seeds the placeholder so the spinner has an entry before the batch response arrives; its
        // "0" id means no batch is chosen.
        batchNameArray.add("Select Class");
        batchIdArray.add("0");
        addStudentBatchSpinnerAdapter = new AddStudentBatchSpinnerAdapter(AddStudentActivity.this, batchNameArray, batchIdArray);
        batchSpinner.setAdapter(addStudentBatchSpinnerAdapter);
        batchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The placeholder is ignored, so the selection reported at position 0 after an
                // adapter is set does not start a request.
                if (!batchIdArray.get(position).equals("0")) {
                    batchIdIndexStr = batchIdArray.get(position);
                    batchNameStr = batchNameArray.get(position);
                    String str = batchIdIndexStr;
                    Log.d("batchIdIndexStr", str);
                    studentDialogsUtils.showProgressDialogs(AddStudentActivity.this, "Loading...");
                    // Every real selection fetches students again and replaces the model list, so
                    // ticks made for an earlier batch are dropped.
                    getStudentName();
                    String arrayString = batchIdIndexStr;
                    Log.d("batchIdIndexArray", arrayString);
                } else {
                    // Clearing the id keeps a stale batch from being reused, while the student
                    // list already shown stays as it was.
                    batchIdIndexStr = "";


                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private RequestQueue getBatch() {
        // GET for the batches mapped to the signed-in user; the response is a JSON array parsed by
        // receiveBatch.
        String url = partUrl + "EmployeeBatchMappingApp";
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            receiveBatch(response);
                            // A new adapter over the refilled lists makes the spinner show the
                            // fetched batches with the placeholder still first.
                            addStudentBatchSpinnerAdapter = new AddStudentBatchSpinnerAdapter(AddStudentActivity.this, batchNameArray, batchIdArray);
                            batchSpinner.setAdapter(addStudentBatchSpinnerAdapter);
                            // A size of 1 means only the placeholder is present, that is, the
                            // server returned an empty array.
                            if (batchNameArray.size() == 1) {
                                showAlertDialog("Sorry no batch is allotted to you");

                            }
                            addStudentBatchSpinnerAdapter.notifyDataSetChanged();
                            dialogsUtils.dismissProgressDialog();


                        } catch (JSONException | ParseException e) {
                            // A parse failure skips the adapter rebuild and the alert; only the
                            // progress dialog is closed.
                            e.printStackTrace();
                            dialogsUtils.dismissProgressDialog();

                        }
                        Log.d("response", response);
                        dialogsUtils.dismissProgressDialog();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error leaves the spinner with only the placeholder and shows a
                // toast.
                Log.e("error", error.toString());
                Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AddStudentActivity.this);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2));
        queue.add(stringRequest);
        return queue;
    }

    /**
     * Refills the two lists in place, placeholder first. For [{"batchName":"","batchId":"5"}] it
     * yields names ["Select Class", "-"] and ids ["0", "5"].
     */
    private void receiveBatch(String response) throws JSONException, ParseException {
        batchNameArray.clear();
        batchIdArray.clear();
        JSONObject jsonObject;
        String batchId, batchName;

        batchNameArray.add("Select Class");
        batchIdArray.add("0");
        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                batchName = jsonObject.getString("batchName");
                // Both a blank name and the text "null" are shown as "-" so the spinner never
                // shows an empty entry or the word null.
                if (batchName.equals("") || batchName.equals("null")) {
                    batchName = "-";
                }
                batchId = jsonObject.getString("batchId");

                batchNameArray.add(batchName);
                batchIdArray.add(batchId);
                Log.d("batchName", batchName);

            }
        }

    }

    private RequestQueue getStudentName() {
        // For batch id "7" this gives partUrl + "User/GetStudentByBatch/7?studentByBatch=0".
        String url = partUrl + "User/GetStudentByBatch/" + batchIdIndexStr + "?studentByBatch=" + 0;
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            receiveStudent(response);
                            // With no students an alert is shown, the select-all row is hidden and
                            // the previous batch's rows are taken off; no new adapter is built.
                            if (studentCount == 0) {
                                showAlertDialog("Students are not Available");
                                hideSelectAllLyout.setVisibility(View.GONE);
                                recyclerView.setAdapter(null);
                                studentDialogsUtils.dismissProgressDialog();

                            } else {
                                // The adapter gets the freshly built model list along with the
                                // parallel name and id lists that receiveStudent just filled.
                                addStudentAdapter = new AddStudentAdapter(AddStudentActivity.this, studentNameArray, studentIdArray, addStudentModelLists);
                                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                                recyclerView.setLayoutManager(mLayoutManager);
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                recyclerView.setAdapter(addStudentAdapter);
                                hideSelectAllLyout.setVisibility(View.VISIBLE);

                                studentDialogsUtils.dismissProgressDialog();


                            }
                            // no adapter exists yet if the first chosen batch has no students
                            if (addStudentAdapter != null) {
                                addStudentAdapter.notifyDataSetChanged();
                            }
                            studentDialogsUtils.dismissProgressDialog();

                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            studentDialogsUtils.dismissProgressDialog();
                        }
                        Log.d("response", response);
                        studentDialogsUtils.dismissProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
                studentDialogsUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AddStudentActivity.this);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2));
        queue.add(stringRequest);
        return queue;
    }

    private void receiveStudent(String response) throws JSONException, ParseException {
        // The name and id lists are cleared in place, while the model list below becomes a new
        // instance.
        studentNameArray.clear();
        studentIdArray.clear();
        addStudentModelLists = new ArrayList<AddStudentModelList>();
        JSONObject jsonObject;
        String studentId, firstName, admissionNumber,
                lastName, middleName;
        JSONArray jsonArray = new JSONArray(response);
        // Set before the loop, so it holds the array length even if a later entry fails to parse.
        studentCount = jsonArray.length();
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                AddStudentModelList addStudentModelList = new AddStudentModelList();
                jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject.has("firstName")) {
                    firstName = jsonObject.getString("firstName");
                    // A blank or "null" name part becomes empty, so the joined name never contains
                    // the word null; a missing firstName key gives "-".
                    if (firstName.equals("") || firstName.equals("null")) {
                        firstName = "";
                    }
                } else {
                    firstName = "-";
                }
                if (jsonObject.has("middleName")) {
                    middleName = jsonObject.getString("middleName");
                    if (middleName.equals("") || middleName.equals("null")) {
                        middleName = "";
                    }
                } else {
                    middleName = "-";
                }

                if (jsonObject.has("lastName")) {
                    lastName = jsonObject.getString("lastName");
                    if (lastName.equals("") || lastName.equals("null")) {
                        lastName = "";
                    }
                } else {
                    lastName = "-";
                }
                // userId and admissionNumber are required: a missing key throws JSONException,
                // which abandons the rest of the array and the caller's adapter step.
                studentId = jsonObject.getString("userId");
                admissionNumber = jsonObject.getString("admissionNumber");

                // Parts are joined with single spaces even when empty, so first "A", middle "" and
                // last "B" give "A  B" with two spaces.
                String str = firstName + " " + middleName + " " + lastName;
                studentNameArray.add(str);
                studentIdArray.add(studentId);

                addStudentModelList.setStudentNameArray(str);
                addStudentModelList.setStudentIdArray(studentId);
                addStudentModelList.setAdmissionNumber(admissionNumber);


                addStudentModelLists.add(addStudentModelList);

            }
        }

    }

    /**
     * Not cancelable, so only the Close button dismisses the alert.
     */
    private void showAlertDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Add the buttons
        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        // create and show the alert dialog
        AlertDialog dialog = builder.create();
        dialog.setTitle("Alert");
        dialog.show();


    }

    private void initialization() {
        toolbar_Name = findViewById(R.id.toolbar_name);

        toolbar_Name.setText("Add Student");
        backBtn = findViewById(R.id.base_activity_back);
        // This listener and the ones set to this below are replaced in onCreate by selectBack,
        // selectCheckBoxAll and selectSendAction.
        backBtn.setOnClickListener(this);
        checkBox = findViewById(R.id.checkbox_all);
        checkBox.setOnClickListener(this);
        hideSelectAllLyout = findViewById(R.id.select_all_layout);
        // Hidden until a batch with at least one student has loaded, when getStudentName shows it.
        hideSelectAllLyout.setVisibility(View.GONE);
        batchSpinner = findViewById(R.id.add_student_for_batch);
        recyclerView = findViewById(R.id.recycler_view);

        doneBtn = findViewById(R.id.done_btn);
        selectAll = findViewById(R.id.c_select_all);
        selectNone = findViewById(R.id.c_select_none);
        sendMessage = findViewById(R.id.send_message);
        messageEt = findViewById(R.id.compose);
        sendMessage.setOnClickListener(this);


        // Created here so selectBatch can add the placeholder; the receive methods later clear and
        // refill these same instances.
        batchNameArray = new ArrayList<>();
        batchIdArray = new ArrayList<>();
        studentIdArray = new ArrayList<>();
        studentNameArray = new ArrayList<>();

    }
}
