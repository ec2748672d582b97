/*
 * Shows GRN report records in a RecyclerView, one row per model in the list passed to the
 * constructor. onCreateViewHolder inflates the row layout, and the holder looks up its text views
 * once. onBindViewHolder copies the model's fields into those views and picks a label and a color
 * from the deleted flag. The adapter keeps a reference to the caller's list rather than a copy, so
 * the row count follows that list.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.model.AdminGrnReportModel;

import java.util.ArrayList;

public class AdminGrnReportAdapter extends RecyclerView.Adapter<AdminGrnReportAdapter.MyViewHolder> {

    Context context;
    /**
     * Backing list that onBindViewHolder reads by position and getItemCount sizes. Changes the
     * caller makes to it only appear after a notify call on this adapter.
     */
    ArrayList<AdminGrnReportModel> grnReportModels;


    public AdminGrnReportAdapter(Context context, ArrayList<AdminGrnReportModel> grnReportModels) {
        this.context = context;
        this.grnReportModels = grnReportModels;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Each view is found once per holder, so binding a recycled row only sets text and never
         * repeats the findViewById lookups.
         */
        TextView supplierNameTv, grnNoTv, invoiceNoTv, invoiceDateTv, lastUpdateDateTv, amountTv, poNoTv, deletedTv;

        public MyViewHolder(View view) {
            super(view);

            supplierNameTv = view.findViewById(R.id.supplier_name);
            grnNoTv = view.findViewById(R.id.grn_no);
            invoiceNoTv = view.findViewById(R.id.invoice_no);
            invoiceDateTv = view.findViewById(R.id.invoice_date);
            lastUpdateDateTv = view.findViewById(R.id.last_update);
            amountTv = view.findViewById(R.id.amount);
            poNoTv = view.findViewById(R.id.p_o_no);
            deletedTv = view.findViewById(R.id.deleted);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the layout's own layout params are applied.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grn_report_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Every field is rewritten on each bind, because a recycled holder still shows the
        // previous row's values.
        holder.supplierNameTv.setText(grnReportModels.get(position).getSupplierName());
        holder.grnNoTv.setText(grnReportModels.get(position).getGrnNumber());
        holder.invoiceNoTv.setText(grnReportModels.get(position).getInvoiceNumber());
        holder.invoiceDateTv.setText(grnReportModels.get(position).getInvoiceDate());
        holder.lastUpdateDateTv.setText(grnReportModels.get(position).getLastUpdatedOn());
        holder.amountTv.setText(grnReportModels.get(position).getTotalAmountOfPO());
        holder.poNoTv.setText(grnReportModels.get(position).getPurchaseOrderNumber());

        // Both branches set the text and the color together. Setting only one would let a recycled
        // row pair an Active label with the Deleted color, or the other way round.
        if (grnReportModels.get(position).isDeleted() == true) {
            holder.deletedTv.setText("Deleted");
            holder.deletedTv.setTextColor(Color.parseColor("#E65858"));
        } else {
            holder.deletedTv.setText("Active");
            holder.deletedTv.setTextColor(Color.parseColor("#279A1F"));
        }

    }

    @Override
    public int getItemCount() {
        return grnReportModels.size();
    }
}
