/*
 * Shows a popup headed by the underlined collection name at the given position. Below it, each
 * map's "name" and "amount" entries fill one row of a list, and a dismiss text closes the popup.
 */
package com.norvetia.android.edumarshal.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.norvetia.android.edumarshal.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PaymentCollectionDialog {
    Context context;


    String collectionName;
    /**
     * Transparent at both ends with black at 0xcc alpha, about 80% opaque, in the middle, so each
     * divider fades in toward its centre.
     */
    int[] colors = {0, 0xcc000000, 0};


    public void showDialog(Context context, ArrayList<String> collectionNameList, int position,
                           ArrayList<HashMap<String, String>> eventList, int devicewidth) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable by back or outside touch; only the dismiss view closes it.
        dialog.setCancelable(false);
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
        // The throwaway LinearLayout only lets the inflater build layout params for the root; with
        // attachToRoot false it is never attached.
        View alertLayout = inflater.inflate(R.layout.payment_collection_popup,
                new LinearLayout(context), false);

        TextView collection_name = alertLayout.findViewById(R.id.payment_due_popup_collection_name);
        collectionName = collectionNameList.get(position);
        collection_name.setPaintFlags(collection_name.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        collection_name.setText(collectionName);

        ListView list_events = (ListView) alertLayout.findViewById(R.id.payment_due_popup_list_view);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) list_events.getLayoutParams();
        // The parent must be a RelativeLayout for this cast. Height is in pixels from the passed
        // width: 1080 gives 530. Widths at or below 550 give zero or negative values, and -1 and
        // -2 mean MATCH_PARENT and WRAP_CONTENT.
        lp.height = devicewidth - 550;
        list_events.setLayoutParams(lp);
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                colors);
        list_events.setDivider(gradientDrawable);
        list_events.setDividerHeight(2);

        SimpleAdapter simpleAdapter = new SimpleAdapter(context, eventList, R.layout.
                popup_listview_payment_collection, new String[]{"name", "amount"},
                new int[]{R.id.particular_name, R.id.particular_amount});

        list_events.setAdapter(simpleAdapter);
        dialog.setContentView(alertLayout);


        TextView dismis = (TextView) dialog.findViewById(R.id.dismis);
        dismis.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.show();
    }


}
