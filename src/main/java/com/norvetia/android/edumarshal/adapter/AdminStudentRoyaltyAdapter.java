/*
 * Lists student royalty entries, one row per AdminStudentRoyaltyModel, inflated from
 * student_royalty_list_item. MyViewHolder caches the five text views. onBindViewHolder fills the
 * name, admission number, class and amount from the model at the bound position, then maps the
 * boolean royalty status to a status word.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.model.AdminStudentRoyaltyModel;

import java.util.ArrayList;

public class AdminStudentRoyaltyAdapter extends RecyclerView.Adapter<AdminStudentRoyaltyAdapter.MyViewHolder> {
    private Context context;
    /**
     * Backing list taken from the caller; getItemCount returns its size and every bind reads it by
     * position.
     */
    private ArrayList<AdminStudentRoyaltyModel> royaltyModels;

    public AdminStudentRoyaltyAdapter(Context context, ArrayList<AdminStudentRoyaltyModel> royaltyModels) {
        this.context = context;
        this.royaltyModels = royaltyModels;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.student_royalty_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.name.setText(royaltyModels.get(position).getName());
        holder.admissionNumber.setText(royaltyModels.get(position).getAdmissionNumber());
        holder.className.setText(royaltyModels.get(position).getClassName());
        // String.valueOf turns the amount into text whatever its type, so setText always receives
        // a CharSequence.
        holder.amount.setText(String.valueOf(royaltyModels.get(position).getRoyaltyAmount()));

        // A true status shows PENDING and a false one shows PAID. Both branches set the text, so a
        // recycled row never keeps an old label.
        if (royaltyModels.get(position).isRoyalityStatus()) {
            holder.status.setText("PENDING");
        } else {
            holder.status.setText("PAID");
        }
    }

    @Override
    public int getItemCount() {
        return royaltyModels.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name, admissionNumber, className, amount, status;

        public MyViewHolder(@NonNull View view) {
            super(view);

            name = view.findViewById(R.id.student_name);
            admissionNumber = view.findViewById(R.id.admission_no);
            className = view.findViewById(R.id.class_name);
            amount = view.findViewById(R.id.amount);
            status = view.findViewById(R.id.status);
        }
    }
}
