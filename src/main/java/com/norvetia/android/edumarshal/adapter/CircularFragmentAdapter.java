/*
 * Binds circular records to RecyclerView rows that show the poster's picture, the start date, the
 * title and the content with HTML tags removed. An attachments link appears only when the record
 * has attachment ids. Tapping the text area opens a CustomDialog with the full content and title.
 * Tapping the attachments link passes that row's attachment id list to the hosting activity
 * through IAssignmentListener, which is set only when the adapter is built with a
 * CircularNoticeActivity as its context; with any other context the link does nothing.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.Interface.IAssignmentListener;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.CircularNoticeActivity;
import com.norvetia.android.edumarshal.dialog.CustomDialog;
import com.norvetia.android.edumarshal.model.TeacherCircularListModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CircularFragmentAdapter extends RecyclerView.Adapter<CircularFragmentAdapter.MyViewHolder> {

    Context context;
    ArrayList<TeacherCircularListModel> circular_list;
    private Url apiUrl;
    private String partUrl;
    /**
     * Set once in the constructor; it stays null unless the context is a CircularNoticeActivity.
     */
    private IAssignmentListener listener;

    /**
     * Finds the row's views once per inflated layout, so binding a recycled row needs no further
     * lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView dateTv, titleTv, contentTv, attachmentsTv;
        ImageView imageView;
        LinearLayout actionCustomPopup;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.dateTv = (TextView) itemView.findViewById(R.id.date);
            this.titleTv = (TextView) itemView.findViewById(R.id.title);
            this.contentTv = (TextView) itemView.findViewById(R.id.content);
            this.attachmentsTv = (TextView) itemView.findViewById(R.id.attachments);
            this.imageView = itemView.findViewById(R.id.imageViewIcon);
            this.actionCustomPopup = itemView.findViewById(R.id.text_layout);
        }
    }

    public CircularFragmentAdapter(Context context, ArrayList<TeacherCircularListModel> circular_list) {

        this.context = context;
        this.circular_list = circular_list;

        // The activity itself receives the download requests, so this cast depends on
        // CircularNoticeActivity implementing IAssignmentListener.
        if (context instanceof CircularNoticeActivity) {
            listener = (CircularNoticeActivity) context;
        } else {
            listener = null;
        }
    }

    @NonNull
    @Override
    public CircularFragmentAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layout_item = LayoutInflater.from(parent.getContext()).inflate(R.layout.circulars_list_item, parent, false);
        return new MyViewHolder(layout_item);
    }

    @Override
    public void onBindViewHolder(@NonNull CircularFragmentAdapter.MyViewHolder holder, int position) {

        // Rebuilt on every bind; partUrl is the base that the picture URL below is built on.
        apiUrl = new Url();


        partUrl = apiUrl.volleyApi();


        // The picture is fetched from partUrl + "fileblob/" + id, so id 42 gives the base followed
        // by "fileblob/42"; the avatar drawable shows while it loads and on any load error.
        int iconUrl = circular_list.get(position).getProfilePictureId();

        Picasso.with(context)
                .load(partUrl + "fileblob/" + iconUrl)
                .placeholder(R.drawable.avatar)
                .error(R.drawable.avatar)
                .into(holder.imageView);

        String startDate = (circular_list.get(position).getStartDateString());
        String endDate = (circular_list.get(position).getEndDateString());

        holder.dateTv.setText(startDate);

        String title = circular_list.get(position).getTitle();
        holder.titleTv.setText(title);
        // The row shows the content with tags removed, while the dialog opened below gets the
        // content unchanged.
        holder.contentTv.setText(Utils.removeHtmlTags(circular_list.get(position).getContent()));


        holder.actionCustomPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog dialog = new CustomDialog();
                dialog.showDialog(context, circular_list.get(position).getContent(), circular_list.get(position).getTitle());


            }
        });


        // Only the entry at position passes the check, so the attachments link is visible exactly
        // when that record has ids; setting it both ways also resets the visibility left on a
        // recycled holder.
        for (int i = 0; i < circular_list.size(); i++) {

            if (i == position) {
                ArrayList<String> blobIdList = circular_list.get(i).getBlobIdList();

                if (blobIdList.isEmpty()) {
                    holder.attachmentsTv.setVisibility(View.GONE);
                } else {
                    holder.attachmentsTv.setVisibility(View.VISIBLE);
                }

                Log.d("blob", String.valueOf(blobIdList));
            }
        }


        holder.attachmentsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                ArrayList<String> blobIdList = circular_list.get(position).getBlobIdList();

                Log.d("BlobCount: ", String.valueOf(blobIdList.size()));


                // Downloading is left entirely to the listener; with no listener, the click is
                // ignored.
                if (listener != null) {
                    listener.downloadFile(blobIdList);
                }

            }
        });

    }

    /**
     * The row count follows circular_list directly, so a change to that list needs a notify call
     * on this adapter before it shows.
     */
    @Override
    public int getItemCount() {
        return circular_list.size();

    }
}
