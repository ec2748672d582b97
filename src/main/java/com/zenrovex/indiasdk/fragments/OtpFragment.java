/*
 * Inflates the cc_avenues_fragment_otp layout as a bottom-sheet dialog; it has no state or logic
 * of its own.
 */
package com.zenrovex.indiasdk.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenrovex.indiasdk.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class OtpFragment extends BottomSheetDialogFragment {
    /**
     * The framework recreates fragments through this no-argument constructor, so it has to stay
     * public.
     */
    public OtpFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.cc_avenues_fragment_otp, container);
    }
}
