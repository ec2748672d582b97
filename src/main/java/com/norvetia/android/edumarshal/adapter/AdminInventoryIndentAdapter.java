/*
 * Lists inventory indent requests in a RecyclerView, one row per model from the constructor's
 * list. When each holder is created, it records the status view's background and text colors as
 * inflated from the layout. onBindViewHolder fills the text fields and then styles the status view
 * by its text. The three known statuses get a drawable and white text, and any other value gets
 * the recorded defaults back. Colors are resolved through the context passed to the constructor.
 */
package com.norvetia.android.edumarshal.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.model.AdminInventoryIndentModel;

import java.util.ArrayList;

public class AdminInventoryIndentAdapter extends RecyclerView.Adapter<AdminInventoryIndentAdapter.MyViewHolder> {

    /**
     * Used only to resolve color resources for the status view during binding.
     */
    private Context context;
    private ArrayList<AdminInventoryIndentModel> indentModels;

    public AdminInventoryIndentAdapter(Context context, ArrayList<AdminInventoryIndentModel> indentModels) {
        this.context = context;
        this.indentModels = indentModels;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        TextView requestedBy, requestedOn, expectedDate, indentNo, issueQty, status;
        /**
         * Snapshot of the status view's styling taken before any bind changes it, so the default
         * case can undo styling left behind by an earlier row.
         */
        Drawable defaultStatusBackground;
        ColorStateList defaultStatusColors;

        public MyViewHolder(View view) {
            super(view);

            requestedBy = view.findViewById(R.id.requested_by);
            requestedOn = view.findViewById(R.id.requested_on);
            expectedDate = view.findViewById(R.id.expected_date);
            indentNo = view.findViewById(R.id.indent_no);
            issueQty = view.findViewById(R.id.issue_qty);
            status = view.findViewById(R.id.status);
            defaultStatusBackground = status.getBackground();
            defaultStatusColors = status.getTextColors();
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.indent_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.requestedBy.setText(indentModels.get(position).getRequestingUserName());
        holder.requestedOn.setText(indentModels.get(position).getDatetimestampIns());

        holder.expectedDate.setText(indentModels.get(position).getExpectedDate());
        holder.indentNo.setText(indentModels.get(position).getIndentNumber());
        holder.issueQty.setText(indentModels.get(position).getRequiredQuantity());
        // The status text is shown exactly as received. The switch below only changes how it is
        // styled.
        holder.status.setText(indentModels.get(position).getIssueStatus());

        // Matching is exact and case-sensitive. "Pending", "Approved" and "Issued" each get their
        // own drawable, while any other text, for example "pending", falls to the default case.
        switch (indentModels.get(position).getIssueStatus()) {
            case "Pending":
                holder.status.setBackgroundResource(R.drawable.leave_pending_rounded);
                holder.status.setTextColor(context.getResources().getColor(R.color.text_white));
                break;
            case "Approved":
                holder.status.setBackgroundResource(R.drawable.approved_bg);
                holder.status.setTextColor(context.getResources().getColor(R.color.text_white));
                break;
            case "Issued":
                holder.status.setBackgroundResource(R.drawable.issued_bg);
                holder.status.setTextColor(context.getResources().getColor(R.color.text_white));
                break;
            default:
                // Both values must be restored because holders are recycled. A row with an unknown
                // status that reuses an "Approved" row's holder would otherwise keep the approved
                // background and the white text.
                holder.status.setBackground(holder.defaultStatusBackground);
                holder.status.setTextColor(holder.defaultStatusColors);
                break;
        }

    }

    @Override
    public int getItemCount() {
        return indentModels.size();
    }
}
