/*
 * Lists fee installments from OnlinePayModel objects, each row with a due label, amount, Pay
 * button and a checkbox for multi-payment. Pay shows an alert for a paid row or for a model
 * carrying an alert flag; otherwise it asks the listener to open the payment page with the model's
 * base and return URLs. Checkbox taps store the check state on the model, so recycled rows show it
 * again, and keep a running list of selected schedule ids and a running sum of their amounts
 * shared by all rows. A static flag on FeePaymentDetailsActivity, read at bind time, dims and
 * disables every Pay button.
 */
package com.norvetia.android.edumarshal.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.Interface.IMultiPaymentListener;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.activities.FeePaymentDetailsActivity;
import com.norvetia.android.edumarshal.model.OnlinePayModel;

import java.util.ArrayList;

public class OnlinePayAdapter extends RecyclerView.Adapter<OnlinePayAdapter.MyViewHolder> {
    private ArrayList<OnlinePayModel> onlinePayModels;
    private Context context;
    private String multiPaymentEnableDisable;
    private boolean isPriorityWise;
    /**
     * Schedule ids in the order they were checked. Unchecking removes the first equal entry only.
     */
    private ArrayList<String> commaSeparatedScheduleId = new ArrayList<String>();
    /**
     * Running total of checked rows' amounts. For example, checking rows showing "500" and "250"
     * gives 750.0, and unchecking the first leaves 250.0.
     */
    private double previousAmt = 0.00;
    IMultiPaymentListener listener;
    /**
     * The selected ids joined with "_", rebuilt after every checkbox change.
     */
    private String commaSeparated = null;
    private boolean isMultiPayment = false;

    public OnlinePayAdapter(Context context, ArrayList<OnlinePayModel> onlinePayModels , String multiPaymentEnableDisable, FeePaymentDetailsActivity activity, boolean isPriorityWise){
        this.context = context;
        this.onlinePayModels = onlinePayModels;
        this.multiPaymentEnableDisable = multiPaymentEnableDisable;
        this.isPriorityWise = isPriorityWise;
        // The activity is stored as the IMultiPaymentListener that receives payment-page requests.
        this.listener = activity;
    }

