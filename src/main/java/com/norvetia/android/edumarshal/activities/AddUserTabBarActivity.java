/*
 * Lets the user pick message recipients from admin, management, principal and teacher groups and
 * send them one typed message. On creation it builds two tabs. When online, it fetches the
 * recipient groups with a GET, parses them into three lists and hands the admin list to the tab
 * adapter that fills the pager. Each model object carries its own selection state. Pressing send
 * gathers every selected entry into parallel name and id lists, checks that a recipient and some
 * text exist, and POSTs the message as JSON. A successful send or a back action opens the
 * communication screen and closes this one.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.tabs.TabLayout;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.AddUserTabBarAdapter;
import com.norvetia.android.edumarshal.model.ManagerModelList;
import com.norvetia.android.edumarshal.model.ModelList;
import com.norvetia.android.edumarshal.model.PrincipalModelList;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddUserTabBarActivity extends BaseClassActivity {
    /**
     * Admin entries. A successful load replaces this field with a new list, so a reference taken
     * earlier still points at the old one.
     */
    private ArrayList<ModelList> mModelList=new ArrayList<ModelList>();
    /**
     * Principal entries followed by teacher entries, both parsed as the same model type.
     */
    private ArrayList<PrincipalModelList> principalModelLists=new ArrayList<>();
    /**
     * Management entries, filled from the managementList array of the response.
     */
    private ArrayList<ManagerModelList> managerModelLists=new ArrayList<>();

    InternetDetector cd;
    Boolean isInternetPresent = false;
    String partUrl;
    Url apiUrl;
    TabLayout tabLayout;
    ViewPager viewPager;
    AddUserTabBarAdapter addUserTabBarAdapter;
    DialogsUtils dialogsUtils;
    DialogsUtils dialogsUtils2;
    TextView sendMessage;
    ImageView backBtn;
    Button doneBtn;
    EditText messageEt;
    /**
     * Names and ids of the selected users, kept index-aligned: position i in both lists refers to
     * the same user. Both are rebuilt from scratch on each Done or Send press.
     */
    private ArrayList<String> updatedList;
    private ArrayList<String> updatedIdList;
    TextView toolbar_Name;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user_tab_bar);
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        dialogsUtils=new DialogsUtils();
        dialogsUtils2=new DialogsUtils();

        // Views must be bound before the tabs are added and before the listeners below are
        // attached, or those calls would hit null fields.
        initialization();
        addTabLayout();
        // The progress dialog is shown only when a request is actually sent, and every response
        // path of getUserList dismisses it.
        isInternetPresent = cd.isConnectingToInternet();
        if(isInternetPresent) {
            dialogsUtils.showProgressDialogs(AddUserTabBarActivity.this,"Loading Details....");
            getUserList();
        }else{
            Toast.makeText(this, R.string.internet_error,
                    Toast.LENGTH_SHORT).show();
        }

        // Gathers the current selections into updatedList and updatedIdList in the same group
        // order as checkUpdateList, and logs each selected first name.
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updatedList=new ArrayList<>();
                updatedIdList=new ArrayList<>();
                for(int i=0;i<mModelList.size();i++){
                    if(mModelList.get(i).isSelected()){
                        String str=mModelList.get(i).getFirstName();
                        updatedList.add(mModelList.get(i).getFirstName());
                        updatedIdList.add(mModelList.get(i).getUserId());
                        Log.d("str",str);
                    }
                }
                for(int i=0;i<principalModelLists.size();i++){
                    if(principalModelLists.get(i).isSelected()){
                        String str=principalModelLists.get(i).getFirstName();
                        updatedList.add(principalModelLists.get(i).getFirstName());
                        updatedIdList.add(principalModelLists.get(i).getUserId());
                        Log.d("str",str);
                    }
                }
                for(int i=0;i<managerModelLists.size();i++){
                    if(managerModelLists.get(i).isSelected()){
                        String str=managerModelLists.get(i).getFirstName();
                        updatedList.add(managerModelLists.get(i).getFirstName());
                        updatedIdList.add(managerModelLists.get(i).getUserId());
                        Log.d("str",str);
                    }
                }
            }
        });


       // These run after initialization, so the listeners they set replace the ones initialization
       // attached with the activity as handler.
       selectSendAction();
       selectBack();
    }

    private void selectBack(){
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backIntent();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The default handling finishes this activity, and backIntent then also opens the
        // communication screen, so back lands there rather than on whichever screen started this
        // one.
        super.onBackPressed();
        backIntent();
    }

    /**
     * Starts CommunicationActivity and finishes this one, so this screen does not stay on the back
     * stack.
     */
    private void backIntent(){
        Intent backIntent=new Intent(AddUserTabBarActivity.this, CommunicationActivity.class);
        startActivity(backIntent);
        finish();
    }

    private void selectSendAction() {
        sendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message=messageEt.getText().toString();
                // Selections are recomputed when Send is pressed, so sending does not depend on
                // Done having been pressed first.
                checkUpdateList();
                // The two lists always grow together, so they are empty together; this branch
                // means nothing is selected in any group.
                if(updatedIdList.isEmpty()&&updatedList.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please select user", Toast.LENGTH_SHORT).show();
                }else if(message.equals("")){
                    Toast.makeText(getApplicationContext(),"Please type message",Toast.LENGTH_SHORT).show();
                } else {
                    sentCompose(message,updatedIdList,updatedList);
                }
            }
        });
    }

    /**
     * Walks admins, then principals and teachers, then managers, adding each selected entry's
     * first name and user id to fresh lists. For example, admin A and manager M selected give
     * names [A, M], with their ids at the same positions.
     */
    private void checkUpdateList(){
        updatedList=new ArrayList<>();
        updatedIdList=new ArrayList<>();
        for(int i=0;i<mModelList.size();i++){
            if(mModelList.get(i).isSelected()){
                String str=mModelList.get(i).getFirstName();
                updatedList.add(mModelList.get(i).getFirstName());
                updatedIdList.add(mModelList.get(i).getUserId());
                Log.d("str",str);
            }
        }
        for(int i=0;i<principalModelLists.size();i++){
            if(principalModelLists.get(i).isSelected()){
                String str=principalModelLists.get(i).getFirstName();
                updatedList.add(principalModelLists.get(i).getFirstName());
                updatedIdList.add(principalModelLists.get(i).getUserId());
                Log.d("str",str);
            }
        }
        for(int i=0;i<managerModelLists.size();i++){
            if(managerModelLists.get(i).isSelected()){
                String str=managerModelLists.get(i).getFirstName();
                updatedList.add(managerModelLists.get(i).getFirstName());
                updatedIdList.add(managerModelLists.get(i).getUserId());
                Log.d("str",str);
            }
        }
    }

    /**
     * Posts the message to the MailMessage endpoint. The id list's toString form has its brackets
     * stripped, so ids [12, 7] become the string "12, 7", which is sent as toIds next to body. On
     * success it opens the communication screen, closes this one and shows a Sent toast. On
     * failure it only shows the API error toast and leaves the typed message in place.
     */
    private RequestQueue sentCompose(String msg,ArrayList<String> idArray,ArrayList<String> nameArray){
        String url= partUrl+"MailMessage";
        RequestQueue queue= SingletonRequestQueue.getInstance(this).getRequestQueue();
        String yourIdValue = idArray.toString().replaceAll("[\\[\\]]", "");
        Log.d("abc",yourIdValue);
        JSONObject object=new JSONObject();
        try {
            object.put("body",msg);
            object.put("toIds",yourIdValue);
            Log.d("object",object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringRequest stringRequest=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                    Intent intent=new Intent(AddUserTabBarActivity.this,CommunicationActivity.class);
                    startActivity(intent);
                    finish();
                    Log.d("response", String.valueOf(response));
                    Toast.makeText(AddUserTabBarActivity.this,"Sent",Toast.LENGTH_SHORT).show();
                }},new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(AddUserTabBarActivity.this,R.string.api_error,Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // The JSON text is sent as UTF-8 bytes, matching the charset declared in
                    // getBodyContentType.
                    return object.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    uee.printStackTrace();
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders()  {
                // Headers come from Utils.getStringHeaders, a different helper from the
                // Utils.getHeaders used by getUserList.
                Map<String ,String> headers=Utils.getStringHeaders(AddUserTabBarActivity.this);
                return headers;
            }
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

        };
        // A 100-second timeout with zero retries, so Volley never posts a slow send a second time;
        // the backoff multiplier has no effect without retries.
        DefaultRetryPolicy policy=new DefaultRetryPolicy(100000,0,2);
        stringRequest.setRetryPolicy(policy);
        queue.add(stringRequest);

        return queue;
    }

    /**
     * Fetches the recipient groups from EmployeeCategory. A body of "[]" or an empty string counts
     * as no data and only shows a toast. Otherwise the lists are parsed and a new adapter is built
     * from the admin list and the tab count, which is 2 after addTabLayout.
     */
    private RequestQueue getUserList(){
        String url= partUrl+"EmployeeCategory";
        RequestQueue queue= SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest jsonObjectRequest=new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(!response.equals("[]")&&!response.equals("")){
                    try {
                        receiveUserList(response);
                        // Built only after receiveUserList has replaced the lists, so the adapter
                        // gets the new admin list object rather than the earlier one.
                        addUserTabBarAdapter=new AddUserTabBarAdapter(getApplicationContext(),getSupportFragmentManager(),tabLayout.getTabCount(),mModelList);
                        viewPager.setAdapter(addUserTabBarAdapter);
                        Log.d("response", response);
                        dialogsUtils.dismissProgressDialog();
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                        dialogsUtils.dismissProgressDialog();
                    }
                }else {
                    Toast.makeText(AddUserTabBarActivity.this,"Start Conversation",Toast.LENGTH_SHORT).show();
                }
                Log.d("response", response);
                // Runs on every success path, so the dialog also closes when the body was empty.
                dialogsUtils.dismissProgressDialog();
            }},new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error",error.toString());
                Toast.makeText(AddUserTabBarActivity.this,R.string.api_error,Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }){
            @Override
            public Map<String, String> getHeaders()  {
                Map<String ,String> headers=Utils.getHeaders(AddUserTabBarActivity.this);
                return headers;
            }

        };
        // A 100-second timeout with up to three retries. In Volley the timeout grows by timeout
        // times the multiplier of 2 on each retry: 100 s, then 300 s, 900 s and 2700 s.
        DefaultRetryPolicy policy=new DefaultRetryPolicy(100000,3,2);
        jsonObjectRequest.setRetryPolicy(policy);
        queue.add(jsonObjectRequest);

        return queue;
    }

    /**
     * Expects one JSON object holding adminList, managementList, principalList and teacherList
     * arrays. All four must be present, or getJSONArray throws before any list is filled. New
     * lists are created first, so data from an earlier load is dropped.
     */
    private void receiveUserList(String response) throws JSONException, ParseException {
        mModelList=new ArrayList<ModelList>();
        principalModelLists=new ArrayList<>();
        managerModelLists=new ArrayList<>();
        JSONObject object=new JSONObject(response);
        JSONArray adminJsonArray=object.getJSONArray("adminList");
        JSONArray managementJsonArray=object.getJSONArray("managementList");
        JSONArray principalJsonArray=object.getJSONArray("principalList");
        JSONArray teachersJsonArray=object.getJSONArray("teacherList");
        if(adminJsonArray.length()!=0){
            ObjectMapper mapper = new ObjectMapper();
            // Unknown fields in each item are ignored instead of failing the parse, so only the
            // fields the model maps are read.
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            for(int i=0;i<adminJsonArray.length();i++){
                try {
                    ModelList model = mapper.readValue(adminJsonArray.getString(i), ModelList.class);
                    mModelList.add(model);
                    Log.d("mModelList", String.valueOf(mModelList));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if(managementJsonArray.length()!=0){
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            for(int i=0;i<managementJsonArray.length();i++){
                try {
                    ManagerModelList model = mapper.readValue(managementJsonArray.getString(i), ManagerModelList.class);
                    managerModelLists.add(model);
                    Log.d("mModelList", String.valueOf(managerModelLists));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if(principalJsonArray.length()!=0){
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            for(int i=0;i<principalJsonArray.length();i++){
                try {
                    PrincipalModelList model = mapper.readValue(principalJsonArray.getString(i), PrincipalModelList.class);
                    principalModelLists.add(model);
                    Log.d("mModelList", String.valueOf(principalModelLists));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if(teachersJsonArray.length()!=0){
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            for(int i=0;i<teachersJsonArray.length();i++){
                try {
                    // Teachers are read as PrincipalModelList and appended after the principals in
                    // the same list, so their selections are collected with the principal group.
                    PrincipalModelList model = mapper.readValue(teachersJsonArray.getString(i), PrincipalModelList.class);
                    principalModelLists.add(model);
                    Log.d("mModelList", String.valueOf(principalModelLists));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Adds two tabs, which fixes the adapter's tab count at 2. The pager listener moves the tab
     * indicator on a swipe and the tab listener moves the pager on a tap, keeping both in step.
     */
    private void addTabLayout(){
        tabLayout.addTab(tabLayout.newTab().setText("Admin"));
        tabLayout.addTab(tabLayout.newTab().setText("Teacher"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Returns the list currently held in the field, so selection flags set on its models are the
     * ones checkUpdateList later reads.
     */
    public ArrayList<ModelList> getmModelList(){
        return mModelList;
    }

    public ArrayList<PrincipalModelList> getPrincipalModelList(){
        return principalModelLists;
    }

    public ArrayList<ManagerModelList> getManagerModelList(){
        return managerModelLists;
    }

    private void initialization(){
        toolbar_Name = (TextView) findViewById(R.id.toolbar_name);
        toolbar_Name.setText("Compose");
        backBtn= (ImageView) findViewById(R.id.base_activity_back);
        backBtn.setOnClickListener(this);
        tabLayout=(TabLayout)findViewById(R.id.tabLayout);
        viewPager=(ViewPager)findViewById(R.id.viewPager);
        doneBtn=(Button)findViewById(R.id.done_btn);
        sendMessage=(TextView)findViewById(R.id.send_message);
        messageEt=(EditText)findViewById(R.id.compose);
        sendMessage.setOnClickListener(this);

    }
}
