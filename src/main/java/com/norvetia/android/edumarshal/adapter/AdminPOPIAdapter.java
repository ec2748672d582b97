/*
 * Supplies the pages of a fragment pager: position 0 creates a PurchaseOrderFragment, and position
 * 1 creates a PerformaInvoiceFragment.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.norvetia.android.edumarshal.fragments.PerformaInvoiceFragment;
import com.norvetia.android.edumarshal.fragments.PurchaseOrderFragment;

public class AdminPOPIAdapter extends FragmentPagerAdapter {

    private Context context;
    private int tabCount;

    public AdminPOPIAdapter(Context context, FragmentManager fm, int tabCount) {
        super(fm);
        this.context = context;
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {

        // Any position other than 0 or 1 returns null.
        switch (position) {
            case 0:
                return new PurchaseOrderFragment();
            case 1:
                return new PerformaInvoiceFragment();
            default:
                return null;
        }

    }

    @Override
    public int getCount() {
        // The pager asks for positions 0 through tabCount - 1. With a count of 2, exactly the two
        // cases above are used.
        return tabCount;
    }
}
