/*
 * Shows a message in a title-less dialog with a transparent background that closes when its close
 * view is tapped or the user touches outside it.
 */
package com.norvetia.android.edumarshal.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvetia.android.edumarshal.R;

public class ReadMoreDialog
{
    TextView txtView;
    String item="";

    public void showDialog(Context context, String message)
    {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates against a throwaway LinearLayout without attaching, so the layout's root
        // LayoutParams resolve as LinearLayout ones.
        View dialogView = inflater.inflate(R.layout.read_more_item, new LinearLayout(context), false);
        // The close control is a TextView acting as a button.
        TextView addBtn = (TextView) dialogView.findViewById(R.id.close);
        TextView txtTextView = dialogView.findViewById(R.id.read_more_tv);
        dialog.setContentView(dialogView);
        txtTextView.setText(message);

        addBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
