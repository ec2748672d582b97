/*
 * Shows lesson-plan topics in a RecyclerView. Each row has a title, a start date, a "Remarks:"
 * line with a bold prefix, clickable web links and an attachment row, and each optional part is
 * hidden when its data is empty. Tapping the attachment passes the topic's blob ids to
 * IAssignmentListener.downloadFile. That happens only when the hosting context is
 * LessonPlanTopicActivity.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.Interface.IAssignmentListener;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.activities.LessonPlanTopicActivity;
import com.norvetia.android.edumarshal.model.TopicModel;

import java.util.ArrayList;

public class LPTopicDataAdapter extends RecyclerView.Adapter<LPTopicDataAdapter.ViewHolder> {

    private Context context;
    private ArrayList<TopicModel> topicModels;
    private IAssignmentListener listener;
    String userIdString;
    String accessToken;
    String contextId;
    String roleId;
    public LPTopicDataAdapter(Context context, ArrayList<TopicModel> topicList) {
        this.context = context;
        this.topicModels = topicList;
        // The download callback is wired only when the context is LessonPlanTopicActivity;
        // otherwise listener stays null and attachment taps do nothing.
        if (context instanceof LessonPlanTopicActivity) {
            this.listener = (LessonPlanTopicActivity) context;
        } else {
            this.listener = null;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.topic_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TopicModel topicModel = topicModels.get(position);
        holder.title.setText(topicModel.getTopic());

        // Remarks "Revise" give "Remarks: Revise", with bold on the first 8 characters,
        // "Remarks:". Null remarks format as "Remarks: null", but the check below hides that view.
        String remarksText = String.format("Remarks: %s", topicModel.getRemarks());
        SpannableString spannableString = new SpannableString(remarksText);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, "Remarks:".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.remark.setText(spannableString);

        holder.date.setText(topicModel.getStartDate());
        holder.links.setText(topicModel.getLinks());

        // Show/hide remark based on its presence
        if (topicModel.getRemarks() != null && !topicModel.getRemarks().equals("")) {
            holder.remark.setVisibility(View.VISIBLE);
        } else {
            holder.remark.setVisibility(View.GONE);
        }

        // Show/hide links based on its presence
        if (topicModel.getLinks() != null && !topicModel.getLinks().equals("")) {
            holder.links.setVisibility(View.VISIBLE);
            holder.links.setMovementMethod(LinkMovementMethod.getInstance());
            // Linkify turns the web URLs in the text into link spans, and LinkMovementMethod lets
            // taps on them open the links.
            Linkify.addLinks(holder.links, Linkify.WEB_URLS);
        } else {
            holder.links.setVisibility(View.GONE);
        }


        ArrayList<String> blobIdList = topicModels.get(position).getBlobId();
        // getBlobId must not return null, since isEmpty is called on it. Both branches set the
        // visibility, so a recycled holder never shows the previous topic's attachment row.
        if (!topicModels.get(position).getBlobId().isEmpty()) {
            holder.attachmentlayput.setVisibility(View.VISIBLE);
        }
        else {
            holder.attachmentlayput.setVisibility(View.GONE);
        }

            // The click captures this bind's blobIdList, so a tap downloads the attachments of the
            // topic currently shown.
            holder.attachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.downloadFile(blobIdList);
                    }
                }
            });

    }

    @Override
    public int getItemCount() {
        return topicModels.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView remark;
        TextView date;
        TextView links;
        TextView attachment;
        LinearLayout attachmentlayput;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            remark = itemView.findViewById(R.id.remark);
            date = itemView.findViewById(R.id.date);
            links = itemView.findViewById(R.id.links);
            attachment = itemView.findViewById(R.id.attachments);
            attachmentlayput = itemView.findViewById(R.id.attachments_hide);

            // All three optional parts start hidden, and onBindViewHolder shows each one only when
            // its data is present.
            links.setVisibility(View.GONE);
            remark.setVisibility(View.GONE);
            attachmentlayput.setVisibility((View.GONE));
        }

    }
    /**
     * Reads the user id, access token, context id and role id from AppPreferenceHandler into this
     * adapter's fields.
     */
    private void getAppPreferences() {
        userIdString = AppPreferenceHandler.getUserId(context);
        accessToken = AppPreferenceHandler.getAccessToken(context);
        contextId = AppPreferenceHandler.getContextId(context);
        roleId = AppPreferenceHandler.getRoleId(context);
    }
}
