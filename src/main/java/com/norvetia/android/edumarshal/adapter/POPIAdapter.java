package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.model.AdminPOPIModel;

import java.util.ArrayList;

public class POPIAdapter extends RecyclerView.Adapter<POPIAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<AdminPOPIModel> popiModels;

    public POPIAdapter(Context context, ArrayList<AdminPOPIModel> popiModels) {
        this.context = context;
        this.popiModels = popiModels;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.popi_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        AdminPOPIModel model = popiModels.get(position);
        holder.nameLabel.setText(model.getType().equals("2") ? "Branch" : "Supplier");
        holder.name.setText(model.getName());
        holder.number.setText(model.getPurchaseOrderNumber());
        holder.date.setText(model.getCreatedOn());
        holder.status.setText(model.getPurchaseOrderStatusName());
        holder.amount.setText(String.valueOf(model.getTotalAmountOfPO()));
    }

    @Override
    public int getItemCount() {
        return popiModels.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView nameLabel, name, number, date, status, amount;

        public MyViewHolder(@NonNull View view) {
            super(view);
            nameLabel = view.findViewById(R.id.popi_name_label);
            name = view.findViewById(R.id.popi_name);
            number = view.findViewById(R.id.popi_number);
            date = view.findViewById(R.id.popi_date);
            status = view.findViewById(R.id.popi_status);
            amount = view.findViewById(R.id.popi_amount);
        }
    }
}
