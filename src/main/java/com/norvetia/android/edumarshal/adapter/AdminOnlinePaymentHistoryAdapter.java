/*
 * Lists online payment records as rows showing a profile picture, the student name and the batch,
 * and opens a detail dialog when a row is tapped. onBindViewHolder loads the picture through
 * Picasso from the server's file endpoint and sets the two text fields. It then attaches a click
 * listener to the row's layout. On a tap, the listener reads the remaining payment fields from the
 * model at the bound position and passes them to a FeeHistoryCustomDialog created for that tap.
 */
package com.norvetia.android.edumarshal.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.dialog.FeeHistoryCustomDialog;
import com.norvetia.android.edumarshal.model.AdminOnlinePaymentHistoryModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdminOnlinePaymentHistoryAdapter extends RecyclerView.Adapter<AdminOnlinePaymentHistoryAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<AdminOnlinePaymentHistoryModel> reportModels;

    /**
     * Base address taken from Url. It is reassigned on each bind and used to build picture
     * addresses.
     */
    private String partUrl;
    private Url apiUrl;

    public AdminOnlinePaymentHistoryAdapter(Context context, ArrayList<AdminOnlinePaymentHistoryModel> reportModels) {
        this.context = context;
        this.reportModels = reportModels;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        LinearLayout parentLayout;
        ImageView imageView;
        /**
         * Only the name and batch appear in the row. The admission number, collection, amount,
         * transaction, order and status are shown only through the dialog.
         */
        TextView studentName, batch;

        public MyViewHolder(View view) {
            super(view);

            parentLayout = view.findViewById(R.id.linearLayout);
            imageView = view.findViewById(R.id.student_pic);
            studentName = view.findViewById(R.id.student_name);
            batch = view.findViewById(R.id.batch);

        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fee_history_report, parent, false);

        return new MyViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();

        // Here the picture id is a string, appended to the base address after "fileblob/". The
        // avatar drawable is shown while the image loads and stays if the load fails.
        String iconId = reportModels.get(position).getProfilePic();
        Picasso.with(context).load(partUrl + "fileblob/" + iconId)
                .placeholder(R.drawable.avatar)
                .error(R.drawable.avatar)
                .into(holder.imageView);

        holder.studentName.setText(reportModels.get(position).getName());
        holder.batch.setText(reportModels.get(position).getBatchStr());

        // Each bind replaces the earlier listener, so a recycled row opens the dialog for the
        // record it now shows, not the one it showed before.
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The fields are read when the row is tapped, using the position captured at bind
                // time. They are not copied into the listener when it is created.
                String name = reportModels.get(position).getName();
                String admNo = reportModels.get(position).getAdmNo();
                String batch = reportModels.get(position).getBatchStr();
                String className = reportModels.get(position).getCollectionName();

                String paid = reportModels.get(position).getFeesPaid();
                String transaction = reportModels.get(position).getTransactionId();
                String orderNo = reportModels.get(position).getOrderId();
                String status = reportModels.get(position).getStatus();

                FeeHistoryCustomDialog dialog = new FeeHistoryCustomDialog();
                // The arguments are positional. A fixed "-" fills the slot after the class name,
                // and the order of the other values must match the dialog method's parameters.
                dialog.showDialogOnlinePaymentHistory(context, name, admNo, batch, className, "-", paid, transaction,
                        orderNo, status);

            }
        });
    }

    @Override
    public int getItemCount() {
        return reportModels.size();
    }
}
