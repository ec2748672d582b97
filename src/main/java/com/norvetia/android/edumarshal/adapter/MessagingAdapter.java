package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.activities.MessageViewerActivity;
import com.norvetia.android.edumarshal.model.DataModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MessagingAdapter extends RecyclerView.Adapter<MessagingAdapter.MyViewHolder> {

    private Context context;
    private String partUrl;
    private Url apiUrl;
    /**
     * Held by reference; the row count and each click read it live.
     */
    private ArrayList<DataModel> data;

    public MessagingAdapter(Context context,
                            ArrayList<DataModel> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public MessagingAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.messaging_list_item, parent, false);
        return new MessagingAdapter.MyViewHolder(itemView);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final MessagingAdapter.MyViewHolder holder, final int position) {

        // The API base is looked up again on every bind and kept only to build this row's avatar
        // URL.
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();

        // The int id is joined into the URL text; for example, id 57 gives base + "fileblob/57".
        int imageId = data.get(position).getProfilePicId();
        Picasso.with(context).load(partUrl + "fileblob/" + imageId).placeholder(R.drawable.avatar).error(R.drawable.avatar).into(holder.profilePic);

        holder.senderTv.setText(data.get(position).getSender());
        holder.msgContent.setText(data.get(position).getDescription());
        holder.dateTime.setText(data.get(position).getDateTime());

        // The listener captures this bind's position and reads the sender name again when tapped,
        // not when bound.
        holder.actionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // open the conversation of the selected sender
                String senderName = data.get(position).getSender();
                Intent intent = new Intent(context, MessageViewerActivity.class);
                // Only the display name crosses to the viewer, under the "toolbarName" key; no
                // message or sender id is sent.
                intent.putExtra("toolbarName", senderName);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView senderTv, msgContent, dateTime;
        LinearLayout actionLayout;
        ImageView profilePic;

        public MyViewHolder(View view) {
            super(view);
            actionLayout = view.findViewById(R.id.action_layout);
            profilePic = view.findViewById(R.id.imageViewIcon);
            senderTv = view.findViewById(R.id.sender_details);
            msgContent = view.findViewById(R.id.msg_content);
            dateTime = view.findViewById(R.id.date_time);
        }
    }
}
