/*
 * Shows SMS history in three tabs (Students, Employee, Date wise) backed by a ViewPager. The page
 * adapter is given the tab count. A page listener and a tab listener keep the two in step in both
 * directions. Both the toolbar back icon and the system back key open
 * DashboardMultiOrganizationActivity and finish this screen. initialization must run first,
 * because it finds the views the other setup steps use.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.adapter.SMSHistoryTabBarAdapter;

public class AdminSMSHistoryActivity extends BaseClassActivity {

    ViewPager viewPager;
    TabLayout tabLayout;
    SMSHistoryTabBarAdapter smsHistoryTabBarAdapter;
    TextView toolbar_Name;
    ImageView backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_sms_history);
        initialization();
        addTabLayout();
        selectBack();
    }

    private void addTabLayout() {

        tabLayout.addTab(tabLayout.newTab().setText("Students"));
        tabLayout.addTab(tabLayout.newTab().setText("Employee"));
        tabLayout.addTab(tabLayout.newTab().setText("Date wise"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Swiping pages updates the selected tab; the tab listener below handles the reverse
        // direction.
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
        // Built after the three tabs are added, so getTabCount() passes 3 to the adapter.
        smsHistoryTabBarAdapter = new SMSHistoryTabBarAdapter(getApplicationContext(), getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(smsHistoryTabBarAdapter);
    }

    private void selectBack() {
        // Replaces the listener set in initialization, since a View keeps only one click listener.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previousActivity();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity, then previousActivity still starts the dashboard, so back
        // leads there rather than to whatever screen lies underneath.
        super.onBackPressed();
        previousActivity();
    }

    private void previousActivity() {
        Intent intent = new Intent(this, DashboardMultiOrganizationActivity.class);
        startActivity(intent);
        // Finishing keeps this screen off the back stack once the dashboard opens.
        finish();
    }

    private void initialization() {

        toolbar_Name = (TextView) findViewById(R.id.toolbar_name);
        toolbar_Name.setText("SMS");
        backBtn = (ImageView) findViewById(R.id.base_activity_back);
        // Overridden by selectBack, which runs after this in onCreate.
        backBtn.setOnClickListener(this);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }
}
