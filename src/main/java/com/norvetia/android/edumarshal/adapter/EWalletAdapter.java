/*
 * Shows wallet transactions as RecyclerView rows built from four parallel lists indexed by
 * position: type, note, amount and date. A row's type picks an icon, a sign and a colour for the
 * amount, while type, note and date are shown as given. The lists must be the same length, because
 * getItemCount uses only typeArray's size and binding reads the same index from all four lists.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;

import java.util.ArrayList;

public class EWalletAdapter extends RecyclerView.Adapter<EWalletAdapter.MyViewHolder> {

    private Context context;
    /**
     * Parallel lists: entry i of each belongs to the same transaction as entry i of amountArray.
     */
    private ArrayList<String> typeArray,noteArray,dateArray;
    private ArrayList<Integer> amountArray;

    public EWalletAdapter(Context context, ArrayList<String> typeArray, ArrayList<String> noteArray, ArrayList<Integer> amountArray, ArrayList<String> dateArray) {
        this.context = context;
        this.typeArray =typeArray;
        this.noteArray =noteArray;
        this.dateArray =dateArray;
        this.amountArray =amountArray;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.e_wallet_list_item, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        // Only the exact strings "Credit" and "Debited" are matched. For example, Credit with
        // amount 250 shows "+ 250 INR" in the credit colour, and Debited with 250 shows "- 250
        // INR" in the debit colour.
        if(typeArray.get(position).equals("Credit")){
            holder.typeArrayIcon.setImageResource(R.drawable.credited_icon);
            holder.amount.setText("+ "+String.valueOf(amountArray.get(position))+" INR");
            holder.amount.setTextColor(Color.parseColor("#2AC631"));
        }else if(typeArray.get(position).equals("Debited")){
            holder.typeArrayIcon.setImageResource(R.drawable.debited_icon);
            holder.amount.setText("- "+String.valueOf(amountArray.get(position))+" INR");
            holder.amount.setTextColor(Color.parseColor("#E73440"));
        }else{
            holder.typeArrayIcon.setImageDrawable(holder.defaultIcon);
            holder.amount.setText(String.valueOf(amountArray.get(position))+" INR");
            holder.amount.setTextColor(holder.defaultAmountColors);
        }
        // The type text is shown as given, whatever its value, alongside the note and date for the
        // same index.
        holder.typeTv.setText(typeArray.get(position));
        holder.note.setText(noteArray.get(position));
        holder.date.setText(dateArray.get(position));

    }

    @Override
    public int getItemCount() {
        return typeArray.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView typeTv, note, amount, date;
        ImageView typeArrayIcon;
        ColorStateList defaultAmountColors;
        Drawable defaultIcon;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            typeTv =itemView.findViewById(R.id.type_wallet);
            note = itemView.findViewById(R.id.note_wallet);
            amount = itemView.findViewById(R.id.amount_wallet);
            date =itemView.findViewById(R.id.date_wallet);
            typeArrayIcon =itemView.findViewById(R.id.type_wallet_icon);
            defaultAmountColors = amount.getTextColors();
            defaultIcon = typeArrayIcon.getDrawable();

        }
    }
}
