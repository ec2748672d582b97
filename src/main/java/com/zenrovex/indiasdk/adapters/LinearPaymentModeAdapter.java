package com.zenrovex.indiasdk.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrovex.indiasdk.PayOptionsActivity;
import com.zenrovex.indiasdk.R;
import com.zenrovex.indiasdk.model.CCPayOptionsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The payment modes in one horizontal strip, used when there are few of them. A tap selects the
 * mode and opens its fragment, the same one the grid opens for it.
 */
public class LinearPaymentModeAdapter extends RecyclerView.Adapter<LinearPaymentModeAdapter.ViewHolder> implements PayOptionsActivity.ViewAllListener {
    private final Context context;
    private final List<CCPayOptionsModel> optionList;
    private final GridPaymentModeAdapter gridAdapter;

    public LinearPaymentModeAdapter(Context context, Bundle bundle) {
        this.context = context;
        optionList = bundle.getParcelableArrayList("optionList");
        // The grid pads the list it is given into rows, so it gets a copy; its first entries are ours.
        Bundle gridBundle = new Bundle(bundle);
        gridBundle.putParcelableArrayList("optionList", new ArrayList<>(optionList));
        gridAdapter = new GridPaymentModeAdapter(context, gridBundle);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cc_avenues_item_payment_mode_linear, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CCPayOptionsModel item = optionList.get(position);
        holder.imageView.setImageResource(item.getDrawable());
        holder.textView.setText(item.getPayOptDesc());
        int color = ContextCompat.getColor(context, item.isSelected() ? R.color.colorAccent : R.color.colorPrimary);
        ImageViewCompat.setImageTintList(holder.imageView, ColorStateList.valueOf(color));
        holder.textView.setTextColor(color);
        if (item.isSelected()) {
            holder.itemView.setBackgroundResource(R.drawable.cc_avenues_bg_item);
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.cc_avenues_bg_white));
        }
    }

    @Override
    public int getItemCount() {
        return optionList.size();
    }

    @Override
    public void onViewAll(boolean isExpanded) {
        for (CCPayOptionsModel model : optionList) {
            model.setSelected(false);
        }
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
            imageView = itemView.findViewById(R.id.imageView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    for (CCPayOptionsModel model : optionList) {
                        model.setSelected(false);
                    }
                    optionList.get(position).setSelected(true);
                    gridAdapter.replaceFragment(position);
                    ((PayOptionsActivity) context).onOptionSelected(true, false);
                    notifyDataSetChanged();
                }
            });
        }
    }
}
