/*
 * Lists purchase orders on cards. Each card shows a serial number counted from one, the order
 * date, the requisition number and a colored status badge, plus the dispatch, docket and tracking
 * details when they are present. Every value comes from PurchaseOrderModel as it is, without
 * parsing. Only the status name is interpreted, and it picks one color for both the badge and the
 * card's start strip. The adapter only displays data and holds no selection or click handling.
 */
package com.norvetia.android.edumarshal.adapter.Admin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.model.PurchaseOrderModel;

import java.util.ArrayList;

public class PurchaseOrderAdapter extends RecyclerView.Adapter<PurchaseOrderAdapter.MyViewHolder> {

    Context context;
    ArrayList<PurchaseOrderModel> purchaseOrderArray;
    /**
     * Keeps the activity as the Context used for color lookups.
     */
    public PurchaseOrderAdapter(AppCompatActivity activity, ArrayList<PurchaseOrderModel> purchaseOrderArray) {
        context =activity;
        this.purchaseOrderArray =purchaseOrderArray;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .purchase_order_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Position 0 shows "S.No: 1".
        holder.serial_number.setText(Utils.returnSpannableText("S.No: ",
                ContextCompat.getColor(context,R.color.button_color)));
        holder.serial_number.append(Utils.returnSpannableText(
                String.valueOf(position+1),ContextCompat.getColor(context,R.color.text_black)));
        holder.order_date.setText(Utils.returnSpannableText("Order Date: ",
                ContextCompat.getColor(context,R.color.button_color)));
        // The order date string is shown exactly as received, with no reformatting.
        holder.order_date.append(Utils.returnSpannableText(
                purchaseOrderArray.get(position).getPurchaseOrderDate(),
                ContextCompat.getColor(context,R.color.text_black)));
        holder.requisition_number.setText(Utils.returnSpannableText("Requisition No: ",
                ContextCompat.getColor(context,R.color.button_color)));
        holder.requisition_number.append(Utils.returnSpannableText(
                String.valueOf(purchaseOrderArray.get(position).getRequisitionNumber()),
                ContextCompat.getColor(context,R.color.text_black)));
        // The badge text is the status name as it is, and the same name chooses the badge color.
        holder.status.setText(purchaseOrderArray.get(position).getPurchaseOrderStatusName());
        holder.status.setBackgroundColor(getBgColor(purchaseOrderArray.get(position).getPurchaseOrderStatusName()));
        // Each optional field is hidden when its value is empty or is the literal text "null",
        // which covers both an absent value and one that arrives as that word. The getter must not
        // return null, since equals is called on its result.
        holder.dispatch_through.setVisibility(purchaseOrderArray.get(position).getDispatchThrough().equals("") || purchaseOrderArray.get(position).getDispatchThrough().equals("null") ? View.GONE : View.VISIBLE);
        holder.dispatch_through.setText(Utils.returnSpannableText("Dispatched through: ",
                ContextCompat.getColor(context,R.color.button_color)));
        holder.dispatch_through.append(Utils.returnSpannableText(
                purchaseOrderArray.get(position).getDispatchThrough(),
                ContextCompat.getColor(context,R.color.text_black)));
        holder.docket_no.setVisibility(purchaseOrderArray.get(position).getDocketNo().equals("") || purchaseOrderArray.get(position).getDocketNo().equals("null") ? View.GONE : View.VISIBLE);
        holder.docket_no.setText(Utils.returnSpannableText("Docket No: ",
                ContextCompat.getColor(context,R.color.button_color)));
        holder.docket_no.append(Utils.returnSpannableText(
                purchaseOrderArray.get(position).getDocketNo(),
                ContextCompat.getColor(context,R.color.text_black)));
        holder.tracking_link.setVisibility(purchaseOrderArray.get(position).getTrackingLink().equals("") || purchaseOrderArray.get(position).getTrackingLink().equals("null") ? View.GONE : View.VISIBLE);
        holder.tracking_link.setText(Utils.returnSpannableText("Tracking link: ",
                ContextCompat.getColor(context,R.color.button_color)));
        holder.tracking_link.append(Utils.returnSpannableText(
                purchaseOrderArray.get(position).getTrackingLink(),
                ContextCompat.getColor(context,R.color.text_black)));
        // The start strip reuses the badge color, so the card's edge matches its status.
        holder.start_view.setBackgroundColor(getBgColor(purchaseOrderArray.get(position).getPurchaseOrderStatusName()));
    }

    @Override
    public int getItemCount() {
        return purchaseOrderArray.size();
    }

    /**
     * Looks up the card's views once per inflated row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{

        TextView serial_number,order_date,requisition_number,status,dispatch_through,docket_no,tracking_link;
        CheckBox checkBox;
        View bottom_view,start_view;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            serial_number = itemView.findViewById(R.id.serial_number);
            order_date = itemView.findViewById(R.id.order_date);
            requisition_number = itemView.findViewById(R.id.requisition_number);
            status = itemView.findViewById(R.id.status);
            dispatch_through = itemView.findViewById(R.id.dispatch_through);
            docket_no = itemView.findViewById(R.id.docket_no);
            tracking_link = itemView.findViewById(R.id.tracking_link);
            start_view = itemView.findViewById(R.id.start_view);
        }
    }

    /**
     * Pending, Processing, Dispatched and Rejected each map to their own color, and any other
     * status name gets green_bg. A null name would make the switch throw NullPointerException.
     */
    private int getBgColor(String status_text) {
        switch (status_text) {
            case "Pending":
                return ContextCompat.getColor(context,R.color.pending_status);
            case "Processing":
                return ContextCompat.getColor(context,R.color.processing_status);
            case "Dispatched":
                return ContextCompat.getColor(context,R.color.dispatched_status);
            case "Rejected":
                return ContextCompat.getColor(context,R.color.rejected_status);
        }

        return ContextCompat.getColor(context,R.color.green_bg);
    }
}
