/*
 * Shows a small modal loading box reading "Please wait" inside a dialog fragment. onCreateView
 * inflates the layout, sets the text and configures the dialog window. It gives the window a
 * wrap-content size, no title bar and the bordered background drawable, and stops back presses and
 * outside touches from dismissing it. onStart applies the wrap-content size again when the dialog
 * starts, so the box stays sized to its content.
 */
package com.zenrovex.indiasdk.custom;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zenrovex.indiasdk.R;

public class CustomProgressDialog extends DialogFragment {


    public CustomProgressDialog() {


    }


    /**
     * Label inside the inflated layout; it is assigned in onCreateView and is null before the view
     * exists.
     */
    TextView txtLoading;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() returns null when the fragment is not shown as a dialog, so the window is
        // touched only after this check.
        Dialog dialog = getDialog();
        // safety check
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cc_avenues_progress_dialog_custom, container);

        txtLoading = view.findViewById(R.id.txtLoading);

        txtLoading.setText("Please wait");


        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With cancelling and outside-touch dismissal both turned off, the dialog closes only when
        // code dismisses it.
        getDialog().setCancelable(false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);

        // Replaces the window's default background with the bordered drawable, so the box shows
        // that border instead of the standard dialog frame.
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.cc_avenues_border);


        return view;
    }


    private void setTextLoading() {

        // Create the Handler object on the current thread's looper
        Handler handler = new Handler();
// Define the code block to be executed
        Runnable runnableCode = new Runnable() {

            int count = 0;

            @Override
            public void run() {

                count++;

                if (count == 1) {

                    txtLoading.setText("Please wait .");

                } else if (count == 2) {


                    txtLoading.setText("Please wait ..");


                } else if (count == 3) {

                    txtLoading.setText("Please wait ...");

                }

                if (count == 3) {
                    count = 0;
                }

                handler.postDelayed(this, 1000);

            }
        };
// Start the initial runnable task by posting through the handler
        handler.postDelayed(runnableCode, 1000);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
