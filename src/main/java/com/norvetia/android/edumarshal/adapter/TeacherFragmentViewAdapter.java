/*
 * Shows a list of names, each row with a checkbox, where the selected state lives in each
 * PrincipalModelList item rather than in the views. Tapping the name toggles the item and ticks or
 * clears the checkbox. Ticking the checkbox writes its state back into the item. In both cases the
 * row background is set to "#33ffbd" when the item is selected and "#ffffff" when it is not.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.model.PrincipalModelList;

import java.util.ArrayList;

public class TeacherFragmentViewAdapter extends RecyclerView.Adapter<TeacherFragmentViewAdapter.MyViewHolder> {

    Context context;
    private ArrayList<PrincipalModelList> modelLists;

    public TeacherFragmentViewAdapter(Context context, ArrayList<PrincipalModelList> modelLists) {
        this.context = context;
        this.modelLists = modelLists;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_row, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final PrincipalModelList model = modelLists.get(position);
        holder.textView.setText(model.getFirstName());
        // The background is set from the item on every bind, so a recycled row never keeps the
        // colour of the row it showed before.
        holder.view.setBackgroundColor(Color.parseColor( model.isSelected() ? "#33ffbd" : "#ffffff"));

        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because the checkbox matched the item before the toggle, setChecked changes its
                // state. That fires the checked-change listener below, which writes the same value
                // back into the item.
                model.setSelected(!model.isSelected());
                holder.checkbox.setChecked(model.isSelected());
                holder.view.setBackgroundColor(Color.parseColor( model.isSelected() ? "#33ffbd" : "#ffffff"));
            }
        });

        // The new listener is attached before the checkbox is set from the item, because a
        // recycled holder still carries the previous row's listener. Setting the box first would
        // let that old listener write this row's state into a different item.
        holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                model.setSelected(buttonView.isChecked());
                if(isChecked){
                    holder.view.setBackgroundColor(model.isSelected() ? Color.parseColor("#33ffbd") : Color.parseColor("#ffffff"));
                }else{
                    holder.view.setBackgroundColor(model.isSelected() ? Color.parseColor("#33ffbd") : Color.parseColor("#ffffff"));
                }
            }
        });

        holder.checkbox.setChecked(model.isSelected());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (modelLists == null) ? 0 : modelLists.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private View view;
        private TextView textView;
        CheckBox checkbox;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView;
            textView = (TextView) itemView.findViewById(R.id.text_view);
            checkbox = (CheckBox) itemView.findViewById(R.id.c_checkbox);
        }
    }
}
