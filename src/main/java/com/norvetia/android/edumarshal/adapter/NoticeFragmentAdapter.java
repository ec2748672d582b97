/*
 * Shows teacher notices in a RecyclerView. Each card has a Picasso-loaded avatar from a file-blob
 * URL, the title, a plain-text preview of the description and the date. Tapping a card opens
 * CustomDialog with the full description and title. The attachments link appears only when the
 * notice has blob ids, and it passes them to an IAssignmentListener that exists only when the host
 * is CircularNoticeActivity.
 */
package com.norvetia.android.edumarshal.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.Interface.IAssignmentListener;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.CircularNoticeActivity;
import com.norvetia.android.edumarshal.dialog.CustomDialog;
import com.norvetia.android.edumarshal.model.TeacherNoticeListModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NoticeFragmentAdapter extends RecyclerView.Adapter<NoticeFragmentAdapter.MyViewHolder> {
    private ArrayList<TeacherNoticeListModel> noticeListModels;
    private Context context;
    private Url apiUrl;
    private String partUrl;
    private IAssignmentListener listener;


    public NoticeFragmentAdapter(Context context, ArrayList<TeacherNoticeListModel> noticeListModels) {
        this.context = context;
        this.noticeListModels = noticeListModels;
        // Other hosts get a null listener, so tapping attachments does nothing there.
        this.listener = context instanceof CircularNoticeActivity ? (CircularNoticeActivity) context : null;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.notice_fragment_list_item,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The base URL is fetched again on every bind. The avatar is then loaded from base +
        // "fileblob/" + the notice's profile picture id.
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        String blob = noticeListModels.get(position).getProfilePictureId();

        // The avatar drawable fills the view while loading and if the load fails. Loading into a
        // recycled ImageView replaces any earlier Picasso request for it.
        Picasso.with(context)
                .load(partUrl + "fileblob/" + blob)
                .placeholder(R.drawable.avatar)
                .error(R.drawable.avatar)
                .into(holder.imageView);

        holder.title.setText(noticeListModels.get(position).getTitle());
        // The card shows the description with its HTML tags removed. The click handler below
        // passes the unstripped description to the dialog.
        holder.content.setText(Utils.removeHtmlTags(noticeListModels.get(position).getDescription()));
        holder.date.setText(noticeListModels.get(position).getDate());
        holder.month.setText(noticeListModels.get(position).getMonth());
        // Joins day and month with a space; for example, "12" and "Mar" give "12 Mar".
        String date=noticeListModels.get(position).getDate()+" "+noticeListModels.get(position).getMonth();
        holder.noticeDate.setText(date);
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured when the row is bound, and the model is read again at
                // click time.
                new CustomDialog().showDialog(context,noticeListModels.get(position).getDescription(), noticeListModels.get(position).getTitle());
            }
        });
        // getBlobIdList must not be null here. Both branches set visibility because a recycled
        // holder may have shown attachments for another notice.
        if (noticeListModels.get(position).getBlobIdList().isEmpty()) {
            holder.attachmentsTv.setVisibility(View.GONE);
        } else {
            holder.attachmentsTv.setVisibility(View.VISIBLE);
        }
        holder.attachmentsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> model = noticeListModels.get(position).getBlobIdList();
                if (listener != null) {
                    listener.downloadFile(model);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return noticeListModels.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView title, content, noticeDate, date, month,attachmentsTv;
        ImageView imageView;
        CardView cardView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.notice_title);
            content = itemView.findViewById(R.id.notice_content);
            noticeDate = itemView.findViewById(R.id.notice_date);
            date=itemView.findViewById(R.id.textViewDay);
            month=itemView.findViewById(R.id.textViewMonth);
            attachmentsTv=itemView.findViewById(R.id.attachments);
            cardView=itemView.findViewById(R.id.card_view);
            imageView = itemView.findViewById(R.id.imageViewIcon);

        }
    }
}
