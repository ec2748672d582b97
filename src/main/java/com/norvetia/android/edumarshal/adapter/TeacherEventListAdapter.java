/*
 * Binds a list of teacher events to RecyclerView rows. Each row shows a profile picture, title,
 * creation date, date and time ranges, an event type label and an attachments link. Pictures load
 * through Picasso from an address built on the base that Url.volleyApi() returns. Tapping the
 * attachments link hands that event's blob id list to the ITeacherEventListener. The listener is
 * the TeacherEventListActivity passed to the constructor, so that activity must implement the
 * interface for the field assignment to compile.
 */
package com.norvetia.android.edumarshal.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.Interface.ITeacherEventListener;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.activities.TeacherEventListActivity;
import com.norvetia.android.edumarshal.model.TeacherEventListModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TeacherEventListAdapter extends RecyclerView.Adapter<TeacherEventListAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<TeacherEventListModel> event_list;

    private ITeacherEventListener listener;
    private Url apiUrl;
    private String partUrl;

    /**
     * Keeps the caller's list by reference, so the item count and bound values follow whatever the
     * list holds at the time.
     */
    public TeacherEventListAdapter(Context context, TeacherEventListActivity listener, ArrayList<TeacherEventListModel> event_list) {
        this.context = context;
        this.event_list = event_list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.event_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // The base address is fetched again on every bind and kept in fields.
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();

        int image = event_list.get(position).getProfilePictureId();

        // A picture id of 42 gives partUrl followed by "fileblob/42". The avatar drawable shows
        // while the image loads and also if loading fails.
        String url = partUrl + "fileblob/" + image;

        Picasso.with(context)
                .load(url)
                .placeholder(R.drawable.avatar)
                .error(R.drawable.avatar)
                .into(holder.imageView);

        String title = "Title : " + event_list.get(position).getTitle();
        holder.titleTv.setText(title);

        String date = "Date : " + event_list.get(position).getCreatedOnString();
        holder.dateTv.setText(date);

        // The start view carries the whole range, as "Date : <start> - <end>", so the separate end
        // view is hidden. The time views below follow the same pattern.
        String starts = "Date : " + event_list.get(position).getStartDateString() + " - "
                + event_list.get(position).getEndDateString();
        holder.startTv.setText(starts);
        holder.endTv.setVisibility(View.GONE);

        String timestart = "Time : " + event_list.get(position).getStartTimeString() + " - "
                + event_list.get(position).getEndTimeString();
        holder.startTime.setText(timestart);
        holder.endTime.setVisibility(View.GONE);

        String evnet_type = event_list.get(position).getEventType();
        // A switch on a String needs evnet_type to be non-null. Codes other than "1", "2" and "3"
        // show "-".
        switch (evnet_type) {
            case "1" :
                evnet_type = "Type : Personal";
                break;
            case "2" :
                evnet_type = "Type : Organisation";
                break;
            case "3" :
                evnet_type = "Type : Teacher and Employees";
                break;
            default :
                evnet_type = "-";
                break;
        }
        holder.eventType.setText(evnet_type);

        ArrayList<String> blobList = event_list.get(position).getBlobIdList();
        // The link shows only when the event has at least one attachment id. Both branches set
        // visibility because the holder may be recycled from a row in the other state.
        if (blobList.isEmpty()) {
            holder.attachmentsTv.setVisibility(View.GONE);
        } else {
            holder.attachmentsTv.setVisibility(View.VISIBLE);
        }

        // The blob list is read again at click time using the position captured at bind. The call
        // is skipped if no listener was given.
        holder.attachmentsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> blobList = event_list.get(position).getBlobIdList();
                if (listener != null) {
                    listener.downloadFile(blobList);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return event_list.size();
    }

    /**
     * Looks up the row's child views once, so each bind only sets values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView dateTv,titleTv,startTv,endTv,startTime,endTime,eventType;
        ImageView imageView;
        TextView descriptionTv;
        TextView attachmentsTv;
        TextView readMore;
        LinearLayout attachmentsHide;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            dateTv = (TextView) itemView.findViewById(R.id.date);
            titleTv = (TextView) itemView.findViewById(R.id.title);
            startTv = (TextView) itemView.findViewById(R.id.start_date);
            endTv = (TextView) itemView.findViewById(R.id.end_date);
            startTime = (TextView) itemView.findViewById(R.id.start_time);
            endTime = (TextView) itemView.findViewById(R.id.end_time);
            eventType = (TextView) itemView.findViewById(R.id.event_type);
            imageView = (ImageView) itemView.findViewById(R.id.imageViewIcon);
            descriptionTv = (TextView) itemView.findViewById(R.id.description_tv);
            readMore = (TextView) itemView.findViewById(R.id.tv_read_more);
            attachmentsTv = (TextView) itemView.findViewById(R.id.attachments);
            attachmentsHide = (LinearLayout) itemView.findViewById(R.id.attachments_hide);

        }
    }
}
