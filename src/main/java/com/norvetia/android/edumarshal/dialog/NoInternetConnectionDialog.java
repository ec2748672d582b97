/*
 * Shows a modal popup with no title bar over the bus map screen using the no-internet layout. Its
 * OK button closes the popup and then opens the transport screen from that same activity.
 */
package com.norvetia.android.edumarshal.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.activities.TransportActivity;
import com.norvetia.android.edumarshal.activities.TransportBusMapActivity;

public class NoInternetConnectionDialog {


    public void showDialog(TransportBusMapActivity transportActivity) {

        final Dialog dialog = new Dialog(transportActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        // A touch outside the popup closes it without running the OK handler, so no new screen is
        // started in that case.
        dialog.setCanceledOnTouchOutside(true);

        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater =
                (LayoutInflater) transportActivity.getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
        View alertLayout = inflater.inflate(R.layout.no_internet_dialog, new LinearLayout(
                transportActivity), false);

        dialog.setContentView(alertLayout);

        // Looked up through the dialog, which can only find the view after setContentView has run
        // above.
        Button ok_button = (Button) dialog.findViewById(R.id.ok);

        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(transportActivity, TransportActivity.class);
                transportActivity.startActivity(intent);

            }
        });

        dialog.show();
    }
}
