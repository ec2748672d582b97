package com.norvetia.android.edumarshal.activities;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.adapter.GatePassTabBarAdapter;

public class GatePassActivity extends BaseClassActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gate_pass);
        if (getIntent().hasExtra("toolbarText")) {
            setToolBarTitleText(getIntent().getStringExtra("toolbarText"));
        }
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        ViewPager viewPager = findViewById(R.id.viewPager);
        tabLayout.addTab(tabLayout.newTab().setText("Teachers Gate Pass"));
        tabLayout.addTab(tabLayout.newTab().setText("Students Gate Pass"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewPager.setAdapter(new GatePassTabBarAdapter(this, getSupportFragmentManager(), tabLayout.getTabCount()));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }
}
