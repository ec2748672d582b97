package com.norvetia.android.edumarshal.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.norvetia.android.edumarshal.fragments.DateWiseSmsFragment;
import com.norvetia.android.edumarshal.fragments.EmployeeSmsFragment;
import com.norvetia.android.edumarshal.fragments.StudentSmsFragment;

public class SMSHistoryTabBarAdapter extends FragmentPagerAdapter {

    Context mContext;
    int totalTabs;

    public SMSHistoryTabBarAdapter(Context context, FragmentManager fm, int totalTabs) {
        super(fm);
        mContext = context;
        this.totalTabs = totalTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new StudentSmsFragment();
            case 1:
                return new EmployeeSmsFragment();
            case 2:
                return new DateWiseSmsFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return totalTabs;
    }
}
