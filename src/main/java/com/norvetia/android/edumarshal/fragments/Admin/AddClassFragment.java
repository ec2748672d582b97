/*
 * Lists the institute's classes fetched from the Course endpoint and lets an admin delete one or
 * open the add-class and add-department screens. onCreateView runs getClassList only when the
 * network is up. Its listener parses the reply through receiveBatchData and rebuilds the
 * RecyclerView adapter. The adapter calls back into deleteClass, which sends a DELETE; a
 * successful reply re-runs getClassList, and that reload is what dismisses the progress dialog.
 * Every Volley callback first returns if the fragment is no longer attached to an activity.
 */
package com.norvetia.android.edumarshal.fragments.Admin;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norvetia.android.edumarshal.Interface.IAdminViewClassActivity;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.Admin.AdminAddClassActivity;
import com.norvetia.android.edumarshal.activities.Admin.AdminAddDepartmentActivity;
import com.norvetia.android.edumarshal.activities.Admin.AdminClassTabBarActivity;
import com.norvetia.android.edumarshal.adapter.Admin.AdminClassRecyclerAdapter;
import com.norvetia.android.edumarshal.model.ClassModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddClassFragment extends Fragment implements IAdminViewClassActivity {

    private View view;
    private RecyclerView class_list_rv;
    private AdminClassRecyclerAdapter classAdapter;
    /**
     * Holds the last parsed list. receiveBatchData replaces it with a new list rather than
     * clearing it, so an adapter built earlier keeps its own reference.
     */
    private ArrayList<ClassModel> classModelArrayList = new ArrayList<>();
    private DialogsUtils dialogsUtils;
    private LinearLayout rv_header;
    private FloatingActionButton add_item;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        view = layoutInflater.inflate(R.layout.admin_view_class_activity, viewGroup, false);
        initializeUI();

        // With no network, no request is sent and no dialog is shown, so the list and header keep
        // their layout defaults.
        if (Utils.isNetWorkAvailable((AppCompatActivity) getActivity())) {
            dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "Please Wait");
            getClassList();
        }
        return view;

    }

    private void initializeUI() {
        class_list_rv = view.findViewById(R.id.class_list_rv);
        rv_header = view.findViewById(R.id.rv_header);
        dialogsUtils = new DialogsUtils();
        add_item = view.findViewById(R.id.add_item);
        add_item.setOnClickListener(view -> popup("Add Class", "Add Department"));
    }

    /**
     * Builds a title-less dialog whose two buttons carry the given labels and launch the add-class
     * and add-department activities. The host must be an AdminClassTabBarActivity, or the button
     * clicks fail with a ClassCastException.
     */
    private void popup(String btn_1_txt, String btn_2_txt) {
        final Dialog dialog = new Dialog((AppCompatActivity) getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // A transparent window background lets the custom layout's own background show without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A throwaway LinearLayout parent lets the root's layout parameters be resolved without
        // attaching the popup to it.
        View layout = inflater.inflate(R.layout._custom_popup, new LinearLayout((AppCompatActivity) getActivity()), false);
        Button btn_1 = layout.findViewById(R.id.first_action_btn);
        Button btn_2 = layout.findViewById(R.id.second_action_btn);
        btn_1.setText(btn_1_txt);
        btn_2.setText(btn_2_txt);


        btn_1.setOnClickListener(view -> startActivity(new Intent((AdminClassTabBarActivity) getActivity(), AdminAddClassActivity.class)));
        btn_2.setOnClickListener(view -> startActivity(new Intent((AdminClassTabBarActivity) getActivity(), AdminAddDepartmentActivity.class)));

        dialog.setContentView(layout);
        dialog.show();
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Sends a GET to base_url plus "Course" through the shared queue and returns that queue. The
     * caller must already have shown the progress dialog, which both listeners dismiss.
     */
    private RequestQueue getClassList() {

        String URL = Constants.base_url + "Course";

        RequestQueue requestQueue = SingletonRequestQueue.getInstance((AppCompatActivity) getActivity()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                URL,
                response -> {
                    // response
                    if (getActivity() == null) return;
                    try {
                        receiveBatchData(response);
                        dialogsUtils.dismissProgressDialog();

                        // Both views are hidden for an empty array: a body of [] gives size 0 and
                        // therefore GONE.
                        rv_header.setVisibility(classModelArrayList.size() > 0 ? View.VISIBLE : View.GONE);
                        class_list_rv.setVisibility(classModelArrayList.size() > 0 ? View.VISIBLE : View.GONE);

                        // A fresh adapter is built on every load, with this fragment as the
                        // callback that receives delete requests.
                        classAdapter = new AdminClassRecyclerAdapter((AppCompatActivity) getActivity(), this, classModelArrayList);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager((AppCompatActivity) getActivity());
                        class_list_rv.setLayoutManager(linearLayoutManager);
                        class_list_rv.setItemAnimator(new DefaultItemAnimator());
                        class_list_rv.setAdapter(classAdapter);
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                        dialogsUtils.dismissProgressDialog();

                    }

                    Log.d("response", response);
                },
                error -> {
                    // error
                    Log.e("error", error.toString());
                    if (getActivity() == null) return;
                    // Any failure, including a timeout after the last retry, shows the generic
                    // api_error toast.
                    Toast.makeText((AppCompatActivity) getActivity(), R.string.api_error, Toast.LENGTH_SHORT).show();
                    dialogsUtils.dismissProgressDialog();

                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders((AppCompatActivity) getActivity());
            }
        };


        // Add the request to the RequestQueue.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2.0f));
        // The policy above starts with a 100000 ms timeout and allows 3 retries. With multiplier
        // 2.0, Volley adds twice the current timeout each time, so the attempts wait 100 s, 300 s,
        // 900 s and 2700 s.
        requestQueue.add(stringRequest);

        return requestQueue;
    }


    /**
     * Turns the JSON array body into ClassModel objects, one per element, in order. A missing
     * courseName, gradingType or id, or a body that is not an array, throws JSONException and
     * stops the parse.
     */
    private void receiveBatchData(String response) throws JSONException, ParseException {
        // Because the list is replaced first, a parse that fails midway leaves only the elements
        // read before the failure.
        classModelArrayList = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(response);

        if (jsonArray.length() != 0) {

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);

                String className = jsonObject.getString("courseName");
                // The gradingType value is stored as the model's grading type; only the local
                // variable uses another name.
                String departmentName = jsonObject.getString("gradingType");
                int classId = jsonObject.getInt("id");
                int instituteMasterId;
                // instituteMasterId is optional: when it is absent or not an integer, it becomes
                // 0.
                try{
                    instituteMasterId= jsonObject.getInt("instituteMasterId");
                }
                catch (Exception e){
                    instituteMasterId=0;
                }

                ClassModel classModel = new ClassModel();
                classModel.setCourseName(className);
                classModel.setGradingType(departmentName);
                // The numeric id is kept as a string, so 17 becomes "17", which deleteClassRequest
                // appends to the URL.
                classModel.setClassId(String.valueOf(classId));
                classModel.setInstituteMasterId(instituteMasterId);

                classModelArrayList.add(classModel);
            }
        }
    }

    /**
     * Sends DELETE to base_url plus "Course/" plus the id, so id "17" gives Course/17. It uses the
     * same headers and retry policy as the list request.
     */
    private RequestQueue deleteClassRequest(String classId) {

        String URL = Constants.base_url + "Course/" + classId;
        RequestQueue requestQueue = SingletonRequestQueue.getInstance((AppCompatActivity) getActivity()).getRequestQueue();
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.DELETE,
                URL, null,
                response -> {
                    // response
                    if (getActivity() == null) return;
                    // Reloading the list drops the deleted row and dismisses the progress dialog
                    // shown by deleteClass.
                    getClassList();
                    Log.d("response", String.valueOf(response));
                },
                error -> {
                    // error
                    if (getActivity() == null) return;
                    // Only a 403 status gets a toast; other failures just close the dialog and
                    // log.
                    if (error.networkResponse != null && error.networkResponse.statusCode == 403)
                        Toast.makeText((AppCompatActivity) getActivity(), R.string.api_error, Toast.LENGTH_LONG).show();

                    dialogsUtils.dismissProgressDialog();

                    Log.e("error", error.toString());
                }
        ) {

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                // This runs on a Volley worker thread before either listener, so it sees the raw
                // status code.
                int statusCode = response.statusCode;
                System.out.println("1212 : "+statusCode);
                // For a 204 reply, the toast and list reload are posted to the main looper, since
                // views and toasts must be touched on the UI thread.
                if (statusCode == 204) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() == null) return;
                                    Toast.makeText((AppCompatActivity) getActivity(), "Class Added Successfully.", Toast.LENGTH_LONG).show();
                                    getClassList();
                                }
                            });
                        }
                    };
                    new Thread(runnable).start();

                }
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getHeaders((AppCompatActivity) getActivity());
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2.0f));
        requestQueue.add(stringRequest);

        return requestQueue;

    }

    /**
     * Called by the adapter with the chosen row. The progress dialog shown here is dismissed
     * either by the reload or by the error listener.
     */
    @Override
    public void deleteClass(ClassModel classModel) {

        dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "Please Wait");
        deleteClassRequest(classModel.getClassId());
    }
}
