/*
 * Supplies the pages of the library tab bar: position 0 is the issued-books page and position 1
 * the e-book page, each built fresh by getItem.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.norvetia.android.edumarshal.fragments.EBookFragment;
import com.norvetia.android.edumarshal.fragments.IssuedBooksFragment;

public class StudentLibraryTabBarAdapter extends FragmentPagerAdapter {
    Context mContext;
    int totalTabs;

    public StudentLibraryTabBarAdapter(Context context, FragmentManager fm, int totalTabs) {
        super(fm);
        mContext = context;
        this.totalTabs = totalTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new IssuedBooksFragment();
            case 1:
                return new EBookFragment();
            default:
                // Any other position gets no fragment.
                return null;
        }
    }

    /**
     * The page count is the totalTabs passed to the constructor, while getItem builds pages only
     * for positions 0 and 1.
     */
    @Override
    public int getCount() {
        return totalTabs;
    }
}
