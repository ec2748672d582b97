/*
 * Lists past fee payments one per row, from parallel lists that share adapter positions, and
 * offers a receipt download when the module value allows it. Binding picks the displayed date,
 * which is either the payment date or the cheque date whose cheque number matches the row's note.
 * It also hides the total-fee views for one context id when no total is known. A download click
 * builds a StudentAppPdfReceipt URL from per-row ids and sends it to the hosting activity on
 * Android 10 and later, or to DownloadFeeHistoryReciept on older releases.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.Interface.IFeesFileDownloadListener;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.activities.FeeHistoryActivity;

import java.util.ArrayList;

public class FeeHistoryAdapter extends RecyclerView.Adapter<FeeHistoryAdapter.MyViewHolder> {
    /**
     * Lists indexed by position must hold at least totFee.size() entries; checkDate is indexed in
     * step with checkNumber instead and must be at least as long as it.
     */
    private ArrayList<String> date, totFee, paidFee, collection, mode, note, guId, scheduleId,studentIdArrayAll,batchIdArrayAll;
    ArrayList<String> checkNumber;
    ArrayList<String> checkDate;
    String batchId;
    String stringUserId;
    private Context context;
    private IFeesFileDownloadListener listener;
    String moduleValue;

    Url apiUrl;
    String partUrl;

    public FeeHistoryAdapter(Context context, ArrayList<String> dateList, ArrayList<String> totalFee, ArrayList<String> paidFee
            , ArrayList<String> collection, ArrayList<String> mode, ArrayList<String> note, ArrayList<String> checkDate
            , ArrayList<String> checkNumber, String moduleValue, ArrayList<String> guId, ArrayList<String> scheduleId, String stringUserId
            , String batchId,ArrayList<String> studentIdArrayAll,ArrayList<String> batchIdArrayAll) {
        this.context = context;
        this.date = dateList;
        this.totFee = totalFee;
        this.paidFee = paidFee;
        this.collection = collection;
        this.mode = mode;
        this.note = note;
        this.checkDate = checkDate;
        this.checkNumber = checkNumber;
        this.moduleValue = moduleValue;
        this.guId = guId;
        this.scheduleId = scheduleId;
        this.batchId=batchId;
        this.stringUserId=stringUserId;
        this.studentIdArrayAll=studentIdArrayAll;
        this.batchIdArrayAll=batchIdArrayAll;
        // The listener is set only when the context is a FeeHistoryActivity; otherwise it is null
        // and download clicks on Android 10 and later have no effect.
        listener = (context instanceof FeeHistoryActivity) ? (FeeHistoryActivity) context : null;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView totalFee, total_fee_heading, total_fee_label, feeSubmittedDate, feePaid,
                collectionName, paymentMode, paymentNote, downloadPdf;

        LinearLayout downloadLayout;

        public MyViewHolder(View view) {
            super(view);
            totalFee = (TextView) view.findViewById(R.id.total_fee);
            total_fee_heading = (TextView) view.findViewById(R.id.total_fee_heading);
            total_fee_label = (TextView) view.findViewById(R.id.total_fee_label);
            feeSubmittedDate = (TextView) view.findViewById(R.id.fee_sub_date);
            feePaid = (TextView) view.findViewById(R.id.fee_paid);
            collectionName = (TextView) view.findViewById(R.id.collection_name);
            paymentMode = (TextView) view.findViewById(R.id.payment_mode);
            paymentNote = (TextView) view.findViewById(R.id.payment_note);
            downloadPdf = (TextView) view.findViewById(R.id.download_pdf);
            downloadLayout = (LinearLayout) view.findViewById(R.id.download_pdf_layout);
        }
    }


    @Override
    public FeeHistoryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fee_history_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FeeHistoryAdapter.MyViewHolder holder, final int position) {

        // Cheque numbers are matched against the row's note text. Example: note "12345",
        // checkNumber ["999", "12345"] and checkDate ["01-02", "03-04"]: at j=0 there is no match
        // and the payment date is shown; at j=1 the numbers match, so "03-04" is shown and the
        // loop breaks. Null entries are skipped, so if all of them are null the payment date set
        // before the loop stays.
        if (!checkNumber.isEmpty()) {
            holder.feeSubmittedDate.setText(date.get(position));
            for (int j = 0; j < checkNumber.size(); j++) {
                if (checkNumber.get(j) != null) {
                    if (checkNumber.get(j).equals(note.get(position))) {
                        String checkDate1 = checkDate.get(j);
                        holder.feeSubmittedDate.setText(checkDate1);
                        break;
                    } else {
                        String date1 = date.get(position);
                        holder.feeSubmittedDate.setText(date1);
                    }
                }
            }
        } else {
            String date1 = date.get(position);
            holder.feeSubmittedDate.setText(date1);
        }

        // The download row is made visible only when moduleValue is "1".
        if (moduleValue.equals("1")) {
            holder.downloadLayout.setVisibility(View.VISIBLE);
        }

        // The three total-fee views are hidden together only when this row's total is the
        // placeholder "--" and the stored context id is "227"; in every other case they are shown.
        holder.totalFee.setVisibility((totFee.get(position).equals("--")) && AppPreferenceHandler.getContextId(context).equals("227") ?
                View.GONE : View.VISIBLE);
        holder.total_fee_label.setVisibility((totFee.get(position).equals("--")) && AppPreferenceHandler.getContextId(context).equals("227") ?
                View.GONE : View.VISIBLE);
        holder.total_fee_heading.setVisibility((totFee.get(position).equals("--")) && AppPreferenceHandler.getContextId(context).equals("227") ? View.GONE : View.VISIBLE);

        // The total_fee view receives the paidFee entry and the fee_paid view receives the totFee
        // entry.
        holder.totalFee.setText(paidFee.get(position));
        holder.feePaid.setText(totFee.get(position));
        holder.collectionName.setText(collection.get(position));
        holder.paymentMode.setText(mode.get(position));
        holder.paymentNote.setText(note.get(position));

        // set on click on download pdf
        holder.downloadPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                apiUrl = new Url();
                partUrl = apiUrl.volleyApi();

                // Every part comes from the row: guid, student id as userId, schedule id and batch
                // id; the adapter-wide stringUserId and batchId are not used here. Example: guid
                // "g1", student "42", schedule "S7" and batch "B1" give
                // <base>StudentAppPdfReceipt?guid=g1&userId=42&scheduleId=S7&batchId=B1.
                String url = partUrl + "StudentAppPdfReceipt?" + "guid=" + guId.get(position) + "&userId=" + studentIdArrayAll.get(position) +
                        "&scheduleId=" + scheduleId.get(position) + "&batchId=" + batchIdArrayAll.get(position);

                // Android 10 and later pass the URL to the activity with the row's collection name
                // as the label; older releases pass the position, name and URL to
                // DownloadFeeHistoryReciept.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (listener != null) {
                        listener.downloadFile(url,collection.get(position));
                    }
                }
                else {
                    new DownloadFeeHistoryReciept(context, position,collection.get(position)).execute(url);

                }
            }

        });

    }

    @Override
    public int getItemCount() {
        // The row count follows totFee, which binding also reads to decide the total-fee
        // visibility.
        return totFee.size();
    }

}
