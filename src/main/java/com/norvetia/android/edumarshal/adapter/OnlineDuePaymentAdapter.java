/*
 * Shows one row per due fee installment, with its due amount, due date and amount taken from
 * parallel lists at the adapter position. Tapping a row's collection-details area opens a
 * PaymentCollectionDialog for that row. The row count comes from dueAmountList alone, so
 * dueDateList, amountList and allEvents must each hold at least that many entries.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.dialog.PaymentCollectionDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class OnlineDuePaymentAdapter extends RecyclerView.Adapter<OnlineDuePaymentAdapter.MyViewHolder> {
    private Context context;
    /**
     * One inner list of key/value maps per row; the clicked row's list is handed whole to the
     * dialog.
     */
    private ArrayList<ArrayList<HashMap<String, String>>> allEvents;
    private ArrayList<String> stuName, dueDateList, amountList, collection, dueAmountList;
    ArrayList<HashMap<String, String>> someEvents;
    DialogsUtils dialogsUtils;
    Url apiUrl;
    String partUrl;
    /**
     * Passed unchanged to PaymentCollectionDialog.showDialog.
     */
    int height;

    public OnlineDuePaymentAdapter(Context context, ArrayList<String> stuName, ArrayList<String> dueDateList,
                                   ArrayList<String> amountList, ArrayList<String> collection,
                                   ArrayList<ArrayList<HashMap<String, String>>> allEvents,
                                   ArrayList<String> dueAmountList, int height) {

        this.context = context;
        this.stuName = stuName;
        this.dueDateList = dueDateList;
        this.amountList = amountList;
        this.collection = collection;
        this.dueAmountList = dueAmountList;
        this.allEvents = allEvents;
        this.height = height;
    }

    @NonNull
    @Override
    public OnlineDuePaymentAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.online_due_payment_listview, parent, false);
        return new OnlineDuePaymentAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OnlineDuePaymentAdapter.MyViewHolder holder, int position) {
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        dialogsUtils = new DialogsUtils();

        // All three lists are read at the same index, so a shorter list throws
        // IndexOutOfBoundsException when its missing row is bound.
        holder.dueAmount.setText(dueAmountList.get(position));
        holder.date.setText(dueDateList.get(position));
        holder.amount.setText(amountList.get(position));

        holder.collectionDetails.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Read when the row is tapped, not at bind time, and stored in the shared
                // someEvents field. The full collection list goes to the dialog along with the
                // position rather than a single entry.
                someEvents = allEvents.get(position);
                new PaymentCollectionDialog().showDialog(context, collection, position, someEvents,  height);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dueAmountList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView dueAmount, date, amount, pay;
        LinearLayout collectionDetails;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            dueAmount = itemView.findViewById(R.id.due_amount);
            amount = itemView.findViewById(R.id.amount);
            date = itemView.findViewById(R.id.collection_due);
            pay = itemView.findViewById(R.id.pay);
            collectionDetails = itemView.findViewById(R.id.collection_details);
        }
    }
}
