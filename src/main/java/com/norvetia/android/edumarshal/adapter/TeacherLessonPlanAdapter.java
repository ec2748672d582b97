/*
 * Lists lesson plan topics, each row showing its start date, completion date and remarks. Tapping
 * a row's subtopic view opens a dialog of subtopics. The subtopic titles and dates come from two
 * lists on the model, and are passed to CustomDialog.showSubTopicDialog together with the topic
 * title.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.dialog.CustomDialog;
import com.norvetia.android.edumarshal.model.TeacherLessonPlanModel;

import java.util.ArrayList;

public class TeacherLessonPlanAdapter extends RecyclerView.Adapter<TeacherLessonPlanAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<TeacherLessonPlanModel> lessonPlanModels;

    /**
     * Keeps the caller's list by reference, so rows reflect its contents at bind time.
     */
    public TeacherLessonPlanAdapter(Context context, ArrayList<TeacherLessonPlanModel> lessonPlanModels) {
        this.context = context;
        this.lessonPlanModels = lessonPlanModels;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lesson_plan_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        holder.topic.setText(lessonPlanModels.get(position).getTitle());
        holder.date.setText(lessonPlanModels.get(position).getStartDate());
        // An empty end date hides the completion date with INVISIBLE, which keeps its space in the
        // row. Both branches set visibility because rows are recycled.
        if (lessonPlanModels.get(position).getEndDate().equals("")) {
            holder.completionDate.setVisibility(View.INVISIBLE);
        }else {
            holder.completionDate.setVisibility(View.VISIBLE);
            holder.completionDate.setText(lessonPlanModels.get(position).getEndDate());
        }
        // Empty remarks use GONE instead, so the row shrinks when there is no remark. The else
        // branch restores visibility for recycled rows.
        if (lessonPlanModels.get(position).getRemarks().equals("")) {
            holder.remark.setVisibility(View.GONE);
        }else{
            holder.remark.setVisibility(View.VISIBLE);
            holder.remark.setText(lessonPlanModels.get(position).getRemarks());
        }

        // The click reads the model at the position captured when the row was bound. Subtopic
        // titles and dates go to the dialog as two separate lists, and a new dialog object is made
        // on each tap.
        holder.subTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = lessonPlanModels.get(position).getTitle();
                ArrayList<String> subTitle = lessonPlanModels.get(position).getSubTitle();
                ArrayList<String> subDate = lessonPlanModels.get(position).getSubStartDate();
                CustomDialog dialog = new CustomDialog();
                dialog.showSubTopicDialog(context,title,subTitle,subDate);
            }
        });
    }

    @Override
    public int getItemCount() {
        return lessonPlanModels.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView topic, date, completionDate, remark, delete;
        TextView subTopic;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            topic = (TextView) itemView.findViewById(R.id.topic_name);
            date = (TextView) itemView.findViewById(R.id.date);
            completionDate = (TextView) itemView.findViewById(R.id.completion_date);
            remark = (TextView) itemView.findViewById(R.id.remark);
            delete = (TextView) itemView.findViewById(R.id.delete);
            subTopic = (TextView) itemView.findViewById(R.id.sub_topic);
        }
    }
}
