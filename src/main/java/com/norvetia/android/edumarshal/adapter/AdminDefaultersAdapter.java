/*
 * Shows one row per course from three parallel string lists that share an index: the course name,
 * the balance and the course id. Each row shows the name and the balance with a "Balance: "
 * prefix. Tapping a row starts AdminBatchwiseDefaultersActivity and passes that course's id as the
 * "courseId" extra. The row count comes from the name list, so the other two lists must be at
 * least as long.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.activities.AdminBatchwiseDefaultersActivity;

import java.util.ArrayList;

public class  AdminDefaultersAdapter extends RecyclerView.Adapter<AdminDefaultersAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<String> courseNameArray, totalAmountArray;
    private ArrayList<String> courseIdArray ;


    /**
     * All three lists are kept by reference, and index i in each must describe the same course.
     */
    public AdminDefaultersAdapter(Context context, ArrayList<String> courseNameArray, ArrayList<String> totalAmountArray, ArrayList<String> courseIdArray) {
        this.context = context;
        this.courseNameArray = courseNameArray;
        this.totalAmountArray = totalAmountArray;
        this.courseIdArray = courseIdArray;
    }

    @Override
    public AdminDefaultersAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.student_status, parent, false);
        final AdminDefaultersAdapter.MyViewHolder viewHolder = new AdminDefaultersAdapter.MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(AdminDefaultersAdapter.MyViewHolder holder, final int i) {
        holder.name.setText(courseNameArray.get(i));
        // For example, a balance of "1200" is shown as "Balance: 1200".
        holder.count.setText("Balance: "+totalAmountArray.get(i));
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The id is taken from the parallel list at the index captured when the row was
                // bound.
                String courseId = courseIdArray.get(i);
                Intent intent = new Intent(context, AdminBatchwiseDefaultersActivity.class);
                intent.putExtra("courseId", courseId);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when the context passed
                // in is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);




            }
        });

    }


    @Override
    public int getItemCount() {
        return courseNameArray.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, count;

        public LinearLayout linearLayout;

        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            count = (TextView) view.findViewById(R.id.count);
            linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);

        }
    }
}
