package com.norvetia.android.edumarshal.adapter.Admin;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.norvetia.android.edumarshal.fragments.Admin.STContactFragment;
import com.norvetia.android.edumarshal.fragments.Admin.STEducationalFragment;
import com.norvetia.android.edumarshal.fragments.Admin.STGuardianFragment;
import com.norvetia.android.edumarshal.fragments.Admin.STParentFragment;
import com.norvetia.android.edumarshal.fragments.Admin.STPersonalFragment;
import com.norvetia.android.edumarshal.fragments.Admin.STTransportFragment;

public class AddStudentsTabBarAdapter extends FragmentPagerAdapter {

    int totalTabs;
    Context mContext;

    public AddStudentsTabBarAdapter(Context context, @NonNull FragmentManager fm, int totalTabs) {
        super(fm);
        this.mContext = context;
        this.totalTabs = totalTabs;
    }

    // pages in the order of the tabs: Personal, Contact, Parent, Educational, Transport, Guardian
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new STPersonalFragment();
            case 1:
                return new STContactFragment();
            case 2:
                return new STParentFragment();
            case 3:
                return new STEducationalFragment();
            case 4:
                return new STTransportFragment();
            case 5:
                return new STGuardianFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return totalTabs;
    }
}
