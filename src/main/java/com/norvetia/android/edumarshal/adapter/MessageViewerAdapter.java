package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;

import java.util.ArrayList;

public class MessageViewerAdapter extends RecyclerView.Adapter<MessageViewerAdapter.MyViewHolder> {

    /**
     * Parallel lists: entry i of dateArray is the timestamp text for entry i of msgArray.
     */
    ArrayList<String> dateArray,msgArray;
    private Context context;

    public MessageViewerAdapter(Context context,
                         ArrayList<String> msgArray,ArrayList<String> dateArray) {
        this.context = context;
        this.msgArray = msgArray;
        this.dateArray = dateArray;
    }

    @Override
    public MessageViewerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.message_viewer_list_item, parent, false);
        return new MessageViewerAdapter.MyViewHolder(itemView);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final MessageViewerAdapter.MyViewHolder holder, final int position) {

        holder.messageDetails.setText(msgArray.get(position));
        // dateArray must be at least as long as msgArray, because the row count comes from
        // msgArray.
        holder.dateTime.setText(dateArray.get(position));
    }

    @Override
    public int getItemCount() {
        // Only msgArray sets the count; dateArray is read at the same positions.
        return msgArray.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView messageDetails,dateTime;

        public MyViewHolder(View view) {
            super(view);
            messageDetails = view.findViewById(R.id.message_details);
            dateTime = view.findViewById(R.id.date_time);
        }
    }
}
