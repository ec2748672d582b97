/*
 * Lists employees from an EmployeeLeaveData array, showing each name plus an accept or reject
 * label that setActionIcon chooses from the entry's total-leave value. Tapping the name or the
 * action area only shows a toast with that entry's name or action; nothing is changed or sent.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.data.EmployeeLeaveData;

public class EmployeeListAdapter extends RecyclerView.Adapter<EmployeeListAdapter.MyViewHolder> {
    private Context context;
    /**
     * The array is indexed directly by adapter position, and its length is the row count.
     */
    private EmployeeLeaveData[] employeeLeaveData;

    public EmployeeListAdapter(Context context, EmployeeLeaveData[] employeeLeaveData){
        this.context = context;
        this.employeeLeaveData = employeeLeaveData;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.emp_list_items, parent, false);

        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.empName.setText(employeeLeaveData[position].getEmployeeName());
        // setActionIcon sets both labels on every bind, so a recycled holder never keeps the
        // previous row's label.
        setActionIcon(holder, position);

        holder.empName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, employeeLeaveData[position].getEmployeeName(), Toast.LENGTH_SHORT).show();
            }
        });

        holder.actionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, employeeLeaveData[position].getAction(), Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * "1" shows only the accept label, "2" shows only the reject label, and any other value hides
     * both. getTotalLeave must not return null, because equals is called on its result.
     */
    private void setActionIcon(MyViewHolder holder, int position) {
        String totalLeave = employeeLeaveData[position].getTotalLeave();
        if (totalLeave.equals("1")){
            holder.actionAccept.setVisibility(View.VISIBLE);
            holder.actionReject.setVisibility(View.GONE);
        }else if (totalLeave.equals("2")){
            holder.actionAccept.setVisibility(View.GONE);
            holder.actionReject.setVisibility(View.VISIBLE);
        }else {
            holder.actionAccept.setVisibility(View.GONE);
            holder.actionReject.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // The row count is the array length, read on each call.
        return employeeLeaveData.length;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView empName, actionAccept, actionReject;
        LinearLayout linearLayout, actionLayout;

        public MyViewHolder(View view) {
            super(view);

            // Each view is looked up once per inflated row and then reused for every bind of that
            // holder.
            empName = view.findViewById(R.id.empName);
            actionAccept = view.findViewById(R.id.action_accept);
            actionReject = view.findViewById(R.id.action_reject);
            linearLayout = view.findViewById(R.id.linearLayout);
            actionLayout = view.findViewById(R.id.action_layout);


        }
    }
}
