/*
 * Lists classwork entries as cards showing title, date, type, content and subject, with white and
 * grey backgrounds alternating by position. A download control appears only for entries that have
 * attachment blob ids, and tapping it passes those ids to an IAssignmentListener. The listener is
 * the hosting context when that context is a StudentClassWorkActivity. With any other context the
 * control still shows, but a tap does nothing.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.Interface.IAssignmentListener;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.activities.StudentClassWorkActivity;
import com.norvetia.android.edumarshal.model.ClassworkModelClass;

import java.util.ArrayList;

public class ClassworkListAdapter extends RecyclerView.Adapter<ClassworkListAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<ClassworkModelClass> classworkmodelList;
    private IAssignmentListener listener;


    public ClassworkListAdapter(Context context, ArrayList<ClassworkModelClass> classworkmodelList) {
        this.context = context;
        this.classworkmodelList = classworkmodelList;
        // With any other kind of context the listener stays null, and the click handler checks for
        // that before calling it.
        listener = context instanceof StudentClassWorkActivity ? (StudentClassWorkActivity) context : null;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.classwork_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        ClassworkModelClass cmc = classworkmodelList.get(position);
        holder.title.setText(cmc.getTitle());
        holder.date.setText(cmc.getDate());
        holder.cwhw.setText(cmc.getAssignmentType());
        holder.content.setText(cmc.getContent());
        holder.subject.setText(cmc.getSubject());
        // Even positions get the white background and odd ones grey, so rows 0, 2 and 4 are white
        // while 1 and 3 are grey. Both branches set a background so a recycled card never keeps
        // the other color.
        if (position % 2 == 0)
            holder.cardBackground.setBackgroundResource(R.drawable.background_cw_white);
        else holder.cardBackground.setBackgroundResource(R.drawable.background_cw_grey);

        ArrayList<String> blobIds = classworkmodelList.get(position).getBlobIds();
        // A null id list is treated as empty, which hides the download control.
        if (blobIds == null) {
            blobIds = new ArrayList<>();
        }
        if (blobIds.isEmpty()) {
            // The text and its surrounding layout are hidden or shown together, and visibility is
            // set in both branches because holders are recycled.
            holder.download.setVisibility(View.GONE);
            holder.hideDownload.setVisibility(View.GONE);
        } else {
            holder.download.setVisibility(View.VISIBLE);
            holder.hideDownload.setVisibility(View.VISIBLE);
        }
        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ids are read again from the list at tap time using the position captured at
                // bind, not from the local blobIds. A null list here reaches the listener as null.
                ArrayList<String> blobIdList = classworkmodelList.get(position).getBlobIds();
                if (listener != null) {
                    listener.downloadFile(blobIdList);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return classworkmodelList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title, date, cwhw, content, subject, download;
        LinearLayout cardBackground;
        RelativeLayout hideDownload;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.classwork_title);
            date = (TextView) view.findViewById(R.id.classwork_date);
            cwhw = (TextView) view.findViewById(R.id.classwork_tv);
            content = (TextView) view.findViewById(R.id.classwork_content);
            subject = (TextView) view.findViewById(R.id.classwork_subject);
            cardBackground = (LinearLayout) view.findViewById(R.id.classwork_card_background);
            download = (TextView) view.findViewById(R.id.classwork_download);
            hideDownload = (RelativeLayout) view.findViewById(R.id.hide_download);

        }
    }
}
