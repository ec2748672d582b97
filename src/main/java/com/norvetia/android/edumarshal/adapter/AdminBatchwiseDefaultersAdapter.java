/*
 * Lists batches with their outstanding balance, and tapping a batch opens
 * AdminCollectionWiseDefaulterActivity for that batch. Three parallel lists share each index:
 * names and amounts fill the row, and ids go into the launch Intent. The item count comes from
 * batchIdArray, so the other two lists must be at least as long.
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
import com.norvetia.android.edumarshal.activities.AdminCollectionWiseDefaulterActivity;

import java.util.ArrayList;

public class AdminBatchwiseDefaultersAdapter extends RecyclerView.Adapter<AdminBatchwiseDefaultersAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<String> batchNameArray;
    private ArrayList<String> totalAmountArray;
    private ArrayList<String> batchIdArray;

    /**
     * Arguments come in the order ids, amounts, names; swapping two lists would show the wrong
     * values with no error.
     */
    public AdminBatchwiseDefaultersAdapter(Context context, ArrayList<String> batchIdArray, ArrayList<String> totalAmountArray, ArrayList<String> batchNameArray) {
        this.context = context;
        this.batchIdArray = batchIdArray;
        this.batchNameArray = batchNameArray;
        this.totalAmountArray = totalAmountArray;
    }

    @Override
    public AdminBatchwiseDefaultersAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View holder = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.student_status, parent, false);
        return new AdminBatchwiseDefaultersAdapter.MyViewHolder(holder);
    }


    @Override
    public void onBindViewHolder(final AdminBatchwiseDefaultersAdapter.MyViewHolder holder, final int position) {


        holder.name.setText(batchNameArray.get(position));
        // The amount string is shown as given after the prefix, so "1200" becomes "Balance: 1200".
        holder.count.setText("Balance: " + totalAmountArray.get(position));
        // The position is copied into a final local so the click listener reads the id for this
        // bind.
        final int i = position;
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String batchId = batchIdArray.get(i);

                final Intent intent = new Intent(context, AdminCollectionWiseDefaulterActivity.class);
                // The batch id is passed under the extra key "batchId".
                intent.putExtra("batchId", batchId);
                // FLAG_ACTIVITY_NEW_TASK is needed because context may not be an Activity, and
                // starting an activity from such a context without it throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            }
        });
    }


    @Override
    public int getItemCount() {
        // batchIdArray decides how many rows appear.
        return batchIdArray.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, count;
        public LinearLayout linearLayout;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            count = view.findViewById(R.id.count);
            linearLayout = view.findViewById(R.id.linearLayout);

        }
    }

}
