/*
 * Supplies the two gate pass tabs to a ViewPager: the teachers' fragment at position 0 and the
 * students' fragment at position 1. A new fragment instance is created whenever the pager asks for
 * a position. The tab count is whatever the caller passes in.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.norvetia.android.edumarshal.fragments.StudentsGatePassFragment;
import com.norvetia.android.edumarshal.fragments.TeachersGatePassFragment;

public class GatePassTabBarAdapter extends FragmentPagerAdapter {

    Context mContext;
    /**
     * Returned as the page count, so it sets how many positions getItem is asked for.
     */
    int totalTabs;

    public GatePassTabBarAdapter(Context context, FragmentManager fm, int totalTabs) {
        super(fm);
        mContext = context;
        this.totalTabs = totalTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0: {
                return new TeachersGatePassFragment();
            }
            case 1: {
                return new StudentsGatePassFragment();
            }
            // Any position other than 0 or 1 gets null, so only a totalTabs of 2 or fewer maps to
            // real fragments.
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return totalTabs;
    }

}
