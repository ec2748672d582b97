/*
 * Shows a list of sale invoices in a RecyclerView, one row per AdminSaleInvoiceReportModel. Each
 * row is inflated from invoice_sale_list_item, and MyViewHolder looks up its text views once.
 * onBindViewHolder then copies the party name, invoice number, dates and amount from the model at
 * that position, and turns the deleted flag into a coloured status label. The adapter stores the
 * caller's list itself, so the caller must notify the adapter after changing it.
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
import com.norvetia.android.edumarshal.model.AdminSaleInvoiceReportModel;

import java.util.ArrayList;

public class AdminSaleInvoiceReportAdapter extends RecyclerView.Adapter<AdminSaleInvoiceReportAdapter.MyViewHolder> {
    private Context context;
    /**
     * Backing list passed in by the caller; its size is the row count, and every bind reads it by
     * position.
     */
    private ArrayList<AdminSaleInvoiceReportModel> invoiceReportModels;

    public AdminSaleInvoiceReportAdapter(Context context, ArrayList<AdminSaleInvoiceReportModel> invoiceReportModels) {
        this.context = context;
        this.invoiceReportModels = invoiceReportModels;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout's root parameters are applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.invoice_sale_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.partyNameTv.setText(invoiceReportModels.get(position).getPartyName());
        holder.invoiceNumber.setText(invoiceReportModels.get(position).getInvoiceNo());
        holder.invoiceDate.setText(invoiceReportModels.get(position).getInvoiceDate());
        holder.lastUpdateDate.setText(invoiceReportModels.get(position).getLastUpdateDate());
        holder.amountTv.setText(invoiceReportModels.get(position).getAmount());

        // Both branches set the text and the colour, so a recycled holder never keeps the other
        // state's label or colour.
        if (invoiceReportModels.get(position).isDeleted()) {
            holder.deleted.setText("Deleted");
            holder.deleted.setTextColor(Color.parseColor("#E65858"));
        } else {
            holder.deleted.setText("Active");
            holder.deleted.setTextColor(Color.parseColor("#279A1F"));
        }
    }

    @Override
    public int getItemCount() {
        return invoiceReportModels.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView partyNameTv, invoiceNumber, invoiceDate, lastUpdateDate, amountTv, deleted;

        public MyViewHolder(@NonNull View view) {
            super(view);

            partyNameTv = view.findViewById(R.id.party_name);
            invoiceNumber = view.findViewById(R.id.invoice_no);
            invoiceDate = view.findViewById(R.id.invoice_date);
            lastUpdateDate = view.findViewById(R.id.last_update);
            amountTv = view.findViewById(R.id.amount);
            deleted = view.findViewById(R.id.deleted);
        }
    }
}
