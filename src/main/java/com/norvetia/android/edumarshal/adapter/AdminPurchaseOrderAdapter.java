/*
 * Lists purchase orders and opens the item view for an order when its row is tapped.
 * onBindViewHolder writes the supplier, number, dates and amount. It turns the status code into a
 * label and sets a Deleted or Active label with its color. The four date strings from the
 * constructor are not shown in the row. Instead, they are forwarded unchanged as intent extras to
 * AdminPurchaseOrderItemActivity along with the order id.
 */
package com.norvetia.android.edumarshal.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.activities.AdminPurchaseOrderItemActivity;
import com.norvetia.android.edumarshal.model.AdminPurchaseOrderModel;

import java.util.ArrayList;

public class AdminPurchaseOrderAdapter extends RecyclerView.Adapter<AdminPurchaseOrderAdapter.MyViewHolder> {

    private Context context;
    /**
     * Date values supplied by the caller. They are read only when a row is tapped, to pass on to
     * the item activity.
     */
    private String startDate, endDate, startDateStrTv, endDateStrTv;
    private ArrayList<AdminPurchaseOrderModel> purchaseOrderModel;

    public AdminPurchaseOrderAdapter(Context context, ArrayList<AdminPurchaseOrderModel> purchaseOrderModel, String startDate, String endDate, String startDateStrTv, String endDateStrTv) {
        this.context = context;
        this.purchaseOrderModel = purchaseOrderModel;

        this.startDate = startDate;
        this.endDate = endDate;
        this.startDateStrTv = startDateStrTv;
        this.endDateStrTv = endDateStrTv;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView supplierTv, poNumberTv, poDateTv, lastUpdateTv, amountTv, statusTv, deletedTv;
        LinearLayout linearLayout;

        public MyViewHolder(View view) {
            super(view);

            supplierTv = view.findViewById(R.id.supplier_name);
            poNumberTv = view.findViewById(R.id.p_o_no);
            poDateTv = view.findViewById(R.id.p_o_date);
            lastUpdateTv = view.findViewById(R.id.last_update);
            amountTv = view.findViewById(R.id.amount);
            statusTv = view.findViewById(R.id.status);
            deletedTv = view.findViewById(R.id.deleted);
            linearLayout = view.findViewById(R.id.parent_layout);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.purchase_order_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.supplierTv.setText(purchaseOrderModel.get(position).getSupplierName());
        holder.poNumberTv.setText(purchaseOrderModel.get(position).getPurchaseOrderNumber());
        holder.poDateTv.setText(purchaseOrderModel.get(position).getPurchaseOrderDate());
        holder.lastUpdateTv.setText(purchaseOrderModel.get(position).getLastUpdatedOn());
        // The amount goes through String.valueOf so setText receives text instead of a value it
        // could treat as a resource id.
        holder.amountTv.setText(String.valueOf(purchaseOrderModel.get(position).getTotalAmountOfPO()));

        // Status codes map as follows: "1" is Pending, "2" Issued, "3" Rejected and "4" Received.
        // For example, a code of "3" shows Rejected.
        switch (purchaseOrderModel.get(position).getPurchaseOrderStatus()) {
            case "1":
                holder.statusTv.setText("Pending");
                break;
            case "2":
                holder.statusTv.setText("Issued");
                break;
            case "3":
                holder.statusTv.setText("Rejected");
                break;
            case "4":
                holder.statusTv.setText("Received");
                break;
            // Any other code clears the label, so a recycled row does not keep the previous
            // order's status.
            default:
                holder.statusTv.setText("");
                break;
        }

        // The label and its color are set as a pair, so a reused row never mixes one state's label
        // with the other state's color.
        if (purchaseOrderModel.get(position).isDeleted() == true) {
            holder.deletedTv.setText("Deleted");
            holder.deletedTv.setTextColor(Color.parseColor("#E65858"));
        } else {
            holder.deletedTv.setText("Active");
            holder.deletedTv.setTextColor(Color.parseColor("#279A1F"));
        }

        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The order id is read at tap time from the position captured when the row was
                // bound.
                int orderId = purchaseOrderModel.get(position).getPurchaseOrderId();

                // An id of 0 is treated as no order, so the tap does nothing and no activity
                // starts.
                if (orderId != 0) {
                    Intent intent = new Intent(context, AdminPurchaseOrderItemActivity.class);
                    // The order id and the four date strings go out under these exact keys, so any
                    // code that reads this intent must use the same names.
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("startDate", startDate);
                    intent.putExtra("endDate", endDate);
                    intent.putExtra("startDateStrTv", startDateStrTv);
                    intent.putExtra("endDateStrTv", endDateStrTv);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return purchaseOrderModel.size();
    }
}
