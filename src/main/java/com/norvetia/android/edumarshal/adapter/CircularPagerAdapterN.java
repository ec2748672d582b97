/*
 * Supplies ViewPager2 pages with circulars at position 0 and notices at position 1, and also keeps
 * a reference to the latest fragment created for each of the two tabs.
 */
package com.norvetia.android.edumarshal.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.norvetia.android.edumarshal.fragments.CircularsFragment;
import com.norvetia.android.edumarshal.fragments.NoticeFragment;

public class CircularPagerAdapterN extends FragmentStateAdapter {
    private int totalTabs;

    /**
     * Overwritten each time createFragment builds that tab, so each field holds the most recent
     * instance created for its position.
     */
    CircularsFragment circularsFragment;
    NoticeFragment noticeFragment;

    public CircularPagerAdapterN(@NonNull FragmentActivity fragmentActivity, int totalTabs) {
        super(fragmentActivity);
        this.totalTabs = totalTabs;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 0:
                circularsFragment =  new CircularsFragment();
                return circularsFragment;
            case 1:
                noticeFragment = new NoticeFragment();
                return noticeFragment;
        }
        // Any position other than 0 or 1 ends up here, so a totalTabs above 2 makes the pager fail
        // once it asks for the third page.
        throw new IllegalStateException("Invalid tab position");
    }

    @Override
    public int getItemCount() {
        return totalTabs;
    }
}
