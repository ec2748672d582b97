/*
 * Shows a leave popup while attendance is being marked: the user picks a leave type from a spinner
 * and may add a description, and the host activity's markAttendance callback receives both. The
 * spinner starts with a placeholder whose id is "0". A GET to the LeaveType endpoint then replaces
 * the list with server entries while a progress dialog is shown. Selection state lives on the
 * SpinnerSelectionModel objects themselves: the item listener marks at most one of them, and the
 * save handler reads it back through Utils.
 */
package com.norvetia.android.edumarshal.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.Interface.ITeachersMarkAttendanceActivity;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.TeachersMarkAttendanceActivity;
import com.norvetia.android.edumarshal.adapter.SpinnerSelectionAdapter;
import com.norvetia.android.edumarshal.model.MonthlyAttendance;
import com.norvetia.android.edumarshal.model.SpinnerSelectionModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherMarkLeavePopup {

    private Context context;
    private ITeachersMarkAttendanceActivity listener;
    private DialogsUtils dialogsUtils;
    Dialog dialog;

    // UI reference variables
    private Spinner leave_type_spinner;
    private EditText description;
    private Button save_item, close_dialog;

    // Data array
    private ArrayList<SpinnerSelectionModel> leaveTypeArray = new ArrayList<>();

    private SpinnerSelectionAdapter leaveTypeAdapter;

    /**
     * The activity acts as both context and listener, and it is cast to AppCompatActivity for the
     * progress dialog and toasts. monthlyAttendance needs at least one attendance range entry,
     * because the first entry's id picks the button label.
     */
    public void showDialog(TeachersMarkAttendanceActivity activity, MonthlyAttendance monthlyAttendance, int position) {
        this.context = activity;
        this.listener = activity;

        dialogsUtils = new DialogsUtils();
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        View layout = inflater.inflate(R.layout.mark_leave_popup,
                new LinearLayout(context), false);
        dialog.setContentView(layout);

        leave_type_spinner = layout.findViewById(R.id.leave_type_spinner);
        description = layout.findViewById(R.id.description);
        save_item = layout.findViewById(R.id.save_item);
        // An id of "0" or the literal text "null" labels the button "SAVE". Any other id labels it
        // "Mark absent".
        save_item.setText(monthlyAttendance.getAttendanceRangeArray().get(0).getAttendanceId().equals("0") ||
                monthlyAttendance.getAttendanceRangeArray().get(0).getAttendanceId().equals("null") ? "SAVE" : "Mark absent");

        save_item.setOnClickListener(view -> {
            // A result of "0" matches the placeholder's id, so the user is asked to choose a real
            // leave type before anything is sent.
            if (Utils.getSelected(leaveTypeArray).equals("0")) {
                Toast.makeText(context, "Please select leave type", Toast.LENGTH_LONG).show();
            } else if (Utils.isNetWorkAvailable(context)) {
                // The popup closes before markAttendance runs. The callback gets the model at
                // getSelectedPosition and the description exactly as typed.
                dialog.dismiss();
                listener.markAttendance(monthlyAttendance, position, leaveTypeArray.get(Utils.getSelectedPosition(leaveTypeArray)), description.getText().toString());
            } else {
                Toast.makeText(context, R.string.internet_error, Toast.LENGTH_LONG).show();
            }
        });
        close_dialog = layout.findViewById(R.id.close_dialog);
        close_dialog.setOnClickListener(view -> {
            dialog.dismiss();
        });
        // selectStore must run before getStore, because it creates leaveTypeAdapter, which the
        // response callback refreshes.
        selectStore();
        // Both the success and error callbacks of getStore dismiss this progress dialog.
        dialogsUtils.showProgressDialogs((AppCompatActivity) context, "Please Wait....");
        getStore();

        dialog.show();
    }

    private void selectStore() {
        SpinnerSelectionModel selectionModel = new SpinnerSelectionModel();
        selectionModel.setSelected(false);
        selectionModel.setItemId("0");
        selectionModel.setItemName("Leave Type *");
        leaveTypeArray.add(selectionModel);

        leaveTypeAdapter = new SpinnerSelectionAdapter(context, leaveTypeArray);
        leave_type_spinner.setAdapter(leaveTypeAdapter);
        leave_type_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Reset all item selection states to false
                leaveTypeArray.forEach(result -> result.setSelected(false));
                // Every flag is cleared first, so at most one model is selected, and choosing the
                // placeholder leaves none selected.
                if (!leaveTypeArray.get(position).getItemId().equals("0")) {
                    leaveTypeArray.get(position).setSelected(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Nothing selected
            }
        });
    }

    /**
     * Sends a GET through the Volley queue from SingletonRequestQueue, with headers from
     * Utils.getHeaders, and fills the spinner from the JSON reply.
     */
    private RequestQueue getStore() {
        String url = Constants.base_url + "LeaveType";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(context).getRequestQueue();
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    dialogsUtils.dismissProgressDialog();
                    try {
                        receiveStore(response);
                        leaveTypeAdapter.notifyDataSetChanged();
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                        leaveTypeAdapter.notifyDataSetChanged();
                        Toast.makeText((AppCompatActivity) context, R.string.api_error, Toast.LENGTH_SHORT).show();
                    }
                    Log.d("response", response);
                },
                error -> {
                    Log.e("error", error.toString());
                    Toast.makeText((AppCompatActivity) context, R.string.api_error, Toast.LENGTH_SHORT).show();
                    dialogsUtils.dismissProgressDialog();
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(context);
            }
        };
        // Volley starts with a 100 s timeout and allows 3 retries. Each retry adds twice the
        // current timeout, so the waits grow from 100 s to 300 s, 900 s and 2700 s.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                100 * 1000,
                3,
                2));
        requestQueue.add(jsonObjectRequest);
        return requestQueue;
    }

    /**
     * Rebuilds the list from scratch. clear() also removes the placeholder added by selectStore,
     * so it is re-added at index 0 before the server items. Each array element needs an int
     * leaveId and string name and code, and a missing key throws JSONException and ends the loop.
     */
    private void receiveStore(String response) throws JSONException, ParseException {
        leaveTypeArray.clear();
        SpinnerSelectionModel selectionModels = new SpinnerSelectionModel();
        selectionModels.setSelected(false);
        selectionModels.setItemId("0");
        selectionModels.setItemName("Leave Type *");
        leaveTypeArray.add(selectionModels);

        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                int leaveId = jsonObject.getInt("leaveId");
                String leaveName = jsonObject.getString("name");
                String leaveCode = jsonObject.getString("code");
                SpinnerSelectionModel selectionModel = new SpinnerSelectionModel();
                selectionModel.setSelected(false);
                selectionModel.setItemSubId(leaveId);
                // The leave code becomes the item id that is checked against "0" on save. The
                // numeric leaveId is kept separately as the sub id.
                selectionModel.setItemId(leaveCode);
                selectionModel.setItemName(leaveName);
                leaveTypeArray.add(selectionModel);
            }
        }
    }
}