    @NonNull
    @Override
    public OnlinePayAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.online_pay_payment_listview, parent, false);
        return new OnlinePayAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OnlinePayAdapter.MyViewHolder holder, int position) {
        // Reset to GONE on every bind because a recycled holder may still be INVISIBLE from an
        // earlier row. Paid and partly paid rows switch it to INVISIBLE below.
        holder.disableMultiPayment.setVisibility(View.GONE);
        holder.dueMonth.setText("DUE ON "+onlinePayModels.get(position).getCollectionNameArray());
        holder.dueAmount.setText(onlinePayModels.get(position).getAmountArray());

        // Captured at bind time and used later inside the click listener.
        boolean isAlreadyPaid = onlinePayModels.get(position).isAlreadyPaidArray();
        boolean isPartialPaid = onlinePayModels.get(position).isPartialPaidArray();

        if(isAlreadyPaid) {
            holder.payBtn.setText("Paid");
            holder.disableMultiPayment.setVisibility(View.INVISIBLE);
        }else {
            holder.payBtn.setText("Pay");
        }
        if(isPartialPaid) {
            holder.disableMultiPayment.setVisibility(View.INVISIBLE);
        }

        holder.payBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The alert flag and message are read from the model when the button is tapped,
                // not when the row is bound.
                boolean isShowAlert = onlinePayModels.get(position).isShowAlertArray();
                String alertMsg = onlinePayModels.get(position).getAlertMsgArray();
                // The already-paid message takes precedence over the model's own alert.
                if(isAlreadyPaid) {
                    Log.d("isAlreadyPaid", String.valueOf(isAlreadyPaid));
                    showAlertDialog("Fees is already paid.");
                }else {
                    String scheduleIdArr = onlinePayModels.get(position).getScheduleIdArray();
                    String unPaidAmountArr = onlinePayModels.get(position).getAmountArray();
                    String unPaidConvFeeArr = String.valueOf(onlinePayModels.get(position).getAmountFloat());
                    if(isShowAlert) {
                        showAlertDialog(alertMsg);
                    }else {
                        // With no listener, a tap on an unpaid row without an alert does nothing.
                        if (listener != null){
                            listener.actionToOpenPaymentPage(onlinePayModels.get(position).getBaseUrl(), onlinePayModels.get(position).getReturnUrl());
                        }
                    }
                }
            }
        });

        // Removes any check-change listener so that restoring the saved state cannot fire a
        // callback. Selection is tracked in onClick, which runs only on user taps.
        holder.multiPayment.setOnCheckedChangeListener(null);
        holder.multiPayment.setChecked(onlinePayModels.get(position).isChecked());

        holder.multiPayment.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                String scheduleIdArr = onlinePayModels.get(position).getScheduleIdArray();
                // Throws NumberFormatException if the amount text is not a plain number, for
                // example if it contains a comma or a currency sign.
                float unPaidAmountArray = Float.parseFloat(onlinePayModels.get(position).getAmountArray());
                // A CheckBox toggles before its click listener runs, so isChecked here is already
                // the new state.
                if (holder.multiPayment.isChecked()) {
                    onlinePayModels.get(position).setChecked(true);
                    commaSeparatedScheduleId.add(scheduleIdArr);
                    commaSeparatedMethod(commaSeparatedScheduleId, position);
                    previousAmt = previousAmt + unPaidAmountArray;
                    String totalAmount = String.valueOf(previousAmt);

                } else {
                    onlinePayModels.get(position).setChecked(false);
                    commaSeparatedScheduleId.remove(scheduleIdArr);
                    commaSeparatedMethod(commaSeparatedScheduleId, position);
                    previousAmt = previousAmt - unPaidAmountArray;
                    String totalAmount = String.valueOf(previousAmt);
                }
            }
        });

        // The static flag is read only during binding, so a change to it takes effect when rows
        // are rebound.
        if(FeePaymentDetailsActivity.isCheckBoxChecked) {
            holder.payBtn.setAlpha(.5f);
            holder.payBtn.setClickable(false);

        }else {
            holder.payBtn.setClickable(true);
            holder.payBtn.setAlpha(1.0f);

        }

    }

    @Override
    public int getItemCount() {
        return onlinePayModels.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView dueAmount, dueMonth, payBtn, currency;
        LinearLayout parentLayout, disableMultiPayment;
        CheckBox multiPayment;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            dueAmount = itemView.findViewById(R.id.due_amount);
            dueMonth = itemView.findViewById(R.id.due_month);
            payBtn = itemView.findViewById(R.id.pay_btn);
            currency = itemView.findViewById(R.id.currency_symbol);
            disableMultiPayment = itemView.findViewById(R.id.multi_payment_disable);
            multiPayment = itemView.findViewById(R.id.multi_payment_checkbox);
            parentLayout = itemView.findViewById(R.id.parent_layout);

        }
    }

    // Joins the selected schedule ids with "_" as separator
    private void commaSeparatedMethod(ArrayList<String> listScheduleId, int position) {
        // For ["12", "15"] the builder yields "12_15_" and the trailing "_" is cut, giving
        // "12_15". An empty list gives "" because the substring step is skipped.
        StringBuilder sb = new StringBuilder("");
        for (String ids : listScheduleId) {
            sb.append(ids).append("_");
        }
        commaSeparated = sb.toString();
        if (commaSeparated.length() > 0) {
            commaSeparated = commaSeparated.substring(0,
                    commaSeparated.length() - 1);
        }
    }

    /**
     * The dialog cannot be dismissed by back or by an outside tap; only its Close button closes
     * it.
     */
    private void showAlertDialog(String msg){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("Close",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });

        AlertDialog alert = alertDialog.create();

        alert.setTitle("Alert");

        alert.show();
    }

}
