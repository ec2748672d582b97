/*
 * Displays an employee attendance report in a RecyclerView, one row per
 * EmployeeAttendanceReportModel. Each row shows a photo, name, employee number, in time, out time
 * and the time difference. The photo URL is built from the API base returned by Url.volleyApi(),
 * plus "fileblob/" and the profile picture id. The layout also has a status field, which is hidden
 * when each holder is created.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.model.EmployeeAttendanceReportModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class EmployeeAttendanceReportAdapter extends RecyclerView.Adapter<EmployeeAttendanceReportAdapter.MyViewHolder> {

    private Context context;
    private Url apiUrl;
    private String partUrl;
    ArrayList<EmployeeAttendanceReportModel> reportModels;

    public EmployeeAttendanceReportAdapter(Context context, ArrayList<EmployeeAttendanceReportModel> employeeAtdList) {
        this.context = context;
        this.reportModels =employeeAtdList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.employee_atd_status, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // The API base is fetched on every bind and kept in fields shared by all rows. The picture
        // URL is built from it right away, so each row uses the value from its own call.
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();

        String url =  partUrl + "fileblob/" + reportModels.get(position).getProfilePictureId();

        // The avatar drawable is shown while the photo loads and also when it fails to load.
        Picasso.with(context).load(url)
                .placeholder(R.drawable.avatar)
                .error(R.drawable.avatar)
                .into(holder.empBlob);

        // Name, number and times are shown exactly as the model's strings. No formatting or
        // arithmetic happens here, and the difference is not computed from in and out times.
        holder.empName.setText(reportModels.get(position).getName());
        holder.empId.setText(reportModels.get(position).getEmployeeNumber());
        holder.inTime.setText(reportModels.get(position).getInTime());
        holder.outTime.setText(reportModels.get(position).getOutTime());
        holder.diffTime.setText(reportModels.get(position).getDiffrenceTime());

    }

    @Override
    public int getItemCount() {
        return reportModels.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView empBlob;
        TextView empName, inTime, outTime, diffTime, empId, empStatus;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            empBlob = itemView.findViewById(R.id.emp_blob);
            empName = itemView.findViewById(R.id.emp_name);
            empStatus = itemView.findViewById(R.id.emp_status);
            // Status is hidden once per holder. Binding never shows it, so it stays hidden on
            // recycled rows too.
            empStatus.setVisibility(View.GONE);
            inTime = itemView.findViewById(R.id.in_time);
            outTime = itemView.findViewById(R.id.out_time);
            diffTime = itemView.findViewById(R.id.diff_time);
            empId = itemView.findViewById(R.id.emp_id);
        }
    }
}
