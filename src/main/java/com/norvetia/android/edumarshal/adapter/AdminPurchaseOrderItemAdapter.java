/*
 * Shows the items of one purchase order as rows of item name, quantity and unit price. The holder
 * caches the three text views. onBindViewHolder fills them from the model at each position,
 * passing the quantity and price through String.valueOf. The constructor also stores start and end
 * date strings alongside the list.
 */
package com.norvetia.android.edumarshal.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.model.AdminPurchaseOrderItemModel;

import java.util.ArrayList;

public class AdminPurchaseOrderItemAdapter extends RecyclerView.Adapter<AdminPurchaseOrderItemAdapter.MyViewHolder> {

    private Context context;
    private String startDate, endDate;
    /**
     * Backing list read by position during binding. It is held by reference, so changes the caller
     * makes need a notify call on this adapter before they appear.
     */
    private ArrayList<AdminPurchaseOrderItemModel> orderItemModels;


    public AdminPurchaseOrderItemAdapter(Context context, ArrayList<AdminPurchaseOrderItemModel> orderItemModels, String startDate, String endDate) {
        this.context = context;
        this.orderItemModels = orderItemModels;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView storeNameTv, quantityTv, unitPrice;

        public MyViewHolder(View view) {
            super(view);

            storeNameTv = view.findViewById(R.id.store_name);
            quantityTv = view.findViewById(R.id.quantity);
            unitPrice = view.findViewById(R.id.unit_price);

        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.purchase_order_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // All three views are set on every bind, because holders are recycled across positions and
        // would otherwise show stale values.
        holder.storeNameTv.setText(orderItemModels.get(position).getStoreItemName());
        // Quantity and unit price go through String.valueOf so setText gets text, not a number it
        // could treat as a resource id.
        holder.quantityTv.setText(String.valueOf(orderItemModels.get(position).getQuantity()));
        holder.unitPrice.setText(String.valueOf(orderItemModels.get(position).getUnitPrice()));
    }

    @Override
    public int getItemCount() {
        // Row count is the size of the caller's list when RecyclerView asks; an empty list shows
        // no rows.
        return orderItemModels.size();
    }
}
