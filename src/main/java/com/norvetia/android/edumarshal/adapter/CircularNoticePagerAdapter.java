/*
 * Supplies the pages of a ViewPager2 tab screen: circulars at position 0 and notices at position
 * 1, each built as a new fragment whenever the pager asks for it.
 */
package com.norvetia.android.edumarshal.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.norvetia.android.edumarshal.fragments.CircularsFragment;
import com.norvetia.android.edumarshal.fragments.NoticeFragment;

public class CircularNoticePagerAdapter extends FragmentStateAdapter {
    private final int totalTabs;

    public CircularNoticePagerAdapter(@NonNull FragmentActivity fragmentActivity, int totalTabs) {
        super(fragmentActivity);
        this.totalTabs = totalTabs;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 0:
                return new CircularsFragment();
            case 1:
                return new NoticeFragment();
            // totalTabs must not exceed 2; with a count of 3, the pager would ask for position 2
            // and this throws.
            default:
                throw new IllegalArgumentException("Invalid tab position");
        }
    }

    @Override
    public int getItemCount() {
        return totalTabs;
    }
}
