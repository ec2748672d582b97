/*
 * Shows a teacher's SOP circulars as cards with a date, title, content, an optional "read more"
 * link and an optional attachments link. Rows are bound from TeacherCircularListModel entries.
 * Long content opens a scrollable-link dialog, and attachment taps go to the SOPsForTeachers
 * activity through IAssignmentListener.downloadFile. The activity passed to the constructor serves
 * as both the circular-list listener and the assignment listener.
 */
package com.norvetia.android.edumarshal.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.Interface.IAssignmentListener;
import com.norvetia.android.edumarshal.Interface.ICircularListListener;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.activities.SOPsForTeachers;
import com.norvetia.android.edumarshal.model.TeacherCircularListModel;

import java.util.ArrayList;

public class TeachersSopsCircularListAdapter extends RecyclerView.Adapter<TeachersSopsCircularListAdapter.MyViewHolder> {

    private Context context;
    private String contextId, accessToken, userIdString, roleId;
    private ArrayList<TeacherCircularListModel> circular_list;
    private String partUrl;
    private ArrayList<String> studentNameArray = new ArrayList<>();
    private ArrayList<String> studentBatchArray = new ArrayList<>();
    private ArrayList<String> seenByTimeArray = new ArrayList<>();
    private Url apiUrl;
    private int height;
    private ICircularListListener listener;
    private IAssignmentListener assignmentListener;

    /**
     * SOPsForTeachers is assigned to both listener fields, so it implements ICircularListListener
     * and IAssignmentListener.
     */
    public TeachersSopsCircularListAdapter(Context context, SOPsForTeachers sopsForTeachers, ArrayList<TeacherCircularListModel> circular_list, int height) {
        this.context = context;
        this.circular_list = circular_list;
        this.height = height;
        this.listener = sopsForTeachers;
        this.assignmentListener=sopsForTeachers;


    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.teacher_sops_circular_list_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();

        String imgUrl = String.valueOf(circular_list.get(position).getProfilePictureId());


        //setting values
        String date = circular_list.get(position).getStartDateString();
        holder.dateTv.setText(date);


        String title = circular_list.get(position).getTitle();
        holder.titleTv.setText(title);

        // The card always shows the full content after the prefix; the read-more dialog shows the
        // raw content without the prefix.
        String content = "Content : " + circular_list.get(position).getContent();

        // The read-more link appears only when the raw content is longer than 25 characters. For
        // example, 26 characters shows it and exactly 25 hides it. The else branch hides it again
        // when a recycled view was showing it for another row.
        if (circular_list.get(position).getContent().length() > 25) {
            holder.readMore.setVisibility(View.VISIBLE);
            String cont = circular_list.get(position).getContent();
            holder.readMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialogsWithoutDashboard(cont);
                }
            });
        } else {
            holder.readMore.setVisibility(View.GONE);
        }

        holder.contentTv.setText(content);


        // Only the iteration where i equals position does anything, so the attachments link shows
        // exactly when this row's blob id list is non-empty.
        for (int i = 0; i < circular_list.size(); i++) {
            if (i == position) {
                if (circular_list.get(i).getBlobIdList().isEmpty()) {
                    holder.attachmentsTv.setVisibility(View.GONE);
                } else {
                    holder.attachmentsTv.setVisibility(View.VISIBLE);
                }
            }

        }

        // The click reads the model again at the bound position, so it sees the current blob data
        // for that index.
        holder.attachmentsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> blobIdList = circular_list.get(position).getBlobIdList();
                String blob = circular_list.get(position).getBlob();
                Log.d("CircularId: ", blob);
                Log.d("BlobCount: ", String.valueOf(blobIdList.size()));
                // A non-empty list of blob ids is passed to downloadFile as a whole.
                if (assignmentListener != null && blobIdList != null && blobIdList.size() != 0) {
                    assignmentListener.downloadFile(blobIdList);
                }

                // If the list is empty, the single blob field is used instead, unless it is "0",
                // which this code treats as no attachment; the one id is wrapped in a new list
                // because downloadFile takes a list.
                if (blobIdList.size() == 0 && !blob.equals("0")) {
                    ArrayList<String> blobIds = new ArrayList<>();
                    blobIds.add(blob);
                    if (assignmentListener != null) {
                        assignmentListener.downloadFile(blobIds);
                    }
                }

            }
        });

    }

    private void getAppPreferences() {

        contextId = AppPreferenceHandler.getContextId(context);
        accessToken = AppPreferenceHandler.getAccessToken(context);
        roleId = AppPreferenceHandler.getRoleId(context);
        userIdString = AppPreferenceHandler.getUserId(context);
        Log.d("UserId", userIdString);
    }

    /**
     * Shows the full content in a non-cancelable dialog that closes only through its Close button.
     */
    private void showDialogsWithoutDashboard(String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        final TextView messageText = new TextView(context);
        messageText.setText(content);
        // Linkify marks the web addresses in the text, and LinkMovementMethod makes those links
        // tappable inside the dialog.
        Linkify.addLinks(messageText, Linkify.WEB_URLS);
        messageText.setMovementMethod(LinkMovementMethod.getInstance());
        messageText.setPadding(50, 50, 50, 50);
        messageText.setTextSize(16);

        builder.setView(messageText)
                .setCancelable(false)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();
                    }
                });

        final AlertDialog alert = builder.create();
        alert.setTitle("Read more");
        alert.show();
    }


    @Override
    public int getItemCount() {

        return circular_list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView dateTv;
        private TextView titleTv;
        private TextView contentTv;
        private TextView attachmentsTv;
        private TextView readMore;
        private LinearLayout imageViewIcon_layout;
        private LinearLayout seenByHide;
        private LinearLayout attachmentsHide;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            dateTv = itemView.findViewById(R.id.sopDate);
            titleTv = itemView.findViewById(R.id.soptitle);
            contentTv = itemView.findViewById(R.id.sopContent);
            attachmentsTv = itemView.findViewById(R.id.sopattachments);
            readMore = itemView.findViewById(R.id.moreOption);

        }
    }
}
