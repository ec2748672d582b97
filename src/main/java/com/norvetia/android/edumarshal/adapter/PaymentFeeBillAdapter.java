/*
 * Lists fee demand slips by schedule, each row showing a collection name and a due date with a
 * download button. The button stores its row position as a tag; the adapter, as the shared click
 * listener, builds a StudentDemandGenerate URL from the API base, batch id, schedule id and user
 * id, then hands it to a downloader chosen by Android SDK level.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.BaseActivity;

import java.util.ArrayList;

public class PaymentFeeBillAdapter extends ArrayAdapter implements View.OnClickListener {

    Context context;
    LayoutInflater inflater;
    ArrayList<String> collection;
    ArrayList<String> dueDateList;
    ArrayList<String> scheduleId;
    View itemView;
    BaseActivity activity;
    TextView scheduleCollection, dueDate, downloadBtn;
    int height;

    String batchId;
    String stringUserId;
    Url apiUrl;
    String partUrl;

    public PaymentFeeBillAdapter(Context context, ArrayList<String> scheduleId, ArrayList<String> dueDates, ArrayList<String> collection,
                                 int height, String batchId, String stringUserId) {
        // scheduleId backs the adapter and sets the row count; collection and dueDateList are read
        // at the same index and must be at least as long.
        super(context, R.layout.fee_demand_slip_listview  , scheduleId);
        this.context = context;
        this.collection = collection;
        this.scheduleId= scheduleId;
        this.dueDateList = dueDates;
        this.height = height;
        this.batchId = batchId;
        this.stringUserId = stringUserId;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemView = inflater.inflate(R.layout.fee_demand_slip_listview, parent, false);

        scheduleCollection = (TextView) itemView.findViewById(R.id.text1);
        dueDate = (TextView) itemView.findViewById(R.id.text2);
        downloadBtn = (TextView) itemView.findViewById(R.id.download_button);

        // Only the download button gets a click listener, so onClick never reads the tags set on
        // the two text views.
        scheduleCollection.setTag(position);
        dueDate.setTag(position);
        downloadBtn.setTag(position);

        String collectionString = collection.get(position);
        scheduleCollection.setText(collectionString);
        String dueDateString = dueDateList.get(position);
        dueDate.setText(dueDateString);
        downloadBtn.setOnClickListener(this);

        return itemView;
    }


    @Override
    public void onClick(View v) {
        int pos = (Integer)v.getTag();
        String scheduleId1 = scheduleId.get(pos);
        String collectionStr1 = collection.get(pos);

        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();

        // Query values are concatenated as given, e.g. batchId B, schedule S and user U give the
        // base followed by StudentDemandGenerate?batchId=B&scheduleId=S&userId=U.
        String dowmloadUrl = (partUrl + "StudentDemandGenerate?batchId=" + batchId + "&scheduleId=" + scheduleId1 + "&userId=" + stringUserId);

        // SDK 34 and up uses DownloadTaskU, 29 to 33 uses DownloadTaskQ, and anything lower uses
        // DownloadFeeBillReciept, which alone also receives the schedule id and collection name;
        // e.g. SDK 30 takes the DownloadTaskQ branch.
        if(Build.VERSION.SDK_INT >= 34) {
            new DownloadTaskU(context).downloadFile(Utils.stringToURL(dowmloadUrl));
        } else {
            if(Build.VERSION.SDK_INT >= 29) {
                new DownloadTaskQ(context).downloadFile(Utils.stringToURL(dowmloadUrl));
            } else {
                new DownloadFeeBillReciept(context, scheduleId1, collectionStr1).execute(dowmloadUrl);
            }
        }
    }
}
