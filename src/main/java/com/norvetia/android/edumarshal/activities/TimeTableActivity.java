/*
 * Turns a timetable JSON string passed in the launching intent into per-day lists of subject,
 * teacher, substitute teacher and break flag, plus one shared list of period numbers and start and
 * end times. It then shows one tab per day in a ViewPager backed by PageAdapter, opened on today's
 * weekday. onCreate reads the extras and binds the views before prepareData runs, since
 * prepareData adds tabs to tabLayout. If prepareData or setTapLayout throws a JSONException, the
 * rest of setup is skipped after the stack trace is logged. Tabs and pager are kept in step in
 * both directions.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.adapter.PageAdapter;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeTableActivity extends BaseClassActivity {
    ListView listView;
    TextView toolbarName;
    TabLayout tabLayout;
    PageAdapter adapter;
    String timeSheetName,timeSheetDetail;
    /**
     * Per-day lists rebuilt on each pass of the day loop; the periods and time lists hold one
     * entry per period for the whole timetable.
     */
    ArrayList<String> eventList,eventListTeacher,eventListRepTeacher,periodList,startTimeList,endTimeList,hasbreak;
    /**
     * Outer index is the day in "days" order, which is also the tab order; inner index is the
     * entry in that day's "periodDetails" order.
     */
    ArrayList<ArrayList<String>>eventListAll,eventListAllTeacher,eventListAllRepTeacher,hasbreakAll;
    int position;
    Boolean isBreak;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timetable_activity);
        Intent intent=getIntent();
        if(intent.hasExtra("timeSheetName")){
            timeSheetName=intent.getStringExtra("timeSheetName");
        }
        if(intent.hasExtra("timeSheetDetail")){
            timeSheetDetail=intent.getStringExtra("timeSheetDetail");
        }
        initializationUi();
        try {
            prepareData();
            setTapLayout();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void prepareData() throws JSONException {
        JSONObject timetableObject=new JSONObject(timeSheetDetail);
        JSONArray daysList=timetableObject.getJSONArray("days");
        JSONArray periodsList=timetableObject.getJSONArray("periods");
        eventListAll=new ArrayList<>();
        eventListAllTeacher=new ArrayList<>();
        eventListAllRepTeacher=new ArrayList<>();
        hasbreakAll=new ArrayList<>();
        // One tab is added per day in the same order the day lists are appended, so tab i and
        // eventListAll.get(i) describe the same day.
        for(int i=0;i<daysList.length();i++){
            JSONObject object=daysList.getJSONObject(i);
            String timeTableName=object.getString("name");
            tabLayout.addTab(tabLayout.newTab().setText(timeTableName));
            eventList=new ArrayList<>();
            eventListTeacher=new ArrayList<>();
            eventListRepTeacher=new ArrayList<>();
            hasbreak=new ArrayList<>();
            JSONArray periodDetails=object.getJSONArray("periodDetails");
            for(int j=0;j<periodDetails.length();j++) {
                JSONObject subjectObject=periodDetails.getJSONObject(j);
                // Defaults used when fields are absent or null: "-" for subject and teacher,
                // "N.A." for the substitute, and the break flag kept as the string "false".
                String subject="-",teacherName="-",repTeacher="N.A.",breakValue="false";
                if(subjectObject.has("subjectDetail")){
                    if(!subjectObject.isNull("subjectDetail")){
                        JSONObject object1=subjectObject.getJSONObject("subjectDetail");
                        if(!object1.isNull("name")){
                            subject=object1.getString("name");
                            // An empty name or the literal text "null" is shown as "-", the same
                            // as a missing subject.
                            if(subject.equals("")||subject.equals("null")){
                                subject="-";
                            }
                        }
                    }
                }
                if(subjectObject.has("periodBreak")) {
                    // optBoolean gives false when the value is missing or is neither a boolean nor
                    // a "true"/"false" string, so only a true value marks the period as a break.
                    isBreak = subjectObject.optBoolean("periodBreak");
                    if(isBreak.equals(true)){
                        breakValue="true";
                    }
                }
                if((subjectObject.has("teacherDetail"))&&(!subjectObject.isNull("teacherDetail"))){
                    JSONObject teacherObject=subjectObject.getJSONObject("teacherDetail");

                    // A missing part defaults to "null", as does a JSON null, so both are treated
                    // alike. For example, first "F", missing middle and last "L" gives "F L".
                    String teacherNameJson=teacherObject.optString("firstName","null");
                    String middleName=teacherObject.optString("middleName","null");
                    String lastName=teacherObject.optString("lastName","null");
                    if(teacherNameJson.equals("null")&&middleName.equals("null")&&lastName.equals("null"))teacherName="-";
                    else if (middleName.equals("null")&&lastName.equals("null")) teacherName=teacherNameJson;
                    else if(middleName.equals("null")) teacherName=teacherNameJson+" "+lastName;
                    else if (lastName.equals("null")) teacherName=teacherNameJson+" "+middleName;
                    else teacherName=teacherNameJson+" "+middleName+" "+lastName;

                }if(subjectObject.has("hasArrangment")){
                    // Only when hasArrangment is true and arrangmentDetail is an object does the
                    // substitute's first name replace "N.A."; a missing firstName keeps "N.A.".
                    Boolean repTeacherJson=subjectObject.optBoolean("hasArrangment");

                    if(repTeacherJson.equals(true)){
                        JSONObject teacherNameJson=subjectObject.optJSONObject("arrangmentDetail");
                        if(teacherNameJson!=null) repTeacher=teacherNameJson.optString("firstName",repTeacher);
                    }

                }
                // All four lists grow together, so index j refers to the same period entry in
                // each.
                eventList.add(subject);
                eventListRepTeacher.add(repTeacher);
                eventListTeacher.add(teacherName);
                hasbreak.add(breakValue);

            }
            eventListAll.add(eventList);
            eventListAllTeacher.add(eventListTeacher);
            eventListAllRepTeacher.add(eventListRepTeacher);
            hasbreakAll.add(hasbreak);
        }
        periodList=new ArrayList<>();
        startTimeList=new ArrayList<>();
        endTimeList=new ArrayList<>();
        // Period numbers and times are read once for the whole timetable, not per day.
        for(int p=0;p<periodsList.length();p++){
            JSONObject periodObject=periodsList.getJSONObject(p);
            String periodNumber=periodObject.getString("periodNumber");
            String sh=periodObject.getString("starthTime");
            String sm=periodObject.getString("startmTime");
            // Hour and minute strings are joined as given, with no zero padding. For example,
            // starthTime "9" and startmTime "5" give "9:5".
            String sTime=sh+":"+sm;
            String eh=periodObject.getString("endhTime");
            String em=periodObject.getString("endmTime");
            String eTime=eh+":"+em;
            periodList.add(periodNumber);
            startTimeList.add(sTime);
            endTimeList.add(eTime);
        }
    }
    private void setTapLayout() {
        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        Calendar c = Calendar.getInstance();
        int dayOfTheWeek = c.get(Calendar.DAY_OF_WEEK);

        // Maps Calendar.SUNDAY through SATURDAY to pages 0 through 6, so the first day in "days"
        // is taken to be Sunday.
        switch (dayOfTheWeek) {
            case Calendar.SUNDAY:
                position=0;
                break;
            case Calendar.MONDAY:
                position=1;
                break;
            case Calendar.TUESDAY:
                position=2;
                break;
            case Calendar.WEDNESDAY:
                position=3;
                break;
            case Calendar.THURSDAY:
                position=4;
                break;
            case Calendar.FRIDAY:
                position=5;
                break;
            case Calendar.SATURDAY:
                position=6;
                break;
        }

         // The tab count is passed as the page count, so there is one page per day parsed;
         // position tells the adapter which page is today.
         adapter = new
                PageAdapter(getSupportFragmentManager(),tabLayout.getTabCount(),
                eventListAll,eventListAllTeacher,eventListAllRepTeacher,periodList,hasbreakAll,position,startTimeList,endTimeList);

        viewPager.setAdapter(adapter);
        // Keeps the highlighted tab in step when the user swipes between pages.
        TabLayout.TabLayoutOnPageChangeListener tabLayoutOnPageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(tabLayoutOnPageChangeListener);
        viewPager.setCurrentItem(position);
        // The reverse direction: tapping a tab moves the pager to that page.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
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
    private void initializationUi() {
        toolbarName=(TextView)findViewById(R.id.toolbar_name);
        toolbarName.setText(timeSheetName);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        listView=(ListView)findViewById(R.id.timetable_listview);

    }
    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the timetable name, the same text set in initializationUi, whenever the
        // activity returns to the foreground.
        toolbarName.setText(timeSheetName);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem changePassword=(MenuItem)menu.findItem(R.id.action_change_password);
        // As in the SMS screen, the "*" is drawn as the icon by the ImageSpan over [0,1), and the
        // spaces pad the label.
        SpannableStringBuilder builderPassword = new SpannableStringBuilder("*     Change Password");
        builderPassword.setSpan(new ImageSpan(this, R.drawable.change_password), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        changePassword.setTitle(builderPassword);

        MenuItem logout=(MenuItem)menu.findItem(R.id.action_logout);
        SpannableStringBuilder builder = new SpannableStringBuilder("*     Logout");
        builder.setSpan(new ImageSpan(this, R.drawable.logout_icon), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        logout.setTitle(builder);
        return true;

    }
}
