/*
 * Shows a "Messaging" screen that lists the entries of the static data list through
 * MessagingAdapter; it makes no network request itself. onCreate binds views in initialization,
 * shows a toast when offline, wires back navigation, and attaches the adapter. Both back paths
 * open DashboardsActivity and finish this screen.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.adapter.MessagingAdapter;
import com.norvetia.android.edumarshal.model.DataModel;

import java.util.ArrayList;

public class MessagingActivity extends BaseClassActivity {

    RecyclerView messagingList;
    TextView noData,toolbar_Name;
    MessagingAdapter messagingAdapter;
    Url apiUrl;
    String partUrl;
    InternetDetector cd;
    DialogsUtils dialogsUtils,dialogsUtils2;
    LinearLayout hideListLayout;
    Boolean isInternetPresent = false;
    /**
     * Static, so the adapter receives whatever this list holds at the moment onCreate runs.
     */
    static ArrayList<DataModel> data;
    ImageView backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messaging);
        initialization();

            // Being offline only triggers a warning; the list below is still built from the local
            // data.
            if (!isInternetPresent) {
                dialogsUtils.dismissProgressDialog();
                Toast.makeText(this,R.string.internet_error , Toast.LENGTH_SHORT).show();

            }
        selectBack();
        // Fixed size lets the RecyclerView skip relayout of itself when the adapter's contents
        // change.
        messagingList.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(MessagingActivity.this);
        messagingList.setLayoutManager(layoutManager);
        messagingList.setItemAnimator(new DefaultItemAnimator());
        // The adapter is given the shared static list.
        messagingAdapter = new MessagingAdapter(this,data);
        messagingList.setAdapter(messagingAdapter);
        messagingAdapter.notifyDataSetChanged();

    }

    private void initialization() {
        toolbar_Name= (TextView)findViewById(R.id.toolbar_name);
        // onResume sets the same title again whenever the screen returns to the foreground.
        toolbar_Name.setText("Messaging");
        backBtn = (ImageView) findViewById(R.id.base_activity_back);
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        dialogsUtils = new DialogsUtils();
        dialogsUtils2 = new DialogsUtils();
        hideListLayout = (LinearLayout) findViewById(R.id.hide_list);
        messagingList = (RecyclerView) findViewById(R.id.messaging_list);
        noData = (TextView) findViewById(R.id.hide_messaging_list_text);
    }

    @Override
    protected void onResume() {
        super.onResume();
        toolbar_Name.setText("Messaging");

    }

    private void selectBack() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backActivity();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backActivity();
    }

    /**
     * Opens the dashboard and finishes, so back from there does not return here.
     */
    private void backActivity() {
        Intent intent = new Intent(MessagingActivity.this, DashboardsActivity.class);
        startActivity(intent);
        finish();
    }

}
