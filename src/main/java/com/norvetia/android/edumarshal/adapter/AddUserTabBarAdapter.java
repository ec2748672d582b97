/*
 * Supplies the pages of a tabbed screen: position 0 gives an AdminFragment, 1 a TeacherFragment
 * and 2 a ManagerFragment. The page count is the totalTabs value from the caller, so it must be at
 * most three.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.norvetia.android.edumarshal.fragments.AdminFragment;
import com.norvetia.android.edumarshal.fragments.ManagerFragment;
import com.norvetia.android.edumarshal.fragments.TeacherFragment;
import com.norvetia.android.edumarshal.model.ModelList;

import java.util.ArrayList;

public class AddUserTabBarAdapter extends FragmentPagerAdapter {
    Context mContext;
    int totalTabs;
    ArrayList<ModelList> mModelList;

    public AddUserTabBarAdapter(Context context, FragmentManager fm, int totalTabs, ArrayList<ModelList> modelList) {
        super(fm);
        this.mContext = context;
        this.totalTabs = totalTabs;
        this.mModelList = modelList;
    }

    @Override
    public Fragment getItem(int position) {
        // this is for fragment tabs
        switch (position) {
            case 0:
                return new AdminFragment();
            case 1:
                return new TeacherFragment();
            case 2:
                return new ManagerFragment();
            // Positions from 3 up return null, so getCount must stay at or below three.
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // this is for total tab counts
        return totalTabs;
    }
}
