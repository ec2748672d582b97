/*
 * Lists admit cards by exam name and lets the user download each one. The hosting
 * StudentAdmitCardDownloadActivity also serves as the IAdmitCard listener: tapping a row's
 * download text passes that card's id to listener.downloadFile.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.Interface.IAdmitCard;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.StudentAdmitCardDownloadActivity;
import com.norvetia.android.edumarshal.model.AdmitCard;

import java.util.ArrayList;

public class AdmitCardAdapter extends RecyclerView.Adapter<AdmitCardAdapter.MyViewHolder>{
    Context context;
    ArrayList<AdmitCard> list;
    IAdmitCard listener;
    /**
     * The constructor casts the activity to IAdmitCard, so the activity class must implement that
     * interface or construction throws ClassCastException.
     */
    public AdmitCardAdapter(StudentAdmitCardDownloadActivity context, ArrayList<AdmitCard> list) {
        this.context = context;
        this.list = list;
        listener = (IAdmitCard) context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.admit_card_rv_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {


        // The lambda captures the position at bind time and reads the list at that index when
        // tapped. The listener is replaced on every bind, so a recycled view always points at the
        // card it currently shows.
        holder.download_tv.setOnClickListener(view ->
        {
           listener.downloadFile(list.get(position).getAdmidCardId());
        });

        // The exam name is wrapped by Utils.returnSpannableText, using the text_black colour
        // resolved through ContextCompat.
        holder.exam_name_tv.setText(Utils.returnSpannableText(list.get(position).getExamName(), ContextCompat.getColor(context, R.color.text_black)));

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView exam_name_tv, download_tv;
        public MyViewHolder(@NonNull View view) {
            super(view);

            exam_name_tv = view.findViewById(R.id.exam_name_tv);
            download_tv = view.findViewById(R.id.download_tv);

        }
    }
}
