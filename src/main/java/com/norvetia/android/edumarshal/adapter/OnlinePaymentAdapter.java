/*
 * ArrayAdapter that fills ListView rows from parallel lists with a collection name, an amount and
 * a pay button. Row views are reused through a ViewHolder kept in the view's tag. Tapping pay
 * shows an alert for a paid or partly paid row and otherwise starts OnlinePaymentActivity. Each
 * row also holds a hidden form section (name, email, contact, address) whose own pay_amount button
 * hides it again.
 */
package com.norvetia.android.edumarshal.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.activities.OnlinePaymentActivity;

import java.util.ArrayList;

public class OnlinePaymentAdapter extends ArrayAdapter implements View.OnClickListener  {

    private Context context;
    private ArrayList<String> collectionNameArray,amountArray,scheduleIdArray;
    private ArrayList<Boolean> isAlreadyPaidArray, isPartialPaidArray;
    View itemView;
    int height;
    LayoutInflater inflater;


    public OnlinePaymentAdapter(Context context, int height, ArrayList<String> collectionNameArray, ArrayList<String> amountArray, ArrayList<String>  scheduleIdArray, ArrayList<Boolean> isAlreadyPaidArray, ArrayList<Boolean> isPartialPaidArray) {
        // Passing scheduleIdArray to super makes its size the row count, so the name, amount and
        // flag lists must be at least as long.
        super(context,R.layout.online_pay_due_listview,scheduleIdArray);
        this.context=context;
        this.height=height;
        this.collectionNameArray = collectionNameArray;
        this.amountArray = amountArray;
        this.scheduleIdArray = scheduleIdArray;
        this.isAlreadyPaidArray = isAlreadyPaidArray;
        this.isPartialPaidArray = isPartialPaidArray;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are looked up and listeners attached only when a row is first inflated; recycled
        // rows skip this.
        if (convertView == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.online_pay_due_listview, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.collectionNameTv = (TextView) convertView.findViewById(R.id.text1);
            viewHolder.amountTv=(TextView) convertView.findViewById(R.id.text2);
            viewHolder.payBtn=(Button) convertView.findViewById(R.id.download_button);
            viewHolder.hideLayout=(LinearLayout)convertView.findViewById(R.id.hide_data);
            // The form section starts hidden on every newly inflated row.
            viewHolder.hideLayout.setVisibility(View.GONE);
            viewHolder.nameEt = (EditText) convertView.findViewById(R.id.op_user_name);
            viewHolder.emailEt = (EditText) convertView.findViewById(R.id.op_user_email);
            viewHolder.mobileEt = (EditText) convertView.findViewById(R.id.op_user_contact_number);
            viewHolder.addressEt = (EditText) convertView.findViewById(R.id.op_user_address);
            viewHolder.payBt=(Button)convertView.findViewById(R.id.pay_amount);


            // A final copy that the anonymous listener can capture.
            final ViewHolder finalViewHolder = viewHolder;
            viewHolder.payBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalViewHolder.hideLayout.setVisibility(View.GONE);
                }
            });
            // The default tag holds the holder that is read back for recycled rows. The keyed tags
            // below also store each child view under its own id.
            convertView.setTag(viewHolder);

            convertView.setTag(R.id.text1, viewHolder.collectionNameTv);
            convertView.setTag(R.id.text2, viewHolder.amountTv);

            convertView.setTag(R.id.download_button, viewHolder.payBtn);
            convertView.setTag(R.id.hide_data, viewHolder.hideLayout);
            convertView.setTag(R.id.op_user_name, viewHolder.nameEt);
            convertView.setTag(R.id.op_user_email, viewHolder.emailEt);
            convertView.setTag(R.id.op_user_contact_number, viewHolder.mobileEt);
            convertView.setTag(R.id.op_user_address, viewHolder.addressEt);
            convertView.setTag(R.id.pay_amount, viewHolder.payBt);



        } else {
            // Assumes every recycled view was created by this method with a ViewHolder as its
            // default tag.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Set on every bind so a recycled row uses its current position
        viewHolder.payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The paid check runs first, so a row flagged both paid and partly paid shows the
                // paid message.
                if(isAlreadyPaidArray.get(position)) {
                    showAlertDialog("Fees is already paid.");
                }else if(isPartialPaidArray.get(position)){
                    showAlertDialog("Please contact school. As per our records partial payment is not allowed.");
                }else {
                    // The intent carries no extras, so the tapped row's schedule id or amount is
                    // not passed on.
                    Intent intent = new Intent(context, OnlinePaymentActivity.class);
                    context.startActivity(intent);
                }
            }
        });

        viewHolder.collectionNameTv.setText(collectionNameArray.get(position));
        viewHolder.amountTv.setText(amountArray.get(position));

        return convertView;
    }

    public class ViewHolder {
        TextView collectionNameTv,amountTv;
        Button  payBtn, payBt;
        EditText nameEt, emailEt, mobileEt, addressEt;
        LinearLayout hideLayout;
    }

    /**
     * The dialog is not cancelable; only the Close button dismisses it.
     */
    private void showAlertDialog(String msg){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("Close",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });

        AlertDialog alert = alertDialog.create();

        alert.setTitle("Alert");

        alert.show();
    }

    @Override
    public void onClick(View v) {
        // Expects the clicked view's tag to be the row position as an Integer. It then logs that
        // row's schedule id and collection name.
        int position = (Integer) v.getTag();
        String scheduleId = scheduleIdArray.get(position);
        String collectionName = collectionNameArray.get(position);
        Log.d("1111", scheduleId);
        Log.d("1111", collectionName);
    }
}
