/*
 * Lists branches as rows showing the branch name and its total student count. Tapping a row opens
 * StudentSectionActivity with that branch's course id. The branch, count and course id lists are
 * parallel by index, and the row count comes from the branch list. Rows reuse the student_status
 * layout that the section list also uses.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.activities.StudentSectionActivity;

import java.util.ArrayList;

public class StudentStausAdapter extends RecyclerView.Adapter<StudentStausAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<String> branchArray;
    private ArrayList<String> totalClassCountArray;
    private ArrayList<String> courseIdArray;

    /**
     * The three lists must line up by index, with the counts and course ids at least as long as
     * the branch list.
     */
    public StudentStausAdapter(Context context, ArrayList<String> branchArray, ArrayList<String> totalClassCountArray, ArrayList<String> courseIdArray) {
        this.context = context;
        this.branchArray = branchArray;
        this.totalClassCountArray = totalClassCountArray;
        this.courseIdArray = courseIdArray;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.student_status, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        holder.name.setText(branchArray.get(position));

        String count = totalClassCountArray.get(position);
        // The count is shown as stored, after the label, for example "Total no. of Student : 42".
        holder.count.setText("Total no. of Student : " + count);

        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String data = courseIdArray.get(position);

                Intent intent = new Intent(context, StudentSectionActivity.class);
                // The course id goes under the extra key "data", the key StudentSectionActivity
                // reads it from.
                intent.putExtra("data", data);
                // FLAG_ACTIVITY_NEW_TASK allows the launch when the adapter was given a
                // non-Activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return branchArray.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView name, count;
        public LinearLayout linearLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            count = itemView.findViewById(R.id.count);
            linearLayout = itemView.findViewById(R.id.linearLayout);
        }
    }
}
