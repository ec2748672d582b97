/*
 * Shows gate pass requests as cards, each with name, admission number, profile photo, class,
 * status, date and time, and reason. The profile photo is fetched by Picasso from base_url plus
 * "fileblob/" plus the picture id. Accept and reject buttons are shown only while the pass's
 * status code is "0". Accept, reject and delete taps are forwarded with the item and its position
 * to an IGatePassFragment. Either the students or teachers gate pass fragment can act as that
 * listener.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.Interface.IGatePassFragment;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.fragments.StudentsGatePassFragment;
import com.norvetia.android.edumarshal.fragments.TeachersGatePassFragment;
import com.norvetia.android.edumarshal.model.GatePass;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GatePassRecyclerAdapter extends RecyclerView.Adapter<GatePassRecyclerAdapter.MyViewHolder> {

    ArrayList<GatePass> gatePass;
    Context context;
    IGatePassFragment listener;

    /**
     * There are two constructors with the same body. Each stores its fragment as the
     * IGatePassFragment that receives button taps.
     */
    public GatePassRecyclerAdapter(AppCompatActivity context , StudentsGatePassFragment listener , ArrayList<GatePass> gatePass) {
        this.gatePass = gatePass;
        this.context = context;
        this.listener = listener;

    }

    public GatePassRecyclerAdapter(AppCompatActivity context, TeachersGatePassFragment listener, ArrayList<GatePass> gatePass) {
        this.gatePass = gatePass;
        this.context = context;
        this.listener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView full_name, id,reason,batch_name,date_and_time,status;
        ImageView profile_pic_image;
        LinearLayout status_view;
        RelativeLayout button_view;
        Button tick_btn,cross_btn,btn_delete;

        public MyViewHolder(View view) {
            super(view);

            full_name = view.findViewById(R.id.full_name);
            id = view.findViewById(R.id.id);
            reason = view.findViewById(R.id.reason);
            batch_name = view.findViewById(R.id.batch_name);
            date_and_time = view.findViewById(R.id.date_and_time);
            status = view.findViewById(R.id.status);
            profile_pic_image = view.findViewById(R.id.profile_pic_image);
            status_view = view.findViewById(R.id.status_view);
            button_view = view.findViewById(R.id.button_view);
            tick_btn = view.findViewById(R.id.tick_btn);
            cross_btn = view.findViewById(R.id.cross_btn);
            btn_delete = view.findViewById(R.id.btn_delete);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gate_pass_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // The same GatePass is fetched from the list repeatedly while binding this row.
        holder.full_name.setText("Name: "+gatePass.get(position).getFullName());
        holder.id.setText(gatePass.get(position).getAdmissionNumber());
        // The avatar drawable is shown while the photo loads and also if loading fails.
        Picasso.with(context)
                .load(Constants.base_url + "fileblob/" + gatePass.get(position).getProfilePictureId())
                .placeholder(R.drawable.avatar)
                .error(R.drawable.avatar)
                .into(holder.profile_pic_image);

        // The comparison is against the literal text "null", so a class name that is that word
        // hides the batch label. Both branches set visibility because holders are recycled.
        if(gatePass.get(position).getClassName().equals("null")){
            holder.batch_name.setVisibility(View.GONE);
        }else {
            holder.batch_name.setVisibility(View.VISIBLE);
        }

        // The same "null" text test hides the whole status block.
        if(gatePass.get(position).getTextGatePassStatus().equals("null")){
            holder.status_view.setVisibility(View.GONE);
        }else {
            holder.status_view.setVisibility(View.VISIBLE);
        }

        // The text is assigned even when the label is hidden, so it is already in place if a later
        // bind shows it.
        holder.batch_name.setText(gatePass.get(position).getClassName());
        holder.status.setText("Status:-" + gatePass.get(position).getTextGatePassStatus());

        // The row reads as "<formatted date> at <time>", with the date formatted by
        // Utils.getGatePassDate.
        String date = Utils.getGatePassDate(gatePass.get(position).getGPDate());
        String time = gatePass.get(position).getGpTime();
        holder.date_and_time.setText(date +" at "+ time );
        holder.reason.setText("Reason:-" + gatePass.get(position).getReason());

        // Only status code "0" shows the action buttons. Any other code uses INVISIBLE, which
        // keeps their space in the layout, unlike GONE.
        if(gatePass.get(position).getGatePassStatus().equals("0")){
            holder.button_view.setVisibility(View.VISIBLE);
        }else{
            holder.button_view.setVisibility(View.INVISIBLE);
        }

        // Each lambda captures the position from bind time and passes the item at that index plus
        // the index itself to the fragment.
        holder.tick_btn.setOnClickListener(view -> listener.acceptBtn(gatePass.get(position), position));

        holder.cross_btn.setOnClickListener(view -> listener.rejectBtn(gatePass.get(position), position));

        holder.btn_delete.setOnClickListener(view -> listener.deleteGatePass(gatePass.get(position), position));

    }

    @Override
    public int getItemCount() {
        return gatePass.size();
    }

}
