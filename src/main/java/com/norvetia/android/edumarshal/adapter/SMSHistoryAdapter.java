/*
 * Shows sent SMS records, one row per SMSHistoryModel, with the recipient's full name, admission
 * number, message text and delivery date-time taken straight from the model's getters. The row
 * count is the size of the model list passed in.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.model.SMSHistoryModel;

import java.util.ArrayList;

public class SMSHistoryAdapter extends RecyclerView.Adapter<SMSHistoryAdapter.MyViewHolder> {

    private ArrayList<SMSHistoryModel> smsHistoryModels;
    private Context context;

    public SMSHistoryAdapter(Context context,ArrayList<SMSHistoryModel> smsHistoryModels) {
        this.context=context;
        this.smsHistoryModels=smsHistoryModels;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sms_history_list_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // All four fields are set on every bind, so a recycled holder shows nothing left over from
        // the record it showed before.
        holder.name.setText(smsHistoryModels.get(position).getFullName());
        holder.id.setText(smsHistoryModels.get(position).getAdmissionNumber());
        holder.msg.setText(smsHistoryModels.get(position).getMsg());
        holder.dateTime.setText(smsHistoryModels.get(position).getSmsDeliveredDateTime());
    }

    @Override
    public int getItemCount() {
        return smsHistoryModels.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * id shows the admission number, and dateTime shows the delivery time as the model's
         * string.
         */
        TextView name,id,msg,dateTime;


        public MyViewHolder(View view) {
            super(view);
            name=view.findViewById(R.id.name);
            id=view.findViewById(R.id.id);
            msg=view.findViewById(R.id.message);
            dateTime=view.findViewById(R.id.date_time);
        }
    }



}
