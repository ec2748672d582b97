/*
 * Lists no-dues form requests, each with a name, a remark and a date. Two optional actions are
 * handed to the hosting Context through INoDuesForm. One is an attachment link, shown only when
 * the request has an attachment. The other is a form button that builds a download URL from stored
 * preferences and the request id.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.Interface.INoDuesForm;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.model.NoDuesFormModel;

import java.util.ArrayList;

public class NoDuesAdapter extends RecyclerView.Adapter<NoDuesAdapter.MyViewHolder> {

    private ArrayList<NoDuesFormModel> noDuesModels;
    private Context context;
    Url apiUrl;
    String partUrl;
    INoDuesForm listener;


    public NoDuesAdapter(Context context, ArrayList<NoDuesFormModel> noDuesModels) {
        this.context = context;
        this.noDuesModels = noDuesModels;
        // The host Context must implement INoDuesForm; otherwise this cast throws
        // ClassCastException when the adapter is built.
        this.listener = (INoDuesForm) context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.no_dues_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        NoDuesFormModel model = noDuesModels.get(position);
        holder.nameTv.setText(model.getName());
        holder.remarkTv.setText(model.getRemark());
        holder.dateTv.setText(model.getDate());
        // Both branches set visibility because holders are recycled and could carry a previous
        // row's state. INVISIBLE keeps the link's space, so rows with and without attachments stay
        // aligned.
        if (model.getAttachment() != null && !model.getAttachment().isEmpty()) {
            holder.download_tv.setVisibility(View.VISIBLE);
            holder.download_tv.setOnClickListener(view -> {
                listener.downloadFile(model.getAttachment());
            });
        } else {
            holder.download_tv.setVisibility(View.INVISIBLE);
        }

        holder.formBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The org id and user id are read from preferences on each click, and the request
                // id comes from the row's model. The type value includes literal quote characters,
                // so the query ends with &type="0", quotes included.
                String downloadUrl = Constants.base_url + "DownloadGrievanceDetailExcel?OrgId=" + AppPreferenceHandler.getContextId(context) + "&userId=" + AppPreferenceHandler.getUserId(context) + "&UserRequestId=" + model.getReqId() + "&type=\"0\"";
                if (listener != null) {
                    listener.downloadForm(downloadUrl, model.getReqId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return noDuesModels.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv, remarkTv, dateTv, download_tv;
        Button formBtn;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.no_dues);
            remarkTv = itemView.findViewById(R.id.remarks_tv);
            dateTv = itemView.findViewById(R.id.date_of_form);
            download_tv = itemView.findViewById(R.id.document_nodues);
            formBtn = itemView.findViewById(R.id.form_btn);
        }
    }
}
