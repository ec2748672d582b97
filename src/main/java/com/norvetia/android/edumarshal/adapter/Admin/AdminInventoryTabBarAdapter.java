/*
 * Supplies the pages of the inventory tab bar to a FragmentPagerAdapter. The number of pages is
 * whatever the caller passes as totalTabs, and a new IndentsFragment is created for page 0.
 */
package com.norvetia.android.edumarshal.adapter.Admin;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.norvetia.android.edumarshal.fragments.Admin.IndentsFragment;

public class AdminInventoryTabBarAdapter extends FragmentPagerAdapter {

    Context mContext;
    int totalTabs;

    public AdminInventoryTabBarAdapter(Context context, FragmentManager fm, int totalTabs) {
        super(fm);
        mContext = context;
        this.totalTabs = totalTabs;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Only position 0 has a page here; every other position returns null.
        switch (position){
            case 0:
                return new IndentsFragment();
        }
        return null;
    }

    @Override
    public int getCount() {
        return totalTabs;
    }
}
