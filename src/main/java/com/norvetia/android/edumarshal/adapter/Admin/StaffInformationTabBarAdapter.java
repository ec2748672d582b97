/*
 * Supplies the pages of a staff information pager. Page 0 is a GeneralDetailsFragment and page 1
 * is an AddressDetailsFragment, each created new when the pager asks for it.
 */
package com.norvetia.android.edumarshal.adapter.Admin;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.norvetia.android.edumarshal.fragments.Admin.AddressDetailsFragment;
import com.norvetia.android.edumarshal.fragments.Admin.GeneralDetailsFragment;

public class StaffInformationTabBarAdapter extends FragmentPagerAdapter {

    /**
     * The page count comes from the caller. Only positions 0 and 1 have fragments, so a count
     * above 2 leaves the later pages with null.
     */
    int totalTabs;
    Context mContext;

    public StaffInformationTabBarAdapter(Context context, @NonNull FragmentManager fm, int totalTabs) {
        super(fm);
        this.mContext = context;
        this.totalTabs = totalTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                GeneralDetailsFragment generalDetailsFragment = new GeneralDetailsFragment();
                return generalDetailsFragment;
            case 1:
                AddressDetailsFragment addressDetailsFragment = new AddressDetailsFragment();
                return addressDetailsFragment;
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return totalTabs;
    }
}
