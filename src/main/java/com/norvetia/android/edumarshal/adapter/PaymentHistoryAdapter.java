/*
 * Fills one fee-payment row per index from parallel string lists and lets the user fetch that
 * payment's PDF receipt. Each getView call inflates a new row, picks the date to show, fills the
 * amount, collection, mode and note fields, and wires the download link. The link's click handler
 * reads its row index back from the view tag, builds the receipt URL from that row's ids, and
 * picks a download class by the device's Android version. Every list must hold an entry for each
 * row index.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.BaseActivity;

import java.util.ArrayList;

public class PaymentHistoryAdapter extends ArrayAdapter {

    private Context context;
    private ArrayList<String> date, totFee, paidFee, guId, collection, mode, note, scheduleId, studentIdArrayAll,batchIdArrayAll;
    String moduleValue, stringUserId, batchId;
    String partUrl;
    Url apiUrl;
    int height;
    ArrayList<String> checkNumber, checkDate;
    private BaseActivity activity;
    public PaymentHistoryAdapter(Context context, ArrayList<String> date, ArrayList<String> totFee,
                                 ArrayList<String> paidFee, ArrayList<String> collection,
                                 ArrayList<String> mode, ArrayList<String> note, int height,
                                 ArrayList<String> checkDate, ArrayList<String> checkNumber, String moduleValue,
                                 ArrayList<String>guId,ArrayList<String> scheduleId, String stringUserId,
                                 String batchId,ArrayList<String> studentIdArrayAll, ArrayList<String> batchIdArrayAll ) {
        // paidFee is the backing list, so its size sets the row count. Every other per-row list
        // must have at least that many entries, or get(position) throws.
        super(context, R.layout.fee_due_listview, paidFee);
        this.context = context;
        this.date = date;
        this.totFee = totFee;
        this.paidFee = paidFee;
        this.collection = collection;
        this.mode = mode;
        this.note = note;
        this.height = height;
        this.checkDate = checkDate;
        this.checkNumber = checkNumber;
        this.moduleValue=moduleValue;
        this.guId=guId;
        this.scheduleId=scheduleId;
        this.batchId=batchId;
        this.stringUserId=stringUserId;
        this.studentIdArrayAll=studentIdArrayAll;
        this.batchIdArrayAll=batchIdArrayAll;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.fee_history_listview, parent, false);
        TextView sub_date=view.findViewById(R.id.fee_sub_date);
        TextView total_fee=view.findViewById(R.id.total_fee);
        TextView fee_paid=view.findViewById(R.id.fee_paid);
        TextView mode_name=view.findViewById(R.id.payment_mode);
        TextView note_name=view.findViewById(R.id.payment_note);
        TextView collection_name=view.findViewById(R.id.collection_name);
        LinearLayout downloadPdfLinearLayout=view.findViewById(R.id.download_pdf_layout);
        TextView downloadPdf=view.findViewById(R.id.download_pdf);
        // If any non-null cheque number equals this row's note, that cheque's date replaces the
        // row date and the loop stops. Otherwise the row date stays. For example, with note "4521"
        // and checkNumber [null, "4521"], index 0 is skipped and checkDate.get(1) is shown.
        if(!checkNumber.isEmpty()) {
            sub_date.setText(date.get(position));
            for (int j = 0; j < checkNumber.size(); j++) {
                if (checkNumber.get(j) != null) {
                    if (checkNumber.get(j).equals(note.get(position))) {
                        sub_date.setText(checkDate.get(j));
                        break;
                    } else {
                        sub_date.setText(date.get(position));
                    }
                }
            }
        }
        else {
            sub_date.setText(date.get(position));
        }
        total_fee.setText(totFee.get(position).toString());
        fee_paid.setText(paidFee.get(position));
        collection_name.setText(collection.get(position));
        mode_name.setText(mode.get(position));
        note_name.setText(note.get(position));
        // The position is stored on the view so the click handler reads the index of the row it
        // was bound to.
        downloadPdf.setTag(position);
        collection_name.setTag(position);
        // The download area is made visible only when moduleValue is "1". Otherwise it keeps the
        // visibility set in the layout. moduleValue must not be null.
        if (moduleValue.equals("1")){
            downloadPdfLinearLayout.setVisibility(View.VISIBLE);
        }
        downloadPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position= (int) v.getTag();
                apiUrl = new Url();
                partUrl = apiUrl.volleyApi();
                // The base API address gets the receipt path, then this row's guid, student id,
                // schedule id and batch id, each appended as query values exactly as stored.
                final String pdfUrl=partUrl+"StudentAppPdfReceipt?guid="+ guId.get(position)+"&" +
                        "userId="+studentIdArrayAll.get(position)+"&" +
                        "scheduleId="+scheduleId.get(position)+"&batchId="+batchIdArrayAll.get(position);
                // API level 34 and up uses DownloadTaskU, and 29 to 33 uses DownloadTaskQ; both
                // are handed the URL as a URL object. Older devices run DownloadFeeHistoryReciept
                // on the URL string, also passing the row position and collection name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    DownloadTaskU downloadTaskU = new DownloadTaskU(context);
                    downloadTaskU.downloadFile(Utils.stringToURL(pdfUrl));
                }
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    DownloadTaskQ downloadTaskQ = new DownloadTaskQ(context);
                    downloadTaskQ.downloadFile(Utils.stringToURL(pdfUrl));
                }
                else {
                    DownloadFeeHistoryReciept downloadFeeHistoryReciept = new DownloadFeeHistoryReciept(context, position, collection.get(position));
                    downloadFeeHistoryReciept.execute(pdfUrl);
                }
            }
        });
        return view;
    }


}
