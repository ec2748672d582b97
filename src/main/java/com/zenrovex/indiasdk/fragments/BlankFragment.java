/*
 * Displays a plain fragment whose only content is a text view, which shows the "payOpt" argument
 * when one was passed.
 */
package com.zenrovex.indiasdk.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrovex.indiasdk.R;

public class BlankFragment extends SdkFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.cc_avenues_fragment_blank, container, false);
        TextView textView = view.findViewById(R.id.text);


        // Arguments must be set before the view is created; when the "payOpt" key is absent, the
        // text view keeps its layout text.
        if (getArguments().containsKey("payOpt")) {
            textView.setText(getArguments().getString("payOpt"));
        }


        return view;
    }
}
