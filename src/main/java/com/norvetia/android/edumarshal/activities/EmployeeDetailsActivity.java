/*
 * Sets up an employee details screen: it sets the toolbar text, builds the API base URL, records
 * whether a connection was present and finds the list and empty-state views, but onCreate sends no
 * request and attaches no adapter.
 */
package com.norvetia.android.edumarshal.activities;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.DialogsUtils;

public class EmployeeDetailsActivity extends BaseClassActivity {


    InternetDetector cd;
    Boolean isInternetPresent = false;
    DialogsUtils dialogsUtils;
    String partUrl;
    Url url;
    RecyclerView recyclerView;
    LinearLayout noData;
    TextView toolbarName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_details);
        initialization();
    }


    /**
     * Runs once from onCreate after setContentView, because each findViewById here needs the
     * inflated layout; the connection flag is a snapshot taken at that moment.
     */
    private void initialization() {
        toolbarName = findViewById(R.id.toolbar_name);
        toolbarName.setText("Employee Details");
        url  = new Url();
        partUrl = url.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        dialogsUtils = new DialogsUtils();
        recyclerView = (RecyclerView)findViewById(R.id.employee_details_recyclerView);

        noData = findViewById(R.id.no_data);
    }
}
