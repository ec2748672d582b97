/*
 * Shows one approval step per row of a nested list: the approver's date, the approver's name and a
 * status badge. onBindViewHolder reads the Approvals entry at the row's position and reformats its
 * date through Utils.ChangeDateFormat. It maps the numeric request status to a label and to a
 * background color through two parallel switches, so each code gets a matching text and color.
 */
package com.norvetia.android.edumarshal.adapter.Admin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.model.Approvals;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class IndentsChildAdapter extends RecyclerView.Adapter<IndentsChildAdapter.MyViewHolder> {

    Context context;
    ArrayList<Approvals> Approvals;
    /**
     * Pattern with a milliseconds part, passed to Utils.ChangeDateFormat for every approval date
     * this adapter shows.
     */
    SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");

    public IndentsChildAdapter(Context context, ArrayList<Approvals> approvals) {
        this.context = context;
        Approvals = approvals;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .indents_child_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // When ChangeDateFormat throws ParseException for a date, the catch shows the raw date
        // string instead, so the row still gets a date.
        try {
            holder.approver_date.setText(
                    Utils.returnSpannableText(Utils.ChangeDateFormat(
                            Approvals.get(position).getDate(),format1),
                            ContextCompat.getColor(context,R.color.text_black)));
        } catch (ParseException e) {
            holder.approver_date.setText(Utils.returnSpannableText(
                    Approvals.get(position).getDate(),ContextCompat.getColor(context,R.color.text_black)));
            e.printStackTrace();
        }
        holder.approver_name.setText(Utils.returnSpannableText(Approvals.get(position).getApproverName(), ContextCompat.getColor(context,R.color.text_black)));
        holder.status.setText(getStatusText(Approvals.get(position).getRequestStatus()));
        holder.status.setBackgroundColor(getBgColor(Approvals.get(position).getRequestStatus()));
    }

    @Override
    public int getItemCount() {
        return Approvals.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        TextView approver_name,approver_date,status;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            approver_name = itemView.findViewById(R.id.approver_name);
            approver_date = itemView.findViewById(R.id.approver_date);
            status = itemView.findViewById(R.id.status);
        }
    }

    /**
     * Maps request status codes to labels: 1 is Pending, 2 is Approved and 5 is Issued. Every
     * other code, such as 0 or 3, falls through to Rejected.
     */
    private String getStatusText(int status_code) {
        switch (status_code) {
            case 1:
                return "Pending";
            case 2:
                return "Approved";
            case 5:
                return "Issued";
        }

        return "Rejected";
    }

    /**
     * Follows getStatusText code for code, so the badge color matches its label. Any unlisted
     * code, such as 4, gets the rejected color.
     */
    private int getBgColor(int status_code) {
        switch (status_code) {
            case 1:
                return ContextCompat.getColor(context,R.color.pending_status1);
            case 2:
                return ContextCompat.getColor(context,R.color.approved_status);
            case 5:
                return ContextCompat.getColor(context,R.color.issued_status);
        }

        return ContextCompat.getColor(context,R.color.rejected_status);
    }
}
