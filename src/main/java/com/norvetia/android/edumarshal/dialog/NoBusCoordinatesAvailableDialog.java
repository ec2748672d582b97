/*
 * Shows a dialog on the bus map screen, built from the no_bus_coordinates layout; its OK button
 * closes it and starts TransportActivity.
 */
package com.norvetia.android.edumarshal.dialog;

import android.app.Activity;
import android.app.Dialog;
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

public class NoBusCoordinatesAvailableDialog {
    public void showDialog(TransportBusMapActivity transportActivity) {
        final Dialog dialog = new Dialog(transportActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //noinspection ConstantConditions
        LayoutInflater inflater = (LayoutInflater) transportActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflate the layout for this dialog
        View layout = inflater.inflate(R.layout.no_bus_coordinates,
                new LinearLayout(transportActivity),false);
        dialog.setContentView(layout);
        // dialog.findViewById works only because setContentView has already run.
        Button okBt = dialog.findViewById(R.id.ok);

        okBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The map activity is not finished here, so it stays in the back stack below the
                // newly started TransportActivity.
                Intent intent = new Intent(transportActivity, TransportActivity.class);
                transportActivity.startActivity(intent);
            }
        });

        dialog.show();
    }
}
