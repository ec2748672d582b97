/*
 * Lets an admin list, add, edit and delete departments through the InstituteMaster endpoint. On
 * create it fetches the list, keeps only records not flagged as deleted, and shows them through an
 * adapter that is handed this activity; editDepartment and deleteDepartment are the interface
 * methods it implements. The one Save button either posts a new record or, while isEditing is set
 * by editDepartment, sends a PUT of editModel, and Cancel clears that state. Each successful add,
 * edit or delete fetches the list again. The reply to that fetch dismisses the progress dialog and
 * sets list visibility by whether any departments came back.
 */
package com.norvetia.android.edumarshal.activities.Admin;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.Interface.IAdminAddDepartmentActivity;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.BaseClassActivity;
import com.norvetia.android.edumarshal.adapter.Admin.AdminDepartmentAdapter;
import com.norvetia.android.edumarshal.model.DepartmentModel;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminAddDepartmentActivity extends BaseClassActivity implements IAdminAddDepartmentActivity {
    private EditText department_name, department_code;
    private Button save_department, cancel_save_department;
    private RecyclerView department_rv;
    private ImageView backBtn;
    /**
     * Replaced, not cleared, on each list fetch; the adapter built after a fetch holds the list
     * instance that is current at that moment.
     */
    private ArrayList<DepartmentModel> departmentModelArrayList = new ArrayList<>();
    private AdminDepartmentAdapter departmentAdapter;
    private DialogsUtils dialogsUtils;
    private LinearLayout rv_header;
    /**
     * Copy of the row being edited; Save overwrites its name and code from the inputs, so the row
     * object shown in the list is not changed.
     */
    private DepartmentModel editModel;
    /**
     * True from editDepartment until a successful update or Cancel; decides whether Save sends a
     * PUT or a POST.
     */
    private Boolean isEditing = false;
    /**
     * Created on the main thread in initializeUI, so runnables posted to it from the delete
     * request's parse callback run on the main thread.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_department_activity);
        initializeUI();
        // With no network the list is not requested and no dialog is shown, so the list stays
        // empty.
        if (Utils.isNetWorkAvailable(this)) {
            dialogsUtils.showProgressDialogs(this, "Please Wait");
            getDepartmentList();
        }
        setToolBarTitleText("Add Department");
    }

    private void initializeUI() {
        department_name = findViewById(R.id.department_name);
        department_code = findViewById(R.id.department_code);
        save_department = findViewById(R.id.save_department);
        cancel_save_department = findViewById(R.id.cancel_save_department);
        department_rv = findViewById(R.id.department_rv);
        rv_header = findViewById(R.id.rv_header);
        backBtn = findViewById(R.id.base_activity_back);

        dialogsUtils = new DialogsUtils();
        handler = new Handler();

        save_department.setOnClickListener(view -> {
            if (Utils.isNetWorkAvailable(AdminAddDepartmentActivity.this)) {
                // Both fields must be non-empty; text made only of spaces still passes this check.
                if (!department_name.getText().toString().equals("") && !department_code.getText().toString().equals("")) {
                    // The dialog is dismissed by the request's error listener or, on success, by
                    // the reply to the list fetch that follows.
                    dialogsUtils.showProgressDialogs(this, "Please Wait");
                    if (isEditing) {
                        // Only name and code change here; the id copied in editDepartment stays
                        // and picks both the URL and the id in the PUT body.
                        editModel.setName(department_name.getText().toString());
                        editModel.setCode(department_code.getText().toString());
                        editDepartmentRequest(editModel);
                    } else {
                        saveDepartmentRequest();
                    }
                } else {
                    Toast.makeText(AdminAddDepartmentActivity.this, "Please add name and code for department", Toast.LENGTH_LONG).show();
                }
            }
        });

        cancel_save_department.setOnClickListener(view -> {
            isEditing = false;
            // Resets to an empty model; it is only read while isEditing is true, which the line
            // above has just cleared.
            editModel = new DepartmentModel();
            resentInputFields();
            save_department.setText("SAVE");
            // Shows the list that editDepartment hid, even when it has no rows.
            rv_header.setVisibility(View.VISIBLE);
            department_rv.setVisibility(View.VISIBLE);
        });
        // Goes back to AdminClassTabBarActivity and finishes this screen, so it is not left in the
        // back stack.
        backBtn.setOnClickListener(view ->{
            Intent i = new Intent(AdminAddDepartmentActivity.this,AdminClassTabBarActivity.class);
            startActivity(i);
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(AdminAddDepartmentActivity.this,AdminClassTabBarActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Fetches all departments with a GET, parses them into departmentModelArrayList and rebuilds
     * the RecyclerView with a new adapter and layout manager each time. The success paths of save,
     * edit and delete all call it.
     */
    private RequestQueue getDepartmentList() {
        String url = Constants.base_url+"InstituteMaster?id=1&parent=false";
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest request = new StringRequest(com.android.volley.Request.Method.GET, url, response -> {
            try {
                // If parsing throws, the visibility and adapter steps below are skipped, so the
                // view keeps what it showed before while the list field may already hold a partial
                // new list.
                receiveBatchData(response);
                dialogsUtils.dismissProgressDialog();
                // Header and list are hidden together when no non-deleted departments came back.
                rv_header.setVisibility(departmentModelArrayList.size() > 0 ? View.VISIBLE : View.GONE);
                department_rv.setVisibility(departmentModelArrayList.size() > 0 ? View.VISIBLE : View.GONE);
                departmentAdapter = new AdminDepartmentAdapter(this, AdminAddDepartmentActivity.this, departmentModelArrayList);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                department_rv.setLayoutManager(layoutManager);
                department_rv.setItemAnimator(new DefaultItemAnimator());
                department_rv.setAdapter(departmentAdapter);

            } catch (JSONException | ParseException e) {
                e.printStackTrace();
                dialogsUtils.dismissProgressDialog();
            }
            Log.d("response", response);
        }, error -> {
            Log.e("error", error.toString());
            Toast.makeText(AdminAddDepartmentActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
            dialogsUtils.dismissProgressDialog();

        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminAddDepartmentActivity.this);
            }
        };

        // Timeout starts at 100000 ms and grows by the 2.0 multiplier on each of up to 3 retries:
        // 100000, then 300000, 900000 and 2700000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(100000,
                3, 2.0f));
        queue.add(request);
        return queue;
    }

    /**
     * Each array element needs name, code, an integer id and isDeleted, and a missing or mistyped
     * key throws and stops the parse. Example: one object with id 7 and isDeleted false plus one
     * with isDeleted true yields a single model whose id is the string "7".
     */
    private void receiveBatchData(String response) throws JSONException, ParseException {
        departmentModelArrayList = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                String _name = jsonObject.getString("name");
                String _code = jsonObject.getString("code");
                String _id = String.valueOf(jsonObject.getInt("id"));
                Boolean isDeleted = jsonObject.getBoolean("isDeleted");

                if (!isDeleted) {
                    DepartmentModel model = new DepartmentModel();
                    model.setName(_name);
                    model.setCode(_code);
                    model.setId(_id);
                    departmentModelArrayList.add(model);
                }
            }
        }
    }

    /**
     * Posts a new department built from the two input fields, with type sent as the string "1". On
     * success it fetches the list again and clears the inputs.
     */
    private RequestQueue saveDepartmentRequest() {
        String url = Constants.base_url+ "InstituteMaster";

        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        JSONObject postData = new JSONObject();
        try {
            postData.put("code", department_code.getText().toString());
            postData.put("name", department_name.getText().toString());
            postData.put("type", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(com.android.volley.Request.Method.POST, url, postData,
                response -> {
                    // The finishing check keeps the dialog from being touched once the activity is
                    // closing.
                    if (!AdminAddDepartmentActivity.this.isFinishing()) {
                        dialogsUtils.dismissProgressDialog();
                    }
                    getDepartmentList();
                    resentInputFields();
                }, error -> {
            Log.e("error",error.toString());
            NetworkResponse response = error.networkResponse;
            if (!AdminAddDepartmentActivity.this.isFinishing()) {
                dialogsUtils.dismissProgressDialog();
            }
            Toast.makeText(AdminAddDepartmentActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
        }) {

            public Map<String, String> getHeaders() {
                return Utils.getStringHeaders(AdminAddDepartmentActivity.this);
            }
        };
        // Zero retries, so after a timeout Volley does not send this POST again; the single
        // attempt waits up to 100000 ms.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(100000,
                0, 2.0f));
        queue.add(jsonObjReq);
        return queue;
    }

    /**
     * Sends a DELETE for the given id with no body. A 204 reply is handled inside
     * parseNetworkResponse, and the response then still goes through the normal JSON parse and on
     * to one of the listeners.
     */
    private RequestQueue deleteDepartmentRequest(String id) {
        String url = Constants.base_url+  "InstituteMaster?Id=" + id;
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(com.android.volley.Request.Method.DELETE, url,null,
                response -> {
                    getDepartmentList();
                    Log.d("response", String.valueOf(response));
                }, error -> {
            try {
                // Without a network response, any error except a ParseError shows the toast; with
                // one, only status 403 does. An empty 204 body fails the JSON parse as a
                // ParseError, so that case shows no toast here.
                if (error.networkResponse == null ? !(error instanceof ParseError) : error.networkResponse.statusCode == 403) {
                    Toast.makeText(AdminAddDepartmentActivity.this, R.string.api_error, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
            }
            dialogsUtils.dismissProgressDialog();
            Log.e("error", error.toString());
        }) {

            // Runs on a Volley worker thread before either listener, so each UI step here is
            // posted to handler. It checks the status, then hands the response to the normal JSON
            // parse.
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                int statusCode = response.statusCode;
                System.out.println("1212 : " + statusCode);
                // 204 means deleted with no content: a success toast is shown, the inputs are
                // cleared and the list is fetched again.
                if (statusCode == 204) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(AdminAddDepartmentActivity.this, "Department deleted Successfully.", Toast.LENGTH_LONG).show();
                                    resentInputFields();
                                    getDepartmentList();
                                }
                            });
                        }
                    };
                    new Thread(runnable).start();
                } else {
                    // For any other status that reaches here, the dialog is dismissed and the
                    // generic error toast is shown on the main thread.
                    handler.post(() -> {
                        dialogsUtils.dismissProgressDialog();
                        Toast.makeText(AdminAddDepartmentActivity.this, R.string.api_error, Toast.LENGTH_LONG).show();
                    });
                }
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getHeaders(AdminAddDepartmentActivity.this);
            }
        };

        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(100000,
                3, 2.0f));
        queue.add(jsonObjReq);
        return queue;
    }

    /**
     * Sends a PUT whose body is the JSON text of code, name and id. It uses a StringRequest, so
     * getBody and getBodyContentType are overridden to send that JSON. On success it resets the
     * editing state and fetches the list again, which shows the list once more if it has rows.
     */
    private RequestQueue editDepartmentRequest(DepartmentModel departmentModel) {
        String url = Constants.base_url+ "InstituteMaster?id=" +departmentModel.getId();

        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        final JSONObject postData = new JSONObject();
        try {
            postData.put("code", departmentModel.getCode());
            postData.put("name", departmentModel.getName());
            postData.put("id", departmentModel.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringRequest postRequest = new StringRequest(com.android.volley.Request.Method.PUT, url,
                response -> {
                    getDepartmentList();
                    resentInputFields();
                    save_department.setText("SAVE");
                    isEditing = false;
                    editModel = new DepartmentModel();
                    Toast.makeText(AdminAddDepartmentActivity.this,"Department updated Successfully.",Toast.LENGTH_LONG).show();
                },
                error -> {
                    if (error.networkResponse != null) {
                        Log.d("st", String.valueOf(error.networkResponse.statusCode));
                    }
                    Log.e("error", error.toString());
                    Toast.makeText(AdminAddDepartmentActivity.this, "Something went wrong.", Toast.LENGTH_LONG).show();

                    dialogsUtils.dismissProgressDialog();
                }
        ) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // Encodes the JSON as UTF-8 to match the charset declared in
                    // getBodyContentType.
                    return postData == null ? null : postData.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() {
                return Utils.getStringHeaders(AdminAddDepartmentActivity.this);
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        postRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3, 2.0f));
        queue.add(postRequest);
        return queue;
    }

    /**
     * Asks for confirmation first; only the positive button sends the delete, and No just closes
     * the dialog.
     */
    @Override
    public void deleteDepartment(DepartmentModel departmentModel) {
        new AlertDialog.Builder(this)
                .setTitle("Delete")
                .setMessage("Do you really want to delete " + departmentModel.getName() + " ?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        deleteDepartmentRequest(departmentModel.getId());
                    }
                })
                .setNegativeButton(android.R.string.no, null).show();
    }

    /**
     * Copies the tapped row into editModel, so edits made before Save do not change the row in the
     * list. It then fills the inputs, labels the button UPDATE and hides the list until Cancel or
     * a successful update.
     */
    @Override
    public void editDepartment(DepartmentModel departmentModel) {
        isEditing = true;
        editModel = new DepartmentModel();
        editModel.setCode(departmentModel.getCode());
        editModel.setName(departmentModel.getName());
        editModel.setId(departmentModel.getId());

        department_code.setText(departmentModel.getCode());
        department_name.setText(departmentModel.getName());
        save_department.setText("UPDATE");
        rv_header.setVisibility(View.GONE);
        department_rv.setVisibility(View.GONE);
    }

    /**
     * Clears both inputs but leaves isEditing and the button label as they are; callers reset
     * those separately.
     */
    private void resentInputFields() {
        department_code.setText("");
        department_name.setText("");
    }
}
