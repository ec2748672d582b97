/*
 * Shows the cc_avenues_bottomsheet_promotion layout as a bottom-sheet dialog, with no data or
 * behaviour of its own.
 */
package com.zenrovex.indiasdk.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenrovex.indiasdk.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class PromotionalFragment extends BottomSheetDialogFragment {

    /**
     * Kept public and argument-free because the framework recreates fragments through it.
     */
    public PromotionalFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment machinery adds the returned view itself.
        View view = inflater.inflate(R.layout.cc_avenues_bottomsheet_promotion, container, false);

        return view;
    }

}
