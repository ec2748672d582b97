/*
 * Shows one fee bill per row, with its amount, name and due date, and lets the user fetch that
 * bill's document from the server. Rows come from parallel lists indexed by adapter position, so
 * entry i of every list describes the same bill. A download click builds a StudentDemandGenerate
 * URL from the row's schedule id and the adapter-wide batch and user ids. It then hands the URL
 * either to the hosting activity or to DownloadFeeBillReciept, depending on the Android version.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.Interface.IFeesFileDownloadListener;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.activities.FeeBillActivity;

import java.util.ArrayList;

public class FeeBillAdapter extends RecyclerView.Adapter<FeeBillAdapter.MyViewHolder> {
    /**
     * Schedule ids set the row count, so every other list read in onBindViewHolder must be at
     * least this long or binding throws IndexOutOfBoundsException.
     */
    private ArrayList<String> scheduleId;
    private ArrayList<String> dueDateList,collection;
    private Context context;
    private IFeesFileDownloadListener listener;

    private String batchId;
    private String stringUserId;
    Url apiUrl;
    String partUrl;

    ArrayList<String> totalAmountArray;


    public FeeBillAdapter(Context context, ArrayList<String> scheduleId, ArrayList<String> dueDateList, ArrayList<String> studentFullNameArray, String batchId
            , String stringUserId, ArrayList<String> totalAmountArray) {
        this.context = context;
        this.scheduleId = scheduleId;
        this.dueDateList = dueDateList;
        this.collection=studentFullNameArray;
        this.batchId=batchId;
        this.stringUserId=stringUserId;
        this.totalAmountArray=totalAmountArray;
        // The listener is set only when the context is a FeeBillActivity; otherwise it stays null
        // and download clicks on Android 10 and later do nothing.
        listener = (context instanceof FeeBillActivity) ? (FeeBillActivity) context : null;

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView totalFee;
        TextView  feeDuedDate;
        TextView collectionName, downloadPdf;

        LinearLayout downloadLayout;

        public MyViewHolder(View view) {
            super(view);
            totalFee = (TextView) view.findViewById(R.id.total_fee);
            feeDuedDate = (TextView) view.findViewById(R.id.fee_sub_date);
            collectionName = (TextView) view.findViewById(R.id.collection_name);
            downloadPdf = (TextView) view.findViewById(R.id.download_pdf);
            downloadLayout = (LinearLayout) view.findViewById(R.id.download_pdf_layout);
        }
    }


    @Override
    public FeeBillAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fee_bill_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FeeBillAdapter.MyViewHolder holder, final int position) {

        holder.totalFee.setText(totalAmountArray.get(position));
        holder.collectionName.setText(collection.get(position));
        holder.feeDuedDate.setText(dueDateList.get(position));

        // set on click on download pdf
        holder.downloadPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String scheduleIdValue = scheduleId.get(position);
                String collectionValue = collection.get(position);

                apiUrl = new Url();
                partUrl = apiUrl.volleyApi();

                // Example: batchId "B1", schedule id "S7" and user "U3" give
                // <base>StudentDemandGenerate?batchId=B1&scheduleId=S7&userId=U3, where the base
                // comes from Url.volleyApi().
                String url = partUrl + "StudentDemandGenerate?" + "batchId=" + batchId + "&scheduleId=" +
                        scheduleIdValue + "&userId=" + stringUserId;

                // From Android 10 the URL goes to the activity's IFeesFileDownloadListener with
                // the row's name as the label; older releases start DownloadFeeBillReciept with
                // the same URL.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (listener != null) {
                        listener.downloadFile(url,collectionValue);
                    }
                }
                else {
                    new DownloadFeeBillReciept(context, scheduleIdValue,collectionValue).execute(url);
                }
            }

        });

    }

    @Override
    public int getItemCount() {
        // Counting scheduleId rather than a display list ties the row count to the ids the
        // download URL needs.
        return scheduleId.size();
    }

}
