/*
 * Displays combined-installment rows, each with a student photo, name, mobile number, total amount
 * and a checkbox, taken from a list of AdminCombinedInstallmentModel shared with the caller. The
 * photo is loaded by Picasso from the base address returned by Url.volleyApi(), followed by
 * "fileblob/" and the model's profile-pic id. Tapping a row opens a CustomDialog that lists the
 * model's payment mode, particulars and amounts. Toggling the checkbox writes the state back into
 * the model, so the selection lives in the shared list rather than in the recycled views.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.Interface.ISentSmsListener;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.activities.AdminCombinedInstallmentReportActivity;
import com.norvetia.android.edumarshal.dialog.CustomDialog;
import com.norvetia.android.edumarshal.model.AdminCombinedInstallmentModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdminCombinedInstallmentAdapter extends RecyclerView.Adapter<AdminCombinedInstallmentAdapter.MyViewHolder> {

    ISentSmsListener listener;
    private Context context;
    private ArrayList<AdminCombinedInstallmentModel> reportModels;
    private Url apiUrl;
    private String partUrl;

    private ArrayList<Integer> userIdArray = new ArrayList<>();
    private ArrayList<Float> feesPaidArray = new ArrayList<>();
    private ArrayList<Float> totalFeesArray = new ArrayList<>();




    /**
     * The list is kept by reference, so rows the caller later adds to or removes from it show up
     * after a notify call. The listener parameter is typed as the report activity, and it is
     * stored in an ISentSmsListener field, so that activity must implement the interface.
     */
    public AdminCombinedInstallmentAdapter(Context context, ArrayList<AdminCombinedInstallmentModel> reportModel,
                                           AdminCombinedInstallmentReportActivity  listener) {
        this.context = context;
        this.reportModels = reportModel;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.combined_installment_report, parent, false);
        final MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The base address is read again on every bind, and partUrl is overwritten each time.
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        final AdminCombinedInstallmentModel model = reportModels.get(position);
        // The avatar drawable is shown while the image loads and when it fails, so a recycled view
        // never keeps the previous student's photo while the new one is loading.
        Picasso.with(context).load(partUrl + "fileblob/" + reportModels.get(position).getProfilePic()).
                placeholder(R.drawable.avatar).error(R.drawable.avatar)
                .into(holder.imageView);
        holder.studentNameTv.setText(reportModels.get(position).getName());
        holder.mobileTv.setText(reportModels.get(position).getMobileNumber());
        holder.amountTv.setText(reportModels.get(position).getTotalAmount());
        // The checkbox is driven from the model on every bind because a recycled holder may still
        // show the state of another row.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(reportModels.get(position).isChecked());

        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model is looked up at click time using the position captured at bind, so the
                // dialog shows whatever that index holds when the row is tapped.
                String studentName = reportModels.get(position).getName();
                String paymentMode = reportModels.get(position).getCollectionName();
                ArrayList<String> particularNameList = reportModels.get(position).getParticularName();
                ArrayList<Float> particularAmountList = reportModels.get(position).getAmount();
                String paidAmount = reportModels.get(position).getTotalAmount();
                String paymentDate = "DD MM YYYY";
                CustomDialog customDialog =  new CustomDialog();
                customDialog.showDialogCombinedInstallment(context , studentName,paymentMode,
                        particularNameList, particularAmountList,paidAmount,paymentDate);

            }
        });
        holder.checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                // The state is written to the model captured at bind time, not to the holder, so
                // it survives recycling and is restored when the row is bound again.
                model.setChecked(view.isChecked());
            }
        });
    }


    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return reportModels.size();
    }

    /**
     * Looks up the row's views once per inflated layout so that binding only sets their values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView studentNameTv, mobileTv, amountTv;
        ImageView imageView;
        LinearLayout parentLayout;

        CheckBox checkBox;


        public MyViewHolder(View itemView) {
            super(itemView);

            // layouts
            imageView = (ImageView) itemView.findViewById(R.id.student_pic);
            studentNameTv = (TextView) itemView.findViewById(R.id.student_name);
            mobileTv = (TextView) itemView.findViewById(R.id.mobile_number);
            amountTv = (TextView) itemView.findViewById(R.id.amount);
            parentLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);


        }
    }

}
