/*
 * Lets a user move a chosen set of students from one batch to another through a REST backend,
 * using Volley requests added to a shared queue. Opening the screen fetches the batch list into
 * two spinners, an origin list and a target list. Picking an origin batch removes it from the
 * target list and fetches that batch's students into a checkable list. The students are held in
 * parallel lists that share one index per student, and the check flags on the name entries decide
 * who is sent. Update Batch posts the migration after a yes/no confirmation, while Transfer Batch
 * opens a TransferBatch dialog that calls back into TransferStudent with a fee id before posting
 * to the same endpoint with extra fields, and a successful post resets the screen.
 */
package com.norvetia.android.edumarshal.fragments.Admin;

import static com.norvetia.android.edumarshal.Util.Constants.base_url;
import static com.norvetia.android.edumarshal.Util.Utils.getSelected;
import static com.norvetia.android.edumarshal.Util.Utils.isNetWorkAvailable;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.Interface.IAdminAddClassActivity;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.Admin.AdminSmsStudentNameRecyclerAdapter;
import com.norvetia.android.edumarshal.adapter.SpinnerSelectionAdapter;
import com.norvetia.android.edumarshal.dialog.TransferBatch;
import com.norvetia.android.edumarshal.model.CheckModelClass;
import com.norvetia.android.edumarshal.model.SpinnerSelectionModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the header checkbox and both buttons, and as the
 * IAdminAddClassActivity callback that this fragment passes to the TransferBatch dialog.
 */
public class PromoteFragment extends Fragment implements View.OnClickListener, IAdminAddClassActivity {
    private View view;
    private DialogsUtils dialogsUtils;
    private RecyclerView students_list;
    private Spinner from_batch_spinner, target_batch_spinner;
    private CheckBox selectCheckbox;
    private LinearLayout rvHeader;
    private Button transfer_batch, update_batch;
    private AdminSmsStudentNameRecyclerAdapter mAdapter;
    private SpinnerSelectionAdapter fromBatchAdapter, targetBatchAdapter;
    /**
     * Index 0 of each spinner list is always a placeholder whose id is "0". After a batch load
     * both lists hold the batches in the same order, so a position in the origin list names the
     * same batch in the full target list.
     */
    private ArrayList<SpinnerSelectionModel> fromBatchArray = new ArrayList<>();
    private ArrayList<SpinnerSelectionModel> targetBatchArray = new ArrayList<>();
    /**
     * Full copy of the target list, kept so the batch removed on an origin change can be put back.
     * It holds the same model objects as targetBatchArray, so selection flags set on one show in
     * the other.
     */
    private ArrayList<SpinnerSelectionModel> targetBatchArrayTemp = new ArrayList<SpinnerSelectionModel>();
    /**
     * Only tested for null, as a sign that the target list has had an entry removed and must be
     * restored before the next removal.
     */
    private SpinnerSelectionModel removedBatch;
    /**
     * Per-student lists filled in step by receiveStudent, where entry i of each belongs to the
     * same student. The selected flags on stName mark who goes into a payload, and userIdList
     * supplies the ids sent.
     */
    private ArrayList<CheckModelClass> stName = new ArrayList<>();
    private ArrayList<CheckModelClass> admissionNumber = new ArrayList<>();
    private ArrayList<CheckModelClass> smsMobileNum = new ArrayList<>();
    private ArrayList<CheckModelClass> userIdList = new ArrayList<>();
    private ArrayList<CheckModelClass> profilePictureId = new ArrayList<>();

