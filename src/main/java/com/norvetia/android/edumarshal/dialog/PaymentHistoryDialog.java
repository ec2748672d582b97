/*
 * Builds a reversed copy of the caller's entry list, then shows it in a popup under the underlined
 * collection name at the given position. The list uses thick fading dividers, and a dismiss button
 * is the only way to close the popup.
 */
package com.norvetia.android.edumarshal.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.norvetia.android.edumarshal.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PaymentHistoryDialog {

    /**
     * Replaced with a new list on every showDialog call, so entries never carry over between
     * openings.
     */
    ArrayList<HashMap<String, String>> sortedEventList = new ArrayList<HashMap<String, String>>();
    int[] colors = {0, 0xcc000000, 0};

    public void showDialog(Activity activity, ArrayList<HashMap<String, String>> eventsList,
                           int position, Context context, ArrayList<String> collectionNameList,
                           int devicewidth) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);


        // Walks from the last index down, so entries [a, b, c] become [c, b, a]. The maps
        // themselves are the caller's objects, not copies, and an empty input gives an empty list.
        sortedEventList = new ArrayList<HashMap<String, String>>();
        for (int i = eventsList.size() - 1; i >= 0; i--) {
            HashMap<String, String> detailMap = eventsList.get(i);
            sortedEventList.add(detailMap);
        }

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's own layout_ attributes are not applied; child
        // views still get their params from their parent in the XML.
        View alertLayout = inflater.inflate(R.layout.payment_history_popup, null);

        TextView collection_name = (TextView) alertLayout.findViewById(R.id.payment_history_popup_collection_name);
        String collectionName = collectionNameList.get(position);
        collection_name.setPaintFlags(collection_name.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        collection_name.setText(collectionName);

        ListView paymenthistory_list_events = (ListView) alertLayout.findViewById(R.id.payment_history_popup_list_view);
        // The cast needs a RelativeLayout parent. The height is the width minus 550 pixels, so
        // 1000 gives 450.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) paymenthistory_list_events.getLayoutParams();
        lp.height = devicewidth - 550;
        paymenthistory_list_events.setLayoutParams(lp);
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                colors);
        paymenthistory_list_events.setDivider(gradientDrawable);
        // Set after setDivider, which would otherwise reset the height. These dividers are ten
        // pixels tall, thicker than those in the other payment popups.
        paymenthistory_list_events.setDividerHeight(10);

        SimpleAdapter simpleAdapter = new SimpleAdapter(context, sortedEventList, R.layout.
                popup_listview_payment_history, new String[]{"name", "amount"},
                new int[]{R.id.particular_name_history, R.id.particular_history_amount});


        paymenthistory_list_events.setAdapter(simpleAdapter);

        dialog.setContentView(alertLayout);


        Button dismis = (Button) dialog.findViewById(R.id.dismiss);
        dismis.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.show();

    }

}
