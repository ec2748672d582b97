/*
 * Lists fee collections with their balance, and tapping a row opens
 * AdminStudentWiseDefaulterActivity with that row's schedule id and batch id. Four parallel lists
 * share each index: names and amounts fill the row, and schedule and batch ids go into the Intent.
 * scheduleIdArray sets the item count, so the other lists must be at least as long.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.activities.AdminStudentWiseDefaulterActivity;

import java.util.ArrayList;

public class AdminCollectionWiseDefaulterAdapter extends RecyclerView.Adapter<AdminCollectionWiseDefaulterAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<String> collectionNameArray;
    private ArrayList<String> totalAmountArray;
    private ArrayList<String> scheduleIdArray;
    ArrayList<String> batchIdArray;

    public AdminCollectionWiseDefaulterAdapter(Context context, ArrayList<String> collectionNameArray, ArrayList<String> totalAmountArray, ArrayList<String> scheduleIdArray, ArrayList<String> batchIdArray) {
        this.context = context;
        this.collectionNameArray = collectionNameArray;
        this.totalAmountArray = totalAmountArray;
        this.scheduleIdArray = scheduleIdArray;
        this.batchIdArray = batchIdArray;
    }

    @Override
    public AdminCollectionWiseDefaulterAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View holder = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.student_status, parent, false);
        return new AdminCollectionWiseDefaulterAdapter.MyViewHolder(holder);
    }


    @Override
    public void onBindViewHolder(final AdminCollectionWiseDefaulterAdapter.MyViewHolder holder, int position) {

        // i is effectively final, which lets the anonymous listener capture it; it holds the
        // position this row was bound at.
        int i;
        i = position;
        holder.name.setText(collectionNameArray.get(position));
        // The amount is shown as given after "Balance: ".
        holder.count.setText("Balance: " + totalAmountArray.get(position));
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final String scheduleId = scheduleIdArray.get(i);
                // batchIdArray is read at the same index as the schedule id, so it needs an entry
                // for every row.
                final String batchId = batchIdArray.get(i);

                final Intent intent = new Intent(context, AdminStudentWiseDefaulterActivity.class);
                intent.putExtra("scheduleId", scheduleId);
                intent.putExtra("batchId", batchId);
                // FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity, since starting
                // an activity from such a context without it throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            }
        });

    }

    @Override
    public int getItemCount() {
        // scheduleIdArray decides how many rows appear.
        return scheduleIdArray.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, count;
        public LinearLayout linearLayout;

        /**
         * Row views are looked up once, when the holder is created, so binding only sets text and
         * a listener.
         */
        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            count = view.findViewById(R.id.count);
            linearLayout = view.findViewById(R.id.linearLayout);

        }
    }
}
