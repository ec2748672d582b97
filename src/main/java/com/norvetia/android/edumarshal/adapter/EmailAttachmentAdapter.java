/*
 * Lists an email's attachments in a RecyclerView. Each row shows the attachment name and a
 * thumbnail loaded from the server's fileblob path by attachment id. Download taps go to the
 * hosting EmailDetailsActivity through the IEmailAttachment interface, and that activity carries
 * out the download. The adapter itself only displays the list it was given and reads it by
 * position.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.Interface.IEmailAttachment;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.activities.EmailDetailsActivity;
import com.norvetia.android.edumarshal.model.EmailAttachments;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class EmailAttachmentAdapter extends RecyclerView.Adapter<EmailAttachmentAdapter.MyViewHolder> {

    Context context;
    private IEmailAttachment listener;
    ArrayList<EmailAttachments> emailAttachmentsList;

    /**
     * The context and the listener are the same activity object, so EmailDetailsActivity must
     * implement IEmailAttachment for this assignment to compile.
     */
    public EmailAttachmentAdapter(EmailDetailsActivity context, ArrayList<EmailAttachments> emailAttachmentsList) {
        this.context = context;
        listener = context;
        this.emailAttachmentsList = emailAttachmentsList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.email_attachment_rv, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder viewHolder, int position) {
        // The item is fetched once and captured by the download listener, so a tap reports the
        // attachment that was bound to this row.
        final EmailAttachments emailAttachments = emailAttachmentsList.get(position);
        viewHolder.bind(emailAttachments);

        viewHolder.thumbnail_image.setOnClickListener(view -> {

        });

        viewHolder.download_image.setOnClickListener(view -> {

            // Checks the callback before handing it the attachment to download.
            if (listener != null) {
                listener.downloadImage(emailAttachments);
            }
        });

    }

    @Override
    public int getItemCount() {
        return emailAttachmentsList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView attachment_name;
        ImageView thumbnail_image;
        ImageButton download_image;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            attachment_name = itemView.findViewById(R.id.attachment_name);
            thumbnail_image = itemView.findViewById(R.id.thumbnail_image);
            download_image = itemView.findViewById(R.id.download_image);

        }

        /**
         * Sets the name and starts the thumbnail load. Picasso shows the gallery drawable while
         * loading and whenever the blob cannot be loaded as an image.
         */
        private void bind(final EmailAttachments emailAttachments) {
            attachment_name.setText(emailAttachments.getAttachmentName());

            String url =  Constants.base_url + "fileblob/" + emailAttachments.getAttachmentID();

            Picasso.with(context)
                    .load(url)
                    .placeholder(R.drawable.dashboard_gallery)
                    .error(R.drawable.dashboard_gallery)
                    .into(thumbnail_image);
        }
    }
}
