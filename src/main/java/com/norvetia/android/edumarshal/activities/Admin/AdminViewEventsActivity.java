/*
 * Lists the organisation's events, loaded once from the server when the screen opens. onCreate
 * wires the views and, only when the network is available, shows a progress dialog and calls
 * getEventsDetails. That method sends an authenticated GET through the shared Volley queue.
 * receiveEvents parses the reply into EventsArray, and a new adapter over that list is attached to
 * the RecyclerView. The floating button opens the add-event screen, and both the toolbar back
 * button and system back return to the admin dashboard.
 */
package com.norvetia.android.edumarshal.activities.Admin;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norvetia.android.edumarshal.Interface.IAdminEvents;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.BaseClassActivity;
import com.norvetia.android.edumarshal.activities.DashboardActivityAdmin;
import com.norvetia.android.edumarshal.adapter.Admin.AdminEventRecyclerAdapter;
import com.norvetia.android.edumarshal.model.EventsModel;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdminViewEventsActivity extends BaseClassActivity implements IAdminEvents {

    private RecyclerView event_list_rv;
    private FloatingActionButton add_event_fb;
    private AdminEventRecyclerAdapter mAdapter;
    /**
     * Rows handed to the adapter. receiveEvents only appends to this list, so every successful
     * call to getEventsDetails adds to the entries already held.
     */
    private ArrayList<EventsModel> EventsArray = new ArrayList<>();
    private DialogsUtils dialogsUtils;
    private ImageView backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_view_events_activity);

        initialization();

        // With no network, nothing is requested and no dialog is shown, so the list stays empty
        // with no message.
        if (Utils.isNetWorkAvailable(AdminViewEventsActivity.this)) {
            dialogsUtils.showProgressDialogs(AdminViewEventsActivity.this, "Please Wait");
            getEventsDetails();
        }

        setToolBarTitleText("Events");
    }

    private void initialization() {
        event_list_rv = findViewById(R.id.event_list_rv);
        add_event_fb = findViewById(R.id.add_event_fb);
        dialogsUtils = new DialogsUtils();

        add_event_fb.setOnClickListener(view -> startActivity(new Intent(AdminViewEventsActivity.this, AdminAddEventsActivity.class)));

        backBtn = findViewById(R.id.base_activity_back);
        backBtn.setOnClickListener(view -> {
            startActivity(new Intent(AdminViewEventsActivity.this, DashboardActivityAdmin.class));
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen, and the dashboard is then started explicitly
        // so that back always leads to it.
        super.onBackPressed();
        startActivity(new Intent(AdminViewEventsActivity.this, DashboardActivityAdmin.class));
        finish();
    }

    /**
     * Builds and queues the events request and returns the shared queue. Results arrive later on
     * the main thread through the two listeners below.
     */
    public RequestQueue getEventsDetails() {

        // The organisation is the context id kept in app preferences; for example, id 12 gives
        // base_url + "Event?orgId=12".
        String url = Constants.base_url + "Event?orgId=" + AppPreferenceHandler.getContextId(AdminViewEventsActivity.this);
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(AdminViewEventsActivity.this).getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {

            // Dismissed before parsing so the dialog closes even when receiveEvents throws on a
            // malformed body.
            dialogsUtils.dismissProgressDialog();

            try {

                receiveEvents(response);

                // An empty result hides the list and shows a toast, but an adapter is still
                // attached below.
                event_list_rv.setVisibility(EventsArray.size() > 0 ? View.VISIBLE : View.GONE);

                if (EventsArray.size() == 0)
                    Toast.makeText(AdminViewEventsActivity.this, "No Events found", Toast.LENGTH_LONG).show();

                // The activity is passed for both of the first two arguments: as the Context, and
                // as the IAdminEvents it implements.
                mAdapter = new AdminEventRecyclerAdapter(AdminViewEventsActivity.this, AdminViewEventsActivity.this,
                        EventsArray);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(AdminViewEventsActivity.this);
                event_list_rv.setLayoutManager(mLayoutManager);
                event_list_rv.setItemAnimator(new DefaultItemAnimator());
                event_list_rv.setAdapter(mAdapter);

            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.d("response", response);

        }, error -> {

            Log.e("error", error.toString());

            dialogsUtils.dismissProgressDialog();

            Toast.makeText(this, R.string.api_error, Toast.LENGTH_SHORT).show();

        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminViewEventsActivity.this);
            }
        };

        // Volley retry policy: a 100 s first timeout and up to 3 retries, each adding twice the
        // current timeout, so the attempts wait 100 s, 300 s, 900 s and 2700 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3,
                2f));
        requestQueue.add(stringRequest);
        return requestQueue;

    }

    /**
     * Turns the JSON array body into EventsModel rows. A body that is not an array, or an element
     * that is not an object, throws to the caller's catch, and any rows added before that stay in
     * EventsArray.
     */
    private void receiveEvents(String response) throws Exception {
        JSONArray jsonArray = new JSONArray(response);

        if (jsonArray.length() != 0) {

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String title = "-";
                String startDateString = "-";
                String endDateString = "-";
                int eventId = 0;

                // Each text field falls back to "-" when its key is absent. A JSON null reads back
                // as the string "null" and, like an empty value, ends up as an empty string.
                if (jsonObject.has("title")) {
                    title = jsonObject.getString("title");

                    if (title.equals(""))
                        title = "";
                    if (title.equals("null"))
                        title = "";
                }

                if (jsonObject.has("startDateString")) {
                    startDateString = jsonObject.getString("startDateString");

                    if (startDateString.equals(""))
                        startDateString = "";
                    if (startDateString.equals("null"))
                        startDateString = "";
                }

                if (jsonObject.has("endDateString")) {
                    endDateString = jsonObject.getString("endDateString");

                    if (endDateString.equals(""))
                        endDateString = "";
                    if (endDateString.equals("null"))
                        endDateString = "";
                }

                // A missing eventId leaves 0. A non-numeric one makes getInt throw, which stops
                // parsing of the remaining elements.
                if (jsonObject.has("eventId"))
                    eventId = jsonObject.getInt("eventId");

                EventsModel eventsModel = new EventsModel();

                // The labels are stored as part of the text; for example,
                // {"title":null,"eventId":7} becomes "Title: ", "Start Date: -", "End Date: -"
                // with id 7.
                eventsModel.setEventTitle("Title: " + title);
                eventsModel.setStartDate("Start Date: " + startDateString);
                eventsModel.setEndDate("End Date: " + endDateString);
                eventsModel.setId(eventId);

                EventsArray.add(eventsModel);
            }

        }
    }
}