    /**
     * Order matters: views are bound before the spinners get adapters, and the adapters exist
     * before the batch request is queued, because its response notifies them. Without network only
     * the placeholders are shown and no request is made.
     */
    @Nullable    @Override    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.admin_promote_fragment, container, false);
        initializeUI();
        selectBatch();
        if (isNetWorkAvailable((AppCompatActivity) getActivity())) {
            dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "Please Wait...");
            getBatchDetails();
        }
        return view;
    }

    private void initializeUI() {
        selectCheckbox = view.findViewById(R.id.select_checkbox);
        rvHeader = view.findViewById(R.id.rv_header);
        students_list = view.findViewById(R.id.students_list);
        from_batch_spinner = view.findViewById(R.id.from_batch_spinner);
        target_batch_spinner = view.findViewById(R.id.target_batch_spinner);
        transfer_batch = view.findViewById(R.id.transfer_batch);
        update_batch = view.findViewById(R.id.update_batch);
        dialogsUtils = new DialogsUtils();
        selectCheckbox.setOnClickListener(this);
        transfer_batch.setOnClickListener(this);
        update_batch.setOnClickListener(this);
    }

    /**
     * Seeds both spinners with a placeholder, using two separate model objects so selecting in one
     * list never marks the other, and wires the listeners that keep the origin batch out of the
     * target list.
     */
    private void selectBatch() {
        fromBatchArray = new ArrayList<>();
        targetBatchArray = new ArrayList<>();
        SpinnerSelectionModel item = new SpinnerSelectionModel();
        item.setItemName("Select Batch");
        item.setItemId("0");
        item.setSelected(false);
        SpinnerSelectionModel item1 = new SpinnerSelectionModel();
        item1.setItemName("Select Batch");
        item1.setItemId("0");
        item1.setSelected(false);
        fromBatchArray.add(item);
        targetBatchArray.add(item1);
        fromBatchAdapter = new SpinnerSelectionAdapter(getActivity(), fromBatchArray);
        from_batch_spinner.setAdapter(fromBatchAdapter);
        from_batch_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any origin change drops the previously loaded students and hides the list until
                // the new batch's students arrive.
                stName = new ArrayList<>();
                admissionNumber = new ArrayList<>();
                userIdList = new ArrayList<>();
                profilePictureId = new ArrayList<>();
                students_list.setVisibility(View.GONE);
                rvHeader.setVisibility(View.GONE);
                // Flags are cleared first so that at most one origin entry is marked selected at a
                // time.
                fromBatchArray.forEach(a -> a.setSelected(false));
                if (!fromBatchArray.get(position).getItemId().equals("0")) {
                    fromBatchArray.get(position).setSelected(true);
                    // the origin batch is taken out of the target list
                    if (getSelected(targetBatchArray).equals(getSelected(fromBatchArray))) {
                        // Taken when the target currently selected is the batch just chosen as
                        // origin; the full list is restored and its flags cleared before the
                        // origin is taken out again.
                        targetBatchArray.clear();
                        targetBatchArray.addAll(targetBatchArrayTemp);
                        targetBatchArray.forEach(a -> a.setSelected(false));
                        // The origin's position is reused in the target list, which only lines up
                        // because the full target list is in place here and mirrors the origin
                        // list's order. Example: with batches A, B, C, choosing B at position 2
                        // leaves [Select Batch, A, C].
                        removedBatch = targetBatchArray.get(position);
                        targetBatchArray.remove(position);
                        // The target spinner goes back to the placeholder, so any earlier target
                        // choice has to be made again.
                        target_batch_spinner.setSelection(0);
                        targetBatchAdapter.notifyDataSetChanged();
                    } else {
                        // A null removedBatch means no entry has been taken out yet, so the list
                        // is still complete and the indices already line up.
                        if (removedBatch != null) {
                            targetBatchArray.clear();
                            targetBatchArray.addAll(targetBatchArrayTemp);
                        }
                        targetBatchArray.forEach(a -> a.setSelected(false));
                        removedBatch = targetBatchArray.get(position);
                        targetBatchArray.remove(position);
                        target_batch_spinner.setSelection(0);
                        targetBatchAdapter.notifyDataSetChanged();
                    }
                    // The progress dialog is dismissed by either callback of getStudentName.
                    dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "Loading Students...");
                    getStudentName(fromBatchArray.get(position).getItemId());
                } else {
                    // Choosing the placeholder loads no students; the full target list is put back
                    // so every batch can again be a target.
                    if (mAdapter != null)
                        mAdapter.notifyDataSetChanged();
                    if (removedBatch != null) {
                        targetBatchArray.clear();
                        targetBatchArray.addAll(targetBatchArrayTemp);
                    }
                }
            }

            @Override            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        targetBatchAdapter = new SpinnerSelectionAdapter(getActivity(), targetBatchArray);
        target_batch_spinner.setAdapter(targetBatchAdapter);
        target_batch_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Clearing all flags and then marking only a real batch means choosing the
                // placeholder leaves the target unset, which the checks in onClick then report.
                targetBatchArray.forEach(a -> a.setSelected(false));
                if (!targetBatchArray.get(position).getItemId().equals("0")) {
                    targetBatchArray.get(position).setSelected(true);
                }
            }

            @Override            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Fetches the courses and batches for the current context id; the response rebuilds the
     * spinner lists and notifies both adapters. Both callbacks return early when the fragment has
     * no activity, since every UI step there needs one.
     */
    private RequestQueue getBatchDetails() {
        String url = base_url + "Batch/" + AppPreferenceHandler.getContextId(getActivity()) + "?y=0";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
            if (getActivity() == null) return;
            dialogsUtils.dismissProgressDialog();
            try {
                receiveBatchData(response);
                // Size 1 means only the placeholder was added, so the response held no batches.
                if (fromBatchArray.size() == 1) {
                    Toast.makeText(((AppCompatActivity) getActivity()), "No batch alloted to you", Toast.LENGTH_LONG).show();
                }
                fromBatchAdapter.notifyDataSetChanged();
                targetBatchAdapter.notifyDataSetChanged();
            } catch (JSONException | ParseException e) {
                e.printStackTrace();
            }
            Log.d("response", response);
        }, error -> {
            Log.e("error", error.toString());
            if (getActivity() == null) return;
            Toast.makeText((AppCompatActivity) getActivity(), R.string.api_error, Toast.LENGTH_SHORT).show();
            dialogsUtils.dismissProgressDialog();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(getActivity());
            }
        };
        // Volley waits 100 s on the first try and allows three retries, each timeout grown by the
        // 2.0 multiplier: 100 s, then 300 s, 900 s and 2700 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0f));
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /**
     * Rebuilds the three batch lists from a JSON array of courses, each with a "batchs" array of
     * objects holding id and batchName. Each batch gets one model object in the origin list and a
     * second one shared by the target list and its full copy, labelled with the course and then
     * the batch in brackets. For example, course "Grade 5" with batch "A" and id "7" gives "Grade
     * 5 (A)" with id "7". Empty course or batch arrays add nothing.
     */
    private void receiveBatchData(String response) throws JSONException, ParseException {
        // Clearing in place, rather than reassigning, keeps the same list objects the adapters
        // were built with.
        fromBatchArray.clear();
        targetBatchArray.clear();
        targetBatchArrayTemp.clear();
        SpinnerSelectionModel item = new SpinnerSelectionModel();
        item.setItemName("Select Batch");
        item.setItemId("0");
        item.setSelected(false);
        SpinnerSelectionModel item1 = new SpinnerSelectionModel();
        item1.setItemName("Select Batch");
        item1.setItemId("0");
        item1.setSelected(false);
        fromBatchArray.add(item);
        targetBatchArray.add(item1);
        // The target placeholder object is shared with the full copy, as each target batch below
        // is.
        targetBatchArrayTemp.add(item1);
        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject courseObject = jsonArray.getJSONObject(i);
                String courseName = courseObject.getString("courseName");
                JSONArray batchArray = courseObject.getJSONArray("batchs");
                if (batchArray.length() != 0) {
                    for (int j = 0; j < batchArray.length(); j++) {
                        JSONObject batchObject = batchArray.getJSONObject(j);
                        String batchId = batchObject.getString("id");
                        String batchName = batchObject.getString("batchName");
                        SpinnerSelectionModel item2 = new SpinnerSelectionModel();
                        item2.setItemName(courseName + " (" + batchName + ")");
                        item2.setItemId(batchId);
                        item2.setSelected(false);
                        SpinnerSelectionModel item3 = new SpinnerSelectionModel();
                        item3.setItemName(courseName + " (" + batchName + ")");
                        item3.setItemId(batchId);
                        item3.setSelected(false);
                        fromBatchArray.add(item2);
                        targetBatchArray.add(item3);
                        targetBatchArrayTemp.add(item3);
                    }
                }
            }
        }
    }

    /**
     * Loads the students of one batch by id and, on success, fills the per-student lists and
     * builds a new adapter over them. It relies on the origin listener having given those fields
     * fresh empty lists, since receiveStudent only appends.
     */
    public RequestQueue getStudentName(String batchId) {
        String url = base_url + "User/GetStudentByBatch/" + batchId + "?studentByBatch=0";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
            if (getActivity() == null) return;
            dialogsUtils.dismissProgressDialog();
            try {
                receiveStudent(response);
                students_list.setVisibility(stName.size() > 0 ? View.VISIBLE : View.GONE);
                rvHeader.setVisibility(stName.size() > 0 ? View.VISIBLE : View.GONE);
                if (stName.size() == 0) {
                    Toast.makeText(((AppCompatActivity) getActivity()), "No Students are in this batch", Toast.LENGTH_LONG).show();
                }
                // A new adapter is made on every load, because the origin listener swaps in new
                // list objects that an older adapter would not see.
                mAdapter = new AdminSmsStudentNameRecyclerAdapter(((AppCompatActivity) getActivity()), stName, admissionNumber, smsMobileNum, profilePictureId);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(((AppCompatActivity) getActivity()));
                students_list.setLayoutManager(mLayoutManager);
                students_list.setItemAnimator(new DefaultItemAnimator());
                students_list.setAdapter(mAdapter);
            } catch (Exception e) {
                dialogsUtils.dismissProgressDialog();
                e.printStackTrace();
                Toast.makeText(((AppCompatActivity) getActivity()), R.string.api_error, Toast.LENGTH_SHORT).show();
            }
            Log.d("response", response);
        }, error -> {
            Log.e("error", error.toString());
            if (getActivity() == null) return;
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(((AppCompatActivity) getActivity()), R.string.api_error, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(getActivity());
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0f));
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /**
     * Appends one unchecked entry per student to each parallel list. A missing name key gives "-",
     * while an empty value or the text "null" gives an empty part, and the three parts are always
     * joined with single spaces; firstName "Sam", no middleName and lastName "null" give "Sam - ".
     * A missing profilePictureId becomes "0" through optInt.
     */
    private void receiveStudent(String response) throws Exception {
        JSONArray jsonArray1 = new JSONArray(response);
        if (jsonArray1.length() != 0) {
            for (int j = 0; j < jsonArray1.length(); j++) {
                JSONObject stNameObject = jsonArray1.getJSONObject(j);
                String stFisrtName = "-";
                if (stNameObject.has("firstName")) {
                    stFisrtName = stNameObject.getString("firstName");
                    if (stFisrtName.equals("") || stFisrtName.equals("null"))
                        stFisrtName = "";
                }
                String stMiddleName = "-";
                if (stNameObject.has("middleName")) {
                    stMiddleName = stNameObject.getString("middleName");
                    if (stMiddleName.equals("") || stMiddleName.equals("null"))
                        stMiddleName = "";
                }
                String stLastName = "-";
                if (stNameObject.has("lastName")) {
                    stLastName = stNameObject.getString("lastName");
                    if (stLastName.equals("") || stLastName.equals("null"))
                        stLastName = "";
                }
                profilePictureId.add(new CheckModelClass(String.valueOf(stNameObject.optInt("profilePictureId")), false));
                stName.add(new CheckModelClass(stFisrtName + " " + stMiddleName + " " + stLastName, false));
                admissionNumber.add(new CheckModelClass("Admission No: " + stNameObject.getString("admissionNumber"), false));
                userIdList.add(new CheckModelClass(stNameObject.getString("userId"), false));
            }
        }
    }

    /**
     * Both action buttons run the same three checks in order (origin, target, then at least one
     * checked student) and stop at the first that fails.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.select_checkbox) {
            // Copies the header checkbox state onto every student, checking or unchecking all at
            // once.
            for (int i = 0; i < stName.size(); i++) {
                stName.get(i).setSelected(selectCheckbox.isChecked());
            }
            mAdapter.notifyDataSetChanged();
        } else if (id == R.id.transfer_batch) {
            // A "0" from getSelected is read as no real batch chosen, the id every placeholder
            // carries.
            if (getSelected(fromBatchArray).equals("0"))
                Toast.makeText(((AppCompatActivity) getActivity()), "Please select a origin batch.", Toast.LENGTH_LONG).show();
            else if (getSelected(targetBatchArray).equals("0"))
                Toast.makeText(((AppCompatActivity) getActivity()), "Please select a target batch.", Toast.LENGTH_LONG).show();
            else if (Utils.getSelectedItems(stName).size() == 0)
                Toast.makeText(((AppCompatActivity) getActivity()), "Please select a at least one student.", Toast.LENGTH_LONG).show();
            else
                new TransferBatch().showDialog(getActivity(), this, getSelected(fromBatchArray));
        } else if (id == R.id.update_batch) {
            // Update asks for confirmation first and builds the payload only when yes is pressed,
            // so it uses the checks made at that moment. Transfer instead hands the origin id and
            // this fragment to TransferBatch, whose callback here is TransferStudent.
            if (getSelected(fromBatchArray).equals("0"))
                Toast.makeText(((AppCompatActivity) getActivity()), "Please select a origin batch.", Toast.LENGTH_LONG).show();
            else if (getSelected(targetBatchArray).equals("0"))
                Toast.makeText(((AppCompatActivity) getActivity()), "Please select a target batch.", Toast.LENGTH_LONG).show();
            else if (Utils.getSelectedItems(stName).size() == 0)
                Toast.makeText(((AppCompatActivity) getActivity()), "Please select a at least one student.", Toast.LENGTH_LONG).show();
            else
                new AlertDialog.Builder(getActivity())
                        .setTitle("Update Batch")
                        .setMessage("Are you sure to change the batch selected student, once done it can not be undo ?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, (dialog, whichButton) ->
                                updateRequest(prepareUpdatePayload()))
                        .setNegativeButton(android.R.string.no, null).show();
        }
    }

    /**
     * Builds the migration body: target and origin batch ids and the organization id taken from
     * the context id, all as integers, plus the user ids of every checked student. Walking
     * userIdList by index and reading each flag from stName needs the parallel lists in step. For
     * example, with user ids 101 and 102 and only the second checked, users is [102].
     */
    private JSONObject prepareUpdatePayload() {
        JSONObject body = new JSONObject();
        try {
            body.put("newBatchId", Integer.parseInt(getSelected(targetBatchArray)));
            body.put("oldBatchId", Integer.parseInt(getSelected(fromBatchArray)));
            body.put("organizationId", Integer.parseInt(AppPreferenceHandler.getContextId(getActivity())));
            body.put("isUpdateBatches", true);
            JSONArray selectedArr = new JSONArray();
            for (int i = 0; i < userIdList.size(); i++) {
                if (stName.get(i).isSelected()) {
                    selectedArr.put(Integer.parseInt(userIdList.get(i).getName()));
                }
            }
            body.put("users", selectedArr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * Same body as prepareUpdatePayload plus the transfer fields. feeScheduleId is added only when
     * the dialog returned an id other than "0", so a "0" choice sends no fee schedule at all.
     */
    private JSONObject prepareTransferPayload(String feeId) {
        JSONObject body = new JSONObject();
        try {
            body.put("newBatchId", Integer.parseInt(getSelected(targetBatchArray)));
            body.put("oldBatchId", Integer.parseInt(getSelected(fromBatchArray)));
            body.put("organizationId", Integer.parseInt(AppPreferenceHandler.getContextId(getActivity())));
            body.put("isUpdateBatches", true);
            JSONArray selectedArr = new JSONArray();
            for (int i = 0; i < userIdList.size(); i++) {
                if (stName.get(i).isSelected()) {
                    selectedArr.put(Integer.parseInt(userIdList.get(i).getName()));
                }
            }
            body.put("users", selectedArr);
            if (!feeId.equals("0"))
                body.put("feeScheduleId", Integer.parseInt(feeId));
            body.put("migrationStatus", 2);
            body.put("dotNotMigrateCurrentStudent", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * Posts a migration body to UserBatchMigration and resets the screen on success. Headers come
     * from Utils.getStringHeaders, not the Utils.getHeaders used by the GET requests.
     */
    private RequestQueue updateRequest(JSONObject body) {
        String url = base_url + "UserBatchMigration";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance((AppCompatActivity) getActivity()).getRequestQueue();
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, url, body, response -> {
            if (getActivity() == null) return;
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(((AppCompatActivity) getActivity()), "Update Successfully.", Toast.LENGTH_LONG).show();
            resetUI();
        }, error -> {
            Log.e("error", error.toString());
            NetworkResponse networkResponse = error.networkResponse;
            if (getActivity() == null) return;
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(((AppCompatActivity) getActivity()), R.string.api_error, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getStringHeaders(((AppCompatActivity) getActivity()));
            }
        };
        // Zero retries means a timed-out POST is not sent again, so one confirmation gives at most
        // one migration call from this client.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0f));
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /**
     * Returns the screen to its start state after a successful post: selection flags cleared, full
     * target list restored from its copy, both spinners on the placeholder and the students
     * hidden.
     */
    private void resetUI() {
        fromBatchArray.forEach(element -> element.setSelected(false));
        targetBatchArray.forEach(element -> element.setSelected(false));
        targetBatchArray.clear();
        targetBatchArray.addAll(targetBatchArrayTemp);
        fromBatchAdapter.notifyDataSetChanged();
        from_batch_spinner.setSelection(0);
        targetBatchAdapter.notifyDataSetChanged();
        target_batch_spinner.setSelection(0);
        // New empty lists mean the next origin choice starts without the students just moved.
        stName = new ArrayList<>();
        admissionNumber = new ArrayList<>();
        userIdList = new ArrayList<>();
        mAdapter.notifyDataSetChanged();
        students_list.setVisibility(View.GONE);
        rvHeader.setVisibility(View.GONE);
    }

    /**
     * Callback from the transfer dialog with the chosen fee id. It shows the progress dialog,
     * which updateRequest's callbacks dismiss, then posts the transfer body.
     */
    @Override    public void TransferStudent(String feeId) {
        dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "Please Wait....");
        updateRequest(prepareTransferPayload(feeId));
    }
}
