/*
 * Shows up to six bank payment options as selectable tiles, each drawn as its logo or, when it has
 * no drawable, as its name. The list it holds is a subList view over the caller's list, so
 * selection flags are set on the caller's own objects. A tap clears the shown flags, marks the
 * tapped item and redraws. The listener hears of the choice only while the selected row is being
 * bound, so it fires on each rebind of that row.
 */
package com.zenrovex.indiasdk.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrovex.indiasdk.R;
import com.zenrovex.indiasdk.model.CCPayOptionDetail;
import com.zenrovex.indiasdk.utility.OnRecyclerViewItemSelected;

import java.util.ArrayList;
import java.util.List;

public class BankNameAdapter extends RecyclerView.Adapter<BankNameAdapter.ViewHolder> {
    private List<CCPayOptionDetail> bankName;
    private Context context;
    OnRecyclerViewItemSelected listener;

    public BankNameAdapter(Context context, ArrayList<CCPayOptionDetail> bankName, OnRecyclerViewItemSelected listener) {
        this.context = context;
        this.listener = listener;
        this.bankName = bankName;
        // Caps the list at six: 9 banks keep indices 0 to 5, while 4 banks keep all 4. The else
        // branch still takes a subList, so the field is always a view over the passed list.
        if (bankName.size() >= 6) {
            this.bankName = bankName.subList(0, 6);
        } else {
            this.bankName = bankName.subList(0, bankName.size());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_avenues_item_bank, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        CCPayOptionDetail item = bankName.get(position);
        // A drawable id of 0 marks an option with no logo, so the card name text is shown in its
        // place.
        if (item.getDrawable() == 0) {
            holder.imgBankName.setVisibility(View.GONE);
            holder.textView.setVisibility(View.VISIBLE);
        } else {
            holder.imgBankName.setVisibility(View.VISIBLE);
            holder.textView.setVisibility(View.GONE);
        }
        holder.imgBankName.setImageResource(item.getDrawable());
        holder.textView.setText(item.getCardName());
        if (item.isSelected()) {
            holder.itemView.setBackgroundResource(R.drawable.cc_avenues_item_selected);
            holder.textView.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            // Runs on every bind of the selected row, including the rebinds that
            // notifyDataSetChanged causes after a click.
            if (listener != null)
                listener.onItemSelected(position);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.cc_avenues_item_deselected);
            holder.textView.setTextColor(Color.BLACK);
        }
    }

    @Override
    public int getItemCount() {
        return bankName.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgBankName;
        TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.imgBankName = itemView.findViewById(R.id.imgBankName);
            textView = itemView.findViewById(R.id.textView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_POSITION is returned while the adapter is mid-update, and indexing with
                    // it would throw.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    // Only the shown items are cleared, since bankName is the capped view.
                    for (CCPayOptionDetail detail : bankName) {
                        detail.setSelected(false);
                    }
                    bankName.get(position).setSelected(true);
                    notifyDataSetChanged();
                }
            });
        }

    }
}
