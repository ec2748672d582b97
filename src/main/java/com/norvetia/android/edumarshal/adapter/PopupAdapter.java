/*
 * Shows a list of particulars with their amounts in a RecyclerView, pairing two parallel lists by
 * index.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;

import java.util.ArrayList;

public class PopupAdapter extends RecyclerView.Adapter<PopupAdapter.MyViewHolder> {

    private ArrayList<String> particular;
    /**
     * Must hold at least as many entries as particular, because the item count is taken from
     * particular.
     */
    private ArrayList<Float> amount;
    private Context context;

    public PopupAdapter(Context context,ArrayList<String> particular,ArrayList<Float> amount) {
        this.context=context;
        this.particular=particular;
        this.amount=amount;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.popup_data_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.particularName.setText(particular.get(position));
        // The Float is printed through String.valueOf, so 1500f shows as "1500.0".
        holder.amount.setText(String.valueOf(amount.get(position)));
    }

    @Override
    public int getItemCount() {
        return particular.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView particularName,amount;


        public MyViewHolder(View view) {
            super(view);
            particularName =view.findViewById(R.id.particular_name);
            amount =view.findViewById(R.id.amount);
        }
    }



}
