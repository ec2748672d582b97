package com.zenrovex.indiasdk.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrovex.indiasdk.R;
import com.zenrovex.indiasdk.model.CCVaultSettingList;
import com.zenrovex.indiasdk.utility.OnRecyclerViewItemSelected;

import java.util.ArrayList;

/**
 * One row a saved card: a radio button, the card's label and number, and a CVV field shown for the
 * selected card only. The CVV typed is kept on the entry (null while empty).
 */
public class SavedCardAdapter extends RecyclerView.Adapter<SavedCardAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<CCVaultSettingList> vaultList;
    private final OnRecyclerViewItemSelected listener;

    public SavedCardAdapter(Context context, ArrayList<CCVaultSettingList> vaultList, OnRecyclerViewItemSelected listener) {
        this.context = context;
        this.vaultList = vaultList;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cc_avenues_item_saved_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CCVaultSettingList vault = vaultList.get(position);
        holder.txtCardName.setText(vault.getCustomerCardLabel() != null ? vault.getCustomerCardLabel() : vault.getCustomerCardName());
        holder.txtCardNo.setText(vault.getCustomerCardNo());
        holder.radioButton.setChecked(vault.isSelected());
        holder.edtCVV.setVisibility(vault.isSelected() ? View.VISIBLE : View.GONE);
        holder.edtCVV.setText(vault.getCVV());
    }

    @Override
    public int getItemCount() {
        return vaultList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RadioButton radioButton;
        TextView txtCardName, txtCardNo;
        EditText edtCVV;

        public ViewHolder(View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.radioButton1);
            txtCardName = itemView.findViewById(R.id.cc_avenues_txtView);
            txtCardNo = itemView.findViewById(R.id.cc_avenues_txtView1);
            edtCVV = itemView.findViewById(R.id.edtCVV);
            View.OnClickListener select = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    for (CCVaultSettingList vault : vaultList) {
                        vault.setSelected(false);
                    }
                    vaultList.get(position).setSelected(true);
                    if (listener != null) listener.onItemSelected(position);
                    notifyDataSetChanged();
                }
            };
            itemView.setOnClickListener(select);
            radioButton.setOnClickListener(select);
            edtCVV.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && vaultList.get(position).isSelected()) {
                        vaultList.get(position).setCVV(s.length() > 0 ? s.toString() : null);
                    }
                }
            });
        }
    }
}
