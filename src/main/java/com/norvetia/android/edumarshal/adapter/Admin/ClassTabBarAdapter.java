package com.norvetia.android.edumarshal.adapter.Admin;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.norvetia.android.edumarshal.fragments.Admin.AddClassFragment;
import com.norvetia.android.edumarshal.fragments.Admin.PromoteFragment;

public class ClassTabBarAdapter extends FragmentPagerAdapter {
	Context mContext;
	int totalTabs;
	
	public ClassTabBarAdapter(Context c, FragmentManager fm, int totalTab) {
		super(fm);
		mContext = c;
		totalTabs = totalTab;
	}
	
	// We are creating the fragment for the tab at the given position
	@Override
	public Fragment getItem(int position) {
		switch (position) {
			case 0:
				//return the fragment for adding a new class;
				return new AddClassFragment();
			case 1:
				//return the fragment for promoting the class;
				return new PromoteFragment();
			default:
				return null;
		}
	}
	
	@Override
	public int getCount() {
		return totalTabs;
	}
}
