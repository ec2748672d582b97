/*
 * Lists indents on cards. Each card shows a serial number, the requested and expected dates, the
 * indent number with the manager name, the issued quantity and a status, plus a nested
 * RecyclerView of its approvals driven by IndentsChildAdapter. Each labelled field is built as a
 * button_color label with a text_black value appended to the same TextView. The issue status
 * string picks one color for the badge, the approvals heading, its top line and the start strip.
 * All nested lists draw their rows from one shared view pool.
 */
package com.norvetia.android.edumarshal.adapter.Admin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.model.Indents;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class IndentsParentAdapter extends RecyclerView.Adapter<IndentsParentAdapter.MyViewHolder> {
    /**
     * Given to every nested approvals list, so child rows that leave one card can be reused in
     * another card instead of being inflated again for each card.
     */
    private RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
    /**
     * Requested dates are parsed with milliseconds; expected dates use format2, which has none.
     * Each field falls back to its raw string when ChangeDateFormat throws ParseException.
     */
    SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
    SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    Context context;
    ArrayList<Indents>indents;

    public IndentsParentAdapter(AppCompatActivity context, ArrayList<Indents> indents) {
        this.context = context;
        this.indents = indents;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .indents_parent_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Serial numbers count from one, based on the adapter position: position 0 shows "S.No:
        // 1".
        holder.serial_number.setText(Utils.returnSpannableText("S.No: ",
                ContextCompat.getColor(context,R.color.button_color)));
        holder.serial_number.append(Utils.returnSpannableText(
                String.valueOf(position+1),ContextCompat.getColor(context,R.color.text_black)));
        holder.order_date.setText(Utils.returnSpannableText("Requested On: ",
                ContextCompat.getColor(context,R.color.button_color)));
        try {
            holder.order_date.append(
                    Utils.returnSpannableText(Utils.ChangeDateFormat(
                            indents.get(position).getRequestedDate(),format1),
                            ContextCompat.getColor(context,R.color.text_black)));
        } catch (ParseException e) {
            holder.order_date.append(Utils.returnSpannableText(
                    indents.get(position).getRequestedDate(),ContextCompat.getColor(context,R.color.text_black)));
            e.printStackTrace();
        }
        holder.manager_name.setText(Utils.returnSpannableText("Indent No: ",
                ContextCompat.getColor(context,R.color.button_color)));
        // The indent number and the manager name share one value span, split by a newline so that
        // the manager name sits on the line below.
        holder.manager_name.append(Utils.returnSpannableText(
                indents.get(position).getIndentNumber()+"\n"+indents.get(position).getManagerName(),
                ContextCompat.getColor(context,R.color.text_black)));
        // The badge shows the server's issue status string as it is, unlike the child rows, which
        // translate numeric codes into labels.
        holder.status.setText(indents.get(position).getIssueStatus());
        holder.status.setBackgroundColor(getBgColor(indents.get(position).getIssueStatus()));
        holder.expected_date.setText(Utils.returnSpannableText("Expected Date: ",
                ContextCompat.getColor(context,R.color.button_color)));
        try {
            holder.expected_date.append(
                    Utils.returnSpannableText(Utils.ChangeDateFormat(
                            indents.get(position).getExpectedDate(),format2),
                            ContextCompat.getColor(context,R.color.text_black)));
        } catch (ParseException e) {
            holder.expected_date
                    .append(Utils.returnSpannableText(indents.get(position).getExpectedDate(),
                            ContextCompat.getColor(context,R.color.text_black)));
            e.printStackTrace();
        }
        holder.issued_quantity.setText(Utils.returnSpannableText("Issued Qty: ",
                ContextCompat.getColor(context,R.color.button_color)));
        holder.issued_quantity.append(Utils.returnSpannableText(
                String.valueOf(indents.get(position).getIssuedQuantity()),
                ContextCompat.getColor(context,R.color.text_black)));
        // The heading and its top line are hidden when the indent has no approvals. The nested
        // list is still bound, with no rows.
        holder.approver_heading_top_line.setVisibility(indents.get(position).getApprovals().size() > 0 ? View.VISIBLE : View.GONE);
        holder.approver_heading.setVisibility(indents.get(position).getApprovals().size() > 0 ? View.VISIBLE : View.GONE);
        // A new layout manager and child adapter are built on every bind, because a recycled
        // holder may still show another indent's approvals.
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(
                        holder.approvals.getContext(),
                        LinearLayoutManager.VERTICAL,
                        false);
        // Lets the nested list prefetch all of its approval rows when the card is about to scroll
        // in. For an indent with three approvals, three child rows are prepared ahead.
        layoutManager.setInitialPrefetchItemCount(indents.get(position).getApprovals().size());
        IndentsChildAdapter indents_child_adapter =
                new IndentsChildAdapter(context,indents.get(position).getApprovals());
        holder.approvals.setLayoutManager(layoutManager);
        holder.approvals.setAdapter(indents_child_adapter);
        holder.approvals.setRecycledViewPool(viewPool);
        // The heading, its top line and the start strip all take the badge color, so the whole
        // card follows its status.
        holder.approver_heading.setTextColor(getBgColor(indents.get(position).getIssueStatus()));
        holder.approver_heading_top_line.setBackgroundColor(getBgColor(indents.get(position).getIssueStatus()));
        holder.start_view.setBackgroundColor(getBgColor(indents.get(position).getIssueStatus()));
    }

    @Override
    public int getItemCount() {
        return indents.size();
    }

    /**
     * Pending, Rejected, Approved and Issued each pick their own color, and any other string also
     * gets the rejected color. A switch on a null String throws NullPointerException, so the issue
     * status must be non-null.
     */
    private int getBgColor(String status_text) {
        switch (status_text) {
            case "Pending":
                return ContextCompat.getColor(context,R.color.pending_status1);
            case "Rejected":
                return ContextCompat.getColor(context,R.color.rejected_status);
            case "Approved":
                return ContextCompat.getColor(context,R.color.approved_status);
            case "Issued":
                return ContextCompat.getColor(context,R.color.issued_status);
        }

        return ContextCompat.getColor(context,R.color.rejected_status);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView serial_number,order_date,manager_name,status,expected_date,issued_quantity,
                approver_heading;
        RecyclerView approvals;
        View start_view,approver_heading_top_line;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            serial_number = itemView.findViewById(R.id.serial_number);
            order_date = itemView.findViewById(R.id.order_date);
            manager_name = itemView.findViewById(R.id.manager_name);
            status = itemView.findViewById(R.id.status);
            expected_date = itemView.findViewById(R.id.expected_date);
            issued_quantity = itemView.findViewById(R.id.issued_quantity);
            approvals = itemView.findViewById(R.id.approvals_rv);
            start_view = itemView.findViewById(R.id.start_view);
            approver_heading = itemView.findViewById(R.id.approver_heading);
            approver_heading_top_line = itemView.findViewById(R.id.approver_heading_top_line);
        }
    }
}
