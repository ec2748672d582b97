/*
 * Lists fee-history records as rows with a student photo, name and batch. The photo comes from the
 * Url.volleyApi() base address plus "fileblob/" plus the profile-pic id, with the avatar drawable
 * as placeholder and fallback. Tapping a row gathers that record's details and opens a
 * FeeHistoryCustomDialog showing them. The record list is shared with the caller by reference.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.dialog.FeeHistoryCustomDialog;
import com.norvetia.android.edumarshal.model.AdminFeeHistoryReportModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdminFeeHistoryReportAdapter extends RecyclerView.Adapter<AdminFeeHistoryReportAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<AdminFeeHistoryReportModel> reportModels;
    private Url apiUrl;
    private String partUrl;



    public AdminFeeHistoryReportAdapter(Context context, ArrayList<AdminFeeHistoryReportModel> reportModel) {
        this.context = context;
        this.reportModels = reportModel;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fee_history_report, parent, false);
        final MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The base address is fetched again for every bound row and stored in the partUrl field.
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        String imageBlobId = reportModels.get(position).getProfilePic();
        Picasso.with(context).load(partUrl + "fileblob/" + imageBlobId).
                placeholder(R.drawable.avatar).error(R.drawable.avatar)
                .into(holder.imageView);
        holder.studentName.setText(reportModels.get(position).getName());
        holder.batch.setText(reportModels.get(position).getBatchName());


        // The record's values are read when the row is tapped, at the position captured during
        // binding.
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String studentName = reportModels.get(position).getName();
                String admissionNumber = reportModels.get(position).getAdmissionNumber();
                String batchName = reportModels.get(position).getBatchName();
                String collectionName = reportModels.get(position).getCollectionName();
                // Fee due, balance, installment paid, scholarship collection name and scholarship
                // amount are always passed as "-", so the dialog shows a dash in those places for
                // every record.
                String feeDue = "-";
                String feePaid = reportModels.get(position).getFeesPaid();
                String balance = "-";
                String feeReceiptNumber = reportModels.get(position).getFeeReceipt();
                String installmentPaid = "-";
                String scholaeshipCollectionName = "-";
                String scholaeshipAmount = "-";
                String paymentMode = reportModels.get(position).getPaymentMode();
                FeeHistoryCustomDialog customDialog = new FeeHistoryCustomDialog();
                // All thirteen arguments are Strings, so their order must match the parameter
                // order of showDialog; swapping two of them still compiles and shows values in the
                // wrong fields.
                customDialog.showDialog(context , studentName ,admissionNumber , batchName , collectionName , feeDue , feePaid ,
                        balance , feeReceiptNumber , installmentPaid , scholaeshipCollectionName ,scholaeshipAmount ,paymentMode);

            }
        });

    }


    @Override
    public int getItemCount() {
        return reportModels.size();
    }

    /**
     * Caches the row's layout, photo and text views, found once per inflated fee_history_report
     * layout.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView studentName, batch;
        ImageView imageView;
         LinearLayout parentLayout;

        public MyViewHolder(View itemView) {
            super(itemView);

            // layout
            parentLayout = itemView.findViewById(R.id.linearLayout);
            imageView = (ImageView) itemView.findViewById(R.id.student_pic);
            studentName = (TextView) itemView.findViewById(R.id.student_name);
            batch = (TextView) itemView.findViewById(R.id.batch);


        }
    }
}
