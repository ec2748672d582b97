/*
 * Shows a bottom sheet with the amount text it is given, labelled "Total Amount : ". Nothing is
 * parsed or computed from amtStr.
 */
package com.norvetia.android.edumarshal.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.norvetia.android.edumarshal.R;

public class CustomBottomDialog {
    public void showDialog(final Context context, String amtStr){
        // A new BottomSheetDialog and view are built on each call, so no state carries over
        // between showings.
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View bottomSheet = inflater.inflate(R.layout.dialog_custom_bottom,new LinearLayout(context),false);
        bottomSheetDialog.setContentView(bottomSheet);
        TextView totalPaymentAmount = bottomSheet.findViewById(R.id.total_payment_amount);
        TextView payBtn = bottomSheet.findViewById(R.id.pay_btn);
        totalPaymentAmount.setText("Total Amount : "+amtStr);
        // The pay button only shows a short toast that repeats the amount. It starts no other
        // action.
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, "Total Amount : "+amtStr, Toast.LENGTH_SHORT).show();
            }
        });
        bottomSheetDialog.show();
    }
}
