/*
 * Displays circulars from an array of AdminCircularListData, one row per element showing its id
 * and its text. The row count is the array's length, so the array must not be null.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.data.AdminCircularListData;

public class AdminCircularListAdapter extends RecyclerView.Adapter<AdminCircularListAdapter.MyViewHolder> {
    private AdminCircularListData[] adminCircularListData;
    private Context context;

    public AdminCircularListAdapter(Context context, AdminCircularListData[] adminCircularListData) {
        this.context = context;
        this.adminCircularListData = adminCircularListData;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View holder = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.admin_circular_list, parent, false);
        return new MyViewHolder(holder);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // String.valueOf turns the id into text before display.
        holder.circularId.setText(String.valueOf(adminCircularListData[position].getCircularId()));
        holder.circular.setText(adminCircularListData[position].getCircular());
    }

    @Override
    public int getItemCount() {
        // One row per array element.
        return adminCircularListData.length;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        private TextView circularId;
        private TextView circular;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            // The circular id is shown in the sr_no view and the circular text in the circular
            // view.
            circularId = itemView.findViewById(R.id.sr_no);
            circular = itemView.findViewById(R.id.circular);
        }
    }
}
