/*
 * Replaces Caldroid's default month grid with AttendanceActivityCustomAdapter, passing it the
 * month, year, the fragment's Caldroid data and extraData for each page.
 */
package com.norvetia.android.edumarshal.fragments;

import com.norvetia.android.edumarshal.adapter.AttendanceActivityCustomAdapter;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;

public class CaldroidSampleCustomFragment extends CaldroidFragment {
    @Override
    public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
        return new AttendanceActivityCustomAdapter(getActivity(), month, year,
                getCaldroidData(), extraData);
    }
}
