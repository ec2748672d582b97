/*
 * Lists fees due per student in a ListView, one row per entry of allEvents, showing name, amount,
 * due amount, due date and an underlined collection label. The adapter is the single click
 * listener for every label: the row position stored as the label's tag tells it which entry of
 * allEvents to hand to PaymentDueDialog, together with the full collection list and the height.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.activities.BaseActivity;
import com.norvetia.android.edumarshal.dialog.PaymentDueDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class PaymentDueAdapter extends ArrayAdapter implements View.OnClickListener {

    Context context;
    LayoutInflater inflater;
    ArrayList<String> stuName;
    ArrayList<String> amountList, dueDateList, dueAmountList, collection;
    View itemView, itemView1;
    BaseActivity activity;
    ArrayList< ArrayList<HashMap<String,String>>> allEvents;
    ArrayList<HashMap<String,String>> someEvents;
    FrameLayout paymentFragment;
    int  colors[] = { 0x00000000, 0xCC000000, 0x00000000  };
    int height;


    public PaymentDueAdapter(Context context, ArrayList<String> stuName, ArrayList<String> dueDates, ArrayList<String> amountList,
                             ArrayList<String> collection, ArrayList<ArrayList<HashMap<String,String>>> allEvents, int height,
                             ArrayList<String> dueAmountList) {
        // allEvents backs the adapter and sets the row count; stuName, amountList, dueAmountList,
        // dueDateList and collection are read at the same index and must be at least as long.
        super(context, R.layout.fee_due_listview  , allEvents);
        this.context = context;
        this.stuName = stuName;
        this.amountList = amountList;
        this.allEvents = allEvents;
        this.dueDateList = dueDates;
        this.collection= collection;
        this.height = height;
        this.dueAmountList = dueAmountList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemView = inflater.inflate(R.layout.fee_due_listview, parent, false);
        // A second layout is inflated against a throwaway FrameLayout only to look up
        // payment_due_fragment into the paymentFragment field; it is not attached to the row.
        itemView1 = inflater.inflate(R.layout.payment_due_fragment,new FrameLayout(context), false);
        TextView due_amount = (TextView) itemView.findViewById(R.id.due_amount_textview);
        TextView collectionText = (TextView) itemView.findViewById(R.id.collection_details);
        TextView textView3 = (TextView) itemView.findViewById(R.id.student_name_textview);
        TextView textView4 = (TextView) itemView.findViewById(R.id.amount_textview);
        TextView textView5 = (TextView) itemView.findViewById(R.id.due_date_textview);
        paymentFragment = (FrameLayout) itemView1.findViewById(R.id.payment_due_fragment);
        textView3.setText(stuName.get(position));
        textView4.setText(amountList.get(position));
        due_amount.setText(dueAmountList.get(position));
        textView5.setText(dueDateList.get(position));
        String collectionString = collection.get(position);
        // OR-ing in UNDERLINE_TEXT_FLAG keeps the existing paint flags while adding the underline.
        collectionText.setPaintFlags(collectionText.getPaintFlags() |   Paint.UNDERLINE_TEXT_FLAG);
        collectionText.setText(collectionString);
       // The tag carries the position because one listener serves all rows; onClick unboxes it,
       // e.g. tag 2 opens the dialog for allEvents.get(2).
       collectionText.setTag(position);
        collectionText.setOnClickListener(this);

        return itemView;
    }


    @Override
    public void onClick(View v) {
        int pos = (Integer)v.getTag();
        System.out.println("PP : " +pos);
        someEvents = allEvents.get(pos);

        new PaymentDueDialog().showDialog(context,collection,pos,someEvents, height);
    }
}
