/*
 * Shows per-student fee summaries as cards with name, admission number, batch, total fee, amount
 * paid, balance and contact number. The adapter picks a background colour by position and hands
 * the data to the holder's bind method, which fills every text field from one FeeModelClass. Cards
 * alternate between light grey and white, so adjacent rows are easy to tell apart.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.activities.Admin.AdminFeeDetailsActivity;
import com.norvetia.android.edumarshal.model.FeeModelClass;

import java.util.ArrayList;

public class AdminFeeDetailsRecyclerViewAdapter extends RecyclerView.Adapter<AdminFeeDetailsRecyclerViewAdapter.MyViewHolder> {
    Context context;
    ArrayList<FeeModelClass> feeModelClassList;


    /**
     * The constructor takes the fee details activity itself and uses it as the context.
     */
    public AdminFeeDetailsRecyclerViewAdapter(AdminFeeDetailsActivity adminFeeDetailsActivity, ArrayList<FeeModelClass> feeModelClassList) {
        this.context = adminFeeDetailsActivity;
        this.feeModelClassList = feeModelClassList;
    }

    @Override
    public AdminFeeDetailsRecyclerViewAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.student_fee_details,parent,false);
        AdminFeeDetailsRecyclerViewAdapter.MyViewHolder viewHolder = new AdminFeeDetailsRecyclerViewAdapter.MyViewHolder(view);

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(AdminFeeDetailsRecyclerViewAdapter.MyViewHolder holder, int i) {

        // Text is filled before the colour is chosen; the two steps do not depend on each other.
        holder.bind(feeModelClassList.get(i));

        // Even positions (0, 2, 4, …) are light grey and odd ones are white; for example, 3 % 2 =
        // 1 gives white. Both branches set a colour so a recycled card never keeps the previous
        // row's colour.
        if (i % 2 == 0) {
            // make the background grey
            holder.card.setCardBackgroundColor(Color.LTGRAY);
        }
        else {
            holder.card.setCardBackgroundColor(Color.WHITE);
        }

    }

    @Override
    public int getItemCount() {
        return feeModelClassList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        TextView nameText,admissionText
                ,batchText,feeText,
                paidText
                ,balanceText,contactText;

        CardView card;

        public MyViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.name_of_student);
            admissionText = itemView.findViewById(R.id.admission_no);
            batchText = itemView.findViewById(R.id.class_of_student);
            feeText = itemView.findViewById(R.id.total_fee_value);
            paidText = itemView.findViewById(R.id.paid_fee_value);
            balanceText = itemView.findViewById(R.id.balance_value);
            contactText = itemView.findViewById(R.id.contact_no);
            card = itemView.findViewById(R.id.card);

        }

        /**
         * The three fee amounts pass through String.valueOf so that whatever type the getters
         * return is shown as its text form. The other fields are set directly from the getters.
         */
        private void bind(FeeModelClass fmc) {

            nameText.setText(fmc.getName());
            admissionText.setText(fmc.getAdmissionNo());
            batchText.setText(fmc.getBatchName());
            feeText.setText(String.valueOf(fmc.getTotalFee()));
            paidText.setText(String.valueOf(fmc.getFeePaid()));
            balanceText.setText(String.valueOf(fmc.getBalance()));
            contactText.setText(fmc.getContactNo());



        }
    }

}
