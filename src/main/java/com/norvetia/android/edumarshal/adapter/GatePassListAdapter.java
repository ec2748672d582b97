/*
 * Lists hostel gate passes from HostelGatePassModel, showing place of visit, date, time and return
 * time for each one. Each row's download link builds a print URL from the gate pass id. It hands
 * that URL and the id to the hosting context through IGatePass.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.Interface.IGatePass;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.model.HostelGatePassModel;

import java.util.ArrayList;

public class GatePassListAdapter extends RecyclerView.Adapter<GatePassListAdapter.GatePassViewHolder> {
    private Context context;
    private ArrayList<HostelGatePassModel> dataList;
    IGatePass listener;

    public GatePassListAdapter(Context context, ArrayList<HostelGatePassModel> dataList) {
        this.context = context;
        this.dataList = dataList;
        // The context is cast directly, so it must implement IGatePass or construction throws
        // ClassCastException. A null context yields a null listener, and that is the case the
        // check in the click handler covers.
        listener = (IGatePass) context;
    }

    @NonNull
    @Override
    public GatePassViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hostel_gate_pass_list_item, parent, false);
        return new GatePassViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull GatePassViewHolder holder, int position) {
        // Held as final so the click listener can read this row's gate pass id.
        final HostelGatePassModel place = dataList.get(position);
        holder.tvPlaceOfVisit.setText(place.getPlaceofVisit());
        holder.tvDate.setText(place.getDate());
        holder.tvTime.setText(place.getTime());
        holder.tvReturnTime.setText(place.getReturnTime());
        holder.downloadGPForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is appended as-is. For id 42 the result is Constants.base_url followed by
                // "DownloadStudentGatePassPrint?gatePassId=42".
                String url = Constants.base_url + "DownloadStudentGatePassPrint?gatePassId="+place.getGatePassId();
                if(listener != null){
                    listener.downloadForm(url,place.getGatePassId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Looks up the four text fields and the download link once per inflated row so binding does
     * not search the view tree again.
     */
    public static class GatePassViewHolder extends RecyclerView.ViewHolder {
        TextView tvPlaceOfVisit;
        TextView tvDate;
        TextView tvTime;
        TextView tvReturnTime;
        TextView downloadGPForm;
        public GatePassViewHolder(@NonNull View itemView) {
            super(itemView);
            tvPlaceOfVisit = itemView.findViewById(R.id.tvPlaceOfVisit);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvReturnTime = itemView.findViewById(R.id.tvReturnTime);
            downloadGPForm = itemView.findViewById(R.id.download_gate_pass);
        }
    }
}
