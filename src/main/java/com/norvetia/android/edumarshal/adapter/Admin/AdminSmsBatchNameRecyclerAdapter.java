/*
 * Shows batches as a checklist, with one row per SpinnerSelectionModel holding its name and a
 * checkbox. Ticking a box writes the checked state into that model's selected flag, so the list
 * itself records which batches the user chose. Binding sets each box from the flag, so recycled
 * rows show their own batch's state.
 */
package com.norvetia.android.edumarshal.adapter.Admin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.activities.BaseActivity;
import com.norvetia.android.edumarshal.model.SpinnerSelectionModel;

import java.util.ArrayList;

public class AdminSmsBatchNameRecyclerAdapter extends RecyclerView.Adapter<AdminSmsBatchNameRecyclerAdapter.MyViewHolder> {

    Context context;
    ArrayList<SpinnerSelectionModel> batchArray;
    BaseActivity activity;

    /**
     * Only the list and the context are assigned here; the activity field stays unset.
     */
    public AdminSmsBatchNameRecyclerAdapter(Context context, ArrayList<SpinnerSelectionModel> batchArray){
        this.batchArray = batchArray;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sms_batch_list, parent, false);
        return new MyViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull AdminSmsBatchNameRecyclerAdapter.MyViewHolder holder, int position) {
        holder.studentName.setText(batchArray.get(position).getItemName());
        // The position is kept in the checkbox tag so the shared click listener can find its row
        // when tapped.
        holder.checkBox.setTag(position);
        // The checkbox is restored from the model flag; setChecked does not fire the click
        // listener below, so binding does not write back to the model.
        holder.checkBox.setChecked(batchArray.get(position).isSelected());
        // The listener uses a click rather than a checked-change callback, so only user taps
        // update the model; the new checked state goes to the row named by the tag.
        holder.checkBox.setOnClickListener(view -> {
            CheckBox box = (CheckBox) view;
            int adapterPosition = (int) box.getTag();
            batchArray.get(adapterPosition).setSelected(box.isChecked());
        });
    }

    @Override
    public int getItemCount() {
        // One row per batch, so an empty list shows no rows.
        return batchArray.size();
    }

    /**
     * Finds the name text view, which has the id text1, and the checkbox once per inflated row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView studentName;
        CheckBox checkBox;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            studentName = itemView.findViewById(R.id.text1);
            checkBox = itemView.findViewById(R.id.checkbox);
        }
    }
}
