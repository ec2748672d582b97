/*
 * Builds the editable rows of an indent form, one per StoreItems entry, each with spinners for
 * store item, request type and location, plus fields for required, pending, available, issued and
 * price values. User choices are written back into the StoreItems models, where the spinner
 * entries carry selected flags and the counts are stored. Binding reads those flags back, so a row
 * that has been recycled shows its own model's state. The row index reaches the listeners through
 * view tags that onBindViewHolder sets before calling the three select methods. Deleting a row is
 * passed to the activity by its index.
 */
package com.norvetia.android.edumarshal.adapter.Admin;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.Interface.IAdminAddIndentsActivity;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.Admin.AdminAddIndentsActivity;
import com.norvetia.android.edumarshal.adapter.SpinnerSelectionAdapter;
import com.norvetia.android.edumarshal.model.SpinnerSelectionModel;
import com.norvetia.android.edumarshal.model.StoreItem;
import com.norvetia.android.edumarshal.model.StoreItems;

import java.util.ArrayList;

public class AdminIndentItemsAdapter extends RecyclerView.Adapter<AdminIndentItemsAdapter.MyViewHolder> {

    /**
     * Each bind replaces these three fields, so each one refers to the adapter of the row bound
     * last; each row's spinner keeps the adapter it was given.
     */
    private SpinnerSelectionAdapter requestTypeAdapter;
    private SpinnerSelectionAdapter storeItemAdapter;
    private SpinnerSelectionAdapter locationAdapter;

    Context context;
    /**
     * One StoreItems entry per row, holding its spinner lists, the item records behind the
     * store-item spinner, and the required and pending counts.
     */
    ArrayList<StoreItems> storeItem;
    IAdminAddIndentsActivity listener;

    /**
     * The activity serves both as context and as the IAdminAddIndentsActivity listener, so
     * AdminAddIndentsActivity has to implement that interface.
     */
    public AdminIndentItemsAdapter(AdminAddIndentsActivity activity1, ArrayList<StoreItems> storeItem){
        this.context = activity1;
        this.storeItem = storeItem;
        this.listener = activity1;
    }

