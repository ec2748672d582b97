/*
 * Lists departments from a list of DepartmentModel objects, showing each one's name and code with
 * delete and edit buttons. Both button taps hand the row's DepartmentModel to the listener, which
 * decides what deleting or editing means. The adapter uses the caller's list directly and does not
 * copy it. The view holder reuses field names from the class list layout, so class_tv holds the
 * department name and assessment_mode_tv holds its code.
 */
package com.norvetia.android.edumarshal.adapter.Admin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.Interface.IAdminAddDepartmentActivity;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.activities.Admin.AdminAddDepartmentActivity;
import com.norvetia.android.edumarshal.model.DepartmentModel;

import java.util.ArrayList;

public class AdminDepartmentAdapter extends RecyclerView.Adapter<AdminDepartmentAdapter.MyViewHolder> {

    Context context;
    ArrayList<DepartmentModel> classModelArrayList;
    IAdminAddDepartmentActivity listener;

    /**
     * The activity argument is stored in an IAdminAddDepartmentActivity field, so
     * AdminAddDepartmentActivity has to implement that interface.
     */
    public AdminDepartmentAdapter(Context context, AdminAddDepartmentActivity listener, ArrayList<DepartmentModel> classModelArrayList){
        this.context = context;
        this.listener = listener;
        this.classModelArrayList = classModelArrayList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each row is inflated from admin_department_list without being attached; RecyclerView
        // adds it to the parent.
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.admin_department_list, parent, false);
        return new MyViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The department name goes into class_tv and its code into assessment_mode_tv.
        holder.class_tv.setText(classModelArrayList.get(position).getName());
        holder.assessment_mode_tv.setText(classModelArrayList.get(position).getCode());
        // Delete and edit each pass the DepartmentModel at this position to the matching listener
        // method.
        holder.delete_btn.setOnClickListener(view -> listener.deleteDepartment(classModelArrayList.get(position)));
        holder.edit_btn.setOnClickListener(view -> listener.editDepartment(classModelArrayList.get(position)));
    }

    @Override
    public int getItemCount() {
        // One row per department, so an empty list shows nothing.
        return classModelArrayList.size();
    }

    /**
     * Finds the two text views and two buttons once per inflated row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView class_tv, assessment_mode_tv;
        Button delete_btn, edit_btn;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            class_tv = itemView.findViewById(R.id.class_tv);
            assessment_mode_tv = itemView.findViewById(R.id.assessment_mode_tv);
            delete_btn = itemView.findViewById(R.id.delete_btn);
            edit_btn = itemView.findViewById(R.id.edit_btn);
        }
    }

}
