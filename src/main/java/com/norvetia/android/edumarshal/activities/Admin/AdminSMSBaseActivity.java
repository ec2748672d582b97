/*
 * Hosts three SMS-sending fragments, for students, batches and departments, behind a bottom
 * navigation bar, and shows the remaining SMS count read from the server. The three fragments are
 * created once in onCreate and swapped into the same container, so switching tabs reuses the same
 * instances. Both the toolbar back button and the system back key open the admin dashboard and
 * finish this screen.
 */
package com.norvetia.android.edumarshal.activities.Admin;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.BaseClassActivity;
import com.norvetia.android.edumarshal.activities.DashboardActivityAdmin;
import com.norvetia.android.edumarshal.fragments.Admin.SendSMSBatchesFragment;
import com.norvetia.android.edumarshal.fragments.Admin.SendSMSDepartmentsFragment;
import com.norvetia.android.edumarshal.fragments.Admin.SendSMSStudentsFragment;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.util.Map;

import org.json.JSONObject;

public class AdminSMSBaseActivity extends BaseClassActivity {
    public static final String TAG = AdminSMSBaseActivity.class.getSimpleName();
    private ImageView backBtn;
    private TextView remainingSmsCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_send_sms_base_activity);
        remainingSmsCount = findViewById(R.id.remaining_sms_count);
        // The count is requested only when a network is available; otherwise a toast is shown and
        // the label keeps its layout text.
        if (Utils.isNetWorkAvailable(AdminSMSBaseActivity.this)) {
            getSMSCount();
        } else {
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_LONG).show();
        }
        final SendSMSStudentsFragment sendSMSStundentsFragment = new SendSMSStudentsFragment();
        final SendSMSBatchesFragment sendSMSBatchesFragment = new SendSMSBatchesFragment();
        final SendSMSDepartmentsFragment sendSMSDepartmentsFragment = new SendSMSDepartmentsFragment();

        // The students fragment is the one shown first, matching the first menu mapping below.
        setCurrentFragment(sendSMSStundentsFragment);
        setToolBarTitleText("Send SMS");

        BottomNavigationView bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Menu ids map in order: add_enquiry to students, enquiries to batches,
                // enquiry_reports to departments. Returning true marks the tapped item as
                // selected, even for an id with no case.
                switch (item.getItemId()) {
                    case R.id.add_enquiry:
                        setCurrentFragment(sendSMSStundentsFragment);
                        break;
                    case R.id.enquiries:
                        setCurrentFragment(sendSMSBatchesFragment);
                        break;
                    case R.id.enquiry_reports:
                        setCurrentFragment(sendSMSDepartmentsFragment);
                        break;
                }

                return true;
            }
        });

        backBtn = (ImageView) findViewById(R.id.base_activity_back);
        backBtn.setOnClickListener(view -> {
            startActivity(new Intent(AdminSMSBaseActivity.this, DashboardActivityAdmin.class));
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the dashboard is opened explicitly and this screen is
        // finished, the same as the toolbar back button.
        super.onBackPressed();
        startActivity(new Intent(AdminSMSBaseActivity.this, DashboardActivityAdmin.class));
        finish();
    }

    private void setCurrentFragment(Fragment fragment) {
        // Replaces whatever is in the flFragment container; commit() schedules the transaction
        // rather than running it immediately.
        getSupportFragmentManager().beginTransaction().replace(R.id.flFragment, fragment).commit();
    }

    /**
     * GETs the SMSRequest endpoint and shows its "activeSMS" value as "SMS Left: ...". Reading it
     * as an Object lets any JSON type print. Parse errors are only logged, while network errors
     * also show a toast.
     */
    public RequestQueue getSMSCount() {
        String url = Constants.base_url + "SMSRequest";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest jsonObjReq = new StringRequest(Request.Method.GET,
                url,
                response -> {
                    JSONObject data;
                    try {
                        data = new JSONObject(response);
                        Object smsLeft = data.get("activeSMS");
                        remainingSmsCount.setText("SMS Left: " + data.get("activeSMS"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.d("response", response);
                }, error -> {
            {
                Log.e("error", error.toString());
                Toast.makeText(AdminSMSBaseActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminSMSBaseActivity.this);
            }
        };
        // Up to three retries, starting from a 100000 ms timeout with backoff multiplier 2.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2));
        requestQueue.add(jsonObjReq);
        return requestQueue;
    }
}
