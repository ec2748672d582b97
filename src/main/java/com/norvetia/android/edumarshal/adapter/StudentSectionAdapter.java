/*
 * Lists the sections of a class as rows showing the section name and its student count. Tapping a
 * row opens StudentDetailsActivity with that section's id. The name, id and count lists are
 * parallel, meaning index i of each describes the same section. getItemCount uses the name list,
 * so the id and count lists must be at least as long as it.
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
import com.norvetia.android.edumarshal.activities.StudentDetailsActivity;
import com.norvetia.android.edumarshal.data.StudentStatusData;

import java.util.ArrayList;

public class StudentSectionAdapter extends RecyclerView.Adapter<StudentSectionAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<String> sectionName;
    private ArrayList<String> sectionId;
    private StudentStatusData[] studentStatusData;
    private ArrayList<String> sectioStudentCount;

    public StudentSectionAdapter(Context context, StudentStatusData[] studentStatusData) {
        this.context = context;
        this.studentStatusData = studentStatusData;
    }

    /**
     * The three lists must line up by index; the adapter keeps the caller's lists without copying
     * them.
     */
    public StudentSectionAdapter(Context context, ArrayList<String> sectionName, ArrayList<String> sectionId, ArrayList<String> sectioStudentCount) {
        this.context = context;
        this.sectionName = sectionName;
        this.sectionId = sectionId;
        this.sectioStudentCount = sectioStudentCount;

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
        // Adds a "Section " prefix, so a name of "A" shows as "Section A".
        holder.name.setText("Section " + sectionName.get(position));
        holder.count.setText("Total No. of Student " + sectioStudentCount.get(position));

        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id is looked up only at tap time, from the same index as the row's name.
                String data = sectionId.get(position);

                Intent intent = new Intent(context, StudentDetailsActivity.class);
                // The extra key "sectionId" is how StudentDetailsActivity receives the selected
                // section.
                intent.putExtra("sectionId", data);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return sectionName.size();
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
