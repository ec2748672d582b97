/*
 * Lists downloadable files as cards, each showing a name, a content type and a download icon read
 * from parallel lists at the same position. Tapping the icon sends that row's blob entry, wrapped
 * in a one-item list, to the listener. The listener is the hosting activity when the adapter was
 * created from a DownloadAppActivity. Otherwise it is null, and taps do nothing.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.Interface.IAssignmentListener;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.activities.DownloadAppActivity;

import java.util.ArrayList;

public class DownloadAppAdapter extends RecyclerView.Adapter<DownloadAppAdapter.MyViewHolder> {

    Context context;
    ArrayList<String> fileNameArray;
    ArrayList<String> contentTypeArray;
    ArrayList<String> blobsArray;
    String partUrl;
    Url apiUrl;
    /**
     * Set once in the constructor and never changed, so a null value means every download tap is
     * ignored.
     */
    private IAssignmentListener listener;

    public DownloadAppAdapter(Context context, ArrayList<String> fileNameArray, ArrayList<String> blobsArray,
                              ArrayList<String> contentTypeArray) {
        this.context = context;
        this.fileNameArray = fileNameArray;
        this.blobsArray = blobsArray;
        this.contentTypeArray = contentTypeArray;

        if (context instanceof DownloadAppActivity) {
            listener = (DownloadAppActivity) context;
        } else {
            listener = null;
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView fileTypeTv, fileNameTv;
        public ImageView download;
        public MyViewHolder(View view) {
            super(view);
            fileTypeTv = (TextView) view.findViewById(R.id.file_type);
            fileNameTv = (TextView) view.findViewById(R.id.file_name);
            download = (ImageView) view.findViewById(R.id.download);
        }
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View card = LayoutInflater.from(parent.getContext()).inflate(R.layout.download_app_card, parent, false);
        return new MyViewHolder(card);
    }

    @Override
    public void onBindViewHolder(final DownloadAppAdapter.MyViewHolder holder, final int position) {
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();

        holder.fileNameTv.setText(fileNameArray.get(position));
        holder.fileTypeTv.setText(contentTypeArray.get(position));

        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than taken from the bind call, so the
                // blob still matches the row if items have moved since binding.
                int itemPos = holder.getAdapterPosition();
                // A fresh one-item list is built on each tap, so the listener receives a list that
                // the adapter does not hold.
                ArrayList<String> blobArray = new ArrayList<String>();
                blobArray.add(blobsArray.get(itemPos));

                if(listener!=null) {
                    listener.downloadFile(blobArray);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count comes only from the file name list, so the content type and blob lists
        // need at least as many entries.
        return fileNameArray.size();
    }
}
