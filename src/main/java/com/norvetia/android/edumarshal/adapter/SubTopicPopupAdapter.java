/*
 * Shows a list of sub-topics, each paired with a date, using two parallel string lists that the
 * caller supplies. Each row is inflated from popup_data_list, and position i reads entry i of both
 * lists.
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

/**
 * The adapter keeps the caller's lists rather than copies, so any change the caller makes to them
 * shows after the next notify call.
 */
public class SubTopicPopupAdapter extends RecyclerView.Adapter<SubTopicPopupAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<String> subTopic;
    private ArrayList<String> subDate;

    public SubTopicPopupAdapter(Context context, ArrayList<String> subTopic, ArrayList<String> subDate) {
        this.context = context;
        this.subTopic = subTopic;
        this.subDate = subDate;
    }

    @Override
    public SubTopicPopupAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.popup_data_list, parent, false);

        return new SubTopicPopupAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SubTopicPopupAdapter.MyViewHolder holder, final int position) {
        holder.subTopic.setText(subTopic.get(position));
        // subDate must hold at least as many entries as subTopic, because the count comes only
        // from subTopic; a null entry is shown as the text "null".
        holder.date.setText(String.valueOf(subDate.get(position)));

    }

    @Override
    public int getItemCount() {
        // The row count follows subTopic alone, so an empty subTopic shows no rows even if subDate
        // has entries.
        return subTopic.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView subTopic;
        TextView date;

        public MyViewHolder(View view) {
            super(view);
            // The topic goes into particular_name and the date into amount, so this holder depends
            // on those two ids existing in popup_data_list.
            subTopic = view.findViewById(R.id.particular_name);
            date = view.findViewById(R.id.amount);
        }
    }

}
