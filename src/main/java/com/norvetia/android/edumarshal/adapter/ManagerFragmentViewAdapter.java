/*
 * Lists people by first name and lets each row be selected by tapping the name or its checkbox;
 * selected rows turn cyan and the rest white. Selection lives on each ManagerModelList item, not
 * in the views, so it survives scrolling. The caller can read the choices back from the list it
 * passed in. Each bind reattaches both listeners for the current item, then restores the checkbox.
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
import com.norvetia.android.edumarshal.model.ManagerModelList;

import java.util.ArrayList;

public class ManagerFragmentViewAdapter extends RecyclerView.Adapter<ManagerFragmentViewAdapter.MyViewHolder> {

    Context context;
    private ArrayList<ManagerModelList> modelLists;

    public ManagerFragmentViewAdapter(Context context, ArrayList<ManagerModelList> modelLists) {
        this.context = context;
        this.modelLists = modelLists;
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from( viewGroup.getContext() ).inflate( R.layout.item_row, viewGroup,false );
        MyViewHolder myViewHolder = new MyViewHolder( view );

        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        ManagerModelList modelList = modelLists.get(i);
        myViewHolder.textView.setText( modelList.getFirstName() );

        // Colour comes from the model because a recycled holder may still show another item's
        // tint.
        myViewHolder.view.setBackgroundColor(modelList.isSelected() ? Color.CYAN : Color.WHITE);
        myViewHolder.textView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap flips the flag, so false becomes true and the row turns cyan.
                modelList.setSelected(!modelList.isSelected());
                myViewHolder.checkbox.setChecked(modelList.isSelected());
                myViewHolder.view.setBackgroundColor(modelList.isSelected() ? Color.CYAN : Color.WHITE);
            }
        } );

        myViewHolder.checkbox.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Copies the checkbox state into the model. Either branch then paints cyan when
                // selected and white otherwise.
                modelList.setSelected(buttonView.isChecked());

                if (isChecked){

                    myViewHolder.view.setBackgroundColor(modelList.isSelected() ? Color.CYAN : Color.WHITE);
                }else {
                    myViewHolder.view.setBackgroundColor(modelList.isSelected() ? Color.CYAN : Color.WHITE);


                }
            }
        } );

        // Must follow the listener assignment. setChecked fires the listener, and a listener left
        // over from a recycled row would otherwise rewrite the previous item's selection.
        myViewHolder.checkbox.setChecked(modelList.isSelected());


    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        return (modelLists == null) ? 0 : modelLists.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private View view;
        private TextView textView;
        CheckBox checkbox;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            // The whole row is kept so its background can be tinted.
            view = itemView;

            textView = (TextView) itemView.findViewById( R.id.text_view );

            checkbox = itemView.findViewById( R.id.c_checkbox);
        }
    }
}
