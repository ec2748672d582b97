/*
 * Shows inbox messages as cards with sender name, date, time, message text and sender picture,
 * each read from its own parallel list at the same position. The item count comes from the message
 * list, so every other list must hold at least as many entries. Tapping a card opens
 * MessageThreadActivity with that message's id, sender name and user id as extras.
 */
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

import com.norvetia.android.edumarshal.ImageLoader;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.activities.MessageThreadActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CommunicationAdapter extends RecyclerView.Adapter<CommunicationAdapter.MyViewHolder> {
    Context context;
    Url apiUrl;
    String partUrl;
    String blobId = "";
    private ArrayList<String> sentByNameArray;
    private ArrayList<String> sentOnDateArray;
    private ArrayList<String> messageArray;
    private ArrayList<String> messageIdArray;
    private ArrayList<String> userIdArray;
    private ImageLoader imageLoaderTeacher;
    private ArrayList<String> profileImageIdOfSenderArray;
    private ArrayList<String> sentOnTimeArray;

    /**
     * The parameter order differs from the field order: message ids come third and message texts
     * fifth, so callers must pass the lists in exactly this order.
     */
    public CommunicationAdapter(Context context, ArrayList<String> sentByName, ArrayList<String> sentOnDate, ArrayList<String> messageId, ArrayList<String> profileIdOfSender, ArrayList<String> message, ArrayList<String> userId, ArrayList<String> sentOnTime) {
        this.context = context;
        this.sentByNameArray = sentByName;
        this.sentOnDateArray = sentOnDate;
        this.messageArray = message;
        this.messageIdArray = messageId;
        this.userIdArray = userId;
        this.profileImageIdOfSenderArray = profileIdOfSender;
        this.sentOnTimeArray = sentOnTime;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.inbox_message_card_view, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The API base url and the image loader are rebuilt on every bind, and partUrl becomes the
        // prefix of the picture url below.
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        imageLoaderTeacher = new ImageLoader(context.getApplicationContext());

        holder.textViewName.setText(sentByNameArray.get(position));
        holder.textViewTime.setText(sentOnDateArray.get(position));
        // The view named for a count shows the sent time here.
        holder.textViewCount.setText(sentOnTimeArray.get(position));
        holder.textViewMessage.setText(messageArray.get(position));
        // The picture url is the API base plus "fileblob/" plus the sender's profile image id. The
        // image is scaled to fit and center-cropped, with the avatar shown while loading and on
        // error.
        Picasso.with(context).load(partUrl + "fileblob/" + profileImageIdOfSenderArray.get(position)).fit().centerCrop().placeholder(R.drawable.avatar).error(R.drawable.avatar).into(holder.imageViewIcon);

        holder.childLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentThreadActivity = new Intent(context, MessageThreadActivity.class);
                // All three extras are read at tap time using the position captured at bind, not
                // when the card was built.
                intentThreadActivity.putExtra("messageId", messageIdArray.get(position));
                intentThreadActivity.putExtra("sentByName", sentByNameArray.get(position));
                intentThreadActivity.putExtra("toUserID", userIdArray.get(position));

                context.startActivity(intentThreadActivity);
            }
        });
    }

    @Override
    public int getItemCount() {
        return messageArray.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textViewName;
        TextView textViewMessage;
        TextView textViewTime;
        TextView textViewCount;
        ImageView imageViewIcon;
        LinearLayout childLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            textViewName = (TextView) itemView.findViewById(R.id.textViewName);
            // The message text goes into the view whose id is textViewVersion.
            textViewMessage = (TextView) itemView.findViewById(R.id.textViewVersion);
            textViewTime = (TextView) itemView.findViewById(R.id.textViewTime);
            textViewCount = (TextView) itemView.findViewById(R.id.textViewCount);
            imageViewIcon = (ImageView) itemView.findViewById(R.id.imageViewIcon);
            childLayout = (LinearLayout) itemView.findViewById(R.id.child_layout);


        }
    }
}
