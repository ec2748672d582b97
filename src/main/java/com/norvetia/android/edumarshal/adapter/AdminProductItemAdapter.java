/*
 * Shows product line items in a RecyclerView, one row per model. Each row shows the store name,
 * the item name, the quantity, the unit price and the tax. The holder finds its five text views
 * once. onBindViewHolder writes the model's values into them and passes the quantity, unit price
 * and tax through String.valueOf first.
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
import com.norvetia.android.edumarshal.model.AdminProductItemModel;

import java.util.ArrayList;

public class AdminProductItemAdapter extends RecyclerView.Adapter<AdminProductItemAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<AdminProductItemModel> productItemModels;

    public AdminProductItemAdapter(Context context, ArrayList<AdminProductItemModel> productItemModels) {
        this.context = context;
        this.productItemModels = productItemModels;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Each holder keeps the five views it fills, so rebinding a recycled row does no view
         * lookups.
         */
        TextView store, item, unitPrice, quantity, tax;

        public MyViewHolder(View view) {
            super(view);

            store = view.findViewById(R.id.store_name);
            item = view.findViewById(R.id.store_item);
            unitPrice = view.findViewById(R.id.unit_price);
            quantity = view.findViewById(R.id.quantity);
            tax = view.findViewById(R.id.tax);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_item_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // All five views are set on every bind, since a recycled holder still shows the previous
        // row's values.
        holder.store.setText(productItemModels.get(position).getStoreName());
        holder.item.setText(productItemModels.get(position).getStoreItemName());

        // String.valueOf ensures setText gets text. An int passed straight to setText would be
        // read as a string resource id, not shown as a number.
        holder.quantity.setText(String.valueOf(productItemModels.get(position).getQuantity()));
        holder.unitPrice.setText(String.valueOf(productItemModels.get(position).getUnitPrice()));
        holder.tax.setText(String.valueOf(productItemModels.get(position).getTax()));

    }

    @Override
    public int getItemCount() {
        // Row count is the size of the caller's list at the moment RecyclerView asks. The list is
        // held by reference, not copied.
        return productItemModels.size();
    }
}
