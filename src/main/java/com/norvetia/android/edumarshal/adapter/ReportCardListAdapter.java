/*
 * Lists report cards, showing each card's file name and section name. An attachments link appears
 * only when the card has blob ids. Tapping the link passes that card's blob id list to the
 * listener, which is the ReportCardActivity given to the constructor, and the listener carries out
 * the download. Rows are recycled, so each bind sets every shown value again.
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

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.Interface.IAssignmentListener;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.activities.ReportCardActivity;
import com.norvetia.android.edumarshal.model.ReportCardModel;

import java.util.ArrayList;

public class ReportCardListAdapter extends RecyclerView.Adapter<ReportCardListAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<ReportCardModel> report_list;
    private IAssignmentListener assignmentListener;
    private String accessToken, roleId, userIdString;
    private Url apiUrl;
    private String partUrl;
    private String contextId;



    /**
     * The activity is stored as an IAssignmentListener, so ReportCardActivity must implement that
     * interface for this assignment to compile.
     */
    public ReportCardListAdapter(Context context, ArrayList<ReportCardModel> report_list,ReportCardActivity assignmentListener) {
        this.context = context;
        this.report_list = report_list;
        this.assignmentListener = assignmentListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.report_card_list_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // A new Url is built on every bind to refresh the base API address in partUrl.
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();

        String titleName = report_list.get(position).getFileName();
        String sectionName = "Sec Name : " + report_list.get(position).getSecName();
        holder.titleTv.setText(titleName);
        holder.contentTv.setText(sectionName);

        // getBlobId() must not return null here. Both branches set visibility so a recycled row
        // never keeps the state of its previous card.
        if (report_list.get(position).getBlobId().isEmpty()) {
            holder.attachmentsHide.setVisibility(View.GONE);
        }
        else {
            holder.attachmentsHide.setVisibility(View.VISIBLE);
        }

        holder.attachmentsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The blob list is read when the link is tapped, for the position captured at bind
                // time.
                ArrayList<String> blob = report_list.get(position).getBlobId();
                Log.d("BlobCount: ", String.valueOf(blob.size()));
                if (assignmentListener != null) {
                    // The listener is called only when one is set and the card has at least one
                    // blob id.
                    if (blob != null && blob.size() != 0) {
                        assignmentListener.downloadFile(blob);
                    }
                }
            }
        });

    }

    /**
     * Copies the role id, user id, access token and context id from AppPreferenceHandler into this
     * adapter's fields.
     */
    private void getAppPreferences() {
        roleId = AppPreferenceHandler.getRoleId(context);
        userIdString=AppPreferenceHandler.getUserId(context);
        Log.d("UserId",userIdString);
        accessToken = AppPreferenceHandler.getAccessToken(context);
        contextId = AppPreferenceHandler.getContextId(context);
    }

    @Override
    public int getItemCount() {
        return report_list.size();
    }


    /**
     * Only the title, section, attachment link and its container are looked up from the row
     * layout.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView titleTv, contentTv, dateTv, attachmentsTv;
        ImageView imageView;
        LinearLayout attachmentsHide,imageViewIcon_layout,seenByHide;

        public MyViewHolder(View view) {
            super(view);
            titleTv = view.findViewById(R.id.title);
            contentTv = view.findViewById(R.id.sec_name);
            attachmentsTv = view.findViewById(R.id.attachments);
            attachmentsHide = view.findViewById(R.id.attachments_hide);
        }
    }

}
