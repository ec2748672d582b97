/*
 * Shows the feedback screen. onCreate sets the layout, then initialization titles the toolbar,
 * builds the API base URL, records connectivity once and binds the list, the placeholder layout
 * and the no-data text. Nothing is requested or loaded into the list here.
 */
package com.norvetia.android.edumarshal.activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.adapter.FeedbackAdapter;
import com.norvetia.android.edumarshal.model.DataModel;

import java.util.ArrayList;

public class FeedbackActivity extends BaseClassActivity {

    Boolean isInternetPresent = false;
    String partUrl;
    TextView toolbar_Name,noData;
    ImageView backBtn;
    Url apiUrl;
    InternetDetector cd;
    /**
     * Static, so every instance of this activity shares the same list reference.
     */
    static ArrayList<DataModel> data;
    DialogsUtils dialogsUtils, dialogsUtils2;
    LinearLayout hideListLayout;
    RecyclerView messageViewerList;
    FeedbackAdapter feedbackAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        initialization();
    }

    private void initialization() {

        toolbar_Name = findViewById(R.id.toolbar_name);
        toolbar_Name.setText("Feedback");
        backBtn = findViewById(R.id.base_activity_back);

        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();

        cd = new InternetDetector(getApplicationContext());
        // Connectivity is sampled once at creation and is not refreshed later.
        isInternetPresent = cd.isConnectingToInternet();
        dialogsUtils = new DialogsUtils();
        dialogsUtils2 = new DialogsUtils();

        hideListLayout =  findViewById(R.id.hide_list);
        messageViewerList = findViewById(R.id.message_viewer_list);
        noData = findViewById(R.id.hide_messaging_list_text);
    }
}
