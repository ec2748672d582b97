/*
 * Creates no view of its own and adds nothing on resume beyond Fragment's default.
 */
package com.norvetia.android.edumarshal.fragments.Admin;

import androidx.fragment.app.Fragment;

public class EnquiryReportFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();

    }
}
