/*
 * Shows inventory items the user can choose for an order. Each row has the item's name, unit price
 * and available quantity, and, once the item is selected, a quantity field and a running total.
 * The InventoryItem list is both read for display and written back. The check box toggles an
 * item's selected flag, and the quantity field's watcher stores the typed quantity and the
 * computed total on the item, so the caller can read the choices from the same list. Rows are
 * rebound through notifyItemChanged after each toggle.
 */
package com.norvetia.android.edumarshal.adapter.Admin;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.Interface.IAdminInventoryPlaceOrderActivity;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.Admin.AdminInventoryPlaceOrderActivity;
import com.norvetia.android.edumarshal.model.InventoryItem;

import java.util.ArrayList;

public class InventoryItemsAdapter extends RecyclerView.Adapter<InventoryItemsAdapter.MyViewHolder> {
    Context context;
    ArrayList<InventoryItem>inventoryItems;
    /**
     * The order-placing activity, kept through its interface type.
     */
    IAdminInventoryPlaceOrderActivity listener;

    public InventoryItemsAdapter(Context context,
                                 AdminInventoryPlaceOrderActivity adminInventoryPlaceOrderActivity,
                                 ArrayList<InventoryItem> inventoryItems) {
        this.context = context;
        listener=adminInventoryPlaceOrderActivity;
        this.inventoryItems = inventoryItems;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .place_order_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Every lookup below uses the holder's adapter position instead of the position argument.
        int pos = holder.getAdapterPosition();
        holder.product_name.setText(Utils.returnSpannableText("Product Name: ",
                ContextCompat.getColor(context,R.color.button_color)));
        holder.product_name.append(Utils.returnSpannableText(
                inventoryItems.get(pos).getStoreItemName(),
                ContextCompat.getColor(context,R.color.text_black)));
        holder.total_prize.setText(Utils.returnSpannableText("Total Prize: ",
                ContextCompat.getColor(context,R.color.button_color)));
        holder.total_prize.append(Utils.returnSpannableText(
                String.valueOf(inventoryItems.get(pos).getTotalPrize()),
                ContextCompat.getColor(context,R.color.text_black)));
        holder.available_quantity.setText(Utils.returnSpannableText("Available Quantity: ",
                ContextCompat.getColor(context,R.color.button_color)));
        holder.available_quantity.append(Utils.returnSpannableText(
                String.valueOf(inventoryItems.get(pos).getTotalItemQuantity()),
                ContextCompat.getColor(context,R.color.text_black)));
        holder.unit_prize.setText(Utils.returnSpannableText("Unit Prize: ",
                ContextCompat.getColor(context,R.color.button_color)));
        holder.unit_prize.append(Utils.returnSpannableText(
                String.valueOf(inventoryItems.get(pos).getUnitPrice()),
                ContextCompat.getColor(context,R.color.text_black)));
        // The quantity field and the total are shown only while the item is selected, so toggling
        // the check box and rebinding shows or hides them.
        holder.quantity_et.setVisibility(inventoryItems.get(pos).getItemSelected() ? View.VISIBLE : View.GONE);
        // The tag must be set before the setText call below. setText fires the watcher, which
        // reads this tag to find which item to update; without it, a recycled holder would write
        // into the item it was bound to before.
        holder.quantity_et.setTag(pos);
        // A quantity of zero shows an empty field, and the watcher then stores quantity 0 and
        // total 0 for that item.
        holder.quantity_et.setText(inventoryItems.get(pos).getQuantity() == 0 ? "" : String.valueOf(inventoryItems.get(pos).getQuantity()));
        holder.total_prize.setVisibility(!inventoryItems.get(pos).getItemSelected() ? View.GONE : View.VISIBLE);
        holder.start_view.setBackgroundColor(ContextCompat.getColor(context,R.color.button_color));
        holder.check_box.setChecked(inventoryItems.get(pos).getItemSelected());
    }

    @Override
    public int getItemCount() {
        return inventoryItems.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView serial_number, product_name,total_prize,available_quantity,unit_prize;
        CheckBox check_box;
        EditText quantity_et;
        View start_view;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            serial_number = itemView.findViewById(R.id.serial_number);
            check_box = itemView.findViewById(R.id.check_box);
            quantity_et = itemView.findViewById(R.id.quantity_et);
            product_name = itemView.findViewById(R.id.product_name);
            available_quantity = itemView.findViewById(R.id.available_quantity);
            unit_prize = itemView.findViewById(R.id.unit_prize);
            total_prize = itemView.findViewById(R.id.total_prize);
            start_view = itemView.findViewById(R.id.start_view);

            // At click time, flips the selected flag of the item under this holder and rebinds
            // that row, so the quantity field and the total follow the new state. Any quantity and
            // total already typed stay on the item.
            check_box.setOnClickListener(v -> {
                inventoryItems.get(getAdapterPosition()).setItemSelected(!inventoryItems.get(getAdapterPosition()).getItemSelected());
                notifyItemChanged(getAdapterPosition());
            });

            // Registered once per holder, so it serves every item that holder is bound to over
            // time; the tag set in onBindViewHolder tells it which item is current.
            quantity_et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Only react to edits of this holder's own field; the tag holds the bound item position
                    if(s.hashCode()==quantity_et.getText().hashCode()){
                        int pos = (int) quantity_et.getTag();
                        // The total label is rebuilt here, and the new value is appended once the
                        // item has been updated.
                        total_prize.setText(Utils.returnSpannableText(
                                "Total Prize: ",
                                ContextCompat.getColor(context,R.color.button_color)));
                        // Empty text means no quantity, so the total and the quantity both become
                        // 0. Otherwise the text is parsed as a double and the total is the unit
                        // price times the quantity: a unit price of 12.5 with "4" typed gives
                        // 50.0.
                        if(String.valueOf(s).equals("")){
                            inventoryItems.get(pos).setTotalPrize(0);
                        }else {
                            inventoryItems.get(pos).setTotalPrize(CalculateTotalPrize(
                                    inventoryItems.get(pos).getUnitPrice(),
                                    Double.parseDouble(String.valueOf(s))));
                        }
                        inventoryItems.get(pos).setQuantity(!String.valueOf(s).equals("") ? Double.parseDouble(String.valueOf(s)) : 0);
                        total_prize.append(
                                Utils.returnSpannableText(
                                        String.valueOf(inventoryItems.get(pos).getTotalPrize()),
                                        ContextCompat.getColor(context,R.color.text_black)));
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    /**
     * A plain product with no rounding. The result is shown through String.valueOf, so 12.5 times
     * 4 displays as 50.0.
     */
    private double CalculateTotalPrize(double unitPrize, double quantity){
        return unitPrize * quantity;
    }
    /**
     * Maps purchase status names to colors. Pending, Processing, Dispatched and Rejected each have
     * their own color, and any other name gets green_bg.
     */
    private int getBgColor(String status_code) {
        switch (status_code) {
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