    private void selectStoreItem(MyViewHolder holder) {
        // The row index comes from the tag set in onBindViewHolder, so this method must run after
        // the tags are set.
        int adapterPosition = (int) holder.store_item_spinner.getTag();
        storeItemAdapter = new SpinnerSelectionAdapter(context, storeItem.get(adapterPosition).getItemsSpinner());
        holder.store_item_spinner.setAdapter(storeItemAdapter);
        holder.store_item_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Clearing every flag first leaves at most one entry marked selected.
                storeItem.get(adapterPosition).getItemsSpinner().forEach(it -> {
                    it.setSelected(false);
                });
                // An entry whose id is "0" is never marked, so picking it leaves nothing selected,
                // and the price, available and issued fields keep their earlier text.
                if(!storeItem.get(adapterPosition).getItemsSpinner().get(position).getItemId().equals("0")){
                    storeItem.get(adapterPosition).getItemsSpinner().get(position).setSelected(true);
                    // getItems is read at position - 1, so spinner entries are one ahead of the
                    // item records; for example, picking spinner entry 3 reads getItems().get(2).
                    holder.unit_prize_et.setText("Price: "+storeItem.get(adapterPosition).getItems().get(position - 1).getSalePrice());
                    holder.available_quantity_et.setText("Available: "+storeItem.get(adapterPosition).getItems().get(position - 1).getQuantity());
                    // An issued quantity of 0 leaves the field blank instead of showing "Issued
                    // Qty: 0".
                    holder.issued_quantity_et.setText(String.valueOf(storeItem.get(adapterPosition).getItems().get(position - 1).getIssuedQuantity()).equals("0") ? "" : "Issued Qty: "+storeItem.get(adapterPosition).getItems().get(position - 1).getIssuedQuantity());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void selectRequestType(MyViewHolder holder) {
        // Follows the same pattern as selectStoreItem: it reads the row from the tag, clears all
        // flags on a pick, and marks the chosen entry unless its id is "0".
        int adapterPosition = (int) holder.request_type_spinner.getTag();
        requestTypeAdapter = new SpinnerSelectionAdapter(context, storeItem.get(adapterPosition).getRequestTypeArray());
        holder.request_type_spinner.setAdapter(requestTypeAdapter);
        holder.request_type_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                storeItem.get(adapterPosition).getRequestTypeArray().forEach(it -> {
                    it.setSelected(false);
                });
                if(!storeItem.get(adapterPosition).getRequestTypeArray().get(position).getItemId().equals("0")){
                    storeItem.get(adapterPosition).getRequestTypeArray().get(position).setSelected(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    private void selectLocation(MyViewHolder holder) {
        // Works like selectRequestType but for the location list; no other fields change when a
        // location is picked.
        int adapterPosition = (int) holder.location_spinner.getTag();
        locationAdapter = new SpinnerSelectionAdapter(context, storeItem.get(adapterPosition).getLocationSpinner());
        holder.location_spinner.setAdapter(locationAdapter);
        holder.location_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                storeItem.get(adapterPosition).getLocationSpinner().forEach(it -> {
                    it.setSelected(false);
                });
                if(!storeItem.get(adapterPosition).getLocationSpinner().get(position).getItemId().equals("0")){
                    storeItem.get(adapterPosition).getLocationSpinner().get(position).setSelected(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.admin__add_indent_list, parent, false);
        return new MyViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull AdminIndentItemsAdapter.MyViewHolder holder, int position) {
        // The holder's adapter position is the row index used throughout, and it is copied into
        // the tags that the listeners read later.
        int adapterPosition = holder.getAdapterPosition();
        holder.store_item_spinner.setTag(adapterPosition);
        holder.request_type_spinner.setTag(adapterPosition);
        holder.location_spinner.setTag(adapterPosition);
        holder.required_et.setTag(adapterPosition);
        holder.pending_et.setTag(adapterPosition);

        // These calls install each spinner's adapter and listener, and they depend on the tags set
        // just above.
        selectStoreItem(holder);
        selectRequestType(holder);
        selectLocation(holder);

        // A count of 0 shows as an empty field rather than "0".
        holder.required_et.setText(storeItem.get(adapterPosition).getRequired() == 0 ? "" : String.valueOf(storeItem.get(adapterPosition).getRequired()));
        holder.pending_et.setText(storeItem.get(adapterPosition).getPending() == 0 ? "" : String.valueOf(storeItem.get(adapterPosition).getPending()));
        // When Utils.getSelected returns "0" for the item spinner, the field is left blank;
        // otherwise the selected spinner position minus one picks the item record, matching the
        // offset used in selectStoreItem.
        holder.available_quantity_et.setText(Utils.getSelected(storeItem.get(adapterPosition).getItemsSpinner()).equals("0") ? "" : "Available: "+storeItem.get(adapterPosition).getItems().get(Utils.getSelectedPosition(storeItem.get(adapterPosition).getItemsSpinner()) - 1).getQuantity());
        holder.issued_quantity_et.setText(Utils.getSelected(storeItem.get(adapterPosition).getItemsSpinner()).equals("0") ? "" : "Issued Qty: "+storeItem.get(adapterPosition).getItems().get(Utils.getSelectedPosition(storeItem.get(adapterPosition).getItemsSpinner()) - 1).getIssuedQuantity());

        holder.unit_prize_et.setText(Utils.getSelected(storeItem.get(adapterPosition).getItemsSpinner()).equals("0") ? "" : "Price: "+storeItem.get(adapterPosition).getItems().get(Utils.getSelectedPosition(storeItem.get(adapterPosition).getItemsSpinner()) - 1).getSalePrice());

        // Restores each spinner to the entry flagged in its model list, because a recycled row may
        // still show another row's choice.
        holder.store_item_spinner.setSelection(Utils.getSelectedPosition(storeItem.get(adapterPosition).getItemsSpinner()));
        holder.request_type_spinner.setSelection(Utils.getSelectedPosition(storeItem.get(adapterPosition).getRequestTypeArray()));
        holder.location_spinner.setSelection(Utils.getSelectedPosition(storeItem.get(adapterPosition).getLocationSpinner()));
        // The delete tap passes the row index captured at bind time to listener.removeItem.
        holder.delete_item.setOnClickListener(it -> listener.removeItem(adapterPosition));
    }

    @Override
    public int getItemCount() {
        return storeItem.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        Spinner store_item_spinner, request_type_spinner, location_spinner;
        EditText required_et, pending_et, available_quantity_et, issued_quantity_et, unit_prize_et;
        ImageView delete_item;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            store_item_spinner = itemView.findViewById(R.id.store_item_spinner);
            request_type_spinner = itemView.findViewById(R.id.request_type_spinner);
            location_spinner = itemView.findViewById(R.id.location_spinner);
            required_et = itemView.findViewById(R.id.required_et);
            pending_et = itemView.findViewById(R.id.pending_et);
            available_quantity_et = itemView.findViewById(R.id.available_quantity_et);
            issued_quantity_et = itemView.findViewById(R.id.issued_quantity_et);
            unit_prize_et = itemView.findViewById(R.id.unit_prize_et);
            delete_item = itemView.findViewById(R.id.delete_item);

            // The watcher is added once per inflated row, so it reads the current row from
            // required_et's tag instead of capturing it.
            required_et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Acts only when the changed text's hash code matches that of the field's
                    // current text.
                    if(charSequence.hashCode() == required_et.getText().hashCode()){
                        int adapterPosition = (int) required_et.getTag();
                        int value;
                        try {
                            // Empty text counts as 0; text that is not a valid int ends the
                            // handler without changing anything.
                            value = String.valueOf(charSequence).equals("") ? 0 : Integer.parseInt(String.valueOf(charSequence));
                        } catch (NumberFormatException e) {
                            return;
                        }
                        // A required count also becomes the pending count, shown in pending_et
                        // (blank for 0) and stored in both model fields; for example, typing 12
                        // stores required 12 and pending 12.
                        pending_et.setText(String.valueOf(value).equals("0") ? "" : String.valueOf(value));
                        storeItem.get(adapterPosition).setPending(value);
                        storeItem.get(adapterPosition).setRequired(value);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {}
            });

        }
    }
}
