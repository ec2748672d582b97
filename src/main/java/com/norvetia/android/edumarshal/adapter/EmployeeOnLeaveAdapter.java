/*
 * Shows employees one row per EmployeeOnLeaveModel, each with photo, name, employee number,
 * department and present, absent and leave totals. Binding only reads the list; no clicks are
 * handled and nothing is sent.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.model.EmployeeOnLeaveModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class EmployeeOnLeaveAdapter extends RecyclerView.Adapter<EmployeeOnLeaveAdapter.MyViewHolder> {
    /**
     * The caller's list is kept by reference; getItemCount reads its size on each call.
     */
    private ArrayList<EmployeeOnLeaveModel> onLeaveModels;
    private Context context;
    private Url url;
    private String partUrl;

    public EmployeeOnLeaveAdapter(Context context, ArrayList<EmployeeOnLeaveModel> onLeaveModels){
        this.context = context;
        this.onLeaveModels = onLeaveModels;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.emp_on_leave, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The base URL is fetched again on every bind and used only as the prefix for the photo.
        url = new Url();
        partUrl = url.volleyApi();
        String profilePhotoId = onLeaveModels.get(position).getProfilePictureId();
        String photoUrl = profilePhotoId;

        // The photo URL is partUrl + "fileblob/" + the profile picture ID; the avatar shows while
        // loading and when the load fails.
        Picasso.with(context).load(partUrl+"fileblob/"+photoUrl)
                .placeholder(R.drawable.avatar)
                .error(R.drawable.avatar)
                .into(holder.imageView);
        holder.name.setText(onLeaveModels.get(position).getName());
        holder.empNumber.setText(onLeaveModels.get(position).getEmpNumber());
        holder.department.setText(onLeaveModels.get(position).getDepartmentName());
        // The label is joined to the total by string concatenation, so a total of 3 shows as
        // "Present : 3".
        holder.presentCount.setText("Present : "+onLeaveModels.get(position).getTotalPresent());
        holder.absentCount.setText("Absent : "+onLeaveModels.get(position).getTotalAbsent());
        holder.leaveCount.setText("Leave : "+onLeaveModels.get(position).getTotalLeave());

    }

    @Override
    public int getItemCount() {
        return onLeaveModels.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView name, department, empNumber, presentCount, absentCount, leaveCount;

        /**
         * Views are found once per inflated row and reused for every bind.
         */
        public MyViewHolder(View view) {
            super(view);

            imageView = view.findViewById(R.id.imageViewIcon);
            name = view.findViewById(R.id.emp_name);
            department = view.findViewById(R.id.emp_department);
            empNumber = view.findViewById(R.id.emp_number);
            presentCount = view.findViewById(R.id.emp_present);
            absentCount = view.findViewById(R.id.emp_absent);
            leaveCount = view.findViewById(R.id.emp_leave);


        }
    }
}
