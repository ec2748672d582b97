/*
 * Shows a list of TimeTableModel entries in a RecyclerView, one row each, with the entry's name
 * and two clickable text actions. Each row decides from its model which actions to show: the view
 * action is hidden when the mode is 2, and the download action appears only when the blob id is
 * positive. Clicks are passed to the hosting TimeTableListActivity through the ITimeTableList
 * callback, which the constructor takes from that same activity. The adapter itself only displays
 * rows and hands clicks on.
 */
package com.norvetia.android.edumarshal.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.Interface.ITimeTableList;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.activities.TimeTableListActivity;
import com.norvetia.android.edumarshal.model.TimeTableModel;

import java.util.ArrayList;

public class TimeTableListAdapter extends RecyclerView.Adapter<TimeTableListAdapter.MyViewHolder> {

    /**
     * Kept as the caller's list object; getItemCount and binding read it directly, so changes the
     * caller makes show once a notify call rebinds.
     */
    private ArrayList<TimeTableModel> timeTableData;
    private TimeTableListActivity context;
    private ITimeTableList iTimeTableList;

    public TimeTableListAdapter(TimeTableListActivity context, ArrayList<TimeTableModel> timeTableData) {
        this.context = context;
        this.timeTableData = timeTableData;
        // The activity also serves as the callback, so this assignment compiles only because
        // TimeTableListActivity is an ITimeTableList.
        iTimeTableList = context;
    }

    @NonNull
    @Override
    public TimeTableListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing the parent still
        // gives the row the right layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.time_table_list_item, parent, false);

        return new TimeTableListAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull TimeTableListAdapter.MyViewHolder holder, final int position) {
        holder.timeTableName.setText(timeTableData.get(position).getTimeSheetName());
        int viewTimeTableVisibility, downLoadPdfVisibility;

        // Mode 2 hides the view action, and any other mode (for example 0 or 1) shows it;
        // INVISIBLE rather than GONE keeps the space, so the row layout does not shift.
        if (timeTableData.get(position).getMode() != 2) {
            viewTimeTableVisibility = View.VISIBLE;
        } else {
            viewTimeTableVisibility = View.INVISIBLE;
        }

        // A blob id of 0 or less means there is no PDF to download; for example, blobId 15 shows
        // the action and 0 hides it.
        if (timeTableData.get(position).getBlobId() > 0) {
            downLoadPdfVisibility = View.VISIBLE;
        } else {
            downLoadPdfVisibility = View.INVISIBLE;
        }

        // Both visibilities are set on every bind because holders are reused, and skipping one
        // would keep the state of the row shown before.
        holder.viewTimeTable.setVisibility(viewTimeTableVisibility);
        holder.downloadTimeTablePdf.setVisibility(downLoadPdfVisibility);

        // The listener keeps the position from bind time and reads the list only when clicked, so
        // it sends whatever model sits at that index then.
        holder.viewTimeTable.setOnClickListener(view -> {
            if (iTimeTableList != null) {
                iTimeTableList.viewTimeTable(timeTableData.get(position).getTimeSheetDetail(),
                        timeTableData.get(position).getTimeSheetName());
            }
        });

        holder.downloadTimeTablePdf.setOnClickListener(view -> {
            if (iTimeTableList != null) {
                iTimeTableList.downloadTimeTable(timeTableData.get(position).getBlobId(), timeTableData.get(position).getTimeSheetName());
            }
        });
    }

    @Override
    public int getItemCount() {
        return timeTableData.size();
    }

    /**
     * Looks up the three TextViews once per inflated row, so binding never has to search the view
     * tree.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView timeTableName, viewTimeTable, downloadTimeTablePdf;

        public MyViewHolder(View itemView) {
            super(itemView);

            timeTableName = itemView.findViewById(R.id.time_table_name);
            viewTimeTable = itemView.findViewById(R.id.view_time_table);
            downloadTimeTablePdf = itemView.findViewById(R.id.download_time_table_pdf);
        }
    }
}
