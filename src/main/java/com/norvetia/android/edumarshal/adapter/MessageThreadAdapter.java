package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MessageThreadAdapter extends RecyclerView.Adapter<MessageThreadAdapter.MyViewHolder> {

    private Context context;
    /**
     * Parallel lists: index i in every list describes the same message, so all must stay aligned
     * and be at least as long as messageArray.
     */
    private ArrayList<String> sentByNameArray,sentOnDateArray,messageIdArray,
            profileImageIdOfSenderArray,messageArray,userIdArray,fromArray,sentOnTimeArray,sentOnDateTimeArray;
    Url apiUrl;
    String partUrl;
    /**
     * Id of the signed-in user; a message whose fromArray entry equals it is drawn as the user's
     * own.
     */
    private String userIdString;

    public MessageThreadAdapter(Context context,
                         ArrayList<String> sentByNameArray,
                         ArrayList<String> sentOnDateArray,
                         ArrayList<String>  messageIdArray,
                         ArrayList<String> profileImageIdOfSenderArray,
                         ArrayList<String> messageArray,
                         ArrayList<String> userIdArray,
                         String userIdString,
                         ArrayList<String> fromArray,
                         ArrayList<String> sentOnTimeArray,
                         ArrayList<String> sentOnDateTimeArray) {
        this.context = context;
        this.sentByNameArray = sentByNameArray;
        this.sentOnDateTimeArray = sentOnDateTimeArray;
        this.sentOnDateArray = sentOnDateArray;
        this.sentOnTimeArray = sentOnTimeArray;
        this.messageArray = messageArray;
        this.messageIdArray = messageIdArray;
        this.userIdArray = userIdArray;
        this.profileImageIdOfSenderArray = profileImageIdOfSenderArray;
        this.userIdString = userIdString;
        this.fromArray = fromArray;
    }

    @Override
    public MessageThreadAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.thread_message_card_view, parent, false);
        return new MessageThreadAdapter.MyViewHolder(itemView);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final MessageThreadAdapter.MyViewHolder holder, final int position) {

        // The base URL is fetched again on every bind and kept in fields only for this bind's
        // avatar URL.
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();

        // Example: with userIdString "12", a row whose fromArray entry is "12" goes right; "40"
        // goes left with an avatar. The match is an exact string equality.
        if(fromArray.get(position).equals(userIdString)) {

            // Only the visible side gets the 15-pixel top margin; the values are raw pixels, not
            // dp.
            setMargins(holder.rightThread, 0, 15, 0, 0);

            // Both visibilities are set on every bind because a recycled holder may last have
            // shown the other side.
            holder.leftThread.setVisibility(View.GONE);
            holder.rightThread.setVisibility(View.VISIBLE);

            holder.rightThreadDateTime.setText(sentOnDateTimeArray.get(position));
            holder.rightThreadMsgTime.setText(sentOnTimeArray.get(position));
            holder.rightThreadMsgDate.setText(sentOnDateArray.get(position));
            holder.rightThreadMsg.setText(messageArray.get(position));

        }else{
            setMargins(holder.leftThread, 0, 15, 0, 0);

            holder.leftThread.setVisibility(View.VISIBLE);
            holder.rightThread.setVisibility(View.GONE);


            // Only incoming messages load an avatar; the URL is the API base + "fileblob/" + the
            // sender's image id, cropped to fit the view.
            Picasso.with(context).load(partUrl + "fileblob/" + profileImageIdOfSenderArray.get(position)).fit().centerCrop().placeholder(R.drawable.avatar).error(R.drawable.avatar).into(holder.imageView);

            holder.msgFrom.setText(messageArray.get(position));
            holder.leftThreadDateTime.setText(sentOnDateTimeArray.get(position));
            holder.msgFromTime.setText(sentOnTimeArray.get(position));
            holder.msgFromDate.setText(sentOnDateArray.get(position));

        }

    }

    /**
     * Margins change only when the layout's params support them; otherwise the call does nothing.
     * requestLayout makes the new margins take effect.
     */
    private void setMargins(LinearLayout linearLayout, int left, int top, int right, int bottom) {
        if (linearLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) linearLayout.getLayoutParams()).setMargins(left, top, right, bottom);
            linearLayout.requestLayout();
        }
    }

    @Override
    public int getItemCount() {
        // The row count comes from messageArray alone, so a shorter parallel list would fail on
        // get(position).
        return messageArray.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView msgFrom, msgFromTime, msgFromDate,leftThreadDateTime,
                rightThreadMsgTime, rightThreadMsgDate, rightThreadMsg,rightThreadDateTime;
        ImageView imageView;
        LinearLayout leftThread,rightThread;

        public MyViewHolder(View view) {
            super(view);
            msgFrom = view.findViewById(R.id.left_thread_msg);
            msgFromTime = view.findViewById(R.id.left_thread_msg_time);
            msgFromDate = view.findViewById(R.id.left_thread_msg_date);
            imageView = (ImageView) view.findViewById(R.id.left_thread_imageViewIcon);
            leftThreadDateTime = view.findViewById(R.id.left_thread_msg_date_time);
            leftThread = view.findViewById(R.id.left_thread);
            rightThread = view.findViewById(R.id.right_thread);
            rightThreadMsgTime = view.findViewById(R.id.right_thread_msg_time);
            rightThreadMsgDate = view.findViewById(R.id.right_thread_msg_date);
            rightThreadMsg = view.findViewById(R.id.right_thread_msg);
            rightThreadDateTime= view.findViewById(R.id.right_thread_msg_date_time);
        }
    }
}
