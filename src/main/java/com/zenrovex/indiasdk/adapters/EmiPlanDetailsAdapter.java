/*
 * Lists EMI plans as radio-button rows showing the monthly amount, the tenure and the processing
 * fee. Construction preselects the first plan and reports position 0 to the listener. A later tap
 * clears every plan's flag, reports the tapped position and redraws. Plan values arrive as strings
 * and are parsed with Double.parseDouble when a row is bound, so a non-numeric value throws
 * NumberFormatException at that point.
 */
package com.zenrovex.indiasdk.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrovex.indiasdk.R;
import com.zenrovex.indiasdk.model.CCEmiPlanDetails;
import com.zenrovex.indiasdk.utility.OnRecyclerViewItemSelected;
import com.zenrovex.indiasdk.utility.ServiceUtility;

import java.util.ArrayList;

public class EmiPlanDetailsAdapter extends RecyclerView.Adapter<EmiPlanDetailsAdapter.ViewHolder> {

    Context context;
    ArrayList<CCEmiPlanDetails> emiPlanDetails;
    OnRecyclerViewItemSelected listener;
    private static String RUPEE_SYMBOL;

    public EmiPlanDetailsAdapter(Context context, ArrayList<CCEmiPlanDetails> emiPlanDetails, OnRecyclerViewItemSelected listener) {
        this.context = context;
        this.emiPlanDetails = emiPlanDetails;
        this.listener = listener;
        RUPEE_SYMBOL = context.getResources().getString(R.string.cc_avenues_rs);
        // An empty list leaves nothing selected, and the listener is not called.
        if (emiPlanDetails.size() > 0) {
            emiPlanDetails.get(0).setSelected(true);
            if (listener != null) listener.onItemSelected(0);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_avenues_item_emi_details, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        CCEmiPlanDetails details = emiPlanDetails.get(position);
        // Rounds to two decimals: "1234.567" becomes 123456.7, rounds to 123457, and divides back
        // to 1234.57. The result is a double, so a whole amount prints as 500.0.
        double emiAmount = Math.round(Double.parseDouble(details.getEmiAmount()) * 100.0) / 100.0;
        // Parsed only to validate the total; the value is not shown
        Math.round(Double.parseDouble(details.getTotal()) * 100.0);
        String emiProcessingFee;
        // A non-empty percentage wins and is shown as a rate, so "12.5" gives "@12.5% p.a.".
        // Otherwise the flat fee is shown, so "199" gives "@199.0 flat p.a.".
        if (!ServiceUtility.chkNull(details.getProcessingFeePercent()).equals("")) {
            emiProcessingFee = "@" + (Math.round(Double.parseDouble(details.getProcessingFeePercent()) * 100.0) / 100.0) + "%" + " p.a.";
        } else {
            emiProcessingFee = "@" + (Math.round(Double.parseDouble(details.getEmiProcessingFee()) * 100.0) / 100.0) + " flat" + " p.a.";
        }
        holder.txtView.setText(emiAmount + " for " + details.getTenureDuration() + " months");
        holder.txtView1.setText(emiProcessingFee);
        if (details.isSelected()) {
            holder.radioButton.setChecked(true);
        } else {
            holder.radioButton.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return emiPlanDetails.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RadioButton radioButton;
        TextView txtView, txtView1;
        LinearLayout llEmiDetails;

        public ViewHolder(View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.cc_avenues_rb_emi_detail);
            txtView = itemView.findViewById(R.id.cc_avenues_txtView);
            txtView1 = itemView.findViewById(R.id.cc_avenues_txtView1);
            llEmiDetails = itemView.findViewById(R.id.llEmiDetails);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    for (CCEmiPlanDetails details : emiPlanDetails) {
                        details.setSelected(false);
                    }
                    // The listener is told before the tapped plan's flag is set, so at that moment
                    // every plan reads as unselected.
                    if (listener != null) listener.onItemSelected(position);
                    emiPlanDetails.get(position).setSelected(true);
                    notifyDataSetChanged();
                }
            });
        }
    }
}
