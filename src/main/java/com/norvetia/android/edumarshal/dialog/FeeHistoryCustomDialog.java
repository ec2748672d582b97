/*
 * Shows the details of one fee payment record in one of two layouts: an offline receipt with bank
 * and cheque fields, or an online payment with transaction and order ids and a Success or Fail
 * badge. Both methods copy their string arguments into text views and keep no state. The online
 * method also works out its status label from a code.
 */
package com.norvetia.android.edumarshal.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norvetia.android.edumarshal.R;

public class FeeHistoryCustomDialog {

    /**
     * Fills the offline receipt popup; each argument is shown as given, with no formatting or null
     * checks of its own.
     */
    public void showDialog(Context context, String name, String admNo, String batch, String collectionName, String dueDate, String feePaid, String status, String format_no, String bankName, String branchName, String chequeNumber, String chequeDate) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View yourCustomView = inflater.inflate(R.layout.fee_history_popup_view, new LinearLayout(context), false);

        TextView studentName = yourCustomView.findViewById(R.id.student_name);
        TextView admnNo = yourCustomView.findViewById(R.id.adm_no);
        TextView batch_name = yourCustomView.findViewById(R.id.batch);
        TextView fee_name = yourCustomView.findViewById(R.id.collection_name);
        TextView payment_date = yourCustomView.findViewById(R.id.submission_date);
        TextView fee_paid = yourCustomView.findViewById(R.id.fee_paid);
        // Arguments and views are not paired by name: status goes to pending_amount, chequeDate to
        // payment_mode and dueDate to submission_date, as the setText calls below show.
        TextView pending_amount = yourCustomView.findViewById(R.id.pending_amount);
        TextView payment_status = yourCustomView.findViewById(R.id.payment_mode);

        TextView formatNo = yourCustomView.findViewById(R.id.receipt_no);
        TextView bank_name = yourCustomView.findViewById(R.id.bank);
        TextView branch = yourCustomView.findViewById(R.id.branch);
        TextView chequeNumber_ = yourCustomView.findViewById(R.id.cheque_no);

        studentName.setText(name);
        admnNo.setText(admNo);
        batch_name.setText(batch);
        fee_name.setText(collectionName);
        payment_date.setText(dueDate);
        fee_paid.setText(feePaid);
        pending_amount.setText(status);
        payment_status.setText(chequeDate);

        formatNo.setText(format_no);
        bank_name.setText(bankName);
        branch.setText(branchName);
        chequeNumber_.setText(chequeNumber);

        dialog.setContentView(yourCustomView);

        TextView dismiss = dialog.findViewById(R.id.dismiss);

        dismiss.setOnClickListener(view -> dialog.dismiss());

        dialog.show();
    }


    /**
     * Fills the online payment popup; status_code only picks the badge and is not shown itself.
     */
    public void showDialogOnlinePaymentHistory(Context context, String name, String admNo, String batch, String collectionName, String dueDate, String feePaid, String transaction_id, String order_id, String status_code) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View yourCustomView = inflater.inflate(R.layout.online_payment_history_popup_view, new LinearLayout(context), false);

        TextView studentName = yourCustomView.findViewById(R.id.student_name);
        TextView admnNo = yourCustomView.findViewById(R.id.adm_no);
        TextView batch_name = yourCustomView.findViewById(R.id.batch);
        TextView fee_name = yourCustomView.findViewById(R.id.collection_name);
        TextView payment_date = yourCustomView.findViewById(R.id.submission_date);
        TextView fee_paid = yourCustomView.findViewById(R.id.fee_paid);
        TextView transactionId = yourCustomView.findViewById(R.id.transaction_id);
        TextView orderId_name = yourCustomView.findViewById(R.id.order_id);
        TextView status = yourCustomView.findViewById(R.id.status);

        studentName.setText(name);
        admnNo.setText(admNo);
        batch_name.setText(batch);
        fee_name.setText(collectionName);
        payment_date.setText(dueDate);
        fee_paid.setText(feePaid);
        transactionId.setText(transaction_id);
        orderId_name.setText(order_id);

        // Only the exact string "8" gives Success; any other value, including an empty string,
        // gives Fail with absent_student_bg, and a null status_code throws NullPointerException
        // here.
        if (status_code.equals("8")) {
            status.setText("Success");
            // ContextCompat.getDrawable loads the drawable with the context's theme and works
            // across API levels.
            status.setBackground(ContextCompat.getDrawable(context, R.drawable.present_student_bg));
        } else {
            status.setText("Fail");
            status.setBackground(ContextCompat.getDrawable(context, R.drawable.absent_student_bg));
        }

        dialog.setContentView(yourCustomView);

        TextView dismiss = dialog.findViewById(R.id.dismiss);

        dismiss.setOnClickListener(view -> dialog.dismiss());

        dialog.show();
    }
}
