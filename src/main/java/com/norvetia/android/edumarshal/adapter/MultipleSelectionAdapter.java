package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.Interface.IAdminViewClassActivity;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.model.SpinnerSelectionModel;

import java.util.ArrayList;

public class MultipleSelectionAdapter extends RecyclerView.Adapter<MultipleSelectionAdapter.MyViewHolder> {


    IAdminViewClassActivity listener;
    Context context;
    /**
     * The caller's list is shared, not copied; the selection state lives in its items.
     */
    ArrayList<SpinnerSelectionModel> arrayList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        CheckBox checkBox;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            checkBox = view.findViewById(R.id.check_box);

        }
    }

    public MultipleSelectionAdapter(Context context, ArrayList<SpinnerSelectionModel> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public MultipleSelectionAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.multi_selection_list, parent, false);
        return new MultipleSelectionAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MultipleSelectionAdapter.MyViewHolder holder, final int position) {


        holder.name.setText(arrayList.get(position).getItemName());
        // This is set before the listener is attached, and the listener is a click listener, so
        // this programmatic change never toggles the model.
        holder.checkBox.setChecked(arrayList.get(position).isSelected());
        holder.checkBox.setOnClickListener(view -> {

            // The checkbox has already flipped itself on the user's click, so inverting the model
            // flag keeps the two in step; for example, a model at false becomes true as the box
            // becomes checked.
            arrayList.get(position).setSelected(!arrayList.get(position).isSelected());
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

}
