/*
 * Binds a list of organization models to rows with a checkbox and a name, and writes each checkbox
 * change back into the model so the checked set can be read from the same list afterwards.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.model.AdminOrganizationModel;

import java.util.ArrayList;

public class OrganizationNameDialogAdapter extends RecyclerView.Adapter<OrganizationNameDialogAdapter.MyViewHolder> {

    private Context context;
    /**
     * Held by reference from the constructor, so setChecked calls made here are seen through the
     * caller's list.
     */
    private ArrayList<AdminOrganizationModel> organizationModels;

    public OrganizationNameDialogAdapter(Context context, ArrayList<AdminOrganizationModel> organizationModels) {
        
        this.context = context;
        this.organizationModels = organizationModels;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        CheckBox checkBox;

        public MyViewHolder(View view) {
            super(view);

            checkBox = view.findViewById(R.id.checkbox);
            name = view.findViewById(R.id.name);
        }

    }

    @Override
    public OrganizationNameDialogAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.organization_list_item, parent, false);

        OrganizationNameDialogAdapter.MyViewHolder vh = new OrganizationNameDialogAdapter.MyViewHolder(itemView);
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // The box is set from the model on every bind, so a recycled row never keeps the previous
        // item's tick.
        holder.checkBox.setChecked(organizationModels.get(position).isChecked());
        holder.name.setText(organizationModels.get(position).getName());

        // A click listener rather than a change listener, so the setChecked call during binding
        // writes nothing back; after a user toggle the model takes the box's new state at the
        // position captured at bind time.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.checkBox.isChecked()) {
                    organizationModels.get(position).setChecked(true);
                } else {
                    organizationModels.get(position).setChecked(false);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return organizationModels.size();
    }


}
