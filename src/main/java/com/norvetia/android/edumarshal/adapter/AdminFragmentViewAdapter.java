/*
 * Presents a selectable list of users, each row showing a first name, a second text line and a
 * checkbox. The selection flag lives on each ModelList object. Tapping either the name or the
 * checkbox flips that flag, reports the model to the IAddCommunicationUsersActivity listener and
 * recolours the row: the highlight colour when selected, white otherwise. Binding always redraws
 * the colour and the checkbox from the model, so recycled rows show the right state.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.Interface.IAddCommunicationUsersActivity;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.activities.AddCommunicationUsersActivity;
import com.norvetia.android.edumarshal.model.ModelList;

import java.util.ArrayList;
import java.util.List;

public class AdminFragmentViewAdapter extends RecyclerView.Adapter<AdminFragmentViewAdapter.MyViewHolder> {
    Context context;
    private List<ModelList> mModelList;
    private ArrayList<ModelList> modelLists;
    private IAddCommunicationUsersActivity listener;
    /**
     * This constructor stores both lists and sets no listener; binding reads only modelLists.
     */
    public AdminFragmentViewAdapter(Context context, List<ModelList> mModelList, ArrayList<ModelList> modelLists) {
        this.context = context;
        this.mModelList = mModelList;
        this.modelLists = modelLists;
    }

    /**
     * The listener is the AddCommunicationUsersActivity, which is assigned to an
     * IAddCommunicationUsersActivity field and so must implement that interface.
     */
    public AdminFragmentViewAdapter(Context context, AddCommunicationUsersActivity listener, ArrayList<ModelList> modelLists) {
        this.context = context;
        this.modelLists = modelLists;
        this.listener =  listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row,parent,false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final  ModelList model = modelLists.get(position);
        holder.textView.setText(model.getFirstName());
        holder.text_view_adm_no.setText(model.getText());
        // The background is set from the model on every bind so a recycled row does not keep
        // another user's highlight.
        holder.view.setBackgroundColor(Color.parseColor(model.isSelected() ? "#33ffbd" : "#ffffff"));
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the name does not touch the checkbox, so the flag is flipped first and
                // then the checkbox is synced to it before the listener is told.
                model.setSelected(!model.isSelected());
                    holder.checkbox.setChecked(model.isSelected());
                    if (listener != null) listener.setSelected(model);
                holder.view.setBackgroundColor(Color.parseColor(model.isSelected() ? "#33ffbd" : "#ffffff"));
            }
        });
        //check click listner
        holder.checkbox.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // By the time onClick runs, the checkbox has already toggled itself, so only the
               // model flag, the listener and the background need updating.
               model.setSelected(!model.isSelected());
               if (listener != null) listener.setSelected(model);
               holder.view.setBackgroundColor(Color.parseColor(model.isSelected() ? "#33ffbd" : "#ffffff"));
           }
        });
        // Set after the listeners are attached; setChecked does not fire an OnClickListener, so
        // this does not toggle the model again.
        holder.checkbox.setChecked(model.isSelected());

    }
    @Override
    public int getItemCount() {
        // A null list is treated as empty and yields zero rows.
        return modelLists == null ? 0 : modelLists.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private View view;
        private TextView textView,text_view_adm_no;
        CheckBox checkbox;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            textView = (TextView) itemView.findViewById(R.id.text_view);
            text_view_adm_no = (TextView) itemView.findViewById(R.id.text_view_adm_no);
            checkbox =(CheckBox) itemView.findViewById(R.id.c_checkbox);
        }
    }
}
